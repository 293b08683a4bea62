/*
 * Contract for an interstitial ad: load asynchronously, check readiness, then show on an activity.
 */
package io.start.ad.supervisor;

import android.app.Activity;

import androidx.lifecycle.LiveData;

public interface AdInterstitial {
    LiveData<Boolean> load();
    boolean isLoaded();
    boolean show(Activity activity);
}
