/*
 * Contract for one ad network: its context and id, a LiveData initialization result, and a factory
 * for each ad format bound to an AdUnit.
 */
package io.start.ad.supervisor;

import android.content.Context;

import androidx.lifecycle.LiveData;

public interface AdNetwork {
    Context getContext();
    String getId();
    LiveData<Boolean> init();
    AdBanner getBanner(AdUnit adUnit);
    AdNative getNative(AdUnit adUnit);
    AdInterstitial getInterstitial(AdUnit adUnit);
    AdRewardedVideo getRewardedVideo(AdUnit adUnit);
}
