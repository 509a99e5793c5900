package com.app.studio.mp3player.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.app.studio.mp3player.MediaPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StopMusicReceiverTest {

	@Test
	public void theBroadcastStopsThePlaybackService() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, StopMusicReceiver.class)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MediaPlaybackService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
