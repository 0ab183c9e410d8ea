/*
 * Runs a poll one question at a time. The questions of PollStartOverviewActivity.poll_id come from
 * GarvezoDatabaseHandler, and each question's options are loaded when it is drawn. Each screen
 * shows a header (image, audio, video link or URL) and an answer widget (radio buttons, check
 * boxes, text, file upload or star rating). setQuestionAnsOptions draws the entry at quizPosition;
 * processQuestionNextButtonEvent checks the reply, stores it in questionAnswers keyed by the
 * question's pqid, then advances and redraws or leaves. The map goes to PollResultOverviewActivity
 * after the last reply, after the last message screen, or when the user confirms ending early.
 * Uploads are copied into the app's Garmevo folder and that copy's path is the answer, while audio
 * headers play through one MediaPlayer whose seek bar is refreshed by a Handler loop.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarmevoFileUtils;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.PDFWebViewHelper;
import garmevo.infogeonlib.Util.StopWatch;

import com.amazonaws.services.s3.AmazonS3;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * The question list, pendingId and guid are static, so other screens can read them without a
 * reference to this activity. onCreate sets pendingId back to 0 and draws a new guid each time the
 * screen is created. Poll id, title and question count are read from static fields of
 * PollStartOverviewActivity, so that screen must set them before this one starts.
 */
public class PollQuestionsActivity extends AppCompatActivity {

    CustomFontTextView questionNumber, questionTitle, questionSummary, nextButton,textNumberTv,urlTV,urlDirectBT,contentTextview,quizContinue,feedbackMessage,tvProgress,audioTimingTV, endQuizButton;

    LinearLayout.LayoutParams params;
    ProgressBar progressBarVideo;
    RadioGroup radioGroup;
    RelativeLayout parentOptionsRL, textOptionsRL, singleMultiRL, contentUploadRL,audio_rl, optionsRL;
    TableRow QuizBottonView;
    RelativeLayout questionView, messageView, mediaViewRL;
    LinearLayout checkBoxLL,othersEnabledLL, urlViewLL, videoCompressLL;
    EditText textET,othersEnabledTextView;
    ImageView questionImage, quizAnswerImage, crossIcon,play_audio, fullScreenImage;
    CustomFontTextView quizTitle, quizMessage;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Options of the question now on screen, replaced each time setQuestionAnsOptions draws a
     * question. Radio buttons and check boxes are added in this list's order, and
     * processQuestionNextButtonEvent maps the chosen control back to an entry here, so the list
     * and the controls must stay in step.
     */
    ArrayList<QuizPollOptionListBean> allOptionsList = new ArrayList<QuizPollOptionListBean>();
    /**
     * Static and replaced whole in onCreate, so any earlier poll's list is dropped when the screen
     * opens again. Every lookup here indexes it by quizPosition, which must stay below its size.
     */
    public static ArrayList<QuizPollQuestionListBean> allQuestionsList = new ArrayList<QuizPollQuestionListBean>();
    public MediaPlayer myPlayer;
    AlertDialog adQuizEnd;
    /**
     * Static counter that onCreate resets to 0 each time this screen is created; nothing else in
     * this class changes it.
     */
    public static long pendingId=0;
    /**
     * Maps a poll id to its question count as text. onCreate parses the entry for the current poll
     * into PollStartOverviewActivity.totalQuesCount, which is the number after the slash in the
     * question counter.
     */
    LinkedHashMap<String,String> quizPollQuestionsCount = new LinkedHashMap<>();
    /**
     * Replies keyed by question pqid. A value is an option's text, free text, a list's toString
     * such as "[Red, Blue]", a file path or a rating. A later reply for the same pqid replaces the
     * earlier one, and message screens add nothing. The whole map is sent as the "qAnswers" extra
     * to the results screen.
     */
    HashMap<String, String> questionAnswers = new HashMap<String, String>();
    PlayerView playerView, my_options_video_view;
    private ExoPlayer player,player2;
    SeekBar playseekbar;
    RatingBar ratingBar;
    WebView quizAnswerpdfView;
    String responsePath,cmid;
    /**
     * quizPosition indexes allQuestionsList and moves on by one per advance. questionPos is the
     * number shown to the user and grows only when a non-message screen is drawn, so message
     * entries are not counted.
     */
    private int questionPos = 0,quizPosition = 0;
    /**
     * Read by the Next button's click handler when the last entry is reached, to choose between
     * leaving for the results directly and checking the reply first.
     */
    private boolean nextClikced = false;
    private static boolean pauseClikced = false;
    /**
     * Read by the Next button's handler to choose between drawing the next entry without a check
     * and validating the current reply. Every advance in this class sets it back to "Submit".
     */
    private String nextString = "Submit";
    SharedPreferences.Editor editSharedPreferences;
    String file_local_path;

