/*
 * Shows the result of a finished quiz and, when fromStart is false, records and sends that result.
 * onCreate reads the attempt from the intent and preferences and loads the quiz header into bean.
 * It then starts a worker thread that scores each question against the local database, uploads any
 * media answers to Amazon S3, and hands the totals back to the UI thread. showPointsScored shows
 * the counts, decides pass or fail and marks the module document completed. It then passes the
 * scores and per-option values to setUpDataToSendQuizResutls, which stores them as pending JSON
 * and either queues a push job or offers the outbox when offline.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizOptionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds attempt state in fields shared by onCreate, the scoring thread and the UI callbacks. The
 * static position is the index used to update the matching entry of
 * ModuleDocumentShowcaseActivity.modulesDocList.
 */
public class QuizResultOverviewActivity extends AppCompatActivity {

    Context context;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * mediaPath, fpath and responsePath are overwritten for each media question during scoring, so
     * after the loop they hold only the last media question's values.
     */
    String mediaPath, fpath, cmid, responsePath;
    private SharedPreferences sharedPreferences;
    AmazonS3 s3;
    CustomFontTextView quizTitle, quizDesc, quizQuestions, quizPoints, quizFinshButton, quizSummaryButton;
    private boolean fromStart = false;
    /**
     * startTime arrives as a string of GarvezoUtil.getUnixTime form; the metrics record is written
     * only when it parses to a positive number.
     */
    private String quiz_id, mid, guid, startTime, docid;
    /**
     * Maximum attainable points for the quiz, taken from the intent; when it is 0 the percentage
     * falls back to the answered-question ratio.
     */
    public float totalPoints = 0;
    /**
     * Number of questions, taken from the intent; when it is 0 the percentage stays at 0 unless
     * the points path set it.
     */
    public int totalQuesCount = 0;
    /**
     * pendingId stays 0 until the first pending-JSON row for this screen is inserted; any later
     * send updates that same row instead of adding another.
     */
    public long scoreInsetId = 0, pendingId = 0;
    public static int position = 0;
    LinkedHashMap<String, String> quizQuestionsCount = new LinkedHashMap<>();
    ArrayList<QuizOptionListBean> allOptionsList = new ArrayList<>();
    /**
     * Answers keyed by question id. The value depends on the answer type: an option id for Single
     * Select, a bracketed comma list such as "[12, 15]" for Multi Select, free text for the text
     * types, or a local file path for Request Media.
     */
    HashMap<String, String> questionAnswers = new HashMap<>();
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Remains null until setQuizDetailsView finds the quiz; the pool check, the percentage and the
     * pass decision all require it to be non-null.
     */
    QuizHeaderListBean bean = null;
    ProgressDialog progressBar;
    String fullName = "";
    /**
     * Kept so onStop can dismiss the offline dialog.
     */
    AlertDialog adMainOutbox;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quiz_result_summary_layout);

        context = QuizResultOverviewActivity.this;
        // All user and session values come from the private "garvezo" preferences file; missing
        // keys default to "", so fullName becomes "_" when both names are absent.
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        cmid = sharedPreferences.getString("cmid", "");
        fullName = sharedPreferences.getString("first_name", "") + "_" + sharedPreferences.getString("last_name", "");


        quizTitle = (CustomFontTextView) findViewById(R.id.quizTitle);
        quizDesc = (CustomFontTextView) findViewById(R.id.quizDescription);
        quizQuestions = (CustomFontTextView) findViewById(R.id.quizQuestions);
        quizPoints = (CustomFontTextView) findViewById(R.id.quizPoints);
        quizFinshButton = (CustomFontTextView) findViewById(R.id.quizFinishButton);
        quizSummaryButton = (CustomFontTextView) findViewById(R.id.quizSummaryButton);

        fromStart = getIntent().getBooleanExtra("fromStart", false);
        quiz_id = getIntent().getStringExtra("quiz_id");
        mid = getIntent().getStringExtra("mid");
        guid = getIntent().getStringExtra("guid");
        startTime = getIntent().getStringExtra("startTime");
        docid = getIntent().getStringExtra("docid");
        position = getIntent().getIntExtra("position", 0);

        totalPoints = getIntent().getFloatExtra("totalPoints", 0);
        totalQuesCount = getIntent().getIntExtra("totalQuesCount", 0);

        // The cast is unchecked; the map must have been put into the intent as a HashMap of
        // strings under "qAnswers".
        questionAnswers = (HashMap<String, String>) getIntent().getSerializableExtra("qAnswers");

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(QuizResultOverviewActivity.this);
        quizQuestionsCount = garvezoDatabaseHandler.getQuizQuestionsCount();

        // The dialog cannot be cancelled, so it stays up until setUpDataToSendQuizResutls
        // dismisses it on either the online or the offline path.
        progressBar = new ProgressDialog(QuizResultOverviewActivity.this);
        progressBar.setMessage("Please wait..Uploading files to server.");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.setCancelable(false);

        // The S3 client must exist before the scoring thread starts, because media answers are
        // uploaded from that thread.
        credentialsProvider();
        // A screen opened with fromStart true only displays results. It shows no progress dialog,
        // writes no metrics and, through showPointsScored, sends no result.
        if (!fromStart) {

            progressBar.show();
            GarvezoUtil.showToast(QuizResultOverviewActivity.this, getResources().getString(R.string.thank_you_for_submitting));
            uploadDocumentMetricsDataToServer();
        }

        // Runs before the scoring thread starts so that bean is already set when setPointsScored
        // and showPointsScored read it. Starting the thread after this assignment also makes the
        // value visible to that thread.
        setQuizDetailsView();


        quizFinshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                QuizResultOverviewActivity.this.finish();

            }
        });

        quizSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The summary screen receives the same answer map, and this screen closes so that
                // back navigation skips it.
                Intent intent = new Intent(QuizResultOverviewActivity.this, QuizSummaryListActivity.class);
                intent.putExtra("qAnswers", questionAnswers);
                startActivity(intent);
                QuizResultOverviewActivity.this.finish();


            }
        });
        // Marks the document viewed on every opening, including when fromStart is true.
        updateDocumentViewedStatus();

        // Scoring runs off the UI thread because it queries the database per question and may
        // upload files synchronously to S3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setPointsScored();
            }
        }).start();

    }

    /**
     * type is the score in points and percent is the value used for the pass decision. Both are
     * saved locally, and the score is also sent in the JSON header.
     */
    private void setUpDataToSendQuizResutls(float type, JSONArray valuesArray, float percent) {
        try {
            DecimalFormat df = new DecimalFormat("#.##");
            JSONObject quizResultsDataJson = new JSONObject();
            JSONObject quizHeaderJson = new JSONObject();
            quizHeaderJson.put("device_key", guid);
            quizHeaderJson.put("device_type", "0");
            quizHeaderJson.put("mid", mid);
            quizHeaderJson.put("quiz_id", quiz_id);
            // "#.##" keeps up to two decimals and drops trailing zeros, so 7.5 becomes "7.5" and
            // 7.333 becomes "7.33".
            quizHeaderJson.put("score", String.valueOf(df.format(type)));
            quizHeaderJson.put("taken_time", GarvezoUtil.getUnixTime());


            quizResultsDataJson.put("header", quizHeaderJson);
            quizResultsDataJson.put("values", valuesArray);

            // The local score row is written before the pending JSON, so the result is kept on the
            // device even if the push never happens.
            saveQuizResultOffline(type, percent);

            // Category "3" marks quiz results in the pending table;
            // uploadDocumentMetricsDataToServer uses "2" for metrics.
            if (pendingId == 0) {
                pendingId = garvezoDatabaseHandler.insertContentPendingJson(quiz_id, "3", quizResultsDataJson.toString());
            } else {
                garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pendingId), quizResultsDataJson.toString());
            }

            // When online, the pending rows are handed to the ConnectionPushDataToSever job; when
            // offline, the data stays pending and the user is pointed to the outbox.
            if (GarvezoUtil.isOnline(QuizResultOverviewActivity.this)) {
                Intent pushQuizDataConIntent = new Intent(QuizResultOverviewActivity.this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(QuizResultOverviewActivity.this, pushQuizDataConIntent);
                progressBar.dismiss();
            } else {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                showQuizOfflineSubmissionPopup();
                progressBar.dismiss();

            }
            System.out.println("quiz result json" + quizResultsDataJson.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a dialog that cannot be cancelled. "Outbox" opens OutBoxListActivity and closes this
     * screen, and "Ok" only closes the dialog, leaving the user on the result screen.
     */
    private void showQuizOfflineSubmissionPopup() {
        try {
            String message = this.getString(R.string.looks_youre_offline) + " \n" + this.getResources().getString(R.string.data_not_pushed) + this.getResources().getString(R.string.connect_to_internet_outbox);
            AlertDialog.Builder dialog = new AlertDialog.Builder(QuizResultOverviewActivity.this);
            dialog.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(message)
                    .setPositiveButton(this.getResources().getString(R.string.outbox), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent iMain = new Intent(QuizResultOverviewActivity.this, OutBoxListActivity.class);
                            QuizResultOverviewActivity.this.startActivity(iMain);
                            QuizResultOverviewActivity.this.finish();
                        }
                    })
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            // Keeping the shown dialog lets onStop dismiss it when the activity stops.
            adMainOutbox = dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds a one-element list because the database method takes a list. The row records doc type
     * "1", status "0", the score, the percentage, and the whole answer map as its toString text.
     */
    private void saveQuizResultOffline(float pointsQuiz, float percentage) {

        try {
            ArrayList<HTMLScoreInfoDataBean> contactNumeberList = new ArrayList<>();

            HTMLScoreInfoDataBean saveScores = new HTMLScoreInfoDataBean();
            saveScores.setDocid(quiz_id);
            saveScores.setMid(mid);
            saveScores.setScore(String.valueOf(pointsQuiz));
            saveScores.setTaken_date(GarvezoUtil.getUnixTime());
            saveScores.setDocType("1");
            saveScores.setDocStatus("0");
            saveScores.setHtmlPercent(String.valueOf(percentage));
            saveScores.setDocScoreData(questionAnswers.toString());
            contactNumeberList.add(saveScores);

            scoreInsetId = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(contactNumeberList);
        } catch (Exception e) {

        }
    }

    private void updateDocumentViewedStatus() {
        try {
            // Updates both the database and the in-memory module list, so the showcase screen
            // reflects the change without reloading.
            long status = garvezoDatabaseHandler.updateModulesDocumentsViewed(docid, "1");
            System.out.println("moduele quiz doc viewd>>" + docid + ">>>" + status);

            // A NullPointerException here, for example when the shared list is null, is swallowed
            // so the result screen still opens.
            ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_viewed(1);
        } catch (NullPointerException e) {

        }
    }

    /**
     * Builds one values entry per answered option or answer and accumulates two totals: points
     * scored, and the count of questions given full credit. Partial Multi Select credit adds
     * points but not to that count.
     */
    private void setPointsScored() {
        boolean fullPointsScored;
        float totalPointsScored = 0, pointsObtained = 0;
        int totalObtainedPoints = 0;
        JSONArray valuesArray = new JSONArray();

        try {
            ArrayList<QuizQuestionListBean> allQuestionsList;
            // Pool quizzes use the question list held by QuizQuestionsActivity, because the set
            // shown in the attempt comes from there rather than from the full stored list.
            if (bean != null && bean.getQuiz_is_pool().equals("1")) {
                allQuestionsList = QuizQuestionsActivity.allQuestionsList;
            } else {
                allQuestionsList = garvezoDatabaseHandler.getQuizQuestionsById(quiz_id);
            }


            for (int x = 0; x < allQuestionsList.size(); x++) {
                // A question that cannot be scored is skipped, so the rest are still scored.
                try {
                    // "Message" items carry no answer and are left out of both the totals and the
                    // values array.
                    if (!allQuestionsList.get(x).getQues_type().equals("Message")) {
                        HashMap<String, String> quizAllAnswerPointsOptionsById = garvezoDatabaseHandler.getQuizAllAnswerPointsOptionsById(allQuestionsList.get(x).getQuiz_id());
                        ArrayList<String> quizAllRightAnswersOptionsById = garvezoDatabaseHandler.getQuizAllCorrectAnswerOptionsById(allQuestionsList.get(x).getQuiz_id(), allQuestionsList.get(x).getQues_id());

                        String ques_id = allQuestionsList.get(x).getQues_id();
                        String answerType = allQuestionsList.get(x).getAnswer_type();
                        final String quesPoints = allQuestionsList.get(x).getTotal_points();

                        HashMap<String, String> quizOptionsById = garvezoDatabaseHandler.getQuizAllAnswerPointsOptionsById(allQuestionsList.get(x).getQuiz_id(), allQuestionsList.get(x).getQues_id());
                        HashMap<String, String> quizOptionIdText = garvezoDatabaseHandler.getQuizAllOptionsById(allQuestionsList.get(x).getQuiz_id(), allQuestionsList.get(x).getQues_id());

                        // Unanswered questions add no values entry and no points.
                        if (questionAnswers.get(ques_id) != null) {
                            if (answerType.equals("Single Select")) {

                                JSONObject valuesJson = new JSONObject();
                                valuesJson.put("question_id", ques_id);
                                valuesJson.put("option_id", questionAnswers.get(ques_id));
                                if (quizOptionIdText.get(questionAnswers.get(ques_id)) != null) {
                                    valuesJson.put("option_text", quizOptionIdText.get(questionAnswers.get(ques_id)));
                                }
                                valuesJson.put("option_path", "");
                                if (quizOptionsById.get(questionAnswers.get(ques_id)) != null) {
                                    valuesJson.put("option_score", quizOptionsById.get(questionAnswers.get(ques_id)));
                                } else {
                                    valuesJson.put("option_score", "0");
                                }

                                // The entry is added before the correctness check, so it is sent
                                // even if that check throws and the question is skipped.
                                valuesArray.put(valuesJson);

                                // Full points are given only when the selected option id equals
                                // the one the lookup returns for this question id; anything else
                                // scores 0 toward the total.
                                if (quizAllAnswerPointsOptionsById.get(ques_id).equals(questionAnswers.get(ques_id))) {

                                    totalObtainedPoints++;
                                    pointsObtained = Float.parseFloat(quesPoints);
                                    totalPointsScored += pointsObtained;
                                }

                            } else if (answerType.equals("Multi Select")) {
                                // Multi Select starts with partial credit, the sum of the scores of
                                // the selected options. This is replaced by the full question points
                                // when the selected option ids are exactly the correct ones, so a
                                // wrong option selected as well blocks full credit.
                                fullPointsScored = false;
                                pointsObtained = 0;
                                int matchCount = 0;
                                String SelectedOptions = questionAnswers.get(ques_id).replace("[", "").replace("]", "");
                                ArrayList<String> quizAllRightAnswersOptionsId = garvezoDatabaseHandler.getQuizAllAnswersOptionsById(ques_id);
                                // For "[12, 15]" the brackets are stripped and the text is split
                                // on commas into "12" and " 15"; the loop below trims each part
                                // before using it.
                                ArrayList<String> selectedOptionsIdq = new ArrayList<>(Arrays.asList(SelectedOptions.split(",")));

                                ArrayList<String> selectedOptionsId = new ArrayList<>();

                                for (int s = 0; s < selectedOptionsIdq.size(); s++) {
                                    JSONObject valuesJson = new JSONObject();
                                    String selectedOption = (selectedOptionsIdq.get(s).trim());
                                    selectedOptionsId.add(selectedOption);

                                    valuesJson.put("question_id", ques_id);
                                    valuesJson.put("option_id", selectedOption);
                                    if (quizOptionIdText.get(selectedOption) != null) {
                                        valuesJson.put("option_text", quizOptionIdText.get(selectedOption));
                                    }
                                    valuesJson.put("option_path", "");
                                    if (quizOptionsById.get(selectedOption) != null) {

                                        valuesJson.put("option_score", quizOptionsById.get(selectedOption));

                                        float points = 0;
                                        points = Float.parseFloat(quizOptionsById.get(selectedOption));
                                        // Option scores are summed as floats; an option with no
                                        // score entry adds nothing but still gets a values entry.
                                        pointsObtained += points;
                                    }

                                    valuesArray.put(valuesJson);

                                }

                                for (int i = 0; i < quizAllRightAnswersOptionsId.size(); i++) {
                                    if (selectedOptionsId.contains(quizAllRightAnswersOptionsId.get(i).trim())) {
                                        matchCount++;
                                    }
                                }

                                // Example: with correct ids {12, 15}, selecting 12 and 15 gives
                                // matchCount 2, which equals both sizes, so full credit is given.
                                // Selecting 12, 15 and 18 also gives matchCount 2, but 3 were
                                // selected, so the summed option scores are kept instead.
                                if (matchCount == quizAllRightAnswersOptionsId.size() && matchCount == selectedOptionsId.size()) {
                                    fullPointsScored = true;
                                }

                                if (fullPointsScored) {
                                    pointsObtained = Float.parseFloat(quesPoints);
                                    totalPointsScored += pointsObtained;
                                    totalObtainedPoints++;
                                } else {
                                    totalPointsScored += pointsObtained;
                                }

                            } else if (answerType.equals("Long Text")) {

                                JSONObject valuesJson = new JSONObject();
                                valuesJson.put("question_id", ques_id);
                                valuesJson.put("option_id", "0");
                                valuesJson.put("option_text", questionAnswers.get(ques_id));
                                valuesJson.put("option_path", "");

                                // Any non-empty text earns the full question points; the answer is
                                // not compared against stored options.
                                if (!questionAnswers.get(ques_id).isEmpty() && (!questionAnswers.get(ques_id).equals("")) && questionAnswers.get(ques_id) != null) {

                                    valuesJson.put("option_score", quesPoints);
                                    totalObtainedPoints++;
                                    pointsObtained = Float.parseFloat(quesPoints);
                                    totalPointsScored += pointsObtained;

                                } else {
                                    valuesJson.put("option_score", "0");
                                }
                                valuesArray.put(valuesJson);


                            } else if ((answerType.equals("Request Media"))) {
                                JSONObject valuesJson = new JSONObject();
                                valuesJson.put("question_id", ques_id);
                                valuesJson.put("option_id", "0");

                                // The generated name fullName_quesid_unixtime.ext goes into option_text and
                                // the local path into option_path. The same name forms the object key
                                // under cmid/quiz, so the server can pair the response with the
                                // uploaded file.
                                if (allQuestionsList.get(x).getRequest_type().equals("Video(MP4)")) {
                                    fpath = fullName + "_" + ques_id + "_" + GarvezoUtil.getUnixTime() + ".mp4";
                                    mediaPath = questionAnswers.get(ques_id);
                                    responsePath = "apps.example/" + cmid + "/quiz/" + fpath;

                                    valuesJson.put("option_text", fpath);
                                    valuesJson.put("option_path", mediaPath);

                                    // The upload is skipped when offline or when the path is empty
                                    // or the text "null"; the response entry is still built with
                                    // the generated name.
                                    if (GarvezoUtil.isOnline(QuizResultOverviewActivity.this) && mediaPath != null && !mediaPath.equals("") && !mediaPath.equals("null")) {
                                        try {
                                            // putObject blocks this worker thread until the upload
                                            // ends. A failure is only printed, so scoring goes on
                                            // without the file.
                                            PutObjectRequest por = new PutObjectRequest("demo-quiz-bucket", responsePath, new File(mediaPath));
                                            s3.putObject(por);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else if (allQuestionsList.get(x).getRequest_type().equals("Image(JPG)")) {
                                    fpath = fullName + "_" + ques_id + "_" + GarvezoUtil.getUnixTime() + ".jpg";
                                    mediaPath = questionAnswers.get(ques_id);
                                    responsePath = "apps.example/" + cmid + "/quiz/" + fpath;

                                    valuesJson.put("option_text", fpath);
                                    valuesJson.put("option_path", mediaPath);

                                    if (GarvezoUtil.isOnline(QuizResultOverviewActivity.this) && mediaPath != null && !mediaPath.equals("") && !mediaPath.equals("null")) {
                                        try {
                                            PutObjectRequest por = new PutObjectRequest("demo-quiz-bucket", responsePath, new File(mediaPath));
                                            s3.putObject(por);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else if (allQuestionsList.get(x).getRequest_type().equals("Document(PDF)")) {
                                    fpath = fullName + "_" + ques_id + "_" + GarvezoUtil.getUnixTime() + ".pdf";
                                    mediaPath = questionAnswers.get(ques_id);
                                    responsePath = "apps.example/" + cmid + "/quiz/" + fpath;

                                    valuesJson.put("option_text", fpath);
                                    valuesJson.put("option_path", mediaPath);

                                    if (GarvezoUtil.isOnline(QuizResultOverviewActivity.this) && mediaPath != null && !mediaPath.equals("") && !mediaPath.equals("null")) {
                                        try {
                                            PutObjectRequest por = new PutObjectRequest("demo-quiz-bucket", responsePath, new File(mediaPath));
                                            s3.putObject(por);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                // A media answer earns full points whenever its path text is
                                // non-empty, whether or not the upload happened.
                                if (questionAnswers.get(ques_id).isEmpty() || (questionAnswers.get(ques_id).equals("")) || questionAnswers.get(ques_id) == null) {
                                    valuesJson.put("option_score", "0");

                                } else {
                                    valuesJson.put("option_score", quesPoints);
                                    totalObtainedPoints++;
                                    pointsObtained = Float.parseFloat(quesPoints);
                                    totalPointsScored += pointsObtained;
                                }

                                valuesArray.put(valuesJson);
                            } else if (answerType.equals("Short Text")) {
                                JSONObject valuesJson = new JSONObject();
                                valuesJson.put("question_id", ques_id);
                                valuesJson.put("option_id", "0");
                                valuesJson.put("option_text", questionAnswers.get(ques_id));
                                valuesJson.put("option_path", "");
                                // The score lookup uses the typed text as the key, so it finds an
                                // entry only when the text equals a key in that map; otherwise "0"
                                // is sent.
                                if (quizOptionsById.get(questionAnswers.get(ques_id)) != null) {
                                    valuesJson.put("option_score", quizOptionsById.get(questionAnswers.get(ques_id)));
                                } else {
                                    valuesJson.put("option_score", "0");
                                }

                                valuesArray.put(valuesJson);

                                // Credit needs an exact, case-sensitive match of the typed text
                                // with one of the stored correct answers.
                                if (quizAllRightAnswersOptionsById.contains(questionAnswers.get(ques_id))) {

                                    totalObtainedPoints++;
                                    pointsObtained = Float.parseFloat(quesPoints);
                                    totalPointsScored += pointsObtained;
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The media uploads above run on this worker thread; the points, toasts and the queuing
        // below touch views, so they run on the UI thread.
        final float scored = totalPointsScored;
        final int obtained = totalObtainedPoints;
        final JSONArray values = valuesArray;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPointsScored(scored, obtained, values);
            }
        });
    }

    /**
     * Runs on the UI thread. Display, pass decision and completion marking are inside a try whose
     * errors are swallowed, but the result is still sent afterwards when fromStart is false.
     */
    private void showPointsScored(float totalPointsScored, int totalObtainedPoints, JSONArray valuesArray) {
        float percentage = 0;
        try {
            // true when the percentage was derived from the points instead of the answered count
            boolean percentageFromPoints = false;
            DecimalFormat df = new DecimalFormat("0.##");
            //setting points values on top
            if (totalPoints != 0) {
                quizPoints.setText(df.format(totalPointsScored));
                if (bean != null && !fromStart) {
                    // Example: 7.5 points scored out of 10 gives 75.0.
                    percentage = (float) (totalPointsScored * 100) / (float) totalPoints;
                    percentageFromPoints = true;
                }
            } else {
                quizPoints.setText(df.format(totalPointsScored));
            }


            if (totalQuesCount != 0) {
                quizQuestions.setText(totalObtainedPoints + "/" + String.valueOf(totalQuesCount));

                if (bean != null && !fromStart && !percentageFromPoints) {

                    // Integer division: 2 full-credit questions out of 3 gives 200 / 3 = 66,
                    // stored as 66.0, so the fraction is dropped before the pass comparison.
                    percentage = totalObtainedPoints * 100 / totalQuesCount;
                }
            } else {
                quizQuestions.setText(totalObtainedPoints + "/0");
            }


            // A non-zero pass percentage is compared with percentage; reaching it marks the
            // document completed. A pass percentage of "0" marks it completed without any
            // comparison, and that branch also runs when fromStart is true.
            if (bean != null && (!bean.getQuiz_pass_perc().equals("0")) && !fromStart) {

                if (percentage >= Float.parseFloat(bean.getQuiz_pass_perc())) {
                    GarvezoUtil.showToast(QuizResultOverviewActivity.this, getResources().getString(R.string.passed_this_quiz));
                    updateDocumentCompletedStatus();

                } else {
                    GarvezoUtil.showToast(QuizResultOverviewActivity.this, getResources().getString(R.string.you_have_failed_quiz));
                }

            } else if (bean != null && bean.getQuiz_pass_perc().equals("0")) {
                updateDocumentCompletedStatus();
            }

        } catch (Exception e) {

        }
        if (!fromStart) {
            setUpDataToSendQuizResutls(totalPointsScored, valuesArray, percentage);
        }
    }

    /**
     * Marks completion both in the database and in the shared module list at position.
     */
    private void updateDocumentCompletedStatus() {

        garvezoDatabaseHandler.updateModulesDocumentsCompleted(docid, "1");
        ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
    }

    private void setQuizDetailsView() {
        try {
            bean = garvezoDatabaseHandler.getQuizDetailsById(quiz_id, mid);
            if (bean != null) {
                quizTitle.setText(bean.getQuiz_title());
                quizDesc.setText(bean.getQuiz_desc());

                // The summary button is shown only for feedback settings "1" and "3"; for any
                // other value it is hidden.
                if (bean.getQuiz_feedback().equals("3") || bean.getQuiz_feedback().equals("1")) {
                    quizSummaryButton.setVisibility(View.VISIBLE);
                } else {
                    quizSummaryButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds a time-spent metrics record and stores it as pending JSON under mid with category
     * "2". Nothing is sent from here; it waits in the pending table.
     */
    private void uploadDocumentMetricsDataToServer() {
        String metricsDataJson = "";
        try {
            String currentEpochTime = String.valueOf(System.currentTimeMillis() / 1000L);
            Calendar calendar = Calendar.getInstance();
            // Round-trips through whole seconds, so the calendar fields match the truncated epoch
            // time.
            calendar.setTimeInMillis(Long.parseLong(currentEpochTime) * 1000);

            // "MM" gives a two-digit month, such as "03"; WEEK_OF_MONTH follows the device
            // locale's week rules.
            String currentMonthSingle = (String) DateFormat.format("MM", calendar.getTime());
            String currentYear = String.valueOf(calendar.get(Calendar.YEAR));
            String currentWeekOfMonth = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));

            String endTime = GarvezoUtil.getUnixTime();

            // A null or non-numeric startTime throws here, and the catch below still clears the
            // shared start time.
            int time_consumed = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            System.out.println("module doc total time >>>" + time_consumed);

            // A zero or negative duration, or a start of 0, writes no record at all.
            if (time_consumed > 0 && Integer.valueOf(startTime) > 0) {

                JSONObject valuesJson = new JSONObject();
                valuesJson.put("device_key", guid);
                valuesJson.put("entity_type", "quiz");
                valuesJson.put("entity_id", quiz_id);
                valuesJson.put("mid", mid);
                valuesJson.put("capture_date", GarvezoUtil.getUnixTime());
                valuesJson.put("user_attempts", "1");
                // When QuizQuestionsActivity has a measured duration, that value divided by 1000
                // is used instead of the end minus start difference.
                if (QuizQuestionsActivity.millisConsumed == 0) {
                    valuesJson.put("time_spent", time_consumed);
                } else {
                    valuesJson.put("time_spent", QuizQuestionsActivity.millisConsumed / 1000);
                }
                valuesJson.put("start_time", startTime);
                valuesJson.put("end_time", endTime);

                valuesJson.put("year", currentYear);
                valuesJson.put("month", currentMonthSingle);
                valuesJson.put("week", currentWeekOfMonth);

                valuesJson.put("device_type", "0");
                valuesJson.put("device_info", GarvezoUtil.getDeviceInfo(QuizResultOverviewActivity.this));
                garvezoDatabaseHandler.insertContentPendingJson(mid, "2", valuesJson.toString());

                metricsDataJson = valuesJson.toString();
                System.out.println("module doc metrics json" + metricsDataJson);
            }

            // The start time held by QuizStartOverviewActivity is reset to "0" on success here and
            // in the catch, so it is cleared either way.
            QuizStartOverviewActivity.startTime = "0";
        } catch (Exception e) {
            e.printStackTrace();
            QuizStartOverviewActivity.startTime = "0";
        }
    }

    /**
     * Creates a Cognito caching credentials provider for a fixed pool and region, and passes it on
     * to build the S3 client.
     */
    public void credentialsProvider() {

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );
        setAmazonS3Client(credentialsProvider);
    }

    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {

        s3 = new AmazonS3Client(credentialsProvider);
        // The client region must match the region where the bucket is kept; both are set to
        // AP_SOUTHEAST_1 in this class.
        s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

    }

    @Override
    protected void onStop() {
        super.onStop();

        // The offline dialog is dismissed when the activity stops, so it does not stay attached to
        // a window that is no longer visible.
        if (adMainOutbox != null) {
            adMainOutbox.dismiss();
        }
    }
}
