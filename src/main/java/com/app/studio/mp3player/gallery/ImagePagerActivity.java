/*
 * Initialises the image loader, then shows ImagePagerFragment as the whole screen.
 */
package com.app.studio.mp3player.gallery;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hosts ImagePagerFragment, the background picker, after setting up the image loader it uses.
 */
public class ImagePagerActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An already initialised loader keeps its earlier configuration through this call.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// After re-creation the fragment manager restores the fragment, so adding it again would
		// stack a second.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ImagePagerFragment()).commit();
		}
	}
}
