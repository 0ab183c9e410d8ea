/*
 * Plays a downloaded HTML5 training offline in a WebView and records how long it was viewed.
 * onCreate finds the training's index.html or story.html under the unzipped folder, builds the
 * WebView and shows a notice. Only pressing Ok on that notice loads the page, starts timing and
 * sets the content view. onPause blanks the page and onResume reloads it. Every onStop writes a
 * metrics JSON row to the local database: it inserts once per opening and updates that row
 * afterwards. Back either moves within the page or, when online, pulls training scores from the
 * server before finishing.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HTML5TrainingOfflineActivity extends Activity {
    HTML5WebView web;
    Activity activity;
    /**
     * Shared by the Activity and FetchPointsFromServer; set in onCreate from
     * GarvezoUtil.getCookieToken and sent with both the page load and the score request.
     */
    private static String cookie, token;
    private static Double latitude, longitude;
    private static int preSetTimeOut;
    ProgressDialog progressBar;
    Intent intent;
    /**
     * path holds the absolute path of the training's start page, or stays empty when none is
     * found. setHtmlWebiew appends the query string to it, and onResume reloads that full value.
     */
    String baseUrl, path = "";
    AlertDialog alertDialog, adDocEnd;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Row id of this opening's pending metrics entry; 0 means no row exists yet, so the next
     * upload inserts instead of updating.
     */
    private static long pid;
    private static int pendingTime;

    private static String mainUrl;

    String filetype, updated, year, month, week;
    /**
     * startTime is the epoch second at which Ok was pressed; it stays null until then.
     */
    String mid, startTime, toatleTime, docid, userId, cmid, fileid, guid, file_fid;
    private String taken = "";
    private String isSandisk = "";

    HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
    StopWatch sw;
    Handler h = new Handler();
    RelativeLayout relativeTop;
    ImageView imag1;
    TextView title1;

    /**
     * True until the first onResume runs, so the resume that follows onCreate does not load the
     * page before the notice is confirmed.
     */
    private boolean isLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // each opening queues its own metrics row (the id is static)
        pid = 0;
        intent = getIntent();
        try {
            sw = new StopWatch();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //Mantain screen always on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            //to prevent screen capture


            garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

            sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);

            HashMap<String, String> cookies = GarvezoUtil.getCookieToken(this);
            cookie = cookies.get("Cookie");
            token = cookies.get("token");

            editSharedPreferences = sharedPreferences.edit();

            userId = sharedPreferences.getString("uid", "0");
            cmid = sharedPreferences.getString("cmid", "0");
            System.out.println("uid>>>>>" + userId);
            System.out.println("cmid>>>>>" + cmid);
            mid = intent.getStringExtra("mid");
            fileid = intent.getStringExtra("fileid");
            docid = intent.getStringExtra("docid");

            // Device key sent with the metrics: 32 random characters followed by docid, mid and
            // userId, e.g. the random part + "12" + "3" + "5". A new key is made on each opening.
            guid = getSaltString() + docid + mid + userId;

            filetype = "html5";
            file_fid = docid;
            // This must match the download service layout <external
            // files>/Garmevo/HTML5/<id>_unZipped/. The id passed as "fileid" here has to be the one
            // the service received as "docid".
            String htmlPath = new File(getExternalFilesDir("Garmevo"), "/HTML5").getPath() + "/";
            // Runs before the WebView exists. If the folder is missing, listFiles yields null, the
            // loop throws, listf catches the exception and path stays empty.
            listf(htmlPath + fileid + "_unZipped/");

            web = new HTML5WebView(this);
            web.getSettings().setJavaScriptEnabled(true);

            web.getSettings().setAllowFileAccess(true);
            // Restores WebView history and state saved by the platform when the Activity is
            // recreated.
            if (savedInstanceState != null)
                web.restoreState(savedInstanceState);

            // The page is not loaded here; loading waits for the dialog's Ok handler.
            showOfflinePopup();

            relativeTop = web.getWebRelativelayout();
            imag1 = web.getWebImageView();
            title1 = web.getWebTextView();

            // Each touch shows the header bar and posts a hide one second later. Returning false
            // lets the WebView still receive the touch for the training itself.
            web.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    relativeTop.setVisibility(View.VISIBLE);
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relativeTop.setVisibility(View.GONE);
                        }

                    }, 1000L);
                    return false;
                }
            });
            // The header icon and title both act as back, which may end the Activity through
            // onBackPressed.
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

    // Back arrow button in the header
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    // Recursively searches for the training's index.html or story.html and keeps its path
    public void listf(String directoryName) {
        try {
            File directory = new File(directoryName);
            // get all the files from a directory
            File[] fList = directory.listFiles();
            // When several start pages exist, the last one met in listFiles order wins, because
            // each match overwrites path.
            for (File file : fList) {
                if (file.isFile()) {
                    if(file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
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
        // Pairs with sw.resume in onResume; the stopwatch's elapsed time later becomes time_spent.
        sw.pause();
        if (web != null) {
            web.stopLoading();
            // Replacing the page with empty data stops the training's content while in the
            // background, which is why onResume has to reload the file.
            web.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    public void onBackPressed() {

        // Back first walks the WebView history. The Activity only tries to leave when there is no
        // history or the view lacks focus.
        if (web.isFocused() && web.canGoBack())
            web.goBack();
        else {
            if (GarvezoUtil.isOnline(this)) {
                // Finishing is left to the task's onPostExecute, so the Activity stays open while
                // points are fetched.
                FetchPointsFromServer fetchData = new FetchPointsFromServer();
                fetchData.execute();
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
            if (web != null && !isLoad) {
                System.out.println("resume");
                // Reloads the full path, including the userid query added in setHtmlWebiew,
                // because onPause replaced the page with empty data.
                web.loadUrl("file:///" + path, additionalHttpHeaders);
            }
            isLoad = false;
        } catch (Exception e) {
            //not required
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (web != null) {
            web.stopLoading();
        }

        // Runs on every stop, not only on exit, so the pending row is rewritten each time with the
        // totals so far.
        uploadDocumentMetricsDataToServer();
        if (progressBar != null) {
            // A progress dialog still showing from FetchPointsFromServer is closed when the
            // Activity stops.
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
        // Handles the hardware back key here and returns true, so the platform's default back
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

    private void setTimeout(int cuurVal) {
        int updatedTime = -1;

        switch (cuurVal) {
            case 0:
                updatedTime = 15000;
                break;
            case 1:
                updatedTime = 30000;
                break;
            case 2:
                updatedTime = 60000;
                break;
            case 3:
                updatedTime = 120000;
                break;
            case 4:
                updatedTime = 600000;
                break;
            case 5:
                updatedTime = 1800000;
                break;
        }

        try {
            preSetTimeOut = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, updatedTime);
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

            // endTime and TimeStamp are both epoch seconds taken at nearly the same instant;
            // TimeStamp only feeds the calendar below.
            String endTime = String.valueOf(System.currentTimeMillis() / 1000);
            final String TimeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            String captureDate = GarvezoUtil.getUnixTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(TimeStamp) * 1000);

            // "MM" yields a two-digit month, e.g. "03" for March, while week is the unpadded week
            // of the month, such as "2".
            String monthstr = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            Integer weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);

            week = String.valueOf(weekOfMonth);
            // Whole seconds between Ok and now, e.g. a start of 1000 and an end of 1060 give 60.
            // If startTime is still null because Ok was never pressed, the parse throws and the
            // catch below skips the upload.
            int diff = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            // time_spent comes from the stopwatch rather than from diff, so it can differ from
            // end_time minus start_time.
            long diffTime = sw.getTimeDifference();

            // A stop within the same second as Ok gives diff 0 and stores nothing.
            if (diff > 0) {
                JSONObject obj = new JSONObject();
                obj.put("device_key", guid);
                obj.put("entity_type", filetype);
                obj.put("entity_id", file_fid);
                obj.put("mid", mid);
                obj.put("capture_date", captureDate);
                obj.put("user_attempts", "1");
                obj.put("time_spent", diffTime);
                obj.put("start_time", startTime);
                obj.put("end_time", endTime);
                obj.put("year", year);
                obj.put("month", monthstr);
                obj.put("week", week);
                obj.put("device_type", "0");
                obj.put("device_info", GarvezoUtil.getDeviceInfo(this));


                // The first stop of this opening inserts a row with type "2" and keeps its id.
                // Later stops overwrite that row, so one viewing yields one pending entry.
                if (pid == 0) {

                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", obj.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), obj.toString());
                }
                System.out.println("module doc metrics json" + obj.toString());
            }
        } catch (Exception e) {

        }

    }

    protected String getSaltString() {
        // Alphabet of 62 characters; nextFloat is below 1, so the index runs from 0 to 61.
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        // Returned only if building the random string throws.
        String salt = "1234567890abcdefghijklmnopqrstuvwxyz";
        try {
            StringBuilder salt1 = new StringBuilder();
            Random rnd = new Random();
            while (salt1.length() < 32) { // length of the random string.
                int index = (int) (rnd.nextFloat() * SALTCHARS.length());
                salt1.append(SALTCHARS.charAt(index));
            }
            salt = salt1.toString();

        } catch (Exception ex) {
        }

        return salt;

    }

    private void showOfflinePopup() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // The later setCancelable(true) overrides the earlier false, so the dialog can be
            // dismissed with back. In that case Ok never runs and the training is not loaded.
            alertDialogBuilder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setMessage("Please ensure to be online while submitting the quiz.")
                    .setTitle("Important!")
                    .setCancelable(true)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    setHtmlWebiew();
                                }
                            });


            // create and show alert dialog
            adDocEnd = alertDialogBuilder.show();

        } catch (Exception e) {
        }
    }

    private void setHtmlWebiew() {

        try {
            // Timing starts before the path check, so startTime is set even when no start page was
            // found.
            startTime = String.valueOf(System.currentTimeMillis() / 1000);
            sw.start();
            if (!path.equals("")) {
                // Only an index.html name is stripped; for story.html, baseUrl stays the full file
                // path.
                baseUrl = path.replace("index.html", "");
                System.out.println("base url>>>>>>><<<" + baseUrl);

                // Passes identifiers to the page as a query, e.g. docid 12, userId 5, mid 3 and
                // cmid 7 give ?userid=12-5-3-7-<guid>.
                path = path + "?userid=" + docid + "-" + userId + "-" + mid + "-" + cmid + "-" + guid;
                System.out.println("original path>>>" + path);

                // The cookie and token are sent as headers with the file load.
                additionalHttpHeaders.put("Cookie", cookie);
                additionalHttpHeaders.put("token", token);

                web.loadUrl("file:///" + path, additionalHttpHeaders);

                // The content view is set only here, so until Ok is pressed with a found path, the
                // Activity shows no WebView layout.
                setContentView(web.getLayout());

            } else {
                System.out.println("Empty path");
            }

        } catch (Exception e) {
        }

    }

    /**
     * Pulls HTML training scores changed since the last pull, stores them and reports the outcome
     * with a toast. It then finishes the Activity whatever the result.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(HTML5TrainingOfflineActivity.this);
            progressBar.setMessage("Please wait..fetching points.");
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {

                // "0" is sent when no pull time has been stored yet.
                String lastUpdatedTime = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");
                String jsonResponse = WebServiceUtil.callWebServiceModulesHTMLScoreList(cookie, token, lastUpdatedTime);
                // responseMessageCode is a static field on WebServiceUtil, set by the call above.
                // A body of 10 characters or fewer is treated as carrying no data.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && jsonResponse.length() > 10) {
                    List<HTMLScoreInfoDataBean> alHtmlScoreInfoData = JSONUtil.parseJSONModulesHTMLScoreList(jsonResponse);

                    if (alHtmlScoreInfoData.size() > 0) {
                        long result = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(alHtmlScoreInfoData);
                        System.out.println("module html score list inserted" + result);
                        // The pull time advances only when at least one row was inserted, so a
                        // request that stores nothing is repeated with the same time next time.
                        if (!jsonResponse.equals("") && result > 0) {
                            editSharedPreferences.putString("last_modules_html_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                // This returns false when the status was not 200 or when an exception is thrown.
                return WebServiceUtil.responseMessageCode.equalsIgnoreCase("200");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (result) {

                    Toast.makeText(HTML5TrainingOfflineActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(HTML5TrainingOfflineActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

            }

            // The WebView is destroyed and the Activity finished after both success and failure.
            if (web != null) {
                web.stopLoading();
                web.destroy();
            }
            activity.finish();
        }
    }

}
