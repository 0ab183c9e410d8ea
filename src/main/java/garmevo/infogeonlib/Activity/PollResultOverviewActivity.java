/*
 * Shows the closing screen of a poll and turns the answers passed in the intent into a JSON
 * submission. onCreate reads the answer map, the user's names and cmid from shared preferences,
 * builds an S3 client and marks the document viewed. It then starts a worker thread that runs
 * setPointsScored. That method walks the poll's questions from the local database, adds body
 * entries for each answered question and uploads media files to S3 when online. Unless fromStart
 * is set, it saves the raw answers, stores the pending JSON and either queues the push service or
 * shows the offline dialog. Static fields of PollStartOverviewActivity and PollQuestionsActivity
 * carry the poll id, member id, document id, list position, device key and pending row id.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.PollResultInfoDataBean;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import garmevo.infogeonlib.POJO.QuizPollOptionListBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollResultOverviewActivity extends AppCompatActivity {
    Context context;

    CustomFontTextView quizTitle, quizDesc, quizQuestions, quizPoints, quizFinshButton, quizSummaryButton;
    ArrayList<QuizPollOptionListBean> allOptionsList = new ArrayList<>();
    /**
     * Keyed by question id (pqid). Each value is the answer text, a list text for multi select, or
     * a local file path for media questions. onCreate replaces this empty map with the intent's
     * "qAnswers" extra.
     */
    HashMap<String,String> questionAnswers = new HashMap<>();
    QuizHeaderListBean bean = null;
    /**
     * True when the screen is opened without a fresh submission. In that case no progress dialog
     * or toast is shown, and setPointsScored builds the body but sends nothing.
     */
    private boolean fromStart = false;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    AlertDialog adMainOutbox;
    String pollTitle;
    ProgressDialog progressBar;

    /**
     * Row id returned by insertPollResultData in savePollResultOffline. It is public and static,
     * so it outlives this activity instance.
     */
    public static long pollResultId;

    AmazonS3 s3;

    /**
     * Read from preferences and used as a folder level in each uploaded object key.
     */
    String cmid;
    String fullName = "";
    /**
     * Reused by every media question in turn. fpath is the file name sent as option_text,
     * mediaPath is the local file sent as option_path and uploaded, and responsePath is the S3
     * object key.
     */
    String fpath,mediaPath,responsePath;
    public static boolean pollUploaded = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_result_summary_layout);
        context = this;
        quizTitle = (CustomFontTextView) findViewById(R.id.quizTitle);
        quizDesc = (CustomFontTextView) findViewById(R.id.quizDescription);
        quizQuestions = (CustomFontTextView) findViewById(R.id.quizQuestions);
        quizPoints = (CustomFontTextView) findViewById(R.id.quizPoints);
        quizFinshButton = (CustomFontTextView) findViewById(R.id.quizFinishButton);
        quizSummaryButton = (CustomFontTextView) findViewById(R.id.quizSummaryButton);
        // A missing extra counts as a fresh submission, because the default is false.
        fromStart = getIntent().getBooleanExtra("fromStart",false);
        questionAnswers = (HashMap<String, String>) getIntent().getSerializableExtra("qAnswers");
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = this.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        pollTitle = getIntent().getStringExtra("poll_title");
        quizTitle.setText(pollTitle);

        cmid = sharedPreferences.getString("cmid","");
        // First and last names joined by an underscore, as in "first_last". This string becomes
        // the prefix of every uploaded file name.
        fullName = sharedPreferences.getString("first_name","")+"_"+sharedPreferences.getString("last_name","");


        progressBar = new ProgressDialog(this);
        progressBar.setMessage("Please wait..Uploading files to server.");
        progressBar.setProgressStyle(progressBar.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays up while the worker thread builds and sends
        // the result. setUpDataToSendQuizResutls dismisses it.
        progressBar.setCancelable(false);


        // The S3 client must exist before the worker thread reaches putObject in setPointsScored,
        // so it is built before that thread starts.
        credentialsProvider();

        try {
            // The dialog and toast appear only for a fresh submission; any exception from showing
            // them is ignored.
            if (!fromStart) {
                progressBar.show();
                GarvezoUtil.showToast(PollResultOverviewActivity.this, getResources().getString(R.string.thank_you_for_submitting));
            }
        } catch (Exception e) {

        }


        // Finishing does not stop the worker thread, which goes on building and sending the
        // result.
        quizFinshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        quizSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PollResultOverviewActivity.this, PollSummaryListActivity.class);
                // Passes the same answer map on to the summary list screen.
                intent.putExtra("qAnswers", questionAnswers);
                startActivity(intent);
                finish();
            }
        });
        // Runs on the UI thread before the worker thread starts, so the viewed flag is set first.
        updateDocumentViewedStatus();
        // Database reads and S3 uploads block, so they run off the main thread. setPointsScored
        // then continues into setUpDataToSendQuizResutls on this same thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setPointsScored();
            }
        }).start();

    }


    //To upload the Quiz Results
    private void setUpDataToSendQuizResutls(JSONArray bodyArray) {
        try {
            // The payload has the shape {"header": {...}, "values": bodyArray}. The header holds
            // the device key, device_type "0", the member id, the poll id and the Unix time taken.
            JSONObject completeObject = new JSONObject();
            JSONObject headerObject = new JSONObject();
            headerObject.put("device_key", PollQuestionsActivity.guid);
            headerObject.put("device_type", "0");
            headerObject.put("mid", PollStartOverviewActivity.mid);
            headerObject.put("poll_id", PollStartOverviewActivity.poll_id);
            headerObject.put("taken_time", GarvezoUtil.getUnixTime());

            completeObject.put("header", headerObject);
            completeObject.put("values", bodyArray);

            // Stores the raw answer map as its own result row before the pending JSON is written.
            savePollResultOffline();

            // A pendingId of 0 means no pending row exists yet. The new id is kept in the static
            // field, so a later save in the same process updates that row instead of adding
            // another.
            if (PollQuestionsActivity.pendingId == 0) {
                PollQuestionsActivity.pendingId = garvezoDatabaseHandler.insertContentPendingJson(PollStartOverviewActivity.poll_id, "5", completeObject.toString());
            } else {
                garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(PollQuestionsActivity.pendingId), completeObject.toString());
            }

            // When online, the push is handed to ConnectionPushDataToSever through enqueueWork.
            // Either way, the pending row stays in the local database.
            if (GarvezoUtil.isOnline(this)) {
                //Full Activity Data Push
                ConnectionPushDataToSever.enqueueWork(PollResultOverviewActivity.this, new Intent(PollResultOverviewActivity.this, ConnectionPushDataToSever.class));
                progressBar.dismiss();
            } else {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                // Called from a worker thread; dialogs must be built on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showQuizOfflineSubmissionPopup();
                    }
                });
                progressBar.dismiss();
            }
            System.out.println("quiz result json" + completeObject.toString());
        } catch (Exception c) {
            c.printStackTrace();
        }
    }

    //Dialog to Show the Offline Status
    private void showQuizOfflineSubmissionPopup() {
        try {
            String s = getString(R.string.looks_youre_offline) + " \n" + getResources().getString(R.string.data_not_pushed) +
                    getResources().getString(R.string.connect_to_internet_outbox);
            AlertDialog.Builder diBuilder = new AlertDialog.Builder(PollResultOverviewActivity.this);
            // The Outbox button opens the outbox list and finishes this screen. Ok only closes the
            // dialog.
            diBuilder.setCancelable(false).setTitle("Alert!").setMessage(s).setPositiveButton(getResources().getString(R.string.outbox), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(PollResultOverviewActivity.this, OutBoxListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, final int i) {
                }
            });
            // Kept in a field so onStop can dismiss the dialog.
            adMainOutbox = diBuilder.show();
        } catch (Exception e) {
        }
    }

    //To update Document Viewed status
    private void updateDocumentViewedStatus() {

        try {
            // Writes the viewed flag "1" to the database first, then mirrors it in the shared
            // in-memory document list.
            long upId = garvezoDatabaseHandler.updateModulesDocumentsViewed(PollStartOverviewActivity.docid, "1");
            System.out.println("moduele quiz doc viewd>>" + PollStartOverviewActivity.docid + ">>>" + upId);
            ModuleDocumentShowcaseActivity.modulesDocList.get(PollStartOverviewActivity.position).setDoc_viewed(1);

        } catch (NullPointerException nexc) {
        }
    }

    //Setting Questions Array for the Quiz
    private void setPointsScored() {
        //Body Array of JSON Object
        JSONArray bodyArray = new JSONArray();
        try {

            // The question list comes back in database order, and body entries follow that order.
            ArrayList<QuizPollQuestionListBean> qList = garvezoDatabaseHandler.getQuizPollQuestionsById(PollStartOverviewActivity.poll_id);
            for (int i = 0; i < qList.size(); i++) {
                //Skip if its a instruction Quiz Question Type
                if (!qList.get(i).getPoll_media_type().equals("Message")) {
                    String pqid = qList.get(i).getPqid();
                    String pollAnsType = qList.get(i).getPoll_answer_type();
                    garvezoDatabaseHandler.getPollAllOptionsById(qList.get(i).getPid(), qList.get(i).getPqid());
                    // An unanswered question has no map entry, so it adds nothing to the body.
                    if (questionAnswers.get(pqid) != null) {
                        // Answer types are matched as exact strings. A type outside these five
                        // adds no entry.
                        if (pollAnsType.equals("Single Select")) {
                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("question_id", pqid);
                            bodyObject.put("option_text", questionAnswers.get(pqid));
                            bodyObject.put("option_path", "");
                            bodyArray.put(bodyObject);

                        } else if (pollAnsType.equals("Multi Select")) {
                            String answer = questionAnswers.get(pqid);
                            // Multi-select answers arrive in list text form. For example, "[Red,
                            // Blue]" loses its brackets and gives two entries, "Red" and "Blue":
                            // each option is looked for whole, so a comma inside an option's text
                            // keeps it one entry. Text typed under "other" matches no option and
                            // is sent as one entry.
                            answer = answer.replace("[", "");
                            answer = answer.replace("]", "");
                            garvezoDatabaseHandler.getQuizAllAnswersOptionsById(pqid);
                            ArrayList<String> listOfString = new ArrayList<String>();
                            for (QuizPollOptionListBean option : garvezoDatabaseHandler.getPollAllOptionsById(qList.get(i).getPid(), pqid)) {
                                // Because of the ", " on both sides, an option must match a whole
                                // entry. For the answer "Dark Red, Blue", the padded text ", Dark
                                // Red, Blue, " contains ", Blue, " but not ", Red, ", so an option
                                // "Red" is not picked. Entries follow the option list's order, not
                                // the order the user chose.
                                if ((", " + answer + ", ").contains(", " + option.getPoll_option() + ", ")) {
                                    listOfString.add(option.getPoll_option());
                                }
                            }
                            // When no option matches, the whole bracket-stripped answer becomes
                            // the single entry.
                            if (listOfString.isEmpty()) {
                                listOfString.add(answer);
                            }
                            ArrayList<String> aList = new ArrayList<>();
                            for (int k = 0; k < listOfString.size(); k++) {
                                // Each entry is trimmed before it is sent.
                                String str = listOfString.get(k).trim();
                                aList.add(str); //Multi Select Answers List (Add to List any further processing)
                                JSONObject bodyObject = new JSONObject();
                                bodyObject.put("question_id", pqid);
                                bodyObject.put("option_text", str);
                                bodyObject.put("option_path", "");
                                bodyArray.put(bodyObject);
                            }

                        } else if (pollAnsType.equals("Text")) {
                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("question_id", pqid);
                            bodyObject.put("option_text", questionAnswers.get(pqid));
                            bodyObject.put("option_path", "");
                            bodyArray.put(bodyObject);

                        } else if (pollAnsType.equals("Request Media")) {

                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("question_id", pqid);


                            // The request type is matched as an exact string. Any other type
                            // leaves bodyObject with only question_id, and it is still added
                            // below.
                            if (qList.get(i).getPoll_request_type().equals("Video(MP4)")) {

                                // The uploaded file is named first_last_time_question plus an
                                // extension, for example "<first>_<last>_<time>_<pqid>.mp4".
                                // Missing names leave only the underscores.
                                fpath = fullName + "_" + GarvezoUtil.getUnixTime() + "_" + pqid + ".mp4";
                                mediaPath = questionAnswers.get(pqid);
                                // The object key places the file under the member's cmid folder,
                                // followed by "polls" and the file name.
                                responsePath = "apps.pollhost.example/"+cmid+"/polls/"+fpath;

                                bodyObject.put("option_text", fpath);
                                bodyObject.put("option_path", mediaPath);

                                // Uploads only when online and when the path is neither empty nor
                                // the text "null". When offline, the entry still records fpath and
                                // the local path, but nothing is uploaded here.
                                if(GarvezoUtil.isOnline(PollResultOverviewActivity.this)){
                                    if(mediaPath!= null && !mediaPath.equals("") &&
                                            !mediaPath.equals("null")) {
                                        try {
                                            PutObjectRequest por = new PutObjectRequest("poll-media-bucket", responsePath,
                                                    new File(mediaPath));
                                            // This call blocks the worker thread until the upload
                                            // ends. A failure is printed, and the body entry is
                                            // added anyway.
                                            s3.putObject(por);
                                        }catch (Exception e){
                                            e.printStackTrace();

                                        }
                                    }
                                }

                            } else if (qList.get(i).getPoll_request_type().equals("Image(JPG)")) {

                                // Same steps as the video case, with a ".jpg" extension.
                                fpath = fullName + "_" + GarvezoUtil.getUnixTime() + "_" + pqid + ".jpg";
                                mediaPath = questionAnswers.get(pqid);
                                responsePath = "apps.pollhost.example/"+cmid+"/polls/"+fpath;

                                bodyObject.put("option_text", fpath);
                                bodyObject.put("option_path", mediaPath);

                                if(GarvezoUtil.isOnline(PollResultOverviewActivity.this)){
                                    if(mediaPath!= null && !mediaPath.equals("") &&
                                            !mediaPath.equals("null")) {
                                        try {
                                            PutObjectRequest por = new PutObjectRequest("poll-media-bucket", responsePath,
                                                    new File(mediaPath));
                                            s3.putObject(por);
                                        }catch (Exception e){
                                            e.printStackTrace();

                                        }
                                    }
                                }
                            } else if (qList.get(i).getPoll_request_type().equals("Document(PDF)")) {
                                // Same steps as the video case, with a ".pdf" extension.
                                fpath = fullName + "_" + GarvezoUtil.getUnixTime() + "_" + pqid + ".pdf";
                                mediaPath = questionAnswers.get(pqid);
                                responsePath = "apps.pollhost.example/"+cmid+"/polls/"+fpath;

                                bodyObject.put("option_text", fpath);
                                bodyObject.put("option_path", mediaPath);

                                if(GarvezoUtil.isOnline(PollResultOverviewActivity.this)){
                                    if(mediaPath!= null && !mediaPath.equals("") &&
                                            !mediaPath.equals("null")) {
                                        try {
                                            PutObjectRequest por = new PutObjectRequest("poll-media-bucket", responsePath,
                                                    new File(mediaPath));
                                            s3.putObject(por);
                                        }catch (Exception e){
                                            e.printStackTrace();

                                        }
                                    }
                                }

                            }
                            bodyArray.put(bodyObject);

                        } else if (pollAnsType.equals("Star Ratings")) {
                            JSONObject bodyObject = new JSONObject();
                            bodyObject.put("question_id", pqid);
                            // The rating is sent as the text stored in the answer map.
                            bodyObject.put("option_text", questionAnswers.get(pqid));
                            bodyObject.put("option_path", "");
                            bodyArray.put(bodyObject);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // An exception stops the loop. Entries built before it are still sent below.
            e.printStackTrace();
        }


        // Only a fresh submission saves and sends the result.
        if(!fromStart) {
            updateDocumentCompletedStatus();
            setUpDataToSendQuizResutls(bodyArray);
        }
            // Runs whether or not fromStart is set.
            updateDocumentCompletedStatus();

    }
    private void savePollResultOffline(){
        try{
            ArrayList<PollResultInfoDataBean> pollResultInfoDataBeanList = new ArrayList<>();
            // Status "0" is stored with the map's text form, such as "{12=Red, 13=4}". The order
            // of the pairs follows the HashMap's iteration order.
            PollResultInfoDataBean pri = new PollResultInfoDataBean();
            pri.setPoll_id(PollStartOverviewActivity.poll_id);
            pri.setMid(PollStartOverviewActivity.mid);
            pri.setTaken_time(GarvezoUtil.getUnixTime());
            pri.setStatus("0");
            pri.setPollResultData(questionAnswers.toString());

            pollResultInfoDataBeanList.add(pri);
            // The list holds a single bean, and the returned id is kept in pollResultId.
            pollResultId = garvezoDatabaseHandler.insertPollResultData(pollResultInfoDataBeanList);
        }catch (Exception e){
        }
    }


    private void updateDocumentCompletedStatus() {
        // The database flag is written outside the try block, so an error here reaches the caller.
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(PollStartOverviewActivity.docid, "1");
        // The shared document list may not be loaded or the position may be out of range; the
        // in-memory flag is then left unset.
        try {
            ModuleDocumentShowcaseActivity.modulesDocList.get(PollStartOverviewActivity.position).setDoc_completed(1);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the offline dialog when the screen stops, so it does not outlive the activity's
        // window.
        if (adMainOutbox != null) {
            adMainOutbox.dismiss();
        }


    }

    //AWS Keys
    public void credentialsProvider() {
        // The Cognito provider supplies and caches temporary AWS credentials for the identity pool
        // in AP_SOUTHEAST_1.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.AP_SOUTHEAST_1
        );
        setAmazonS3Client(credentialsProvider);
    }

    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        // The client is set to the same region as the identity pool, and every putObject call in
        // setPointsScored goes through it.
        s3 = new AmazonS3Client(credentialsProvider);
        s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
    }


}
