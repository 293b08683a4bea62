/*
 * Shared string keys: fallback ad-network app credentials, the network names used to register ad
 * networks, and ad placement names.
 */
package com.mivador.apps.trueorfalse;

public interface Constants {
    String BIDON_APP_KEY = "YOUR_BIDON_APP_KEY";
    String START_IO_APP_ID = "YOUR_START_IO_APP_ID";

    String ADN_START_IO = "startio";
    String ADN_BIDON = "bidon";

    String BANNER = "banner";
    String MREC = "mrec";
    String NATIVE = "native";
    String INTERSTITIAL = "interstitial";
    String REWARDED = "rewarded";
}
