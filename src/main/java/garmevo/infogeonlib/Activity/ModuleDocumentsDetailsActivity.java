package garmevo.infogeonlib.Activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.Util.StopWatch;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Single-screen controller for one module: header, document list, lock rules, downloads,
 * viewing-time tracking, completion and points display, feedback and certificate cards; most state
 * lives in the fields below and is shared between the main thread and short-lived worker threads.
 */
public class ModuleDocumentsDetailsActivity extends AppCompatActivity {

    ImageView im_back,moduleImage,pin_icon,info_icon,info_blackIcon, feedbackImage,feedbackClose;
    TextView chatCount;
    CustomFontTextView moduleName,moduleDate,moduleDesc,certificate_text,modulePointsText,modFilesCount,modCompletion,
                     submitFeedback;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView recyclerview;
    CardView cardSearchTop,certificate_cardview,feedback_cardView;
    NestedScrollView nestedScrollViewTop,feedbackView;
    LinearLayout modulePointsLinear;
    View modulePoinsView;
    EditText inputSearch;
    ModuleDocumentsListAdapter moduleDocsAdapter;
    ArrayList<ModulesDataBean> modulesList;
    SwipeController swipeController;
    /**
     * Module id to document count as a string, loaded by setUpLocalData; it supplies the file
     * count label, the denominator of the completion percentage and the gate for showing the
     * feedback card.
     */
    LinkedHashMap<String,String> moduelsDocCount = new LinkedHashMap<>();
    /**
     * Ordered rows of the current module (sections, documents, quizzes) as loaded by
     * setTpoModuleView; every position passed around this class is an index into this list, and
     * each reload replaces the list object rather than clearing it.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;

    AppBarLayout appBar;
    /**
     * Copy of mid made in onCreate; it keys the likes-count query.
     */
    public static String module_mid="";
    private String mid;
    private String chid;
    private String guid;
    /**
     * Read from the same "docFile" extra as chid; chid, not this field, drives the scroll-to-row
     * behaviour.
     */
    private String homeDocFile = "";
    /**
     * Scratch result of listf and scorm_listf: callers reset it to "" before a scan, and a
     * non-empty value afterwards means a marker file was found somewhere under the scanned folder.
     */
    private String haveIndex = "";
    /**
     * Time of the last accepted feedback submit, in elapsedRealtime milliseconds, used to drop
     * taps within one second.
     */
    private long mLastClickTime = 0;
    private String jsonCertificatesResCode = "";
    /**
     * Read from preferences and passed along when a like count is persisted; an absent preference
     * yields "".
     */
    String cmid = "0";
    /**
     * Adapter position whose mdid matched chid during binding; the global layout listener scrolls
     * to the row at this position.
     */
    int docPos;
    String[] refMids;
    String month;
    String nodeType;
    /**
     * Epoch seconds when a document was opened in another app; "0" means no timing is pending, and
     * onResume only runs the end-of-viewing logic when it differs.
     */
    String startTime="0";
    /**
     * Minimum viewing requirement taken from the document's min_doc_time; 0 means no requirement,
     * and isDocCompleted compares it against the StopWatch difference.
     */
    long minimunTime = 0;
    /**
     * Maps a document's doc_file to the adapter position it was last bound at; the download
     * receivers use it to find the row whose progress bar to update, so only rows that have been
     * bound at least once can be found.
     */
    HashMap<String, Integer> filesPosition = new HashMap<>();
    /**
     * Quiz entity id to restriction value for this module, loaded once in onCreate; a value of 1
     * makes the lock checks require a passing score for that quiz.
     */
    HashMap<Integer, Float> allQuizRestrictions;
    /**
     * Document id to like count; it is updated in place when the user likes a row, so the label
     * changes without reloading from the database.
     */
    HashMap<String, Integer> docLikesCount = new HashMap<>();
    HashMap<String, Integer> docViewsCount = new HashMap<>();
    /**
     * Chat room id to comment count for document chats; setCommentsCount reloads it after the user
     * returns from a chat.
     */
    HashMap<String, Integer> docCommentsCount = new HashMap<>();
    /**
     * Handler on the main looper; worker threads and receivers post view updates and completion
     * checks through it so they run on the UI thread in posting order.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    FrameLayout chat_cardview,reference_mod_cardview;
    /**
     * Layout for the first section header, which gets no top margin.
     */
    LinearLayout.LayoutParams paramsSec1;
    /**
     * Layout for later section headers, with a 20 pixel top gap separating them from the rows
     * above.
     */
    LinearLayout.LayoutParams paramsSec2;
    /**
     * Message left by the lock checks naming the quiz that must be passed; when empty, the generic
     * "complete the previous section" toast is shown instead.
     */
    String lockSectionName="";
    /**
     * Session cookie and token read in onCreate and sent with every score pull in
     * FetchPointsFromServer.
     */
    private static String cookie,token;
    RatingBar ratingBar_experience;
    CustomFontEditTextView feedbackComment;
    ProgressDialog progressBar;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Each receiver/filter pair below is registered in onCreate and unregistered in onDestroy, so
     * updates only reach this screen while it exists.
     */
    FileDownloadProcessReceiver progressreceiver;
    IntentFilter progressfilter;
    HTML5FileDownloadProcessReceiver html5progressreceiver;
    IntentFilter html5progressfilter;
    HTML5TrainingScoreReceivedProcessReceiver html5TrainingScoreReceiver;
    IntentFilter html5TrainingScorefilter;
    ModuleRequestReceiver moduleReceiver;

    /**
     * State of the document last opened in another app, kept until
     * uploadDocumentMetricsDataToServer writes its metrics and clears it.
     */
    String filetype,file_fid,endFilTtime,mdid;
    /**
     * True while a document is open in another app; on resume it chooses between recording metrics
     * directly and asking the user whether to quit.
     */
    boolean otherApp;
    /**
     * Adapter position of the tracked document, or -1 when none; isDocCompleted and the quit
     * dialog only act when it is set.
     */
    int docPosition=-1;
    Toolbar toolbar;


