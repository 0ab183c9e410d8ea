/*
 * Registers for a module's live session from the module screen that QuizJobTest opens, then checks
 * the upload, the button label and the toast. The second test passes ovenCheck a text replacement
 * that sets _max_participants from 50 to 0, so the server answers that registration is closed.
 * register taps the card's button and confirms the dialog.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** Registering for a module's live session from its card; the card shows what the server answered. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class LiveTrainingJobTest {

    @Test
    public void ashaRegistersForTheOvenLaunchSession() throws Exception {
        Activity module = QuizJobTest.ovenCheck();
        QuizJobTest.assertShows(module, "Oven Launch Live", "Register");
        register(module);

        Map<String, Object> sent = QuizJobTest.upload("webinar_reg/upload");
        // The body nests the module id 202 and webinar id 901 under data.
        assertEquals("{data={mid=202, webinar_id=901}}", String.valueOf(sent));
        // The label changes only after the server's answer, so it is polled.
        AndroidSystem.waitFor(() -> "Registered".equals(QuizJobTest.text(module, R.id.registerButton)));
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFullSessionAnswersRegistrationClosed() throws Exception {
        Activity module = QuizJobTest.ovenCheck("\"_max_participants\": 50", "\"_max_participants\": 0");
        register(module);

        AndroidSystem.waitFor(() -> "Registration Closed".equals(QuizJobTest.text(module, R.id.registerButton)));
        assertEquals("Registration closed. Max count reached", ShadowToast.getTextOfLatestToast());
    }

    /** Taps Register on the module's live session card and Yes in the question that follows. */
    static void register(Activity module) {
        module.findViewById(R.id.registerButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTv).performClick();
        // Lets the request and its reply run after Yes.
        AndroidSystem.settle();
    }
}
