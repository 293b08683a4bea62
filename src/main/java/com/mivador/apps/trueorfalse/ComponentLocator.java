/*
 * Process-wide holder of the ad supervisor, Firebase analytics and a remote-config wrapper, each
 * built lazily on its first get(). The ad supervisor depends on remote config: its network app
 * IDs, Bidon URL and auth header, and its ad-unit table are read from remote config when the
 * supervisor is first built, with built-in fallbacks. It is also a LifecycleOwner whose lifecycle
 * is set to RESUMED at construction and left there by this code.
 */
package com.mivador.apps.trueorfalse;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.start.ad.supervisor.AdSupervisor;
import io.start.ad.supervisor.AdUnit;
import io.start.ad.supervisor.bidon.BidOnAdNetwork;
import io.start.ad.supervisor.startio.StartIoAdNetwork;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponentLocator implements LifecycleOwner {
    private static final String LOG_TAG = "ComponentLocator";
    private static volatile ComponentLocator instance;
    private final LazyRef<AdSupervisor> adSupervisor;
    private final LazyRef<FirebaseAnalytics> analytics;
    private final LazyRef<RemoteConfig> remoteConfig;
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Double-checked locking on the volatile field: the unlocked read skips the lock once the
     * instance is set, and the second read inside the lock stops two threads from each building
     * one. Only the application context is kept, so no Activity is retained.
     */
    public static ComponentLocator getInstance(Context context) {
        ComponentLocator result = instance;
        if (result == null) {
            synchronized (ComponentLocator.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ComponentLocator(context.getApplicationContext());
                }
            }
        }
        return result;
    }

    public LazyRef<AdSupervisor> getAdSupervisor() {
        return adSupervisor;
    }

    public LazyRef<FirebaseAnalytics> getAnalytics() {
        return analytics;
    }

    public LazyRef<RemoteConfig> getRemoteConfig() {
        return remoteConfig;
    }

    private ComponentLocator(Context context) {
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);

        adSupervisor = new LazyRef<>(() -> {
            AdSupervisor.Builder builder = new AdSupervisor.Builder()
                    .addNetwork(Constants.ADN_START_IO, () -> new StartIoAdNetwork(context, Constants.ADN_START_IO, getStartIoAppId(), false))
                    .addNetwork(Constants.ADN_BIDON, () -> new BidOnAdNetwork(context, Constants.ADN_BIDON, getBidOnAppKey(),
                            Collections.singletonList("org.bidon.startio.StartIoAdapter"),
                            getRemoteConfig().get().getString("bidon_base_url"),
                            getRemoteConfig().get().getString("bidon_basic_auth_header"), false));

            // Each location in the ad-unit table becomes one ad unit bound to its named network
            // and ID.
            getAdUnits().forEach((location, adUnit) -> builder.addAdUnit(location, adUnit.getNetwork(), adUnit.getId()));

            return builder.build();
        });

        analytics = new LazyRef<>(() -> FirebaseAnalytics.getInstance(context));

        remoteConfig = new LazyRef<>(() -> new RemoteConfig(FirebaseRemoteConfig.getInstance()));
    }

    /**
     * An empty remote value means the constant fallback is used, and the Bidon key below follows
     * the same rule.
     */
    private String getStartIoAppId() {
        String key = getRemoteConfig().get().getString("start_io_app_id");
        return key.isEmpty() ? Constants.START_IO_APP_ID : key;
    }

    private String getBidOnAppKey() {
        String key = getRemoteConfig().get().getString("bidon_app_key");
        return key.isEmpty() ? Constants.BIDON_APP_KEY : key;
    }

    private Map<String, AdUnit> getAdUnits() {
        String key = "ad_units";
        String jsonStr = null;

        // Fallback key selection
        JSONObject jsonObject = null;
        // Starts with key "ad_units"; an empty value falls back to the bundled default. A value
        // that fails to parse as JSON is appended to the key as a suffix and tried again, so "v2"
        // leads to "ad_units_v2". The loop ends at the first value that parses.
        do {
            if (jsonStr != null) {
                key += "_" + jsonStr;
            }
            jsonStr = getRemoteConfig().get().getString(key);
            if (jsonStr.isEmpty()) {
                jsonStr = BuildConfig.DEFAULT_AD_UNITS;
            }
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (JSONException ignored) {
            }
        } while (jsonObject == null);

        Map<String, AdUnit> adUnits = new HashMap<>();

        // Locations whose value is not an object, or whose network is missing or empty, are
        // skipped; a missing id becomes an empty string.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String location = keys.next();
            JSONObject object = jsonObject.optJSONObject(location);
            if (object != null) {
                String network = object.optString("network");
                String id = object.optString("id");
                if (!network.isEmpty()) {
                    adUnits.put(location, new AdUnit(network, id));
                }
            }
        }

        return adUnits;
    }
}
