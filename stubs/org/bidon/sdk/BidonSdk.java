// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk;

import android.content.Context;
import android.util.Log;

public class BidonSdk {
    private static String baseUrl;
    private static boolean testMode;
    private static Runnable initializationCallback;

    public static void registerAdapter(String adapterClassName) {
        Log.i("BidonSdk", "registerAdapter: " + adapterClassName);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setInitializationCallback(Runnable callback) {
        initializationCallback = callback;
    }

    public static void initialize(Context context, String appKey) {
        Log.i("BidonSdk", "initialize: appKey=" + appKey + ", baseUrl=" + baseUrl + ", testMode=" + testMode);
        if (initializationCallback != null) {
            initializationCallback.run();
        }
    }
}
