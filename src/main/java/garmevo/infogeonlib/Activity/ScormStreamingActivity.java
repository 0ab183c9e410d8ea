/*
 * Plays a remote SCORM package inside a local viewer page and records what happens. onCreate reads
 * the stored session and the document ids, builds a device key, and sets up the WebView and its
 * JavaScript bridge; it fetches the session data only when online and otherwise closes at once.
 * getScormSessionData leads to setScormWebView, or to LoginBackground when the session has
 * expired, which calls it again after a successful login. While the package runs, the bridge
 * stores its score and raw tracking data, onStop writes the time spent, and back fetches server
 * scores before closing. pid, pendingId and scoreInsetId stay zero until their first local row is
 * written; after that, the row is updated.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.Util.StopWatch;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a SCORM package from the server without downloading it. Like HTML5StreamingActivity it
 * first asks HTML_SESSION for the signed CloudFront cookies and the package path; like
 * ScormOfflineActivity it runs the package in the SCORM viewer page, whose tracking data is stored
 * as the SCORM score and queued for upload (type "4").
 */
public class ScormStreamingActivity extends Activity {
    Activity activity;
    WebView web;
    RelativeLayout scormTopBar;
    TextView scormBackText;
    /**
     * Runs the delayed hiding of the top bar on the main thread.
     */
    Handler h = new Handler();
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Static, so a new login in LoginBackground replaces the values for every instance of this
     * screen; onCreate reloads them from the stored session.
     */
    private static String cookie, token;
    ProgressDialog progressDoalog, progressBar;
    String mid, docid, fileid, mdid, cmid, userId, guid, device_info = "";
    String html_s3_url = "", cloud_policy = "", cloud_signature = "", cloud_keypair = "";
    /**
     * startTime stays "0" until setScormWebView runs, and uploadDocumentMetricsDataToServer writes
     * nothing while it is "0".
     */
    String path = "", viewerUrl = "", startTime = "0";
    private String userEmail, userPassword, compnay_login_url = "";
    StopWatch sw;
    /**
     * Ids of the rows this screen writes: pid for the metrics, pendingId for the queued tracking
     * data, scoreInsetId for the score.
     */
    private static long pid, pendingId, scoreInsetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_streaming_layout);
        this.activity = this;
        // The screen stays on while the package plays, and FLAG_SECURE keeps its content out of
        // screenshots and the recent-apps preview.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Reset on each creation because the fields are static, so a new opening starts new rows
        // instead of updating the last screen's rows.
        pid = 0;
        pendingId = 0;
        scoreInsetId = 0;
        sw = new StopWatch();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        compnay_login_url = getResources().getString(R.string.login_url);
        // Session values saved at login; LoginBackground overwrites them when the server rejects
        // them.
        HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(this);
        cookie = cookieToken.get("Cookie");
        token = cookieToken.get("token");
        userEmail = sharedPreferences.getString("username", "");
        userPassword = sharedPreferences.getString("password", "");
        userId = sharedPreferences.getString("uid", "0");
        cmid = sharedPreferences.getString("cmid", "0");
        device_info = GarvezoUtil.getDeviceInfo(this);

        Intent intent = getIntent();
        mid = intent.getStringExtra("mid");
        fileid = intent.getStringExtra("fileid");
        docid = intent.getStringExtra("docid");
        mdid = intent.getStringExtra("mdid");
        html_s3_url = intent.getStringExtra("html_s3_url");
        // 32 random characters followed by docid, mid and userId; it is passed to the viewer and
        // stored as device_key.
        guid = getSaltString() + docid + mid + userId;

        web = (WebView) findViewById(R.id.scormStreamWebView);
        scormTopBar = (RelativeLayout) findViewById(R.id.scormTopBar);
        scormBackText = (TextView) findViewById(R.id.scormBackText);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.getSettings().setAllowFileAccess(true);
        web.getSettings().setAllowFileAccessFromFileURLs(true);
        web.getSettings().setAllowUniversalAccessFromFileURLs(true);
        web.getSettings().setLoadWithOverviewMode(true);
        web.getSettings().setUseWideViewPort(true);
        // http resources load inside the page instead of being blocked.
        web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Exposes MyJavaScriptInterface to the page as AndroidFunction; only its methods marked
        // @JavascriptInterface can be called from script.
        web.addJavascriptInterface(new MyJavaScriptInterface(), "AndroidFunction");
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load each link itself.
                return false;
            }
        });
        // The back bar shows on a touch and hides again after a second.
        web.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scormTopBar.setVisibility(View.VISIBLE);
                // Each touch posts another hide; earlier posts are not cancelled, so the bar hides
                // one second after the first touch even while touches continue.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scormTopBar.setVisibility(View.GONE);
                    }
                }, 1000);
                // Returning false passes the touch on to the WebView, so the package still
                // receives it.
                return false;
            }
        });
        scormBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the button and the back key act alike.
                onBackPressed();
            }
        });

        if (GarvezoUtil.isOnline(this)) {
            progressDoalog = new ProgressDialog(this);
            progressDoalog.setMessage("Preparing session...");
            // Cancelling the dialog only hides it; the session request keeps running.
            progressDoalog.setCancelable(true);
            progressDoalog.show();
            getScormSessionData();
        } else {
            GarvezoUtil.showCustomToast(this, "Please connect to internet and try.", "No internet");
            finish();
        }
    }

    /**
     * Asks the server for the signed cookies and the package path of this document (mdid). A
     * 401/403 logs in again in the background, which then asks again.
     */
    private void getScormSessionData() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    String res = WebServiceUtil.callWebServicesHTMLSession(cookie, token, mdid);
                    // Success needs status 200 and a body longer than 50 characters; a shorter
                    // body, a missing key or any exception ends in "" and the load-issue toast.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && res.length() > 50) {
                        JSONObject jobject = new JSONObject(res);
                        cloud_policy = jobject.getString("CloudFront-Policy");
                        cloud_signature = jobject.getString("CloudFront-Signature");
                        cloud_keypair = jobject.getString("CloudFront-Key-Pair-Id");
                        html_s3_url = jobject.getString("s3_path");
                        return res;
                    } else if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("401") || WebServiceUtil.responseMessageCode.equalsIgnoreCase("403")) {
                        return "expire";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onPostExecute(String res) {
                // The progress dialog stays up during the re-login and is dismissed only after the
                // retried request or a failed login.
                if (res.equals("expire")) {
                    LoginBackground();
                    return;
                }
                if (progressDoalog != null) {
                    progressDoalog.dismiss();
                }
                // html_s3_url first came from the intent, but by now a successful response has
                // overwritten it with s3_path.
                if (res.isEmpty() || html_s3_url == null || html_s3_url.isEmpty()) {
                    GarvezoUtil.showCustomToast(ScormStreamingActivity.this, "Unable to load training. Please try again later.", "Load Issue");
                } else {
                    setScormWebView();
                }
            }
        }.execute();
    }

    private void setScormWebView() {
        try {
            // The stopwatch and startTime begin only when the package is about to load, so the
            // wait for the session does not count.
            sw.start();
            startTime = String.valueOf(System.currentTimeMillis() / 1000);
            // Each signed value becomes its own cookie for the whole parent domain, so the content
            // host under it receives them too; secure sends them only over https.
            String policy = "CloudFront-Policy=" + cloud_policy + "; path=/; domain=.vendor.example; secure; httpOnly";
            String signature = "CloudFront-Signature=" + cloud_signature + "; path=/; domain=.vendor.example; secure; httpOnly";
            String keypairid = "CloudFront-Key-Pair-Id=" + cloud_keypair + "; path=/; domain=.vendor.example; secure; httpOnly";
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            cm.setCookie("https://apps.vendor.example", cookie);
            cm.setCookie("https://apps.vendor.example", policy);
            cm.setCookie("https://apps.vendor.example", signature);
            cm.setCookie("https://apps.vendor.example", keypairid);
            // flush writes the cookies out before loadUrl so the first package requests carry
            // them.
            cm.flush();
            // Package URL: the content host, then the company id cmid, then the path the server
            // returned.
            path = "https://content.vendor.example/apps.vendor.example/" + cmid + "/modules-document-files/" + html_s3_url;
            // The viewer page reads the package address, the ids, the device key, the device info
            // and the start time from this query.
            viewerUrl = "file:///android_asset/scorm/viewer_scorm.html?file=" + path + "&uid=" + userId + "&mid=" + mid + "&docid=" + docid + "&cmid=" + cmid + "&guid=" + guid + "&device_info=" + device_info + "&started=" + startTime;
            web.loadUrl(viewerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoginBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Logs in again with the email and password saved at the first login.
                String login = "https://apps.vendor.example/infocapture/" + compnay_login_url;
                String response = WebServiceUtil.callWebserviceLoginUser(userEmail, userPassword, login);
                String status = WebServiceUtil.responseMessageCode;
                if (status.equalsIgnoreCase("200")) {
                    String session_name = JSONUtil.parseJSONResponse(response, "session_name");
                    String sesid = JSONUtil.parseJSONResponse(response, "sessid");
                    token = JSONUtil.parseJSONResponse(response, "token");
                    // The session cookie is rebuilt as name=id, e.g. session name "SESS1" and id
                    // "abc" give "SESS1=abc", and it is saved so later screens use it too.
                    cookie = session_name + "=" + sesid;
                    editSharedPreferences.putString("token", token);
                    editSharedPreferences.putString("Cookie", cookie);
                    editSharedPreferences.putBoolean("already_login", true);
                    editSharedPreferences.commit();
                }
                return status;
            }

            @Override
            protected void onPostExecute(String status) {
                if (status.equalsIgnoreCase("200")) {
                    // After a successful login the session request is repeated with the new cookie
                    // and token.
                    getScormSessionData();
                } else {
                    if (progressDoalog != null) {
                        progressDoalog.dismiss();
                    }
                    // 401, 403 or 203 means the saved credentials no longer work: they are erased
                    // with the session, and the user is sent to a fresh login task; other statuses
                    // only show the load-issue toast.
                    if (status.equalsIgnoreCase("401") || status.equalsIgnoreCase("403") || status.equalsIgnoreCase("203")) {
                        editSharedPreferences.remove("token").remove("uid").remove("Cookie").remove("already_login")
                                .remove("username").remove("password").remove("is_company_admin").commit();
                        // Skipped when the screen is already closing, so no login screen is
                        // started from a finished activity.
                        if (!activity.isFinishing()) {
                            GarvezoUtil.showCustomLongToast(ScormStreamingActivity.this, "Your session has timed out. Please login again to continue.", "Error!");
                            Intent intent = new Intent(ScormStreamingActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        GarvezoUtil.showCustomToast(ScormStreamingActivity.this, "Unable to load training. Please try again later.", "Load Issue");
                    }
                }
            }
        }.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the stopwatch keeps background time out of time_spent.
        sw.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sw.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each stop saves the time so far, so leaving the app in the middle of a session still
        // records it.
        uploadDocumentMetricsDataToServer();
        if (progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (web != null) {
            web.removeAllViews();
            web.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The viewer's own history comes first; otherwise, online, server points are fetched and
        // FetchPointsFromServer closes the screen, and offline it closes at once.
        if (web.isFocused() && web.canGoBack()) {
            web.goBack();
        } else if (GarvezoUtil.isOnline(this)) {
            new FetchPointsFromServer().execute();
        } else {
            web.stopLoading();
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it always goes through stopLoading and onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            web.stopLoading();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Store document metrics (type "2"); the same pending row is rewritten on every stop.
    private void uploadDocumentMetricsDataToServer() {
        try {
            String endTime = String.valueOf(System.currentTimeMillis() / 1000);
            // Both times are whole seconds, e.g. a start of 1000 and an end of 1090 give 90;
            // nothing is stored before the package has started or when no whole second has passed.
            int secondsTaken = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            if (secondsTaken > 0 && Integer.valueOf(startTime) > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(endTime) * 1000);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_key", guid);
                jsonObject.put("entity_type", "scorm");
                jsonObject.put("entity_id", docid);
                jsonObject.put("mid", mid);
                jsonObject.put("capture_date", GarvezoUtil.getUnixTime());
                jsonObject.put("user_attempts", "1");
                // time_spent comes from the stopwatch and leaves out paused time, while start_time
                // and end_time span the whole visit.
                jsonObject.put("time_spent", sw.getTimeDifference());
                jsonObject.put("start_time", startTime);
                jsonObject.put("end_time", endTime);
                jsonObject.put("year", String.valueOf(calendar.get(Calendar.YEAR)));
                jsonObject.put("month", (String) DateFormat.format("MM", calendar.getTime()));
                jsonObject.put("week", String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH)));
                jsonObject.put("device_type", "0");
                jsonObject.put("device_info", device_info);
                // pid holds the row id returned by the first insert, which switches later stops to
                // updates.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", jsonObject.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), jsonObject.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 32) {
            // nextFloat is below 1, so the index stays within 0 to 61, the 62 characters of the
            // alphabet.
            salt.append(SALTCHARS.charAt((int) (rnd.nextFloat() * SALTCHARS.length())));
        }
        return salt.toString();
    }

    /**
     * The module screen opened this page without a list position, so the in-memory row is found
     * by its mdid.
     */
    private void updateDocumentCompletedStatus() {
        // Marks the document done both in the database and in the showcase screen's shared list,
        // so it shows as completed without a reload; the list is skipped when it is null.
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        if (ModuleDocumentShowcaseActivity.modulesDocList != null) {
            for (ModuleDocumentsDataBean doc : ModuleDocumentShowcaseActivity.modulesDocList) {
                if (mdid != null && mdid.equals(doc.getMdid())) {
                    doc.setDoc_completed(1);
                }
            }
        }
    }

    public class MyJavaScriptInterface {
        /** Receives the SCORM tracking data from the viewer page and stores the score. */
        @JavascriptInterface
        public void showToast(String toast) {
            // Called by the page on a WebView background thread. The data arrives as an escaped
            // JSON string in quotes, so backslashes are removed and the outer quotes are cut off;
            // a string shorter than two characters throws and is ignored by the catch.
            toast = toast.replaceAll("\\\\", "");
            toast = toast.substring(1, toast.length() - 1);
            try {
                JSONObject jsonObject = new JSONObject(toast);
                String completion_status = jsonObject.getString("completion_status");
                String success_status = jsonObject.getString("success_status");
                String score_raw = jsonObject.getString("score_raw");
                // score is the sum of weighting over interactions whose result is "correct", e.g.
                // correct weightings 2 and 3 and a wrong 5 give 5.0; score_raw is kept separately
                // as the percent.
                float score = 0;
                if (jsonObject.has("interactions")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("interactions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.getJSONObject(i).getString("result").equals("correct")) {
                            score += Float.parseFloat(jsonArray.getJSONObject(i).getString("weighting"));
                        }
                    }
                }
                // The first report inserts a score row of doc type "2" with status "0"; later
                // reports update that row's score and statuses.
                if (scoreInsetId == 0) {
                    ArrayList<HTMLScoreInfoDataBean> htmlTrainingPointsList = new ArrayList<HTMLScoreInfoDataBean>();
                    HTMLScoreInfoDataBean htmlTrainingPointsObj = new HTMLScoreInfoDataBean();
                    htmlTrainingPointsObj.setDocid(docid);
                    htmlTrainingPointsObj.setMid(mid);
                    htmlTrainingPointsObj.setScore(String.valueOf(score));
                    htmlTrainingPointsObj.setTaken_date(startTime);
                    htmlTrainingPointsObj.setDocType("2");
                    htmlTrainingPointsObj.setDocStatus("0");
                    htmlTrainingPointsObj.setHtmlPercent(score_raw);
                    htmlTrainingPointsObj.setDocScoreData("");
                    htmlTrainingPointsObj.setCompletion_status(completion_status);
                    htmlTrainingPointsObj.setSuccess_status(success_status);
                    htmlTrainingPointsList.add(htmlTrainingPointsObj);
                    scoreInsetId = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(htmlTrainingPointsList);
                } else {
                    garvezoDatabaseHandler.updateScormTrainingPoints(String.valueOf(scoreInsetId), String.valueOf(score), score_raw, completion_status, success_status);
                }
                if (pendingId == 0) {
                    // The unparsed tracking data is also queued under docid as type "4", in one
                    // row that each report rewrites.
                    pendingId = garvezoDatabaseHandler.insertContentPendingJson(docid, "4", toast);
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pendingId), toast);
                }
                // Either a completed status or a passed result marks the document done; any other
                // pair leaves it unchanged.
                if (completion_status.equalsIgnoreCase("completed") || success_status.equalsIgnoreCase("passed")) {
                    updateDocumentCompletedStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pulls the score rows newer than the last pull time, stores them locally, and then closes the
     * screen whatever the outcome.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(ScormStreamingActivity.this);
            progressBar.setMessage("Please wait..fetching points.");
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Starts from "0" on the first pull; the pull time advances only when the insert
                // reports a stored row.
                String scormScore = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");
                String scormScoreList = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, scormScore);
                // A body of 10 characters or fewer is treated as empty, yet the task still reports
                // success for any status 200.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && scormScoreList.length() > 10) {
                    List<HTMLScoreInfoDataBean> moduleScormScoreList = JSONUtil.parseJSONModulesScormScoreList(scormScoreList);
                    if (moduleScormScoreList.size() > 0) {
                        long insertId = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(moduleScormScoreList);
                        if (insertId > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }
                return WebServiceUtil.responseMessageCode.equalsIgnoreCase("200");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (progressBar != null) {
                progressBar.dismiss();
            }
            if (result) {
                Toast.makeText(ScormStreamingActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ScormStreamingActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
            }
            // The screen closes here for both results, right after the toast.
            web.stopLoading();
            activity.finish();
        }
    }
}
