/*
 * Checks which banner format each ad network asks its SDK for at a given size, by loading a banner
 * under Robolectric and reading the format back from the SDK's log line. requested clears the log
 * before each load, so every call reads only its own request. The Start.io case maps sizes
 * straight to formats. The Bidon case first shows that a load with no current activity gives no
 * view, then resumes an activity and steps through sizes on either side of each format's
 * threshold.
 */
package io.start.ad.supervisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LiveData;

import io.start.ad.supervisor.bidon.BidOnAdNetwork;
import io.start.ad.supervisor.startio.StartIoAdNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/**
 * The format each network asks its SDK for, read from what the SDK logged of the request.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerFormatsTest {
    private static final AdUnit UNIT = new AdUnit("any", "unit");

    private static String requested(AdNetwork network, String tag, int width, int height) {
        ShadowLog.clear();
        LiveData<View> view = network.getBanner(UNIT).load(width, height);
        // Runs what is queued on the paused main looper, so any result posted to the main thread
        // reaches the LiveData before getValue reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // A null view returns null without reading any log. Otherwise the second space-separated
        // word is the format: "load: MREC 300x250, ..." gives "MREC", and "loadAd: MRec, ..."
        // gives "MRec," until the comma is removed.
        return view.getValue() == null ? null : ShadowLog.getLogsForTag(tag).get(0).msg.split(" ")[1].replace(",", "");
    }

    @Test
    public void startIoPicksMrecFrom300x250() {
        Context context = RuntimeEnvironment.getApplication();
        AdNetwork network = new StartIoAdNetwork(context, "startio", "app", false);
        assertEquals("BANNER", requested(network, "BannerRequest", 320, 50));
        assertEquals("BANNER", requested(network, "BannerRequest", 320, 100));
        // A width of 299 stays BANNER while 300x250 gives MREC, so 300x250 is the smallest MREC
        // size tested.
        assertEquals("BANNER", requested(network, "BannerRequest", 299, 250));
        assertEquals("MREC", requested(network, "BannerRequest", 300, 250));
        assertEquals("MREC", requested(network, "BannerRequest", 336, 280));
    }

    @Test
    public void bidonPicksLeaderBoardThenExactMRecAndNeedsACurrentActivity() {
        Context context = RuntimeEnvironment.getApplication();
        AdNetwork network = new BidOnAdNetwork(context, "bidon", "key", Collections.emptyList(), null, null, false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Pauses whatever activity the helper holds as current, so the next load runs with none
        // and must give a null view.
        AdActivityHelper.onActivityPause(AdActivityHelper.getCurrentActivity());
        assertNull(requested(network, "BannerView", 320, 50));

        AdActivityHelper.onActivityResume(activity);
        assertEquals("LeaderBoard", requested(network, "BannerView", 728, 250));
        assertEquals("LeaderBoard", requested(network, "BannerView", 728, 90));
        // One pixel under 728 falls back to Adaptive. MRec needs exactly 300x250, since 300x300 is
        // Adaptive.
        assertEquals("Adaptive", requested(network, "BannerView", 727, 90));
        assertEquals("MRec", requested(network, "BannerView", 300, 250));
        assertEquals("Adaptive", requested(network, "BannerView", 300, 300));
        assertEquals("Adaptive", requested(network, "BannerView", 320, 50));
    }
}
