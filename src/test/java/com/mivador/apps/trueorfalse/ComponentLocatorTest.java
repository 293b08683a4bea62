/*
 * Exercises ComponentLocator, which builds the app's AdSupervisor from Firebase Remote Config
 * values, and the two helpers it relies on, RemoteConfig and LazyRef. Each ad test sets the config
 * defaults and then asks the locator for its supervisor. Because the locator is held in a static
 * field, a reset before and after every test clears that field and the defaults, so each test
 * builds from its own values. Ad results arrive as LiveData posted to the main looper, so the
 * result helper idles the looper before reading them.
 */
package com.mivador.apps.trueorfalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.start.ad.supervisor.AdActivityHelper;
import io.start.ad.supervisor.AdSupervisor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ComponentLocatorTest {
    /** Later tests in this process get a new locator on the built-in units. */
    @Before
    @After
    public void forgetTheProcessWideLocator() throws Exception {
        // The static "instance" field is private, so reflection sets it back to null to force a
        // new locator on the next getInstance call.
        Field instance = ComponentLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The defaults are emptied as well, since they outlive the test and would otherwise shape
        // the next test's supervisor.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of());
    }

    private static AdSupervisor supervisor(Map<String, Object> remoteValues) {
        // These values are set before getInstance, so the locator and its ad units are built from
        // them.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(remoteValues);
        // getAdSupervisor returns a lazy reference, and get builds the supervisor on first use.
        return ComponentLocator.getInstance(RuntimeEnvironment.getApplication()).getAdSupervisor().get();
    }

    private static <T> T result(LiveData<T> liveData) {
        shadowOf(Looper.getMainLooper()).idle();
        return liveData.getValue();
    }

    @Test
    public void emptyAdUnitsGiveTheBuiltInStartIoUnits() {
        AdSupervisor supervisor = supervisor(Map.of());
        assertNotNull(supervisor.getBanner(Constants.BANNER));
        assertNotNull(supervisor.getBanner(Constants.MREC));
        assertNotNull(supervisor.getInterstitial(Constants.INTERSTITIAL));
        assertNotNull(supervisor.getRewardedVideo(Constants.REWARDED));
        // The native load comes back as a pair whose first element names the network that served
        // it, here the built-in one.
        assertEquals(Constants.ADN_START_IO, result(supervisor.getNative(Constants.NATIVE).load()).first);
    }

    @Test
    public void unparsableAdUnitsMoveToTheFallbackKeySkippingEntriesWithoutNetwork() {
        // "v2" cannot be read as units, so the locator reads "ad_units_v2" instead. There native
        // names a network with an empty id and still loads. Banner has no network, mrec has an
        // empty network, rewarded is a string rather than an object, and interstitial is missing,
        // so each of those lookups gives null.
        AdSupervisor supervisor = supervisor(Map.of(
                "ad_units", "v2",
                "ad_units_v2", "{\"native\":{\"network\":\"startio\",\"id\":\"\"},"
                        + "\"banner\":{\"id\":\"b\"},\"mrec\":{\"network\":\"\",\"id\":\"m\"},\"rewarded\":\"startio\"}"));
        Pair<String, Object> nativeAd = result(supervisor.getNative(Constants.NATIVE).load());
        assertEquals(Constants.ADN_START_IO, nativeAd.first);
        assertNull(supervisor.getBanner(Constants.BANNER));
        assertNull(supervisor.getBanner(Constants.MREC));
        assertNull(supervisor.getRewardedVideo(Constants.REWARDED));
        assertNull(supervisor.getInterstitial(Constants.INTERSTITIAL));
    }

    /** What the app handed the SDK, as the SDK logged it. */
    private static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    @Test
    public void emptyAppIdAndKeyFallBackToTheBuiltInOnes() throws Exception {
        // Interstitial goes through the bidon network and native through startio, so both SDKs are
        // started by the two loads below.
        String bidonUnits = "{\"interstitial\":{\"network\":\"bidon\",\"id\":\"i\"},\"native\":{\"network\":\"startio\",\"id\":\"n\"}}";
        // A resumed activity is registered with AdActivityHelper before any load.
        AdActivityHelper.onActivityResume(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        AdSupervisor supervisor = supervisor(Map.of("ad_units", bidonUnits));
        result(supervisor.getInterstitial(Constants.INTERSTITIAL).load());
        result(supervisor.getNative(Constants.NATIVE).load());
        // With no remote app id or key, each SDK's init log shows the constant built into the app.
        // The trailing comma makes the match exact rather than a prefix of a longer id.
        assertTrue(logged("StartAppSDK", "init: appId=" + Constants.START_IO_APP_ID + ","));
        assertTrue(logged("BidonSdk", "initialize: appKey=" + Constants.BIDON_APP_KEY + ","));

        // A new locator and a cleared log let the second half check what the same loads log with
        // remote ids set.
        forgetTheProcessWideLocator();
        ShadowLog.clear();
        supervisor = supervisor(Map.of("ad_units", bidonUnits, "start_io_app_id", "remote-id", "bidon_app_key", "remote-key"));
        result(supervisor.getInterstitial(Constants.INTERSTITIAL).load());
        result(supervisor.getNative(Constants.NATIVE).load());
        assertTrue(logged("StartAppSDK", "init: appId=remote-id,"));
        assertTrue(logged("BidonSdk", "initialize: appKey=remote-key,"));
    }

    @Test
    public void remoteConfigFetchesOnceForEveryCaller() {
        AtomicInteger fetches = new AtomicInteger();
        // The subclass counts how many times the real fetchAndActivate is reached.
        RemoteConfig remoteConfig = new RemoteConfig(new FirebaseRemoteConfig() {
            @Override
            public Task<Boolean> fetchAndActivate() {
                fetches.incrementAndGet();
                return super.fetchAndActivate();
            }
        });
        LiveData<Boolean> fetched = remoteConfig.fetchAndActivate();
        // The same LiveData comes back while the fetch is pending and again after it has finished,
        // and the counter below shows a single fetch across all three calls.
        assertSame(fetched, remoteConfig.fetchAndActivate());
        assertEquals(true, result(fetched));
        assertSame(fetched, remoteConfig.fetchAndActivate());
        assertEquals(1, fetches.get());
    }

    @Test
    public void lazyRefBuildsOnce() {
        AtomicInteger built = new AtomicInteger();
        // The supplier counts its runs, so the count of 1 shows the second get reused the first
        // value.
        LazyRef<Object> ref = new LazyRef<>(() -> built.incrementAndGet());
        assertSame(ref.get(), ref.get());
        assertEquals(1, built.get());
        // invalid() holds no supplier, and get on it throws NullPointerException.
        assertThrows(NullPointerException.class, () -> LazyRef.invalid().get());
    }

    @Test
    public void lazyRefCalledWhileBuildingWaitsForTheSameValue() throws Exception {
        CountDownLatch building = new CountDownLatch(1);
        // The latch opens once the supplier has started, and the 200 ms sleep keeps it busy while
        // the main thread calls get.
        LazyRef<Object> ref = new LazyRef<>(() -> {
            building.countDown();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new Object();
        });
        AtomicReference<Object> first = new AtomicReference<>();
        Thread thread = new Thread(() -> first.set(ref.get()));
        thread.start();
        // The second get starts only after the first has entered the supplier, so assertSame shows
        // the second caller waited for the value being built instead of building its own.
        building.await();
        Object second = ref.get();
        thread.join();
        assertSame(first.get(), second);
    }
}
