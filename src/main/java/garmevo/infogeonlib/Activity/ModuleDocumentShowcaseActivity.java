package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.Util.StopWatch;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Toast;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import androidx.core.text.HtmlCompat;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import com.bumptech.glide.Glide;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import java.io.File;
import android.app.Activity;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import garmevo.infogeonlib.POJO.QuizHeaderListBean;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.text.format.DateFormat;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import android.graphics.Canvas;
import androidx.recyclerview.widget.ItemTouchHelper;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.POJO.QuizQuestionListBean;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import java.util.Iterator;
import java.util.Random;
import java.util.List;
import android.os.AsyncTask;
import garmevo.infogeonlib.POJO.HTMLScoreInfoDataBean;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

/**
 * Holds the screen state for a module's documents, showcase submissions and votes, winners,
 * webinars, quizzes and feedback.
 *
 * Shows one module's documents together with its showcase contest sections (submissions, voting
 * and winners), plus pinning, feedback, the certificate, the chat room and links to referenced
 * modules.
 *
 * Lists a module's documents and opens a tapped item in the matching in-app screen or external
 * app. The choice depends on entity type, document type and download flag.
 *
 * Lists a module's documents and showcase entries. It times document viewing with a StopWatch, and
 * queues like events as pending JSON rows in the local database instead of sending them straight
 * away.
 *
 * Screen for a module's documents and showcase submissions. It keeps download progress, quiz
 * scores and comment counts in fields shared by its receivers and adapters.
 *
 * Hosts the module document list, refreshes score data from the server, and shows per-row download
 * progress broadcast by the quiz download service.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Session cookie and CSRF token from GarvezoUtil.getCookieToken, loaded in onCreate. The badge
     * and webinar posts send them as the Cookie and X-CSRF-Token headers, and
     * FetchPointsFromServer passes them to every score request. Because both fields are static,
     * they hold whatever the most recently created instance of this screen read.
     */
    private static String cookie;
    private static String token;
    ImageView im_back;
    ImageView info_icon,info_blackIcon;
    AppBarLayout appBar;
    /**
     * Static copy of the module id from the launch intent. onCreate reads the like counts by it
     * and onResume reads the webinar list by it, so a second instance of this screen replaces the
     * value the first one sees.
     */
    public static String module_mid = "";

    String meeting_title, meeting_description, meeting_zone, meeting_start_date,
            meeting_end_date,participant_count,call_details,meeting_presenters;
    CustomFontTextView live_meeting_title,live_meeting_description,
            live_call_details,moduleName, moduleDesc;
    CustomFontTextView meetingScheduleDate, meetingEnds,meetingDuration;
    CustomFontTextView participants_count, participants_name, stages;
    LinearLayout call_details_ll;
    /**
     * Showcase configuration looked up by the entity id of the module's showcase row. It stays
     * null when the module has no such row, and onCreate and onResume then skip every showcase
     * step.
     */
    ShowcaseDataBean showcaseData;

    Dialog dialog;
    AlertDialog adModuleDocs;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    /**
     * chid holds the "docFile" launch extra; the document adapter compares each row's mdid with it
     * to find the row to scroll to, and it is set to "" after that one scroll. entity_type and
     * entityId come from the showcase row that setTpoModuleView takes out of the document list.
     * showcase_stage is "1" for practice only and "2" for the full contest with voting.
     */
    private String mid,chid,entity_type,keyword,rating_criteria,showcase_name,
            showcase_stage,showcase_guid,guid,showcase_fileType,config_id;
    private RecyclerView recyclerview, yourSubmissionRV, showcaseVoteRV;
    ShowcaseAndVotesListAdapter votesListAdapter;
    ShowcaseSubmissionListAdapter submission_adapter;
    /**
     * Set by each showcase adapter's constructor to that adapter's own copy of its rows.
     * onBindViewHolder and getItemCount read through these fields, not through the adapter's item
     * list, so the most recently built adapter decides what they contain.
     */
    private ArrayList<ShowcaseDataBean> filteredListVotes;
    private ArrayList<ShowcaseDataBean> filteredListSub;
    SwipeController swipeController;
    ImageView pin_icon, module_status_tick;
    TextView module_status, channelRatingIcon;
    CustomFontTextView first_name, second_name, third_name, first_vote, second_vote, third_vote;
    TextView chatCount;
    CardView passed_status, certificate_cardview, feedback_cardView, cardSearchTop;
    FrameLayout reference_mod_cardview, chat_cardview;
    LinearLayout module_showcase_info, modulePointsLinear;
    EditText inputSearch;
    AlertDialog adDocEnd;
    /**
     * Adapter position of the row whose mdid equals chid, recorded while rows bind. The delayed
     * scroll set up in onCreate reads it; it stays 0 when no row matches.
     */
    int docPos;
    CustomFontTextView modFilesCount;
    CustomFontTextView voting_end, voting_start, voting_endtv, voting_starttv;
    CustomFontTextView modCompletion;
    LinearLayout shocaseVoteLL, winners_dashboardLL, webinarLL, submissionLL
            , contestStageLL, ratingLL;
    RelativeLayout makeEntryRL;
    CustomFontTextView registerButton;
    /**
     * Registration state of the first webinar row: 1 means registered, 2 means registration
     * closed, and any other value means not registered.
     */
    int registered_val;
    /**
     * Document rows of this module in display order, with the showcase row taken out. The document
     * adapter holds this same list object, so flags set through the update methods below show up
     * on the next bind without a reload.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    ModuleDocumentsListAdapter moduleDocsAdapter;

    String webinar_id, mdid;

    // Showcase Vote variables
    ArrayList<ModulesDataBean> modulesList;
    /**
     * Quiz restriction flags keyed by the quiz entity id as an Integer; a value of 1.0 means that
     * quiz has to be passed before later rows unlock. Loaded once in onCreate, before any lock
     * check can run while rows bind.
     */
    HashMap<Integer, Float> allQuizRestrictions;
    String[] refMids;
    /**
     * Progress dialog created by FetchPointsFromServer before its requests start and dismissed
     * when they finish.
     */
    ProgressDialog progressBar;

    /**
     * Rows shown in the vote list. The vote like handler marks the liked flag here as well as in
     * the adapter's own copy, as long as the list has a row at that position.
     */
    public static ArrayList<ShowcaseDataBean> showcaseVotesDataList;
    ArrayList<ShowcaseDataBean> showcaseDataList;
    ArrayList<ShowcaseDataBean> showcaseWinnersList;

    CustomFontTextView showcaseDescription, showcase_rating, certificate_text;
    CustomFontTextView modulePointsText;
    NestedScrollView nestedScrollViewTop, feedbackView;
    String managerStatus, manager_upvote, judge_upvote;
    String endFilTtime;
    /**
     * Voting window and a current-time reading, all in Unix seconds, filled by
     * getShowcaseAndVoteData. The vote adapter compares them to allow or block voting, the winners
     * card needs votingEndDate to be before currentTime, and onRecycleItemVoteClick passes all
     * three readings on.
     */
    long votingEndDate, votingStartDate;

    String entityId, filetype,nodeType;
    String file_path, file_type, file_fid, file_name;

    long currentTime;
    /**
     * status, the file_* fields, managerStatus and showcase_guid are overwritten by every
     * submission and vote row as it binds, so the make-entry tap sends the status of whichever row
     * bound last.
     */
    String status, reg_close_date;
    LinearLayout dueDatesLL;
    int is_registered = 0;
    /**
     * Minimum viewing time of the document opened in another app, parsed from its min_doc_time; 0
     * means no minimum. isDocCompleted compares it directly with the StopWatch reading.
     */
    long minimunTime = 0L;

    /**
     * Layout params for section labels: paramsSec1 has no margins and is used at position 0,
     * paramsSec2 adds a 20 px top margin for every later label.
     */
    LinearLayout.LayoutParams paramsSec1, paramsSec2;
    ImageView moduleImage, feedbackImage, firstWinnerIV, secondWinnerIV,
            thirdWinnerIV, feedbackClose;
    CustomFontTextView moduleDate;
    View modulePoinsView;

    // Download and quiz receivers
    IntentFilter progressfilter;
    FileDownloadProcessReceiver progressreceiver;
    IntentFilter progressQuizfilter;
    QuizDownloadProcessReceiver progressQuizreceiver;

    //Docs
    HashMap<String,Integer> filesPosition = new HashMap<>();
    /**
     * Like counts keyed by docid for document rows and by sid for showcase entries. The key order
     * matters: once voting has ended, getShowcaseAndVoteData lists vote entries in this order and
     * leaves out entries without a key.
     */
    LinkedHashMap<String,Integer> docLikesCount = new LinkedHashMap<>();
    /**
     * View counts keyed the same way as docLikesCount; loaded once in onCreate and read only while
     * rows bind.
     */
    HashMap<String,Integer> docViewsCount = new HashMap<>();
    /**
     * Comment counts per chat id: a document's firebase id, a submission's guid, or a vote entry's
     * guid followed by its sid. The map covers every chat, and setCommentsCount reloads it after a
     * chat screen was opened from a row.
     */
    HashMap<String,Integer> docCommentsCount = new HashMap<>();

    /**
     * Unix seconds, as a string, at which a file was handed to another app; "0" means nothing is
     * being timed. onResume takes a non-zero value as the signal to close the timing and record
     * the viewing time.
     */
    String startTime = "0";

    // Calendar Dates
    String year,month,week;

    // Quiz LockSects
    String lockSectionName = "";

    // User Ratings
    LinkedHashMap<String,String> moduelsRatingCount = new LinkedHashMap<String,String>();
    /**
     * Document counts per module id. moduelsDocCount is the main count and moduelsPollDocCount is
     * used only when the first has no entry, both for the file count label and for the completion
     * percentage.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<String, String>();
    CustomFontEditTextView feedbackComment;
    CustomFontTextView submitFeedback,dueDaysTVSub,dueDaysTVVote;
    RatingBar ratingBar_experience;

    /**
     * Handler on the main looper. Worker threads post every view change through it, and
     * setUpLocalData posts the adapter creation through it as well.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Times a Word or PowerPoint document opened in another app. Started on launch, paused while
     * the quit dialog is up, resumed on either answer, and read by isDocCompleted.
     */
    StopWatch sw;
    /**
     * Path of the entry file found by listf or scorm_listf. It is cleared before each scan, so an
     * empty value after the scan means no entry file was found.
     */
    private String haveIndex = "";
    /**
     * Readable form of the minimum viewing time, shown in the viewing-time toast and in the quit
     * dialog.
     */
    String minTime = "";
    /**
     * Position of the document last opened in another app, -1 when none; isDocCompleted and the
     * quit dialog's No button read it.
     */
    int docPosition = -1;
    CustomFontTextView submitBy;

    /**
     * Time of the last accepted feedback tap, taken from SystemClock.elapsedRealtime so clock
     * changes do not affect the threshold.
     */
    private long mLastClickTime = 0L;
    private String jsonCertificatesResCode = "";
    private long lastDownload = -1L;
    private DownloadManager downloadManager = null;
    private String homeDocFile = "";
    private float totalModulePoints = 0.0F;
    /**
     * Pass result in the strings the server row uses: "1" passed, "2" not passed. Written on the
     * worker thread in setUpPassingModuleStatus and read by certificate click handlers on the main
     * thread.
     */
    private String modulePassed = "2";
    /**
     * Set to true when checkUserPassedModule ends without having shown the feedback card. The next
     * call that does show the card then opens the feedback form by itself, once, and clears the
     * flag.
     */
    private boolean isFirstModulePage = false;
    /**
     * Becomes true as soon as any quiz or training total is found, so the points row stays visible
     * even when the summed total is 0.
     */
    private boolean isPointsEarned = false;
    /**
     * True once the feedback card has been shown; from then on checkUserPassedModule no longer
     * sets isFirstModulePage.
     */
    private boolean feed_flag = false;
    boolean moduleDialogIsShown = false;
    /**
     * Value saved in shared preferences under "cmid"; sent with every stored like count and passed
     * to the vote discussion screen.
     */
    String cmid = "0";
    /**
     * Set when a comments chat is opened from any list row; onResume reloads the comment counts
     * only when it is set.
     */
    private boolean docCommentsClicked = false;
    /**
     * Best score per item as read by getQuizMaxAvgValueInfo, keyed by quiz entity id for quizzes
     * and by docid for HTML5 rows; the lock checks compare it with the pass percentage.
     */
    HashMap<String, Float> allQuizPoints = new HashMap<>();
    /**
     * Pass percentage per quiz id, keyed by Integer, used by the lock checks together with
     * allQuizPoints.
     */
    HashMap<Integer, Float> passPercentage = new HashMap<>();
    /**
     * Webinars of this module, reloaded in onResume; only the first entry is displayed.
     */
    private ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();

    /**
     * True while a downloaded file is open in another app. It decides whether onResume queues the
     * viewing metrics at once or first asks through the quit dialog.
     */
    boolean otherApp = false;
    /**
     * Set when an LTI item or a streamed HTML5 or SCORM package is opened. onResume then pulls
     * fresh scores from the server instead of running the local pass check straight away.
     */
    private boolean scoreLTIclicked = false;

    // Download completion receiver; takes no action
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    /**
     * Receivers for new training scores and for HTML5/SCORM zip download progress. They are
     * registered in onCreate and unregistered in onDestroy together with the plain file progress
     * receiver and onComplete.
     */
    HTML5TrainingScoreReceivedProcessReceiver html5TrainingScoreReceiver;
    IntentFilter html5TrainingScorefilter;
    IntentFilter html5progressfilter;
    HTML5FileDownloadProcessReceiver html5progressreceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_showcase_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Module");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created first because almost every later step of onCreate reads through it.
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(ModuleDocumentShowcaseActivity.this);

        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec1.setMargins(0, 0, 0, 0);
        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2.setMargins(0, 20, 0, 0);
        sw = new StopWatch();


        // The same preferences file that FetchPointsFromServer uses for its last-pulled score
        // timestamps.
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        cmid = sharedPreferences.getString("cmid","");


        // Pin state is shared with ChannelDetailsActivity through its static map: a module counts
        // as pinned when its mid is a key. The pin icon and its click handler below read and
        // update this map.
        ChannelDetailsActivity.modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
       moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        chat_cardview = (FrameLayout) findViewById(R.id.chat_cardview);
        reference_mod_cardview = (FrameLayout) findViewById(R.id.reference_mod_cardview);
        chatCount = (TextView) findViewById(R.id.chat_count);
        moduleName = (CustomFontTextView) findViewById(R.id.moduleName);
        moduleDesc = (CustomFontTextView) findViewById(R.id.moduleDesc);
        moduleDate = (CustomFontTextView) findViewById(R.id.moduleDate);
        certificate_text = (CustomFontTextView) findViewById(R.id.certificate_text);
        showcaseDescription = (CustomFontTextView) findViewById(R.id.showcaseDescription);
        submitBy = (CustomFontTextView) findViewById(R.id.submitBy);
        voting_start = (CustomFontTextView) findViewById(R.id.voting_start);
        voting_end = (CustomFontTextView) findViewById(R.id.voting_end);
        voting_starttv = (CustomFontTextView) findViewById(R.id.voting_starttv);
        voting_endtv = (CustomFontTextView) findViewById(R.id.voting_endtv);
        stages = (CustomFontTextView) findViewById(R.id.stages);
        channelRatingIcon = (TextView) findViewById(R.id.channelRatingIcon);
        dueDaysTVVote = (CustomFontTextView) findViewById(R.id.dueDaysTVVote);
        dueDaysTVSub = (CustomFontTextView) findViewById(R.id.dueDaysTVSub);
        first_name = (CustomFontTextView) findViewById(R.id.first_name);
        first_vote = (CustomFontTextView) findViewById(R.id.first_vote);
        second_name = (CustomFontTextView) findViewById(R.id.second_name);
        second_vote = (CustomFontTextView) findViewById(R.id.second_vote);
        third_name = (CustomFontTextView) findViewById(R.id.third_name);
        third_vote = (CustomFontTextView) findViewById(R.id.third_vote);
        live_meeting_title = (CustomFontTextView) findViewById(R.id.live_meeting_title);
        live_meeting_description = (CustomFontTextView) findViewById(R.id.live_meeting_description);
        live_call_details = (CustomFontTextView) findViewById(R.id.live_call_details);
        participants_name = (CustomFontTextView) findViewById(R.id.participants_name);
        meetingScheduleDate = (CustomFontTextView) findViewById(R.id.meetingScheduleDate);
        meetingDuration = (CustomFontTextView) findViewById(R.id.meetingDuration);
        meetingEnds = (CustomFontTextView) findViewById(R.id.meetingEnds);
        registerButton = (CustomFontTextView) findViewById(R.id.registerButton);
        third_vote = (CustomFontTextView) findViewById(R.id.third_vote);
        nestedScrollViewTop = (NestedScrollView) findViewById(R.id.nestedScrollView);

        modulePointsLinear = (LinearLayout) findViewById(R.id.modPointsLinear);

        ratingLL = (LinearLayout) findViewById(R.id.ratingLL);
        dueDatesLL = (LinearLayout) findViewById(R.id.dueDatesLL);
        contestStageLL = (LinearLayout) findViewById(R.id.contestStageLL);
        module_showcase_info = (LinearLayout) findViewById(R.id.module_showcase_info);
        shocaseVoteLL = (LinearLayout) findViewById(R.id.shocaseVoteLL);
        submissionLL = (LinearLayout) findViewById(R.id.submissionLL);
        winners_dashboardLL = (LinearLayout) findViewById(R.id.winners_dashboardLL);
        call_details_ll = (LinearLayout) findViewById(R.id.call_details_ll);
        webinarLL = (LinearLayout) findViewById(R.id.webinarLL);


        makeEntryRL = (RelativeLayout) findViewById(R.id.makeEntryRL);
        showcaseVoteRV = (RecyclerView) findViewById(R.id.showcaseVoteRV);
        yourSubmissionRV = (RecyclerView) findViewById(R.id.yourSubmissionRV);
        modulePoinsView = findViewById(R.id.modPointsView);
        modulePointsText = (CustomFontTextView) findViewById(R.id.modPoints);
        modFilesCount = (CustomFontTextView) findViewById(R.id.modFilesCount);
        modCompletion = (CustomFontTextView) findViewById(R.id.modCompletion);
        certificate_cardview = (CardView) findViewById(R.id.certificate_cardview);
        feedback_cardView = (CardView) findViewById(R.id.feedback_cardview);
        feedbackImage = (ImageView) findViewById(R.id.feedBackImage);
        firstWinnerIV = (ImageView) findViewById(R.id.firstWinnerIV);
        secondWinnerIV = (ImageView) findViewById(R.id.secondWinnerIV);
        thirdWinnerIV = (ImageView) findViewById(R.id.thirdWinnerIV);

     feedbackImage.setImageResource(R.drawable.ic_module_complete_icon);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        moduleImage = (ImageView) findViewById(R.id.moduleImage);
        pin_icon = (ImageView) findViewById(R.id.pin_button);


        // Read once here and kept in the static cookie and token fields for every request this
        // screen makes.
        HashMap<String, String> dataMap = GarvezoUtil.getCookieToken(this);
        cookie = dataMap.get("Cookie");
        token = dataMap.get("token");


        //Getting Feedback View Id's
        feedbackView = (NestedScrollView) findViewById(R.id.feedbackView);
        ratingBar_experience = (RatingBar) findViewById(R.id.ratingBar);
        feedbackComment = (CustomFontEditTextView) findViewById(R.id.feedbackComment);
        submitFeedback = (CustomFontTextView) findViewById(R.id.submitFeedback);
        feedbackClose = (ImageView) findViewById(R.id.feedbackClose);
        info_icon = (ImageView) findViewById(R.id.info_button);
        info_blackIcon = (ImageView) findViewById(R.id.info_blackIcon);


        // set Orange color

        LayerDrawable stars = (LayerDrawable) ratingBar_experience.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);

        LayerDrawable stars1 = (LayerDrawable) ratingBar_experience.getProgressDrawable();
        stars1.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);


        // Pulls HTML5, SCORM, quiz and LTI scores on demand while online; FetchPointsFromServer
        // then recomputes points, completion and pass status.
        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    new FetchPointsFromServer().execute();
                } else {

                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });



        // Any rating change enables the submit button; uploadFeedbackDataToServer still drops a
        // submission whose rating is 0.
        ratingBar_experience.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                submitFeedback.setEnabled(true);
            }
        });

