/*
 * A sleep-timer screen that pauses music playback after a number of minutes the user types in.
 * onStart binds to the playback service through osc, and onStop unbinds it; mService is only
 * non-null while bound. Start launches a thread that counts seconds, calls doPausePlay when time
 * runs out, and then posts to handler to reset the buttons on the main thread. The minutes and a
 * start-state flag are kept in the "my_data" preferences, which onResume reads to rebuild the
 * button states when the screen returns. The options menu opens the wallpaper picker, and
 * UpdateBackground keeps the screen background current.
 */
package com.app.studio.mp3player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.app.studio.mp3player.gallery.ImagePagerActivity;
import com.app.studio.mp3player.listener.UpdateBackground;
import com.banana.lib.AppSelfLib;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends Activity implements
		MusicUtils.Defs {
	/**
	 * Set by osc when the service connects and cleared when it disconnects, so every caller checks
	 * it for null first.
	 */
	private IMediaPlaybackService mService = null;
	public static final String STATE_CANCEL = "cancel";
	public static final String STATE_START = "start";
	AdView adView;
	String mArtistId;
	public static final String MINUTE = "minute";
	SharedPreferences share;
	EditText editMinutes;
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	private MusicUtils.ServiceToken mToken;
	/**
	 * Total countdown in seconds, for example 5 minutes gives 300.
	 */
	int result = 0;
	boolean cancelFlag;
	boolean startFlag;
	Button btnStart, btnCancel;
	Button btnGift;
	Button btnRate_app;
	/**
	 * Start sets it true and Cancel sets it false; the timer loop breaks once it is false, and
	 * volatile makes Cancel's write visible to the timer thread.
	 */
	volatile boolean flag = true;
	// Static, so that Cancel on a recreated screen reaches the timer that an earlier one started.
	static Thread timerThread;
	TimerAsyn timerAsyn;
	Handler handler;
	int minute = 0;
	int minutefocus = 0;
	BroadcastReceiver mReceiver;
	UpdateBackground updateBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.setting_activity);
		updateBackground = new UpdateBackground(this);
		updateBackground.setBackground();
		btnStart = (Button) findViewById(R.id.btnStart);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnGift = (Button) findViewById(R.id.btnGift);
		btnRate_app= (Button) findViewById(R.id.btnRate_app);
		editMinutes = (EditText) findViewById(R.id.editMinutes);
		share = getSharedPreferences("my_data", MODE_PRIVATE);
		minutefocus = share.getInt(MINUTE, 0);
		startFlag = share.getBoolean(STATE_START, false);
		if (minutefocus == 0) {
			btnStart.setEnabled(true);
			editMinutes.setEnabled(true);
			btnCancel.setEnabled(false);
		}

		MusicUtils.updateButtonBar(this, R.id.settingbar);

		btnCancel.setEnabled(false);
		btnStart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Start does nothing unless the service is bound and reports that it is playing.
					if (mService != null && mService.isPlaying()) {
						flag = true;
						// Empty text or a value below 1 leaves the screen unchanged; non-numeric
						// text throws NumberFormatException, which the catch below logs.
						if (editMinutes.getText().toString() == null
								|| editMinutes.getText().toString().equals("")
								|| Integer.parseInt(editMinutes.getText()
										.toString()) < 1) {

						} else {
							btnStart.setEnabled(false);
							btnCancel.setEnabled(true);
							// The field is switched to no input type while the keyboard is hidden,
							// then set back to numeric so the next entry still gets a number
							// keypad.
							editMinutes.setInputType(InputType.TYPE_NULL);
							editMinutes.setEnabled(false);
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editMinutes.getWindowToken(), 0);
							editMinutes.setInputType(InputType.TYPE_CLASS_NUMBER);

							minute = Integer.parseInt(editMinutes.getText()
									.toString());
							share = getSharedPreferences("my_data", MODE_PRIVATE);
							SharedPreferences.Editor edit = share.edit();
							edit.putInt(MINUTE, minute);
							// Start was just disabled, so this stores false; onResume reads MINUTE
							// above 0 with STATE_START false as a running timer and keeps Cancel
							// active.
							edit.putBoolean(STATE_START, btnStart.isEnabled());
							edit.commit();

							result = minute * 60;
							// Count down one second at a time and pause playback when the time is up
							timerThread = new Thread(new Runnable() {
								public void run() {
									int i = 0;
									// Cancel interrupts the sleep, which ends the loop at once.
									// On the last tick playback pauses and MINUTE is reset to 0.
									while (i <= result) {
										if (flag) {
											i++;
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												return;
											}
											// i is counted before each sleep, so the pause fires
											// after exactly result sleeps; with result 300 it
											// fires after the 300th second, and one more sleep
											// follows before the loop condition fails.
											if (i == result) {
												doPausePlay();
												Message msg = new Message();
												// Views must not be touched from this thread, so the
												// empty message hands the screen reset to handler on
												// the main thread.
												handler.sendMessage(msg);
												share = getSharedPreferences(
														"my_data", MODE_PRIVATE);
												SharedPreferences.Editor edit = share.edit();
												// With MINUTE at 0, onResume takes its reset branch
												// whatever STATE_START holds.
												edit.putInt(MINUTE, 0);
												edit.putBoolean(STATE_START,
														btnStart.isEnabled());
												edit.commit();
											}
										} else {
											break;
										}
									}

								}
							});
							timerThread.start();
						}

					}
				} catch (RemoteException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});

		// Created on the main thread in onCreate, so handleMessage runs there; it empties the
		// field and makes Start usable again.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				editMinutes.setText(null);
				btnStart.setEnabled(true);
				btnCancel.setEnabled(false);
				editMinutes.setEnabled(true);
			}
		};
		// Click button Cancel
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Interrupting the running timer thread ends it. The guard makes repeated clicks
				// do nothing.
				if (flag) {
					// Clearing flag also stops the loop if the interrupt arrives between sleeps
					// rather than during one.
					flag = false;
					if (timerThread != null) {
						timerThread.interrupt();
					}
					btnStart.setEnabled(true);
					btnCancel.setEnabled(false);
					editMinutes.setEnabled(true);
					editMinutes.setText(null);
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(editMinutes, InputMethodManager.SHOW_IMPLICIT);

					share = getSharedPreferences("my_data", MODE_PRIVATE);
					SharedPreferences.Editor edit = share.edit();
					edit.putInt(MINUTE, 0);
					// Start is enabled again here, so STATE_START is stored as true.
					edit.putBoolean(STATE_START, btnStart.isEnabled());
					edit.commit();
				}
			}
		});

		// Click button Gift
		btnGift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppSelfLib.openGooglePlayNewApp(SettingActivity.this);
				}
		});
		// Click button rate app
				btnRate_app.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppSelfLib.showRateActivity(SettingActivity.this);
					}
				});
		adView = MusicUtils.callAds(SettingActivity.this);
		Log.d("inside SettingActivity", "OK");
	}

	/**
	 * Sleeps params[0] + 1 seconds, because the loop runs from 0 through seconds inclusive (60
	 * gives 61 sleeps), then pauses playback on the main thread.
	 */
	public class TimerAsyn extends AsyncTask<Integer, Void, Void> {
		Activity contextCha;

		public TimerAsyn(Activity ctx) {
			contextCha = ctx;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			int seconds = params[0];
			for (int i = 0; i <= seconds; i++) {
				SystemClock.sleep(1000);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			doPausePlay();
		}
	}

	/**
	 * Refreshes the now-playing bar on metadata or queue broadcasts; it is registered in onResume
	 * and unregistered in onPause.
	 */
	private BroadcastReceiver mTrackListListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MusicUtils.updateNowPlaying(SettingActivity.this);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		IntentFilter f = new IntentFilter();
		f.addAction("com.app.studio.mp3player.metachanged");
		f.addAction("com.app.studio.mp3player.queuechanged");
		registerReceiver(mTrackListListener, f);
		// Called directly to refresh at once; its body ignores both arguments, so the nulls are
		// harmless.
		mTrackListListener.onReceive(null, null);
		MusicUtils.setSpinnerState(this);
		share = getSharedPreferences("my_data", MODE_PRIVATE);
		minutefocus = share.getInt(MINUTE, 0);
		startFlag = share.getBoolean(STATE_START, false);
		// MINUTE above 0 with STATE_START true means idle and editable; with false it means a
		// timer is running, so Cancel stays enabled and the stored minutes are shown.
		if (minutefocus > 0) {
			if (startFlag) {
				btnStart.setEnabled(true);
				btnCancel.setEnabled(false);
				editMinutes.setEnabled(true);
			} else {
				btnStart.setEnabled(false);
				btnCancel.setEnabled(true);
				editMinutes.setEnabled(false);
			}
			editMinutes.setText(Integer.toString(minutefocus));
		} else {
			editMinutes.setText(null);
			btnStart.setEnabled(true);
			btnCancel.setEnabled(false);
			editMinutes.setEnabled(true);
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		unregisterReceiver(mTrackListListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		updateBackground.unRegisterUpdateBackground();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, CHANGE_WALL_PAPER, 0, R.string.menu_change_wall_paper);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CHANGE_WALL_PAPER:
			startActivity(new Intent(this, ImagePagerActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Reached through osc after mService has been set.
	 */
	public void onServiceConnected(ComponentName classname, IBinder obj) {
		MusicUtils.updateNowPlaying(this);
	}

	public void onServiceDisconnected(ComponentName classname) {
		finish();
	}

	/**
	 * Used by the timer thread and TimerAsyn; a RemoteException is ignored, which leaves playback
	 * as it was.
	 */
	private void doPausePlay() {
		try {
			if (mService != null && mService.isPlaying()) {
				mService.pause();
			}
		} catch (RemoteException ex) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding here and unbinding in onStop keeps the two calls paired; until osc connects,
		// mService is null and Start does nothing.
		mToken = MusicUtils.bindToService(this, osc);
	}

	@Override
	protected void onStop() {
		super.onStop();

		MusicUtils.unbindFromService(mToken);
	}

	private ServiceConnection osc = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder obj) {
			mService = IMediaPlaybackService.Stub.asInterface(obj);
			SettingActivity.this.onServiceConnected(classname, obj);
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mService = null;
			SettingActivity.this.onServiceDisconnected(classname);
		}
	};
}