    /**
     * Recursively walks a folder and stores in haveIndex the absolute path of the last regular
     * file whose name ends with index.html or story.html. A missing folder makes listFiles return
     * null, so nothing is set; the field is never cleared here, so callers must reset it before
     * calling.
     */
    public void listf(String directoryName) {
        try {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            if(fList != null)
            {
                for (File file : fList)
                {
                    if (file.isFile())
                    {
                        // Matching uses endsWith, so any name ending in these suffixes counts, and
                        // later matches overwrite earlier ones.
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html"))     //if index.html file exits unzipping is completed
                        {
                            haveIndex = file.getAbsolutePath();
                        }
                    }
                    else if (file.isDirectory())
                    {
                        // Subfolders are searched depth-first with the same rule, so a marker at
                        // any depth is found.
                        listf(file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception ex){
            // Any failure during the walk is only printed; haveIndex keeps whatever was found
            // before it.
            ex.printStackTrace();
        }
    }

    /**
     * Same recursive walk as listf, but the marker is a file ending in imsmanifest.xml, used to
     * detect an unpacked SCORM package.
     */
    public void scorm_listf(String directoryName) {
        try {
            File directory = new File(directoryName);
            File[] fList = directory.listFiles();
            if(fList != null)
            {
                for (File file : fList)
                {
                    if (file.isFile())
                    {
                        if (file.getName().endsWith("imsmanifest.xml"))     //if imsmanifest.xml file exits unzipping is completed
                        {
                            haveIndex = file.getAbsolutePath();
                        }
                    }
                    else if (file.isDirectory())
                    {
                        scorm_listf(file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the module header and list when a docs-processing broadcast arrives with Success set
     * to 1; any other value, including a missing extra (default 0), is ignored.
     */
    public class ModuleRequestReceiver extends BroadcastReceiver
    {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_DOCS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int processStatus = intent.getIntExtra("Success", 0);
            if(processStatus == 1)
            {
                // Order matters: setTpoModuleView replaces modulesDocList and modulesList, and
                // setUpLocalData then builds a new adapter over that new list.
                setTpoModuleView();
                setUpLocalData();
            }
        }
    }

    /**
     * Receives progress and result broadcasts from the plain-file download service and reflects
     * them on the matching row's progress bar.
     */
    public class FileDownloadProcessReceiver extends BroadcastReceiver
    {
        public static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try{
                // A missing "status" extra counts as false, so the failure branch below runs for
                // it too.
                boolean downloadStatus = intent.getBooleanExtra("status", false);
                if(!downloadStatus){
                    // On failure with a non-empty message, the message is shown and the whole list
                    // rebinds so the row's download icon is recomputed from the file system.
                    if(moduleDocsAdapter!=null && !intent.getStringExtra("message").isEmpty()){
                        GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,intent.getStringExtra("message"));
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }

                // The row is located through filesPosition using the "fid" extra, which is keyed
                // the same way as doc_file at bind time.
                if(filesPosition.get(intent.getStringExtra("fid")) != null)
                {
                    int fileSection = filesPosition.get(intent.getStringExtra("fid"));
                    // getChildAt indexes the views currently attached to the RecyclerView; when no
                    // view is attached at that index it returns null and the update is skipped.
                    View v = recyclerview.getChildAt(fileSection);

                    if(v != null)
                    {
                        final ProgressBar progress_bar = (ProgressBar)v.findViewById(R.id.progressBar);
                        progress_bar.setVisibility(View.VISIBLE);
                        // A progress value of 0 (or a missing extra) leaves the secondary progress
                        // as it was.
                        if(intent.getIntExtra("dl_progress", 0) != 0)
                            progress_bar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        // On failure the bar is hidden again after being made visible above.
                        if(!downloadStatus)
                            progress_bar.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                // Missing extras such as a null message end up here and are only printed.
                e.printStackTrace();
            }


        }
    }

    /**
     * Receives broadcasts from the HTML5/SCORM zip download service: shows any message, rebinds
     * the list when a file finished downloading, and updates a row's progress bar.
     */
    public class HTML5FileDownloadProcessReceiver extends BroadcastReceiver
    {
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try{
                // A missing message extra throws here, which the empty catch below swallows along
                // with the rest of the update.
                if(!intent.getStringExtra("message").isEmpty()){
                    GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,intent.getStringExtra("message"));
                }

                // Both "position" and "pos" extras are parsed as integers; a value of -1 skips the
                // corresponding step.
                if(moduleDocsAdapter!= null && intent.getBooleanExtra("fileDownloaded",false) && Integer.parseInt(intent.getStringExtra("position"))!=-1){
                    moduleDocsAdapter.notifyDataSetChanged();
                }

                if(recyclerview!= null && Integer.parseInt(intent.getStringExtra("pos"))!=-1){
                    // The progress row is found by looking up filesPosition with the string from
                    // the "position" extra.
                    if(filesPosition.get(intent.getStringExtra("position")) != null)
                    {
                        int fileSection = filesPosition.get(intent.getStringExtra("position"));
                        View v = recyclerview.getChildAt(fileSection);
                        final ProgressBar pBar = (ProgressBar) v.findViewById(R.id.progressBar);
                        pBar.setVisibility(View.VISIBLE);
                        pBar.setProgress(intent.getIntExtra("fileProgress", -1));
                    }
                }

                if(intent.getBooleanExtra("fileUnZiped",false)){
                }

            }catch (Exception e){
            }
        }
    }

    /**
     * Recomputes completion and pass state on the main looper, where the list binds from the same
     * completion flags, then refreshes the adapter.
     */
    public class HTML5TrainingScoreReceivedProcessReceiver extends BroadcastReceiver
    {
        /**
         * The spawned thread only posts a runnable to refresh, so the completion checks and the
         * rebind all run on the main thread after any work already queued there.
         */
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            try{
                Thread thread_show_details = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {
                                checkQuizHtmlModuleCompletion();
                                checkUserPassedModule();
                                if(moduleDocsAdapter != null)
                                    moduleDocsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                thread_show_details.start();
            }catch (Exception e){

            }

        }
    }

    /**
     * Wires the screen: toolbar, preferences, receivers, click handlers and the list, then loads
     * module data before reading modulesList for the chat and reference cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modules_details_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The up arrow is routed through onOptionsItemSelected to onBackPressed, so it also
        // triggers the pending-data push.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec1.setMargins(0, 0, 0, 0);
        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2.setMargins(0, 20, 0, 0);

        // The stopwatch must exist before any row tap, because opening a document in another app
        // starts it.
        sw = new StopWatch();

        sharedPreferences = getSharedPreferences("garvezo", 0); // 0 - for private mode
        editSharedPreferences = sharedPreferences.edit();
        // cmid defaults to "" when the preference is absent.
        cmid = sharedPreferences.getString("cmid", "");

        // The action string here is the same as ModuleRequestReceiver.PROCESS_RESPONSE.
        IntentFilter moduleFilter = new IntentFilter("garmevo.garvezo.intent.action.DATA_PROCESS_DOCS_RESPONSE");
        moduleFilter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleReceiver = new ModuleRequestReceiver();

        // From Android 13 a runtime receiver must declare whether other apps may reach it;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(moduleReceiver, moduleFilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(moduleReceiver, moduleFilter);
        }

        // Loads the pinned-module map into a static field of ChannelDetailsActivity that this
        // screen shares; a key equal to mid means the module is pinned.
        ChannelDetailsActivity.modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        chat_cardview = findViewById(R.id.chat_cardview);
        reference_mod_cardview = findViewById(R.id.reference_mod_cardview);
        chatCount = findViewById(R.id.chat_count);
        moduleName = findViewById(R.id.moduleName);
        moduleDesc = findViewById(R.id.moduleDesc);
        moduleDate = findViewById(R.id.moduleDate);
        certificate_text = findViewById(R.id.certificate_text);
        nestedScrollViewTop = findViewById(R.id.nestedScrollView);
        modulePointsLinear = findViewById(R.id.modPointsLinear);
        modulePoinsView = findViewById(R.id.modPointsView);
        modulePointsText = findViewById(R.id.modPoints);
        modFilesCount = findViewById(R.id.modFilesCount);
        modCompletion = findViewById(R.id.modCompletion);
        certificate_cardview = findViewById(R.id.certificate_cardview);
        feedback_cardView = findViewById(R.id.feedback_cardview);
        feedbackImage = findViewById(R.id.feedBackImage);
        feedbackImage.setImageResource(R.drawable.ic_module_complete_icon);
        appBar = findViewById(R.id.appbar);
        cardSearchTop = findViewById(R.id.account_top_view);
        inputSearch = findViewById(R.id.ed_account_search);
        im_back = findViewById(R.id.im_back_button);
        moduleImage = findViewById(R.id.moduleImage);
        pin_icon = findViewById(R.id.pin_button);
        // The cookie and token come from the stored session and are later sent with every score
        // request.
        HashMap<String,String> curAuth=GarvezoUtil.getCookieToken(this);
        cookie=curAuth.get("Cookie");
        token=curAuth.get("token");
        feedbackView = findViewById(R.id.feedbackView);
        ratingBar_experience =  findViewById(R.id.ratingBar);
        feedbackComment =  findViewById(R.id.feedbackComment);
        submitFeedback =  findViewById(R.id.submitFeedback);
        feedbackClose = findViewById(R.id.feedbackClose);
        info_icon = findViewById(R.id.info_button);
        info_blackIcon = findViewById(R.id.info_blackIcon);

        // In a RatingBar's layer drawable, layer 2 is the filled progress and layer 1 the
        // secondary progress; both get the same tint, while layer 0, the empty background, keeps
        // its style.
        LayerDrawable stars = (LayerDrawable) ratingBar_experience.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);

        // The info icon pulls fresh quiz, HTML5 and SCORM scores from the server when online, then
        // recomputes completion in onPostExecute.
        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(GarvezoUtil.isOnline(ModuleDocumentsDetailsActivity.this)){
                    new FetchPointsFromServer().execute();
                }else{
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any rating change enables submit; uploadFeedbackDataToServer still ignores a rating of
        // 0.
        ratingBar_experience.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Called when the user swipes the RatingBar

                submitFeedback.setEnabled(true);
            }
        });

        // The download-complete receiver is registered here and unregistered in onDestroy; as an
        // exported registration it can receive the system's download broadcast.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(onComplete,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Device key attached to feedback records.
        guid = GarvezoUtil.getGUID();
        Intent getIntent = getIntent();
        // mid identifies the module for every database query on this screen; chid holds the mdid
        // of a row to scroll to and is cleared after scrolling.
        mid = getIntent.getStringExtra("mid");
        chid = getIntent.getStringExtra("docFile");
        System.out.println("module mid>>"+mid);
        homeDocFile = getIntent.getStringExtra("docFile");
        // Restrictions are read once here and are not refreshed on resume.
        allQuizRestrictions = garvezoDatabaseHandler.getQuizRestrictionDetailsByMid(mid);

        module_mid = mid;
        // Likes and views are summed per document for this module; comment counts cover all module
        // chats and are filtered per row by chat id during binding.
        docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(module_mid);
        docViewsCount = garvezoDatabaseHandler.getDocSumViewsCount(mid);
        docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();

        // Opening the feedback form swaps out the list and removes the certificate click; closing
        // or submitting the form reattaches it.
        feedback_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                certificate_cardview.setOnClickListener(null);
            }
        });

        // Each of the next three receivers follows the same pattern: an action filter with the
        // default category, not exported on Android 13 and later.
        progressfilter = new IntentFilter(FileDownloadProcessReceiver.PROCESS_PROGRESS_RESPONSE);
        progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        progressreceiver = new FileDownloadProcessReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(progressreceiver, progressfilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(progressreceiver, progressfilter);
        }

        html5progressfilter = new IntentFilter(HTML5FileDownloadProcessReceiver.PROCESS_PROGRESS_RESPONSE);
        html5progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5progressreceiver = new HTML5FileDownloadProcessReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(html5progressreceiver, html5progressfilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(html5progressreceiver, html5progressfilter);
        }

        html5TrainingScorefilter = new IntentFilter(HTML5TrainingScoreReceivedProcessReceiver.PROCESS_PROGRESS_RESPONSE);
        html5TrainingScorefilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5TrainingScoreReceiver = new HTML5TrainingScoreReceivedProcessReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(html5TrainingScoreReceiver, html5TrainingScorefilter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(html5TrainingScoreReceiver, html5TrainingScorefilter);
        }

        // The pin icon's drawable reflects whether mid is in the shared pin map.
        if (ChannelDetailsActivity.modulePinInfo.get(mid) != null) {
            pin_icon.setImageResource(R.drawable.add);
        } else {
            pin_icon.setImageResource(R.drawable.save);
        }

        // Toggles the pin in both the shared in-memory map and the database (type "1"), so both
        // stay in step and the icon flips at once.
        pin_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChannelDetailsActivity.modulePinInfo.get(mid) != null) {
                    ChannelDetailsActivity.modulePinInfo.remove(mid);
                    garvezoDatabaseHandler.deleteMyPinsData(mid, "1");
                    pin_icon.setImageResource(R.drawable.save);
                } else {
                    ChannelDetailsActivity.modulePinInfo.put(mid, mid);
                    garvezoDatabaseHandler.insertMyPinsData(mid, "1");
                    pin_icon.setImageResource(R.drawable.add);
                }
            }
        });

        // Opens the module info screen with type 1 and a shared-element transition on the header
        // image, named "channelImageInfo".
        info_blackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent channelsIntent = new Intent(ModuleDocumentsDetailsActivity.this, ChannelModuleInfoActivity.class);
                channelsIntent.putExtra("chid", mid);
                channelsIntent.putExtra("type", 1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ModuleDocumentsDetailsActivity.this,
                        (View) moduleImage, "channelImageInfo");
                startActivity(channelsIntent, options.toBundle());
            }
        });

        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer view does the scrolling.
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusable(false);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(10);
        recyclerview.addItemDecoration(itemDecorator);
        // Runs after every layout pass; while chid is still set it waits 500 ms, then animates the
        // outer scroll over 1000 ms so the target row's bottom sits just under the toolbar.
        // Example: row bottom 800, list top 600, toolbar bottom 150 gives scrollY 1250.
        recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nestedScrollViewTop.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(chid != null && chid!=""){
                                // If the row at docPos is not laid out, va is null, the exception
                                // is caught and chid stays set, so the next layout pass tries
                                // again.
                                View va = recyclerview.getLayoutManager().findViewByPosition(docPos);
                                ObjectAnimator.ofInt(nestedScrollViewTop, "scrollY",  va.getBottom()+recyclerview.getTop()-toolbar.getBottom()).setDuration(1000).start();
                                // Clearing chid makes the scroll happen only once, even though the
                                // listener stays attached.
                                chid = "";
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                },500);
            }
        });

        // The back arrow in the search bar clears the query, hides the keyboard after its 200 ms
        // delay, and swaps the search card for the app bar.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }
        });

        // Example: taps at 5000 ms and 5600 ms elapsed time send only the first; a tap at 6100 ms
        // is accepted again.
        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // preventing double, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                uploadFeedbackDataToServer();
            }
        });

        // Closing the feedback form restores the list and reattaches a certificate click that only
        // opens the certificate when certification is "1", modulePassed is "1" and the device is
        // online.
        feedbackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                            if (GarvezoUtil.isOnline(ModuleDocumentsDetailsActivity.this)) {
                                Intent intentCertificate = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                intentCertificate.putExtra("mid", mid);
                                startActivity(intentCertificate);
                            }else{
                                GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });
            }
        });

        // Fixed size lets the list skip remeasuring itself when only item contents change.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Both loads must run before the code below, which reads modulesList.
        setTpoModuleView();
        setUpLocalData();

        // The module chat opens only when its chat status is "1"; FLAG_ACTIVITY_NEW_TASK is set on
        // the launch intent.
        chat_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (modulesList.get(0).getChatStatus().equals("1")) {
                    Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ModuleChatRoomActivity.class);
                    intent.putExtra("firebaseId", modulesList.get(0).getFirebaseId());
                    intent.putExtra("chat_type", "channels");
                    intent.putExtra("chid", modulesList.get(0).getChid());
                    intent.putExtra("chatName", modulesList.get(0).getChatName());
                    intent.putExtra("mid", mid);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // Stays "" when the module row is missing.
        String mod_reference = "";
        if(modulesList.size() > 0){
            mod_reference = modulesList.get(0).getMod_reference();
        }

        // Visibility is only set when the reference string is empty, and then the count query is
        // made with that empty string; otherwise the card keeps its layout visibility.
        if(mod_reference.equals("")){
            if(garvezoDatabaseHandler.getAllReferencedModulesCount(mod_reference) == 0)
                reference_mod_cardview.setVisibility(View.GONE);
            else
                reference_mod_cardview.setVisibility(View.VISIBLE);
        }

        // While any critical module is incomplete, a non-cancelable dialog blocks the jump;
        // otherwise the related-modules screen opens with this module's reference ids and this
        // screen finishes.
        reference_mod_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(garvezoDatabaseHandler.getAllCriticalInCompleteModulesList().size() > 0){
                    final Dialog dialog = new Dialog(ModuleDocumentsDetailsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.critical_modules_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(false);
                    dialog.show();
                    CustomFontTextView gotoCriticalMods = (CustomFontTextView)dialog.findViewById(R.id.gotoCriticalMods);
                    gotoCriticalMods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }else {
                    if (modulesList.size() > 0) {
                        String mod_reference = modulesList.get(0).getMod_reference();
                        Intent refModIntent = new Intent(ModuleDocumentsDetailsActivity.this, RelatedModulesActivity.class);
                        refModIntent.putExtra("mids", mod_reference);
                        refModIntent.putExtra("current_mid", mid);
                        startActivity(refModIntent);
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Reloads the document rows and module row for mid from the database and fills the header from
     * the first module row; with no module row the header is left unchanged.
     */
    private void setTpoModuleView() {
        modulesDocList = garvezoDatabaseHandler.getAllModulesDocumentsListByChid(mid);
        modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
        if (modulesList.size() > 0) {
            modulesList.get(0).getMod_reference();
            moduleName.setText(modulesList.get(0).getModule_name());
            moduleDesc.setText(modulesList.get(0).getModule_desc());
            moduleDate.setText(GarvezoUtil.getDate(modulesList.get(0).getCreated_date()));
            if(!modulesList.get(0).getModule_image().equals("")) {
                // An empty image path shows the default image; otherwise the loader fetches the
                // remote image into the header at size 200.
                ImageLoader imageLoader = new ImageLoader(this,true);
                imageLoader.DisplayContentTopImage(modulesList.get(0).getModule_image(), moduleImage, 200,null);
            }else{
                moduleImage.setImageResource(R.drawable.channels_default_image);
            }
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenHeight = displayMetrics.heightPixels;
            double screenWidth = displayMetrics.widthPixels;
            moduleImage.requestLayout();
            // 16:9 image height for the screen width
            moduleImage.getLayoutParams().height = (int) (screenWidth / 1.77777778);
        }

    }

    /**
     * Marks quiz, HTML5 and SCORM rows complete from stored scores, loads document counts, then
     * posts adapter creation to the main thread; a new adapter is built on each call, so the list
     * rebinds from scratch.
     */
    private void setUpLocalData() {

        // Runs before the adapter exists so the first bind already shows the score-based seen
        // ticks.
        checkQuizHtmlModuleCompletion();
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();

        refresh.post(new Runnable() {
            @Override
            public void run() {

                moduleDocsAdapter = new ModuleDocumentsListAdapter(ModuleDocumentsDetailsActivity.this,
                        R.layout.channel_list_overview_single_layout, modulesDocList);
                recyclerview.setAdapter(moduleDocsAdapter);
                // The file count label shows the stored count string for mid, or "0" when none is
                // stored.
                if (moduelsDocCount.get(mid) != null) {
                    modFilesCount.setText(moduelsDocCount.get(mid));
                } else {
                    modFilesCount.setText("0");
                }

            }
        });
    }

    /**
     * One view type serves every row: binding shows either the section header part or the document
     * card part of the same inflated layout, depending on entity type.
     */
    public class ModuleDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private List<ModuleDocumentsDataBean> items;
        int resourceId;
        Context context;

        /**
         * Keeps the list reference it is given, not a copy, so flag changes made on modulesDocList
         * rows show on the next bind.
         */
        public ModuleDocumentsListAdapter(Context context, int resourceId, List<ModuleDocumentsDataBean> objects){
            items = objects;
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_single_layout_redesigned, parent,false);
            return new ListHeaderViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ListHeaderViewHolder viewHolder = (ListHeaderViewHolder)holder;
            final ModuleDocumentsDataBean documentsInfo = (ModuleDocumentsDataBean) items.get(position);

            if(items.get(position).getAllow_likes() == 0){
                viewHolder.likeLL.setVisibility(View.GONE);
            }else{
                viewHolder.likeLL.setVisibility(View.VISIBLE);
            }

            if(items.get(position).getAllow_comments() == 0){
                viewHolder.commentLL.setVisibility(View.GONE);
            }else{
                viewHolder.commentLL.setVisibility(View.VISIBLE);
            }

            // An empty chat id or the literal text "null" means the document has no chat room, so
            // the count is fixed at zero.
            if(items.get(position).getDoc_firebase_id().equals("") || items.get(position).getDoc_firebase_id().equals("null")){
                viewHolder.tvComment.setText("0 Comment");
            }else{
                if (docCommentsCount.get(items.get(position).getDoc_firebase_id()) != null) {
                    String cmtCount = String.valueOf(docCommentsCount.get(items.get(position).getDoc_firebase_id()));
                    // Counts of 0 and 1 use the singular label and anything else the plural; for
                    // example, 2 gives "2 Comments".
                    if (cmtCount.equals("0") || cmtCount.equals("1")) {
                        viewHolder.tvComment.setText(cmtCount + " Comment");
                    } else {
                        viewHolder.tvComment.setText(cmtCount + " Comments");
                    }
                } else {
                    viewHolder.tvComment.setText("0 Comment");
                }
            }

            // A comment tap sets docCommentsClicked so onResume reloads comment counts after the
            // chat screen returns; rows without a chat room ignore the tap.
            viewHolder.commentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("module doc firebase id"+items.get(position).getDoc_firebase_id());
                    if(!items.get(position).getDoc_firebase_id().equals("") && !items.get(position).getDoc_firebase_id().equals("null")){
                        docCommentsClicked = true;
                        Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId", items.get(position).getDoc_firebase_id());
                        intent.putExtra("chat_type", "ModuleDocuments");
                        intent.putExtra("chid", modulesList.get(0).getChid());
                        intent.putExtra("chatName", items.get(position).getDoc_name());
                        intent.putExtra("mid", mid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            // Likes and views follow the same singular/plural rule as comments, keyed by document
            // id.
            if (docLikesCount.get(items.get(position).getDocid()) != null) {
                String likeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));

                if (likeCount.equals("0") || likeCount.equals("1")) {
                    viewHolder.tvLike.setText(likeCount + " Like");
                } else {
                    viewHolder.tvLike.setText(likeCount + " Likes");
                }

            }else{
                viewHolder.tvLike.setText("0 Like");
            }

            if (docViewsCount.get(items.get(position).getDocid()) != null) {
                String viewCount = String.valueOf(docViewsCount.get(items.get(position).getDocid()));

                if (viewCount.equals("0") || viewCount.equals("1")) {
                    viewHolder.tvView.setText(viewCount + " View");
                } else {
                    viewHolder.tvView.setText(viewCount + " Views");
                }

            }else{
                viewHolder.tvView.setText("0 View");
            }

            // An unliked row gets a click that records the like. After the rebind the row takes
            // the liked branch, which removes the listener, so a document can be liked only once
            // from here.
            if(items.get(position).getDoc_liked() == 0){

                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                viewHolder.likeLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        garvezoDatabaseHandler.updateModuleDocLikes(documentsInfo.getMdid());
                        pushDocumentLikeToServer(items.get(position).getDoc_type(),items.get(position).getDocid());
                        // Example: a stored count of 4 becomes 5 and the label reads "5 Likes";
                        // with no entry the count starts at 1.
                        if(docLikesCount.get(items.get(position).getDocid()) != null){
                            docLikesCount.put(items.get(position).getDocid(),docLikesCount.get(items.get(position).getDocid())+1);
                        }else{
                            docLikesCount.put(items.get(position).getDocid(),1);
                        }
                        String likeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));

                        if (likeCount.equals("0") || likeCount.equals("1")) {
                            viewHolder.tvLike.setText(likeCount + " Like");
                        } else {
                            viewHolder.tvLike.setText(likeCount + " Likes");
                        }

                        // The new total is saved to the database with the module, cmid and
                        // document type, so it survives a reload.
                        garvezoDatabaseHandler.updateModuleDocLikedCount(items.get(position).getDocid(),mid,docLikesCount.get(items.get(position).getDocid()),cmid,items.get(position).getDoc_type());
                        viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
                        items.get(position).setDoc_liked(1);
                        // The flag is also set on modulesDocList, guarded by size, since the
                        // adapter list and the static list can differ after a reload.
                        if(modulesDocList.size() > position){
                            modulesDocList.get(position).setDoc_liked(1);
                        }
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                });
            }else{
                viewHolder.likeLL.setOnClickListener(null);
                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
            }

            // Every bind records doc_file to position; section rows are recorded too, with
            // whatever doc_file they carry.
            filesPosition.put(items.get(position).getDoc_file(), position);

            String docId= items.get(position).getMdid();
            // Matching is case-insensitive on mdid; the matched position becomes the scroll target
            // used after layout.
            if(chid != null && chid!="" && docId.equalsIgnoreCase(chid)){
                docPos=position;
            }

            // Links, quizzes and rows with download flag "0" never show the download/delete
            // control.
            if(items.get(position).getDoc_type().equalsIgnoreCase("link") || items.get(position).getEntity_type().equalsIgnoreCase("quiz")
                    || items.get(position).getAllow_download_flag().equalsIgnoreCase("0")){
                viewHolder.docDownload.setVisibility(View.GONE);
                viewHolder.downloadText.setVisibility(View.GONE);
            }else{
                viewHolder.docDownload.setVisibility(View.VISIBLE);
                viewHolder.downloadText.setVisibility(View.VISIBLE);
            }

            // Any row that is neither "doc" nor "quiz" is drawn as a section header.
            if(!items.get(position).getEntity_type().equalsIgnoreCase("doc") && !items.get(position).getEntity_type().equalsIgnoreCase("quiz")){
                viewHolder.docCardview.setVisibility(View.GONE);
                viewHolder.secTextName.setVisibility(View.VISIBLE);
                viewHolder.secTextName.setText(items.get(position).getSection_name());

                if(position == 0){
                    viewHolder.secTextName.setLayoutParams(paramsSec1);
                }else{
                    viewHolder.secTextName.setLayoutParams(paramsSec2);
                }

                // The lock icon shows when checkForTheSectionLock reports that earlier content
                // still blocks this section; that call also resets lockSectionName.
                boolean is_completed = checkForTheSectionLock(items.get(position),position);
                if(is_completed){
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }else{
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }
            }else{
                viewHolder.docCardview.setVisibility(View.VISIBLE);
                viewHolder.secTextName.setVisibility(View.GONE);
                viewHolder.channel_name.setText(items.get(position).getDoc_name());

                // Cards are drawn as grouped blocks: a top curve on row 0, a bottom curve on a row
                // followed by a section and on the last row, plain white otherwise. Example for
                // [section, doc, doc, section, doc]: row 1 white, row 2 bottom curve, row 4 bottom
                // curve.
                if(position ==0){
                    viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                }else if(position != items.size()-1){
                    if(items.get(position+1) != null && items.get(position+1).getEntity_type().equalsIgnoreCase("section")){
                        viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                    }else{
                        viewHolder.docCardview.setBackgroundColor(Color.WHITE);
                    }
                }else{
                    viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                }

                viewHolder.channel_desc.setText(items.get(position).getDoc_desc());
                viewHolder.downloadLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The download control follows processDocumentDownloadRequest: download,
                        // open, or ask to delete depending on type and file state.
                        processDocumentDownloadRequest(position, viewHolder.docDownload);
                    }
                });
                // The delete icon and "Delete" label appear only when isDocumentFileExists finds a
                // finished local copy.
                if(isDocumentFileExists(position)){
                    viewHolder.docDownload.setImageResource(R.drawable.ic_delete_icon_grey);
                    viewHolder.downloadText.setText("Delete");
                }else{
                    viewHolder.docDownload.setImageResource(R.drawable.ic_downlad_grey_icon);
                }

                // Seen/Unseen reflects the completed flag, not the viewed flag, so opening a
                // document alone does not turn the tick blue.
                if(items.get(position).getDoc_completed() == 0){
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_gray);
                    viewHolder.seenDoc.setText("Unseen");
                }else{
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_blue);
                    viewHolder.seenDoc.setText("Seen");
                }
                viewHolder.channel_name.setTextColor(Color.parseColor("#475360"));

