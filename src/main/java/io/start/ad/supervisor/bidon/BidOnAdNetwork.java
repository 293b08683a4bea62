/*
 * Connects the Bidon SDK to the DefaultAdNetwork hooks for start-up, banner, interstitial and
 * rewarded ads. performInit applies adapter registration, the optional base URL and auth header,
 * and test mode, and only then starts the SDK. Each load method needs the activity that
 * AdActivityHelper reports as current, and calls back null at once when there is none. Otherwise
 * it builds the ad object, attaches a listener and starts loading. The listener passes on a ready
 * result, either the view or a show function, on load, and null on load failure; every other ad
 * event is ignored.
 */
package io.start.ad.supervisor.bidon;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import io.start.ad.supervisor.AdActivityHelper;
import io.start.ad.supervisor.DefaultAdNetwork;

import java.util.List;
import java.util.function.Consumer;

import org.bidon.sdk.BidonSdk;
import org.bidon.sdk.ads.Ad;
import org.bidon.sdk.ads.AuctionInfo;
import org.bidon.sdk.ads.banner.BannerFormat;
import org.bidon.sdk.ads.banner.BannerListener;
import org.bidon.sdk.ads.banner.BannerView;
import org.bidon.sdk.ads.interstitial.InterstitialAd;
import org.bidon.sdk.ads.interstitial.InterstitialListener;
import org.bidon.sdk.ads.rewarded.Reward;
import org.bidon.sdk.ads.rewarded.RewardedAd;
import org.bidon.sdk.ads.rewarded.RewardedListener;
import org.bidon.sdk.config.BidonError;
import org.bidon.sdk.logs.analytic.AdValue;
import org.bidon.sdk.utils.networking.NetworkSettings;

public class BidOnAdNetwork extends DefaultAdNetwork {

    private static final String LOG_TAG = BidOnAdNetwork.class.getSimpleName();

    private final String appKey;

    private final List<String> adapterClassNames;

    private final String baseUrl;

    private final String basicAuthHeader;

    private final boolean testAds;

    public BidOnAdNetwork(Context context, String name, String appKey, List<String> adapterClassNames, String baseUrl, String basicAuthHeader, boolean testAds) {
        super(context, name);
        this.appKey = appKey;
        this.adapterClassNames = adapterClassNames;
        this.baseUrl = baseUrl;
        this.basicAuthHeader = basicAuthHeader;
        this.testAds = testAds;
    }

    @Override
    protected void performInit(Consumer<Boolean> callback) {
        // All settings are applied before initialize so they are in place when the SDK starts. The
        // init callback is registered before initialize so the completion event always has a
        // receiver.
        for (String adapterClassName : adapterClassNames) BidonSdk.registerAdapter(adapterClassName);
        if (this.baseUrl != null) BidonSdk.setBaseUrl(this.baseUrl);
        if (this.basicAuthHeader != null) NetworkSettings.INSTANCE.setBasicAuthHeader(this.basicAuthHeader);
        BidonSdk.setTestMode(testAds);
        // This method only ever reports true, and only from the SDK's completion callback; it has
        // no path that reports false.
        BidonSdk.setInitializationCallback(() -> callback.accept(true));
        BidonSdk.initialize(getContext(), this.appKey);
    }

