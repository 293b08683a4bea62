/*
 * Adapts a callback-style banner loader to the AdBanner LiveData contract, waiting for the
 * network's init() before loading. Each instance caches one request, pending or delivered, so
 * repeated load() calls share it and get the first caller's width and height.
 */
package io.start.ad.supervisor;

import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

public class AdBannerWrapper implements AdBanner {
    public interface Loader {
        void load(int width, int height, Consumer<View> consumer);
    }

    private final AdNetwork adNetwork;
    private final Loader loader;
    private MutableLiveData<View> liveData;

    public AdBannerWrapper(AdNetwork adNetwork, Loader loader) {
        this.adNetwork = adNetwork;
        this.loader = loader;
    }

    @Override
    public LiveData<View> load(int width, int height) {
        if (liveData != null) {
            return liveData;
        }
        MutableLiveData<View> data = new MutableLiveData<>();
        // Assigned before the init observer is registered: if init() already holds false, that
        // observer runs synchronously and clears this field, and nothing may overwrite it
        // afterwards.
        liveData = data;
        Utils.once(data, v -> {
            if (v == null) {
                liveData = null;
                return;
            }
            // Once the banner is attached to a window the cache is dropped, so the next load()
            // fetches a new view instead of handing out one already placed.
            v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    liveData = null;
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        });
        Utils.once(adNetwork.init(), b -> {
            if (Boolean.TRUE.equals(b)) {
                loader.load(width, height, data::postValue);
            } else {
                data.postValue(null);
                liveData = null;
            }
        });
        return data;
    }
}
