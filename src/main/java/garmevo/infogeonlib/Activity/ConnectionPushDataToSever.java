/*
 * Background service that pushes data queued on the device to the server, and then fetches new
 * instant alerts from Firebase. onHandleWork does anything only when the device is online and a
 * user id is stored. It loads the saved login and session values, builds the S3 client and probes
 * the profile endpoint. A 200 answer leads straight to setAllPendingData; a 401 or 403 answer
 * first triggers a background re-login that replaces the static cookie and token, then runs the
 * same pass. Each upload reads pending rows from the database handler, puts any media to S3 first,
 * and posts JSON with the X-CSRF-Token and Cookie headers. On success it marks or deletes the rows
 * and broadcasts an outbox update, so rows left untouched after a failure are retried on a later
 * run.
 */
package garmevo.infogeonlib.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccountPendingBean;
import garmevo.infogeonlib.POJO.AwardUploadBean;
import garmevo.infogeonlib.POJO.ContentPendingJsonBean;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.POJO.InstantAlertDataBean;
import garmevo.infogeonlib.POJO.ModuleChatDataBean;
import garmevo.infogeonlib.POJO.PeriodicDoneReportDetailsBean;
import garmevo.infogeonlib.POJO.PulseCheckCreatedQuestionBean;
import garmevo.infogeonlib.POJO.QuizPollQuestionListBean;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import garmevo.infogeonlib.POJO.RespondQuestionBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebformReportDataBean;
import garmevo.infogeonlib.POJO.WebformReportDataJSON;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConnectionPushDataToSever extends MyJobIntentService {
    /**
     * Analytics tracker that the catch blocks use to report caught exceptions as non-fatal hits;
     * it is assigned inside the first try of onHandleWork, so it stays null if that setup throws.
     */
    Tracker tracker;
    FirebaseStorage storage;
    /**
     * Created only when the online and uid checks in onHandleWork pass; every upload and the alert
     * fetch go through this handler.
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Read from preferences on each run; both must be non-empty for LoginBackground to be
     * attempted, although only the email is passed to the login call.
     */
    private String userEmail, userPassword;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so the session is shared by every instance of the service and by the anonymous
     * AsyncTasks. It is filled from GarvezoUtil.getCookieToken at the start of a run and replaced
     * by LoginBackground after a re-login, so uploads after that point send the new session.
     */
    private static String cookie, token;
    /**
     * Only amazon_login_url takes part in building the re-login URL; both are read from string
     * resources at the start of each run.
     */
    private String compnay_login_url = "", amazon_login_url = "";
    /**
     * Guids collected while building pulse-check payloads; the matching onPostExecute callbacks
     * walk these lists to mark rows as uploaded. Fresh lists are created on every run.
     */
    List<String> pulseCheckQuestionGuid, pulseCheckAnswerRespondedGuid;
    /**
     * Value handed to getPulseCheckQuestion to select the question rows that still have to be
     * sent.
     */
    private static final String IS_UPLOADED = "0";
    /**
     * Preference key under which the push registration id is stored; LoginBackground re-registers
     * it with the server after a new session is obtained.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Fixed job id passed with every enqueueWork call for this service class.
     */
    private static final int JOB_ID = 2;
    /**
     * Notification channel id; it is fixed, so all instant-alert notifications share one channel.
     */
    static String NOTIFICATION_CHANNEL_ID = "22";
    /**
     * Static and incremented before each notify, so successive alert notifications get distinct
     * ids and do not replace one another.
     */
    static int NOTIFICATION_ID = 22;
    /**
     * Amazon S3 client built by setAmazonS3Client; all media uploads in this class go through it,
     * so credentialsProvider must run before any upload.
     */
    AmazonS3 s3;
    /**
     * Static set of report sids that are being uploaded, stored as sid mapped to itself.
     * uploadReportJSONToServer adds a sid when it starts and removes it when it finishes, and
     * setReportDataSynchronise skips any sid still present.
     */
    public static HashMap<Integer, Integer> subMaps = new HashMap<>();

    /**
     * Entry point for callers: queues the given intent for this service under the fixed JOB_ID.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ConnectionPushDataToSever.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Log.v("SRV", "Internet Connection: Called");

            // All login, session and company values come from the private "garvezo" preference
            // file.
            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();

            userEmail = sharedPreferences.getString("username", "");
            userPassword = sharedPreferences.getString("password", "");

            // The cast requires the application object to be GoogleAnalyticsApplication; if it is
            // not, the exception is swallowed here and tracker stays null.
            GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
            tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        } catch (Exception e) {
        }

        // An empty uid means no logged-in user, which makes the check below skip the whole pass.
        String uid = sharedPreferences.getString("uid", "");

        compnay_login_url = getResources().getString(R.string.login_url);
        amazon_login_url = getResources().getString(R.string.reset_login_url_otp);

        try {
            storage = FirebaseStorage.getInstance();
            // A VmPolicy built from a fresh Builder enables no detections, so this replaces any VM
            // policy set earlier in the process with one that checks nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {
        }

        // Both conditions are needed: without connectivity every request would fail, and without a
        // uid there is no user whose data could be sent.
        if (GarvezoUtil.isOnline(this) && !uid.equals("")) {

            // Loads the stored session pair into the static fields used as the Cookie and
            // X-CSRF-Token headers of every POST in this class.
            HashMap<String, String> items = GarvezoUtil.getCookieToken(this);
            cookie = items.get("Cookie");
            token = items.get("token");

            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
            pulseCheckQuestionGuid = new ArrayList<>();
            pulseCheckAnswerRespondedGuid = new ArrayList<>();
            // The S3 client must exist before getUserData, because the upload pass it may start
            // puts media files to S3.
            credentialsProvider();
            // Runs synchronously: the profile check and, when the session is valid or can be
            // renewed, the whole upload pass finish before alerts are fetched.
            getUserData();
            // Starts the Firebase alert queries last; their listeners complete asynchronously,
            // after this method has already returned.
            getAllInstantNotifications();
        } else {
            Log.v("SR", "Internet Connection: From Wifi Not Present");
        }
    }

    /**
     * Uploads each pending report in turn. For every report it first gathers the media fields to
     * send, then skips any sid that another pass has marked in subMaps. Each report sits in its
     * own try, so an exception in one report does not stop the others.
     */
    private void setReportDataSynchronise(List<WebformReportDataJSON> webformReportDataJSONList) {

        if (webformReportDataJSONList.size() > 0) {

            for (int i = 0; i < webformReportDataJSONList.size(); i++) {
                try {
                    // Collects only the photo, voice and video fields of this submission;
                    // uploadReportJSONToServer needs them to put files on S3 and swap their values
                    // for server file ids.
                    List<PeriodicDoneReportDetailsBean> fileDataList = getReportDetailsData(webformReportDataJSONList.get(i).getSid());

                    // A non-null entry means uploadReportJSONToServer is already handling this
                    // sid, so it is not sent a second time.
                    if (subMaps.get(webformReportDataJSONList.get(i).getSid()) == null) {
                        uploadReportJSONToServer(webformReportDataJSONList.get(i).getFullJson(), String.valueOf(webformReportDataJSONList.get(i).getNid()), fileDataList, webformReportDataJSONList.get(i).getSid(),
                                webformReportDataJSONList.get(i).getLatitude(), webformReportDataJSONList.get(i).getLongitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drives one upload pass in a fixed order: reports, then the four account queues, then the
     * module content types, showcase, chat, leads, lead actions and awards. Each account queue has
     * its own try, so a failure in one queue does not skip the next. A step that throws without
     * catching internally ends the pass through the outer catch, and the later steps are skipped.
     */
    private void setAllPendingData() {
        try {

            // Fetches the report rows stored with status value "0"; uploadReportJSONToServer later
            // changes their status according to the server reply.
            List<WebformReportDataJSON> webformReportDataJSONList = getJSONReportList();
            System.out.println("JSON List size:" + webformReportDataJSONList.size());

            if (webformReportDataJSONList.size() > 0) {

                setReportDataSynchronise(webformReportDataJSONList);
            }

            try {
                List<AccountPendingBean> accountpendingBeans = garvezoDatabaseHandler.getAllPendingAccount();
                for (AccountPendingBean accountPendingBean : accountpendingBeans) {
                    // Rows set to "2" by uploadAccountData after a server answer of "2", or by
                    // uploadAddressData after "-1", are not sent again.
                    if (!accountPendingBean.getUpload_status().equals("2")) {
                        uploadAccountData(accountPendingBean.getJson(), accountPendingBean.getId());
                    }
                }
            } catch (Exception e) {
            }

            try {
                List<AccountPendingBean> accountAddressBeans = garvezoDatabaseHandler.getAllPendingAccountAddress();
                for (AccountPendingBean accountPendingBean : accountAddressBeans) {
                    // Every pending address row is posted, and uploadAddressData decides from the
                    // server result whether the row is deleted or flagged.
                    uploadAddressData(accountPendingBean.getJson(), accountPendingBean.getId());
                }
            } catch (Exception e) {
            }

            try {
                List<AccountPendingBean> accountProfileBeans = garvezoDatabaseHandler.getAllPendingAccountProfile();
                for (AccountPendingBean accountPendingBean : accountProfileBeans) {
                    // Profile rows are identified by guid, which uploadAccountProfileData uses to
                    // delete the row once the server answers "1".
                    uploadAccountProfileData(accountPendingBean.getJson(), accountPendingBean.getGuid());
                }
            } catch (Exception e) {
            }

            try {
                List<AccountPendingBean> accountDeleteBeans = garvezoDatabaseHandler.getAllPendingAccountDelete();
                for (AccountPendingBean accountPendingBean : accountDeleteBeans) {
                    // The row id is turned into a string and passed as the identifier that
                    // uploadDeletedData uses to remove the row.
                    uploadDeletedData(accountPendingBean.getJson(), String.valueOf(accountPendingBean.getId()));
                    System.out.println("deleted account");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //module feedbacks
            getPendingModuleFeedbackJson();

            //module point
            getPendingModulePointsJson();

            //module documents metrics
            getPendingDocumentMetricsJson();

            //module quiz
            getPendingModuleQuizJson();

            //module Poll
            getPendingModulePollJson();

            //module Scorm
            getPendingModuleScormJson();

            //Showcase
            getPendingShowcaseSubmissions();

            //one to one chat
            pendingChatListUploaded();

            //Lead Data
            getPendingLeadDataJson();

            //Lead Action Master
            getPendingLeadActionDataJson();

            // Awards are sent one request per row, after all other queues have had their turn.
            uploadAwardDataToServer();
        } catch (Exception e) {
        }
    }

    /**
     * Uploads pending poll answers, stored as content type "5", in one batch. For each row the
     * answer JSON is parsed; questions that request media have their local files put to S3 under a
     * key built from the option text. A row is added to the batch only if every media put for it
     * succeeded, so a row with a failed put stays pending together with its answers.
     */
    private void getPendingModulePollJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("5", "");

            JSONArray jsonArray = new JSONArray();
            ArrayList<ContentPendingJsonBean> sentBeanArrayList = new ArrayList<>();
            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                // The stored row JSON has a "header" object holding poll_id and a "values" array
                // with one entry per answered question.
                JSONObject localJsonObject = new JSONObject(jsonBeanArrayList.get(i).getJson());
                System.out.println("json response!!!!!" + jsonBeanArrayList.get(i).getJson());
                JSONObject jsonObject = localJsonObject.getJSONObject("header");
                JSONArray arrayJSONObject = localJsonObject.getJSONArray("values");

                HashMap<String, String> map_path = new HashMap<String, String>();
                HashMap<String, String> map_header = new HashMap<String, String>();

                // Builds two lookups keyed by question_id: the local file path and the option text
                // used as the S3 file name. Entries missing any of the three fields are skipped by
                // the inner catch.
                for (int j = 0; j < arrayJSONObject.length(); j++) {
                    try {
                        String question_id = arrayJSONObject.getJSONObject(j).getString("question_id");
                        String option_text = arrayJSONObject.getJSONObject(j).getString("option_text");

                        map_path.put(question_id, arrayJSONObject.getJSONObject(j).getString("option_path"));
                        map_header.put(question_id, option_text);

                    } catch (Exception e) {
                    }
                }

                String poll_id = jsonObject.getString("poll_id");
                boolean mediaFailed = false;

                // The stored question definitions decide which answers carry media; only their
                // question ids are looked up in the two maps.
                ArrayList<QuizPollQuestionListBean> quizPollQuestionListBeans = garvezoDatabaseHandler.getQuizPollQuestionsById(poll_id);

                for (int b = 0; b < quizPollQuestionListBeans.size(); b++) {

                    String cmid = sharedPreferences.getString("cmid", "");

                    // Message-type questions take no answer, so nothing is uploaded for them.
                    if (quizPollQuestionListBeans.get(b).getPoll_media_type().equals("Message")) {

                    } else {

                        String quesId = quizPollQuestionListBeans.get(b).getPqid();

                        if (quizPollQuestionListBeans.get(b).getPoll_answer_type().equals("Request Media")) {

                            // The three request types are handled the same way apart from the
                            // variable names; any other request type gets no upload.
                            if (quizPollQuestionListBeans.get(b).getPoll_request_type().equals("Video(MP4)")) {

                                String path = map_path.get(quesId); // path from storage

                                // Example: cmid "42" and option text "clip.mp4" give the key
                                // "apps.example/42/polls/clip.mp4".
                                String key = "apps.example/" + cmid + "/polls/" + map_header.get(quesId);

                                // Answers without a file leave the path empty, missing or set to
                                // the literal text "null", and those cases are skipped without
                                // counting as a failure.
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", key, new File(path));
                                        // A failed put keeps the poll answer pending, so it is
                                        // sent with its media on a later run.
                                        s3.putObject(putObjectRequest);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }

                            } else if (quizPollQuestionListBeans.get(b).getPoll_request_type().equals("Image(JPG)")) {
                                String imgpath = map_path.get(quesId); //imgpath from storage

                                String imgkey = "apps.example/" + cmid + "/polls/" + map_header.get(quesId);

                                if (imgpath != null && !imgpath.equals("") && !imgpath.equals("null")) {
                                    try {
                                        PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", imgkey, new File(imgpath));
                                        s3.putObject(putObjectRequest);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }
                            } else if (quizPollQuestionListBeans.get(b).getPoll_request_type().equals("Document(PDF)")) {
                                String pdfpath = map_path.get(quesId); // pdfpath from storage
                                String pdfkey = "apps.example/" + cmid + "/polls/" + map_header.get(quesId);

                                if (pdfpath != null && !pdfpath.equals("") && !pdfpath.equals("null")) {
                                    try {
                                        PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", pdfkey, new File(pdfpath));
                                        s3.putObject(putObjectRequest);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }
                            }
                        }
                    }
                }

                // The JSON that is sent is passed through both deAccent steps first; the stored
                // row keeps its text unchanged.
                String sJsonModule = jsonBeanArrayList.get(i).getJson();
                String sDeAccentJson = GarvezoUtil.deAccent(sJsonModule);
                String sJsonModuleNew = GarvezoUtil.deAccent2(sDeAccentJson);

                JSONObject moduleJson = new JSONObject(sJsonModuleNew);

                // Only rows with no failed media put are batched, and sentBeanArrayList holds
                // exactly those rows, so only they are marked after a successful response.
                if (!mediaFailed) {
                    jsonArray.put(moduleJson);
                    sentBeanArrayList.add(jsonBeanArrayList.get(i));
                }
            }

            if (sentBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                // All poll rows whose media went up go in a single request as {"data": [ ... ]}.
                // Nothing is sent when there are none.
                uploadModulePollJson(finalJsonObject, sentBeanArrayList);
            }
            // Logs the number of pending rows read, not the number sent.
            System.out.println("module poll json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the batched poll JSON. Success needs both an HTTP 200 and a body whose "status" field
     * is "true". It then marks each sent row by sid, sets the static pollUploaded flag and
     * broadcasts an outbox update. A non-JSON body or a missing status field throws, the exception
     * is caught, and the rows stay pending.
     */
    private void uploadModulePollJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/module_poll/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            // The body is read before the connection manager is shut down; shutting down first
            // would release the connection before the entity could be consumed.
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module poll >>>" + message);
            System.out.println("module poll response code>>>" + respCode);
            // The status code is compared as text, so only exactly 200 counts; other 2xx codes are
            // treated as failures.
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("true")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }

                    // Static flag on PollResultOverviewActivity that tells that screen the batch
                    // reached the server.
                    PollResultOverviewActivity.pollUploaded = true;
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each pending showcase submission on its own. A failure in one row is caught inside
     * uploadShowcaseFileTos3 and does not affect the others.
     */
    private void getPendingShowcaseSubmissions() {
        ArrayList<ShowcaseDataBean> showcaseDataBeanArrayList = garvezoDatabaseHandler.getAllShowcaseSubmissionListPending();

        System.out.println("pending showcase size>>>" + showcaseDataBeanArrayList.size());

        for (int i = 0; i < showcaseDataBeanArrayList.size(); i++) {
            uploadShowcaseFileTos3(showcaseDataBeanArrayList.get(i));
        }
    }

    /**
     * Puts the local file to S3 and posts the submission record only if the put did not throw. On
     * a failed put the row stays pending and the whole pair is tried again on a later run.
     */
    private void uploadShowcaseFileTos3(ShowcaseDataBean showcaseDataBean) {
        try {
            String user_id = sharedPreferences.getString("uid", "");
            String cmid = sharedPreferences.getString("cmid", "");

            // The S3 object name is the row's file_path, and the same value is sent as file_path
            // in the submission, so the server can find the object. Example: cmid "42" and
            // file_path "a.jpg" give "apps.example/42/showcase-files/a.jpg".
            String key = "apps.example/" + cmid + "/showcase-files/" + showcaseDataBean.getFile_path();
            PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", key, new File(showcaseDataBean.getLocalPath()));
            s3.putObject(putObjectRequest);
            System.out.println("File uploaded Showcase: " + showcaseDataBean.getFile_path());
            uploadShowcaseSubmission(showcaseDataBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one submission as {"data":[{...}]} with showcase_matching empty and status 1. Only the
     * HTTP code is checked: a 200 marks the row uploaded by guid and broadcasts, while any other
     * code leaves the row for the next run.
     */
    private void uploadShowcaseSubmission(ShowcaseDataBean showcaseDataBean) {
        JSONObject jsonObjectFinal = null;
        try {
            JSONObject jsonRequestPath = new JSONObject();

            jsonRequestPath.put("mid", showcaseDataBean.getMid());
            jsonRequestPath.put("config_id", showcaseDataBean.getConfig_id());
            jsonRequestPath.put("guid", showcaseDataBean.getGuid());
            jsonRequestPath.put("file_name", showcaseDataBean.getFile_name());
            jsonRequestPath.put("file_path", showcaseDataBean.getFile_path());
            jsonRequestPath.put("showcase_matching", "");
            jsonRequestPath.put("submitted_date", showcaseDataBean.getSubmitted_date());
            jsonRequestPath.put("status", 1);

            JSONArray jsonUidArray = new JSONArray();
            jsonUidArray.put(jsonRequestPath);

            jsonObjectFinal = new JSONObject();
            jsonObjectFinal.put("data", jsonUidArray);

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/showcase_data/upload");
            StringEntity se = new StringEntity(jsonObjectFinal.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("Response message Showcase: " + message);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {

                System.out.println("Response message Showcase: " + message);

                garvezoDatabaseHandler.updateModuleShowcaseIsUploaded(showcaseDataBean.getGuid());
                outboxNotificationAction(1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the media fields of a submitted report. Rows whose field type is photo, voice or
     * video (in any letter case) are copied with their id, value and type; all other field types
     * are dropped. An empty list means the report has no files to upload first.
     */
    private List<PeriodicDoneReportDetailsBean> getReportDetailsData(int sid) {

        List<WebformReportDataBean> webformReportDataBeanList = garvezoDatabaseHandler.getSubmittedReportDetails(String.valueOf(sid), "");
        List<PeriodicDoneReportDetailsBean> fileUploadBeanList = new ArrayList<>();

        for (WebformReportDataBean model : webformReportDataBeanList) {
            if (model.getFieldType().equalsIgnoreCase("photo") || model.getFieldType().equalsIgnoreCase("voice") || model.getFieldType().equalsIgnoreCase("video")) {
                PeriodicDoneReportDetailsBean periodicDoneReportDetailsBean = new PeriodicDoneReportDetailsBean();
                periodicDoneReportDetailsBean.setFieldId(model.getFieldId());
                periodicDoneReportDetailsBean.setFieldValue(model.getFieldValue());
                periodicDoneReportDetailsBean.setFieldType(model.getFieldType());
                fileUploadBeanList.add(periodicDoneReportDetailsBean);
            }
        }

        return fileUploadBeanList;
    }

    /**
     * Builds {"data":[{guid, created_time, answer}, ...]} from the pending pulse-check responses.
     * Each guid is also added to pulseCheckAnswerRespondedGuid for uploadAnswersToServer to mark
     * later. It returns null when nothing is pending or building fails, so callers must check for
     * null before posting.
     */
    private JSONObject uploadPulseCheckRespond() {
        JSONObject jsonObject = null;
        try {
            List<RespondQuestionBean> respondQuestionBeanList = garvezoDatabaseHandler.getPulseCheckUploadRespondDataToUploadToServer("");

            if (respondQuestionBeanList.size() > 0) {

                jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for (RespondQuestionBean bean : respondQuestionBeanList) {

                    JSONObject object = new JSONObject();
                    pulseCheckAnswerRespondedGuid.add(bean.getGuid());
                    System.out.println("pulse to updated>>>" + bean.getGuid());
                    object.put("guid", bean.getGuid());
                    object.put("created_time", bean.getSubmittedTime());
                    object.put("answer", bean.getAnsweredValue());
                    jsonArray.put(object);
                }
                jsonObject.put("data", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null) // Context and optional
                                    // collection of package names
                                    // to be used in reporting the
                                    // exception.
                                    .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                          // exception.
                    .setFatal(false) // False indicates a caught exception.
                    .build());
        }
        return jsonObject;
    }

    /**
     * Builds the pending pulse-check questions into {"data":[...]}. Each guid is recorded in
     * pulseCheckQuestionGuid so that a successful uploadQuestionToServer can mark those rows. It
     * returns null when there are no pending questions or an exception occurs.
     */
    private JSONObject uploadPulseCheckQuestion() {
        JSONObject jsonObject = null;
        try {
            List<PulseCheckCreatedQuestionBean> pulseCheckCreatedQuestionBeanList = garvezoDatabaseHandler.getPulseCheckQuestion(IS_UPLOADED);

            if (pulseCheckCreatedQuestionBeanList.size() > 0) {
                jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();

                for (PulseCheckCreatedQuestionBean model : pulseCheckCreatedQuestionBeanList) {
                    JSONObject localJsonObject = new JSONObject();
                    pulseCheckQuestionGuid.add(model.getGuid());
                    localJsonObject.put("guid", model.getGuid());
                    localJsonObject.put("assigned_group", model.getAssignedGroup());
                    localJsonObject.put("question", model.getQuestionTitle());
                    localJsonObject.put("question_type", model.getQuestionType());
                    localJsonObject.put("created_time", model.getCreatedDate());
                    jsonArray.put(localJsonObject);
                }
                jsonObject.put("data", jsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional
                            // collection of package names
                            // to be used in reporting the
                            // exception.
                            .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                  // exception.
                    .setFatal(false) // False indicates a caught exception.
                    .build());
        }
        return jsonObject;
    }

    /**
     * Posts pulse-check questions on an AsyncTask. doInBackground returns "TRUE" only for HTTP
     * 200, and onPostExecute, which runs on the main thread, then marks every guid gathered by
     * uploadPulseCheckQuestion. The response body itself is not inspected.
     */
    private void uploadQuestionToServer(final JSONObject jsonObject) {
        new AsyncTask<Void, Void, String>() {
            String responseMessageCode = "";

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(
                            "https://apps.example/infocapture/pulse_check/add_questions");
                    StringEntity se = new StringEntity(
                            jsonObject.toString(), "UTF-8");
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json"));
                    post.setEntity(se);
                    post.setHeader("X-CSRF-Token", token);
                    post.setHeader("Cookie", cookie);
                    HttpResponse response = client.execute(post);

                    String message = EntityUtils.toString(response.getEntity())
                            .trim();
                    client.getConnectionManager().shutdown();

                    int respCode = response.getStatusLine().getStatusCode();

                    if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                        responseMessageCode = "TRUE";

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(ConnectionPushDataToSever.this.getApplicationContext(), null) // Context
                                                                                                      // and
                                                                                                      // optional
                                                                                                      // collection
                                                                                                      // of
                                                                                                      // package
                                                                                                      // names
                                                                                                      // to
                                                                                                      // be
                                                                                                      // used
                                                                                                      // in
                                                                                                      // reporting
                                                                                                      // the
                                                                                                      // exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                                  // exception.
                            .setFatal(false) // False indicates a caught exception.
                            .build());
                }
                return responseMessageCode;
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty result means the request failed or was not a 200, so no question row is
                // marked and all of them are sent again next time.
                if (!result.isEmpty()) {
                    for (String guid : pulseCheckQuestionGuid) {
                        garvezoDatabaseHandler.updatePulseCheckQuestionData(guid);
                    }
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Same pattern for pulse-check answers. On HTTP 200 the guids gathered by
     * uploadPulseCheckRespond are wrapped into beans that carry only the guid, and all of them are
     * updated in one handler call.
     */
    private void uploadAnswersToServer(final JSONObject jsonObject) {
        new AsyncTask<Void, Void, String>() {
            String responseMessageCode = "";

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    HttpPost post = new HttpPost(
                            "https://apps.example/infocapture/pulse_check/store_answers");
                    StringEntity se = new StringEntity(
                            jsonObject.toString(), "UTF-8");
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                            "application/json"));
                    post.setEntity(se);
                    post.setHeader("X-CSRF-Token", token);
                    post.setHeader("Cookie", cookie);
                    HttpResponse response = client.execute(post);

                    String message = EntityUtils.toString(response.getEntity())
                            .trim();
                    client.getConnectionManager().shutdown();

                    int respCode = response.getStatusLine().getStatusCode();
                    System.out.println("pilse >>>response>>>" + message);
                    System.out.println("response code>>>" + respCode);
                    if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                        responseMessageCode = "TRUE";

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(ConnectionPushDataToSever.this.getApplicationContext(), null) // Context
                                                                                                      // and
                                                                                                      // optional
                                                                                                      // collection
                                                                                                      // of
                                                                                                      // package
                                                                                                      // names
                                                                                                      // to
                                                                                                      // be
                                                                                                      // used
                                                                                                      // in
                                                                                                      // reporting
                                                                                                      // the
                                                                                                      // exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                                  // exception.
                            .setFatal(false) // False indicates a caught exception.
                            .build());

                }
                return responseMessageCode;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (!result.isEmpty()) {
                        // The status update needs only the guid, so the other bean fields are left
                        // unset.
                        List<RespondQuestionBean> pulseCheckRespondedBeanList = new ArrayList<RespondQuestionBean>();
                        for (String guid : pulseCheckAnswerRespondedGuid) {
                            RespondQuestionBean bean = new RespondQuestionBean();
                            bean.setGuid(guid);
                            pulseCheckRespondedBeanList.add(bean);
                            System.out.println("pulse updated>>>" + guid);
                        }
                        garvezoDatabaseHandler.updatePulseCheckUploadRespondDataStatus(pulseCheckRespondedBeanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(ConnectionPushDataToSever.this.getApplicationContext(), null) // Context
                                                                                                      // and
                                                                                                      // optional
                                                                                                      // collection
                                                                                                      // of
                                                                                                      // package
                                                                                                      // names
                                                                                                      // to
                                                                                                      // be
                                                                                                      // used
                                                                                                      // in
                                                                                                      // reporting
                                                                                                      // the
                                                                                                      // exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                                  // exception.
                            .setFatal(false) // False indicates a caught exception.
                            .build());
                }
            }

        }.execute(null, null, null);
    }

    /**
     * Reads the stored report JSON rows that the handler selects with the status value "0".
     */
    private List<WebformReportDataJSON> getJSONReportList() {
        return garvezoDatabaseHandler.retrieveWebfromReportDataJSON("0");
    }

    /**
     * Sends one report. It marks the sid in subMaps, then for each media field makes sure the file
     * is on S3 and the server has a file id for it, writing [fid] into the report's inner data
     * object under the field id. Only when every field succeeded is the full payload posted. The
     * reply decides the report's duplicate status and its server sid. The sid is removed from
     * subMaps at the end, whichever way the upload went.
     */
    private void uploadReportJSONToServer(final String jsonCheckedReportResponse, final String nid, final List<PeriodicDoneReportDetailsBean> lisFileUploadBeans,
            final int sid, final String latitude, final String longitude) {
        try {
            subMaps.put(sid, sid);

            String user_id = sharedPreferences.getString("uid", "");

            String cmid = sharedPreferences.getString("cmid", "");

            boolean isUploaded = true;
            String file_path;
            // File names already put to S3 on earlier runs, keyed by field id. A field found here
            // skips the S3 put and only asks the server for a file id again.
            HashMap<Integer, String> filePathMap = garvezoDatabaseHandler.getUploadedFileInfo(String.valueOf(sid), nid);

            // The stored JSON must be an object shaped
            // {"data":{"data":{...},"guid":...,"due_date":...,"cust_guid":...}}; any other shape
            // throws, and the exception is caught below before anything is sent.
            Object json = new JSONTokener(jsonCheckedReportResponse).nextValue();
            JSONObject jsonObject = (JSONObject) json;
            JSONObject jsonDataObject = jsonObject.getJSONObject("data");
            JSONObject uploadDataObject = jsonDataObject.getJSONObject("data");

            for (PeriodicDoneReportDetailsBean model : lisFileUploadBeans) {
                if (model.getFieldType().equalsIgnoreCase("video")) {

                    if (filePathMap.get(model.getFieldId()) == null) {

                        // Example: user "7", nid "15", field 3 and a getUnixTime value T give
                        // "report-7-T-15_3.mp4" under the checkin-files prefix.
                        String extractVideoName = nid + "_" + String.valueOf(model.getFieldId());
                        String randomVideoName = "report-" + user_id + "-" + GarvezoUtil.getUnixTime() + "-" + extractVideoName + ".mp4";
                        file_path = model.getFieldValue();
                        // If the local file is missing, nothing is uploaded for this field and
                        // isUploaded is left as it is.
                        if (new File(model.getFieldValue()).exists()) {
                            System.out.println("mResult videooo>>>>>>>" + randomVideoName);
                            String keyup = "apps.example/" + cmid + "/checkin-files/" + randomVideoName;
                            String mResult3 = "";
                            try {
                                PutObjectRequest por = new PutObjectRequest("example-bucket", keyup, new File(file_path));
                                s3.putObject(por);
                                mResult3 = "success";
                            } catch (Exception e) {
                                e.printStackTrace();
                                isUploaded = false;
                            }

                            // mResult3 is set only after putObject returns, so an empty value
                            // means the put threw and the steps below are skipped.
                            if (!mResult3.equals("")) {

                                // The name is recorded before the file id is requested. If that
                                // request fails, the next run finds the name in filePathMap and
                                // retries only the file-id call, without putting the file again.
                                garvezoDatabaseHandler.insertWebformUploadedFileData(nid, String.valueOf(sid), String.valueOf(model.getFieldId()), randomVideoName);

                                // Registers the uploaded name and extension with the server and
                                // parses "fid" from the JSON reply.
                                String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(randomVideoName, "mp4", cookie, token);
                                String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                                // An empty or "0" file id counts as a failure, and one failure is
                                // enough to hold back the whole report.
                                if (!fid.isEmpty() && !fid.equals("0")) {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(fid);
                                    // Replaces the field's local value in the inner data object
                                    // with a one-element array holding the server file id.
                                    uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);

                                } else {
                                    isUploaded = false;

                                }
                            }
                        }

                    } else {

                        // The file is already on S3 from an earlier run, so only the file id is
                        // requested, using the name stored then.
                        String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(filePathMap.get(model.getFieldId()), "mp4", cookie, token);
                        String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(fid);
                            uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);
                        } else {
                            isUploaded = false;
                        }
                    }
                } else if (model.getFieldType().equalsIgnoreCase("photo")) {
                    if (filePathMap.get(model.getFieldId()) == null) {
                        String extractScreenshotName = nid + "_" + String.valueOf(model.getFieldId());
                        String randomScreenshotName = "report-" + user_id + "-" + GarvezoUtil.getUnixTime() + "-" + extractScreenshotName + ".png";

                        file_path = model.getFieldValue();
                        if (new File(model.getFieldValue()).exists()) {
                            String keyup = "apps.example/" + cmid + "/checkin-files/" + randomScreenshotName;

                            String mResult1 = "";
                            try {
                                PutObjectRequest por = new PutObjectRequest("example-bucket", keyup, new File(file_path));
                                // Only photo uploads attach object metadata with a content type;
                                // video and voice puts leave the metadata to the client.
                                ObjectMetadata oMetaData = new ObjectMetadata();
                                oMetaData.setContentType("image/jpeg");
                                por.setMetadata(oMetaData);
                                s3.putObject(por);
                                mResult1 = "success";
                            } catch (Exception e) {
                                e.printStackTrace();
                                isUploaded = false;
                            }
                            if (!mResult1.equals("")) {
                                garvezoDatabaseHandler.insertWebformUploadedFileData(nid, String.valueOf(sid), String.valueOf(model.getFieldId()), randomScreenshotName);
                                String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(randomScreenshotName, "png", cookie, token);
                                String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                                if (!fid.isEmpty() && !fid.equals("0")) {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(fid);
                                    uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);

                                } else {
                                    isUploaded = false;
                                }
                            }
                        }
                    } else {

                        String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(filePathMap.get(model.getFieldId()), "png", cookie, token);
                        String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(fid);
                            uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);
                        } else {
                            isUploaded = false;
                        }
                    }
                } else if (model.getFieldType().equalsIgnoreCase("voice")) {
                    if (filePathMap.get(model.getFieldId()) == null) {

                        // Voice fields store a bare name rather than a path. Example: nid "15" and
                        // value "rec1" give <voice dir>/15/rec1.mp3. There is no exists check
                        // here, so a missing file makes the put throw and marks the report as
                        // failed.
                        File file = new File(getExternalFilesDir(GarvezoUtil.VOICE_DIRECTORY_NAME) + File.separator + nid + File.separator
                                + model.getFieldValue() + ".mp3");

                        String extractVoiceName = nid + "_" + String.valueOf(model.getFieldId());
                        String randomVoiceName = "report-" + user_id + "-" + GarvezoUtil.getUnixTime() + "-" + extractVoiceName + ".mp3";
                        String keyup = "apps.example/" + cmid + "/checkin-files/" + randomVoiceName;
                        String mResult2 = "";
                        try {
                            PutObjectRequest por = new PutObjectRequest("example-bucket", keyup, file);
                            s3.putObject(por);
                            mResult2 = "success";
                        } catch (Exception e) {
                            e.printStackTrace();
                            isUploaded = false;

                        }
                        if (!mResult2.equals("")) {
                            garvezoDatabaseHandler.insertWebformUploadedFileData(nid, String.valueOf(sid), String.valueOf(model.getFieldId()), randomVoiceName);
                            String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(randomVoiceName, "mp3", cookie, token);
                            String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                            if (!fid.isEmpty() && !fid.equals("0")) {
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(fid);
                                uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);

                            } else {
                                isUploaded = false;
                            }
                        }

                    } else {

                        String responseJsonMessage = WebServiceUtil.callFilePathUploadWebservice(filePathMap.get(model.getFieldId()), "mp3", cookie, token);
                        String fid = JSONUtil.parseJSONResponse(responseJsonMessage, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(fid);
                            uploadDataObject.put(String.valueOf(model.getFieldId()), jsonArray);
                        } else {
                            isUploaded = false;
                        }
                    }
                }
            }

            // When any field failed, nothing is posted, the row keeps its status, and the report
            // is retried on a later run with the already stored file names reused.
            if (!isUploaded) {
            } else {
                // Latitude and longitude are sent as the strings held in the report row.
                JSONObject geoLocationJson1 = new JSONObject();
                geoLocationJson1.put("longitude", longitude);
                geoLocationJson1.put("latitude", latitude);

                JSONObject uploadCompleteJsonObject = new JSONObject();
                uploadCompleteJsonObject.put("location", geoLocationJson1);
                uploadCompleteJsonObject.put("data", uploadDataObject);
                uploadCompleteJsonObject.put("nid", nid);
                // guid, due_date and cust_guid are required; if any is missing, getString throws
                // and the report is not sent.
                uploadCompleteJsonObject.put("guid", jsonDataObject.getString("guid"));
                uploadCompleteJsonObject.put("due_date", jsonDataObject.getString("due_date"));
                uploadCompleteJsonObject.put("cust_guid", jsonDataObject.getString("cust_guid"));

                if (jsonDataObject.has("code_data")) {
                    uploadCompleteJsonObject.put("code_data", jsonDataObject.getJSONArray("code_data"));
                }

                if (jsonDataObject.has("points_data")) {
                    uploadCompleteJsonObject.put("points_data", jsonDataObject.getJSONArray("points_data"));
                }

                // After this step code_data is always present: the stored array when the report
                // has one, otherwise the number 0.
                if (jsonDataObject.has("code_data")) {
                    uploadCompleteJsonObject.put("code_data", jsonDataObject.getJSONArray("code_data"));
                } else {
                    uploadCompleteJsonObject.put("code_data", 0);
                }

                ////// construct your final output json
                JSONObject finalJsonForData = new JSONObject();
                // The server expects the report wrapped once more, as {"data":{location, data,
                // nid, guid, ...}}.
                finalJsonForData.put("data", uploadCompleteJsonObject);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://apps.example/infocapture/infoform_upload/retrieve");
                StringEntity se = new StringEntity(finalJsonForData.toString(), "UTF-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(se);
                post.setHeader("X-CSRF-Token", token);
                post.setHeader("Cookie", cookie);
                HttpResponse response = client.execute(post);
                String message = EntityUtils.toString(response.getEntity()).trim();
                client.getConnectionManager().shutdown();
                System.out.println("Response message: " + message);

                int respCode = response.getStatusLine().getStatusCode();

                // These defaults apply when the reply is not JSON or lacks a field. "FALSE" with
                // sid "0" matches none of the branches below, so only the server sid "0" is
                // written.
                String status = "FALSE";
                String server_sid = "0";
                String data = "";
                try {
                    JSONObject resultData = new JSONObject(message);
                    status = resultData.getString("status");
                    server_sid = resultData.getString("sid");
                    data = resultData.getString("data");
                } catch (Exception e) {
                }
                // Maps the reply to a duplicate status. Status true with any sid except "-1"
                // stores "1"; false with "-1" stores "-1" along with the reply's data text; false
                // with "-2" or "-3" stores that code. Example: {"status":"false","sid":"-2"}
                // stores "-2".
                if (status.equalsIgnoreCase("true") && !server_sid.equals("-1")) {
                    garvezoDatabaseHandler.updateWebfromReportDataJSONDuplicate(String.valueOf(sid), "1", "");
                } else if (status.equalsIgnoreCase("false") && server_sid.equals("-1")) {
                    garvezoDatabaseHandler.updateWebfromReportDataJSONDuplicate(String.valueOf(sid), "-1", data);
                } else if (status.equalsIgnoreCase("false") && server_sid.equals("-2")) {
                    garvezoDatabaseHandler.updateWebfromReportDataJSONDuplicate(String.valueOf(sid), "-2", "");
                } else if (status.equalsIgnoreCase("false") && server_sid.equals("-3")) {
                    garvezoDatabaseHandler.updateWebfromReportDataJSONDuplicate(String.valueOf(sid), "-3", "");
                }

                // The server sid is written in every case that reaches here, including "-1", "-2",
                // "-3" and the default "0".
                garvezoDatabaseHandler.updateWebfromReportDataServerSid(String.valueOf(sid), server_sid);
                outboxNotificationAction(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional
                            // collection of package names
                            // to be used in reporting the
                            // exception.
                            .getDescription(Thread.currentThread().getName(), e)) // The
                                                                                  // exception.
                    .setFatal(false) // False indicates a caught exception.
                    .build());
        }
        // Placed after the try/catch so the sid is released whether the upload returned normally
        // or threw an Exception; otherwise later passes would skip this report for the life of the
        // process.
        try {
            subMaps.remove(sid);
        } catch (Exception e) {
        }
    }

    /**
     * Posts one new account. "FALSE" is a sentinel: any network, status-code or parse failure
     * leaves it in place, and the row is then kept as pending. A result of "1" deletes the pending
     * row and sets the account's upload status to "0". A result of "2" flags the pending row "2",
     * so setAllPendingData stops resending it, and sets the account status to "1".
     */
    private void uploadAccountData(final String json, final int id) {
        String result = "FALSE";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/add_accounts/upload");
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);

            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();
            System.out.println("Response message: " + message);
            int respCode = response.getStatusLine().getStatusCode();
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + message);
                JSONObject jsonObject = new JSONObject(message);
                // The reply's "result" field is read as a string, so a numeric 1 in the JSON also
                // compares equal to "1" below.
                result = jsonObject.getString("result").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    garvezoDatabaseHandler.deletePendingAccountData(String.valueOf(id));
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "0");

                } else if (result.equals("2")) {
                    garvezoDatabaseHandler.updatePendingAccountUploadStatus(String.valueOf(id), "2");
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "1");
                }
                // The outbox broadcast goes out for any result other than the sentinel, including
                // codes that match neither branch.
                outboxNotificationAction(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one pending address. Result "-1" flags the pending row "2" and sets the account status
     * "1". Result "0" changes nothing, so the row is sent again next run. Any other result is
     * taken as the new address id: the pending row is deleted and the id is stored against the
     * local record.
     */
    private void uploadAddressData(final String json, final int id) {
        String result = "FALSE";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/add_accounts/address");
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);

            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();
            System.out.println("Response message: " + message);
            int respCode = response.getStatusLine().getStatusCode();
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + message);
                JSONObject jsonObject = new JSONObject(message);
                result = jsonObject.getString("result").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("-1")) {
                    garvezoDatabaseHandler.updatePendingAccountUploadStatus(String.valueOf(id), "2");
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "1");
                } else if (!result.equals("0")) {
                    garvezoDatabaseHandler.deletePendingAccountAddressData(String.valueOf(id));
                    garvezoDatabaseHandler.updateAccountAddressId(String.valueOf(id), result);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts account profile field data; only a result of "1" removes the pending row, found by
     * guid. Any other answer keeps it for the next run.
     */
    private void uploadAccountProfileData(final String json, final String guid) {
        String result = "FALSE";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/accounts_field_data/upload");
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);

            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();
            System.out.println("Response message: " + message);
            int respCode = response.getStatusLine().getStatusCode();
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + message);
                JSONObject jsonObject = new JSONObject(message);
                result = jsonObject.getString("result").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    garvezoDatabaseHandler.deletePendingAccountProfileData(guid);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts a pending account deletion. Only result "1" removes the queued row, found by the
     * identifier passed in; anything else keeps it queued.
     */
    private void uploadDeletedData(final String json, final String guid) {
        String result = "FALSE";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/account_delete/upload");
            StringEntity se = new StringEntity(json, "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);

            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();
            System.out.println("Response message: " + message);
            int respCode = response.getStatusLine().getStatusCode();
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + message);
                JSONObject jsonObject = new JSONObject(message);
                result = jsonObject.getString("result").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    garvezoDatabaseHandler.deletePendingAccountDeleteData(guid);

                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the image file at path into a Bitmap. It returns null when the file cannot be opened
     * or decoding fails. The stream is closed after decoding, whether or not decoding succeeded.
     */
    public Bitmap convertBitmap(String path) {

        Bitmap bitmap = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        // 32 * 1024 gives a 32768-byte scratch buffer for the decoder.
        bfOptions.inTempStorage = new byte[32 * 1024];

        File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // fs is null only after a FileNotFoundException, and then the method returns null without
        // trying to decode.
        if (fs != null)
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, bfOptions);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        return bitmap;
    }

    /**
     * Checks the stored session against the profile endpoint. The call leaves its HTTP code in
     * WebServiceUtil.responseMessageCode, which is read here. 200 starts the upload pass; 401 or
     * 403 tries a background re-login when credentials are stored. Any other code ends the run
     * without uploading.
     */
    private void getUserData() {

        try {
            WebServiceUtil.callWebServicesUserProfile(cookie, token);

            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {

                setAllPendingData();
            } else if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("401") || WebServiceUtil.responseMessageCode.equalsIgnoreCase("403")) {

                System.out.println("session expired..");
                System.out.println("session expired");
                if (!userEmail.isEmpty() && !userPassword.isEmpty()) {
                    LoginBackground();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in again with the stored email. On a 200 it builds the cookie from session_name and
     * sessid, checks that the uid parses as an integer, and saves token, cookie and the logged-in
     * flag to preferences. It also updates the static session fields, re-registers the push id
     * when one is stored, and then runs the upload pass.
     */
    private void LoginBackground() {
        try {

            String urlLoginAuthentication = "https://apps.example/infocapture/" + amazon_login_url;

            // The endpoint path comes from the reset_login_url_otp resource appended to the base
            // URL.
            String loginResultMessage = WebServiceUtil.callWebserviceAmazonLoginUser(ConnectionPushDataToSever.this, userEmail, urlLoginAuthentication);

            if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                String sessionName = JSONUtil.parseJSONResponse(loginResultMessage, "session_name");
                String sessid = JSONUtil.parseJSONResponse(loginResultMessage, "sessid");
                // This local token shadows the static field of the same name, which is why the
                // static field is assigned through the class name below.
                String token = JSONUtil.parseJSONResponse(loginResultMessage, "token");
                // Example: session_name "SESSabc" and sessid "xyz" give the cookie "SESSabc=xyz".
                String mCookie = sessionName + "=" + sessid;
                String userId = getUserId(loginResultMessage, "uid");

                // The parsed value is discarded; this only checks the uid. An empty or non-numeric
                // uid throws NumberFormatException, which the outer catch swallows, so nothing is
                // saved and no upload runs.
                Integer.parseInt(userId);

                editSharedPreferences.putString("token", token);
                editSharedPreferences.putString("Cookie", mCookie);
                editSharedPreferences.putBoolean("already_login", true);
                // commit writes synchronously, so the new session is on disk before any upload
                // uses it.
                editSharedPreferences.commit();
                // the uploads below send the new session
                cookie = mCookie;
                ConnectionPushDataToSever.token = token;

                String GCMRegId = sharedPreferences.getString(PROPERTY_REG_ID, "");
                if (!GCMRegId.isEmpty()) {

                    System.out.println("I have registration Id");
                    WebServiceUtil.callWebServicesTopushNotification(mCookie, token, "https://apps.example/infocapture/", GCMRegId);

                } else {
                    System.out.println("I don't have registration Id");
                    System.out.println("I don't have registration Id");
                }
                setAllPendingData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a value from the "user" object of a login reply. For "uid" it returns user.uid. For
     * "roles" it returns "true" if any role value equals "Company Admin" ignoring case, otherwise
     * an empty string. A reply that is not an object, or fails to parse, also gives an empty
     * string.
     */
    public String getUserId(String jsonResponseLogin, String param) {
        String findUserID = "";
        String param1 = param;

        try {
            Object json = new JSONTokener(jsonResponseLogin).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) json;
                JSONObject _userObject = jsonObject.getJSONObject("user");

                if (param1.equalsIgnoreCase("uid")) {
                    findUserID = _userObject.getString(param1);
                } else if (param1.equalsIgnoreCase("roles")) {

                    JSONObject roleObject = _userObject.getJSONObject(param1);
                    Iterator<String> keys = roleObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (roleObject.getString(key).equalsIgnoreCase("Company Admin")) {
                            findUserID = "true";
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return findUserID;
    }

    /**
     * Sends all pending module feedback rows, content type "0", in one request as {"data":[...]}.
     * If any single row fails to parse, the exception is swallowed and the whole batch waits for
     * the next run.
     */
    private void getPendingModuleFeedbackJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("0", "");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                JSONObject moduleJson = new JSONObject(jsonBeanArrayList.get(i).getJson());
                jsonArray.put(moduleJson);
            }

            if (jsonBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadModuleRatingJson(finalJsonObject, jsonBeanArrayList);
            }
            System.out.println("module feedback json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
        }
    }

    /**
     * Posts the feedback batch. HTTP 200 plus a body status of "true" marks every row in the batch
     * by sid and broadcasts; any other outcome leaves all the rows pending.
     */
    private void uploadModuleRatingJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/module_feedback/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module feedback >>>" + message);
            System.out.println("module feedback response code>>>" + respCode);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("true")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same batching for module points, content type "1": every pending row goes in one request, or
     * none do.
     */
    private void getPendingModulePointsJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("1", "");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                JSONObject moduleJson = new JSONObject(jsonBeanArrayList.get(i).getJson());
                jsonArray.put(moduleJson);
            }

            if (jsonBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadModulePointsJson(finalJsonObject, jsonBeanArrayList);
            }
            System.out.println("module points json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
        }
    }

    /**
     * Posts the points batch and marks all its rows only on HTTP 200 with status "true".
     */
    private void uploadModulePointsJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/module_points/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module points >>>" + message);
            System.out.println("module points response code>>>" + respCode);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("true")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same batching for document metrics, content type "2".
     */
    private void getPendingDocumentMetricsJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("2", "");

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                JSONObject moduleJson = new JSONObject(jsonBeanArrayList.get(i).getJson());
                jsonArray.put(moduleJson);
            }

            if (jsonBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadDocumentMetricsJson(finalJsonObject, jsonBeanArrayList);
            }
            System.out.println("module docs  metrics json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
        }
    }

    /**
     * Posts the metrics batch. On success it marks the rows but, unlike the other module uploads,
     * sends no outbox broadcast.
     */
    private void uploadDocumentMetricsJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/document_metrics/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module metrics >>>" + message);
            System.out.println("module metrics response code>>>" + respCode);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("true")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads pending quiz answers, content type "3". Each row is parsed and its requested media
     * put to S3 under the quiz prefix. Unlike polls, a failed put is only logged and the row is
     * still sent. Each row has its own try, so a row that fails to parse is left out of the batch
     * and out of sentBeanArrayList.
     */
    private void getPendingModuleQuizJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("3", "");

            JSONArray jsonArray = new JSONArray();
            String quiz_ids = "";
            ArrayList<ContentPendingJsonBean> sentBeanArrayList = new ArrayList<>();
            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                // a quiz entry that fails to process is skipped and left out of the upload
                try {
                    JSONObject localJsonObject = new JSONObject(jsonBeanArrayList.get(i).getJson());
                    System.out.println("what is this new!!!!!" + jsonBeanArrayList.get(i).getJson());
                    JSONObject jsonObject = localJsonObject.getJSONObject("header");
                    JSONArray arrayJSONObject = localJsonObject.getJSONArray("values");

                    HashMap<String, String> map_path = new HashMap<String, String>();
                    HashMap<String, String> map_header = new HashMap<String, String>();

                    for (int j = 0; j < arrayJSONObject.length(); j++) {
                        try {
                            String question_id = arrayJSONObject.getJSONObject(j).getString("question_id");
                            String option_text = arrayJSONObject.getJSONObject(j).getString("option_text");

                            map_path.put(question_id, arrayJSONObject.getJSONObject(j).getString("option_path"));
                            map_header.put(question_id, option_text);

                        } catch (Exception e) {
                        }
                    }

                    // quiz_id selects the stored question definitions, which decide which answers
                    // need a media upload.
                    String quiz_id = jsonObject.getString("quiz_id");

                    quiz_ids += ">>>>>>>" + quiz_id;

                    ArrayList<QuizQuestionListBean> quizQuestionListBeans = garvezoDatabaseHandler.getQuizQuestionsById(quiz_id);

                    for (int b = 0; b < quizQuestionListBeans.size(); b++) {

                        String cmid = sharedPreferences.getString("cmid", "");

                        String first_name = sharedPreferences.getString("first_name", "");
                        String last_name = sharedPreferences.getString("last_name", "");

                        if (quizQuestionListBeans.get(b).getQues_type().equals("Message")) {

                        } else {

                            String quesId = quizQuestionListBeans.get(b).getQues_id();

                            if (quizQuestionListBeans.get(b).getAnswer_type().equals("Request Media")) {

                                if (quizQuestionListBeans.get(b).getRequest_type().equals("Video(MP4)")) {

                                    String path = map_path.get(quesId); // path from storage

                                    // Example: cmid "42" and option text "ans.jpg" give
                                    // "apps.example/42/quiz/ans.jpg".
                                    String key = "apps.example/" + cmid + "/quiz/" + map_header.get(quesId);

                                    if (path != null && !path.equals("") && !path.equals("null")) {
                                        try {
                                            PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", key, new File(path));
                                            s3.putObject(putObjectRequest);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else if (quizQuestionListBeans.get(b).getRequest_type().equals("Image(JPG)")) {

                                    String imgpath = map_path.get(quesId); //imgpath from storage

                                    String imgkey = "apps.example/" + cmid + "/quiz/" + map_header.get(quesId);

                                    if (imgpath != null && !imgpath.equals("") && !imgpath.equals("null")) {
                                        try {
                                            PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", imgkey, new File(imgpath));
                                            s3.putObject(putObjectRequest);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (quizQuestionListBeans.get(b).getRequest_type().equals("Document(PDF)")) {
                                    String pdfpath = map_path.get(quesId); // pdfpath from storage

                                    String pdfkey = "apps.example/" + cmid + "/quiz/" + map_header.get(quesId);

                                    if (pdfpath != null && !pdfpath.equals("") && !pdfpath.equals("null")) {
                                        try {
                                            PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", pdfkey, new File(pdfpath));
                                            s3.putObject(putObjectRequest);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        }
                    }

                    String sJsonModule = jsonBeanArrayList.get(i).getJson();
                    String sDeAccentJson = GarvezoUtil.deAccent(sJsonModule);
                    String sJsonModuleNew = GarvezoUtil.deAccent2(sDeAccentJson);

                    // As with polls, the batch carries the de-accented JSON while the stored row
                    // keeps its text unchanged.
                    JSONObject moduleJson = new JSONObject(sJsonModuleNew);

                    jsonArray.put(moduleJson);
                    sentBeanArrayList.add(jsonBeanArrayList.get(i));
                } catch (Exception e) {
                }
            }

            if (jsonBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadModuleQuizJson(finalJsonObject, sentBeanArrayList);
            }
            System.out.println("module quiz json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the quiz batch. On HTTP 200 with status "true" it first marks every sent row as
     * uploaded, then lets updateQuizFailedStatus flag the ones the server reported as duplicates,
     * and finally broadcasts.
     */
    private void uploadModuleQuizJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/infocapture/module_quiz/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module quiz >>>" + message);
            System.out.println("module quiz response code>>>" + respCode);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("true")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }

                    updateQuizFailedStatus(resultObject, jsonBeanArrayList);

                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the "dup_quiz" array in the reply. Each entry is matched to a sent row by exact
     * string equality with its stored JSON, so the server must echo the row text character for
     * character. A match marks the row failed and adds its mid, quiz_id and taken_time to a list
     * for the duplicate-status update. A reply without dup_quiz throws and is caught, leaving
     * every row marked as uploaded.
     */
    private void updateQuizFailedStatus(JSONObject resultObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        try {
            JSONArray jsonArray = resultObject.getJSONArray("dup_quiz");
            List<HTMLScoreInfoDataBean> htmlScoreInfoDataBeanList = new ArrayList<HTMLScoreInfoDataBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String sModuleQuizJson = jsonArray.getJSONObject(i).toString();
                System.out.println("failed module quiz json>>>" + sModuleQuizJson);

                for (int j = 0; j < jsonBeanArrayList.size(); j++) {
                    if (jsonBeanArrayList.get(j).getJson().equals(sModuleQuizJson)) {
                        garvezoDatabaseHandler.updateContentJsonFailureStatus(jsonBeanArrayList.get(j).getSid());

                        JSONObject moduleJsonObject = new JSONObject(sModuleQuizJson);
                        HTMLScoreInfoDataBean htmlScoreInfoDataBean = new HTMLScoreInfoDataBean();
                        htmlScoreInfoDataBean.setMid(moduleJsonObject.getJSONObject("header").getString("mid"));
                        htmlScoreInfoDataBean.setDocid(moduleJsonObject.getJSONObject("header").getString("quiz_id"));
                        htmlScoreInfoDataBean.setTaken_date(moduleJsonObject.getJSONObject("header").getString("taken_time"));
                        htmlScoreInfoDataBeanList.add(htmlScoreInfoDataBean);
                    }
                }

                // The list is not cleared between dup_quiz entries, so each update call receives
                // every match found so far.
                System.out.println("failed module quiz json size>>>" + htmlScoreInfoDataBeanList.size());
                if (htmlScoreInfoDataBeanList.size() > 0) {
                    garvezoDatabaseHandler.updateQuizHTMLTrainingDuplicateStatus(htmlScoreInfoDataBeanList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a caching Cognito credentials provider for the configured identity pool in
     * AP_SOUTHEAST_1 and hands it to setAmazonS3Client, which stores the resulting client in the
     * s3 field.
     */
    public void credentialsProvider() {
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                "COGNITO_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );
        setAmazonS3Client(credentialsProvider);
    }

    /**
     * Configures the shared S3 client: up to 3 retries on errors, HTTPS, the bucket's region, and
     * transfer acceleration.
     */
    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {

        // Create an S3 client
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setMaxErrorRetry(3);
        // 501000 ms is 501 seconds, about 8 minutes 21 seconds, for both connecting and waiting on
        // the socket, which leaves room for large video puts.
        clientConfiguration.setConnectionTimeout(501000);
        clientConfiguration.setSocketTimeout(501000);
        clientConfiguration.setProtocol(Protocol.HTTPS);
        s3 = new AmazonS3Client(credentialsProvider, clientConfiguration);

        // Set the region of your S3 bucket
        s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        // Accelerate mode sends requests to the S3 accelerated endpoint, which works only for
        // buckets that have transfer acceleration turned on.
        s3.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
    }

    /**
     * Resends chat messages written while offline. Rows with a photo name first upload the image
     * and send the message from the upload callback; the others are sent at once with no photo
     * reference.
     */
    private void pendingChatListUploaded() {
        try {
            ArrayList<ModuleChatDataBean> pendingChatDataBeanArrayList = garvezoDatabaseHandler.getAllPendingUploadChatList();

            System.out.println("all pending chat list size >>>" + pendingChatDataBeanArrayList.size());

            for (int i = 0; i < pendingChatDataBeanArrayList.size(); i++) {
                if (pendingChatDataBeanArrayList.get(i).getPhotoURL() != null && !pendingChatDataBeanArrayList.get(i).getPhotoURL().isEmpty()) {
                    offlinePhotoChatUpload(pendingChatDataBeanArrayList.get(i));
                } else {
                    offlineWithoutPhotoChatUpload(pendingChatDataBeanArrayList.get(i), "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one chat message, or one reply when isReply is "1", under channels/<firebaseId> using
     * a key generated by push(). It then swaps the local row's key for the new one, stores any
     * photo reference, and broadcasts the old and new keys so an open chat screen can update. The
     * Firebase write is not awaited before the local row is updated.
     */
    private void offlineWithoutPhotoChatUpload(ModuleChatDataBean chatDataBean, String referencesFile) {
        try {
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

            if (chatDataBean.getIsReply().equals("1")) {
                DatabaseReference add_ref = reference.child("channels").child(chatDataBean.getFirebaseId()).child("replies");
                ModuleChatDataBean model = new ModuleChatDataBean();
                // The timestamp is taken at send time, not when the message was first written
                // offline.
                model.setTimestamp(GarvezoUtil.getUnixTime());
                String txt = chatDataBean.getText();
                model.setText(txt);
                model.setSenderName(chatDataBean.getSenderName());
                model.setSenderId(chatDataBean.getSenderId());
                model.setMessageId(chatDataBean.getMessageId());
                if (!referencesFile.isEmpty()) {
                    model.setPhotoURL(referencesFile);
                }

                // push() generates the new child key on the client, so it is available before the
                // write reaches the server.
                String newChildKey = add_ref.getRef().push().getKey();

                reference.child("channels").child(chatDataBean.getFirebaseId()).child("replies").child(newChildKey).setValue(model);

                System.out.println("new reply key >>>" + newChildKey);

                // Replaces the temporary local key with the push key and saves the photo
                // reference, which makes the row stop counting as pending.
                long isUpdated = garvezoDatabaseHandler.updateModuleChatData(chatDataBean.getKeyId(), newChildKey, referencesFile);

                moduleChatUploadNotificationAction(chatDataBean.getKeyId(), newChildKey);

                System.out.println("old else keyyyy updated>>>" + isUpdated);
            } else {
                DatabaseReference add_ref = reference.child("channels").child(chatDataBean.getFirebaseId()).child("messages");
                ModuleChatDataBean model = new ModuleChatDataBean();

                model.setTimestamp(GarvezoUtil.getUnixTime());

                String txt = chatDataBean.getText();
                model.setText(txt);
                model.setSenderName(chatDataBean.getSenderName());
                model.setSenderId(chatDataBean.getSenderId());

                if (!referencesFile.isEmpty()) {
                    model.setPhotoURL(referencesFile);
                }

                String newChildKey = add_ref.push().getKey();

                reference.child("channels").child(chatDataBean.getFirebaseId()).child("messages").child(newChildKey).setValue(model);

                System.out.println("new key >>>" + newChildKey);

                // Stores the new top-level message key in a static field of
                // ModuleChatRoomActivity; replies do not change it.
                ModuleChatRoomActivity.lastAccessKey = newChildKey;

                long isUpdated = garvezoDatabaseHandler.updateModuleChatData(chatDataBean.getKeyId(), newChildKey, referencesFile);

                moduleChatUploadNotificationAction(chatDataBean.getKeyId(), newChildKey);

                System.out.println("old keyyyy updated>>>" + isUpdated);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a chat image to Firebase Storage and, on success, sends the message with the
     * uploaded file's reference. The upload is started on the main looper through a Handler. If
     * the upload fails, only a log line is written and the row stays pending for a later run.
     */
    private void offlinePhotoChatUpload(final ModuleChatDataBean model) {
        try {
            // photoURL serves both as the file name inside the local ChatImages folder and as the
            // object path in Firebase Storage.
            final StorageReference fRef = storage.getReference().child(model.getPhotoURL());
            System.out.println("model photo url>>" + model.getPhotoURL());
            // The local image is read from <external files>/Garmevo/ChatImages/<photoURL>. The same
            // photoURL is the path in Firebase Storage.
            File picgsDir = new File(getExternalFilesDir("Garmevo"), "/ChatImages");
            File picgsDir1 = new File(picgsDir, model.getPhotoURL());
            System.out.println("model photo path>>" + picgsDir1.getPath());
            final Uri mPhotoUri = Uri.fromFile(picgsDir1);

            Handler h = new Handler(getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    fRef.putFile(mPhotoUri)
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    System.out.println("offline file referenc  path>>>>" + taskSnapshot.getMetadata().getReference().toString());
                                    String referencePath = taskSnapshot.getMetadata().getReference().toString();
                                    offlineWithoutPhotoChatUpload(model, referencePath);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    System.out.println("offline error image upload>>>>");
                                    e.printStackTrace();
                                }
                            });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every pending lead row in one {"data":[...]} request; a row that fails to parse aborts
     * the whole batch for this run.
     */
    private void getPendingLeadDataJson() {
        try {
            List<AccountPendingBean> pendingBeanArrayList = garvezoDatabaseHandler.getAllPendingLeads();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < pendingBeanArrayList.size(); i++) {
                JSONObject moduleJson = new JSONObject(pendingBeanArrayList.get(i).getJson());
                jsonArray.put(moduleJson);
            }

            if (pendingBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadLeadDataJson(finalJsonObject, pendingBeanArrayList);
            }
            System.out.println("lead data json size >>>" + pendingBeanArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the leads batch. On HTTP 200 with status "true", the reply's single cid and mid are
     * applied to every lead in the batch, and each pending row is deleted by guid. If cid or mid
     * is missing, getString throws and no row is changed.
     */
    private void uploadLeadDataJson(JSONObject jsonObject, List<AccountPendingBean> pendingBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://apps.example/infocapture/lead_info/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();

            System.out.println("lead data >>>" + message);
            System.out.println("lead data response code>>>" + respCode);

            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status").toString();

                if (status.equals("true")) {
                    String cid = resultObject.getString("cid").toString();
                    String mid = resultObject.getString("mid").toString();

                    for (int i = 0; i < pendingBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.deletePendingAccountDataByGuid(pendingBeanArrayList.get(i).getGuid());

                        garvezoDatabaseHandler.updateLeadUploadStatus(cid, mid, pendingBeanArrayList.get(i).getGuid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batches every pending lead action row the same way as lead data.
     */
    private void getPendingLeadActionDataJson() {
        try {
            List<AccountPendingBean> pendingBeanArrayList = garvezoDatabaseHandler.getAllPendingActionLeads();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < pendingBeanArrayList.size(); i++) {
                JSONObject moduleJson = new JSONObject(pendingBeanArrayList.get(i).getJson());
                jsonArray.put(moduleJson);
            }

            if (pendingBeanArrayList.size() > 0) {
                JSONObject finalJsonObject = new JSONObject();
                finalJsonObject.put("data", jsonArray);

                uploadLeadActionDataJson(finalJsonObject, pendingBeanArrayList);
            }
            System.out.println("lead data json size >>>" + pendingBeanArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the lead action batch. This endpoint reports success in an "output" field rather than
     * "status"; on "true" each pending row is deleted by id, and no outbox broadcast is sent.
     */
    private void uploadLeadActionDataJson(JSONObject jsonObject, List<AccountPendingBean> pendingBeanArrayList) {
        String responseMessageCode = "";
        try {

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://apps.example/infocapture/leads_action_data/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();

            System.out.println("lead action data >>>" + message);
            System.out.println("lead action data response code>>>" + respCode);

            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String output = resultObject.getString("output").toString();

                if (output.equals("true")) {
                    for (int i = 0; i < pendingBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.deletePendingLeadActionDataById(String.valueOf(pendingBeanArrayList.get(i).getId()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends SCORM rows, content type "4", one request per row. The stored JSON is put in as a
     * string value, so the body is {"data":"<escaped json text>"} rather than a nested object.
     * subList(i, i + 1) gives a one-element copy, so only that row is marked on success.
     */
    private void getPendingModuleScormJson() {
        try {
            ArrayList<ContentPendingJsonBean> jsonBeanArrayList = garvezoDatabaseHandler.getAllContentJsonByType("4", "");

            for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonBeanArrayList.get(i).getJson());

                uploadModuleScormJson(jsonObject, new ArrayList<>(jsonBeanArrayList.subList(i, i + 1)));
            }
            System.out.println("module scorm json size >>>" + jsonBeanArrayList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one SCORM record to the trainings endpoint; success here needs HTTP 200 and a body
     * status of exactly "Success".
     */
    private void uploadModuleScormJson(JSONObject jsonObject, ArrayList<ContentPendingJsonBean> jsonBeanArrayList) {
        String responseMessageCode = "";
        try {
            System.out.println("scorm upload json data>>>" + jsonObject.toString());

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(
                    "https://apps.example/trainings/store_sco_data/upload");
            StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            HttpResponse response = client.execute(post);
            String message = EntityUtils.toString(response.getEntity()).trim();
            client.getConnectionManager().shutdown();

            int respCode = response.getStatusLine().getStatusCode();
            System.out.println("module scorm >>>" + message);
            System.out.println("module scorm response code>>>" + respCode);
            if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                responseMessageCode = "TRUE";
            }

            if (!responseMessageCode.isEmpty()) {
                JSONObject resultObject = new JSONObject(message);
                String status = resultObject.getString("status");

                if (status.equals("Success")) {
                    for (int i = 0; i < jsonBeanArrayList.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(jsonBeanArrayList.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts each stored award view on its own as {"data":{"type":"award","viewed_time":...}} and
     * deletes the local row by id after an HTTP 200. A failure is caught per award, so the
     * remaining awards are still tried.
     */
    private void uploadAwardDataToServer() {
        ArrayList<AwardUploadBean> awardList = garvezoDatabaseHandler.getAllRewards();

        for (int i = 0; i < awardList.size(); i++) {
            try {
                String awardId = awardList.get(i).getId();
                String viewedTime = awardList.get(i).getViewedTime();
                JSONObject awardJsonObject = new JSONObject();

                awardJsonObject.put("type", "award");
                awardJsonObject.put("viewed_time", viewedTime);

                JSONObject jsonObjectFinal = new JSONObject();
                jsonObjectFinal.put("data", awardJsonObject);

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://apps.example/infocapture/badge_data/upload");
                StringEntity se = new StringEntity(jsonObjectFinal.toString(), "UTF-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(se);
                post.setHeader("X-CSRF-Token", token);
                post.setHeader("Cookie", cookie);
                HttpResponse response = client.execute(post);
                String message = EntityUtils.toString(response.getEntity()).trim();
                client.getConnectionManager().shutdown();
                System.out.println("Response message: " + message);
                int respCode = response.getStatusLine().getStatusCode();
                if (String.valueOf(respCode).equalsIgnoreCase("200")) {
                    System.out.println("Response message: " + message);
                    garvezoDatabaseHandler.deleteRewardsInternal(String.valueOf(awardId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //one to one chat
    public void moduleChatUploadNotificationAction(String oldkey, String newKey) {
        // Broadcasts that a queued chat message now has a server key, carrying the temporary key
        // as oldKey and the push key as newKey.
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("oldKey", oldkey);
        intent.putExtra("newKey", newKey);
        sendBroadcast(intent);
    }

    /**
     * Broadcasts the outbox action with count under the "Success" extra; every call in this class
     * passes 1, once for each upload that succeeded.
     */
    public void outboxNotificationAction(int count) {
        System.out.println("all outbox data downsss>>>" + count);
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_OUTBOX_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", count);
        sendBroadcast(intent);
    }

    // Fetches new instant alerts from Firebase since the latest locally stored one and notifies about unread ones
    private void getAllInstantNotifications() {
        // Handler on the main looper; notifications are posted through it after new alerts are
        // saved.
        final Handler mHandler = new Handler(getMainLooper());
        final ArrayList<String> allFirebaseId = garvezoDatabaseHandler.getAllInstantAlertFirebaseIds();
        final int listSize = allFirebaseId.size();
        for (int i = 0; i < listSize; i++) {
            // The Firebase path uses the user's uid preference as its last segment, under
            // InstantAlerts/<firebaseId>.
            String cmId = sharedPreferences.getString("uid", "");
            String firebaseId = allFirebaseId.get(i);
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference()
                    .child("InstantAlerts")
                    .child(firebaseId).child(cmId);
            ArrayList<InstantAlertBean> instantAlertList = garvezoDatabaseHandler
                    .getAllInstantAlerts(firebaseId);
            // The mute flag comes from the first stored alert row for this id; only "0" lets the
            // query run.
            String muteAlertStatus = instantAlertList.get(0).getMuteStatus();
            if (muteAlertStatus.equals("0")) {
                final ArrayList<InstantAlertDataBean> allLocalAlerts = garvezoDatabaseHandler
                        .getAllInstantAlertData(firebaseId, "", "Alert", "", "");
                ArrayList<InstantAlertDataBean> localAlertslist = allLocalAlerts;
                int localAlertslistSize = localAlertslist.size();
                // Nothing stored yet: every message of the alert is new.
                String recentChatId = localAlertslistSize > 0 ? localAlertslist.get(localAlertslistSize - 1).getTime() : "";
                // startAt is inclusive, so when alerts are already stored, the latest stored one
                // comes back again as the first child. An empty start value lets every child
                // through.
                ref.orderByChild("time").startAt(recentChatId)
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            ArrayList<InstantAlertDataBean> tempNewDatum = new ArrayList<>();
                            int ig = 0;
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                String chatId = snapshot.getKey();
                                // time and uid may arrive as Long or as String, and both forms are
                                // turned into strings. Any other type leaves the field unset on
                                // the bean.
                                Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                                String message = (String) map.get("message");
                                long time = 0;
                                String time2 = "0";
                                Object messageTemp = map.get("time");
                                if (messageTemp instanceof Long) {
                                    time = (long) messageTemp;
                                } else if (messageTemp instanceof String) {
                                    time2 = (String) messageTemp;
                                }
                                String type = (String) map.get("type");
                                long uid = 0;
                                String uid2 = "0";
                                Object uidTemp = map.get("uid");
                                if (uidTemp instanceof Long) {
                                    uid = (long) uidTemp;
                                } else if (uidTemp instanceof String) {
                                    uid2 = (String) uidTemp;
                                }


                                InstantAlertDataBean dataModel = new InstantAlertDataBean();
                                dataModel.setFirebaseId(firebaseId);
                                dataModel.setChatId(chatId);
                                dataModel.setMessage(message);
                                if (messageTemp instanceof Long) {
                                    dataModel.setTime(String.valueOf(time));
                                } else if (messageTemp instanceof String) {
                                    dataModel.setTime(time2);
                                }
                                dataModel.setType(type);
                                if (uidTemp instanceof Long) {
                                    dataModel.setUid(String.valueOf(uid));
                                } else if (uidTemp instanceof String) {
                                    dataModel.setUid(uid2);
                                }
                                // With alerts already stored, the first child is the repeated
                                // latest alert, so it gets the current time as its viewed time;
                                // every later child, or every child on a first fetch, gets "0".
                                // Example: three children with one stored alert mark the first as
                                // viewed and leave two unread.
                                if (ig > 0 || localAlertslistSize == 0) {
                                    dataModel.setViewedTime("0");
                                } else {
                                    dataModel.setViewedTime(GarvezoUtil.getUnixTime());
                                }
                                tempNewDatum.add(dataModel);
                                ig++;
                            }
                            if (tempNewDatum.size() > 0) {
                                // The batch is saved on the listener's thread, and the
                                // notification decision is then posted to the main handler.
                                final long val = garvezoDatabaseHandler.insertAllInstantAlertData(tempNewDatum);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A notification is considered only when the insert
                                        // returns a value above 1 or nothing was stored before,
                                        // and then only if the unread count for this alert is
                                        // above zero.
                                        if (val > 1 || localAlertslistSize == 0) {
                                            int count = garvezoDatabaseHandler
                                                    .getUnreadAlertCount(firebaseId);
                                            if (count > 0) {
                                                String alertTitle = "";
                                                ArrayList<InstantAlertBean> alerts = garvezoDatabaseHandler
                                                        .getAllInstantAlerts(firebaseId);
                                                alertTitle = alerts.get(0).getTitle();
                                                // The static id goes up before each notification, so
                                                // a new alert does not replace an earlier
                                                // notification.
                                                NOTIFICATION_ID++;
                                                sendNotification(count + " " + "notifications from" + " " +
                                                        alertTitle, alertTitle, firebaseId);
                                            }
                                        }

                                    }
                                });
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
    }

    /**
     * Shows an instant-alert notification that opens the launcher activity named by the
     * filename_launcher resource, passing the alert's firebase id as currentFirebaseId. Only a
     * NullPointerException is caught around the whole method.
     */
    void sendNotification(String msg, String channelName, String firebaseId) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = null;
            try {
                intent = new Intent(this, Class.forName(getString(R.string.filename_launcher)));
                intent.putExtra("currentFirebaseId", firebaseId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Using the firebase id's hash as the request code keeps pending intents for different
            // alerts apart, so FLAG_UPDATE_CURRENT refreshes only the extras of the same alert.
            PendingIntent contentIntent = PendingIntent.getActivity(this, firebaseId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setContentTitle("Instant Alert")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                            .setContentText(msg)
                            .setSound(alarmSound);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(contentIntent);

            //	Build notification for Android Oreo and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // The channel takes the alert title as its name. Because the id stays "22",
                // creating it again for a later alert does not make a new channel.
                NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, channelName, importance);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(
                        new long[]{100, 0, 0, 100});
                mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } catch (NullPointerException ignored) {
        }
    }
}
