package com.app.studio.mp3player;

import java.util.HashMap;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Shared helpers of the player screens: binding to MediaPlaybackService, the button bar, the
 * now-playing bar, the media scanner spinner and the ad slot.
 */
public class MusicUtils {

	public interface Defs {
		public final static int CHANGE_WALL_PAPER = 1;
	}

	/** Set while at least one screen is bound to MediaPlaybackService. */
	public static IMediaPlaybackService sService = null;
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	public static class ServiceToken {
		ContextWrapper mWrappedContext;

		ServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	public static ServiceToken bindToService(Activity context, ServiceConnection callback) {
		ContextWrapper cw = new ContextWrapper(context);
		ServiceBinder sb = new ServiceBinder(callback);
		if (cw.bindService(new Intent(cw, MediaPlaybackService.class), sb, Context.BIND_AUTO_CREATE)) {
			sConnectionMap.put(cw, sb);
			return new ServiceToken(cw);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		if (token == null) {
			return;
		}
		ServiceBinder sb = sConnectionMap.remove(token.mWrappedContext);
		if (sb == null) {
			return;
		}
		token.mWrappedContext.unbindService(sb);
		if (sConnectionMap.isEmpty()) {
			// Nobody is bound any more.
			sService = null;
		}
	}

	/** Sets sService, then hands the connection on to the caller's. */
	private static class ServiceBinder implements ServiceConnection {
		ServiceConnection mCallback;

		ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		public void onServiceConnected(ComponentName className, IBinder service) {
			sService = IMediaPlaybackService.Stub.asInterface(service);
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			sService = null;
		}
	}

	/** Selects the tab whose id is highlight in R.id.buttonbar, and no other. */
	public static void updateButtonBar(Activity a, int highlight) {
		ViewGroup ll = (ViewGroup) a.findViewById(R.id.buttonbar);
		for (int i = 0; i < ll.getChildCount(); i++) {
			View v = ll.getChildAt(i);
			v.setSelected(v.getId() == highlight);
		}
	}

	/** Shows the playing track's name in R.id.nowplaying, or hides it when nothing plays. */
	public static void updateNowPlaying(Activity a) {
		View nowPlayingView = a.findViewById(R.id.nowplaying);
		try {
			if (sService != null && sService.isPlaying()) {
				TextView title = (TextView) nowPlayingView.findViewById(R.id.title);
				title.setText(sService.getTrackName());
				nowPlayingView.setVisibility(View.VISIBLE);
				return;
			}
		} catch (RemoteException ex) {
		}
		nowPlayingView.setVisibility(View.GONE);
	}

	/** Shows R.id.spinner while the media scanner scans the external volume. */
	public static void setSpinnerState(Activity a) {
		boolean scanning = false;
		Cursor c = a.getContentResolver().query(MediaStore.getMediaScannerUri(),
				new String[] { MediaStore.MEDIA_SCANNER_VOLUME }, null, null, null);
		if (c != null) {
			scanning = c.moveToFirst() && "external".equals(c.getString(0));
			c.close();
		}
		a.findViewById(R.id.spinner).setVisibility(scanning ? View.VISIBLE : View.GONE);
	}

	/** The ad slot stays hidden until an ad loads. */
	public static AdView callAds(Activity a) {
		final AdView adView = (AdView) a.findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});
		return adView;
	}
}
