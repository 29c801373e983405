/*
 * Lets the user pick what a new icon should open, then hands that choice to
 * Neev_ChangeIconActivity. A two-page pager shows application and shortcut lists, and an
 * action-bar search box broadcasts its filter text. callIntent stores a copy of the chosen icon
 * and name in the static selObj, then opens a contact, phone-number or audio picker, or a settings
 * dialog. onActivityResult uses the lookup helpers to fill the contact fields, publishes them
 * through Utils, finishes, starts the change-icon screen and shows an interstitial if one is
 * loaded. callIntent must run before any picker result arrives, because those handlers write into
 * selObj.
 */
package com.obtetia.appiconchangerwithname;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obtetia.appiconchangerwithname.adapter.Neev_TabsPagerAdapter;
import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;
import com.obtetia.appiconchangerwithname.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Neev_MainActivity extends ActionBarActivity {

	LinearLayout layout;
	ImageView close_search;
	EditText edtSearch;
	InterstitialAd mInterstitialAdMob;
	private MenuItem mSearchAction;
	/**
	 * Tracks whether the custom search bar is showing; handleMenuSearch flips it and onBackPressed
	 * reads it to decide between closing search and finishing.
	 */
	Boolean isSearchOpened = false;

	ImageButton btnApplication;
	ImageButton btnShortcut;
	ViewPager viewPager;

	/**
	 * Both tab buttons only move the pager; PageChangeListener does the button highlighting, so a
	 * tap and a swipe share one path.
	 */
	OnClickListener onclickbtnApplication = new ApplicationClickListener();
	OnClickListener onclickbtnShortcut = new ShortcutClickListener();

	Neev_TabsPagerAdapter mAdapter;
	private String contactNumber;
	private Toolbar mToolbar;

	// static, so a result reaching an instance made again while the picker was open finds it
	static Neev_SelectionAppObject selObj = null;

	/**
	 * Cases 3 and 4 of callIntent both use PICK_CONTACT_NUMBER; only Utils.identityPage (4 or 5)
	 * tells them apart later.
	 */
	private static final int PICK_CONTACT = 2;
	private static final int PICK_CONTACT_NUMBER = 3;

	private static final int PICK_MUSIC = 4;

	/**
	 * Scratch values that the lookup helpers fill and onActivityResult copies into Utils; they
	 * keep their previous values when a lookup finds no row.
	 */
	private String contactID;
	String playlistid;
	String playListName;

	private String contactName;

	/**
	 * Path of the saved contact photo, reset to an empty string by retrieveContactPhoto when the
	 * contact has no photo.
	 */
	private String selectedImagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared again in onDestroy and onBackPressed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.neev_activity_main);

		// Prepare AdMob interstitial ad

		mInterstitialAdMob = createAdmobFullAd();
		loadAdmobAd();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		findById();

		// Asks for contacts and call permissions with request code 0 each time the activity is
		// created.
		ActivityCompat.requestPermissions(this, new String[] {
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE }, 0);
	}

	class ApplicationClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(0);
		}

	}

	class ShortcutClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(1);
		}
	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Only positions 0 and 1 change the backgrounds; any other position leaves both buttons as
		 * they are.
		 */
		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:
				btnApplication
						.setBackgroundResource(R.drawable.appllication_press);
				btnShortcut.setBackgroundResource(R.drawable.shortcut_unpress);
				break;
			case 1:
				btnApplication
						.setBackgroundResource(R.drawable.appllication_unpress);
				btnShortcut.setBackgroundResource(R.drawable.shortcut_press);
				break;

			}
		}

	}

	private void findById() {

		btnApplication = (ImageButton) findViewById(R.id.btnApplication);
		btnApplication.setOnClickListener(onclickbtnApplication);
		btnShortcut = (ImageButton) findViewById(R.id.btnShortcut);
		btnShortcut.setOnClickListener(onclickbtnShortcut);

		viewPager = (ViewPager) findViewById(R.id.pager);
		mAdapter = new Neev_TabsPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(mAdapter);
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so the starting backgrounds come from
		// the layout, not from onPageSelected.
		viewPager.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * A fresh selObj is built each call and only icon and name are copied, so later edits to
	 * appname never touch the caller's object. Utils.identityPage is set to position plus one so
	 * the next screen knows which kind was picked.
	 */
	public void callIntent(int position, Neev_SelectionAppObject obj) {
		selObj = new Neev_SelectionAppObject();
		selObj.appicon = obj.appicon;
		selObj.appname = obj.appname;

		switch (position) {
		case 0:
			Utils.identityPage = 1;

			Intent intentPick = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intentPick, PICK_CONTACT);

			break;
		case 1:
			Utils.identityPage = 2;
			Intent intent = new Intent();
			intent.setType("audio/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Always show the chooser (if there are multiple options available)
			startActivityForResult(
					Intent.createChooser(intent, "Select Music"),
					PICK_MUSIC);

			break;
		case 2:
			Utils.identityPage = 3;
			// Each setting entry is cut to the text after its last dot, then title-cased, with
			// underscores turned into spaces. For example, "a.b.WIFI_SETTINGS" becomes
			// "WIFI_SETTINGS" before Utils.toTitleCase and the replace run.
			final CharSequence[] options = new CharSequence[Utils.settingList.length];

			int i = 0;
			for (String s : Utils.settingList) {
				s = s.substring(s.lastIndexOf(".") + 1);
				options[i] = Utils.toTitleCase(s).replace("_", " ");

				i++;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Setting");
			builder.setItems(options, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// The dialog item index matches the settingList index, so the label and the
					// SettingAction stored here always refer to the same entry.
					selObj.appname = options[item].toString();
					Utils.selobj = selObj;
					// Settings have no photo, so the icon image path is emptied instead of keeping
					// a contact photo from an earlier pick.
					Utils.selIconImgPath = "";
					Utils.SettingAction = Utils.settingList[item];

					Neev_MainActivity.this.finish();

					Intent in = new Intent(Neev_MainActivity.this,
							Neev_ChangeIconActivity.class);
					in.putExtra("isFromMain", true);
					startActivity(in);
				}
			});
			builder.show();

			break;
		case 3:
			Utils.identityPage = 4;
			Intent intentPickNumber = new Intent(Intent.ACTION_PICK,
					Phone.CONTENT_URI);
			startActivityForResult(intentPickNumber, PICK_CONTACT_NUMBER);

			break;

		case 4:
			Utils.identityPage = 5;
			Intent intentPickNumberText = new Intent(Intent.ACTION_PICK,
					Phone.CONTENT_URI);
			startActivityForResult(intentPickNumberText, PICK_CONTACT_NUMBER);

			break;

		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onDestroy();
	}

	/**
	 * Toggles the search bar. Closing restores the title and search icon and hides the keyboard.
	 * Opening swaps in neev_search_bar, focuses the text box, shows the keyboard and wires the
	 * close image back to this method. mSearchAction must already be set by onPrepareOptionsMenu.
	 */
	protected void handleMenuSearch() {

		ActionBar action = getSupportActionBar();

		if (isSearchOpened) { // test if the search is open

			Log.e("", "search open");

			mSearchAction.setVisible(true);
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}

			action.setDisplayShowCustomEnabled(false); // disable a custom view
														// inside the actionbar
			action.setDisplayShowTitleEnabled(true); // show the title in the
														// action bar
			mSearchAction
					.setIcon(getResources().getDrawable(R.drawable.ic_search));
			// Each later tap on the search item clears the filter first through this listener.
			mSearchAction
					.setOnMenuItemClickListener(new SearchMenuItemClickListener());

			isSearchOpened = false;
		} else { // open the search entry

			mSearchAction.setVisible(false);
			action.setDisplayShowCustomEnabled(true); // enable it to display a
														// custom view
			// in the action bar.
			action.setCustomView(R.layout.neev_search_bar);// add the custom
			// view
			action.setDisplayShowTitleEnabled(false); // hide the title

			edtSearch = action.getCustomView().findViewById(
					R.id.edtSearch); // the text editor

			edtSearch.requestFocus();

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Force the keyboard to be shown so the user can start entering
			// their search value
			mgr.showSoftInput(edtSearch,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
			// A new watcher is added every time the bar opens, but the custom view is inflated
			// afresh each time, so each box gets only one.
			edtSearch.addTextChangedListener(new SearchTextWatcher());

			mSearchAction.setIcon(getResources().getDrawable(
					R.drawable.search_close_xml));

			layout = (LinearLayout) action.getCustomView();
			close_search = action.getCustomView().findViewById(
					R.id.imageView1);
			close_search.setOnClickListener(new SearchCloseClickListener());

			isSearchOpened = true;
		}
	}

	class SearchCloseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			layout.setVisibility(LinearLayout.VISIBLE);

			handleMenuSearch();
		}
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			// The text is lower-cased with the default locale before broadcasting, so receivers
			// can match without regard to case.
			String text = edtSearch.getText().toString()
					.toLowerCase(Locale.getDefault());

			Intent i = new Intent();
			// Filter text reaches the pager lists only through this "SearchFilter" broadcast with
			// the "Search" extra.
			i.setAction("SearchFilter");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("Search", text);
			sendBroadcast(i);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	class SearchMenuItemClickListener implements MenuItem.OnMenuItemClickListener {

		@Override
		public boolean onMenuItemClick(MenuItem item) {

			mSearchAction.setVisible(false);

			Intent i = new Intent();
			i.setAction("SearchFilter");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			// An empty "Search" extra clears any filter still applied from the last search.
			i.putExtra("Search", "");
			sendBroadcast(i);

			// Returning false lets the click go on to onOptionsItemSelected, which opens the
			// search bar again.
			return false;
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		// Cancelled or failed pickers are ignored and this screen stays open.
		if (resultCode == Activity.RESULT_OK) {

			if (reqCode == PICK_CONTACT) {
				// The name lookup must come first because it sets contactID, which the photo
				// lookup reads.
				retrieveContactName(data.getData());
				retrieveContactPhoto(contactID);
				selObj.appname = contactName;
				Utils.selIconImgPath = selectedImagePath;

				Utils.selobj = selObj;
				Utils.ContactID = contactID;
				// Each branch finishes this screen, starts Neev_ChangeIconActivity with
				// isFromMain, and shows an ad only if one has finished loading.
				this.finish();

				Intent intentCon = new Intent(getApplicationContext(),
						Neev_ChangeIconActivity.class);
				intentCon.putExtra("isFromMain", true);
				startActivity(intentCon);
				ShowGoogleInterstitial();

			} else if (reqCode == PICK_CONTACT_NUMBER) {

				lookupPhoneNoAndContactId(data.getData());

				selObj.appname = contactName;
				Utils.selobj = selObj;
				Utils.selIconImgPath = selectedImagePath;
				Utils.ContactNo = contactNumber;
				finish();

				Intent intent = new Intent(this, Neev_ChangeIconActivity.class);
				intent.putExtra("isFromMain", true);
				startActivity(intent);
				ShowGoogleInterstitial();

			} else if (reqCode == PICK_MUSIC) {
				String mediaPath = getRealPathFromURI(data.getData());
				// file name without its extension, if it has one
				int nameStart = mediaPath.lastIndexOf("/") + 1;
				// Takes the file name without its extension. For "/a/b.c/track", nameStart is 7
				// and the last dot is at 4, which is below 7, so the whole "track" is kept. For
				// "/m/song.mp3" the result is "song".
				int nameEnd = mediaPath.lastIndexOf(".");
				String MusicName = mediaPath.substring(nameStart,
						nameEnd < nameStart ? mediaPath.length() : nameEnd);
				selObj.appname = MusicName;
				Utils.selobj = selObj;
				// Music picks carry no image, so any earlier photo path is cleared.
				Utils.selIconImgPath = "";
				Utils.MusicPath = mediaPath;
				finish();

				Intent intent = new Intent(this, Neev_ChangeIconActivity.class);
				intent.putExtra("isFromMain", true);
				startActivity(intent);
				ShowGoogleInterstitial();

			}

		}
	}

	public void lookUpMusicDetail(Uri PlayListdata) {
		Cursor c = null;
		try {
			c = getContentResolver().query(PlayListdata, null, null, null, null);
			// Every row overwrites both fields, so the last row's values are the ones left.
			while (c.moveToNext()) {
				playlistid = c.getString(c
						.getColumnIndex(MediaStore.Audio.Playlists._ID));
				playListName = c.getString(c
						.getColumnIndex(MediaStore.Audio.Playlists.NAME));
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}

	}

	public void lookupPhoneNoAndContactId(Uri Contactdata) {
		Cursor c = null;
		try {
			c = getContentResolver().query(Contactdata, null, null, null, null);
			// Every row overwrites number, ID and name and fetches that contact's photo, so the
			// last row's values win.
			while (c.moveToNext()) {
				contactNumber = c.getString(c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				contactID = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				contactName = c
						.getString(c
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				retrieveContactPhoto(contactID);
				if (selectedImagePath.equals("")) {
					selectedImagePath = getRealPathFromURI(Uri
							.parse(selectedImagePath));
				}

			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Opens the contact's photo stream and saves it as a bitmap through Utils.saveBitmapImage.
	 * When there is no photo the path is set to an empty string, so a photo from an earlier pick
	 * is not reused. On IOException the path keeps its previous value.
	 */
	private void retrieveContactPhoto(String _contactID) {
		Bitmap photo = null;

		try {
			InputStream inputStream = ContactsContract.Contacts
					.openContactPhotoInputStream(getContentResolver(),
							ContentUris.withAppendedId(
									ContactsContract.Contacts.CONTENT_URI,
									Long.parseLong(_contactID)));

			if (inputStream != null) {
				photo = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
			}

			if (inputStream != null) {
				selectedImagePath = Utils.saveBitmapImage(photo).getPath();
			} else {
				selectedImagePath = "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first row. If the cursor has no row, contactID and contactName keep their
	 * earlier values.
	 */
	private void retrieveContactName(Uri _uriContact) {

		// querying contact data store
		Cursor cursor = getContentResolver().query(_uriContact, null, null,
				null, null);

		if (cursor.moveToFirst()) {

			// DISPLAY_NAME = The display name for the contact.

			contactID = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));

			contactName = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

		}

		cursor.close();
	}

	/**
	 * The DATA column of the first row is returned. When the resolver returns no cursor, or the
	 * row has no DATA value, the URI's own path is used.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null, null,
				null);
		if (cursor == null) {
			return contentUri.getPath();
		} else {
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// getColumnIndex gives -1 when the provider has no DATA column, and that case falls
			// back to the URI path below.
			String path = column_index < 0 ? null : cursor.getString(column_index);
			cursor.close();
			return path != null ? path : contentUri.getPath();
		}
	}

	/**
	 * Unlike getRealPathFromURI, this has no fallback: getColumnIndexOrThrow throws
	 * IllegalArgumentException if the DATA column is absent.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Does the same handoff as the picker results but sets no Utils fields, so the caller must
	 * store selobj and the other values first.
	 */
	public void callIntent() {

		finish();
		Intent intent = new Intent(getApplicationContext(),
				Neev_ChangeIconActivity.class);
		intent.putExtra("isFromMain", true);
		startActivity(intent);
		ShowGoogleInterstitial();
	}

	/* Admob Interstitial Ad */

	/**
	 * Creates the full screen Google Interstitial Ad
	 */
	private InterstitialAd createAdmobFullAd() {

		InterstitialAd mAdmobAd = new InterstitialAd(this);
		mAdmobAd.setAdUnitId(getString(R.string.interstitial_full_screen));

		mAdmobAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdClosed() {
				// Loading again after each close means a later ShowGoogleInterstitial can find a
				// loaded ad.
				loadAdmobAd(); // Load next ad
			}
		});
		return mAdmobAd;
	}

	private void loadAdmobAd() {
		AdRequest ad = new AdRequest.Builder().build();
		mInterstitialAdMob.loadAd(ad);
	}

	private void ShowGoogleInterstitial() {
		// If the ad has not finished loading, nothing is shown and the flow goes on without
		// waiting.
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}

	/* Admob Interstitial Ad */

	@Override
	public void onBackPressed() {

		// Back first closes an open search bar, and only a second press leaves the screen.
		if (isSearchOpened) {

			this.handleMenuSearch();

		}

		else {

			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			this.finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// Stores the search item here because handleMenuSearch and its listeners change its icon
		// and visibility.
		mSearchAction = menu.findItem(R.id.action_search);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_search) {

			this.handleMenuSearch();

		}

		return super.onOptionsItemSelected(item);

	}
}
