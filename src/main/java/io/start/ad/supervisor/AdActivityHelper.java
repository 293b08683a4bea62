/*
 * Tracks the most recently resumed activity through a static weak reference, so it can be looked
 * up without being kept alive. Pause clears it only if the pausing activity is still the tracked
 * one, so a newer resume is kept.
 */
package io.start.ad.supervisor;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AdActivityHelper {
    private static WeakReference<Activity> currentActivity;

    public static void onActivityResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void onActivityPause(Activity activity) {
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity = null;
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }
}
