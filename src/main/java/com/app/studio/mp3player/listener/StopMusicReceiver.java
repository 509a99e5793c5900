package com.app.studio.mp3player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.studio.mp3player.MediaPlaybackService;

/**
 * Any broadcast delivered here stops the playback service.
 */
public class StopMusicReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        context.stopService(new Intent(context, MediaPlaybackService.class));
    }
}
