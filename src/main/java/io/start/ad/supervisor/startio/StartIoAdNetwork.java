/*
 * Connects the Start.io SDK to the DefaultAdNetwork hooks for start-up, banner, native,
 * interstitial and rewarded ads. Unlike the Bidon network, no load here needs a current activity;
 * everything is built from getContext(). In test mode the ad unit id is never attached as an ad
 * tag. Every load failure reaches the caller as null. On success the caller gets a banner view,
 * the native ad object, or a function that shows the ad.
 */
package io.start.ad.supervisor.startio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.startapp.sdk.ads.banner.BannerFormat;
import com.startapp.sdk.ads.banner.BannerRequest;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import io.start.ad.supervisor.AdSupervisorDebug;
import io.start.ad.supervisor.DefaultAdNetwork;

import java.util.function.Consumer;

public class StartIoAdNetwork extends DefaultAdNetwork {

    private static final String LOG_TAG = StartIoAdNetwork.class.getSimpleName();

    private final String appId;

    private final boolean testAds;

    public StartIoAdNetwork(Context context, String name, String appId, boolean testAds) {
        super(context, name);
        this.appId = appId;
        this.testAds = testAds;
    }

    @Override
    protected void performInit(Consumer<Boolean> callback) {
        // Test ads are only ever switched on here, never off, and performInit reports true only
        // from the SDK's init callback.
        if (this.testAds) StartAppSDK.setTestAdsEnabled(true);
        StartAppSDK.initParams(getContext(), this.appId).setCallback(() -> callback.accept(true)).init();
    }

    @Override
    protected void loadBanner(String adUnitId, int width, int height, Consumer<View> bannerCallback) {
        BannerFormat bannerFormat;
        // Any size at least 300x250 becomes MREC; for example, 336x280 is MREC. Smaller ones are
        // BANNER, including 728x90 because its height is below 250, and 320x50.
        if (width >= 300 && height >= 250) {
            bannerFormat = BannerFormat.MREC;
        } else {
            bannerFormat = BannerFormat.BANNER;
        }

        AdPreferences prefs = new AdPreferences();
        // In test mode the request carries no ad tag.
        if (!this.testAds) prefs.setAdTag(adUnitId);
        new BannerRequest(getContext())
                .setAdFormat(bannerFormat)
                .setAdSize(width, height)
                .setAdPreferences(prefs)
                .load((creator, error) -> {
                    if (AdSupervisorDebug.LOGGING) Log.v(LOG_TAG, "loadBanner: callback: " + creator + ", error: " + error);
                    // On success the creator builds the banner view with getContext(); a null
                    // creator yields null for the caller.
                    bannerCallback.accept(creator != null ? creator.create(getContext(), null) : null);
                });
    }

    @Override
    protected void loadNative(String adUnitId, Consumer<Object> callback) {
        final NativeAdPreferences prefs = new NativeAdPreferences();
        prefs.setAutoBitmapDownload(true);
        if (!this.testAds) prefs.setAdTag(adUnitId);
        final StartAppNativeAd nativeAd = new StartAppNativeAd(getContext());
        nativeAd.setPreferences(prefs);
        nativeAd.loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The caller receives the StartAppNativeAd that loaded, not the Ad argument of
                // this event.
                callback.accept(nativeAd);
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                if (AdSupervisorDebug.LOGGING) Log.v(LOG_TAG, "loadNative: onFailedToReceiveAd: " + (ad != null ? ad.getErrorMessage() : null));
                callback.accept(null);
            }
        });
    }

    @Override
    protected void loadInterstitial(String adUnitId, Consumer<Consumer<Activity>> callback) {
        AdPreferences prefs = new AdPreferences();
        if (!this.testAds) prefs.setAdTag(adUnitId);
        final StartAppAd startAppAd = new StartAppAd(getContext());
        startAppAd.loadAd(prefs, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // The activity passed at show time is ignored; showAd runs on the StartAppAd built
                // with getContext().
                callback.accept((activity) -> startAppAd.showAd());
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                if (AdSupervisorDebug.LOGGING) Log.v(LOG_TAG, "loadInterstitial: onFailedToReceiveAd: " + (ad != null ? ad.getErrorMessage() : null));
                callback.accept(null);
            }
        });
    }

    @Override
    protected void loadRewardedVideo(String adUnitId, Consumer<Consumer<Pair<Activity, Runnable>>> callback) {
        AdPreferences prefs = new AdPreferences();
        if (!this.testAds) prefs.setAdTag(adUnitId);
        final StartAppAd startAppAd = new StartAppAd(getContext());
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, prefs, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                callback.accept((showActivityAndCallback) -> {
                    // The video listener is set at show time, so the reward runnable belongs to
                    // this show request and replaces any one set before it.
                    startAppAd.setVideoListener(showActivityAndCallback.second::run);
                    startAppAd.showAd();
                });
            }
            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // The error message is read only when the failed ad is not null, so logging cannot
                // throw on a null ad.
                if (AdSupervisorDebug.LOGGING) Log.v(LOG_TAG, "loadRewardedVideo: onFailedToReceiveAd: " + (ad != null ? ad.getErrorMessage() : null));
                callback.accept(null);
            }
        }, null);
    }
}
