/*
 * Checks the launch path: the launcher intent must name the home screen, and each list button must
 * open its expected screen. opens builds a fresh screen for every tap, so each pair is checked on
 * its own and can never read a started intent left by an earlier tap.
 */
package com.obmetor.fm_radio_world;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: from the launcher to the two station lists, and from them to every station screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Taps the button on a newly opened screen and returns the class name of the screen it opens. */
    private static String opens(Class<? extends Activity> screen, int button) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(button).performClick();
        // getNextStartedActivity takes the intent recorded by startActivity; if the tap started
        // nothing it returns null and this call fails.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherLeadsThroughTheListsToEveryStation() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this check follows that
        // entry rather than any code.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());

        assertEquals(Main3Activity.class.getName(), opens(Main2Activity.class, R.id.buttonToMain3));
        assertEquals(Main15Activity.class.getName(), opens(Main2Activity.class, R.id.buttonToMain15));
        // The first list has one station button, the second list has four.
        assertEquals(Main9Activity.class.getName(), opens(Main3Activity.class, R.id.buttonToMain9));
        assertEquals(Main16Activity.class.getName(), opens(Main15Activity.class, R.id.buttonToMain16));
        assertEquals(Main17Activity.class.getName(), opens(Main15Activity.class, R.id.buttonToMain17));
        assertEquals(Main18Activity.class.getName(), opens(Main15Activity.class, R.id.buttonToMain18));
        assertEquals(Main19Activity.class.getName(), opens(Main15Activity.class, R.id.buttonToMain19));
    }
}
