/*
 * Drives the ad supervisor from a JUnit test under Robolectric. run may install remote-config
 * defaults, then builds a bare activity as host and calls loadAll twice; the second call comes
 * after AdActivityHelper is told that the host has resumed. loadAll requests each kind of ad
 * through the supervisor. The result and print helpers drain the main looper, so LiveData values
 * and log lines are in place before each line is printed.
 */
package com.mivador.apps.trueorfalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LiveData;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.start.ad.supervisor.AdActivityHelper;
import io.start.ad.supervisor.AdInterstitial;
import io.start.ad.supervisor.AdRewardedVideo;
import io.start.ad.supervisor.AdSupervisor;
import io.start.ad.supervisor.AdSupervisorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/**
 * The ad library's example, with Robolectric as its host: -Dunits=default takes the built-in units
 * (Start.io), -Dunits=bidon gives remote-config units that name Bidon. It loads each kind of ad
 * once without and once with a current activity, and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExample {
    /**
     * Request code handed to the rewarded ad's show call; the overlay it starts is then fetched as
     * an activity started for result.
     */
    private static final int REWARD_REQUEST = 7;

    private Activity host;

    @Test
    public void run() {
        // The ad_units value is a JSON object keyed by ad kind, each entry naming a network and a
        // unit id. Any other value of units, or none, leaves remote config untouched.
        if ("bidon".equals(System.getProperty("units"))) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of(
                    "ad_units", "{\"banner\":{\"network\":\"bidon\",\"id\":\"example_banner\"},"
                            + "\"mrec\":{\"network\":\"bidon\",\"id\":\"example_mrec\"},"
                            + "\"native\":{\"network\":\"bidon\",\"id\":\"example_native\"},"
                            + "\"interstitial\":{\"network\":\"bidon\",\"id\":\"example_interstitial\"},"
                            + "\"rewarded\":{\"network\":\"bidon\",\"id\":\"example_rewarded\"}}",
                    "bidon_app_key", "example_app_key"));
        }
        // The empty FrameLayout gives the window a content tree that loadAll can add banner views
        // into.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(new FrameLayout(host));
        AdSupervisor supervisor = ComponentLocator.getInstance(host.getApplication()).getAdSupervisor().get();

        System.out.println("== without a current activity");
        loadAll(supervisor);
        System.out.println("== with a current activity");
        // This call is the only difference between the two passes.
        AdActivityHelper.onActivityResume(host);
        loadAll(supervisor);
    }

    private void loadAll(AdSupervisor supervisor) {
        // result idles the main looper and then reads the value, which stays null if the load has
        // posted nothing by then.
        View banner = result(supervisor.getBanner(Constants.BANNER).load(320, 50));
        print("banner 320x50", banner);
        View mrec = result(supervisor.getBanner(Constants.MREC).load(300, 250));
        print("banner 300x250", mrec);
        // Only non-null banner views are attached, so a failed load adds nothing to the layout.
        for (View view : new View[] {banner, mrec}) {
            if (view != null) {
                ((FrameLayout) host.findViewById(android.R.id.content)).addView(view);
            }
        }
        print("native", result(supervisor.getNative(Constants.NATIVE).load()));

        AdInterstitial interstitial = supervisor.getInterstitial(Constants.INTERSTITIAL);
        print("interstitial loaded", result(interstitial.load()));
        // show is called even when load reported failure, so the output also covers showing
        // without a loaded ad.
        print("interstitial shown", interstitial.show(host));

        AdRewardedVideo rewarded = supervisor.getRewardedVideo(Constants.REWARDED);
        print("rewarded loaded", result(rewarded.load()));
        boolean shown = rewarded.show(host, REWARD_REQUEST);
        print("rewarded shown", shown);
        if (shown) {
            // The host runs the activity that the ad asked for and hands its result back.
            Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
            // Robolectric records started activities instead of launching them, so the overlay is
            // built here from the captured intent.
            Activity overlay = Robolectric.buildActivity(AdSupervisorActivity.class, intent).setup().get();
            int resultCode = shadowOf(overlay).getResultCode();
            // Any code other than RESULT_OK (-1) is labelled RESULT_CANCELED, e.g. 0 or a custom
            // 1.
            print("rewarded result code", resultCode + (resultCode == Activity.RESULT_OK ? " (RESULT_OK)" : " (RESULT_CANCELED)"));
        }
    }

    private static <T> T result(LiveData<T> liveData) {
        // Idling first runs posted work that may set the value; getValue alone would miss anything
        // still queued.
        shadowOf(Looper.getMainLooper()).idle();
        return liveData.getValue();
    }

    private static void print(String what, Object result) {
        // Idling again flushes log lines from callbacks that the previous call posted.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only INFO and above from the listed tags pass, e.g. a StartApp warning prints but a
            // Bidon debug line does not.
            if (item.type >= android.util.Log.INFO && item.tag.matches("StartApp.*|Banner.*|Bidon.*|InterstitialAd|RewardedAd")) {
                System.out.println("  log: " + item.tag + ": " + item.msg);
            }
        }
        // Clearing after each print keeps every later line's logs to its own step.
        ShadowLog.clear();
        System.out.println(what + ": " + result);
    }
}
