/*
 * Adapts a callback-style native ad loader to LiveData and loads only after the network's init()
 * succeeds. A successful result stays cached until reset(), so every load() before then returns
 * the same LiveData, while a failure clears the cache so a later call can retry.
 */
package io.start.ad.supervisor;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

public class AdNativeWrapper implements AdNative {
    public interface Loader {
        void load(Consumer<Pair<String, Object>> consumer);
    }

    private final AdNetwork adNetwork;
    private final Loader loader;
    private MutableLiveData<Pair<String, Object>> liveData;

    public AdNativeWrapper(AdNetwork adNetwork, Loader loader) {
        this.adNetwork = adNetwork;
        this.loader = loader;
    }

    @Override
    public LiveData<Pair<String, Object>> load() {
        if (liveData != null) {
            return liveData;
        }
        MutableLiveData<Pair<String, Object>> data = new MutableLiveData<>();
        liveData = data;
        Utils.once(adNetwork.init(), b -> {
            if (Boolean.TRUE.equals(b)) {
                loader.load(v -> {
                    data.postValue(v);
                    // A null result is still posted so observers learn of the failure. The cache
                    // is then cleared for a retry, unless reset() has already replaced it.
                    if (v == null && liveData == data) {
                        liveData = null;
                    }
                });
            } else {
                data.postValue(null);
                // init() reported failure: observers receive null and the cache is cleared so a
                // later load() starts over.
                liveData = null;
            }
        });
        return data;
    }

    @Override
    public void reset() {
        // Only the cached reference is dropped; a request still in flight keeps posting to its old
        // LiveData, which earlier callers still observe.
        liveData = null;
    }
}
