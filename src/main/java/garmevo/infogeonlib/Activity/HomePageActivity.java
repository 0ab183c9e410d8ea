/*
 * Runs the app's home screen. It hosts four tab fragments in a view pager driven by a bottom
 * navigation bar, and on creation it starts the data pulls that fill the local database and the
 * "garvezo" preferences. The static cookie and token read in onCreate are passed to every web
 * call, and LoginBackground replaces them when a profile fetch reports an expired session. On an
 * online first run a wide set of services and tasks starts, several of them advance the progress
 * overlay, and the tabs are built only after the pulse-check questions response is handled;
 * otherwise the tabs are built at once. Two broadcast receivers react to module results and update
 * notices, and updates are also checked through the Play in-app update API.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.ImageDownload.NoSSLv3SocketFactory;
import garmevo.infogeonlib.ImageDownload.StoreImageInDevice;
import garmevo.infogeonlib.ImageDownload.Utils;
import garmevo.infogeonlib.Notification.TimeAlarm;
import garmevo.infogeonlib.POJO.LeadsBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.POJO.UserListItemBean;
import garmevo.infogeonlib.POJO.WebformBean;
import garmevo.infogeonlib.POJO.WebformKeyValueBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.SweetAlert.SweetAlertDialog;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Home activity. Most of its state lives in the "garvezo" SharedPreferences, the
 * GarvezoDatabaseHandler and the static cookie and token, and is shared by the anonymous
 * AsyncTasks below. Those tasks write preferences from background threads and touch views only in
 * onPostExecute or through the main-looper handler.
 */
