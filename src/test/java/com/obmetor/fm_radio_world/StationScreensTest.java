/*
 * Runs the same checks over the five station screens listed in SCREENS: playback once the
 * background task ends, restart and retry from Play, stop and open from prev, next and list,
 * player release on leaving, the no-network dialog and the volume bar. A paused executor holds
 * each screen's AsyncTask, so a test can look between opening and the task's end, and finishTasks
 * lets the task run. The private fields stream and mp are read by reflection, so renaming them
 * breaks every test.
 */
package com.obmetor.fm_radio_world;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.IOException;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 3 to 8 of the five station screens, each screen being its own code. */
@RunWith(RobolectricTestRunner.class)
public class StationScreensTest {

    /**
     * For each screen: the ids of its prev, play, next and list buttons and its volume bar, and
     * the screen that each of prev, next and list must open.
     */
    record Screen(Class<? extends Activity> activity, int prev, int play, int next, int list, int volume,
                  Class<?> prevTarget, Class<?> nextTarget, Class<?> listTarget) {}

    /**
     * Next targets chain Main16 to Main17 to Main18 to Main19 and prev targets run back, so each
     * pair of neighbours is checked from both sides.
     */
    static final List<Screen> SCREENS = List.of(
            new Screen(Main9Activity.class, R.id.n1, R.id.n2, R.id.n3, R.id.n4, R.id.s6,
                    Main8Activity.class, Main10Activity.class, Main3Activity.class),
            new Screen(Main16Activity.class, R.id.ii1, R.id.ii2, R.id.ii3, R.id.ii4, R.id.s11,
                    Main24Activity.class, Main17Activity.class, Main15Activity.class),
            new Screen(Main17Activity.class, R.id.j1, R.id.j2, R.id.j3, R.id.j4, R.id.s2,
                    Main16Activity.class, Main18Activity.class, Main15Activity.class),
            new Screen(Main18Activity.class, R.id.k1, R.id.k2, R.id.k3, R.id.k4, R.id.s3,
                    Main17Activity.class, Main19Activity.class, Main15Activity.class),
            new Screen(Main19Activity.class, R.id.l1, R.id.l2, R.id.l3, R.id.l4, R.id.s4,
                    Main18Activity.class, Main20Activity.class, Main15Activity.class));

    /**
     * Holds queued AsyncTask work until finishTasks, so each screen can be seen with its task
     * still pending.
     */
    private PausedExecutorService executor;

    @Before
    public void setUp() {
        executor = new PausedExecutorService();
        // Routes every AsyncTask to this executor instead of running it at once.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // As on a phone, a player called in a state that does not allow the call throws.
        ShadowMediaPlayer.setCreateListener(
                (player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.ASSERT));
    }

