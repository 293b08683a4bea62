/*
 * Immutable pair of a network id and the ad unit id within that network, as registered through
 * AdSupervisor.Builder.
 */
package io.start.ad.supervisor;

public class AdUnit {
    private final String network;
    private final String id;

    public String getNetwork() {
        return network;
    }

    public String getId() {
        return id;
    }

    public AdUnit(String network, String id) {
        this.network = network;
        this.id = id;
    }
}
