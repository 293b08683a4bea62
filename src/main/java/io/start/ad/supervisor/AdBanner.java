/*
 * Contract for loading a banner ad view asynchronously at a given width and height.
 */
package io.start.ad.supervisor;

import android.view.View;

import androidx.lifecycle.LiveData;

public interface AdBanner {
    LiveData<View> load(int width, int height);
}