    @Override
    protected void loadBanner(String adUnitId, int width, int height, Consumer<View> callback) {
        Activity activity = AdActivityHelper.getCurrentActivity();
        if (activity == null) {
            callback.accept(null);
            return;
        }

        BannerFormat bannerFormat;
        // The leaderboard check comes first and only needs minimum sizes, so 728x90 and 970x250
        // both map to LeaderBoard. MRec needs exactly 300x250. Any other size, such as 320x50 or
        // 300x300, falls back to Adaptive.
        if (width >= 728 && height >= 90) {
            bannerFormat = BannerFormat.LeaderBoard;
        } else if (width == 300 && height == 250) {
            bannerFormat = BannerFormat.MRec;
        } else {
            bannerFormat = BannerFormat.Adaptive;
        }

        // The view is built with getContext(), while loadAd below uses the current activity.
        final BannerView bannerView = new BannerView(getContext(), null, 0, adUnitId);
        // Display follows window attachment. The caller gets the view once it has loaded, the ad
        // is shown when the view is added to a window, and it is destroyed when the view is
        // removed.
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                bannerView.showAd();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                bannerView.destroyAd();
            }
        });
        bannerView.setBannerFormat(bannerFormat);
        bannerView.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(Ad bannerAd, AuctionInfo auctionInfo) {
                // The view passed on has loaded but is not shown yet; it is shown by the attach
                // listener above.
                callback.accept(bannerView);
            }

            @Override
            public void onAdLoadFailed(AuctionInfo auctionInfo, BidonError bidonError) {
                // Null tells the caller that no banner is available.
                callback.accept(null);
            }

            @Override
            public void onAdClicked(Ad bannerAd) {
                // ignore
            }

            @Override
            public void onAdExpired(Ad bannerAd) {
                // ignore
            }

            @Override
            public void onAdShowFailed(BidonError bidonError) {
                // ignore
            }

            @Override
            public void onAdShown(Ad bannerAd) {
                // ignore
            }

            @Override
            public void onRevenuePaid(Ad bannerAd, AdValue adValue) {
                // ignore
            }
        });
        // Loading starts only after the format and listener are set, so load results reach the
        // listener.
        bannerView.loadAd(activity, 0.0);
    }

    @Override
    protected void loadInterstitial(String adUnitId, Consumer<Consumer<Activity>> callback) {
        Activity activity = AdActivityHelper.getCurrentActivity();
        if (activity == null) {
            callback.accept(null);
            return;
        }

        final InterstitialAd interstitialAd = new InterstitialAd(adUnitId);
        interstitialAd.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onAdLoaded(Ad ad, AuctionInfo auctionInfo) {
                // The lambda parameter shadows the outer activity, so the ad is shown in whatever
                // activity the caller supplies at show time, not the one used for loading.
                callback.accept((activity) -> interstitialAd.showAd(activity));
            }

            @Override
            public void onAdLoadFailed(AuctionInfo auctionInfo, BidonError bidonError) {
                // Null means nothing can be shown, so the caller gets no show function.
                callback.accept(null);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // ignore
            }

            @Override
            public void onAdClosed(Ad ad) {
                // ignore
            }

            @Override
            public void onAdExpired(Ad ad) {
                // ignore
            }

            @Override
            public void onAdShowFailed(BidonError bidonError) {
                // ignore
            }

            @Override
            public void onAdShown(Ad ad) {
                // ignore
            }

            @Override
            public void onRevenuePaid(Ad ad, AdValue adValue) {
                // ignore
            }
        });
        interstitialAd.loadAd(activity, 0.0);
    }

    @Override
    protected void loadRewardedVideo(String adUnitId, Consumer<Consumer<Pair<Activity, Runnable>>> callback) {
        Activity activity = AdActivityHelper.getCurrentActivity();
        if (activity == null) {
            callback.accept(null);
            return;
        }

        // Each call creates a fresh ad, so every load has its own listener and its own stored
        // reward runnable.
        final RewardedAd loadedAd = new RewardedAd(adUnitId);
        loadedAd.setRewardedListener(new RewardedListener() {
            // runs once when the user earns the reward
            private Runnable rewardCallback;
            @Override
            public void onAdLoaded(Ad rewardedAd, AuctionInfo auctionInfo) {
                callback.accept((showActivityAndCallback) -> {
                    // The reward runnable from this show request is stored before showAd, so
                    // onUserRewarded can find it when the reward event arrives.
                    this.rewardCallback = showActivityAndCallback.second;
                    loadedAd.showAd(showActivityAndCallback.first);
                });
            }

            @Override
            public void onAdLoadFailed(AuctionInfo auctionInfo, BidonError bidonError) {
                callback.accept(null);
            }

            @Override
            public void onUserRewarded(Ad rewardedAd, Reward reward) {
                // Clearing the field after running makes the reward run at most once per show,
                // even if the event fires again. If no show was requested, nothing runs.
                if (this.rewardCallback != null) {
                    this.rewardCallback.run();
                    this.rewardCallback = null;
                }
            }

            @Override
            public void onAdClicked(Ad rewardedAd) {
                // ignore
            }

            @Override
            public void onAdClosed(Ad rewardedAd) {
                // ignore
            }

            @Override
            public void onAdExpired(Ad rewardedAd) {
                // ignore
            }

            @Override
            public void onAdShowFailed(BidonError bidonError) {
                // ignore
            }

            @Override
            public void onAdShown(Ad rewardedAd) {
                // ignore
            }

            @Override
            public void onRevenuePaid(Ad rewardedAd, AdValue adValue) {
                // ignore
            }
        });
        // As with the other formats, loading begins only after the listener is attached.
        loadedAd.loadAd(activity, 0.0);
    }
}
