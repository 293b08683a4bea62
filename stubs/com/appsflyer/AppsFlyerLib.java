// Stand-in for the AppsFlyer SDK: the served versions lack these static calls. It keeps the key
// and logs the tracking call.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static String key;

    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
    }

    public static void sendTracking(Context context) {
        Log.i("AppsFlyerLib", "sendTracking: key=" + key + ", package=" + context.getPackageName());
    }
}
