/*
 * Walks a module from the home screen through its documents to completion, and checks both what
 * the screen shows and what is uploaded once the user leaves. ContentScreens.home seeds the
 * backend from row specs (viewed builds one metrics row per document); tap, texts and frames drive
 * and read the screens; received returns the bodies sent to an upload endpoint, which only narrows
 * to the fields under test. Uploads are checked only after going back to home, because that is
 * when the module's queued data is sent.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.frames;
import static garmevo.infogeonlib.Activity.ContentScreens.received;
import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** A module's documents, likes, views, pin, completion, points, badge, rating and feedback, certificate. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w400dp-h2400dp")
public class ModuleJobTest {

    /**
     * A row spec names the table first, then alternates column and value; this one marks document
     * mdid as viewed and not liked for user 12.
     */
    private static String[] viewed(String mdid) {
        return new String[]{"+doc_metrics", "_uid", "12", "mdid", mdid, "viewed", "1", "liked", "0"};
    }

    @Test
    public void workThroughAModuleToItsBadgeFeedbackAndCertificate() throws Exception {
        // Asha has seen five of the six documents of Washer Basics on another device
        Activity home = ContentScreens.home(viewed("401"), viewed("402"), viewed("403"), viewed("404"), viewed("405"));
        tap(home, "Modules");
        tap(home, "Washer Basics");
        Activity module = AndroidSystem.next();
        List<String> shown = texts(module);
        // Five seeded views show as five Seen labels; with one of six documents left, the module
        // is not yet certified.
        assertEquals(5, shown.stream().filter("Seen"::equals).count());
        assertFalse(shown.contains("You are certified"));
        tap(module, "0 Like");
        assertTrue(texts(module).contains("1 Like"));
        module.findViewById(R.id.pin_button).performClick();
        // After the press, the pin button's image is the add drawable, read back from the resource
        // id it was created from.
        assertEquals(R.drawable.add, shadowOf(((ImageView) module.findViewById(R.id.pin_button)).getDrawable()).getCreatedFromResId());

        // the last document completes the module: points, the certificate, the badge and the feedback form
        tap(module, "Washer Web Page");
        Activity link = AndroidSystem.next();
        Thread.sleep(1000);
        AndroidSystem.back(link, module);
        frames(1);
        // Viewing the sixth of six documents brings completion to 100 percent, awards 10 points
        // and shows the certificate and the feedback form.
        assertTrue(texts(module).containsAll(List.of("10", "100%", "You are certified", "Your feedback")));
        // The badge appears in a dialog found by its title view, and its text names the badge.
        assertNotNull(ContentScreens.find(ContentScreens.dialogWith(R.id.welcome_badge_title_tv).getWindow().getDecorView(), "Washer Pro"));
        ((RatingBar) module.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) module.findViewById(R.id.feedbackComment)).setText("Clear and useful");
        tap(module, "Submit");
        assertEquals("Thank you for submitting.", ShadowToast.getTextOfLatestToast());

        // leaving the module sends what was queued; the badge went out at once
        AndroidSystem.back(module, home);
        // A passed module is sent with pass_status 1 and its 10 points for module 201.
        assertEquals(Map.of("pass_status", "1", "user_points", "10", "mid", "201"), only(received("module_points/upload"), "pass_status", "user_points", "mid"));
        assertEquals(Map.of("badge_id", "301", "entity_id", "201"), only(received("badge_data/upload"), "badge_id", "entity_id"));
        // The rating arrives as a Long, so the expected map uses 4L; an Integer 4 would not be
        // equal.
        assertEquals(Map.of("rating", 4L, "feedback", "Clear and useful"), only(received("module_feedback/upload"), "rating", "feedback"));
        // The first metrics row sent is the like on entity 501.
        assertEquals(Map.of("entity_id", "501", "liked", "1"), only(received("document_metrics/upload"), "entity_id", "liked"));

        // after the next pull the module shows everyone's likes and views and its rating
        tap(home, "Washer Basics");
        List<String> again = texts(AndroidSystem.next());
        // After the next pull the module shows the shared counts, the rating 4 and that it is
        // still certified.
        assertTrue(again.containsAll(List.of("1 Like", "1 View", "4", "You are certified")));
    }

    @Test
    public void scoresBelowTheModulePassMarkFailItButStillEarnPoints() {
        // Greeting Customers needs an average of 85 %; Asha's scores from another device: 80 %, 90 %, 70 %
        Activity home = ContentScreens.home(new String[]{"=pull_modules", "mid=203", "quiz_avg_pass_percent", "85"},
                new String[]{"+training_score", "_uid", "12", "docid", "510", "mid", "203", "score", "8", "taken_date", "1735700000", "status", "1", "maxScore", "10", "percent", "0.8"},
                new String[]{"+scorm_score", "_uid", "12", "docid", "511", "mid", "203", "score", "6", "taken_time", "1735700000", "score_percent", "90", "status", "completed", "outcome", "passed"},
                new String[]{"+lti_score", "_uid", "12", "docid", "514", "mid", "203", "score", "7", "taken_time", "1735700000", "status", "1", "score_percent", "70"});
        tap(home, "Modules");
        tap(home, "Greeting Customers");
        Activity module = AndroidSystem.next();
        frames(1);
        // Polls until the module shows the failed-criteria message, while completion still reads
        // 100 percent.
        AndroidSystem.waitFor(() -> texts(module).containsAll(List.of("26", "100%", "You have not met the passing criteria. Reattempt to score the desired results.")));
        AndroidSystem.back(module, home);
        // A failed module is sent with pass_status 2 and still earns 5 points.
        assertEquals(Map.of("pass_status", "2", "user_points", "5", "mid", "203"), only(received("module_points/upload"), "pass_status", "user_points", "mid"));
    }

    /** The given keys of the first row sent. */
    private static Map<String, Object> only(List<Object> bodies, String... keys) {
        // Each body is a map whose data entry is a list of rows; only the first row of the first
        // body is read, and a key missing from it maps to null in the result.
        Map<?, ?> row = (Map<?, ?>) ((List<?>) ((Map<?, ?>) bodies.get(0)).get("data")).get(0);
        Map<String, Object> out = new java.util.HashMap<>();
        for (String k : keys) out.put(k, row.get(k));
        return out;
    }
}
