/*
 * Plays an HTML5 training package in a custom web view and records how long the user spends on it.
 * On creation it reads the stored cookie, token and user ids, then, if online, fetches
 * signed-cookie values and a storage path from a session service in a background task. A 401 or
 * 403 reply starts a re-login with the stored credentials, which repeats the session request on
 * success. Once session data arrives, setHtmlWebiew sets the cookies, builds the content URL and
 * starts the stopwatch. Back navigation refreshes the user's training points before finishing, and
 * each stop with elapsed time writes or updates one metrics JSON row in the local database.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.Util.StopWatch;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HTML5StreamingActivity extends Activity {
    Activity activity;
    AlertDialog alertDialog;
    /**
     * Content URL that onResume reloads; setHtmlWebiew fills it, and listf can overwrite it with a
     * local file path.
     */
    String path = "";
    private String taken = "";
    private String isSandisk = "";
    HTML5WebView web;
    /**
     * Filled with the cookie and token in setHtmlWebiew; only onResume's reload sends these
     * headers.
     */
    HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
    Intent intent;
    Handler h = new Handler();
    RelativeLayout relativeTop;
    ImageView imag1;
    TextView title1;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    String html_s3_url = "";
    String cloud_policy = "";
    String cloud_signature = "";
    String cloud_keypair = "";
    String mdid = "";
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Static, so values written by LoginBackground's background thread are the ones the next
     * session and points requests read.
     */
    private static String cookie, mainUrl, token;
    ProgressDialog progressDoalog, progressBar;
    String mid, docid, fileid;
    String cmid;
    String file_fid;
    private static Double latitude;
    private static Double longitude;
    String guid, filetype;
    String userId;
    private String userEmail, userPassword, compnay_login_url = "";
    StopWatch sw;
    /**
     * Row id of this screen's pending metrics entry; 0 means no row has been inserted yet, so the
     * next save inserts instead of updating.
     */
    private static long pid;
    /**
     * startTime holds epoch seconds as a string, set when the content starts loading;
     * uploadDocumentMetricsDataToServer subtracts it from the save time.
     */
    String startTime, updated, toatleTime, year, week, month;
    /**
     * preSetTimeOut keeps the system screen-off timeout that setTimeout read before overwriting
     * it.
     */
    private static int preSetTimeOut, pendingTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // each opening queues its own metrics row (the id is static)
        pid = 0;
        intent = getIntent();
        try {
            this.getWindow().addFlags(
                    android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // FLAG_SECURE keeps the training content out of screenshots and off non-secure
            // displays.
            this.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SECURE);

            this.compnay_login_url = getResources().getString(R.string.login_url);
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(
                    HTML5StreamingActivity.this);
            sharedPreferences = getSharedPreferences("garvezo",
                    Context.MODE_PRIVATE);


            // cookie and token land in the static fields, so the session request below uses them.
            HashMap<String, String> cookieToken = GarvezoUtil
                    .getCookieToken(HTML5StreamingActivity.this);
            cookie = cookieToken.get("Cookie");
            token = cookieToken.get("token");


            sw = new StopWatch();
            sharedPreferences = getSharedPreferences("garvezo",
                    Context.MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();
            this.userEmail = sharedPreferences.getString("username", "");
            this.userPassword = sharedPreferences.getString("password", "");

            userId = sharedPreferences.getString("uid", "0");
            cmid = sharedPreferences.getString("cmid", "0");
            System.out.println("uid>>>>>" + userId);
            System.out.println("cmid>>>>>" + cmid);

            mid = intent.getStringExtra("mid");
            fileid = intent.getStringExtra("fileid");
            docid = intent.getStringExtra("docid");
            mdid = intent.getStringExtra("mdid");
            html_s3_url = intent.getStringExtra("html_s3_url");

            // Device key for metrics and the URL query: 32 random characters followed by docid,
            // mid and userId, e.g. docid "12", mid "7", uid "3" gives the random part plus "1273".
            guid = getSaltString() + docid + mid + userId;
            filetype = "html5";
            file_fid = docid;
            web = new HTML5WebView(this);
            web.getSettings().setJavaScriptEnabled(true);

            boolean isOnline = GarvezoUtil.isOnline(this);
            if (isOnline) {
                progressDoalog = new ProgressDialog(HTML5StreamingActivity.this);
                progressDoalog.setMax(100);
                progressDoalog.setMessage("Preparing session...");
                progressDoalog.show();
                progressDoalog.setCancelable(true);
                // Runs asynchronously; the page is only loaded later, from the task's
                // onPostExecute through setHtmlWebiew.
                getHTMLSessionData();
            } else {
                GarvezoUtil.showCustomToast(HTML5StreamingActivity.this, "Please connect to internet and try.", "No internet");
                // finish() does not return, so the rest of onCreate still runs and wires up the
                // listeners even when offline.
                finish();
            }
            if (savedInstanceState != null) {
                web.restoreState(savedInstanceState);
            }
            // The top bar, back icon and title are views built inside HTML5WebView, so they exist
            // only after web is constructed.
            relativeTop = web.getWebRelativelayout();
            imag1 = web.getWebImageView();
            title1 = web.getWebTextView();

            // Show the top bar on touch and hide it again after a second
            web.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    relativeTop.setVisibility(View.VISIBLE);
                    h.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            relativeTop.setVisibility(View.GONE);

                        }
                    }, 1000);

                    // Returning false leaves the touch unconsumed, so the page still scrolls and
                    // receives taps; each touch posts its own hide runnable.
                    return false;
                }
            });

            // Both the icon and the title go through onBackPressed, so they take the same
            // points-refresh path as the hardware back key.
            imag1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });
            title1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar home button is treated like back, including the points refresh.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the directory tree depth-first and keeps the last file ending in index.html or
     * story.html as path. If the name is not a directory, listFiles returns null and the resulting
     * exception is caught and printed, leaving path unchanged.
     */
    public void listf(String directoryName) {

        try {
            File directory = new File(directoryName);

            // get all the files from a directory
            File[] fList = directory.listFiles();
            for (File file : fList) {
                if (file.isFile()) {
                    if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                        System.out.println(file.getAbsolutePath());
                        path = file.getAbsolutePath();
                    }
                } else if (file.isDirectory()) {
                    listf(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the stopwatch keeps background time out of time_spent.
        sw.pause();
        if (web != null) {
            web.stopLoading();
            // Loading empty data blanks the page so scripts and media stop while the screen is
            // hidden; onResume loads path again from its start.
            web.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    public void onBackPressed() {

        // Page history is consumed first; the screen only closes once the focused web view has
        // nothing to go back to.
        if (web.isFocused() && web.canGoBack()) {
            web.goBack();
        } else {
            boolean isOnline = GarvezoUtil.isOnline(HTML5StreamingActivity.this);
            if (isOnline) {

                // The task finishes the activity in its onPostExecute, after the points refresh
                // completes or fails.
                new FetchPointsFromServer().execute();
            } else {
                if (web != null) {
                    web.stopLoading();
                    web.destroy();
                }
                // Offline, the screen closes at once without refreshing points.
                super.onBackPressed();
                activity.finish();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Resumes the stopwatch paused in onPause; until the session task sets path, the reload
        // below uses its initial empty value, and any exception is ignored.
        sw.resume();
        try {
            if (web != null) {
                System.out.println("resume");
                web.loadUrl(path, additionalHttpHeaders);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (web != null) {
            web.stopLoading();
        }
        // Called on every stop, so the metrics row is saved or updated each time the screen leaves
        // the foreground.
        uploadDocumentMetricsDataToServer();
        if (progressBar != null) {
            // Dismissing here keeps the points dialog from outliving the window it is attached to.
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
        System.out.println("preSetTime Destroy: " + preSetTimeOut);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is handled here and consumed by returning true, so the system's default back
        // handling does not also run after onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (web != null) {
                web.stopLoading();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Maps an index to a screen-off timeout in milliseconds, e.g. 2 gives 60000; an index outside
     * 0 to 5 leaves time at -1. The current system value is saved in preSetTimeOut before the new
     * one is written.
     */
    private void setTimeout(int value) {
        int time = -1;
        switch (value) {
            case 0:
                time = 15000;
                break; // 15 seconds
            case 1:
                time = 30000;
                break; // 30 seconds
            case 2:
                time = 60000;
                break; // 1 minute
            case 3:
                time = 120000;
                break; // 2 minutes
            case 4:
                time = 600000;
                break; // 10 minutes
            case 5:
                time = 1800000;
                break; // 30 minutes
        }
        try {
            preSetTimeOut = android.provider.Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            android.provider.Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
    }

    // Store document metrics
    private void uploadDocumentMetricsDataToServer() {
        try {
            String updated = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar cal = Calendar.getInstance();
            // Rounding to whole seconds and back means the calendar fields and end_time describe
            // the same instant.
            cal.setTimeInMillis(Long.parseLong(updated) * 1000);
            // Two-digit month, e.g. "03", sent as the month field.
            String date = DateFormat.format("MM", cal.getTime()).toString();
            year = String.valueOf(cal.get(Calendar.YEAR));
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

            Integer startTime_i = Integer.valueOf(startTime);
            Integer endTime_i = Integer.valueOf(updated);
            // Example: startTime "1000" and an update at "1090" give 90, so the row is saved; 0 or
            // less skips saving.
            int time = endTime_i - startTime_i;

            long time1 = sw.getTimeDifference();
            System.out.println("time11111 >>>>>>>>>>" + time);
            System.out.println("time222222 >>>>>>>>>>" + time1);
            if (time > 0) {
                JSONObject dobject = new JSONObject();
                dobject.put("device_key", guid);
                dobject.put("entity_type", filetype);
                dobject.put("entity_id", file_fid);
                dobject.put("mid", mid);
                dobject.put("capture_date", GarvezoUtil.getUnixTime());

                dobject.put("user_attempts", "1");
                dobject.put("time_spent", time1);


                dobject.put("start_time", startTime);
                dobject.put("end_time", updated);
                dobject.put("year", year);
                dobject.put("month", date);
                dobject.put("week", week);
                dobject.put("device_type", "0");
                String device_info2 = GarvezoUtil.getDeviceInfo(HTML5StreamingActivity.this);
                dobject.put("device_info", device_info2);// Unique device information

                // The first save inserts and keeps the row id; later stops of the same screen
                // overwrite that row with the newer totals.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid,
                            "2", dobject.toString());
                } else {
                    garvezoDatabaseHandler
                            .updateContentPendingJson(String.valueOf(pid), dobject.toString());
                }
                System.out.println("module doc metrics json"
                        + dobject.toString());
            }

        } catch (Exception js) {
        }
    }


    /**
     * Builds a 32-character random string: nextFloat is in [0, 1), so times 62 gives an index from
     * 0 to 61 into the 62-character alphabet, e.g. 0.5 gives 31, which is '6'.
     */
    protected String getSaltString() {
        String SALTCHARS = "1234567890abcdefghijklmnopqrstuvwxyz";
        StringBuilder salt = new StringBuilder();
        try {
            Random rnd = new Random();
            while (salt.length() < 32) { // length of the random string.
                int index = (int) (rnd.nextFloat() * 62);
                salt.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz".charAt(index));
            }

            SALTCHARS = salt.toString();
        } catch (Exception e) {
        }
        return SALTCHARS;

    }

    private void getHTMLSessionData() {
        // Calling the AsyncTask
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected String doInBackground(Void... params) {
                String res = "";
                try {
                    // responseMessageCode is a static on WebServiceUtil set by the call, so it is
                    // read right after the request.
                    res = WebServiceUtil.callWebServicesHTMLSession(cookie, token, mdid);
                    System.out.println("html session  res received");
                    // Only a 200 reply longer than 50 characters is parsed; a parse failure leaves
                    // the previous cloud values and html_s3_url in place but still returns res.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && res.length() > 50) {
                        try {
                            JSONObject jobject = new JSONObject(res);
                            cloud_policy = jobject.getString("CloudFront-Policy");
                            cloud_signature = jobject.getString("CloudFront-Signature");
                            cloud_keypair = jobject.getString("CloudFront-Key-Pair-Id");
                            html_s3_url = jobject.getString("s3_path");
                        } catch (Exception js) {
                            js.printStackTrace();
                        }
                    } else if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("401") || WebServiceUtil.responseMessageCode.equalsIgnoreCase("403")) {
                        System.out.println("session expired..");
                        System.out.println("session expired");
                        LoginBackground();
                        // "expire" tells onPostExecute to leave the dialog up while
                        // LoginBackground retries.
                        return "expire";
                    } else {
                        return "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                return res;
            }

            ;

            protected void onPostExecute(final String res) {

                try {
                    // html_s3_url is checked before res, so while it is still empty the error is
                    // shown even for an "expire" result; if the intent supplied no extra it is
                    // null, equals throws, and the catch only dismisses the dialog.
                    if (html_s3_url.equals("")) {
                        if (progressDoalog != null) {
                            progressDoalog.dismiss();
                        }
                        GarvezoUtil.showCustomToast(HTML5StreamingActivity.this, "Unable to load training. Please try again later.", "Load Issue");
                    } else if (res.equals("expire")) {
                        // Re-login is running and will request the session again
                    } else if (res.isEmpty()) {
                        if (progressDoalog != null) {
                            progressDoalog.dismiss();
                        }
                        GarvezoUtil.showCustomToast(HTML5StreamingActivity.this, "Unable to load training. Please try again later.", "Load Issue");

                    } else {
                        if (progressDoalog != null) {
                            progressDoalog.dismiss();
                        }
                        // Passes the values parsed in doInBackground; only this branch starts the
                        // stopwatch and the page load.
                        setHtmlWebiew(cloud_policy, cloud_signature, cloud_keypair);
                    }
                    System.out.println("1stt");
                    System.out.println("1stt");
                    System.out.println("1stt");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDoalog != null) {
                        progressDoalog.dismiss();
                    }
                }
            }
        }.execute(null, null, null);
    }


    private void setHtmlWebiew(String cloud_policy, String cloud_signature,
                               String cloud_keypair) {
        try {
            // Starting the stopwatch and startTime here measures time from the moment content
            // loading begins, not from onCreate.
            sw.start();
            startTime = String.valueOf(System.currentTimeMillis() / 1000);
            // Each cookie string carries path=/, a parent domain and secure and httpOnly
            // attributes, so the content host under that domain receives them over HTTPS.
            String policy = "CloudFront-Policy=" + cloud_policy + "; path=/; domain=.vendor.example; secure; httpOnly";
            String signature = "CloudFront-Signature=" + cloud_signature + "; path=/; domain=.vendor.example; secure; httpOnly";
            String keypairid = "CloudFront-Key-Pair-Id=" + cloud_keypair + "; path=/; domain=.vendor.example; secure; httpOnly";
            // Cookie Manager object creation
            CookieSyncManager.createInstance(this);
            CookieManager cm = CookieManager.getInstance();
            // Clears earlier session cookies before the new session and signed cookies are set,
            // then sync flushes them so the page load sees them.
            cm.removeSessionCookie();
            cm.setCookie("https://apps.vendor.example", cookie);
            cm.setCookie("https://apps.vendor.example", policy);
            cm.setCookie("https://apps.vendor.example", signature);
            cm.setCookie("https://apps.vendor.example", keypairid);
            CookieSyncManager.getInstance().sync();
            path = "https://content.vendor.example/apps.vendor.example/" + cmid + "/modules-document-files/" + html_s3_url;
            if (!path.equals("")) {
                // Query tail is docid-userId-mid-cmid-guid, e.g. docid 12, uid 3, mid 7, cmid 5
                // gives "?userid=12-3-7-5-" followed by the guid.
                path = path +"?userid="+docid+"-"+userId+"-"+mid+"-"+cmid+"-"+guid;
                System.out.println("original path>>>" + path);
                additionalHttpHeaders.put("Cookie", cookie);
                additionalHttpHeaders.put("token", token);
                web.loadUrl(path);
                // Only now does the web view's layout become the content view.
                setContentView(web.getLayout());
            } else {
                System.out.println("Empty path");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LoginBackground() {
        // Calling the AsyncTask
        new AsyncTask<String, Void, String>() {

            protected String doInBackground(String... params) {
                String response = "";
                String session_name, sesid, token;
                // Logs in again with the username and password read in onCreate, against a URL
                // built from the login_url string resource.
                String login = "https://apps.vendor.example/infocapture/" + compnay_login_url;
                response = WebServiceUtil.callWebserviceLoginUser(userEmail, userPassword, login);
                String status = WebServiceUtil.responseMessageCode;
                if (status.equalsIgnoreCase("200")) {
                    session_name = JSONUtil
                            .parseJSONResponse(response, "session_name");
                    sesid = JSONUtil
                            .parseJSONResponse(response, "sessid");
                    token = JSONUtil
                            .parseJSONResponse(response, "token");
                    String uid = getUserId(response, "uid");
                    // The new cookie is "session_name=sessid", replacing the static value used by
                    // later requests.
                    cookie = session_name + "=" + sesid;

                    // The local token shadows the static field, so the class-qualified name is
                    // needed to update the shared one.
                    HTML5StreamingActivity.token = token;
                    try {
                        // A uid that does not parse as an integer sets status to "", which leads
                        // to the generic load error and leaves the preferences unchanged.
                        Integer.parseInt(uid);
                        editSharedPreferences.putString("token", HTML5StreamingActivity.token);
                        editSharedPreferences.putString("Cookie", cookie);
                        editSharedPreferences.putBoolean(
                                "already_login", true);
                        editSharedPreferences.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        status = "";
                    }
                }
                return status;
            }

            @Override
            protected void onPostExecute(String status) {
                try {
                    if (progressDoalog != null) {
                        progressDoalog.dismiss();
                    }
                    // On success the session request runs again with the new cookie and token; the
                    // dialog was already dismissed above, so the retry runs without it.
                    if (status.equalsIgnoreCase("200")) {
                        System.out.println("login success after session");
                        System.out.println("login success after session");
                        getHTMLSessionData();
                    } else if (status.equalsIgnoreCase("401")
                            || status.equalsIgnoreCase("403")
                            || status.equalsIgnoreCase("203")) {
                        // Rejected credentials clear every stored login value, each with its own
                        // commit, before sending the user to the login screen.
                        editSharedPreferences.remove("token").commit();
                        editSharedPreferences.remove("uid").commit();
                        editSharedPreferences.remove("Cookie").commit();
                        editSharedPreferences.remove("already_login").commit();
                        editSharedPreferences.remove("username").commit();
                        editSharedPreferences.remove("password").commit();
                        editSharedPreferences.remove("is_company_admin").commit();

                        if (activity.isFinishing()) {
                            // Activity is finishing, do nothing
                        } else {
                            GarvezoUtil.showCustomLongToast(
                                    HTML5StreamingActivity.this,
                                    "Your session has timed out. Please login again to continue.",
                                    "Error!");
                            Intent intent = new Intent(HTML5StreamingActivity.this,
                                    LoginActivity.class);
                            // These flags clear the existing task, so the user cannot go back to
                            // this screen from login.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            startActivity(intent);
                            finish();


                        }
                    } else {
                        GarvezoUtil.showCustomToast(HTML5StreamingActivity.this, "Unable to load training. Please try again later.", "Load Issue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Reads the "user" object of a JSON reply. For "uid" it returns that value, e.g.
     * {"user":{"uid":"42"}} gives "42". For "roles" it returns "true" if any role value equals
     * "Company Admin", ignoring case. Any other key, a reply that is not an object, or a JSON
     * error returns "".
     */
    public String getUserId(String json, String keyId) {
        String uid = "";
        Object json2 = null;
        try {
            json2 = new JSONTokener(json).nextValue();
            if (json2 instanceof JSONObject) {
                JSONObject two = ((JSONObject) json2).getJSONObject("user");
                if (keyId.equalsIgnoreCase("uid")) {
                    uid = two.getString(keyId);
                } else if (keyId.equalsIgnoreCase("roles")) {
                    JSONObject one = two.getJSONObject(keyId);
                    Iterator<String> iterate = one.keys();
                    while (iterate.hasNext()) {
                        Object key = iterate.next();
                        Object names = one.getString((String) key);
                        if (names.toString().equalsIgnoreCase("Company Admin")) {
                            uid = "true";
                        }

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Refreshes training scores from the server, then always closes the screen in onPostExecute,
     * whatever the result.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(HTML5StreamingActivity.this);
            progressBar.setMessage("Please wait..fetching points.");
            progressBar.setCancelable(true);
            progressBar.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean status = false;
            try {
                // Only scores newer than the last pull are requested; "0" asks for everything when
                // no pull has been stored.
                String last_modules_html_score_pulled_time = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");
                // API request
                String res_HTMLSCORELIST = WebServiceUtil
                        .callWebServiceModulesHTMLScoreList(cookie, token, last_modules_html_score_pulled_time);

                // Any 200 reply over 10 characters counts as success, even when it parses to an
                // empty list.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && res_HTMLSCORELIST.length() > 10) {
                    List<HTMLScoreInfoDataBean> arrDataList = JSONUtil.parseJSONModulesHTMLScoreList(res_HTMLSCORELIST);
                    if (arrDataList.size() > 0) {
                        long moduleHTMLListCount = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(arrDataList);
                        System.out.println("module html score list inserted" + moduleHTMLListCount);
                        // The pull timestamp advances only when rows were inserted, so a failed
                        // insert makes the next request cover the same period again.
                        if (!res_HTMLSCORELIST.equals("") && moduleHTMLListCount > 0) {
                            editSharedPreferences.putString("last_modules_html_score_pulled_time", GarvezoUtil.getUnixTime())
                                    .commit();
                        }
                    }
                    status = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = false;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            super.onPostExecute(status);
            try {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (status) {
                    Toast.makeText(HTML5StreamingActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HTML5StreamingActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
            }
            // The web view is destroyed and the activity finished after the toast on both
            // outcomes; this is where the online back path ends.
            if (web != null) {
                web.stopLoading();
                web.destroy();
            }
            activity.finish();
        }
    }
}
