/*
 * Runs MediaPlaybackService under Robolectric and checks it through its binder: a playable uri
 * starts playing, names the track by its last path segment and broadcasts META_CHANGED, pause and
 * destroy stop it, and an unplayable uri plays and broadcasts nothing.
 */
package com.app.studio.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a fresh service instance with uri as the intent data and runs onCreate, then
	 * onStartCommand with start id 1.
	 */
	private ServiceController<MediaPlaybackService> start(Uri uri) {
		return Robolectric.buildService(MediaPlaybackService.class,
				new Intent(app, MediaPlaybackService.class).setData(uri)).create().startCommand(0, 1);
	}

	@Test
	public void playsItsUriUntilPausedAndReleasesOnDestroy() throws Exception {
		Uri uri = Uri.parse("file:///sdcard/Music/song.mp3");
		// Registering media info for this uri lets the shadow MediaPlayer open it, so
		// MediaPlayer.create returns a player instead of null.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		ServiceController<MediaPlaybackService> controller = start(uri);
		IMediaPlaybackService service = IMediaPlaybackService.Stub.asInterface(controller.get().onBind(null));
		assertTrue(service.isPlaying());
		assertEquals("song.mp3", service.getTrackName());
		assertEquals(MediaPlaybackService.META_CHANGED,
				shadowOf(app).getBroadcastIntents().get(0).getAction());

		service.pause();
		assertFalse(service.isPlaying());

		controller = start(uri);
		service = IMediaPlaybackService.Stub.asInterface(controller.get().onBind(null));
		// The old binder reads the destroyed instance's player, which onDestroy released and set
		// to null, so isPlaying is false.
		controller.destroy();
		assertFalse(service.isPlaying());
	}

	@Test
	public void aFileThatCantPlayStartsNothing() throws Exception {
		// No media info is registered for this uri, so create returns null and the service neither
		// plays nor broadcasts.
		ServiceController<MediaPlaybackService> controller = start(Uri.parse("file:///sdcard/broken.mp3"));
		IMediaPlaybackService service = IMediaPlaybackService.Stub.asInterface(controller.get().onBind(null));
		assertFalse(service.isPlaying());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
