/*
 * Shows the modules of one theme, named by the "theme_name" intent extra, as a searchable list
 * split into four tabs: all, not done, in progress and done. On each resume it reloads the
 * modules, document counts, viewed counts, ratings and pins from the database handler. It then
 * sorts the modules into the tab lists and sets the tab counters. Next, on the main looper, it
 * rebuilds the adapter for the selected tab and applies any kept search text again. The inner
 * adapter copies its tab list and points the shared filteredList field at the copy, and binding,
 * item count, row clicks and the filter all read that field. Typing in the search box filters the
 * current adapter by name and tags, the pin icon toggles a pin in the database and in the shared
 * map, and tapping a row opens the document showcase for that module.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ModuleThemeDetailActivity extends AppCompatActivity {
    /**
     * Read from the "theme_name" intent extra and used both as the toolbar title and as the key
     * for getAllModulesListByTheme.
     */
    String theme_name = "";
    AppBarLayout appBar;
    Toolbar toolbar;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private static String homeSearchStr = "";
    CardView cardSearchTop;
    ImageView im_search, im_back;
    /**
     * Last text seen in the search box, kept so that getThemeModuleData can filter the rebuilt
     * adapter with it after a resume.
     */
    CharSequence searchTerm = "";
    EditText inputSearch;
    /**
     * Replaced by every tab switch and by every resume, so the TextWatcher always filters
     * whichever adapter is on screen; it stays null until the first resume runnable has run.
     */
    ChannelModuleListAdapter channelAdapter;
    RelativeLayout emptyRelative;
    CustomFontTextView emptyText, allModules, notDone, inProgress, done, allModulesTv, notDoneTv, inProgressTv, doneTv;
    LinearLayout  allModulesLL, notDoneLL, inProgressLL, doneLL;
    /**
     * Bound to the main looper, so runnables posted from onResume run only after onResume returns,
     * which is after getTopModulesData has filled the tab lists.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Full module list for the theme, reloaded on each resume and used as the source for the tab
     * counts and tab lists.
     */
    private ArrayList<ModulesDataBean> moduleThemesList = new ArrayList<>();
    /**
     * Static map keyed by module id, where a non-null value marks the module as pinned; it is
     * reloaded on each resume and changed in place by the pin icon clicks.
     */
    public static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<>();
    /**
     * Backs the "all" tab; getTopModulesData points it at the same list that was just loaded from
     * the database.
     */
    ArrayList<ModulesDataBean> filteredListAll = new ArrayList<>();
    /**
     * Maps a module id to its document count as a string, which onBindViewHolder parses with
     * Integer.parseInt.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    /**
     * Maps a module id to the number of its documents already viewed; getTopModulesData and
     * onBindViewHolder treat a missing key as zero.
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    /**
     * Maps a module id to its rating as a string, which is parsed with Float.parseFloat when a row
     * is bound.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    RecyclerViewEmptySupport module_list_recyclerview;
    TableRow tableTop;
    /**
     * Tab counters, reset to zero at the start of every getTopModulesData pass.
     */
    int completedModules = 0, inCompletedModules = 0, inProgressModules = 0;
    /**
     * filteredList is the list the current adapter displays; it is replaced by getThemeModuleData,
     * by each adapter constructor and by each filter result, while the three tab lists are created
     * once and refilled in place.
     */
    private ArrayList<ModulesDataBean> filteredList, filteredlistInProgress, filteredlistNotDone, filteredlistDone;
    /**
     * Selected tab: 0 is all, 1 is not done, 2 is in progress and 3 is done; each tab listener and
     * the resume runnable branch on it.
     */
    int clickedTab;
    TextView noResultsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_theme_detail);
        toolbar = findViewById(R.id.tabanim_toolbar);
        Intent i = getIntent();
        theme_name = i.getStringExtra("theme_name");
        toolbar.setTitle(theme_name);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // Called after setSupportActionBar so that the up arrow belongs to this toolbar; the arrow
        // arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        im_search = (ImageView) findViewById(R.id.search_button);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        emptyRelative = findViewById(R.id.empty_view);
        emptyText = findViewById(android.R.id.empty);
        module_list_recyclerview = (RecyclerViewEmptySupport) findViewById(R.id.module_list_recyclerview);
        module_list_recyclerview.setItemAnimator(new DefaultItemAnimator());
        // Vertical and not reversed; the list starts empty and gets its first adapter only from
        // the runnable posted on resume.
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        module_list_recyclerview.setLayoutManager(layoutManager);
        module_list_recyclerview.setFocusable(false);



        allModules = (CustomFontTextView) findViewById(R.id.allModules);
        notDone = (CustomFontTextView) findViewById(R.id.notDone);
        inProgress = (CustomFontTextView) findViewById(R.id.inProgress);
        done = (CustomFontTextView) findViewById(R.id.done);

        allModulesTv = (CustomFontTextView) findViewById(R.id.allModulesTv);
        notDoneTv = (CustomFontTextView) findViewById(R.id.notDoneTv);
        inProgressTv = (CustomFontTextView) findViewById(R.id.inProgressTv);
        doneTv = (CustomFontTextView) findViewById(R.id.doneTv);
        tableTop = findViewById(R.id.tableTop);

        allModulesLL = (LinearLayout) findViewById(R.id.allModulesLL);
        notDoneLL = (LinearLayout) findViewById(R.id.notDoneLL);
        inProgressLL = (LinearLayout) findViewById(R.id.inProgressLL);
        doneLL = (LinearLayout) findViewById(R.id.doneLL);
        noResultsText = findViewById(R.id.noResultsText);




        // Loaded here as well, but getThemeModuleData replaces this list on every onResume before
        // anything is shown.
        moduleThemesList = garvezoDatabaseHandler.getAllModulesListByTheme(theme_name);
        // Starts on the all tab, which matches the branch the resume runnable takes to build the
        // first adapter.
        clickedTab = 0;
        // The tab lists are created only once; getTopModulesData clears and refills these same
        // objects, so the listeners below always see the current contents.
        filteredlistInProgress = new ArrayList<>();
        filteredlistNotDone = new ArrayList<>();
        filteredlistDone = new ArrayList<>();
        emptyText.setText("No match found.");

        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The search bar opens only when the displayed list has rows; the app bar is
                    // hidden and the search card takes its place.
                    if (filteredList.size() > 0) {
                        inputSearch.requestFocus();
                        appBar.setVisibility(View.GONE);
                        cardSearchTop.setVisibility(View.VISIBLE);
                        // The keyboard is requested after the field has been given focus, because
                        // openKeyBoard shows input for inputSearch itself.
                        openKeyBoard();
                    }
                } catch (Exception e) {
                }
            }
        });


        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clears the static search string together with the visible search state.
                    homeSearchStr = "";
                    emptyRelative.setVisibility(View.GONE);
                    // Clearing the text fires onTextChanged with an empty string. That filters
                    // with an empty constraint, so every module of the current tab is shown
                    // again.
                    inputSearch.setText("");
                    // The keyboard hide is queued with a delay, so the card swap below happens
                    // before the keyboard closes.
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored before filtering so that a resume can apply the same text to the rebuilt
                // adapter.
                searchTerm = s;
                // The null check covers typing before the first adapter exists; with no adapter,
                // only searchTerm is recorded.
                if (channelAdapter!=null)
                    channelAdapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Every tab listener does nothing when its own tab is already selected, so tapping the
        // current tab keeps the current search results. Otherwise it installs a fresh, unfiltered
        // adapter over that tab's list, and the text left in the search box is not applied to it.
        notDoneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedTab != 1) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistNotDone);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                    notDone.setTextColor(getResources().getColor(R.color.testColor));
                    notDoneTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgress.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    done.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 1;
                    // The no-results label follows the size of the whole tab list, not of any
                    // search result.
                    if(filteredlistNotDone.size() == 0)
                        noResultsText.setVisibility(View.VISIBLE);
                    else
                        noResultsText.setVisibility(View.GONE);
                }
            }
        });

        // Same steps as the not-done tab, with filteredlistInProgress and tab index 2.
        inProgressLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedTab != 2) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistInProgress);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                    inProgress.setTextColor(getResources().getColor(R.color.testColor));
                    inProgressTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    notDone.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    done.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 2;
                    if(filteredlistInProgress.size() == 0)
                        noResultsText.setVisibility(View.VISIBLE);
                    else
                        noResultsText.setVisibility(View.GONE);
                }
            }
        });

        // Same steps as the not-done tab, with filteredlistDone and tab index 3.
        doneLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedTab != 3) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistDone);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                    done.setTextColor(getResources().getColor(R.color.testColor));
                    doneTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    notDone.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgress.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 3;
                    if(filteredlistDone.size() == 0)
                        noResultsText.setVisibility(View.VISIBLE);
                    else
                        noResultsText.setVisibility(View.GONE);
                }
            }
        });

        // Switches back to the all tab; unlike the other tabs, it always hides the no-results
        // label, even when filteredListAll is empty.
        allModulesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickedTab != 0) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredListAll);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                    allModules.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesTv.setTextColor(getResources().getColor(R.color.testColor));
                    notDone.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgress.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    done.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    clickedTab = 0;
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The request is posted on the field and runs 200 ms later, after the click handler has shown
     * the search card and focused the field.
     */
    private void openKeyBoard() {
        try {
            (inputSearch).postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The hide also runs 200 ms later and uses the field's window token, so it works after the
     * search card has been hidden.
     */
    private void closeKeyBoard() {
        try {
            (inputSearch).postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both steps run in order, on the main thread: getThemeModuleData reloads the data and queues
     * UI work, then getTopModulesData fills the tab lists and filteredListAll immediately, before
     * the queued adapter runnable reads them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getThemeModuleData();
        // getTopModulesData reads moduleThemesList without its own null check, so it runs only
        // when a list came back from the database.
        if (moduleThemesList != null)
            getTopModulesData();
    }

    /**
     * The up arrow goes through onBackPressed so that it uses the same exit animation; the method
     * returns true for every item, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super.onBackPressed so that the custom animation replaces the default one for
        // this exit.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

    /**
     * Reloads every map from the database, so pins, ratings and view counts changed on another
     * screen appear on return. The two posts keep their order, so the table visibility is decided
     * while filteredList still holds the fresh database list, before the adapter constructor
     * repoints it.
     */
    private void getThemeModuleData() {
        // Both fields point at the same new list; getTopModulesData later points filteredListAll
        // at it too, so all three share one object until an adapter replaces filteredList.
        filteredList = moduleThemesList = garvezoDatabaseHandler.getAllModulesListByTheme(theme_name);
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // Hides the tab counter row when the theme has no modules at all.
                if (filteredList.size()==0)
                {
                    tableTop.setVisibility(View.GONE);
                }
                else
                {
                    tableTop.setVisibility(View.VISIBLE);
                }
            }
        });
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the adapter for whichever tab was selected before the pause, so
                // returning from a module keeps the user on the same tab with fresh data.
                if(clickedTab == 0) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredListAll);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                } else if(clickedTab == 1) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistNotDone);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                } else if(clickedTab == 2) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistInProgress);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                } else if(clickedTab == 3) {
                    channelAdapter = new ChannelModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, filteredlistDone);
                    module_list_recyclerview.setAdapter(channelAdapter);
                    module_list_recyclerview.setEmptyView(emptyRelative);
                }
                // A search kept from before the pause is applied to the new adapter, so returning
                // from a module keeps the same filtered rows.
                if (searchTerm != null && !searchTerm.equals(""))
                    channelAdapter.getFilter().filter(searchTerm.toString().toLowerCase());
            }
        });
    }


    /**
     * Adapter for one tab's rows. It copies the list it is given, shows whatever the outer
     * filteredList holds, and filters only its own copy.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * The items in the list.
         */
        private ArrayList<ModulesDataBean> items = new ArrayList<>();

        /**
         * The context
         */
        Context context;

        /**
         * The resource id to be used while inflating view
         */
        int resourceId;

        /**
         * The custom filter
         */
        private CustomFilter mFilter;

        /**
         * Every row is inflated from the same layout, without a parent view group.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            ListHeaderViewHolder rcv = new ListHeaderViewHolder(view);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates ListHeaderViewHolder.
            ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
            headerHolder.module_expiry.setVisibility(View.GONE);
            headerHolder.channel_name.setText(filteredList.get(position).getModule_name());
            headerHolder.channel_desc.setText(filteredList.get(position).getModule_desc());

            headerHolder.moduleCompletion.setVisibility(View.VISIBLE);
            // A module with no document count entry shows 0 %, and its creation date text is not
            // set in this branch.
            if (moduelsDocCount.get(filteredList.get(position).getMid()) != null) {
                headerHolder.channel_modules.setText("Created on " + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));
                // A completed date other than "0" always shows 100 %, whatever the viewed count
                // is.
                if (!filteredList.get(position).getCompleted_date().equals("0")) {
                    headerHolder.moduleCompletion.setText("100 % completed");
                } else if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                    // Integer division truncates: with 3 of 8 documents viewed, 300 / 8 gives 37,
                    // shown as "37 % completed".
                    int percentageCompletion = (moduelsDocViewedCount.get(filteredList.get(position).getMid()).intValue() * 100) / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                    headerHolder.moduleCompletion.setText(String.valueOf(percentageCompletion) + " % completed");
                } else {
                    headerHolder.moduleCompletion.setText("0 % completed");
                }
            } else {
                headerHolder.moduleCompletion.setText("0 % completed");
            }

            // The initial letter stays hidden here; it is filled in below and handed to
            // ImageLoader along with the image view.
            headerHolder.acc_logo_text.setVisibility(View.GONE);
            try {
                // An empty module name makes substring throw; the empty catch then skips the image
                // setup for that row.
                headerHolder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());
                if (filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")) {
                    // A new loader is created on every bind, with the context that was given to
                    // the adapter.
                    ImageLoader imageLoader = new ImageLoader(context, true);
                    imageLoader.DisplayContentImage(filteredList.get(position).getModule_image(), headerHolder.accountLogo, 200, headerHolder.acc_logo_text);
                    headerHolder.accountLogo.setVisibility(View.VISIBLE);
                } else {
                    headerHolder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {
            }
            {
                // The sizes come from the screen width. For a width of 1080 px, viewMultiWidth is
                // 360, imageHeight is (int)(360 / 1.77777778) = 202 and imageWidth is (int)(1080 /
                // 3.2) = 337.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;

                double scalePerc = (double) 1.77777778;
                int viewMultiWidth = width / 3;
                int imageHeight = (int) ((double) viewMultiWidth / scalePerc);
                int imageWidth = (int) ((double) width / 3.2);
                headerHolder.accountLogo.getLayoutParams().height = imageHeight;
                headerHolder.channelLeftView.requestLayout();
                headerHolder.channelLeftView.getLayoutParams().width = imageWidth;
            }
            // The rating is shown only when the module's feedback flag is "1".
            headerHolder.channelRating.setVisibility(View.GONE);

            if (filteredList.get(position).getModule_feedback().equals("1")) {
                headerHolder.channelRating.setVisibility(View.VISIBLE);
            } else {
                headerHolder.channelRating.setVisibility(View.GONE);
            }

            if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                // The "0.#" pattern keeps at most one decimal: "3.0" shows as "3" and "4.56" shows
                // as "4.6"; a module without a rating shows "0".
                DecimalFormat decimalFormat = new DecimalFormat("0.#");
                headerHolder.channelRating.setText(decimalFormat.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
            } else {
                headerHolder.channelRating.setText("0");
            }


            // The icon is set on each bind from the static map, because the holder can be bound
            // again after a toggle.
            if (modulePinInfo.get(filteredList.get(position).getMid()) != null)
                headerHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            else
                headerHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            // Toggling writes both the database and the static map, so this row and any later bind
            // agree without a reload. The position captured at bind time is looked up in
            // filteredList when the icon is clicked.
            headerHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {
                        headerHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        modulePinInfo.remove(filteredList.get(position).getMid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(), "1");
                    } else {
                        headerHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        garvezoDatabaseHandler.insertMyPinsData(filteredList.get(position).getMid(), "1");
                        modulePinInfo.put(filteredList.get(position).getMid(), filteredList.get(position).getMid());
                    }
                }
            });

        }

        /**
         * Follows filteredList rather than items, so after publishResults the count matches the
         * filtered rows.
         */
        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        /**
         * Constructor of the class
         *
         * @param context
         * @param resourceId
         * @param moduleList
         */
        public ChannelModuleListAdapter(Context context, int resourceId, ArrayList<ModulesDataBean> moduleList) {
            // The list is copied into items and filteredList is pointed at that copy, so
            // filtering never changes moduleThemesList, filteredListAll or a tab list.
            // Whichever adapter was built last owns filteredList, and onBindViewHolder,
            // getItemCount and the row clicks read it through the outer field.
            items.addAll(moduleList);
            this.context = context;
            this.resourceId = resourceId;
            filteredList = items;
        }

        /**
         * Returning the position gives each row its own view type, so a recycled holder is reused
         * only at the same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Returns the filter for the categories widget
         */
        public Filter getFilter() {
            // One filter is created per adapter, on first use; a new adapter after a tab switch or
            // a resume gets its own filter over its own items.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView channel_name, channel_desc, channel_modules, acc_logo_text, channelRating, moduleCompletion, module_expiry;
            ImageView accountLogo, pinIcon;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder(@NonNull View itemView) {
                super(itemView);
                channel_name = (TextView) itemView.findViewById(R.id.channelName);
                channel_desc = (TextView) itemView.findViewById(R.id.channelDesc);
                channel_modules = (TextView) itemView.findViewById(R.id.channelModules);
                accountLogo = (ImageView) itemView.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) itemView.findViewById(R.id.accountImageText);
                channelRating = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                moduleCompletion = (TextView) itemView.findViewById(R.id.module_completion);
                module_expiry = (TextView) itemView.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                channelLeftView = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                // The whole row is clickable; the pin icon has its own listener set in
                // onBindViewHolder.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter position indexes filteredList at click time, so after a search the
                // tapped filtered row is the one that opens.
                onRecycleItemClick(filteredList.get(getPosition()));
            }
        }

        public class CustomFilter extends Filter {

            private ChannelModuleListAdapter mAdapter;


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This builds a new list from the current adapter's own items, so results come
                // from the selected tab. publishResults points filteredList at it on the main
                // thread and notifies.
                final ArrayList<ModulesDataBean> resultList = new ArrayList<>();
                final FilterResults results = new FilterResults();
                // An empty constraint keeps every item of the tab.
                if (constraint.length() == 0) {
                    resultList.addAll(items);
                } else {
                    // The constraint is lowercased, trimmed and split on single spaces, so "fire
                    // safety" becomes the words "fire" and "safety". Two spaces in a row leave an
                    // empty word, and an empty word is contained in every string, so it matches
                    // any module.
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    final String[] filterwords = filterPattern.split(" ");
                    // split always returns at least one word, so match is set afresh for every
                    // item before it is read.
                    boolean match = false;
                    for (ModulesDataBean modulesDataBean : items) {
                        for (int i = 0; i < filterwords.length; i++) {
                            // Every word must occur in the name or in the tags: a module named
                            // "Fire Drill" tagged "safety" matches "fire safety", but the first
                            // word that fails stops the loop and rejects the module.
                            if (modulesDataBean.getModule_name().toLowerCase().contains(filterwords[i]) || modulesDataBean.getModule_tags().toLowerCase().contains(filterwords[i])) {
                                match = true;
                            } else {
                                match = false;
                                break;
                            }

                        }
                        // Matches are added whatever their completed date.
                        if(match == true) {
                            resultList.add(modulesDataBean);
                        }
                    }
                }
                // The count mirrors the list size; publishResults reads only values.
                results.values = resultList;
                results.count = resultList.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on the filter's worker thread and this runs on the main
                // thread, so filteredList is swapped only where binding reads it.
                filteredList = (ArrayList<ModulesDataBean>) results.values;
                ChannelModuleListAdapter.this.notifyDataSetChanged();

            }
        }
    }

    /**
     * Sorts moduleThemesList into the three tab lists and sets the four counters. It must run
     * after getThemeModuleData, because it reads the viewed counts and filteredList that
     * getThemeModuleData loads.
     */
    public void getTopModulesData() {

        // Cleared first, because the lists are refilled in place on each resume and would
        // otherwise collect duplicates.
        filteredlistNotDone.clear();
        filteredlistInProgress.clear();
        filteredlistDone.clear();

        // At this point filteredList is still the full database list, so the label and the table
        // follow the size of the whole theme.
        if (filteredList.size() ==0){
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);
        } else{
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }


        // The all counter is the size of the whole theme list, while the three tab counters come
        // from the loop below.
        allModules.setText(String.valueOf(moduleThemesList.size()));
        completedModules = 0;
        inProgressModules = 0;
        inCompletedModules = 0;
        for (int i = 0; i < moduleThemesList.size(); i++) {
            // Both dates must parse as long; a non-numeric value throws NumberFormatException, and
            // nothing in this method catches it.
            Long createdTimeStamp = Long.valueOf(Long.parseLong(moduleThemesList.get(i).getCreated_date()));
            Long completedTimeStamp = Long.valueOf(Long.parseLong(moduleThemesList.get(i).getCompleted_date()));
            int docsReadCount = 0;
            if (moduelsDocViewedCount.get(moduleThemesList.get(i).getMid()) != null) {
                docsReadCount = moduelsDocViewedCount.get(moduleThemesList.get(i).getMid()).intValue();
            }
            // Branches are tried in order. A completed date with pass status "1" goes to done;
            // otherwise pass status "2" or any viewed document goes to in progress; otherwise,
            // with no views, no completed date and a status other than "1", the module goes to not
            // done.
            if (!moduleThemesList.get(i).getCompleted_date().equals("0") && moduleThemesList.get(i).getPass_status().equals("1")) {
                completedModules++;
                filteredlistDone.add(moduleThemesList.get(i));
            } else if (moduleThemesList.get(i).getPass_status().equals("2") || docsReadCount != 0) {
                inProgressModules++;
                filteredlistInProgress.add(moduleThemesList.get(i));
            } else if (docsReadCount == 0 && moduleThemesList.get(i).getCompleted_date().equals("0") && !moduleThemesList.get(i).getPass_status().equals("1")) {
                inCompletedModules++;
                filteredlistNotDone.add(moduleThemesList.get(i));
            }
        }

        // The all tab shares the list object loaded by getThemeModuleData, not a copy.
        filteredListAll = filteredList;

        done.setText(String.valueOf(completedModules));
        notDone.setText(String.valueOf(inCompletedModules));
        inProgress.setText(String.valueOf(inProgressModules));
    }

    /**
     * Opens the document showcase for the tapped module, passing its id, name, description and raw
     * creation date as extras; any exception is only printed, and the user stays on this screen.
     */
    private void onRecycleItemClick(ModulesDataBean modulesDataBean) {
        try {
            Intent i = null;
            i = new Intent(ModuleThemeDetailActivity.this, ModuleDocumentShowcaseActivity.class);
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
