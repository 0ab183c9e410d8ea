/*
 * Background job that runs when the device is online and a user id is stored. It pushes everything
 * saved offline to the server, then checks Firebase for new instant alerts. onHandleWork loads the
 * saved session and credentials and builds the S3 client and the local database handler. It then
 * calls getUserData, which checks the session with a profile request and either runs
 * setAllPendingData directly or logs in again first. setAllPendingData walks each pending category
 * in a fixed order: report forms with their media, account records, module content batches,
 * showcase files, chat messages and leads. Media goes to S3 before the JSON that refers to it is
 * posted, and the matching local rows are then updated. Cookie and token are static and shared by
 * every request, and finished uploads are announced with broadcasts.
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

/**
 * Instance fields are filled again on each onHandleWork call. The static fields (cookie, token,
 * ctx, subMaps, NOTIFICATION_ID) last across runs in the same process and are shared by every
 * instance.
 */
public class JobIntentConnectionService extends MyJobIntentService {

    /**
     * The value "0" is passed as the status filter when reading pulse-check questions and report
     * JSON rows that are still to be sent.
     */
    private static final String IS_UPLOADED = "0";
    /**
     * Fixed job id under which every start() request is queued, so repeated starts all target the
     * same job.
     */
    static final int JOB_ID = 1000;
    /**
     * Session cookie and CSRF token sent as the Cookie and X-CSRF-Token headers on every POST.
     * They are loaded in onHandleWork and replaced by LoginBackground after a re-login.
     */
    private static String cookie, token;
    /**
     * Shared-preferences key holding the push registration id, which LoginBackground sends again
     * after logging in.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Built by setAmazonS3Client and needed by every putObject call, which is why onHandleWork
     * calls credentialsProvider before getUserData starts the uploads.
     */
    AmazonS3 s3;
    /**
     * GUIDs collected while the pulse-check payloads are built. The AsyncTask callbacks mark
     * exactly these rows as uploaded once the server answers 200. Both lists are recreated empty
     * on each online run.
     */
    List<String> pulseCheckQuestionGuid, pulseCheckAnswerRespondedGuid;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    FirebaseStorage storage;
    /**
     * Static set of report sids being uploaded right now; key and value are the same sid.
     * setReportDataSynchronise skips any sid found here, and uploadReportJSONToServer adds its own
     * sid and removes it again.
     */
    public static HashMap<Integer, Integer> subMaps = new HashMap<>();
    /**
     * Path suffix for the login request. It is read from a string resource in onHandleWork and
     * appended to the base URL in LoginBackground.
     */
    private String compnay_login_url = "";
    /**
     * Stored login credentials; LoginBackground only runs when both are non-empty.
     */
    private String userEmail, userPassword;

    /**
     * Context captured by start(). sendNotification builds its intent, PendingIntent and
     * notification from it, so alert notifications depend on start() having run in this process.
     */
    static Context ctx;
    /**
     * Single channel id used for every instant-alert notification.
     */
    static String NOTIFICATION_CHANNEL_ID = "22";
    /**
     * Starting notify id. It is raised before each alert, so each notification and its
     * PendingIntent get their own id.
     */
    static int NOTIFICATION_ID = 22;
    static String currentFormName = "";

    /**
     * Analytics tracker used to report caught exceptions as non-fatal exception hits.
     */
    Tracker tracker;

    /**
     * Stores the caller's context for later notifications, then queues an intent with no extras.
     * The job reads all of its input from shared preferences and the local database.
     */
    public static void start(Context context) {
        JobIntentConnectionService.ctx = context;
        Intent intent = new Intent(context, JobIntentConnectionService.class);
        enqueueWork(context, intent);
    }

