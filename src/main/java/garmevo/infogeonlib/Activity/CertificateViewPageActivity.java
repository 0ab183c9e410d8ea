/*
 * Shows a course or badge certificate fetched from the server in a WebView and lets the user save
 * it to the picture library or share it. onCreate picks one of two AsyncTasks by the
 * "badge_certificate" extra; the task reads the module or badge row from the local database by mid
 * or bmid and posts its date to the web service. On a "200" code with status "true", onPostExecute
 * stores the returned path in url and loads it in the WebView. That url field is shared state:
 * save, share, the full-screen view and the download receiver all read it, and its hashCode names
 * the image file. Save and share both pass through onRequestPermissionsResult, which runs the
 * blocking saveImageToStorage on a worker thread that posts its UI work back through the
 * main-looper handler.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.TimeZone;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CertificateViewPageActivity extends AppCompatActivity {

    private WebView wv1;
    /**
     * Stays empty until a certificate task succeeds; every image file name is derived from its
     * hashCode.
     */
    private String url = "";
    /**
     * Copied from WebServiceUtil.responseMessageCode right after the course call and compared with
     * "200" in onPostExecute.
     */
    private String jsonCertificatesResCode = "";
    /**
     * Badge counterpart of jsonCertificatesResCode, filled by DownloadBadgeCertificate.
     */
    private String jsonBadgeCertificatesResCode = "";
    /**
     * Static, so every instance shares them; each onCreate overwrites both with the values stored
     * by GarvezoUtil.
     */
    private static String cookie, token;
    private String mid,bmid;
    ProgressDialog progressBar;
    Intent intent;

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ImageView maximiseIv;
    /**
     * Set in onCreate and cleared on any failed fetch or by the first broadcast onComplete
     * handles; while false the receiver ignores broadcasts.
     */
    private boolean certificateDownloadClicked=false;
    private String flag;
    ArrayList<ModulesDataBean> modulesList ;
    TextView moduleName,date;
    private long lastDownload=-1;
    private DownloadManager downloadManager = null;

    CustomFontTextView saveImage, shareImage;
    /**
     * Set by the share button and read by onComplete to decide whether to open the share chooser
     * after a download.
     */
    private boolean shareClicked=false;
    /**
     * Target of the pre-Q save and the stream shared by shareImageClicked; the share button and
     * the pre-Q save branch both assign it.
     */
    File image;

    /**
     * The two request codes tell onRequestPermissionsResult whether a save or a save-then-share
     * was asked for.
     */
    private final int USER_STORAGE_CODE = 11111;
    private final int USER_STORAGE_CODE_SHARE = 11112;
    ArrayList<Badges> allBadgesDetailList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_certificate_view_layout);
        Toolbar toolbarCV = (Toolbar)findViewById(R.id.toolbar);
        toolbarCV.setTitle("Back");
        toolbarCV.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbarCV);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        downloadManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        // API 33 added the flagged overload; the receiver is marked exported so the
        // download-complete broadcast, sent from outside this process, reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        saveImage = (CustomFontTextView) findViewById(R.id.saveImage);
        shareImage = (CustomFontTextView) findViewById(R.id.shareImage);
        moduleName =(TextView)findViewById(R.id.moduleName);
        date =(TextView)findViewById(R.id.date);
        maximiseIv = (ImageView) findViewById(R.id.maximiseIv);
        mid = getIntent().getStringExtra("mid");
        bmid = getIntent().getStringExtra("bmid");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The lookup keys differ in case ("Cookie" and "token") and must match the keys
        // getCookieToken puts in the map.
        HashMap<String, String> cookieTokenMap = GarvezoUtil.getCookieToken(CertificateViewPageActivity.this);//1-Cookie,2-Token
        cookie = cookieTokenMap.get("Cookie");
        token = cookieTokenMap.get("token");

        wv1=(WebView)findViewById(R.id.webView);
        // MyBrowser keeps link taps inside this WebView instead of opening an external browser.
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowFileAccess(true);
        // Overview mode with a wide viewport zooms the page out so the whole certificate fits the
        // screen width.
        wv1.getSettings().setLoadWithOverviewMode(true);
        wv1.getSettings().setUseWideViewPort(true);
        wv1.setPadding(0,0,0,0);

        // Non-cancelable spinner that blocks the screen until the certificate task's onPostExecute
        // dismisses it.
        progressBar= new ProgressDialog(CertificateViewPageActivity.this);
        progressBar.setCancelable(false);
        progressBar.setMessage(getResources().getString(R.string.please_wait));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();
        certificateDownloadClicked=true;

        // The badge extra only has to be present; its value is never read.
        if(intent.hasExtra("badge_certificate")){
            new DownloadBadgeCertificate().execute();
        }else{
            new DownloadCourseCertificate().execute();
        }


        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a fresh, not yet shown dialog; onRequestPermissionsResult
                // shows it only when storage access is granted.
                progressBar=new ProgressDialog(CertificateViewPageActivity.this);
                progressBar.setCancelable(false);
                progressBar.setMessage("Downloading...");
                progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The media store (API 29+) needs no storage permission; older versions write to
                // the public Pictures folder, which needs it asked for.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(CertificateViewPageActivity.this, PERMISSIONS, USER_STORAGE_CODE);
                } else {
                    // Called directly with an empty grantResults array; the denial loop then finds
                    // nothing, so the save proceeds as if granted.
                    onRequestPermissionsResult(USER_STORAGE_CODE, PERMISSIONS, new int[0]);
                }
            }
        });

        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareClicked = true;
                File sdIconStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String root = sdIconStorageDir.toString();

                // Same folder and name the pre-Q save writes to; String.hashCode can be negative,
                // giving names such as "-42.png".
                image = new File(root, url.hashCode()+".png");

                // An existing file is shared at once, with no download, permission request or
                // dialog.
                if (image.exists()) {
                    shareImageClicked();
                } else {
                    progressBar=new ProgressDialog(CertificateViewPageActivity.this);
                    progressBar.setCancelable(false);
                    progressBar.setMessage("Downloading...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        ActivityCompat.requestPermissions(CertificateViewPageActivity.this, PERMISSIONS, USER_STORAGE_CODE_SHARE);
                    } else {
                        onRequestPermissionsResult(USER_STORAGE_CODE_SHARE, PERMISSIONS, new int[0]);
                    }
                }
            }
        });

        maximiseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen activity gets only the url, so it needs a connection to load it
                // again.
                if(GarvezoUtil.isOnline(CertificateViewPageActivity.this)) {
                    Intent fullScreenIntent = new Intent(CertificateViewPageActivity.this, CertificateFullScreenActivity.class);
                    fullScreenIntent.putExtra("url", url);
                    startActivity(fullScreenIntent);
                }else{
                    GarvezoUtil.showToast(CertificateViewPageActivity.this, getResources().getString(R.string.no_internet));
                }
            }
        });

    }


    /**
     * Bound to the main looper so the worker thread in onRequestPermissionsResult can post dialog,
     * toast and share-intent work back to the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads url over the network and blocks until done. Any exception is printed, a failure toast
     * is posted and false is returned; otherwise the completion toast is posted.
     */
    private boolean saveImageToStorage() {
        try {
            URL urlnew = new URL(url);
            URLConnection connection = urlnew.openConnection();

            // decodeStream returns null for data it cannot decode; compress then throws, and the
            // outer catch reports the failure.
            InputStream input = connection.getInputStream();
            //set the downloaded data into a Bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(input);

            OutputStream fos;
            // From API 29 the image goes through a MediaStore row under Pictures, and the image
            // field is left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, url.hashCode()+".png");
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH,Environment.DIRECTORY_PICTURES);

                Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                fos = getContentResolver().openOutputStream(imageUri);

            } else {
                File sdIconStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String root = sdIconStorageDir.toString();

                image = new File(root, url.hashCode()+".png");

                fos = new FileOutputStream(image);
            }

            // finally closes the stream even when compress throws; the exception then reaches the
            // outer catch and false is returned.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }finally {
                if(fos!=null){
                    fos.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.hide();
                    GarvezoUtil.showCustomToast(CertificateViewPageActivity.this, "Unable to save image. Please try again.", "Error!");
                }
            });
            return false;
        }

        // Success is posted only after the stream has closed without error.
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressBar.hide();
                GarvezoUtil.showToast(CertificateViewPageActivity.this, "Certificate downloaded successfully.");
            }
        });
        return true;
    }

    /**
     * Treats the request as granted unless some entry is PERMISSION_DENIED, so an empty array, as
     * passed from the click handlers, also counts as granted.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean val = true;

        for (int c : grantResults) {
            if (c == PackageManager.PERMISSION_DENIED) {
                val = false;
                break;
            }
        }

        if (requestCode == USER_STORAGE_CODE) {
            if (val) {
                // Shows the dialog the click handler prepared; saveImageToStorage hides it through
                // a posted runnable.
                progressBar.show();
                try {
                    // The save does blocking network I/O, which Android forbids on the main
                    // thread, so it runs on a new thread.
                    Thread thread = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            saveImageToStorage();
                        }
                    });
                    thread.start();

                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                GarvezoUtil.showCustomToast(CertificateViewPageActivity.this, "Unable to save image. Please try again.", "Permission denied");
            }
        } else if (requestCode == USER_STORAGE_CODE_SHARE) {
            if (val) {
                progressBar.show();
                try {
                    Thread thread = new Thread(new Runnable(){
                        @Override
                        public void run() {
                            // Shares only after a successful save; shareImageClicked posts to the
                            // main thread itself, so calling it from this worker is allowed.
                            if (saveImageToStorage()) {
                                shareImageClicked();
                            }
                        }
                    });
                    thread.start();
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                GarvezoUtil.showCustomToast(CertificateViewPageActivity.this, "Unable to save image. Please try again.", "Permission denied");
            }
        }
    }

    /**
     * Posts an ACTION_SEND chooser for the image file to the main thread, so any thread may call
     * it. The try covers only the post; an exception inside run is not caught here.
     */
    private void shareImageClicked() {
        try {
            handler.post( new Runnable() {
                public void run() {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                    startActivity(Intent.createChooser(shareIntent, "Share Certificate"));
                }
            });

        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Returns the default display's width as a percentage of the DisplayMetrics width; for
     * example, 1080 over 1080 gives 1.0, times 100, so 100.
     */
    private int getScale(){
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int scale=0;
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        int devicewidth = screenWidth;
        Double val = new Double(devicewidth)/new Double(width);
        val = val * 100d;
        scale=val.intValue();
        return scale;
    }

    /**
     * Loads whatever url holds; any exception is only printed, and the WebView stays as it was.
     */
    private void setWebviewData() {
        try {
            wv1.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only while certificateDownloadClicked is set, and disarms after the first broadcast it
     * handles. The success toast needs the file under "Garmevo" in external storage. The dialog is
     * dismissed on every broadcast.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {
            try {
                if(certificateDownloadClicked) {
                    // Looks under a "Garmevo" folder at the external storage root, not the
                    // Pictures folder used by saveImageToStorage, with the same hash-based name.
                    String path = Environment.getExternalStorageDirectory() + "/Garmevo/";
                    File file = new File(path+url.hashCode()+".png");

                    if(file.exists()) {
                        // download completed show a toast
                        GarvezoUtil.showToast(CertificateViewPageActivity.this,"Certificate downloaded successfully.");
                        // The chooser opens only if the share button was pressed before this
                        // broadcast arrived.
                        if(shareClicked){
                            shareImageClicked();
                        }
                    }
                    certificateDownloadClicked =false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the certificateDownloadClicked check, so any download-complete
            // broadcast closes the current dialog.
            if(progressBar!=null){
                progressBar.dismiss();
            }
        }
    };


    /**
     * Returning true after loading the link in the same view stops the system from handing the
     * navigation to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; a receiver left registered would keep this
        // destroyed activity reachable.
        unregisterReceiver(onComplete);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves as back; true is returned for every item, so all menu
        // selections count as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Fetches the course certificate for mid. If the module list is empty, the result stays "",
     * and onPostExecute's get(0) throws into its catch, which shows the error toast.
     */
    private class DownloadCourseCertificate extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                //method call for WebService Call
                modulesList= garvezoDatabaseHandler.getAllModulesListByMid(mid);
                if (modulesList.size()>0) {
                    // Only the first module row is used; its completion date is sent along with
                    // the credentials.
                    result=WebServiceUtil.callWebServiceDownloadCertificate(cookie,token,mid,modulesList.get(0).getCompleted_date());
                    // The response code is a static field on WebServiceUtil, read right after the
                    // call that set it.
                    jsonCertificatesResCode=WebServiceUtil.responseMessageCode;
                }
            } catch (Exception e) {
                if(progressBar!=null){
                    progressBar.dismiss();
                }
            }
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(String result1) {

            try  {
                if(progressBar!=null){
                    progressBar.dismiss();
                }
                moduleName.setText(modulesList.get(0).getModule_name());
                // The stored date is in epoch seconds, so it is scaled to milliseconds (90 becomes
                // 90000) and formatted in UTC as day, short month and year separated by " - ".
                java.util.Date dateVal = new java.util.Date(Long.parseLong(modulesList.get(0).getCompleted_date())*1000);
                SimpleDateFormat sdf = new SimpleDateFormat("dd - MMM - yyyy");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formatedDate = sdf.format(dateVal);
                date.setText(formatedDate);

                JSONObject finalResult = new JSONObject(result1);
                // Success needs both a "200" code and a status of the string "true"; any other
                // outcome shows a toast and disarms the download receiver.
                if(jsonCertificatesResCode.equalsIgnoreCase("200"))
                {
                    if(finalResult.getString("status").equals("true")) {
                        System.out.println("Before URL PAth:>>>" + finalResult.getString("path"));
                        // This path becomes the url used by save, share, full screen and the
                        // WebView.
                        url = finalResult.getString("path");

                        setWebviewData();

                    }else{
                        GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error. Certificate not generated.");
                        certificateDownloadClicked =false;
                    }
                }
                else
                {
                    GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error. Certificate not generated");
                    certificateDownloadClicked =false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(progressBar!=null){
                    progressBar.dismiss();
                }
                GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error.Certificate not generated.");
               certificateDownloadClicked=false;

            }
        }
    }

    /**
     * Same flow as DownloadCourseCertificate, keyed by bmid, using the badge's got-on date and
     * title and its own response-code field.
     */
    private class DownloadBadgeCertificate extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {
                //method call for WebService Call
                allBadgesDetailList = garvezoDatabaseHandler.getBadgesDetailListById(bmid);
                // An empty badge list leaves the result as "", and onPostExecute's get(0) then
                // fails into its catch and shows the error toast.
                if (allBadgesDetailList.size() > 0) {
                    result = WebServiceUtil.callWebServiceDownloadBadgeCertificate(cookie, token, bmid, allBadgesDetailList.get(0).getBadge_got_on());
                    System.out.println("result badge!!!!!!!"+ result);
                    jsonBadgeCertificatesResCode = WebServiceUtil.responseMessageCode;
                }
            } catch (Exception e) {
                if(progressBar!=null){
                    progressBar.dismiss();
                }
            }
            return result;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(String result1) {

            try  {
                if(progressBar!=null){
                    progressBar.dismiss();
                }
                moduleName.setText(allBadgesDetailList.get(0).getBadge_title());
                // Epoch seconds scaled to milliseconds and formatted in UTC, as in the course
                // task.
                java.util.Date dateVal = new java.util.Date(Long.parseLong(allBadgesDetailList.get(0).getBadge_got_on())*1000);
                SimpleDateFormat sdf = new SimpleDateFormat("dd - MMM - yyyy");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formatedDate = sdf.format(dateVal);
                date.setText(formatedDate);

                JSONObject finalResult = new JSONObject(result1);
                if(jsonBadgeCertificatesResCode.equalsIgnoreCase("200"))
                {
                    if(finalResult.getString("status").equals("true")) {
                        System.out.println("Before URL PAth:>>>" + finalResult.getString("path"));
                        // Sets the shared url that the save, share and full-screen actions read.
                        url = finalResult.getString("path");

                        setWebviewData();

                    }else{
                        GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error. Certificate not generated.");
                        certificateDownloadClicked =false;
                    }
                }
                else
                {
                    GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error. Certificate not generated");
                    certificateDownloadClicked =false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if(progressBar!=null){
                    progressBar.dismiss();
                }
                GarvezoUtil.showToast(CertificateViewPageActivity.this,"Network error.Certificate not generated.");
                certificateDownloadClicked=false;

            }
        }
    }

}
