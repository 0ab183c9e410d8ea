/*
 * Drives the module quiz from the Oven Check screen under Robolectric. It checks scoring, the
 * module_quiz/upload body, attempt limits, the timer and question shuffling. Each test starts
 * server.Server on stubs/server/seed.json, usually with text swaps that change one quiz setting.
 * It then signs in and opens the module through StandIn. Screens are taken in launch order with
 * AndroidSystem.next, and AndroidSystem.settle runs pending work after each step that hands
 * control to the app. seed, answer, upload, text and assertShows are also used by PollJobTest.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** A quiz taken from the module screen, scored, sent, and its attempts counted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class QuizJobTest {

    @Test
    public void ashaTakesTheOvenQuizPassesAndTheServerGetsHerAnswers() throws Exception {
        Activity module = ovenCheck();
        StandIn.tap(module, "Oven Quiz");
        Activity start = AndroidSystem.next();
        // The seeded quiz has four questions, worth 20 points in total.
        assertEquals("4", text(start, R.id.quizQuestions));
        assertEquals("20", text(start, R.id.quizPoints));
        start.findViewById(R.id.quizStartButton).performClick();

        Activity quiz = AndroidSystem.next();
        // The timer starts at the seeded limit of five minutes, shown as mm:ss.
        assertEquals("05:00", text(quiz, R.id.quizTimerTv));
        answerEachRightly(quiz);

        Activity result = AndroidSystem.next();
        // upload blocks until the app has sent the answers, so the screen values below are read
        // after the send.
        Map<String, Object> sent = upload("module_quiz/upload");
        assertEquals("20", text(result, R.id.quizPoints));
        assertEquals("4/4", text(result, R.id.quizQuestions));
        assertEquals("You have passed this quiz.", ShadowToast.getTextOfLatestToast());
        Map<String, Object> header = (Map<String, Object>) ((Map<String, Object>) ((List<Object>) sent.get("data")).get(0)).get("header");
        // score travels in the header as a string: 20 for all four right.
        assertEquals("20", header.get("score"));
        assertEquals("601", header.get("quiz_id"));
        // The photo answer's file goes to a separate storage path under the quiz folder, named
        // after the user.
        assertTrue(server.Server.uploads().stream().anyMatch(u -> String.valueOf(u.get("path")).startsWith("s3://demo-quiz-bucket/apps.example/1469/quiz/Asha_Rao_")));
        List<Map<String, Object>> values = (List<Map<String, Object>>) ((Map<String, Object>) ((List<Object>) sent.get("data")).get(0)).get("values");
        // The same file name is the option_text of a value scored 5, so the photo question counts
        // 5 of the 20 points.
        assertTrue(values.stream().anyMatch(v -> String.valueOf(v.get("option_text")).startsWith("Asha_Rao_") && "5".equals(v.get("option_score"))));

        result.findViewById(R.id.quizSummaryButton).performClick();
        Activity summary = AndroidSystem.next();
        assertShows(summary, "Question 1:", "Which mode defrosts food?", "Your answer: Defrost");
        ((ViewPager2) summary.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        AndroidSystem.settle();
        assertShows(summary, "Which unit does the display use?", "Your answer: Celsius");
        summary.findViewById(R.id.quizFinishButton).performClick();
        // Resuming the module screen by hand refreshes it to show the pass and the 100% score.
        resume(module);
        assertShows(module, "Passed", "100%");
    }

    @Test
    public void theOptionsScoresCountAndBelowThePassMarkTheQuizIsFailed() throws Exception {
        Activity quiz = startQuiz(ovenCheck());
        // Wrong picks on the first three questions; the photo question is left unanswered, and End
        // with a confirm submits early.
        StandIn.tap(quiz, "Continue");
        StandIn.tap(quiz, "Grill");
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "Door lock");
        StandIn.tap(quiz, "Next");
        ((EditText) quiz.findViewById(R.id.textET)).setText("Fahrenheit");
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "End");
        answer(DialogInterface.BUTTON_POSITIVE);

        Activity result = AndroidSystem.next();
        Map<String, Object> sent = upload("module_quiz/upload");
        // The options' own scores still add up to 2 though no question is right, so points and the
        // right-count differ: 2 against 0/4.
        assertEquals("2", text(result, R.id.quizPoints));
        assertEquals("0/4", text(result, R.id.quizQuestions));
        assertEquals("You have not passed this quiz.", ShadowToast.getTextOfLatestToast());
        // Map.toString prints entries as key=value, so finding score=2 in the body's string form
        // checks the header's score.
        assertTrue(String.valueOf(sent).contains("score=2,"));
    }

    @Test
    public void aWrongOptionTickedWithTheRightOnesIsJudgedWrongAndNotCountedRight() throws Exception {
        // Sets feedback_option from 1 to 2; with this setting the quiz shows a feedback message
        // after an answer, checked below.
        Activity quiz = startQuiz(ovenCheck("\"feedback_option\": \"1\"", "\"feedback_option\": \"2\""));
        StandIn.tap(quiz, "Continue");
        StandIn.tap(quiz, "Defrost");
        // Two Next taps per question here: the first shows feedback and the second moves on, as
        // the feedback check after the safety question shows.
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "Door lock");
        StandIn.tap(quiz, "Child lock");
        // Turbo fan is wrong, ticked alongside the two right safety options.
        StandIn.tap(quiz, "Turbo fan");
        StandIn.tap(quiz, "Next");
        assertTrue(quiz.findViewById(R.id.feedbackMessage).isShown());
        assertTrue(text(quiz, R.id.feedbackMessage), text(quiz, R.id.feedbackMessage).startsWith("Wrong answer."));
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "End");
        answer(DialogInterface.BUTTON_POSITIVE);

        Activity result = AndroidSystem.next();
        upload("module_quiz/upload");
        // Only the first question counts as right: the safety answer with a wrong option ticked is
        // judged wrong, and the last two were left unanswered, so 1/4.
        assertEquals("1/4", text(result, R.id.quizQuestions));
    }

    @Test
    public void aQuestionWithNoRightOptionLeavesTheOthersScored() throws Exception {
        // Sets the Defrost option's qz_answer to 0, so the first question has no right option.
        Activity quiz = startQuiz(ovenCheck("\"qz_options\": \"Defrost\", \"qz_answer\": \"1\"", "\"qz_options\": \"Defrost\", \"qz_answer\": \"0\""));
        answerEachRightly(quiz);

        Activity result = AndroidSystem.next();
        upload("module_quiz/upload");
        // Answering as in the all-right run now gives 15 points and 3/4: the first question adds
        // nothing, and the other three keep their 15.
        assertEquals("15", text(result, R.id.quizPoints));
        assertEquals("3/4", text(result, R.id.quizQuestions));
    }

    @Test
    public void whenTimeIsUpTheAnswersAreSentAndNoAttemptIsLeft() throws Exception {
        // One attempt instead of two, and a limit of 0 min 2 s instead of 5 min, so the timer runs
        // out within the loop below.
        Activity module = ovenCheck("\"number_of_attempt\": \"2\"", "\"number_of_attempt\": \"1\"",
                "\"time_limit_min\": 5, \"time_limit_sec\": 0", "\"time_limit_min\": 0, \"time_limit_sec\": 2");
        StandIn.tap(module, "Oven Quiz");
        AndroidSystem.next().findViewById(R.id.quizStartButton).performClick();
        assertEquals("Only one attempt is allowed for this quiz.", text(ShadowDialog.getLatestDialog(), android.R.id.message));
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity quiz = AndroidSystem.next();
        StandIn.tap(quiz, "Continue");
        StandIn.tap(quiz, "Defrost");
        assertEquals("00:02", text(quiz, R.id.quizTimerTv));
        // Each pass sleeps 100 ms of real time and advances the main looper by one second. It
        // stops once the quiz screen is finishing, and gives up after 50 passes.
        for (int i = 0; i < 50 && !(quiz.isFinishing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("Time is up. Your answers are submitted.", ShadowToast.getTextOfLatestToast());
        Activity result = AndroidSystem.next();
        upload("module_quiz/upload");
        // Only Defrost was answered before time ran out, giving 5 points.
        assertEquals("5", text(result, R.id.quizPoints));
        result.findViewById(R.id.quizFinishButton).performClick();
        StandIn.tap(module, "Oven Quiz");
        // With no attempt left, the start screen finishes at once with a toast and the result
        // overview opens, still showing 5.
        assertTrue(AndroidSystem.next().isFinishing());
        assertEquals("You are out of attempts.", ShadowToast.getTextOfLatestToast());
        Activity last = AndroidSystem.next();
        assertTrue(last instanceof QuizResultOverviewActivity);
        assertEquals("5", text(last, R.id.quizPoints));
        // One upload in total means the timeout sent the answers once and the later visit sent
        // nothing.
        assertEquals(1, server.Server.uploads().stream().filter(u -> "module_quiz/upload".equals(u.get("path"))).count());
    }

    @Test
    public void shufflingKeepsEveryQuestionOnce() throws Exception {
        // shuffle_question 1 turns shuffling on, so the question order is not known and each page
        // is answered by whichever input it shows.
        Activity quiz = startQuiz(ovenCheck("\"shuffle_question\": \"0\"", "\"shuffle_question\": \"1\""));
        assertShows(quiz, "Answer each question; you have five minutes.");
        StandIn.tap(quiz, "Continue");
        Set<String> asked = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            // Strips a leading number, dot and space such as "1. ", so titles compare the same at
            // any position.
            asked.add(text(quiz, R.id.questionTitle).replaceFirst("^\\d+\\. ", ""));
            // The visible input tells the question type: radio group, checkboxes, text field, or
            // else the photo question.
            if (quiz.findViewById(R.id.radiogroup).isShown()) {
                ((ViewGroup) quiz.findViewById(R.id.radiogroup)).getChildAt(0).performClick();
            } else if (quiz.findViewById(R.id.checkBoxLL).isShown()) {
                ((ViewGroup) quiz.findViewById(R.id.checkBoxLL)).getChildAt(0).performClick();
            } else if (quiz.findViewById(R.id.textET).isShown()) {
                ((EditText) quiz.findViewById(R.id.textET)).setText("Celsius");
            } else {
                pickPhoto(quiz);
            }
            quiz.findViewById(R.id.nextButton).performClick();
        }
        // Four distinct titles after four pages mean no question repeated and none was skipped.
        assertEquals(new HashSet<>(Arrays.asList("Which mode defrosts food?", "Which are safety features?",
                "Which unit does the display use?", "Send a photo of an oven display.")), asked);
        assertTrue(AndroidSystem.next() instanceof QuizResultOverviewActivity);
    }

    /** Taps a button of the alert the screen shows. */
    static void answer(int which) {
        // The latest dialog may be an AndroidX or a framework AlertDialog; both expose getButton
        // taking DialogInterface constants such as BUTTON_POSITIVE.
        Dialog alert = ShadowDialog.getLatestDialog();
        (alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(which) : ((android.app.AlertDialog) alert).getButton(which)).performClick();
        AndroidSystem.settle();
    }

    static Activity startQuiz(Activity module) {
        StandIn.tap(module, "Oven Quiz");
        AndroidSystem.next().findViewById(R.id.quizStartButton).performClick();
        return AndroidSystem.next();
    }

    /** Answers the four questions of the Oven Quiz with their right answers and submits. */
    static void answerEachRightly(Activity quiz) throws Exception {
        StandIn.tap(quiz, "Continue");
        StandIn.tap(quiz, "Defrost");
        StandIn.tap(quiz, "Next");
        StandIn.tap(quiz, "Door lock");
        StandIn.tap(quiz, "Child lock");
        StandIn.tap(quiz, "Next");
        ((EditText) quiz.findViewById(R.id.textET)).setText("Celsius");
        StandIn.tap(quiz, "Next");
        pickPhoto(quiz);
        StandIn.tap(quiz, "Submit");
    }

    /** The seed with each text pair of change replaced. */
    static String seed(String... change) throws Exception {
        // The path is relative to the working directory the tests run in.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        // Pairs are applied in order, old text then new, so a later pair sees text an earlier one
        // produced. String.replace swaps every occurrence, and an old text that is absent leaves
        // the seed unchanged.
        for (int i = 0; i < change.length; i += 2) {
            seed = seed.replace(change[i], change[i + 1]);
        }
        return seed;
    }

    /** Signs Asha in against the seed (with each text pair of change replaced) and opens the module Oven Check. */
    static Activity ovenCheck(String... change) throws Exception {
        server.Server.start(seed(change));
        StandIn.home();
        return StandIn.criticalModule("Oven Check");
    }

    static void pickPhoto(Activity quiz) throws Exception {
        File photo = new File(quiz.getCacheDir(), "display.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        StandIn.tap(quiz, "Upload Image");
        // Item 1 of the image source chooser is the gallery, answered here with a file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(AndroidSystem.app()).getNextStartedActivity();
        shadowOf(quiz).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AndroidSystem.settle();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> upload(String path) {
        // Waits until some upload with this path is recorded, then returns the body of the last
        // one, so repeated uploads give the newest.
        AndroidSystem.waitFor(() -> server.Server.uploads().stream().anyMatch(u -> path.equals(u.get("path"))));
        return (Map<String, Object>) server.Server.uploads().stream().filter(u -> path.equals(u.get("path"))).reduce((a, b) -> b).get().get("body");
    }

    /** Back on a screen when the one on top of it closes: Android resumes it. */
    static void resume(Activity screen) {
        // A fresh Instrumentation calls onResume directly, which is how the module screen
        // refreshes after the result screens close.
        new Instrumentation().callActivityOnResume(screen);
        AndroidSystem.settle();
    }

    static void assertShows(Activity screen, String... texts) {
        for (String text : texts) {
            // The failure message names both the missing text and the screen class.
            assertTrue(text + " on " + screen.getClass().getSimpleName(), StandIn.shows(screen, text));
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
