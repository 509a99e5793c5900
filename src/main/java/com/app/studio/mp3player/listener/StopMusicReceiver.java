package com.app.studio.mp3player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.app.studio.mp3player.MediaPlaybackService;
import com.app.studio.mp3player.MusicUtils;

/**
 * Any broadcast delivered here stops the music: it pauses playback through the bound service
 * when a screen is bound, then stops the playback service, which ends once no screen is bound.
 */
public class StopMusicReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (MusicUtils.sService != null) {
                MusicUtils.sService.pause();
            }
        } catch (RemoteException ex) {
        }
        context.stopService(new Intent(context, MediaPlaybackService.class));
    }
}
