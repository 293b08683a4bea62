// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { REWARDED_VIDEO }

    private AdMode mode;
    private AdPreferences preferences;
    private Runnable videoListener;

    public StartAppAd(Context context) {
    }

    public void loadAd(AdPreferences preferences, AdEventListener listener) {
        loadAd(null, preferences, listener, null);
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener, Object options) {
        this.mode = mode;
        this.preferences = preferences;
        Log.i("StartAppAd", "loadAd: " + describe() + " loaded, adTag=" + preferences.getAdTag());
        // In this stub a load always succeeds, at once and on the calling thread, unlike the real
        // SDK, which loads over the network and can report onFailedToReceiveAd.
        listener.onReceiveAd(this);
    }

    private String describe() {
        return mode == AdMode.REWARDED_VIDEO ? "rewarded video" : "interstitial";
    }

    public void setVideoListener(Runnable videoListener) {
        this.videoListener = videoListener;
    }

    public void showAd() {
        Log.i("StartAppAd", "showAd: " + describe() + " shown, adTag=" + preferences.getAdTag());
        if (mode == AdMode.REWARDED_VIDEO && videoListener != null) {
            videoListener.run();
        }
    }
}
