// Stand-in for the maker's cross-promotion library, which can't be had here: each call opens the
// store app with an ACTION_VIEW market: intent built from this app's package name.
package com.banana.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppSelfLib {
    /** Opens the store on other apps. */
    public static void openGooglePlayNewApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://search?q=" + activity.getPackageName())));
    }

    /** Opens this app's store page, to rate it. */
    public static void showRateActivity(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
