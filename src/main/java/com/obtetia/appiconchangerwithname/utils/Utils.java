package com.obtetia.appiconchangerwithname.utils;

import android.graphics.Bitmap;
import android.provider.Settings;

import com.obtetia.appiconchangerwithname.model.Neev_SelectionAppObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Hands the pick made on Neev_MainActivity over to Neev_ChangeIconActivity.
 */
public class Utils {

	/**
	 * Which flow filled the rest: 0 an app, then by the shortcut list's order People 1, Music 2,
	 * Settings 3, Direct Messages 4, Direct Dial 5.
	 */
	public static int identityPage;
	public static Neev_SelectionAppObject selobj;
	// path of the saved contact photo, "" when there is none
	public static String selIconImgPath = "";
	public static String SettingAction;
	public static String ContactID;
	public static String ContactNo;
	public static String MusicPath;

	public static String[] settingList = { Settings.ACTION_WIFI_SETTINGS,
			Settings.ACTION_BLUETOOTH_SETTINGS,
			Settings.ACTION_DISPLAY_SETTINGS, Settings.ACTION_SOUND_SETTINGS,
			Settings.ACTION_LOCATION_SOURCE_SETTINGS,
			Settings.ACTION_DATE_SETTINGS,
			Settings.ACTION_APPLICATION_SETTINGS,
			Settings.ACTION_BATTERY_SAVER_SETTINGS };

	/**
	 * Lowercases the text and capitalises the first letter of each word; any character that is
	 * not a letter ends a word, so "WIFI_SETTINGS" becomes "Wifi_Settings".
	 */
	public static String toTitleCase(String text) {
		StringBuilder sb = new StringBuilder();
		boolean wordStart = true;
		for (char c : text.toLowerCase(Locale.getDefault()).toCharArray()) {
			sb.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = !Character.isLetter(c);
		}
		return sb.toString();
	}

	/**
	 * Writes the bitmap as a PNG to a new file in the app's cache folder, which needs no storage
	 * permission.
	 */
	public static File saveBitmapImage(Bitmap bitmap) throws IOException {
		File file = File.createTempFile("icon", ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
