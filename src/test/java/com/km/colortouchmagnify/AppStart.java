/*
 * Drives the app as a user would under Robolectric, for screenshots and for AppTest. launcher
 * builds the activity named by the manifest's launch intent, open presses Gallery there and
 * answers the picker with a file, and draw renders a view into a bitmap.
 */
package com.km.colortouchmagnify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;

// The start, run by JUnitCore with -Dimage=<file>: the launcher, Gallery, the image in the editor.
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		screenshot(launcher(), "launcher");
		screenshot(open(new File(System.getProperty("image"))), "editor");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
	}

	// the launcher activity that the manifest names
	static Activity launcher() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the activity through create, start and resume, so its views exist and can be
		// clicked.
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
	}

	// Gallery pressed and answered with the image
	static EraseActivity open(File image) throws Exception {
		Activity launcher = launcher();
		launcher.findViewById(R.id.buttonGallery).performClick();
		ShadowActivity shadow = shadowOf(launcher);
		// Feeds the recorded pick request back with RESULT_OK and the file URI, which reaches the
		// launcher's onActivityResult.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(EraseActivity.class.getName(), edit.getComponent().getClassName());
		EraseActivity activity = Robolectric.buildActivity(EraseActivity.class, edit).setup().get();
		// Runs work posted to the main thread during setup, so loading has gone through before the
		// activity is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		// The view must be laid out first: a zero width or height makes createBitmap throw.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		// The target folder must already exist.
		File file = new File("target", name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
