/*
 * Checks that the app's install-referrer broadcast leads to exactly one "Install" hit from the
 * tracker, and which action and label that hit carries for each kind of referrer. The install
 * helper sends the broadcast and runs the main looper so the receiver gets it. It then waits for
 * any thread the receiver started and returns the "Tracker" log lines, which are the test's view
 * of what the tracker sent.
 */
package com.mivador.apps.trueOrFalseTrivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class InstallBroadcastReceiverTest {
    /**
     * Sends the broadcast as Android would, waits for the thread the receiver starts and returns
     * the hits that the tracker sent.
     */
    private static List<String> install(String referrer) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage makes the intent explicit, so only this app's receivers get the referrer
        // broadcast.
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        // Threads that already exist are recorded here so that only the threads started by the
        // broadcast are joined below.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Clearing the log first means earlier calls in the same test leave no hits in the
        // returned list.
        ShadowLog.clear();
        context.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has run before the new
        // threads are looked for.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                // Each new thread gets up to 10 seconds; join returns after that even if the
                // thread is still running, and a hit logged later would be missing from the list.
                thread.join(10000);
            }
        }
        return ShadowLog.getLogsForTag("Tracker").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void sendsOneInstallEventForEachKindOfReferrer() throws Exception {
        // "af_campaign" gives the "AF referrer" action with the raw referrer as label, while
        // "utm_source=web" below gives the "other referrer" action.
        assertEquals(List.of("send: tid=UA-00000000-0 {action=Install with AF referrer, category=Install,"
                + " label=af_campaign, adId=null, value=1}"), install("af_campaign"));
        assertEquals(List.of("send: tid=UA-00000000-0 {action=Install with other referrer, category=Install,"
                + " label=utm_source=web, adId=null, value=1}"), install("utm_source=web"));
        // With null the "referrer" extra is never put, and the hit is the "without referrer" kind.
        assertEquals(List.of("send: tid=UA-00000000-0 {action=Install without referrer, category=Install,"
                + " label=adId=null, value=1}"), install(null));
    }
}
