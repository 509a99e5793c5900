/*
 * Drives SettingActivity, the sleep-timer screen, under Robolectric with a real
 * MediaPlaybackService bound through the shadow application. A test may first start the service on
 * a song, then opens the screen, works its buttons, broadcasts and menu, and checks the views, the
 * minute saved in the my_data preferences and whether the service still plays. Tests that need
 * playback call startPlayback before open, so the binder is in place when the screen binds.
 */
package com.app.studio.mp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.studio.mp3player.gallery.ImagePagerActivity;
import com.app.studio.mp3player.gallery.ImagePagerFragment;
import com.app.studio.mp3player.listener.StopMusicReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	private Application app;
	private IMediaPlaybackService service;
	private ActivityController<SettingActivity> controller;
	private SettingActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A null scanning volume keeps the spinner hidden in every test unless one registers the
		// provider again.
		MediaScanner.scanning(null);
	}

	/** Starts the playback service on song.mp3, playing when the host can play it. */
	private void startPlayback(boolean playable) throws Exception {
		Uri uri = Uri.parse("file:///sdcard/Music/song.mp3");
		if (playable) {
			// Without media info the shadow player can't open the uri, so the service starts with
			// nothing playing.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		MediaPlaybackService s = Robolectric.buildService(MediaPlaybackService.class,
				new Intent(app, MediaPlaybackService.class).setData(uri)).create().startCommand(0, 1).get();
		IBinder binder = s.onBind(null);
		// Makes bindService for MediaPlaybackService deliver this binder, so the screen's
		// connection reaches this same service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, MediaPlaybackService.class), binder);
		service = IMediaPlaybackService.Stub.asInterface(binder);
		assertEquals(playable, service.isPlaying());
	}

	private void open() {
		controller = Robolectric.buildActivity(SettingActivity.class).setup();
		activity = controller.get();
		// Runs queued main-looper work, including the posted onServiceConnected that sets
		// MusicUtils.sService.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	private EditText minutes() {
		return (EditText) activity.findViewById(R.id.editMinutes);
	}

	private int savedMinute() {
		// -1 is the default returned when no minute was saved, so it means Start wrote nothing.
		return app.getSharedPreferences("my_data", 0).getInt(SettingActivity.MINUTE, -1);
	}

	private void start(String text) {
		minutes().setText(text);
		button(R.id.btnStart).performClick();
	}

	@Test
	public void startsWithItsLayout() {
		// A stored choice is expected to give ln_bg a bitmap background once the screen opens.
		app.getSharedPreferences(ImagePagerFragment.MY_PREFS, 0).edit()
				.putString(ImagePagerFragment.ASSET_FOLDER, "bg3.png").commit();
		open();
		assertTrue(activity.findViewById(R.id.settingbar).isSelected());
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.spinner).getVisibility());
		assertTrue(button(R.id.btnStart).isEnabled());
		assertFalse(button(R.id.btnCancel).isEnabled());
		assertTrue(activity.findViewById(R.id.ln_bg).getBackground() instanceof BitmapDrawable);
		// The first connection bound is the screen's, wrapped in ServiceBinder, which forwards the
		// disconnect and clears sService; the screen is expected to finish then.
		shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void timerPausesPlaybackAfterItsMinutes() throws Exception {
		startPlayback(true);
		open();
		start("1");
		assertFalse(button(R.id.btnStart).isEnabled());
		assertTrue(button(R.id.btnCancel).isEnabled());
		assertFalse(minutes().isEnabled());
		assertEquals(1, savedMinute());

		// Waits at most 75 seconds of real time, 15 beyond the one minute asked, for the countdown
		// thread; the idle then runs anything queued on the main looper before the views are
		// checked.
		activity.timerThread.join(75000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.isPlaying());
		assertEquals(0, savedMinute());
		assertTrue(button(R.id.btnStart).isEnabled());
		assertFalse(button(R.id.btnCancel).isEnabled());
		assertTrue(minutes().isEnabled());
		assertEquals("", minutes().getText().toString());
	}

	@Test
	public void startStartsNothingWithoutMinutesOrPlayback() throws Exception {
		// Before the service connects, Start has no service to ask.
		open();
		start("5");
		assertTrue(button(R.id.btnStart).isEnabled());
		startPlayback(true);
		open();
		// Empty and zero minutes both count as no time: Start stays enabled and nothing is saved.
		for (String text : new String[] { "", "0" }) {
			start(text);
			assertTrue(button(R.id.btnStart).isEnabled());
			assertEquals(-1, savedMinute());
		}
		// With the service bound but not playing, Start is expected to refuse even a valid 5.
		service.pause();
		start("5");
		assertTrue(button(R.id.btnStart).isEnabled());
		assertEquals(-1, savedMinute());
	}

	@Test
	public void cancelStopsTheCountdown() throws Exception {
		startPlayback(true);
		open();
		start("5");
		button(R.id.btnCancel).performClick();
		// A cancelled countdown thread is expected to end within 3 seconds without pausing
		// playback.
		activity.timerThread.join(3000);
		assertFalse(activity.timerThread.isAlive());
		assertTrue(service.isPlaying());
		assertEquals(0, savedMinute());
		assertTrue(button(R.id.btnStart).isEnabled());
		assertFalse(button(R.id.btnCancel).isEnabled());
		assertEquals("", minutes().getText().toString());
	}

	@Test
	public void comingBackShowsTheRunningTimer() throws Exception {
		startPlayback(true);
		open();
		start("5");
		// The same instance goes through stop and restart, so its fields survive and the views are
		// expected to show the running 5-minute timer.
		controller.pause().stop().restart().start().resume();
		assertEquals("5", minutes().getText().toString());
		assertFalse(minutes().isEnabled());
		assertFalse(button(R.id.btnStart).isEnabled());
		assertTrue(button(R.id.btnCancel).isEnabled());

		// A new screen, as after a rotation, cancels the timer that the old one started.
		Thread timer = activity.timerThread;
		// After recreate, controller.get returns the new instance, which is why the old thread was
		// kept beforehand.
		controller.recreate();
		activity = controller.get();
		assertFalse(button(R.id.btnStart).isEnabled());
		button(R.id.btnCancel).performClick();
		timer.join(3000);
		assertFalse(timer.isAlive());
		assertTrue(service.isPlaying());
	}

	@Test
	public void stopMusicPausesPlaybackWhileTheScreenIsOpen() throws Exception {
		startPlayback(true);
		open();
		// An explicit broadcast to StopMusicReceiver is expected to pause playback and stop
		// MediaPlaybackService.
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, StopMusicReceiver.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.isPlaying());
		assertEquals(MediaPlaybackService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void giftOpensTheStoreOnOtherApps() {
		open();
		button(R.id.btnGift).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store intent is built from the package name, which here is com.app.studio.mp3player.
		assertEquals("market://search?q=com.app.studio.mp3player", intent.getDataString());
	}

	@Test
	public void rateOpensThisAppsStorePage() {
		open();
		button(R.id.btnRate_app).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.app.studio.mp3player", intent.getDataString());
	}

	@Test
	public void nowPlayingShowsTheTrackWhilePlaying() throws Exception {
		startPlayback(true);
		open();
		View nowPlaying = activity.findViewById(R.id.nowplaying);
		assertEquals(View.VISIBLE, nowPlaying.getVisibility());
		assertEquals("song.mp3", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		service.pause();
		// The literal equals MediaPlaybackService.META_CHANGED; the screen is expected to rerun
		// updateNowPlaying on it, which hides the bar since isPlaying is now false.
		app.sendBroadcast(new Intent("com.app.studio.mp3player.metachanged"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, nowPlaying.getVisibility());
	}

	@Test
	public void spinnerShowsWhileTheScannerScans() {
		// Answering external as the scanned volume makes setSpinnerState show the spinner.
		MediaScanner.scanning("external");
		open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner).getVisibility());
	}

	@Test
	public void menuOpensTheBackgroundPicker() {
		open();
		// Clicks menu item id 1, CHANGE_WALL_PAPER, and expects an intent for ImagePagerActivity
		// plus the localised title.
		shadowOf(activity).clickMenuItem(MusicUtils.Defs.CHANGE_WALL_PAPER);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(app.getString(R.string.menu_change_wall_paper),
				shadowOf(activity).getOptionsMenu().findItem(MusicUtils.Defs.CHANGE_WALL_PAPER).getTitle());
	}
}
