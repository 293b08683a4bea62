/*
 * Replays user steps against MainActivity under Robolectric and prints a text snapshot after each
 * one. run installs MediaPlayer shadows and launches the activity. For each step it calls perform,
 * idles the main looper so posted work finishes, and calls print. Fields carry state between
 * steps: controller is replaced on relaunch, and player follows the latest MediaPlayer. dialog
 * holds the latest dialog so the next tap can reach its views, popup remembers which popup menu
 * was already reported, and logsShown marks how much of the log has been printed.
 */
package com.mivador.apps.trueorfalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start: runs MainActivity under Robolectric as a device would, performs the comma-separated
 * steps of -Dsteps and prints what the screen shows after each. Steps: a view's id name (a tap),
 * swipe-left or swipe-right (add @text to start on the fact text), menu:ITEM_ID, relaunch (stop and
 * start again), recreate, and broadcast:ACTION[:REFERRER]. At the end it writes target/screen.png
 * where Robolectric can draw (-Drobolectric.graphicsMode=NATIVE, as start.sh sets on x86_64).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Log tags dropped from each snapshot; all others print, including MainActivity's
     * TrueOrFalseTrivia lifecycle lines.
     */
    private static final Set<String> QUIET_TAGS = Set.of("LifecycleMonitor", "DynamiteModule", "FA", "PackageManager", "SystemFonts",
            "OverlayConfig", "MediaPlayer", "WindowOnBackDispatcher");

    private ActivityController<MainActivity> controller;
    private ShadowMediaPlayer player;
    private Dialog dialog;
    private PopupMenu popup;
    private int logsShown;

    @Test
    public void run() throws Exception {
        // The device's media decoder: every sound loads and lasts 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each MediaPlayer.create replaces player, so print reports only the latest sound.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
        launch();
        print("launch");
        // For example, -Dsteps=next,true_button runs two steps. An unset property yields one empty
        // string, which is skipped.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.isEmpty()) {
                perform(step.trim());
                shadowOf(Looper.getMainLooper()).idle();
                print(step);
            }
        }
        // Drawing needs native graphics, so no PNG is written in any other mode.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            writeScreen("target/screen.png");
        }
    }

    private void launch() {
        // setup takes the activity through create, start and resume, so onCreate reads whatever
        // storage file and SharedPreferences an earlier launch in this run left behind.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private void perform(String step) throws Exception {
        MainActivity activity = controller.get();
        // Splitting into at most three parts keeps a referrer that contains colons whole, e.g.
        // broadcast:ACTION:a:b gives the referrer a:b.
        String[] parts = step.split(":", 3);
        if (step.equals("relaunch")) {
            // Stopping first makes MainActivity's onStop write the storage file, which the new
            // instance reads in initActivity.
            controller.pause().stop().destroy();
            launch();
        } else if (step.equals("recreate")) {
            // recreate goes through onSaveInstanceState, so the fact number and sound flag come
            // back from the bundle rather than the file.
            controller.recreate();
        } else if (step.startsWith("swipe-")) {
            boolean left = step.startsWith("swipe-left");
            // swipe-left moves from x=300 to 100, a deltaX of 200 in MainActivity.onTouch, so it
            // goes to the next fact; swipe-right gives -200 and goes back.
            swipe(activity.findViewById(step.endsWith("@text") ? R.id.text : R.id.main), left ? 300 : 100, left ? 100 : 300);
        } else if (parts[0].equals("menu")) {
            // The item is looked up by id name in the menu the activity inflated, e.g. menu:mute
            // targets R.id.mute.
            menu().performIdentifierAction(id(parts[1]), 0);
        } else if (parts[0].equals("broadcast")) {
            // setPackage limits delivery to receivers in the app's own package.
            Intent intent = new Intent(parts[1]).setPackage(activity.getPackageName());
            if (parts.length > 2) {
                intent.putExtra("referrer", parts[2]);
            }
            // Threads alive before sending are recorded, so only those started during the
            // broadcast are joined.
            Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
            activity.sendBroadcast(intent);
            shadowOf(Looper.getMainLooper()).idle();
            // Waits for the threads that the receiver started.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(thread)) {
                    // Each new thread gets up to 10 s. A thread still running after that is left
                    // behind, and the step goes on.
                    thread.join(10000);
                }
            }
        } else {
            // A showing dialog is searched first, so a name present in both the dialog and the
            // screen taps the dialog's view.
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(step)) : null;
            if (view == null) {
                view = activity.findViewById(id(step));
            }
            if (view == null) {
                System.out.println("no view named " + step);
            } else {
                view.performClick();
            }
        }
    }

    /**
     * On the fact text the touches go through the view; on the root, whose buttons would take
     * them, they go straight to the root's own touch listener.
     */
    private void swipe(View view, float fromX, float toX) {
        // Both events share the down time, and the up comes 100 ms later; both sit at the view's
        // mid-height.
        long now = SystemClock.uptimeMillis();
        for (MotionEvent event : new MotionEvent[] {
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, view.getHeight() / 2f, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, view.getHeight() / 2f, 0)}) {
            if (view.getId() == R.id.text) {
                // Dispatching through the text view reaches its ScrollingMovementMethod, which
                // forwards the event to MainActivity.onTouch.
                view.dispatchTouchEvent(event);
            } else {
                shadowOf(view).getOnTouchListener().onTouch(view, event);
            }
            // Obtained events come from a pool, so each one is recycled once handled.
            event.recycle();
        }
    }

    private int id(String name) {
        MainActivity activity = controller.get();
        // Resolves an id name such as true_button to its R.id value; getIdentifier returns 0 for a
        // name it does not know.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private Menu menu() throws Exception {
        // mMenu is private in MainActivity, so reflection reads it. It stays null until
        // onCreateOptionsMenu has run.
        java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mMenu");
        field.setAccessible(true);
        return (Menu) field.get(controller.get());
    }

    private void print(String step) throws Exception {
        MainActivity activity = controller.get();
        System.out.println("== " + step);
        System.out.println("fact: " + ((TextView) activity.findViewById(R.id.text)).getText());
        // Both launch and relaunch end in "launch", so each start also shows persisted state. For
        // example, storage bytes [0, 0, 0, 3, 1] mean fact 3 with sound on.
        if (step.endsWith("launch")) {
            File storage = activity.getFileStreamPath("TrueOrFalseTrivia-storage");
            System.out.println("stored: " + activity.getSharedPreferences("TrueOrFalseTrivia-sharedPreferences", 0).getAll()
                    + ", storage file " + (storage.exists() ? Arrays.toString(Files.readAllBytes(storage.toPath())) : "none"));
        }
        // Kept in the field so the next perform can look up views inside the dialog.
        dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            ImageView answer = dialog.findViewById(R.id.answer);
            // The image's source resource tells which result the dialog shows, and a running
            // animation on it is reported as flashing.
            int image = shadowOf(answer.getDrawable()).getCreatedFromResId();
            System.out.println("dialog: answer " + (image == R.drawable.correct ? "right" : "wrong")
                    + (answer.getAnimation() != null ? ", flashing" : ""));
        }
        // player stays set after the sound ends, so every later snapshot repeats the last sound
        // with its current state.
        if (player != null) {
            System.out.println("sound: " + activity.getResources().getResourceEntryName(player.getSourceResId())
                    + " " + player.getState());
        }
        Menu menu = menu();
        if (menu != null) {
            StringBuilder items = new StringBuilder("menu:");
            for (int i = 0; i < menu.size(); i++) {
                items.append(" ").append(menu.getItem(i).getTitle()).append(menu.getItem(i).isEnabled() ? " (enabled)" : " (disabled)");
            }
            System.out.println(items);
        }
        PopupMenu latestPopup = ShadowPopupMenu.getLatestPopupMenu();
        // Comparing against the stored popup prints each popup menu once rather than on every
        // later step.
        if (latestPopup != null && latestPopup != popup) {
            popup = latestPopup;
            System.out.println("popup: " + popup.getMenu().getItem(0).getTitle() + " (id " + popup.getMenu().getItem(0).getItemId() + ")");
        }
        // getNextStartedActivity takes each recorded intent off the queue, so every start is
        // printed once.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + describe(intent));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // logsShown persists across steps, so only lines logged since the previous snapshot print.
        // The log itself is never cleared here.
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (!QUIET_TAGS.contains(item.tag)) {
                System.out.println("log: " + item.tag + ": " + item.msg);
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction());
        if (intent.getData() != null) text.append(", data=").append(intent.getData());
        if (intent.getType() != null) text.append(", type=").append(intent.getType());
        if (intent.getComponent() != null) text.append(", component=").append(intent.getComponent().getClassName());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(", ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private void writeScreen(String path) throws Exception {
        View screen = controller.get().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // The screen is dimmed with a single colour fill, then the dialog's window is drawn
            // over it.
            canvas.drawColor(0x99000000);
            // Translating by half the size difference centres the dialog, e.g. a 480x800 screen
            // and a 400x300 dialog shift it by 40 and 250.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + path);
    }
}
