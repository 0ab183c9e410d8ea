/*
 * Runs one quiz attempt. onCreate loads the quiz header and its entries, unless a pool quiz's draw
 * is already in the static allQuestionsList. It may shuffle the questions, sets a quiz deadline,
 * draws the first entry and starts the once-a-second timer. Each entry is drawn by
 * setQuestionAnsOptions. A tap on Next goes through processQuestionNextButtonEvent and
 * recordCurrentAnswer, optionally showAnswerFeedback, then moveToNextQuestion. Passing the last
 * entry, confirming End or Back, or an expired quiz deadline all lead to openResults, which hands
 * questionAnswers and the intent values to the result screen and finishes. Time limits are
 * wall-clock deadlines polled by checkTimeLimits on the main Handler, so they keep running while
 * the screen is paused.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarmevoFileUtils;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.PDFWebViewHelper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The quiz itself, between QuizStartOverviewActivity and QuizResultOverviewActivity. It draws the
 * quiz's entries one at a time ("Message" entries as a text panel), records each answer in
 * questionAnswers under the question id and hands the map to the result screen, which scores it.
 * Single Select answers are an option id, Multi Select a "[id, id]" list, text answers the typed
 * text and Request Media answers the path of the app's own copy of the file.
 */
public class QuizQuestionsActivity extends AppCompatActivity {

    CustomFontTextView questionTitle, questionSummary, nextButton, urlTV, urlDirectBT, contentTextview, quizContinue,
            feedbackMessage, audioTimingTV, endQuizButton, quizTimerTv, quizTitle, quizMessage;
    RadioGroup radioGroup;
    LinearLayout questionView, checkBoxLL, urlViewLL;
    RelativeLayout messageView, mediaViewRL, audio_rl, contentUploadRL;
    EditText textET;
    ImageView questionImage, fullScreenImage, quizAnswerImage, crossIcon, play_audio;
    SeekBar playseekbar;
    WebView quizAnswerpdfView;
    PlayerView my_options_video_view;
    private ExoPlayer player2;
    public MediaPlayer myPlayer;
    /**
     * Kept so that onStop can dismiss an open end-quiz dialog.
     */
    AlertDialog adQuizEnd;
    /**
     * Created by CopyAnswerFileTask for each file copy and dismissed when the copy reports back.
     */
    ProgressDialog progressBar;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Null when the quiz header is not found; every read of its settings checks for null first.
     */
    QuizHeaderListBean bean = null;
    /**
     * Options of the current question only, in the order their views were created.
     */
    ArrayList<QuizOptionListBean> allOptionsList = new ArrayList<QuizOptionListBean>();
    /**
     * The entries of the running quiz. For a pool quiz QuizStartOverviewActivity has already put
     * the drawn questions here; the result and summary screens read it back.
     */
    public static ArrayList<QuizQuestionListBean> allQuestionsList = new ArrayList<QuizQuestionListBean>();
    /**
     * Milliseconds from the first question to the submission; QuizResultOverviewActivity reports
     * it as the time spent.
     */
    public static long millisConsumed = 0;
    /**
     * Maps a question id to its recorded answer. Only questions that were answered get an entry,
     * so questions skipped by a time limit are simply absent.
     */
    HashMap<String, String> questionAnswers = new HashMap<String, String>();

    /**
     * Apart from guid, these arrive in the intent and are passed through unchanged to
     * QuizResultOverviewActivity.
     */
    private String quiz_id, mid, startTime, docid, guid;
    private int position, totalQuesCount;
    private float totalPoints;
    /**
     * questionPos counts the answerable questions shown so far, for display; quizPosition is the
     * index into allQuestionsList and also counts Message entries.
     */
    private int questionPos = 0, quizPosition = 0;
    /**
     * True while the feedback of an answered question is shown; the next tap then moves on.
     */
    private boolean feedbackShown = false;
    /**
     * Guards openResults so that it runs only once, and stops the timer loop from posting again.
     */
    private boolean resultsOpened = false;
    /**
     * A running total used only in the feedback text; the result screen does its own scoring.
     */
    private float pointsScored = 0;

