// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
package org.bidon.sdk.ads;

public class AuctionInfo {
}
