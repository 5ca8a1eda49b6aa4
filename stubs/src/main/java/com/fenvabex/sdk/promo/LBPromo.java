/*
 * Stand-in for the publisher's promotion SDK: only the members this project calls. It keeps the app id and
 * channel it was started with, and has an interstitial once started and until it is shown.
 */
package com.fenvabex.sdk.promo;

import android.app.Activity;
import android.view.ViewGroup;

public class LBPromo {
    private static LBPromo instance;

    public String appId;
    public String channel;
    public boolean paused;
    private boolean interstitial;

    public static LBPromo getInstance() {
        if (instance == null) {
            instance = new LBPromo();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    public void initSDK(Activity activity, ViewGroup layout, String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        paused = false;
    }

    public void startInterstitial() {
        interstitial = true;
    }

    public boolean hasInterstitial() {
        return interstitial;
    }

    public void showInterstitial() {
        interstitial = false;
    }

    public void onPause() {
        paused = true;
    }
}
