/*
 * Tests for log-out and for sessions that the server ends. Log-out works from the profile and from
 * the drawer, but it is refused while the outbox holds a pending item. In that case the dialog's
 * first button opens the outbox list, which pushes the item and offers Logout in its drawer.
 * dialogText and confirm read and accept the newest dialog, and uploaded scans the server's
 * received uploads by path. An ended session is renewed by the app signing in again. If the
 * account is gone from the server, the app falls back to the login screen with a timeout toast.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garvezo.garmevo.collabora8forifb.MyFirebaseMessagingService;
import server.Server;

/** Log out (profile, drawer; refused while the outbox holds items) and what a session the server ends does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class SignOutJobTest {

    @Before
    public void backend() {
        StandIn.startBackend();
    }

    /** The message of the dialog shown last. */
    private static String dialogText() {
        // android.R.id.message is the platform alert dialog's message view, so only standard alert
        // dialogs can be read this way.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the last dialog's first button ("Logout", "Outbox"); answers the next screen. */
    private static Activity confirm() {
        // button1 is the platform's positive button. Whichever screen it leads to is then started
        // through next().
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        return AndroidSystem.next();
    }

    /**
     * Scans every upload in order; an empty list answers false.
     */
    private static boolean uploaded(String path) {
        for (Map<String, Object> u : Server.uploads()) {
            if (path.equals(u.get("path"))) return true;
        }
        return false;
    }

    @Test
    public void logOutFromTheProfile() {
        StandIn.tap(StandIn.home(), "Log out");
        assertTrue(dialogText().startsWith("Are you sure you want to log-out?"));
        assertTrue(confirm() instanceof LoginActivity);
        // Launching again after log-out opens the onboarding screen rather than home.
        AndroidSystem.launch();
        assertTrue(AndroidSystem.next() instanceof OnBoardAppInfoActivity);
    }

    @Test
    public void logOutIsRefusedWhileTheOutboxHoldsItemsThenTheDrawerLogsOut() {
        Activity home = StandIn.home();
        // A pending feedback item in the outbox table makes the Log out tap show the refusal
        // dialog instead of the confirmation.
        new GarvezoDatabaseHandler(home).insertContentPendingJson("201", "0",
                "{\"device_key\":\"k\",\"entity_type\":\"module\",\"entity_id\":\"201\",\"feedback\":\"Clear\",\"rating\":\"4\",\"feedback_date\":\"1700000000\"}");
        StandIn.tap(home, "Log out");
        assertTrue(dialogText().startsWith("Looks like you have one or more item(s) in the Outbox."));
        // the session ended meanwhile: the outbox push signs in again and sends the feedback
        Server.endSessions();
        // confirm taps the refusal dialog's Outbox button.
        Activity outbox = confirm();
        assertTrue(outbox instanceof OutBoxListActivity);
        // The pending feedback is sent even though the session had ended before the push.
        assertTrue(uploaded("module_feedback/upload"));
        ListView drawer = outbox.findViewById(R.id.left_drawer);
        int logout = drawer.getCount() - 1; // the drawer's last item
        // The drawer item is clicked with a view built from its adapter. Position and id are both
        // the index of the last item.
        drawer.performItemClick(drawer.getAdapter().getView(logout, null, drawer), logout, logout);
        // The drawer's click posts its work on the main looper, so those tasks must run before the
        // dialog exists.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(dialogText().startsWith("Are you sure you want to log-out?"));
        assertTrue(confirm() instanceof LoginActivity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aUserWithNoFeaturesLogsOutFromTheDrawer() {
        // the company gives neither content nor reporting nor leads: the drawer holds Home, Privacy and Logout
        Map<String, Object> seed = StandIn.seed();
        // The seed is changed before startBackend(seed) restarts the server, replacing the one
        // started in @Before.
        Map<String, Object> company = (Map<String, Object>) ((List<Object>) seed.get("companies")).get(0);
        company.put("content", "0");
        company.put("reporting", "0");
        StandIn.startBackend(seed);
        Activity home = StandIn.home();
        new GarvezoDatabaseHandler(home).insertContentPendingJson("201", "0",
                "{\"device_key\":\"k\",\"entity_type\":\"module\",\"entity_id\":\"201\",\"feedback\":\"Clear\",\"rating\":\"4\",\"feedback_date\":\"1700000000\"}");
        StandIn.tap(home, "Log out");
        // With the outbox non-empty, confirm opens the outbox list, whose drawer is then read.
        ListView drawer = confirm().findViewById(R.id.left_drawer);
        // With content and reporting both "0", the drawer holds three items, so index 2 is Logout.
        assertEquals(3, drawer.getCount());
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        assertTrue(dialogText().startsWith("Are you sure you want to log-out?"));
        assertTrue(confirm() instanceof LoginActivity);
    }

    @Test
    public void anEndedSessionIsRenewedByTheAppsReLogin() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-asha");
        StandIn.home();
        Server.endSessions();
        // Uploads made before the relaunch are counted, so the upload at that index is the first
        // one after it.
        int before = Server.uploads().size();
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();
        assertTrue(home instanceof HomePageActivity);
        // waitFor keeps settling for up to 20 seconds, because the re-login runs on the app's own
        // threads.
        AndroidSystem.waitFor(() -> Server.uploads().size() > before);
        assertEquals("push_notifications", Server.uploads().get(before).get("path"));
        // HTML5 training asks for its session the same way
        Server.endSessions();
        AndroidSystem.start(new Intent(home, HTML5StreamingActivity.class).putExtra("mid", "203").putExtra("docid", "510")
                .putExtra("mdid", "410").putExtra("fileid", "html5.zip").putExtra("userId", "").putExtra("html_s3_url", "html5-510/index.html"));
        // With the session ended again, the HTML5 screen must ask the server for its session
        // through html_session/retrieve.
        AndroidSystem.waitFor(() -> uploaded("html_session/retrieve"));
    }

    @Test
    public void aSessionTheServerNoLongerRenewsEndsAtTheLoginScreen() throws Exception {
        StandIn.home();
        // the account is gone from the server
        Server.start(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8").replace(StandIn.ASHA, "left@demo.example"));
        AndroidSystem.launch();
        assertTrue(AndroidSystem.next() instanceof HomePageActivity);
        // Home opens first; the failed re-login then moves the app to the login screen.
        assertTrue(AndroidSystem.next() instanceof LoginActivity);
        assertEquals("Error!\nYour session has timed out. Please login again to continue.", ShadowToast.getTextOfLatestToast());
    }
}
