/*
 * Opens the background picker from the timer screen's menu under Robolectric with native graphics,
 * picks an image by the pager's bottom button or a page's own button, and checks the saved choice,
 * the toast, that the picker finishes and the top-left pixel of the timer screen's background. The
 * loader singleton is destroyed after each test so the next init takes effect.
 */
package com.app.studio.mp3player.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.app.studio.mp3player.MediaScanner;
import com.app.studio.mp3player.MusicUtils;
import com.app.studio.mp3player.R;
import com.app.studio.mp3player.SettingActivity;
import com.app.studio.mp3player.listener.UpdateBackground;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerTest {
	/**
	 * Expected top-left colours of bg1.png and bg3.png, as the asserts below pair them.
	 */
	private static final int TEAL = 0xFF008080, ORANGE = 0xFFFFA500;
	private Application app;
	private SettingActivity timer;
	private ImagePagerActivity picker;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		MediaScanner.scanning(null);
		timer = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Image loading runs on the loader's threads and ends on the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds; the final assert fails the test if the
		// condition never held.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void openPickerFromTheMenu() {
		shadowOf(timer).clickMenuItem(MusicUtils.Defs.CHANGE_WALL_PAPER);
		// Builds the picker from the intent the menu click started, since Robolectric doesn't
		// launch it by itself.
		picker = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(timer).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int pixel(Drawable d) {
		// Reads the pixel at 0,0; the cast fails the test if the drawable isn't a bitmap.
		return ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
	}

	private String chosen() {
		// Empty when no choice was saved.
		return app.getSharedPreferences(ImagePagerFragment.MY_PREFS, 0)
				.getString(ImagePagerFragment.ASSET_FOLDER, "");
	}

	private void assertChosen(String name, int color) throws Exception {
		assertEquals(name, chosen());
		assertEquals(app.getString(R.string.set_wallpaper), ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
		// The idle lets the timer screen handle the background change before its pixel is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(color, pixel(timer.findViewById(R.id.ln_bg).getBackground()));
	}

	@Test
	public void bottomButtonSetsTheShownImageAsBackground() throws Exception {
		openPickerFromTheMenu();
		ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
		String[] files = app.getAssets().list(ImagePagerFragment.ASSET_FOLDER);
		// One page per file in the asset folder.
		assertEquals(files.length, pager.getAdapter().getCount());
		// callAds hides the slot until an ad loads, and none has.
		assertEquals(View.GONE, picker.findViewById(R.id.adView).getVisibility());

		// Item 2 is the third page, expected to be bg3.png.
		pager.setCurrentItem(2);
		picker.findViewById(R.id.buttonSetWall).performClick();
		assertChosen("bg3.png", ORANGE);
	}

	@Test
	public void pageButtonSetsItsImageAsBackground() throws Exception {
		openPickerFromTheMenu();
		ViewPager pager = (ViewPager) picker.findViewById(R.id.pager);
		// Pages are added at index 0, so the first page is the last child.
		final View page = pager.getChildAt(pager.getChildCount() - 1);
		final ImageView image = (ImageView) page.findViewById(R.id.image);
		// The page's loading view goes away once its image is shown.
		waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(TEAL, pixel(image.getDrawable()));

		page.findViewById(R.id.setwallpaper).performClick();
		assertChosen("bg1.png", TEAL);
	}

	@Test
	public void nothingChosenKeepsTheBackground() {
		UpdateBackground.sendBroadcastUpdateBackground(app);
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing saved, the broadcast leaves ln_bg without a background.
		assertNull(timer.findViewById(R.id.ln_bg).getBackground());
	}

	@Test
	public void anImageThatFailsToLoadToastsWhy() throws Exception {
		// Initialising first with a decoder that always returns null means the picker's own
		// default init is ignored and every image fails to decode.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
				.imageDecoder(info -> null).build());
		openPickerFromTheMenu();
		waitFor(() -> "Image can't be decoded".equals(ShadowToast.getTextOfLatestToast()));
	}
}
