/*
 * Drives the timer screen and the picker it opens under Robolectric with native graphics, so
 * drawing the decor view yields real pixels; the picker is built from the intent the menu click
 * started, as it would be launched on a device.
 */
package com.app.studio.mp3player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.studio.mp3player.gallery.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity in Robolectric and saves target/setting_activity.png, then
 * opens the background picker from its menu and saves target/image_pager.png. Run it with
 * mvn test -Dtest=StartScreens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreens {

	@Test
	public void start() throws Exception {
		MediaScanner.scanning(null);
		SettingActivity timer = Robolectric.buildActivity(SettingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(timer, "target/setting_activity.png");

		shadowOf(timer).clickMenuItem(MusicUtils.Defs.CHANGE_WALL_PAPER);
		Activity picker = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(timer).getNextStartedActivity()).setup().get();
		// Let the image loader's threads finish the visible pages.
		for (int i = 0; i < 40; i++) {
			// 40 rounds of 50 ms give the loader about two seconds, idling the main looper each
			// round so decoded images reach the views.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		save(picker, "target/image_pager.png");
		// An initialised loader ignores a later init, so destroying it lets later tests in the
		// same JVM set their own configuration.
		ImageLoader.getInstance().destroy();
	}

	private static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, which the screen qualifiers in
		// @Config determine.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect on the pixels.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}
}
