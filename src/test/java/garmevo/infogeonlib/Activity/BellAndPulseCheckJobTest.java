/*
 * Delivers push messages to the app's messaging service and checks what the home screen's bell and
 * the pulse-check store make of them. Each test starts the backend and clears the notification
 * manager's singleton by reflection, so no manager from an earlier test in the same JVM is reused.
 * push() hands a data message to a freshly created service and settles the work it schedules.
 * startAgain() relaunches the app and returns the screen that opens. The pulse-check test reads
 * the database, since no screen shows those questions.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.AccountsJobTest.home;
import static garmevo.infogeonlib.Activity.AccountsJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garvezo.garmevo.collabora8forifb.MyFirebaseMessagingService;
import garvezo.garmevo.collabora8forifb.MyNotificationManager;

import java.util.LinkedHashMap;
import java.util.Map;

/** The home screen's bell (the list of push messages received) and the pulse-check questions and answers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class BellAndPulseCheckJobTest {

    /**
     * The backend must be up before the test signs in, and the singleton is cleared so this test's
     * pushes go to a new manager.
     */
    @Before
    public void start() throws Exception {
        StandIn.startBackend();
        newProcess();
    }

    /** Each test is a new start of the app's process: its notification handler (a singleton) is made anew. */
    static void newProcess() throws Exception {
        // The field is static, so set() takes null as its target; the second null drops the
        // instance so the next use builds a new one.
        java.lang.reflect.Field instance = MyNotificationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A push message as Firebase Cloud Messaging hands it to the app ("type@title@nid"). */
    static void push(String message) {
        // The service is built through Robolectric's lifecycle (create) so it has the application
        // context; the text travels under the "message" key of the data payload.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("sender@fcm.example").addData("message", message).build());
        // Settling lets work started by the push, such as a pull from the server, finish before
        // anything is asserted.
        AndroidSystem.settle();
    }

    /**
     * next() returns the activity the launch opened; settling afterwards lets its loading finish.
     */
    static Activity startAgain() {
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();
        AndroidSystem.settle();
        return home;
    }

    @Test
    public void pushMessagesAreListedUnderTheHomeBell() {
        home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        // One push follows the type@title@nid form and one is plain text with no separators; the
        // list must show both.
        push("Module@New module: Oven Check@202");
        push("Visit the North store today");
        Activity home = startAgain();
        // The unread badge appears only after work off the main thread, so the test waits instead
        // of asserting at once.
        AndroidSystem.waitFor(() -> home.findViewById(R.id.notification_countinfo).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.notification_icon).performClick();
        Activity list = AndroidSystem.next();
        // A typed push is listed as "type:title", so "Module@New module: Oven Check@202" becomes
        // "Module:New module: Oven Check".
        assertTrue(shows(list, "Module:New module: Oven Check"));
        assertTrue(shows(list, "Visit the North store today"));

        // Once the list has been opened, a relaunch hides the badge (GONE): the messages now count
        // as seen.
        Activity later = startAgain();
        AndroidSystem.settle();
        assertEquals(View.GONE, later.findViewById(R.id.notification_countinfo).getVisibility());
    }

    /**
     * No screen shows the pulse-check questions (they are pulled and kept; nothing asks or answers
     * them), so this reads what the app stored.
     */
    @Test
    public void pulseCheckQuestionsArriveOnTheFirstRunAndANewOneOnAPulseCheckPush() {
        Activity home = home(StandIn.ASHA, StandIn.ASHA_PASSWORD);
        GarvezoDatabaseHandler store = new GarvezoDatabaseHandler(home);
        // The first sign-in already pulled one assigned question, so the store holds it before any
        // push.
        assertEquals("Did you demo the new oven this week?", store.getPulseCheckAssignedQuestionList("-1").get(0).getQuestion());

        // The new question's ntid 503 is the nid the push below carries.
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("guid", "pc-0003");
        question.put("question", "How many demos did you give today?");
        question.put("question_type", 2L);
        question.put("created_date", String.valueOf(System.currentTimeMillis() / 1000));
        question.put("created_by_name", "Ravi Menon");
        question.put("uri", "");
        question.put("ntid", 503L);
        server.Server.add("pulse_assigned_question", question);
        // A "Pulse Check" push makes the app pull again; the store then holds two questions, and
        // the new one is at index 0, ahead of the first-run question.
        push("Pulse Check@A new pulse check@503");
        assertEquals(2, store.getPulseCheckAssignedQuestionList("-1").size());
        assertEquals("How many demos did you give today?", store.getPulseCheckAssignedQuestionList("-1").get(0).getQuestion());
        // The same push also lands in the bell's list as "Pulse Check:A new pulse check".
        home.findViewById(R.id.notification_icon).performClick();
        assertTrue(shows(AndroidSystem.next(), "Pulse Check:A new pulse check"));
    }
}
