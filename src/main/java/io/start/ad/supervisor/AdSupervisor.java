/*
 * Routes app-level ad unit ids to ad networks and asks the matching network for a banner, native,
 * interstitial or rewarded video object. Ad units and network factories are fixed at build time.
 * Each network is created lazily from its factory on first use and then reused by every unit that
 * names it.
 */
package io.start.ad.supervisor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public class AdSupervisor {
    private final Map<String, Supplier<AdNetwork>> adNetworkFactories;
    private final Map<String, AdUnit> adUnits;
    private final Map<String, AdNetwork> adNetworks = new HashMap<>();

    private AdSupervisor(Map<String, Supplier<AdNetwork>> adNetworkFactories, Map<String, AdUnit> adUnits) {
        this.adNetworkFactories = adNetworkFactories;
        this.adUnits = adUnits;
    }

    private AdNetwork resolveNetwork(AdUnit adUnit) {
        // computeIfAbsent stores nothing when the function returns null, so a network id with no
        // factory is looked up again on each call and keeps giving null.
        return adNetworks.computeIfAbsent(adUnit.getNetwork(), k -> {
            Supplier<AdNetwork> factory = adNetworkFactories.get(k);
            return factory != null ? factory.get() : null;
        });
    }

    /**
     * Returns null when the ad unit id is unknown or its network has no factory. For example, a
     * unit added as ("home", "net1", "x") with no "net1" network gives null.
     */
    private <T> T getAd(String adUnitId, BiFunction<AdNetwork, AdUnit, T> factory) {
        AdUnit adUnit = adUnits.get(adUnitId);
        if (adUnit != null) {
            AdNetwork adNetwork = resolveNetwork(adUnit);
            if (adNetwork != null) {
                return factory.apply(adNetwork, adUnit);
            }
        }
        return null;
    }

    public AdBanner getBanner(String adUnitId) {
        return getAd(adUnitId, AdNetwork::getBanner);
    }

    public AdNative getNative(String adUnitId) {
        return getAd(adUnitId, AdNetwork::getNative);
    }

    public AdInterstitial getInterstitial(String adUnitId) {
        return getAd(adUnitId, AdNetwork::getInterstitial);
    }

    public AdRewardedVideo getRewardedVideo(String adUnitId) {
        return getAd(adUnitId, AdNetwork::getRewardedVideo);
    }

    public static class Builder {
        private final Map<String, Supplier<AdNetwork>> adNetworkFactories = new HashMap<>();
        private final Map<String, AdUnit> adUnits = new HashMap<>();

        public Builder addNetwork(String id, Supplier<AdNetwork> factory) {
            adNetworkFactories.put(id, factory);
            return this;
        }

        public Builder addAdUnit(String id, String network, String networkAdUnitId) {
            adUnits.put(id, new AdUnit(network, networkAdUnitId));
            return this;
        }

        /**
         * Copies both maps into read-only snapshots, so builder calls made after build() do not
         * reach the supervisor; a repeated id keeps the last value added.
         */
        public AdSupervisor build() {
            return new AdSupervisor(
                    Collections.unmodifiableMap(new HashMap<>(adNetworkFactories)),
                    Collections.unmodifiableMap(new HashMap<>(adUnits))
            );
        }
    }
}
