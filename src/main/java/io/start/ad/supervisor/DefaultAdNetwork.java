/*
 * Base AdNetwork whose protected hooks a subclass overrides to initialize its SDK and load each ad
 * format; each default reports failure with false or null. init() runs performInit at most once
 * and caches its LiveData. Each get* call builds a new wrapper that binds the unit's network-level
 * id into the matching hook, and the wrappers wait on init() before calling a hook.
 */
package io.start.ad.supervisor;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public class DefaultAdNetwork implements AdNetwork {
    private static final String LOG_TAG = DefaultAdNetwork.class.getSimpleName();

    private final Context context;
    private final String id;

    private MutableLiveData<Boolean> initialized;

    /**
     * Hooks may call their consumer from any thread, because init() and every wrapper pass results
     * on with postValue.
     */
    protected void performInit(Consumer<Boolean> consumer) {
        consumer.accept(false);
    }
    protected void loadBanner(String id, int width, int height, Consumer<View> consumer) {
        consumer.accept(null);
    }
    protected void loadNative(String id, Consumer<Object> consumer) {
        consumer.accept(null);
    }
    protected void loadInterstitial(String id, Consumer<Consumer<Activity>> consumer) {
        consumer.accept(null);
    }
    protected void loadRewardedVideo(String id, Consumer<Consumer<Pair<Activity, Runnable>>> consumer) {
        consumer.accept(null);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getId() {
        return id;
    }

    public DefaultAdNetwork(Context applicationContext, String id) {
        this.context = applicationContext;
        this.id = id;
    }

    @Override
    public final LiveData<Boolean> init() {
        // Created lazily on the first call. Later calls return the same LiveData, so performInit
        // runs at most once per instance and a failed init is not retried.
        if (initialized == null) {
            initialized = new MutableLiveData<>();
            performInit(initialized::postValue);
        }
        return initialized;
    }

    @Override
    public final AdBanner getBanner(AdUnit adUnit) {
        // Each call makes a new wrapper, so its request cache belongs to the returned object; two
        // getBanner calls for one unit load independently.
        return new AdBannerWrapper(this, (w, h, consumer) -> loadBanner(adUnit.getId(), w, h, consumer));
    }

    @Override
    public final AdNative getNative(AdUnit adUnit) {
        // Tags the native object with this network's id, so the caller knows which network
        // produced it. A failed load (null) stays null.
        return new AdNativeWrapper(this, consumer -> loadNative(adUnit.getId(), value -> consumer.accept(value != null ? new Pair<>(getId(), value) : null)));
    }

    @Override
    public final AdInterstitial getInterstitial(AdUnit adUnit) {
        return new AdInterstitialWrapper(this, consumer -> loadInterstitial(adUnit.getId(), consumer));
    }

    @Override
    public final AdRewardedVideo getRewardedVideo(AdUnit adUnit) {
        return new AdRewardedVideoWrapper(this, consumer -> loadRewardedVideo(adUnit.getId(), consumer));
    }

    protected static void resolveAdvertisingId(Context context, Consumer<String> consumer) {
        // AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread, so
        // the lookup runs on a worker thread.
        new Thread(() -> {
            AtomicReference<String> result = new AtomicReference<>();
            try {
                result.set(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
            } catch (Throwable t) {
                if (AdSupervisorDebug.LOGGING) {
                    Log.w(LOG_TAG, t);
                }
            } finally {
                // Because this runs in finally, the consumer always runs on the main thread. It
                // gets null when the lookup threw, and the error is logged only when debug logging
                // is on.
                new Handler(Looper.getMainLooper()).post(() -> consumer.accept(result.get()));
            }
        }).start();
    }
}
