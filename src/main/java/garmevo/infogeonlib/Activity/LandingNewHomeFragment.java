/*
 * Builds the home screen inside HomePageActivity: a search bar, a header card and greeting, a
 * media carousel, and rows for learning categories, badges, modules, channels, forms and
 * achievements, all filled from the local database and preferences. onCreateView finds the views,
 * attaches listeners and, 1.5 s later, registers the broadcast receivers. onActivityCreated then
 * calls initialHomePageData, which starts worker threads that read through garvezoDatabaseHandler
 * and post their adapter set-up to the main-looper Handler refresh. performRefresh queues the
 * background download services, and HomeRefreshRequestReceiver runs initialHomePageData again when
 * they report back. Preference flags such as content and reporting set to "0" hide whole sections,
 * and onDestroyView drops pending posts and unregisters the receivers.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.AchievementsBean;
import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.LearningBean;
import garmevo.infogeonlib.POJO.ModuleDocumentsDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.MyPinsDataBean;
import garmevo.infogeonlib.POJO.RecentAchievementBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.RewardsDataBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.TopChannels;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the FilterAdapter's click listener, so a tap on a product filter chip arrives in
 * onItemClick with the chip's position. Most fields below are either view references found in
 * onCreateView, or lists and maps that worker threads fill from the database and that posted
 * runnables later hand to adapters.
 */
public class LandingNewHomeFragment extends Fragment implements FilterAdapter.OnItemClickListener {
    /**
     * Static, so it outlives this instance; openFormFromNid sets it to true just before sending a
     * customer form to AccountSelectActivity, and nothing in this class sets it back to false.
     */
    static boolean channelIsFromHome;
    ImageView drawer_icon, refresh_icon,im_back,im_search,home_image,facebook,youtube,instagram;
    EditText inputSearch;
    Spinner spinner;
    /**
     * Order matters: showAllBadgesListData treats spinner position 0 as the earned list and any
     * other position as the not-earned list.
     */
    String[] badges_type = {"Earned", "Not Earned"};
    View learning_view, badges_view, my_data_view, modules_view,top_forms_view,carousal_view, instant_alert_view, recent_achievement_view;
    List<ContentListDataBean> channels = new ArrayList<>();
    /**
     * The host activity, cast in onCreateView; the fragment only works inside a HomePageActivity,
     * because those casts throw otherwise.
     */
    HomePageActivity homePageActivity = null;
    ActionBar actionBar;
    Toolbar toolbar;
    AppBarLayout appBar;
    NestedScrollView home_overallView;
    TextView ch_view_allTV;
    TextView ch_textView;
    SwipeRefreshLayout swipeView;
    AppCompatActivity activity;
    LinearLayout recommended_channels_linearLayout,instant_alerts_linearLayout,carousalLL,pending_modules_linearLayout,todays_modules_linearLayout,recent_achievment_linearLayout,badges_linear_layout,top_forms_linearLayout,channels_linearLayout,learning_linear_layout,my_data_linearLayout,leaderboard_linearLayout;
    LinearLayout accounts_ll, awards_ll, codes_ll, leaderboard_ll, my_data_ll;
    RelativeLayout emptyRelative;
    /**
     * Preference flags read from "content" and "reporting". A value of "0" hides the matching
     * sections. The search type filter and setupViewPager instead require content to equal "1", so
     * an empty content value shows the content rows but leaves content out of search results and
     * the tab pager.
     */
    String content = "", form = "";
    /**
     * Handler on the main looper. Worker threads started in this class post their view changes
     * through it, and onDestroyView clears the messages still pending at that moment, so queued
     * work from before the view went away does not run against it.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    RecyclerViewEmptySupport home_list_view;
    TextView Points, Rank;
    String userRank, userScore;
    MyHomeSearchAdapter homeSearchAdapter = null;
    /**
     * Static, so the search text survives a rebuilt view: setHomeImage puts it back into
     * inputSearch and reopens the search bar when it is non-empty, and setMenuVisibility leaves
     * the module titles alone while it holds text.
     */
    public static String homeSearchStr = "";
    /**
     * Scratch list for getOfflineHomeSearchData: it first holds the database result for the first
     * word, then is cleared and refilled with the survivors of each later word.
     */
    ArrayList<MyPinsDataBean> myHomeSearch = null;
    private AchievementAdapter achievementAdapter;


    private TabLayout tabLayout;
    private ViewPager viewPager;
    ViewPager2 viewPager2;
    /**
     * Kept so setHomeImage can unregister the previous callback before adding a new one. That
     * method runs again on every home image broadcast and every home refresh, and without this
     * each run would stack one more dot-selecting listener on the pager.
     */
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Parsed from the "home_images" preference in setHomeImage. MyCarouselAdapter reads pages from
     * this field by position rather than from its own pageItems. If the preference does not parse,
     * the field keeps whatever array it held before, which is null on first load.
     */
    JSONArray homeImagesArray = null;
    /**
     * The last VideoView that MyCarouselAdapter bound with a playable file. onStop and
     * setUserVisibleHint(false) pause it, and onResume seeks it to 1 ms so a frame is drawn
     * instead of a blank surface.
     */
    VideoView currentVideoView = null;
    ArrayList<View> caroselView = new ArrayList<>();

    AllBadgeListReceiver allBadgeListReceiver;
    HomeImageRequestReceiver homeImageReceiver;

    RewardListReceiver reward_receiver;
    BadgeWelcomeListReceiver badgeWelcomeListReceiver;
    HomeRefreshRequestReceiver homeRefreshRequestReceiver;
    /**
     * Guards against stacking popups. dialogIsShown is set when the reward dialog opens and
     * cleared only by its unbox action, so closing with the close icon leaves it true and
     * RewardListReceiver then skips reward checks for this instance. welcomeDialogIsShown is set
     * when the badge dialog opens and is never cleared here.
     */
    boolean dialogIsShown = false, welcomeDialogIsShown = false;
    private Paint p = new Paint();
    /**
     * The private "garvezo" preference file, opened in onCreateView. Section flags, cached user
     * values such as points, rank and names, and the clear and last-shown times all live here.
     */
    private SharedPreferences sharedPreferences;
    CardView cardSearchTop, homeImageCardview, newMsgCardview;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    Tracker tracker;
    private int caroselPosition = 0;
    private int caroselLastPosition = 0;
    private List<Modules> top_modulesList = new ArrayList<>();
    private List<ReportListBean> top_formsList = new ArrayList<>();
    private List<ContentListDataBean> channelsicons = new ArrayList<>();
    private List<ContentListDataBean> channels_icons = new ArrayList<>();
    private CHGridAdapter chGridAdapter;
    private String chid;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Number of channels that have at least one module. getLearning and getOfflineHomeSearchData
     * each reset it to 0 and recount.
     */
    int channelCountValue = 0;
    ArrayList<String> moduleActiveList = new ArrayList<>();
    /**
     * gid holds the id of the user group named "All", found in onCreateView; it stays empty when
     * no such group exists.
     */
    String str = "", gid = "";
    /**
     * Filled by getOfflineHomeSearchData. accountsGuids maps a search pin's chid to the guid
     * handed to AccountDetailsActivityParallaxView; a pin with no entry does nothing when tapped.
     */
    LinkedHashMap<String, String> accountsGuids = new LinkedHashMap<>();
    LinkedHashMap<String, String> accountsNames = new LinkedHashMap<>();
    /**
     * Channel id to module count from the database. A channel is treated as having modules only
     * when its id is a key here, whatever the mapped value is.
     */
    LinkedHashMap<String, String> channlesModCount = new LinkedHashMap<>();
    /**
     * Static cookie and token from GarvezoUtil.getCookieToken, passed to each account, profile,
     * code search and taxonomy download that performRefresh starts.
     */
    private static String cookie, token;
    /**
     * The reward dialog reads a local list of the same name in showRewardsData, not this field.
     */
    ArrayList<RewardsDataBean> rewardsarrayList = new ArrayList<>();
    ArrayList<BadgesDataBean> badgesArrayList = new ArrayList<>();
    /**
     * achievementList is cleared and rebuilt in place by getRecentAchievement, and the achievement
     * adapter wraps this same list object.
     */
    ArrayList<RecentAchievementBean> achievementList = new ArrayList<>();
    ArrayList<RecentAchievementBean> achievementList_sort = new ArrayList<>();


    /**
     * Passed modules, reloaded by parseJSON to give each certificate its module name and
     * completion date.
     */
    ArrayList<ModulesDataBean> passedModules = new ArrayList<>();
    ArrayList<TopChannels> topChannels = new ArrayList<>();
    /**
     * Cache of parsed certificates: getRecentAchievement parses the preference again only while
     * this list is empty.
     */
    ArrayList<AchievementsBean> certificateList = new ArrayList<>();

    /**
     * Title maps from getAllChannelModuleName: mode 1 is looked up by a module pin's chid and mode
     * 2 by a document pin's form guid, to fill a search row's subtitle.
     */
    HashMap<String, String> channelModTitels, channelModDocTitels;
    private TopChannelAdapter topChannelAdapter;
    private BadgesListAdapter badgesListAdapter;
    private ModulesAdapter modulesAdapter;
    private PendingModulesAdapter pendingModulesAdapter;
    private FormsAdapter formsAdapter;
    LeaderboardRequestReceiver receiver;
    private RecyclerView ch_recyclerView,badges_recView,todays_modules_recView,pending_modules_recView,achievement_recView,top_forms_recView;
    private RecyclerView learning_recView, top_channels_recView;
    private CustomFontTextView modules_view_all,pending_view_all,achievement_view_all,learningTV,forms_view_all;
    private CustomFontTextView channels_view_all, newModuleText;
    /**
     * User groups read once in onCreateView to find the "All" group id.
     */
    private List<UserGroupBean> parentListTemp = new ArrayList<>();
    LinearLayout leader_board;
    ImageView notification_icon, notification_countinfo;
    /**
     * Unix-time boundaries of the day parts, taken once in onCreateView from GarvezoUtil.
     * setWelcomeMessage and setHomeMessageView compare the current time and the home card's clear
     * time against them.
     */
    long morningStart, moringEnd, afternoonEnd;

    String User_Themes = "";
    /**
     * Split from User_Themes by getLearning; a non-empty list adds the themes card.
     */
    private List<String> userThemesList = new ArrayList<>();
    long nextDayMorningStart;
    private CustomFontTextView welcomeMsg;
    private CustomFontTextView newMsgClear, home_clear;
    private ArrayList<ShowcaseDataBean> showcaseData = new ArrayList<>();
    private List<Modules> modulesList = new ArrayList<>();
    private List<ContentListDataBean> channelList = new ArrayList<>();
    ArrayList<ModulesDataBean> discussionsModulesList = new ArrayList<>();
    ArrayList<ModuleDocumentsDataBean> shareDocumentsList = new ArrayList<>();
    ArrayList<LearningBean> learningList = new ArrayList<>();
    ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();
    private LearningAdapter learningAdapter;