    public static String guid = "";
    private SharedPreferences sharedPreferences;
    Context context;
    AmazonS3 s3;
    private Uri imageFileUri;
    private Uri videoFileUri;
    private Uri pdfFileUri;
    StopWatch sw;
    private final long interval = 1 * 1000;
    /**
     * Length in milliseconds of the loaded audio, set when the file is prepared. updatePosition
     * subtracts the current position from it to show the time left.
     */
    double finalTime = 0.0;
    ProgressDialog progressBar,progressHorizontal;
    /**
     * Main-thread Handler that runs updatePositionRunnable. Removing its callbacks is how the
     * seek-bar loop is stopped on pause and in stopPlay.
     */
    private final Handler handler = new Handler();
    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updatePosition();
        }
    };
    /**
     * Path of the video shown in the header: set when the content type is video and cleared for
     * image or unrecognised content.
     */
    private String media_Current_path = "";

    // update the seek bar and show the remaining play time of the audio file
    private void updatePosition() {
        // Any queued run is dropped first, so only one refresh loop is ever scheduled even if this
        // is called while a run is still pending.
        handler.removeCallbacks(updatePositionRunnable);
        playseekbar.setProgress(myPlayer.getCurrentPosition());
        double currentDuration = myPlayer.getCurrentPosition();
        double remingTime = finalTime - currentDuration;
        // Minutes and leftover seconds of the time left, not padded. With finalTime 125000 and
        // position 60000, 65000 ms remain: 1 whole minute and 65 - 60 = 5 seconds, shown as "1:5".
        audioTimingTV.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) remingTime), TimeUnit.MILLISECONDS.toSeconds((long) remingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remingTime))));
        // Reschedules itself every UPDATE_FREQUENCY (500) ms until stopPlay or a pause tap removes
        // the callback.
        handler.postDelayed(updatePositionRunnable, UPDATE_FREQUENCY);
    }

    // set the audio file duration
    private void setAudioFileTimeDuration(String pathname) {
        // Prepares myPlayer on pathname right away on the calling thread, so the total length
        // shows before the first play tap. MediaPlayer accepts setDataSource only in its idle
        // state, so the player must have been reset first, as stopPlay does. Any error is printed
        // and leaves the label as it was.
        try {
            myPlayer.setDataSource(pathname);
            myPlayer.prepare();
            finalTime  = myPlayer.getDuration();

            audioTimingTV.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes((long) finalTime), TimeUnit.MILLISECONDS.toSeconds((long) finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * fpath is the file name for the next upload, built for each Request Media question from
     * fullName, the Unix time and the extension. The three internal paths hold the app-folder copy
     * that becomes the answer. They are cleared whenever a Request Media question is drawn.
     */
    String fpath,quizTypeValue="",fullName="",galleryImagePath="", internalImagePath = "", internalVideoPath="", internalPDFPath="";
    private String imageFileName = null, pdfFileName = "";
    String ratingNumber="";
    private boolean isPlayerPlaying;
    public static String media_path;
    private static final int UPDATE_FREQUENCY = 500;
    String poll_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_question_layout);
        context = this;
        // Set before anything else so onActivityResult and getOutputMediaFile can report caught
        // exceptions as non-fatal analytics hits.
        tracker = ((GoogleAnalyticsApplication) this.getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        // Title passed in by the caller; it is forwarded as "poll_title" on every path to the
        // results screen.
        poll_title = getIntent().getStringExtra("title");

        radioGroup = (RadioGroup)findViewById(R.id.radiogroup);
        pendingId = 0;
        guid = GarvezoUtil.getGUID();
        cmid = sharedPreferences.getString("cmid", "");
        questionNumber = (CustomFontTextView) findViewById(R.id.questionNumber);
        questionTitle = (CustomFontTextView) findViewById(R.id.questionTitle);
        questionSummary = (CustomFontTextView) findViewById(R.id.questionSummary);
        nextButton = (CustomFontTextView) findViewById(R.id.nextButton);
        urlTV = (CustomFontTextView) findViewById(R.id.urlTV);
        urlDirectBT = (CustomFontTextView) findViewById(R.id.urlDirectBT);
        textNumberTv = (CustomFontTextView) findViewById(R.id.textNumberTv);
        contentTextview = (CustomFontTextView) findViewById(R.id.contentTextview);
        tvProgress = findViewById(R.id.tvProgress);
        textET = (EditText) findViewById(R.id.textET);
        othersEnabledTextView = (EditText) findViewById(R.id.othersEnabledTextView);
        questionView = (RelativeLayout) findViewById(R.id.questionView);
        messageView = (RelativeLayout) findViewById(R.id.quizMessageView);
        mediaViewRL = (RelativeLayout) findViewById(R.id.mediaViewRL);
        audio_rl = (RelativeLayout) findViewById(R.id.audio_rl);
        parentOptionsRL = (RelativeLayout) findViewById(R.id.parentOptionsRL);
        textOptionsRL = (RelativeLayout) findViewById(R.id.textOptionsRL);
        contentUploadRL = (RelativeLayout) findViewById(R.id.contentUploadRL);
        singleMultiRL = (RelativeLayout) findViewById(R.id.singleMultiRL);
        checkBoxLL = (LinearLayout) findViewById(R.id.checkBoxLL);
        othersEnabledLL = (LinearLayout) findViewById(R.id.othersEnabledLL);
        urlViewLL = (LinearLayout) findViewById(R.id.urlViewLL);
        videoCompressLL = (LinearLayout) findViewById(R.id.videoCompressLL);
        questionImage = (ImageView) findViewById(R.id.questionImage);
        fullScreenImage = (ImageView) findViewById(R.id.fullScreenImage);
        quizAnswerImage = (ImageView) findViewById(R.id.quizAnswerImage);
        crossIcon = (ImageView) findViewById(R.id.crossIcon);
        quizTitle = (CustomFontTextView) findViewById(R.id.quizTitle);
        quizMessage = (CustomFontTextView) findViewById(R.id.quizMessage);
        quizContinue = (CustomFontTextView) findViewById(R.id.quizContinueButton);
        feedbackMessage = (CustomFontTextView) findViewById(R.id.feedbackMessage);
        endQuizButton = (CustomFontTextView) findViewById(R.id.quizEnd);
        audioTimingTV = (CustomFontTextView) findViewById(R.id.audioTimingTV);
        progressBarVideo = (ProgressBar) findViewById(R.id.progressBarVideo);
        play_audio = (ImageView) findViewById(R.id.play_image);
        playseekbar = (SeekBar) findViewById(R.id.seekbar);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        quizAnswerpdfView = (WebView) findViewById(R.id.quizAnswerpdfView);
        myPlayer = new MediaPlayer();

        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP); // for filled stars
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP); // for half filled stars
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(4, 10, 4, 10);
        playerView = findViewById(R.id.my_video_view);
        my_options_video_view = (PlayerView) findViewById(R.id.my_options_video_view);

        // first_last from the stored profile; it prefixes every upload file name built in this
        // class.
        fullName = sharedPreferences.getString("first_name", "") + "_" + sharedPreferences.getString("last_name", "");
        quizPollQuestionsCount = garvezoDatabaseHandler.getQuizPollQuestionsCount();
        // When the map has no entry for this poll, totalQuesCount keeps whatever value it already
        // held.
        if(quizPollQuestionsCount.get(PollStartOverviewActivity.poll_id) != null){
            PollStartOverviewActivity.totalQuesCount = Integer.parseInt(quizPollQuestionsCount.get(PollStartOverviewActivity.poll_id));
        }
        allQuestionsList = garvezoDatabaseHandler.getQuizPollQuestionsById(PollStartOverviewActivity.poll_id);
        System.out.println("quiz poll ques size>>>>" + allQuestionsList.size());
        // An empty list only shows a toast. The screen stays open and setQuestionAnsOptions draws
        // nothing for it.
        if (allQuestionsList.size() == 0){
            GarvezoUtil.showToast(this, "Poll details not found. Please refresh the data or contact your admin.");
        }
        // The label follows the count: a single question shows Submit at once, and with more
        // questions it shows Next until setQuestionAnsOptions switches it to Submit on the last
        // entry.
        if (allQuestionsList.size() == 1){
            nextButton.setText("Submit");
        }else if (allQuestionsList.size() > 1){
            nextButton.setText("Next");
            releasePlayer();
            stopPlay();
        }else {
            nextButton.setText("Next");
        }
        // questionPos is still 0 here, which is also the first index, so the first entry is drawn.
        setQuestionAnsOptions(questionPos);
        // Media is stopped before any branch runs, so header audio does not keep playing into the
        // next screen or into the results.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                stopPlay();
                System.out.println("quiz cur quizPosition>>>>" + quizPosition);
                // On the last entry the handler either leaves at once or passes the reply to
                // processQuestionNextButtonEvent. That method itself opens the results after a
                // valid last answer, or stays put after a toast when the reply is missing.
                if (allQuestionsList.size() == quizPosition + 1) {
                    if (nextClikced) {
                        nextClikced = false;
                        releasePlayer();
                        stopPlay();
                        Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers",questionAnswers);
                        intent.putExtra("poll_title",poll_title);
                        startActivity(intent);
                        finish();
                    } else {
                        processQuestionNextButtonEvent();
                    }
                } else {
                    System.out.println("quiz cur nextString>>>>" + nextString);
                    // The "Next" branch moves on and redraws without looking at the current reply.
                    // Otherwise the reply is checked, and the check decides whether to advance.
                    if (nextString.equals("Next")) {
                        if (allQuestionsList.size() == 1){
                            nextButton.setText("Submit");
                        }else if (allQuestionsList.size() > 1){
                            nextButton.setText("Next");
                            releasePlayer();
                            stopPlay();
                        }else {
                            nextButton.setText("Next");
                        }
                        nextString = "Submit";
                        nextClikced = false;
                        quizPosition = quizPosition + 1;
                        setQuestionAnsOptions(quizPosition);
                    } else {
                        processQuestionNextButtonEvent();
                    }
                }
            }
        });

        // Continue on a message screen needs no reply. It advances to the next entry, or opens the
        // results with the answers gathered so far when the message is the last entry.
        quizContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allQuestionsList.size() == quizPosition+1) {
                    Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers",questionAnswers);
                    intent.putExtra("poll_title",poll_title);
                    startActivity(intent);
                    finish();
                }else {
                    quizPosition = quizPosition + 1;
                    setQuestionAnsOptions(quizPosition);
                }
            }
        });
        // Ending early goes through a confirmation dialog rather than leaving directly.
        endQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmQuizEndPopup();
            }
        });

    }

    /**
     * The later setTitle and setCancelable calls replace the earlier ones, so the dialog is titled
     * "End Poll?" and the back key can close it. Yes sends whatever answers exist so far to the
     * results and closes this screen; No only closes the dialog. The shown dialog is kept in
     * adQuizEnd so onStop can dismiss it, and any failure while building or showing it is ignored,
     * leaving the user on the question.
     */
    private void showConfirmQuizEndPopup(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Should you end this poll you would have lost an attempt to complete it. " )
                    .setTitle("End Poll?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                                    intent.putExtra("qAnswers", questionAnswers);
                                    intent.putExtra("poll_title",poll_title);
                                    startActivity(intent);
                                    finish();
                                }
                            }).setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            adQuizEnd = builder.show();
        } catch (Exception e) {
        }
    }

    /**
     * Checks the reply for the entry at quizPosition according to its answer type, stores it in
     * questionAnswers, then opens the results on the last entry or advances and redraws. Returns
     * false after a toast when the reply is missing. Returns true otherwise, including when an
     * exception is caught and printed, and for answer types other than the five handled, which
     * neither store nor advance. The callers here ignore the result.
     */
    private boolean processQuestionNextButtonEvent() {
        try {
            System.out.println("quiz cur next button quizPosition>>>>" + quizPosition);
            if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Single Select")) {
                // With "others" enabled, typed text takes priority over a checked radio button:
                // the check is cleared and the text is stored as the answer.
                if (allQuestionsList.get(quizPosition).getPoll_others_enabled().equals("1")){
                    String getOtherEnabledText = othersEnabledTextView.getText().toString();
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    if (selectedId == -1 && getOtherEnabledText.isEmpty()) {
                        GarvezoUtil.showToast(this, "Please select one answer.");
                        return false;
                    } else {
                        if (!getOtherEnabledText.isEmpty()){
                            radioGroup.clearCheck();
                            questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), getOtherEnabledText);
                        }else {
                            // Radio ids are 2, 4, 6 and so on for options 1, 2, 3, so halving and
                            // subtracting one gives the list index. For example, id 6 gives 6 / 2
                            // = 3, which is index 2.
                            int getId = (int) selectedId / 2;
                            AppCompatRadioButton button = (AppCompatRadioButton)radioGroup.findViewById(selectedId);
                            // The chosen button is tinted green and every button disabled before
                            // the check is cleared. These views are removed when the next question
                            // is drawn, or the screen closes on the last entry.
                            button.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));

                            for(int i = 0; i < radioGroup.getChildCount(); i++) {
                                radioGroup.getChildAt(i).setEnabled(false);

                            }
                            questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), allOptionsList.get(getId - 1).getPoll_option());
                            radioGroup.clearCheck();

                        }
                    }
                }else {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    if (selectedId == -1) {
                        GarvezoUtil.showToast(this, "Please select one answer.");
                        return false;
                    } else {
                        int getId = (int) selectedId / 2;
                        AppCompatRadioButton button = (AppCompatRadioButton)radioGroup.findViewById(selectedId);
                        button.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));

                        for(int i = 0; i < radioGroup.getChildCount(); i++) {
                            radioGroup.getChildAt(i).setEnabled(false);

                        }
                        questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), allOptionsList.get(getId - 1).getPoll_option());
                        radioGroup.clearCheck();

                    }
                }

                // Last entry: media is stopped and the results screen opens. finish removes this
                // screen from the back stack, so back from the results does not return to the
                // poll.
                if (allQuestionsList.size() == quizPosition+1) {
                    releasePlayer();
                    stopPlay();
                    Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers",questionAnswers);
                    intent.putExtra("poll_title",poll_title);
                    startActivity(intent);
                    finish();
                }else {
                    // Not the last entry: the label is reset and the next entry drawn.
                    // setQuestionAnsOptions changes the label to Submit again if that entry is the
                    // last.
                    nextButton.setText("Next");
                    releasePlayer();
                    stopPlay();
                    nextString = "Submit";
                    quizPosition = quizPosition + 1;
                    setQuestionAnsOptions(quizPosition);
                }
            } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Multi Select")) {
                // Check boxes are added in allOptionsList order, so child index i maps straight to
                // allOptionsList.get(i) with no id arithmetic.
                int childCount = checkBoxLL.getChildCount();
                ArrayList<String> selected_options = new ArrayList<String>();
                ArrayList<Integer> selected_options_pos = new ArrayList<Integer>();

                // With no check boxes, as for a question without options, nothing is stored, the
                // screen does not advance and the method returns true.
                if (childCount > 0) {
                    AppCompatCheckBox cb;
                    if (allQuestionsList.get(quizPosition).getPoll_others_enabled().equals("1")){
                        String getOtherEnabledText = othersEnabledTextView.getText().toString();
                        for (int i = 0; i < childCount; i++) {
                            cb = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                            if (cb.isChecked()) {
                                String mulSelectOptions = allOptionsList.get(i).getPoll_option();
                                selected_options.add(mulSelectOptions);
                                selected_options_pos.add(i);
                            }
                        }
                        if (selected_options.size() <= 0 && getOtherEnabledText.isEmpty()) {
                            Toast.makeText(PollQuestionsActivity.this, "Please choose answer.", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            // As for single select, non-empty "others" text replaces any checked
                            // boxes, and in that case the boxes are left enabled and untinted.
                            if (!getOtherEnabledText.isEmpty()){
                                questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), getOtherEnabledText);
                            }else {
                                for (int i = 0; i < childCount; i++) {
                                    cb = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                                    cb.setEnabled(false);
                                }
                                for (int k = 0; k < selected_options.size();k++){
                                    AppCompatCheckBox checkbox = (AppCompatCheckBox) checkBoxLL.getChildAt(selected_options_pos.get(k));
                                    checkbox.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                                }
                                // The stored value is the list's toString in screen order;
                                // checking Red and Blue stores "[Red, Blue]".
                                questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), selected_options.toString());
                            }

                        }
                    }else {
                        for (int i = 0; i < childCount; i++) {
                            cb = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                            if (cb.isChecked()) {
                                String mulSelectOptions = allOptionsList.get(i).getPoll_option();
                                selected_options.add(mulSelectOptions);
                                selected_options_pos.add(i);
                            }
                        }
                        if (selected_options.size() <= 0) {
                            Toast.makeText(PollQuestionsActivity.this, "Please choose answer.", Toast.LENGTH_SHORT).show();
                            return false;
                        } else {
                            for (int i = 0; i < childCount; i++) {
                                cb = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                                cb.setEnabled(false);
                            }
                            for (int k = 0; k < selected_options.size();k++){
                                AppCompatCheckBox checkbox = (AppCompatCheckBox) checkBoxLL.getChildAt(selected_options_pos.get(k));
                                checkbox.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                            }
                            questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), selected_options.toString());
                        }
                    }

                    System.out.println("all ques Size>>"+allQuestionsList.size());
                    System.out.println("all ques pos>>"+quizPosition);
                    if (allQuestionsList.size() == quizPosition+1) {
                        releasePlayer();
                        stopPlay();
                        Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers",questionAnswers);
                        intent.putExtra("poll_title",poll_title);
                        startActivity(intent);
                        finish();
                    }else {
                        nextButton.setText("Next");
                        releasePlayer();
                        stopPlay();
                        nextString = "Submit";
                        quizPosition = quizPosition + 1;
                        setQuestionAnsOptions(quizPosition);
                    }
                }
            }
            else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Text")){
                // Non-empty text other than the literal "null" is stored. Typed "null" passes the
                // empty check below, so the screen advances with no entry for that question.
                String getEditTextValue = textET.getText().toString();
                if(!getEditTextValue.equals("null") && getEditTextValue != null && !getEditTextValue.isEmpty()) {
                    questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(),getEditTextValue);
                }
                if (getEditTextValue.isEmpty()){
                    Toast.makeText(PollQuestionsActivity.this, "Please write the answer.", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    System.out.println("all ques Size>>"+allQuestionsList.size());
                    System.out.println("all ques pos>>"+quizPosition);
                    if (allQuestionsList.size() == quizPosition+1) {
                        releasePlayer();
                        stopPlay();
                        Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers",questionAnswers);
                        intent.putExtra("poll_title",poll_title);
                        startActivity(intent);
                        finish();
                    }else {
                        nextButton.setText("Next");
                        releasePlayer();
                        stopPlay();
                        nextString = "Submit";
                        quizPosition = quizPosition + 1;
                        setQuestionAnsOptions(quizPosition);
                    }
                }
            } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Request Media")){
                // The answer is the path of the app-folder copy for the requested kind of file. It
                // is "" until a file is chosen, and again after the cross icon deletes the copy.
                // An empty path is stored and then refused. A request type matching none of the
                // three stores nothing and is refused as well.
                String getRequestMediaValue = "";
                if (allQuestionsList.get(quizPosition).getPoll_request_type().equals("Video(MP4)")){
                    getRequestMediaValue = internalVideoPath;
                    questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(),internalVideoPath);
                }else if (allQuestionsList.get(quizPosition).getPoll_request_type().equals("Image(JPG)")){
                    getRequestMediaValue = internalImagePath;
                    questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(),internalImagePath);

                }else if(allQuestionsList.get(quizPosition).getPoll_request_type().equals("Document(PDF)")){
                    getRequestMediaValue = internalPDFPath;
                    questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(),internalPDFPath);
                }
                System.out.println("all ques Size>>"+allQuestionsList.size());
                System.out.println("all ques pos>>"+quizPosition);
                if (getRequestMediaValue.isEmpty()){
                    Toast.makeText(PollQuestionsActivity.this, "Please upload the file.", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    if (allQuestionsList.size() == quizPosition+1) {
                        releasePlayer();
                        stopPlay();
                        Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers",questionAnswers);
                        intent.putExtra("poll_title",poll_title);
                        startActivity(intent);
                        finish();
                    }else {
                        // As in the other branches, the next entry is drawn and the label becomes
                        // Submit if that entry is the last.
                        nextButton.setText("Next");
                        stopPlay();
                        nextString = "Submit";
                        quizPosition = quizPosition + 1;
                        setQuestionAnsOptions(quizPosition);
                    }
                }
            } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Star Ratings")){

                System.out.println("all ques Size>>"+allQuestionsList.size());
                System.out.println("all ques pos>>"+quizPosition);
                // The rating is stored first, as the text of a float such as "3.5", and an empty
                // value is then refused. ratingNumber is set by the rating bar listener and cleared
                // each time a rating question is drawn.
                questionAnswers.put(allQuestionsList.get(quizPosition).getPqid(), ratingNumber);
                if (ratingNumber.isEmpty()){
                    Toast.makeText(PollQuestionsActivity.this, "Please give rating..", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    if (allQuestionsList.size() == quizPosition+1) {
                        releasePlayer();
                        stopPlay();
                        Intent intent = new Intent(PollQuestionsActivity.this,PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers",questionAnswers);
                        intent.putExtra("poll_title",poll_title);
                        startActivity(intent);
                        finish();
                    }else {
                        nextButton.setText("Next");
                        releasePlayer();
                        stopPlay();
                        nextString = "Submit";
                        quizPosition = quizPosition + 1;
                        setQuestionAnsOptions(quizPosition);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Draws the entry at the given index, which shadows the quizPosition field. Nothing happens
     * for a null or empty list. The index must be inside the list, because the first reads come
     * before the try block. The header is chosen by the entry's media type and the answer widget
     * by its answer type. Exceptions inside the try are printed and leave the screen partly drawn.
     */
    private void setQuestionAnsOptions(int quizPosition) {
        int i;
        if (allQuestionsList!=null && !allQuestionsList.isEmpty()) {
            final String questionTypeValue = allQuestionsList.get(quizPosition).getPoll_media_type();
            final String contentTypeValue = allQuestionsList.get(quizPosition).getPoll_media();
            final String mediaPath = allQuestionsList.get(quizPosition).getPoll_image_path();
            // Kept in quizTypeValue so the media type of the screen now shown can be read outside
            // this method.
            quizTypeValue = questionTypeValue;

            // A null media or content type becomes "", so the equals checks below cannot throw on
            // it.
            String questionType = questionTypeValue == null ? "" : questionTypeValue;
            String contentType = contentTypeValue == null ? "" : contentTypeValue;

            // Upload previews, the cross icon and the check boxes from the previous question are
            // cleared before anything new is drawn.
            my_options_video_view.setVisibility(View.GONE);
            quizAnswerImage.setVisibility(View.GONE);
            quizAnswerpdfView.setVisibility(View.GONE);
            crossIcon.setVisibility(View.GONE);
            checkBoxLL.removeAllViews();

            try {
                // A Message entry shows the poll title and the text on its own view, with Continue
                // instead of Next. No options are loaded and questionPos is not advanced, so
                // messages take no number.
                if (questionType.equals("Message")){
                    releasePlayer();
                    stopPlay();
                    questionView.setVisibility(View.GONE);
                    messageView.setVisibility(View.VISIBLE);
                    quizTitle.setText(PollStartOverviewActivity.pollTitleStr);
                    quizMessage.setText(allQuestionsList.get(quizPosition).getPoll_question());
                    // On the last entry Continue reads Submit, and its listener then opens the
                    // results.
                    if (allQuestionsList.size() == quizPosition+1) {
                        quizContinue.setText("Submit");
                    }
                }else {
                    // Header content is chosen by getPoll_media. An image, the text "null" or an
                    // empty value shows the picture through Glide; audio shows the player
                    // controls; video shows a tap target that opens full-screen playback. The
                    // header is filled only when the media path is neither null nor empty.
                    if (questionType.equals("Image Based List")) {
                        mediaViewRL.setVisibility(View.VISIBLE);
                        if (mediaPath != null && !mediaPath.equals("")) {
                            if (contentType.equals("image") || contentType.equals("null") || contentType.equals("")) {
                                urlViewLL.setVisibility(View.GONE);
                                fullScreenImage.setVisibility(View.GONE);
                                questionImage.setVisibility(View.VISIBLE);
                                releasePlayer();
                                stopPlay();
                                audio_rl.setVisibility(View.GONE);
                                Glide.with(this).load(mediaPath).into(questionImage);
                                media_Current_path = "";
                            } else if (contentType.equals("audio")){
                                urlViewLL.setVisibility(View.GONE);
                                releasePlayer();
                                audio_rl.setVisibility(View.VISIBLE);
                                // playAudioFile only wires the controls. setAudioFileTimeDuration
                                // then prepares the file to show its length, and playback starts
                                // on the first tap.
                                playAudioFile(mediaPath);
                                setAudioFileTimeDuration(mediaPath);
                                questionImage.setVisibility(View.GONE);
                                fullScreenImage.setVisibility(View.GONE);
                            } else if (contentType.equals("video")){
                                urlViewLL.setVisibility(View.GONE);
                                questionImage.setVisibility(View.GONE);
                                audio_rl.setVisibility(View.GONE);
                                stopPlay();
                                fullScreenImage.setVisibility(View.VISIBLE);
                                media_Current_path = mediaPath;
                                hideSystemUi();

                                // The path is captured in the listener, so each tap opens
                                // QuizFullScreenVideoViewActivity with this question's video even
                                // after later fields change.
                                fullScreenImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PollQuestionsActivity.this, QuizFullScreenVideoViewActivity.class);
                                        intent.putExtra("media_path", mediaPath);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                media_Current_path = "";
                            }
                        }
                    } else if (questionType.equals("URL Based List")){
                        questionImage.setVisibility(View.GONE);
                        releasePlayer();
                        audio_rl.setVisibility(View.GONE);
                        stopPlay();
                        fullScreenImage.setVisibility(View.GONE);
                        mediaViewRL.setVisibility(View.VISIBLE);
                        urlViewLL.setVisibility(View.VISIBLE);
                        urlTV.setText(mediaPath);
                        urlDirectBT.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (GarvezoUtil.isOnline(PollQuestionsActivity.this)) {
                                    Intent intent = new Intent(PollQuestionsActivity.this, QuizUrlWebViewActivity.class);
                                    intent.putExtra("media_path", mediaPath);
                                    startActivity(intent);
                                }else {
                                    GarvezoUtil.showCustomToast(PollQuestionsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                                }
                            }
                        });

                    } else {
                        // Any other media type hides the whole header and stops audio.
                        mediaViewRL.setVisibility(View.GONE);
                        questionImage.setVisibility(View.GONE);
                        urlViewLL.setVisibility(View.GONE);
                        fullScreenImage.setVisibility(View.GONE);
                        audio_rl.setVisibility(View.GONE);
                        releasePlayer();
                        stopPlay();
                    }
                    questionView.setVisibility(View.VISIBLE);
                    messageView.setVisibility(View.GONE);
                    // Only the last entry switches the label to Submit; the Next handlers set
                    // "Next" again when they advance.
                    if (allQuestionsList.size() == quizPosition+1){
                        nextButton.setText("Submit");
                    }
                    // For example, with entries [message, question, question] and a stored count
                    // of 3, the two questions show 1/3 and 2/3.
                    questionPos = questionPos + 1;
                    // Old radio buttons are removed and the check cleared before new ones are
                    // added, because the new buttons reuse the ids 2, 4, 6 and so on.
                    radioGroup.removeAllViews();
                    radioGroup.clearCheck();
                    feedbackMessage.setVisibility(View.GONE);
                    questionSummary.setText(String.valueOf(questionPos) + "/" +String.valueOf(PollStartOverviewActivity.totalQuesCount));
                    questionTitle.setText(String.valueOf(questionPos) + ". " + allQuestionsList.get(quizPosition).getPoll_question());
                    // Options are looked up by the poll's pid and the question's pqid each time a
                    // question is drawn.
                    allOptionsList = garvezoDatabaseHandler.getQuizPollOptionsById(allQuestionsList.get(quizPosition).getPid(), allQuestionsList.get(quizPosition).getPqid());
                    if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Multi Select")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.VISIBLE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        // Check boxes also get ids i * 2, but the Multi Select reader finds them
                        // by child position, not by id.
                        for(i = 1; i <= allOptionsList.size(); i = i+1){
                            AppCompatCheckBox checkbox = new AppCompatCheckBox(this);
                            checkbox.setText(allOptionsList.get(i-1).getPoll_option());
                            checkbox.setPadding(10, 10, 10, 10);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(10, 10, 10, 10);
                            lp.gravity= Gravity.NO_GRAVITY;
                            checkbox.setLayoutParams(lp);
                            LinearLayout ll = (LinearLayout)this.findViewById(R.id.checkBoxLL);
                            checkbox.setId(i * 2);
                            ll.addView(checkbox);
                            }
                            // The "others" field is emptied for each question that offers it, so
                            // text typed for an earlier question cannot override this one.
                            if (allQuestionsList.get(quizPosition).getPoll_others_enabled().equals("1")){
                                othersEnabledTextView.getText().clear();
                                othersEnabledTextView.setVisibility(View.VISIBLE);
                            }else {
                                othersEnabledTextView.setVisibility(View.GONE);
                            }
                    } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Single Select")) {
                        radioGroup.setVisibility(View.VISIBLE);
                        checkBoxLL.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        // Each option gets id i * 2 and the grey background. The change listener
                        // and the halving in processQuestionNextButtonEvent both depend on this
                        // numbering.
                        for(i = 1; i <= allOptionsList.size(); i = i+1){
                            System.out.println("option id>>>"+allOptionsList.get(i-1).getPoid());
                            AppCompatRadioButton app_radio_button = new AppCompatRadioButton(this);
                            app_radio_button.setId(i * 2);
                            app_radio_button.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                            RadioGroup.LayoutParams radioButtonPad = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            radioButtonPad.setMargins(10, 10, 10, 10);
                            app_radio_button.setLayoutParams(radioButtonPad);
                            app_radio_button.setText(allOptionsList.get(i-1).getPoll_option());
                            radioGroup.addView(app_radio_button);
                        }

                        // Highlights the checked button by walking ids 2 to 2n and greys the rest.
                        // clearCheck reports -1, which is skipped, so backgrounds stay as they
                        // were when the check is cleared after submitting.
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                        {
                            public void onCheckedChanged(RadioGroup group, int checkedId)
                            {
                                if (checkedId!=-1){
                                    for(int j = 1; j <= allOptionsList.size(); j++) {
                                        AppCompatRadioButton myChild = (AppCompatRadioButton) radioGroup.findViewById(j * 2);
                                        int k = j * 2;
                                        if (k == checkedId) {
                                            myChild.setBackgroundResource(R.drawable.rectangle_dark_light_bg);
                                        } else {
                                            myChild.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                                        }
                                    }
                                }
                            }
                        });
                            if (allQuestionsList.get(quizPosition).getPoll_others_enabled().equals("1")){
                                othersEnabledTextView.getText().clear();
                                othersEnabledTextView.setVisibility(View.VISIBLE);
                            }else {
                                othersEnabledTextView.setVisibility(View.GONE);
                            }

                    } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Text")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textET.getText().clear();
                        textOptionsRL.setVisibility(View.VISIBLE);
                        textET.setVisibility(View.VISIBLE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                    } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Request Media")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.VISIBLE);
                        internalVideoPath = "";
                        internalImagePath = "";
                        internalPDFPath = "";
                        if (allQuestionsList.get(quizPosition).getPoll_request_type().equals("Video(MP4)")){
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload Video");
                            quizAnswerImage.setVisibility(View.GONE);
                            quizAnswerpdfView.setVisibility(View.GONE);
                            // The name is first_last_<unix time>.mp4. compressVideoFile uses it as
                            // the preview copy's name, and the camera capture uses its .jpg form.
                            fpath = fullName + "_" + GarvezoUtil.getUnixTime() + ".mp4";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request 1 opens the MP4 picker; the result arrives in
                                    // onActivityResult with code 400.
                                    marshmallowCameraPremissionCheck(1);
                                }
                            });
                        }else if (allQuestionsList.get(quizPosition).getPoll_request_type().equals("Image(JPG)")){
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload Image");
                            my_options_video_view.setVisibility(View.GONE);
                            quizAnswerpdfView.setVisibility(View.GONE);
                            fpath = fullName + "_" + GarvezoUtil.getUnixTime() + ".jpg";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Image uploads first let the user pick camera or gallery.
                                    captureImage();
                                }
                            });
                        }else if (allQuestionsList.get(quizPosition).getPoll_request_type().equals("Document(PDF)")){
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload PDF");
                            my_options_video_view.setVisibility(View.GONE);
                            quizAnswerImage.setVisibility(View.GONE);
                            fpath = fullName + "_" + GarvezoUtil.getUnixTime() + ".pdf";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request 4 opens the PDF document picker; the result arrives
                                    // with code 600.
                                    marshmallowCameraPremissionCheck(4);
                                }
                            });
                        }
                    } else if (allQuestionsList.get(quizPosition).getPoll_answer_type().equals("Star Ratings")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        // ratingNumber is cleared after setRating(0) because setRating can fire
                        // the listener left from an earlier rating question, which would otherwise
                        // set it to "0.0" and let an untouched bar pass.
                        ratingBar.setRating(0);
                        ratingNumber = "";
                        // The fromUser flag is ignored, so changes made in code are recorded the
                        // same way as taps.
                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                ratingNumber = String.valueOf(ratingBar.getRating());
                            }
                        });

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Item 0 starts the camera path (request 2), item 1 the gallery picker (request 3), and any
     * other item, Cancel, only closes the list.
     */
    public void captureImage() {
        final CharSequence[] items = { "Take Photo", "Choose from Gallery","Cancel" };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        marshmallowCameraPremissionCheck(2);
                        break;
                    case 1:
                        marshmallowCameraPremissionCheck(3);
                        break;
                    default:
                        dialog.dismiss();
                }
            }
        });

        builder.show();
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Only videoFileUri is kept when the activity is recreated. The image and PDF uris, the answer
     * paths and the answers map are not saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save file uri in bundle
        outState.putParcelable("file_uri", videoFileUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Get file uri from bundle
        videoFileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Handles picker and camera results by request code: 400 video, 100 camera photo, 200 gallery
     * image, 600 PDF. Each accepted file is copied into the app's Garmevo folder and the copy's
     * path becomes the answer. The cross icon deletes that copy and clears the path, so the
     * question is refused again until a new file is chosen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 400) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // The picker's uri is turned into a file path through the MediaStore DATA
                    // column; null means no path could be read.
                    String videopath = getVideoPath(data.getData());

                    System.out.println("gallery video>>>" + videopath);
                    if (videopath != null) {
                        // Two copies are made. compressVideoFile copies the file into
                        // Garmevo/Videos/fpath in the background and builds the preview from it.
                        // saveFilesToInternalStorage makes a timestamped copy, and that copy's
                        // path is stored as the answer.
                        compressVideoFile(videopath);
                        contentTextview.setVisibility(View.GONE);
                        my_options_video_view.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);
                        internalVideoPath = saveFilesToInternalStorage(videopath,"1");
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteFileFromInternalStorage(internalVideoPath);
                                internalVideoPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Video");
                                my_options_video_view.setVisibility(View.GONE);

                            }
                        });

                    } else {
                        GarvezoUtil.showToast(context,"Unable to load video from gallery. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Caught errors are sent to analytics as non-fatal exceptions, with a
                    // description built from the thread name and the exception.
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                GarvezoUtil.showToast(context, "Unable to load video from gallery. Please try again.");
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {

                    // imageFileName was set by getOutputMediaFile when the capture started, and
                    // the camera wrote into that file. It is copied to Garmevo/Images and the
                    // copy's path becomes the answer.
                    String imagePath = saveFilesToInternalStorage(imageFileName,"2");
                    if (imagePath != null) {
                        file_local_path = imagePath;
                        contentTextview.setVisibility(View.GONE);
                        quizAnswerImage.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);
                        internalImagePath = imagePath;

                        // imageFileUri points at the copy here, since saveFilesToInternalStorage
                        // updates it after a successful image copy.
                        Glide.with(this)
                                .load(imageFileUri)
                                .placeholder(R.drawable.channels_default_image)
                                .into(quizAnswerImage);

                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteFileFromInternalStorage(internalImagePath);
                                internalImagePath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Image");
                                quizAnswerImage.setVisibility(View.GONE);

                            }
                        });

                    } else {
                        GarvezoUtil.showToast(context,"Unable to load image from gallery. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                GarvezoUtil.showToast(context,"Unable to capture image from camera. Please try again.");
            } else {
                // Image capture failed, advise user
                Toast.makeText(getApplicationContext(),"Sorry! Failed to Capture Image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImageUri = data.getData();
                    // The gallery uri is turned into a file path through the DATA column before
                    // copying; the uri itself is kept in imageFileUri.
                    galleryImagePath = getImagePath(selectedImageUri);
                    if (galleryImagePath != null) {
                        file_local_path = galleryImagePath;
                        imageFileUri = selectedImageUri;
                        contentTextview.setVisibility(View.GONE);
                        quizAnswerImage.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(galleryImagePath)
                                .placeholder(R.drawable.channels_default_image)
                                .into(quizAnswerImage);
                        internalImagePath = saveFilesToInternalStorage(galleryImagePath,"2");
                        crossIcon.setVisibility(View.VISIBLE);

                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteFileFromInternalStorage(internalImagePath);
                                internalImagePath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Image");
                                quizAnswerImage.setVisibility(View.GONE);

                            }
                        });

                    } else {
                        GarvezoUtil.showToast(context,"Unable to load image from gallery. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    GarvezoUtil.showToast(context,"Unable to load image from gallery. Please try again.");
                    galleryImagePath = "";
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                GarvezoUtil.showToast(context, "Unable to load image from gallery. Please try again.");
                galleryImagePath = "";
            }
        } else if (requestCode == 600) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    pdfFileUri = data.getData();
                    // GarmevoFileUtils resolves the document uri to a local path, which is then
                    // copied into Garmevo/PDF.
                    String localPath = GarmevoFileUtils.getLocalPath(this, pdfFileUri);
                    if (localPath != null) {
                        file_local_path = localPath;
                        internalPDFPath = saveFilesToInternalStorage(localPath,"3");
                        // pdfFileName tracks the same copied path as internalPDFPath.
                        pdfFileName = internalPDFPath;
                        contentTextview.setVisibility(View.GONE);
                        quizAnswerpdfView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);

                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteFileFromInternalStorage(internalPDFPath);
                                internalPDFPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload PDF");
                                quizAnswerpdfView.setVisibility(View.GONE);

                            }
                        });

                        // The copied PDF, not the picked document, is shown in the WebView through
                        // PDFWebViewHelper.
                        PDFWebViewHelper.configureWebView(quizAnswerpdfView);
                        PDFWebViewHelper.loadPDF(quizAnswerpdfView, internalPDFPath);
                    } else {
                        GarvezoUtil.showToast(context,"Unable to load PDF from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    GarvezoUtil.showToast(context,"Unable to load PDF from gallery. Please try again.");
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                GarvezoUtil.showToast(context,"Unable to load PDF from gallery. Please try again.");
            }
        }
    }

    /**
     * Request codes. The camera permission request uses PICK_IMAGE_FROM_CAMERA, 100, the same
     * number as the capture result code. PICK_PDF_FROM_GALLERY, 600, is also the PDF result code.
     * The other two are matched only in onRequestPermissionsResult.
     */
    private static final int PICK_VIDEO_FROM_GALLERY = 5;
    private static final int PICK_IMAGE_FROM_GALLERY = 3;
    private static final int PICK_IMAGE_FROM_CAMERA = 100;
    private static final int PICK_PDF_FROM_GALLERY = 600;
    /**
     * Analytics tracker, set in onCreate and used only to report caught exceptions.
     */
    Tracker tracker;
    /**
     * pickSize selects the source: 1 the MP4 picker (result 400), 2 a camera photo (100), 3 the
     * gallery image picker (200), 4 the PDF document picker (600). Only the camera path checks a
     * runtime permission. Without CAMERA it asks for it, and the capture starts from
     * onRequestPermissionsResult once it is granted.
     */
    private void marshmallowCameraPremissionCheck(int pickSize) {
        if (pickSize == 1){
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("video/mp4");
            startActivityForResult(photoPickerIntent, 400);
        }else if (pickSize == 2){
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.CAMERA},
                        PICK_IMAGE_FROM_CAMERA);
            }
            else {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // The output file is shared with the camera app through the FileProvider
                    // authority <package>.provider. getUriForFile accepts it only if such a
                    // provider is declared and covers this folder.
                    File outFile = getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,fpath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // display error state to the user
                    e.printStackTrace();
                }
            }
        }else if (pickSize == 3){
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, 200);
        } else if (pickSize == 4) {
            try
            {
                Intent pdfIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pdfIntent.setType("application/pdf");
                pdfIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(pdfIntent, "Select Pdf"), PICK_PDF_FROM_GALLERY);
            } catch (ActivityNotFoundException e) {
                // display error state to the user
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // Only the first result is read, since each request here asks for one permission. A denial
        // or an empty result does nothing, so the user must tap upload again.
        if (grantResults.length > 0) {

            if (requestCode == PICK_VIDEO_FROM_GALLERY && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 400);
            } else if (requestCode == PICK_IMAGE_FROM_GALLERY && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 200);
            } else if (requestCode == PICK_IMAGE_FROM_CAMERA && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File outFile = getOutputMediaFile(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,fpath);
                    Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // display error state to the user
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_PDF_FROM_GALLERY && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent pdfIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                pdfIntent.setType("application/pdf");
                pdfIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(pdfIntent, "Select Pdf"), PICK_PDF_FROM_GALLERY);
            }
        }
    }

    /**
     * File uri form of getOutputMediaFile; Uri.fromFile cannot take the null returned for types
     * other than image.
     */
    public Uri getOutputMediaFileUri (int type,String fpath) {
        return Uri.fromFile(getOutputMediaFile(type,fpath));
    }

    /**
     * For the image type this builds fpath inside the app's IMAGE_DIRECTORY_NAME folder, records
     * its absolute path in imageFileName for onActivityResult, and recreates the file empty before
     * the camera writes to it. Any other type returns null.
     */
    private File getOutputMediaFile(int type,String fpath) {
        File mediaFile = null;
        // getExternalFilesDir returns null when shared storage is unavailable, in which case
        // getPath throws here.
        File mediaStorageDir = new File(getExternalFilesDir(GarvezoUtil.IMAGE_DIRECTORY_NAME).getPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        if (type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + fpath);
            imageFileName = mediaFile.getAbsolutePath();
            System.out.println("output path>>>"+mediaFile.getAbsolutePath());

            try {
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                mediaFile.createNewFile();
            }catch (Exception ee){
                ee.printStackTrace();
            }
            try {
                byte[] inputByte = FileUtils.readFileToByteArray(mediaFile);
                String base64String = Base64.encodeToString(inputByte, Base64.DEFAULT);
                byte[] decodedBytes = Base64.decode(base64String, 0);
                try {
                    FileOutputStream fileOuputStream =
                            new FileOutputStream(mediaFile,true);
                    fileOuputStream.write(decodedBytes);
                    fileOuputStream.close();
                } catch (Exception ee) {
                    ee.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ee))
                            .setFatal(false)
                            .build());
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }  else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Reads the DATA column of the first row. The cursor is closed in finally even when the read
     * throws. getColumnIndexOrThrow throws when the provider has no such column, and the caller's
     * catch reports it.
     */
    public String getVideoPath(Uri uri) {
        String[] projection = { MediaStore.Video.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else
            return null;
    }
    /**
     * Same lookup as getVideoPath, but getColumnIndex gives -1 for a missing column instead of
     * throwing, and getString then fails inside the caller's try.
     */
    public String getImagePath(Uri uri) {
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex(projection[0]));
            } finally {
                cursor.close();
            }
        }
        else
            return null;

    }

    /**
     * The target is Garmevo/Videos/fpath under the app's external files directory. An existing file
     * there is deleted first, then VideoCompressor copies inputPath to it in the background.
     */
    private void compressVideoFile(String inputPath) {
        // getExternalFilesDir creates the Garmevo folder itself, so mkdir only has to add Videos.
        File videoDirectory = new File(getExternalFilesDir("Garmevo"), "/Videos");
        if (!videoDirectory.exists()) {
            videoDirectory.mkdir();
        }
        File outFile = new File(videoDirectory.getPath(),fpath);
        try {
            if (outFile.exists()) {
                outFile.delete();
            }
        } catch (Exception ee){

        }
        VideoCompressor compressor = new VideoCompressor();
        compressor.execute(inputPath, outFile.getPath());
    }

    /**
     * Copies without re-encoding: doInBackground hands both paths to copyVideoFile and points
     * videoFileUri and file_local_path at the output. onPreExecute and onPostExecute run on the
     * main thread, showing and then dismissing a progress dialog that cannot be cancelled, around
     * the copy.
     */
    class VideoCompressor extends AsyncTask<String, Void, Boolean> {
        String outPath = "";
        String inPath = "";

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(PollQuestionsActivity.this);
            progressBar.setMessage("Please wait..loading video..");
            progressBar.setCancelable(false);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... videoUrl) {
            inPath = videoUrl[0];
            outPath = videoUrl[1];
            try {
                copyVideoFile(inPath,outPath);
                // videoFileUri is written on the worker thread and read by
                // initializePlayerForOption in onPostExecute, after the copy is done.
                videoFileUri = Uri.fromFile(new File(outPath));
                file_local_path = outPath;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            // The preview is rebuilt whatever the copy's outcome; a copy that never happened
            // leaves the player pointing at a missing or empty file.
            videoCompressLL.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.dismiss();
            }
            System.out.println("compresseddd>>>"+compressed);
            hideOptionsSystemUi();
            // Any earlier preview player is released so a new one is built for this upload.
            if (player2 != null) {
                player2.release();
                player2 = null;
            }
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) || player2 == null) {
                initializePlayerForOption();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, including for the camera or a picker, stops header audio and its
        // seek-bar loop.
        releasePlayer();
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        // myPlayer is released here, after which it must not be used; onPause has already stopped
        // it.
        myPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The end-poll dialog is dismissed so it does not stay attached to a stopped activity.
        if (adQuizEnd != null) {
            adQuizEnd.dismiss();
        }
    }
    /**
     * Builds the header video player only once; later calls do nothing while player is set.
     * Playback starts by itself 1000 ms into the first item. Paths containing "http" are streamed
     * by uri and others are opened as local files. The listener pauses and resumes the StopWatch
     * sw with playback, so sw must be set before playback begins.
     */
    private void initializePlayer(String parth) {
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
            player.setPlayWhenReady(true);
            player.seekTo(0, 1000L);

            System.out.println("Video Uri path"+parth);

            Uri uri = Uri.parse(parth);

            MediaItem mediaItem;
            if (parth.contains("http")){
                mediaItem = MediaItem.fromUri(parth);
                player.setMediaItem(mediaItem);
                player.prepare();
            }else{
                DataSpec dataSpec = new DataSpec(uri);
                final FileDataSource fileDataSource = new FileDataSource();
                try {
                    fileDataSource.open(dataSpec);
                } catch (FileDataSource.FileDataSourceException e) {
                    e.printStackTrace();
                }

                DataSource.Factory factory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return fileDataSource;
                    }
                };
                mediaItem = MediaItem.fromUri(uri);
                player.setMediaItem(mediaItem);
                player.prepare();
            }
            player.addListener(new Player.Listener(){
                public void onPlaybackStateChanged(int state) {
                    // When we're ready, update the clock.
                    if(state == Player.STATE_READY) {
                        if (player.getPlayWhenReady()) {
                            sw.resume();
                        } else {
                            sw.pause();
                        }
                    } else if(state == Player.STATE_BUFFERING) {

                    } else if(state == Player.STATE_IDLE) {

                    } else if(state == Player.STATE_ENDED) {
                        sw.pause();
                    }
                }

                public void onIsPlayingChanged(boolean isPlaying) {
                    if (isPlaying){
                        sw.resume();
                    }else {
                        sw.pause();
                    }
                }

                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

                }
            });
        }
    }
    private void initializeOptionPlayer(String url) {
        player = new ExoPlayer.Builder(this).build();
        my_options_video_view.setPlayer(player2);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player2.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player2.setPlayWhenReady(false);
        player2.seekTo(0, 1000L);

        Uri uri = Uri.parse(url);

        MediaItem mediaItem;
        if (url.contains("http")){
            mediaItem = MediaItem.fromUri(url);
            player2.setMediaItem(mediaItem);
            player2.prepare();
        }else{
            DataSpec dataSpec = new DataSpec(uri);
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };
            mediaItem = MediaItem.fromUri(uri);
            player2.setMediaItem(mediaItem);
            player2.prepare();
        }
    }
    /**
     * Builds the upload preview on my_options_video_view from videoFileUri, paused at 1000 ms
     * until the user presses play. The second setResizeMode call leaves FIT in effect. The file is
     * opened and closed once before the media item is set, and an open failure is only printed.
     */
    private void initializePlayerForOption() {
        player2 = new ExoPlayer.Builder(this).build();
        my_options_video_view.setPlayer(player2);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player2.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        my_options_video_view.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player2.setPlayWhenReady(false);
        player2.seekTo(0, 1000L);

        MediaItem mediaItem;
        DataSpec dataSpec = new DataSpec(videoFileUri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        mediaItem = MediaItem.fromUri(videoFileUri);
        player2.setMediaItem(mediaItem);
        player2.prepare();
    }
    /**
     * Copies path into Garmevo/Videos ("1"), Garmevo/Images ("2") or Garmevo/PDF (any other type) as
     * first_last_<seconds>.ext, updates the matching uri field and returns the copy's absolute
     * path. Never returns null: the target path comes back even when the source is missing,
     * leaving an empty file, and "" only when a failure occurs before the name is built.
     */
    private String saveFilesToInternalStorage(String path, String type) {
        String targetPath = "";
        try {

            File sourceFile = new File(path);
            File targetDir;
            if (type.equals("1")) {
                targetDir = new File(getExternalFilesDir("Garmevo"), "/Videos");
            } else if (type.equals("2")){
                targetDir = new File(getExternalFilesDir("Garmevo"), "/Images");
            } else {
                targetDir = new File(getExternalFilesDir("Garmevo"), "/PDF");

            }
            if (!targetDir.exists()) {
                targetDir.mkdir();
            }
            SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy_HH:mm_a");
            String malasiyaTime = dt.format(new Date(System.currentTimeMillis()));
            // Names use whole seconds (currentTimeMillis / 1000), so a second save of the same
            // type within one second gets the same name, and the delete below lets it replace the
            // first.
            String copyFile = (type.equals("1") ? fullName + "_" + System.currentTimeMillis()/1000 + ".mp4"
                           : (type.equals("2") ? fullName + "_" + System.currentTimeMillis()/1000 + ".jpg"
                           :fullName + "_" + System.currentTimeMillis()/1000 + ".pdf"));
            File targetFile = new File(targetDir, copyFile);
            targetPath = targetFile.getAbsolutePath();
            try {
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.createNewFile();
            }catch (Exception ee){
                ee.printStackTrace();
            }

            // Copied in 1 KB chunks; the target was created empty above, so a missing source still
            // leaves an empty file.
            if (sourceFile.exists()) {
                InputStream in;
                try {
                    in = new FileInputStream(sourceFile);
                    OutputStream out = new FileOutputStream(targetFile);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    Log.v("vii", "File saved successfully.");
                    targetPath = targetFile.getAbsolutePath();
                    // Type "3" updates pdfFileUri; any other unmatched type is still copied into
                    // PDF but no uri is updated.
                    if (type.equals("1")) {
                        videoFileUri = Uri.fromFile(targetFile);
                    } else if (type.equals("2")){
                        imageFileUri = Uri.fromFile(targetFile);
                    } else if (type.equals("3")) {
                        pdfFileUri = Uri.fromFile(targetFile);
                    }
                    return targetPath;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.v("vii", "File saving failed. Source file missing.");
                return targetPath;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetPath;
    }

    /**
     * The toast shows whether or not a file existed, including when the path is empty.
     */
    private void deleteFileFromInternalStorage(String path) {
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
        GarvezoUtil.showToast(this, "File deleted.");
    }

    /**
     * Only wires listeners; nothing plays until the first tap. The tap either pauses, resumes a
     * started file, or starts audioPath from the beginning through startPlay.
     */
    private void playAudioFile(final String audioPath) {

        try {
            myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });

            myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false means the error is not handled here, so MediaPlayer then
                    // calls the completion listener and stopPlay resets the controls.
                    return false;
                }
            });

            play_audio.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touch feedback only: the background is tinted on press and cleared on
                    // release, and returning false lets the click listener still fire.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        play_audio.setBackgroundColor(Color.parseColor("#20D5D2")); // touched down
                    }
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        play_audio.setBackgroundColor(Color.TRANSPARENT);

                    }
                    return false;
                }
            });
            play_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myPlayer.isPlaying()) {
                        handler.removeCallbacks(updatePositionRunnable);
                        myPlayer.pause();
                        play_audio.setImageResource(R.drawable.ic_audio_play);
                    } else {
                        // isStarted is true between startPlay and stopPlay, so a paused file
                        // resumes from its position instead of being reloaded.
                        if (isStarted) {
                            myPlayer.start();
                            play_audio.setImageResource(android.R.drawable.ic_media_pause);
                            updatePosition();
                        } else {
                            play_audio.setImageResource(android.R.drawable.ic_media_pause);
                            startPlay(audioPath);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    boolean isStarted;
    /**
     * Resets myPlayer before loading fileName so any earlier state, including the file prepared by
     * setAudioFileTimeDuration, is dropped. The seek bar's maximum is the duration in
     * milliseconds, the same unit updatePosition writes, and the refresh loop starts once playback
     * begins.
     */
    private void startPlay(String fileName) {
        Log.i("Selected: ", fileName);
        playseekbar.setProgress(0);
        myPlayer.stop();
        myPlayer.reset();

        try {
            myPlayer.setDataSource(fileName);
            myPlayer.prepare();
            myPlayer.start();
            finalTime = myPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        playseekbar.setMax(myPlayer.getDuration());
        play_audio.setImageResource(android.R.drawable.ic_media_pause);

        updatePosition();
        isStarted = true;
    }

    /**
     * Puts the player back to idle with reset, so a new data source can be set, and stops the
     * seek-bar loop. Setting isStarted to false makes the next play tap call startPlay instead of
     * resuming.
     */
    private void stopPlay() {
        myPlayer.stop();
        myPlayer.reset();
        play_audio.setImageResource(R.drawable.ic_audio_play);
        handler.removeCallbacks(updatePositionRunnable);
        playseekbar.setProgress(0);
        isStarted = false;
    }

    /**
     * Copies inputPath to outputPath in 1 KB chunks, creating or truncating the target. Returns
     * true when the source is missing and nothing was written, and false only when an exception is
     * caught.
     */
    private boolean copyVideoFile(String inputPath, String outputPath) {
        try {

            File sourceFile = new File(inputPath);
            File targetFile = new File(outputPath);

            if (sourceFile.exists()) {
                InputStream in;
                in = new FileInputStream(sourceFile);
                OutputStream out = new FileOutputStream(targetFile);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                System.out.println("Copy file successful.");
            } else {
                System.out.println("Copy file failed. Source file missing.");
            }
            return true;
        }
        catch (NullPointerException ee){
            ee.printStackTrace();
        }
        catch (Exception ee){
            ee.printStackTrace();
        }
        return false;
    }

    private void hideSystemUi() {

    }

    private void hideOptionsSystemUi() {

    }

    private void releasePlayer() {
    }

    // back navigation is disabled while answering the poll
    @Override
    public void onBackPressed() {
    }

}