    /** Opens the screen with only its own stream known to the player; its task is still pending. */
    private ActivityController<? extends Activity> open(Screen screen) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.activity());
        // The field is already set once the screen is built, so it can be read before setup; the
        // media info must be in place before the screen's task uses the stream.
        String stream = ReflectionHelpers.getField(controller.get(), "stream");
        // MediaInfo(1000, 0) describes a 1000 ms stream with no preparation delay, so prepare
        // completes as soon as it is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return controller.setup();
    }

    private void finishTasks() {
        // Runs the background part first; idling the main looper then delivers the results it
        // posted.
        executor.runAll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads the screen's player by reflection and reports the state ShadowMediaPlayer tracks for
     * it.
     */
    private static State state(Activity activity) {
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
        return shadowOf(mp).getState();
    }

    private static Button play(Activity activity, Screen screen) {
        return activity.findViewById(screen.play());
    }

    @Test
    public void eachScreenPlaysItsOwnStreamOnceItsTaskEnds() {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen).get();
            // Before the task ends Play must be disabled; afterwards the player must be STARTED
            // and Play enabled again.
            assertFalse(play(activity, screen).isEnabled());
            finishTasks();
            assertEquals(screen.activity().getSimpleName(), State.STARTED, state(activity));
            assertTrue(play(activity, screen).isEnabled());
        }
    }

    @Test
    public void prevNextAndListStopThePlayerAndOpenTheirTargets() {
        for (Screen screen : SCREENS) {
            // Each button gets a fresh screen, because every one of them finishes the screen it is
            // on.
            int[] buttons = {screen.prev(), screen.next(), screen.list()};
            Class<?>[] targets = {screen.prevTarget(), screen.nextTarget(), screen.listTarget()};
            for (int b = 0; b < buttons.length; b++) {
                Activity activity = open(screen).get();
                finishTasks();
                activity.findViewById(buttons[b]).performClick();
                // STOPPED rather than END: the click stops the player, and the screen is only
                // finishing, not yet destroyed.
                assertEquals(State.STOPPED, state(activity));
                assertTrue(activity.isFinishing());
                assertEquals(targets[b].getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void aTapOnPlayRestartsTheStream() {
        for (Screen screen : SCREENS) {
            ActivityController<? extends Activity> controller = open(screen);
            Activity activity = controller.get();
            finishTasks();
            play(activity, screen).performClick();
            // A pause and resume while the new task is pending must leave the player IDLE; under
            // ASSERT, a start from IDLE would throw.
            controller.pause().resume();
            assertEquals(State.IDLE, state(activity));
            assertFalse(play(activity, screen).isEnabled());
            finishTasks();
            assertEquals(screen.activity().getSimpleName(), State.STARTED, state(activity));
            assertTrue(play(activity, screen).isEnabled());
        }
    }

    @Test
    public void aFailedPrepareStartsNothingAndATapTriesAgain() {
        for (Screen screen : SCREENS) {
            // The stream is unknown to the player, so the first prepare fails.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.activity()).setup();
            Activity activity = controller.get();
            finishTasks();
            // Resuming after the failure must not try to start the IDLE player.
            controller.pause().resume();
            assertEquals(State.IDLE, state(activity));
            // After a failed prepare, Play is enabled again so that a tap can retry.
            assertTrue(play(activity, screen).isEnabled());
            DataSource stream = DataSource.toDataSource((String) ReflectionHelpers.getField(activity, "stream"));
            // Registering the stream now makes the retry triggered by the next tap succeed.
            ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1000, 0));
            play(activity, screen).performClick();
            finishTasks();
            assertEquals(screen.activity().getSimpleName(), State.STARTED, state(activity));
            // A prepare after one that worked fails as well once the stream is out of reach.
            ShadowMediaPlayer.addException(stream, new IOException());
            play(activity, screen).performClick();
            finishTasks();
            // A failure after a success also returns the player to IDLE with Play enabled.
            assertEquals(State.IDLE, state(activity));
            assertTrue(play(activity, screen).isEnabled());
        }
    }

    @Test
    public void aScreenLeftBeforeItPlaysStillReleasesItsPlayer() {
        for (Screen screen : SCREENS) {
            // Left by back or a button while its stream is still preparing.
            for (int button : new int[] {0, screen.prev(), screen.next(), screen.list()}) {
                ActivityController<? extends Activity> controller = open(screen);
                Activity activity = controller.get();
                if (button == 0) {
                    activity.onBackPressed();
                } else {
                    activity.findViewById(button).performClick();
                }
                // Destroying before the task runs checks that a task ending after the screen is
                // gone still leaves its player released.
                controller.destroy();
                finishTasks();
                assertEquals(screen.activity().getSimpleName(), State.END, state(activity));
            }
            // Left after its prepare failed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen.activity());
            String stream = ReflectionHelpers.getField(controller.get(), "stream");
            // This exception makes the first prepare fail, which this second case needs.
            ShadowMediaPlayer.addException(DataSource.toDataSource(stream), new IOException());
            controller.setup();
            finishTasks();
            controller.get().findViewById(screen.list()).performClick();
            controller.destroy();
            // END is the state of a released player.
            assertEquals(State.END, state(controller.get()));
        }
    }

    /** Leaves the phone with no mobile network, and only the given active and Wi-Fi ones. */
    private static void setNetworks(NetworkInfo active, NetworkInfo wifi) {
        ConnectivityManager cm = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(active);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Clearing the mobile slot means that a missing Wi-Fi entry leaves no network type at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Test
    public void withoutNetworkADialogSaysSoAndPlayReadsCantPlay() {
        // With neither an active network nor Wi-Fi, every screen should report that there is no
        // network.
        setNetworks(null, null);
        for (Screen screen : SCREENS) {
            Activity activity = open(screen).get();
            // The latest dialog is the one that the screen just opened has shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Network not found. Please check your internet connection",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("CANT PLAY", play(activity, screen).getText().toString());
            dialog.dismiss();
        }
    }

    @Test
    public void onlyWifiOrMobileCountsAsNetwork() {
        // A connected Ethernet network is active, yet with no Wi-Fi or mobile entry the screen
        // must still read CANT PLAY.
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        for (Screen screen : SCREENS) {
            setNetworks(ethernet, null);
            assertEquals("CANT PLAY", play(open(screen).get(), screen).getText().toString());
            // Wi-Fi is set both as the active network and in its own slot.
            setNetworks(wifi, wifi);
            assertEquals("PLAY", play(open(screen).get(), screen).getText().toString());
        }
    }

    @Test
    public void theSeekBarShowsAndSetsTheMusicVolume() {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen).get();
            AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            SeekBar volume = activity.findViewById(screen.volume());
            // The bar's range and position mirror the music stream's maximum and current volume.
            assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
            assertEquals(am.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
            // Moving the bar one step up, for example from 5 to 6, must set the music volume to 6.
            int higher = volume.getProgress() + 1;
            volume.setProgress(higher);
            assertEquals(higher, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void backFinishesAndReleasesThePlayer() {
        for (Screen screen : SCREENS) {
            Activity activity = open(screen).get();
            finishTasks();
            activity.onBackPressed();
            // Unlike prev, next and list, back leaves the player at END at once, without waiting
            // for destroy.
            assertTrue(activity.isFinishing());
            assertEquals(State.END, state(activity));
        }
    }

    @Test
    public void aReturningScreenPlaysAgain() {
        for (Screen screen : SCREENS) {
            ActivityController<? extends Activity> controller = open(screen);
            finishTasks();
            MediaPlayer mp = ReflectionHelpers.getField(controller.get(), "mp");
            // Pausing moves the player from STARTED to PAUSED; the resume that follows must start
            // it again.
            mp.pause();
            controller.pause().resume();
            assertEquals(screen.activity().getSimpleName(), State.STARTED, state(controller.get()));
        }
    }
}