    /**
     * Filter ids kept in step with the chip labels built in onCreateView: index 0 is "0" for the
     * "All" chip and each later index is a product family key, so onItemClick can turn a chip
     * position into an id.
     */
    ArrayList<String> keylist = new ArrayList<String>();
    private FilterAdapter filteradapter;
    private RecyclerView filters_recView;
    String filterstr;
    /**
     * Four maps keyed by module id, loaded by a runnable posted from onCreateView. ModulesAdapter
     * reads them on every bind: rating values are strings parsed as floats, document totals are
     * strings parsed as ints, and viewed counts are already Integers.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<>();
    private final long DELAY_MS = 3000;
    private final long PERIOD_MS = 3000;
    private Handler handler = new Handler();
    /**
     * -1 until setHomeImage reads "lotd_enabled" (default 0); the delayed check in
     * initialHomePageData offers the learning-of-the-day sheet only when it is 1.
     */
    int lotd_enabled = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching to container, because the fragment manager attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.landing_new_home_fragment, container, false);
        spinner = view.findViewById(R.id.spinner);
        // Spinner that switches the badge row between earned and not-earned lists; its selection
        // listener is only set once showAllBadgesListData has built the lists.
        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.spinner_badge_text, badges_type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);
       toolbar = (Toolbar) view.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        // actionBar keeps the activity's bar from before setSupportActionBar swaps in this
        // fragment's toolbar, and the up arrow is turned off on the new bar.
        actionBar = ((HomePageActivity) getActivity()).getSupportActionBar();
        homePageActivity = (HomePageActivity) getActivity();
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        instagram = (ImageView) view.findViewById(R.id.instagram);
        youtube = (ImageView) view.findViewById(R.id.youtube);
        facebook = (ImageView) view.findViewById(R.id.facebook);
        profile_icon = (CircleImageView) view.findViewById(R.id.profile_icon);
        expandableEditText = (EditText) view.findViewById(R.id.expandableEditText);
        actionButton = (ImageView) view.findViewById(R.id.actionButton);
        clearButton = (ImageView) view.findViewById(R.id.clearButton);
        textLayout = (RelativeLayout) view.findViewById(R.id.textLayout);
        // lotdLL opens the learning-of-the-day page; lotdLLOuter wraps it and setHomeImage hides
        // it when the feature flag is 0.
        lotdLL=(LinearLayout)view.findViewById(R.id.lotdLL);
        lotdLLOuter=(LinearLayout)view.findViewById(R.id.lotdLLOuter);
        // While the question field has focus it grows to a multi-line box of up to 10 lines with a
        // minimum height of 200 px and reveals textLayout with its buttons; losing focus folds it
        // back to one line and hides that layout.
        expandableEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    expandableEditText.setSingleLine(false);
                    expandableEditText.setMaxLines(10);
                    expandableEditText.setMinimumHeight(200);
                    textLayout.setVisibility(View.VISIBLE);
                } else {
                    expandableEditText.setSingleLine(true);
                    expandableEditText.setMaxLines(1);
                    expandableEditText.setMinimumHeight(0);
                    textLayout.setVisibility(View.GONE);
                }
            }
        });

        // Sends the typed question to the web view screen. The trimmed text is URL-encoded as
        // UTF-8, so "how to sell" becomes "how+to+sell" before it is appended to the chat path; if
        // encoding fails, uname stays empty and the bare path opens. Offline, only a toast
        // appears.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(getActivity())) {
                    String uname = "";
                    try {
                        uname = URLEncoder.encode(expandableEditText.getText().toString().trim(), "UTF-8");
                        System.out.println("after encoding" + uname);
                    } catch (UnsupportedEncodingException e) {
                        System.out.println("Issue while encoding" + e.getMessage());
                    }
                    Intent i = new Intent(getActivity(), QuizUrlWebViewActivity.class);
                    i.putExtra("media_path", "http://apps.training-portal.example//instant_answer/redirect/user_chat/" + uname);
                    startActivity(i);
                } else {
                    GarvezoUtil.showCustomToast(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });
        // Clearing only empties the text; focus, and so the expanded layout, stays as it was.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandableEditText.setText("");
            }
        });
        // Each of the three social icons hands a fixed profile address to openLink, which shows a
        // toast if no installed app can open it.
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String instagramLink = "https://www.instagram.com/sample.brand/?hl=en";
                openLink(instagramLink);

            }
        });
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yotubeLink = "https://www.youtube.com/@samplebrand";
                openLink(yotubeLink);
            }
        });
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fbLink = "https://www.facebook.com/SampleBrand/";
                openLink(fbLink);
            }
        });
        //current timestamp
        morningStart = GarvezoUtil.getMorningStartUnixTime();
        // These day-part boundaries are taken once per view creation and nothing in this class
        // recomputes them, so a long-lived view keeps comparing against the values from when it
        // was created.
        moringEnd = GarvezoUtil.getMorningUnixTime();
        afternoonEnd = GarvezoUtil.getAfternoonUnixTime();
        nextDayMorningStart = GarvezoUtil.getMorningNextDayStartUnixTime();
        home_image = (ImageView) view.findViewById(R.id.home_image);
        inputSearch = (EditText) view.findViewById(R.id.ed_account_search);
        im_back = (ImageView) view.findViewById(R.id.im_back_button);
        im_search = (ImageView) view.findViewById(R.id.search_button);
        notification_icon = (ImageView) view.findViewById(R.id.notification_icon);
        notification_countinfo = (ImageView) view.findViewById(R.id.notification_countinfo);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        home_overallView = (NestedScrollView) view.findViewById(R.id.home_overallView);
        // viewPager2 carries the home carousel, while viewPager, found further down, carries the
        // content tab.
        viewPager2 = (ViewPager2) view.findViewById(R.id.viewPager);
        // home_list_view shows search results in place of home_overallView; the text watcher and
        // the search code swap their visibility.
        home_list_view = (RecyclerViewEmptySupport) view.findViewById(R.id.home_list_view);
        emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_view);

        refresh_icon = (ImageView) view.findViewById(R.id.refresh_icon);

        swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);
        // The refresh icon starts the swipe spinner by hand and runs the same refresh as a
        // pull-down; the spinner is stopped by HomeRefreshRequestReceiver when the download side
        // reports back, or at once when offline.
        refresh_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeView.setRefreshing(true);
                performRefresh();
            }
        });
        //Empty View for Home Search list
        home_list_view.setEmptyView(emptyRelative);
        //Linear Layout for home search
        home_list_view.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        final DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        final ListView mDrawerList = (ListView) getActivity().findViewById(R.id.left_drawer);

        // Posted rather than run inline because garvezoDatabaseHandler is only assigned further
        // down this method. The runnable runs on a later main-loop pass, after onCreateView has
        // returned, so the handler exists by then. Until it runs, the four count maps stay empty
        // and ModulesAdapter shows 0 progress and no rating.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
                moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
                moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();

            }
        });


        //Initialize Database Handler and Tracker
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this.getActivity());
        // The application object must be a GoogleAnalyticsApplication for this cast to succeed.
        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        // Reads "chid" from the host activity's launch intent into the field; the local list named
        // chid inside getLearning is a separate variable.
        chid = getActivity().getIntent().getStringExtra("chid");
        //Intialize SharedPreference for client data from server
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        // One shared editor; the home card clear time and the first-run greeting flag are written
        // through it with commit, which writes synchronously.
        editSharedPreferences = sharedPreferences.edit();
        // Cookie and token are read once here and reused by every refresh until the view is
        // created again.
        HashMap<String, String> cookie_token_map = GarvezoUtil.getCookieToken(getActivity());
        cookie = cookie_token_map.get("Cookie");
        token = cookie_token_map.get("token");

        //UI Views
        cardSearchTop = (CardView) view.findViewById(R.id.account_top_view);
        badges_linear_layout = (LinearLayout) view.findViewById(R.id.badges_linear_layout);
        recent_achievment_linearLayout = (LinearLayout) view.findViewById(R.id.recent_achievment_linearLayout);
        todays_modules_linearLayout = (LinearLayout) view.findViewById(R.id.todays_modules_linearLayout);
        pending_modules_linearLayout = (LinearLayout) view.findViewById(R.id.pending_modules_linearLayout);

        badges_recView = (RecyclerView) view.findViewById(R.id.badges_recView);
        todays_modules_recView = (RecyclerView) view.findViewById(R.id.tm_recView);
        pending_modules_recView = (RecyclerView) view.findViewById(R.id.pm_recView);
        achievement_recView = (RecyclerView) view.findViewById(R.id.rc_recView);
        learning_recView = (RecyclerView) view.findViewById(R.id.learning_recView);
        pending_view_all = (CustomFontTextView) view.findViewById(R.id.pm_view_allTV);
        modules_view_all = (CustomFontTextView) view.findViewById(R.id.tm_view_allTV);
        achievement_view_all = (CustomFontTextView) view.findViewById(R.id.rc_view_allTV);
        carousalLL = (LinearLayout) view.findViewById(R.id.carousalLL);
        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        home_clear = (CustomFontTextView) view.findViewById(R.id.msg_clear);
        welcomeMsg = (CustomFontTextView) view.findViewById(R.id.welcome_msg);
        homeImageCardview = (CardView) view.findViewById(R.id.home_image_cardview);
        filters_recView = (RecyclerView) view.findViewById(R.id.filters_recView);
        leader_board = (LinearLayout) view.findViewById(R.id.leader_board);
        Points = (TextView) view.findViewById(R.id.points_value);
        Rank = (TextView) view.findViewById(R.id.rank_value);
        ch_recyclerView = (RecyclerView) view.findViewById(R.id.ch_recView);
        ch_view_allTV = (TextView) view.findViewById(R.id.ch_view_allTV);
        channels_linearLayout = (LinearLayout) view.findViewById(R.id.channels_linearLayout);


        top_forms_recView = (RecyclerView) view.findViewById(R.id.top_forms_recView);
        forms_view_all = (CustomFontTextView) view.findViewById(R.id.forms_view_allTV);
        top_forms_linearLayout = (LinearLayout) view.findViewById(R.id.top_forms_linearLayout);
        top_forms_view = (View) view.findViewById(R.id.top_forms_view);

        // Points and rank come from values cached in preferences, not from the database; rank
        // falls back to "-" when absent and points to an empty string.
        Points.setText(sharedPreferences.getString("user_points", ""));
        String userRank = sharedPreferences.getString("userRank", "");
        Rank.setText(sharedPreferences.getString("userRank", "-"));
        System.out.println("userRank :" + userRank);

        //Preferences to show views
        content = sharedPreferences.getString("content", "");
        // User_Themes is a comma-separated list; getLearning splits it and adds a themes card when
        // it is non-empty.
        form = sharedPreferences.getString("reporting", "");
        User_Themes = sharedPreferences.getString("top_themes", "");

        dotsLayout = (LinearLayout) view.findViewById(R.id.dotsLayout);

        // The product filter preference holds a JSON object whose "product_family_data" maps id to
        // label. For {"product_family_data":{"12":"Seeds","15":"Tools"}} the chips become All,
        // Seeds, Tools and keylist gains "0", "12", "15"; "All" is only prepended when the map has
        // entries.
        String prodstr = sharedPreferences.getString("prod_filter", "");
        System.out.println("ProdductStr : " + prodstr);
        List<String> Values = null;
        if (!prodstr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(prodstr).getJSONObject("product_family_data");
                Values = new ArrayList<>();

                Iterator<String> iterator = jsonObject.keys();
                if (jsonObject.length() > 0) {
                    keylist.add("0");
                    Values.add("All");
                }

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    keylist.add(key);
                    Values.add(value);
                }

                for (String key1 : Values) {
                    Log.d("Value", key1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The chip row is shown whenever the preference is non-empty, even when parsing threw
            // and no adapter is attached below.
            filters_recView.setVisibility(View.VISIBLE);

            System.out.println("ValueList" + Values);

            // Values is still null when getJSONObject throws, because the list is created after
            // that call; in that case no adapter is set.
            if (Values != null && !Values.isEmpty()) {
                filteradapter = new FilterAdapter(Values);
                filters_recView.setAdapter(filteradapter);
                filters_recView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                // Chip taps come back to this fragment's onItemClick, which reads keylist at the
                // same position.
                filteradapter.setOnItemClickListener(this);
            }

        } else {
            filters_recView.setVisibility(View.GONE);
        }

        // Hiding the home card records when it was hidden; setHomeMessageView compares this time
        // with the day-part boundaries on later loads to decide whether the card comes back.
        home_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSharedPreferences.putLong("home_image_clear_timestamp", GarvezoUtil.getLongUnixTime()).commit();
                homeImageCardview.setVisibility(View.GONE);
                home_image.setVisibility(View.GONE);
            }
        });

        // Module titles for search rows, loaded on the main thread here and reloaded off the main
        // thread by setMenuVisibility.
        channelModTitels = garvezoDatabaseHandler.getAllChannelModuleName(1);
        // Picks the id of the user group named "All", compared without case; if several match, the
        // last one wins.
        parentListTemp = garvezoDatabaseHandler.getUserGroupData(-1);
        for (int i = 0; i < parentListTemp.size(); i++) {
            if (parentListTemp.get(i).getGroupName().equalsIgnoreCase("All")) {
                gid = parentListTemp.get(i).getGid() + "";
            }
        }
        //Points and Rank
        leader_board.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
                startActivity(intent);
            }
        });

        //Home Search
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    homeSearchStr = "";
                    home_overallView.setVisibility(View.VISIBLE);
                    home_list_view.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opening search hides the app bar, shows the search card and focuses the field;
        // openKeyBoard asks for the keyboard 200 ms later.
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    inputSearch.requestFocus();
                    appBar.setVisibility(View.GONE);
                    cardSearchTop.setVisibility(View.VISIBLE);
                    openKeyBoard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Every edit mirrors the text into homeSearchStr. Empty text restores the home content;
        // any other text hides it and starts a background search, one new thread per change, whose
        // posted result re-checks that the field is still non-empty before showing.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    homeSearchStr = s.toString();
                    if (s.toString().isEmpty()) {
                        home_overallView.setVisibility(View.VISIBLE);
                        home_list_view.setVisibility(View.GONE);
                        emptyRelative.setVisibility(View.GONE);
                    } else {
                        if (s.length() >= 1)
                            setUpLocalHomeSearchData();
                        home_overallView.setVisibility(View.GONE);
                        home_list_view.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Repeats the visibility switch after the edit has been applied, so the views match
            // the final text even if onTextChanged threw and its catch swallowed the error.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    home_overallView.setVisibility(View.VISIBLE);
                    home_list_view.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                } else {
                    home_overallView.setVisibility(View.GONE);
                    home_list_view.setVisibility(View.VISIBLE);
                }
            }
        });

        viewPager = view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabDots);
        // Opens the learning-of-the-day page in the web view screen when online; the sheet from
        // showBottomSheet opens the same page.
        lotdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(getActivity())) {
                    Intent i = new Intent(getActivity(), QuizUrlWebViewActivity.class);
                    i.putExtra("media_path", "https://apps.training-portal.example/get_learning_of_the_day");
                    startActivity(i);
                } else {
                    GarvezoUtil.showCustomToast(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });


        // Receivers are registered 1.5 s after view creation rather than inline. The getActivity
        // check covers a fragment that detached in between, and if the view is destroyed first,
        // onDestroyView's removeCallbacksAndMessages cancels this runnable so nothing is
        // registered. The three-argument registerReceiver with RECEIVER_EXPORTED exists from API
        // 33, hence the version checks.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    receiver = new LeaderboardRequestReceiver();
                    // Each filter listens for one receiver class's PROCESS_RESPONSE action string.
                    IntentFilter intentFilter_1 = new IntentFilter(LeaderboardRequestReceiver.PROCESS_RESPONSE);
                    intentFilter_1.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(receiver, intentFilter_1, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(receiver, intentFilter_1);
                    }

                    homeImageReceiver = new HomeImageRequestReceiver();
                    IntentFilter intentFilter_7 = new IntentFilter(HomeImageRequestReceiver.PROCESS_RESPONSE);
                    intentFilter_7.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(homeImageReceiver, intentFilter_7, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(homeImageReceiver, intentFilter_7);
                    }

                    reward_receiver = new RewardListReceiver();
                    IntentFilter intentFilter_2 = new IntentFilter(RewardListReceiver.PROCESS_RESPONSE);
                    intentFilter_2.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(reward_receiver, intentFilter_2, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(reward_receiver, intentFilter_2);
                    }

                    badgeWelcomeListReceiver = new BadgeWelcomeListReceiver();
                    IntentFilter intentFilter_3 = new IntentFilter(BadgeWelcomeListReceiver.PROCESS_RESPONSE);
                    intentFilter_3.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(badgeWelcomeListReceiver, intentFilter_3, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(badgeWelcomeListReceiver, intentFilter_3);
                    }

                    allBadgeListReceiver = new AllBadgeListReceiver();
                    IntentFilter intentFilter_4 = new IntentFilter(AllBadgeListReceiver.PROCESS_RESPONSE);
                    intentFilter_4.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(allBadgeListReceiver, intentFilter_4, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(allBadgeListReceiver, intentFilter_4);
                    }

                    homeRefreshRequestReceiver = new HomeRefreshRequestReceiver();
                    IntentFilter intentFilter_5 = new IntentFilter(HomeRefreshRequestReceiver.PROCESS_RESPONSE);
                    intentFilter_5.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= 33) {
                        getActivity().registerReceiver(homeRefreshRequestReceiver, intentFilter_5, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(homeRefreshRequestReceiver, intentFilter_5);
                    }
                }
            }
        }, 1500);

        // Pull-to-refresh runs the same refresh as the refresh icon.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override

            public void onRefresh() {
                performRefresh();
            }
        });

        return view;
    }

    //layout Dots
    LinearLayout dotsLayout;
    /**
     * One dot per carousel page, rebuilt by setupDots whenever setHomeImage reloads the pages.
     */
    ImageView[] dots;
    private CircleImageView profile_icon;
    LinearLayout lotdLL,lotdLLOuter;
    private EditText expandableEditText;
    private ImageView actionButton, clearButton;
    private RelativeLayout textLayout;

    /**
     * Replaces any old dots with count inactive ones, each with 8 px of margin on both horizontal
     * sides (raw pixels, not dp). With count 0 the row is simply emptied and the array has length
     * 0.
     */
    private void setupDots(int count) {
        dots = new ImageView[count];
        dotsLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(getActivity());
            dots[i].setImageResource(R.drawable.inactive_dot); // Default inactive dot
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }

    /**
     * Marks only the dot at position as active. It needs setupDots to have created the array
     * first; a position outside the array leaves every dot inactive.
     */
    private void selectDot(int position) {
        for (int i = 0; i < dots.length; i++) {
            if (i == position) {
                dots[i].setImageResource(R.drawable.active_dot); // Active dot
            } else {
                dots[i].setImageResource(R.drawable.inactive_dot); // Inactive dots
            }
        }
    }

    /**
     * Builds a fresh bottom sheet on each call. Its row opens the learning-of-the-day page when
     * online or shows a toast when not, and dismisses the sheet either way.
     */
    private void showBottomSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialogTheme);
        View bottomSheet = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_sheet_lotd, null);
        dialog.setContentView(bottomSheet);
        LinearLayout learn_today_ll = dialog.findViewById(R.id.learn_today_ll);

        learn_today_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(getActivity())) {
                    Intent i = new Intent(getActivity(), QuizUrlWebViewActivity.class);
                    i.putExtra("media_path", "https://apps.training-portal.example/get_learning_of_the_day");
                    startActivity(i);
                } else {
                    GarvezoUtil.showCustomToast(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
                dialog.dismiss();
            }
        });
        dialog.show();


    }

    /**
     * Starts a full resync when online. It enqueues the upload service, the general download, the
     * content download with channel, module, module document and HTML flags all true, and the lead
     * download, then starts the account, account profile field, profile value, code search and
     * taxonomy tasks with the stored cookie and token. Nothing here stops the spinner on success;
     * HomeRefreshRequestReceiver does that.
     */
    private void performRefresh() {
        Log.d("Swipe", "Refreshing Number");
        if (GarvezoUtil.isOnline(getActivity())) {
            //upload data service
            Intent serviceIntent = new Intent(getActivity(), ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(getActivity(), serviceIntent);

            //download data service
            Intent downloadintent = new Intent(getActivity(), DownloadService.class);
            DownloadService.enqueueWork(getActivity(), downloadintent);

            Intent downloadContentintent = new Intent(getActivity(), DownloadContentService.class);
            downloadContentintent.putExtra("channel", true);
            downloadContentintent.putExtra("module", true);
            downloadContentintent.putExtra("module_docs", true);
            downloadContentintent.putExtra("HTML", true);
            DownloadContentService.enqueueWork(getActivity(), downloadContentintent);

            //lead list and details data service
            Intent leadIntent = new Intent(getActivity(), DownloadLeadService.class);
            DownloadLeadService.enqueueWork(getActivity(), leadIntent);

            //get account data and details data service
            DownloadAccountListAsycTask downloadAccountListAsycTask = new DownloadAccountListAsycTask();
            downloadAccountListAsycTask.getAllAccountsData(getActivity(), cookie, token);

            DownloadAccountProfileFieldAsycTask downloadAccountProfileFieldAsycTask = new DownloadAccountProfileFieldAsycTask();
            downloadAccountProfileFieldAsycTask.getAllAccountsProfileFieldData(getActivity(), cookie, token);

            DownloadAccountProfileFieldDataAsycTask downloadAccountProfileFieldDataAsycTask = new DownloadAccountProfileFieldDataAsycTask();
            downloadAccountProfileFieldDataAsycTask.getAllAccountsProfileFieldUserData(getActivity(), cookie, token, null);

            DownloadCodeSearchAsyncTask downloadCodeSearchAsyncTask = new DownloadCodeSearchAsyncTask();
            downloadCodeSearchAsyncTask.getCodeSearchData(getActivity(), cookie, token, null, null, null);

            DownloadTaxonomyTermAsyncTask downloadTaxonomyTermAsyncTask = new DownloadTaxonomyTermAsyncTask();
            downloadTaxonomyTermAsyncTask.getAllTaxonomyTerms(getActivity(), cookie, token);
        } else {
            // Offline, the spinner is stopped at once and swiping stays enabled so the user can
            // try again.
            swipeView.setRefreshing(false);
            swipeView.setEnabled(true);
            GarvezoUtil.showToast(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.");
        }
    }

    /**
     * Opens a link in whatever app handles ACTION_VIEW for it, in its own task through
     * FLAG_ACTIVITY_NEW_TASK. With no handler installed, ActivityNotFoundException is caught and a
     * toast is shown.
     */
    private void openLink(String link) {
        try {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GarvezoUtil.showToast(getActivity(), "No app found to open this link.");
        }
    }

    /**
     * onActivityCreated runs after onCreateView, so sharedPreferences, the database handler and
     * the views that initialHomePageData touches are already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialHomePageData();
    }

    /**
     * Rebuilds the home sections. It is called from onActivityCreated and again by
     * HomeRefreshRequestReceiver after a refresh: it applies the content flag, posts the header
     * work, rebuilds the tab pager, then starts four worker threads whose loaders each post their
     * own adapter set-up, so sections fill in whatever order the threads finish.
     */
    private void initialHomePageData() {
        //getting content visibility status from preference
        content = sharedPreferences.getString("content", "");
        // content "0" hides the content sections up front; the loaders apply the same flag again,
        // plus an empty-data check, when their posts run.
        if (content.equals("0")) {
            carousalLL.setVisibility(View.GONE);
            badges_linear_layout.setVisibility(View.GONE);
            todays_modules_linearLayout.setVisibility(View.GONE);
            pending_modules_linearLayout.setVisibility(View.GONE);
            if (recommended_channels_linearLayout != null)
                recommended_channels_linearLayout.setVisibility(View.GONE);
            top_forms_view.setVisibility(View.GONE);
            if (my_data_linearLayout != null)
                my_data_linearLayout.setVisibility(View.GONE);
            if (my_data_view != null)
                my_data_view.setVisibility(View.GONE);
            recent_achievment_linearLayout.setVisibility(View.GONE);
        } else if (!content.equals("0")) {
            // Any other value shows these sections; a loader may still hide its own section
            // afterwards when its data is empty.
            carousalLL.setVisibility(View.VISIBLE);
            badges_linear_layout.setVisibility(View.VISIBLE);
            todays_modules_linearLayout.setVisibility(View.VISIBLE);
            pending_modules_linearLayout.setVisibility(View.VISIBLE);
            top_forms_view.setVisibility(View.VISIBLE);
            recent_achievment_linearLayout.setVisibility(View.VISIBLE);
        }

        // Posted so the greeting, home card and carousel are set on a later main-loop pass, after
        // this method returns.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                //Show profile image and Home image
                setHomeMessageView();
                setHomeImage();
            }
        });

        // tabLayout is linked after the pager's adapter is set, so the tabs match the adapter's
        // pages.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);

        // The learning row, badges, the module and form rows, and achievements each load on their
        // own thread, so their database reads run in parallel.
        new Thread(new Runnable() {
            public void run() {
                getLearning();
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                showAllBadgesListData();
            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                //Show Notifications
                setUpNotificationView();
                //Show pending modules
                getPendingModules();
                //Show Top Modules
                getTopModules();

                getFormsList();

            }
        }).start();

        new Thread(new Runnable() {
            public void run() {
                //SetUpRecentAchievement
                getRecentAchievement();
            }
        }).start();

        // After 500 ms, by which time the post above has run setHomeImage and set lotd_enabled,
        // the learning-of-the-day sheet is offered at most once per calendar day: today is
        // formatted as yyyy-MM-dd in the default locale and compared with the last date stored,
        // and a new date is stored right after showing.
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lotd_enabled == 1) {
                    // A null stored date never equals today's string, so the first run shows the
                    // sheet.
                    String lastShownDate = sharedPreferences.getString("last_shown_lotd_date", null);

                    // Current system date
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String currentDate = sdf.format(new Date());

                    // Show bottom sheet only if it's a new day
                    if (!currentDate.equals(lastShownDate)) {
                        showBottomSheet();

                        // Save the new date in SharedPreferences
                        sharedPreferences.edit().putString("last_shown_lotd_date", currentDate).apply();
                    }
                }

            }


        }, 500);

    }

    /**
     * Decides which popup follows a reward or badge change. It reads the database on the calling
     * thread, a worker thread or the main thread when BadgeWelcomeListReceiver calls it, and posts
     * the dialog work. Exactly one reward newer than "rewards_last_seen_time" opens the reward
     * dialog for the first reward in the list; no such reward plus exactly one badge opens the
     * badge dialog; any other counts show nothing.
     */
    public void showRewardsData() {
        try {
            ArrayList<BadgesDataBean> badgeList = garvezoDatabaseHandler.getAllBadgesDataList();
            final long timeStamp = sharedPreferences.getLong("rewards_last_seen_time", 0);
            int reward_count = garvezoDatabaseHandler.getRewardsCount(String.valueOf(timeStamp));
            int badge_count = garvezoDatabaseHandler.getBadgeCount();
            // Local list that shadows the field of the same name; the reward dialog takes its
            // first element.
            ArrayList<RewardsDataBean> rewardsarrayList = garvezoDatabaseHandler.getRewardsDataList("");
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    //showing rewards dialog
                    if (reward_count == 1) {
                        final Dialog dialog = new Dialog(getActivity());
                        final RewardsDataBean rewardsDataBean = rewardsarrayList.get(0);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.homepage_reward_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();
                        dialogIsShown = true;
                        ImageView dialog_close = (ImageView) dialog.findViewById(R.id.finishButton);
                        ImageView dialog_background = (ImageView) dialog.findViewById(R.id.insideRewardbackImg);
                        CustomFontTextView unbox_treturn = (CustomFontTextView) dialog.findViewById(R.id.unbox_giftTV);

                        dialog_close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });

                        // Unboxing opens the profile screen with fromHome set and is the only path
                        // that clears dialogIsShown.
                        unbox_treturn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
                                intent.putExtra("fromHome", true);
                                startActivity(intent);
                                dialog.dismiss();
                                dialogIsShown = false;
                            }
                        });
                    } else if (reward_count == 0) {
                        if (badgeList.size() > 0) {
                            if (badge_count == 1) {
                                showWelcomeBadgesData();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the badge dialog for the first badge in the list. It creates a Dialog, so it has to
     * run on the main thread; showRewardsData reaches it only from a posted runnable. An empty
     * list, a non-numeric creation time or any other failure is caught and printed, and the dialog
     * may already be open when a later step throws.
     */
    public void showWelcomeBadgesData() {
        try {
            ArrayList<BadgesDataBean> badgeLsit = garvezoDatabaseHandler.getAllBadgesDataList();

            BadgesDataBean badgeDataBean = badgeLsit.get(0);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.homepage_badge_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            dialog.setCancelable(true);
            dialog.show();
            welcomeDialogIsShown = true;
            CustomFontTextView welcome_created_on_tv = (CustomFontTextView) dialog.findViewById(R.id.welcome_created_on_tv);
            CustomFontTextView welcome_badge_title_tv = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_title_tv);
            CustomFontTextView welcome_badge_text_tv = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_text_tv);
            ImageView welcome_badge_image_iv = (ImageView) dialog.findViewById(R.id.welcome_badge_image_iv);


            // Both branches fill the same fields. Only the body text differs between the welcome
            // badge and module badges.
            if (badgeDataBean.getBadge_entity_type().equals("welcome")) {
                welcome_badge_title_tv.setText(badgeDataBean.getBadge_title());
                welcome_badge_text_tv.setText("Welcome to the world of learning and engagement. Good luck for the journey ahead.");
                // Creation time is stored in seconds; multiplying by 1000 gives the milliseconds
                // getFormattedDate expects, so a stored 60 becomes 60000 ms.
                welcome_created_on_tv.setText(getFormattedDate(Long.parseLong(badgeDataBean.getBadge_created_on()) * 1000));
                Glide.with(this)
                        .load(badgeDataBean.getBadge_icon())
                        .into(welcome_badge_image_iv);
            } else {
                welcome_badge_title_tv.setText(badgeDataBean.getBadge_title());
                welcome_badge_text_tv.setText("You were among the fastest finishers of the module.");
                welcome_created_on_tv.setText(getFormattedDate(Long.parseLong(badgeDataBean.getBadge_created_on()) * 1000));
                Glide.with(this)
                        .load(badgeDataBean.getBadge_icon())
                        .into(welcome_badge_image_iv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the row of learning category cards, at most one per category with data, in a fixed
     * order: channel, module, discussion, share, contest, themes, live_learning. The channel,
     * module and discussion cards take the image and date of their list's first entry. With
     * modules and webinars but nothing else, the row is module then live_learning. Runs on a
     * worker thread and posts only the adapter set-up.
     */
    private void getLearning() {
        //LEARNING

        //channels that have modules
        ArrayList<ContentListDataBean> channel_list = garvezoDatabaseHandler.getAllChannelList("", "");
        // Only channels whose id has a module count entry are kept; the same filter is repeated
        // below and in the search code.
        channlesModCount = garvezoDatabaseHandler.getChannelsModulesCount();
        List<ContentListDataBean> channelList = new ArrayList<>();
        for (int i = 0; i < channel_list.size(); i++) {
            if (channlesModCount.get(channel_list.get(i).getChid()) != null) {
                channelList.add(channel_list.get(i));
            }
        }
        // Written from this worker thread; the channel grid that getTopModules posts reads this
        // field.
        this.channelList = channelList;
        //modules
        modulesList = garvezoDatabaseHandler.getLast60DaysModulesData();
        //showcase
        showcaseData = garvezoDatabaseHandler.getAllShowcaseList();
        //Discussion
        discussionsModulesList = garvezoDatabaseHandler.getModulesListWithDiscussion();
        //webinar
        webinarDataList = garvezoDatabaseHandler.getWebinarDataList();
        //user themes
        if (User_Themes != null && !User_Themes.isEmpty()) {
            // The regex also drops spaces around commas, so "a , b" gives ["a", "b"]. The -1 limit
            // keeps empty entries. Splitting an empty string would yield one empty element, so an
            // empty preference is skipped and the list stays empty.
            userThemesList = Arrays.asList(User_Themes.split("\\s*,\\s*", -1));
        }
        //share
        ArrayList<ContentListDataBean> channelData = garvezoDatabaseHandler.getAllChannelList("", "");
        // Second pass over the channel list that also collects the ids of channels with modules
        // for the active-module and shareable-document queries.
        channlesModCount = garvezoDatabaseHandler.getChannelsModulesCount();
        ArrayList<String> chid = new ArrayList<>();
        channelCountValue = 0;
        for (int i = 0; i < channelData.size(); i++) {
            if (channlesModCount.get(channelData.get(i).getChid()) != null) {
                channelCountValue++;
                chid.add(channelData.get(i).getChid());
            }
        }
        // Active modules among those channels; the shareable documents below are limited to this
        // list.
        moduleActiveList = garvezoDatabaseHandler.getAllActvieModulesList("", chid);

        // Whatever order the database returns decides which item's image and date represent each
        // category below.
        shareDocumentsList = garvezoDatabaseHandler.getAllShareableModulesDocumentsList(moduleActiveList);


        //LEARNING

        ArrayList<LearningBean> learningList = new ArrayList<>();
        // The channel card shows the first kept channel's image and creation date.
        if (channelList.size() > 0) {
            if (channelList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setLearning_image(channelList.get(0).getChannel_image());
                learningBean.setCreated_on(channelList.get(0).getCreated_date());
                learningBean.setType("channel");
                learningList.add(learningBean);
            }
        }

        if (modulesList.size() > 0) {
            if (modulesList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setLearning_image(modulesList.get(0).getModule_image());
                learningBean.setCreated_on(modulesList.get(0).getMod_created_on());
                learningBean.setType("module");
                learningList.add(learningBean);
            }
        }


        if (discussionsModulesList.size() > 0) {
            if (discussionsModulesList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setLearning_image(discussionsModulesList.get(0).getModule_image());
                learningBean.setCreated_on(discussionsModulesList.get(0).getCreated_date());
                learningBean.setType("discussion");
                learningList.add(learningBean);
            }
        }

        // The share card carries no image, only the first shareable document's creation date.
        if (shareDocumentsList.size() > 0) {
            if (shareDocumentsList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setCreated_on(shareDocumentsList.get(0).getCreated_on());
                learningBean.setType("share");
                learningList.add(learningBean);
            }
        }


        // One contest card at most: it is added for the first showcase entry whose module id still
        // resolves to a module, and break ends the scan there.
        if (showcaseData.size() > 0) {
            for (int i = 0; i < showcaseData.size(); i++) {
                String showCaseMid = showcaseData.get(i).getMid();
                ArrayList<ModulesDataBean> moduleList = garvezoDatabaseHandler.getAllModulesListByMid(showCaseMid);
                if (moduleList.size() > 0) {
                    LearningBean learningBean = new LearningBean();
                    learningBean.setType("contest");
                    learningList.add(learningBean);
                    break;
                }
            }
        }

        // A themes entry is added whenever User_Themes is neither null nor empty.
        if (userThemesList.size() > 0) {
            if (userThemesList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setType("themes");
                learningList.add(learningBean);
            }
        }


        // The live learning card needs only a non-empty webinar list and carries no image or date.
        if (webinarDataList.size() > 0) {
            if (webinarDataList.size() > 0) {
                LearningBean learningBean = new LearningBean();
                learningBean.setType("live_learning");
                learningList.add(learningBean);
            }
        }


        // The field is replaced and a new adapter built on the main thread on every reload.
        refresh.post(new Runnable() {
            @Override
            public void run() {

                //Learning
                LandingNewHomeFragment.this.learningList = learningList;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                learningAdapter = new LearningAdapter(learningList, getActivity());
                learning_recView.setLayoutManager(linearLayoutManager);
                learning_recView.setAdapter(learningAdapter);

            }
        });
    }

    /**
     * Splits badges into earned (getBadge_completed equal to 1) and not earned (any other value).
     * Called on a worker thread at load and on the main thread by AllBadgeListReceiver; either way
     * the view work is posted. The row starts on the earned list, matching spinner position 0.
     */
    public void showAllBadgesListData() {
        final ArrayList<Badges> allBadgesList = garvezoDatabaseHandler.getAllBadgesDetailsList();

        //sorting the badge earned and not earned based on badges_completed

        System.out.println("Badges size " + allBadgesList.size());
        final ArrayList<Badges> earned = new ArrayList<>();
        final ArrayList<Badges> notEarned = new ArrayList<>();
        if (allBadgesList.size() > 0) {

            for (int i = 0; i < allBadgesList.size(); i++) {
                if (allBadgesList.get(i).getBadge_completed() != 1) {
                    notEarned.add(allBadgesList.get(i));
                    System.out.println(" earned Badges size " + earned.size());
                } else {
                    earned.add(allBadgesList.get(i));
                    System.out.println(" Notearned Badges size " + notEarned.size());
                }
            }
        }


        refresh.post(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                badges_recView.setLayoutManager(linearLayoutManager);
                badgesListAdapter = new BadgesListAdapter(earned, getActivity());
                badges_recView.setHasFixedSize(true);
                badges_recView.setItemAnimator(new DefaultItemAnimator());
                badges_recView.setAdapter(badgesListAdapter);


                // The section is hidden when content is "0" or there are no badges at all; with
                // badges but none earned it stays visible with an empty row.
                if (content.equals("0") || allBadgesList.size() == 0) {
                    badges_linear_layout.setVisibility(View.GONE);
                } else {
                    badges_linear_layout.setVisibility(View.VISIBLE);
                }


                // A new selection listener replaces the old one on each call, and it closes over
                // this call's earned and notEarned lists, so after a reload the spinner switches
                // between the new lists.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String value = parent.getItemAtPosition(position).toString();
                        System.out.println("value" + position);
                        if (position == 0) {
                            badgesListAdapter = new BadgesListAdapter(earned, getActivity());
                        } else {
                            badgesListAdapter = new BadgesListAdapter(notEarned, getActivity());
                        }
                        badges_recView.setAdapter(badgesListAdapter);
                        badgesListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


            }
        });

    }

    /**
     * Fills the pending row with modules from the last 60 days. The row is hidden when content is
     * "0" or the list is empty. This row and today's row both store their adapter in
     * modulesAdapter, so the field holds whichever was posted last.
     */
    private void getPendingModules() {
        final ArrayList modulesDataBeans_pending = garvezoDatabaseHandler.getLast60DaysModulesData();
        refresh.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                pending_modules_recView.setLayoutManager(linearLayoutManager);
                modulesAdapter = new ModulesAdapter(modulesDataBeans_pending, getActivity());
                pending_modules_recView.setHasFixedSize(true);
                pending_modules_recView.setItemAnimator(new DefaultItemAnimator());
                pending_modules_recView.setAdapter(modulesAdapter);
                int modules_count = modulesDataBeans_pending.size();
                // "View all" appears only above three modules: 4 shows it and 3 hides it.
                if (modules_count <= 3) {
                    pending_view_all.setVisibility(View.GONE);
                } else {
                    pending_view_all.setVisibility(View.VISIBLE);
                }
                // Both module rows' "view all" links open the full module list without a filter.
                pending_view_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ModuleAllListActivity.class);
                        startActivity(intent);
                    }
                });
                if (content.equals("0") || modules_count == 0) {
                    pending_modules_linearLayout.setVisibility(View.GONE);
                } else {
                    pending_modules_linearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Fills today's module row with the same rules as getPendingModules, then posts the channel
     * grid.
     */
    private void getTopModules() {
        final ArrayList modulesDataBeans = garvezoDatabaseHandler.getTodaysModulesData();
        refresh.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                todays_modules_recView.setLayoutManager(linearLayoutManager);
                modulesAdapter = new ModulesAdapter(modulesDataBeans, getActivity());
                todays_modules_recView.setHasFixedSize(true);
                todays_modules_recView.setItemAnimator(new DefaultItemAnimator());
                todays_modules_recView.setAdapter(modulesAdapter);
                int modules_count = modulesDataBeans.size();
                if (modules_count <= 3) {
                    modules_view_all.setVisibility(View.GONE);
                } else {
                    modules_view_all.setVisibility(View.VISIBLE);
                }
                modules_view_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ModuleAllListActivity.class);
                        startActivity(intent);
                    }
                });
                if (content.equals("0") || modules_count == 0) {
                    todays_modules_linearLayout.setVisibility(View.GONE);
                } else {
                    todays_modules_linearLayout.setVisibility(View.VISIBLE);
                }

            }
        });

        // The channel grid reads the channelList field, which getLearning sets on a different
        // thread, so it shows whichever list is there when this post runs; the initial empty list
        // hides the section.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                //Show Active Channels
                int gridSize = channelList.size() <= 8 ? 1 : 2;
                // One row for up to 8 channels, two rows from 9 up: 8 channels give a single
                // horizontal row and 12 are spread over two.
                StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(gridSize, StaggeredGridLayoutManager.HORIZONTAL);
                ch_recyclerView.setLayoutManager(staggeredGridLayoutManager);
                topChannelAdapter = new TopChannelAdapter(channelList, getActivity());
                ch_recyclerView.setHasFixedSize(true);
                ch_recyclerView.setItemAnimator(new DefaultItemAnimator());
                ch_recyclerView.setAdapter(topChannelAdapter);
                int channel_size = channelList.size();
                // Same rule as the module rows: "view all" only above three channels; it opens
                // ChannelListActivity.
                if (channel_size <= 3) {
                    ch_view_allTV.setVisibility(View.GONE);
                } else {
                    ch_view_allTV.setVisibility(View.VISIBLE);
                }
                ch_view_allTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChannelListActivity.class);
                        startActivity(intent);
                    }
                });
                if (content.equals("0") || channel_size == 0) {
                    channels_linearLayout.setVisibility(View.GONE);
                } else {
                    channels_linearLayout.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Merges certificates and badges into one list sorted newest first. Certificates are parsed
     * from the cached "cert_templates_data" preference only while certificateList is empty, so
     * once filled they are reused; badges are read fresh each time. Runs on a worker thread and
     * posts the adapter.
     */
    private void getRecentAchievement() {
        badgesArrayList = garvezoDatabaseHandler.getFullBadgesDataList();
        if (certificateList.size() == 0) {
            certificateList = parseJSON(sharedPreferences.getString("cert_templates_data", ""));
        }
        // Cleared first so a reload does not duplicate entries.
        achievementList.clear();
        if (certificateList.size() > 0) {
            for (int i = 0; i < certificateList.size(); i++) {
                RecentAchievementBean achievementBean = new RecentAchievementBean();
                achievementBean.setMid(certificateList.get(i).getMid());
                achievementBean.setAchievement_image(certificateList.get(i).getUrl());
                achievementBean.setModuleName(certificateList.get(i).getModuleName());
                achievementBean.setCreated_on(certificateList.get(i).getCertificate_created_on());
                achievementBean.setAchievement_type("certificate");
                achievementList.add(achievementBean);
            }
        }
        if (badgesArrayList.size() > 0) {
            for (int i = 0; i < badgesArrayList.size(); i++) {
                RecentAchievementBean badgeachievementBean = new RecentAchievementBean();
                badgeachievementBean.setAchievement_image(badgesArrayList.get(i).getBadge_icon());
                badgeachievementBean.setBadge_title(badgesArrayList.get(i).getBadge_title());
                badgeachievementBean.setCreated_on(badgesArrayList.get(i).getBadge_created_on());
                badgeachievementBean.setBadge_entity_type(badgesArrayList.get(i).getBadge_entity_type());
                badgeachievementBean.setBadge_entity_id(badgesArrayList.get(i).getBadge_entity_id());
                badgeachievementBean.setBadge_entity_name(badgesArrayList.get(i).getBadge_entity_name());
                badgeachievementBean.setAchievement_type("badges");
                achievementList.add(badgeachievementBean);

            }
        }

        // Sorts by created_on parsed as a long, largest first: 300 comes before 200 and equal
        // values compare as 0. A created_on that is not a number makes parseLong throw out of this
        // method, and the achievement row is not set up.
        Collections.sort(achievementList, new Comparator<RecentAchievementBean>() {
            @Override
            public int compare(RecentAchievementBean sortCertificate1, RecentAchievementBean sortCertificate2) {
                if (Long.parseLong(sortCertificate1.getCreated_on()) > Long.parseLong((sortCertificate2.getCreated_on()))) {
                    return -1;
                } else if (Long.parseLong(sortCertificate1.getCreated_on()) < Long.parseLong((sortCertificate2.getCreated_on()))) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        refresh.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                achievement_recView.setLayoutManager(linearLayoutManager);
                achievementAdapter = new AchievementAdapter(achievementList, getActivity());
                achievement_recView.setItemAnimator(new DefaultItemAnimator());
                achievement_recView.setAdapter(achievementAdapter);

                achievement_view_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), ProfileActivityTab.class);
                        i.putExtra("fromHome", true);
                        startActivity(i);
                    }
                });

                // The row hides when content is "0" or there is neither a certificate nor a badge;
                // its "view all" opens the profile screen with fromHome set.
                if (content.equals("0") || achievementList.isEmpty()) {
                    recent_achievment_linearLayout.setVisibility(View.GONE);
                } else {
                    recent_achievment_linearLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Rebuilds certificateList from a JSON string: JSONUtil extracts the "certificates" part, each
     * entry gives url and mid, and an entry is kept only if its mid matches a passed module, whose
     * name and completion date it copies. Any exception, including a cast failure on a non-string
     * url or mid, stops parsing and returns the entries gathered so far.
     */
    public ArrayList<AchievementsBean> parseJSON(String json) {

        try {
            // The shared field is cleared and then returned, so the caller's assignment keeps the
            // same list object.
            certificateList.clear();
            String cert_json = JSONUtil.parseJSONResponse(json, "certificates");
            JSONArray cert_jsonArr = new JSONArray(cert_json);
            passedModules = garvezoDatabaseHandler.getAllPassedModulesList();
            for (int i = 0; i < cert_jsonArr.length(); i++) {
                JSONObject jsonObject = (JSONObject) cert_jsonArr.get(i);
                AchievementsBean achievBean = new AchievementsBean();
                String certificate_path = (String) jsonObject.get("url");
                String mid = (String) jsonObject.get("mid");
                achievBean.setUrl(certificate_path);
                achievBean.setMid(mid);
                for (int j = 0; j < passedModules.size(); j++) {
                    if (passedModules.get(j).getMid().equals(mid)) {
                        achievBean.setModuleName(passedModules.get(j).getModule_name());
                        achievBean.setCertificate_created_on(passedModules.get(j).getCompleted_date());
                        certificateList.add(achievBean);

                        // break keeps at most one match per certificate.
                        break;
                    }
                }

            }

        } catch (Exception ignored) {

        }
        return certificateList;


    }


    /**
     * Shows the three most recent forms. "View all" depends on the total form count, not on the
     * three loaded, so with 10 forms it appears.
     */
    private void getFormsList() {
        final int get_form_list_all_Count = garvezoDatabaseHandler.getReportListCount("0", "", "", "");
        top_formsList = garvezoDatabaseHandler.getRecentThreeReportList();
        refresh.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                top_forms_recView.setLayoutManager(linearLayoutManager);
                formsAdapter = new FormsAdapter(top_formsList, getActivity());
                top_forms_recView.setHasFixedSize(true);
                top_forms_recView.setItemAnimator(new DefaultItemAnimator());
                top_forms_recView.setAdapter(formsAdapter);

                // getReportListCount runs on the worker thread, and its result is captured in a
                // final local for the posted runnable.
                if (get_form_list_all_Count <= 3) {
                    forms_view_all.setVisibility(View.GONE);
                } else {
                    forms_view_all.setVisibility(View.VISIBLE);
                }
                forms_view_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), FormFullListActivity.class);
                        startActivity(intent);
                    }
                });
                // Hide the form layout when forms are disabled
                if (form.equals("0")) {
                    // The section and its divider hide when forms are turned off by "reporting"
                    // set to "0" or when there is no recent form.
                    top_forms_linearLayout.setVisibility(View.GONE);
                    top_forms_view.setVisibility(View.GONE);
                } else if (top_formsList.size() == 0) {
                    top_forms_linearLayout.setVisibility(View.GONE);
                    top_forms_view.setVisibility(View.GONE);
                } else {
                    top_forms_linearLayout.setVisibility(View.VISIBLE);
                    top_forms_view.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Refreshes the header area: restores a pending search, hides the learning-of-the-day row when
     * it is off, rebuilds the carousel from "home_images" and, when there are no carousel pages,
     * shows the single home image instead. Runs on the main thread from a post or from
     * HomeImageRequestReceiver; any exception is printed and the rest of the method skipped.
     */
    private void setHomeImage() {
        try {
            if (!homeSearchStr.equals("")) {
                inputSearch.setText(homeSearchStr);
                inputSearch.requestFocus();
                appBar.setVisibility(View.GONE);
                cardSearchTop.setVisibility(View.VISIBLE);
            }
            String homeImageStr = sharedPreferences.getString("home_image", "");
            String homeImagesStr = sharedPreferences.getString("home_images", "");
            // Stored for the delayed bottom sheet check; 0, also the default, hides the row, while
            // other values leave its visibility as it was.
            lotd_enabled = sharedPreferences.getInt("lotd_enabled", 0);
            if (lotd_enabled == 0) {
                lotdLLOuter.setVisibility(View.GONE);
            }
            boolean isHomeImages = false;

            // The "" default means parsing always runs; an empty or invalid string throws and
            // leaves isHomeImages false.
            if (homeImagesStr != null) {
                try {
                    homeImagesArray = new JSONArray(homeImagesStr);
                    if (homeImagesArray.length() > 0) {
                        isHomeImages = true;
                    }
                } catch (Exception e) {
                    isHomeImages = false;
                }
            }
            // The adapter is built even with no pages; its count is 0 when the array is null.
            MyCarouselAdapter adapter = new MyCarouselAdapter(homeImagesArray);
            viewPager2.setAdapter(adapter);
            viewPager2.setUserInputEnabled(true);

            // ViewPager2's first child is its internal RecyclerView. The touch listener asks the
            // parent not to intercept, so the enclosing scroll view does not take over horizontal
            // swipes; returning false lets the event continue to the pager.
            RecyclerView recyclerView = (RecyclerView) viewPager2.getChildAt(0);

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // With a null array there are no dots, and selectDot(0) then marks nothing.
            setupDots(homeImagesArray != null ? homeImagesArray.length() : 0);
            selectDot(0); // Set the first dot as active

            // The previous callback is dropped so repeated calls keep a single dot listener on the
            // pager.
            if (pageChangeCallback != null)
                viewPager2.unregisterOnPageChangeCallback(pageChangeCallback);
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectDot(position); // Highlight the current page's dot
                }
            };
            viewPager2.registerOnPageChangeCallback(pageChangeCallback);
            // With carousel pages, the single home image is hidden and the carousel stands in for
            // it.
            if (isHomeImages) {
                if (homeImagesArray.length() > 0) {
                    caroselView.clear();
                    home_image.setVisibility(View.GONE);
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = dm.heightPixels;
                    int width = dm.widthPixels;
                } else {
                    home_image.setVisibility(View.VISIBLE);
                }
            } else {
                // Without carousel pages, the single image is shown, loaded through Glide when a
                // URL is stored, and its height is set to width divided by 1.77777778 for a 16:9
                // frame; a 1080 px wide screen gives 607 px.
                home_image.setVisibility(View.VISIBLE);
                System.out.println("home image>>>" + homeImageStr.hashCode());
                System.out.println("home image hash>>>" + homeImageStr.hashCode());
                if (!homeImageStr.equals("")) {
                    Glide.with(getActivity())
                            .load(homeImageStr)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(home_image);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                int width = dm.widthPixels;

                double d = width;
                home_image.requestLayout();
                home_image.getLayoutParams().height = (int) ((d / 1.77777778));
            }
            // The profile picture comes from the URL in the "user_pic" preference; an empty value
            // is passed on as is.
            ImageLoader imageLoader = new ImageLoader(getActivity());
            imageLoader.DisplayImage(sharedPreferences.getString("user_pic", ""), profile_icon, 90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the home card comes back after the user hid it. Never hidden (time 0) shows
     * it. Hidden during the morning window shows it again once that window has ended; the
     * afternoon works the same way. Hidden in the evening window, once the next morning start has
     * passed, leaves the visibility unchanged. Hidden before today's morning start shows it once
     * the local hour is past 5.
     */
    private void setHomeMessageView() {
        setWelcomeMessage();
        long homeClearTime = sharedPreferences.getLong("home_image_clear_timestamp", 0);
        long newMessageClearTime = sharedPreferences.getLong("new_message_clear_timestamp", 0);
        System.out.println("home clear>>>" + homeClearTime);
        System.out.println("new mod clear>>>" + newMessageClearTime);
        Date date = new Date();
        // Any case not matched below hides the card: for example, hidden this morning while it is
        // still morning fails every test and ends in GONE.
        if (homeClearTime == 0) {
            homeImageCardview.setVisibility(View.VISIBLE);
        } else if (morningStart < homeClearTime && moringEnd > homeClearTime && moringEnd < GarvezoUtil.getLongUnixTime()) {
            homeImageCardview.setVisibility(View.VISIBLE);
        } else if (moringEnd < homeClearTime && afternoonEnd > homeClearTime && afternoonEnd < GarvezoUtil.getLongUnixTime()) {
            homeImageCardview.setVisibility(View.VISIBLE);
        } else if (afternoonEnd < homeClearTime && nextDayMorningStart > homeClearTime && nextDayMorningStart < GarvezoUtil.getLongUnixTime()) {
            // cleared in the evening: leave the card as it is
        } else if (morningStart > homeClearTime && date.getHours() > 5) {
            homeImageCardview.setVisibility(View.VISIBLE);
        } else {
            homeImageCardview.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the greeting. The first call after install, with "app_installed_view" at its default
     * true, uses the welcome line and clears the flag; later calls choose by whether now lies in
     * the morning window, the afternoon window or neither. The first name comes from preferences
     * and is empty when missing.
     */
    private void setWelcomeMessage() {
        System.out.println("morning start>>>" + morningStart);
        System.out.println("morning end>>>" + moringEnd);
        System.out.println("afternoon end>>>" + afternoonEnd);
        if (sharedPreferences.getBoolean("app_installed_view", true)) {
            welcomeMsg.setText("Hi " + sharedPreferences.getString("first_name", "") + ", glad you're here.");
            editSharedPreferences.putBoolean("app_installed_view", false).commit();
        } else if (morningStart < GarvezoUtil.getLongUnixTime() && moringEnd > GarvezoUtil.getLongUnixTime()) {
            welcomeMsg.setText("Hello " + sharedPreferences.getString("first_name", "") + ", let's get things done.");
        } else if (moringEnd < GarvezoUtil.getLongUnixTime() && afternoonEnd > GarvezoUtil.getLongUnixTime()) {
            welcomeMsg.setText("Hi " + sharedPreferences.getString("first_name", "") + ", what's next?");
        } else {
            welcomeMsg.setText("Hello " + sharedPreferences.getString("first_name", "") + ", glad you're back.");
        }
    }

    /**
     * When this fragment becomes the visible menu page and the database handler exists, module
     * titles are reloaded on a worker thread, but only while no search text is held; during a
     * search the existing titles are left as they are. The handler check covers calls that arrive
     * before onCreateView has run.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible && garvezoDatabaseHandler != null) {
            try {
                new Thread(new Runnable() {
                    public void run() {
                        if (homeSearchStr.equals("")) {
                            channelModTitels = garvezoDatabaseHandler.getAllChannelModuleName(1);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Search work runs off the main thread, and each call starts a new thread of its own.
     */
    private void setUpLocalHomeSearchData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getOfflineHomeSearchData();
            }
        }).start();
    }

    /**
     * Runs on a worker thread. It rebuilds the active module list and account maps, then searches
     * on the words of the field.
     */
    private void getOfflineHomeSearchData() {

        // Channel counts, active modules and account maps are rebuilt on every search, so results
        // follow the database as it is at typing time.
        try {
            final ArrayList<ContentListDataBean> channel_list = garvezoDatabaseHandler.getAllChannelList("", "");
            channelModDocTitels = garvezoDatabaseHandler.getAllChannelModuleName(2);
            channlesModCount = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> channelList = new ArrayList<>();
            channelCountValue = 0;
            for (int i = 0; i < channel_list.size(); i++) {
                if (channlesModCount.get(channel_list.get(i).getChid()) != null) {
                    channelCountValue++;
                    channelList.add(channel_list.get(i).getChid());
                }
            }
            moduleActiveList = garvezoDatabaseHandler.getAllActvieModulesList("", channelList);
            accountsGuids = garvezoDatabaseHandler.getAllAccountsIDsGuids();
            accountsNames = garvezoDatabaseHandler.getAllAccountsGuidsNames();

            // The query is split on single spaces. The first word goes to the database search;
            // every later word narrows those results to rows whose channel_name contains it,
            // ignoring case. For "sales deck", rows come from a search for "sales" and only those
            // whose name also contains "deck" stay.
            String keywordStr = inputSearch.getText().toString().trim();
            String k[] = keywordStr.split(" ");
            ArrayList<MyPinsDataBean> homeFilteredList = new ArrayList<>();
            for (int i = 0; i < k.length; i++) {
                if (i == 0) {
                    myHomeSearch = garvezoDatabaseHandler.getAllContentSearch(k[i], channlesModCount, moduleActiveList);
                    // Type filter for the first word's results: rows with no type and account rows
                    // (type "2") are always kept, channel, module and document rows (types "0",
                    // "1", "5") only when content is "1", and any other type is dropped.
                    for (int k2 = 0; k2 < myHomeSearch.size(); k2++) {
                        String pin_type = myHomeSearch.get(k2).getPin_type();
                        if (pin_type == null) {
                            homeFilteredList.add(myHomeSearch.get(k2));
                        } else if (pin_type.equals("0") || pin_type.equals("1") || pin_type.equals("5")) {
                            if (content.equals("1")) {
                                homeFilteredList.add(myHomeSearch.get(k2));
                            }
                        } else if (pin_type.equals("2")) {
                            homeFilteredList.add(myHomeSearch.get(k2));
                        }
                    }
                } else {
                    // myHomeSearch is reused: it is cleared, then refilled with the previous
                    // round's rows whose name contains this word.
                    myHomeSearch.clear();
                    int length = homeFilteredList.size();
                    for (int m1 = 0; m1 < length; m1++) {
                        if (homeFilteredList.get(m1).getChannel_name().toLowerCase().contains(k[i].toLowerCase())) {
                            myHomeSearch.add(homeFilteredList.get(m1));
                        }
                    }
                    // The survivors become the input for the next word, so the words combine as an
                    // AND.
                    homeFilteredList = new ArrayList<>(myHomeSearch);
                }
            }

            // A shallow copy goes to the adapter through a final local the posted runnable can
            // capture.
            final ArrayList<MyPinsDataBean> myHomeSearchCopy = (ArrayList<MyPinsDataBean>) homeFilteredList.clone();
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    // The field may have been emptied while this thread ran; then the home content
                    // is restored instead of showing the finished results.
                    if (!inputSearch.getText().toString().equals("")) {
                        home_overallView.setVisibility(View.GONE);
                        home_list_view.setVisibility(View.VISIBLE);
                        homeSearchAdapter = new MyHomeSearchAdapter(getActivity(), R.layout.channel_list_overview_single_layout, myHomeSearchCopy);
                        home_list_view.setAdapter(homeSearchAdapter);
                        homeSearchAdapter.notifyDataSetChanged();
                    } else {
                        home_overallView.setVisibility(View.VISIBLE);
                        home_list_view.setVisibility(View.GONE);
                        emptyRelative.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Open and close the keyboard
    private void openKeyBoard() {
        // Delayed 200 ms so the field has taken focus before the keyboard is requested.
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also delayed 200 ms; hiding uses the search field's window token.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open Recyclerview row
     *
     * @param myPins
     * @param pos
     */
    private void OnRecycleClickMyHome(MyPinsDataBean myPins, int pos) {
        closeKeyBoard();
        if (myPins.getPin_type().equals("0")) {
            Intent intent = new Intent(getActivity(), ChannelDetailsActivity.class);
            intent.putExtra("chid", myPins.getChid());
            startActivity(intent);
        } else if (myPins.getPin_type().equals("1")) {
            Intent intent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            intent.putExtra("mid", myPins.getChid());
            startActivity(intent);
        } else if (myPins.getPin_type().equals("2")) {
            if (accountsGuids.get(myPins.getChid()) != null) {
                Intent intent = new Intent(getActivity(), AccountDetailsActivityParallaxView.class);
                intent.putExtra("guid", accountsGuids.get(myPins.getChid()));
                startActivity(intent);
            }
        } else if (myPins.getPin_type().equals("3")) {
            // Form rows count submissions between the date "0" and the end of today. When
            // getPointsandSubmissionValue returns 1, an earlier submission shows
            // form_submission_dialog, which can only be closed, and no submission shows
            // form_alert_dialog, whose select button opens the form; any other return value opens
            // the form directly.
            Date date = Calendar.getInstance().getTime();
            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
            String fromdate = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
            String todate = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(currentDate));
            int last_submitted = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0", myPins.getChid(), fromdate, todate, 0);

            // parseInt on chid means a non-numeric chid throws at this point.
            int points_mapped = garvezoDatabaseHandler.getPointsandSubmissionValue(Integer.parseInt(myPins.getChid()), true);
            if (points_mapped == 1) {
                if (last_submitted > 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.form_submission_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.show();
                    TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.form_alert_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.show();
                    TextView select = (TextView) dialog.findViewById(R.id.selectTv);
                    TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                    select.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openFormFromNid(myPins.getChid(), "0", false);
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                openFormFromNid(myPins.getChid(), "0", false);
            }
        } else if (myPins.getPin_type().equals("4")) {
            Intent intent = new Intent(getActivity(), LeadDetailsActivity.class);
            intent.putExtra("leadId", myPins.getChid());
            startActivity(intent);
        } else if (myPins.getPin_type().equals("5")) {
            Intent intent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            intent.putExtra("docFile", myPins.getChid());
            intent.putExtra("mid", myPins.getForm_guid());
            startActivity(intent);
        }
    }

    /**
     * Pausing on stop keeps the carousel video from playing behind another screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (currentVideoView != null)
            currentVideoView.pause();
    }

    /**
     * Shows the unread dot when any notification is newer than "noti_timestamp"; with the default
     * 0, every stored notification counts. Errors are caught and ignored.
     */
    private void setUpNotificationView() {
        try {
            final ArrayList notiCountValue = garvezoDatabaseHandler.getAllNotificationByTimestamp(sharedPreferences.getLong("noti_timestamp", 0));
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (notiCountValue.size() > 0) {
                        notification_countinfo.setVisibility(View.VISIBLE);
                    } else {
                        notification_countinfo.setVisibility(View.GONE);
                    }

                }
            });
            notification_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), NotificationListActivity.class);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * seekTo(1) draws the first frame of the carousel video again on return. The reward and badge
     * popup check then runs on a worker thread on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentVideoView != null)
            currentVideoView.seekTo(1);
        new Thread(new Runnable() {
            public void run() {
                showRewardsData();
            }
        }).start();

    }


    /**
     * This code to pause video while navigating away from page
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only the hide case acts here: the carousel video is paused when the page is no longer
        // visible to the user.
        if (isVisibleToUser) {
            if (garvezoDatabaseHandler != null) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }
        } else {
            if (currentVideoView != null)
                currentVideoView.pause();
        }
    }


    /**
     * Open Forms from Nid
     *
     * @param nid
     */
    private void openFormFromNid(String nid, String cust_guid, boolean m_flag) {
        List<ReportListBean> s_data = new ArrayList<>();
        try {
            s_data = garvezoDatabaseHandler.getReportListFromNid(nid);
            if (s_data.size() > 0) {
                ReportListBean reportListBean = s_data.get(0);
                // Only the first report returned for the nid is used.
                if (reportListBean.getIs_customer_form().equals("1") && cust_guid.equals("0")) {
                    channelIsFromHome = true;
                    Intent intent = new Intent(getActivity(), AccountSelectActivity.class);
                    intent.putExtra("nid", nid);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent;
                    // rules is matched with contains, so any rules text holding "branching"
                    // selects a branching screen.
                    if (reportListBean.getCode().equals("0") && reportListBean.getRules().contains("branching")) {
                        intent = new Intent(getActivity(), OnDemandFromBranchActivity.class);
                    } else if (reportListBean.getCode().equals("0")) {
                        intent = new Intent(getActivity(), OnDemandFromActivity.class);
                    } else if (reportListBean.getCode().equals("1") && reportListBean.getRules().contains("branching")) {
                        intent = new Intent(getActivity(), SalesCaptureBranchFormActivity.class);
                    } else {
                        intent = new Intent(getActivity(), SalesCaptureFormActivity.class);
                    }
                    intent.putExtra("nid", String.valueOf(reportListBean.getNid()));
                    intent.putExtra("rid", String.valueOf(reportListBean.getRid()));
                    intent.putExtra("rdid", String.valueOf(reportListBean.getRdid()));
                    intent.putExtra("title", String.valueOf(reportListBean.getTitle()));
                    intent.putExtra("gps", String.valueOf(reportListBean.getGps()));
                    intent.putExtra("duedate", GarvezoUtil.getUnixTime());
                    intent.putExtra("cust_guid", cust_guid);
                    // code, revenue, comment and barcode are parsed as ints and volume and
                    // discount as floats; a non-numeric value throws into the empty catch and no
                    // screen opens.
                    intent.putExtra("code", Integer.parseInt(reportListBean.getCode()));
                    intent.putExtra("volume", Float.parseFloat(reportListBean.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(reportListBean.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(reportListBean.getComment()));
                    intent.putExtra("discount", Float.parseFloat(reportListBean.getDiscount()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    intent.putExtra("barcode", Integer.parseInt(reportListBean.getBarcode()));
                    intent.putExtra("gps_mandatory", reportListBean.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", reportListBean.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", reportListBean.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", reportListBean.getCommentMandatory());

                    startActivity(intent);
                }

            }
        } catch (Exception e) {

        }
    }


    /**
     * Highlight selected text from search
     *
     * @param search
     * @param originalText
     */
    public CharSequence highlight(String search, String originalText) {
        String strippedText = Normalizer.normalize(originalText, Normalizer.Form.NFD).
                replaceAll("\\p{InCombiningDiacriticalMarks}+", "").
                toLowerCase();
        CharSequence highlighted = originalText;
        // Words are split on single spaces; a double space gives an empty piece, which the check
        // below skips.
        String[] allTags = search.split(" ");
        try {
            for (int i = 0; i < allTags.length; i++) {
                String tag = allTags[i];
                // an empty tag would match at the same index forever
                if (tag.isEmpty()) {
                    continue;
                }
                // Only the stripped text is searched, lower-cased on both sides, so case never
                // blocks a match.
                int start = strippedText.indexOf(tag.toLowerCase());
                if (start < 0) {
                    highlighted = originalText;
                } else {
                    SpannableString spannable = new SpannableString(highlighted);
                    while (start >= 0) {
                        // Clamping keeps a span inside the original when the stripped copy is
                        // longer than it.
                        int spanStart = Math.min(start, highlighted.length());
                        int spanEnd = Math.min(start + tag.length(), highlighted.length());
                        // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the span's start take the
                        // color but not text inserted at its end.
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Searching again from spanEnd keeps matches from overlapping: "aa" in
                        // "aaaa" colors 0 to 2 and then 2 to 4.
                        start = strippedText.indexOf(tag.toLowerCase(), spanEnd);
                    }
                    highlighted = spannable;
                }
            }
        } catch (Exception e) {

        }
        return highlighted;
    }

    /**
     * Opens the full module list for a filter chip, passing the chip position and the id from
     * keylist at the same index; position 0 passes "0" for All.
     */
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), ModuleAllListActivity.class);
        String filters = keylist.get(position);
        intent.putExtra("position", position);
        intent.putExtra("ItemId", filters);
        startActivity(intent);
    }

    /**
     * Takes epoch milliseconds and formats them as a two-digit day, the full month name and a
     * four-digit year in the default locale.
     */
    public String getFormattedDate(long timestamp) {
        return new SimpleDateFormat("dd MMMM yyyy").format(new Date(timestamp));
    }

    /**
     * Horizontal module cards used for both today's row and the pending row. Progress and rating
     * come from the fragment's four count maps, so cards bound before those maps are loaded show 0
     * progress and no rating.
     */
    public class ModulesAdapter extends RecyclerView.Adapter<ModulesAdapter.MyViewHolder> {
        int height, width;
        private List<Modules> modulesList = new ArrayList<>();
        Context context;

        public ModulesAdapter(List<Modules> modulesList, Context context) {
            this.modulesList = modulesList;
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            height = parent.getMeasuredHeight();
            width = parent.getMeasuredWidth();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final Modules modules = modulesList.get(position);
            Glide.with(context).load(modules.getModule_image())
                    .placeholder(R.drawable.channels_default_image)
                    .transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.module_image);
            holder.module_name.setText(modules.getModule_name());
            holder.channel_name.setText("Channel : " + modules.getChannel_name());
            // Progress rules: a module with a document count shows 100 and a tick once
            // completed_date is not "0"; otherwise viewed documents times 100 divided by the total
            // in integer arithmetic, so 3 of 8 viewed gives 300 / 8 = 37. Modules without a
            // document count use the poll document count the same way, and modules with neither
            // show 0.
            String mid = modules.getMid();
            if (moduelsDocCount.get(mid) != null) {
                holder.created_on.setText(getResources().getString(R.string.created_on) + " " + GarvezoUtil.getDate(modules.getMod_created_on()));
                if (!modules.getCompleted_date().equals("0")) {
                    holder.status.setImageResource(R.drawable.tick);
                    holder.moduleProgress.setProgress(100);
                } else if (moduelsDocViewedCount.get(mid) != null) {
                    // A stored total of "0" would make this integer division throw
                    // ArithmeticException.
                    int progress = moduelsDocViewedCount.get(mid) * 100 / Integer.parseInt(moduelsDocCount.get(mid));
                    holder.moduleProgress.setProgress(progress);
                } else {
                    holder.moduleProgress.setProgress(0);
                }
            } else if (moduelsPollDocCount.get(mid) != null) {
                holder.created_on.setText(getResources().getString(R.string.created_on) + " " + GarvezoUtil.getDate(modules.getMod_created_on()));
                if (!modules.getCompleted_date().equals("0")) {
                    holder.status.setImageResource(R.drawable.tick);
                    holder.moduleProgress.setProgress(100);
                } else if (moduelsDocViewedCount.get(mid) != null) {
                    int progress = moduelsDocViewedCount.get(mid) * 100 / Integer.parseInt(moduelsPollDocCount.get(mid));
                    holder.moduleProgress.setProgress(progress);
                } else {
                    holder.moduleProgress.setProgress(0);
                }
            } else {
                holder.moduleProgress.setProgress(0);
            }
            // The rating is hidden when there is no entry or the stored value is -1; otherwise it
            // shows with at most one decimal through "0.#", so 4.0 shows as 4.
            if (moduelsRatingCount.get(mid) != null && Float.parseFloat(moduelsRatingCount.get(mid)) == -1.0f) {
                holder.rating.setVisibility(View.GONE);
            } else {
                holder.rating.setVisibility(View.VISIBLE);
            }
            if (moduelsRatingCount.get(mid) != null) {
                DecimalFormat decimalFormat = new DecimalFormat("0.#");
                holder.rating.setText(decimalFormat.format(Float.parseFloat(moduelsRatingCount.get(mid))));
            } else {
                holder.rating.setVisibility(View.GONE);
            }
            // A card tap opens the module screen with its mid, name, description and creation
            // date.
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ModuleDocumentShowcaseActivity.class);
                    intent.putExtra("mid", modules.getMid());
                    intent.putExtra("doc_name", modules.getModule_name());
                    intent.putExtra("doc_desc", modules.getMod_desc());
                    intent.putExtra("created_on", modules.getMod_created_on());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return modulesList.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView module_image, status;
            TextView module_name, channel_name, created_on, rating;
            LinearLayout parent_layout;
            ProgressBar moduleProgress;

            public MyViewHolder(View view) {
                super(view);
                module_image = (ImageView) view.findViewById(R.id.module_image);
                module_name = (TextView) view.findViewById(R.id.module_name);
                parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
                channel_name = (TextView) view.findViewById(R.id.channel_name);
                created_on = (TextView) view.findViewById(R.id.created_date);
                rating = (TextView) view.findViewById(R.id.channelRatingIcon);
                moduleProgress = (ProgressBar) view.findViewById(R.id.moduleProgress);
                status = (ImageView) view.findViewById(R.id.status);
            }
        }
    }

    /**
     * Search result list. Rows whose chid is "0" are drawn as section headers showing the
     * channel_name text and ignore taps; every other row shows the name with the search words
     * colored, a type label, an optional subtitle and an image or initial.
     */
    public class MyHomeSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<MyPinsDataBean> items = new ArrayList<>();
        private List<MyPinsDataBean> filteredData;
        Context context;
        int resourceId;

        public MyHomeSearchAdapter(Context context,
                                   int resource,
                                   List<MyPinsDataBean> items) {
            super();
            // items gets its own copy of the rows while filteredData keeps the list passed in;
            // both hold the same rows in the same order, so the doc type checks that read items
            // line up by position.
            this.items.addAll(items);
            this.filteredData = items;
            this.context = context;
            resourceId = resource;
        }

        @Override
        public int getItemCount() {
            return filteredData.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // Inflated with no parent, so the row's root layout parameters from XML are not
            // applied and RecyclerView supplies defaults.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_home_list_single_layout, null);
            return new ListHeaderViewHolder(view);
        }

        public MyPinsDataBean getSelectedItem(int position) {
            return filteredData.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ListHeaderViewHolder h = (ListHeaderViewHolder) holder;

            // A chid of "0" marks a header row: only its header text is visible.
            if (filteredData.get(position).getChid().equals("0")) {
                h.overAllRelative.setVisibility(View.GONE);
                h.bottomView.setVisibility(View.GONE);
                h.homeHeader.setVisibility(View.VISIBLE);
                h.homeHeader.setText(filteredData.get(position).getChannel_name());
            } else {
                h.overAllRelative.setVisibility(View.VISIBLE);
                h.bottomView.setVisibility(View.VISIBLE);
                h.homeHeader.setVisibility(View.GONE);

                // Highlighting uses the field's text at bind time, so rows bound later reflect
                // later typing.
                String keywordStr = inputSearch.getText().toString().trim();
                String channelName = filteredData.get(position).getChannel_name();

                CharSequence s = highlight(keywordStr, channelName);
                h.channel_name.setText(s);
                // Type labels: "0" Channel, "2" Account, "5" Document, "1" Module, "4" Leads; any
                // other type is labelled Form when getIsCustomerForm is "0" and Account - Form
                // otherwise.
                if (filteredData.get(position).getPin_type().equals("0")) {
                    h.channel_desc.setText("Channel");
                } else if (filteredData.get(position).getPin_type().equals("2")) {
                    h.channel_desc.setText("Account");
                } else if (filteredData.get(position).getPin_type().equals("5")) {
                    h.channel_desc.setText("Document");
                } else if (filteredData.get(position).getPin_type().equals("1")) {
                    h.channel_desc.setText("Module");
                } else if (filteredData.get(position).getPin_type().equals("4")) {
                    h.channel_desc.setText("Leads");
                } else if (filteredData.get(position).getIsCustomerForm().equals("0")) {
                    h.channel_desc.setText("Form");
                } else {
                    h.channel_desc.setText("Account - Form");
                }
                // Only module and document rows show a subtitle: module rows look up
                // channelModTitels by chid, document rows look up channelModDocTitels by form
                // guid, and a missing entry shows an empty string.
                if (filteredData.get(position).getPin_type().equals("1") || filteredData.get(position).getPin_type().equals("5")) {
                    h.channel_modules.setVisibility(View.VISIBLE);
                } else {
                    h.channel_modules.setVisibility(View.GONE);
                }
                if (filteredData.get(position).getPin_type().equals("1")) {
                    if (channelModTitels.get(filteredData.get(position).getChid()) != null)
                        h.channel_modules.setText(channelModTitels.get(filteredData.get(position).getChid()));
                    else
                        h.channel_modules.setText("");
                } else {
                    if (channelModDocTitels.get(filteredData.get(position).getForm_guid()) != null)
                        h.channel_modules.setText(channelModDocTitels.get(filteredData.get(position).getForm_guid()));
                    else
                        h.channel_modules.setText("");
                }
                // Document rows show a fixed icon chosen by doc_type: mp3, mp4, word, powerpoint,
                // link, pdf, html5 and scorm each have one, and anything else gets the quiz icon.
                if (filteredData.get(position).getPin_type().equals("5")) {
                    h.accountLogo.setVisibility(View.VISIBLE);
                    h.acc_logo_text.setVisibility(View.GONE);
                    if (filteredData.get(position).getDoc_type().equals("mp3")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_audio_icon);
                    } else if (items.get(position).getDoc_type().equals("mp4")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_video_icon);
                    } else if (items.get(position).getDoc_type().equals("word")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_word_icon);
                    } else if (items.get(position).getDoc_type().equals("powerpoint")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_ppt_icon);
                    } else if (items.get(position).getDoc_type().equals("link")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_link_icon);
                    } else if (items.get(position).getDoc_type().equals("pdf")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_pdf_icon);
                    } else if (items.get(position).getDoc_type().equals("html5")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_html_icon);
                    } else if (items.get(position).getDoc_type().equals("scorm")) {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_scorm_icon);
                    } else {
                        h.accountLogo.setImageResource(R.drawable.ic_doc_quiz_icon);
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = dm.heightPixels;
                    int width = dm.widthPixels;
                    // Document icons are sized to screen width / 4.2 at 16:9: on a 1080 px screen
                    // w is 257 and the height 144.
                    int w = (int) (width / 4.2);
                    double scaleH = w / 1.77777778;
                    h.accountLogo.requestLayout();
                    h.accountLogo.getLayoutParams().width = w;
                    h.accountLogo.getLayoutParams().height = (int) scaleH;
                } else if (filteredData.get(position).getPin_type().equals("0") || filteredData.get(position).getPin_type().equals("1")) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = dm.heightPixels;
                    int width = dm.widthPixels;
                    // Channel and module rows load their image at a third of the screen width,
                    // 16:9: 1080 px gives 360 by 202.
                    int w = width / 3;
                    double scaleH = w / 1.77777778;
                    h.accountLogo.requestLayout();
                    h.accountLogo.getLayoutParams().width = w;
                    h.accountLogo.getLayoutParams().height = (int) scaleH;
                    h.accountLogo.setVisibility(View.VISIBLE);
                    h.acc_logo_text.setVisibility(View.GONE);
                    Glide.with(context).load(filteredData.get(position).getChannel_image())
                            .transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.ALL).into(h.accountLogo);
                } else if (filteredData.get(position).getPin_type().equals("2")) {
                    h.accountLogo.setVisibility(View.GONE);
                    h.acc_logo_text.setVisibility(View.VISIBLE);
                    // Account and lead rows show the first letter of the name in upper case
                    // instead of an image; an empty name makes substring throw.
                    h.acc_logo_text.setText(filteredData.get(position).getChannel_name().substring(0, 1).toUpperCase());
                } else if (filteredData.get(position).getPin_type().equals("4")) {
                    h.accountLogo.setVisibility(View.GONE);
                    h.acc_logo_text.setVisibility(View.VISIBLE);
                    h.acc_logo_text.setText(filteredData.get(position).getChannel_name().substring(0, 1).toUpperCase());
                } else {
                    // Any other type, such as forms, shows neither image nor letter.
                    h.accountLogo.setVisibility(View.GONE);
                    h.acc_logo_text.setVisibility(View.GONE);
                    h.acc_logo_text.setText(filteredData.get(position).getChannel_name().substring(0, 1).toUpperCase());
                }
            }
        }

        public boolean areAllItemsEnabled() {
            return true;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Each row handles its own taps and forwards non-header rows, with the row's position, to
         * OnRecycleClickMyHome.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, channel_modules, acc_logo_text, homeHeader;
            ImageView accountLogo;
            RelativeLayout overAllRelative;
            View bottomView;

            public ListHeaderViewHolder(View view) {
                super(view);
                channel_name = (TextView) view.findViewById(R.id.channelName);
                channel_desc = (TextView) view.findViewById(R.id.channelDesc);
                channel_modules = (TextView) view.findViewById(R.id.channelModules);
                accountLogo = view.findViewById(R.id.accountImage);
                acc_logo_text = view.findViewById(R.id.accountImageText);
                homeHeader = view.findViewById(R.id.homeHeaderText);
                overAllRelative = view.findViewById(R.id.overAllRelative);
                bottomView = view.findViewById(R.id.bottomView);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Header rows (chid "0") are skipped so tapping a section title opens nothing.
                if (!filteredData.get(getPosition()).getChid().equals("0")) {
                    OnRecycleClickMyHome(filteredData.get(getPosition()), getPosition());
                }
            }
        }
    }

    /**
     * Carousel pages backed by the home_images JSON. Each page's media is read from files cached
     * under the app's external files directory, named by the page's fid plus an extension chosen
     * from filemime: .mp4 for video, .gif for gif, .png otherwise. A page with entity_id "0" has
     * no tap target; other module pages open the module screen and form pages run the same
     * submission check as form search rows.
     */
    class MyCarouselAdapter extends RecyclerView.Adapter<MyCarouselAdapter.PageViewHolder> {

        JSONArray pageItems;

        MyCarouselAdapter(JSONArray pageItems) {
            this.pageItems = pageItems;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the page's XML layout parameters
            // apply.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardview_home_top_layout, parent, false);
            return new PageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            System.out.println("inside onbindviewholder " + position);

            try {
                // The cache folder is the external files dir for "Garmevo/" with "/Files/"
                // appended as a string.
                File internalDir = new File(getActivity().getExternalFilesDir("Garmevo/") + "/Files/");
                final String mid = homeImagesArray.getJSONObject(position).getString("entity_id");
                System.out.println("mid>>" + mid);
                final String entity_type = homeImagesArray.getJSONObject(position).getString("entity_type");
                Log.d("fileMime", homeImagesArray.getJSONObject(position).getString("filemime"));
                // filemime is tested with contains, so any type holding "video" takes the video
                // path and any holding "gif" the gif path.
                if (homeImagesArray.getJSONObject(position).getString("filemime").contains("video")) {
                    holder.homeImageView.setVisibility(View.GONE);
                    holder.gifImageView.setVisibility(View.GONE);
                    holder.homeVideoView.setVisibility(View.VISIBLE);
                    holder.homePlayView.setVisibility(View.VISIBLE);
                    holder.homeFullScreenView.setVisibility(View.VISIBLE);
                    holder.nonvideo_frame.setVisibility(View.GONE);
                    holder.video_frame.setVisibility(View.VISIBLE);

                    final File file = new File(internalDir, homeImagesArray.getJSONObject(position).getString("fid") + ".mp4");
                    // Size in whole kilobytes: a file under 1024 bytes rounds down to 0 and is
                    // treated like a missing one, leaving the video frame visible with no path and
                    // no listeners.
                    int file_size = Integer.parseInt(String.valueOf(file.length() / 1024));
                    if (file.exists() && file_size > 0) {
                        holder.homeVideoView.setVideoPath(file.getPath());

                        // Only the most recently bound video page is remembered for the pause and
                        // seek calls in the lifecycle methods.
                        currentVideoView = holder.homeVideoView;
                        holder.homeVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When playback ends, the play button comes back.
                                holder.homePlayView.setVisibility(View.VISIBLE);
                            }
                        });

                        holder.homeVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                Log.d("video", "setOnErrorListener ");

                                // Returning true marks the error as handled, so VideoView shows no
                                // error dialog of its own.
                                return true;
                            }
                        });
                        // Taps on the video frame outside the buttons open the linked module or
                        // form.
                        holder.video_frame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                System.out.println("file mid>>>>>>>" + mid);
                                if (!mid.equals("0")) {
                                    if (entity_type.equals("module")) {
                                        ArrayList<ModulesDataBean> module_data = garvezoDatabaseHandler.getAllModulesListByMid(mid);
                                        if (module_data.size() > 0) {
                                            Intent intent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
                                            intent.putExtra("mid", module_data.get(0).getMid());
                                            intent.putExtra("doc_name", module_data.get(0).getModule_name());
                                            intent.putExtra("doc_desc", module_data.get(0).getModule_desc());
                                            intent.putExtra("created_on", module_data.get(0).getCreated_date());
                                            startActivity(intent);
                                        }
                                    } else if (entity_type.equals("form")) {
                                        List<ReportListBean> form_data = garvezoDatabaseHandler.getReportListFromNid(mid);
                                        if (form_data.size() > 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                                            String fromdate = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
                                            String todate = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(currentDate));
                                            todate = System.currentTimeMillis() + "";
                                            int last_submitted = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0", String.valueOf(form_data.get(0).getNid()), fromdate, todate, 0);
                                            int points_mapped = garvezoDatabaseHandler.getPointsandSubmissionValue(form_data.get(0).getNid(), true);
                                            if (points_mapped == 1) {
                                                if (last_submitted > 0) {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_submission_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_alert_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView select = (TextView) dialog.findViewById(R.id.selectTv);
                                                    TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    select.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                            openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                                        }
                                                    });
                                                    cancel.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            } else {
                                                openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                            }
                                        }
                                    }
                                }

                            }
                        });
                        holder.homeVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                            }
                        });

                        // Seeking to 1 ms draws the first frame before playback; the view is kept
                        // unfocusable so it does not pull focus to the page.
                        holder.homeVideoView.seekTo(1);
                        holder.homeVideoView.clearFocus();
                        holder.homeVideoView.setFocusable(false);
                        // Inline play starts this page's VideoView and hides the play button until
                        // completion shows it again.
                        holder.homePlayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                holder.homeVideoView.start();
                                holder.homePlayView.setVisibility(View.GONE);
                            }
                        });
                        // Full screen shows the play button again and hands the cached file path
                        // to VideoPlayerActivity with form_flag set.
                        holder.homeFullScreenView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.homePlayView.setVisibility(View.VISIBLE);
                                Intent intent1 = new Intent(getActivity(), VideoPlayerActivity.class);
                                intent1.putExtra("form_flag", true);
                                intent1.putExtra("path", file.getPath());
                                startActivity(intent1);
                            }
                        });
                    }
                } else if (homeImagesArray.getJSONObject(position).getString("filemime").contains("gif")) {
                    {
                        // Handle GIF file type
                        holder.homeImageView.setVisibility(View.GONE);
                        // GIF pages load the cached .gif through Glide into gifImageView.
                        holder.gifImageView.setVisibility(View.VISIBLE);
                        holder.homeVideoView.setVisibility(View.GONE);
                        holder.nonvideo_frame.setVisibility(View.VISIBLE);
                        holder.video_frame.setVisibility(View.GONE);
                        File file = new File(internalDir, homeImagesArray.getJSONObject(position).getString("fid") + ".gif");
                        // If the .gif file is missing, the page stays blank and has no tap action.
                        if (file.exists()) {
                            // DiskCacheStrategy.RESOURCE caches only the decoded result; the
                            // source is already a local file.
                            Glide.with(getActivity()).load(Uri.fromFile(file)).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.gifImageView);
                            holder.gifImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!mid.equals("0")) {
                                        if (entity_type.equals("module")) {
                                            ArrayList<ModulesDataBean> module_data = garvezoDatabaseHandler.getAllModulesListByMid(mid);
                                            if (module_data.size() > 0) {
                                                Intent intent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
                                                intent.putExtra("mid", module_data.get(0).getMid());
                                                intent.putExtra("doc_name", module_data.get(0).getModule_name());
                                                intent.putExtra("doc_desc", module_data.get(0).getModule_desc());
                                                intent.putExtra("created_on", module_data.get(0).getCreated_date());
                                                startActivity(intent);
                                            }
                                        } else if (entity_type.equals("form")) {
                                            List<ReportListBean> form_data = garvezoDatabaseHandler.getReportListFromNid(mid);
                                            if (form_data.size() > 0) {
                                                Date date = Calendar.getInstance().getTime();
                                                String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                                                String fromdate = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
                                                String todate = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(currentDate));
                                                todate = System.currentTimeMillis() + "";
                                                int last_submitted = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0", String.valueOf(form_data.get(0).getNid()), fromdate, todate, 0);
                                                int points_mapped = garvezoDatabaseHandler.getPointsandSubmissionValue(form_data.get(0).getNid(), true);
                                                if (points_mapped == 1) {
                                                    if (last_submitted > 0) {
                                                        final Dialog dialog = new Dialog(getActivity());
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.form_submission_dialog);
                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                        dialog.setCancelable(true);
                                                        dialog.show();
                                                        TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                        cancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    } else {
                                                        final Dialog dialog = new Dialog(getActivity());
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.form_alert_dialog);
                                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                        dialog.setCancelable(true);
                                                        dialog.show();
                                                        TextView select = (TextView) dialog.findViewById(R.id.selectTv);
                                                        TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                        select.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                                openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                                            }
                                                        });
                                                        cancel.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Plain image pages load the cached .png and size it like the single home
                    // image.
                    holder.nonvideo_frame.setVisibility(View.VISIBLE);
                    holder.video_frame.setVisibility(View.GONE);

                    holder.homeImageView.setVisibility(View.VISIBLE);
                    holder.gifImageView.setVisibility(View.GONE);
                    holder.homeVideoView.setVisibility(View.GONE);
                    File file = new File(internalDir, homeImagesArray.getJSONObject(position).getString("fid") + ".png");
                    // A missing .png falls back to the default channel image, and the tap action
                    // below is still attached.
                    if (file.exists()) {
                        Glide.with(getActivity()).load(Uri.fromFile(file)).into(holder.homeImageView);
                    } else {
                        Glide.with(getActivity()).load(R.drawable.channels_default_image).into(holder.homeImageView);
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int height = dm.heightPixels;
                    int width = dm.widthPixels;

                    double d = width;
                    holder.homeImageView.requestLayout();
                    // Page image height is width / 1.77777778 for a 16:9 frame, 607 px on a 1080
                    // px screen.
                    holder.homeImageView.getLayoutParams().height = (int) ((d / 1.77777778));
                    // Image taps follow the same module and form rules as video and gif pages.
                    holder.homeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!mid.equals("0")) {
                                if (entity_type.equals("module")) {
                                    ArrayList<ModulesDataBean> module_data = garvezoDatabaseHandler.getAllModulesListByMid(mid);
                                    if (module_data.size() > 0) {
                                        Intent intent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
                                        intent.putExtra("mid", module_data.get(0).getMid());
                                        intent.putExtra("doc_name", module_data.get(0).getModule_name());
                                        intent.putExtra("doc_desc", module_data.get(0).getModule_desc());
                                        intent.putExtra("created_on", module_data.get(0).getCreated_date());
                                        startActivity(intent);
                                    }
                                } else if (entity_type.equals("form")) {
                                    List<ReportListBean> form_data = garvezoDatabaseHandler.getReportListFromNid(mid);
                                    if (form_data.size() > 0) {
                                        Date date = Calendar.getInstance().getTime();
                                        String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
                                        String fromdate = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
                                        String todate = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(currentDate));
                                        todate = System.currentTimeMillis() + "";
                                        int last_submitted = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0", String.valueOf(form_data.get(0).getNid()), fromdate, todate, 0);
                                        int points_mapped = garvezoDatabaseHandler.getPointsandSubmissionValue(form_data.get(0).getNid(), true);
                                        if (points_mapped == 1) {
                                            if (last_submitted > 0) {
                                                final Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.form_submission_dialog);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.setCancelable(true);
                                                dialog.show();
                                                TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                final Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.form_alert_dialog);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.setCancelable(true);
                                                dialog.show();
                                                TextView select = (TextView) dialog.findViewById(R.id.selectTv);
                                                TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);
                                                select.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                                    }
                                                });
                                                cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        } else {
                                            openFormFromNid(String.valueOf(form_data.get(0).getNid()), "0", false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

        }

        @Override
        public int getItemCount() {
            // A null array, as on first load without parsable home_images, gives zero pages.
            return pageItems != null ? pageItems.length() : 0;
        }

        class PageViewHolder extends RecyclerView.ViewHolder {
            ImageView homeImageView;
            RelativeLayout nonvideo_frame;
            ImageView gifImageView;
            FrameLayout video_frame;
            VideoView homeVideoView;
            ImageButton homePlayView;
            ImageButton homeFullScreenView;

            PageViewHolder(@NonNull View itemView) {
                super(itemView);
                homeImageView = itemView.findViewById(R.id.homeImageView);
                gifImageView = itemView.findViewById(R.id.homeGifImageView);
                homeVideoView = itemView.findViewById(R.id.homeVideoView);
                homePlayView = itemView.findViewById(R.id.homePlayView);
                homeFullScreenView = itemView.findViewById(R.id.homeFullScreenView);
                nonvideo_frame = itemView.findViewById(R.id.nonvideo_frame);
                video_frame = itemView.findViewById(R.id.video_frame);
            }
        }
    }


    /**
     * Pager adapter over two parallel lists of fragments and titles.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together, so a position always indexes a fragment and its own
         * title.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The content tab exists only when content is "1", and then the tab strip is hidden because
     * there is a single page. Otherwise the pager has no pages. A new adapter is built on every
     * call, including each home refresh.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        if (content.equals("1")) {
            adapter.addFragment(new ContentFragment(), "");
            tabLayout.setVisibility(View.GONE);
        }
        // Keeps up to 3 pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    /**
     * Registered in onCreateView for its PROCESS_RESPONSE action; it reads the Success extra, 0
     * when absent.
     */
    public class LeaderboardRequestReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            int success = intent.getIntExtra("Success", 0);

        }
    }

    /**
     * Rebuilds the carousel and header when a home image broadcast arrives. Receivers registered
     * without a Handler run on the main thread, so setHomeImage can touch views directly.
     */
    public class HomeImageRequestReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_HOME_IMAGE_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("new file reached");
            setHomeImage();
        }

    }

    /**
     * On Success 1, checks rewards again on a worker thread unless the reward dialog is marked as
     * showing.
     */
    public class RewardListReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_REWARD_LIST";

        @Override
        public void onReceive(Context context, Intent intent) {
            int success = intent.getIntExtra("Success", 0);

            if (success == 1) {
                if (!dialogIsShown) {
                    new Thread(new Runnable() {
                        public void run() {
                            showRewardsData();
                        }
                    }).start();
                }
            }
        }
    }


    /**
     * On Success 1 with no badge dialog shown yet, runs showRewardsData directly on the main
     * thread; its database reads happen there and only the dialog work is posted.
     */
    public class BadgeWelcomeListReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_BADGES_LIST";

        @Override
        public void onReceive(Context context, Intent intent) {
            int success = intent.getIntExtra("Success", 0);
            if (success == 1) {
                //for  welcome badges dialog
                if (!welcomeDialogIsShown) {
                    showRewardsData();
                }
            }
        }
    }

    /**
     * Reloads the badge row on Success 1; the reads run on the main thread and the view work is
     * posted.
     */
    public class AllBadgeListReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_BADGES_ALL_LIST";

        @Override
        public void onReceive(Context context, Intent intent) {
            int success = intent.getIntExtra("Success", 0);

            if (success == 1) {
                showAllBadgesListData();
            }
        }
    }

    /**
     * Arrives when the refresh downloads report back: reloads the home sections and stops the
     * refresh spinner.
     */
    public class HomeRefreshRequestReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_HOME_REFRESH_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("new file reached");
            initialHomePageData();
            if (swipeView != null) {
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
            }
        }

    }


    /**
     * Pending posts are removed first, then each receiver that was created is unregistered. Any
     * exception, such as getActivity returning null or a receiver that was never registered, is
     * caught and ignored, and the receivers after it in the try are skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending callback and message on this Handler, including the
        // delayed receiver registration if it has not run yet.
        refresh.removeCallbacksAndMessages(null);
        try {
            if (receiver != null)
                getActivity().unregisterReceiver(receiver);

            if (homeImageReceiver != null)
                getActivity().unregisterReceiver(homeImageReceiver);

            if (reward_receiver != null)
                getActivity().unregisterReceiver(reward_receiver);

            if (badgeWelcomeListReceiver != null)
                getActivity().unregisterReceiver(badgeWelcomeListReceiver);

            if (allBadgeListReceiver != null)
                getActivity().unregisterReceiver(allBadgeListReceiver);

            if (homeRefreshRequestReceiver != null)
                getActivity().unregisterReceiver(homeRefreshRequestReceiver);


        } catch (Exception e) {
        }

    }

    /**
     * Channel grid adapter over a list held by reference; addItem appends to that same list, so
     * the caller's list grows too.
     */
    public class CHGridAdapter extends RecyclerView.Adapter<CHGridAdapter.ViewHolder> {

        private List<ContentListDataBean> itemsValues;
        private Context context;

        public CHGridAdapter(Context context, List<ContentListDataBean> itemsValues) {
            this.context = context;
            this.itemsValues = itemsValues;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.ch_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ContentListDataBean currentItem = itemsValues.get(position);

            ch_textView.setText(currentItem.getChannel_name());
        }

        @Override
        public int getItemCount() {
            return itemsValues.size();
        }

        public void addItem(ContentListDataBean newItem) {
            itemsValues.add(newItem);
            // notifyItemInserted gets the new last index, size - 1 after the add: with 3 items
            // before, it reports position 3.
            notifyItemInserted(itemsValues.size() - 1);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }


}
