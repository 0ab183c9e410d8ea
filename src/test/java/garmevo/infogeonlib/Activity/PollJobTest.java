/*
 * Drives the poll flow end to end under Robolectric. Each test starts server.Server on the shared
 * seed, with optional text swaps, and signs in. It pulls to refresh the critical modules list so
 * polls are fetched, then opens Oven Check and walks the poll screens. Screens are taken in launch
 * order through AndroidSystem.next. Answers are checked against the bodies server.Server recorded
 * for module_poll/upload. The static PollResultOverviewActivity.pollUploaded flag is shared
 * process state that each test depends on. Seed loading, dialog answering, text reading and upload
 * lookup come from QuizJobTest.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garmevo.infogeonlib.Util.GarvezoUtil;

/** A poll answered from the module screen, sent once, and not answered twice. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class PollJobTest {

    @Before
    public void freshProcess() {
        // A static flag outlives a single test, so it is cleared here before each test starts
        // rather than left at whatever the last test set.
        PollResultOverviewActivity.pollUploaded = false;
    }

    @Test
    public void ashaAnswersTheOvenPollWithHerOwnOptionAndAPhotoOnce() throws Exception {
        Activity module = ovenCheckAfterARefresh();
        StandIn.tap(module, "Oven Poll");
        Activity start = AndroidSystem.next();
        // The start screen counts the poll's questions, and the seeded poll has two: the choice
        // page and the photo page answered below.
        assertEquals("2", QuizJobTest.text(start, R.id.pollQuestions));
        start.findViewById(R.id.pollStartButton).performClick();
        // Starting shows a one-attempt warning; the positive button accepts it and only then does
        // the poll screen open.
        assertEquals("Only one attempt is allowed for this poll.", QuizJobTest.text(ShadowDialog.getLatestDialog(), android.R.id.message));
        QuizJobTest.answer(DialogInterface.BUTTON_POSITIVE);

        Activity poll = AndroidSystem.next();
        QuizJobTest.assertShows(poll, "1. Which oven feature do customers ask about most?", "Timer", "Grill");
        ((EditText) poll.findViewById(R.id.othersEnabledTextView)).setText("Steam clean");
        StandIn.tap(poll, "Next");
        QuizJobTest.assertShows(poll, "2. Send a photo of the ovens on your shelf.");
        // The second question wants a photo, so takePhoto writes a JPEG where the app's camera
        // intent asked and returns the result.
        takePhoto(poll);
        StandIn.tap(poll, "Submit");

        Activity result = AndroidSystem.next();
        assertTrue(result instanceof PollResultOverviewActivity);
        Map<String, Object> sent = QuizJobTest.upload("module_poll/upload");
        // The body's data list holds one entry per poll; its header carries poll_id and its values
        // list has one entry per answered question, the free-text answer first and the photo
        // second.
        Map<String, Object> answers = (Map<String, Object>) ((List<Object>) sent.get("data")).get(0);
        assertEquals("701", ((Map<String, Object>) answers.get("header")).get("poll_id"));
        List<Map<String, Object>> values = (List<Map<String, Object>>) answers.get("values");
        assertEquals("Steam clean", values.get(0).get("option_text"));
        String photo = (String) values.get(1).get("option_text");
        // The photo answer is sent as a file name, not as bytes; the file itself goes to a
        // separate storage upload whose path ends with that same name, checked next.
        assertTrue(photo.startsWith("Asha_Rao_"));
        assertTrue(server.Server.uploads().stream().anyMatch(u -> ("s3://poll-media-bucket/apps.pollhost.example/1469/polls/" + photo).equals(u.get("path"))));

        // The summary screen lists the poll's questions, opened from the result screen.
        result.findViewById(R.id.quizSummaryButton).performClick();
        QuizJobTest.assertShows(AndroidSystem.next(), "Which oven feature do customers ask about most?");

        // Tapping the poll again after submitting: the start screen finishes at once with a toast,
        // and the result overview opens in its place.
        StandIn.tap(module, "Oven Poll");
        assertTrue(AndroidSystem.next().isFinishing());
        assertEquals("You have already submitted this poll.", ShadowToast.getTextOfLatestToast());
        assertTrue(AndroidSystem.next() instanceof PollResultOverviewActivity);
        // Exactly one module_poll/upload after both visits shows the second visit sent nothing.
        assertEquals(1, server.Server.uploads().stream().filter(u -> "module_poll/upload".equals(u.get("path"))).count());
    }

    @Test
    public void aChosenOptionWithACommaInItsTextStaysOneAnswer() throws Exception {
        // Makes the first question multi-select and renames Grill to an option containing a comma,
        // so the test can see whether a comma in option text splits one answer into two.
        Activity module = ovenCheckAfterARefresh("\"poll_answer_type\": \"Single Select\"", "\"poll_answer_type\": \"Multi Select\"",
                "\"poll_option\": \"Grill\"", "\"poll_option\": \"Grill, with rack\"");
        StandIn.tap(module, "Oven Poll");
        AndroidSystem.next().findViewById(R.id.pollStartButton).performClick();
        QuizJobTest.answer(DialogInterface.BUTTON_POSITIVE);
        Activity poll = AndroidSystem.next();
        // Both options are ticked on the now multi-select question.
        StandIn.tap(poll, "Timer");
        StandIn.tap(poll, "Grill, with rack");
        StandIn.tap(poll, "Next");
        takePhoto(poll);
        StandIn.tap(poll, "Submit");

        Activity result = AndroidSystem.next();
        Map<String, Object> answers = (Map<String, Object>) ((List<Object>) QuizJobTest.upload("module_poll/upload").get("data")).get(0);
        List<Map<String, Object>> values = (List<Map<String, Object>>) answers.get("values");
        // Keeps only the values for question 711; getting exactly Timer and the whole comma
        // option, in that order, shows the comma did not split the answer.
        assertEquals(List.of("Timer", "Grill, with rack"), values.stream().filter(v -> "711".equals(v.get("question_id"))).map(v -> v.get("option_text")).collect(Collectors.toList()));
        result.findViewById(R.id.quizSummaryButton).performClick();
        Activity summary = AndroidSystem.next();
        // JobScreens.find looks up the view showing that text on the summary; its checkbox being
        // ticked means the saved answer was read back as one option.
        assertTrue(((CheckBox) JobScreens.find(summary.getWindow().getDecorView(), "Grill, with rack")).isChecked());
    }

    @Test
    public void aQuestionsLinkToAnotherHostOpensWithoutTheSessionCookie() throws Exception {
        // Gives the first question a URL-type media entry pointing at another host, which the poll
        // screen offers as an Open link button.
        Activity module = ovenCheckAfterARefresh("\"Single Select\", \"poll_media_type\": \"\", \"poll_image_path\": \"\"",
                "\"Single Select\", \"poll_media_type\": \"URL Based List\", \"poll_image_path\": \"https://www.outside.example/oven\"");
        StandIn.tap(module, "Oven Poll");
        AndroidSystem.next().findViewById(R.id.pollStartButton).performClick();
        QuizJobTest.answer(DialogInterface.BUTTON_POSITIVE);
        StandIn.tap(AndroidSystem.next(), "Open link");
        assertTrue(AndroidSystem.next() instanceof QuizUrlWebViewActivity);
        // CookieManager returns null for the outside URL, so no cookie at all, the session one
        // included, was stored for that host when the web view opened.
        assertEquals(null, CookieManager.getInstance().getCookie("https://www.outside.example/oven"));
    }

    /**
     * The first sign-in pulls quizzes but not polls: Asha pulls to refresh the critical modules
     * list (which pulls the documents, quizzes and polls), then opens Oven Check. Each text pair
     * of change is replaced in the seed first.
     */
    static Activity ovenCheckAfterARefresh(String... change) throws Exception {
        // The seed is rebuilt with the change pairs applied before the server starts, then
        // StandIn.home signs in and lands on the home screen.
        server.Server.start(QuizJobTest.seed(change));
        StandIn.home();
        // The home screen shows a dialog whose gotoCriticalMods view leads to the critical modules
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.gotoCriticalMods).performClick();
        Activity critical = AndroidSystem.next();
        SwipeRefreshLayout swipe = critical.findViewById(R.id.swipe_refresh_layout);
        // setRefreshing alone does not call the listener, so the private mListener field is read
        // by reflection and its onRefresh called directly, as a user's pull would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // Blocks until the app turns the spinner off; the test takes that as the refresh having
        // finished before a module is opened.
        AndroidSystem.waitFor(() -> !swipe.isRefreshing());
        StandIn.tap(critical, "Oven Check");
        return AndroidSystem.next();
    }

    /** Takes a photo with the camera app: it writes the picture where the app asked. */
    static void takePhoto(Activity screen) throws Exception {
        // CAMERA is granted on the shadow application before the tap, so the app sees the
        // permission as already held.
        shadowOf(AndroidSystem.app()).grantPermissions(Manifest.permission.CAMERA);
        StandIn.tap(screen, "Upload Image");
        // Item 0 of the image source chooser is the camera; pickPhoto in QuizJobTest takes item 1
        // for the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(AndroidSystem.app()).getNextStartedActivity();
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only the last path segment of the EXTRA_OUTPUT URI is used, joined to the app's external
        // image directory; the test writes the file there.
        File file = new File(screen.getExternalFilesDir(GarvezoUtil.IMAGE_DIRECTORY_NAME), target.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap at JPEG quality 90 gives the app a real, decodable picture to send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with an empty intent is what a camera that wrote to EXTRA_OUTPUT returns;
        // settle then lets the app handle it.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AndroidSystem.settle();
    }
}
