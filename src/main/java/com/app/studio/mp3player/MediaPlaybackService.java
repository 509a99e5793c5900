package com.app.studio.mp3player;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

/**
 * Plays the audio file whose Uri is the start intent's data and broadcasts META_CHANGED. Screens
 * bind to it through MusicUtils.bindToService.
 */
public class MediaPlaybackService extends Service {
	public static final String META_CHANGED = "com.app.studio.mp3player.metachanged";
	private MediaPlayer mPlayer;
	private String mTrackName;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Uri uri = intent == null ? null : intent.getData();
		if (uri != null) {
			if (mPlayer != null) {
				mPlayer.release();
			}
			// create returns null when the file can't be opened or prepared.
			mPlayer = MediaPlayer.create(this, uri);
			if (mPlayer != null) {
				mPlayer.start();
				mTrackName = uri.getLastPathSegment();
				sendBroadcast(new Intent(META_CHANGED));
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	private final IMediaPlaybackService.Stub mBinder = new IMediaPlaybackService.Stub() {
		public boolean isPlaying() {
			return mPlayer != null && mPlayer.isPlaying();
		}

		public void pause() {
			if (isPlaying()) {
				mPlayer.pause();
			}
		}

		public String getTrackName() {
			return mTrackName;
		}
	};
}