    /**
     * Hands the work to the superclass's enqueueWork with this class and JOB_ID.
     */
    private static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, JobIntentConnectionService.class, JOB_ID, work);
    }

    /**
     * Setup runs in a fixed order. First come the preferences and credentials, then Firebase
     * Storage and the VM policy. Only when the device is online and the uid is non-empty does it
     * create the database handler, the guid lists and the S3 client. Then getUserData runs the
     * uploads and getAllInstantNotifications checks for alerts. When offline or without a uid,
     * nothing is sent and the job only logs.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Log.v("SRV", "Internet Connection: Called");
            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();
            userEmail = sharedPreferences.getString("username", "");
            userPassword = sharedPreferences.getString("password", "");
        } catch (Exception ignored) {

        }
        // An empty uid means no user is logged in, and it blocks the whole sync below.
        String uid = sharedPreferences.getString("uid", "");
        compnay_login_url = getResources().getString(R.string.login_url);
        try {
            storage = FirebaseStorage.getInstance();
            // A VmPolicy built from an empty builder turns on no checks, so this replaces whatever
            // VM policy the process had with one that flags nothing.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception ignored) {

        }

        if (GarvezoUtil.isOnline(this) && !uid.equals("")) {
            //from wifi or mobilenetwork or hotspot
            HashMap<String, String> headerData = GarvezoUtil.getCookieToken(this);
            // Cookie and token come from GarvezoUtil.getCookieToken and go into the static fields
            // that every request header below reads.
            cookie = headerData.get("Cookie");
            token = headerData.get("token");
            // The handler and both guid lists must exist before getUserData runs, because the
            // upload methods use them without null checks.
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
            pulseCheckQuestionGuid = new ArrayList<>();
            pulseCheckAnswerRespondedGuid = new ArrayList<>();
            // Builds s3, which the putObject calls during the sync need.
            credentialsProvider();
            // Runs the session check and, through it, the whole pending-data upload in this call,
            // before any alerts are fetched.
            getUserData();
            // Alert checking starts only after the uploads above have returned. Its Firebase
            // listeners complete later and asynchronously.
            getAllInstantNotifications();
        } else {
            Log.v("SR", "Internet Connection: From Wifi Not Present");
        }
    }


    /**
     * Sends the pending report records in list order. A record whose sid is already in subMaps is
     * skipped, so a sid still being uploaded by another run is not sent twice. Each record has its
     * own try, so a failure on one, such as an unreadable payload, does not stop the rest.
     */
    private void setReportDataSynchronise(List<WebformReportDataJSON> listData) {
        if (listData.size() > 0) {
            for (int i = 0; i < listData.size(); i++) {
                try {
                    // Collects only the photo, voice and video fields of this record, since those
                    // need file uploads before the form JSON can be posted.
                    List<PeriodicDoneReportDetailsBean> listDetailsData = getReportDetailsData(
                            listData.get(i).getSid());
                    if (subMaps.get(listData.get(i).getSid()) == null) {
                        uploadReportJSONToServer(listData.get(i).getFullJson(),
                                String.valueOf(listData.get(i).getNid()), listDetailsData,
                                listData.get(i).getSid(), listData.get(i).getLatitude(),
                                listData.get(i).getLongitude());
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

        }
    }

    //to set synchronise report data to the server
    private void setAllPendingData() {
        // Each category below is sent in turn. The account-related groups each sit in their own
        // try, so an exception in one group does not skip the later ones. The module methods catch
        // their own errors.
        try {

            /*-1. uploading periodic report data-*/
            List<WebformReportDataJSON> listData = getJSONReportList();
            System.out.println("JSON List size:" + listData.size());
            // Report forms go first; each one may upload several media files before its form JSON
            // is posted.
            if (listData.size() > 0) {
                setReportDataSynchronise(listData);
            }
            /*-2.save offline account data-*/
            //Accounts Upload
            try {
                // Accounts whose upload_status is "2" are skipped. uploadAccountData sets that
                // status when the server answers "2", so those records are not retried.
                List<AccountPendingBean> listPendingAccounts = garvezoDatabaseHandler.getAllPendingAccount();
                for (int i = 0; i < listPendingAccounts.size(); i++) {
                    if (!listPendingAccounts.get(i).getUpload_status().equals("2"))
                        uploadAccountData(listPendingAccounts.get(i).getJson(),
                                listPendingAccounts.get(i).getId());
                }
            } catch (Exception ignored) {

            }
            //Address Upload
            try {
                // Every pending address row is sent, and the server's result decides whether it is
                // deleted or marked.
                List<AccountPendingBean> listPendingAccountAddress = garvezoDatabaseHandler.getAllPendingAccountAddress();
                for (int i = 0; i < listPendingAccountAddress.size(); i++) {
                    uploadAddressData(listPendingAccountAddress.get(i).getJson(),
                            listPendingAccountAddress.get(i).getId());
                }
            } catch (Exception ignored) {

            }
            //Profile Upload
            try {
                // Profile rows are identified by guid rather than id, and a row is deleted only
                // when the server answers "1".
                List<AccountPendingBean> listAccountProfileBean = garvezoDatabaseHandler.getAllPendingAccountProfile();
                for (int i = 0; i < listAccountProfileBean.size(); i++) {
                    uploadAccountProfileData(listAccountProfileBean.get(i).getJson(),
                            listAccountProfileBean.get(i).getGuid());
                }
            } catch (Exception ignored) {

            }
            //Accounts Delete Upload
            try {
                // The numeric id is passed as a string. A row is removed only on a "1" result, so
                // any other result leaves it to be sent again on the next run.
                List<AccountPendingBean> listAccountDeleteBean = garvezoDatabaseHandler.getAllPendingAccountDelete();
                for (int i = 0; i < listAccountDeleteBean.size(); i++) {
                    uploadDeletedData(listAccountDeleteBean.get(i).getJson(),
                            String.valueOf(listAccountDeleteBean.get(i).getId()));
                    System.out.println("deleted account");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            //module feedback upload
            getPendingModuleFeedbackJson();
            //module points upload
            getPendingModulePointsJson();
            //module metrics upload
            getPendingDocumentMetricsJson();
            //module quiz upload
            getPendingModuleQuizJson();
            //module poll upload
            getPendingModulePollJson();
            //module scorm upload
            getPendingModuleScormJson();
            //module showcase Submission upload
            getPendingShowcaseSubmissions();
            // moduleChatUpload
            pendingChatListUploaded();
            // module Lead Data Upload
            getPendingLeadDataJson();
            // module Lead Action Data Upload
            getPendingLeadActionDataJson();
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds one batch from all pending poll entries (content type "5"). For each entry, media
     * answers are first uploaded to S3, and the entry joins the batch only if none of its uploads
     * threw. Entries left out stay pending for the next run. The batch is posted once through
     * uploadModulePollJson. An exception outside the inner try blocks, such as a stored entry with
     * no header or values, drops the whole batch for this run.
     */
    private void getPendingModulePollJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("5", "");
            JSONArray jsonArray = new JSONArray();
            ArrayList<ContentPendingJsonBean> uploadBeans = new ArrayList<>();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                System.out.println("json response!!!!!" + contentPendingJsonBeans.get(i).getJson());
                JSONObject header = jsonObject.getJSONObject("header");
                JSONArray quesData = jsonObject.getJSONArray("values");
                HashMap<String, String> quesIdPathMap = new HashMap<>();
                HashMap<String, String> quesIdOptionMap = new HashMap<>();
                // Maps each question_id to its local file path and to its option text; the option
                // text becomes the S3 file name. Values missing any of the three keys are skipped
                // by the inner catch.
                for (int j = 0; j < quesData.length(); j++) {
                    try {
                        String queId = quesData.getJSONObject(j).getString("question_id");
                        String queText = quesData.getJSONObject(j).getString("option_text");
                        quesIdPathMap.put(queId, quesData.getJSONObject(j).getString("option_path"));
                        quesIdOptionMap.put(queId, queText);
                    } catch (Exception ignore) {

                    }
                }
                String poll_id = header.getString("poll_id");
                // Reset for each entry, so one failed upload leaves out only this entry.
                boolean mediaFailed = false;
                // The local poll questions decide which answers carry media. Only questions that
                // are not "Message", with answer type "Request Media" and a request type of video,
                // image or PDF, are uploaded.
                ArrayList<QuizPollQuestionListBean> pollQuestionsList = garvezoDatabaseHandler.getQuizPollQuestionsById(poll_id);
                for (int s = 0; s < pollQuestionsList.size(); s++) {
                    String cmId = sharedPreferences.getString("cmid", "");
                    if (!pollQuestionsList.get(s).getPoll_media_type().equals("Message")) {
                        String pollQueId = pollQuestionsList.get(s).getPqid();
                        if (pollQuestionsList.get(s).getPoll_answer_type().equals("Request Media")) {
                            if (pollQuestionsList.get(s).getPoll_request_type().equals("Video(MP4)")) {
                                String path = quesIdPathMap.get(pollQueId);
                                String fileName = quesIdOptionMap.get(pollQueId);
                                // The key is built from the stored cmid, the polls folder and the
                                // option text. For example, cmid "9" and option text "a.mp4" give
                                // a key ending in "/9/polls/a.mp4".
                                String key = "apps.company.example/" + cmId + "/" + "polls" + "/" + fileName;
                                // A missing path, an empty one or the literal text "null" means no
                                // file was captured. Nothing is uploaded and the entry is not
                                // marked as failed.
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }
                            } else if (pollQuestionsList.get(s).getPoll_request_type().equals("Image(JPG)")) {
                                String path = quesIdPathMap.get(pollQueId);
                                String fileName = quesIdOptionMap.get(pollQueId);
                                String key = "apps.company.example/" + cmId + "/" + "polls" + "/" + fileName;
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }
                            } else if (pollQuestionsList.get(s).getPoll_request_type().equals("Document(PDF)")) {
                                String path = quesIdPathMap.get(pollQueId);
                                String fileName = quesIdOptionMap.get(pollQueId);
                                String key = "apps.company.example/" + cmId + "/" + "polls" + "/" + fileName;
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        mediaFailed = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // The entry is parsed again from its stored text, so the batch holds its own
                // object for it.
                if (!mediaFailed) {
                    jsonArray.put(new JSONObject(contentPendingJsonBeans.get(i).getJson()));
                    uploadBeans.add(contentPendingJsonBeans.get(i));
                }
            }
            // Nothing is posted when every entry was left out or none was pending.
            if (uploadBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadModulePollJson(jsonObject, uploadBeans);
            }
            System.out.println("module poll json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each pending showcase submission is handled on its own. Its file goes to S3 first, and the
     * submission record is posted only after that upload returns.
     */
    private void getPendingShowcaseSubmissions() {
        ArrayList<ShowcaseDataBean> showcaseBeans = garvezoDatabaseHandler.getAllShowcaseSubmissionListPending();
        System.out.println("pending showcase size>>>" + showcaseBeans.size());
        for (int i = 0; i < showcaseBeans.size(); i++) {
            uploadShowcaseFileTos3(showcaseBeans.get(i));
        }
    }

    /**
     * The object key uses the stored cmid (held in cmName) and the bean's file_path as the file
     * name under showcase-files. If putObject throws, uploadShowcaseSubmission is not called and
     * the row stays pending for the next run.
     */
    private void uploadShowcaseFileTos3(ShowcaseDataBean bean) {
        try {
            String localFilePath = bean.getLocalPath();
            String cmId = sharedPreferences.getString("uid", "");
            String cmName = sharedPreferences.getString("cmid", "");
            String showcaseConfigId = bean.getFile_path();
            String key = "apps.company.example/" + cmName + "/" + "showcase-files" + "/" + showcaseConfigId;
            PutObjectRequest por = new PutObjectRequest("company-test-bucket", key,
                    new java.io.File(localFilePath));
            s3.putObject(por);
            System.out.println("File uploaded Showcase: " + bean.getFile_path());
            uploadShowcaseSubmission(bean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a one-item data array for this bean with status 1 and an empty showcase_matching. Only
     * a 200 status marks the row uploaded (by guid) and sends the outbox broadcast. Any other
     * status or an exception leaves the row pending.
     */
    private void uploadShowcaseSubmission(ShowcaseDataBean bean) {

        try {
            JSONObject json = new JSONObject();
            json.put("mid", bean.getMid());
            json.put("config_id", bean.getConfig_id());
            json.put("guid", bean.getGuid());
            json.put("file_name", bean.getFile_name());
            json.put("file_path", bean.getFile_path());
            json.put("showcase_matching", "");
            json.put("submitted_date", bean.getSubmitted_date());
            json.put("status", 1);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(json);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonArray);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/showcase_data/upload");
            StringEntity se = new StringEntity(jsonObject.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse response = httpclient.execute(httpPost);

            String responseString = EntityUtils.toString(response.getEntity()).trim();
            // The body has already been read into responseString at this point, so shutting down
            // the connection manager loses nothing.
            httpclient.getConnectionManager().shutdown();
            String responseMessage = String.valueOf(response.getStatusLine().getStatusCode());
            System.out.println("Response message Showcase: " + responseString);
            // The status is compared as its decimal string, so only exactly 200 counts; other 2xx
            // codes do not.
            if (responseMessage.equalsIgnoreCase("200")) {
                System.out.println("Response message Showcase: " + responseString);
                garvezoDatabaseHandler.updateModuleShowcaseIsUploaded(bean.getGuid());
                outboxNotificationAction(1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the submitted field rows for the given id (with an empty second filter) and keeps only
     * photo, voice and video fields, case-insensitively, copying field id, value and type. For
     * video and photo the value is used as a local file path. For voice, uploadReportJSONToServer
     * treats it as a file name in the voice directory. An empty result means the form has no media
     * and is posted as it is.
     */
    private List<PeriodicDoneReportDetailsBean> getReportDetailsData(int nid) {

        List<WebformReportDataBean> fullList = garvezoDatabaseHandler.getSubmittedReportDetails(String.valueOf(nid), "");

        List<PeriodicDoneReportDetailsBean> listData = new ArrayList<>();
        for (WebformReportDataBean listDatum : fullList) {
            if (listDatum.getFieldType().equalsIgnoreCase("photo") ||
                    listDatum.getFieldType().equalsIgnoreCase("voice") ||
                    listDatum.getFieldType().equalsIgnoreCase("video")) {

                PeriodicDoneReportDetailsBean data = new PeriodicDoneReportDetailsBean();
                data.setFieldId(listDatum.getFieldId());
                data.setFieldValue(listDatum.getFieldValue());
                data.setFieldType(listDatum.getFieldType());
                listData.add(data);
            }
        }

        return listData;
    }

    /**
     * Builds {"data":[{guid, created_time, answer}, ...]} from the pulse-check answers read with
     * an empty filter. It adds every guid to pulseCheckAnswerRespondedGuid, so
     * uploadAnswersToServer can later mark the same rows. Returns null when there are no answers
     * or building fails, so a caller must check for null before posting.
     */
    private JSONObject uploadPulseCheckRespond() {
        JSONObject jsonRespond = null;
        try {
            JSONArray jarrayRespond;
            List<RespondQuestionBean> listQuestion = garvezoDatabaseHandler
                    .getPulseCheckUploadRespondDataToUploadToServer("");
            if (listQuestion.size() > 0) {

                jsonRespond = new JSONObject();
                jarrayRespond = new JSONArray();
                for (RespondQuestionBean datumQuestion : listQuestion) {

                    JSONObject j = new JSONObject();
                    pulseCheckAnswerRespondedGuid.add(datumQuestion.getGuid());
                    System.out.println("pulse to updated>>>" + datumQuestion.getGuid());
                    j.put("guid", datumQuestion.getGuid());
                    j.put("created_time", datumQuestion.getSubmittedTime());
                    j.put("answer", datumQuestion.getAnsweredValue());
                    jarrayRespond.put(j);
                }
                jsonRespond.put("data", jarrayRespond);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                    .setFatal(false)
                    .build());
        }

        return jsonRespond;
    }


    /**
     * Same shape for created questions still at IS_UPLOADED ("0"): each item has guid,
     * assigned_group, question, question_type and created_time, and each guid goes into
     * pulseCheckQuestionGuid. Returns null when none are pending.
     */
    private JSONObject uploadPulseCheckQuestion() {
        JSONObject jsonQuestion = null;
        try {
            JSONArray jarrayQuestion;
            List<PulseCheckCreatedQuestionBean> dataOfQuestion = garvezoDatabaseHandler
                    .getPulseCheckQuestion(IS_UPLOADED);
            if (dataOfQuestion.size() > 0) {

                jsonQuestion = new JSONObject();
                jarrayQuestion = new JSONArray();
                for (PulseCheckCreatedQuestionBean datumQuestion : dataOfQuestion) {

                    JSONObject j = new JSONObject();
                    pulseCheckQuestionGuid.add(datumQuestion.getGuid());
                    j.put("guid", datumQuestion.getGuid());
                    j.put("assigned_group", datumQuestion.getAssignedGroup());
                    j.put("question", datumQuestion.getQuestionTitle());
                    j.put("question_type", datumQuestion.getQuestionType());
                    j.put("created_time", datumQuestion.getCreatedDate());
                    jarrayQuestion.put(j);
                }
                jsonQuestion.put("data", jarrayQuestion);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                    .setFatal(false)
                    .build());
        }

        return jsonQuestion;
    }

    /**
     * Posts the question payload on an AsyncTask. doInBackground returns "TRUE" only for a 200
     * status and an empty string otherwise. onPostExecute, which AsyncTask runs on the main
     * thread, then marks every guid collected in pulseCheckQuestionGuid as uploaded.
     */
    private void uploadQuestionToServer(JSONObject uploadJsonQuestion) {

        AsyncTask<Void, Void, String> mRegisterTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... aVoid) {
                HttpClient httpClient;
                HttpPost httpPost;
                String response = "";
                try {

                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost("https://apps.company.example/infocapture/pulse_check/add_questions");
                    StringEntity se = new StringEntity(uploadJsonQuestion.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token", token);
                    httpPost.setHeader("Cookie", cookie);
                    org.apache.http.HttpResponse httpResponse = httpClient.execute(httpPost);

                    String responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
                    httpClient.getConnectionManager().shutdown();
                    String responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
                    if (responseMessage.equalsIgnoreCase("200")) {
                        response = "TRUE";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                // Any non-empty result means the post returned 200.
                if (!s.isEmpty()) {
                    for (String datum : pulseCheckQuestionGuid) {
                        garvezoDatabaseHandler.updatePulseCheckQuestionData(datum);
                    }
                }
            }
        };

        // The three nulls fill the Void varargs; doInBackground ignores its parameters.
        mRegisterTask.execute(null, null, null);
    }

    /**
     * Same flow for answers. On success, each collected guid is wrapped in a RespondQuestionBean
     * and all of them are updated in one database call.
     */
    private void uploadAnswersToServer(JSONObject uploadJsonAnswers) {

        AsyncTask<Void, Void, String> mRegisterTask = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... aVoid) {
                HttpClient httpClient;
                HttpPost httpPost;
                String response = "";
                try {

                    httpClient = new DefaultHttpClient();
                    httpPost = new HttpPost("https://apps.company.example/infocapture/pulse_check/store_answers");
                    StringEntity se = new StringEntity(uploadJsonAnswers.toString());
                    se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token", token);
                    httpPost.setHeader("Cookie", cookie);
                    HttpResponse httpResponse = httpClient.execute(httpPost);

                    String responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
                    httpClient.getConnectionManager().shutdown();
                    String responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
                    System.out.println("pilse >>>response>>>" + responseString);
                    System.out.println("response code>>>" + httpResponse.getStatusLine().getStatusCode());
                    if (responseMessage.equalsIgnoreCase("200")) {
                        response = "TRUE";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());

                }
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                // An empty result, from a non-200 status or an exception, leaves every answer row
                // unchanged.
                if (!s.isEmpty()) {
                    try {
                        List<RespondQuestionBean> questionsData = new ArrayList<>();
                        for (String datum : pulseCheckAnswerRespondedGuid) {
                            RespondQuestionBean j = new RespondQuestionBean();
                            j.setGuid(datum);
                            questionsData.add(j);
                            System.out.println("pulse updated>>>" + datum);
                        }

                        garvezoDatabaseHandler.updatePulseCheckUploadRespondDataStatus(questionsData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        tracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new StandardExceptionParser(getApplicationContext(), null)
                                                .getDescription(Thread.currentThread().getName(), ex))
                                .setFatal(false)
                                .build());

                    }
                }
            }
        };
        mRegisterTask.execute(null, null, null);
    }

    /**
     * Reads the report JSON rows whose upload status equals IS_UPLOADED ("0").
     */
    private List<WebformReportDataJSON> getJSONReportList() {
        List<WebformReportDataJSON> jsonListData = garvezoDatabaseHandler.retrieveWebfromReportDataJSON(IS_UPLOADED);
        return jsonListData;
    }

    /**
     * Uploads one stored report. Each media field is sent to S3, registered with the file-path web
     * service to get a fid, and written into the form's field map as a one-element array. The form
     * is posted only if every media step succeeded (countMatch). Server file names already
     * recorded for this sid and nid are reused, so a retry registers the earlier upload instead of
     * uploading again. The server's status and sid decide the duplicate flag stored for the
     * record.
     */
    private void uploadReportJSONToServer(final String responseGuid, final String nid,
                                          final List<PeriodicDoneReportDetailsBean> reportDetailsDatum, final int sid,
                                          final String latitude, final String longitude) {

        try {
            // Marks this sid as in progress; it is removed at the end whether the upload succeeded
            // or threw.
            subMaps.put(sid, sid);
            // Becomes false on any failed S3 upload or missing fid. That stops the form post, so
            // the record stays pending for a later run.
            boolean countMatch = true;
            String uid = sharedPreferences.getString("uid", "");
            String cmId = sharedPreferences.getString("cmid", "");
            // Maps field id to server file name for media already uploaded for this record; a
            // field found here skips the S3 step.
            HashMap<Integer, String> uploadedFileInfo = garvezoDatabaseHandler.getUploadedFileInfo(String.valueOf(sid), nid);
            // The stored text holds an object whose "data" member carries the form metadata and an
            // inner "data" object j of field values. Fids are written into j in place.
            JSONObject jsonObject = (JSONObject) new JSONTokener(responseGuid).nextValue();
            JSONObject mainObj = jsonObject.getJSONObject("data");
            JSONObject j = mainObj.getJSONObject("data");
            Iterator<PeriodicDoneReportDetailsBean> iterator = reportDetailsDatum.iterator();
            while (iterator.hasNext()) {
                PeriodicDoneReportDetailsBean listDatum = iterator.next();
                String filePath = "";

                if (listDatum.getFieldType().equalsIgnoreCase("video")) {
                    String fieldValue = listDatum.getFieldValue();

                    if (uploadedFileInfo.get(listDatum.getFieldId()) == null) {
                        String whosAttachments = nid + "_" + String.valueOf(listDatum.getFieldId());
                        String localFile = "";
                        String serverFile = "";
                        String mResult = "";

                        // Server file names follow report-<uid>-<unix time>-<nid>_<fieldId>.<ext>.
                        // For example, uid "42", nid "15" and field 7 give
                        // report-42-<time>-15_7.mp4.
                        String mResultFin = "report" + "-" + String.valueOf(uid) + "-"
                                + GarvezoUtil.getUnixTime() + "-" + whosAttachments + ".mp4";
                        filePath = mResultFin;
                        File file = new File("");
                        if (listDatum.getFieldValue() != null) {
                            file = new File(listDatum.getFieldValue());
                        }

                        // A null value leaves the empty-path File, which does not exist. When the
                        // file is missing, nothing is uploaded and countMatch is left unchanged,
                        // so the form can still be posted without this field.
                        if (file.exists()) {
                            System.out.println("mResult videooo>>>>>>>" + mResultFin);
                            serverFile = mResultFin;
                            localFile = fieldValue;

                            String key = "apps.company.example/" + cmId + "/" + "checkin-files" + "/" + serverFile;

                            try {
                                PutObjectRequest por = new PutObjectRequest("company-test-bucket", key,
                                        new java.io.File(localFile));
                                s3.putObject(por);
                                mResult = "success";
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                countMatch = false;
                            }


                            // A non-empty mResult means putObject returned. The server name is
                            // stored locally before the fid is requested, so if the fid request
                            // fails, the next run takes the reuse branch instead of uploading
                            // again.
                            if (!mResult.equals("")) {


                                garvezoDatabaseHandler.insertWebformUploadedFileData(nid,
                                        String.valueOf(sid), String.valueOf(listDatum.getFieldId()),
                                        serverFile);
                                String mGetFidResult = WebServiceUtil.callFilePathUploadWebservice(
                                        filePath, "mp4",
                                        cookie, token);

                                String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");
                                // An empty fid or "0" counts as a failure; otherwise j gets
                                // fieldId mapped to [fid].
                                if (!fid.isEmpty() && !fid.equals("0")) {
                                    JSONArray arrYear = new JSONArray();
                                    arrYear.put(fid);
                                    j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                                } else {
                                    countMatch = false;
                                }
                            }
                        }
                    } else {
                        // Already uploaded earlier, so only the fid is requested again, using the
                        // recorded server file name.
                        String mGetFidResult = WebServiceUtil
                                .callFilePathUploadWebservice(
                                        uploadedFileInfo
                                                .get(listDatum.getFieldId()), "mp4",
                                        cookie, token);

                        String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray arrYear = new JSONArray();
                            arrYear.put(fid);
                            j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                        } else {
                            countMatch = false;
                        }

                    }
                } else if (listDatum.getFieldType().equalsIgnoreCase("photo")) {

                    // Same steps as video, but the server name ends in .png and the upload carries
                    // explicit content-type metadata.
                    String fieldValue = listDatum.getFieldValue();
                    if (uploadedFileInfo.get(listDatum.getFieldId()) == null) {
                        String whosAttachments = nid + "_" + String.valueOf(listDatum.getFieldId());
                        String localFile = "";
                        String serverFile = "";
                        String mResult = "";
                        localFile = fieldValue;
                        String mResultFin = "report" + "-" + String.valueOf(uid) + "-"
                                + GarvezoUtil.getUnixTime() + "-" + whosAttachments + ".png";

                        filePath = mResultFin;
                        // The value is used directly as the path. A missing file skips the field
                        // without touching countMatch.
                        File file = new File(listDatum.getFieldValue());
                        if (file.exists()) {
                            serverFile = mResultFin;
                            String key = "apps.company.example/" + cmId + "/" + "checkin-files" + "/" + serverFile;
                            try {
                                PutObjectRequest por = new PutObjectRequest("company-test-bucket", key,
                                        new java.io.File(localFile));
                                ObjectMetadata metaData = new ObjectMetadata();
                                metaData.setContentType("image/jpeg");
                                por.setMetadata(metaData);
                                s3.putObject(por);
                                mResult = "success";
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                countMatch = false;
                            }

                            if (!mResult.equals("")) {


                                garvezoDatabaseHandler.insertWebformUploadedFileData(nid,
                                        String.valueOf(sid), String.valueOf(listDatum.getFieldId()),
                                        serverFile);
                                String mGetFidResult = WebServiceUtil.callFilePathUploadWebservice(
                                        filePath,
                                        "png",
                                        cookie, token);

                                String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");
                                if (!fid.isEmpty() && !fid.equals("0")) {

                                    JSONArray arrYear = new JSONArray();
                                    arrYear.put(fid);
                                    j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                                } else {
                                    countMatch = false;
                                }
                            }
                        }
                    } else {

                        String mGetFidResult = WebServiceUtil.callFilePathUploadWebservice(
                                (String) uploadedFileInfo
                                        .get(listDatum.getFieldId()), "png",
                                cookie, token);

                        String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray arrYear = new JSONArray();
                            arrYear.put(fid);
                            j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                        } else {
                            countMatch = false;
                        }
                    }
                } else if (listDatum.getFieldType().equalsIgnoreCase("voice")) {
                    // Voice values name a recording kept under the voice directory for this nid,
                    // so the local path is <external files dir>/<voice dir>/<nid>/<value>.mp3. No
                    // existence check is made, and any exception from putObject sets countMatch
                    // false.
                    if (uploadedFileInfo.get(listDatum.getFieldId()) == null) {
                        String fieldValue = listDatum.getFieldValue();
                        String fileToOpen = getExternalFilesDir(
                                GarvezoUtil.VOICE_DIRECTORY_NAME)
                                + File.separator + nid
                                + File.separator + fieldValue + ".mp3";
                        File file = new File(fileToOpen);
                        String whosAttachments = nid + "_" + String.valueOf(listDatum.getFieldId());
                        String mResultFin = "report" + "-" + String.valueOf(uid) + "-"
                                + GarvezoUtil.getUnixTime() + "-" + whosAttachments + ".mp3";
                        String serverFile = mResultFin;
                        filePath = mResultFin;
                        String key = "apps.company.example/" + cmId + "/" + "checkin-files" + "/" + serverFile;
                        String mResult = "";

                        try {
                            PutObjectRequest por = new PutObjectRequest("company-test-bucket", key, file);
                            s3.putObject(por);
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            countMatch = false;
                        }

                        // The local record and fid lookup follow the same order as the video
                        // branch, so a failed fid request is retried later through the reuse
                        // branch.
                        if (!mResult.equals("")) {


                            garvezoDatabaseHandler.insertWebformUploadedFileData(nid,
                                    String.valueOf(sid), String.valueOf(listDatum.getFieldId()),
                                    serverFile);
                            String mGetFidResult = WebServiceUtil.callFilePathUploadWebservice(
                                    filePath,
                                    "mp3",
                                    cookie, token);

                            String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");

                            if (!fid.isEmpty() && !fid.equals("0")) {
                                JSONArray arrYear = new JSONArray();
                                arrYear.put(fid);
                                j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                            } else {
                                countMatch = false;
                            }
                        }

                    } else {

                        // Reuse branch for voice: only the fid is requested, with the stored
                        // server name and the mp3 type.
                        String mGetFidResult = WebServiceUtil.callFilePathUploadWebservice(
                                (String) uploadedFileInfo
                                        .get(listDatum.getFieldId()), "mp3",
                                cookie, token);

                        String fid = JSONUtil.parseJSONResponse(mGetFidResult, "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray arrYear = new JSONArray();
                            arrYear.put(fid);
                            j.put(String.valueOf(listDatum.getFieldId()), arrYear);
                        } else {
                            countMatch = false;
                        }
                    }
                }

            }

            // Posts only when every media field produced a fid or was skipped for a missing file.
            if (countMatch) {
                String status = "FALSE";
                JSONObject location = new JSONObject();
                location.put("longitude", longitude);
                location.put("latitude", latitude);
                // The posted body is {"data": {location, data: j, nid, guid, due_date, cust_guid,
                // plus code_data and points_data if present}}. guid, due_date and cust_guid are
                // copied from the stored object, and a missing one throws into the catch below.
                JSONObject formData = new JSONObject();
                formData.put("location", location);
                formData.put("data", j);
                formData.put("nid", nid);
                formData.put("guid", jsonObject.getJSONObject("data").getString("guid"));
                formData.put("due_date", jsonObject.getJSONObject("data").getString("due_date"));
                formData.put("cust_guid", jsonObject.getJSONObject("data").getString("cust_guid"));
                // code_data and points_data are copied only when the stored object has them.
                if (jsonObject.getJSONObject("data").has("code_data")) {
                    formData.put("code_data",
                            jsonObject.getJSONObject("data").getJSONArray("code_data"));
                }
                if (jsonObject.getJSONObject("data").has("points_data")) {
                    formData.put("points_data",
                            jsonObject.getJSONObject("data").getJSONArray("points_data"));
                }

                JSONObject jobLead = new JSONObject();
                jobLead.put("data", formData);

                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(
                        "https://apps.company.example/infocapture/infoform_upload/retrieve");
                StringEntity se = new StringEntity(jobLead.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(se);
                httpPost.setHeader("X-CSRF-Token", token);
                httpPost.setHeader("Cookie", cookie);
                HttpResponse httpresponse = httpclient.execute(httpPost);

                String data = EntityUtils.toString(httpresponse.getEntity());
                httpclient.getConnectionManager().shutdown();

                System.out.println("Response message: " + data.trim());
                data = data.trim();
                String responseCode = String.valueOf(httpresponse.getStatusLine().getStatusCode());
                // The defaults keep status "FALSE" and sid "0" when the body is not the expected
                // JSON; then none of the branches below match.
                String responseSid = "0";
                String message = "";
                try {
                    JSONObject webServiceJson = new JSONObject(data);
                    status = webServiceJson.getString("status");
                    responseSid = webServiceJson.getString("sid");
                    message = webServiceJson.getString("data");
                } catch (Exception e) {
                    // keep the defaults when the response is not the expected JSON
                    message = "";
                }
                // The reply sets the record's duplicate flag. Status true with any sid but "-1"
                // stores "1". Status false with sid "-1", "-2" or "-3" stores that same value, and
                // only "-1" keeps the server's message. For example,
                // {"status":"true","sid":"88","data":"ok"} stores "1" and server sid "88".
                if (status.equalsIgnoreCase("true") && !responseSid.equals("-1")) {
                    garvezoDatabaseHandler
                            .updateWebfromReportDataJSONDuplicate(String.valueOf(sid),
                                    "1", "");
                } else if (status.equalsIgnoreCase("false") && responseSid.equals("-1")) {
                    garvezoDatabaseHandler
                            .updateWebfromReportDataJSONDuplicate(String.valueOf(sid),
                                    "-1", message);
                } else if (status.equalsIgnoreCase("false") && responseSid.equals("-2")) {
                    garvezoDatabaseHandler
                            .updateWebfromReportDataJSONDuplicate(String.valueOf(sid),
                                    "-2", "");
                } else if (status.equalsIgnoreCase("false") && responseSid.equals("-3")) {
                    garvezoDatabaseHandler
                            .updateWebfromReportDataJSONDuplicate(String.valueOf(sid),
                                    "-3", "");
                }

                // The server sid is stored for every reply, including the default "0" when the
                // body could not be parsed. The outbox broadcast follows in every case.
                garvezoDatabaseHandler
                        .updateWebfromReportDataServerSid(String.valueOf(sid),
                                responseSid);
                outboxNotificationAction(1);

            }

        } catch (Exception ex) {

            ex.printStackTrace();
            // Exceptions are reported to the tracker only when one is present.
            if (tracker != null) {
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }

        }
        // Runs after the main try/catch, so the sid is released even when the upload threw.
        try {
            subMaps.remove(sid);
        } catch (Exception ignored) {

        }
    }

    /**
     * Posts one pending account's JSON. On a 200 reply the "result" field is read. "1" deletes the
     * pending row and sets the account's upload status to "0". "2" sets the pending row's status
     * to "2", which setAllPendingData then skips, and the account's status to "1". A non-200
     * status or an exception gives "FALSE" and changes nothing, so the row is tried again on the
     * next run.
     */
    private void uploadAccountData(final String json, final int id) {
        String strRes = "";
        try {
            HttpClient httpClient;
            HttpPost httpPost;
            HttpResponse httpResponse;
            String responseString, responseMessage;

            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost("https://apps.company.example/infocapture/add_accounts/upload");
            StringEntity se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            httpResponse = httpClient.execute(httpPost);

            responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            System.out.println("Response message: " + responseString);
            responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            if (responseMessage.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseString);
                // A 200 body with no "result" key throws here, and the catch turns it into
                // "FALSE".
                JSONObject jsonResponseMessage = new JSONObject(responseString);
                strRes = jsonResponseMessage.getString("result").toString();

            } else {
                strRes = "FALSE";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            strRes = "FALSE";

        }
        try {
            if (!strRes.equalsIgnoreCase("FALSE")) {
                if (strRes.equals("1")) {
                    garvezoDatabaseHandler
                            .deletePendingAccountData(String.valueOf(id));
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "0");
                } else if (strRes.equals("2")) {
                    garvezoDatabaseHandler
                            .updatePendingAccountUploadStatus(String.valueOf(id), "2");
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "1");
                }
                // Sent for every result other than "FALSE", including values that match neither
                // branch above.
                outboxNotificationAction(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one pending address. A result of "-1" marks the pending row with status "2" and the
     * account with "1". A result of "0" changes nothing. Any other value, for example "512", is
     * taken as the server-side address id: the pending address row is deleted and the id is stored
     * through updateAccountAddressId. No outbox broadcast is sent here.
     */
    private void uploadAddressData(final String json, final int id) {
        String strRes = "";
        try {
            HttpClient httpClient;
            HttpPost httpPost;
            HttpResponse httpResponse;
            String responseString, responseMessage;

            httpClient = new DefaultHttpClient();
            httpPost = new HttpPost("https://apps.company.example/infocapture/add_accounts/address");
            StringEntity se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            httpResponse = httpClient.execute(httpPost);

            responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            System.out.println("Response message: " + responseString);
            responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            if (responseMessage.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseString);
                JSONObject jsonResponseMessage = new JSONObject(responseString);
                strRes = jsonResponseMessage.getString("result").toString();

            } else {
                strRes = "FALSE";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            strRes = "FALSE";

        }
        try {
            if (!strRes.equalsIgnoreCase("FALSE")) {
                if (strRes.equals("-1")) {
                    garvezoDatabaseHandler
                            .updatePendingAccountUploadStatus(String.valueOf(id), "2");
                    garvezoDatabaseHandler.updateAccountUploadStatus(String.valueOf(id), "1");
                } else if (!strRes.equals("0")) {
                    garvezoDatabaseHandler
                            .deletePendingAccountAddressData(String.valueOf(id));
                    garvezoDatabaseHandler.updateAccountAddressId(String.valueOf(id),
                            strRes);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one profile update. Only a result of "1" deletes the pending row by guid; any other
     * result, a non-200 status or an exception leaves it for the next run.
     */
    private void uploadAccountProfileData(final String json, final String guid) {
        String strRes = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/accounts_field_data/upload");
            StringEntity se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);


            String responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            System.out.println("Response message: " + responseString);
            String responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            if (responseMessage.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseString);
                JSONObject jsonResponseMessage = new JSONObject(responseString);
                strRes = jsonResponseMessage.getString("result").toString();

            } else {
                strRes = "FALSE";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            strRes = "FALSE";

        }
        try {
            if (!strRes.equalsIgnoreCase("FALSE")) {
                if (strRes.equals("1")) {
                    garvezoDatabaseHandler
                            .deletePendingAccountProfileData(guid);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts one account deletion. Only a result of "1" removes the pending delete row, so any
     * other outcome sends it again on the next run.
     */
    private void uploadDeletedData(final String json, final String id) {
        String strRes = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/account_delete/upload");
            StringEntity se = new StringEntity(json);
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);


            String responseString = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            System.out.println("Response message: " + responseString);
            String responseMessage = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            if (responseMessage.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseString);
                JSONObject jsonResponseMessage = new JSONObject(responseString);
                strRes = jsonResponseMessage.getString("result").toString();

            } else {
                strRes = "FALSE";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            strRes = "FALSE";

        }
        try {
            if (!strRes.equalsIgnoreCase("FALSE")) {
                if (strRes.equals("1")) {
                    garvezoDatabaseHandler
                            .deletePendingAccountDeleteData(id);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the image at path through its file descriptor, with dithering off and a 32 KB
     * scratch buffer. Returns null when the file cannot be opened or decoding fails. Once the
     * stream is opened, it is closed in every case.
     */
    public Bitmap convertBitmap(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        bfOptions.inDither = false; // Disable Dithering mode
        bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        bfOptions.inInputShareable = true; // Which kind of reference will be
        // used to recover the Bitmap data
        // after being clear, when it will be
        // used in the future
        bfOptions.inTempStorage = new byte[32 * 1024];
        File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fs != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                        bfOptions);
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
        }


        return bitmap;
    }

    /**
     * Calls the profile web service to test the session and reads the status it leaves in
     * WebServiceUtil.responseMessageCode. A 200 starts the pending upload at once. A 401 or 403
     * triggers a background re-login, but only when both stored credentials are non-empty. Any
     * other code uploads nothing in this run.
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
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Logs in with the stored credentials at the base URL plus compnay_login_url. On 200 the
     * cookie is built as session_name=sessid, for example "SESSabc=xyz". The cookie and token are
     * saved both to preferences and to the static fields, so the uploads that follow use the new
     * session. A non-numeric uid makes parseInt throw, which skips everything after it, including
     * the upload.
     */
    private void LoginBackground() {

        try {
            String loginUrl = "https://apps.company.example/infocapture/" + compnay_login_url;
            String responseLogin = WebServiceUtil.callWebserviceLoginUser(
                    userEmail,
                    userPassword, loginUrl);
            String responseMessage = WebServiceUtil.responseMessageCode;
            if (responseMessage.equalsIgnoreCase("200")) {


                String sessionName = JSONUtil.parseJSONResponse(responseLogin, "session_name");
                String sessionId = JSONUtil.parseJSONResponse(responseLogin, "sessid");
                String mToken = JSONUtil.parseJSONResponse(responseLogin, "token");
                String mCookie = sessionName + "=" + sessionId;
                String mUID = getUserId(responseLogin, "uid");
                int intUid = Integer.parseInt(mUID);
                editSharedPreferences.putString("token", mToken);
                editSharedPreferences.putString("Cookie", mCookie);
                cookie = mCookie;
                token = mToken;

                editSharedPreferences.putBoolean("already_login", true);
                // commit writes synchronously, so the new session is in preferences before the
                // uploads start.
                editSharedPreferences.commit();

                // The push registration is sent with the new session only when a registration id
                // was stored.
                String regId = sharedPreferences.getString(PROPERTY_REG_ID, "");

                if (!regId.isEmpty()) {
                    System.out.println("I have registration Id" + (regId));
                    WebServiceUtil.callWebServicesTopushNotification(mCookie, mToken, "https://apps.company.example/infocapture/", regId);
                } else {
                    System.out.println("I don't have registration Id");
                    System.out.println("I don't have registration Id");
                }

                // Runs the same upload pass that getUserData runs on a 200, now under the
                // refreshed cookie and token.
                setAllPendingData();

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reads the "user" object from a login response. For "uid" it returns that field as a string.
     * For "roles" it returns "true" when any role value equals "Company Admin", ignoring case. Any
     * other key, a non-object response or a JSON error gives an empty string.
     */
    public String getUserId(String jsonString, String data) {
        String result = "";
        try {
            Object json = new JSONTokener(jsonString).nextValue();
            if (json instanceof JSONObject) {
                JSONObject userObj = ((JSONObject) json).getJSONObject("user");
                if (data.equalsIgnoreCase("uid")) {
                    result = userObj.getString(data);
                } else if (data.equalsIgnoreCase("roles")) {
                    JSONObject rolesObj = userObj.getJSONObject(data);
                    Iterator<String> objKeys = rolesObj.keys();
                    while (objKeys.hasNext()) {
                        String value = rolesObj.getString(objKeys.next());
                        if (value.equalsIgnoreCase("Company Admin")) {
                            result = "true";
                        }
                    }

                }

            }
        } catch (JSONException ex) {
            ex.printStackTrace();

        }


        return result;
    }

    /**
     * Sends all pending feedback entries (content type "0") in one batch {"data":[...]}. A stored
     * entry that is not valid JSON throws out of the loop and drops the whole batch for this run.
     */
    private void getPendingModuleFeedbackJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("0", "");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                jsonArray.put(jsonObject);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadModuleRatingJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("module feedback json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ignored) {


        }
    }

    /**
     * Posts the poll batch. Only a 200 reply whose "status" is the string "true" marks each entry
     * uploaded by sid, raises the static pollUploaded flag on PollResultOverviewActivity and sends
     * the broadcast. A failure leaves every entry in the batch pending.
     */
    private void uploadModulePollJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/module_poll/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module poll >>>" + strResponse);
            System.out.println("module poll response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                    PollResultOverviewActivity.pollUploaded = true;
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Feedback batch post. On 200 with status "true", every entry in the batch is marked by sid
     * and the outbox broadcast is sent; the batch succeeds or fails as a whole.
     */
    private void uploadModuleRatingJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/module_feedback/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module feedback >>>" + strResponse);
            System.out.println("module feedback response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Sends all pending points entries (content type "1") as one batch, with the same parse rule
     * as feedback: one bad entry drops the batch for this run.
     */
    private void getPendingModulePointsJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("1", "");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                jsonArray.put(jsonObject);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadModulePointsJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("module points json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ignored) {


        }
    }

    /**
     * Points batch post with the same success rule, a 200 and status "true", which marks all
     * entries and broadcasts.
     */
    private void uploadModulePointsJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/module_points/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module points >>>" + strResponse);
            System.out.println("module points response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends all pending document metrics entries (content type "2") as one batch.
     */
    private void getPendingDocumentMetricsJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("2", "");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                jsonArray.put(jsonObject);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadDocumentMetricsJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("module docs  metrics json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ignored) {


        }
    }

    /**
     * Same as the other batch posts, except that success sends no outbox broadcast.
     */
    private void uploadDocumentMetricsJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/document_metrics/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module metrics >>>" + strResponse);
            System.out.println("module metrics response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one batch from pending quiz entries (content type "3"). Media answers are uploaded to
     * S3 under the quiz folder as in the poll flow. Unlike polls, an upload failure is only logged
     * and the entry is still sent. Each entry's JSON goes through deAccent and then deAccent2
     * before it is added.
     */
    private void getPendingModuleQuizJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("3", "");
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                System.out.println("what is this new job!!!!!" + contentPendingJsonBeans.get(i).getJson());
                JSONObject header = jsonObject.getJSONObject("header");
                JSONArray quesData = jsonObject.getJSONArray("values");
                HashMap<String, String> quesIdPathMap = new HashMap<>();
                HashMap<String, String> quesIdOptionMap = new HashMap<>();
                for (int j = 0; j < quesData.length(); j++) {
                    try {
                        String queId = quesData.getJSONObject(j).getString("question_id");
                        String queText = quesData.getJSONObject(j).getString("option_text");
                        quesIdPathMap.put(queId, quesData.getJSONObject(j).getString("option_path"));
                        quesIdOptionMap.put(queId, queText);
                    } catch (Exception ignore) {

                    }
                }
                String quiz_id = header.getString("quiz_id");
                ArrayList<QuizQuestionListBean> quizQuestionsList = garvezoDatabaseHandler.getQuizQuestionsById(quiz_id);
                for (int s = 0; s < quizQuestionsList.size(); s++) {
                    String cmId = sharedPreferences.getString("cmid", "");
                    String firstName = sharedPreferences.getString("first_name", "");
                    String lastName = sharedPreferences.getString("last_name", "");
                    if (!quizQuestionsList.get(s).getQues_type().equals("Message")) {
                        String quesId = quizQuestionsList.get(s).getQues_id();
                        if (quizQuestionsList.get(s).getAnswer_type().equals("Request Media")) {
                            if (quizQuestionsList.get(s).getRequest_type().equals("Video(MP4)")) {
                                String path = quesIdPathMap.get(quesId);
                                String fileName = quesIdOptionMap.get(quesId);
                                String key = "apps.company.example/" + cmId + "/" + "quiz" + "/" + fileName;
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (quizQuestionsList.get(s).getRequest_type().equals("Image(JPG)")) {
                                String path = quesIdPathMap.get(quesId);
                                String fileName = quesIdOptionMap.get(quesId);
                                String key = "apps.company.example/" + cmId + "/" + "quiz" + "/" + fileName;
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else if (quizQuestionsList.get(s).getRequest_type().equals("Document(PDF)")) {
                                String path = quesIdPathMap.get(quesId);
                                String fileName = quesIdOptionMap.get(quesId);
                                String key = "apps.company.example/" + cmId + "/" + "quiz" + "/" + fileName;
                                if (path != null && !path.equals("") && !path.equals("null")) {
                                    try {
                                        PutObjectRequest poRequest = new PutObjectRequest("company-test-bucket", key,
                                                new File(path));
                                        s3.putObject(poRequest);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the batch copy is changed. The stored text stays as it was, and
                // updateQuizFailedStatus later compares against it.
                String modifiedJson = GarvezoUtil.deAccent(contentPendingJsonBeans.get(i).getJson());
                modifiedJson = GarvezoUtil.deAccent2(modifiedJson);
                jsonArray.put(new JSONObject(modifiedJson));
                System.out.println("module quiz updated json >>>" + modifiedJson);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadModuleQuizJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("module quiz json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Quiz batch post. On 200 with status "true", all entries are first marked uploaded, then
     * updateQuizFailedStatus flags the ones the server listed as duplicates, and the outbox
     * broadcast is sent.
     */
    private void uploadModuleQuizJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/module_quiz/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module quiz >>>" + strResponse);
            System.out.println("module quiz response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                    updateQuizFailedStatus(jsonObject, contentPendingJsonBean);
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the "dup_quiz" array from the reply. A stored row matches an entry only when its saved
     * JSON text equals the entry's serialized form exactly. Each match gets a failure status and a
     * score record built from header mid, quiz_id and taken_time. failedData is not cleared
     * between entries, so each update call receives every match found so far. A reply without
     * dup_quiz throws and is logged, and the earlier status updates stay in place.
     */
    private void updateQuizFailedStatus(JSONObject rootObj, ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            JSONArray jsonArray = rootObj.getJSONArray("dup_quiz");
            List<HTMLScoreInfoDataBean> failedData = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String failedJson = jsonArray.getJSONObject(i).toString();
                System.out.println("failed module quiz json>>>" + failedJson);
                for (int j = 0; j < contentPendingJsonBean.size(); j++) {
                    if (contentPendingJsonBean.get(j).getJson().equals(failedJson)) {
                        garvezoDatabaseHandler.updateContentJsonFailureStatus(contentPendingJsonBean.get(j).getSid());
                        JSONObject failedJsonObject = new JSONObject(failedJson);
                        HTMLScoreInfoDataBean failedBean = new HTMLScoreInfoDataBean();
                        failedBean.setMid(failedJsonObject.getJSONObject("header").getString("mid"));
                        failedBean.setDocid(failedJsonObject.getJSONObject("header").getString("quiz_id"));
                        failedBean.setTaken_date(failedJsonObject.getJSONObject("header").getString("taken_time"));
                        failedData.add(failedBean);
                    }
                }
                System.out.println("failed module quiz json size>>>" + failedData.size());
                if (failedData.size() > 0) {
                    garvezoDatabaseHandler.updateQuizHTMLTrainingDuplicateStatus(failedData);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a Cognito caching credentials provider for the given identity pool and region, then
     * builds s3 from it.
     */
    public void credentialsProvider() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "ap-southeast-1:YOUR-IDENTITY-POOL-ID",
                Regions.AP_SOUTHEAST_1);
        setAmazonS3Client(credentialsProvider);
    }

    /**
     * Sets up to 3 retries, 501000 ms (about 8.4 minutes) connection and socket timeouts, HTTPS,
     * the ap-southeast-1 region and transfer acceleration.
     */
    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        ClientConfiguration cc = new ClientConfiguration();
        cc.setMaxErrorRetry(3);
        cc.setConnectionTimeout(501000);
        cc.setSocketTimeout(501000);
        cc.setProtocol(Protocol.HTTPS);
        s3 = new AmazonS3Client(credentialsProvider, cc);
        s3.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        s3.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
    }

    /**
     * Each pending chat message with a photo name goes through offlinePhotoChatUpload, which
     * uploads the image first. The rest are written directly with an empty photo URL.
     */
    private void pendingChatListUploaded() {
        try {
            ArrayList<ModuleChatDataBean> chatListBeans = garvezoDatabaseHandler.getAllPendingUploadChatList();
            System.out.println("all pending chat list size >>>" + chatListBeans.size());
            for (int i = 0; i < chatListBeans.size(); i++) {
                if (chatListBeans.get(i).getPhotoURL() != null && !chatListBeans.get(i).getPhotoURL().isEmpty()) {
                    offlinePhotoChatUpload(chatListBeans.get(i));
                } else {
                    offlineWithoutPhotoChatUpload(chatListBeans.get(i), "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes one chat message to the Firebase Realtime Database under channels/<firebaseId>. A
     * reply (isReply "1") goes to replies and carries messageId. Anything else goes to messages
     * and updates ModuleChatRoomActivity.lastAccessKey. The timestamp is the upload time, and an
     * empty photoUrl leaves the photo field unset. The new push key then replaces the local key
     * through updateModuleChatData, and the old and new keys are broadcast.
     */
    private void offlineWithoutPhotoChatUpload(ModuleChatDataBean model, String photoUrl) {
        try {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
            // comment and reply logic
            String isReply = model.getIsReply();
            if (isReply.equals("1")) {
                DatabaseReference messageRef = databaseReference.child("channels").child(model.getFirebaseId()).child("replies");
                ModuleChatDataBean chat = new ModuleChatDataBean();
                chat.setTimestamp(GarvezoUtil.getUnixTime());
                chat.setText(model.getText());
                chat.setSenderName(model.getSenderName());
                chat.setSenderId(model.getSenderId());
                chat.setMessageId(model.getMessageId());
                if (!photoUrl.isEmpty()) {
                    chat.setPhotoURL(photoUrl);
                }

                // push() creates a unique child key on the device, and setValue writes the message
                // at that key without waiting for the server.
                String key = messageRef.getRef().push().getKey();
                messageRef.child(key).setValue(chat);
                System.out.println("new reply key >>>" + key);
                long val = garvezoDatabaseHandler.updateModuleChatData(model.getKeyId(), key, photoUrl);
                moduleChatUploadNotificationAction(model.getKeyId(), key);
                System.out.println("old else keyyyy updated>>>" + val);
            } else {
                DatabaseReference messageRef = databaseReference.child("channels").child(model.getFirebaseId()).child("messages");
                ModuleChatDataBean chat = new ModuleChatDataBean();
                chat.setTimestamp(GarvezoUtil.getUnixTime());
                chat.setText(model.getText());
                chat.setSenderName(model.getSenderName());
                chat.setSenderId(model.getSenderId());
                if (!photoUrl.isEmpty()) {
                    chat.setPhotoURL(photoUrl);
                }

                String key = messageRef.push().getKey();
                messageRef.child(key).setValue(chat);
                System.out.println("new key >>>" + key);
                ModuleChatRoomActivity.lastAccessKey = key;
                long val = garvezoDatabaseHandler.updateModuleChatData(model.getKeyId(), key, photoUrl);
                moduleChatUploadNotificationAction(model.getKeyId(), key);
                System.out.println("old keyyyy updated>>>" + val);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the image from <external files dir>/Garmevo/ChatImages/<photo name> to Firebase
     * Storage, under the photo name itself. The upload is started on the main looper. On success,
     * the reference's string form becomes the photo URL passed to offlineWithoutPhotoChatUpload.
     * On failure only the error is printed, so the message stays pending.
     */
    private void offlinePhotoChatUpload(final ModuleChatDataBean model) {
        try {
            final StorageReference storageReference = storage.getReference().child(model.getPhotoURL());
            System.out.println("model photo url>>" + model.getPhotoURL());
            File folder = new File(getExternalFilesDir("Garmevo"),
                    "/ChatImages");

            File imageFile = new File(folder, model.getPhotoURL());
            System.out.println("model photo path>>" + imageFile.getPath());
            final Uri photoUri = Uri.fromFile(imageFile);
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Code here will run in UI thread.
                    storageReference.putFile(photoUri)
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                                    System.out.println("offline file referenc  path>>>>"
                                            + taskSnapshot.getMetadata().getReference().toString());
                                    String photoUrl = taskSnapshot.getMetadata().getReference().toString();
                                    offlineWithoutPhotoChatUpload(model, photoUrl);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            System.out.println("offline error image upload>>>>");
                            e.printStackTrace();
                        }
                    });
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends all pending leads in one batch; an entry that is not valid JSON drops the batch for
     * this run.
     */
    private void getPendingLeadDataJson() {
        try {
            List<AccountPendingBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllPendingLeads();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                jsonArray.put(jsonObject);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadLeadDataJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("lead data json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On a 200 reply with status "true", the single cid and mid from the reply are applied to
     * every lead in the batch. Each pending row is deleted by guid, and its lead record is updated
     * with those two values. A non-200 status blanks the body, so nothing is parsed.
     */
    private void uploadLeadDataJson(final JSONObject uploadJson, final List<AccountPendingBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/lead_info/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("lead data >>>" + strResponse);
            System.out.println("lead data response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (!responseCode.equalsIgnoreCase("200")) {
                strResponse = "";
            }
            if (!strResponse.isEmpty()) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status").toString();
                if (status.equals("true")) {
                    String cid = jsonObject.getString("cid").toString();
                    String mid = jsonObject.getString("mid").toString();
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.deletePendingAccountDataByGuid(
                                contentPendingJsonBean.get(i).getGuid());
                        garvezoDatabaseHandler.updateLeadUploadStatus(cid, mid,
                                contentPendingJsonBean.get(i).getGuid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Sends all pending lead actions in one batch, built the same way as the lead batch.
     */
    private void getPendingLeadActionDataJson() {
        try {
            List<AccountPendingBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllPendingActionLeads();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject(contentPendingJsonBeans.get(i).getJson());
                jsonArray.put(jsonObject);
            }
            if (contentPendingJsonBeans.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jsonArray);
                uploadLeadActionDataJson(jsonObject, contentPendingJsonBeans);
            }
            System.out.println("lead data json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Success is read from the "output" key, not "status". Every pending action row in the batch
     * is then deleted by id, and no outbox broadcast is sent.
     */
    private void uploadLeadActionDataJson(final JSONObject uploadJson, final List<AccountPendingBean> contentPendingJsonBean) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/infocapture/leads_action_data/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("lead action data >>>" + strResponse);
            System.out.println("lead action data response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (!responseCode.equalsIgnoreCase("200")) {
                strResponse = "";
            }
            if (!strResponse.isEmpty()) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("output").toString();
                if (status.equals("true")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.deletePendingLeadActionDataById(
                                String.valueOf(contentPendingJsonBean.get(i).getId()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Posts each pending SCORM entry (content type "4") on its own. The stored text is put in
     * "data" as a string, so the body carries it as one escaped JSON string rather than a nested
     * object.
     */
    private void getPendingModuleScormJson() {
        try {
            ArrayList<ContentPendingJsonBean> contentPendingJsonBeans = garvezoDatabaseHandler.getAllContentJsonByType("4", "");
            for (int i = 0; i < contentPendingJsonBeans.size(); i++) {
                JSONObject mainObj = new JSONObject();
                mainObj.put("data", contentPendingJsonBeans.get(i).getJson());
                ArrayList<ContentPendingJsonBean> scormBean = new ArrayList<>();
                scormBean.add(contentPendingJsonBeans.get(i));
                uploadModuleScormJson(mainObj, scormBean);
            }
            System.out.println("module scorm json size >>>" + contentPendingJsonBeans.size());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Success needs a 200 status and a "status" value of exactly "Success". Only this entry is
     * marked uploaded.
     */
    private void uploadModuleScormJson(final JSONObject uploadJson, final ArrayList<ContentPendingJsonBean> contentPendingJsonBean) {
        try {
            System.out.println("scorm upload json data>>>" + uploadJson.toString());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://apps.company.example/trainings/store_sco_data/upload");
            StringEntity se = new StringEntity(uploadJson.toString());
            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", token);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            String strResponse = EntityUtils.toString(httpResponse.getEntity()).trim();
            httpClient.getConnectionManager().shutdown();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("module scorm >>>" + strResponse);
            System.out.println("module scorm response code>>>" + statusCode);
            String responseCode = String.valueOf(statusCode);
            if (responseCode.equalsIgnoreCase("200")) {
                JSONObject jsonObject = new JSONObject(strResponse);
                String status = jsonObject.getString("status");
                if (status.equals("Success")) {
                    for (int i = 0; i < contentPendingJsonBean.size(); i++) {
                        garvezoDatabaseHandler.updateContentJsonStatus(contentPendingJsonBean.get(i).getSid());
                    }
                    outboxNotificationAction(1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Broadcasts the chat key change with oldKey and newKey extras under the default category.
     */
    public void moduleChatUploadNotificationAction(String oldKey, String newKey) {
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("oldKey", oldKey);
        intent.putExtra("newKey", newKey);
        sendBroadcast(intent);
    }

    // Broadcasts that outbox data has been uploaded
    public void outboxNotificationAction(int responseData) {
        // Every caller in this class passes 1, which is sent as the "Success" extra.
        System.out.println("all outbox data downsss>>>" + responseData);
        Intent intent = new Intent();
        intent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_OUTBOX_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", responseData);
        sendBroadcast(intent);
    }

    // Fetches new instant alerts from Firebase since the latest locally stored one and notifies about unread ones
    private void getAllInstantNotifications() {
        // The handler targets the main looper, so the notification work posted from the listener
        // runs there.
        final Handler mHandler = new Handler(getMainLooper());
        // One query per locally stored alert channel, on the path
        // InstantAlerts/<firebaseId>/<uid>; the uid is read into cmId.
        final ArrayList<String> allFirebaseId = garvezoDatabaseHandler.getAllInstantAlertFirebaseIds();
        final int listSize = allFirebaseId.size();
        for (int i = 0; i < listSize; i++) {
            String cmId = sharedPreferences.getString("uid", "");
            String firebaseId = allFirebaseId.get(i);
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference()
                    .child("InstantAlerts")
                    .child(firebaseId).child(cmId);
            ArrayList<InstantAlertBean> instantAlertList = garvezoDatabaseHandler
                    .getAllInstantAlerts(firebaseId);
            // Only channels whose first stored alert record has mute status "0" are queried.
            String muteAlertStatus = instantAlertList.get(0).getMuteStatus();
            if (muteAlertStatus.equals("0")) {
                final ArrayList<InstantAlertDataBean> allLocalAlerts = garvezoDatabaseHandler
                        .getAllInstantAlertData(firebaseId, "", "Alert", "", "");
                ArrayList<InstantAlertDataBean> localAlertslist = allLocalAlerts;
                int localAlertslistSize = localAlertslist.size();
                // A channel with no stored alerts is not queried. Otherwise the time of the last
                // stored alert is the lower bound.
                if (localAlertslistSize > 0) {
                    InstantAlertDataBean model = localAlertslist
                            .get(localAlertslistSize - 1);
                    String recentChatId = model.getTime();
                    // startAt is inclusive, so the reply can include the alert already stored at
                    // that time. The single-value listener fires once with all matching children,
                    // ordered by time.
                    ref.orderByChild("time").startAt(recentChatId)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                ArrayList<InstantAlertDataBean> tempNewDatum = new ArrayList<>();
                                int ig = 0;
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    String chatId = snapshot.getKey();
                                    Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                                    String message = (String) map.get("message");
                                    long time = 0;
                                    String time2 = "0";
                                    // Firebase may hold time and uid as numbers (Long) or as
                                    // strings. Both are stored as strings, and a value of any
                                    // other type leaves that field unset.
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
                                    // The first child in the reply gets the current time as its
                                    // viewed time, and every later one gets "0".
                                    if (ig > 0) {
                                        dataModel.setViewedTime("0");
                                    } else {
                                        dataModel.setViewedTime(GarvezoUtil.getUnixTime());
                                    }
                                    tempNewDatum.add(dataModel);
                                    ig++;
                                }
                                if (tempNewDatum.size() > 0) {
                                    final long val = garvezoDatabaseHandler.insertAllInstantAlertData(tempNewDatum);
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A notification is considered only when the insert
                                            // returned a value above 1 and the unread count for
                                            // this channel is positive. For example, a count of 3
                                            // and the title "Sales" give "3 notifications from
                                            // Sales".
                                            if (val > 1) {
                                                int count = garvezoDatabaseHandler
                                                        .getUnreadAlertCount(firebaseId);
                                                if (count > 0) {
                                                    String alertTitle = "";
                                                    ArrayList<InstantAlertBean> alerts = garvezoDatabaseHandler
                                                            .getAllInstantAlerts(firebaseId);
                                                    alertTitle = alerts.get(0).getTitle();
                                                    // Raised before each notify, so the notification and
                                                    // its PendingIntent request code get a new id.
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
                // Also raised once per unmuted channel, apart from the asynchronous listener.
                NOTIFICATION_ID++;
            }
        }
    }

    /**
     * Posts one high-importance notification whose tap opens the launcher activity named in the
     * filename_launcher string, with the channel's firebase id as the currentFirebaseId extra. It
     * uses the static ctx set by start(). Only NullPointerException is caught here.
     */
    void sendNotification(String msg, String channelName, String firebaseId) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = null;
            try {
                intent = new Intent(ctx, Class.forName(ctx.getString(R.string.filename_launcher)));
                intent.putExtra("currentFirebaseId", firebaseId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            // Using NOTIFICATION_ID as the request code keeps each PendingIntent separate, so the
            // extra of one alert does not overwrite another's.
            PendingIntent contentIntent = PendingIntent.getActivity(ctx, NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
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
                // Channels exist only on Android 8.0 and later. Creating a channel again with the
                // same id does not add a second one, and the alert title is passed as its name.
                NotificationChannel mChannel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, channelName, importance);
                mChannel.enableLights(true);
                mChannel.enableVibration(true);
                // The pattern alternates wait and vibrate times in milliseconds: wait 100, vibrate
                // 0, wait 0, vibrate 100.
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
