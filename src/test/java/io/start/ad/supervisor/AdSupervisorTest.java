/*
 * Covers the AdSupervisor builder's lookups and AdSupervisorActivity, the overlay a rewarded ad is
 * shown through. The builder maps unit names to a network name and id, and each network to a
 * factory. The overlay is started with an intent made by createIntent and hands the ad a pair
 * holding the activity and a reward callback. It finishes with RESULT_OK only if that callback
 * runs.
 */
package io.start.ad.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AdSupervisorTest {
    @Test
    public void unknownUnitOrNetworkGivesNullAndEachNetworkIsMadeOnce() {
        AtomicInteger made = new AtomicInteger();
        // The factory counts its calls, which shows when and how often the network is built.
        AdSupervisor supervisor = new AdSupervisor.Builder()
                .addNetwork("one", () -> {
                    made.incrementAndGet();
                    return new DefaultAdNetwork(RuntimeEnvironment.getApplication(), "one");
                })
                .addAdUnit("banner", "one", "b")
                .addAdUnit("interstitial", "one", "i")
                .addAdUnit("rewarded", "missing", "r")
                .build();

        // A unit that was never added gives null, as does a unit whose network was never added.
        assertNull(supervisor.getNative("native"));
        assertNull(supervisor.getRewardedVideo("rewarded"));
        assertNotNull(supervisor.getBanner("banner"));
        assertNotNull(supervisor.getInterstitial("interstitial"));
        assertNotNull(supervisor.getBanner("banner"));
        // Three lookups on network "one" built it only once, so the supervisor keeps the first
        // instance it made.
        assertEquals(1, made.get());
    }

    private static ActivityController<AdSupervisorActivity> overlay(Intent intent) {
        return Robolectric.buildActivity(AdSupervisorActivity.class, intent).setup();
    }

    private static int resultCode(ActivityController<AdSupervisorActivity> controller) {
        // The activity must already be finishing before its result code is read.
        assertEquals(true, controller.get().isFinishing());
        return shadowOf(controller.get()).getResultCode();
    }

    @Test
    public void activityIsOkOnlyWhenTheRewardRuns() {
        List<Pair<Activity, Runnable>> shown = new ArrayList<>();
        Consumer<Pair<Activity, Runnable>> ad = shown::add;
        Intent intent = AdSupervisorActivity.createIntent(RuntimeEnvironment.getApplication(), ad);
        ActivityController<AdSupervisorActivity> controller = overlay(intent);
        // Setting up the overlay passes the ad exactly one pair, and the activity stays open until
        // the reward callback runs.
        assertEquals(1, shown.size());
        assertEquals(false, controller.get().isFinishing());
        // Running the reward callback finishes the activity with RESULT_OK.
        shown.get(0).second.run();
        assertEquals(Activity.RESULT_OK, resultCode(controller));

        // The same key again is spent.
        assertEquals(Activity.RESULT_CANCELED, resultCode(overlay(intent)));
        // An intent not made by createIntent carries no key, so the activity finishes at once with
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, resultCode(overlay(new Intent(RuntimeEnvironment.getApplication(), AdSupervisorActivity.class))));

        controller = overlay(AdSupervisorActivity.createIntent(RuntimeEnvironment.getApplication(), ad));
        View view = controller.get().findViewById(android.R.id.content);
        long now = SystemClock.uptimeMillis();
        // A touch on the content view before any reward ends the overlay with RESULT_CANCELED.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Activity.RESULT_CANCELED, resultCode(controller));
    }
}
