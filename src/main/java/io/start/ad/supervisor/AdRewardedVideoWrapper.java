/*
 * Adapts a loader that delivers a rewarded-video show action, or null on failure, into a LiveData
 * of success, and loads only after the network's init() succeeds. The show action later runs
 * inside AdSupervisorActivity, which passes it that activity and a reward callback. Each instance
 * keeps this state cached until a failure or show(), so load() calls in between share one request.
 */
package io.start.ad.supervisor;

import android.app.Activity;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.function.Consumer;

public class AdRewardedVideoWrapper implements AdRewardedVideo {
    /**
     * Pairs the show action with the boolean result derived from it; content stays null until the
     * loader delivers.
     */
    static class LiveDataWrapper {
        final MutableLiveData<Consumer<Pair<Activity, Runnable>>> content;
        final MediatorLiveData<Boolean> loaded;

        LiveDataWrapper(MutableLiveData<Consumer<Pair<Activity, Runnable>>> content, MediatorLiveData<Boolean> loaded) {
            this.content = content;
            this.loaded = loaded;
        }
    }

    private final AdNetwork adNetwork;
    private final Consumer<Consumer<Consumer<Pair<Activity, Runnable>>>> loader;
    private LiveDataWrapper liveData;

    public AdRewardedVideoWrapper(AdNetwork adNetwork, Consumer<Consumer<Consumer<Pair<Activity, Runnable>>>> loader) {
        this.adNetwork = adNetwork;
        this.loader = loader;
    }

    @Override
    public LiveData<Boolean> load() {
        if (liveData != null) {
            return liveData.loaded;
        }
        MutableLiveData<Consumer<Pair<Activity, Runnable>>> wrapper = new MutableLiveData<>();
        MediatorLiveData<Boolean> loaded = new MediatorLiveData<>();
        // Fires on the first posted value only. Null means the load failed, so the cache is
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
        liveData = new LiveDataWrapper(wrapper, loaded);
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
        return liveData != null && Boolean.TRUE.equals(liveData.loaded.getValue());
    }

    @Override
    public boolean show(Activity activity, int requestCode) {
        Consumer<Pair<Activity, Runnable>> video = liveData != null ? liveData.content.getValue() : null;
        if (video != null) {
            // The action is stored in AdSupervisorActivity's static map under a fresh key. The
            // caller's onActivityResult for this requestCode gets RESULT_OK only if the reward
            // callback ran.
            activity.startActivityForResult(AdSupervisorActivity.createIntent(adNetwork.getContext(), video), requestCode);
            liveData = null;
            return true;
        } else {
            return false;
        }
    }
}