//        Download Manager
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // From API 33 the registerReceiver overload taking an export flag is used. This receiver
        // is registered exported because the download-complete broadcast is sent by the system
        // download manager.
        if(Build.VERSION.SDK_INT>=33) {
            registerReceiver(onComplete, new         IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
       }

        // Device key placed in the feedback row.
        guid = GarvezoUtil.getGUID();
        Intent intent1 = getIntent();
        mid = intent1.getStringExtra("mid");
        // The "docFile" extra is kept twice: chid drives the one-time scroll to that document and
        // is cleared afterwards, while homeDocFile keeps the value.
        chid = intent1.getStringExtra("docFile");
        System.out.println("module mid>>" + mid);
        homeDocFile = intent1.getStringExtra("docFile");

        // Loaded before any adapter exists, because every lock check that runs while rows bind
        // reads these restrictions.
        allQuizRestrictions = garvezoDatabaseHandler.getQuizRestrictionDetailsByMid(mid);
        module_mid = mid;

//Getting count Likes of all documents
      docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(module_mid);

//Getting count Views of all documents
     docViewsCount =  garvezoDatabaseHandler.getDocSumViewsCount(mid);
     // Comment counts of every chat, not only this module's; each row looks up its own chat id in
     // the map.
     docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();


        //Feedback View Open on click
        feedback_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
                certificate_cardview.setOnClickListener(null);


            }
        });


        // Plain file download progress broadcasts; FileDownloadProcessReceiver matches each one to
        // a row through filesPosition by its "fid" extra.
        progressfilter= new IntentFilter("garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        progressreceiver= new FileDownloadProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            ModuleDocumentShowcaseActivity.this.registerReceiver(progressreceiver,progressfilter,2);
        }else{
            registerReceiver(progressreceiver,progressfilter);
        }
        // Progress broadcasts for HTML5 and SCORM zip downloads.
        html5progressfilter = new IntentFilter("garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        html5progressfilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5progressreceiver= new HTML5FileDownloadProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            ModuleDocumentShowcaseActivity.this.registerReceiver(html5progressreceiver,html5progressfilter,2);
        }else{
            registerReceiver(html5progressreceiver,html5progressfilter);
        }

        // Broadcast announcing new training scores; its receiver reruns the completion and pass
        // checks and rebinds the list.
        html5TrainingScorefilter = new IntentFilter("garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        html5TrainingScorefilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5TrainingScoreReceiver= new HTML5TrainingScoreReceivedProcessReceiver();
        if(Build.VERSION.SDK_INT>=33) {
            ModuleDocumentShowcaseActivity.this.registerReceiver(html5TrainingScoreReceiver,html5TrainingScorefilter,2);
        }else{
            registerReceiver(html5TrainingScoreReceiver,html5TrainingScorefilter);
        }


        // The "add" drawable marks a pinned module and "save" an unpinned one; the click handler
        // below keeps the same mapping.
        if(ChannelDetailsActivity.modulePinInfo.get(mid) != null){
            pin_icon.setImageResource(R.drawable.add);
        }else{
            pin_icon.setImageResource(R.drawable.save);
        }

        pin_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Map and database are changed together, so the pin state here and in
               // ChannelDetailsActivity agree without a reload.
               if(ChannelDetailsActivity.modulePinInfo.get(mid) != null){
                   ChannelDetailsActivity.modulePinInfo.remove(mid);
                   garvezoDatabaseHandler.deleteMyPinsData(mid,"1");
                   pin_icon.setImageResource(R.drawable.save);
               }else{
                   ChannelDetailsActivity.modulePinInfo.put(mid,mid);
                   garvezoDatabaseHandler.insertMyPinsData(mid,"1");
                   pin_icon.setImageResource(R.drawable.add);
               }
            }
        });

        info_blackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 asks the info screen for a module, with the module id under "chid";
                // document rows send type 2 with an mdid instead. The shared element name animates
                // the module image into that screen.
                Intent mIntent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                mIntent.putExtra("chid",mid);
                mIntent.putExtra("type",1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ModuleDocumentShowcaseActivity.this, moduleImage, "channelImageInfo");
                startActivity(mIntent, options.toBundle());
            }
        });



        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setNestedScrollingEnabled(false);

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusable(false);
        recyclerview.addItemDecoration(new DividerItemDecoration(10));
        // Runs on every layout pass, but scrolls only once: 500 ms later, and only while chid is
        // still set, it animates over one second to the bottom of the row at docPos, offset by the
        // list's top and the toolbar's bottom, and then clears chid. docPos itself is only known
        // after rows have bound, which happens during layout.
        recyclerview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                nestedScrollViewTop.postDelayed(new Runnable() {
                    public void run() {
                        if(chid != null){
                            if(!chid.equals("")){
                                ObjectAnimator.ofInt(nestedScrollViewTop, "scrollY",recyclerview.getLayoutManager().findViewByPosition(docPos).getBottom()+recyclerview.getTop()-toolbar.getBottom()).setDuration(1000).start();
                                chid = "";
                            }
                        }
                    }
                }, 500);
            }
        });

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears and hides the search bar and brings back the app bar; closeKeyBoard hides
                // the keyboard 200 ms later.
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch (Exception ee){}
            }
        });


        //Click on Submit Feedback
        submitFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                uploadFeedbackDataToServer();

            }
        });


        // A new entry is opened with flag "1", an empty showcase guid and upload status 0, while
        // opening an existing submission in onRecycleItemSubClick sends flag "0" with that
        // submission's guid and upload state.
        makeEntryRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
                intent.putExtra("showcase_name",showcase_name);
                intent.putExtra("file_type",showcase_fileType);
                intent.putExtra("config_id",config_id);
                intent.putExtra("chid",modulesList.get(0).getChid());
                intent.putExtra("keywords",keyword);
                intent.putExtra("rating_criteria",rating_criteria);
                intent.putExtra("mid",mid);
                intent.putExtra("status",status);
                intent.putExtra("flag","1");
                intent.putExtra("showcase_guid","");
                intent.putExtra("upload_status",0);
                startActivity(intent);
            }
        });


        //Feedback View Close on click
        feedbackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((modulesList.get(0).getCertification().equals("1")) && (modulePassed.equals("1"))) {
                            if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                                Intent intent123 = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent123.putExtra("mid", mid);
                                intent123.putExtra("module_name",modulesList.get(0).getModule_name());
                                startActivity(intent123);
                            }else{
                                GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,"Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });

            }
        });

        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Must come before the showcase lookup: it fills entityId from the module's showcase row,
        // which getAllShowcaseListByConfigId needs.
        setTpoModuleView();

        showcaseData = garvezoDatabaseHandler.getAllShowcaseListByConfigId(entityId);

        if(showcaseData!=null){
            setShowcaseData();
             getShowcaseSubmissionData(); //To show your submissions to the showcase


            // The vote list and winners exist only for the full contest, stage "2". Winners appear
            // once the winners table has rows and voting has ended; currentTime is read inside
            // getShowcaseAndVoteData just before this check.
            if(showcase_stage.equals("2")){
                getShowcaseAndVoteData();
              showcaseWinnersList  = garvezoDatabaseHandler.getAllShowcaseWinnersListByConfigId(entityId);
              if(showcaseWinnersList.size()>0) {

             if(votingEndDate<currentTime){
                  setShowcaseWinnersData();
               }
             }
            }

        }else{
            // A module without a showcase row hides the showcase card, the make-entry button, the
            // due dates and the stage line.
            removeAllShowcaseViews();
        }

       // Marks quiz, HTML5, SCORM, LTI and poll rows complete from their scores, loads scores and
       // counts, and posts the document adapter creation to the main looper.
       setUpLocalData();

        // The screen closes with a toast when the module row is missing, or when it has neither
        // documents nor a showcase; otherwise the chat card follows the module's chat status.
        if(modulesList.size() > 0 && (modulesDocList.size() > 0 || showcaseData != null)) {
//Chat Room for modules

            if (modulesList.get(0).getChatStatus().equals("1")) {
                chat_cardview.setVisibility(View.VISIBLE);
            } else {

                chat_cardview.setVisibility(View.GONE);
            }
        }else{
           GarvezoUtil.showToast(this,"Not able get the module information. Please refresh and try again.");
            ModuleDocumentShowcaseActivity.this.finish();

        }



        // Opens the module chat only when chat is enabled ("1"), passing its firebase id, chat
        // name and channel id.
        chat_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(modulesList.get(0).getChatStatus().equals("1")) {

                    Intent messageIntent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                    messageIntent.putExtra("firebaseId",modulesList.get(0).getFirebaseId());
                    messageIntent.putExtra("chat_type","channels");
                    messageIntent.putExtra("chid", modulesList.get(0).getChid());
                    messageIntent.putExtra("chatName", modulesList.get(0).getChatName());
                    messageIntent.putExtra("mid", mid);
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(messageIntent);
                }
            }
        });

        // module_ref stays "" when no module row was loaded.
        String module_ref = "";
       if(modulesList.size()>0) {
           module_ref = modulesList.get(0).getMod_reference();
       }
        //set reference modules
       if(module_ref.equals("")){
           int refModsCount = garvezoDatabaseHandler.getAllReferencedModulesCount(module_ref);

          if(refModsCount == 0){
                  reference_mod_cardview.setVisibility(View.GONE);
              }else {
              reference_mod_cardview.setVisibility(View.VISIBLE);
          }


       }

        reference_mod_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While getAllCriticalInCompleteModulesList returns any rows, the reference card
                // shows a non-cancelable dialog whose only button closes it, and the related
                // modules are not opened.
                if(garvezoDatabaseHandler.getAllCriticalInCompleteModulesList().size() > 0){

                    final Dialog criticalDialog = new Dialog(ModuleDocumentShowcaseActivity.this);
                    criticalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    criticalDialog.setContentView(R.layout.critical_modules_dialog);
                    criticalDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    criticalDialog.setCancelable(false);
                    criticalDialog.show();

                    CustomFontTextView yesButton = (CustomFontTextView) criticalDialog.findViewById(R.id.gotoCriticalMods);

                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            criticalDialog.dismiss();
                        }
                    });




                }else{

                    if(modulesList.size() > 0) {
                        String module_ref = modulesList.get(0).getMod_reference();

                        // The related-modules screen gets the raw reference string of this module
                        // together with the current module id.
                        Intent  intent = new Intent(ModuleDocumentShowcaseActivity.this, RelatedModulesActivity.class);
                        intent.putExtra("mids",module_ref);
                        intent.putExtra("current_mid",mid);
                        startActivity(intent);
                    }

                }




            }
        });


    }

    private void removeAllShowcaseViews() {

        module_showcase_info.setVisibility(View.GONE);
        makeEntryRL.setVisibility(View.GONE);
        dueDatesLL.setVisibility(View.GONE);
        contestStageLL.setVisibility(View.GONE);
    }

    /**
     * Loads the module row and its document rows, then takes the first row of entity type
     * "showcase" out of the document list, keeping its entity type and id for the showcase lookup.
     * The loop stops after that one removal, since removing shifts the later indices; any further
     * showcase row stays in the list.
     */
    private void setTpoModuleView() {
        modulesDocList = garvezoDatabaseHandler.getAllModulesDocumentsListByChid(mid);
        modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
        for (int i = 0; i < modulesDocList.size(); i++) {
            if(modulesDocList.get(i).getEntity_type().equals("showcase")) {
                entity_type = modulesDocList.get(i).getEntity_type();
                entityId = modulesDocList.get(i).getEntity_id();
                modulesDocList.remove(i);
                break;
            }
        }
        if (modulesList.size() > 0) {
            modulesList.get(0).getMod_reference();
            moduleName.setText(modulesList.get(0).getModule_name());
            moduleDesc.setText(modulesList.get(0).getModule_desc());
            moduleDate.setText(GarvezoUtil.getDate(modulesList.get(0).getCreated_date()));
            // The rating badge is hidden when feedback is off ("0") for the module or its stored
            // average is -1; otherwise it shows the average, or "0" when no average is stored.
            if (modulesList.get(0).getModule_feedback().equals("0") || modulesList.get(0).getModule_feedback().equals("0")
                    ||(moduelsRatingCount.get(modulesList.get(0).getMid())!=null && Float.parseFloat(moduelsRatingCount.get(modulesList.get(0).getMid())) == -1)){
                channelRatingIcon.setVisibility(View.GONE);
            } else {
                channelRatingIcon.setVisibility(View.VISIBLE);
            }
            if(moduelsRatingCount.get(modulesList.get(0).getMid())!=null) {
                System.out.println("feedback check" + modulesList.get(0).getModule_feedback().equals("0") + moduelsRatingCount.get(modulesList.get(0)
                        .getMid()));
                // Keeps at most one decimal: an average of 3.67 shows as "3.7" and 4.0 shows as
                // "4".
                DecimalFormat formatter = new DecimalFormat("0.#");
                float avgRate = (Float.parseFloat(moduelsRatingCount.get(modulesList.get(0)
                        .getMid())));

                channelRatingIcon.setText(formatter.format(avgRate));
            }else{
                channelRatingIcon.setText("0");
            }
            // A module image URL goes through ImageLoader; an empty one shows the default channel
            // image.
            if (!modulesList.get(0).getModule_image().equals("")) {
                ImageLoader imageLoader = new ImageLoader(this, true);
                imageLoader.DisplayContentTopImage(
                        modulesList.get(0).getModule_image(), moduleImage, 200, null);
            }
            else{moduleImage.setImageResource(R.drawable.channels_default_image);}
            // The module image is sized to 16:9 from the screen width: on a 1080 px wide screen
            // the height becomes (int)(1080 / 1.77777778) = 607 px.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            // 16:9 aspect ratio for the module image
            double ratio = 1.77777778;
            width = (int) (width / ratio);
            moduleImage.requestLayout();
            moduleImage.getLayoutParams().height = width;

        }
    }

    /**
     * Fills the showcase card and the fields the make-entry tap sends. Stage "1" hides the voting
     * dates; any other stage shows them. Due and voting dates are stored in Unix seconds and
     * multiplied by 1000 for getFormattedDate. A parse failure is only logged, leaving every field
     * after it unset.
     */
    private void setShowcaseData() {
        try {
            module_showcase_info.setVisibility(View.VISIBLE);
            makeEntryRL.setVisibility(View.VISIBLE);
            dueDatesLL.setVisibility(View.VISIBLE);
            contestStageLL.setVisibility(View.VISIBLE);
            showcaseDescription.setText(showcaseData.getShowcase_desc());
            config_id = showcaseData.getConfig_id();
            showcase_name = showcaseData.getShowcase_name();
            showcase_fileType = showcaseData.getFile_type();
            keyword = showcaseData.getShowcase_keywords();
            rating_criteria = showcaseData.getRating_criteria();
            showcase_stage = showcaseData.getShowcase_type();
            if (showcase_stage.equals("1")) {
                stages.setText("Practice & Get Feedback Only");
                voting_end.setVisibility(View.GONE);
                voting_start.setVisibility(View.GONE);
                voting_endtv.setVisibility(View.INVISIBLE);
                voting_starttv.setVisibility(View.INVISIBLE);
            } else {
                voting_start.setVisibility(View.VISIBLE);
                voting_end.setVisibility(View.VISIBLE);
                voting_endtv.setVisibility(View.VISIBLE);
                voting_starttv.setVisibility(View.VISIBLE);
                stages.setText("Practice > Get Feedback > Showcase > Win");
            }
            Long sub_due_date = Long.parseLong(showcaseData.getSub_due_date()); // in seconds
            submitBy.setText(getFormattedDate(sub_due_date * 1000));
            Long voting_end_date = Long.parseLong(showcaseData.getVoting_end_date()); // in seconds
            voting_end.setText(getFormattedDate(voting_end_date * 1000));
            Long voting_start_date = Long.parseLong(showcaseData.getVoting_start_date()); // in seconds
            voting_start.setText(getFormattedDate(voting_start_date * 1000));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills up to three winner slots in the order the database returns the winners; with fewer
     * than three rows the remaining slots keep their layout content.
     */
    private void setShowcaseWinnersData() {
        try {
            winners_dashboardLL.setVisibility(View.VISIBLE);
            first_name.setText(showcaseWinnersList.get(0).getName());
            first_vote.setText(showcaseWinnersList.get(0).getVote());
            Glide.with(this).load(showcaseWinnersList.get(0).getPicture()).into(firstWinnerIV);
            if (showcaseWinnersList.size() > 1) {
                second_name.setText(showcaseWinnersList.get(1).getName());
                second_vote.setText(showcaseWinnersList.get(1).getVote());
                Glide.with(this).load(showcaseWinnersList.get(1).getPicture()).into(secondWinnerIV);
            }
            if (showcaseWinnersList.size() > 2) {
                third_name.setText(showcaseWinnersList.get(2).getName());
                third_vote.setText(showcaseWinnersList.get(2).getVote());
                Glide.with(this).load(showcaseWinnersList.get(2).getPicture()).into(thirdWinnerIV);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the submission list from the database each time it runs, including on every
     * onResume. The list is made visible when it has rows, and once the submission due date (Unix
     * seconds) has passed the make-entry button and the countdown are hidden.
     */
    private void getShowcaseSubmissionData() {
        try {
            showcaseDataList = garvezoDatabaseHandler.getAllShowcaseSubmissionListByConfigId(entityId);
            if(showcaseDataList.size()>0){
                yourSubmissionRV.setVisibility(View.VISIBLE);
                submissionLL.setVisibility(View.VISIBLE);
            }
            long dueDateShowcase = Long.parseLong(showcaseData.getSub_due_date());
            long currTime = Long.parseLong(GarvezoUtil.getUnixTime());
            if (dueDateShowcase < currTime) {
                makeEntryRL.setVisibility(View.GONE);
                dueDaysTVSub.setVisibility(View.GONE);
            }
            String diff = GarvezoUtil.getTimeDifferenceShowcaseInDays(String.valueOf(dueDateShowcase));
            dueDaysTVSub.setText(diff);
            RecyclerView.LayoutManager recyce_layoutmanager = new LinearLayoutManager(this);
            yourSubmissionRV.setLayoutManager(recyce_layoutmanager);
            submission_adapter = new ShowcaseSubmissionListAdapter(this, R.layout.module_showcase_submission_single_layout, showcaseDataList);
            yourSubmissionRV.setHasFixedSize(true);
            yourSubmissionRV.setNestedScrollingEnabled(false);
            yourSubmissionRV.setItemAnimator(new DefaultItemAnimator());
            yourSubmissionRV.setNestedScrollingEnabled(false);
            yourSubmissionRV.setFocusable(false);
            yourSubmissionRV.setItemAnimator(new DefaultItemAnimator());
            yourSubmissionRV.setAdapter(submission_adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the vote list. While voting is open every entry is listed in database order. After
     * voting has ended only entries with a like count are listed, in docLikesCount key order:
     * likes keyed s3, s1 with entries s1, s2, s3 give the list s3, s1, and s2 is dropped. The
     * countdown is hidden once voting has ended.
     */
    private void getShowcaseAndVoteData() {
        try {
            ArrayList<ShowcaseDataBean> dummyShowcaseVotesDataList = garvezoDatabaseHandler.getAllShowcaseAndVotesListByConfigId(entityId);
            if(dummyShowcaseVotesDataList.size()>0){
                showcaseVoteRV.setVisibility(View.VISIBLE);
                shocaseVoteLL.setVisibility(View.VISIBLE);
            }
            showcaseVotesDataList = new ArrayList<>();
            votingStartDate = Long.parseLong(showcaseData.getVoting_start_date());
            votingEndDate = Long.parseLong(showcaseData.getVoting_end_date());
            currentTime = Long.parseLong(GarvezoUtil.getUnixTime());
            if (votingEndDate < currentTime) {
                dueDaysTVVote.setVisibility(View.GONE);
                for (String vote_sid : docLikesCount.keySet()) {
                    for (ShowcaseDataBean showcaseDataBean : dummyShowcaseVotesDataList) {
                        if (showcaseDataBean.getSid().equals(vote_sid)) {
                            showcaseVotesDataList.add(showcaseDataBean);
                            break;
                        }
                    }
                }
            } else {
                showcaseVotesDataList = dummyShowcaseVotesDataList;
            }
            String diff = GarvezoUtil.getTimeDifferenceShowcaseInDays(String.valueOf(votingEndDate));
            dueDaysTVVote.setText(diff);
            RecyclerView.LayoutManager recyce_layoutmanager = new LinearLayoutManager(this);
            showcaseVoteRV.setLayoutManager(recyce_layoutmanager);
            votesListAdapter = new ShowcaseAndVotesListAdapter(this, R.layout.module_showcase_vote_single_layout, showcaseVotesDataList);
            showcaseVoteRV.setHasFixedSize(true);
            showcaseVoteRV.setItemAnimator(new DefaultItemAnimator());
            showcaseVoteRV.setNestedScrollingEnabled(false);
            showcaseVoteRV.setItemAnimator(new DefaultItemAnimator());
            showcaseVoteRV.setNestedScrollingEnabled(false);
            showcaseVoteRV.setFocusable(false);
            showcaseVoteRV.setAdapter(votesListAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Formats epoch milliseconds as month, day and year in the default locale and time zone;
     * callers holding Unix seconds multiply by 1000 first.
     */
    public String getFormattedDate(long timestamp) {
        String date = new SimpleDateFormat("MMM dd yyyy").format(new Date(timestamp));
        return date;
    }

    /**
     * Completion flags are refreshed before the adapter is created, so the first bind already
     * shows Seen marks and lock state from the current scores. The adapter creation and the file
     * count are posted to the main looper.
     */
    private void setUpLocalData(){
        checkQuizHtmlModuleCompletion();
        allQuizPoints = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
        passPercentage = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
        refresh.post(new Runnable() {
            @Override
            public void run() {
                moduleDocsAdapter = new ModuleDocumentsListAdapter(ModuleDocumentShowcaseActivity.this, R.layout.module_document_showcase_single_layout,
                        modulesDocList);
                recyclerview.setAdapter(moduleDocsAdapter);
                // The file count falls back to the poll-inclusive count when the main count has no
                // entry for this module, and to "0" when neither has one.
                if (moduelsDocCount.get(mid) != null) {
                    modFilesCount.setText(moduelsDocCount.get(mid));
                } else if (moduelsDocCount.get(mid) == null && moduelsPollDocCount.get(mid) != null) {
                    modFilesCount.setText(moduelsPollDocCount.get(mid));
                } else {
                    modFilesCount.setText("0");
                }
            }
        });
    }
    /**
     * Fills the webinar card from the first webinar row: presenters joined with commas instead of
     * newlines, start and end times followed by the short name of the default time zone, and call
     * details with their links made tappable.
     */
    public void showWebinarData(){
        webinarLL.setVisibility(View.VISIBLE);
        live_meeting_title.setText(webinarDataList.get(0).getMeeting_title());
        live_meeting_description.setText(webinarDataList.get(0).getMeeting_desc());
        String participants = webinarDataList.get(0).getMeeting_presenters();
        String str = participants.replaceAll("\n", ", ");
        participants_name.setText(str);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        String tzDisplayName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        String timezoneId = tz.getDisplayName();
        Log.d("Time zone", "="+timezoneId);
        System.out.println("Time zone!!!!!!!!!!!!"+tzDisplayName);
        meetingScheduleDate.setText(GarvezoUtil.getDatewithSpace(webinarDataList.get(0).getMeeting_start_date()));
        meetingDuration.setText(GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getMeeting_start_date())
                + " - " + GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getMeeting_end_date())
                + " "+ tzDisplayName);
        meetingEnds.setText("Ends on " +GarvezoUtil.getDatewithSpace(webinarDataList.get(0).getReg_close_date())
                +" " + GarvezoUtil.getTimeFromTimestamp(webinarDataList.get(0).getReg_close_date())
                + " " + tzDisplayName);

        String call_details = webinarDataList.get(0).getCall_details();

        // Turns URLs in the call details into clickable links
        String URL_REGEX = "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00ab\u00bb\u201c\u201d\u2018\u2019]))";
        Pattern p = Pattern.compile(URL_REGEX);
        // Each match is wrapped in an anchor whose target and text are the matched text, and
        // LinkMovementMethod lets those anchors be tapped inside the TextView.
        String html = p.matcher(call_details).replaceAll("<a href=\"$1\">$1</a>");
        live_call_details.setText(HtmlCompat.fromHtml(html, 0));
        live_call_details.setMovementMethod(LinkMovementMethod.getInstance());

        // Button state depends on the registration close time and registered_val. Before the close
        // time: 1 shows Registered with the call details, 2 shows Registration Closed, anything
        // else keeps the button tappable to register. After the close time: 1 still shows
        // Registered and anything else shows Registration Closed, with no click handler.
        long reg_close_date = Long.parseLong(webinarDataList.get(0).getReg_close_date());
        long cur_date = Long.parseLong(GarvezoUtil.getUnixTime());
        registered_val = webinarDataList.get(0).getIs_registered();
        if(reg_close_date > cur_date){
            if(registered_val ==1 || registered_val == 2){
                if(registered_val == 1){
                    registerButton.setText("Registered");
                    registerButton.setTextColor(getResources().getColor(R.color.text_green));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                    registerButton.setPadding(20,10,20,10);
                    registerButton.setOnClickListener(null);
                    call_details_ll.setVisibility(View.VISIBLE);
                }else if(registered_val ==2){
                    registerButton.setText("Registration Closed");
                    registerButton.setTextColor(getResources().getColor(R.color.red));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                    registerButton.setPadding(20,10,20,10);
                    registerButton.setOnClickListener(null);
                    call_details_ll.setVisibility(View.GONE);
                }
            }else {
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showWebinarRegisterationDialog(mid, webinarDataList.get(0).getWebinar_id());
                        registered_val = 1;
                    }
                });
            }
        }else {
            if(registered_val ==1){
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20,10,20,10);
                registerButton.setOnClickListener(null);
                call_details_ll.setVisibility(View.VISIBLE);
            }else {
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setOnClickListener(null);
                call_details_ll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirmation dialog: Yes posts the registration for this module and webinar and closes the
     * dialog, No only closes it.
     */
    public void showWebinarRegisterationDialog(String moduleId, String webinarId){

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.webinar_registeration_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            dialog.show();

            CustomFontTextView yesTv = dialog.findViewById(R.id.yesTv);
            CustomFontTextView noTv = dialog.findViewById(R.id.noTv);

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadWebinarRegisterationDataToServer(moduleId, webinarId);
                    dialog.dismiss();
                }
            });

            noTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the earned badge with today as its date, formatted from the current Unix time. The
     * dialog is kept in the dialog field and moduleDialogIsShown records that one was shown.
     */
    public void showModuleBadgeDialog(String badge_title, String module_title, String image_url) {

        try{

            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.module_badge_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);

            dialog.show();
            moduleDialogIsShown = true;
            CustomFontTextView welcomecreatedOn = (CustomFontTextView) dialog.findViewById(R.id.welcome_created_on_tv);
            CustomFontTextView badgeTitleTV = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_title_tv);
            CustomFontTextView moduleTitle = (CustomFontTextView) dialog.findViewById(R.id.module_name_tv);
            ImageView badgeImage = (ImageView) dialog.findViewById(R.id.welcome_badge_image_iv);
            welcomecreatedOn.setText(getFormattedDate(Long.parseLong(GarvezoUtil.getUnixTime())*1000));
            badgeTitleTV.setText(badge_title);
            moduleTitle.setText(module_title);
            Glide.with(this).load(image_url).into(badgeImage);

        }
        catch(Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens a tapped row. The lock check runs first for every row; then quiz and poll entities
     * open their start screens, link and LTI documents open a web view when online, and the rest
     * follow allow_download_flag: "0" always streams, while "1" streams until the file is on disk
     * and then opens the local copy in this app or in another app by document type.
     */
    private void onRecycleItemClick(final ModuleDocumentsDataBean docdata, final int docPosition, ImageView imageView) {

        String allow_download_flag;
        String doc_file_fid;
        // Reset so an earlier external open cannot make this tap count as one; only the branches
        // that hand a file to another app set it again.
        otherApp = false;
        allow_download_flag = docdata.getAllow_download_flag();

        // On a lock the toast names the quiz to pass when the check left a message, otherwise it
        // asks for the previous section to be completed.
        if (!validateBeforeOpeiningDoc(docdata, docPosition)) {

            if (lockSectionName.isEmpty()) {
                GarvezoUtil.showToast(this, "Please complete the previous section.");
            } else {
                GarvezoUtil.showToast(this, lockSectionName);
            }


        } else if (docdata.getEntity_type().equalsIgnoreCase("quiz")) {

            if (validateBeforeOpeiningDoc(docdata, docPosition)) {

                // The quiz start screen gets the module id, the quiz entity id, the row's mdid
                // under "docid" and the row position.
                Intent quizIntent = new Intent(this, QuizStartOverviewActivity.class);
                quizIntent.putExtra("mid", mid);
                quizIntent.putExtra("quiz_id", docdata.getEntity_id());
                quizIntent.putExtra("docid", docdata.getMdid());
                quizIntent.putExtra("position", docPosition);
                startActivity(quizIntent);
            }

        } else if (docdata.getEntity_type().equalsIgnoreCase("poll")) {

            Intent pollIntent = new Intent(this, PollStartOverviewActivity.class);
            pollIntent.putExtra("mid", mid);
            pollIntent.putExtra("poll_id", docdata.getEntity_id());
            pollIntent.putExtra("doc_name", docdata.getDoc_name());
            pollIntent.putExtra("docid", docdata.getMdid());
            pollIntent.putExtra("position", docPosition);
            startActivity(pollIntent);
        } else if (docdata.getDoc_type().equalsIgnoreCase("link")) {

            if (GarvezoUtil.isOnline(this)) {

                // Link viewers get the minimum viewing time and the row's completion state so they
                // can report a completed view for this mdid and position.
                Intent intent = new Intent(this, UrlLinkWebviewActivity.class);
                intent.putExtra("url", docdata.getDoc_link());
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                startActivity(intent);

                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else {
                GarvezoUtil.showToast(this, "Please connect to internet and try.");
            }
        }else if(docdata.getDoc_type().equalsIgnoreCase("learnbee")){

            if (GarvezoUtil.isOnline(this)) {
                // Makes onResume pull scores from the server before the pass status is recomputed.
                scoreLTIclicked =true;
                Intent intent = new Intent(this, LTIWebviewActivity.class);
                intent.putExtra("topic_code", docdata.getDoc_link());
                intent.putExtra("type", docdata.getDoc_type());
                intent.putExtra("file_fid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("viewingTime", docdata.getMin_doc_time());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                startActivity(intent);

                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else {
                GarvezoUtil.showToast(this, "Please connect to internet and try.");
            }

        }
        else if (allow_download_flag.equals("0")) {

            processDocumentStreamRequest(docPosition, imageView);
        } else if (allow_download_flag.equals("1")) {

            // isDocumentFileExists also reports false while the file is still downloading, so such
            // a tap streams the document instead of opening a partial copy.
            if (!isDocumentFileExists(docPosition)) {

                processDocumentStreamRequest(docPosition, imageView);
            } else if (!docdata.getDoc_type().equalsIgnoreCase("html5") && !docdata.getDoc_type().equalsIgnoreCase("scorm")) {

                // extension the downloaded file was saved with
                String fileExtension = "";
                // Extension mapping shared with isDocumentFileExists,
                // processDocumentDownloadRequest and deleteDownloadedDocument: pdf, mp3 and mp4
                // keep their type, word becomes docx, and powerpoint becomes pptx or ppt from the
                // filename. The ".pptx" test must come first because a name containing ".pptx"
                // also contains ".ppt"; any other type leaves the extension empty.
                if (docdata.getDoc_type().equalsIgnoreCase("pdf") ||
                        docdata.getDoc_type().equalsIgnoreCase("mp3") ||
                        docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                    fileExtension = docdata.getDoc_type();
                } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                    fileExtension = "docx";

                } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".pptx")) {
                    fileExtension = "pptx";
                } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".ppt")) {
                    fileExtension = "ppt";
                }

                doc_file_fid = docdata.getDoc_file();

                // Downloaded files live in <external files>/Garmevo/Files/<doc_file>.<extension>;
                // for example doc_file "42" of type pdf opens .../Files/42.pdf.
                File dir = new File(this.getExternalFilesDir("Garmevo/") + "/Files/");

                File doc = new File(dir.getPath() + "/" + doc_file_fid + "." + fileExtension);

                try {
                    System.out.println("doc>>" + doc.getPath());
                    System.out.println("doc type>>" + docdata.getDoc_type());
                    // Audio and video play in VideoPlayerActivity and PDFs in PDFWebviewActivity;
                    // both get the minimum viewing time and completion state, and otherApp stays
                    // false for them, so no timing starts here.
                    if (docdata.getDoc_type().equalsIgnoreCase("mp3") || docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("path", doc.getPath());
                        intent.putExtra("viewingTime", docdata.getMin_doc_time());
                        intent.putExtra("mdid", docdata.getMdid());
                        intent.putExtra("mid", mid);
                        intent.putExtra("position", docPosition);
                        intent.putExtra("type", docdata.getDoc_type());
                        intent.putExtra("file_fid", docdata.getDocid());
                        intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("pdf")) {
                        Intent intent = new Intent(this, PDFWebviewActivity.class);
                        intent.putExtra("url", doc.getPath());
                        intent.putExtra("type", docdata.getDoc_type());
                        intent.putExtra("file_fid", docdata.getDocid());
                        intent.putExtra("mid", mid);
                        intent.putExtra("viewingTime", docdata.getMin_doc_time());
                        intent.putExtra("mdid", docdata.getMdid());
                        intent.putExtra("position", docPosition);
                        intent.putExtra("is_completed", modulesDocList.get(docPosition).getDoc_completed());
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint")) {
                        // Handing a file to another app starts the timing: otherApp, startTime in
                        // Unix seconds, and the type and id written into the metrics row. Word and
                        // PowerPoint also start the StopWatch that isDocCompleted reads. onResume
                        // closes the timing when the user comes back.
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();
                        sw.start();
                        System.out.println("ppt statrted");
                        System.out.println("ppt diff time" + sw.getTimeDifference());

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(doc), "application/vnd.ms-powerpoint");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();

                        sw.start();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(doc), "application/msword");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        otherApp = true;
                        startTime = String.valueOf(System.currentTimeMillis() / 1000);

                        filetype = docdata.getDoc_type();
                        file_fid = docdata.getDocid();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(doc).toString());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                        if (extension.equalsIgnoreCase("") || mimeType == null) {
                            intent.setDataAndType(Uri.fromFile(doc), "text/*");
                        } else {
                            intent.setDataAndType(Uri.fromFile(doc), mimeType);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    // Remembered so isDocCompleted and the quit dialog know which row was opened
                    // in the other app.
                    updateDocumentViewedStatus(docdata.getMdid(), docPosition);
                    mdid = docdata.getMdid();
                    this.docPosition = docPosition;

                    // The minimum viewing time toast appears only for an external open of a row
                    // not yet completed, with a non-empty, non-zero min_doc_time that formats to
                    // non-empty text; only then is minimunTime set, which turns on the time check
                    // in isDocCompleted.
                    if (otherApp) {
                        if (modulesDocList.get(docPosition).getDoc_completed() != 1) {
                            if (!docdata.getMin_doc_time().isEmpty() && !docdata.getMin_doc_time().equals("0")) {

                                minTime = GarvezoUtil.getDocumentViewingTime(Long.parseLong(docdata.getMin_doc_time()));
                                String actualMessage = "This document requires a minimum viewing time of " + minTime + ". Make sure you have uninterpreted viewing time.";
                                if (!minTime.equals("")) {
                                    minimunTime = Long.parseLong(docdata.getMin_doc_time());
                                    GarvezoUtil.showCustomLongToast(this,actualMessage,"Viewing Time");
                                }
                            }
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                    GarvezoUtil.showToast(this, "No apps can perform this action.");
                }


            } else if (docdata.getDoc_type().equalsIgnoreCase("html5")) {

                // HTML5 packages on disk run from their unzipped folder in the offline player.
                Intent intent = new Intent(this, HTML5TrainingOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                startActivity(intent);
                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            } else if(docdata.getDoc_type().equalsIgnoreCase("scorm")){

                Intent intent = new Intent(this, ScormOfflineActivity.class);
                intent.putExtra("fileid", docdata.getDoc_file());
                intent.putExtra("docid", docdata.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docdata.getHtml_s3_url());
                intent.putExtra("mdid", docdata.getMdid());
                intent.putExtra("position", docPosition);
                startActivity(intent);
                updateDocumentViewedStatus(docdata.getMdid(), docPosition);
            }
        }

    }

    /**
     * A document counts as present only when its download has finished. HTML5 and SCORM need their
     * _unZipped folder to hold an entry file (index.html or story.html, or imsmanifest.xml for
     * SCORM) and no zip download listed for them; other types need <doc_file>.<extension> under
     * Files and no listing in ProcessFileDownloadService.downloadId.
     */
    private boolean isDocumentFileExists(int position) {
        String fileName = "";
        boolean exists = false;

        ModuleDocumentsDataBean docdata = modulesDocList.get(position);
        // While the zip service still lists this doc_file, both package branches are skipped and
        // the plain-file check below runs, looking for Files/<doc_file>. with an empty extension.
        if(docdata.getDoc_type().equalsIgnoreCase("scorm") && HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null) {
            // haveIndex is cleared first, because the recursive scan only ever sets it.
            haveIndex="";
            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" +
                    docdata.getDoc_file() + "_unZipped/");
            scorm_listf(cw.getPath());
            return cw.exists() && !haveIndex.isEmpty();
        }else
        if(docdata.getDoc_type().equalsIgnoreCase("html5") && HTML5TrainingZipDownloadService.downloadId.get(docdata.getDoc_file()) == null){

            haveIndex="";
            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" +
                    docdata.getDoc_file() + "_unZipped/");
            listf(cw.getPath());
            return cw.exists() && !haveIndex.isEmpty();
        }else {
            if (docdata.getDoc_type().equalsIgnoreCase("pdf") ||
                    docdata.getDoc_type().equalsIgnoreCase("mp3") ||
                    docdata.getDoc_type().equalsIgnoreCase("mp4")) {
                fileName = docdata.getDoc_type();
            } else if (docdata.getDoc_type().equalsIgnoreCase("word")) {
                fileName = "docx";

            } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".pptx")) {
                fileName = "pptx";
            } else if (docdata.getDoc_type().equalsIgnoreCase("powerpoint") && docdata.getFilename().contains(".ppt")) {
                fileName = "ppt";
            }

            File cw = new File(this.getExternalFilesDir("Garmevo/") + "/Files/" +
                    docdata.getDoc_file() + "." + fileName);
            if (!cw.exists())
                return false;

            // a file that is still being downloaded does not count as present
            if (ProcessFileDownloadService.downloadId.get(modulesDocList.get(position).getDoc_file()) == null) {
                exists = cw.exists() ? true : false;
            } else {
                exists = false;
            }
        }

        return exists;
    }


    /**
     * Handles the download or delete control of a row. Quiz, poll, link and LTI rows open instead,
     * after the same lock check as a row tap. HTML5 and SCORM packages, and every other document,
     * show the delete prompt when already on disk; otherwise they start a download when none is
     * running for that doc_file and the device is online. A tap during a running download does
     * nothing.
     */
    private void processDocumentDownloadRequest(int positionClicked, final ImageView downImageView) {
        final ModuleDocumentsDataBean docDataBean = modulesDocList.get(positionClicked);

        if (docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            boolean quiz_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (quiz_cond) {
                Intent in = new Intent(ModuleDocumentShowcaseActivity.this, QuizStartOverviewActivity.class);
                in.putExtra("mid", mid);
                in.putExtra("quiz_id", docDataBean.getEntity_id());
                in.putExtra("docid", docDataBean.getMdid());
                in.putExtra("position", positionClicked);
                startActivity(in);
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getEntity_type().equalsIgnoreCase("poll")) {
            boolean poll_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (poll_cond) {
                Intent in = new Intent(ModuleDocumentShowcaseActivity.this, PollStartOverviewActivity.class);
                in.putExtra("mid", mid);
                in.putExtra("poll_id", docDataBean.getEntity_id());
                in.putExtra("doc_name", docDataBean.getDoc_name());
                in.putExtra("docid", docDataBean.getMdid());
                in.putExtra("position", positionClicked);
                startActivity(in);
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("link")) {

            // Links opened from here go to UrlWebviewActivity, while a row tap opens them in
            // UrlLinkWebviewActivity.
            boolean link_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (link_cond) {
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);

                    intent.putExtra("url", docDataBean.getDoc_link());
                    intent.putExtra("type", docDataBean.getDoc_type());
                    intent.putExtra("file_fid", docDataBean.getDocid());
                    intent.putExtra("mid", mid);
                    intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                    intent.putExtra("mdid", docDataBean.getMdid());
                    intent.putExtra("position", positionClicked);
                    intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                    startActivity(intent);
                    updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }

        } else if (docDataBean.getDoc_type().equalsIgnoreCase("learnbee")) {
            boolean learnbee_cond = validateBeforeOpeiningDoc(docDataBean, positionClicked);
            if (learnbee_cond) {
                if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                    scoreLTIclicked = true ;
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, LTIWebviewActivity.class);

                    intent.putExtra("topic_code", docDataBean.getDoc_link());
                    intent.putExtra("type", docDataBean.getDoc_type());
                    intent.putExtra("file_fid", docDataBean.getDocid());
                    intent.putExtra("mid", mid);
                    intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                    intent.putExtra("mdid", docDataBean.getMdid());
                    intent.putExtra("position", positionClicked);
                    intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                    startActivity(intent);
                    updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (lockSectionName.isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                } else {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, lockSectionName);
                }
            }
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                if (HTML5TrainingZipDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                        intent.putExtra("docid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        // The row position goes to the zip service as a string, alongside the
                        // doc_file, name and download URI.
                        intent.putExtra("position", String.valueOf(positionClicked));
                        HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }

                }
            }
        }  else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                if (HTML5TrainingZipDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                        intent.putExtra("docid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        intent.putExtra("position", String.valueOf(positionClicked));
                        HTML5TrainingZipDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }

                }
            }
        }else {
            if (isDocumentFileExists(positionClicked)) {
                showConfirmDeletePopup(docDataBean, downImageView);
            } else {
                if (ProcessFileDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ProcessFileDownloadService.class);
                        intent.putExtra("fid", docDataBean.getDoc_file());
                        intent.putExtra("filename", docDataBean.getDoc_name());
                        intent.putExtra("url", docDataBean.getUri());
                        // format follows the same extension mapping that isDocumentFileExists
                        // checks for a finished file.
                        if (docDataBean.getDoc_type().equalsIgnoreCase("pdf") || docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                            intent.putExtra("format", docDataBean.getDoc_type());
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("word")) {
                            intent.putExtra("format", "docx");
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".pptx")) {
                            intent.putExtra("format", "pptx");
                        } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".ppt")) {
                            intent.putExtra("format", "ppt");
                        }
                        intent.putExtra("position", String.valueOf(positionClicked));
                        ProcessFileDownloadService.enqueueWork(ModuleDocumentShowcaseActivity.this, intent);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }




    /**
     * Removes a downloaded copy after confirmation: HTML5 and SCORM packages by deleting their
     * unzipped folder, other documents by deleting Files/<doc_file>.<extension>. The toast, grey
     * delete icon and list refresh follow whichever branch ran, and the refresh lets each row
     * rebind its Download or Delete label from isDocumentFileExists.
     */
    private void deleteDownloadedDocument(ModuleDocumentsDataBean docDataBean, ImageView downImageView) {
        String format = "";
        File file;
        if (docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {
            // Unzipped packages live under <external files>/Garmevo/HTML5/<doc_file>_unZipped/. The
            // whole directory is removed.
            File fileOrDirectory = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(fileOrDirectory);
        } else if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {
            File fileOrDirectory = new File(this.getExternalFilesDir("Garmevo/") + "/HTML5/" + docDataBean.getDoc_file() + "_unZipped/");
            HTML5TrainingZipDownloadService.deleteDirectory(fileOrDirectory);
        } else {
            if (docDataBean.getDoc_type().equalsIgnoreCase("pdf") || docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                format = docDataBean.getDoc_type();
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("word")) {
                format = "docx";
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".pptx")) {
                format = "pptx";
            } else if (docDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && docDataBean.getFilename().contains(".ppt")) {
                format = "ppt";
            } else {
                format = "";
            }
            // The path must match what the download wrote. For example, doc_file "42" of type
            // "word" gives .../Garmevo/Files/42.docx. An unmapped type gives "42." with a trailing
            // dot.
            file = new File(this.getExternalFilesDir("Garmevo/") + "/Files/" + docDataBean.getDoc_file() + "." + format);
            if (file.exists()) {
                file.delete();
            }
        }
        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "File deleted.");
        downImageView.setImageResource(R.drawable.ic_delete_icon_grey);
        if (moduleDocsAdapter != null) {
            moduleDocsAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Opens a document without saving it. HTML5 and SCORM go to their streaming players and set
     * scoreLTIclicked so onResume pulls scores. Other types need the device online and no download
     * running for the file: audio and video play from the remote URI, PDFs open in
     * PDFWebviewActivity and everything else in UrlWebviewActivity. Quiz rows are ignored.
     */
    private void processDocumentStreamRequest(final int positionClicked, ImageView streamImageView) {
        final ModuleDocumentsDataBean docDataBean = modulesDocList.get(positionClicked);
        if(!docDataBean.getEntity_type().equalsIgnoreCase("quiz")) {
            if (docDataBean.getDoc_type().equalsIgnoreCase("html5")) {

                scoreLTIclicked = true ;
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, HTML5StreamingActivity.class);
                intent.putExtra("fileid", docDataBean.getDoc_file());
                intent.putExtra("docid", docDataBean.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docDataBean.getHtml_s3_url());
                intent.putExtra("mdid", docDataBean.getMdid());
                startActivity(intent);
                updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
            }
            else if (docDataBean.getDoc_type().equalsIgnoreCase("scorm")) {

                scoreLTIclicked = true ;
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ScormStreamingActivity.class);
                intent.putExtra("fileid", docDataBean.getDoc_file());
                intent.putExtra("docid", docDataBean.getDocid());
                intent.putExtra("mid", mid);
                intent.putExtra("userId", "");
                intent.putExtra("html_s3_url", docDataBean.getHtml_s3_url());
                intent.putExtra("mdid", docDataBean.getMdid());
                startActivity(intent);
                updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
            }
            else {
                if (ProcessFileDownloadService.downloadId.get(docDataBean.getDoc_file()) == null) {
                    if (GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                        String url = docDataBean.getUri();
                        String filename = docDataBean.getDoc_name();
                        if (docDataBean.getDoc_type().equalsIgnoreCase("mp3") || docDataBean.getDoc_type().equalsIgnoreCase("mp4")) {
                            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("path", docDataBean.getUri());
                            intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                            intent.putExtra("mdid", docDataBean.getMdid());
                            intent.putExtra("position", positionClicked);
                            intent.putExtra("type", docDataBean.getDoc_type());
                            intent.putExtra("file_fid", docDataBean.getDocid());
                            intent.putExtra("mid", mid);
                            intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                            startActivity(intent);
                        } else {
                            if (docDataBean.getDoc_type().equalsIgnoreCase("pdf")) {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, PDFWebviewActivity.class);
                                intent.putExtra("url", docDataBean.getUri());
                                intent.putExtra("type", docDataBean.getDoc_type());
                                intent.putExtra("file_fid", docDataBean.getDocid());
                                intent.putExtra("mid", mid);
                                intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                                intent.putExtra("mdid", docDataBean.getMdid());
                                intent.putExtra("position", positionClicked);
                                intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);
                                intent.putExtra("url", docDataBean.getUri());
                                intent.putExtra("type", docDataBean.getDoc_type());
                                intent.putExtra("file_fid", docDataBean.getDocid());
                                intent.putExtra("mid", mid);
                                intent.putExtra("viewingTime", docDataBean.getMin_doc_time());
                                intent.putExtra("mdid", docDataBean.getMdid());
                                intent.putExtra("position", positionClicked);
                                intent.putExtra("is_completed", modulesDocList.get(positionClicked).getDoc_completed());

                                startActivity(intent);
                            }
                        }
                        // The row is marked viewed only after a viewer was started, so an offline
                        // tap leaves it unseen.
                        updateDocumentViewedStatus(docDataBean.getMdid(), positionClicked);
                    } else {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }


    /**
     * Walks the folder tree depth first and records the last file whose name ends in index.html or
     * story.html, so with several matches the result depends on listing order. A missing folder
     * gives a null listing and leaves haveIndex untouched.
     */
    public void listf(String directoryName) {
        File directory = new File(directoryName);

        try {
            File[] fList = directory.listFiles();
            if(fList != null){
                for (File file : fList) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                            haveIndex = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        listf(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as listf, looking for a file ending in imsmanifest.xml, which marks an unzipped
     * SCORM package.
     */
    public void scorm_listf(String directoryName) {
        File directory = new File(directoryName);

        try {
            File[] fList = directory.listFiles();
            if(fList != null){
                for (File file : fList) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("imsmanifest.xml")) {
                            haveIndex = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        scorm_listf(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow goes through onBackPressed, so the pending-data push and the exit
            // animation run for it too.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void openKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard 200 ms later using the search field's window token.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen starts a push of the pending JSON rows this screen writes, such as
     * feedback, likes, module points and viewing metrics.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, ConnectionPushDataToSever.class);
        ConnectionPushDataToSever.enqueueWork(ModuleDocumentShowcaseActivity.this, intent1);
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }


    // Checks that every section, document and restricted quiz before the given position
    // has been completed (and passed where required) before the document may be opened.
    private boolean  validateBeforeOpeiningDoc(ModuleDocumentsDataBean docDataBean, int position){

        // Cleared on each check so a message from an earlier tap is never shown for this one.
        lockSectionName = "";

        for (int i = 0; i < position; i++) {

            // A section row before the target is checked with checkForTheSectionLock; if it
            // reports a lock, the target stays closed.
            if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("section") && checkForTheSectionLock(modulesDocList.get(i),i) == false ) {
                return false;
            }

            String entityId = modulesDocList.get(i).getEntity_id();

            // Every earlier row's entity id is parsed as an int here, whatever the row's type.
            Float is_restrict = allQuizRestrictions.get(Integer.valueOf(Integer.parseInt(entityId)));

            // A completed row that is neither a doc nor a quiz starts a look-ahead for the next
            // section before the target. When there is none the target is allowed at once;
            // otherwise every doc or quiz between the two must be completed, restricted quizzes
            // must be passed, and HTML5 rows with a pass requirement must reach their pass
            // percentage.
            if (((!modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) && (modulesDocList.get(i).getIs_completed().equals("1")))   ) {

                // goto the next section if have any

                int j = i + 1 ;

                int chk_fst_nexsec_pos = 0 ;

                while (j < position) {

                    if (modulesDocList.get(j).getEntity_type().equalsIgnoreCase("section")){
                        chk_fst_nexsec_pos = j ;
                        break;
                    } else {
                        j++;
                    }

                }

                if(chk_fst_nexsec_pos == 0)
                {
                    return true;
                }

                j = i + 1 ;

                while (j < chk_fst_nexsec_pos) {

                    int quiz_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());

                    if ((modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(j).getDoc_completed() == 0) {
                        return false;

                    }

                    // Restricted quiz: a best score of 60 against a pass mark of 70 keeps the
                    // target locked and the toast names this quiz; no score at all locks it the
                    // same way.
                    if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && allQuizRestrictions.get(Integer.valueOf(quiz_id)).floatValue() == 1.0F){


                        Float user_quiz_point = allQuizPoints.get(""+quiz_id);

                        Float quiz_pass_point = passPercentage.get(quiz_id);

                        if (user_quiz_point == null) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        } else if (user_quiz_point < quiz_pass_point) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        }
                    } else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5") && modulesDocList.get(j).getHtml_is_pass().equals("1")){


                        // HTML5 scores are keyed by docid. A missing score locks only when the
                        // pass percentage is non-zero, so a pass mark of 0 never blocks.
                        Float user_quiz_point = allQuizPoints.get(modulesDocList.get(j).getDocid());

                        Float quiz_pass_point = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());

                        if (user_quiz_point == null && quiz_pass_point != 0) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        } else if (user_quiz_point != null && user_quiz_point < quiz_pass_point) {

                            if( lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz" + " - " + modulesDocList.get(j).getDoc_name();
                            }

                            return false;

                        }
                    }

                    j++;
                    i++;
                }


            } else if (is_restrict != null && !is_restrict.equals(null)) {

                if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                    allQuizRestrictions.get(Integer.valueOf(Integer.parseInt(entityId))).floatValue();
                }

            }else if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5") ) {

                modulesDocList.get(i).getHtml_is_pass().equals("1");

            }
        }

        return true;
    }


    /**
     * Writes the flag to the database and to the shared row object, so the next bind shows it
     * without reloading the list.
     */
    private void updateDocumentViewedStatus(String mdid, int position) {
        garvezoDatabaseHandler.updateModulesDocumentsViewed(mdid, "1");
        modulesDocList.get(position).setDoc_viewed(1);
    }

    private void updateDocumentCompletedStatus(String mdid, int position) {
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "1");
        modulesDocList.get(position).setDoc_completed(1);
    }

    /**
     * Clears completion the same way; checkQuizHtmlModuleCompletion calls this before re-marking
     * rows from their scores.
     */
    private void updateDocumentInCompletedStatus(String mdid, int position) {
        garvezoDatabaseHandler.updateModulesDocumentsCompleted(mdid, "0");
        modulesDocList.get(position).setDoc_completed(0);
    }

    /**
     * Queues the module feedback as a pending type "0" row and starts the push and content
     * download jobs. A rating of 0 sends nothing and keeps the form open. After a send the
     * feedback card is hidden, and checkUserPassedModule keeps it hidden while a type "0" row
     * exists for this module. Any exception just closes the form.
     */
    private void uploadFeedbackDataToServer(){
        try {
            String comment = feedbackComment.getText().toString();
            float rating = ratingBar_experience.getRating();
            if(rating>0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("device_key", guid);
                jsonObject.put("entity_type", "module");
                jsonObject.put("entity_id", mid);
                jsonObject.put("feedback", comment);
                jsonObject.put("rating", rating);
                jsonObject.put("feedback_date", GarvezoUtil.getUnixTime());
                garvezoDatabaseHandler.insertContentPendingJson(mid, "0", jsonObject.toString());
                System.out.println("feedback json"+jsonObject.toString());
                ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
                DownloadContentService.enqueueWork(this, new Intent(this, DownloadContentService.class));
                feedbackView.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
                feedback_cardView.setVisibility(View.GONE);
                GarvezoUtil.showToast(this,"Thank you for submitting.");
                // The certificate handler removed when the form opened is put back.
                certificate_cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                            if(GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {

                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent.putExtra("mid", mid);
                                intent.putExtra("module_name", modulesList.get(0).getModule_name());
                                startActivity(intent);
                              }else {
                                GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,"Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            feedbackView.setVisibility(View.GONE);
            recyclerview.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Decides whether the module counts as finished: every doc and quiz row completed, or a
     * completion date already stored. It also counts completed rows for the percentage label. When
     * no completion date is stored, pending points (type "1") and feedback (type "0") rows for
     * this module are deleted first. A finished module gets its pass status worked out on a worker
     * thread and may show the feedback card.
     */
    private void checkUserPassedModule(){
        try {
            boolean flag = true;
            int docCompleted = 0;
            for (int i = 0; i < modulesDocList.size(); i++) {
                if ((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") ||
                        modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) &&
                        modulesDocList.get(i).getDoc_completed() == 0) {
                    flag = false;
                }
                if ((modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc") ||
                        modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) &&
                        modulesDocList.get(i).getDoc_completed() == 1) {
                    docCompleted += 1;
                }
            }
            if(!modulesList.get(0).getCompleted_date().equals("0")){
                flag=true;
            }else {
                garvezoDatabaseHandler.deleteContentJsonStatus(mid, "1");
                garvezoDatabaseHandler.deleteContentJsonStatus(mid, "0");
            }
            setModuleDocumentCompletion(docCompleted);
            System.out.println("user passed "+flag);
            if (flag) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (modulesList.size()>0){
                            setUpPassingModuleStatus();
                        }
                    }
                }).start();
                // The feedback card appears only when no feedback row is pending, feedback is
                // enabled for the module and a document count exists for it; the form then opens
                // by itself when isFirstModulePage is set.
                if (garvezoDatabaseHandler.getAllContentJsonByType("0",mid).size() == 0 && modulesList.get(0).getModule_feedback().equals("1") && moduelsDocCount.get(mid) != null) {
                    feedback_cardView.setVisibility(View.VISIBLE);
                    feed_flag=true;
                    if(isFirstModulePage){
                        feedback_cardView.performClick();
                        isFirstModulePage=false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!feed_flag){
            isFirstModulePage=true;
        }
    }

    /**
     * Averages per-item percentages and compares the average with quiz_avg_pass_percent; a
     * threshold of "0", or no scored items at all, counts as passed. Each quiz counts in the
     * divisor even without a score: quiz scores 80 and none, plus an HTML5 best of 60, give (80 +
     * 0 + 60) / 3 = 46.7, which fails a threshold of 50. Runs on a worker thread and posts the
     * certificate card update.
     */
    private void setUpPassingModuleStatus(){
        try{
            modulePassed="2";
            int totalPointsAssigned=0;
            float totalPointsScored=0;
            float modulePoints=0;
            float avgPoints=0;
            if(!modulesList.get(0).getQuiz_avg_pass_percent().equals("0")) {
                LinkedHashMap<String, String> quizQuestionsCountHash = garvezoDatabaseHandler.getQuizPointsCount();
                HashMap<String, Float> userQuizScoreHash = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
                HashMap<String, Float> quizHtmlPoints= garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
                HashMap<String, String> scormComplete= garvezoDatabaseHandler.getScormCompletionStatusValues(mid);
                HashMap<String, String> scormSuccess= garvezoDatabaseHandler.getScormSuccessStatusValues(mid);
                HashMap<String, String> scormFailed= garvezoDatabaseHandler.getScormFailedStatusValues(mid);
                for (int i = 0; i < modulesDocList.size(); i++) {
                    if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                        // A pool quiz draws its questions at random, so its point total comes from
                        // setQuestionListForPoolQuiz and can differ between runs.
                        QuizHeaderListBean quizData = garvezoDatabaseHandler.getQuizDetailsById(modulesDocList.get(i).getEntity_id(),mid);
                        if(quizData != null && quizData.getQuiz_is_pool().equals("1")){
                            modulePoints = setQuestionListForPoolQuiz(quizData.getQuiz_pool_data());
                            if (modulePoints!=0 && userQuizScoreHash.get(modulesDocList.get(i).getEntity_id()) != null) {
                               // Pool quizzes are scored by the percentage saved with the attempt,
                               // which counts the questions that attempt drew. Without one, the
                               // points from the pool data are the divisor instead of the question
                               // count; a zero result is skipped so that zero is never the divisor.
                               Float attemptPercent = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                               float score = attemptPercent != null ? attemptPercent : ((userQuizScoreHash.get(modulesDocList.get(i).getEntity_id())*100)/modulePoints);
                                totalPointsScored += score;
                            }
                        }else {
                            // Regular quiz: stored score times 100 divided by the value
                            // getQuizPointsCount holds for the quiz, so a score of 8 against 10
                            // gives 80. Missing either value adds nothing to the sum, but the quiz
                            // still counts in the divisor.
                            if (quizQuestionsCountHash.get(modulesDocList.get(i).getEntity_id()) != null && userQuizScoreHash.get((modulesDocList.get(i).getEntity_id())) != null) {
                               float score = ((((userQuizScoreHash.get(modulesDocList.get(i).getEntity_id())) * 100)) / Float.parseFloat(quizQuestionsCountHash.get(modulesDocList.get(i).getEntity_id())));
                                totalPointsScored += score;
                            }
                        }

                        totalPointsAssigned++;
                    }else if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("doc")){
                        if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("html quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){
                            // counted only when completed and failed, or completed and succeeded with a positive score
                            if((scormComplete.get(modulesDocList.get(i).getDocid()) == null ||
                                    scormFailed.get(modulesDocList.get(i).getDocid()) == null) &&
                                    (scormComplete.get(modulesDocList.get(i).getDocid()) == null ||
                                    scormSuccess.get(modulesDocList.get(i).getDocid()) == null ||
                                    quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) == null ||
                                    !(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) > 0.0f))){
                                // A skipped SCORM row is left out of the divisor as well as the
                                // sum.
                                continue;
                            }
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")){
                            if(quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()) !=null) {
                                System.out.println("LTI quiz pass perc>>" + quizHtmlPoints.get(modulesDocList.get(i).getEntity_id()));
                                float score = quizHtmlPoints.get(modulesDocList.get(i).getEntity_id());
                                totalPointsScored += score;
                            }
                            totalPointsAssigned++;
                        }
                    }
                }
                // For example, a sum of 150 over 2 items gives 75, which passes a threshold of
                // "75".
                if (totalPointsAssigned != 0) {
                    System.out.println("mod passed totalPointsAssigned>>" + totalPointsAssigned);
                    System.out.println("mod passed totalPointsScored>>" + totalPointsScored);
                    avgPoints = (totalPointsScored / totalPointsAssigned);
                    System.out.println("mod passed avg>>" + avgPoints);
                    if(avgPoints>=Float.parseFloat(modulesList.get(0).getQuiz_avg_pass_percent())){
                        modulePassed="1";
                    }
                }else {
                    modulePassed="1";
                }
            }else {
                modulePassed="1";
            }
            System.out.println("mod passed ui>>" + modulePassed);
            System.out.println("mod passed total avg>>" + totalPointsScored);
            // Sends the module points and pass status when the module has no completion date yet
            // or the result differs from the stored pass status, and only if no points row is
            // pending or the result differs. A repeated check with the same result on a completed
            // module queues nothing.
            if(modulesList.size()>0 && (modulesList.get(0).getCompleted_date().equals("0") || !modulePassed.equals(modulesList.get(0).getPass_status())) && (((garvezoDatabaseHandler.getAllContentJsonByType("1",mid).size() == 0 || !modulePassed.equals(modulesList.get(0).getPass_status())))) ){
                uploadModulePointsDataToServer(modulesList.get(0).getAll_docs_viewed_points(), modulePassed);
            }
            // Certificate card: certified with a tappable arrow when the module grants a
            // certificate and it was passed, the fail text when not passed, and a plain Passed
            // label for a passed module without a certificate.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    certificate_cardview.setVisibility(View.VISIBLE);
                    if (!modulesList.isEmpty() && modulesList.get(0).getCertification().equals("1") && modulePassed.equals("1")) {
                        certificate_text.setText("You are certified");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                        certificate_cardview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (modulesList.get(0).getCertification().equals("1")) {
                                    if(GarvezoUtil.isOnline(ModuleDocumentShowcaseActivity.this)) {
                                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                        intent.putExtra("mid", mid);
                                        intent.putExtra("module_name", modulesList.get(0).getModule_name());
                                        startActivity(intent);
                                    }else {
                                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this,getResources().getString(R.string.no_internet));
                                    }
                                }
                            }
                        });
                    } else if (!modulesList.isEmpty() && modulesList.get(0).getCertification().equals("1") && modulePassed.equals("2")) {
                        certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0,
                                0, 0);
                        certificate_cardview.setOnClickListener(null);
                    }else if (modulePassed.equals("2")) {
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0,
                                0, 0);
                    }else {
                        certificate_cardview.setOnClickListener(null);
                        certificate_text.setText("Passed");
                        certificate_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0,
                                0, 0);
                    }
                }
            });

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Queues the points row (type "1"), stores points and pass status locally, then reloads the
     * module row so its completion date and pass status are current before the points total and
     * the badge check use them. It runs on the worker thread of setUpPassingModuleStatus, so the
     * blocking badge request inside showModuleBadgeData also runs off the main thread.
     */
    private  void uploadModulePointsDataToServer(String points,String pass_status){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pass_status", pass_status);
            jsonObject.put("user_points", points);
            jsonObject.put("mid", mid);
            jsonObject.put("completed_date", GarvezoUtil.getUnixTime());
            garvezoDatabaseHandler.insertContentPendingJson(mid, "1", jsonObject.toString());
            garvezoDatabaseHandler.updateModulePoints(points,pass_status, mid);
            System.out.println("module points json"+jsonObject.toString());
            ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);
            setModuleOverallPoints();
            showModuleBadgeData();

        }catch (Exception ignored){

        }
    }

    /**
     * For each loaded module row with its badge enabled and the badge time still ahead, and whose
     * mid is not yet in the badge list, posts the badge dialog, stores a badge row and posts the
     * badge to the server. An already listed mid only logs.
     */
    public void showModuleBadgeData() {
        ArrayList<String> midWithBadgeList = garvezoDatabaseHandler.getAllMidWithBadge();

        for (int i=0;i<modulesList.size();i++) {
                long current_time = Long.parseLong(GarvezoUtil.getUnixTime());
                long badge_exp_time = Long.parseLong(modulesList.get(i).getMod_badge_time());

                String mod_badge_id = modulesList.get(i).getMod_badge_id();
                String mid = modulesList.get(i).getMid();
                String badge_title = modulesList.get(i).getMod_badge_title();
                String module_name = modulesList.get(i).getModule_name();
                String badge_icon = modulesList.get(i).getMod_badge_image();
                if (modulesList.get(i).getMod_badge_enable().equals("1") && current_time < badge_exp_time) {

                    if (!midWithBadgeList.contains(mid)) {
                        refresh.post(new Runnable() {
                            @Override
                            public void run() {
                                showModuleBadgeDialog(badge_title, module_name, badge_icon);
                            }
                        });
                        saveBadgeDataToInternalStorage(mid);
                        uploadBadgeDataToServer(mod_badge_id,mid);
                    } else {
                        System.out.println("User already got the badge.");
                    }
                }
            }
    }

    /**
     * Refresh point after any viewer closes. A non-zero startTime means a timed open is waiting:
     * an external open queues its metrics directly, otherwise the quit dialog asks first. Then
     * likes are reloaded, pass status is recomputed from server scores after a streamed or LTI
     * item or from local data otherwise, and the webinar, list counts, points, comment counts and
     * submissions are refreshed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(modulesList.size()>0 && modulesDocList.size()>0){
            if(!startTime.equals("0")){
                endFilTtime = String.valueOf(System.currentTimeMillis()/1000L);
                    if(otherApp){
                        uploadDocumentMetricsDataToServer();
                    }else {
                        showConfirmDocEndPopup(sw.getTimeDifference());
                    }


            }
            docLikesCount = garvezoDatabaseHandler.getDocSumLikesCount(mid);

            if(scoreLTIclicked){
                scoreLTIclicked=false;
                if(GarvezoUtil.isOnline(this)){
                    new ModuleDocumentShowcaseActivity.FetchPointsFromServer().execute();
                }
            }else {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        checkUserPassedModule();
                    }
                });
            }

            // Webinar card follows the stored rows: shown with the first row's data when any
            // exist, hidden otherwise.
            webinarDataList = garvezoDatabaseHandler.getWebinarDataListByMid(module_mid);
            if(webinarDataList.size() > 0)
            {
                showWebinarData();
                webinarLL.setVisibility(View.VISIBLE);
            }
            else
            {
                webinarLL.setVisibility(View.GONE);
            }
            if(moduleDocsAdapter != null){
                moduleDocsAdapter.notifyDataSetChanged();
            }
            if(votesListAdapter != null){
                votesListAdapter.notifyDataSetChanged();
            }
            // Points total and chat badge are read on a worker thread; setModuleOverallPoints
            // posts its own view changes.
            new Thread(new Runnable() {
                public void run() {
                    setModuleOverallPoints();

                }
            }).start();
           if(docCommentsClicked) {
                new Thread(new Runnable() {
                    public void run() {
                        setCommentsCount();
                    }
                }).start();
            }
            if(showcaseData != null){
                getShowcaseSubmissionData();
            }
        }

    }

    /**
     * Runs on a worker thread: clears the flag, reloads all comment counts and posts a rebind of
     * each of the three lists.
     */
    private void setCommentsCount(){
        docCommentsClicked=false;
        docCommentsCount = garvezoDatabaseHandler.getModuleChatOverallCount();
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if(moduleDocsAdapter != null){
                    moduleDocsAdapter.notifyDataSetChanged();
                }

            }
        });
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (submission_adapter != null) {
                    submission_adapter.notifyDataSetChanged();
                }
            }
        });

        refresh.post(new Runnable() {
            @Override
            public void run() {
                if(votesListAdapter != null) {
                    votesListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Sets the completion label. A stored completion date shows 100% and, with pass status "2",
     * puts the fail text on the certificate card. Otherwise the percentage is completed rows times
     * 100 over the module's document count in integer division: 3 of 8 gives 300 / 8 = 37%.
     */
    private void setModuleDocumentCompletion(int completedDocCount) {
    	System.out.println("comple>>"+modulesList.get(0).getCompleted_date());
		if(modulesDocList.isEmpty()){
			modCompletion.setText("0%");
		} else {
			if(!modulesList.get(0).getCompleted_date().equals("0")){
				modCompletion.setText("100%");
				if(modulesList.get(0).getPass_status().equals("2")){
					certificate_cardview.setOnClickListener(null);
					certificate_text.setText("You have not met the passing criteria. Reattempt to score the desired results.");
					certificate_text.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_fail_badge_icon, 0, 0, 0);

				}

			} else if (moduelsDocCount.get(mid)!=null){
				int percentage= (completedDocCount*100 / Integer.parseInt(moduelsDocCount.get(mid)));
				modCompletion.setText(String.valueOf(percentage)+"%");
			} else if(moduelsDocCount.get(mid)==null && moduelsPollDocCount.get(mid)!=null){
				int percentage= (completedDocCount*100 / Integer.parseInt(moduelsPollDocCount.get(mid)));
				modCompletion.setText(String.valueOf(percentage)+"%");
			}else{
				modCompletion.setText("0%");
			}

		}
	}

	/* Store Module Document Read Metrics data to internal storage pending upload */
    private void uploadDocumentMetricsDataToServer(){
        try {
            String currenttime = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(currenttime)*1000);
            // Month is two digits and week is the week of the month from the default Calendar.
            String monthStr  = (String) DateFormat.format("MM", cal.getTime()); // MM for Month Number
            year = String.valueOf(cal.get(Calendar.YEAR)); // Year
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

            int diff = Integer.valueOf(endFilTtime) - Integer.valueOf(this.startTime);

            if (diff>0) {
				JSONObject docMetricsJsonObj = new JSONObject();
				docMetricsJsonObj.put("device_key", GarvezoUtil.getGUID());
				docMetricsJsonObj.put("entity_type", filetype);
				docMetricsJsonObj.put("entity_id", file_fid);
				docMetricsJsonObj.put("mid", mid);
				docMetricsJsonObj.put("capture_date", GarvezoUtil.getUnixTime());
				docMetricsJsonObj.put("user_attempts", "1");
				docMetricsJsonObj.put("time_spent", diff);
				docMetricsJsonObj.put("start_time", this.startTime);
				docMetricsJsonObj.put("end_time", endFilTtime);
				docMetricsJsonObj.put("year", year);
				docMetricsJsonObj.put("month", monthStr);
				docMetricsJsonObj.put("week", week);
				docMetricsJsonObj.put("device_type", "0");
				docMetricsJsonObj.put("device_info", GarvezoUtil.getDeviceInfo(this));

				if(otherApp){
					if(isDocCompleted()){
						updateDocumentCompletedStatus(mdid, docPosition);
						docMetricsJsonObj.put("viewed", 1);
					}
				}

				garvezoDatabaseHandler.insertContentPendingJson(this.mid, "2", docMetricsJsonObj.toString());
				System.out.println("module doc metrics json" + docMetricsJsonObj.toString());
			}

			otherApp = false;
            docPosition = -1;
			minimunTime = 0;
			minTime = "";
			mdid = "";
			this.startTime = "0";
        } catch (Exception e) {
            this.startTime = "0";
        }
    }

	/* Store Module Badges Data to Internal storage */
	private void saveBadgeDataToInternalStorage(String entityId) {
		ArrayList<BadgesDataBean> badgeValuesList = new ArrayList<BadgesDataBean>();
		try {
			long currenttime = System.currentTimeMillis() / 1000;

			BadgesDataBean badgeValueBean = new BadgesDataBean();
			badgeValueBean.setBadge_entity_id(entityId);
			badgeValueBean.setBadge_entity_type("module");
			badgeValueBean.setBadge_uploaded("1");
			badgeValueBean.setViewed_time(String.valueOf(currenttime));
			badgeValuesList.add(badgeValueBean);

			if (badgeValuesList.size() > 0) {
				long insBadge = garvezoDatabaseHandler.insertBadgeInternalStorage(badgeValuesList);
				System.out.println("data inserted" + insBadge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Post Badges Data to Server */
	private void uploadBadgeDataToServer(String badgeId, String entityId) {
		long currenttime;
		JSONObject badgeValuesJsonObj;
		JSONArray badgeValuesList;
		JSONObject finalBadgeValuesObj;

		try {
			badgeValuesJsonObj = new JSONObject();
			badgeValuesJsonObj.put("badge_id", badgeId);
			badgeValuesJsonObj.put("entity_id", entityId);
			badgeValuesJsonObj.put("entity_type", "module");
			currenttime = System.currentTimeMillis();
			badgeValuesJsonObj.put("viewed_time", currenttime);
			badgeValuesJsonObj.put("mid", mid);
			badgeValuesList = new JSONArray();
			badgeValuesList.put(badgeValuesJsonObj);
			finalBadgeValuesObj = new JSONObject();
			finalBadgeValuesObj.put("data", badgeValuesList);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://apps.vendor.example/infocapture/badge_data/upload");
			StringEntity postdata1 = new StringEntity(finalBadgeValuesObj.toString(), "UTF-8");
			postdata1.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(postdata1);
			httppost.setHeader("X-CSRF-Token", token);
			httppost.setHeader("Cookie", cookie);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity statusEntity = response.getEntity();
			String resp = EntityUtils.toString(statusEntity).trim();
			System.out.println("Response message: " + resp);

			int stCode = response.getStatusLine().getStatusCode();
			String statusCode = String.valueOf(stCode);
			if (statusCode.equalsIgnoreCase("200")) {
				System.out.println("Response message: " + resp);
				garvezoDatabaseHandler.updateModuleBadgeDataIsUploaded(mid);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void uploadWebinarRegisterationDataToServer(final String mid, final String webinar_id) {
		// Android refuses network calls on the main thread: the request runs in the background and
		// the answer is shown on the UI thread.
		new AsyncTask<Void, Void, String>() {
		@Override
		protected String doInBackground(Void... params) {
		try {
			JSONObject html5AnswerObjectServer = new JSONObject();
			JSONObject req_data = new JSONObject();
			req_data.put("mid", mid);
			req_data.put("webinar_id", webinar_id);
			html5AnswerObjectServer.put("data", req_data);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://apps.vendor.example/infocapture/webinar_reg/upload");
			StringEntity postdata1 = new StringEntity(html5AnswerObjectServer.toString(), "UTF-8");
			postdata1.setContentType(new BasicHeader("Content-Type",
					"application/json"));
			httppost.setEntity(postdata1);
			httppost.setHeader("X-CSRF-Token", token);
			httppost.setHeader("Cookie", cookie);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity statusEntity = response.getEntity();
			String resp = EntityUtils.toString(statusEntity).trim();
			System.out.println("Response message: " + resp);

			response.getStatusLine().getStatusCode();
			return resp;
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
		}

		@Override
		protected void onPostExecute(String resp) {
		try {
			JSONObject json = new JSONObject(resp);
			int status = (Integer) json.get("status");
			System.out.println(status);
			if(status == 1) {
				registerButton.setText("Registered");
				registerButton.setTextColor(getResources().getColor(R.color.text_green));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.VISIBLE);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registered Successfully", Toast.LENGTH_SHORT).show();
			} else if(status == 2){
				registerButton.setText("Registered");
				registerButton.setTextColor(getResources().getColor(R.color.text_green));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.VISIBLE);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Already registered", Toast.LENGTH_SHORT).show();
			} else if(status == 3){
				registerButton.setText("Registration Closed");
				registerButton.setTextColor(getResources().getColor(R.color.red));
				registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
				registerButton.setPadding(20,10,20,10);
				call_details_ll.setVisibility(View.GONE);
				registerButton.setOnClickListener(null);
				garvezoDatabaseHandler.updateWebinarRegistrationStatusIsUploaded(mid, 2);
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registration closed. Max count reached", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ModuleDocumentShowcaseActivity.this, "Network issue. Please try again.", Toast.LENGTH_SHORT).show();
			}

			if(status == 1 || status == 2){
				garvezoDatabaseHandler.updateWebinarRegistrationStatusIsUploaded(mid, 1);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		}
		}.execute();
	}

    /* Unregister Broadcast Receiver */
    @Override
    protected void onDestroy() {
        // Unregisters the four receivers registered in onCreate before the activity is torn down.
        unregisterReceiver(onComplete);
        unregisterReceiver(progressreceiver);
        unregisterReceiver(html5progressreceiver);
        unregisterReceiver(html5TrainingScoreReceiver);
        super.onDestroy();
    }

    /* Intercept section locking based on completion of documents / quiz */
    private boolean checkForTheSectionLock(ModuleDocumentsDataBean currentDocObj, int i) {
	    lockSectionName = "";
	    HashMap<String, Float> maxScore = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
	    HashMap<Integer, Float> quizPasspercentageInfo = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
	    for(int j = 0; j<i; j++){
	        int obj_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());

            if(!modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && !modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && modulesDocList.get(j).getIs_completed().equals("1"))
            {
                /* Completed section: check its entries up to the next section */
                j++;
                int sectionEnd = j;
                while(true)
                {
                    if(sectionEnd >= i+1)
                    {
                        sectionEnd = 0;
                        break;
                    }
                    if(sectionEnd == modulesDocList.size())
                    {
                        return true;
                    }
                    if(modulesDocList.get(sectionEnd).getEntity_type().equalsIgnoreCase("section"))
                    {
                        break;
                    }
                    sectionEnd++;
                }

                for(; j<sectionEnd; j++)
                {
                    int section_obj_id = Integer.parseInt(modulesDocList.get(j).getEntity_id());
                    if((modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") || modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz")) && modulesDocList.get(j).getDoc_completed()==0)
                    {
                        return false;
                    }

                    if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz") && allQuizRestrictions.get(section_obj_id) != null && allQuizRestrictions.get(section_obj_id) == 1)
                    {
                        Float maxScoreByDoc = maxScore.get(""+section_obj_id);
                        Float passPercentage = quizPasspercentageInfo.get(section_obj_id);
                        if (maxScoreByDoc == null) {
                            float maxScoreData = 0;
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                    else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc") && modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5") && modulesDocList.get(j).getHtml_is_pass().equals("1"))
                    {
                        Float maxScoreByDoc = maxScore.get(modulesDocList.get(j).getDocid());
                        Float passPercentage = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());
                        if (maxScoreByDoc == null && passPercentage != 0) {
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;

                        } else if(maxScoreByDoc != null && maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
                j = sectionEnd - 1;
            }
            else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("quiz"))
            {
                // Restricted quiz before the section: no best score, or for example 55 against a
                // pass mark of 60, locks the section and records the quiz name for the toast.
                if(allQuizRestrictions.containsKey(obj_id))
                {
                    if(allQuizRestrictions.get(obj_id) == 1)
                    {
                        Float maxScoreByDoc = maxScore.get(""+obj_id);
                        Float passPercentage = quizPasspercentageInfo.get(obj_id);
                        if (maxScoreByDoc == null) {
                            float maxScoreData = 0;
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        } else if(maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
            }
            else if(modulesDocList.get(j).getEntity_type().equalsIgnoreCase("doc"))
            {
                if(modulesDocList.get(j).getDoc_type().equalsIgnoreCase("html5"))
                {
                    if(modulesDocList.get(j).getHtml_is_pass().equals("1"))
                    {
                        Float maxScoreByDoc = maxScore.get(modulesDocList.get(j).getDocid());
                        Float passPercentage = Float.parseFloat(modulesDocList.get(j).getHtml_pass_perc());
                        // An HTML5 row with a pass mark of 0 never locks when it has no score yet.
                        if (maxScoreByDoc == null && passPercentage != 0) {
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;

                        } else if(maxScoreByDoc != null && maxScoreByDoc < passPercentage){
                            if(lockSectionName.isEmpty()){
                                lockSectionName = "Please pass the quiz - "+modulesDocList.get(j).getDoc_name();
                            }
                            return false;
                        }
                    }
                }
            }
	    }
	    return true;
    }

	/**
	 * Adds up the module's points: its all-docs-viewed points once a completion date is stored,
	 * plus the stored total for each quiz (by entity id) and for HTML5, SCORM and LTI rows (by
	 * docid). With 10 viewed points, a quiz total of 8 and an HTML5 total of 5.5 the label shows
	 * 23.5. Synchronized because onResume, uploadModulePointsDataToServer and
	 * FetchPointsFromServer call it from worker threads.
	 */
	private void setModuleOverallPoints(){
		synchronized (this) {
			totalModulePoints = 0;
			try {
				// The unread chat badge is updated from the same call, keyed by the module's
				// firebase id; no entry hides it.
				final HashMap<String, Integer> chatAllValues = garvezoDatabaseHandler.getModuleChatUnreadCount(modulesList.get(0).getFirebaseId());
				refresh.post(new Runnable() {
					public void run() {
						if(chatAllValues.get(modulesList.get(0).getFirebaseId())!=null){
							chatCount.setVisibility(View.VISIBLE);
							chatCount.setText(String.valueOf(chatAllValues.get(modulesList.get(0).getFirebaseId())));
						} else {
							chatCount.setVisibility(View.GONE);
						}
					}
				});

				if(!modulesList.get(0).getCompleted_date().equals("0")){
					totalModulePoints += Float.parseFloat(modulesList.get(0).getAll_docs_viewed_points());
				}

				HashMap<String, Float> quizTotalPointsInfo = garvezoDatabaseHandler.getQuizTotalPointsInfo(mid);
				for(int i=0;i<modulesDocList.size();i++){
					if(modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getEntity_id())!=null){
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getEntity_id());
						}
					} else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
						}
					} else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")){
						if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
							isPointsEarned = true;
							totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
						}
					}else if(modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")){
                        if(quizTotalPointsInfo.get(modulesDocList.get(i).getDocid())!=null){
                            isPointsEarned = true;
                            totalModulePoints = totalModulePoints + quizTotalPointsInfo.get(modulesDocList.get(i).getDocid());
                        }
                    }
				}

			} catch (Exception e){
				e.printStackTrace();
			}

			// Shows up to two decimals, so 23.456 reads "23.46"; the row stays hidden when the
			// total is 0 and no score was ever found.
			refresh.post(new Runnable() {
				public void run() {
					if((totalModulePoints > 0) || isPointsEarned){
						modulePoinsView.setVisibility(View.VISIBLE);
						modulePointsLinear.setVisibility(View.VISIBLE);
						DecimalFormat precision = new DecimalFormat("0.##");
						modulePointsText.setText(precision.format(totalModulePoints));
					} else {
						modulePoinsView.setVisibility(View.GONE);
						modulePointsLinear.setVisibility(View.GONE);
					}
				}
			});
		}
	}

    /* Delete download document dialog */
    private void showConfirmDeletePopup( final ModuleDocumentsDataBean moduleDocsBean, final ImageView downImageView ){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Delete download? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteDownloadedDocument(moduleDocsBean, downImageView);
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            adModuleDocs = builder.show();
        } catch (Exception e) {

        }

    }

    private void showConfirmDeleteQuizPopup(String quiz_id, ImageView downloadImageDocs) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false).setTitle("Delete")
                    .setMessage("Delete download? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    deleteQuizDownloadedFiles(quiz_id, downloadImageDocs);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
            adModuleDocs = builder.show();
        } catch (Exception e) {
        }
    }


    /**
     * Dismisses both dialogs so neither stays attached to the window when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (adModuleDocs != null) {
            adModuleDocs.dismiss();
        }
        if (adDocEnd != null) {
            adDocEnd.dismiss();
        }

    }


    private void initSwipe() {
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                ModuleDocumentsDataBean documentsDataBean = modulesDocList.get(position);
                Intent mintent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                mintent.putExtra("chid", documentsDataBean.getMdid());
                mintent.putExtra("type", 2);
                startActivity(mintent);
            }
        });

        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerview);

        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, ModuleDocumentShowcaseActivity.this);
            }
        });
    }

    /**
     * Recomputes the completion flags of scored rows from the score tables: each quiz, LTI, HTML5,
     * SCORM and poll row is first marked incomplete and then viewed and completed if a result
     * exists. Quizzes and polls are looked up by entity id, LTI and HTML5 rows by docid in the
     * best-score table, and SCORM rows by a completion or success status. Plain documents keep
     * their flags.
     */
    private void checkQuizHtmlModuleCompletion() {
        try {
            HashMap<String, Float> quizMaxAvg = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
            HashMap<String, String> scormCompletions = garvezoDatabaseHandler.getScormCompletionStatusValues(mid);
            HashMap<String, String> scormSuccess = garvezoDatabaseHandler.getScormSuccessStatusValues(mid);
            HashMap pollInfo = garvezoDatabaseHandler.getPollResultValueInfo(mid);
            System.out.println("all poll sizEW>>>" + pollInfo.size());
            for (int i = 0; i < modulesDocList.size(); i++) {

                //check for the quiz
                if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("quiz")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    if (quizMaxAvg.get(modulesDocList.get(i).getEntity_id()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } //check for the Learnbee Module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("learnbee")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    if (quizMaxAvg.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }

                } //check for the html5 module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("html5")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    if (quizMaxAvg.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } //check for the scorm module
                else if (modulesDocList.get(i).getDoc_type().equalsIgnoreCase("scorm")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    if (scormCompletions.get(modulesDocList.get(i).getDocid()) != null ||
                            scormSuccess.get(modulesDocList.get(i).getDocid()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                } else if (modulesDocList.get(i).getEntity_type().equalsIgnoreCase("poll")) {
                    updateDocumentInCompletedStatus(modulesDocList.get(i).getMdid(), i);

                    if (pollInfo.get(modulesDocList.get(i).getEntity_id()) != null) {
                        updateDocumentViewedStatus(modulesDocList.get(i).getMdid(), i);
                        updateDocumentCompletedStatus(modulesDocList.get(i).getMdid(), i);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * A document counts as complete unless a minimum time is set, a row is recorded, that row is
     * not completed yet and the StopWatch reading is below the minimum: with a minimum of 120 and
     * a reading of 90 it returns false.
     */
    private boolean isDocCompleted() {
        long tempTimeDiff = 0;
        tempTimeDiff = sw.getTimeDifference();

        if (minimunTime != 0 && docPosition != -1) {
            if (modulesDocList.get(docPosition).getDoc_completed() == 0) {
                if (tempTimeDiff < minimunTime)
                    return false;
            }
        }
        return true;
    }

    /**
     * Asks before ending a timed open. Yes resumes the StopWatch and queues the metrics. No
     * reopens the Word or PowerPoint file in another app with otherApp set, so time keeps counting
     * from the same startTime and the next onResume queues the metrics without asking again. For
     * other document types No only closes the dialog.
     */
    private void showConfirmDocEndPopup(long totalDocTimeDiff) {
        try {
            sw.pause();
            String msg = "";
            String docTimeSpent = GarvezoUtil.getDocumentViewingTime(totalDocTimeDiff);
            msg += "Minimum viewing time: " + minTime + "\n";
            msg += "You completed: " + docTimeSpent + "\n\n";
            msg += "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false).setMessage(msg).setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    sw.resume();
                                    uploadDocumentMetricsDataToServer();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (docPosition != -1) {
                                        ModuleDocumentsDataBean moduleDocumentsDataBean = modulesDocList.get(docPosition);
                                        if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint")) {
                                            sw.resume();

                                            File pptFile;
                                            String fileExt = "";
                                            // Same pptx-before-ppt order as elsewhere, here with
                                            // the dot included; a powerpoint name containing
                                            // neither gives no extension.
                                            if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint") && moduleDocumentsDataBean.getFilename().contains(".pptx")) {
                                                fileExt = ".pptx";
                                            } else if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("powerpoint")) {
                                                fileExt = moduleDocumentsDataBean.getFilename().contains(".ppt") ? ".ppt" : "";
                                            }

                                            pptFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + moduleDocumentsDataBean.getDoc_file() + fileExt);

                                            otherApp = true;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(pptFile), "application/vnd.ms-powerpoint");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            startActivity(intent);

                                        } else if (moduleDocumentsDataBean.getDoc_type().equalsIgnoreCase("word")) {
                                            sw.resume();

                                            otherApp = true;
                                            File wordFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + moduleDocumentsDataBean.getDoc_file() + ".docx");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setDataAndType(Uri.fromFile(wordFile), "application/msword");
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }

                                    }

                                }
                            });
            adDocEnd = builder.show();

        } catch (Exception e) {

        }
    }

    /**
     * Queues a like as a pending metrics row (type "2") with liked "1", no attempts and no time
     * spent; start and end are both the current Unix second. Nothing is sent from here.
     */
    private void pushDocumentLikeToServer(String entityType, String entityId) {

        /*push data to server*/
        String time = String.valueOf((System.currentTimeMillis() / 1000));
        String db_time = String.valueOf((System.currentTimeMillis() / 1000));

        Calendar cal = Calendar.getInstance();
        long now = Long.parseLong(db_time) * 1000;
        cal.setTimeInMillis(now);
        String month = (String) DateFormat.format("MM", cal.getTime());
        year = String.valueOf(cal.get(Calendar.YEAR));
        week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

        int startTimeInt = Integer.valueOf(startTime);
        int endTimeInt = Integer.valueOf(time);

        JSONObject json = new JSONObject();


        try {

            json.put("device_key", GarvezoUtil.getGUID());
            json.put("entity_type", entityType);
            json.put("entity_id", entityId);
            json.put("mid", mid);
            json.put("capture_date", GarvezoUtil.getUnixTime());
            json.put("user_attempts", "0");
            json.put("time_spent", 0);
            json.put("start_time", db_time);
            json.put("end_time", db_time);
            json.put("year", year);
            json.put("month", month);
            json.put("week", week);
            json.put("device_type", "0");
            json.put("liked", "1");
            json.put("device_info", GarvezoUtil.getDeviceInfo(ModuleDocumentShowcaseActivity.this));


        } catch (Exception e) {
            e.printStackTrace();
        }


        garvezoDatabaseHandler.insertContentPendingJson(mid, "2", json.toString());
        System.out.println("module doc liked json" + json.toString());
    }

    /**
     * Opens an existing submission: flag "0" plus its guid, paths, approval state and upload
     * state; the showcase keywords, rating criteria and file type come from this screen.
     */
    private void onRecycleItemSubClick(ShowcaseDataBean videosListBean) {
        try {

            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
            intent.putExtra("showcase_name", videosListBean.getShowcase_name());
            intent.putExtra("config_id", videosListBean.getConfig_id());
            intent.putExtra("chid", modulesList.get(0).getChid());
            intent.putExtra("keywords", keyword);
            intent.putExtra("rating_criteria", rating_criteria);
            intent.putExtra("mid", videosListBean.getMid());
            intent.putExtra("status", videosListBean.getStatus());
            intent.putExtra("file_type", showcase_fileType);
            intent.putExtra("showcase_matching", videosListBean.getShowcase_matching());
            intent.putExtra("showcase_rating", videosListBean.getShowcase_rating());
            intent.putExtra("showcase_guid", videosListBean.getGuid());
            intent.putExtra("file_s3_path", videosListBean.getS3_file_path());
            intent.putExtra("file_path", videosListBean.getFile_path());
            intent.putExtra("file_name", videosListBean.getFile_name());
            intent.putExtra("managerStatus", videosListBean.getManager_approve_status());
            intent.putExtra("file_local_path", videosListBean.getLocalPath());
            intent.putExtra("flag", "0");

            // isUploaded must parse as a number; a parse failure is logged and nothing opens.
            intent.putExtra("upload_status", Integer.parseInt(videosListBean.getIsUploaded()));
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a vote entry's discussion, passing the voting window and the currentTime reading taken
     * in getShowcaseAndVoteData along with the entry's media, approval, upvote and like state.
     */
    private void onRecycleItemVoteClick(ShowcaseDataBean videosListBean, int position) {
        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVoteDiscussionActivity.class);
            intent.putExtra("sid", videosListBean.getSid());
            intent.putExtra("config_id", videosListBean.getConfig_id());
            intent.putExtra("mid", videosListBean.getMid());
            intent.putExtra("chid", modulesList.get(0).getChid());
            intent.putExtra("cmid", cmid);
            intent.putExtra("entity_type", entity_type);
            intent.putExtra("votingEndDate", votingEndDate);
            intent.putExtra("votingStartDate", votingStartDate);
            intent.putExtra("currentTime", currentTime);

            intent.putExtra("file_type", showcase_fileType);
            intent.putExtra("showcase_matching", videosListBean.getShowcase_matching());
            intent.putExtra("showcase_rating", videosListBean.getShowcase_rating());
            intent.putExtra("showcase_guid", videosListBean.getGuid());

            intent.putExtra("file_path", videosListBean.getS3_file_path());
            intent.putExtra("file_name", videosListBean.getFile_name());
            intent.putExtra("managerStatus", videosListBean.getManager_approve_status());
            intent.putExtra("submitted_date", videosListBean.getSubmitted_date());

            intent.putExtra("manager_upvote", videosListBean.getManager_upvote());
            intent.putExtra("judge_upvote", videosListBean.getJudge_upvote());

            intent.putExtra("judge_upvote", videosListBean.getJudge_upvote());

            intent.putExtra("liked", videosListBean.getLiked());
            intent.putExtra("viewed", videosListBean.getViewed());
            intent.putExtra("is_wildcard", videosListBean.getIs_wildcard());

            intent.putExtra("s3_file_path", videosListBean.getS3_file_path());

            intent.putExtra("position", position);


            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int downloadQuizFiles(String quizId) {
        int returnFlag = 0;
        try {
            //fetch data from db by quiz id
            ArrayList<QuizQuestionListBean> allQuestions = new ArrayList<>();

            QuizHeaderListBean quizHeaderListBeans = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
            if (quizHeaderListBeans != null && quizHeaderListBeans.getQuiz_is_pool().equals("1")) {
                allQuestions = getQuizPoolQuestionsById(quizHeaderListBeans.getQuiz_pool_data());

            } else {
                allQuestions = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
            }
            File apkStorage = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
            if (!apkStorage.exists()) {
                apkStorage.mkdirs();  // create the directory if it does not exist
            }
            for (int i = 0; i < allQuestions.size(); i++) {
                if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List")) {
                    if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List") && !allQuestions.get(i).getQues_image().isEmpty() && !allQuestions.get(i).getQues_image().equals("null")) {
                        String extension = "";
                        if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("video")) {
                            extension = ".mp4";
                        } else if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("audio")) {
                            extension = ".mp3";
                        } else {
                            extension = ".png";
                        }
                        if (!extension.isEmpty()) {
                            String mImageName = String.valueOf(allQuestions.get(i).getQues_image().hashCode()) + extension;
                            File imageFile = new File(apkStorage, mImageName);
                            if (imageFile.exists()) {
                                returnFlag = 2;
                                return returnFlag;
                            } else {
                                returnFlag = 3;
                                return returnFlag;
                            }

                        }
                    }
                } else {
                    returnFlag = 1;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnFlag;

    }


    private void deleteQuizDownloadedFiles(String quizId, ImageView downloadImageDocs) {
        //fetch data from db by quiz id
        ArrayList<QuizQuestionListBean> allQuestions = new ArrayList<>();

        QuizHeaderListBean quizHeaderListBeans = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
        if (quizHeaderListBeans != null && quizHeaderListBeans.getQuiz_is_pool().equals("1")) {
            allQuestions = getQuizPoolQuestionsById(quizHeaderListBeans.getQuiz_pool_data());

        } else {
            allQuestions = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
        }
        File mountedFilesDirectory;
        File apkStorage = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
        if (!apkStorage.exists()) {
            apkStorage.mkdirs();  // create the directory if it does not exist
        }
        for (int i = 0; i < allQuestions.size(); i++) {
            if (allQuestions.get(i).getQues_type().equalsIgnoreCase("Image Based List") && !allQuestions.get(i).getQues_image().isEmpty() && !allQuestions.get(i).getQues_image().equals("null")) {
                String extension = "";
                if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("video")) {
                    extension = ".mp4";
                } else if (allQuestions.get(i).getMedia_type() != null && allQuestions.get(i).getMedia_type().equals("audio")) {
                    extension = ".mp3";
                } else {
                    extension = ".png";
                }
                if (!extension.isEmpty()) {
                    String mImageName = String.valueOf(allQuestions.get(i).getQues_image().hashCode()) + extension;
                    File imageFile = new File(apkStorage, mImageName);

                    if (imageFile.exists()) {
                        mountedFilesDirectory = imageFile;
                        File file = new File(mountedFilesDirectory.toString());
                        if (file.exists()) {
                            file.delete();
                        }

                    }

                }
            }
        }
        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, "File deleted.");
        downloadImageDocs.setImageResource(R.drawable.ic_delete_icon_grey);
        if (moduleDocsAdapter != null) {
            moduleDocsAdapter.notifyDataSetChanged();
        }
    }

    /*Check whether the media files of a quiz's image based questions are present*/
    private boolean checkQuizFiles(String quizId) {
        boolean status = true;
        try {
            ArrayList<QuizQuestionListBean> poolQues;
            QuizHeaderListBean quizHeaderBean = garvezoDatabaseHandler.getQuizDetailsById(quizId, mid);
            if (quizHeaderBean == null || !quizHeaderBean.getQuiz_is_pool().equals("1")) {
                poolQues = garvezoDatabaseHandler.getQuizQuestionsById(quizId);
            } else {
                poolQues = getQuizPoolQuestionsById(quizHeaderBean.getQuiz_pool_data());
            }
            // Media is stored under the app's external files directory in Garmevo/Files. The folder
            // is created here so the existence checks below have a real parent.
            File file = new File(getApplicationContext().getExternalFilesDir("Garmevo"), "/Files");
            if (!file.exists()) {
                file.mkdirs();
            }

            for (int i = 0; i < poolQues.size(); i++) {
                if (poolQues.get(i).getQues_type().equalsIgnoreCase("Image Based List")) {
                    if (poolQues.get(i).getQues_image().isEmpty()
                            || poolQues.get(i).getQues_image().equals("null")) {

                    } else {
                        String fileExtension = ".png";
                        if (poolQues.get(i).getMedia_type() != null && poolQues.get(i).getMedia_type().equals("video")) {
                            fileExtension = ".mp4";
                        }

                        else if (poolQues.get(i).getMedia_type() != null && poolQues.get(i).getMedia_type().equals("audio")) {
                            fileExtension = ".mp3";
                        }
                        if (!fileExtension.isEmpty()) {
                            // Question media are named by the hash code of the question's image
                            // value plus the extension chosen above, so a file is found again only
                            // while that value is unchanged.
                            String filename = String.valueOf(poolQues.get(i).getQues_image().hashCode()) + fileExtension;
                            File myFile = new File(file, filename);
                            if (!myFile.exists()) {// if not found
                                status = false;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignore) {

        }
        return status;
    }

    /*get all quiz pool questions*/
    private ArrayList<QuizQuestionListBean> getQuizPoolQuestionsById(String pool_data) {
        ArrayList<QuizQuestionListBean> temp = new ArrayList<>();
        try {
            JSONObject json_main = new JSONObject(pool_data);
            Iterator<String> iter = json_main.keys();
            while (iter.hasNext()) {
                String mess_id = iter.next();
                JSONObject json_msg = json_main.getJSONObject(mess_id);
                if (json_msg.getString("is_message").equals("0")) {
                    temp.addAll(garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(mess_id));
                }
            }
        } catch (Exception e) {
        }

        System.out.println("Ques count>>>>>" + temp.size());
        return temp;
    }

    /*pick random questions from each quiz pool and sum up their points*/
    private float setQuestionListForPoolQuiz(String pool_data) {
        float totPoints = 0;
        ArrayList<QuizQuestionListBean> temp = new ArrayList<>();
        try {
            JSONObject json_main = new JSONObject(pool_data);
            Iterator<String> iter = json_main.keys();
            while (iter.hasNext()) {
                String mess_id = iter.next();
                JSONObject json_msg = json_main.getJSONObject(mess_id);
                if (json_msg.getString("is_message").equals("0")) {
                    ArrayList<QuizQuestionListBean> tq = garvezoDatabaseHandler.getQuizQuestionsWithoutMessageById(mess_id);
                    temp.addAll(getRandomElement(tq, json_msg.getInt("total_question")));
                }
            }
        } catch (Exception e) {
        }

        for (int i = 0; i < temp.size(); i++) {
            totPoints += Float.parseFloat(temp.get(i).getTotal_points());
        }

        return totPoints;
    }

    /*take the given number of random questions out of the questions pool*/
    private ArrayList<QuizQuestionListBean> getRandomElement(ArrayList<QuizQuestionListBean> list, int totalItems) {
        Random rand = new Random();
        ArrayList<QuizQuestionListBean> newList = new ArrayList<>();

        for (int i = 0; i < totalItems; i++) {
            int randomIndexToSwap = rand.nextInt(list.size());
            newList.add(list.get(randomIndexToSwap));
            list.remove(randomIndexToSwap);
        }
        return newList;
    }

    /*extract file downloading data from received data from service*/
    public class FileDownloadProcessReceiver extends BroadcastReceiver {
        public static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean downStatus = intent.getBooleanExtra("status", false);
                if (downStatus) {

                } else {
                    if (moduleDocsAdapter!=null && !intent.getStringExtra("message")
                            .isEmpty()) {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra(
                                "message"));
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }
                if (filesPosition.get(intent.getStringExtra("fid")) != null) {
                    int pos = filesPosition.get(intent.getStringExtra("fid"));
                    View v = recyclerview.getChildAt(pos);
                    if (v != null) {
                        ProgressBar mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                        mProgressBar.setVisibility(View.VISIBLE);
                        // A progress value of 0 leaves the bar's earlier secondary progress as it
                        // was.
                        if (intent.getIntExtra("dl_progress", 0) != 0) {
                            mProgressBar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        }
                        if (!downStatus) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles HTML5 and SCORM zip progress. A non-empty message is shown as a toast, and a
     * finished download whose position is not -1 rebinds the list so the row shows Delete. Missing
     * extras make the string checks throw, and that exception is swallowed.
     */
    public class HTML5FileDownloadProcessReceiver extends BroadcastReceiver {
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getStringExtra("message")
                        .isEmpty()) {
                    GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra(
                            "message"));
                }
                if (moduleDocsAdapter != null) {
                    if (intent.getBooleanExtra("fileDownloaded", false)
                            && Integer.parseInt(intent.getStringExtra("position")) != -1) {
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }
                if (recyclerview != null) {
                    if (Integer.parseInt(intent.getStringExtra("pos")) != -1
                            && filesPosition.get(intent.getStringExtra("position")) != null) {
                        int pos = filesPosition.get(intent.getStringExtra("position"));
                        View v = recyclerview.getChildAt(pos);

                        ProgressBar mProgressBar = v.findViewById(R.id.progressBar);
                        mProgressBar.setVisibility(View.VISIBLE);
                        mProgressBar.setProgress(intent.getIntExtra("fileProgress", -1));
                    }
                }
                intent.getBooleanExtra("fileUnZiped", false);
            } catch (Exception e) {
            }
        }
    }

    public class HTML5TrainingScoreReceivedProcessReceiver extends BroadcastReceiver {
        protected static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_TRAINING_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Ignored until both the module row and its document rows are loaded.
                if (modulesList.size() > 0) {
                    if (modulesDocList.size() > 0) {
                        // The points reads run on a worker thread. The completion and pass checks
                        // and the adapter refresh are then posted to the main looper, where the
                        // list binds from the same flags and views may be touched.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                allQuizPoints = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);
                                passPercentage = garvezoDatabaseHandler.getQuizPassPercentageDetailsByMid(mid);
                                refresh.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkQuizHtmlModuleCompletion();
                                        checkUserPassedModule();
                                        if (moduleDocsAdapter != null) {
                                            moduleDocsAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }
    /**
     * Binds the user's own showcase submissions. The constructor copies the rows into its own list
     * and points filteredListSub at that copy; getFilter returns null, so no filtering is offered.
     */
    public class ShowcaseSubmissionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        private ArrayList<ShowcaseDataBean> items = new ArrayList<>();
        int resourceId;
        Context context;

        public ShowcaseSubmissionListAdapter(Context context, int resource, ArrayList<ShowcaseDataBean> objects) {
            super();
            this.items.addAll(objects);
            this.context = context;
            this.resourceId = resource;
            filteredListSub = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.module_showcase_submission_single_layout, null);
            ListHeaderViewHolder holder = new ListHeaderViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
            listHeaderViewHolder.fileNameTV.setText(filteredListSub.get(position).getFile_name());

            //submit status check
            status = filteredListSub.get(position).getStatus();
            file_path = filteredListSub.get(position).getFile_path();
            file_name = filteredListSub.get(position).getFile_name();
            file_type = filteredListSub.get(position).getFile_type();
            managerStatus = filteredListSub.get(position).getManager_approve_status();
            showcase_guid = filteredListSub.get(position).getGuid();

            if (status.equals("1")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_submitted);
                listHeaderViewHolder.statusTV.setText("Submitted");
            } else if (status.equals("0")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_not_submitted_01);
                listHeaderViewHolder.statusTV.setText("Not Submitted");
            }


            // Icon by the showcase file type: "1" and "3" video, "2" PDF, anything else audio.
            if (showcase_fileType.equals("1")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (showcase_fileType.equals("2")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (showcase_fileType.equals("3")) {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                listHeaderViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }

            //manager approval status
            if (managerStatus.equals("1")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_approved);
                listHeaderViewHolder.statusTV.setText("Approved");

            } else if (managerStatus.equals("2")) {
                listHeaderViewHolder.statusIV.setImageResource(R.drawable.ic_re_submit);
                listHeaderViewHolder.statusTV.setText("Re-Submit");
            }

            // The seen marker shows only for a submitted entry whose manager status is neither "0"
            // nor empty.
            if (managerStatus.equals("0") || status.equals("0") || managerStatus.equals("")) {
                listHeaderViewHolder.seenLL.setVisibility(View.GONE);
            } else {
                listHeaderViewHolder.seenLL.setVisibility(View.VISIBLE);
            }

            // The comment count is read by the submission guid; an empty or "null" guid shows 0,
            // and counts of 0 and 1 take the singular word.
            if (filteredListSub.get(position).getGuid().equals("") || filteredListSub.get(position).getGuid().equals("null")) {
                listHeaderViewHolder.tvComment.setText("0 Comment");

            } else {
                if (docCommentsCount.get(filteredListSub.get(position).getGuid()) != null) {
                    String count = String.valueOf(docCommentsCount.get(filteredListSub.get(position).getGuid()));
                    if (count.equals("0") || count.equals("1")) {
                        listHeaderViewHolder.tvComment.setText(count + " Comment");
                    } else {
                        listHeaderViewHolder.tvComment.setText(count + " Comments");
                    }
                } else {
                    listHeaderViewHolder.tvComment.setText("0 Comment");
                }
            }

            // Opens the submission's chat, keyed by its guid, only when the guid is set, and flags
            // onResume to reload comment counts.
            listHeaderViewHolder.commentsCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("showcase guid" + filteredListSub.get(position).getGuid());
                    if (!(filteredListSub.get(position).getGuid().equals("") || filteredListSub.get(position).getGuid().equals("null"))) {
                        docCommentsClicked = true;
                        Intent chatIntent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        chatIntent.putExtra("firebaseId",
                                filteredListSub.get(position).getGuid());
                        chatIntent.putExtra("chat_type", "showcase");
                        chatIntent.putExtra("chid", modulesList.get(0).getChid());
                        chatIntent.putExtra("chatName", filteredListSub.get(position).getFile_name());
                        chatIntent.putExtra("mid",filteredListSub.get(position).getMid());
                        chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chatIntent);
                    }
                }
            });

            listHeaderViewHolder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRecycleItemSubClick(filteredListSub.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            filteredListSub.size();
            return filteredListSub.size();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameTV, statusTV,seenDoc;
            TextView tvComment;
            ImageView fileDocImage, seenTick,statusIV;
            LinearLayout statusLL,commentsCountLL,parentLL,seenLL;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                fileNameTV = (TextView) itemView.findViewById(R.id.fileNameTV);
                seenDoc = (TextView) itemView.findViewById(R.id.seenDoc);
                statusTV = (TextView) itemView.findViewById(R.id.statusTV);
                tvComment = (TextView) itemView.findViewById(R.id.tvComment);
                fileDocImage = (ImageView)itemView.findViewById(R.id.fileDocImage);
                seenTick = (ImageView) itemView.findViewById(R.id.seenTick);
                statusIV = (ImageView) itemView.findViewById(R.id.statusIV);
                statusLL = (LinearLayout) itemView.findViewById(R.id.statusLL);
                commentsCountLL = (LinearLayout) itemView.findViewById(R.id.commentsCountLL);
                parentLL = (LinearLayout) itemView.findViewById(R.id.parentLL);
                seenLL = (LinearLayout) itemView.findViewById(R.id.seenLL);
            }
        }
    }

    /**
     * Binds the entries open for voting. Like the submission adapter it copies its rows, points
     * filteredListVotes at the copy, and returns null from getFilter.
     */
    public class ShowcaseAndVotesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        Context context;
        int resourceId;
        private ArrayList<ShowcaseDataBean> items = new ArrayList<>();


        /**
         * Constructor.
         *
         * @param context  The context.
         * @param resource The layout resource ID.
         * @param items    A list of objects to represent rows in the list.
         */
        public ShowcaseAndVotesListAdapter(Context context, int resource, ArrayList<ShowcaseDataBean> items) {
            this.items.clear();
            this.items.addAll(items);
            this.context= context;
            this.resourceId= resource;
            filteredListVotes= this.items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_vote_single_layout, null);
            ListHeaderViewHolder headerViewHolder = new ListHeaderViewHolder(convertView);
            return headerViewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ListHeaderViewHolder headerViewHolder = (ListHeaderViewHolder)holder;

            ShowcaseDataBean rowItem=filteredListVotes.get(position);

            headerViewHolder.fileNameTV.setText(filteredListVotes.get(position).getFile_name());
            status=filteredListVotes.get(position).getStatus();
            file_path=filteredListVotes.get(position).getFile_path();
            file_name=filteredListVotes.get(position).getFile_name();
            managerStatus=filteredListVotes.get(position).getManager_approve_status();
            manager_upvote=filteredListVotes.get(position).getManager_upvote();
            judge_upvote=filteredListVotes.get(position).getJudge_upvote();

            showcase_guid=filteredListVotes.get(position).getGuid();

            // A manager or judge upvote marks the entry Upvoted; the seen marker shows for any
            // manager status other than "0".
            if (manager_upvote.equals("1") || judge_upvote.equals("1"))
            {
                headerViewHolder.statusIV.setImageResource(R.drawable.ic_approved);
                headerViewHolder.statusTV.setText("Upvoted");
            }
            if(!managerStatus.equals("0"))
            {
                headerViewHolder.seenLL.setVisibility(View.VISIBLE);
            }

            // Vote entries keep their comments under the guid followed by the sid, so both must be
            // set for a count or a chat.
            if (rowItem.getGuid().equals("") || rowItem.getGuid().equals("null") || rowItem.getSid().equals("") || rowItem.getSid().equals("null"))
            {
                headerViewHolder.tvComment.setText("0 Comment");
            }
            else if (docCommentsCount.get(rowItem.getGuid()+rowItem.getSid())!=null) {
                String commentCount = String.valueOf(docCommentsCount.get(rowItem.getGuid()+rowItem.getSid()));
                if (commentCount.equals("0") || commentCount.equals("1"))
                    headerViewHolder.tvComment.setText(commentCount + " Comment");
                else {
                    headerViewHolder.tvComment.setText(commentCount + " Comments");
                }
            }
            else
            {
                headerViewHolder.tvComment.setText("0 Comment");
            }

            headerViewHolder.commentsCountLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase sid"+filteredListVotes.get(position).getGuid());


                    if (rowItem.getGuid().equals("") || rowItem.getGuid().equals("null") || rowItem.getSid().equals("") || rowItem.getSid().equals("null"))
                    {

                    }
                    else
                    {
                        docCommentsClicked=true;
                        Intent intent=new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId", filteredListVotes.get(position).getGuid()+filteredListVotes.get(position).getSid());
                        intent.putExtra("chat_type","showcase_upvotes");
                        intent.putExtra("chid",modulesList.get(0).getChid());
                        intent.putExtra("chatName",filteredListVotes.get(position).getFile_name());
                        intent.putExtra("mid",filteredListVotes.get(position).getMid());

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });


            // Vote and view counts are read by sid; counts of 0 and 1 take the singular word.
            if (docLikesCount.get(filteredListVotes.get(position).getSid())!=null) {
                String likeCount = String.valueOf(docLikesCount.get(filteredListVotes.get(position).getSid()));
                if (likeCount.equals("0") || likeCount.equals("1"))
                    headerViewHolder.tvLike.setText(likeCount + " Vote");
                else {
                    headerViewHolder.tvLike.setText(likeCount + " Votes");
                }
            }
            else
            {
                headerViewHolder.tvLike.setText("0 Vote");
            }

            if (docViewsCount.get(filteredListVotes.get(position).getSid())!=null) {
                String viewCount = String.valueOf(docViewsCount.get(filteredListVotes.get(position).getSid()));
                if (viewCount.equals("0") || viewCount.equals("1"))
                    headerViewHolder.tvView.setText(viewCount + " View");
                else {
                    headerViewHolder.tvView.setText(viewCount + " Views");
                }
            }
            else
            {
                headerViewHolder.tvView.setText("0 View");
            }

            // An entry not yet liked gets a vote handler: it marks the like in the showcase table,
            // queues a like row, raises the in-memory count by one (or starts it at 1), stores the
            // new count, switches to the filled icon and sets liked in the adapter copy and in the
            // static list before rebinding. A liked entry shows the filled icon and takes no tap.
            if(filteredListVotes.get(position).getLiked().equals("0"))
            {
                headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                headerViewHolder.likesCountLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        garvezoDatabaseHandler.updateShowcaseDocLikes(rowItem.getSid());

                        pushDocumentLikeToServer(entity_type, filteredListVotes.get(position).getSid());

                        if (docLikesCount.get(filteredListVotes.get(position).getSid())!=null) {
                            docLikesCount.put(filteredListVotes.get(position).getSid(), docLikesCount.get(filteredListVotes.get(position).getSid())+1);
                        }
                        else
                        {
                            docLikesCount.put(filteredListVotes.get(position).getSid(), 1);
                        }
                        String likeCount = String.valueOf(docLikesCount.get(filteredListVotes.get(position).getSid()));
                        if (likeCount.equals("0") || likeCount.equals("1"))
                            headerViewHolder.tvLike.setText(likeCount + " Vote");
                        else {
                            headerViewHolder.tvLike.setText(likeCount + " Votes");
                        }
                        garvezoDatabaseHandler.updateModuleDocLikedCount(filteredListVotes.get(position).getSid(),mid,docLikesCount.get(filteredListVotes.get(position).getSid()),cmid,entity_type);

                        headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        headerViewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));

                        filteredListVotes.get(position).setLiked(String.valueOf(1));
                        if (showcaseVotesDataList.size()>position)
                        {
                            showcaseVotesDataList.get(position).setLiked(String.valueOf(1));

                        }
                        votesListAdapter.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                headerViewHolder.likesCountLL.setOnClickListener(null);
                headerViewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                headerViewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
            }

            // Voting is only possible between the voting start and end dates
            if (votingStartDate>currentTime||currentTime>votingEndDate){
                // Must run after setOnClickListener above, which makes the view clickable again;
                // this keeps the handler from firing outside the voting window.
                headerViewHolder.likesCountLL.setClickable(false);
            }

            headerViewHolder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the entry's discussion with the position bound here.
                    onRecycleItemVoteClick(filteredListVotes.get(position), position);
                }
            });

            if (showcase_fileType.equals("1"))
            {
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            }
            else if(showcase_fileType.equals("2"))
            {
                //PDF
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            }
            else if(showcase_fileType.equals("3"))
            {
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            }
            else
            {
                //Audio
                headerViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }
        }


        @Override
        public int getItemCount() {

            return filteredListVotes.size();
        }


        /**
         * Filtering is not supported.
         *
         * @return Always null.
         */
        @Override
        public Filter getFilter() {
            return null;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder{
            TextView fileNameTV,seenDoc,statusTV,tvComment,tvLike,tvView;
            ImageView fileDocImage,ivLike,seenTick,statusIV;
            LinearLayout statusLL,commentsCountLL,likesCountLL,ViewsCountLL,parentLL,seenLL;


            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                fileNameTV=itemView.findViewById(R.id.fileNameTV);
                seenDoc=itemView.findViewById(R.id.seenDoc);
                statusTV=itemView.findViewById(R.id.statusTV);
                tvComment=itemView.findViewById(R.id.tvComment);
                tvLike=itemView.findViewById(R.id.tvLike);
                tvView=itemView.findViewById(R.id.tvView);
                fileDocImage=itemView.findViewById(R.id.fileDocImage);
                ivLike=itemView.findViewById(R.id.ivLike);
                seenTick=itemView.findViewById(R.id.seenTick);
                statusIV=itemView.findViewById(R.id.statusIV);
                statusLL=itemView.findViewById(R.id.statusLL);
                commentsCountLL=itemView.findViewById(R.id.commentsCountLL);
                likesCountLL=itemView.findViewById(R.id.likesCountLL);
                ViewsCountLL=itemView.findViewById(R.id.ViewsCountLL);
                parentLL=itemView.findViewById(R.id.parentLL);
                seenLL=itemView.findViewById(R.id.seenLL);
            }
        }
    }
    /**
     * Unlike the showcase adapter, this one keeps the caller's list by reference, so changes to
     * that list show up here.
     *
     * There is only one view type. Section rows reuse the document card layout and simply hide the
     * card.
     */
    public class ModuleDocumentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        int resourceId;
        private List<ModuleDocumentsDataBean> items;

        /**
         * Constructor.
         *
         * @param context  The context.
         * @param resource The layout resource ID.
         * @param items    A list of objects to represent rows in the list.
         */
        public ModuleDocumentsListAdapter(Context context, int resource, List<ModuleDocumentsDataBean> items) {
            this.items = items;
            this.context= context;
            this.resourceId= resource;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_showcase_single_layout, parent, false);
            ListHeaderViewHolder headerViewHolder = new ListHeaderViewHolder(convertView);
            return headerViewHolder;
        }

        public ModuleDocumentsListAdapter(List<ModuleDocumentsDataBean> models) {
            items = models;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Binds one row of the module list. Likes, comments and views each follow their allow
         * flag, with counts from the shared count maps. Every bind also records the row in
         * filesPosition, checks the disk for a downloaded copy and, for section rows, runs the
         * section lock check against the database.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ListHeaderViewHolder viewHolder = (ListHeaderViewHolder) holder;
            final ModuleDocumentsDataBean model = items.get(position);

            if (items.get(position).getAllow_likes() == 0) {
                viewHolder.likeLL.setVisibility(View.GONE);

            } else {
                viewHolder.likeLL.setVisibility(View.VISIBLE);

            }

            if (items.get(position).getAllow_comments() == 0) {
                viewHolder.commentLL.setVisibility(View.GONE);
            } else {
                viewHolder.commentLL.setVisibility(View.VISIBLE);

            }

            // Document comments are keyed by the document's firebase id; an empty or "null" id
            // shows 0, and the chat tap then does nothing.
            if (!items.get(position).getDoc_firebase_id().equals("") && !items.get(position).getDoc_firebase_id().equals("null")) {

                if (docCommentsCount.get(items.get(position).getDoc_firebase_id()) != null) {
                    String commentsCount = String.valueOf(docCommentsCount.get(items.get(position).getDoc_firebase_id()));
                    if (commentsCount.equals("0") || commentsCount.equals("1")) {
                        viewHolder.tvComment.setText(commentsCount + " Comment");
                    } else {
                        viewHolder.tvComment.setText(commentsCount + " Comments");
                    }
                } else {
                    viewHolder.tvComment.setText("0 Comment");
                }

            } else {
                viewHolder.tvComment.setText("0 Comment");
            }

            viewHolder.commentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println("module doc firebase id" + items.get(position).getDoc_firebase_id());
                    if (!items.get(position).getDoc_firebase_id().equals("") && !items.get(position).getDoc_firebase_id().equals("null")) {

                        docCommentsClicked = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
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

            if (docLikesCount.get(items.get(position).getDocid()) != null) {

                String doclikeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));
                if (doclikeCount.equals("0") || doclikeCount.equals("1")) {
                    viewHolder.tvLike.setText(doclikeCount + " Like");
                } else {
                    viewHolder.tvLike.setText(doclikeCount + " Likes");
                }
            } else {
                viewHolder.tvLike.setText("0 Like");
            }

            if (docViewsCount.get(items.get(position).getDocid()) != null) {
                String docviewCount = String.valueOf(docViewsCount.get(items.get(position).getDocid()));
                if (docviewCount.equals("0") || docviewCount.equals("1")) {
                    viewHolder.tvView.setText(docviewCount + " View");
                } else {
                    viewHolder.tvView.setText(docviewCount + " Views");
                }
            } else {
                viewHolder.tvView.setText("0 View");
            }


            // An unliked row gets a like handler: the like is stored against the mdid, a like row
            // is queued with the document type as entity type, the count under the docid rises by
            // one or starts at 1 and is stored, and the row is marked liked so the rebind drops
            // the handler and shows the filled icon.
            if (items.get(position).getDoc_liked() == 0) {

                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                viewHolder.likeLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        garvezoDatabaseHandler.updateModuleDocLikes(model.getMdid());
                        pushDocumentLikeToServer(items.get(position).getDoc_type(), items.get(position).getDocid());
                        //Increment the stored like count, or start it at 1 if there is none.
                        if (docLikesCount.get(items.get(position).getDocid()) != null) {
                            docLikesCount.put(items.get(position).getDocid(), docLikesCount.get(items.get(position).getDocid()) + 1);
                        } else {
                            docLikesCount.put(items.get(position).getDocid(), 1);
                        }
                        String likeCount = String.valueOf(docLikesCount.get(items.get(position).getDocid()));
                        if (likeCount.equals("0") || likeCount.equals("1")) {
                            viewHolder.tvLike.setText(likeCount + " Like");
                        } else {
                            viewHolder.tvLike.setText(likeCount + " Likes");
                        }

                        garvezoDatabaseHandler.updateModuleDocLikedCount(items.get(position).getDocid(), mid, docLikesCount.get(items.get(position).getDocid()), cmid, items.get(position).getDoc_type());
                        viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));
                        items.get(position).setDoc_liked(1);
                        if (modulesDocList.size() > position) {
                            modulesDocList.get(position).setDoc_liked(1);
                        }
                        moduleDocsAdapter.notifyDataSetChanged();

                    }
                });
            } else {

                viewHolder.likeLL.setOnClickListener(null);
                viewHolder.ivLike.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                viewHolder.tvLike.setTextColor(getResources().getColor(R.color.testColor));

            }


            // Quiz rows are registered by entity id and all others by doc_file; the progress
            // receivers look these keys up by the "fid" extra.
            if (items.get(position).getEntity_type().equalsIgnoreCase("quiz")) {
                filesPosition.put(items.get(position).getEntity_id(), position);
            } else {
                filesPosition.put(items.get(position).getDoc_file(), position);
            }
            // This local mid is the row's mdid; a match with chid records the row for the one-time
            // scroll set up in onCreate.
            String mid = items.get(position).getMdid();
            if (chid != null && chid != "") {
                if (mid.equalsIgnoreCase(chid)) {
                    docPos = position;
                }
            }


            // The download control shows only for documents that allow download and are not links,
            // LTI items, quizzes or polls.
            if (!items.get(position).getDoc_type().equalsIgnoreCase("link") &&
                    !items.get(position).getDoc_type().equalsIgnoreCase("learnbee") &&
                    !items.get(position).getAllow_download_flag().equalsIgnoreCase("0")) {
                if (items.get(position).getEntity_type().equalsIgnoreCase("quiz")) {
                    viewHolder.docDownload.setVisibility(View.GONE);
                    viewHolder.downloadText.setVisibility(View.GONE);
                } else if (items.get(position).getEntity_type().equalsIgnoreCase("poll")) {
                    viewHolder.docDownload.setVisibility(View.GONE);
                    viewHolder.downloadText.setVisibility(View.GONE);
                } else {
                    viewHolder.docDownload.setVisibility(View.VISIBLE);
                    viewHolder.downloadText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.docDownload.setVisibility(View.GONE);
                viewHolder.downloadText.setVisibility(View.GONE);
            }

            if (items.get(position).getEntity_type().equalsIgnoreCase("doc") ||
                    items.get(position).getEntity_type().equalsIgnoreCase("quiz") ||
                    items.get(position).getEntity_type().equalsIgnoreCase("poll")) {

                viewHolder.docCardview.setVisibility(View.VISIBLE);
                viewHolder.secTextName.setVisibility(View.VISIBLE);
                viewHolder.channel_name.setText(items.get(position).getDoc_name());
                // Card corners: the first row gets a rounded top, and the last row or a row
                // followed by a section gets a rounded bottom; all others are plain white.
                if (position == 0) {
                    viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                } else {
                    if (position == items.size() - 1) {
                        viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                    } else {
                        if (items.get(position + 1) != null) {
                            if (items.get(position + 1).getEntity_type().equalsIgnoreCase("section")) {
                                viewHolder.docCardview.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                            } else {
                                viewHolder.docCardview.setBackgroundColor(Color.WHITE);
                            }
                        } else {
                            viewHolder.docCardview.setBackgroundColor(Color.WHITE);
                        }


                    }
                }
                viewHolder.channel_desc.setText(items.get(position).getDoc_desc());

                viewHolder.downloadLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The download control passes its icon so a delete can switch it to the
                        // grey delete image.
                        processDocumentDownloadRequest(position, viewHolder.docDownload);


                    }
                });

                // The label reads Delete when a finished copy is on disk and Download otherwise,
                // so a rebind after a download or a delete updates it.
                if (isDocumentFileExists(position)) {
                    //Remove option
                    viewHolder.docDownload.setImageResource(R.drawable.ic_delete_icon_grey);
                    viewHolder.downloadText.setText("Delete");
                } else {
                    //download option
                    viewHolder.docDownload.setImageResource(R.drawable.ic_downlad_grey_icon);
                    viewHolder.downloadText.setText("Download");
                }

                // Seen follows doc_completed, not doc_viewed, so an opened document stays Unseen
                // until it is marked complete.
                if (items.get(position).getDoc_completed() == 0) {
                    //Unseen
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_gray);
                    viewHolder.seenDoc.setText("Unseen");

                } else {
                    //Seen
                    viewHolder.seenTick.setImageResource(R.drawable.ic_seen_icon_blue);
                    viewHolder.seenDoc.setText("Seen");
                }
                viewHolder.channel_name.setTextColor(Color.parseColor("#475360"));

                // Icon by document type, and every document row shows its own section name above
                // its card; any type not listed gets the quiz icon.
                if (items.get(position).getDoc_type().equalsIgnoreCase("mp3")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("mp4")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("word")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_word_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("powerpoint")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("link") ||
                        items.get(position).getDoc_type().equalsIgnoreCase("learnbee")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_link_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("pdf")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("html5")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_html_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else if (items.get(position).getDoc_type().equalsIgnoreCase("scorm")) {
                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                } else {


                    viewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                    viewHolder.secTextName.setText(items.get(position).getSection_name());
                }

            } else {
                // Section rows hide the card and the label; the label still gets the first-row or
                // later-row spacing and the lock or no-lock drawable from checkForTheSectionLock.
                viewHolder.docCardview.setVisibility(View.GONE);
                viewHolder.secTextName.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.secTextName.setLayoutParams(paramsSec1);

                } else {
                    viewHolder.secTextName.setLayoutParams(paramsSec2);

                }
                if (checkForTheSectionLock(items.get(position), position)) {
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    viewHolder.secTextName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }

            }

            // Opens the document's info page as type 2 with its mdid.
            viewHolder.infoLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ModuleDocumentsDataBean moduleDocDetail = modulesDocList.get(position);
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                    intent.putExtra("chid", moduleDocDetail.getMdid());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            viewHolder.channel_modules.setVisibility(View.GONE);
            if (items.get(position).getAllow_likes() == 0) {
                viewHolder.likesCountLL.setVisibility(View.GONE);
            } else {
                viewHolder.likesCountLL.setVisibility(View.VISIBLE);
            }

            if (items.get(position).getAllow_views() == 0) {
                viewHolder.ViewsCountLL.setVisibility(View.GONE);
            } else {
                viewHolder.ViewsCountLL.setVisibility(View.VISIBLE);
            }

            if (items.get(position).getAllow_comments() == 0) {
                viewHolder.commentsCountLL.setVisibility(View.GONE);

            } else {
                viewHolder.commentsCountLL.setVisibility(View.VISIBLE);

            }

            // The counts strip is hidden only when likes, views and comments are all off.
            if (items.get(position).getAllow_likes() == 0 && items.get(position).getAllow_views() == 0 && items.get(position).getAllow_comments() == 0) {
                viewHolder.countView.setVisibility(View.GONE);

            } else {
                viewHolder.countView.setVisibility(View.VISIBLE);
            }


            // The action row is hidden only when comments and likes are off and the row has
            // nothing to download: a flag of "0", a link or LTI item, a quiz or a poll.
            if (model.getAllow_comments() == 0 && model.getAllow_likes() == 0 && (model.getAllow_download_flag().equals("0") || model.getDoc_type().equals("link") || model.getDoc_type().equals("learnbee") || model.getEntity_type().equalsIgnoreCase("quiz") || model.getEntity_type().equalsIgnoreCase("poll"))) {
                viewHolder.allowView.setVisibility(View.GONE);
                viewHolder.parentActionLL.setVisibility(View.GONE);
            } else {
                viewHolder.allowView.setVisibility(View.VISIBLE);
                viewHolder.parentActionLL.setVisibility(View.VISIBLE);

            }
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {

            TextView channel_name, channel_desc, tvComment, tvView, tvLike;
            TextView seenDoc;
            TextView channel_modules;
            ImageView fileDocImage, ivLike, ivComment, seenTick, infoIcon, ivView, statusIV, docDownload;
            LinearLayout docCardview, downloadLL, ViewsCountLL, likesCountLL, commentsCountLL, parentActionLL;
            RelativeLayout infoLL;
            TextView secTextName, statusTV, downloadText, dueDaysTV;
            ProgressBar pBar;
            LinearLayout parentLL, likeLL, commentLL;
            View countView, allowView;

            public ListHeaderViewHolder(View view) {
                super(view);


                channel_name = view.findViewById(R.id.channelName);
                channel_desc = view.findViewById(R.id.channelDesc);
                tvComment = view.findViewById(R.id.tvComment);
                tvView = view.findViewById(R.id.tvView);
                tvLike = view.findViewById(R.id.tvLike);
                seenDoc = view.findViewById(R.id.seenDoc);
                channel_modules = view.findViewById(R.id.channelModules);
                fileDocImage = view.findViewById(R.id.fileDocImage);
                ivLike = view.findViewById(R.id.ivLike);
                ivComment = view.findViewById(R.id.ivComment);
                seenTick = view.findViewById(R.id.seenTick);
                infoIcon = view.findViewById(R.id.infoIcon);
                docCardview = view.findViewById(R.id.card_view);
                downloadLL = view.findViewById(R.id.downloadLL);
                ViewsCountLL = view.findViewById(R.id.ViewsCountLL);
                likesCountLL = view.findViewById(R.id.likesCountLL);
                parentActionLL = view.findViewById(R.id.parentActionLL);
                commentsCountLL = view.findViewById(R.id.commentsCountLL);
                infoLL = view.findViewById(R.id.infoLL);
                secTextName = view.findViewById(R.id.secion_name);
                statusTV = view.findViewById(R.id.statusTV);
                docDownload = view.findViewById(R.id.documentDownload);
                pBar = view.findViewById(R.id.progressBar);
                parentLL = view.findViewById(R.id.parentLL);
                likeLL = view.findViewById(R.id.likeLL);
                commentLL = view.findViewById(R.id.commentLL);
                downloadText = view.findViewById(R.id.downloadText);
                countView = view.findViewById(R.id.countView);
                allowView = view.findViewById(R.id.allowView);

                // Taps use the row's position at tap time from getPosition, and only doc, quiz and
                // poll rows open anything.
                parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (items.get(getPosition()).getEntity_type().equalsIgnoreCase("doc") ||
                                items.get(getPosition()).getEntity_type().equalsIgnoreCase("quiz") || items.get(getPosition()).getEntity_type().equalsIgnoreCase("poll")){
                            onRecycleItemClick(items.get(getPosition()), getPosition(), docDownload);
                        }
                    }
                });

            }
        }


    }

    public class ModuleRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_DOCS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "Success" extra of 1 reloads the module and document rows and rebuilds the
            // document adapter.
            if (intent.getIntExtra("Success", 0) == 1) {
                setTpoModuleView();
                setUpLocalData();
            }

        }
    }

    /**
     * Quiz media download progress, handled like plain file progress: failures show their message
     * and rebind the list, and progress goes to the row registered in filesPosition under the quiz
     * entity id.
     */
    public class QuizDownloadProcessReceiver extends BroadcastReceiver {
        public static final String PROCESS_PROGRESS_RESPONSE = "garmevo.garvezo.intent.action.QUIZ_SERVICE_DOWNLOAD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean status = intent.getBooleanExtra("status", false);

                if (!status && moduleDocsAdapter != null) {
                    if (!intent.getStringExtra("message").isEmpty()) {
                        GarvezoUtil.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                        moduleDocsAdapter.notifyDataSetChanged();
                    }
                }

                if (filesPosition.get(intent.getStringExtra("fid")) != null) {

                    int position = filesPosition.get(intent.getStringExtra("fid"));

                    View rowView = recyclerview.getChildAt(position);
                    if (rowView != null) {
                        ProgressBar progressBar = rowView.findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.VISIBLE);
                        if (intent.getIntExtra("dl_progress", 0) != 0) {
                            progressBar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        }
                        if (!status) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }


    /**
     * Pulls HTML5, SCORM, quiz and LTI scores newer than each type's last pulled time, with a
     * cancelable progress dialog shown meanwhile, and then recomputes points, completion and pass
     * status.
     */
    class FetchPointsFromServer extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar = new ProgressDialog(ModuleDocumentShowcaseActivity.this);
            progressBar.setMessage("Please wait..fetching data.");
            progressBar.setCancelable(true);
            progressBar.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {

                //HTML MODULE POINTS UPDATE
                String lastHTMLModulePointsPulledTime = sharedPreferences.getString("last_modules_html_score_pulled_time", "0");

                // A reply is used only when WebServiceUtil's shared response code reads "200"
                // right after the call and the body is longer than 10 characters. The pulled time
                // advances only when rows were inserted, so an empty pull is asked again from the
                // same time. HTML5 and SCORM scores are stored with their percentages, quiz and
                // LTI scores without.
                String htmlModuleScores = WebServiceUtil.callWebServiceModulesHTMLScoreList(cookie, token, lastHTMLModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && htmlModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> HTMLScoreList = JSONUtil.parseJSONModulesHTMLScoreList(htmlModuleScores);
                    if(HTMLScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(HTMLScoreList);
                        System.out.println("module html score list inserted" + count);
                        if (!htmlModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_html_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //SCORM MODULE POINTS UPDATE
                String lastSCORMModulePointsPulledTime = sharedPreferences.getString("last_modules_scorm_score_pulled_time", "0");

                String scormModuleScores = WebServiceUtil.callWebServiceModulesScormScoreList(cookie, token, lastSCORMModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && scormModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> SCORMScoreList = JSONUtil.parseJSONModulesScormScoreList(scormModuleScores);
                    if(SCORMScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPointsWithPercent(SCORMScoreList);
                        System.out.println("module scorm score list inserted" + count);
                        if (!scormModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_scorm_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //QUIZ MODULE POINTS UPDATE
                String lastQuizModulePointsPulledTime = sharedPreferences.getString("last_modules_quiz_score_pulled_time", "0");

                String quizModuleScores = WebServiceUtil.callWebServiceModulesQuizScoreList(cookie, token, lastQuizModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && quizModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> QuizScoreList = JSONUtil.parseJSONModulesQuizScoreList(quizModuleScores);
                    if(QuizScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPoints(QuizScoreList);
                        System.out.println("module quiz score list inserted" + count);
                        if (!quizModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_quiz_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                //LTI MODULE POINTS UPDATE
                String lastLTIModulePointsPulledTime = sharedPreferences.getString("last_modules_lti_score_pulled_time", "0");

                String LTIModuleScores = WebServiceUtil.callWebServiceModulesLTIScoreList(cookie, token, lastLTIModulePointsPulledTime);
                if(WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && LTIModuleScores.length() > 10){
                    List<HTMLScoreInfoDataBean> ltiScoreList = JSONUtil.parseJSONModulesLTIScoreList(LTIModuleScores);
                    if(ltiScoreList.size() > 0) {
                        long count = garvezoDatabaseHandler.insertHTMLTrainingPoints(ltiScoreList);
                        System.out.println("module LTI score list inserted" + count);
                        if (!LTIModuleScores.equals("") && count > 0) {
                            editSharedPreferences.putString("last_modules_lti_score_pulled_time", GarvezoUtil.getUnixTime()).commit();
                        }
                    }
                }

                // true even when every pull was skipped; only an exception gives false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Dismisses the dialog and reports the result; the recomputation below runs either
            // way.
            try {
                if (progressBar != null) {
                    progressBar.dismiss();
                }
                if (result) {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {

            }

            try {

                // Skipped until the module row and its document rows are loaded.
                if(modulesList.size() > 0 && modulesDocList.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Overall points are computed off the main thread.
                            // the locks read the best scores, now including the pulled ones
                            allQuizPoints = garvezoDatabaseHandler.getQuizMaxAvgValueInfo(mid);

                            setModuleOverallPoints();

                            refresh.post(new Runnable() {
                                @Override
                                public void run() {
                                    checkQuizHtmlModuleCompletion();
                                    checkUserPassedModule();
                                    if(moduleDocsAdapter != null){
                                        moduleDocsAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                }

            } catch (Exception ex) {

            }

        }
    }

}
