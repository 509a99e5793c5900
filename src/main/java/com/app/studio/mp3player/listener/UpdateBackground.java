/*
 * Keeps an activity's background layout showing the image chosen in shared preferences. The
 * constructor finds the layout and registers a local receiver. Any broadcast sent through
 * sendBroadcastUpdateBackground makes every registered instance reload the image with
 * setBackground. Callers should call unRegisterUpdateBackground once the activity is done.
 */
package com.app.studio.mp3player.listener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

import com.app.studio.mp3player.R;
import com.app.studio.mp3player.gallery.ImagePagerFragment;

import java.io.InputStream;

public class UpdateBackground {
    public static final String INTENT_FILTER_UPDATE_NEW_BACKGROUND = "INTENT_FILTER_UPDATE_NEW_BACKGROUND";
    Context context;
    Activity activity;
    LinearLayout lnBg;
    /**
     * The broadcast is local, so only receivers registered in this app process get it.
     */
    public static void sendBroadcastUpdateBackground(Context context){
        Intent intent = new Intent(INTENT_FILTER_UPDATE_NEW_BACKGROUND);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public UpdateBackground(Context context){
        try{
            this.context = context;
            // The context must be an Activity; if the cast fails the exception is caught, lnBg
            // stays null and the receiver is never registered.
            activity = (Activity) context ;
            lnBg =(LinearLayout) activity.findViewById(R.id.ln_bg);
            LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter(INTENT_FILTER_UPDATE_NEW_BACKGROUND));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBackground();
        }
    };
    public void setBackground(){
        try{
            SharedPreferences mySharedPreferences;
            mySharedPreferences = context.getSharedPreferences(ImagePagerFragment.MY_PREFS, Activity.MODE_PRIVATE);
            // The same constant is both the preference key and the asset folder name; an empty
            // value means no image was chosen, so the background is left as it is.
            String imageBackground = mySharedPreferences.getString(ImagePagerFragment.ASSET_FOLDER, "");
            if(!imageBackground.equals("")){
                try {
                    InputStream in = context.getAssets().open(ImagePagerFragment.ASSET_FOLDER + "/" + imageBackground);
                    Drawable d = Drawable.createFromStream(in,null);
                    in.close();
                    lnBg.setBackgroundDrawable(d);
                } catch (Exception e) {
                  e.printStackTrace();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Without this, the receiver stays registered and holds this object and its activity.
     */
    public void unRegisterUpdateBackground() {
        try{
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