    // Time limits, as wall clock deadlines in milliseconds; 0 means no limit.
    private long quizStartMillis, quizDeadline = 0, questionDeadline = 0;
    /**
     * Main-thread handler that carries both the quiz timer and the audio seek-bar updates.
     */
    private final Handler handler = new Handler();
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            checkTimeLimits();
        }
    };
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    /**
     * True once myPlayer has a loaded source. It decides whether a play tap resumes the audio or
     * loads it first.
     */
    private boolean isStarted;

    private SharedPreferences sharedPreferences;
    /**
     * fullName prefixes the names of answer files; imageFileName holds the camera's target path
     * between launch and result.
     */
    String fullName = "", fpath = "", imageFileName = "";
    String internalImagePath = "", internalVideoPath = "", internalPDFPath = "";

    /**
     * Request codes for the pickers. 100 also serves as the camera-permission request code.
     */
    private static final int PICK_IMAGE_FROM_CAMERA = 100;
    private static final int PICK_IMAGE_FROM_GALLERY = 200;
    private static final int PICK_VIDEO_FROM_GALLERY = 400;
    private static final int PICK_PDF_FROM_GALLERY = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_question_layout);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        // For example, "Ann" and "Lee" give "Ann_Lee", which is used in the names of answer files.
        fullName = sharedPreferences.getString("first_name", "") + "_" + sharedPreferences.getString("last_name", "");

        questionSummary = (CustomFontTextView) findViewById(R.id.questionSummary);
        questionTitle = (CustomFontTextView) findViewById(R.id.questionTitle);
        nextButton = (CustomFontTextView) findViewById(R.id.nextButton);
        urlTV = (CustomFontTextView) findViewById(R.id.urlTV);
        urlDirectBT = (CustomFontTextView) findViewById(R.id.urlDirectBT);
        contentTextview = (CustomFontTextView) findViewById(R.id.contentTextview);
        quizContinue = (CustomFontTextView) findViewById(R.id.quizContinueButton);
        feedbackMessage = (CustomFontTextView) findViewById(R.id.feedbackMessage);
        audioTimingTV = (CustomFontTextView) findViewById(R.id.audioTimingTV);
        endQuizButton = (CustomFontTextView) findViewById(R.id.quizEnd);
        quizTimerTv = (CustomFontTextView) findViewById(R.id.quizTimerTv);
        quizTitle = (CustomFontTextView) findViewById(R.id.quizTitle);
        quizMessage = (CustomFontTextView) findViewById(R.id.quizMessage);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        questionView = (LinearLayout) findViewById(R.id.questionView);
        checkBoxLL = (LinearLayout) findViewById(R.id.checkBoxLL);
        urlViewLL = (LinearLayout) findViewById(R.id.urlViewLL);
        messageView = (RelativeLayout) findViewById(R.id.quizMessageView);
        mediaViewRL = (RelativeLayout) findViewById(R.id.mediaViewRL);
        audio_rl = (RelativeLayout) findViewById(R.id.audio_rl);
        contentUploadRL = (RelativeLayout) findViewById(R.id.contentUploadRL);
        textET = (EditText) findViewById(R.id.textET);
        questionImage = (ImageView) findViewById(R.id.questionImage);
        fullScreenImage = (ImageView) findViewById(R.id.fullScreenImage);
        quizAnswerImage = (ImageView) findViewById(R.id.quizAnswerImage);
        crossIcon = (ImageView) findViewById(R.id.crossIcon);
        play_audio = (ImageView) findViewById(R.id.play_image);
        playseekbar = (SeekBar) findViewById(R.id.seekbar);
        quizAnswerpdfView = (WebView) findViewById(R.id.quizAnswerpdfView);
        my_options_video_view = (PlayerView) findViewById(R.id.my_options_video_view);
        // A single MediaPlayer is reused for every audio question and released only in onDestroy.
        myPlayer = new MediaPlayer();

        Intent intent = getIntent();
        quiz_id = intent.getStringExtra("quiz_id");
        mid = intent.getStringExtra("mid");
        startTime = intent.getStringExtra("startTime");
        docid = intent.getStringExtra("docid");
        position = intent.getIntExtra("position", 0);
        totalPoints = intent.getFloatExtra("totalPoints", 0);
        totalQuesCount = intent.getIntExtra("totalQuesCount", 0);
        // Each attempt is sent under its own device key.
        guid = GarvezoUtil.getGUID();
        // Reset, since the static field may still hold a previous attempt's time.
        millisConsumed = 0;

        bean = garvezoDatabaseHandler.getQuizDetailsById(quiz_id, mid);
        // A pool quiz keeps the questions drawn on the start screen; any other quiz takes all of
        // its stored entries.
        if (bean == null || !"1".equals(bean.getQuiz_is_pool()) || allQuestionsList == null || allQuestionsList.isEmpty()) {
            // Loaded from the database when there is no header, the quiz is not a pool quiz, or no
            // draw is waiting.
            allQuestionsList = garvezoDatabaseHandler.getQuizQuestionsById(quiz_id);
        }
        if (bean != null && "1".equals(bean.getShuffle_ques())) {
            // Shuffled before the count and the first draw, so the order is fixed for the whole
            // attempt.
            shuffleQuestions();
        }
        // Counted only when the intent gave no count. For example, entries Message, Q, Q, Message,
        // Q count 3.
        if (totalQuesCount == 0) {
            for (QuizQuestionListBean q : allQuestionsList) {
                if (!q.getQues_type().equals("Message")) {
                    totalQuesCount++;
                }
            }
        }
        // With no entries, the screen shows a toast and closes; the return stops the draw of index
        // 0 below.
        if (allQuestionsList.size() == 0) {
            GarvezoUtil.showToast(this, getResources().getString(R.string.quiz_details_not_found));
            finish();
            return;
        }

        quizStartMillis = System.currentTimeMillis();
        // quiz_limit is the whole quiz's time in seconds; "0" means no limit.
        long quizLimit = parseSeconds(bean != null ? bean.getQuiz_limit() : "0");
        if (quizLimit > 0) {
            // For example, a quiz_limit of "600" puts the deadline 600000 ms after the start.
            quizDeadline = quizStartMillis + quizLimit * 1000;
        }
        // The first entry is drawn before the first check, so its question deadline already exists
        // when the timer starts.
        setQuestionAnsOptions(quizPosition);
        // This first call starts the loop; each call posts the next one a second later.
        checkTimeLimits();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With feedback on screen, Next only moves on, because the answer was already
                // recorded before the feedback was shown.
                if (feedbackShown) {
                    feedbackShown = false;
                    moveToNextQuestion();
                } else {
                    processQuestionNextButtonEvent();
                }
            }
        });
        // Continue on a Message screen records nothing.
        quizContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToNextQuestion();
            }
        });
        endQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmQuizEndPopup();
            }
        });
    }

    /**
     * Shuffles the questions among the question slots; Message entries keep their places, so each
     * still introduces the part that follows it.
     */
    private void shuffleQuestions() {
        // For example, [M, A, B, M, C] has question slots 1, 2 and 4. A shuffled order of C, A, B
        // gives [M, C, A, M, B].
        ArrayList<Integer> slots = new ArrayList<>();
        ArrayList<QuizQuestionListBean> questions = new ArrayList<>();
        for (int i = 0; i < allQuestionsList.size(); i++) {
            if (!allQuestionsList.get(i).getQues_type().equals("Message")) {
                slots.add(i);
                questions.add(allQuestionsList.get(i));
            }
        }
        Collections.shuffle(questions);
        for (int i = 0; i < slots.size(); i++) {
            allQuestionsList.set(slots.get(i), questions.get(i));
        }
    }

    /**
     * A null or non-numeric value gives 0, which the callers treat as no limit.
     */
    private long parseSeconds(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Runs every second: ends the quiz when its time is up, moves on when the question's time is
     * up, and otherwise shows the nearer of the two remaining times.
     */
    private void checkTimeLimits() {
        // Any pending post is removed first, so calls from onCreate, onResume or the loop itself
        // never run two timers at once.
        handler.removeCallbacks(timerRunnable);
        if (resultsOpened) {
            return;
        }
        long now = System.currentTimeMillis();
        // The quiz deadline is checked before the question deadline and ends everything, even when
        // both have expired.
        if (quizDeadline > 0 && now >= quizDeadline) {
            GarvezoUtil.showToast(this, "Time is up. Your answers are submitted.");
            // While feedback is shown the answer has already been recorded, so it is not read
            // again from the disabled controls.
            if (!feedbackShown) {
                recordCurrentAnswer(false);
            }
            openResults();
            return;
        }
        if (questionDeadline > 0 && now >= questionDeadline) {
            // Cleared before moving on; drawing the next question sets a new deadline if that
            // question has a limit.
            questionDeadline = 0;
            GarvezoUtil.showToast(this, "Time is up for this question.");
            if (!feedbackShown) {
                recordCurrentAnswer(false);
            }
            feedbackShown = false;
            // On the last entry this opens the results instead, and the loop then stops because
            // resultsOpened is set.
            moveToNextQuestion();
            // Refreshed so that the remaining time is measured against the newly drawn question's
            // deadline.
            now = System.currentTimeMillis();
        }
        // A value of -1 means no limit applies, and the timer is hidden.
        long remaining = -1;
        if (quizDeadline > 0) {
            remaining = quizDeadline - now;
        }
        // The nearer deadline wins. For example, 300000 ms left on the quiz and 20000 ms on the
        // question shows the question's time.
        if (questionDeadline > 0 && (remaining < 0 || questionDeadline - now < remaining)) {
            remaining = questionDeadline - now;
        }
        if (remaining >= 0) {
            quizTimerTv.setVisibility(View.VISIBLE);
            // Rounded up to whole seconds. For example, 1500 ms shows as 2 s, and 61000 ms shows
            // as "01:01".
            long seconds = (remaining + 999) / 1000;
            quizTimerTv.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        } else {
            quizTimerTv.setVisibility(View.GONE);
        }
        // Skipped when moving on above opened the results.
        if (!resultsOpened) {
            handler.postDelayed(timerRunnable, 1000);
        }
    }

    private void moveToNextQuestion() {
        // Audio and the uploaded-video preview are stopped before the next entry replaces their
        // views.
        stopPlay();
        releasePlayer();
        // The last index opens the results, so quizPosition never runs past the list.
        if (allQuestionsList.size() == quizPosition + 1) {
            openResults();
        } else {
            quizPosition = quizPosition + 1;
            setQuestionAnsOptions(quizPosition);
        }
    }

    /**
     * Opens the result screen with exactly what it reads, once.
     */
    private void openResults() {
        if (resultsOpened) {
            return;
        }
        // Set first, so later timer ticks, Back or End taps return at the guard above.
        resultsOpened = true;
        handler.removeCallbacks(timerRunnable);
        stopPlay();
        releasePlayer();
        // The time from the first draw to now, read by the result screen through this static
        // field.
        millisConsumed = System.currentTimeMillis() - quizStartMillis;
        Intent intent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
        // A HashMap is Serializable, so the answers travel whole in the intent.
        intent.putExtra("qAnswers", questionAnswers);
        intent.putExtra("quiz_id", quiz_id);
        intent.putExtra("mid", mid);
        intent.putExtra("startTime", startTime);
        intent.putExtra("guid", guid);
        intent.putExtra("docid", docid);
        intent.putExtra("position", position);
        intent.putExtra("totalPoints", totalPoints);
        intent.putExtra("totalQuesCount", totalQuesCount);
        startActivity(intent);
        // Finishing keeps Back on the result screen from returning to a finished quiz.
        finish();
    }

    /**
     * Asks before ending early; Yes submits only the answers recorded so far.
     */
    private void showConfirmQuizEndPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("End Quiz?")
                    .setMessage("Should you end this quiz you would have lost an attempt to complete it.")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Ends the quiz without reading the answer currently on screen; only
                            // answers already in questionAnswers are submitted.
                            openResults();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        // No closes the dialog and the quiz carries on, its clocks still running.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // The shown dialog is kept so that onStop can dismiss it.
            adQuizEnd = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the answer to the current question and records it. With per-question feedback
     * ("feedback_option" 2 or 3) a choice or short text answer is then judged on screen and the
     * next tap moves on; otherwise the next entry is drawn at once.
     */
    private boolean processQuestionNextButtonEvent() {
        // A refused answer leaves the same question on screen and its deadline running.
        if (!recordCurrentAnswer(true)) {
            return false;
        }
        QuizQuestionListBean question = allQuestionsList.get(quizPosition);
        String answerType = question.getAnswer_type();
        // Feedback settings "2" and "3" judge each answer on screen; other values move on
        // directly.
        boolean immediateFeedback = bean != null && ("2".equals(bean.getQuiz_feedback()) || "3".equals(bean.getQuiz_feedback()));
        if (immediateFeedback && (answerType.equals("Single Select") || answerType.equals("Multi Select") || answerType.equals("Short Text"))) {
            // An answer is present here, because recordCurrentAnswer accepted it with validation
            // on.
            showAnswerFeedback(question, questionAnswers.get(question.getQues_id()));
            feedbackShown = true;
            // The question clock stops while the feedback is read; the quiz clock keeps running.
            questionDeadline = 0;
            // The label shows what the following tap will do: submit on the last entry, otherwise
            // go to the next.
            nextButton.setText(allQuestionsList.size() == quizPosition + 1 ? "Submit" : "Next");
        } else {
            moveToNextQuestion();
        }
        return true;
    }

    /**
     * Reads the current question's answer into questionAnswers. With validate set a missing answer
     * is refused with a toast; without it (time up) a missing answer is simply left out.
     */
    private boolean recordCurrentAnswer(boolean validate) {
        QuizQuestionListBean question = allQuestionsList.get(quizPosition);
        String answerType = question.getAnswer_type();
        String answer = null;
        String missing = "";
        // Message entries have no answer and always pass.
        if (question.getQues_type().equals("Message")) {
            return true;
        }
        if (answerType.equals("Single Select")) {
            int selectedId = radioGroup.getCheckedRadioButtonId();
            // Option views get ids 2, 4, 6 … in list order, so id / 2 - 1 is the list index.
            if (selectedId != -1) {
                // For example, a checked id of 6 gives index 6 / 2 - 1 = 2, the third option.
                answer = allOptionsList.get(selectedId / 2 - 1).getOption_id();
            }
            missing = "Please select one answer.";
        } else if (answerType.equals("Multi Select")) {
            ArrayList<String> selected_options = new ArrayList<String>();
            // Child index i matches allOptionsList index i, because the checkboxes were added in
            // list order.
            for (int i = 0; i < checkBoxLL.getChildCount(); i++) {
                AppCompatCheckBox cb = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                if (cb.isChecked()) {
                    selected_options.add(allOptionsList.get(i).getOption_id());
                }
            }
            // Stored as List.toString(), e.g. "[12, 15]", which the result screen splits again.
            if (selected_options.size() > 0) {
                answer = selected_options.toString();
            }
            missing = "Please choose answer.";
        } else if (answerType.equals("Short Text") || answerType.equals("Long Text")) {
            // Trimmed, so an answer of only spaces counts as missing.
            String text = textET.getText().toString().trim();
            if (!text.isEmpty()) {
                answer = text;
            }
            missing = "Please write the answer.";
        } else if (answerType.equals("Request Media")) {
            String path = "";
            // The question's request type chooses which of the three upload paths holds its
            // answer.
            if (question.getRequest_type().equals("Video(MP4)")) {
                path = internalVideoPath;
            } else if (question.getRequest_type().equals("Image(JPG)")) {
                path = internalImagePath;
            } else if (question.getRequest_type().equals("Document(PDF)")) {
                path = internalPDFPath;
            }
            if (!path.isEmpty()) {
                answer = path;
            }
            missing = "Please upload the file.";
        }
        // With validate off, a missing answer returns true, so time-outs move on without an entry.
        if (answer == null) {
            if (validate) {
                Toast.makeText(QuizQuestionsActivity.this, missing, Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        // Overwrites any answer already recorded for this question id.
        questionAnswers.put(question.getQues_id(), answer);
        return true;
    }

    /**
     * Judges the recorded answer by the options' answer flags and scores, by the rules the result
     * screen applies, colours the choices and shows the points and the explanation.
     */
    private void showAnswerFeedback(QuizQuestionListBean question, String answer) {
        // Prints at most two decimals: 2.5 becomes "2.5" and 3.0 becomes "3".
        DecimalFormat df = new DecimalFormat("0.##");
        float questionPoints = parseFloat(question.getTotal_points());
        float points = 0;
        boolean correct;
        StringBuilder explanation = new StringBuilder();
        String correctText = "";
        if (question.getAnswer_type().equals("Short Text")) {
            // Short Text is correct only on an exact, case-sensitive match with one of the stored
            // right answers, compared after the typed text is trimmed.
            ArrayList<String> rightAnswers = garvezoDatabaseHandler.getQuizAllCorrectAnswerOptionsById(question.getQuiz_id(), question.getQues_id());
            correct = rightAnswers.contains(answer);
            if (correct) {
                points = questionPoints;
            } else if (rightAnswers.size() > 0) {
                // When wrong, the first stored right answer is shown as the correct one.
                correctText = rightAnswers.get(0);
            }
            // Disabled so that the judged answer cannot be edited afterwards.
            textET.setEnabled(false);
        } else {
            ArrayList<String> selected = new ArrayList<>();
            // Handles both forms of answer. A single id "12" gives ["12"], and "[12, 15]" gives
            // ["12", "15"].
            for (String id : answer.replace("[", "").replace("]", "").split(",")) {
                selected.add(id.trim());
            }
            boolean allRightSelected = true;
            boolean wrongSelected = false;
            for (int i = 0; i < allOptionsList.size(); i++) {
                QuizOptionListBean option = allOptionsList.get(i);
                boolean isRight = "1".equals(option.getOp_answer());
                boolean isSelected = selected.contains(option.getOption_id());
                // The option at list index i has its view at child index i, because the views were
                // created in list order.
                View optionView = question.getAnswer_type().equals("Single Select") ? radioGroup.getChildAt(i) : checkBoxLL.getChildAt(i);
                if (isRight) {
                    correctText = correctText.isEmpty() ? option.getOp_text() : correctText + ", " + option.getOp_text();
                    // Right options turn green whether or not they were chosen; only chosen wrong
                    // options turn red.
                    tintOption(optionView, R.color.darkgreen);
                } else if (isSelected) {
                    tintOption(optionView, R.color.lightred);
                }
                // Every option is locked, so the choice cannot change after it is judged.
                optionView.setEnabled(false);
                if (isSelected) {
                    // The scores of all chosen options are added up; Single Select replaces this
                    // total below.
                    points += parseFloat(option.getOp_ans_score());
                    if (!isRight) {
                        wrongSelected = true;
                    }
                    if (option.getOp_ans_desc() != null && !option.getOp_ans_desc().isEmpty()) {
                        explanation.append(option.getOp_ans_desc()).append("\n");
                    }
                }
                if (isRight && !isSelected) {
                    allRightSelected = false;
                }
            }
            if (question.getAnswer_type().equals("Single Select")) {
                correct = allRightSelected && !wrongSelected;
                // Single Select earns either the question's full points or nothing.
                points = correct ? questionPoints : 0;
            } else {
                // Every right option and no wrong one chosen earns the question's points;
                // otherwise the chosen options' scores count.
                correct = allRightSelected && !wrongSelected;
                if (correct) {
                    points = questionPoints;
                }
            }
        }
        // Adds this question's points to the running total shown in later feedback.
        pointsScored += points;
        String message = correct ? "Correct answer." : "Wrong answer. " + getString(R.string.correct_answer) + ": " + correctText;
        message = message + "\nPoints scored: " + df.format(points) + " (total " + df.format(pointsScored) + ")";
        // A missing, empty or literal "null" explanation is left out.
        if (question.getAns_explanation() != null && !question.getAns_explanation().isEmpty() && !question.getAns_explanation().equals("null")) {
            explanation.append(question.getAns_explanation());
        }
        if (explanation.length() > 0) {
            message = message + "\n" + explanation.toString().trim();
        }
        // The message is green for a correct answer and red for a wrong one.
        feedbackMessage.setTextColor(ContextCompat.getColor(this, correct ? R.color.darkgreen : R.color.red));
        feedbackMessage.setText(message);
        feedbackMessage.setVisibility(View.VISIBLE);
    }

    private void tintOption(View optionView, int colorRes) {
        // Only AppCompat radio buttons and checkboxes are tinted; any other view is left as it is.
        if (optionView instanceof AppCompatRadioButton) {
            ((AppCompatRadioButton) optionView).setSupportButtonTintList(ContextCompat.getColorStateList(this, colorRes));
        } else if (optionView instanceof AppCompatCheckBox) {
            ((AppCompatCheckBox) optionView).setSupportButtonTintList(ContextCompat.getColorStateList(this, colorRes));
        }
    }

    /**
     * A null or non-numeric value counts as 0 points.
     */
    private float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Draws allQuestionsList[quizPosition]. "Message" entries show a text panel with a Continue
     * button instead of answer controls and do not advance the question counter.
     */
    private void setQuestionAnsOptions(int quizPosition) {
        // The parameter shadows the field of the same name; callers pass the field's current
        // value.
        final QuizQuestionListBean question = allQuestionsList.get(quizPosition);
        boolean lastEntry = allQuestionsList.size() == quizPosition + 1;
        // The listener is detached before the old buttons are removed and the check cleared, so it
        // does not fire on stale views.
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.removeAllViews();
        radioGroup.clearCheck();
        checkBoxLL.removeAllViews();
        // Clears the text box, the feedback and every media view the previous entry may have
        // shown.
        textET.getText().clear();
        textET.setEnabled(true);
        feedbackMessage.setVisibility(View.GONE);
        mediaViewRL.setVisibility(View.GONE);
        questionImage.setVisibility(View.GONE);
        fullScreenImage.setVisibility(View.GONE);
        audio_rl.setVisibility(View.GONE);
        urlViewLL.setVisibility(View.GONE);
        resetUploadViews();
        // The per-type answer paths are reset, so a new question starts without an upload.
        internalImagePath = "";
        internalVideoPath = "";
        internalPDFPath = "";

        if (question.getQues_type().equals("Message")) {
            // Message entries have no question time limit.
            questionDeadline = 0;
            questionView.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            // Without a header, the title comes from the start screen's static quizTitleStr.
            quizTitle.setText(bean != null ? bean.getQuiz_title() : QuizStartOverviewActivity.quizTitleStr);
            quizMessage.setText(question.getQues_text());
            quizContinue.setText(lastEntry ? "Submit" : "Continue");
            return;
        }
        messageView.setVisibility(View.GONE);
        questionView.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(lastEntry ? "Submit" : "Next");
        // Only answerable entries advance the counter. For example, entries M, Q, Q show "1/2" and
        // then "2/2".
        questionPos = questionPos + 1;
        questionSummary.setText(questionPos + "/" + totalQuesCount);
        questionTitle.setText(questionPos + ". " + question.getQues_text());
        long questionLimit = parseSeconds(question.getQues_time_limit());
        // For example, a limit of "30" sets the deadline 30000 ms from now; "0" or an unreadable
        // value clears it.
        questionDeadline = questionLimit > 0 ? System.currentTimeMillis() + questionLimit * 1000 : 0;

        if (question.getQues_type().equals("Image Based List")) {
            showQuestionMedia(question);
        } else if (question.getQues_type().equals("URL Based List")) {
            mediaViewRL.setVisibility(View.VISIBLE);
            urlViewLL.setVisibility(View.VISIBLE);
            // A URL question keeps its address in the ques_image field.
            urlTV.setText(question.getQues_image());
            urlDirectBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GarvezoUtil.isOnline(QuizQuestionsActivity.this)) {
                        Intent intent = new Intent(QuizQuestionsActivity.this, QuizUrlWebViewActivity.class);
                        intent.putExtra("media_path", question.getQues_image());
                        startActivity(intent);
                    } else {
                        GarvezoUtil.showCustomToast(QuizQuestionsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
            });
        }

        String answerType = question.getAnswer_type();
        // The options are reloaded for each question, which replaces allOptionsList, the list that
        // the answer and feedback code index into.
        allOptionsList = garvezoDatabaseHandler.getQuizOptionsById(question.getQuiz_id(), question.getQues_id());
        if (bean != null && "1".equals(bean.getShuffle_ans())) {
            // Shuffled before the views are built, so view order and list order still match.
            Collections.shuffle(allOptionsList);
        }
        radioGroup.setVisibility(answerType.equals("Single Select") ? View.VISIBLE : View.GONE);
        checkBoxLL.setVisibility(answerType.equals("Multi Select") ? View.VISIBLE : View.GONE);
        textET.setVisibility(answerType.equals("Short Text") || answerType.equals("Long Text") ? View.VISIBLE : View.GONE);
        contentUploadRL.setVisibility(answerType.equals("Request Media") ? View.VISIBLE : View.GONE);
        if (answerType.equals("Single Select")) {
            for (int i = 1; i <= allOptionsList.size(); i++) {
                AppCompatRadioButton app_radio_button = new AppCompatRadioButton(this);
                // Ids 2, 4, 6 … for options 1, 2, 3 …; recordCurrentAnswer depends on it.
                app_radio_button.setId(i * 2);
                app_radio_button.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                RadioGroup.LayoutParams radioButtonPad = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                radioButtonPad.setMargins(10, 10, 10, 10);
                app_radio_button.setLayoutParams(radioButtonPad);
                app_radio_button.setText(allOptionsList.get(i - 1).getOp_text());
                radioGroup.addView(app_radio_button);
            }
            // The checked option gets the light background and every other option the grey one.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId != -1) {
                        for (int j = 0; j < radioGroup.getChildCount(); j++) {
                            View child = radioGroup.getChildAt(j);
                            child.setBackgroundResource(child.getId() == checkedId ? R.drawable.rectangle_dark_light_bg : R.drawable.rectangle_dark_grey_bg);
                        }
                    }
                }
            });
        } else if (answerType.equals("Multi Select")) {
            for (int i = 1; i <= allOptionsList.size(); i++) {
                AppCompatCheckBox checkbox = new AppCompatCheckBox(this);
                checkbox.setText(allOptionsList.get(i - 1).getOp_text());
                checkbox.setPadding(10, 10, 10, 10);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 10, 10, 10);
                lp.gravity = Gravity.NO_GRAVITY;
                checkbox.setLayoutParams(lp);
                // Multi select answers are read by child position, which follows list order.
                checkbox.setId(i * 2);
                checkBoxLL.addView(checkbox);
            }
        } else if (answerType.equals("Short Text")) {
            // Short Text takes a single line of input.
            textET.setInputType(InputType.TYPE_CLASS_TEXT);
            textET.setMaxLines(1);
        } else if (answerType.equals("Long Text")) {
            // Long Text takes multi-line input, up to 6 visible lines.
            textET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            textET.setMaxLines(6);
        } else if (answerType.equals("Request Media")) {
            setUploadOption(question.getRequest_type());
        }
    }

    /**
     * Shows the media of an "Image Based List" question: a copy downloaded for offline use under
     * Garmevo/Files when present, otherwise the server path. Videos open full screen.
     */
    private void showQuestionMedia(QuizQuestionListBean question) {
        String media = question.getQues_image();
        // A missing, empty or literal "null" media value shows no media panel.
        if (media == null || media.isEmpty() || media.equals("null")) {
            return;
        }
        String mediaType = question.getMedia_type() == null ? "" : question.getMedia_type();
        // The extension follows the media type: video gives ".mp4", audio ".mp3", and anything
        // else ".png".
        String extension = mediaType.equals("video") ? ".mp4" : mediaType.equals("audio") ? ".mp3" : ".png";
        // The offline copy is named by the media string's hashCode plus that extension, inside
        // Garmevo/Files.
        File localFile = new File(new File(getExternalFilesDir("Garmevo"), "/Files"), String.valueOf(media.hashCode()) + extension);
        final String mediaPath = localFile.exists() ? localFile.getAbsolutePath() : media;
        mediaViewRL.setVisibility(View.VISIBLE);
        if (mediaType.equals("audio")) {
            audio_rl.setVisibility(View.VISIBLE);
            audioTimingTV.setText("");
            // This only wires the play button; nothing plays until the user taps it.
            playAudioFile(mediaPath);
        } else if (mediaType.equals("video")) {
            fullScreenImage.setVisibility(View.VISIBLE);
            fullScreenImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(QuizQuestionsActivity.this, QuizFullScreenVideoViewActivity.class);
                    intent.putExtra("media_path", mediaPath);
                    startActivity(intent);
                }
            });
        } else {
            questionImage.setVisibility(View.VISIBLE);
            // Images load through Glide, from the local file when one exists and otherwise from
            // the server path.
            Glide.with(this).load(mediaPath).placeholder(R.drawable.channels_default_image).into(questionImage);
        }
    }

    /**
     * Wires the play button; the first tap loads and starts the file, later taps pause and resume.
     */
    private void playAudioFile(final String audioPath) {
        // On reaching the end, the player resets, so the next tap loads the file again from the
        // start.
        myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlay();
            }
        });
        play_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three cases: a tap while playing pauses; a tap on a loaded but paused file
                // resumes; otherwise the file is loaded and started.
                if (myPlayer.isPlaying()) {
                    handler.removeCallbacks(updatePositionRunnable);
                    myPlayer.pause();
                    play_audio.setImageResource(android.R.drawable.ic_media_play);
                } else if (isStarted) {
                    myPlayer.start();
                    play_audio.setImageResource(android.R.drawable.ic_media_pause);
                    updatePosition();
                } else {
                    startPlay(audioPath);
                }
            }
        });
    }

    private void startPlay(String fileName) {
        try {
            // Reset first because the same player is reused across questions. prepare is
            // synchronous and runs on the main thread.
            myPlayer.reset();
            myPlayer.setDataSource(fileName);
            myPlayer.prepare();
            myPlayer.start();
            // The seek bar's range is the duration in milliseconds, matching getCurrentPosition.
            playseekbar.setMax(myPlayer.getDuration());
            play_audio.setImageResource(android.R.drawable.ic_media_pause);
            isStarted = true;
            updatePosition();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure isStarted stays false, so the next tap tries to load the file again.
            GarvezoUtil.showToast(this, "Unable to play the audio.");
        }
    }

    // update the seek bar and show the remaining play time of the audio file
    private void updatePosition() {
        // Any pending post is removed first, so pause, resume and start never leave two update
        // loops running.
        handler.removeCallbacks(updatePositionRunnable);
        playseekbar.setProgress(myPlayer.getCurrentPosition());
        long remaining = myPlayer.getDuration() - myPlayer.getCurrentPosition();
        // For example, 75000 ms remaining shows as "1:15".
        audioTimingTV.setText(String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(remaining),
                TimeUnit.MILLISECONDS.toSeconds(remaining) % 60));
        // Repeats every 500 ms until stopPlay or a pause removes the callback.
        handler.postDelayed(updatePositionRunnable, 500);
    }

    private void stopPlay() {
        handler.removeCallbacks(updatePositionRunnable);
        // stop is called only on a loaded player; reset always runs, returning the player to its
        // idle state.
        if (isStarted) {
            myPlayer.stop();
        }
        myPlayer.reset();
        isStarted = false;
        play_audio.setImageResource(android.R.drawable.ic_media_play);
        playseekbar.setProgress(0);
    }

    /**
     * Releases the ExoPlayer that previews an uploaded video answer, if one exists.
     */
    private void releasePlayer() {
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    // ---- Request Media answers -------------------------------------------------------------

    private void resetUploadViews() {
        // Returns the upload area to its "Upload ..." prompt, with no preview and no delete icon.
        releasePlayer();
        contentTextview.setVisibility(View.VISIBLE);
        my_options_video_view.setVisibility(View.GONE);
        quizAnswerImage.setVisibility(View.GONE);
        quizAnswerpdfView.setVisibility(View.GONE);
        crossIcon.setVisibility(View.GONE);
    }

    private void setUploadOption(final String requestType) {
        // Any request type other than video or image is treated as a PDF.
        if (requestType.equals("Video(MP4)")) {
            contentTextview.setText("Upload Video");
        } else if (requestType.equals("Image(JPG)")) {
            contentTextview.setText("Upload Image");
        } else {
            contentTextview.setText("Upload PDF");
        }
        contentTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestType.equals("Video(MP4)")) {
                    Intent videoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    videoPickerIntent.setType("video/mp4");
                    startPicker(videoPickerIntent, PICK_VIDEO_FROM_GALLERY);
                } else if (requestType.equals("Image(JPG)")) {
                    captureImage();
                } else {
                    Intent pdfIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    pdfIntent.setType("application/pdf");
                    pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    startPicker(Intent.createChooser(pdfIntent, "Select Pdf"), PICK_PDF_FROM_GALLERY);
                }
            }
        });
        // Deletes all three answer files and clears their paths, so the question again has no
        // answer until a new file is uploaded.
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFileFromInternalStorage(internalVideoPath);
                deleteFileFromInternalStorage(internalImagePath);
                deleteFileFromInternalStorage(internalPDFPath);
                internalVideoPath = "";
                internalImagePath = "";
                internalPDFPath = "";
                resetUploadViews();
                GarvezoUtil.showToast(QuizQuestionsActivity.this, "File deleted.");
            }
        });
    }

    private void startPicker(Intent intent, int requestCode) {
        try {
            // When no app can handle the picker, the user gets a toast instead.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            GarvezoUtil.showToast(this, "No app found to pick the file.");
        }
    }

    /**
     * Offers the camera (after the camera permission) or the gallery.
     */
    public void captureImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Without the camera permission it is requested first, and
                    // onRequestPermissionsResult launches the camera once it is granted.
                    if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{android.Manifest.permission.CAMERA}, PICK_IMAGE_FROM_CAMERA);
                    } else {
                        launchCamera();
                    }
                } else if (item == 1) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoPickerIntent.setType("image/*");
                    startPicker(photoPickerIntent, PICK_IMAGE_FROM_GALLERY);
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The camera writes straight into Garmevo/Images/<first_last_time>.jpg, which becomes the
     * answer once the capture succeeds.
     */
    private void launchCamera() {
        try {
            File targetDir = new File(getExternalFilesDir("Garmevo"), "/Images");
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            // For example, "Ann_Lee_<unix time>.jpg" in Garmevo/Images; onActivityResult later
            // checks this path.
            File outFile = new File(targetDir, fullName + "_" + GarvezoUtil.getUnixTime() + ".jpg");
            imageFileName = outFile.getAbsolutePath();
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Lets the camera app read and write the FileProvider URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startPicker(intent, PICK_IMAGE_FROM_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied permission does nothing; the user can tap upload again.
        if (requestCode == PICK_IMAGE_FROM_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps whatever file was uploaded before.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_FROM_CAMERA) {
            File captured = new File(imageFileName);
            // The camera can report success yet leave an empty file, so a zero length is treated
            // as a failed capture.
            if (captured.exists() && captured.length() > 0) {
                showUploadedFile("2", imageFileName);
            } else {
                GarvezoUtil.showToast(this, "Unable to capture image from camera. Please try again.");
            }
        } else if (data != null && data.getData() != null) {
            // Maps the request code to the file-type code: video "1", gallery image "2", anything
            // else "3" (PDF).
            String type = requestCode == PICK_VIDEO_FROM_GALLERY ? "1" : requestCode == PICK_IMAGE_FROM_GALLERY ? "2" : "3";
            new CopyAnswerFileTask(type).execute(data.getData());
        }
    }

    /**
     * Copies the picked file into Garmevo/Videos ("1"), Garmevo/Images ("2") or Garmevo/PDF ("3")
     * as first_last_<seconds>.ext off the main thread; the copy's path becomes the answer.
     */
    class CopyAnswerFileTask extends AsyncTask<Uri, Void, String> {
        /**
         * The file-type code: "1" video, "2" image, anything else PDF.
         */
        String type;
        // The question the file was picked for; a time limit may move on before the copy ends.
        final int pickedPosition = quizPosition;

        CopyAnswerFileTask(String type) {
            this.type = type;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // A modal dialog blocks further input until the copy reports back.
            progressBar = new ProgressDialog(QuizQuestionsActivity.this);
            progressBar.setMessage("Please wait..loading file..");
            progressBar.setCancelable(false);
            progressBar.show();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                File targetDir = new File(getExternalFilesDir("Garmevo"), type.equals("1") ? "/Videos" : type.equals("2") ? "/Images" : "/PDF");
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                String extension = type.equals("1") ? ".mp4" : type.equals("2") ? ".jpg" : ".pdf";
                File targetFile = new File(targetDir, fullName + "_" + System.currentTimeMillis() / 1000 + extension);
                // GarmevoFileUtils.copy reports success as a boolean; a failed copy yields an
                // empty path.
                return GarmevoFileUtils.copy(QuizQuestionsActivity.this, uris[0], targetFile) ? targetFile.getAbsolutePath() : "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // When the activity is closing, the result is dropped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (progressBar != null) {
                progressBar.dismiss();
            }
            // The quiz has moved past the question the file was picked for, so the copy is deleted
            // rather than shown.
            if (pickedPosition != quizPosition) {
                deleteFileFromInternalStorage(path);
                return;
            }
            if (path.isEmpty()) {
                GarvezoUtil.showToast(QuizQuestionsActivity.this, "Unable to load the file. Please try again.");
            } else {
                showUploadedFile(type, path);
            }
        }
    }

    /**
     * Stores the path under its type, which makes it the answer, and shows a preview along with
     * the delete icon.
     */
    private void showUploadedFile(String type, String path) {
        contentTextview.setVisibility(View.GONE);
        crossIcon.setVisibility(View.VISIBLE);
        if (type.equals("1")) {
            internalVideoPath = path;
            my_options_video_view.setVisibility(View.VISIBLE);
            releasePlayer();
            // A fresh ExoPlayer for each preview, after any earlier one is released; it is
            // prepared but not played.
            player2 = new ExoPlayer.Builder(this).build();
            my_options_video_view.setPlayer(player2);
            player2.setPlayWhenReady(false);
            player2.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
            player2.prepare();
        } else if (type.equals("2")) {
            internalImagePath = path;
            quizAnswerImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(new File(path)).placeholder(R.drawable.channels_default_image).into(quizAnswerImage);
        } else {
            internalPDFPath = path;
            quizAnswerpdfView.setVisibility(View.VISIBLE);
            PDFWebViewHelper.configureWebView(quizAnswerpdfView);
            // The PDF answer is previewed inside the WebView through PDFWebViewHelper.
            PDFWebViewHelper.loadPDF(quizAnswerpdfView, path);
        }
    }

    /**
     * An empty or null path, or a file that no longer exists, is ignored.
     */
    private void deleteFileFromInternalStorage(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the audio; the quiz clock keeps running.
        stopPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Catches up on any deadlines that passed while the screen was paused and restarts the
        // timer loop.
        if (!resultsOpened && allQuestionsList.size() > 0) {
            checkTimeLimits();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the end-quiz dialog so that it does not outlive the window.
        if (adQuizEnd != null) {
            adQuizEnd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both pending posts so that neither runs after the activity is gone, then
        // releases both players.
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(updatePositionRunnable);
        releasePlayer();
        myPlayer.release();
    }

    // Back asks, like the End button, before the attempt is given up.
    @Override
    public void onBackPressed() {
        showConfirmQuizEndPopup();
    }
}
