/*
 * Hosts the show step of a rewarded video. createIntent stores the show action in a static map
 * under a sequence key, and onCreate removes it and runs it with this activity and a Callback. The
 * Callback records whether the reward callback ran, and onResume uses that together with a paused
 * flag to pick the result.
 */
package io.start.ad.supervisor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Empty overlay activity without transition animations that hands itself to a stored consumer
 * and reports RESULT_OK to the origin activity once the supplied callback has run.
 */
public class AdSupervisorActivity extends Activity {
    private static final String CONSUMER_KEY = "e867e2f5300c008b";

    /**
     * Keys come from a counter starting at 1, so 0 means the extra is absent; each entry is
     * removed on first use.
     */
    private static final Map<Integer, Object> storage = new HashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger();

    public static Intent createIntent(Context context, Consumer<Pair<Activity, Runnable>> consumer) {
        int key = sequence.incrementAndGet();
        storage.put(key, consumer);
        Intent intent = new Intent(context, AdSupervisorActivity.class);
        intent.putExtra(CONSUMER_KEY, key);
        return intent;
    }

    private Callback callback;

    @Override
    public Object onRetainNonConfigurationInstance() {
        return callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start runs the consumer. A recreated instance takes the Callback retained
        // across the configuration change, which is null if nothing was retained.
        if (savedInstanceState == null) {
            int consumerKey = getIntent().getIntExtra(CONSUMER_KEY, 0);
            if (consumerKey == 0) {
                finish(RESULT_CANCELED);
                return;
            }
            Object consumerObject = storage.remove(consumerKey);
            if (consumerObject == null) {
                finish(RESULT_CANCELED);
                return;
            }
            callback = new Callback();
            //noinspection unchecked
            ((Consumer<Pair<Activity, Runnable>>) consumerObject).accept(new Pair<>(this, callback));
        } else {
            callback = (Callback) getLastNonConfigurationInstance();
        }
        View view = new View(this);
        // Half-transparent black overlay; any touch on it finishes with RESULT_CANCELED.
        view.setBackgroundColor(0x80000000);
        view.setOnTouchListener((v, event) -> {
            finish(RESULT_CANCELED);
            return true;
        });
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: the ad opens its own screen, which pauses this one. If the reward callback ran
        // meanwhile, coming back here gives RESULT_OK; otherwise it gives RESULT_CANCELED. If
        // nothing has paused this activity yet, the callback is armed to finish with RESULT_OK as
        // soon as it runs.
        if (callback == null) {
            finish(RESULT_CANCELED);
        } else if (callback.called) {
            finish(RESULT_OK);
        } else if (callback.paused) {
            finish(RESULT_CANCELED);
        } else {
            callback.callback = () -> finish(RESULT_OK);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (callback != null) {
            // Disarmed while out of the foreground, so a reward arriving now is only recorded and
            // then acted on by the next onResume.
            callback.paused = true;
            callback.callback = null;
        }
        if (isFinishing()) {
            callback = null;
        }
    }

    private void finish(int resultCode) {
        setResult(resultCode);
        finish();
        // Called after finish() so the activity closes without an animation.
        overridePendingTransition(0, 0);
    }

    static class Callback implements Runnable {
        Runnable callback;
        boolean called, paused;

        @Override
        public void run() {
            called = true;
            if (callback != null) {
                callback.run();
            }
        }
    }
}
