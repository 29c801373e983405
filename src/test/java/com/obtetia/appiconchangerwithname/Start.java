/*
 * Launches the app the way the launcher would, through the package's launch intent, and draws the
 * resulting screen into target/screen.png. MainScreenTest and ShortcutFlowsTest start every test
 * through launch, so all of them share its wait for the applications grid.
 */
package com.obtetia.appiconchangerwithname;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, on Robolectric as the device, and saves a picture of the
 * screen: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/** Starts the app's launcher activity and waits until the applications list has loaded. */
	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch activity is found from the manifest's launcher entry, not named in code.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent()
				.getClassName()).asSubclass(Activity.class), intent).setup().get();
		GridView grid = null;
		// Polls up to 500 times with 10 ms sleeps, about 5 seconds, idling the main looper each
		// time until the grid has an adapter. If it never gets one, the activity is returned
		// anyway.
		for (int i = 0; i < 500 && (grid == null || grid.getAdapter() == null); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			grid = (GridView) activity.findViewById(R.id.gdAppList);
		}
		return activity;
	}

	@Test
	public void start() throws Exception {
		View screen = launch().getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which comes from the 360×640 dp xhdpi
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen saved to " + file.getAbsolutePath());
	}
}