@SuppressWarnings("ALL")
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * These four string lists and the four view lists below are static, so they outlive this
     * instance; onCreate replaces each of them with a new empty list every time the activity is
     * created.
     */
    public static ArrayList<String> programArr;
    public static ArrayList<String> sourcesArr;
    public static ArrayList<String> productArr;
    public static ArrayList<String> stagesArr;
    public static ArrayList<View> program;
    public static ArrayList<View> sources;
    public static ArrayList<View> product;
    public static ArrayList<View> stages;
    public static final int REQUEST_CODE = 1;
    /**
     * Index of the selected tab. It is read from the "bottom_pos" extra in onCreate and
     * onNewIntent, updated by the tab listener, and used by clickOnChangeBottomNavigation to
     * reselect a tab.
     */
    public static int bottom_pos;

    /**
     * Static, so its contents persist across instances of this activity for the life of the
     * process.
     */
    public static ArrayList<LeadsBean> allLeadsFiltered = new ArrayList<LeadsBean>();
    public static int prev_pos = -1;
    /**
     * Package-private static user lists, kept for the life of the process rather than of this
     * activity.
     */
    static ArrayList<UserListItemBean> allUsers = new ArrayList<UserListItemBean>();
    static ArrayList<UserListItemBean> firstTenUsers = new ArrayList<>();
    /**
     * Preference key that is set to true only after the notification permission is denied; once
     * set, onCreate stops asking.
     */
    private static final String PERMISSION_REQUESTED_KEY = "notification_permission_requested";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 123;
    /**
     * Bound to the main looper, so runnables posted from broadcast receivers or task callbacks can
     * touch views and dialogs safely on the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Preference key of the stored push registration id, which LoginBackground sends again after a
     * fresh login.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    String feature_value_string = "";
    /**
     * Both lists are loaded on the background thread in getUserData and read afterwards in its
     * onPostExecute to reconcile stored user groups with the server's list.
     */
    List<Integer> existingUserGroupGids = new ArrayList<>();
    List<UserGroupBean> userGroup = new ArrayList<>();
    /**
     * Critical-modules dialog shared by ModuleRequestReceiver and showCriticalModulesDialog; the
     * receiver reuses an existing instance, while showCriticalModulesDialog dismisses and replaces
     * it.
     */
    Dialog dialog;
    /**
     * Session values read in onCreate and handed to every web service call; LoginBackground
     * overwrites both after a successful re-login, so later calls use the new session.
     */
    private static String cookie, token;
    private static boolean update;
    /**
     * Loaded from preferences in onCreate; LoginBackground sends only userEmail.
     */
    private String userPassword, userEmail;
    ListView mDrawerList;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy; that pairing is
     * what keeps the unregister calls from throwing.
     */
    AppUpdateReceiver appUpdateReceiver;
    ModuleRequestReceiver moduleReceiver;

    /**
     * Recreated as an empty map each time setUpBottomNavigation runs.
     */
    private HashMap<Integer, Fragment> mStacks;
    /**
     * Set when onCreate starts the first-run pull and cleared in the runnables that commit
     * is_first_time as false.
     */
    private boolean isFirstTimePull = false;
    CustomFontTextView progressBottomText;
    private Handler mHandler;
    DrawerLayout mDrawerLayout;
    private CircleImageView userImage;
    Tracker tracker;
    AHBottomNavigation bottomNavigation;
    Intent homeIntent;
    /**
     * Kept so onStop can dismiss the update and outbox dialogs when the activity leaves the
     * screen.
     */
    AlertDialog adMain;
    AlertDialog adMainOutbox;

    AlertDialog AppUpdate;
    /**
     * Holds this activity so nested callbacks and worker threads can call runOnUiThread and
     * isFinishing on it.
     */
    Activity activity;
    RelativeLayout progressbarLayout;
    ProgressBar progressBar;
    CustomFontTextView progresTextView;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Request code for the immediate in-app update flow; onActivityResult reacts only to this
     * code.
     */
    private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;
    AlarmManager am;
    private SharedPreferences sharedPreferences;
    private BroadcastReceiver mPowerKeyReceiver = null;
    Fragment currentFragment;
    /**
     * Initialised when the activity object is constructed, before onCreate.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    SweetAlertDialog pDialog;
    String isFitbit;
    private FirebaseAuth mAuth;
    /**
     * Read from a string resource; AppUpdateReceiver acts only when it equals "yes".
     */
    private String isAmazon;
    /**
     * Both come from string resources in onCreate; LoginBackground builds its login address from
     * amazon_login_url.
     */
    private String compnay_login_url = "", amazon_login_url = "";
    Toolbar toolbar;
    /**
     * Must be created before checkUpdate runs, which is why onCreate creates it directly before
     * the call.
     */
    private AppUpdateManager appUpdateManager;
    private AHBottomNavigationViewPager viewPager;
    DemoViewPagerAdapter adapter;
    Intent intent;
    private ArrayList<AHBottomNavigationItem> bottomNavigationItems = new ArrayList<>();

    /**
     * Builds a non-cancelable update dialog. "Yes" clears app_new_update and opens the store page
     * for this package; "No" only closes the dialog. Any failure while building it is printed and
     * dropped.
     */
    private Runnable showUpdate = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder adb = new AlertDialog.Builder(HomePageActivity.this);
                adb.setIcon(R.drawable.appicon).setCancelable(false)
                        .setTitle("Update Available")
                        .setMessage("An update is available. Please update your app now.")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        try {
                                            // commit writes synchronously, so the flag is cleared
                                            // before the store activity takes the foreground.
                                            editSharedPreferences.putBoolean("app_new_update", false).commit();
                                            String appPackageName = activity.getApplicationInfo().packageName;
                                            // The market scheme needs an app-store handler on the
                                            // device; without one, startActivity throws and the
                                            // empty catch drops the error.
                                            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("market://details?id=" + appPackageName));
                                            startActivity(marketIntent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                // Kept in adMain so onStop can dismiss it.
                adMain = adb.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets up views, reads session and preferences, registers the receivers, schedules the daily
     * alarm and, when online, starts either the first-run pull or the lighter refresh. It then
     * decides whether to build the tabs now, checks the outbox, schedules the network job and
     * checks for updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        product = new ArrayList<View>();
        program = new ArrayList<View>();
        stages = new ArrayList<View>();
        sources = new ArrayList<View>();
        // isFitbit is read from resources here, and nothing below branches on it.
        isFitbit = getResources().getString(R.string.isFitbit);
        productArr = new ArrayList<String>();
        programArr = new ArrayList<String>();
        stagesArr = new ArrayList<String>();
        sourcesArr = new ArrayList<String>();
        mHandler = new Handler();
        homeIntent = getIntent();
        // Defaults to tab 0 when the launching intent carries no "bottom_pos" extra.
        bottom_pos = homeIntent.getIntExtra("bottom_pos", 0);
        // The cast requires the application class to be GoogleAnalyticsApplication; the tracker
        // obtained here is used in nearly every catch block to report non-fatal exceptions.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        compnay_login_url = getResources().getString(R.string.login_url);
        amazon_login_url = getResources().getString(R.string.reset_login_url_otp);
        mAuth = FirebaseAuth.getInstance();
        viewPager = findViewById(R.id.view_pager);
        activity = this;
        progressbarLayout = findViewById(R.id.layoutProgressBar);
        progressBar = findViewById(R.id.progressBar1);
        progresTextView = findViewById(R.id.progressBarText1);
        progressBottomText=findViewById(R.id.progressBarBottomText);
        userImage = findViewById(R.id.user_image);
        HashMap<String, String> map = new HashMap<String, String>();
        // The cookie and token must be loaded before any of the download calls below, since each
        // of them receives these two values.
        map = GarvezoUtil.getCookieToken(this);
        cookie = map.get("Cookie");
        token = map.get("token");
        // The editor created below is a single shared instance, so puts made by one task stay
        // pending until any later commit or apply writes them.
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        userEmail = sharedPreferences.getString("username", "");
        userPassword = sharedPreferences.getString("password", "");

        // The request is repeated on each creation until a denial is recorded under
        // PERMISSION_REQUESTED_KEY.
        boolean isPermissionRequested = sharedPreferences.getBoolean(PERMISSION_REQUESTED_KEY, false);
        if (!isPermissionRequested) {
            checkNotificationPermission();
        }
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        isAmazon = getResources().getString(R.string.isAmazon);
        intent = getIntent();

        // Receives broadcasts whose action is AppUpdateReceiver.PROCESS_RESPONSE.
        IntentFilter statusIntentFilter = new IntentFilter(
                AppUpdateReceiver.PROCESS_RESPONSE);
        // Sets the filter's category to DEFAULT
        statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Instantiates a new AppUpdateReceiver
        appUpdateReceiver =
                new AppUpdateReceiver();
        // From API 33, registering a runtime receiver requires an export flag; RECEIVER_EXPORTED
        // lets broadcasts from outside the app reach it as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(appUpdateReceiver, statusIntentFilter, Context.RECEIVER_EXPORTED);

        } else {
            registerReceiver(appUpdateReceiver, statusIntentFilter);
        }

        // am must be set before setRepeatingAlarm, which uses it to schedule the alarm.
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        setRepeatingAlarm();

        // Receives broadcasts whose action is ModuleRequestReceiver.PROCESS_RESPONSE; the receiver
        // reacts to them with the critical-modules dialog.
        IntentFilter intentFilter = new IntentFilter(
                ModuleRequestReceiver.PROCESS_RESPONSE);
        // Sets the filter's category to DEFAULT
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Instantiates a new ModuleRequestReceiver
        moduleReceiver =
                new ModuleRequestReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(moduleReceiver, intentFilter, Context.RECEIVER_EXPORTED);

        } else {
            registerReceiver(moduleReceiver, intentFilter);
        }
        // Nothing is fetched while offline. The first-run pull then waits for a later online
        // creation, since the first-run flag stays set.
        if (GarvezoUtil.isOnline(this)) {
            // The profile fetch runs on every online creation, in both the first-run and later-run
            // branches.
            getUserData();
            // The preference defaults to true, so a fresh install with no stored value takes the
            // first-run branch.
            if (sharedPreferences.getBoolean("is_first_time", true)) {
                isFirstTimePull = true;
                // First-run pull. Each service or task below fetches one kind of data. The tasks
                // in this class started with AsyncTask.execute share the default serial executor,
                // so getPulseCheckQuestions, which builds the tabs, runs after the tasks queued
                // ahead of it.
                Intent downloadAttendance = new Intent(this, DownloadService.class);
                DownloadService.enqueueWork(this, downloadAttendance);
                DownloadChannelsAsyncTask downloadChannelsAsyncTask = new DownloadChannelsAsyncTask();
                downloadChannelsAsyncTask.getAllChannelsData(this, cookie, token);
                DownloadModulesAsynTask downloadModulesAsyncTask = new DownloadModulesAsynTask();
                downloadModulesAsyncTask.getAllModulessData(this, cookie, token);
                DownloadModulesDocumentsAsycTask downloadModulesDocumentsAsyncTask = new DownloadModulesDocumentsAsycTask();
                // The progress bar and both texts are passed in so this task can advance the
                // first-run progress overlay itself.
                downloadModulesDocumentsAsyncTask.getAllModulesDocumentsData(this, cookie, token, progressBar, progresTextView,progressBottomText);
                getFilterData();
                Intent contentService = new Intent(this, DownloadContentService.class);
                // On a first run the content service is asked for quiz, HTML and quiz-score data,
                // while the later-run branch asks for channel, module, module-document and HTML
                // data instead.
                contentService.putExtra("Quiz", true);
                contentService.putExtra("HTML", true);
                contentService.putExtra("QuizScore", true);
                DownloadContentService.enqueueWork(this, contentService);
                DownloadAccountListAsycTask downloadAccountListAsycTask = new DownloadAccountListAsycTask();
                downloadAccountListAsycTask.getAllAccountsData(this, cookie, token);
                DownloadAccountProfileFieldAsycTask downloadAccountProfileFieldAsycTask = new DownloadAccountProfileFieldAsycTask();
                downloadAccountProfileFieldAsycTask.getAllAccountsProfileFieldData(this, cookie, token);
                DownloadAccountProfileFieldDataAsycTask
                        downloadAccountProfileFieldDataAsycTask = new DownloadAccountProfileFieldDataAsycTask();
                // The last argument is null in both branches.
                downloadAccountProfileFieldDataAsycTask.getAllAccountsProfileFieldUserData(this, cookie, token, null);
                new DownloadCodeSearchAsyncTask().getCodeSearchData(this, cookie, token, progressBar, progresTextView,progressBottomText);
                DownloadTaxonomyTermAsyncTask downloadTaxonomyTermAsyncTask = new DownloadTaxonomyTermAsyncTask();
                downloadTaxonomyTermAsyncTask.getAllTaxonomyTerms(this, cookie, token);
                Intent intent1 = new Intent(this, DownloadLeadService.class);
                DownloadLeadService.enqueueWork(this, intent1);
                getPulseCheckResponses();
                getPulseCheckQuestions();
            } else {
                // An IllegalStateException from building or enqueuing here is dropped, so the
                // account and taxonomy downloads after this block still start.
                try {
                    Intent contentService = new Intent(this, DownloadContentService.class);
                    contentService.putExtra(
                            "channel", true);
                    contentService.putExtra("module", true);
                    contentService.putExtra("module_docs", true);
                    contentService.putExtra("HTML", true);
                    getFilterData();
                    DownloadContentService.enqueueWork(this, contentService);
                } catch (IllegalStateException i) {

                }
                DownloadAccountListAsycTask downloadAccountListAsycTask = new DownloadAccountListAsycTask();
                downloadAccountListAsycTask.getAllAccountsData(this, cookie, token);
                DownloadAccountProfileFieldAsycTask downloadAccountProfileFieldAsycTask = new DownloadAccountProfileFieldAsycTask();
                downloadAccountProfileFieldAsycTask.getAllAccountsProfileFieldData(this, cookie, token);
                DownloadAccountProfileFieldDataAsycTask
                        downloadAccountProfileFieldDataAsycTask = new DownloadAccountProfileFieldDataAsycTask();
                downloadAccountProfileFieldDataAsycTask.getAllAccountsProfileFieldUserData(this, cookie, token, null);
                // No progress views are passed on later runs, since the progress overlay is hidden
                // there.
                new DownloadCodeSearchAsyncTask().getCodeSearchData(this, cookie, token, null, null,null);
                new DownloadTaxonomyTermAsyncTask().getAllTaxonomyTerms(this, cookie, token);
                // Form-field points are fetched only in this later-run branch.
                new DownloadFormFIeldPointsAsycTask().getAllFormFieldPoints(this, cookie, token);

            }

        }

        // On later runs, and while offline, the tabs are built at once. On an online first run
        // this is left to the questions task, which builds them after its response arrives.
        if (!sharedPreferences.getBoolean("is_first_time", true) || !GarvezoUtil.isOnline(this)) {
            // Hides the progress overlay, which is only shown while an online first run is under
            // way.
            progressbarLayout.setVisibility(View.GONE);
            setUpBottomNavigation();
        }
        // Runs on every creation, online or not, so pending outbox items are reported even
        // offline.
        checkForOutboxPopup();
        // JobScheduler scheduling here and the service start in onStart are both limited to API 24
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleJob();
        }
        // checkUpdate needs appUpdateManager, so the manager is created first.
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkUpdate();


    }

    /**
     * Fetches the filter data on a background thread and stores the raw response under
     * "prod_filter". An empty response leaves the stored value unchanged, and any exception,
     * including a null response, is printed and dropped. onPostExecute does nothing, so no caller
     * waits for the result.
     */
    private void getFilterData() {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... value) {
                try {
                    // The static cookie and token read at call time are used here, so a session
                    // renewed by LoginBackground is picked up by later calls.
                    String response = WebServiceUtil.callWebServicesfilters(cookie, token);

                    // apply writes the value asynchronously, which is acceptable because no code
                    // in this class reads "prod_filter".
                    if (!response.isEmpty()) {
                        editSharedPreferences.putString("prod_filter", response);
                        editSharedPreferences.apply();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                return "";
            }

            @Override
            protected void onPostExecute(String jsonResultString) {

            }
        }.execute();
    }

    /**
     * Inner, non-static receiver, so it can call the activity's CheckAppUpdate. It does nothing
     * unless the isAmazon resource is "yes".
     */
    public class AppUpdateReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE =
                "garmevo.garvezo.intent.action.APP_UPDATE_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // CheckAppUpdate compares the installed version with the one stored under
            // "server_app_ver" and shows a popup only when the stored version is higher.
            if (isAmazon.equals("yes")) {
                CheckAppUpdate();
            }
        }
    }

    /**
     * Inner receiver for module download results. It posts its UI work to the main-looper handler,
     * and shows the critical-modules dialog only when the database still holds incomplete critical
     * modules.
     */
    public class ModuleRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE =
                "garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "Success" extra reads as 0, so such broadcasts are ignored.
            if (intent.getIntExtra("Success", 0) == 1) {
                // The database query and the dialog work run in this posted runnable on the main
                // thread.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (garvezoDatabaseHandler.getAllCriticalInCompleteModulesList().size() > 0) {
                            // The dialog is built only when the field is empty; later broadcasts
                            // re-show the same instance. Its click opens the list and dismisses at
                            // once, unlike showCriticalModulesDialog, which dismisses after 500
                            // ms.
                            if (dialog == null) {
                                dialog = new Dialog(HomePageActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.critical_modules_dialog);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.setCancelable(false);
                                dialog.show();

                                CustomFontTextView gotoCriticalModulesTextView = (CustomFontTextView) dialog.findViewById(R.id.gotoCriticalMods);
                                gotoCriticalModulesTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(HomePageActivity.this, CriticalModulesList.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // Re-shows whichever dialog instance is stored, which may be one
                                // built by showCriticalModulesDialog.
                                dialog.show();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Records a denial so onCreate stops asking. An empty grantResults array, which is delivered
     * when the request is interrupted, also counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted, nothing to remember

            } else {
                // apply persists the flag asynchronously; the in-memory preferences change at
                // once, so reads in the same process see it immediately.
                editSharedPreferences.putBoolean(PERMISSION_REQUESTED_KEY, true);
                editSharedPreferences.apply();
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS only when notifications are currently disabled and the device
     * runs API 33 or above; below API 33 this method does nothing.
     */
    private void checkNotificationPermission() {

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(this);
        boolean isNotificationEnabled = managerCompat.areNotificationsEnabled();
        if (!isNotificationEnabled) {
            // Check if the Android version is API 33 (TIRAMISU) or above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Create an array of permissions to request
                String[] permissions = new String[]{Manifest.permission.POST_NOTIFICATIONS};
                // Request the permissions using ActivityCompat.requestPermissions
                ActivityCompat.requestPermissions(this, permissions, REQUEST_NOTIFICATION_PERMISSION);
            }
        }
    }

    /**
     * Looks up the drawer layout and its list. A wrong view type in the layout raises
     * ClassCastException, which is printed and reported to the tracker as non-fatal.
     */
    private void setNavigationCurrentPos() {
        try {
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
        } catch (Exception e) {
            System.out.println("Exception in navigation");
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }

    /**
     * Builds the four tabs and a new pager adapter. Tab indexes 0 Profile, 1 Home, 2 Modules and 3
     * Forms must match the positions in DemoViewPagerAdapter.getItem, since the tab listener
     * passes its index straight to the pager. Home, index 1, is selected on both.
     */
    private void setUpBottomNavigation() {
        System.out.println("frature>>>>" + feature_value_string);
        // removeAllItems below clears the old tabs, so calling this method again rebuilds the bar
        // instead of appending duplicates.
        mStacks = new HashMap<>();
        try {
            // Create items
            bottomNavigation.removeAllItems();
            AHBottomNavigationItem item1 = new AHBottomNavigationItem("Profile", R.drawable.user, R.color.bottom_nav_bg);
            AHBottomNavigationItem item2 = new AHBottomNavigationItem("Home", R.drawable.home, R.color.bottom_nav_bg);
            AHBottomNavigationItem item3 = new AHBottomNavigationItem("Modules", R.drawable.module, R.color.bottom_nav_bg);
            AHBottomNavigationItem item4 = new AHBottomNavigationItem("Forms", R.drawable.ic_b_report, R.color.bottom_nav_bg);

// Add items

            bottomNavigation.addItem(item1);
            // Items are added in index order; that order is what maps each tab to its pager page.
            bottomNavigation.addItem(item2);
            bottomNavigation.addItem(item3);
            bottomNavigation.addItem(item4);

            // Both the bar and the pager start on index 1, the Home page.
            bottomNavigation.setCurrentItem(1);
            bottomNavigation.setBehaviorTranslationEnabled(false);
            // The accent colour comes from the "testColor" string resource; if parseColor rejects
            // that string, the exception is reported as non-fatal and the rest of the setup is
            // skipped.
            bottomNavigation.setAccentColor(Color.parseColor(getResources().getString(R.string.testColor)));
            bottomNavigation.setInactiveColor(Color.parseColor("#FF737373"));
            bottomNavigation.setForceTint(true);
            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
            bottomNavigation.setColored(false);
            bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
            // The second argument is true when the tab was already selected; a reselection updates
            // bottom_pos but does not move the pager.
            bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int pos, boolean b) {
                    bottom_pos = pos;
                    if (!b)
                        viewPager.setCurrentItem(pos, false);
                    return true;
                }
            });

            // A limit of 3 keeps three pages alive on each side of the current one, so with four
            // pages all fragments stay created while switching tabs.
            viewPager.setOffscreenPageLimit(3);
            // A new adapter is created on each call, replacing any previous one on the pager.
            adapter = new DemoViewPagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(adapter);

            viewPager.setCurrentItem(1);

        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }

    }


    /**
     * The activity is declared as a click listener, but this handler takes no action.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * true restores the bar and false hides it.
     */
    public void showOrHideBottomNavigation(boolean b) {
        if (b) {
            bottomNavigation.restoreBottomNavigation();
        } else {
            bottomNavigation.hideBottomNavigation();
        }
    }

    /**
     * Selects the tab stored in bottom_pos; the position argument does not take part.
     */
    public void clickOnChangeBottomNavigation(int position) {
        bottomNavigation.setCurrentItem(bottom_pos);
    }

    /**
     * Shows the critical-modules dialog on every resume. When online after the first run, it
     * refreshes the profile and posts a runnable that commits is_first_time as false and clears
     * isFirstTimePull. During a first run the flag is still true, so this refresh is skipped and
     * the questions task finishes the setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses and rebuilds the dialog on each resume if critical incomplete modules remain.
        showCriticalModulesDialog();
        if (GarvezoUtil.isOnline(this)) {
            if (!sharedPreferences.getBoolean("is_first_time", true)) {
                System.out.println("user profile fetch>>");
                getUserData();
                // Posted to the main looper, so it runs after the current resume work finishes.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        editSharedPreferences.putBoolean("is_first_time", false).commit();
                        if(isFirstTimePull)
                        isFirstTimePull = false;
                    }
                });

            }

        }
    }

    /**
     * Shows a non-cancelable dialog while the database lists incomplete critical modules. An older
     * dialog is dismissed first, so only one is on screen at a time.
     */
    private void showCriticalModulesDialog() {
        if (garvezoDatabaseHandler.getAllCriticalInCompleteModulesList().size() > 0) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.critical_modules_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            dialog.show();

            CustomFontTextView gotoCriticalModulesTextView = (CustomFontTextView) dialog.findViewById(R.id.gotoCriticalMods);
            gotoCriticalModulesTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomePageActivity.this, CriticalModulesList.class);
                    startActivity(intent);
                    // The dismiss is delayed by 500 ms, letting the list activity start before the
                    // dialog closes.
                    refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            });

        }
    }

    /**
     * Stops the network service that onStart started (API 24+) and dismisses the update and outbox
     * dialogs. Failures while dismissing are dropped.
     */
    @Override
    protected void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(getApplicationContext(), NetworkSchedulerService.class);
            stopService(intent);
        }
        super.onStop();
        // Dismissing here keeps the dialog windows from outliving the activity's visible state.
        try {
            if (adMain != null) {
                adMain.dismiss();
            }
            if (adMainOutbox != null) {
                adMainOutbox.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public entry point that starts a profile fetch.
     */
    public void callUserData() {
        getUserData();
    }

    /**
     * Fetches the user profile on a background thread and stores its fields in preferences. It
     * also starts image downloads, obtains a Firebase token if none is stored, and loads the
     * current user groups for comparison. onPostExecute sets progress to 25% and reconciles the
     * stored groups with the received ones.
     */
    private void getUserData() {
        new AsyncTask<Void, Integer, String>() {

            @Override
            protected String doInBackground(Void... value) {
                String response = "";
                String home_image;
                String home_images;
                try {
                    // The response code is read from the static WebServiceUtil.responseMessageCode
                    // right after the call, so it reflects the most recent request made through
                    // that class.
                    response = WebServiceUtil.callWebServicesUserProfile(cookie, token);
                    // A non-200 code, or a body of 50 characters or fewer, counts as a failed
                    // fetch and yields "", which makes onPostExecute skip the group update.
                    if (!WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") || response.length() <= 50) {
                        // On 401 or 403, LoginBackground tries a fresh login with the stored
                        // email.
                        if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("401") || WebServiceUtil.responseMessageCode.equalsIgnoreCase("403")) {
                            System.out.println("session expired..");
                            System.out.println("session expired");
                            LoginBackground();
                        }
                        return "";
                    }
                    // Every put below stays pending in the shared editor until the commit at the
                    // end of this block; if a later line throws, the puts are written only by
                    // whichever commit or apply runs next anywhere in this class.
                    String user_pic = JSONUtil.parseJSONResponse(response, "user_pic");
                    editSharedPreferences.putString("user_pic", user_pic);
                    String first_name = JSONUtil.parseJSONUserProfile(response, "user_attributes", "first_name");
                    editSharedPreferences.putString("first_name", first_name);
                    String last_name = JSONUtil.parseJSONUserProfile(response, "user_attributes", "last_name");
                    editSharedPreferences.putString("last_name", last_name);
                    String email_id = JSONUtil.parseJSONUserProfile(response, "user_attributes", "email_id");
                    editSharedPreferences.putString("email_id", email_id);
                    String mobile_no = JSONUtil.parseJSONUserProfile(response, "user_attributes", "mobile_no");
                    editSharedPreferences.putString("mobile_no", mobile_no);
                    String attribute_name = JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_name");
                    editSharedPreferences.putString("attribute_name", attribute_name);
                    String attribute_value = JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_value");
                    editSharedPreferences.putString("attribute_value", attribute_value);
                    String attribute_option = JSONUtil.parseJSONUserProfile(response, "user_attributes", "attribute_option");
                    editSharedPreferences.putString("attribute_option", attribute_option);
                    String cmid = JSONUtil.parseJSONUserProfile(response, "user_attributes", "cmid");
                    editSharedPreferences.putString("cmid", cmid);
                    String cm_name = JSONUtil.parseJSONUserProfile(response, "user_attributes", "cm_name");
                    editSharedPreferences.putString("cm_name", cm_name);
                    String role = JSONUtil.parseJSONUserProfile(response, "user_attributes", "role");
                    editSharedPreferences.putString("role", role);
                    String content = JSONUtil.parseJSONUserProfile(response, "user_attributes", "content");
                    editSharedPreferences.putString("content", content);
                    String reporting = JSONUtil.parseJSONUserProfile(response, "user_attributes", "reporting");
                    editSharedPreferences.putString("reporting", reporting);
                    String leads = JSONUtil.parseJSONUserProfile(response, "user_attributes", "leads");
                    editSharedPreferences.putString("leads", leads);
                    String support_email = JSONUtil.parseJSONUserProfile(response, "user_attributes", "support_email");
                    editSharedPreferences.putString("support_email", support_email);
                    String att_values = JSONUtil.parseJSONResponse(response, "att_values");
                    editSharedPreferences.putString("att_values", att_values);
                    // "values" is the plain concatenation of the three permission strings. For
                    // example, content "1", reporting "0" and leads "1" give "101".
                    String values = content + reporting + leads;
                    editSharedPreferences.putString("values", values);
                    home_image = JSONUtil.parseJSONResponse(response, "home_image");
                    editSharedPreferences.putString("home_image", home_image);
                    home_images = JSONUtil.parseJSONResponse(response, "home_images");
                    editSharedPreferences.putString("home_images", home_images);
                    // After the first run, the home files are downloaded here synchronously on
                    // this background thread; on the first run they are handed to
                    // DownloadImageService instead, through the "homeImages" extra below.
                    if (!sharedPreferences.getBoolean("is_first_time", true))
                        downloadFiles(home_images);

                    String numeric = JSONUtil.parseJSONResponse(response, "garmevo_insights");
                    String lotd_enabled = JSONUtil.parseJSONResponse(response, "lotd_enabled");
                    System.out.println("lotd_enabled : " + lotd_enabled);
                    String garmevoInsightsUrl = JSONUtil.parseJSONResponse(response, "garmevo_insights_url");
                    // Both values must be numeric; a non-numeric value makes parseInt throw, and
                    // the block then returns "" without committing.
                    editSharedPreferences.putInt("garmevo_insights", Integer.parseInt(numeric));
                    editSharedPreferences.putInt("lotd_enabled", Integer.parseInt(lotd_enabled));
                    editSharedPreferences.putString("garmevo_insights_url", garmevoInsightsUrl);
                    String top_theme = JSONUtil.parseJSONResponse(response, "top_themes");
                    editSharedPreferences.putString("top_themes", top_theme);
                    String user_points = JSONUtil.parseJSONResponse(response, "user_points");
                    editSharedPreferences.putString("user_points", user_points);
                    // commit writes synchronously; this is still a background thread, so the UI is
                    // not held up.
                    editSharedPreferences.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                    // On failure before the commit the task returns "", so onPostExecute leaves
                    // the stored user groups untouched.
                    return "";
                }
                // a failure from here on still hands the profile response on
                try {
                    // From here the profile was fetched successfully; a failure in this block is
                    // only reported, and the response is still returned for the group update.
                    final ArrayList<String> quizImages = new ArrayList<>();
                    if (!home_image.equals("")) {
                        quizImages.add(home_image);
                    }
                    if (quizImages.size() > 0) {
                        Intent intent = new Intent(HomePageActivity.this, DownloadImageService.class);
                        intent.putStringArrayListExtra("quizImages", quizImages);
                        // The home images are added only on a first run, matching the
                        // downloadFiles call above, which runs only on later runs.
                        if (sharedPreferences.getBoolean("is_first_time", true)) {
                            intent.putExtra("homeImages", home_images);
                        }
                        DownloadImageService.enqueueWork(HomePageActivity.this, intent);
                    } else if (!home_images.equals("")) {
                        Intent intent = new Intent(HomePageActivity.this, DownloadImageService.class);
                        if (sharedPreferences.getBoolean("is_first_time", true)) {
                            intent.putExtra("homeImages", home_images);
                        }
                        DownloadImageService.enqueueWork(HomePageActivity.this, intent);
                    }

                    // Uses the uid and user_pic already stored in preferences; "user_pic" was put
                    // into the editor above.
                    downloadUserProfileImage(sharedPreferences.getString("uid", ""), sharedPreferences.getString("user_pic", ""));
                    // The Firebase token is requested only when none is stored; updateUI in
                    // onStart signs in with it later.
                    if (sharedPreferences.getString("firebase_token", "").isEmpty()) {
                        String firebaseToken = WebServiceUtil.callWebServicesToGetFirebaseToken(cookie, token,
                                "https://apps.vendor.example/infocapture/get_firebase_token/", sharedPreferences.getString("uid", ""));
                        if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                            // The token is taken as the first element of a JSON array body; any
                            // other shape throws and is reported.
                            JSONArray jsonArray = new JSONArray(firebaseToken);
                            editSharedPreferences.putString("firebase_token", jsonArray.getString(0));
                        }
                    }
                    // Loaded here, off the main thread, so onPostExecute can reconcile the groups
                    // without querying the database again.
                    existingUserGroupGids = garvezoDatabaseHandler.getExistingUserGroupGIDData();
                    userGroup = garvezoDatabaseHandler.getUserGroupData(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String jsonResultString) {
                // Sets the first-run progress overlay to 25%.
                progressBar.setSecondaryProgress(25);
                progresTextView.setText("25%");
                progressBottomText.setText("We're going to set this up for you.");
                SweetAlertDialog pDialog1 = pDialog;
                try {
                    // An empty result means the fetch failed, so the stored groups are kept as
                    // they are.
                    if (!jsonResultString.isEmpty()) {
                        List<UserGroupBean> groups = JSONUtil.parseJSONUserProfileGroupData(jsonResultString, "user_groups");
                        // The received groups are inserted together with the gids already stored,
                        // which insertUserGroupData gets as its second argument.
                        garvezoDatabaseHandler.insertUserGroupData(JSONUtil.parseJSONUserProfileGroupData(jsonResultString, "user_groups"), existingUserGroupGids);
                        List<String> groupNames = new ArrayList<>();
                        for (UserGroupBean group : groups) {
                            groupNames.add(String.valueOf(group.getGid()));
                        }
                        // Stored groups missing from the server's list are deleted, but only when
                        // that list is non-empty. For example, stored gids 3 and 5 with received
                        // gids 5 and 7 delete gid 3 and keep 5, while an empty received list
                        // deletes nothing.
                        if (groupNames.size() > 0) {
                            for (UserGroupBean group : userGroup) {
                                if (!groupNames.contains(String.valueOf(group.getGid()))) {
                                    garvezoDatabaseHandler.deleteUserGroupData(String.valueOf(group.getGid()));
                                }
                            }
                        }
                    }
                    System.out.println("1stt");
                    System.out.println("1stt");
                    System.out.println("1stt");
                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                sharedPreferences.getBoolean("is_first_time", true);
            }
        }.execute(null, null, null);

    }

    /**
     * Downloads each home file listed in a JSON array. Each entry needs "filemime", "fid" and
     * "url", and files already on disk are skipped, so each fid is fetched only once.
     */
    private void downloadFiles(String fid) {
        try {
            // Files are written under the app's external files dir in Garmevo/Files. Any malformed
            // entry throws and ends the loop, so entries after it are not fetched.
            JSONArray jsonArray = new JSONArray(fid);
            File sdCard = new File(this.getExternalFilesDir("Garmevo/") + "/Files/");

            if (!sdCard.exists()) {
                sdCard.mkdir();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // The extension depends on the mime string: one containing "video" gives .mp4, one
                // containing "gif" gives .gif, and anything else gives .png. For example, fid 12
                // with "image/gif" is saved as "12.gif".
                String fileExtension = ".png";
                if (jsonArray.getJSONObject(i).getString("filemime").contains("video")) {
                    fileExtension = ".mp4";
                } else if (jsonArray.getJSONObject(i).getString("filemime").contains("gif")) {
                    fileExtension = ".gif";
                } else {
                    fileExtension = ".png";
                }
                String fileName = jsonArray.getJSONObject(i).getString("fid") + fileExtension;
                File file = new File(sdCard, fileName);
                System.out.println("Service home  Started!" + file.getPath());
                // The existence check is what makes repeated profile fetches cheap;
                // downloadHomeFile deletes partial files so they are fetched again on the next
                // run.
                if (!file.exists()) {
                    downloadHomeFile(jsonArray.getJSONObject(i).getString("url"), file);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one URL into the given file and deletes the file whenever the transfer fails or
     * comes up short, so downloadFiles retries it on a later run.
     */
    private void downloadHomeFile(String fileUrl, File file) {

        try {
            // init with null arguments uses the default key managers, trust managers and random
            // source.
            SSLContext sslcontext = SSLContext.getInstance("TLS");

            sslcontext.init(null, null, null);

            NoSSLv3SocketFactory sf = new NoSSLv3SocketFactory(
                    sslcontext.getSocketFactory());
            // This installs a process-wide cookie handler that accepts all cookies, so it affects
            // every later HttpURLConnection in the app, not only this download.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

            // The default SSL socket factory is also process-wide, so every HttpsURLConnection
            // opened after this call uses the NoSSLv3SocketFactory wrapper.
            HttpsURLConnection.setDefaultSSLSocketFactory(sf);

            URL myUrl = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) myUrl.openConnection();
            // Connect and read timeouts are 16.5 seconds each; a timeout throws and ends up in the
            // catch, which deletes the file.
            urlConnection.setConnectTimeout(16500);
            urlConnection.setReadTimeout(16500);

            urlConnection.setInstanceFollowRedirects(true);
            int expectedLength = -1;
            try (InputStream is = urlConnection.getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                // getContentLength returns -1 when the server sends no length.
                expectedLength = urlConnection.getContentLength();
                Utils.CopyStream(is, os);
            } finally {
                urlConnection.disconnect();
            }
            // A known length that differs from the bytes written marks a short transfer. For
            // example, a 2048-byte header with 1500 bytes written deletes the file; an unknown
            // length skips this check.
            if (expectedLength >= 0 && file.length() != expectedLength) {
                file.delete();
            }
        } catch (Exception e) {

            // Deleting here removes any partly written file, so the existence check in
            // downloadFiles does not treat it as complete.
            file.delete();
            e.printStackTrace();

        }
    }

    /**
     * Pulls the report list changed since "last_report_pulled_time" ("0" when unset), replaces
     * stored duplicates, inserts the reports and advances the pull time. A separate thread fetches
     * any web forms not yet stored. onPostExecute sets progress to 50%.
     */
    private void getReportList() {
        new AsyncTask<Void, Void, List<ReportListBean>>() {

            @Override
            protected List<ReportListBean> doInBackground(Void... value) {
                List<ReportListBean> reportList = new ArrayList<>();
                try {
                    // The start of today is used below to drop reports whose due date has passed.
                    String report_pull_date = sharedPreferences.getString("last_report_pulled_time", "0");
                    String currentUnixTime = GarvezoUtil.startOfDayTimeStamp();
                    String response = WebServiceUtil.callWebServiceReportList(cookie, token, report_pull_date);
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        // Only a 200 response with a body over 50 characters is processed;
                        // anything shorter leaves the database and pull time unchanged.
                        if (response.length() > 50) {
                            reportList = JSONUtil.parseJSONResponseReportList(response);
                            List<ReportListBean> reports = garvezoDatabaseHandler.getReportListToCheckAlreadyStored();
                            List<ReportListBean> finalList = new ArrayList<>();
                            HashSet<String> ridsToDelete = new HashSet<>();
                            // Both the duplicate removal and the due-date filter run only when
                            // reports are already stored; on an empty table the fetched list is
                            // inserted unfiltered.
                            if (!reports.isEmpty()) {
                                for (ReportListBean storedReport : reports) {
                                    for (ReportListBean report : reportList) {
                                        if (storedReport.equals(report)) {
                                            // already stored reports are removed before inserting again
                                            ridsToDelete.add(String.valueOf(report.getRid()));
                                        }
                                    }
                                }
                                // A report is kept if its due date is today or later, or if it is
                                // "0". For example, with a start of day of 1000, due dates "1200"
                                // and "0" are kept and "900" is dropped. A non-numeric due date
                                // throws, and the catch ends all further processing.
                                for (ReportListBean report : reportList) {
                                    if (Long.parseLong(report.getDueDate()) >= Long.parseLong(currentUnixTime) || report.getDueDate().equalsIgnoreCase("0")) {
                                        finalList.add(report);
                                    }
                                }
                            }
                            // Stored reports that equal a fetched one are deleted before the fresh
                            // copies are inserted.
                            if(!ridsToDelete.isEmpty()){
                                garvezoDatabaseHandler.deleteReportsFromReportList(ridsToDelete);
                            }
                            // The thread below runs on its own, so the insertion after it does not
                            // wait for the web-form downloads.
                            final List<ReportListBean> fetchedReports = reportList;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    TreeSet<Integer> nids = new TreeSet<Integer>();
                                    TreeSet<Integer> nidsToDelete = new TreeSet<>();
                                    List<Integer> existinNids = garvezoDatabaseHandler.getExistingWebFormNid();
                                    // TreeSet.add returns false for a repeated nid. The first
                                    // occurrence of a nid not yet stored triggers a form download;
                                    // a nid already stored, and any repeat, goes to nidsToDelete.
                                    // For example, nids 4, 4 and 9 with 9 stored fetch form 4 once
                                    // and pass 4 and 9 to deleteReports.
                                    for (ReportListBean report : fetchedReports) {
                                        //get such nids which is not previously stored
                                        if (nids.add(report.getNid())) {
                                            if (!existinNids.contains(report.getNid())) {
                                                getWebFormFromServer(report.getNid());
                                            } else {
                                                nidsToDelete.add(report.getNid());
                                            }
                                        } else {
                                            nidsToDelete.add(report.getNid());
                                        }
                                    }

                                    if (!nidsToDelete.isEmpty()) {
                                        garvezoDatabaseHandler.deleteReports(nidsToDelete);
                                    }
                                }
                            }).start();
                            // If the due-date filter removed everything, the full fetched list is
                            // inserted instead.
                            if (!finalList.isEmpty()) {
                                reportList = finalList;
                            }
                            // The pull time advances only when rows were inserted and the list is
                            // non-empty, so a failed insert repeats the same pull next time.
                            if (garvezoDatabaseHandler.insertReportList(reportList, report_pull_date) > 0) {
                                if (reportList.size() > 0) {
                                    editSharedPreferences.putString("last_report_pulled_time", GarvezoUtil.getUnixTime()).commit();
                                }
                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                return reportList;
            }

            @Override
            protected void onPostExecute(List<ReportListBean> jsonResultString) {
                try {
                    // Sets the first-run progress overlay to 50%.
                    progressBar.setSecondaryProgress(50);
                    progresTextView.setText("50%");
                    progressBottomText.setText("Are we there yet? Yup.Half way there.");
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {

                    } else {
                        SweetAlertDialog pDialog1 = pDialog;
                    }

                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                System.out.println("2stt");
                System.out.println("2stt");


            }
        }.execute(null, null, null);

    }

    /**
     * Fetches pulse-check questions changed since the stored "pulse_check_question" entity id.
     * onPostExecute sets progress to 100%, stores the assigned and created questions, advances the
     * id, finishes the first run by building the tabs, and hides the progress overlay about a
     * second later.
     */
    private void getPulseCheckQuestions() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... value) {
                String response = "";
                try {

                    System.out.println("Entity id??" + sharedPreferences.getInt("pulse_check_question", 0));
                    // The stored entity id defaults to 0 when none has been saved, which requests
                    // from the beginning.
                    String httpResponse = WebServiceUtil.callWebServicePulseCheckQuestion(cookie, token, sharedPreferences.getInt("pulse_check_question", 0));
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        response = httpResponse;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String jsonResultString) {
                try {
                    // Sets the first-run progress overlay to 100% before the response is handled.
                    progressBar.setSecondaryProgress(100);
                    progresTextView.setText("100%");
                    progressBottomText.setText(" Yay! We are done.");
                if (!jsonResultString.isEmpty()) {

                    // The JSON is parsed again for each use; a null result for a list means that
                    // part of the response is skipped.
                    if (JSONUtil.parseJSONAssignedQuestionList(jsonResultString) != null) {
                        List<String> uuis = garvezoDatabaseHandler.getPulseCheckAssignedQuestionGuids();
                        garvezoDatabaseHandler.insertPulseCheckAssignedQuestions(JSONUtil.parseJSONAssignedQuestionList(jsonResultString).getList(), uuis);
                        // The assigned list's id is saved whenever it is positive.
                        if (JSONUtil.parseJSONAssignedQuestionList(jsonResultString).getEntityId() > 0) {
                            editSharedPreferences.putInt("pulse_check_question", JSONUtil.parseJSONAssignedQuestionList(jsonResultString).getEntityId()).commit();
                        }
                    }
                    if (JSONUtil.parseJSONCreatedQuestionList(jsonResultString) != null) {
                        List<String> uuids = garvezoDatabaseHandler.getPulseCheckQuestionGuids();
                        garvezoDatabaseHandler.insertPulseCheckQuestionData(JSONUtil.parseJSONCreatedQuestionList(jsonResultString).getList(), uuids);
                        // The created list's id is saved only when it is positive and above the id
                        // saved so far, which includes one committed just above. For example, an
                        // assigned id of 40 with a created id of 35 keeps 40, and a created id of
                        // 50 stores 50.
                        if (JSONUtil.parseJSONCreatedQuestionList(jsonResultString).getEntityId() > 0 && JSONUtil.parseJSONCreatedQuestionList(jsonResultString).getEntityId() > sharedPreferences.getInt("pulse_check_question", 0))
                            editSharedPreferences.putInt("pulse_check_question", JSONUtil.parseJSONCreatedQuestionList(jsonResultString).getEntityId()).commit();
                    }
                }
                    // Finishes a first run: clears the first-run flag and builds the tabs on the
                    // main looper. This is skipped only when handling the response threw.
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            editSharedPreferences.putBoolean("is_first_time", false).commit();
                            setUpBottomNavigation();
                            if(isFirstTimePull)
                                isFirstTimePull = false;
                        }
                    });

            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false).build());
            }
                // The first-run flag is committed as false here even when handling the response
                // threw, so the next creation does not start the first-run pull again.
                editSharedPreferences.putBoolean("is_first_time", false).commit();
                SweetAlertDialog pDialog1 = pDialog;
                // hide the progress layout after about a second
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Two 500 ms sleeps make a one-second delay; the finally block hides
                            // the overlay even if the thread is interrupted.
                            int count = 0;
                            while (count < 1000) {
                                sleep(500);
                                count = count + 500;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            // View changes must run on the UI thread, hence runOnUiThread from
                            // this worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressbarLayout.setVisibility(View.GONE);
                                }
                            });

                        }
                    }
                };
                thread.start();
            }
        }.execute(null, null, null);

    }

    /**
     * Fetches pulse-check responses changed since the stored "pulse_check_response" entity id and
     * stores both the response list and the overview.
     */
    private void getPulseCheckResponses() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... value) {
                String response = "";
                try {
                    // An id of 0 is sent when none has been saved.
                    String httpResponse = WebServiceUtil.callWebServicePulseCheckResponse(cookie, token, sharedPreferences.getInt("pulse_check_response", 0));
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        response = httpResponse;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String jsonResultString) {
                try {
                    // A body that is empty, the literal "null" or 20 characters or fewer is
                    // treated as no new data, so nothing is stored and the id stays the same.
                    if (!jsonResultString.isEmpty() && !jsonResultString.trim().equalsIgnoreCase("null") && jsonResultString.length() > 20) {
                        garvezoDatabaseHandler.insertPulseCheckResponseList(JSONUtil.parseJSONUserPulseCheckResponseData(jsonResultString));
                        garvezoDatabaseHandler.insertPulseCheckResponseOverView(JSONUtil.parseJSONUserPulseCheckOverviewResponseData(jsonResultString).getList());
                        // The overview is parsed a second time to read its entity id, which is
                        // saved only when it is present and positive.
                        Integer entityId = JSONUtil.parseJSONUserPulseCheckOverviewResponseData(jsonResultString).getEntityId();
                        if (entityId != null && entityId > 0)
                            editSharedPreferences.putInt("pulse_check_response", entityId).commit();
                    }
                    System.out.println("3rd");
                    System.out.println("3rd");


                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }


            }
        }.execute(null, null, null);

    }

    /**
     * Returns the names of the groups that getUserGroupData(0) reports, in the order the database
     * handler returns them.
     */
    private List<String> showUserGroup() {
        List<String> groupNames = new ArrayList<>();
        List<UserGroupBean> userGroups = garvezoDatabaseHandler.getUserGroupData(0);
        for (UserGroupBean group : userGroups) {
            groupNames.add(group.getGroupName());
        }
        return groupNames;
    }

    /**
     * Runs on the worker thread started in getReportList. Only a 200 response with a trimmed body
     * of more than 10 characters is handed to getFieldsConfig; failures are reported as non-fatal.
     */
    private void getWebFormFromServer(Integer nid) {
        try {
            String httpResponse = WebServiceUtil.callWebServicesGetWebForm(cookie, token, nid);
            // The code is read from the static field right after the call, so it belongs to this
            // request only while no other WebServiceUtil call runs in between.
            String code = WebServiceUtil.responseMessageCode;
            if (code.equalsIgnoreCase("200")) {
                if (httpResponse.trim().length() > 10) {
                    getFieldsConfig(httpResponse, nid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
    }


    /**
     * Parses the "webform.components" object of a form response into field and option beans and
     * stores both lists. Each component key must be a numeric field id. A non-object response
     * stores nothing.
     */
    private void getFieldsConfig(String responseJson, Integer nid) {
        try {
            List<WebformBean> webformFields = new ArrayList<>();
            List<WebformKeyValueBean> keyValueOptions = new ArrayList<>();
            // nextValue reveals whether the body is an object; an array or a plain value skips
            // parsing instead of throwing.
            Object json = new JSONTokener(responseJson).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(responseJson);

                JSONObject jsonObject2 = jsonObject.getJSONObject("webform");
                JSONObject jsonObject3 = jsonObject2.getJSONObject("components");

                // Each key of "components" is one field; its id is the key parsed as an integer.
                Iterator<String> keys = jsonObject3.keys();
                while (keys.hasNext()) {
                    String currentKey = String.valueOf(keys.next());
                    JSONObject fieldJsonObject = jsonObject3.getJSONObject(currentKey);
                    WebformBean fieldBean = new WebformBean();
                    fieldBean.setNodeId(nid);
                    fieldBean.setFieldId(Integer.parseInt(currentKey));
                    fieldBean.setFieldName(fieldJsonObject.getString("name"));
                    fieldBean.setFieldType(fieldJsonObject.getString("type"));
                    fieldBean.setDefaultValue(fieldJsonObject.getString("value"));
                    // "required" and "weight" arrive as strings and must be numeric; a
                    // NumberFormatException is not caught here and reaches getWebFormFromServer's
                    // catch, so nothing of that form is stored.
                    fieldBean.setIsMandatory(Integer.parseInt(fieldJsonObject.getString("required")));
                    fieldBean.setWeight(Integer.parseInt(fieldJsonObject.getString("weight")));
                    JSONObject extraJsonObject = fieldJsonObject.getJSONObject("extra");
                    if (fieldJsonObject.getString("type").equalsIgnoreCase("select")) {
                        // Boolean.valueOf returns true only for "true" (any case); every other
                        // string, such as "1", gives false.
                        fieldBean.setIsMultipleSelect(Boolean.valueOf(extraJsonObject.getString("multiple")));
                        fieldBean.setAsList(Boolean.valueOf(extraJsonObject.getString("aslist")));
                        // Select options come as one "key|value" per line; a blank line is skipped
                        // and a line with no "|" is its own value.
                        String[] keyValue = extraJsonObject.getString("items").trim().split("\n");
                        for (int i = 0; i < keyValue.length; i++) {
                            if (keyValue[i].trim().isEmpty()) {
                                continue;
                            }
                            String[] keyValueArray = keyValue[i].split("\\|");
                            WebformKeyValueBean keyValueBean = new WebformKeyValueBean();
                            keyValueBean.setNid(nid);
                            keyValueBean.setFieldId(Integer.parseInt(currentKey));
                            keyValueBean.setKey(keyValueArray[0]);
                            // For example, items "a|Apple", "", "b" give the options (a, Apple)
                            // and (b, b), and the blank line adds nothing.
                            keyValueBean.setValue(keyValueArray.length > 1 ? keyValueArray[1] : keyValueArray[0]);
                            keyValueOptions.add(keyValueBean);
                        }
                    }else{
                        // Fields other than select are stored with both flags set to true.
                        fieldBean.setIsMultipleSelect(true);
                        fieldBean.setAsList(true);
                    }

                    // Photo fields take their camera type from the integer "private" in "extra";
                    // all other types store 0.
                    if(fieldJsonObject.getString("type").equalsIgnoreCase("photo")){
                        fieldBean.setCameraType(extraJsonObject.getInt("private"));
                    }else{
                        fieldBean.setCameraType(0);
                    }
                    webformFields.add(fieldBean);
                }
                // Both lists are inserted only after every component has parsed, so one bad field
                // leaves the whole form unstored.
                garvezoDatabaseHandler.insertWebfromFields(webformFields);
                garvezoDatabaseHandler.insertWebfromFieldskeyValueOptions(keyValueOptions);

            }


        } catch (JSONException j) {
            // Only JSONException is caught here; other exceptions reach the caller.
            j.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), j))
                    .setFatal(false).build());
        }
    }


    /**
     * Counts open items for a status string: "0" gives 0, "1" sums matching reports per stored
     * report, "" counts assigned pulse-check questions, and any other value gives 0. Errors are
     * reported and return whatever count was reached.
     */
    private int getCountOpenReport(String status) {
        int size = 0;
        try {
            // Status "0" skips every query and returns 0.
            if (!status.equalsIgnoreCase("0")) {
                if (status.equalsIgnoreCase("1")) {
                    List<ReportListBean> reportList = garvezoDatabaseHandler.getReportList(status, "", "", "");
                    for (ReportListBean report : reportList) {
                        int rid = report.getRid();
                        // The submitted list decides which query narrows the count. When
                        // submissions exist, the first one's rdid is passed as an extra filter;
                        // otherwise only the report id is.
                        List<WebformReportBean> sentReports = garvezoDatabaseHandler.getSubmittedReportList(String.valueOf(report.getRid()), "1", "1", "");
                        List<ReportListBean> list = new ArrayList<>();
                        if (!sentReports.isEmpty()) {
                            list = garvezoDatabaseHandler.getReportList(status, String.valueOf(rid), "", String.valueOf(sentReports.get(0).getRdid()));
                            if (list.isEmpty()) {
                                continue;
                            }
                        } else {
                            list = garvezoDatabaseHandler.getReportList(status, String.valueOf(rid), "", "");
                            if (list.isEmpty()) {
                                continue;
                            }
                        }
                        // Reports whose narrowed query returns nothing add 0 through the continue
                        // statements above; the others add the size of their list.
                        size += list.size();
                    }

                } else if (status.equalsIgnoreCase("")) {
                    // The "" status counts pulse-check assigned questions returned for "-1".
                    size = garvezoDatabaseHandler.getPulseCheckAssignedQuestionList("-1").size();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false).build());
        }
        return size;
    }


    /**
     * Public hook with an empty body.
     */
    public void setCountOnReport() {


    }


    /**
     * Schedules the daily notification alarm for 9:00 local time, at most once per day. The stored
     * timestamp of today's 9:00 tells whether today's scheduling has already happened. Exceptions
     * are dropped.
     */
    public void setRepeatingAlarm() {
        try {
            String timestamp = sharedPreferences.getString("alarm_timestamp", "");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The calendar keeps today's date and moves the time to 09:00:00.000, so the value
            // changes once per day.
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            String nineAmTimstamp = String.valueOf(calendar.getTimeInMillis());
            // A new day produces a new 9:00 timestamp, so the first creation each day reschedules;
            // later creations that day find it equal and skip.
            if (timestamp.isEmpty() || !timestamp.equalsIgnoreCase(nineAmTimstamp)) {
                Intent timeAlarmIntent = new Intent(this, TimeAlarm.class);
                // FLAG_CANCEL_CURRENT replaces an existing intent for the same receiver, so
                // repeated scheduling does not pile up alarms; FLAG_IMMUTABLE satisfies the
                // mutability flag required from API 31.
                PendingIntent pendingTimeAlarmIntent = PendingIntent.getBroadcast(this, 0, timeAlarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // If 9:00 has already passed, for example at 14:00, the trigger time is in the
                // past and the alarm is delivered soon after, then repeats about daily.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingTimeAlarmIntent);
                editSharedPreferences.putString("alarm_timestamp", nineAmTimstamp).commit();
            }

        } catch (Exception e) {
        }
    }


    /**
     * Logs in again with the stored email after a 401 or 403 from the profile fetch. On success it
     * stores the new session and updates the static cookie and token. onPostExecute always
     * enqueues the outbox push, and on 401, 403 or 203 it clears the login data and opens
     * LoginActivity.
     */
    private void LoginBackground() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... values) {
                String httpResponse = "";
                String loginUrl = compnay_login_url;
                // The login address is built from the amazon_login_url resource appended to a
                // fixed base; the value assigned to loginUrl on the line above is replaced here.
                loginUrl = "https://apps.vendor.example/infocapture/" + amazon_login_url;
                String jsonResultString = WebServiceUtil.callWebserviceAmazonLoginUser(getApplication(), userEmail, loginUrl);
                String httpCode = WebServiceUtil.responseMessageCode;
                if (httpCode.equalsIgnoreCase("200")) {
                    String session_name = JSONUtil.parseJSONResponse(jsonResultString, "session_name");
                    String sessid = JSONUtil.parseJSONResponse(jsonResultString, "sessid");
                    String sessionToken = JSONUtil.parseJSONResponse(jsonResultString, "token");
                    // The session cookie takes the form name=id, the same "Cookie" form that
                    // onCreate reads through GarvezoUtil.
                    String sessionCookie = session_name + "=" + sessid;
                    String userId = getUserId(jsonResultString, "uid");
                    try {
                        String registration_id = sharedPreferences.getString(PROPERTY_REG_ID, "");
                        // The push registration is sent again with the new session only when a
                        // registration id is stored.
                        if (!registration_id.isEmpty()) {
                            System.out.println("I have registration Id");
                            WebServiceUtil.callWebServicesTopushNotification(sessionCookie,
                                    sessionToken, "https://apps.vendor.example/infocapture/", registration_id);
                        } else {
                            System.out.println("I don't have registration Id");
                            System.out.println("I don't have registration Id");
                        }
                        // fails when the login returned no numeric uid
                        Integer.parseInt(userId);
                        editSharedPreferences.putString("token", sessionToken);
                        editSharedPreferences.putString("Cookie", sessionCookie);
                        editSharedPreferences.putBoolean("already_login", true);
                        editSharedPreferences.commit();
                        // The new cookie and token are stored in the static fields so later web
                        // calls use the renewed session.
                        cookie = sessionCookie;
                        token = sessionToken;
                    } catch (Exception e) {
                        e.printStackTrace();
                        tracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false).build());
                        // Returning "" makes onPostExecute skip the status handling and only
                        // enqueue the outbox push.
                        return httpResponse;
                    }
                }
                // The raw status code string goes to onPostExecute, which branches on it.
                httpResponse = httpCode;
                return httpResponse;
            }

            @Override
            protected void onPostExecute(String httpResponse) {
                try {
                    // The outbox push is enqueued on every outcome, before the status code is
                    // checked.
                    Intent intent = new Intent(HomePageActivity.this, ConnectionPushDataToSever.class);
                    ConnectionPushDataToSever.enqueueWork(HomePageActivity.this, intent);
                    if (!httpResponse.equalsIgnoreCase("")) {
                        if (httpResponse.equalsIgnoreCase("200")) {
                            System.out.println("login success after session");
                            System.out.println("login success after session");
                        } else if (httpResponse.equalsIgnoreCase("401") || httpResponse.equalsIgnoreCase("403")
                                || httpResponse.equalsIgnoreCase("203")) {
                            // Each key is removed and committed separately, clearing the stored
                            // session, credentials and admin flag.
                            editSharedPreferences.remove("token").commit();
                            editSharedPreferences.remove("uid").commit();
                            editSharedPreferences.remove("Cookie").commit();
                            editSharedPreferences.remove("already_login").commit();
                            editSharedPreferences.remove("username").commit();
                            editSharedPreferences.remove("password").commit();
                            editSharedPreferences.remove("is_company_admin").commit();
                            // The redirect is skipped when the activity is already finishing, so a
                            // closing screen does not start LoginActivity.
                            if (!activity.isFinishing()) {
                                GarvezoUtil.showCustomLongToast(HomePageActivity.this,
                                        "Your session has timed out. Please login again to continue.", "Error!");
                                Intent intent1 = new Intent(HomePageActivity.this, LoginActivity.class);
                                // These flags clear the existing task, so the back button cannot
                                // return to this screen after the session expires.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
            }
        }.execute(null, null, null);
    }


    /**
     * Reads a value from the "user" object of a login response. "uid" returns its string; "roles"
     * returns "true" when any role value equals "Company Admin", ignoring case; any other key, or
     * a response that is not an object, returns "".
     */
    public String getUserId(String response, String key) {
        String uid = "";
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONObject) {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObject1 = jsonObject.getJSONObject("user");
                // A missing key throws JSONException, which is reported, and "" is returned.
                if (key.equalsIgnoreCase("uid")) {
                    uid = jsonObject1.getString(key);
                } else if (key.equalsIgnoreCase("roles")) {
                    JSONObject jsonObject2 = jsonObject1.getJSONObject(key);
                    Iterator<String> iterator = jsonObject2.keys();
                    while (iterator.hasNext()) {
                        String id = iterator.next();
                        String value = jsonObject2.getString(id);
                        // Roles keep the first match: once any value matches, uid stays "true"
                        // whatever values follow.
                        if (value.equalsIgnoreCase("Company Admin")) {
                            uid = "true";
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), ex))
                    .setFatal(false).build());
        }
        return uid;
    }


    /**
     * Downloads the profile picture and saves it under the app's external "User/Image" directory,
     * named by uid. An empty or null URL skips the download, and errors are only logged. It makes
     * a network call, so it is meant for a background thread, as in getUserData.
     */
    public void downloadUserProfileImage(String uid, String imageURL) {
        try {
            File file = new File(this.getExternalFilesDir("User") + File.separator + "Image" +
                    File.separator +sharedPreferences.getString("uid",""));
            if (!(imageURL == null || imageURL.equals(""))) {
                Bitmap bitmap = ImageLoader.getProfileBitmapFromURL(imageURL);
                File sdCard = new File(this.getExternalFilesDir("User"), "/Image");
                StoreImageInDevice storeImageInDevice = new StoreImageInDevice();
                // The bitmap is saved under the uid passed in, which getUserData takes from the
                // stored "uid" preference.
                storeImageInDevice.saveExternalPrivateStorage(sdCard, uid, bitmap);
            }
        } catch (Exception e) {
            Log.e("PR_LE", "Error While downloading  Profile Image");
        }
    }


    /**
     * Turns a dotted version string into one number. Each part after the last dot is worth two
     * decimal digits, and the parts are handled recursively from the right. For example, "1.2.3"
     * gives (1*100+2)*100+3 = 10203.
     */
    private long value(String string) {
        try {
            string = string.trim();
            if (string.contains(".")) {
                final int index = string.lastIndexOf(".");
                // A part of 100 or more carries into the next place, so "1.100" and "2.0" both
                // give 200.
                return value(string.substring(0, index)) * 100
                        + value(string.substring(index + 1));
            } else {
                return Long.valueOf(string);
            }
        } catch (Exception e) {
            // A part that does not parse gives 0 on its own, so "1.x" gives 100 and "x" gives 0.
            return 0;
        }
    }

    /**
     * A new launch intent updates bottom_pos from its extra but puts both the pager and the bar
     * back on the Home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.homeIntent = intent;
        // Reads the tab index sent with the new intent, defaulting to 0.
        bottom_pos = homeIntent.getIntExtra("bottom_pos", 0);
        // The pager and the bar are both set to index 1, keeping them on the same tab.
        viewPager.setCurrentItem(1);
        bottomNavigation.setCurrentItem(1);
    }

    /**
     * Shows the outbox alert when any pending source holds at least one item: unsent report data,
     * pending accounts, content of types 0 to 3, or pending leads.
     */
    private void checkForOutboxPopup() {
        // The checks stop at the first non-empty result, because || evaluates left to right.
        if (garvezoDatabaseHandler.retrieveWebfromReportDataJSON("0").size() > 0 ||
                garvezoDatabaseHandler.getAllPendingAccount().size() > 0 ||
                garvezoDatabaseHandler.getAllContentJsonByType("0", "").size() > 0 ||
                garvezoDatabaseHandler.getAllContentJsonByType("1", "").size() > 0 ||
                garvezoDatabaseHandler.getAllContentJsonByType("3", "").size() > 0 ||
                garvezoDatabaseHandler.getAllContentJsonByType("2", "").size() > 0 ||
                garvezoDatabaseHandler.getAllPendingLeads().size() > 0) {
            showOutboxPopup();
        }
    }

    /**
     * Non-cancelable alert: "Outbox" opens the outbox list and "Ok" just closes it. Build failures
     * are reported only when the tracker exists.
     */
    private void showOutboxPopup() {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setIcon(R.drawable.appicon).setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(
                            "You have one or more pending items in your outbox. Connect to the Internet and ensure your outbox is empty.")
                    .setPositiveButton("Outbox",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent mainIntent = new Intent(HomePageActivity.this, OutBoxListActivity.class);
                                    startActivity(mainIntent);

                                }
                            }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Kept in adMainOutbox so onStop can dismiss it.
            adMainOutbox = adb.show();
        } catch (Exception e) {
            if (tracker != null)
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(),
                                                e))
                        .setFatal(false)
                        .build());
        }
    }

    /**
     * Starts the network service on API 24 and above, then tries a Firebase sign-in if no user is
     * signed in.
     */
    @Override
    public void onStart() {

        try {
            // startService can throw IllegalStateException when the app is not allowed to start a
            // background service; that case is dropped so onStart continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(getApplicationContext(), NetworkSchedulerService.class);
                startService(intent);
            }
        } catch (IllegalStateException i) {

        }

        super.onStart();
        // mAuth was set in onCreate, which always runs before onStart.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);


    }

    /**
     * Signs in to Firebase with the stored custom token, but only when no user is signed in and a
     * token is stored. The result is only logged.
     */
    private void updateUI(FirebaseUser currentUser) {
        if (currentUser == null) {
            // The token is stored by getUserData, so a first start may have none yet and skip
            // sign-in.
            if (!sharedPreferences.getString("firebase_token", "").isEmpty()) {
                mAuth.signInWithCustomToken(sharedPreferences.getString("firebase_token", ""))
                        .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Sign in success
                                    Log.d("FireBase", "signInWithCustomToken:success");
                                    FirebaseUser user = mAuth.getCurrentUser();
                                } else {
                                    // Sign in failed, only logged
                                    Log.w("FireBase", "signInWithCustomToken:failure", task.getException());
                                }
                            }
                        });
            }
        }
    }

    /**
     * After the default back handling, the static home search text is cleared so the next home
     * screen starts without a search filter.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LandingNewHomeFragment.homeSearchStr = "";
    }

    /**
     * Consumes every menu item without taking any action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Both receivers registered in onCreate are unregistered here; unregistering one that is not
     * registered would throw IllegalArgumentException.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(appUpdateReceiver);
        unregisterReceiver(moduleReceiver);
    }

    /**
     * Schedules the network job under id 0. Scheduling again with the same id replaces the pending
     * job.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void scheduleJob() {
        // The job needs charging and any network, but the 2-second override deadline lets it run
        // then even if those conditions are not met. setPersisted keeps it across reboots, which
        // requires the boot-completed permission.
        JobInfo myJobInfo = new JobInfo.Builder(0, new ComponentName(this, NetworkSchedulerService.class))
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        JobScheduler mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        mJobScheduler.schedule(myJobInfo);
    }

    /**
     * Compares the installed versionCode with "server_app_ver" from preferences. For example,
     * installed 12 and stored 13 show a toast and the update popup; the default of 0 never does.
     * Errors are dropped.
     */
    public void CheckAppUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int version = pInfo.versionCode;
            // The server version is read from preferences, so this check only sees a value stored
            // elsewhere in the app.
            int new_update_ver = sharedPreferences.getInt("server_app_ver", 0);
            if (new_update_ver > version) {
                Toast.makeText(HomePageActivity.this, "Update Available", Toast.LENGTH_LONG).show();
                showAppUpdatePopup();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Non-cancelable update dialog: "Yes" opens AppUpdatesCheckActivity with "update" set to true,
     * and "No" only closes it.
     */
    private void showAppUpdatePopup() {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setIcon(R.drawable.appicon).setCancelable(false)
                    .setTitle("Update")
                    .setMessage("Update is available. Please download the latest Version. ")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The "update" extra is set to true for the activity that
                                    // handles the update.
                                    Intent i = new Intent(HomePageActivity.this, AppUpdatesCheckActivity.class);
                                    i.putExtra("update", true);
                                    startActivity(i);

                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AppUpdate = adb.show();
        } catch (Exception e) {
            if (tracker != null)
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(),
                                                e))
                        .setFatal(false)
                        .build());
        }
    }

    /**
     * Asks the Play in-app update API for update info. It starts an immediate update when one is
     * available and that type is allowed, and resumes one when a developer-triggered update is
     * already in progress.
     */
    private void checkUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        try {
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // Both conditions must hold; an available update that does not allow the
                    // immediate type is ignored.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            startUpdateFlow(appUpdateInfo);
                        } catch (Exception e) {

                        }

                    } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // Resumes an immediate update that was interrupted, for example when the
                        // app was left while updating.
                        startUpdateFlow(appUpdateInfo);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the immediate update screen; its outcome arrives in onActivityResult under
     * IMMEDIATE_APP_UPDATE_REQ_CODE.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, IMMEDIATE_APP_UPDATE_REQ_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the immediate update result. A cancel or a success shows a toast, and any other code
     * shows a failure toast and starts checkUpdate again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMMEDIATE_APP_UPDATE_REQ_CODE) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                // A failed update shows its result code and runs the check again, which starts a
                // new update flow while one is still available.
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkUpdate();
            }
        }
    }


    /**
     * Pager adapter for the four tabs. FragmentPagerAdapter calls getItem only when no fragment
     * exists yet for a position, so each page is created once and then reused. setPrimaryItem
     * records the visible fragment for getCurrentFragment.
     */
    public class DemoViewPagerAdapter extends FragmentPagerAdapter {
        private Fragment currentFragment;

        private ArrayList<Fragment> fragments;

        public DemoViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments = new ArrayList<>();
            fragments.clear();
        }

        /**
         * Positions 0 to 3 must match the tab order in setUpBottomNavigation; any other position
         * returns null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new ProfileFragment();

                case 1:
                    return new LandingNewHomeFragment();
                case 2:
                    return new ModuleAllListFragment();
                case 3:
                    return new OnDemandReportListActivity();


            }
            return null;
        }

        /**
         * Records the fragment the pager shows as primary before the superclass updates its state.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * Must stay equal to the number of cases in getItem and of tabs in the navigation bar.
         */
        @Override
        public int getCount() {
            return 4;
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }
    }
}
