/*
 * Displays a document or media URL in a WebView and measures how long the user views it. A
 * non-http value is treated as a local file and opened through the bundled pdf.js viewer. http
 * values load directly, and navigations to the portal host carry the session cookie header. A
 * StopWatch runs while the page is showing: it is resumed in onResume and onPageFinished, and
 * paused in onPause and while the quit dialog is open. Its total decides completion against the
 * minimum viewing time from the intent. Back either marks the document completed or asks for
 * confirmation, and onStop stores a metrics JSON row through the database handler.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.PDFWebViewHelper;
import garmevo.infogeonlib.Util.StopWatch;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class UrlLinkWebviewActivity extends AppCompatActivity {
    private VideoEnabledWebView wv1;
    private VideoEnabledWebChromeClient webChromeClient;
    private String url = "";
    ImageView imag1;
    TextView title1;
    RelativeLayout relativeTop, container;


    Handler hideHandler = new Handler();

    /**
     * Unix seconds kept as text. startTime is set in onCreate, and onStop skips the metrics while
     * it is still "0".
     */
    String startTime = "0",endFilTtime;
    ProgressDialog progress;

    /**
     * loadingFinished is false while a navigation is in flight. redirect marks that a new network
     * URL was requested before the previous one finished, so the earlier page's onPageFinished
     * does not hide the spinner.
     */
    boolean loadingFinished = true;
    boolean redirect = false;

    /**
     * Accumulates viewing time only while running. getTimeDifference is compared with minimunTime
     * in isDocCompleted and stored as time_spent.
     */
    StopWatch stopWatch;

    String filetype,file_fid, nodeType,mid,mdid;
    /**
     * Required viewing time taken from the viewingTime extra. 0 means no minimum, so
     * isDocCompleted returns true immediately.
     */
    long minimunTime = 0;
    /**
     * Row id of this screen's pending metrics entry. It is 0 until the first insert; after that,
     * later onStop calls update the same row instead of adding another.
     */
    long pid = 0;

    AlertDialog adDocEnd;
    String viewingTime;
    /**
     * Index into ModuleDocumentShowcaseActivity.modulesDocList. -1 means the intent gave none,
     * which turns off the completion update.
     */
    int position;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    String year, month, week, minTime="";

    private boolean isBackClicked = false;
    private boolean is_http_url = false;

    private static final String PORTAL_URL = "https://apps.learning-portal.example";

    ModuleDocumentShowcaseActivity sd = new  ModuleDocumentShowcaseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_link_webview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        container = (RelativeLayout) findViewById(R.id.container);
        relativeTop = (RelativeLayout) findViewById(R.id.relativeTop);
        imag1 = (ImageView) findViewById(R.id.imageView1);
        title1 = (TextView) findViewById(R.id.title_text);

        //-----Cookie passed---
        HashMap<String, String> settingsMap = GarvezoUtil.getCookieToken(UrlLinkWebviewActivity.this);
        // The same cookie value is sent as an explicit header on portal navigations and also
        // stored in the CookieManager for the portal URL.
        String Cookie = settingsMap.get("Cookie");
        String token = settingsMap.get("token");

        final HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
        additionalHttpHeaders.put("Cookie", Cookie );

        stopWatch = new StopWatch();

        CookieSyncManager.createInstance(UrlLinkWebviewActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are removed before the portal cookie is set, and sync then flushes the
        // cookie store.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(PORTAL_URL, Cookie);
        CookieSyncManager.getInstance().sync();


        garvezoDatabaseHandler = new GarvezoDatabaseHandler(UrlLinkWebviewActivity.this);

        // Recorded once at creation. Time spent in the background between stops still counts
        // toward the wall-clock span sent as start_time and end_time.
        startTime = String.valueOf(System.currentTimeMillis() / 1000);


        url = getIntent().getStringExtra("url");
        filetype = getIntent().getStringExtra("type");
        file_fid = getIntent().getStringExtra("file_fid");
        mid = getIntent().getStringExtra("mid");
        mdid = getIntent().getStringExtra("mdid");
        // -1 is the default when no position extra is present.
        position = getIntent().getIntExtra("position",-1);

        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>"+viewingTime);

        // When the document is already completed, the minimum-time setup is skipped, so
        // minimunTime stays 0 and any viewing counts as complete.
        int isCompleted = getIntent().getIntExtra("is_completed",0);

        // The viewingTime extra must be present and numeric. For example, "120" with is_completed
        // 0 sets minimunTime to 120, while "0" or "" leaves it at 0.
        if(!viewingTime.isEmpty() && !viewingTime.equals("0") && isCompleted==0){
            minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(viewingTime));
            String msg="This document requires a minimum viewing time of "+minTime +". Make sure you have uninterpreted viewing time.";
            System.out.println("viw time >>"+viewingTime);

            // minimunTime is set only when the formatter returns non-empty text, so the toast and
            // the requirement are set together.
            if(!minTime.equals("")) {
                minimunTime = Long.parseLong(viewingTime);
                GarvezoUtil.showCustomLongToast(UrlLinkWebviewActivity.this, msg, "Viewing Time");
            }
        }

        // Any value starting with "http", https included, loads directly. Anything else is taken
        // as a file path for pdf.js.
        if(url.startsWith("http")){
            is_http_url = true;
        }
        else {
            is_http_url = false;
        }

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        View loadingView = getLayoutInflater().inflate(R.layout.activity_url_webview_layout, null);

        wv1 = (VideoEnabledWebView) findViewById(R.id.webView);
        PDFWebViewHelper.configureWebView(wv1);

        // Local paths are rewritten to the asset pdf.js viewer, with the path as its file query
        // and page-width zoom. For example, /x/a.pdf becomes
        // viewer.html?file=/x/a.pdf#zoom=page-width.
        if(!is_http_url) {
            PDFWebViewHelper.loadPDF(wv1, url);
            url = "file:///android_asset/pdfjs/web/viewer.html?file=" + url+ "#zoom=page-width";
        }

        // onProgressChanged is left empty, so progress updates are ignored. The spinner is hidden
        // from onPageFinished instead.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, wv1)
        {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };
        // Switches window flags when the video client enters or leaves fullscreen video.
        // Keep-screen-on is set in both branches, so it stays on either way.
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (fullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }

            }
        });

        wv1.setWebChromeClient(webChromeClient);

       // loadUrl returns before the page loads. Its callbacks arrive after onCreate finishes, by
       // which time the WebViewClient set below is attached.
       if(!is_http_url) {
           wv1.loadUrl(url);
           GarvezoUtil.showToast(UrlLinkWebviewActivity.this, "Please wait. File is getting loaded.");
       }

        progress= new ProgressDialog(UrlLinkWebviewActivity.this);
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        // Not cancelable by the user. It goes away through progress.hide in onPageFinished or
        // dismiss in onDestroy.
        progress.setCancelable(false);
        progress.show();

        // Network URLs start loading only after the spinner is showing, while local files start
        // just before it.
        if(is_http_url) {
            wv1.loadUrl(url);
        }

       WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

                System.out.println("web urlllll>>>>>>>"+urlNewString);

                // isNetworkUrl accepts http and https. Any other scheme falls to the branch below,
                // which loads nothing in the WebView.
                if (URLUtil.isNetworkUrl(urlNewString)) {
                    // Example: page A starts and loadingFinished becomes false. If A redirects to
                    // B before finishing, redirect becomes true, so A's onPageFinished only clears
                    // redirect, and B's finish then hides the spinner.
                    if (!loadingFinished) {
                        redirect = true;
                    }
                    loadingFinished = false;
                    // Only https URLs on the portal host get the cookie header. Other hosts load
                    // without it.
                    if (isPortalUrl(urlNewString)) {
                        view.loadUrl(urlNewString, additionalHttpHeaders);
                    } else {
                        view.loadUrl(urlNewString);
                    }
                    System.out.println("web net work  urlllll>>>>>>>"+urlNewString);
                    // true stops WebView from loading the URL itself, since loadUrl above has
                    // already started it.
                    return true;
                }
                else {
                    if (urlNewString.startsWith("zoomus://")) { // If url is zoom url here
                        launchZoomUrl(urlNewString);
                    } else {
                        GarvezoUtil.showToast(UrlLinkWebviewActivity.this, "No app to open this URL.");
                    }
                    return true;
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);

                if(!redirect){
                    loadingFinished = true;
                }

                if(loadingFinished && !redirect){

                   if (filetype.equals("mp4") || filetype.equals("mp3")) {

                        // Adds controlsList="nodownload" to the first video element on the page.
                        wv1.loadUrl("javascript:(function() { var list = document.getElementsByTagName(\"video\")[0];list.setAttribute(\"controlsList\", \"nodownload\");})()");
                    }
                    // hide keeps the dialog object, so onDestroy can still dismiss it if it is
                    // showing.
                    progress.hide();
                    wv1.setVisibility(View.VISIBLE);

                } else{
                    redirect = false;
                }

                // Runs on every onPageFinished, including intermediate redirects, so it resumes
                // the clock and keeps the time viewed so far.
                stopWatch.resume();
                // The filetype null check comes before the equals calls, so a missing type simply
                // skips the toolbar removal.
                if (filetype != null && (filetype.equals("word") || filetype.equals("powerpoint") || filetype.equals("pdf") )) {

                    // Removes the first element with role="toolbar" from the rendered document.
                    wv1.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                }

            }

           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) {
               super.onPageStarted(view, url, favicon);
               loadingFinished = false;
           }
       };

        wv1.setWebViewClient(webViewClient);


        // For mp4 the WebView's chrome client becomes WebChromeClientCustomPoster, replacing the
        // video-enabled client set above. webChromeClient is still consulted in onBackPressed.
        if (filetype.equals("mp4")){
            wv1.setWebChromeClient(new WebChromeClientCustomPoster());
        }

        imag1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        title1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                onBackPressed();
            }
        });

        // Each touch shows the top bar and schedules it to hide after 2000 ms. Returning false
        // leaves the event unconsumed.
        container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                System.out.println("Touch touch  top..");
                relativeTop.setVisibility(View.VISIBLE);
                hideHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        relativeTop.setVisibility(View.GONE);
                    }
                }, 2000);
                return false;
            }
        });


    }

    /**
     * Matches only https URLs whose host equals the portal host, ignoring case. For example, an
     * http URL or a different subdomain returns false.
     */
    private boolean isPortalUrl(String target) {
        Uri uri = Uri.parse(target);
        String portalHost = Uri.parse(PORTAL_URL).getHost();
        return "https".equalsIgnoreCase(uri.getScheme())
                && portalHost != null && portalHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * resolveActivity returns null when no installed app handles the zoomus scheme, so a toast is
     * shown instead. Any exception is swallowed.
     */
    private void launchZoomUrl(String stringUrl){
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
            if( intent.resolveActivity(getPackageManager()) != null ) {
                startActivity(intent);
            }
            else{
                GarvezoUtil.showToast(UrlLinkWebviewActivity.this, "Please download zoom app to proceed.");
            }
        }
        catch (Exception e){

        }

    }



    private boolean appInstalledOrNot(String url) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here and resuming in onResume excludes background time from the viewing total.
        stopWatch.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        stopWatch.resume();

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed, then a still-showing spinner is dismissed so no dialog stays
        // attached to the finishing window.
        wv1.destroy();
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Runs on every stop, not only on exit, so leaving and returning writes metrics again. pid
     * makes repeat writes update one row.
     */
    @Override
    protected void onStop() {

        endFilTtime = String.valueOf(System.currentTimeMillis() / 1000);
        int viewed = 0;

        // Completion is checked against the stopwatch total at the moment of stopping. viewed is 1
        // only when the document qualifies and a position was given.
        if(isDocCompleted()  && position != -1){
            updateDocumentCompletedStatus(mdid, position);
            viewed = 1;
        }
        else{
            viewed = 0;
        }

        if(!startTime.equals("0")) {
            uploadDocumentMetricsDataToServer(viewed);
        }

        super.onStop();

        if(adDocEnd != null){
            adDocEnd.dismiss();
        }
    }


    /**
     * Builds one metrics record and inserts or updates it locally. year, month and week come from
     * the current time. For example, month is two-digit, such as "03", and week is
     * Calendar.WEEK_OF_MONTH. Errors are swallowed.
     */
    private void uploadDocumentMetricsDataToServer( int viewed) {
        try {

            String endtTime_date = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(endtTime_date) * 1000);
            month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));

            // Wall-clock seconds between creation and this stop. For example, start 1000 and end
            // 1045 give 45, while a stop in the same second gives 0 and writes nothing.
            int timeSpent = Integer.valueOf(endFilTtime) - Integer.valueOf(startTime);

            // time_spent carries this stopwatch total, which excludes paused periods. start_time
            // and end_time carry the wall-clock span.
            long viewing_time = stopWatch.getTimeDifference();

            if(timeSpent>0) {

                JSONObject jobj_spentTime = new JSONObject();
                jobj_spentTime.put("device_key", GarvezoUtil.getGUID());
                jobj_spentTime.put("entity_type", filetype);
                jobj_spentTime.put("entity_id", file_fid);
                jobj_spentTime.put("mid", mid);
                jobj_spentTime.put("capture_date", GarvezoUtil.getUnixTime());
                jobj_spentTime.put("user_attempts", "1");
                jobj_spentTime.put("time_spent", viewing_time);
                jobj_spentTime.put("start_time", startTime);
                jobj_spentTime.put("end_time", endFilTtime);
                jobj_spentTime.put("year", year);
                jobj_spentTime.put("month", month);
                jobj_spentTime.put("week", week);
                jobj_spentTime.put("device_type", "0");
                jobj_spentTime.put("device_info", GarvezoUtil.getDeviceInfo(this));
                jobj_spentTime.put("viewed", viewed);

                // The first write inserts and keeps the returned row id. Later writes replace that
                // row's JSON.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", jobj_spentTime.toString());
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), jobj_spentTime.toString());

                }

                System.out.println("module doc metrics json" + jobj_spentTime.toString());
            }


        } catch (Exception e) {}

    }


    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Supplies a 10x10 ARGB_8888 bitmap, all pixels transparent, as the poster shown before video
     * playback.
     */
    private class WebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Returns true when there is no minimum (0) or the stopwatch total has reached it. For
     * example, a minimum of 120 with a total of 90 returns false.
     */
    private boolean isDocCompleted() {
        long viewingTime = stopWatch.getTimeDifference();
        System.out.println("min view time>>>"+viewingTime);

        if(minimunTime==0 || viewingTime >= minimunTime){
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Pauses the clock while the dialog is open. Cancel, No and Yes each resume it, and Yes then
     * finishes the activity, so onStop still records the time.
     */
    private void showConfirmDocEndPopup(long viewTime) {

        try {
            stopWatch.pause();
            String campletionTime = GarvezoUtil.getDocumentViewingTime(viewTime);
            String msg = "Minimum viewing time: "+minTime+"\n";
            msg = msg+"You completed: "+campletionTime+"\n\n";
            msg = msg+"Quitting now, will require you to begin again. ";

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UrlLinkWebviewActivity.this);
            // The later setCancelable(true) overrides the earlier false, so back or an outside tap
            // cancels the dialog and resumes the clock.
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setMessage((msg))
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            stopWatch.resume();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int id) {

                            stopWatch.resume();
                            finish();
                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            stopWatch.resume();

                        }

                    });

            // Kept so onStop can dismiss the dialog if the activity stops while it is open.
            adDocEnd = builder.show();

        }catch (Exception e){}

    }


    @Override
    public void onBackPressed() {
        isBackClicked = true;

        // Completed documents are marked and go on to the handling below. Otherwise a confirmation
        // dialog is shown.
        if(isDocCompleted() ){
            //check completed
            if(position != -1 ){
                updateDocumentCompletedStatus(mdid, position);
            }
        }
        else{
            // Returning here keeps the activity open; leaving early requires Yes in the dialog.
            showConfirmDocEndPopup(stopWatch.getTimeDifference());
            return;
        }

        // Afterwards, the back press is offered to the fullscreen video client, then to the
        // WebView history.
        if (!webChromeClient.onBackPressed()) {
            if (wv1.canGoBack()) {
                wv1.goBack();
            } else {
                // No fullscreen video and no WebView history, so the default back finishes the
                // activity.
                super.onBackPressed();
            }
        }


    }

    /**
     * Writes "1" to the document's completed column and flags the matching entry in the static
     * showcase list. position must be a valid index into that list.
     */
    private void updateDocumentCompletedStatus(String mdid, int position){
        long res = garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid,"1");
        System.out.println("moduele doc completed>>"+mdid+">>>"+res);

        if(ModuleDocumentShowcaseActivity.modulesDocList!=null) {
            ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
        }
    }



}
