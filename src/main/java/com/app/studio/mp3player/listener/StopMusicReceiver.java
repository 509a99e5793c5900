package com.app.studio.mp3player.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast delivered here is ignored; onReceive takes no action.
 */
public class StopMusicReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
