// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.ads.interstitial;

import android.app.Activity;
import android.util.Log;

import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.AuctionInfo;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialListener listener;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, double pricefloor) {
        listener.onAdLoaded(new Ad(), new AuctionInfo());
    }

    public void showAd(Activity activity) {
        Log.i("InterstitialAd", "showAd: interstitial shown, adUnitId=" + adUnitId);
        listener.onAdShown(new Ad());
        listener.onAdClosed(new Ad());
    }
}
