/*
 * Contract for a rewarded video that loads asynchronously and is shown with a request code.
 */
package io.start.ad.supervisor;

import android.app.Activity;

import androidx.lifecycle.LiveData;

public interface AdRewardedVideo {
    LiveData<Boolean> load();
    boolean isLoaded();
    boolean show(Activity activity, int requestCode);
}
