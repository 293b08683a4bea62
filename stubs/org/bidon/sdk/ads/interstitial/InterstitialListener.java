// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.ads.interstitial;

import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.AuctionInfo;
import org.bidon.sdk.config.BidonError;
import org.bidon.sdk.logs.analytic.AdValue;

public interface InterstitialListener {
    void onAdLoaded(Ad ad, AuctionInfo auctionInfo);
    void onAdLoadFailed(AuctionInfo auctionInfo, BidonError error);
    void onAdClicked(Ad ad);
    void onAdClosed(Ad ad);
    void onAdExpired(Ad ad);
    void onAdShowFailed(BidonError error);
    void onAdShown(Ad ad);
    void onRevenuePaid(Ad ad, AdValue adValue);
}
