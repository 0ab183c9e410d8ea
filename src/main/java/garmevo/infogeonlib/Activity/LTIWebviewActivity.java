/*
 * Shows a module document's LTI launch page in a WebView and records how long the user viewed it.
 * onCreate reads the launch extras and places the stored session cookie in the WebView cookie
 * store. It then loads the launch URL and attaches the clients that drive navigation: the activity
 * closes when the page reaches the module list or the score page. A StopWatch is paused and
 * resumed with the activity lifecycle. On every onStop its reading becomes a metrics JSON row,
 * written to the local pending table through GarvezoDatabaseHandler and reused across stops by the
 * saved row id.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.Util.StopWatch;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LTIWebviewActivity extends AppCompatActivity {

    /**
     * Both links are static and are set in onCreate; the attached client compares each URL against
     * them to decide when to close the activity.
     */
    private static String exitlink = "";
    private static String modulelink = "";
    /**
     * The token and cookie are static so FetchPointsFromServer can read them on its background
     * thread without passing them in.
     */
    private static String token;
    private static String cookie;
    private static String mainUrl;
    Activity activity;
    ProgressDialog progressBar;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Seconds since the epoch, held as text; onStop subtracts it from endFilTtime to get the
     * attempt length in seconds.
     */
    String startTime = "0";
    /**
     * loadingFinished and redirect are toggled only by the page callbacks of the client built in
     * onCreate.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    String endFilTtime;
    TextView title1;
    /**
     * Compared directly with the stopwatch difference in isDocCompleted, so it must be in the same
     * unit; zero means no minimum applies.
     */
    long minimunTime = 0;
    /**
     * Row id of this visit's pending metrics record; 0 means nothing is stored yet, so the first
     * upload inserts a row and later uploads overwrite that same row.
     */
    long pid = 0;
    ProgressDialog progress;
    AlertDialog adDocEnd;
    ImageView imag1;
    /**
     * Paused in onPause and resumed in onResume; its difference feeds both time_spent and the
     * completion check.
     */
    StopWatch sw;
    RelativeLayout relativeTop, videoLayout;
    String minTime = "";
    String mdid, mid;
    int position;
    ModuleDocumentShowcaseActivity sd = new ModuleDocumentShowcaseActivity();
    private VideoEnabledWebChromeClient webChromeClient;
    private boolean isBackClicked = false;
    private WebView wv1;
    private String topic_code = "";
    private String url = "";
    RelativeLayout container;
    SharedPreferences.Editor editSharedPreferences;
    String filetype, file_fid, viewingTime;
    String year, week,month,nodeType;
    private SharedPreferences sharedPreferences;
    Handler h = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lti_layout);

         // To prevent screenshot of this application
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity = this;
        // Keeps the display awake while the document is viewed so the timed session is not cut
        // short by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = (RelativeLayout) findViewById(R.id.container);
        relativeTop = (RelativeLayout) findViewById(R.id.relativeTop);
        imag1 = (ImageView) findViewById(R.id.imageView1);
        title1 = (TextView) findViewById(R.id.title_text);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);

        // Get cookie and token
        HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(this);
        cookie = cookieToken.get("Cookie");
        token = cookieToken.get("token");
        // Raw map holding the Cookie header, passed to loadUrl by the client built below.
        final HashMap additionalHttpHeaders = new HashMap();
        additionalHttpHeaders.put("Cookie", cookie);

        sw = new StopWatch();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed before the stored cookie is set, so a previous session's
        // cookies are not sent with the launch request.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie("https://apps.learning.example", cookie);
        // Flushes the cookie store before the launch URL is loaded, so the first request already
        // carries the cookie.
        CookieSyncManager.getInstance().sync();

        // Assign sharedpreferences object
        sharedPreferences = getSharedPreferences("garvezo", 0);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        startTime = String.valueOf(System.currentTimeMillis() / 1000);

        topic_code = getIntent().getStringExtra("topic_code");
        filetype = getIntent().getStringExtra("type");
        file_fid = getIntent().getStringExtra("file_fid");
        mid = getIntent().getStringExtra("mid");
        mdid = getIntent().getStringExtra("mdid");
        // Defaults to -1 when the caller sends no position.
        position = getIntent().getIntExtra("position", -1);
        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>"+viewingTime);
        // As in the other viewers, "0" or an already completed document means no minimum.
        if (!viewingTime.isEmpty() && !viewingTime.equals("0") && getIntent().getIntExtra("is_completed", 0) == 0) {
            minimunTime = Long.parseLong(viewingTime);
        }

        // String concatenation turns a missing extra into the text "null" inside the path; the
        // final segment is always 1.
        url = "https://apps.learning.example/lti/newlaunch/" + topic_code + "/" + mid + "/" + file_fid + "/" + 1;

        // modulelink is matched exactly against a requested URL, while exitlink is matched as a
        // prefix of a finished URL.
        modulelink = "https://apps.learning.example/users_documents/" + mid;
        exitlink = "https://apps.learning.example/lti/score";


        wv1 = (WebView) findViewById(R.id.webView);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowContentAccess(true);
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setDatabaseEnabled(true);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // A scale of 1 together with overview mode and a wide viewport makes the page start zoomed
        // out to fit the screen width.
        wv1.setInitialScale(1);
        wv1.getSettings().setLoadWithOverviewMode(true);
        wv1.getSettings().setUseWideViewPort(true);
        wv1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv1.getSettings().setPluginState(WebSettings.PluginState.ON);
        wv1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv1.getSettings().setSupportMultipleWindows(true);
        wv1.getSettings().setBuiltInZoomControls(true);
        wv1.loadUrl(url);

        progress = new ProgressDialog(LTIWebviewActivity.this);
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        // Not cancelable, so the user waits until the chrome client reports full progress or the
        // activity is destroyed.
        progress.show();

        // Created but never attached to the WebView
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("web urlllll>>>>>>>" + url);

                if (URLUtil.isNetworkUrl(url)) {
                    if (!loadingFinished) {
                        redirect = true;
                    }

                    progress.show();
                    loadingFinished = false;
                    view.loadUrl(url, additionalHttpHeaders);
                    System.out.println("web net work  urlllll>>>>>>>" + url);
                    return true;

                } else if (url.startsWith("zoomus://")){
                    launchZoomUrl(url);
                }else {
                    GarvezoUtil.showToast(LTIWebviewActivity.this,"No app to open this URL.");
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String Url) {
                super.onPageFinished(view, Url);
                /* This call inject JavaScript into the page which
                 * just finished loading.*/
                if (!redirect) {
                    loadingFinished = true;
                }
                if (loadingFinished && !redirect) {
                    //HIDE LOADING IT HAS FINISHED
                    if (filetype.equals("mp4") || filetype.equals("mp3")) {
                        // Sets controlsList to nodownload on the first video element, which hides
                        // the player's download option.
                        wv1.loadUrl("javascript:(function() { var list = document.getElementsByTagName(\"video\")[0];list.setAttribute(\"controlsList\", \"nodownload\");})()");
                    }
                    progress.hide();
                    wv1.setVisibility(View.VISIBLE);
                } else {
                    redirect = false;
                }

                // Called on every page finish, including those that follow a redirect.
                sw.start();

                if (filetype != null && (filetype.equals("word") || filetype.equals("powerpoint") || filetype.equals("pdf"))) {
                    // remove the document toolbar
                    wv1.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }
        };
        wv1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("web urlllll>>>>>>>" + url);
                if (modulelink.equals(url)) {
                    //handle back
                    LTIWebviewActivity.this.finish();
                }
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                System.out.println("web urlllll finished>>>>>>>" + url);
                // Prefix match, so a score URL carrying a query string or extra path still closes
                // the activity.
                if (url.startsWith(exitlink)) {
                    LTIWebviewActivity.this.finish();
                }
            }

        });
        wv1.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                if (newProgress < 100) {
                    videoLayout.setVisibility(View.VISIBLE);
                }
                if (newProgress == 100) {
                    progress.dismiss();
                    videoLayout.setVisibility(View.GONE);
                }
            }


            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView result = new WebView(LTIWebviewActivity.this);
                view.addView(result);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(result);
                resultMsg.sendToTarget();
                result.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            GarvezoUtil.showToast(LTIWebviewActivity.this,"No app to open this URL.");
                        }
                        // Cleanup runs even when no app could open the URL, so the popup never
                        // stays on screen.
                        wv1.removeView(view);
                        view.destroy();
                        return true;
                    }

                });
                return true;
            }
        });
        // if back button clicked
        imag1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
    /**
     * resolveActivity confirms that some app handles the scheme before starting it; otherwise a
     * toast asks for the app. Any exception is swallowed.
     */
    private void launchZoomUrl(String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }else {
                GarvezoUtil.showToast(LTIWebviewActivity.this,"Please download zoom app to proceed.");
            }
        }catch (Exception e){}
    }

    /**
     * Looks the package up by name; NameNotFoundException means it is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        int id = item.getItemId();
        // The toolbar Up button behaves exactly like the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Time spent in the background is excluded from the stopwatch total.
        sw.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sw.resume();


    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the spinner is dismissed if it is
        // still visible.
        wv1.destroy();
        if (progress != null && progress.isShowing())
            progress.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Runs on every stop, not only on exit, so backgrounding and returning writes the record
        // again; pid keeps it to a single row.
        endFilTtime = String.valueOf(System.currentTimeMillis() / 1000);
        uploadDocumentMetricsDataToServer(isDocCompleted() ? 1 : 0);
        super.onStop();
        if (adDocEnd != null)
            adDocEnd.dismiss();
    }

    @SuppressLint("SimpleDateFormat")
    private void uploadDocumentMetricsDataToServer( int isDocComplete) {
        try {
            String reportDate = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(reportDate) * 1000L);

            // Two-digit month, for example "03"; year and week-of-month also update the fields of
            // the same names.
            String month = (String) DateFormat.format("MM", c.getTime());
            year = String.valueOf(c.get(Calendar.YEAR));
            week = String.valueOf(c.get(Calendar.WEEK_OF_MONTH));
            // Whole seconds between creation and this stop. Example: a start of 1000 and an end of
            // 1060 give 60, so a record is written; stopping within the same second gives 0 and
            // nothing is stored.
            int userAtemptsTime = Integer.valueOf(endFilTtime) - Integer.valueOf(startTime);
            long timeSpent = sw.getTimeDifference();

            if (userAtemptsTime > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_key", GarvezoUtil.getGUID());
                jsonObject.put("entity_type", filetype);
                jsonObject.put("entity_id", file_fid);
                jsonObject.put("mid", mid);
                jsonObject.put("capture_date", GarvezoUtil.getUnixTime());
                jsonObject.put("user_attempts", "1");
                jsonObject.put("time_spent", timeSpent);
                jsonObject.put("start_time", startTime);
                jsonObject.put("end_time", endFilTtime);
                jsonObject.put("year", year);
                jsonObject.put("month", month);
                jsonObject.put("week", week);
                jsonObject.put("device_type", "0");
                jsonObject.put("device_info", GarvezoUtil.getDeviceInfo(this));
                // 1 when the minimum viewing time was met, otherwise 0.
                jsonObject.put("viewed", isDocComplete);

                // Inserts with mid and the type code "2" the first time; later calls replace the
                // JSON of the saved row.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", jsonObject.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), jsonObject.toString());
                }
                System.out.println("module doc metrics json" + jsonObject.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: a minimunTime of 120 with a stopwatch difference of 90 gives false; any difference
     * passes when the minimum is 0.
     */
    private boolean isDocCompleted() {
        long timeDiff = sw.getTimeDifference();
        System.out.println("min view time>>>" + timeDiff);
        return minimunTime == 0 || timeDiff >= minimunTime;
    }

    /**
     * The stopwatch stays paused while the dialog is open, and Yes, No and cancel each resume it.
     * The later setCancelable(true) overrides the earlier false, so the dialog can be dismissed.
     */
    private void showConfirmDocEndPopup(long file_id) {
        try {
            sw.pause();
            String timeStr = GarvezoUtil.getDocumentViewingTime(file_id);

            String message = "Minimum viewing time: " + minTime + "\n";
            message = message + "You completed: " + timeStr + "\n\n";
            message = message + "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(LTIWebviewActivity.this);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setMessage(message)
                    .setTitle("Are you sure you want to quit?").setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    sw.resume();
                                    LTIWebviewActivity.this.finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sw.resume();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            sw.resume();
                        }
                    });
            adDocEnd = builder.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        if (wv1 != null) {
            wv1.stopLoading();
            wv1.destroy();
        }
        super.onBackPressed();
        activity.finish();

    }

    /**
     * Marks the document completed in the database and in the shared showcase list; position must
     * be a valid index into that list.
     */
    private void updateDocumentCompletedStatus(String mdid, int position) {
        long status = garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        System.out.println("moduele doc completed>>" + mdid + ">>>" + status);
        // mark file as completed
        if(ModuleDocumentShowcaseActivity.modulesDocList != null)
            ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
    }



    /**
     * Shows a cancelable spinner, then pulls LTI scores newer than the last saved pull time and
     * stores them. In all cases it ends by destroying the WebView and finishing the activity.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(LTIWebviewActivity.this);
            progressBar.setMessage("Please wait..fetching points.");
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {

                // Defaults to "0" when no pull has been recorded yet.
                String last_updated_time_modules_scorm = sharedPreferences.getString("last_modules_lti_score_pulled_time", "0");
                String result = WebServiceUtil.callWebServiceModulesLTIScoreList(cookie,token, last_updated_time_modules_scorm);
                // Response code is read from WebServiceUtil's static field; only a 200 with a body
                // longer than ten characters is parsed.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && result.length() > 10) {

                    List<HTMLScoreInfoDataBean> scormScoreInfoDataBean = null;
                        scormScoreInfoDataBean = JSONUtil.parseJSONModulesScormScoreList(result);
                        if (scormScoreInfoDataBean.size() > 0) {
                            long insertCount = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(scormScoreInfoDataBean);
                            System.out.println("module LTI  score list inserted" + insertCount);

                            // The pull time advances only when rows were inserted, so an empty
                            // result leaves the marker unchanged for the next fetch.
                            if (!result.equals("") && insertCount > 0) {
                                editSharedPreferences.putString("last_modules_lti_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                            }
                        }
                    }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            super.onPostExecute(flag);
            try {
                if (progressBar != null)
                    progressBar.dismiss();
                // The flag is false only when an exception was thrown; a 200 with no new rows
                // still reports success.
                if (flag) {
                    Toast.makeText(LTIWebviewActivity.this,
                            "Training points updated successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(LTIWebviewActivity.this,
                            "Training points not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
            if (wv1 != null) {
                wv1.stopLoading();
                wv1.destroy();
            }
            activity.finish();

        }
    }

    private class WebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Replaces the default video poster with a blank 10×10 bitmap, which starts fully
            // transparent.
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }


    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Keeps every navigation inside the same WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }
    }
}
