// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.adsbase.adlisteners;

import com.startapp.sdk.adsbase.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);
    void onFailedToReceiveAd(Ad ad);
}
