/*
 * Plays an unzipped SCORM package offline in a WebView by loading a bundled asset viewer page,
 * passing the package's local start file and the user, module and document identifiers as query
 * parameters. onCreate reads identifiers from the intent and shared preferences, builds the local
 * path with getScormStartPath, registers a JavaScript bridge named AndroidFunction and loads the
 * viewer; onResume reloads it on later resumes. The page reports tracking JSON through the bridge,
 * which stores a score row and a pending JSON row in the database, reusing static insert ids so
 * later reports update the same rows, and marks the document completed in the showcase list.
 * onStop writes a metrics JSON row to the pending table, and leaving the screen while online first
 * runs FetchPointsFromServer to pull scores before finishing.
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScormOfflineActivity extends Activity {
    WebView web;
    Activity activity;
    String path = "", device_info = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    String userId, cmid, mdid;
    Intent intent;
    int position = 0;
    /**
     * startTime holds the creation time in whole seconds as a string; it goes to the viewer page,
     * becomes the score's taken date and is subtracted from the end time in
     * uploadDocumentMetricsDataToServer.
     */
    String mid, fileid, docid,startTime,updated,month,year,week,html_s3_url,filetype,file_fid,toatleTime;
    private String  taken = "", isSandisk = "";
    AlertDialog adDocEnd;
    RelativeLayout relativeTop;
    /**
     * Read in onCreate from GarvezoUtil.getCookieToken and passed to the score-list web service in
     * FetchPointsFromServer.
     */
    private static String  token;
    private static String mainUrl;
    HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
    ImageView imag1;
    Handler h = new Handler();
    TextView title1;
    private boolean isLoad = true;
    private static int pendingTime;
    StopWatch sw;
    /**
     * Database row ids from the first insert; zero means no row yet, so the first report inserts
     * and later ones update that row. They are static, so onCreate resets them to start fresh rows
     * for each session.
     */
    private static long pendingId, scoreInsetId;
    private static long pid;
    GarvezoDatabaseHandler  garvezoDatabaseHandler;
    /**
     * Keeps the system screen-off timeout that setTimeout reads before overwriting it.
     */
    private static int preSetTimeOut;
    AlertDialog alertDialog;
    ProgressDialog progressBar;
    private static String cookie;
    private static Double longitude,latitude;
    String baseUrl;
    /**
     * Built in onCreate as 32 random characters followed by docid, mid and userId; sent to the
     * viewer page and stored as device_key in the metrics JSON.
     */
    String guid;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_player);
        // FLAG_SECURE blocks screenshots and display of this window on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Static ids survive a previous instance, so they are cleared before any report can
        // arrive.
        pendingId = 0;
        pid = 0;
        scoreInsetId = 0;
        // Started here and paired with sw.pause() in onPause and sw.resume() in onResume; its time
        // difference becomes time_spent in the metrics.
        sw = new StopWatch();
        sw.start();
        web = (WebView) findViewById(R.id.scrom_play);
        activity = this;
        intent = getIntent();
        try {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);

            HashMap<String, String> headersMap = GarvezoUtil.getCookieToken(ScormOfflineActivity.this);
            cookie = headersMap.get("Cookie");
            token = headersMap.get("token");
            editSharedPreferences = sharedPreferences.edit();
            // Both fall back to "0" when the preference has never been written.
            userId= sharedPreferences.getString("uid", "0");
            cmid= sharedPreferences.getString("cmid", "0");
            startTime=String.valueOf(System.currentTimeMillis() / 1000);
            device_info= GarvezoUtil.getDeviceInfo(ScormOfflineActivity.this);

            relativeTop  = findViewById(R.id.relativeTop);
            relativeTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            System.out.println("uid>>>>>" + userId);
            System.out.println("cmid>>>>>" + cmid);
            mid = intent.getStringExtra("mid"); //module id
            fileid = intent.getStringExtra("fileid");
            docid = intent.getStringExtra("docid");
            mdid = intent.getStringExtra("mdid");
            position = intent.getIntExtra("position", 0);
            html_s3_url= intent.getStringExtra("html_s3_url");
            System.out.println("html s3 url>>>>>" + html_s3_url);


            // For example, docid "12", mid "5" and userId "7" give a 32-character random prefix
            // followed by "1257".
            guid = this.getSaltString()+docid+mid+userId;

            filetype = "scorm";
            file_fid = docid;

            new File(getExternalFilesDir("Garmevo"), "/HTML5");
            // getExternalFilesDir returns the app-specific external directory for this sub-path;
            // the added slash lets getScormStartPath append relative segments directly.
            String fileStrx = getExternalFilesDir("Garmevo/HTML5/"+ fileid+"_unZipped/") + "/";

            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setAllowFileAccess(true);//for offline
            web.getSettings().setUseWideViewPort(true);
            web.setInitialScale(1);

            web.getSettings().setAllowFileAccess(true);
            web.getSettings().setDomStorageEnabled(true);
            web.getSettings().setJavaScriptEnabled(true);
            web.getSettings().setPluginState(WebSettings.PluginState.ON);
            web.getSettings().setLoadWithOverviewMode(true);
            web.getSettings().setUseWideViewPort(true);
            web.getSettings().setPluginState(WebSettings.PluginState.ON);
            web.getSettings().setAllowFileAccessFromFileURLs(true);
            web.getSettings().setAllowUniversalAccessFromFileURLs(false);
            web.getSettings().setAllowContentAccess(true);

            // Must run before setHtmlWebiew, which loads nothing while path is still empty.
            getScormStartPath(fileStrx,html_s3_url);

            MyJavaScriptInterface jsInterface = new MyJavaScriptInterface(ScormOfflineActivity.this);
            // The page calls methods through the name AndroidFunction; only methods marked
            // @JavascriptInterface are reachable from script.
            web.addJavascriptInterface(jsInterface, "AndroidFunction"); //must add setJavaScriptEnabled(true) above

            web.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true cancels the navigation, so only file: URLs load inside the
                    // WebView; a null URL is also cancelled.
                    return url == null || !url.startsWith("file:");
                }
            });

            setHtmlWebiew();



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void getScormStartPath(String fileStrx , String html_s3_url){

        try {
            html_s3_url = html_s3_url.replaceAll("\\s+", "");
            html_s3_url = html_s3_url.replaceAll("\\(", "");
            html_s3_url = html_s3_url.replaceAll("\\)", "");
            String delim = "/";
            String[] split_arr = html_s3_url.split(delim);
            System.out.println("lenhth" +split_arr.length);
            System.out.println("lenhth one" +split_arr[0]);
            // Reading split_arr[1] throws when the URL has no slash; path is assigned only
            // afterwards, so the catch leaves it empty and setHtmlWebiew skips loading.
            System.out.println("lenhth two" +split_arr[1]);
            path = "file:///" + fileStrx;
            // skip the first segment and append the rest to the local unzipped folder
            for(int i=0;i< split_arr.length;i++){
                if(i>0){
                    path +=split_arr[i];
                    // A slash goes only between segments, never after the last one.
                    if(i+1 < split_arr.length ){
                        path +="/";
                    }
                }
            }

            System.out.println("file ful path"+path);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with sw.resume() in onResume, so the stopwatch is paused while the activity is
        // not in the foreground.
        sw.pause();
        if (web != null) {
            web.stopLoading();
        }
    }

    @Override
    public void onBackPressed() {
        // In-page history is walked first; only when the WebView cannot go back does the activity
        // start to close.
        if (web.isFocused() && web.canGoBack()) {
            web.goBack();
        } else {
            // Online, FetchPointsFromServer pulls scores and its onPostExecute destroys the
            // WebView and finishes; offline, both happen here directly.
            if (GarvezoUtil.isOnline(ScormOfflineActivity.this)) {
                new ScormOfflineActivity.FetchPointsFromServer().execute();
            } else {
                if (web != null) {
                    web.stopLoading();
                    web.destroy();
                }
                super.onBackPressed();
                activity.finish();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sw.resume();
        try {
            if (web != null) {

                // isLoad is true only for the first resume after onCreate, which already loaded
                // the viewer; later resumes rebuild the same URL and reload it, since onPause
                // stopped loading.
                if(!isLoad) {
                    System.out.println("resume");
                    String url = "file:///android_asset/scorm/viewer_scorm.html?file=" + path + "&uid="+userId+"&mid="+mid+"&docid="+docid+"&cmid="+cmid+"&guid="+guid+"&device_info="+device_info+"&started="+startTime;

                    web.loadUrl( url );

                }
            }
            isLoad = false;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (web != null) {
            web.stopLoading();
        }
        // Runs on every stop; because pid is kept after the first insert, repeated stops overwrite
        // one metrics row rather than adding rows.
        uploadDocumentMetricsDataToServer();
        // Dismisses the dialog FetchPointsFromServer may have left open.
        if( progressBar != null){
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
        // The back key is consumed here and routed through onBackPressed, so the system default
        // back handling does not run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (web != null) {
                web.stopLoading();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Maps an index to a screen-off timeout: 0 to 15 s, 1 to 30 s, 2 to 1 min, 3 to 2 min, 4 to 10
     * min, 5 to 30 min; any other index leaves sleep at -1. The previous system value is saved in
     * preSetTimeOut before the new one is written.
     */
    private void setTimeout(int sleepPeriod) {
        int sleep = -1;
        switch (sleepPeriod) {
            case 0: {
                sleep = 15000;
                break;
            }
            case 1: {
                sleep = 30000;
                break;
            }
            case 2: {
                sleep = 60000;
                break;
            }
            case 3: {
                sleep = 120000;
                break;
            }
            case 4: {
                sleep = 600000;
                break;
            }
            case 5: {
                sleep = 1800000;
                break;
            }
        }

        try {
            preSetTimeOut = Settings.System.getInt(
                    getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Settings.System.putInt(getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, sleep);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void uploadDocumentMetricsDataToServer() {
        try {
            //doc metrics

            String endTime = String.valueOf(System.currentTimeMillis() / 1000);
            // The current time is turned back into a Calendar to derive the year, a two-digit
            // month such as "03" and the week of the month.
            String updatedFetch = String.valueOf(System.currentTimeMillis() / 1000);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(updatedFetch) * 1000);
            month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);

            week=String.valueOf(weekOfMonth);
            // Elapsed whole seconds since onCreate; when the activity stops within the same second
            // it started, this is zero and no metrics are stored.
            int sencondAttempt = Integer.valueOf(endTime) - Integer.valueOf(startTime);

            long timeSpent = sw.getTimeDifference();

            if (sencondAttempt > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_key", guid);
                jsonObject.put("entity_type", filetype);
                jsonObject.put("entity_id", file_fid);
                jsonObject.put("mid", mid);

                jsonObject.put("capture_date", GarvezoUtil.getUnixTime());
                jsonObject.put("user_attempts", "1");

                jsonObject.put("time_spent", timeSpent);
                jsonObject.put("start_time", startTime);
                jsonObject.put("end_time", endTime);

                jsonObject.put("year", year);
                jsonObject.put("month", month);
                jsonObject.put("week", week);

                jsonObject.put("device_type", "0");
                jsonObject.put("device_info", GarvezoUtil.getDeviceInfo(ScormOfflineActivity.this));

                // The first call inserts a pending row of type "2" keyed by mid; later calls
                // replace that row's JSON through the kept pid.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", jsonObject.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), jsonObject.toString());
                }
                System.out.println("module doc metrics json"+jsonObject.toString());

            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds 32 characters, each picked from the 62-character set by scaling nextFloat, which is
     * below 1, so the index stays within 0 to 61. The fallback string is returned only if building
     * throws.
     */
    protected String getSaltString() {
        String fallback = "1234567890abcdefghijklmnopqrstuvwxyz";
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        try {
            while (salt.length() < 32) { // length of the random string.
                int index = (int) (rnd.nextFloat() * SALTCHARS.length());
                salt.append(SALTCHARS.charAt(index));
            }
            String saltStr = salt.toString();
            return saltStr;
        } catch (Exception e) {
        }
        return fallback;
    }



    private void setHtmlWebiew() {
        try {

            // path stays empty when getScormStartPath failed, in which case only a log line is
            // written.
            if (!path.equals("")) {
                System.out.println("original path>>>" + path);
                additionalHttpHeaders.put("Cookie", cookie);
                additionalHttpHeaders.put("token", token);
                // The viewer page receives the package path and identifiers as query parameters;
                // onResume rebuilds this same URL.
                String url = "file:///android_asset/scorm/viewer_scorm.html?file=" + path + "&uid="+userId+"&mid="+mid+"&docid="+docid+"&cmid="+cmid+"&guid="+guid+"&device_info="+device_info+"&started="+startTime;
                web.loadUrl( url );

            } else {
                System.out.println("Empty path");
            }
        } catch (Exception e) {
        }

    }

    /**
     * Updates both the stored flag for mdid and the in-memory entry at position in
     * ModuleDocumentShowcaseActivity.modulesDocList, so position from the intent must index that
     * list.
     */
    private void updateDocumentCompletedStatus(){
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
    }


    public class MyJavaScriptInterface {
        Context mContext;
        /** Instantiate the interface and set the context */
        MyJavaScriptInterface(Context c) {
            mContext = c;
        }

        /** Receives SCORM tracking data from the web page and stores the score */
        @JavascriptInterface
        public void showToast(String toast) {
            // Called from page script on the WebView's JavaBridge thread, not the main thread.
            System.out.println(toast);

            // Removes every backslash, then drops the first and last characters. Example:
            // "\"{\\\"score_raw\\\":\\\"80\\\"}\"" becomes "{\"score_raw\":\"80\"}" after
            // stripping, then the outer quotes are cut.
            toast = toast.replaceAll("\\\\","");
            toast = toast.substring(1, toast.length() - 1);
            try {
                JSONObject jsonObject = new JSONObject(toast);
                // getString throws when a key is missing, and the catch then skips all storing for
                // this report.
                String completion_status = jsonObject.getString("completion_status");
                String success_status = jsonObject.getString("success_status");
                String score_raw = jsonObject.getString("score_raw");
                System.out.println(completion_status);
                System.out.println(success_status);
                System.out.println(score_raw);
                // Sums the weighting of each interaction whose result is "correct". Example:
                // weights 1, 2 and 1.5 with results correct, wrong, correct give 2.5; a
                // non-numeric weighting throws and nothing is stored.
                float score=0;
                if(jsonObject.has("interactions")){
                    JSONArray jsonArray = jsonObject.getJSONArray("interactions");

                    for(int i=0;i<jsonArray.length();i++){
                        String result = jsonArray.getJSONObject(i).getString("result");

                        if(result.equals("correct")){
                            String weighting = jsonArray.getJSONObject(i).getString("weighting");
                            score += Float.parseFloat(weighting);

                        }

                    }
                }
                System.out.println(score);

                // The first report inserts a score row of type "2" with status "0" and score_raw
                // as the percent; later reports update that row's score, percent and statuses.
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
                    garvezoDatabaseHandler.updateScormTrainingPoints(String.valueOf(scoreInsetId), String.valueOf(score),score_raw,  completion_status, success_status);
                }

                // The cleaned JSON is also kept as a pending row of type "4" keyed by docid, one
                // row per session through pendingId.
                if (pendingId == 0) {
                    pendingId = garvezoDatabaseHandler.insertContentPendingJson(docid, "4", toast);
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pendingId), toast);
                }

                // Either status alone is enough to mark the document completed.
                if(completion_status.equalsIgnoreCase("completed") ||  success_status.equalsIgnoreCase("passed")){

                    updateDocumentCompletedStatus();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(ScormOfflineActivity.this);
            progressBar.setMessage("Please wait..fetching points.");
            // Cancelable, so the user can dismiss the dialog while the request runs.
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(final String... args) {
            Boolean result = false;
            try {

                // The last successful pull time, "0" before any pull, is passed to the score-list
                // call.
                String scormScore = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");
                String scormScoreList = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, scormScore);

                // Needs the status code the web service call left in
                // WebServiceUtil.responseMessageCode to be "200", and treats a body of 10
                // characters or fewer as no data.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && scormScoreList.length() > 10) {
                    List<HTMLScoreInfoDataBean> moduleScormScoreList = JSONUtil.parseJSONModulesScormScoreList(scormScoreList);
                    if (moduleScormScoreList.size() > 0) {
                        long insertId = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(moduleScormScoreList);
                        System.out.println("module scorm score list inserted"+insertId);
                        result = insertId > 0;
                        // The pull time advances only after a successful insert, so a failed pull
                        // is asked for again from the same time on the next exit.
                        if (!scormScoreList.equals("") && insertId > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if( progressBar != null){
                    progressBar.dismiss();
                }
                if(result) {
                    Toast.makeText(ScormOfflineActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ScormOfflineActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
            // The activity finishes whatever the result, so leaving while online always ends once
            // the task completes.
            if (web != null) {
                web.stopLoading();
                web.destroy();
            }

            activity.finish();
        }
    }



}
