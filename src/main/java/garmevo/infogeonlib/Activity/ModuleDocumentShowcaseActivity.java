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

/**
 * Holds the screen state for a module's documents, showcase submissions and votes, winners,
 * webinars, quizzes and feedback.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Static, so one value is shared by every instance of this activity in the process and is kept
     * after an instance is destroyed.
     */
    private static String cookie;
    private static String token;
    ImageView im_back;
    ImageView info_icon,info_blackIcon;
    AppBarLayout appBar;
    /**
     * Public and static, so any class can read or overwrite it, and a value set for one module
     * stays until it is assigned again.
     */
    public static String module_mid = "";

    String meeting_title, meeting_description, meeting_zone, meeting_start_date,
            meeting_end_date,participant_count,call_details,meeting_presenters;
    CustomFontTextView live_meeting_title,live_meeting_description,
            live_call_details,moduleName, moduleDesc;
    CustomFontTextView meetingScheduleDate, meetingEnds,meetingDuration;
    CustomFontTextView participants_count, participants_name, stages;
    LinearLayout call_details_ll;
    ShowcaseDataBean showcaseData;

    Dialog dialog;
    AlertDialog adModuleDocs;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    private String mid,chid,entity_type,keyword,rating_criteria,showcase_name,
            showcase_stage,showcase_guid,guid,showcase_fileType,config_id;
    private RecyclerView recyclerview, yourSubmissionRV, showcaseVoteRV;
    ShowcaseAndVotesListAdapter votesListAdapter;
    ShowcaseSubmissionListAdapter submission_adapter;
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
    int docPos;
    CustomFontTextView modFilesCount;
    CustomFontTextView voting_end, voting_start, voting_endtv, voting_starttv;
    CustomFontTextView modCompletion;
    LinearLayout shocaseVoteLL, winners_dashboardLL, webinarLL, submissionLL
            , contestStageLL, ratingLL;
    RelativeLayout makeEntryRL;
    CustomFontTextView registerButton;
    int registered_val;
    /**
     * Public static and never initialized here, so it is null until assigned, and later instances
     * can still see the previous list.
     */
    public static ArrayList<ModuleDocumentsDataBean> modulesDocList;
    ModuleDocumentsListAdapter moduleDocsAdapter;

    String webinar_id, mdid;

    // Showcase Vote variables
    ArrayList<ModulesDataBean> modulesList;
    /**
     * Unlike passPercentage and allQuizPoints, this map is not created here and stays null until
     * assigned.
     */
    HashMap<Integer, Float> allQuizRestrictions;
    String[] refMids;
    ProgressDialog progressBar;

    /**
     * Public static and never initialized here, so callers must handle null before the first
     * assignment.
     */
    public static ArrayList<ShowcaseDataBean> showcaseVotesDataList;
    ArrayList<ShowcaseDataBean> showcaseDataList;
    ArrayList<ShowcaseDataBean> showcaseWinnersList;

    CustomFontTextView showcaseDescription, showcase_rating, certificate_text;
    CustomFontTextView modulePointsText;
    NestedScrollView nestedScrollViewTop, feedbackView;
    String managerStatus, manager_upvote, judge_upvote;
    String endFilTtime;
    long votingEndDate, votingStartDate;

    String entityId, filetype,nodeType;
    String file_path, file_type, file_fid, file_name;

    long currentTime;
    String status, reg_close_date;
    LinearLayout dueDatesLL;
    int is_registered = 0;
    long minimunTime = 0L;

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
     * A LinkedHashMap keeps insertion order when iterated, unlike the plain HashMaps for views and
     * comments next to it.
     */
    LinkedHashMap<String,Integer> docLikesCount = new LinkedHashMap<>();
    HashMap<String,Integer> docViewsCount = new HashMap<>();
    HashMap<String,Integer> docCommentsCount = new HashMap<>();

    String startTime = "0";

    // Calendar Dates
    String year,month,week;

    // Quiz LockSects
    String lockSectionName = "";

    // User Ratings
    LinkedHashMap<String,String> moduelsRatingCount = new LinkedHashMap<String,String>();
    /**
     * Insertion order is kept, so iteration follows the order the entries were added.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<String, String>();
    CustomFontEditTextView feedbackComment;
    CustomFontTextView submitFeedback,dueDaysTVSub,dueDaysTVVote;
    RatingBar ratingBar_experience;

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    StopWatch sw;
    private String haveIndex = "";
    String minTime = "";
    /**
     * -1 is never a valid list index, so it cannot match a real row until a position is stored.
     */
    int docPosition = -1;
    CustomFontTextView submitBy;

    private long mLastClickTime = 0L;
    private String jsonCertificatesResCode = "";
    /**
     * Starts at -1 before any download id has been stored.
     */
    private long lastDownload = -1L;
    /**
     * Null until a DownloadManager instance is assigned, so any use before that throws.
     */
    private DownloadManager downloadManager = null;
    private String homeDocFile = "";
    private float totalModulePoints = 0.0F;
    private String modulePassed = "2";
    private boolean isFirstModulePage = false;
    private boolean isPointsEarned = false;
    private boolean feed_flag = false;
    boolean moduleDialogIsShown = false;
    String cmid = "0";
    private boolean docCommentsClicked = false;
    HashMap<String, Float> allQuizPoints = new HashMap<>();
    HashMap<Integer, Float> passPercentage = new HashMap<>();
    private ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();

    boolean otherApp = false;
    private boolean scoreLTIclicked = false;

    // Download completion receiver; takes no action
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    HTML5TrainingScoreReceivedProcessReceiver html5TrainingScoreReceiver;
    IntentFilter html5TrainingScorefilter;
    IntentFilter html5progressfilter;
    HTML5FileDownloadProcessReceiver html5progressreceiver;

}
