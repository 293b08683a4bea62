// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.ads.nativead;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppNativeAd extends Ad {
    private NativeAdPreferences preferences;

    public StartAppNativeAd(Context context) {
    }

    public void setPreferences(NativeAdPreferences preferences) {
        this.preferences = preferences;
    }

    public void loadAd(AdEventListener listener) {
        listener.onReceiveAd(this);
    }

    @Override
    public String toString() {
        return "StartAppNativeAd{adTag=" + preferences.getAdTag() + "}";
    }
}
