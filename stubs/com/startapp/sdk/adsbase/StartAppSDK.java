// Stand-in for the Start.io SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    private static boolean testAds;

    public static void setTestAdsEnabled(boolean enabled) {
        testAds = enabled;
    }

    public static InitParams initParams(Context context, String appId) {
        return new InitParams(appId);
    }

    public static class InitParams {
        private final String appId;
        private Runnable callback;

        InitParams(String appId) {
            this.appId = appId;
        }

        public InitParams setCallback(Runnable callback) {
            this.callback = callback;
            return this;
        }

        public void init() {
            Log.i("StartAppSDK", "init: appId=" + appId + ", testAds=" + testAds);
            if (callback != null) {
                callback.run();
            }
        }
    }
}
