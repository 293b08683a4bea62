/*
 * Adapts a loader that delivers a show action, or null on failure, into a LiveData of success, and
 * calls it only after the network's init() succeeds. In the cached pair, the first holds the show
 * action and the second the boolean result. Both stay cached until a failure or a successful
 * show(), so load() calls in between share one request.
 */
package io.start.ad.supervisor;

import android.app.Activity;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

public class AdInterstitialWrapper implements AdInterstitial {
    private final AdNetwork adNetwork;
    private final Consumer<Consumer<Consumer<Activity>>> loader;
    private Pair<MutableLiveData<Consumer<Activity>>, MutableLiveData<Boolean>> liveData;

    public AdInterstitialWrapper(AdNetwork adNetwork, Consumer<Consumer<Consumer<Activity>>> loader) {
        this.adNetwork = adNetwork;
        this.loader = loader;
    }

    @Override
    public LiveData<Boolean> load() {
        if (liveData != null) {
            return liveData.second;
        }
        MutableLiveData<Consumer<Activity>> wrapper = new MutableLiveData<>();
        MediatorLiveData<Boolean> loaded = new MediatorLiveData<>();
        // Fires once, on the first posted value: null means the load failed, so the cache is
        // dropped and the next load() retries.
        loaded.addSource(wrapper, v -> {
            loaded.removeSource(wrapper);
            if (v == null) {
                liveData = null;
                loaded.setValue(false);
            } else {
                loaded.setValue(true);
            }
        });
        liveData = new Pair<>(wrapper, loaded);
        Utils.once(adNetwork.init(), b -> {
            if (Boolean.TRUE.equals(b)) {
                loader.accept(wrapper::postValue);
            } else {
                wrapper.postValue(null);
            }
        });
        // Keeps the mediator active until the first result arrives
        Utils.once(loaded, b -> {
        });
        return loaded;
    }

    @Override
    public boolean isLoaded() {
        return liveData != null && liveData.second.getValue() != null;
    }

    @Override
    public boolean show(Activity activity) {
        Consumer<Activity> video = liveData != null ? liveData.first.getValue() : null;
        if (video != null) {
            video.accept(activity);
            // The show action is used up once; clearing the cache makes the next load() request a
            // new ad.
            liveData = null;
            return true;
        } else {
            return false;
        }
    }
}
