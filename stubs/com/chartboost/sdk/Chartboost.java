// Stand-in for the Chartboost ads SDK: only the members the game calls; no ad is shown,
// an interstitial stays "open" until a back press closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
    private static final String TAG = "Chartboost";
    private static final Chartboost SHARED = new Chartboost();

    private String appId;
    private boolean interstitialOpen;

    public static Chartboost sharedChartboost() {
        return SHARED;
    }

    public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
        this.appId = appId;
        interstitialOpen = false;
        Log.i(TAG, "create appId=" + appId);
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "start");
    }

    public void startSession() {
        Log.i(TAG, "session start appId=" + appId);
    }

    public void showInterstitial(String location) {
        interstitialOpen = true;
        Log.i(TAG, "interstitial open at " + location + " (no ad shown)");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "stop");
    }

    // Closes the open interstitial and takes the back press; false when none is open.
    public boolean onBackPressed() {
        if (!interstitialOpen) {
            return false;
        }
        interstitialOpen = false;
        Log.i(TAG, "interstitial closed by back press");
        return true;
    }
}
