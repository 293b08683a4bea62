// Stand-in for Google Analytics (play-services-analytics 8.4.0 fails under Robolectric beside the
// Play services the rest of the app needs): a tracker logs each hit it would send.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", "send: tid=" + trackingId + " " + new TreeMap<>(hit));
    }
}
