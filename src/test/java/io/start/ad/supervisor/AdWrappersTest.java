/*
 * Tests the ad wrappers that DefaultAdNetwork hands out for interstitial, rewarded, banner and
 * native units. ManualNetwork records the callbacks its init and load hooks receive, so each test
 * decides when and how they complete. In the tests shown, a wrapper shares one LiveData between
 * callers until it gets a result. It drops a failed result so the next load asks the network
 * again, and lets an ad be shown once for each successful load. Results are posted to the main
 * looper, so every answer is followed by an idle.
 */
package io.start.ad.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AdWrappersTest {
    /**
     * A network whose init and loads answer only when the test hands them a result.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static class ManualNetwork extends DefaultAdNetwork {
        // The callback from performInit is stored here and stays null until the network starts its
        // init.
        Consumer<Boolean> init;
        // Load callbacks of every kind are kept in the order they were asked for, and answer
        // always completes the last one.
        final List<Consumer<Object>> loads = new ArrayList<>();

        ManualNetwork() {
            super(RuntimeEnvironment.getApplication(), "manual");
        }

        @Override
        protected void performInit(Consumer<Boolean> consumer) {
            init = consumer;
        }

        @Override
        protected void loadBanner(String id, int width, int height, Consumer<View> consumer) {
            // The raw cast lets banner, interstitial and rewarded callbacks go into the same list
            // as native ones.
            loads.add((Consumer) consumer);
        }

        @Override
        protected void loadNative(String id, Consumer<Object> consumer) {
            loads.add(consumer);
        }

        @Override
        protected void loadInterstitial(String id, Consumer<Consumer<Activity>> consumer) {
            loads.add((Consumer) consumer);
        }

        @Override
        protected void loadRewardedVideo(String id, Consumer<Consumer<Pair<Activity, Runnable>>> consumer) {
            loads.add((Consumer) consumer);
        }

        /** Answers the latest load. */
        void answer(Object result) {
            loads.get(loads.size() - 1).accept(result);
            // The wrapper posts its result, so idling makes it visible through getValue.
            idle();
        }
    }

    private static final AdUnit UNIT = new AdUnit("manual", "unit");

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ManualNetwork initialized(boolean success) {
        ManualNetwork network = new ManualNetwork();
        // init() reaches performInit, which stores the callback that is completed on the next
        // line.
        network.init();
        network.init.accept(success);
        idle();
        return network;
    }

    @Test
    public void failedInitReportsFailureAndClearsEveryCache() {
        ManualNetwork network = new ManualNetwork();
        AdInterstitial interstitial = network.getInterstitial(UNIT);
        LiveData<Boolean> loaded = interstitial.load();
        AdRewardedVideo rewarded = network.getRewardedVideo(UNIT);
        LiveData<Boolean> rewardedLoaded = rewarded.load();
        AdBanner banner = network.getBanner(UNIT);
        LiveData<View> view = banner.load(320, 50);
        AdNative nativeAd = network.getNative(UNIT);
        LiveData<Pair<String, Object>> pair = nativeAd.load();
        // All four loads were requested before init completed. Failing init answers each one with
        // a failure (false or null), and not one of them reached the network's load methods.
        network.init.accept(false);
        idle();

        assertEquals(false, loaded.getValue());
        assertEquals(false, rewardedLoaded.getValue());
        assertNull(view.getValue());
        assertNull(pair.getValue());
        assertTrue(network.loads.isEmpty());
        // The failure is not kept, so each wrapper starts a new LiveData on its next load.
        assertNotSame(loaded, interstitial.load());
        assertNotSame(rewardedLoaded, rewarded.load());
        assertNotSame(view, banner.load(320, 50));
        assertNotSame(pair, nativeAd.load());
    }

    @Test
    public void interstitialSharesOneLoadRetriesAfterFailureAndShowsOncePerLoad() {
        ManualNetwork network = initialized(true);
        AdInterstitial interstitial = network.getInterstitial(UNIT);
        LiveData<Boolean> loaded = interstitial.load();
        // A second load while one is pending returns the same LiveData and makes no second network
        // request.
        assertSame(loaded, interstitial.load());
        assertEquals(1, network.loads.size());
        assertFalse(interstitial.isLoaded());

        // A null answer counts as a failed load, and the following load() asks the network again,
        // as the count of 2 shows.
        network.answer(null);
        assertEquals(false, loaded.getValue());
        assertFalse(interstitial.isLoaded());
        loaded = interstitial.load();
        assertEquals(2, network.loads.size());

        List<Activity> shownOn = new ArrayList<>();
        // Answering with a consumer makes it the loaded ad, and show passes it the activity.
        network.answer((Consumer<Activity>) shownOn::add);
        assertEquals(true, loaded.getValue());
        assertTrue(interstitial.isLoaded());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(interstitial.show(activity));
        // The ad is used up by the first show, so the second show returns false and the consumer
        // ran only once.
        assertFalse(interstitial.show(activity));
        assertEquals(List.of(activity), shownOn);
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void rewardedVideoSharesOneLoadRetriesAfterFailureAndShowsOncePerLoadThroughTheActivity() {
        ManualNetwork network = initialized(true);
        AdRewardedVideo rewarded = network.getRewardedVideo(UNIT);
        LiveData<Boolean> loaded = rewarded.load();
        assertSame(loaded, rewarded.load());
        network.answer(null);
        assertEquals(false, loaded.getValue());
        loaded = rewarded.load();
        assertEquals(2, network.loads.size());
        assertFalse(rewarded.isLoaded());

        network.answer((Consumer<Pair<Activity, Runnable>>) pair -> { });
        assertTrue(rewarded.isLoaded());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Showing the rewarded video starts AdSupervisorActivity for a result with the given
        // request code, once only, as the empty queue afterwards shows.
        assertTrue(rewarded.show(activity, 9));
        assertFalse(rewarded.show(activity, 9));
        assertFalse(rewarded.isLoaded());
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        assertEquals(AdSupervisorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void bannerSharesOneLoadUntilItsViewIsAttachedAndRetriesAfterFailure() {
        ManualNetwork network = initialized(true);
        AdBanner banner = network.getBanner(UNIT);
        LiveData<View> view = banner.load(320, 50);
        assertSame(view, banner.load(320, 50));
        network.answer(null);
        assertNull(view.getValue());
        view = banner.load(320, 50);
        assertEquals(2, network.loads.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        network.answer(new View(activity));
        // Even after a successful answer the same LiveData is returned, until the banner view is
        // attached to a window.
        assertSame(view, banner.load(320, 50));
        activity.setContentView(new FrameLayout(activity));
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(view.getValue());
        idle();
        // Once the view is attached and the looper has idled, load gives a new LiveData for a
        // fresh banner.
        assertNotSame(view, banner.load(320, 50));
    }

    @Test
    public void nativeAdIsTaggedWithItsNetworkAndAFailedLoadIsRetried() {
        ManualNetwork network = initialized(true);
        AdNative nativeAd = network.getNative(UNIT);
        LiveData<Pair<String, Object>> pair = nativeAd.load();
        assertSame(pair, nativeAd.load());
        network.answer(null);
        assertNull(pair.getValue());
        pair = nativeAd.load();
        assertEquals(2, network.loads.size());

        network.answer("ad");
        // The native result is a pair of the network's name, "manual", and the object the network
        // returned.
        assertEquals("manual", pair.getValue().first);
        assertEquals("ad", pair.getValue().second);
        assertSame(pair, nativeAd.load());
        // reset drops the cached native ad, so the next load starts over with a new LiveData.
        nativeAd.reset();
        assertNotSame(pair, nativeAd.load());
    }
}
