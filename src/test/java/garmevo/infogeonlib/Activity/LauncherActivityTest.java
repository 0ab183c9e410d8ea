/*
 * Checks where the app goes at start-up, and where a notification routed through
 * NavigationActivityLauncher sends the user. The routing cases start an activity, run the main
 * looper's pending tasks and read the next activity it asked for. already_login and values in the
 * garvezo preferences decide the target and its bottom_pos tab.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garvezo.garmevo.collabora8forifb.NavigationActivityLauncher;

/** The start, and the routing of the launcher and of a notification's NavigationActivityLauncher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class LauncherActivityTest {

    @Before
    public void boot() {
        // Each test starts from a freshly booted app.
        AndroidSystem.boot();
    }

    @Test
    public void newUserSeesTheOnboardingThenTheLoginScreen() {
        Activity splash = AndroidSystem.launch();
        assertTrue(splash instanceof LauncherActivity);
        Activity onboarding = AndroidSystem.next();
        assertTrue(onboarding instanceof OnBoardAppInfoActivity);
        onboarding.findViewById(R.id.get_login).performClick();
        assertTrue(AndroidSystem.next() instanceof LoginActivity);
    }

    @Test
    public void aSignedInUserGoesStraightToTheHomeScreen() {
        StandIn.startBackend();
        // Signs a user in first, so the launcher finds a session.
        StandIn.home();
        AndroidSystem.launch();
        assertTrue(AndroidSystem.next() instanceof HomePageActivity);
    }

    /** The screen that the activity started by this intent asks for, once its delayed tasks ran. */
    private static Intent routes(Intent intent) {
        AndroidSystem.start(intent);
        // Routing runs as delayed main-thread work, so the looper is drained before the queue is
        // read; only the first started intent is returned.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        return shadowOf(AndroidSystem.app()).getNextStartedActivity();
    }

    private static Intent notification(String type) {
        // Asks for tab 1; the assertions below show the stored preferences can override this.
        return new Intent(AndroidSystem.app(), NavigationActivityLauncher.class).putExtra("nid", "5").putExtra("type", type).putExtra("bottom_pos", 1);
    }

    @Test
    public void theLauncherAndANotificationOpenTheTabTheFeaturesGive() {
        SharedPreferences prefs = AndroidSystem.app().getSharedPreferences("garvezo", 0);
        // commit writes synchronously, so routing reads these values.
        prefs.edit().putBoolean("already_login", true).putString("values", "111").commit();
        Intent home = routes(new Intent(AndroidSystem.app(), LauncherActivity.class).putExtra("bottom_pos", 2));
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The launcher passes the requested tab on to the home screen unchanged.
        assertEquals(2, home.getIntExtra("bottom_pos", -1));

        Intent lead = routes(notification("Lead"));
        assertEquals(LauncherActivity.class.getName(), lead.getComponent().getClassName());
        // A Lead notification goes back through the launcher, and with values 111 it lands on tab
        // 3 rather than the tab 1 it carried.
        assertEquals(3, lead.getIntExtra("bottom_pos", -1));
        // an "On Demand" form that isn't stored yet: the launcher, at the tab of its own mapping
        assertEquals(2, routes(notification("On Demand")).getIntExtra("bottom_pos", -1));
        prefs.edit().putString("values", "100").commit();
        // With values 100, the same Lead notification maps to tab 1.
        assertEquals(1, routes(notification("Lead")).getIntExtra("bottom_pos", -1));

        // A currentFirebaseId extra alone, with no type, routes to the instant alerts list.
        Intent alerts = routes(new Intent(AndroidSystem.app(), NavigationActivityLauncher.class).putExtra("currentFirebaseId", "alerts-1"));
        assertEquals(InstantAlertsActivity.class.getName(), alerts.getComponent().getClassName());
    }
}
