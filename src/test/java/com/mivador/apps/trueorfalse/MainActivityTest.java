/*
 * Drives MainActivity through Robolectric the way a user would, checking the fact shown, the
 * answer dialog with its image and sound, the menu state and what is stored across launches.
 * Helpers tap or swipe a view and then idle the main looper, so posted work has run before the
 * assertions. Private fields are reached by reflection. Log lines from the SDKs count tracking and
 * ad calls. setUp gives every media source a length so the answer sounds can start, and it keeps
 * the shadow of the last player created so tests can check its state.
 */
package com.mivador.apps.trueorfalse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * These are the texts of the first, second and last facts in the order the activity walks
     * through them.
     */
    private static final String FIRST = "Honey kept in a sealed jar can stay edible for thousands of years.";
    private static final String SECOND = "The Great Wall of China can be seen from the Moon with the naked eye.";
    private static final String LAST = "Bats are blind.";
    private static final int FACTS = 14;

    private ShadowMediaPlayer player;

    @Before
    public void setUp() {
        // Every sound is reported as 3000 ms long with no preparation delay, so start reaches
        // STARTED at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The field is set only when a player is created, so in a test that has made none it is
        // still null.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    private static ActivityController<MainActivity> launch() {
        // setup runs the activity through create, start and resume, which is when it shows a fact
        // and sets up its menu.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String fact(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static Dialog answer(MainActivity activity, int button) {
        tap(activity.findViewById(button));
        // The answer buttons open a dialog, and the newest one is the one just shown.
        return ShadowDialog.getLatestDialog();
    }

    private static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // Down and up are 100 ms apart at the view's vertical middle, so only the horizontal
        // distance varies between swipes.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, view.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, view.getHeight() / 2f, 0);
        for (MotionEvent event : Arrays.asList(down, up)) {
            if (view.getId() == R.id.main) {
                // The buttons cover the root, so the touch goes to the root's own listener.
                shadowOf(view).getOnTouchListener().onTouch(view, event);
            } else {
                view.dispatchTouchEvent(event);
            }
        }
        idle();
    }

    private static Menu menu(MainActivity activity) throws Exception {
        // The activity keeps its options menu in a private field, and reflection reads it so items
        // can be checked and triggered.
        Field field = MainActivity.class.getDeclaredField("mMenu");
        field.setAccessible(true);
        return (Menu) field.get(activity);
    }

    private static long logs(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.startsWith(start)).count();
    }

    @Test
    public void launchShowsFirstFactAndSendsTracking() {
        MainActivity activity = launch().get();
        assertEquals(FIRST, fact(activity));
        // Launch makes exactly one AppsFlyerLib tracking call, with the dev key the app is built
        // with.
        assertEquals(1, logs("AppsFlyerLib", "sendTracking: key=YOUR_APPSFLYER_DEV_KEY"));
    }

    @Test
    public void answersOpenTheDialogWithImageAndSoundAndContinueMovesOn() {
        MainActivity activity = launch().get();

        // The first fact's answer is true, so this dialog shows the correct image, which is
        // animated, and plays the correct sound.
        Dialog dialog = answer(activity, R.id.true_button);
        ImageView image = dialog.findViewById(R.id.answer);
        assertEquals(R.drawable.correct, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNotNull(image.getAnimation());
        assertEquals(R.raw.correct, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        // Continue closes the dialog, moves to the next fact and releases the player, which the
        // shadow reports as END.
        tap(dialog.findViewById(R.id.continue_button));
        assertFalse(dialog.isShowing());
        assertEquals(SECOND, fact(activity));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());

        // The second fact's answer is false, so pressing True now gives the wrong image, with no
        // animation, and the wrong sound.
        dialog = answer(activity, R.id.true_button);
        image = dialog.findViewById(R.id.answer);
        assertEquals(R.drawable.wrong, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertNull(image.getAnimation());
        assertEquals(R.raw.wrong, player.getSourceResId());
    }

    @Test
    public void buttonsMoveOneFactAndWrapAtBothEnds() {
        MainActivity activity = launch().get();
        // Previous on the first fact wraps to the last one, and Next on the last wraps back to the
        // first.
        tap(activity.findViewById(R.id.prev));
        assertEquals(LAST, fact(activity));
        tap(activity.findViewById(R.id.next));
        assertEquals(FIRST, fact(activity));
        tap(activity.findViewById(R.id.next));
        assertEquals(SECOND, fact(activity));
    }

    @Test
    public void randomShowsAFactInRange() {
        MainActivity activity = launch().get();
        for (int i = 0; i < 50; i++) {
            // A number out of range finds no fact and throws.
            tap(activity.findViewById(R.id.random));
            assertFalse(fact(activity).isEmpty());
        }
    }

    @Test
    public void swipesOfMoreThan100PixelsMoveOnTheScreenAndOnTheText() {
        MainActivity activity = launch().get();
        View main = activity.findViewById(R.id.main);
        View text = activity.findViewById(R.id.text);

        // A 100 px swipe left does nothing, while 101 px moves to the next fact and 101 px right
        // moves back. The limit is strictly more than 100.
        swipe(main, 300, 200);
        assertEquals(FIRST, fact(activity));
        swipe(main, 300, 199);
        assertEquals(SECOND, fact(activity));
        swipe(main, 199, 300);
        assertEquals(FIRST, fact(activity));

        // A swipe on the fact text itself is handled too, in both directions.
        swipe(text, 300, 150);
        assertEquals(SECOND, fact(activity));
        swipe(text, 150, 300);
        assertEquals(FIRST, fact(activity));
    }

    @Test
    public void searchAndShareStartTheirIntents() {
        MainActivity activity = launch().get();
        // The question button opens a web search for a query about the current fact, here the
        // first fact about honey.
        tap(activity.findViewById(R.id.question_button));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.com/search?as_q=honey+never+spoils", search.getDataString());

        // Share opens a chooser that wraps a plain-text ACTION_SEND intent with the app's subject
        // and text.
        tap(activity.findViewById(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getText(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getText(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getText(R.string.share_text), send.getCharSequenceExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void menuSwitchesSoundAndEnablesOnlyTheItemThatApplies() throws Exception {
        MainActivity activity = launch().get();
        Menu menu = menu(activity);
        // With sound on, only Mute is enabled. Sound becomes the enabled item once the game is
        // muted.
        assertFalse(menu.findItem(R.id.sound).isEnabled());
        assertTrue(menu.findItem(R.id.mute).isEnabled());

        menu.performIdentifierAction(R.id.mute, 0);
        assertTrue(menu.findItem(R.id.sound).isEnabled());
        assertFalse(menu.findItem(R.id.mute).isEnabled());
        // While muted, answering creates no player, so the field set in setUp stays null.
        answer(activity, R.id.true_button);
        assertNull(player);

        menu.performIdentifierAction(R.id.sound, 0);
        assertFalse(menu.findItem(R.id.sound).isEnabled());
        assertTrue(menu.findItem(R.id.mute).isEnabled());
        answer(activity, R.id.true_button);
        assertNotNull(player);
    }

    @Test
    public void relaunchAndRecreateKeepFactAndSound() throws Exception {
        ActivityController<MainActivity> controller = launch();
        tap(controller.get().findViewById(R.id.next));
        menu(controller.get()).performIdentifierAction(R.id.mute, 0);

        // recreate rebuilds the activity from saved state, and the full destroy and new launch
        // below read the stored state instead.
        controller.recreate();
        assertEquals(SECOND, fact(controller.get()));
        assertTrue(menu(controller.get()).findItem(R.id.sound).isEnabled());

        controller.pause().stop().destroy();
        controller = launch();
        assertEquals(SECOND, fact(controller.get()));
        assertTrue(menu(controller.get()).findItem(R.id.sound).isEnabled());
    }

    @Test
    public void storedBytesAreFactNumberThenSoundFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The storage file holds an int fact number followed by one sound byte. Here 14 and 0 give
        // the last fact with sound off, since the enabled Sound item means the game is muted.
        try (DataOutputStream out = new DataOutputStream(context.openFileOutput("TrueOrFalseTrivia-storage", Context.MODE_PRIVATE))) {
            out.writeInt(14);
            out.write(0);
        }
        ActivityController<MainActivity> controller = launch();
        assertEquals(LAST, fact(controller.get()));
        assertTrue(menu(controller.get()).findItem(R.id.sound).isEnabled());

        // A fact number past 255 is stored whole.
        Field lastFact = MainActivity.class.getDeclaredField("mlastFact");
        lastFact.setAccessible(true);
        // pause and stop write the file, and reading 300 back as an int shows the number is not
        // cut down to a single byte.
        lastFact.set(controller.get(), 300);
        controller.pause().stop();
        try (DataInputStream in = new DataInputStream(context.openFileInput("TrueOrFalseTrivia-storage"))) {
            assertEquals(300, in.readInt());
            assertEquals(0, in.read());
        }
    }

    @Test
    public void everyFifthDismissShowsTheInterstitialAndTheNextFactLoadsANewOne() {
        MainActivity activity = launch().get();
        // Launch loads one interstitial ahead of time.
        assertEquals(1, logs("StartAppAd", "loadAd"));
        for (int answers = 1; answers <= 5; answers++) {
            assertEquals(0, logs("StartAppAd", "showAd"));
            // showAd is checked before each dismiss, so the count stays 0 through the fourth
            // dismiss and becomes 1 only after the fifth.
            tap(answer(activity, R.id.false_button).findViewById(R.id.continue_button));
        }
        assertEquals(1, logs("StartAppAd", "showAd"));
        assertEquals(1, logs("StartAppAd", "loadAd"));
        // Showing the ad does not reload it, but moving to the next fact does, which makes the
        // second loadAd.
        tap(activity.findViewById(R.id.next));
        assertEquals(2, logs("StartAppAd", "loadAd"));
    }

    @Test
    public void overflowOpensThePersonalisedAdsPopup() {
        MainActivity activity = launch().get();
        // The overflow button opens a popup with a single item, id 1, titled with the personalised
        // ads string.
        tap(activity.findViewById(R.id.overflow_menu));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, popup.getMenu().size());
        assertEquals(1, popup.getMenu().getItem(0).getItemId());
        assertEquals(activity.getText(R.string.personalised_ads), popup.getMenu().getItem(0).getTitle());
    }

    @Test
    public void firstLaunchStoresAtMostOneGroupAndLaterLaunchesKeepIt() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("TrueOrFalseTrivia-sharedPreferences", Context.MODE_PRIVATE);
        launch();
        Map<String, ?> stored = preferences.getAll();
        assertEquals(false, stored.get("firstLaunch"));
        // Both keys must be stored after the first launch, because the casts would throw on a
        // missing value, and they may not both be true.
        assertFalse((Boolean) stored.get("payingUser") && (Boolean) stored.get("sessionStarter"));

        // Values stored by hand before the second launch survive it, so later launches do not roll
        // the groups again.
        preferences.edit().putBoolean("payingUser", true).putBoolean("sessionStarter", false).commit();
        launch();
        assertEquals(true, preferences.getBoolean("payingUser", false));
        assertEquals(false, preferences.getBoolean("sessionStarter", true));
    }
}
