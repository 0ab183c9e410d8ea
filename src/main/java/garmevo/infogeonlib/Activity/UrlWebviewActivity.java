/*
 * Shows one document or media file inside a WebView and records how long it was viewed. onCreate
 * reads the intent extras and puts the session cookie in place. It shows Word, PowerPoint and PDF
 * files through the Google Docs embedded viewer, then starts the load. The WebViewClient tracks
 * redirects during loading, while a StopWatch adds up viewing time across pauses. On back press or
 * stop, the time viewed is compared with the required minimum; when it is met, the document is
 * marked completed in the database and in the showcase list. onStop also stores a metrics JSON row
 * as pending content, inserting it once and updating it afterwards through pid.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.StopWatch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class is used for showing the document in webview(InApp)
 */
public class UrlWebviewActivity extends AppCompatActivity {

    RelativeLayout container, relativeTop;
    ImageView imag1;
    TextView title1;
    private WebView wv1;
    private String url = "";
    /**
     * Base address whose scheme and host decide, in isCookieHost, which navigations get the
     * explicit Cookie header; onCreate also sets the session cookie for it.
     */
    private static final String COOKIE_URL = "https://apps.example";
    ProgressDialog progress;
    /**
     * Incremented in onPageFinished and decremented in onPageStarted; being static, it is shared
     * by all instances and is not reset in onCreate.
     */
    private static int finishCount;
    Handler h = new Handler();
    StopWatch sw;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Row id of the pending metrics record; onCreate sets it to 0, so the first onStop inserts a
     * row and later onStops of the same visit update that row.
     */
    private static long pid;
    String startTime = "0";
    /**
     * loadingFinished is false while a load is in progress; redirect marks that a new navigation
     * was requested before the previous one finished, so the intermediate page's finish is not
     * taken as the final one.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    String viewingTime, nodeType, file_fid, filetype, mid, mdid;
    /**
     * Required viewing time taken from the viewingTime extra; it stays 0 when no minimum applies
     * or the document is already completed, and then isDocCompleted returns true at once.
     */
    long minimunTime = 0;
    int position;
    AlertDialog adDocEnd;
    String minTime = "";
    private boolean isBackClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_webview_layout);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        pid = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        container = (RelativeLayout) findViewById(R.id.container);
        relativeTop = (RelativeLayout) findViewById(R.id.relativeTop);
        imag1 = (ImageView) findViewById(R.id.imageView1);
        title1 = (TextView) findViewById(R.id.title_text);

        // The stored cookie is sent in two ways: as an explicit header on matching navigations and
        // through CookieManager, so requests the page makes itself also carry it.
        HashMap<String, String> cookieToken = GarvezoUtil.getCookieToken(UrlWebviewActivity.this);
        String cookie = cookieToken.get("Cookie");
        String token = cookieToken.get("token");

        final HashMap<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("Cookie", cookie);

        sw = new StopWatch();

        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies left from earlier views are removed before the current cookie is set;
        // sync flushes the change for the legacy CookieSyncManager.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(COOKIE_URL, cookie);
        CookieSyncManager.getInstance().sync();

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(UrlWebviewActivity.this);
        // Wall-clock start in whole seconds; onStop compares it with endFilTtime only to decide
        // whether any time passed before metrics are saved.
        startTime = String.valueOf(System.currentTimeMillis() / 1000);
        String encodedUrl = "";

        // url and viewingTime are used below without a null check, so callers must supply both
        // extras.
        url = getIntent().getStringExtra("url");
        filetype = getIntent().getStringExtra("type");
        file_fid = getIntent().getStringExtra("file_fid");
        mid = getIntent().getStringExtra("mid");
        mdid = getIntent().getStringExtra("mdid");
        // -1 when the extra is absent; completion is then written neither to the database nor to
        // the showcase list.
        position = getIntent().getIntExtra("position", -1);
        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>" + viewingTime);
        int isCompleted = getIntent().getIntExtra("is_completed", 0);


        try {
            // The whole original address is encoded so it can be passed as the url query parameter
            // of the viewer address; if encoding fails, encodedUrl stays empty.
            encodedUrl = URLEncoder.encode(url, "UTF-8");
            System.out.println("after encoding" + encodedUrl);
        } catch (UnsupportedEncodingException e) {
            System.out.println("Issue while encoding" + e.getMessage());
        }

        // A minimum applies only for a non-empty, non-zero viewingTime on a document not yet
        // completed. For example, viewingTime "120" with is_completed 0 sets minimunTime to 120,
        // while is_completed 1 leaves it at 0, so no minimum is enforced.
        if (!viewingTime.isEmpty() && !viewingTime.equals("0") && isCompleted == 0) {
            minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(viewingTime));
            String msg = "This document requires a minimum viewing time of " + minTime + ". Make sure you have uninterpreted viewing time.";
            System.out.println("viw time >>" + viewingTime);
            // minimunTime is set only when the formatter returns a non-empty string, so a value it
            // formats as empty leaves no minimum.
            if (!minTime.equals("")) {
                minimunTime = Long.parseLong(viewingTime);
                GarvezoUtil.showCustomLongToast(UrlWebviewActivity.this, msg,
                        "Viewing Time");
            }
        }

        // Office and PDF files are opened through the embedded viewer, which receives the encoded
        // original address as a parameter.
        if (filetype != null && (filetype.equals("word") || filetype.equals("powerpoint") || filetype.equals("pdf"))) {
            url = "http://docs.google.com/gview?embedded=true&overridemobile=true&url="+encodedUrl;
        }

        wv1 = (WebView) findViewById(R.id.webView);
        wv1.requestFocus(View.FOCUS_DOWN);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowContentAccess(true);
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setDatabaseEnabled(true);
        wv1.getSettings().setDomStorageEnabled(true);
        wv1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        wv1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setLoadWithOverviewMode(true);
        wv1.getSettings().setUseWideViewPort(true);
        wv1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wv1.setScrollbarFadingEnabled(false);

        wv1.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // This replaces the software layer type set earlier, so the WebView ends up with a
        // hardware layer.
        wv1.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Zoom controls are enabled only for the file types shown through the viewer.
        if (filetype != null && (filetype.equals("word") || filetype.equals("powerpoint") || filetype.equals("pdf"))) {
            wv1.getSettings().setBuiltInZoomControls(true);
            wv1.getSettings().setSupportZoom(true);
            wv1.getSettings().setDisplayZoomControls(true);
        }

        wv1.loadUrl(url);

        progress = new ProgressDialog(UrlWebviewActivity.this);
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        wv1.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation requested while the previous load is still unfinished is treated as
                // a redirect, so the next onPageFinished does not mark loading as done.
                if (!loadingFinished)
                    redirect = true;
                loadingFinished = false;
                // Only URLs with the same scheme and host as COOKIE_URL get the explicit Cookie
                // header; returning true means this client performs every navigation itself.
                if (isCookieHost(url)) {
                    view.loadUrl(url, additionalHttpHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishCount++;
                // A finish clears the loading state only when no redirect is pending.
                if (!redirect) {
                    loadingFinished = true;
                }

                // After at least two net finishes while the progress dialog is showing, the state
                // is reset and the finished address (the callback parameter, not the field) is
                // reloaded; this path returns before the stop watch is resumed.
                if (finishCount >= 2 && progress != null && progress.isShowing()) {
                    redirect = false;
                    loadingFinished = true;
                    wv1.loadUrl(url);
                    return;
                } else {
                    // Only the final page of a redirect chain makes the view visible; an
                    // intermediate finish just clears the redirect flag so that the next finish
                    // can complete the load.
                    if (loadingFinished && !redirect) {

                        if ("mp4".equals(filetype) || "mp3".equals(filetype)) {
                            // The injected script sets controlsList to nodownload on the first
                            // video element, which removes the download option from the player
                            // controls.
                            wv1.loadUrl("javascript:(function() { var list = document.getElementsByTagName(\"video\")[0];list.setAttribute(\"controlsList\", \"nodownload\");})()");
                        }
                        wv1.setVisibility(View.VISIBLE);
                    } else {
                        redirect = false;
                    }
                }
                // Resumed, not restarted, so a later page load keeps the time viewed so far.
                sw.resume();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each start decrements the shared counter, so finishCount holds finishes minus
                // starts.
                finishCount--;
                // The dialog is dismissed only when the previous load had finished, which means on
                // a new navigation and not on a redirect step.
                if (loadingFinished) {
                    progress.dismiss();
                }
                loadingFinished = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext()
                        , "Error occured, please check newtwork connectivity"
                        , Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        if ("mp4".equals(filetype)) {
            // Only mp4 files get the custom chrome client, whose poster bitmap replaces the
            // default video placeholder.
            wv1.setWebChromeClient(new WebChromeClientCustomPoster());
        }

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

        // Each touch shows the top bar and posts a hide one second later; returning false leaves
        // the touch unconsumed so the event still reaches other handlers.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                System.out.println("Touch touch  top..");
                relativeTop.setVisibility(View.VISIBLE);
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        relativeTop.setVisibility(View.GONE);
                    }
                }, 1000);
                return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume means only foreground time counts toward the
        // minimum.
        sw.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sw.resume();
    }

    @Override
    protected void onDestroy() {
        wv1.destroy();
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    String endFilTtime;

    /**
     * Runs on every stop, including when another activity covers this one, so metrics can be saved
     * several times per visit; pid makes the later saves update the same row.
     */
    @Override
    protected void onStop() {

        int docCompleted = 0;
        endFilTtime = String.valueOf(System.currentTimeMillis() / 1000);

        // Completion is written only when the minimum has been met and the document has a list
        // position; docCompleted then becomes the viewed flag in the metrics.
        if (isDocCompleted() && position != -1) {
            updateDocumentCompletedStatus(mdid, position);
            docCompleted = 1;
        }

        if (!startTime.equals("0")) {
            uploadDocumentMetricsDataToServer(docCompleted);
        }

        super.onStop();
        if (adDocEnd != null) {
            adDocEnd.dismiss();
        }
    }

    /**
     * Builds the metrics JSON and stores it as a pending content row of type "2" through the
     * database handler; this method makes no network call. Any exception, including a failed
     * number parse, is caught and logged so that onStop continues.
     */
    private void uploadDocumentMetricsDataToServer(int isCompleted) {
        try {
            JSONObject jsonMain = null;

            String viewingTill = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar cal = Calendar.getInstance();
            // The seconds value is converted back to milliseconds to find the month (zero-padded
            // "MM"), the year and the week of the month for the record.
            cal.setTimeInMillis(Long.parseLong(viewingTill) * 1000);
            String month = (String) DateFormat.format("MM", cal
                    .getTime());
            year = String.valueOf(cal.get(Calendar.YEAR));
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));
            // timeSpent, in wall-clock seconds, only decides whether a record is written; the
            // stored time_spent is the stop watch value. For example, a start of 1000 and an end
            // of 1090 give timeSpent 90, while time_spent can be lower if the activity spent time
            // in the background.
            int timeSpent = Integer.valueOf(endFilTtime)
                    - Integer.valueOf(startTime);
            long time = sw.getTimeDifference();
            if (timeSpent > 0) {
                jsonMain = new JSONObject();
                jsonMain.put("device_key", GarvezoUtil.getGUID());
                jsonMain.put("entity_type", filetype);
                jsonMain.put("entity_id", file_fid);
                jsonMain.put("mid", mid);
                jsonMain.put("capture_date", GarvezoUtil.getUnixTime());
                jsonMain.put("user_attempts", "1");
                jsonMain.put("time_spent", time);
                jsonMain.put("start_time", startTime);
                jsonMain.put("end_time", endFilTtime);
                jsonMain.put("year", year);
                jsonMain.put("month", month);
                jsonMain.put("week", week);
                jsonMain.put("device_type", "0");
                jsonMain.put("device_info", GarvezoUtil.getDeviceInfo(this));
                jsonMain.put("viewed", isCompleted);

                // The first save of the visit inserts a row and keeps its id in pid; later saves
                // overwrite that row instead of adding more.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", jsonMain.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), jsonMain.toString());
                }
                System.out.println("module doc metrics json" + jsonMain.toString());
            }
        } catch (Exception e) {
            System.out.println("Issue while saving doc metrics" + e.getMessage());
            e.printStackTrace();
        }
    }

    String year, week, month;

    /**
     * This method is used for checking whether the document is viewed completely or not
     */
    private boolean isDocCompleted() {
        boolean isDocCompleted = false;
        long timeDiff = sw.getTimeDifference();
        System.out.println("min view time>>>" + timeDiff);
        // With no minimum (0), any viewing counts as complete; otherwise the stop watch total must
        // reach minimunTime. For example, a minimum of 120 with 90 recorded gives false.
        if (minimunTime == 0 || timeDiff >= minimunTime) {
            isDocCompleted = true;
        }
        return isDocCompleted;
    }

    /**
     * This method is used for showing the dialog box in case the minimum viewing time is not completed
     *
     * @param startTime - viewing time spent so far
     */

    private void showConfirmDocEndPopup(long startTime) {

        try {
            // The watch is paused while the dialog is open so that time spent reading it does not
            // count; Yes, No and cancel all resume it.
            sw.pause();
            String spentDuration = GarvezoUtil.getDocumentViewingTime(startTime);

            String msg = "Minimum viewing time: " + minTime + "\n";
            msg += "You completed: " + spentDuration + "\n" + "\n";
            msg += "Quitting now, will require you to begin again. ";

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // The later setCancelable(true) overrides this one, so back press or an outside tap
            // cancels the dialog and runs the cancel listener.
            alertDialogBuilder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setMessage(msg).setTitle("Are you sure you want to quit?")

                    .setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sw.resume();
                    // Yes finishes without marking the document completed; onStop still saves
                    // metrics, with viewed set to 0.
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sw.resume();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sw.resume();
                }
            });

            adDocEnd = alertDialogBuilder.show();
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        isBackClicked = true;
        // When the minimum is met, the document is marked completed and the activity closes;
        // otherwise the user is asked to confirm, with the time recorded so far.
        if (isDocCompleted()) {
            if (position != -1) {
                updateDocumentCompletedStatus(mdid, position);
            }
            super.onBackPressed();
        } else {
            long timeDiff = sw.getTimeDifference();
            showConfirmDocEndPopup(timeDiff);
        }

    }


    /**
     * This method is used for marking the doc as completed
     *
     * @param mDocFileId - id of the document
     * @param position   - position on the lst
     */
    private void updateDocumentCompletedStatus(String mDocFileId, int position) {
        // Stores completion in the database first, then mirrors it into the static list held by
        // ModuleDocumentShowcaseActivity; positions at or past the end of that list are skipped.
        long value = garvezoDatabaseHandler.updateModulesDocumentsCompleted(mDocFileId, "1");
        System.out.println("moduele doc completed>>" + mDocFileId + ">>>" + value);
        if (ModuleDocumentShowcaseActivity.modulesDocList != null) {
            int size = ModuleDocumentShowcaseActivity.modulesDocList.size();
            if (size > 0 && position < size) {
                ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
            }
        }
    }

    /**
     * Compares scheme and host with COOKIE_URL, ignoring case; a null target or a URL without a
     * host gives false, and a same-host URL with a different scheme does not match.
     */
    private static boolean isCookieHost(String target) {
        if (target == null) {
            return false;
        }
        Uri uri = Uri.parse(target);
        Uri base = Uri.parse(COOKIE_URL);
        return base.getScheme().equalsIgnoreCase(uri.getScheme())
                && uri.getHost() != null
                && base.getHost().equalsIgnoreCase(uri.getHost());
    }

    /**
     * Loads every navigation in the same WebView without adding headers.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    ModuleDocumentShowcaseActivity sd = new ModuleDocumentShowcaseActivity();

    /**
     * Supplies a blank 10x10 ARGB_8888 bitmap, which is transparent, as the video poster, so no
     * default poster image is drawn before playback.
     */
    private class WebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap
                    .createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

}
