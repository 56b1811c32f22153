/*
 * Opens the home screen under Robolectric and inspects what the notification manager then holds.
 * It checks that one notification was posted, with its title, text, icon and auto-cancel flag, and
 * the intent its tap sends. It then clicks three parts of the expanded layout and checks the
 * broadcast each one sends.
 */
package com.obmetor.fm_radio_world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 9: opening the home screen posts the player notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void openingTheHomeScreenPostsThePlayerNotification() {
        // setup drives the screen through create, start and resume, so its onCreate has already
        // run.
        Robolectric.buildActivity(Main2Activity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Music_Player", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Control_Audio", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Main2Activity.class.getName(), tap.getComponent().getClassName());
        // This is equality, not a mask test: the tap intent must carry exactly these two flags and
        // no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tap.getFlags());

        assertEquals(R.layout.notification, n.bigContentView.getLayoutId());
        // Inflating the expanded RemoteViews gives real views whose clicks fire their pending
        // broadcasts.
        View big = n.bigContentView.apply(app, new FrameLayout(app));
        // The index pairs views with actions: ll2 sends PLAY, ll3 sends PAUSE and ll1 sends
        // DELETE.
        int[] views = {R.id.ll2, R.id.ll3, R.id.ll1};
        String[] actions = {notificationGenerator.PLAY, notificationGenerator.PAUSE, notificationGenerator.DELETE};
        for (int v = 0; v < views.length; v++) {
            big.findViewById(views[v]).performClick();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Only the newest broadcast is checked, which is the one this click just sent.
            assertEquals(actions[v], sent.get(sent.size() - 1).getAction());
        }
    }
}
