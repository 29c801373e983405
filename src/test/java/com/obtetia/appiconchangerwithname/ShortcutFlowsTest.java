/*
 * Follows each way of making a shortcut from start to end. A test taps an app or shortcut row,
 * answers the picker that the tap started, and opens the Neev_ChangeIconActivity that the main
 * screen started in its place. It then creates the shortcut and checks the pinned shortcut's
 * intent. Picked URIs are read through Provider, which is registered for both the contacts and
 * media authorities, so each test first puts the rows its URI should return. The main screen
 * finishes itself when it hands over, and changeScreen checks this before building the change
 * screen from the intent it started.
 */
package com.obtetia.appiconchangerwithname;

import static com.obtetia.appiconchangerwithname.MainScreenTest.launch;
import static com.obtetia.appiconchangerwithname.MainScreenTest.shortcutList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShortcutFlowsTest {

	/** Answers each URI with the one row given for it by the test. */
	public static class Provider extends ContentProvider {
		/**
		 * Static, so rows put by a test are seen by the provider instance Robolectric creates;
		 * setUp clears it because it outlives each test.
		 */
		static final Map<Uri, MatrixCursor> rows = new HashMap<>();

		static void put(String uri, String[] columns, Object... values) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(values);
			rows.put(Uri.parse(uri), cursor);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// Projection, selection and order are ignored, and a URI with no row put for it gives
			// null.
			return rows.get(uri);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * CONTACT is contact 7. PHONE_COLUMNS holds the number, the contact id and the display name,
	 * in that order, for phone rows.
	 */
	static final String CONTACT = "content://com.android.contacts/contacts/7";
	static final String PHONE = "content://com.android.contacts/data/phones/3";
	static final String[] PHONE_COLUMNS = { "data1", "contact_id", "display_name" };

	Neev_MainActivity main;

	@Before
	public void setUp() throws Exception {
		Provider.rows.clear();
		// One provider class serves both authorities, so contact, photo, phone and media URIs all
		// read from rows.
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
		main = launch();
	}

	/**
	 * Makes a blank PNG that is width pixels wide and 2 high. Tests tell which image reached the
	 * icon by its width; for example, png(9) shows up as iconWidth 9.
	 */
	static byte[] png(int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Taps the shortcut row and returns the picker it started. */
	Intent tapShortcut(int row) {
		ListView list = shortcutList(main);
		list.getAdapter().getView(row, null, list).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Answers the picker with the picked URI and opens the change screen that follows. */
	Neev_ChangeIconActivity pick(Intent picker, String picked) {
		// Delivers RESULT_OK to the main screen for the request that started this picker, with the
		// picked URI as the data.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(picked)));
		return changeScreen();
	}

	Neev_ChangeIconActivity changeScreen() {
		assertTrue(main.isFinishing());
		return Robolectric.buildActivity(Neev_ChangeIconActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Returns every pinned shortcut, so an empty list means the create button made none.
	 */
	static List<ShortcutInfo> create(Neev_ChangeIconActivity screen, String name) {
		((EditText) screen.findViewById(R.id.edtName)).setText(name);
		screen.findViewById(R.id.btnCreate).performClick();
		return screen.getSystemService(ShortcutManager.class).getPinnedShortcuts();
	}

	static ShortcutInfo createOne(Neev_ChangeIconActivity screen, String name) {
		List<ShortcutInfo> pinned = create(screen, name);
		assertEquals(1, pinned.size());
		assertEquals(name, pinned.get(0).getShortLabel());
		assertTrue(screen.isFinishing());
		// The change screen was opened from the main screen, so finishing it starts
		// Neev_MainActivity again.
		assertEquals(Neev_MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		return pinned.get(0);
	}

	static int iconWidth(Neev_ChangeIconActivity screen) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivIcon)).getDrawable())
				.getBitmap().getWidth();
	}

	static String nameOf(Neev_ChangeIconActivity screen) {
		return ((EditText) screen.findViewById(R.id.edtName)).getText().toString();
	}

	@Test
	public void appPickMakesLaunchShortcut() {
		GridView grid = (GridView) main.findViewById(R.id.gdAppList);
		// Entry 0 is this app itself, so the shortcut's component is Neev_MainActivity in this
		// package.
		grid.getAdapter().getView(0, null, grid).performClick();
		Neev_ChangeIconActivity screen = changeScreen();
		assertEquals("App Icon Changer", nameOf(screen));
		Intent intent = createOne(screen, "My App").getIntent();
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertEquals(main.getPackageName(), intent.getComponent().getPackageName());
		assertEquals(Neev_MainActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void peoplePickWithPhotoShowsPhotoAndViewsContact() {
		Provider.put(CONTACT, new String[] { "_id", "display_name" }, "7", "Ann Lee");
		// The photo row belongs to CONTACT + /photo; the 9-pixel-wide PNG proves the photo, not
		// the People icon, is shown.
		Provider.put(CONTACT + "/photo", new String[] { "data15" }, (Object) png(9));
		Intent picker = tapShortcut(0);
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		Neev_ChangeIconActivity screen = pick(picker, CONTACT);
		assertEquals("Ann Lee", nameOf(screen));
		assertEquals(9, iconWidth(screen));
		Intent intent = createOne(screen, "Ann").getIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(CONTACT), intent.getData());
	}

	@Test
	public void peoplePickWithoutPhotoKeepsPeopleIcon() {
		Provider.put(CONTACT, new String[] { "_id", "display_name" }, "7", "Ann Lee");
		Neev_ChangeIconActivity screen = pick(tapShortcut(0), CONTACT);
		ImageView icon = (ImageView) screen.findViewById(R.id.ivIcon);
		// With no photo row, the icon stays the People row's drawable, yet the shortcut still
		// opens the contact.
		assertEquals(R.drawable.contacts, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals(Uri.parse(CONTACT), createOne(screen, "Ann Lee").getIntent().getData());
	}

	@Test
	public void musicPickPlaysTheFile() {
		String song = "content://media/external/audio/media/5";
		Provider.put(song, new String[] { "_data" }, "/sdcard/Music/Blue Song.mp3");
		Neev_ChangeIconActivity screen = pick(tapShortcut(1), song);
		assertEquals("Blue Song", nameOf(screen));
		Intent intent = createOne(screen, "Blue Song").getIntent();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/Music/Blue Song.mp3")), intent.getData());
		assertEquals("audio/*", intent.getType());
	}

	@Test
	public void musicPickWithoutFilePathOrExtensionKeepsTheName() throws Exception {
		String song = "content://media/external/audio/media/6";
		Provider.put(song, new String[] { "_display_name" }, "Red.mp3");
		// With no _data column the name is "6", the end of the picked URI. A path without an
		// extension keeps its full file name.
		assertEquals("6", nameOf(pick(tapShortcut(1), song)));
		Provider.put(song, new String[] { "_data" }, "/sdcard/Music/Red Song");
		// A fresh main screen is needed because the first pick finished the old one.
		main = launch();
		assertEquals("Red Song", nameOf(pick(tapShortcut(1), song)));
	}

	@Test
	public void pickReachesAMainScreenMadeAgainWhileThePickerWasOpen() throws Exception {
		Provider.put(CONTACT, new String[] { "_id", "display_name" }, "7", "Ann Lee");
		tapShortcut(0);
		// The main screen is made again while the picker is open, and the result goes to the new
		// instance with request code 2; it must still reach the change screen with the contact's
		// name.
		main = launch();
		main.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse(CONTACT)));
		assertEquals("Ann Lee", nameOf(changeScreen()));
	}

	@Test
	public void settingsPickOpensTheSetting() {
		ListView list = shortcutList(main);
		list.getAdapter().getView(2, null, list).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the dialog is Bluetooth Settings, and picking it makes
		// Settings.ACTION_BLUETOOTH_SETTINGS the shortcut's action.
		assertEquals("Wifi Settings", shadowOf(dialog).getItems()[0]);
		assertEquals("Bluetooth Settings", shadowOf(dialog).getItems()[1]);
		shadowOf(dialog).clickOnItem(1);
		Neev_ChangeIconActivity screen = changeScreen();
		assertEquals("Bluetooth Settings", nameOf(screen));
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS,
				createOne(screen, "Bluetooth").getIntent().getAction());
	}

	@Test
	public void directMessagePickSendsToTheNumberWithPhoto() {
		// The phone row's contact_id 7 links it to CONTACT's photo row. The 6-pixel PNG becomes
		// the icon, and the number goes into smsto:.
		Provider.put(PHONE, PHONE_COLUMNS, "555 0101", "7", "Ann Lee");
		Provider.put(CONTACT + "/photo", new String[] { "data15" }, (Object) png(6));
		Neev_ChangeIconActivity screen = pick(tapShortcut(3), PHONE);
		assertEquals("Ann Lee", nameOf(screen));
		assertEquals(6, iconWidth(screen));
		Intent intent = createOne(screen, "Text Ann").getIntent();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("smsto:555 0101"), intent.getData());
	}

	@Test
	public void directDialPickCallsTheNumber() {
		Provider.put(PHONE, PHONE_COLUMNS, "555 0102", "8", "Bob Ray");
		Intent picker = tapShortcut(4);
		// Direct Dial picks from phone numbers, and its shortcut calls the number with
		// ACTION_CALL.
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, picker.getData());
		Neev_ChangeIconActivity screen = pick(picker, PHONE);
		Intent intent = createOne(screen, "Call Bob").getIntent();
		assertEquals(Intent.ACTION_CALL, intent.getAction());
		assertEquals(Uri.parse("tel:555 0102"), intent.getData());
	}

	@Test
	public void emptyNameMakesNoShortcutAndBackReturnsToMain() {
		Neev_ChangeIconActivity screen = pick(tapShortcut(1), "file:///sdcard/a.mp3");
		// A name of two spaces trims to empty, so nothing is pinned and the screen stays open
		// until back is pressed.
		assertTrue(create(screen, "  ").isEmpty());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Neev_MainActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickerLeavesMainOpen() {
		// A cancelled pick must not finish the main screen or start the change screen.
		shadowOf(main).receiveResult(tapShortcut(0), Activity.RESULT_CANCELED, null);
		assertFalse(main.isFinishing());
		// the permission request made at start is all that was started
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void pickedImageReplacesTheIcon() throws Exception {
		Neev_ChangeIconActivity screen = pick(tapShortcut(1), "file:///sdcard/a.mp3");
		screen.findViewById(R.id.btnChangeIcon).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("image/*", picker.getType());
		// The picked image is a real file URI holding a 5-pixel-wide PNG, so the icon's width
		// shows it replaced the old one.
		File image = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(image);
		out.write(png(5));
		out.close();
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		assertEquals(5, iconWidth(screen));
	}
}