                // Unknown document types fall through to the quiz icon, which quiz rows also get.
                if(items.get(position).getDoc_type().equalsIgnoreCase("mp3")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("mp4")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("word")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_word_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("powerpoint")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("link")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_link_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("pdf")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("html5")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_html_icon);
                }else if(items.get(position).getDoc_type().equalsIgnoreCase("scorm")){
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                }else{
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                }

            }

            // The info tap opens the detail screen with type 2 for the row's mdid, read from
            // modulesDocList at the bound position.
            viewHolder.infoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleDocumentsDataBean documentsInfo = modulesDocList.get(position);
                    Intent channelsIntent = new Intent(ModuleDocumentsDetailsActivity.this, ChannelModuleInfoActivity.class);
                    channelsIntent.putExtra("chid",documentsInfo.getMdid());
                    channelsIntent.putExtra("type", 2);
                    startActivity(channelsIntent);
                }
            });
            viewHolder.channel_modules.setVisibility(View.GONE);


            if(items.get(position).getAllow_likes() == 0){
                viewHolder.likesCountLL.setVisibility(View.GONE);
            }else{
                viewHolder.likesCountLL.setVisibility(View.VISIBLE);
            }

            if(items.get(position).getAllow_views() == 0){
                viewHolder.ViewsCountLL.setVisibility(View.GONE);
            }else{
                viewHolder.ViewsCountLL.setVisibility(View.VISIBLE);
            }

            if(items.get(position).getAllow_comments() == 0){
                viewHolder.commentsCountLL.setVisibility(View.GONE);
            }else{
                viewHolder.commentsCountLL.setVisibility(View.VISIBLE);
            }

            // The counts strip hides only when likes, views and comments are all disabled for the
            // row.
            if(items.get(position).getAllow_likes() == 0 && items.get(position).getAllow_views() == 0
                    && items.get(position).getAllow_comments() == 0){
                viewHolder.countView.setVisibility(View.GONE);
            }else{
                viewHolder.countView.setVisibility(View.VISIBLE);
            }

            // The action row hides when the row offers no comments, no likes and no download
            // (download flag "0", a link, or a quiz).
            if(documentsInfo.getAllow_comments() == 0 && documentsInfo.getAllow_likes() == 0
                    && (documentsInfo.getAllow_download_flag().equals("0") || documentsInfo.getDoc_type().equals("link") || documentsInfo.getEntity_type().equalsIgnoreCase("quiz"))){
                viewHolder.allowView.setVisibility(View.GONE);
                viewHolder.parentActionLL.setVisibility(View.GONE);
            }else{
                viewHolder.allowView.setVisibility(View.VISIBLE);
                viewHolder.parentActionLL.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {

            TextView channel_name;
            TextView channel_desc,tvComment,tvLike,seenDoc,tvView;
            TextView channel_modules,secTextName,downloadText;
            ImageView fileDocImage, infoIcon, seenTick, ivLike,ivComment,ivView;
            LinearLayout parentLL,downloadLL,likeLL,commentLL,likesCountLL,ViewsCountLL,commentsCountLL,parentActionLL;
            RelativeLayout infoLL;
            ImageView docDownload;
            ProgressBar pBar;
            LinearLayout docCardview;
            View countView,allowView;

            public ListHeaderViewHolder(final View itemView) {
                super(itemView);

                channel_name = (TextView) itemView.findViewById(R.id.channelName);
                channel_desc = (TextView) itemView.findViewById(R.id.channelDesc);
                tvComment = (TextView) itemView.findViewById(R.id.tvComment);
                tvLike = (TextView) itemView.findViewById(R.id.tvLike);
                tvView = (TextView) itemView.findViewById(R.id.tvView);
                seenDoc = (TextView) itemView.findViewById(R.id.seenDoc);
                channel_modules = (TextView) itemView.findViewById(R.id.channelModules);
                fileDocImage = (ImageView) itemView.findViewById(R.id.fileDocImage);
                ivLike = (ImageView) itemView.findViewById(R.id.ivLike);
                ivComment = (ImageView) itemView.findViewById(R.id.ivComment);
                seenTick = (ImageView) itemView.findViewById(R.id.seenTick);
                infoIcon = (ImageView) itemView.findViewById(R.id.infoIcon);
                docCardview = (LinearLayout) itemView.findViewById(R.id.card_view);
                downloadLL = (LinearLayout) itemView.findViewById(R.id.downloadLL);
                ViewsCountLL = (LinearLayout) itemView.findViewById(R.id.ViewsCountLL);
                likesCountLL = (LinearLayout) itemView.findViewById(R.id.likesCountLL);
                parentActionLL = (LinearLayout) itemView.findViewById(R.id.parentActionLL);
                commentsCountLL = (LinearLayout) itemView.findViewById(R.id.commentsCountLL);
                infoLL = (RelativeLayout) itemView.findViewById(R.id.infoLL);
                secTextName = (TextView)itemView.findViewById(R.id.secion_name);
                docDownload = itemView.findViewById(R.id.documentDownload);
                pBar = itemView.findViewById(R.id.progressBar);
                parentLL = itemView.findViewById(R.id.parentLL);
                likeLL = itemView.findViewById(R.id.likeLL);
                commentLL = itemView.findViewById(R.id.commentLL);
                downloadText = itemView.findViewById(R.id.downloadText);
                countView = itemView.findViewById(R.id.countView);
                allowView = itemView.findViewById(R.id.allowView);

                // The tap reads the row's current position at click time, and only document and
                // quiz rows react; section headers ignore taps.
                parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(items.get(getPosition()).getEntity_type().equalsIgnoreCase("doc") || items.get(getPosition()).getEntity_type().equalsIgnoreCase("quiz")){
                            onRecycleItemClick(items.get(getPosition()), getPosition(), docDownload);
                        }
                    }
                });

            }

        }

    }

    /**
     * Handles a tap on a document or quiz row: checks locks, then routes by type and download
     * state. Quizzes open the quiz overview; links open in-app when online; flag "0" streams; flag
     * "1" streams until a local copy exists and then opens that copy.
     */
    private void onRecycleItemClick(ModuleDocumentsDataBean documentsInfo, final int position, ImageView docDownload) {
        // Cleared first so an earlier external-app session does not leak into this one; the
        // external-app branches below set it again.
        this.otherApp = false;
        String  downloadFlag = documentsInfo.getAllow_download_flag();

        boolean is_valid = validateBeforeOpeiningDoc(documentsInfo,position);
        if(!is_valid){
            // A lock failure shows the named quiz from lockSectionName when one was recorded, or
            // the generic section message otherwise.
            if(lockSectionName.isEmpty()){
                GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,"Please complete the previous section.");
            }else{
                GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,lockSectionName);
            }
        }else{
            if (documentsInfo.getEntity_type().equalsIgnoreCase("quiz")) {


                    boolean flag_quiz = validateBeforeOpeiningDoc(documentsInfo,position);
                    if(flag_quiz){
                        Intent quizIntent = new Intent(ModuleDocumentsDetailsActivity.this, QuizStartOverviewActivity.class);
                        quizIntent.putExtra("mid", mid);
                        quizIntent.putExtra("quiz_id", documentsInfo.getEntity_id());
                        quizIntent.putExtra("docid", documentsInfo.getMdid());
                        quizIntent.putExtra("position", position);
                        startActivity(quizIntent);
                    }


            } else {

                // Row-tap links open in UrlLinkWebviewActivity, while the download control opens
                // links in UrlWebviewActivity; both pass the minimum viewing time and the
                // completion flag to the viewer.
                if (documentsInfo.getDoc_type().equalsIgnoreCase("link")) {

                    if(GarvezoUtil.isOnline(this)){
                        Intent url_intent = new Intent(ModuleDocumentsDetailsActivity.this, UrlLinkWebviewActivity.class);
                        url_intent.putExtra("url", documentsInfo.getDoc_link());
                        url_intent.putExtra("type", documentsInfo.getDoc_type());
                        url_intent.putExtra("file_fid", documentsInfo.getDocid());
                        url_intent.putExtra("mid", mid);
                        url_intent.putExtra("viewingTime", documentsInfo.getMin_doc_time());
                        url_intent.putExtra("mdid", documentsInfo.getMdid());
                        url_intent.putExtra("position", position);
                        url_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                        startActivity(url_intent);
                        updateDocumentViewedStatus(documentsInfo.getMdid(),position);
                    }else{
                        GarvezoUtil.showToast(this, "Please connect to internet and try.");
                    }


                } else if( (downloadFlag.equals("0"))){
                    processDocumentStreamRequest(position,docDownload);
                } else if (downloadFlag.equals("1")){

                    boolean is_file_exists = isDocumentFileExists(position);
                    if(!is_file_exists){
                        processDocumentStreamRequest(position,docDownload);
                    }else{
                        // An unpacked HTML5 package opens in the offline HTML5 player, and an
                        // unpacked SCORM package in the offline SCORM player along with its S3
                        // URL, mdid and position.
                        if (documentsInfo.getDoc_type().equalsIgnoreCase("html5") || documentsInfo.getDoc_type().equalsIgnoreCase("scorm")) {
                            if(documentsInfo.getDoc_type().equalsIgnoreCase("html5")){
                                Intent i = new Intent(ModuleDocumentsDetailsActivity.this, HTML5TrainingOfflineActivity.class);
                                i.putExtra("fileid", documentsInfo.getDoc_file());
                                i.putExtra("docid", documentsInfo.getDocid());
                                i.putExtra("mid", mid);
                                i.putExtra("userId", "");
                                startActivity(i);
                                updateDocumentViewedStatus(documentsInfo.getMdid(),position);
                            }else{
                                Intent i = new Intent(ModuleDocumentsDetailsActivity.this, ScormOfflineActivity.class);
                                i.putExtra("fileid", documentsInfo.getDoc_file());
                                i.putExtra("docid", documentsInfo.getDocid());
                                i.putExtra("mid", mid);
                                i.putExtra("userId", "");
                                i.putExtra("html_s3_url", documentsInfo.getHtml_s3_url());
                                i.putExtra("mdid", documentsInfo.getMdid());
                                i.putExtra("position", position);
                                startActivity(i);
                                updateDocumentViewedStatus(documentsInfo.getMdid(),position);
                            }

                        }else{
                            String fileObtained = documentsInfo.getDoc_file();

                            // The extension must match the one the download service was asked to
                            // use. ".pptx" is tested before ".ppt" because "deck.pptx" also
                            // contains ".ppt"; a type outside this mapping leaves the extension
                            // empty, so the path ends in a dot.
                            String doc_format ="";
                            if(documentsInfo.getDoc_type().equalsIgnoreCase("pdf") || documentsInfo.getDoc_type().equalsIgnoreCase("mp3") || documentsInfo.getDoc_type().equalsIgnoreCase("mp4")){
                                doc_format = documentsInfo.getDoc_type();
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("word")) {
                                doc_format = "docx";
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".pptx")){
                                doc_format = "pptx";
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".ppt")){
                                doc_format = "ppt";
                            }

                            // Example: a doc_file of "123" with type word resolves to the app's
                            // external files dir, then Garmevo/Files/123.docx.
                            File doc = new File(getExternalFilesDir("Garmevo/") + "/Files/"+fileObtained+"."+doc_format);
                            try {
                                System.out.println("doc>>"+doc.getPath());
                                System.out.println("doc type>>"+documentsInfo.getDoc_type());
                                // Audio and video open in the in-app player with the local path
                                // and the minimum viewing time; the player receives the completion
                                // flag and handles timing itself.
                                if(documentsInfo.getDoc_type().equalsIgnoreCase("mp3") || documentsInfo.getDoc_type().equalsIgnoreCase("mp4")){
                                    Intent video_intent = new Intent(ModuleDocumentsDetailsActivity.this,VideoPlayerActivity.class);
                                    video_intent.putExtra("path",doc.getPath());
                                    video_intent.putExtra("viewingTime",documentsInfo.getMin_doc_time());
                                    video_intent.putExtra("mdid",documentsInfo.getMdid());
                                    video_intent.putExtra("mid",mid);
                                    video_intent.putExtra("position", position);
                                    video_intent.putExtra("type", documentsInfo.getDoc_type());
                                    video_intent.putExtra("file_fid", documentsInfo.getDocid());
                                    video_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                                    startActivity(video_intent);
                                }else{
                                    if (documentsInfo.getDoc_type().equalsIgnoreCase("pdf")) {
                                        Intent pdf_intent = new Intent(ModuleDocumentsDetailsActivity.this, PDFWebviewActivity.class);
                                        pdf_intent.putExtra("url", doc.getPath());
                                        pdf_intent.putExtra("type", documentsInfo.getDoc_type());
                                        pdf_intent.putExtra("file_fid", documentsInfo.getDocid());
                                        pdf_intent.putExtra("mid", mid);
                                        pdf_intent.putExtra("viewingTime", documentsInfo.getMin_doc_time());
                                        pdf_intent.putExtra("mdid", documentsInfo.getMdid());
                                        pdf_intent.putExtra("position", position);
                                        pdf_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                                        startActivity(pdf_intent);
                                    }
                                    else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint")){
                                        // Starts external-app timing: otherApp tells onResume to
                                        // record metrics, startTime is epoch seconds, and the
                                        // stopwatch measures elapsed time for the minimum-time
                                        // check.
                                        otherApp=true;
                                        startTime = String.valueOf(System.currentTimeMillis()/1000);
                                        filetype = documentsInfo.getDoc_type();
                                        file_fid = documentsInfo.getDocid();
                                        sw.start();

                                        System.out.println("ppt statrted");

                                        System.out.println("ppt diff time"+sw.getTimeDifference());
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(doc), "application/vnd.ms-powerpoint");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }else if(documentsInfo.getDoc_type().equalsIgnoreCase("word")){
                                        otherApp = true;
                                        startTime = String.valueOf(System.currentTimeMillis()/1000);
                                        filetype = documentsInfo.getDoc_type();
                                        file_fid = documentsInfo.getDocid();
                                        sw.start();

                                        // Word files are opened with the application/msword MIME
                                        // type, even though the stored copy uses the .docx
                                        // extension.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(doc), "application/msword");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else {
                                        otherApp = true;
                                        startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                        filetype = documentsInfo.getDoc_type();
                                        file_fid = documentsInfo.getDocid();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri uri = Uri.fromFile(doc);
                                        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                                        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                                        if(extension.equalsIgnoreCase("") || mimeTypeFromExtension == null){
                                            intent.setDataAndType(Uri.fromFile(doc), "text/*");
                                        }else{
                                            intent.setDataAndType(Uri.fromFile(doc), mimeTypeFromExtension);
                                        }
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }

                                // Reached only when startActivity did not throw, so a document
                                // with no app to open it is not marked viewed.
                                updateDocumentViewedStatus(documentsInfo.getMdid(),position);
                                // Remembered so that the return to this screen can mark this row
                                // completed once the minimum time is met.
                                mdid = documentsInfo.getMdid();
                                docPosition = position;

                                // A minimum-time warning appears only for documents opened in
                                // another app that are not yet completed and have a non-empty,
                                // non-zero minimum; the minimum is only stored when it formats to
                                // a non-empty string.
                                if(otherApp && modulesDocList.get(position).getDoc_completed() != 1 && !documentsInfo.getMin_doc_time().isEmpty() && !documentsInfo.getMin_doc_time().equals("0")){
                                    minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(documentsInfo.getMin_doc_time()));
                                    String msg = "This document requires a minimum viewing time of "+minTime+". Make sure you have uninterpreted viewing time.";
                                    if(!minTime.equals("")){
                                        minimunTime = Long.parseLong(documentsInfo.getMin_doc_time());
                                        GarvezoUtil.showCustomLongToast(ModuleDocumentsDetailsActivity.this, msg,"Viewing Time");
                                    }
                                }


                            }catch (Exception e){
                                e.printStackTrace();
                                // Typically reached when no installed app handles the intent's
                                // data and type.
                                GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,"No apps can perform this action.");
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reports whether a finished local copy exists for the row. HTML5 and SCORM rows need an
     * unpacked folder containing their marker file and no running zip download; other rows need
     * the file under Files and no running file download.
     */
    private boolean isDocumentFileExists(int position) {

        ModuleDocumentsDataBean documentsInfo = modulesDocList.get(position);
        boolean exists = false;

        // When a zip download is still registered for an HTML5 or SCORM row, neither of the first
        // two branches matches and the row is checked as a plain file under Files with an empty
        // extension.
        if(documentsInfo.getDoc_type().equalsIgnoreCase("scorm") && HTML5TrainingZipDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

            // haveIndex is reset because listf and scorm_listf only ever set it.
            haveIndex="";
            File dir = new File(getExternalFilesDir("Garmevo/") + "/HTML5/"+documentsInfo.getDoc_file()+"_unZipped/");
            scorm_listf(dir.getPath());
            if(dir.exists() && !haveIndex.isEmpty()){
                exists = true;
            }

        }else if(documentsInfo.getDoc_type().equalsIgnoreCase("html5") && HTML5TrainingZipDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

            haveIndex="";
            File dir = new File(getExternalFilesDir("Garmevo/") + "/HTML5/"+documentsInfo.getDoc_file()+"_unZipped/");
            listf(dir.getPath());
            if(dir.exists() && !haveIndex.isEmpty()){
                exists = true;
            }

        }else{

            // Same extension mapping as onRecycleItemClick and the download request, so the same
            // path is probed.
            String doc_format = "";
            if(documentsInfo.getDoc_type().equalsIgnoreCase("pdf") || documentsInfo.getDoc_type().equalsIgnoreCase("mp3") || documentsInfo.getDoc_type().equalsIgnoreCase("mp4")){
                doc_format = documentsInfo.getDoc_type();
            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("word")) {
                doc_format = "docx";
            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".pptx")){
                doc_format = "pptx";
            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".ppt")){
                doc_format = "ppt";
            }

            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/"+documentsInfo.getDoc_file()+"."+doc_format);
            if(file.exists()){
                // A file that exists while its download is still registered in
                // ProcessFileDownloadService counts as absent.
                if(ProcessFileDownloadService.downloadId.get(modulesDocList.get(position).getDoc_file()) == null && file.exists()){
                    exists = true;
                }else if(ProcessFileDownloadService.downloadId.get(modulesDocList.get(position).getDoc_file()) != null){
                    exists = false;
                }
            }
        }

        return exists;

    }

    /**
     * Handles the download/delete control. Quizzes and links open like a row tap after the lock
     * check; HTML5, SCORM and plain files ask to delete a finished copy or, when online and no
     * download is running, start one.
     */
    private void processDocumentDownloadRequest(int position, ImageView docDownload) {

        ModuleDocumentsDataBean documentsInfo = modulesDocList.get(position);

        // Quizzes take the same lock check and quiz launch as a row tap.
        if (documentsInfo.getEntity_type().equalsIgnoreCase("quiz")) {

            boolean is_valid = validateBeforeOpeiningDoc(documentsInfo,position);
            if (is_valid) {
                Intent quizIntent = new Intent(ModuleDocumentsDetailsActivity.this, QuizStartOverviewActivity.class);
                quizIntent.putExtra("mid", mid);
                quizIntent.putExtra("quiz_id", documentsInfo.getEntity_id());
                quizIntent.putExtra("docid", documentsInfo.getMdid());
                quizIntent.putExtra("position", position);
                startActivity(quizIntent);
            } else {
                if(lockSectionName.isEmpty()){
                    GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,"Please complete the previous section.");
                }else{
                    GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,lockSectionName);
                }
            }
        } else {

            if (documentsInfo.getDoc_type().equalsIgnoreCase("link")) {

                boolean is_valid = validateBeforeOpeiningDoc(documentsInfo,position);
                if(is_valid){

                    if(GarvezoUtil.isOnline(this)){
                        Intent url_intent = new Intent(ModuleDocumentsDetailsActivity.this, UrlWebviewActivity.class);
                        url_intent.putExtra("url", documentsInfo.getDoc_link());
                        url_intent.putExtra("type", documentsInfo.getDoc_type());
                        url_intent.putExtra("file_fid", documentsInfo.getDocid());
                        url_intent.putExtra("mid", mid);
                        url_intent.putExtra("viewingTime", documentsInfo.getMin_doc_time());
                        url_intent.putExtra("mdid", documentsInfo.getMdid());
                        url_intent.putExtra("position", position);
                        url_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                        startActivity(url_intent);
                        updateDocumentViewedStatus(documentsInfo.getMdid(),position);
                    }else{
                        GarvezoUtil.showToast(this, "Please connect to internet and try.");
                    }

                }else{
                    if(lockSectionName.isEmpty()){
                        GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,"Please complete the previous section.");
                    }else{
                        GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this,lockSectionName);
                    }
                }



            } else if (documentsInfo.getDoc_type().equalsIgnoreCase("html5")) {

                // A tap while a zip download is already registered for this doc_file does nothing.
                boolean isFileExists = isDocumentFileExists(position);

                if(isFileExists){
                    showConfirmDeletePopup(documentsInfo, docDownload);
                }else{

                    if(HTML5TrainingZipDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

                        if(GarvezoUtil.isOnline(this)){
                            // The zip service receives doc_file as "docid" and the adapter
                            // position as a string; its progress broadcasts come back to
                            // HTML5FileDownloadProcessReceiver.
                            Intent html5UnzipIntent = new Intent(ModuleDocumentsDetailsActivity.this, HTML5TrainingZipDownloadService.class);
                            html5UnzipIntent.putExtra("docid", documentsInfo.getDoc_file());
                            html5UnzipIntent.putExtra("filename", documentsInfo.getDoc_name());
                            html5UnzipIntent.putExtra("url", documentsInfo.getUri());
                            html5UnzipIntent.putExtra("position", String.valueOf(position));
                            HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentsDetailsActivity.this, html5UnzipIntent);
                        }else{
                            GarvezoUtil.showToast(this, "Please connect to internet and try.");
                        }

                    }
                }

            } else if (documentsInfo.getDoc_type().equalsIgnoreCase("scorm")) {
                boolean isFileExists = isDocumentFileExists(position);
                if(isFileExists){
                    showConfirmDeletePopup(documentsInfo, docDownload);
                }else{

                    if(HTML5TrainingZipDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

                        if(GarvezoUtil.isOnline(this)){
                            Intent html5UnzipIntent = new Intent(ModuleDocumentsDetailsActivity.this, HTML5TrainingZipDownloadService.class);
                            html5UnzipIntent.putExtra("docid", documentsInfo.getDoc_file());
                            html5UnzipIntent.putExtra("filename", documentsInfo.getDoc_name());
                            html5UnzipIntent.putExtra("url", documentsInfo.getUri());
                            html5UnzipIntent.putExtra("position", String.valueOf(position));
                            HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentsDetailsActivity.this, html5UnzipIntent);
                        }else{
                            GarvezoUtil.showToast(this, "Please connect to internet and try.");
                        }

                    }

                }
            }else{

                // Plain files use the same two-way choice: delete confirmation for a finished
                // copy, otherwise a new download unless one is already running.
                boolean isFileExists = isDocumentFileExists(position);
                if(isFileExists){
                    showConfirmDeletePopup(documentsInfo, docDownload);
                }else{
                    if(ProcessFileDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

                        if(GarvezoUtil.isOnline(this)){
                            Intent fileDownloaderIntent = new Intent(ModuleDocumentsDetailsActivity.this, ProcessFileDownloadService.class);
                            fileDownloaderIntent.putExtra("fid", documentsInfo.getDoc_file());
                            fileDownloaderIntent.putExtra("filename", documentsInfo.getDoc_name());
                            fileDownloaderIntent.putExtra("url", documentsInfo.getUri());

                            // The requested format uses the same mapping that isDocumentFileExists
                            // probes, so the finished file is later found at
                            // Files/<doc_file>.<format>; with no match no format extra is sent.
                            if(documentsInfo.getDoc_type().equalsIgnoreCase("pdf") || documentsInfo.getDoc_type().equalsIgnoreCase("mp3") || documentsInfo.getDoc_type().equalsIgnoreCase("mp4")){
                                fileDownloaderIntent.putExtra("format", documentsInfo.getDoc_type());
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("word")) {
                                fileDownloaderIntent.putExtra("format", "docx");
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".pptx")){
                                fileDownloaderIntent.putExtra("format", "pptx");
                            }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".ppt")){
                                fileDownloaderIntent.putExtra("format", "ppt");
                            }

                            fileDownloaderIntent.putExtra("position", String.valueOf(position));
                            // Progress for this job arrives through FileDownloadProcessReceiver,
                            // keyed by the "fid" extra set above.
                            ProcessFileDownloadService.enqueueWork(ModuleDocumentsDetailsActivity.this, fileDownloaderIntent);
                        }else{
                            GarvezoUtil.showToast(this, "Please connect to internet and try.");
                        }

                    }
                }
            }
        }

    }

    /**
     * Deletes the unpacked folder for HTML5 and SCORM rows, or the single file for other types,
     * then rebinds so each row's icon is recomputed from what is left on disk.
     */
    private void removeFileFromCache(ModuleDocumentsDataBean documentInfo, ImageView docDownload) {
        if(documentInfo.getDoc_type().equalsIgnoreCase("scorm")){
            File dir = new File(getExternalFilesDir("Garmevo/") + "/HTML5/"+documentInfo.getDoc_file()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(dir);
        }else if (documentInfo.getDoc_type().equalsIgnoreCase("html5")){
            File dir = new File(getExternalFilesDir("Garmevo/") + "/HTML5/"+documentInfo.getDoc_file()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(dir);
        }else{

            String doc_format = "";
            if(documentInfo.getDoc_type().equalsIgnoreCase("pdf") || documentInfo.getDoc_type().equalsIgnoreCase("mp3") || documentInfo.getDoc_type().equalsIgnoreCase("mp4")){
                doc_format = documentInfo.getDoc_type();
            }else if(documentInfo.getDoc_type().equalsIgnoreCase("word")) {
                doc_format = "docx";
            }else if(documentInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentInfo.getFilename().contains(".pptx")){
                doc_format = "pptx";
            }else if(documentInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentInfo.getFilename().contains(".ppt")){
                doc_format = "ppt";
            }

            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/"+documentInfo.getDoc_file()+"."+doc_format);
            // A file already gone is skipped silently, and the confirmation toast below still
            // appears.
            if(file.exists()){
                file.delete();
            }

        }
        GarvezoUtil.showToast(this,"File deleted.");
        docDownload.setImageResource(R.drawable.ic_delete_icon_grey);
        if(moduleDocsAdapter != null)
            moduleDocsAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a row without a local copy. HTML5 and SCORM go to their streaming players with no
     * connectivity check; other types go online to the media player or the web viewer using the
     * remote URI, and only when no download of that file is running. Quizzes are ignored here.
     */
    private void processDocumentStreamRequest(final int position, ImageView docDownload) {

        ModuleDocumentsDataBean documentsInfo = modulesDocList.get(position);
        if (documentsInfo.getEntity_type().equalsIgnoreCase("quiz")) {


        } else {

            if (documentsInfo.getDoc_type().equalsIgnoreCase("html5")) {

                Intent i = new Intent(ModuleDocumentsDetailsActivity.this, HTML5StreamingActivity.class);
                i.putExtra("fileid", documentsInfo.getDoc_file());
                i.putExtra("docid", documentsInfo.getDocid());
                i.putExtra("mid", mid);
                i.putExtra("userId", "");
                i.putExtra("html_s3_url", documentsInfo.getHtml_s3_url());
                i.putExtra("mdid", documentsInfo.getMdid());
                startActivity(i);
                updateDocumentViewedStatus(documentsInfo.getMdid(),position);

            }else if (documentsInfo.getDoc_type().equalsIgnoreCase("scorm")) {

                Intent i = new Intent(ModuleDocumentsDetailsActivity.this, ScormStreamingActivity.class);
                i.putExtra("fileid", documentsInfo.getDoc_file());
                i.putExtra("docid", documentsInfo.getDocid());
                i.putExtra("mid", mid);
                i.putExtra("userId", "");
                i.putExtra("html_s3_url", documentsInfo.getHtml_s3_url());
                i.putExtra("mdid", documentsInfo.getMdid());
                startActivity(i);
                updateDocumentViewedStatus(documentsInfo.getMdid(),position);

            }
            else{

                if(ProcessFileDownloadService.downloadId.get(documentsInfo.getDoc_file()) == null){

                    if(GarvezoUtil.isOnline(this)){
                        String urls = documentsInfo.getUri();
                        String filenamePass = documentsInfo.getDoc_name();

                        // Audio and video stream in the in-app player from the remote URI; every
                        // other type opens the same URI in the web viewer.
                        if(documentsInfo.getDoc_type().equalsIgnoreCase("mp3") || documentsInfo.getDoc_type().equalsIgnoreCase("mp4")){

                            Intent video_intent = new Intent(ModuleDocumentsDetailsActivity.this,VideoPlayerActivity.class);
                            video_intent.putExtra("path",documentsInfo.getUri());
                            video_intent.putExtra("viewingTime",documentsInfo.getMin_doc_time());
                            video_intent.putExtra("mdid",documentsInfo.getMdid());
                            video_intent.putExtra("position", position);
                            video_intent.putExtra("type", documentsInfo.getDoc_type());
                            video_intent.putExtra("file_fid", documentsInfo.getDocid());
                            video_intent.putExtra("mid",mid);
                            video_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                            startActivity(video_intent);

                        }else{
                            Intent url_intent = new Intent(ModuleDocumentsDetailsActivity.this, UrlWebviewActivity.class);
                            url_intent.putExtra("url", documentsInfo.getUri());
                            url_intent.putExtra("type", documentsInfo.getDoc_type());
                            url_intent.putExtra("file_fid", documentsInfo.getDocid());
                            url_intent.putExtra("mid", mid);
                            url_intent.putExtra("viewingTime", documentsInfo.getMin_doc_time());
                            url_intent.putExtra("mdid", documentsInfo.getMdid());
                            url_intent.putExtra("position", position);
                            url_intent.putExtra("is_completed", modulesDocList.get(position).getDoc_completed());
                            startActivity(url_intent);
                        }
                        updateDocumentViewedStatus(documentsInfo.getMdid(),position);

                    }else{
                        GarvezoUtil.showToast(this, "Please connect to internet and try.");
                    }

                }

            }

        }

    }

    /**
     * Writes the viewed flag to the database and mirrors it on the in-memory row, so binding and
     * lock checks see it without a reload.
     */
    private void updateDocumentViewedStatus(String mdid, int position) {
        garvezoDatabaseHandler.updateModulesDocumentsViewed(mdid,"1");
        modulesDocList.get(position).setDoc_viewed(1);
    }

    /**
     * Same write-and-mirror for the completed flag, which drives the seen tick, the lock checks
     * and the completion percentage.
     */
    private void updateDocumentCompletedStatus(String mdid, int position) {
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid,"1");
        modulesDocList.get(position).setDoc_completed(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button behaves like the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The keyboard request is delayed 200 ms, which gives the search field time to be laid out
     * before the input manager is asked to show it.
     */
    private void openKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding is delayed by the same 200 ms and uses the search field's window token.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishing the screen also queues the pending-data push service, so likes and metrics
     * recorded here are uploaded after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent upIntent = new Intent(this, ConnectionPushDataToSever.class);
        ConnectionPushDataToSever.enqueueWork(this, upIntent);

        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    /**
     * Returns false when something before doc_position still locks it. Earlier section headers
     * must pass checkForTheSectionLock. Within a completed section, every document and quiz up to
     * the next section must be completed, and quizzes and HTML5 items that require a pass must
     * meet their pass percentage. It may set lockSectionName on failure.
     */
    private boolean validateBeforeOpeiningDoc(ModuleDocumentsDataBean moduleDocuments, int doc_position){

        lockSectionName="";
        boolean flag = true;

        // Max scores are keyed by quiz entity id (as a string) for quizzes and by document id for
        // HTML5 items; pass percentages are keyed by quiz entity id as an integer.
        HashMap<String,Float> docMaxScoreValues = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
        HashMap<Integer,Float> quizPassPercent = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);

        for(int i=0;i<doc_position;i++){

            // Each earlier section header is checked in full; the first locked one blocks the
            // target.
            if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("section")){
                boolean is_section = checkForTheSectionLock(modulesDocList.get(i),i);
                if(!is_section){
                    return false;
                }
            }

            int entityId=Integer.parseInt(modulesDocList.get(i).getEntity_id());
            Float quizRestrictionVal =allQuizRestrictions.get(entityId);


            // A non-doc, non-quiz row marked completed starts a window running up to the next
            // section before the target.
            if(!modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz") && (modulesDocList.get(i).getIs_completed().equals("1"))){

                int sectionPosition=0;
                for(int j=i+1;j<doc_position;j++){
                    if(!modulesDocList.get(j).getEntity_type().equalsIgnoreCase("section")){

                    }else{
                        sectionPosition = j;
                        break;
                    }
                }

                // With no later section before the target, the target lies in this completed
                // section's range and is allowed right away.
                if(sectionPosition == 0){
                    return true;
                }else{

                    for(int quiz_iterate= i + 1;quiz_iterate < sectionPosition;quiz_iterate++){

                        int entityIdQuiz=Integer.parseInt(modulesDocList.get(quiz_iterate).getEntity_id());

                        // Any unfinished document or quiz inside the window blocks the target.
                        if((modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(quiz_iterate).getDoc_completed() == 0){
                            return false;
                        }

                        if(modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("quiz")){
                            Float quized =allQuizRestrictions.get(entityIdQuiz);
                            // Example: with restriction 1, a best score of 60 against a required
                            // 70 fails and names that quiz; no stored score fails too.
                            if(quized==1){
                                Float actualQuizPercent=docMaxScoreValues.get(entityIdQuiz+"");
                                Float requiredQuizPercent = quizPassPercent.get(entityIdQuiz);
                                System.out.println("quiz sec pos actual>>"+actualQuizPercent);
                                System.out.println("quiz sec pos required>>"+requiredQuizPercent);
                                if(actualQuizPercent == null){
                                    requiredQuizPercent = 0f;
                                    if(lockSectionName.isEmpty())
                                         lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                    return false;
                                }else{
                                    if(actualQuizPercent < requiredQuizPercent){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }
                            }

                        }else if(modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(quiz_iterate).getDoc_type().equalsIgnoreCase("html5")){

                            // HTML5 items that require a pass compare their best score with
                            // html_pass_perc; with no score they fail only when the required
                            // percentage is not zero.
                            if(modulesDocList.get(quiz_iterate).getHtml_is_pass().equals("1")){
                                Float actualHTMLPercent=docMaxScoreValues.get(modulesDocList.get(quiz_iterate).getDocid());
                                Float requiredHTMLPercent = Float.parseFloat(modulesDocList.get(quiz_iterate).getHtml_pass_perc());
                                if(actualHTMLPercent == null){
                                    if(requiredHTMLPercent != 0){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }else{
                                    if(actualHTMLPercent < requiredHTMLPercent){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }
                            }

                        }else{

                        }

                        // items checked here are skipped by the outer loop
                        i++;
                    }
                }

            }else{

                if(quizRestrictionVal!=null){
                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){
                        Float acc =allQuizRestrictions.get(entityId);
                        if(acc==1){

                        }
                    }
                }else{
                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
                        if(modulesDocList.get(i).getHtml_is_pass().equals("1")){

                        }
                    }
                }


            }

        }

        return flag;
    }


    /**
     * Counts completed document and quiz rows, updates the completion label and, once the module
     * counts as fully done, computes pass status on a worker thread and may show the feedback
     * card. When the module has no completion date, queued points and feedback records for it are
     * deleted first.
     */
    private void checkUserPassedModule() {

        try{
            int userDocsCompletedTotal = 0;
            boolean is_all_completed = true;

            for(int i=0;i<modulesDocList.size();i++){

                System.out.println("user doc viewed "+modulesDocList.get(i).getDoc_completed());
                // Section rows are not counted; only document and quiz rows decide full
                // completion.
                if((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(i).getDoc_completed() == 0) {
                    is_all_completed = false;
                }

                if((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(i).getDoc_completed() == 1) {
                    userDocsCompletedTotal++;
                }

            }

            // A stored completion date other than "0" counts the module as done, whatever the
            // current row flags say.
            if(!modulesList.get(0).getCompleted_date().equals("0")){
                is_all_completed = true;
            }else{

                // Deletes the queued type "1" (module points) and type "0" (feedback) records for
                // this module.
                garvezoDatabaseHandler.deleteContentJsonStatus(mid,"1");
                garvezoDatabaseHandler.deleteContentJsonStatus(mid,"0");

            }


            setModuleDocumentCompletion(userDocsCompletedTotal);

            System.out.println("user passed "+is_all_completed);

            if(is_all_completed){

                // setUpPassingModuleStatus reads several score tables, so it runs off the main
                // thread and posts its view changes back through refresh.
                Thread thread_show_details = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        setUpPassingModuleStatus();
                    }
                });

                thread_show_details.start();

                // The feedback card appears only when no feedback record is queued, the module
                // asks for feedback ("1") and a document count is stored for it.
                if(garvezoDatabaseHandler.getAllContentJsonByType("0",mid).size() == 0 && modulesList.get(0).getModule_feedback().equals("1")){

                    if(moduelsDocCount.get(mid) != null){
                        feedback_cardView.setVisibility(View.VISIBLE);
                        feed_flag = true;

                        // The form opens by itself only when the card appears on a check that
                        // follows an earlier check in which it was not shown, because
                        // isFirstModulePage is set only when feed_flag stayed false.
                        if(isFirstModulePage){
                            feedback_cardView.performClick();
                            isFirstModulePage = false;
                        }

                    }
                }

            }



        }catch (Exception e){
            e.printStackTrace();
        }
        if(!feed_flag){
            isFirstModulePage = true;
        }


    }

    /**
     * Set once the feedback card has been shown and never cleared afterwards.
     */
    boolean feed_flag = false;

    /**
     * Decides pass ("1") or fail ("2") and, when it changed or the module is not yet completed,
     * records module points; then updates the certificate card on the main thread. With an average
     * pass mark of "0" the module passes outright.
     */
    private void setUpPassingModuleStatus(){

        try{
            modulePassed = "2";
            if(!modulesList.get(0).getQuiz_avg_pass_percent().equals("0")){

                HashMap<String,String> quizPassingPoints = garvezoDatabaseHandler.getQuizPointsCount();
                HashMap<String,Float> quizXpxScore = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
                HashMap<String,Float> quizValueScore = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);

                // Average over quizzes and HTML5 documents: a quiz contributes score times 100
                // over its passing points, an HTML5 item its stored value as is. Example: quiz 8
                // of 10 gives 80, an unscored quiz 0, HTML5 70, so 150 / 3 = 50, which fails a
                // mark of 60.
                float passingPercentage = 0;

                int totalQuiz = 0;
                for(int i=0;i<modulesDocList.size();i++){
                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){

                        if(quizPassingPoints.get(modulesDocList.get(i).getEntity_id()) != null && quizXpxScore.get(modulesDocList.get(i).getEntity_id()) != null){
                            passingPercentage += (quizXpxScore.get(modulesDocList.get(i).getEntity_id()) * 100)/Float.parseFloat(quizPassingPoints.get(modulesDocList.get(i).getEntity_id()));
                        }
                        totalQuiz+=1;
                    }else {
                        if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")) {

                            if(quizValueScore.get(modulesDocList.get(i).getEntity_id()) != null){
                                passingPercentage += quizValueScore.get(modulesDocList.get(i).getEntity_id());
                            }
                            totalQuiz+=1;
                        }
                    }

                }
                // A module with a pass mark but no quizzes or HTML5 items passes.
                if(totalQuiz != 0){
                    passingPercentage = passingPercentage/totalQuiz;
                    if(passingPercentage >= Float.parseFloat(modulesList.get(0).getQuiz_avg_pass_percent())){
                        modulePassed ="1";
                    }
                }else{
                    modulePassed ="1";
                }
            }else{
                modulePassed ="1";
            }

            if(modulesList.size() > 0){
                // Points are recorded when the module has no completion date or the pass result
                // differs from the stored status. If nothing changed, they are recorded only when
                // no points record is already queued.
                if(modulesList.get(0).getCompleted_date().equals("0") || !modulePassed.equals(modulesList.get(0).getPass_status())){
                    if(garvezoDatabaseHandler.getAllContentJsonByType("1", mid).size() == 0 || !modulePassed.equals(modulesList.get(0).getPass_status())){
                        uploadModulePointsDataToServer(modulesList.get(0).getAll_docs_viewed_points(),modulePassed);
                    }
                }
            }

            refresh.post(new Runnable() {
                @Override
                public void run() {
                    // The certificate card shows when the module offers a certificate, requires
                    // all documents to be viewed, or has a quiz pass mark.
                    if(modulesList.get(0).getCertification().equals("1") || modulesList.get(0).getPass_all_docs_viewed().equals("1") || !modulesList.get(0).getQuiz_avg_pass_percent().equals("0")){
                        certificate_cardview.setVisibility(View.VISIBLE);
                    }else{
                        certificate_cardview.setVisibility(View.GONE);
                    }

                    // Only a passed module with a certificate gets a clickable card; the three
                    // other outcomes remove the click and show a fail or pass badge.
                    if (modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                        certificate_text.setText("You are certified");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                        certificate_cardview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (modulesList.get(0).getCertification().equals("1")) {
                                    if (GarvezoUtil.isOnline(ModuleDocumentsDetailsActivity.this)) {
                                        Intent intentCertificate = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                        intentCertificate.putExtra("mid", mid);
                                        startActivity(intentCertificate);
                                    }else{
                                        GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                                    }
                                }
                            }
                        });
                    } else if(modulesList.get(0).getCertification().equals("1") && modulePassed.equals("2")){
                        certificate_text.setText("You have not passed");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                        certificate_cardview.setOnClickListener(null);
                    } else if (modulePassed.equals("2")) {
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("You have not passed");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                    }else{
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("You are passed");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0, 0, 0);
                    }
                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Queues a points record of type "1" with pass status, points and completion time, saves the
     * same values on the module row, starts the push service, then reloads modulesList so later
     * checks read the row as stored and recomputes the points shown.
     */
    private void uploadModulePointsDataToServer(String allDocsViewedPoints, String modulePassed) {

        try {

            JSONObject moduleObj = new JSONObject();


            moduleObj.put("pass_status", modulePassed);
            moduleObj.put("user_points", allDocsViewedPoints);
            moduleObj.put("mid", mid);
            moduleObj.put("completed_date", GarvezoUtil.getUnixTime());

            garvezoDatabaseHandler.insertContentPendingJson(mid, "1", moduleObj.toString());
            garvezoDatabaseHandler.updateModulePoints(allDocsViewedPoints,modulePassed,mid);

            System.out.println("module points json"+moduleObj.toString());

            Intent upIntent = new Intent(this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(this, upIntent);
            modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
            setModuleOverallPoints();

        } catch (Exception e) {

        }
    }

    /**
     * Returns whether the section row at doc_position is unlocked. Every completed section before
     * it is scanned up to the next section for unfinished rows and failed required passes. Quizzes
     * and HTML5 items outside those scans must still meet required passes. It sets lockSectionName
     * on the first failure.
     */
    private boolean checkForTheSectionLock(ModuleDocumentsDataBean moduleDocuments, int doc_position){

        lockSectionName="";
        boolean flag = true;
        HashMap<String,Float> docMaxScoreValues = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
        HashMap<Integer,Float> quizPassPercent = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);

        for(int i=0;i<doc_position;i++){

            int entityId=Integer.parseInt(modulesDocList.get(i).getEntity_id());
            // Only a completed section header opens a window; rows after an incomplete header are
            // visited one by one below, where only pass requirements apply.
            if(!modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz") && (modulesDocList.get(i).getIs_completed().equals("1"))){

                int sectionPosition=0;
                // The search may reach doc_position itself, which is normally the section being
                // checked. Example: rows [S0 done, D1 done, Q2 passed, S3] checking S3 find the
                // window 1..2, check it, then resume the outer scan at 3, where the loop ends.
                for(int j=i+1;j<doc_position+1;j++){
                    if(j==modulesDocList.size()){
                        return true;
                    }else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("section")) {
                        sectionPosition = j;
                       break;
                    }
                }

                // A window is checked only when a later section was found; otherwise the outer
                // loop continues with the next row.
                if(sectionPosition != 0){
                    for(int quiz_iterate= i+1;quiz_iterate < sectionPosition;quiz_iterate++){

                        int entityIdQuiz=Integer.parseInt(modulesDocList.get(quiz_iterate).getEntity_id());
                        if((modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(quiz_iterate).getDoc_completed() == 0){
                            return false;
                        }

                        // Restricted quizzes and HTML5 pass items inside the window use the same
                        // score rules as validateBeforeOpeiningDoc.
                        if(modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("quiz")){
                            Float quized =allQuizRestrictions.get(entityIdQuiz);
                            if(quized==1){
                                Float actualQuizPercent=docMaxScoreValues.get(entityIdQuiz+"");
                                Float requiredQuizPercent = quizPassPercent.get(entityIdQuiz);
                                System.out.println("quiz sec pos actual>>"+actualQuizPercent);
                                System.out.println("quiz sec pos required>>"+requiredQuizPercent);
                                if(actualQuizPercent == null){
                                    requiredQuizPercent = 0f;
                                    if(lockSectionName.isEmpty())
                                        lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                    return false;
                                }else{
                                    if(actualQuizPercent < requiredQuizPercent){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }
                            }

                        }else if(modulesDocList.get(quiz_iterate).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(quiz_iterate).getDoc_type().equalsIgnoreCase("html5")){

                            if(modulesDocList.get(quiz_iterate).getHtml_is_pass().equals("1")){
                                Float actualHTMLPercent=docMaxScoreValues.get(modulesDocList.get(quiz_iterate).getDocid());
                                Float requiredHTMLPercent = Float.parseFloat(modulesDocList.get(quiz_iterate).getHtml_pass_perc());
                                if(actualHTMLPercent == null){
                                    if(requiredHTMLPercent != 0){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }else{
                                    if(actualHTMLPercent < requiredHTMLPercent){

                                        if(lockSectionName.isEmpty())
                                            lockSectionName = "Please pass the quiz - "+modulesDocList.get(quiz_iterate).getDoc_name();
                                        return false;
                                    }
                                }
                            }

                        }else{

                        }


                    }
                    // continue the outer scan at the next section
                    i = sectionPosition - 1;
                }

            }else if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){

                // A quiz outside any completed-section window is checked only when a restriction
                // entry exists; a restriction of 1 needs a stored score at least equal to the pass
                // percentage.
                if(allQuizRestrictions.containsKey(entityId)){
                    Float quized =allQuizRestrictions.get(entityId);
                    if(quized==1){
                        Float actualQuizPercent=docMaxScoreValues.get(entityId+"");
                        Float requiredQuizPercent = quizPassPercent.get(entityId);
                        System.out.println("quiz sec pos actual>>"+actualQuizPercent);
                        System.out.println("quiz sec pos required>>"+requiredQuizPercent);
                        if(actualQuizPercent == null){
                            requiredQuizPercent = 0f;
                            if(lockSectionName.isEmpty())
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(i).getDoc_name();
                            return false;
                        }else{
                            if(actualQuizPercent < requiredQuizPercent){

                                if(lockSectionName.isEmpty())
                                    lockSectionName = "Please pass the quiz - "+modulesDocList.get(i).getDoc_name();
                                return false;
                            }
                        }
                    }
                }
            }else{
                // An HTML5 item outside a window that requires a pass must reach html_pass_perc;
                // with no score it fails only when the required value is not zero.
                if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
                    if(modulesDocList.get(i).getHtml_is_pass().equals("1")){
                        Float actualHTMLPercent=docMaxScoreValues.get(modulesDocList.get(i).getDocid());
                        Float requiredHTMLPercent = Float.parseFloat(modulesDocList.get(i).getHtml_pass_perc());
                        if(actualHTMLPercent == null){
                            if(requiredHTMLPercent != 0){

                                if(lockSectionName.isEmpty())
                                    lockSectionName = "Please pass the quiz - "+modulesDocList.get(i).getDoc_name();
                                return false;
                            }
                        }else{
                            if(actualHTMLPercent < requiredHTMLPercent){

                                if(lockSectionName.isEmpty())
                                    lockSectionName = "Please pass the quiz - "+modulesDocList.get(i).getDoc_name();
                                return false;
                            }
                        }
                    }
                }
            }

        }

        return flag;

    }

    /**
     * With data loaded, a pending external-app session is closed first (metrics, or the quit
     * prompt), then completion, chat card, points and, if needed, comment counts are refreshed.
     * With no module or document rows, a blocking dialog is shown and a content download is
     * queued.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(modulesList.size() > 0 && modulesDocList.size() > 0){

            // startTime differs from "0" only after a document was opened in another app and
            // before its metrics were written.
            if(!startTime.equals("0")){
                endFilTtime = String.valueOf(System.currentTimeMillis()/1000);
                // Coming back from the other app records metrics; the quit prompt is shown when a
                // timing is pending but otherApp is false.
                if(otherApp){
                    uploadDocumentMetricsDataToServer();
                }else{
                    showConfirmDocEndPopup(sw.getTimeDifference());
                }

            }

            // Posted so the check runs after onResume returns and after updates already queued on
            // the main thread.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    checkUserPassedModule();
                }
            });

            if (modulesList.get(0).getChatStatus().equals("1")) {
                chat_cardview.setVisibility(View.VISIBLE);
            } else {
                chat_cardview.setVisibility(View.GONE);
            }

            if(moduleDocsAdapter != null)
                moduleDocsAdapter.notifyDataSetChanged();

            // Points are summed on a worker thread because they need several database reads; the
            // result is posted back for display.
            Thread thread_show_details = new Thread(new Runnable() {
                @Override
                public void run() {

                    setModuleOverallPoints();
                }
            });

            thread_show_details.start();

            // Comment counts are reloaded only after a document chat was opened from this screen.
            if(docCommentsClicked){
                Thread thread_show_comments = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        setCommentsCount();
                    }
                });
                thread_show_comments.start();
            }

        }else{

            // The dialog cannot be dismissed by back, and its button finishes the screen;
            // meanwhile ModuleRequestReceiver reloads the list if a docs-processing broadcast with
            // Success 1 arrives.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.load_module_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            dialog.show();
            CustomFontTextView tvContactName = (CustomFontTextView)dialog.findViewById(R.id.infoTV);
            tvContactName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });


            Intent downDocIntent = new Intent(this, DownloadContentService.class);
            // The "module_docs" flag is passed to DownloadContentService with the download
            // request.
            downDocIntent.putExtra("module_docs", true);
            DownloadContentService.enqueueWork(this, downDocIntent);
        }

    }

    private boolean docCommentsClicked = false;

    /**
     * Runs on a worker thread: clears the flag first, reloads all document chat counts, then
     * rebinds the list on the main thread.
     */
    private void setCommentsCount() {

        docCommentsClicked = false;
        docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();

        refresh.post(new Runnable() {
            @Override
            public void run() {
                if(moduleDocsAdapter !=null){
                    moduleDocsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sets the completion label: "0%" with no rows, "100%" once the module has a completion date,
     * otherwise completed items over the stored document count. Example: 3 of "8" gives 300 / 8 =
     * 37 by integer division, shown as "37%"; a stored "0" throws, and checkUserPassedModule's
     * catch absorbs it.
     */
    private void setModuleDocumentCompletion(int userDocsCompletedTotal) {

        System.out.println("comple>>"+modulesList.get(0).getCompleted_date());
        if(modulesDocList.isEmpty()){
            modCompletion.setText("0%");
        }else{
            if(!modulesList.get(0).getCompleted_date().equals("0")){
                modCompletion.setText("100%");
            }else{
                if(moduelsDocCount.get(mid) != null){
                    int doneper = (userDocsCompletedTotal*100)/Integer.parseInt(moduelsDocCount.get(mid));
                    modCompletion.setText(String.valueOf(doneper)+"%");
                }else{
                    modCompletion.setText("0%");
                }
            }
        }

    }

    /**
     * Calendar parts kept in fields and refreshed each time a metrics or like record is built.
     */
    String year;
    String week;

    /**
     * Writes a type "2" metrics record for the document last opened in another app, with time
     * spent in seconds and calendar parts. It marks the row completed when the minimum time was
     * met, then clears the tracking state so the next resume does nothing.
     */
    private void uploadDocumentMetricsDataToServer() {

        try {
            String current_time=String.valueOf(System.currentTimeMillis()/1000);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(current_time) * 1000);
            String cur_month = (String) DateFormat.format("MM", cal.getTime());
            year = String.valueOf(cal.get(Calendar.YEAR));
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

            // Example: start 1000 and end 1090 give 90 seconds; a zero or negative span writes
            // nothing, but the state is still cleared below.
            int totalTime = Integer.valueOf(endFilTtime) - Integer.valueOf(startTime);

            if (totalTime > 0) {
                JSONObject getDocumentDataChat = new JSONObject();
                getDocumentDataChat.put("device_key", GarvezoUtil.getGUID());
                getDocumentDataChat.put("entity_type", filetype);
                getDocumentDataChat.put("entity_id", file_fid);
                getDocumentDataChat.put("mid", mid);
                getDocumentDataChat.put("capture_date", GarvezoUtil.getUnixTime());
                getDocumentDataChat.put("user_attempts", "1");
                getDocumentDataChat.put("time_spent", totalTime);
                getDocumentDataChat.put("start_time", startTime);
                getDocumentDataChat.put("end_time", endFilTtime);
                getDocumentDataChat.put("year",year);
                getDocumentDataChat.put("month",cur_month);
                getDocumentDataChat.put("week", week);
                getDocumentDataChat.put("device_type","0");
                getDocumentDataChat.put("device_info",GarvezoUtil.getDeviceInfo(this));
                // Completion is recorded only for the external-app path; from the quit dialog
                // otherApp is false, so the record carries no "viewed" flag.
                if(otherApp && isDocCompleted()) {
                    updateDocumentCompletedStatus(mdid, docPosition);

                    getDocumentDataChat.put("viewed", 1);
                }

                // The record is only queued here; the push service uploads it later, for example
                // when the user leaves the screen.
                garvezoDatabaseHandler.insertContentPendingJson(mid, "2", getDocumentDataChat.toString());

                System.out.println("module doc metrics json"+getDocumentDataChat.toString());

            }

            otherApp = false;
            docPosition=-1;
            minimunTime=0;
            minTime = "";
            mdid = "";

            // Resetting startTime last means a failure earlier in this block still ends the timing
            // through the catch.
            startTime = "0";


        } catch (Exception e) {
            startTime = "0";
        }

    }

    /**
     * Unregisters every receiver registered in onCreate; each must be registered exactly once by
     * then, or unregisterReceiver throws.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(onComplete);
        unregisterReceiver(progressreceiver);
        unregisterReceiver(html5progressreceiver);
        unregisterReceiver(html5TrainingScoreReceiver);
        unregisterReceiver(moduleReceiver);
        super.onDestroy();

    }

    private long lastDownload = -1L;
    private DownloadManager downloadManager = null;



    /**
     * Registered for the system's download-complete broadcast in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {
        }
    };

    /**
     * Queues a feedback record of type "0" when a rating above zero is set, starts the push and
     * download services, closes the form, hides the feedback card and reattaches the certificate
     * click. A zero rating leaves the form open and does nothing.
     */
    private void uploadFeedbackDataToServer() {

        try{
            String feedbackMsg = feedbackComment.getText().toString();
            float rating = ratingBar_experience.getRating();

            if(rating > 0){

                JSONObject moduleObj = new JSONObject();
                moduleObj.put("device_key", guid);
                moduleObj.put("entity_type", "module");
                moduleObj.put("entity_id",mid);
                moduleObj.put("feedback",feedbackMsg);
                moduleObj.put("rating",rating);
                moduleObj.put("feedback_date", GarvezoUtil.getUnixTime());

                // A queued feedback record keeps checkUserPassedModule from showing the feedback
                // card again while the record remains.
                garvezoDatabaseHandler.insertContentPendingJson(mid, "0", moduleObj.toString());
                System.out.println("feedback json"+moduleObj.toString());
                Intent upIntent = new Intent(this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(this, upIntent);

                Intent downIntent = new Intent(this, DownloadContentService.class);
                DownloadContentService.enqueueWork(this, downIntent);

                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                feedback_cardView.setVisibility(View.GONE);
                GarvezoUtil.showToast(this, "Thank you for submitting.");

                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                            if (GarvezoUtil.isOnline(ModuleDocumentsDetailsActivity.this)) {
                                Intent intentCertificate = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                intentCertificate.putExtra("mid", mid);
                                startActivity(intentCertificate);
                            }else{
                                GarvezoUtil.showToast(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });

            }



        }catch (Exception e){
            // If building or queuing fails, the form closes anyway and the list returns.
            feedbackView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Adds up the points shown in the header: the all-documents-viewed points once the module has
     * a completion date, plus stored scores for quizzes (by entity id) and for HTML5 and SCORM
     * items (by document id). Also posts the module chat unread count.
     */
    private void setModuleOverallPoints(){

        // Worker threads from onResume and from the points upload can both call this; the lock on
        // the activity makes their resets and sums run one at a time.
        synchronized(this) {
            totalModulePoints = 0;
            try{

                final HashMap chatAllValues = garvezoDatabaseHandler.getModuleChatUnreadCount(modulesList.get(0).getFirebaseId());
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // The unread badge shows only when the count map has an entry for the
                        // module's chat id.
                        if (chatAllValues.get(modulesList.get(0).getFirebaseId()) != null) {
                            chatCount.setVisibility(View.VISIBLE);
                            chatCount.setText(String.valueOf(chatAllValues.get(modulesList.get(0).getFirebaseId())));
                        } else {
                            chatCount.setVisibility(View.GONE);
                        }
                    }
                });

                //Set All Docs Viewed Points
                if(!modulesList.get(0).getCompleted_date().equals("0")){
                    totalModulePoints += Float.parseFloat(modulesList.get(0).getAll_docs_viewed_points());
                }

                //Set Quiz Total Points
                HashMap<String, Float> quizXpxScore = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
                for(int i=0;i<modulesDocList.size();i++){

                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){

                        if(quizXpxScore.get(modulesDocList.get(i).getEntity_id()) != null){
                            // isPointsEarned stays true once any score is found, so the points
                            // strip can show even when the sum is 0.
                            isPointsEarned = true;
                            totalModulePoints += quizXpxScore.get(modulesDocList.get(i).getEntity_id());
                        }
                    }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){

                        if(quizXpxScore.get(modulesDocList.get(i).getDocid()) != null){
                            isPointsEarned = true;
                            totalModulePoints += quizXpxScore.get(modulesDocList.get(i).getDocid());
                        }
                    }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){

                        if(quizXpxScore.get(modulesDocList.get(i).getDocid()) != null){
                            isPointsEarned = true;
                            totalModulePoints += quizXpxScore.get(modulesDocList.get(i).getDocid());
                        }
                    }

                }

            }catch(Exception e){
                e.printStackTrace();
            }

            refresh.post(new Runnable() {
                @Override
                public void run() {

                    // The posted runnable reads totalModulePoints when it runs. DecimalFormat
                    // "0.##" drops trailing zeros: 12.5 shows as "12.5", 10.0 as "10", 3.456 as
                    // "3.46".
                    if(totalModulePoints > 0 || isPointsEarned){
                        modulePoinsView.setVisibility(View.VISIBLE);
                        modulePointsLinear.setVisibility(View.VISIBLE);
                        DecimalFormat df = new DecimalFormat("0.##");
                        modulePointsText.setText(df.format(totalModulePoints));
                    }else{
                        modulePoinsView.setVisibility(View.GONE);
                        modulePointsLinear.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Shared between worker threads and posted runnables; reset at the start of each
     * setModuleOverallPoints call.
     */
    private float totalModulePoints=0;
    /**
     * "1" for passed, "2" for not passed; it starts as "2" until setUpPassingModuleStatus has run.
     */
    private String modulePassed = "2";
    /**
     * Set when a completion check ends without the feedback card showing, so the next check that
     * shows it opens the form by itself.
     */
    private boolean isFirstModulePage = false;
    private boolean isPointsEarned = false;

    /**
     * Pulls new HTML5, SCORM and quiz scores from the server into the local database, then
     * recomputes completion and pass state on the main thread.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A cancelable progress dialog is shown for the duration of the three pulls.
            progressBar = new ProgressDialog(ModuleDocumentsDetailsActivity.this);
            progressBar.setMessage("Please wait..fetching data.");
            progressBar.setCancelable(true);
            progressBar.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {


                //html5 score
                String last_pulled_html_time = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");

                String jsonHTMLScore = WebServiceUtil.callWebServiceModulesHTMLScoreList(cookie, token, last_pulled_html_time);
                // A response counts only when the shared response code is "200" and the body is
                // longer than 10 characters; shorter bodies are treated as carrying no data.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && jsonHTMLScore.length() > 10) {

                    List<HTMLScoreInfoDataBean> jsonData = JSONUtil.parseJSONModulesHTMLScoreList(jsonHTMLScore);
                    if (jsonData.size() > 0) {

                        long htmlQuizScoreInserted = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(jsonData);
                        System.out.println("module html score list inserted"+htmlQuizScoreInserted);
                        if (!jsonHTMLScore.equals("") && htmlQuizScoreInserted > 0) {
                            // The pull time advances only when rows were actually inserted, so a
                            // pull that brought nothing is repeated from the same point next time.
                            editSharedPreferences.putString("last_modules_html_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }

                    }

                }

                //scorm score
                String last_pulled_scorm_time = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");

                String jsonScormScore = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, last_pulled_scorm_time);
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && jsonScormScore.length() > 10) {

                    List<HTMLScoreInfoDataBean> jsonData = JSONUtil.parseJSONModulesScormScoreList(jsonScormScore);
                    if (jsonData.size() > 0) {


                        long htmlQuizScoreInserted = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(jsonData);
                        System.out.println("module scorm score list inserted"+htmlQuizScoreInserted);
                        if (!jsonScormScore.equals("") && htmlQuizScoreInserted > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }

                    }

                }

                //quiz score
                String last_pulled_quiz_time = sharedPreferences.getString("last_modules_quiz_score_pulled_time", "0");

                String jsonQuizScore = WebServiceUtil.callWebServiceModulesQuizScoreList(cookie, token, last_pulled_quiz_time);
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && jsonQuizScore.length() > 10) {

                    List<HTMLScoreInfoDataBean> jsonData = JSONUtil.parseJSONModulesQuizScoreList(jsonQuizScore);
                    if (jsonData.size() > 0) {

                        // Quiz scores use a different insert than HTML5 and SCORM scores.
                        long quizScoreInserted = garvezoDatabaseHandler.insertHTMLTrainingPoints(jsonData);
                        System.out.println("module quiz score list inserted"+quizScoreInserted);
                        if (!jsonQuizScore.equals("") && quizScoreInserted > 0) {
                            editSharedPreferences.putString("last_modules_quiz_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }

                    }

                }

                // True unless an exception was thrown; a non-200 response still counts as success
                // for the toast.
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            super.onPostExecute(result);
            try {
                if (progressBar != null)
                    progressBar.dismiss();
                if (result) {
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

            try{
                // The thread only posts to refresh, so the recomputation runs on the main thread
                // after the toast.
                Thread thread_show_completion = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {
                                checkQuizHtmlModuleCompletion();
                                checkUserPassedModule();
                                if(moduleDocsAdapter != null)
                                    moduleDocsAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                thread_show_completion.start();
            }catch (Exception e){}

        }
    }

    /**
     * Measures time spent in another app; started when a Word or PowerPoint file is opened, paused
     * and resumed by the quit prompt, and read by isDocCompleted.
     */
    private StopWatch sw;

    /**
     * Attaches a swipe controller whose right action opens the info screen for the swiped row, and
     * draws its swipe controls on every list redraw.
     */
    private void initSwipe(){
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                ModuleDocumentsDataBean documentsInfo = modulesDocList.get(position);
                Intent channelsIntent = new Intent(ModuleDocumentsDetailsActivity.this, ChannelModuleInfoActivity.class);
                channelsIntent.putExtra("chid",documentsInfo.getMdid());
                channelsIntent.putExtra("type", 2);
                startActivity(channelsIntent);
            }
        });
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerview);

        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c,ModuleDocumentsDetailsActivity.this);
            }
        });

    }

    /**
     * Marks rows viewed and completed, in the database and in memory, when stored scores show they
     * were done: quizzes by entity id, HTML5 items by document id, SCORM items by document id in
     * the completion or success tables. Rows are never unmarked here.
     */
    private void checkQuizHtmlModuleCompletion() {
        try{
            HashMap<String,Float> quizXpxScore = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
            HashMap scormCompletedScore = garvezoDatabaseHandler.getScormCompletionStatusValues(mid);
            HashMap scormSuccessScore = garvezoDatabaseHandler.getScormSuccessStatusValues(mid);
            for(int i=0;i<modulesDocList.size();i++){

                if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){

                    if(quizXpxScore.get(modulesDocList.get(i).getEntity_id()) != null){

                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(),i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(),i);
                    }
                }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){

                    if(quizXpxScore.get(modulesDocList.get(i).getDocid()) != null){

                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(),i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(),i);
                    }
                }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){

                    // A SCORM item counts as done when either a completion or a success status is
                    // stored for it.
                    if(scormCompletedScore.get(modulesDocList.get(i).getDocid()) != null || scormSuccessScore.get(modulesDocList.get(i).getDocid()) != null){
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(),i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(),i);

                        System.out.println("asdasd>>>"+modulesDocList.get(i).getDoc_name());
                        System.out.println("asdasd completed>>>"+scormCompletedScore.get(modulesDocList.get(i).getDocid()));
                        System.out.println("asdasd success>>>"+scormSuccessScore.get(modulesDocList.get(i).getDocid()));
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A document counts as not completed only when a minimum is set, a row is tracked, that row is
     * not yet completed and the elapsed time is below the minimum. Example: minimum 120 with 90
     * elapsed gives false; 150 elapsed or a minimum of 0 gives true.
     */
    private boolean isDocCompleted() {

        boolean flag = true;
        long diffTime = sw.getTimeDifference();

        if(minimunTime != 0 && docPosition != -1 && (modulesDocList.get(docPosition).getDoc_completed() == 0 && diffTime < minimunTime)){
            flag = false;
        }

        return flag;
    }

    private String minTime="";
    /**
     * Pauses the stopwatch and asks whether to quit the document, showing the minimum and the time
     * spent. Yes resumes the watch and writes metrics; No reopens a PowerPoint or Word file in
     * another app so timing goes on.
     */
    private void showConfirmDocEndPopup(long timeDifference) {
        try{

            sw.pause();
            String time = GarvezoUtil.getDocumentViewingTime(timeDifference);
            String msg= "Minimum viewing time: "+minTime+"\n";
            msg += "You completed: "+ time+"\n\n";
            msg+="Quitting now, will require you to begin again. ";

            AlertDialog.Builder builder = new AlertDialog.Builder(ModuleDocumentsDetailsActivity.this);
            // The later setCancelable(true) overrides the earlier false, so back dismisses the
            // dialog without either action, leaving the stopwatch paused and startTime still set.
            builder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setMessage(msg).setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            sw.resume();
                            uploadDocumentMetricsDataToServer();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            if(docPosition != -1){
                                ModuleDocumentsDataBean documentsInfo = modulesDocList.get(docPosition);

                                if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint")){

                                    sw.resume();
                                    // The extension is rebuilt from the filename as ".pptx" or
                                    // ".ppt", checked in that order; with neither, the path has no
                                    // extension.
                                    String extension="";
                                    if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".pptx")){
                                        extension = ".pptx";
                                    }else if(documentsInfo.getDoc_type().equalsIgnoreCase("powerpoint") && documentsInfo.getFilename().contains(".ppt")){
                                        extension = ".ppt";
                                    }

                                    File doc = new File(getExternalFilesDir("Garmevo/") + "/Files/"+documentsInfo.getDoc_file()+extension);
                                    // otherApp is set again so the next onResume writes metrics
                                    // instead of prompting again.
                                    otherApp=true;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(doc), "application/vnd.ms-powerpoint");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }else if(documentsInfo.getDoc_type().equalsIgnoreCase("word")){
                                    sw.resume();
                                    otherApp = true;
                                    File doc = new File(getExternalFilesDir("Garmevo/") + "/Files/"+documentsInfo.getDoc_file()+".docx");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(doc), "application/msword");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                            }

                        }
                    });
            // Kept so onStop can dismiss it.
            adDocEnd = builder.show();
        }catch(Exception e){

        }
    }

    AlertDialog adModuleDocs,adDocEnd;

    /**
     * Open dialogs are dismissed when the screen stops, which avoids leaking their windows if the
     * activity is destroyed while hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(adModuleDocs != null){
            adModuleDocs.dismiss();
        }
        if(adDocEnd != null){
            adDocEnd.dismiss();
        }

    }

    /**
     * Confirms deletion of a downloaded copy; only Yes calls removeFileFromCache, and No simply
     * closes the dialog.
     */
    private void showConfirmDeletePopup(final ModuleDocumentsDataBean documentInfo, final ImageView docDownload) {
        try{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setTitle("Delete").setMessage("Delete download? ").
                    setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    removeFileFromCache(documentInfo,docDownload);
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            adModuleDocs = builder.show();
        }catch (Exception e){

        }
    }

    /**
     * Queues a type "2" record marking the document liked, with zero time spent and the same start
     * and end time. It is stored with the metrics records and uploaded by the push service later.
     */
    private void pushDocumentLikeToServer(String type,String docId) {

        String current_time=String.valueOf(System.currentTimeMillis()/1000);
        String end_time=String.valueOf(System.currentTimeMillis()/1000);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(end_time) * 1000);
        String cur_month = (String) DateFormat.format("MM",   cal.getTime());
        year = String.valueOf(cal.get(Calendar.YEAR));
        week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

        int totalTime = Integer.valueOf(current_time) - Integer.valueOf(startTime);

        JSONObject getDocumentDataChat = new JSONObject();
        try {
            getDocumentDataChat.put("device_key", GarvezoUtil.getGUID());
            getDocumentDataChat.put("entity_type", type);
            getDocumentDataChat.put("entity_id", docId);
            getDocumentDataChat.put("mid", mid);
            getDocumentDataChat.put("capture_date", GarvezoUtil.getUnixTime());
            // The attempts count is "0", which sets a like record apart from a viewing record,
            // whose count is "1".
            getDocumentDataChat.put("user_attempts", "0");
            getDocumentDataChat.put("time_spent", 0);
            getDocumentDataChat.put("start_time", end_time);
            getDocumentDataChat.put("end_time", end_time);
            getDocumentDataChat.put("year",year);
            getDocumentDataChat.put("month",cur_month);
            getDocumentDataChat.put("week", week);
            getDocumentDataChat.put("device_type","0");
            getDocumentDataChat.put("liked","1");
            getDocumentDataChat.put("device_info",GarvezoUtil.getDeviceInfo(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        garvezoDatabaseHandler.insertContentPendingJson(mid, "2", getDocumentDataChat.toString());
        System.out.println("module doc liked json"+getDocumentDataChat.toString());

    }



}
