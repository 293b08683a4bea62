// Stand-in for the Bidon SDK, which the registry does not serve: init is done at once, a load
// reports loaded and a show logs that it showed.
// The banner is a plain view.
package org.bidon.sdk.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.AuctionInfo;

public class BannerView extends View {
    private final String adUnitId;
    private BannerFormat format;
    private BannerListener listener;

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, String adUnitId) {
        super(context, attrs, defStyleAttr);
        this.adUnitId = adUnitId;
    }

    public void setBannerFormat(BannerFormat format) {
        this.format = format;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, double pricefloor) {
        Log.i("BannerView", "loadAd: " + format + ", adUnitId=" + adUnitId);
        listener.onAdLoaded(new Ad(), new AuctionInfo());
    }

    public void showAd() {
        Log.i("BannerView", "showAd: " + format + " banner shown, adUnitId=" + adUnitId);
        listener.onAdShown(new Ad());
    }

    public void destroyAd() {
        Log.i("BannerView", "destroyAd: adUnitId=" + adUnitId);
    }
}
