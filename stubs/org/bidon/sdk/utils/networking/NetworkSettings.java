// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.utils.networking;

public class NetworkSettings {
    public static final NetworkSettings INSTANCE = new NetworkSettings();

    private String basicAuthHeader;

    public void setBasicAuthHeader(String basicAuthHeader) {
        this.basicAuthHeader = basicAuthHeader;
    }
}
