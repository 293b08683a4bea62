// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.ads.rewarded;

import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.interstitial.InterstitialListener;

public interface RewardedListener extends InterstitialListener {
    void onUserRewarded(Ad ad, Reward reward);
}
