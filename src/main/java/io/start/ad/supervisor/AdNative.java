/*
 * Contract for loading a native ad asynchronously as a pair, plus a reset.
 */
package io.start.ad.supervisor;

import android.util.Pair;

import androidx.lifecycle.LiveData;

public interface AdNative {
    LiveData<Pair<String, Object>> load();
    void reset();
}
