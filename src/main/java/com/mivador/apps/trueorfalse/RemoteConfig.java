/*
 * Wraps Firebase Remote Config with a one-hour minimum fetch interval and exposes a single
 * fetch-and-activate result as LiveData. String reads go straight to the underlying instance and
 * return whichever values are active at that moment.
 */
package com.mivador.apps.trueorfalse;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfig {
    private final FirebaseRemoteConfig base;
    private MutableLiveData<Boolean> fetched;

    public RemoteConfig(FirebaseRemoteConfig base) {
        this.base = base;
        base.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build());
    }

    public LiveData<Boolean> fetchAndActivate() {
        // Later calls get the same LiveData, so the fetch runs at most once per instance.
        if (fetched != null) {
            return fetched;
        }
        fetched = new MutableLiveData<>();
        base.fetchAndActivate()
                .addOnCompleteListener(r -> fetched.setValue(r.isSuccessful()));
        return fetched;
    }

    public String getString(String key) {
        return base.getString(key);
    }
}
