/*
 * Drives Neev_MainActivity under Robolectric and covers these areas: the toolbar and permission
 * request at start, the two tabs and their backgrounds, the applications grid and the shortcut
 * list, search filtering, the interstitial ad, back handling, and a rebuild while apps are still
 * loading. Each test starts the app through Start.launch, which waits for the applications grid to
 * fill. Most tests then act on views and idle the main looper before asserting. ShortcutFlowsTest
 * imports the static helpers too.
 */
package com.obtetia.appiconchangerwithname;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;
import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;
import com.obtetia.appiconchangerwithname.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static Neev_MainActivity launch() throws Exception {
		return (Neev_MainActivity) Start.launch();
	}

	/**
	 * Runs everything queued on the main looper, so work that clicks and text changes queue has
	 * run before the asserts.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers a launcher app whose label is the given text in the shadow package manager. Spaces
	 * are dropped from the package name, so "Music Player" becomes org.example.MusicPlayer with
	 * the activity org.example.MusicPlayer.Main.
	 */
	static void addApp(String label) {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = "org.example." + label.replace(" ", "");
		activity.name = activity.packageName + ".Main";
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = activity.packageName;
		activity.applicationInfo.nonLocalizedLabel = label;
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = activity;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	/**
	 * Reads each grid entry as a ResolveInfo and loads its label, which gives the labels in
	 * displayed order.
	 */
	static List<String> appLabels(Neev_MainActivity a) {
		PackageManager pm = a.getPackageManager();
		Adapter adapter = ((GridView) a.findViewById(R.id.gdAppList)).getAdapter();
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			labels.add(((ResolveInfo) adapter.getItem(i)).loadLabel(pm).toString());
		}
		return labels;
	}

	static ListView shortcutList(Neev_MainActivity a) {
		return (ListView) a.findViewById(R.id.lvShortcutList);
	}

	/**
	 * Returns the drawable resource that the view's background was created from, so backgrounds
	 * compare by resource id.
	 */
	static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void clickSearch(Neev_MainActivity a) {
		((Toolbar) a.findViewById(R.id.toolbar)).getMenu()
				.performIdentifierAction(R.id.action_search, 0);
		idle();
	}

	static void type(Neev_MainActivity a, String text) {
		((EditText) a.findViewById(R.id.edtSearch)).setText(text);
		idle();
	}

	@Test
	public void startShowsToolbarAsActionBarAndTwoPages() throws Exception {
		Neev_MainActivity a = launch();
		assertEquals("App Icon Changer", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
		// Both permissions are asked for together, in one request, when the screen starts.
		assertArrayEquals(new String[] { Manifest.permission.READ_CONTACTS,
				Manifest.permission.CALL_PHONE },
				shadowOf(a).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void tabButtonsAndPageChangesSwitchPageAndBackgrounds() throws Exception {
		Neev_MainActivity a = launch();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		View apps = a.findViewById(R.id.btnApplication);
		View shortcuts = a.findViewById(R.id.btnShortcut);
		// The applications button starts pressed; a tap on the shortcut button and a pager change
		// both move the pressed background.
		assertEquals(R.drawable.appllication_press, backgroundOf(apps));

		shortcuts.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.appllication_unpress, backgroundOf(apps));
		assertEquals(R.drawable.shortcut_press, backgroundOf(shortcuts));

		pager.setCurrentItem(0);
		assertEquals(R.drawable.appllication_press, backgroundOf(apps));
		assertEquals(R.drawable.shortcut_unpress, backgroundOf(shortcuts));
	}

	@Test
	public void applicationsTabListsLauncherAppsSortedByLabel() throws Exception {
		addApp("Zeta");
		addApp("Alpha");
		Neev_MainActivity a = launch();
		List<String> labels = appLabels(a);
		// The app's own launcher entry is listed too, and the order must equal a plain string sort
		// of the labels.
		assertTrue(labels.containsAll(Arrays.asList("Alpha", "Zeta", "App Icon Changer")));
		List<String> sorted = new ArrayList<>(labels);
		java.util.Collections.sort(sorted);
		assertEquals(sorted, labels);
	}

	@Test
	public void shortcutsTabHasFiveRowsInAlternatingColours() throws Exception {
		ListView list = shortcutList(launch());
		Adapter adapter = list.getAdapter();
		String[] names = { "People", "Music", "Settings", "Direct Messages", "Direct Dial" };
		assertEquals(5, adapter.getCount());
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((Neev_SelectionAppObject) adapter.getItem(i)).appname);
			// Even rows use bg_white and odd rows bg_gray, so row 0 (People) is white and row 1
			// (Music) is gray.
			assertEquals(i % 2 == 0 ? R.drawable.bg_white : R.drawable.bg_gray,
					backgroundOf(row.findViewById(R.id.llAppList)));
		}
	}

	@Test
	public void searchFiltersBothTabsAndClosesAndResets() throws Exception {
		addApp("Music Player");
		Neev_MainActivity a = launch();
		clickSearch(a);
		assertTrue(a.isSearchOpened);
		// Matching ignores case: "MUS" keeps only Music Player in the grid and only the Music row
		// in the shortcut list.
		type(a, "MUS");
		assertEquals(Arrays.asList("Music Player"), appLabels(a));
		assertEquals(1, shortcutList(a).getAdapter().getCount());

		// Closing search keeps the shortcut list filtered to one row; only opening search again
		// brings back all five rows and the full app list.
		a.findViewById(R.id.imageView1).performClick();
		assertFalse(a.isSearchOpened);
		assertEquals(1, shortcutList(a).getAdapter().getCount());

		clickSearch(a);
		assertTrue(a.isSearchOpened);
		assertEquals(5, shortcutList(a).getAdapter().getCount());
		assertTrue(appLabels(a).size() > 1);
	}

	@Test
	public void searchFilterWithoutTextLeavesListsAsTheyWere() throws Exception {
		Neev_MainActivity a = launch();
		clickSearch(a);
		type(a, "dial");
		// A SearchFilter broadcast with no text in it must not change the lists already filtered
		// by "dial": one shortcut row and no apps.
		a.sendBroadcast(new Intent("SearchFilter").addCategory(Intent.CATEGORY_DEFAULT));
		idle();
		assertEquals(1, shortcutList(a).getAdapter().getCount());
		assertEquals(0, appLabels(a).size());
	}

	@Test
	public void filteredShortcutRowStartsItsOwnFlow() throws Exception {
		Neev_MainActivity a = launch();
		clickSearch(a);
		type(a, "dial");
		ListView list = shortcutList(a);
		// After filtering, row 0 is Direct Dial. Tapping it sets identityPage to 5 and starts a
		// phone-number picker, so the flow follows the item rather than its row position.
		list.getAdapter().getView(0, null, list).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(Phone.CONTENT_URI, pick.getData());
		assertEquals(5, Utils.identityPage);
	}

	@Test
	public void adIsLoadedAtStartShownAfterAPickAndReloaded() throws Exception {
		Neev_MainActivity a = launch();
		assertTrue(a.mInterstitialAdMob.isLoaded());
		// The spy replaces the activity's ad so that show and loadAd can be verified when the
		// first grid entry is tapped; the ad must be loaded again afterwards.
		InterstitialAd ad = spy(a.mInterstitialAdMob);
		a.mInterstitialAdMob = ad;
		GridView grid = (GridView) a.findViewById(R.id.gdAppList);
		grid.getAdapter().getView(0, null, grid).performClick();
		verify(ad).show();
		verify(ad).loadAd(any());
		assertTrue(ad.isLoaded());
	}

	@Test
	public void backClosesSearchFirstThenFinishes() throws Exception {
		Neev_MainActivity a = launch();
		clickSearch(a);
		// The first back only closes search; the second one finishes the activity.
		a.onBackPressed();
		assertFalse(a.isSearchOpened);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void turningOrLeavingWhileLoadingKeepsOneReceiverPerTabAndNoDialog() throws Exception {
		// The paused executor keeps the app-loading task from running, so the loading dialog is
		// still up when recreate and destroy happen.
		PausedExecutorService loading = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loading);
		ActivityController<Neev_MainActivity> screen =
				Robolectric.buildActivity(Neev_MainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		screen.recreate();
		assertFalse(dialog.isShowing());
		Intent search = new Intent("SearchFilter").addCategory(Intent.CATEGORY_DEFAULT);
		// After recreate there must be exactly two SearchFilter receivers, one per tab, which
		// shows the old instance's receivers were removed.
		assertEquals(2, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(search).size());
		screen.pause().stop().destroy();
		// Finishing the held loading task after destroy must not bring the dialog back.
		loading.runAll();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
