/*
 * Shows the detail screen for one badge, loaded from the local database by the "badge_id" extra:
 * its image, description, qualification message, date or point threshold, the points-based badge
 * ladder, prerequisite badges, a certificate page and the modules that count toward it. onCreate
 * reads every list from the database up front, then posts most list-building steps to a
 * main-thread Handler so they run after onCreate returns. onResume points the shared filteredList
 * field at the badge's module source list and rebuilds the module adapter for the selected tab.
 * getTopModulesData splits that list into completed and incomplete lists and wires three tab
 * headers that swap adapters. The inner adapter binds rows from the activity's filteredList field
 * rather than its own copy, so building an adapter or publishing a filter result changes what
 * every binding reads.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.Badges;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class BadgeDetailsActivity extends AppCompatActivity {
    RecyclerViewEmptySupport points_badges_recView, pre_qual_badges_recView, module_list_recyclerview;
    CustomFontTextView getByText, valid_date_text, point_badge_Title,
            your_points_text, points_text, badge_points_text, next_badge_title, get_points_text,
            next_badge_point_text, next_badge_text, points_away_text, badge_description, pre_qualificationText,
            pre_qual_Title, certificate_text, pre_qual_text, downloadButton, validUptoText, allModules,
            allModulesTv, completedCount, inCompleteCount, inCompleteTv, completedTv,noResultsText;
    RelativeLayout valid_upto_rL, next_badge_RL, pre_qual_RL, certificateImageRL, badgeModuleListRL;
    ImageView badgeImage, next_badge_image, no_prequalification_image,
            no_certificate_image;
    /**
     * Expected to hold the badge at index 0; nearly every method reads allBadgeDetailList.get(0),
     * so an empty database result throws IndexOutOfBoundsException on first use.
     */
    ArrayList<Badges> allBadgeDetailList = new ArrayList<>();
    /**
     * Ids parsed from the badge's comma-separated prerequisite string; each one is looked up and
     * its rows are appended to preQualificationBadgeDetailList.
     */
    List<String> preQualificationBadgeList = new ArrayList<>();
    ArrayList<Badges> preQualificationBadgeDetailList = new ArrayList<>();
    List<String> moduleBasedBadgeList = new ArrayList<>();
    ArrayList<ModulesDataBean> moduleBasedBadgeDetailList = new ArrayList<>();
    List<String> themeBasedBadgeList = new ArrayList<>();
    ArrayList<ModulesDataBean> themeBasedBadgeDetailList = new ArrayList<>();
    /**
     * Theme-based modules with duplicate mids removed, keeping the first occurrence;
     * themeBasedBadgeDetailList still holds the duplicates.
     */
    ArrayList<ModulesDataBean> allThemeBasedBadgeDetailList = new ArrayList<>();
    /**
     * Set in getTopModulesData to the same list object as filteredList, not a copy; the All tab
     * builds its adapter from it.
     */
    ArrayList<ModulesDataBean> filteredListAll = new ArrayList<>();
    /**
     * Every points-based badge in the order the database returns them; showPointsBasedBadgeDetails
     * treats that order as the ladder and reads the entry after the first unearned one as the next
     * target.
     */
    ArrayList<Badges> nextBadgeDetailList = new ArrayList<>();
    LinearLayout incompletedLL, completedModulesLL, allModulesLL, get_pointsLL, points_LL, nextBadgeImgLL, parentLinearLayout,
            validUptoLL, pointBadgeLL, nextBadgeImgTopLL, badgesDetailLL, preQualificationBadgeLL, certificateBadgeLL, preqalificationTextLL;
    ImageView badge_certificate_image;
    CardView certificate_cardview, badgeImageCardView;
    private PreQualificationBadgeListAdapter preQualificationBadgeListAdapter;
    private NextBadgesListAdapter nextBadgesListAdapter;
    private WebView wv1;
    private boolean certificateDownloadClicked = false;
    ChannelModuleListAdapter channelAdapter;
    /**
     * Static, so pin state loaded in getThemeModuleData and changed by row clicks is shared by
     * every instance of this activity; keys are module ids, and a present key means pinned.
     */
    public static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<>();
    AppBarLayout appBar;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ProgressDialog progressBar;
    TableRow tableTop;
    /**
     * Deferred UI work goes through this main-looper handler, so posted runnables run on the UI
     * thread in posting order after the current callback returns.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Selected module tab: 0 all, 1 completed, 2 incomplete. getThemeModuleData reads it to
     * rebuild the adapter on resume, and the tab listeners skip all work when the tapped tab is
     * already selected.
     */
    int clickedTab = 0;
    /**
     * Incremented once per classified module in getTopModulesData, which does not reset them
     * before counting; their values are what the tab headers display.
     */
    int completedModules = 0;
    int inCompletedModules = 0;
    /**
     * Per module id: document count as a string, documents viewed, and rating as a string.
     * getThemeModuleData fills them, and both getTopModulesData and row binding read them.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    /**
     * Current row source. onResume points it at the badge's module list, each
     * ChannelModuleListAdapter constructor repoints it at that adapter's private copy, and a
     * filter result replaces it; getItemCount and every binding read this field.
     */
    private ArrayList<ModulesDataBean> filteredList;
    /**
     * Rebuilt by getTopModulesData from filteredList; these lists back the completed and
     * incomplete tabs.
     */
    private ArrayList<ModulesDataBean> filteredlistCompleted, filteredlistIncompleted;
    /**
     * Read once in onCreate with an empty-string default; the points-away calculation parses it
     * only when it is non-empty.
     */
    String userPoints;

    /**
     * Reads the "title" and "badge_id" extras, loads all badge and module data synchronously, sets
     * the sections that need only the badge row, and posts the list builders to refresh so they
     * run after onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badge_details);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String badgeId = intent.getStringExtra("badge_id");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor)); // set your color
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(BadgeDetailsActivity.this);
        // The same "garvezo" preferences file supplies "user_points" further down.
        sharedPreferences = getApplicationContext().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        points_badges_recView = (RecyclerViewEmptySupport) findViewById(R.id.points_badges_recView);
        pre_qual_badges_recView = (RecyclerViewEmptySupport) findViewById(R.id.pre_qual_badges_recView);
        module_list_recyclerview = (RecyclerViewEmptySupport) findViewById(R.id.module_list_recyclerview);
        badge_description = (CustomFontTextView) findViewById(R.id.badge_description);
        validUptoText = (CustomFontTextView) findViewById(R.id.validUptoText);
        pre_qualificationText = (CustomFontTextView) findViewById(R.id.pre_qualificationText);
        getByText = (CustomFontTextView) findViewById(R.id.getByText);
        valid_date_text = (CustomFontTextView) findViewById(R.id.valid_date_text);
        point_badge_Title = (CustomFontTextView) findViewById(R.id.point_badge_Title);
        your_points_text = (CustomFontTextView) findViewById(R.id.your_points_text);
        points_text = (CustomFontTextView) findViewById(R.id.points_text);
        badge_points_text = (CustomFontTextView) findViewById(R.id.badge_points_text);
        next_badge_title = (CustomFontTextView) findViewById(R.id.next_badge_title);
        get_points_text = (CustomFontTextView) findViewById(R.id.get_points_text);
        next_badge_point_text = (CustomFontTextView) findViewById(R.id.next_badge_point_text);
        next_badge_text = (CustomFontTextView) findViewById(R.id.next_badge_text);
        points_away_text = (CustomFontTextView) findViewById(R.id.points_away_text);
        pre_qual_Title = (CustomFontTextView) findViewById(R.id.pre_qual_Title);
        certificate_text = (CustomFontTextView) findViewById(R.id.certificate_text);
        pre_qual_text = (CustomFontTextView) findViewById(R.id.pre_qual_text);
        downloadButton = (CustomFontTextView) findViewById(R.id.downloadButton);
        allModules = (CustomFontTextView) findViewById(R.id.allModules);
        allModulesTv = (CustomFontTextView) findViewById(R.id.allModulesTv);
        completedCount = (CustomFontTextView) findViewById(R.id.completedCount);
        completedTv = (CustomFontTextView) findViewById(R.id.completedTv);
        inCompleteCount = (CustomFontTextView) findViewById(R.id.inCompleteCount);
        inCompleteTv = (CustomFontTextView) findViewById(R.id.inCompleteTv);
        noResultsText = (CustomFontTextView) findViewById(R.id.noResultsText);
        tableTop = (TableRow) findViewById(R.id.tableTop);
        parentLinearLayout = (LinearLayout) findViewById(R.id.parentLinearLayout);
        badgesDetailLL = (LinearLayout) findViewById(R.id.badgesDetailLL);
        validUptoLL = (LinearLayout) findViewById(R.id.validUptoLL);
        pointBadgeLL = (LinearLayout) findViewById(R.id.pointBadgeLL);
        points_LL = (LinearLayout) findViewById(R.id.points_LL);
        get_pointsLL = (LinearLayout) findViewById(R.id.get_pointsLL);
        nextBadgeImgTopLL = (LinearLayout) findViewById(R.id.nextBadgeImgTopLL);
        nextBadgeImgLL = (LinearLayout) findViewById(R.id.nextBadgeImgLL);
        preQualificationBadgeLL = (LinearLayout) findViewById(R.id.preQualificationBadgeLL);
        certificateBadgeLL = (LinearLayout) findViewById(R.id.certificateBadgeLL);
        allModulesLL = (LinearLayout) findViewById(R.id.allModulesLL);
        completedModulesLL = (LinearLayout) findViewById(R.id.completedModulesLL);
        incompletedLL = (LinearLayout) findViewById(R.id.incompletedLL);
        preqalificationTextLL = (LinearLayout) findViewById(R.id.preqalificationTextLL);
        valid_upto_rL = (RelativeLayout) findViewById(R.id.valid_upto_rL);
        next_badge_RL = (RelativeLayout) findViewById(R.id.next_badge_RL);
        pre_qual_RL = (RelativeLayout) findViewById(R.id.pre_qual_RL);
        badgeModuleListRL = (RelativeLayout) findViewById(R.id.badgeModuleListRL);
        certificateImageRL = (RelativeLayout) findViewById(R.id.certificateImageRL);

        badgeImage = (ImageView) findViewById(R.id.badgeImage);
        next_badge_image = (ImageView) findViewById(R.id.next_badge_image);
        no_prequalification_image = (ImageView) findViewById(R.id.no_prequalification_image);
        no_certificate_image = (ImageView) findViewById(R.id.no_certificate_image);
        badgeImageCardView = (CardView) findViewById(R.id.badgeImageCardView);
        wv1 = (WebView) findViewById(R.id.webView);
        // MyBrowser keeps link navigation inside this WebView, which shows the certificate page.
        wv1.setWebViewClient(new MyBrowser());
        wv1.getSettings().setLoadsImagesAutomatically(true);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.getSettings().setAllowFileAccess(true);
        wv1.getSettings().setLoadWithOverviewMode(true);
        wv1.getSettings().setUseWideViewPort(true);

        module_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
        module_list_recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        module_list_recyclerview.setFocusable(false);


        // Lookup by id; index 0 is treated as this badge for the rest of the screen.
        allBadgeDetailList = garvezoDatabaseHandler.getBadgesDetailListById(badgeId);
        nextBadgeDetailList = garvezoDatabaseHandler.getPointsBasedBadgesDetailsList();
        // The pattern trims spaces around commas, and limit -1 keeps trailing empty fields, so "a,
        // b," yields a, b and an empty id, each of which is then looked up.
        preQualificationBadgeList = Arrays.asList(allBadgeDetailList.get(0).getPre_qualification_badges().split("\\s*,\\s*", -1));
        List<Badges> preListBadge = new ArrayList<>();
        // Rows are appended in id order; an id with no row adds nothing, so this list can be empty
        // even when the prerequisite string is not.
        for (int i = 0; i < preQualificationBadgeList.size(); i++) {
            preListBadge = garvezoDatabaseHandler.getBadgesDetailListById(preQualificationBadgeList.get(i));
            preQualificationBadgeDetailList.addAll(preListBadge);
        }
        // Created here, before any posted work, so getTopModulesData can clear and refill them.
        filteredlistCompleted = new ArrayList<>();
        filteredlistIncompleted = new ArrayList<>();
        userPoints = sharedPreferences.getString("user_points", "");



        // Saturation 0 makes the image grayscale; the filter marks a badge not yet earned, and
        // passing null restores full colour once it is earned.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        // Only the value 1 counts as earned; any other value, including 0, draws the grayscale
        // image.
        if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
            Glide.with(this).load(allBadgeDetailList.get(0).getBadge_img()).apply(RequestOptions.circleCropTransform()).into(badgeImage);
            badgeImage.setColorFilter(filter);
        } else {
            Glide.with(this).load(allBadgeDetailList.get(0).getBadge_img()).apply(RequestOptions.circleCropTransform()).into(badgeImage);
            badgeImage.setColorFilter(null);
        }

        if (allBadgeDetailList.get(0).getDescription() != null && !allBadgeDetailList.get(0).getDescription().isEmpty()) {
            badge_description.setVisibility(View.VISIBLE);
            badge_description.setText(allBadgeDetailList.get(0).getDescription());
        } else {
            badge_description.setVisibility(View.GONE);
        }
        // With prerequisites, the message is chosen later by showPreQualificationDetails from the
        // prerequisite rows; without them it depends only on the earned flag and the badge type,
        // as in the branches below.
        if (allBadgeDetailList.get(0).getPre_qualification_badges() != null && !allBadgeDetailList.get(0).getPre_qualification_badges().isEmpty()) {
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    showPreQualificationDetails();
                }
            });
        } else {
            if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
                // Any type other than exactly "Points", such as "Modules" or "Themes", gets the
                // course wording.
                if (!allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
                    validUptoText.setVisibility(View.GONE);
                    pre_qualificationText.setVisibility(View.VISIBLE);
                    pre_qualificationText.setText("Complete all the courses listed below to acquire this badge.");
                } else {
                    validUptoText.setVisibility(View.GONE);
                    pre_qualificationText.setVisibility(View.VISIBLE);
                    pre_qualificationText.setText("Get all the incompleted point based badges to complete this badge.");
                }
            } else {
                if (!allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
                    validUptoText.setVisibility(View.GONE);
                    pre_qualificationText.setVisibility(View.VISIBLE);
                    pre_qualificationText.setText("You have completed all the modules under this badge. Qualification criteria met.");
                    pre_qualificationText.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    validUptoText.setVisibility(View.GONE);
                    pre_qualificationText.setVisibility(View.VISIBLE);
                    pre_qualificationText.setText("You have got this badge.");
                    pre_qualificationText.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
        }

        // Dates are stored as epoch-second strings and multiplied by 1000 for Date. Both fields
        // are parsed before either is used, so for non-Points badges each must be a decimal string
        // or Long.parseLong throws NumberFormatException.
        if (!allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
            Long badge_got_on = Long.parseLong(allBadgeDetailList.get(0).getBadge_got_on());
            Long valid_upto = Long.parseLong(allBadgeDetailList.get(0).getValid_upto());
            if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
                // "0" means no deadline: valid_upto "0" hides validUptoLL, while any other value
                // shows it formatted by getFormattedDate.
                if (!allBadgeDetailList.get(0).getValid_upto().equals("0")) {
                    validUptoLL.setVisibility(View.VISIBLE);
                    getByText.setText("Get Badge by: ");
                    valid_date_text.setText(getFormattedDate(valid_upto * 1000));
                } else {
                    validUptoLL.setVisibility(View.GONE);
                }

            } else {
                validUptoLL.setVisibility(View.VISIBLE);
                getByText.setText("Got Badge on: ");
                valid_date_text.setText(getFormattedDate(badge_got_on * 1000));
            }
        } else {
            // Points badges show the threshold instead of a date, so a based_on_point of "500"
            // reads "Get badge at: 500 Points" until earned and "Got badge on: 500 Points"
            // afterward.
            validUptoLL.setVisibility(View.VISIBLE);
            if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
                getByText.setText("Get badge at: ");
                valid_date_text.setText(allBadgeDetailList.get(0).getBased_on_point() + " Points");
            } else {
                getByText.setText("Got badge on: ");
                valid_date_text.setText(allBadgeDetailList.get(0).getBased_on_point() + " Points");
            }
        }

        // Only Points badges show the ladder section; the null check covers the list returned by
        // the database, not its size.
        if (allBadgeDetailList.get(0).getBased_on_type().equals("Points") && nextBadgeDetailList != null) {
            pointBadgeLL.setVisibility(View.VISIBLE);
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    showPointsBasedBadgeDetails();
                }
            });
        } else {
            pointBadgeLL.setVisibility(View.GONE);
        }
        // showPreQualificationRecView is posted and itself posts the adapter setup, so the
        // horizontal list is attached two handler turns after onCreate.
        if (allBadgeDetailList.get(0).getPre_qualification_badges() != null && !allBadgeDetailList.get(0).getPre_qualification_badges().isEmpty()) {
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    showPreQualificationRecView();
                }
            });
        } else {
            pre_qual_badges_recView.setVisibility(View.GONE);
            pre_qual_text.setText("There is no pre qualification criteria for this badge");
            no_prequalification_image.setVisibility(View.VISIBLE);
            Glide.with((BadgeDetailsActivity) this)
                    .load(getResources().getDrawable(R.drawable.ic_no_prequalification))
                    .apply(RequestOptions.circleCropTransform())
                    .into(no_prequalification_image);
        }
        // The certificate page loads whenever a path exists, but only an earned badge shows the
        // download button.
        if (allBadgeDetailList.get(0).getCertificate_path() != null && !allBadgeDetailList.get(0).getCertificate_path().isEmpty()) {
            if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
            wv1.setVisibility(View.VISIBLE);
            no_certificate_image.setVisibility(View.GONE);
            setWebviewData();
        } else {
            certificate_text.setText("This badge has no certificate");
            wv1.setVisibility(View.GONE);
            no_certificate_image.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            Glide.with((BadgeDetailsActivity) this)
                    .load(getResources().getDrawable(R.drawable.ic_no_certificate))
                    .apply(RequestOptions.circleCropTransform())
                    .into(no_certificate_image);
        }
        // Opens CertificateViewPageActivity only when GarvezoUtil reports a connection. The extras
        // carry the badge's bmlid under "bmid", its title, its certificate id and the
        // "badge_certificate" flag as the string "true".
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GarvezoUtil.isOnline(BadgeDetailsActivity.this)) {
                    certificateDownloadClicked = true;
                    Intent intent = new Intent(BadgeDetailsActivity.this, CertificateViewPageActivity.class);
                    intent.putExtra("bmid", allBadgeDetailList.get(0).getBmlid());
                    intent.putExtra("badge_title", allBadgeDetailList.get(0).getBadge_title());
                    intent.putExtra("certificate_id", allBadgeDetailList.get(0).getCertificate_id());
                    intent.putExtra("badge_certificate", "true");
                    startActivity(intent);
                } else {
                    GarvezoUtil.showToast(BadgeDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                }
            }
        });

        if (allBadgeDetailList.get(0).getBased_on_type().equals("Modules")) {
            if (allBadgeDetailList.get(0).getBased_on_module() != null && !allBadgeDetailList.get(0).getBased_on_module().isEmpty()) {
                // Module ids use the same comma split as prerequisites; each id's modules are
                // appended, duplicates included.
                moduleBasedBadgeList = Arrays.asList(allBadgeDetailList.get(0).getBased_on_module().split("\\s*,\\s*", -1));
                List<ModulesDataBean> moduleBadge = new ArrayList<>();
                for (int i = 0; i < moduleBasedBadgeList.size(); i++) {
                    moduleBadge = garvezoDatabaseHandler.getAllModulesListByMid(moduleBasedBadgeList.get(i));
                    moduleBasedBadgeDetailList.addAll(moduleBadge);
                }
                // getTopModulesData is posted only when at least one module row was found;
                // otherwise the section is hidden, and onResume also skips loading because the
                // list is empty.
                if (moduleBasedBadgeDetailList.size() > 0) {
                    badgeModuleListRL.setVisibility(View.VISIBLE);
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (moduleBasedBadgeDetailList != null) {
                                // getTopModulesData reads filteredList, which onResume assigns
                                // from this list; posting defers the call past onCreate, where
                                // filteredList has not been assigned yet.
                                getTopModulesData();
                            }
                        }
                    });
                } else {
                    badgeModuleListRL.setVisibility(View.GONE);
                }
            }
        } else if (allBadgeDetailList.get(0).getBased_on_type().equals("Themes")) {
            if (allBadgeDetailList.get(0).getBased_on_theme() != null && !allBadgeDetailList.get(0).getBased_on_theme().isEmpty()) {
                themeBasedBadgeList = Arrays.asList(allBadgeDetailList.get(0).getBased_on_theme().split("\\s*,\\s*", -1));
                List<ModulesDataBean> themeBadge = new ArrayList<>();
                for (int i = 0; i < themeBasedBadgeList.size(); i++) {
                    themeBadge = garvezoDatabaseHandler.getAllModulesListByTheme(themeBasedBadgeList.get(i));
                    themeBasedBadgeDetailList.addAll(themeBadge);
                }
                // Modules reached through more than one theme are kept once. newModules records
                // mids already seen, so themes yielding mids m1, m2, m1 leave the first m1 and m2.
                ArrayList<String> newModules = new ArrayList<>();
                for (int i = 0; i < themeBasedBadgeDetailList.size(); i++) {
                    if (!newModules.contains(themeBasedBadgeDetailList.get(i).getMid())) {
                        newModules.add(themeBasedBadgeDetailList.get(i).getMid());
                        allThemeBasedBadgeDetailList.add(themeBasedBadgeDetailList.get(i));
                    }
                }
                if (allThemeBasedBadgeDetailList.size() > 0) {
                    badgeModuleListRL.setVisibility(View.VISIBLE);
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (allThemeBasedBadgeDetailList != null) {
                                getTopModulesData();
                            }
                        }
                    });
                } else {
                    badgeModuleListRL.setVisibility(View.GONE);
                }
            }
        } else {
            // Points badges hide the module section; any other unrecognised type leaves
            // badgeModuleListRL at its layout default.
            if (allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
                badgeModuleListRL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the qualification message when prerequisites exist, from the badge's earned flag,
     * its type, and the earned flags of the prerequisite rows loaded in onCreate.
     */
    public void showPreQualificationDetails() {
        if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
            if (!allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
                if (preQualificationBadgeDetailList.size() > 0) {
                    // Stops at the first earned prerequisite; if none is earned, the last write
                    // leaves the generic text. Example: prerequisites [unearned, earned] show
                    // "Complete all the incompleted modules", while [unearned, unearned] show
                    // "This Badge has pre qualification criteria".
                    for (int i = 0; i < preQualificationBadgeDetailList.size(); i++) {
                        if (preQualificationBadgeDetailList.get(i).getBadge_completed() == 1) {
                            validUptoText.setVisibility(View.VISIBLE);
                            pre_qualificationText.setVisibility(View.VISIBLE);
                            pre_qualificationText.setText("Complete all the incompleted modules ");
                            break;
                        } else {
                            validUptoText.setVisibility(View.VISIBLE);
                            pre_qualificationText.setVisibility(View.VISIBLE);
                            pre_qualificationText.setText("This Badge has pre qualification criteria");
                        }
                    }
                } else {
                    // Reached when the prerequisite string was non-empty but none of its ids
                    // matched a row.
                    validUptoText.setVisibility(View.GONE);
                    pre_qualificationText.setVisibility(View.VISIBLE);
                    pre_qualificationText.setText("This Badge has no qualification criteria");
                }
            } else {
                validUptoText.setVisibility(View.VISIBLE);
                pre_qualificationText.setVisibility(View.VISIBLE);
                pre_qualificationText.setText("Get all the prequalification point based badges to complete this badge.");
            }
        } else {
            // For an earned badge the text turns green and validUptoText is hidden;
            // pre_qualificationText keeps whatever visibility it already had.
            if (!allBadgeDetailList.get(0).getBased_on_type().equals("Points")) {
                validUptoText.setVisibility(View.GONE);
                pre_qualificationText.setText("You have completed all the modules under this badge. Qualification criteria met.");
                pre_qualificationText.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                validUptoText.setVisibility(View.GONE);
                pre_qualificationText.setText("You have completed all the pre qualification badges. Qualification criteria met.");
                pre_qualificationText.setTextColor(getResources().getColor(R.color.text_green));
            }
        }
    }

    /**
     * Fills the points ladder: shows the user's points, attaches a horizontal list of every points
     * badge, and picks the next-badge message from the first unearned entry of
     * nextBadgeDetailList.
     */
    public void showPointsBasedBadgeDetails() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        if (userPoints != null) {
            points_text.setText(userPoints);
        } else {
            points_LL.setVisibility(View.GONE);
        }
        // The adapter is attached in a further posted runnable, after this method has set the
        // texts below.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // setHasFixedSize tells RecyclerView that item changes do not change the list's
                // own size.
                LinearLayoutManager layoutManager = new LinearLayoutManager(BadgeDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                points_badges_recView.setLayoutManager(layoutManager);
                nextBadgesListAdapter = new NextBadgesListAdapter(nextBadgeDetailList, BadgeDetailsActivity.this);
                points_badges_recView.setHasFixedSize(true);
                points_badges_recView.setItemAnimator(new DefaultItemAnimator());
                points_badges_recView.setAdapter(nextBadgesListAdapter);
            }
        });

        // Only an unearned badge gets a next-badge target; an earned one goes straight to the
        // all-done message in the else branch.
        if (allBadgeDetailList.get(0).getBadge_completed() != 1) {
            // Walks the ladder to the first unearned entry and stops there; if every entry is
            // earned, nothing inside runs and the panel keeps its layout defaults.
            for (int i = 0; i < nextBadgeDetailList.size(); i++) {
                if (nextBadgeDetailList.get(i).getBadge_completed() != 1) {
                    // The last-badge test compares this badge with the final ladder entry, not
                    // with entry i. If this badge is last, the all-done drawable and "almost
                    // there" text are shown, and the method returns before any next target is
                    // read.
                    if (allBadgeDetailList.get(0).getBmlid().equals(nextBadgeDetailList.get(nextBadgeDetailList.size() - 1).getBmlid())) {
                        next_badge_title.setText("You're almost there!");
                        get_pointsLL.setVisibility(View.GONE);
                        Glide.with((BadgeDetailsActivity) this)
                                .load(getResources().getDrawable(R.drawable.ic_all_done_badge))
                                .apply(RequestOptions.circleCropTransform())
                                .into(next_badge_image);
                        next_badge_text.setVisibility(View.GONE);
                        points_away_text.setText("This is your last badge to unlock.");

                        return;
                    }
                    get_pointsLL.setVisibility(View.VISIBLE);
                    // The target is the entry after the first unearned one. Example: ladder A
                    // (earned), B (unearned), C (300 points) gives i = 1, so C is shown as "300
                    // Points" with its title and a grayscale image.
                    next_badge_point_text.setText(nextBadgeDetailList.get(i + 1).getBased_on_point() + " Points");
                    Glide.with(this).load(nextBadgeDetailList.get(i + 1).getBadge_img()).apply(RequestOptions.circleCropTransform()).into(next_badge_image);
                    next_badge_image.setColorFilter(filter);
                    next_badge_text.setVisibility(View.VISIBLE);
                    next_badge_text.setText(nextBadgeDetailList.get(i + 1).getBadge_title());

                    // The distance is an absolute difference, so 120 points against a 300-point
                    // target reads 180 points away, and 350 against 300 would read 50. With no
                    // stored points, the raw threshold is shown instead. Both strings must parse
                    // as longs.
                    if (userPoints != null && !userPoints.equals("")) {
                        Long points = Math.abs(Long.parseLong(userPoints) - Long.parseLong(nextBadgeDetailList.get(i + 1).getBased_on_point()));
                        points_away_text.setText("You are " + points + " points away from your next badge.");
                    } else {
                        points_away_text.setText("You are " + nextBadgeDetailList.get(i + 1).getBased_on_point() + " points away from your next badge.");
                    }

                    break;
                }
            }
        } else {
            next_badge_title.setText("You're Awesome!");
            get_pointsLL.setVisibility(View.GONE);
            Glide.with((BadgeDetailsActivity) this)
                    .load(getResources().getDrawable(R.drawable.ic_all_done_badge))
                    .apply(RequestOptions.circleCropTransform())
                    .into(next_badge_image);
            next_badge_text.setVisibility(View.GONE);
            points_away_text.setText("You have no more points based badges to complete!");
        }
    }

    /**
     * Attaches the prerequisite list through another post when rows exist; otherwise hides it and
     * shows the same placeholder text and image that onCreate uses for badges without
     * prerequisites.
     */
    public void showPreQualificationRecView() {
        if (preQualificationBadgeDetailList.size() > 0) {
            pre_qual_badges_recView.setVisibility(View.VISIBLE);
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(BadgeDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);
                    pre_qual_badges_recView.setLayoutManager(layoutManager);
                    preQualificationBadgeListAdapter = new PreQualificationBadgeListAdapter(preQualificationBadgeDetailList, BadgeDetailsActivity.this);
                    pre_qual_badges_recView.setHasFixedSize(true);
                    pre_qual_badges_recView.setItemAnimator(new DefaultItemAnimator());
                    pre_qual_badges_recView.setAdapter(preQualificationBadgeListAdapter);
                }
            });
        } else {
            pre_qual_badges_recView.setVisibility(View.GONE);
            pre_qual_text.setText("There is no pre qualification criteria for this badge");
            no_prequalification_image.setVisibility(View.VISIBLE);
            Glide.with((BadgeDetailsActivity) this)
                    .load(getResources().getDrawable(R.drawable.ic_no_prequalification))
                    .apply(RequestOptions.circleCropTransform())
                    .into(no_prequalification_image);
        }
    }

    /**
     * Loads every requested URL into the same WebView and returns true, so navigation from the
     * certificate page stays on this screen.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Loads the badge's certificate path; any exception is printed and the WebView is left as it
     * was.
     */
    private void setWebviewData() {
        try {

            wv1.loadUrl(allBadgeDetailList.get(0).getCertificate_path());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on first launch and on every return from an opened module. It repoints filteredList at
     * the badge's source list, replacing any adapter copy or filter result, and then rebuilds the
     * adapter for the current tab. For Points badges neither branch assigns, so filteredList stays
     * null and nothing is loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (allBadgeDetailList.get(0).getBased_on_type().equals("Modules")) {
            filteredList = moduleBasedBadgeDetailList;
        } else if (allBadgeDetailList.get(0).getBased_on_type().equals("Themes")) {
            filteredList = allThemeBasedBadgeDetailList;
        }
        if (filteredList != null && filteredList.size() > 0) {
            getThemeModuleData();
        }
    }

    /**
     * Reloads document counts, viewed counts, ratings and pins for all modules before the adapter
     * is rebuilt, so rows bound afterward show progress made on other screens.
     */
    private void getThemeModuleData() {
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");

        // These runnables queue behind those posted in onCreate, so on first launch
        // getTopModulesData has already set filteredListAll by the time the adapter below is
        // built.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (filteredList.size() == 0) {
                    tableTop.setVisibility(View.GONE);
                } else {
                    tableTop.setVisibility(View.VISIBLE);
                }
            }
        });
        // Rebuilds the adapter from the list behind the selected tab; the new adapter's
        // constructor repoints filteredList at its own copy of that list.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (clickedTab == 0) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredListAll);
                    module_list_recyclerview.setAdapter(channelAdapter);
                } else if (clickedTab == 1) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredlistCompleted);
                    module_list_recyclerview.setAdapter(channelAdapter);
                } else if (clickedTab == 2) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredlistIncompleted);
                    module_list_recyclerview.setAdapter(channelAdapter);
                }
            }
        });
    }


    /**
     * Splits filteredList into completed and incomplete lists, fills the three header counts, and
     * wires the tab click listeners. filteredList must already be set when this runs.
     */
    public void getTopModulesData() {
        filteredlistCompleted.clear();
        filteredlistIncompleted.clear();
        if (filteredList.size() == 0) {
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);
        } else {
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }
        allModules.setText(String.valueOf(filteredList.size()));
        // Classification example: completed_date "0" with pass_status "0" is incomplete; a
        // non-zero completed_date with pass_status "1" is completed; a non-zero completed_date
        // with pass_status "0" matches neither branch, so completed plus incomplete can be less
        // than the All count.
        for (int i = 0; i < filteredList.size(); i++) {
            // Both dates must be decimal strings, because Long.parseLong throws
            // NumberFormatException otherwise and ends the loop.
            Long created_date = Long.valueOf(Long.parseLong(filteredList.get(i).getCreated_date()));
            Long completed_date = Long.valueOf(Long.parseLong(filteredList.get(i).getCompleted_date()));
            int completedDocView = 0;
            // A module with no viewed-documents entry counts as 0 viewed.
            if (moduelsDocViewedCount.get(filteredList.get(i).getMid()) != null) {
                completedDocView = moduelsDocViewedCount.get(filteredList.get(i).getMid());
            }
            if (!filteredList.get(i).getCompleted_date().equals("0") && filteredList.get(i).getPass_status().equals("1")) {
                completedModules = completedModules + 1;
                filteredlistCompleted.add(filteredList.get(i));
            } else if ((completedDocView >= 0
                    && filteredList.get(i).getCompleted_date().equals("0") && !filteredList.get(i).getPass_status().equals("1"))
                    || filteredList.get(i).getPass_status().equals("2")) {
                // Pass status "2" reaches this branch even with a completion date, because it is
                // the right-hand side of the OR.
                inCompletedModules = inCompletedModules + 1;
                filteredlistIncompleted.add(filteredList.get(i));
            }
        }
        // Shares the list object, so filteredListAll is whatever filteredList points to at this
        // moment; later repointing of filteredList does not change it.
        filteredListAll = filteredList;
        completedCount.setText(String.valueOf(completedModules));
        inCompleteCount.setText(String.valueOf(inCompletedModules));
        // Each tab listener does nothing when its tab is already selected. Otherwise it swaps in a
        // new adapter, highlights its own count and label in testColor, resets the other two to
        // the home colours, records the tab, and shows noResultsText when its list is empty.
        incompletedLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 2) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredlistIncompleted);
                    module_list_recyclerview.setAdapter(channelAdapter);

                    inCompleteCount.setTextColor(getResources().getColor(R.color.testColor));
                    inCompleteTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    completedCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    completedTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 2;
                    if(filteredlistIncompleted.size() == 0){
                        noResultsText.setVisibility(View.VISIBLE);
                    }else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });
        completedModulesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 1) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredlistCompleted);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    completedCount.setTextColor(getResources().getColor(R.color.testColor));
                    completedTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inCompleteCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inCompleteTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 1;
                    if(filteredlistCompleted.size() == 0){
                        noResultsText.setVisibility(View.VISIBLE);
                    }else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });
        allModulesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 0) {
                    channelAdapter = new ChannelModuleListAdapter(BadgeDetailsActivity.this,
                            R.layout.modules_details_single_layout, filteredListAll);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    allModules.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesTv.setTextColor(getResources().getColor(R.color.testColor));
                    completedCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    completedTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inCompleteCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inCompleteTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 0;
                    // The All tab always hides noResultsText, even when filteredListAll is empty.
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rows for the module list. The constructor copies the given list into items, which the filter
     * reads, and points the activity's filteredList at that copy, which counting and binding read;
     * the two diverge once a filter result is published.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        Context context;
        int resourceId;
        private ArrayList<ModulesDataBean> items = new ArrayList<>();
        private CustomFilter mFilter;

        public ChannelModuleListAdapter(Context context, int resource, ArrayList<ModulesDataBean> itemList) {
            this.items.addAll(itemList);
            this.context = context;
            this.resourceId = resource;
            filteredList = items;
        }

        /**
         * Inflates the fixed module row layout with no parent passed.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modules_details_single_layout, null);
            return new ListHeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, int pos)

        {
            final ListHeaderViewHolder holder = (ListHeaderViewHolder) holder1;

            holder.module_expiry.setVisibility(View.GONE);
            holder.channel_name.setText(filteredList.get(pos).getModule_name());
            holder.channel_desc.setText(filteredList.get(pos).getModule_desc());
            holder.moduleCompletion.setVisibility(View.VISIBLE);
            // Progress appears only for modules with a document-count entry. A completion date
            // other than "0" reads 100 percent; otherwise it is viewed times 100 divided by the
            // count in integer arithmetic, so 3 of 8 documents reads "37 % completed".
            if (moduelsDocCount.get(filteredList.get(pos).getMid()) != null) {
                holder.channel_modules.setText("Created on " + GarvezoUtil.getDate(filteredList.get(pos).getCreated_date()));
                if (!filteredList.get(pos).getCompleted_date().equals("0")) {
                    holder.moduleCompletion.setText("100 % completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(pos).getMid()) != null) {
                        int viewedCount = moduelsDocViewedCount.get(filteredList.get(pos).getMid());
                        int moduleDocCount = Integer.parseInt(moduelsDocCount.get(filteredList.get(pos).getMid()));
                        int viewedModules = (viewedCount * 100) / moduleDocCount;
                        holder.moduleCompletion.setText(String.valueOf(viewedModules) + " % completed");
                    } else {
                        holder.moduleCompletion.setText("0 % completed");
                    }
                }

            } else {
                holder.moduleCompletion.setText("0 % completed");
            }
            holder.acc_logo_text.setVisibility(View.GONE);
            // Any exception in this block is swallowed. An empty module name makes substring(0, 1)
            // throw, which also skips the image branch for that row.
            try {
                holder.acc_logo_text.setText(filteredList.get(pos).getModule_name().substring(0, 1).toUpperCase());
                if (filteredList.get(pos).getModule_image() != null && !filteredList.get(pos).getModule_image().equals("")) {
                    ImageLoader imgLoader = new ImageLoader(context, true);
                    imgLoader.DisplayContentImage(filteredList.get(pos).getModule_image(), holder.accountLogo, 200, holder.acc_logo_text);
                    holder.accountLogo.setVisibility(View.VISIBLE);

                } else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {
            }

            // Sizes come from the screen width: with a width of 1080 pixels, the image is
            // (1080/3)/1.77777778, or 202 pixels high, and the left column is 1080/3.2, or 337
            // pixels wide. The division by 3 is done on ints before the double conversion.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;

            double cardImgHeight = width / 3;
            double cardViewHeight = width;

            holder.accountLogo.getLayoutParams().height = (int) (cardImgHeight / 1.77777778);
            holder.channelLeftView.requestLayout();
            holder.channelLeftView.getLayoutParams().width = (int) (cardViewHeight / 3.2);
            holder.channelRating.setVisibility(View.GONE);

            // The rating view appears only when module_feedback is "1"; its text is still set
            // below either way.
            if (filteredList.get(pos).getModule_feedback().equals("1")) {
                holder.channelRating.setVisibility(View.VISIBLE);
            } else {
                holder.channelRating.setVisibility(View.GONE);
            }
            // "0.#" keeps at most one decimal and drops a trailing zero, so a stored "4.0" shows 4
            // and "3.46" shows 3.5. The unformatted setText is replaced at once by the formatted
            // one.
            if (moduelsRatingCount.get(filteredList.get(pos).getMid()) != null) {
                DecimalFormat df = new DecimalFormat("0.#");

                holder.channelRating.setText(moduelsRatingCount.get(filteredList.get(pos).getMid()));
                holder.channelRating.setText(df.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(pos).getMid()))));
            } else {
                holder.channelRating.setText("0");
            }

            if (modulePinInfo.get(filteredList.get(pos).getMid()) != null) {
                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // The click reads filteredList at click time, using the position captured at bind
            // time. Toggling updates the icon, the database row (second argument "1") and the
            // shared modulePinInfo map together, so a later rebind shows the same state.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modulePinInfo.get(filteredList.get(pos).getMid()) != null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        modulePinInfo.remove(filteredList.get(pos).getMid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(pos).getMid(), "1");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        garvezoDatabaseHandler.insertMyPinsData(filteredList.get(pos).getMid(), "1");
                        modulePinInfo.put(filteredList.get(pos).getMid(), filteredList.get(pos).getMid());
                    }
                }
            });


        }

        /**
         * Counts the activity's filteredList, not items, so it follows the latest adapter or
         * filter result.
         */
        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        /**
         * Returning the position gives every row its own view type, so RecyclerView never reuses a
         * holder bound at one position for another.
         */
        @Override
        public int getItemViewType(int i) {
            return (i);
        }

        public class CustomFilter extends Filter {
            private ChannelModuleListAdapter mAdapter;

            /**
             * Runs on the Filter's worker thread and returns only unfinished modules
             * (completed_date "0"). An empty constraint returns all of them; otherwise the
             * lowercased, trimmed text is split on single spaces, and an item matches only if
             * every word occurs in its name or its tags. Example: "fire drill" matches a module
             * named "Fire Safety" tagged "drill".
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final ArrayList<ModulesDataBean> list = new ArrayList<>();

                final FilterResults results = new FilterResults();

                if (constraint.length() == 0) {
                    for (int i = 0; i < items.size(); i++) {
                        if ((items.get(i)).getCompleted_date().equals("0")) {
                            list.add(items.get(i));
                        }
                    }
                } else {
                    final String filterString = constraint.toString().toLowerCase().trim();


                    String delims = " ";
                    // Two adjacent spaces produce an empty token, and contains("") is true, so
                    // such a token matches every item.
                    String[] filterPattern = filterString.split(delims);

                    boolean isMatch = false;
                    for (final ModulesDataBean it : items) {
                        isMatch = false;
                        for (int x = 0; x < filterPattern.length; x++) {
                            if (it.getModule_name().toLowerCase().contains(filterPattern[x]) ||
                                    it.getModule_tags().toLowerCase().contains(filterPattern[x])) {
                                isMatch = true;
                            } else {
                                isMatch = false;
                                break;
                            }
                        }
                        if (isMatch && (it.getCompleted_date().equals("0"))) {
                            list.add(it);
                        }

                    }

                }
                results.values = list;
                results.count = list.size();
                return results;
            }

            /**
             * Runs on the UI thread; replaces the activity's filteredList with the result and
             * redraws, so counts and bindings follow the filtered list.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredList = (ArrayList<ModulesDataBean>) results.values;
                notifyDataSetChanged();
            }
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, channel_modules, acc_logo_text, channelRating, moduleCompletion, module_expiry;
            ImageView accountLogo, pinIcon;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder(View view) {
                super(view);
                channel_name = (TextView) view.findViewById(R.id.channelName);
                channel_desc = (TextView) view.findViewById(R.id.channelDesc);
                channel_modules = (TextView) view.findViewById(R.id.channelModules);
                accountLogo = (ImageView) view.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) view.findViewById(R.id.accountImageText);
                channelRating = (TextView) view.findViewById(R.id.channelRatingIcon);
                moduleCompletion = (TextView) view.findViewById(R.id.module_completion);
                module_expiry = (TextView) view.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) view.findViewById(R.id.channelPinIcon);
                channelLeftView = (RelativeLayout) view.findViewById(R.id.accountLeft);
                cardView = (CardView) view.findViewById(R.id.card_view);

                view.setOnClickListener(this);
            }

            /**
             * Opens the module at the holder's current position in filteredList.
             */
            @Override
            public void onClick(View v) {
                onRecycleItemClick(filteredList.get(getPosition()));
            }
        }
    }

    /**
     * Formats epoch milliseconds as a month abbreviation, a two-digit day and a four-digit year in
     * the device's default locale and time zone; callers multiply the stored seconds by 1000
     * first.
     */
    public String getFormattedDate(long smsTimeInMilis) {
        SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy");
        String strDate = formatter.format(new Date(smsTimeInMilis));

        return strDate;

    }

    /**
     * Up navigation behaves like Back; returning true for every item marks every menu selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after the back call so the exit uses the slide animations.
        super.onBackPressed();
        // Add slide to right animation for both exit and enter animation
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    /**
     * Starts ModuleDocumentShowcaseActivity with the module's id, name, description and creation
     * date; coming back to this screen runs onResume, which reloads progress.
     */
    private void onRecycleItemClick(ModulesDataBean modulesDataBean) {
        try {
            Intent i = new Intent(this, ModuleDocumentShowcaseActivity.class);
            i.putExtra("mid", modulesDataBean.getMid());
            i.putExtra("doc_name", modulesDataBean.getModule_name());
            i.putExtra("doc_desc", modulesDataBean.getModule_desc());
            i.putExtra("created_on", modulesDataBean.getCreated_date());
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
