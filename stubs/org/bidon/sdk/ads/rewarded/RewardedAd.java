// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.ads.rewarded;

import android.app.Activity;
import android.util.Log;

import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.AuctionInfo;

public class RewardedAd {
    private final String adUnitId;
    private RewardedListener listener;

    public RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRewardedListener(RewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, double pricefloor) {
        listener.onAdLoaded(new Ad(), new AuctionInfo());
    }

    public void showAd(Activity activity) {
        Log.i("RewardedAd", "showAd: rewarded video shown, adUnitId=" + adUnitId);
        listener.onAdShown(new Ad());
        listener.onUserRewarded(new Ad(), new Reward());
        listener.onAdClosed(new Ad());
    }
}
