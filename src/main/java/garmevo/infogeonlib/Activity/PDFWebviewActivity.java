/*
 * Shows a document or media file in a WebView while timing how long the screen stays in the
 * foreground, then records completion and viewing metrics in the local database. onCreate reads
 * the intent extras, seeds the WebView cookie store and a header map, and starts a StopWatch. A
 * local file goes straight to a bundled pdf.js viewer page, while an http(s) address is first
 * downloaded on a background task. The StopWatch pauses and resumes with the activity lifecycle,
 * and back navigation and onStop compare its total with a required minimum to decide completion.
 * onStop saves a metrics JSON row, inserting it on the first stop of a session and updating that
 * same row afterwards through the static pid.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class PDFWebviewActivity extends AppCompatActivity {

    /**
     * Origin that receives the session cookie: isCookieOrigin matches navigations against its
     * scheme and host, and onCreate stores the cookie under it in the CookieManager.
     */
    private static final String COOKIE_ORIGIN = "https://apps.docs.example";
    private WebView wv1;
    /**
     * Row id of the pending metrics JSON, or 0 when none exists yet; it is static and reset in
     * onCreate, so each viewing session inserts one fresh row that later onStop calls overwrite.
     */
    private static long pid = 0;
    private String url = "";
    android.os.Handler h = new android.os.Handler();
    RelativeLayout container, relativeTop;
    ImageView imag1;
    TextView title1;

    String file_fid;
    String startTime = "0", endFilTtime;
    String filetype;
    String mid;
    String month;
    String nodeType;
    String year;
    String week;



    /**
     * These two flags tell a settled page load from a redirect chain, so the progress dialog is
     * hidden only once the final page has loaded.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    /**
     * Required viewing time in the same units as the viewingTime extra and
     * StopWatch.getTimeDifference; 0 means no minimum, and isDocCompleted then always returns
     * true.
     */
    long minimunTime = 0;
    String minTime = "";

    ModuleDocumentShowcaseActivity sd = new ModuleDocumentShowcaseActivity();

    private boolean isBackClicked = false;

    ProgressDialog progress;
    File finalFile = null;
    private boolean is_http_url = false;
    int position;
    String mdid;

    AlertDialog adDocEnd;
    StopWatch sw;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    String viewingTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view_layout);
        // FLAG_SECURE stops screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);


        // Clears any row id left by an earlier session, so the first save of this session inserts
        // a new row instead of updating an old one.
        pid = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = findViewById(R.id.container);
        relativeTop = findViewById(R.id.relativeTop);
        imag1=findViewById(R.id.imageView1);
        title1=findViewById(R.id.title_text);

        //---------------------Adding cookies for header request--------------------
        HashMap<String,String> ck= GarvezoUtil.getCookieToken(this);
        final String ck1=ck.get("Cookie");
        final String token=ck.get("token");
        final HashMap<String, String> additionalHttpHeaders = new HashMap<>();
        additionalHttpHeaders.put("Cookie",ck1);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared before the fresh cookie is set, and sync flushes the store
        // on platforms that still use CookieSyncManager.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(COOKIE_ORIGIN,ck1);
        CookieSyncManager.getInstance().sync();
        //----------------------------End----------------------------------------------------


        garvezoDatabaseHandler = new GarvezoDatabaseHandler(PDFWebviewActivity.this);


        // Epoch seconds as a string; onStop skips the metrics upload while this still holds the
        // "0" placeholder.
        startTime = String.valueOf(System.currentTimeMillis() / 1000L);

        url = getIntent().getStringExtra("url");
        filetype = getIntent().getStringExtra("type");
        file_fid = getIntent().getStringExtra("file_fid");
        mid = getIntent().getStringExtra("mid");
        mdid = getIntent().getStringExtra("mdid");
        position = getIntent().getIntExtra("position", -1);
        viewingTime = getIntent().getStringExtra("viewingTime");
        int isCompleted = getIntent().getIntExtra("is_completed", 0);

        sw = new StopWatch();
        sw.start();

        // The viewingTime extra must be present; empty or "0" means no minimum. A document already
        // marked completed also skips the minimum, so minimunTime stays 0. It is set only when the
        // formatted time string is non-empty.
        if (!viewingTime.isEmpty() && !viewingTime.equals("0")) {
            if (isCompleted != 1) {
                minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(viewingTime));
                String minimum = "This document requires a minimum viewing time of " + minTime + ". Make sure you have uninterpreted viewing time.";
                System.out.println("viw time >>"+viewingTime);
                if (!minTime.equals("")) {
                    minimunTime = Long.parseLong(viewingTime);
                    GarvezoUtil.showCustomLongToast(this, minimum, "Viewing Time");
                }
            }

        }


        // The prefix test matches both http and https addresses, and anything else is treated as a
        // local file path; url must not be null here.
        if (url.startsWith("http")) {
            is_http_url = true;
        }
        else{
            is_http_url = false;
        }

        wv1 = (WebView) findViewById(R.id.webView);
        PDFWebViewHelper.configureWebView(wv1);
        if (!is_http_url) {
            PDFWebViewHelper.loadPDF(wv1,url);
            url = "file:///android_asset/pdfjs/web/viewer.html?file=" + url + "#zoom=page-width";
        }

        wv1.setWebChromeClient(new WebChromeClient());

        if (!is_http_url) {
            wv1.loadUrl(url);
            GarvezoUtil.showToast(this,"Please wait. File is getting loaded.");
        }
        // The spinner cannot be cancelled by the user and is shown on both paths; onPageFinished
        // hides it, and onPostExecute dismisses it when the download fails.
        progress = new ProgressDialog(this);
        progress.setMessage("Please wait...");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);
        progress.show();
        if (is_http_url) {
            // The download runs off the main thread under a fixed file name, so each remote
            // document replaces the previously downloaded one.
            new DownloadFile().execute(url, "garmevo.pdf");
        }


        wv1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new navigation that starts before the previous one finished is marked as a
                // redirect. Returning true means the WebView does not continue the original load,
                // because this method has already started the replacement load itself.
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                // The Cookie header is attached only for the cookie origin, so the session cookie
                // is not sent to other hosts.
                if (isCookieOrigin(url)) {
                    view.loadUrl(url, additionalHttpHeaders);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: a plain load runs onPageStarted, which sets loadingFinished false, and
                // then onPageFinished, which sees no redirect, sets it true and hides the dialog.
                // During a redirect, the first onPageFinished only resets redirect, and the next
                // finish hides the dialog.
                if (!redirect) {
                    loadingFinished = true;

                }

                if (loadingFinished && !redirect) {
                    if (filetype.equals("mp4") || filetype.equals("mp3")) {
                        // Injected script sets controlsList to nodownload on the first video
                        // element; this runs for mp3 as well as mp4.
                        wv1.loadUrl("javascript:(function() { " +
                                "var list = document.getElementsByTagName(\"video\")[0];" +
                                "list.setAttribute(\"controlsList\", \"nodownload\");" + "" +
                                "})()");

                    }
                    // hide keeps the dialog object alive, and onDestroy dismisses it.
                    progress.hide();
                } else {
                    redirect = false;
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingFinished = false;
            }
        });


        // For mp4 this client replaces the plain WebChromeClient installed earlier, so the video
        // shows a blank poster instead of the default one.
        if (filetype.equals("mp4")) {
            wv1.setWebChromeClient(new WebChromeClientCustomPoster());
        }






        imag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each touch shows the top bar and posts its own hide one second later. Returning false
        // lets the touch also reach the views underneath.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // Pausing here keeps background time out of the viewing total used by isDocCompleted and
        // time_spent.
        sw.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sw.resume();

    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity goes away so its window is not left
        // attached.
        wv1.destroy();
        if (progress != null)
            if (progress.isShowing()) {
                progress.dismiss();
            }
        super.onDestroy();
    }

    @Override
    protected void onStop() {

        // onStop can run several times in one session, for example when the user leaves and
        // returns. Each run re-marks completion if the minimum is met and a list position was
        // given, and rewrites the same metrics row.
        endFilTtime = String.valueOf(System.currentTimeMillis() / 1000L);
        int viewed = 0;
        if (isDocCompleted() && position != -1) {
            viewed = 1;
            updateDocumentCompletedStatus(mdid, position);
        }

        if (!startTime.equals("0")) {
            uploadDocumentMetricsDataToServer(viewed);
        }


        super.onStop();


        // Any open quit-confirmation dialog is closed once the activity is no longer visible.
        if (adDocEnd != null) {
            adDocEnd.dismiss();
        }

    }


    private void uploadDocumentMetricsDataToServer(int viewed) {
        try {
            // Year, two-digit month and week of month come from the current time; for example, a
            // stop on 14 March gives month "03".
            String actualTime = "" + String.valueOf(System.currentTimeMillis() / 1000L);
            Calendar mydate = Calendar.getInstance();
            mydate.setTimeInMillis(Long.parseLong(actualTime) * 1000);
            String month = (String) DateFormat.format("MM", mydate.getTime());
            year = "" + String.valueOf(mydate.get(Calendar.YEAR));
            week = "" + String.valueOf(mydate.get(Calendar.WEEK_OF_MONTH));
            // diffInTime is wall-clock seconds since onCreate and only gates the save, so a stop
            // within the same second as the start writes nothing. time_spent uses the StopWatch
            // total instead.
            int diffInTime = (Integer.valueOf(endFilTtime) - Integer.valueOf(startTime));

            long timeDifference = sw.getTimeDifference();


            if (diffInTime > 0) {
                JSONObject obj = new JSONObject();
                obj.put("device_key", GarvezoUtil.getGUID());
                obj.put("entity_type", filetype);
                obj.put("entity_id", file_fid);
                obj.put("mid", mid);
                obj.put("capture_date", GarvezoUtil.getUnixTime());
                obj.put("user_attempts", "1");
                obj.put("time_spent", timeDifference);
                obj.put("start_time", startTime);
                obj.put("end_time", endFilTtime);
                obj.put("year", year);
                obj.put("month", month);
                obj.put("week", week);
                obj.put("device_type", "0");
                obj.put("device_info", GarvezoUtil.getDeviceInfo(this));
                obj.put("viewed", viewed);
                // The insert returns the new row id, which later calls in this session pass to the
                // update.
                if (pid == 0) {
                    pid = garvezoDatabaseHandler.insertContentPendingJson(mid, "2", obj.toString()); //insert
                } else {
                    garvezoDatabaseHandler.updateContentPendingJson(String.valueOf(pid), obj.toString()); //update
                }
                System.out.println("module doc metrics json" + obj.toString());
            }

        } catch (Exception e) {

        }
    }

    /**
     * Example: with a minimum of 300 and a StopWatch total of 120 this returns false, so
     * onBackPressed shows the quit confirmation instead of leaving.
     */
    private boolean isDocCompleted() {
        long timeDifference = sw.getTimeDifference();
        if (minimunTime == 0 || timeDifference >= minimunTime) {
            return true;
        }
        return false;
    }

    /**
     * The StopWatch is paused while the dialog is up, so reading the warning does not count as
     * viewing time. Yes, No and cancel all resume it, and Yes finishes without marking the
     * document completed. The later setCancelable(true) call overrides the earlier false.
     */
    private void showConfirmDocEndPopup(long timeDifference) {
        try {
            sw.pause();
            String timeSpent = GarvezoUtil.getDocumentViewingTime(timeDifference);
            String message = "Minimum viewing time: " + minTime + "\n";
            message = message + "You completed: " + timeSpent + "\n\n";
            message = message + "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(PDFWebviewActivity.this);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setMessage(message)
                    .setTitle("Are you sure you want to quit?").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sw.resume();
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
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
        isBackClicked = true;
        // When the minimum is met, completion is recorded before the normal back handling closes
        // the screen; otherwise the user must confirm leaving.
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
     * The completed flag is written to the database and then copied into the showcase screen's
     * shared static list at the same index, when it is in range, so that list shows the change
     * without reloading.
     */
    private void updateDocumentCompletedStatus(String mdid, int position) {
        long updatedDocCompleted = garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        System.out.println("moduele doc completed>>" + mdid + ">>>" + updatedDocCompleted);
        if (ModuleDocumentShowcaseActivity.modulesDocList != null) {
            int moduleDocSize = ModuleDocumentShowcaseActivity.modulesDocList.size();
            if (moduleDocSize > 0) {
                if (position < moduleDocSize) {
                    ModuleDocumentShowcaseActivity.modulesDocList.get(position).setDoc_completed(1);
                }
            }
        }
    }

    /**
     * Only scheme and host are compared, case-insensitively, and port and path are ignored. A
     * relative URL has no scheme, so the comparison returns false.
     */
    private static boolean isCookieOrigin(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(COOKIE_ORIGIN);
        return origin.getScheme().equalsIgnoreCase(target.getScheme())
                && origin.getHost().equalsIgnoreCase(target.getHost());
    }

    private class WebChromeClientCustomPoster extends WebChromeClient {

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A blank 10x10 bitmap replaces the default poster drawn before the video starts.
            Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            return bitmap;
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Takes the file URL and a file name, and returns the saved file's absolute path, or null if
     * the connection or copy fails.
     */
    private class DownloadFile extends AsyncTask<String, Void, String> {
        private static final int MEGABYTE = 1048576;

        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            File file;
            // The folder lives in the app-specific external files directory; mkdir creates only
            // the last folder level.
            String extStorageDirectory = getExternalFilesDir("Garmevo/") + "/PDF/";

            File folder = new File(extStorageDirectory);
            folder.mkdir();

            file = new File(folder, fileName);

            try {
                // Any earlier copy is deleted and an empty file created before the copy starts.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }


            try {

                // Nested finally blocks close the output stream, the input stream and the
                // connection in reverse order of opening, even when the copy fails.
                URL url = new URL(fileUrl);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                try {
                    c.connect();

                    InputStream inputStream = c.getInputStream();
                    try {

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {

                            int totalSize = c.getContentLength();

                            byte[] buffer = new byte[MEGABYTE];
                            int bufferLength = 0;

                            // Data is copied in chunks of up to 1 MiB until read returns -1 at end
                            // of stream.
                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, bufferLength);
                            }
                        } finally {
                            fileOutputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                } finally {
                    c.disconnect();
                }
                // The path is returned only after every stream is closed and the connection is
                // released.
                return file.getAbsolutePath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // This runs on the main thread. On success the downloaded path goes to the PDF
                // helper and url is rewritten to the viewer address; on failure the user is told
                // and the spinner dismissed.
                if (result != null) {
                    System.out.println("pdf url>>>>>>>" + result);
                    PDFWebViewHelper.loadPDF(wv1,result);
                    url = "file:///android_asset/pdfjs/web/viewer.html?file=" + result + "#zoom=page-width";
                    GarvezoUtil.showToast(PDFWebviewActivity.this,"Please wait. File is getting loaded.");
                } else {
                    GarvezoUtil.showToast(PDFWebviewActivity.this, "Unable load the PDF file. Please try again later.");
                    if (progress != null) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }





}
