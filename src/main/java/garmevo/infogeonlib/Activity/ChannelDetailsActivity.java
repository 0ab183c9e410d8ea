/*
 * Shows one channel, picked by the "chid" intent extra: a header with its name, description and
 * images, a dashboard with the module count and overall completion, and a list of the channel's
 * modules read from the local database. onCreate wires the views, then setUpLocalData loads the
 * modules and the per-module document, viewed and rating counts on a worker thread and posts a
 * fresh ChannelModuleListAdapter to the main thread through the refresh handler. The adapter's
 * list is also held in the activity field filteredList, which binding, row clicks, swipes, search
 * filtering and setModuleOverallCompletionPerc all read. Pull-to-refresh enqueues
 * DownloadContentService, and ModuleRequestReceiver reloads everything when a success broadcast
 * arrives. Pin state lives in two static maps mirrored to the database, and a static position lets
 * onResume redraw the row last opened.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Both inner classes are non-static, so the receiver and the adapter read and write this
 * activity's fields and views directly.
 */
public class ChannelDetailsActivity extends AppCompatActivity {

    /**
     * Module ids the user has pinned, loaded from pin type "1" and kept in step with the database
     * by each row's pin icon; being static, it is one map shared by every instance of this
     * activity.
     */
    public static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<String, String>();
    /**
     * Channel ids the user has pinned, loaded from pin type "0"; the header pin icon and the pin
     * menu item both toggle an entry here and the matching database row together.
     */
    public static LinkedHashMap<String, String> channlesPinInfo = new LinkedHashMap<String, String>();
    /**
     * Adapter position of the module row last opened, with -1 meaning none. onRecycleItemClick
     * sets it and onResume redraws just that row and resets it, so returning from a module
     * refreshes its progress without rebinding the whole list.
     */
    private static int lastClickedModulePos = -1;
    AppBarLayout appBar;
    CardView channelCardView;
    ChannelModuleListAdapter channelAdapter;
    ImageView channelImae;
    CircleImageView channel_icon;
    CustomFontTextView channel_name;
    CustomFontTextView channelName;
    CustomFontTextView channleDesc;
    CardView cardSearchTop;

    EditText inputSearch;
    ImageView im_back, pin_icon, filter_button, search_icon, info_icon;
    /**
     * Shared row layout params chosen in onBindViewHolder: the first card gets no top margin and
     * every later card a 3 pixel top margin.
     */
    LinearLayout.LayoutParams paramsSec1, paramsSec2;
    RecyclerViewEmptySupport recyclerview;
    LinearLayout parentLL;
    CustomFontTextView channelModules;
    CustomFontTextView modCompletion;
    RelativeLayout emptyRelative;
    CustomFontTextView emptyText;
    Toolbar toolbar = null;
    ImageView filter;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    CoordinatorLayout overView;
    ModuleRequestReceiver moduleReceiver;
    SwipeRefreshLayout swipeView;
    /**
     * Rows for this channel id from the database; only the first entry feeds the header and the
     * collapsed title.
     */
    List<ContentListDataBean> channels = new ArrayList<ContentListDataBean>();
    /**
     * Every module of the channel, replaced on each setUpLocalData run; it stays null until the
     * first worker-thread load finishes, which is why the search icon checks it for null.
     */
    ArrayList<ModulesDataBean> modulesList;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Per-module lookups keyed by module id, reassigned on worker threads by setUpLocalData and
     * onResume and read on the main thread by onBindViewHolder and by
     * setModuleOverallCompletionPerc; document and poll counts are strings to be parsed, viewed
     * counts are integers.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<String, String>();
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<String, Integer>();
    /**
     * Bound to the main looper so the worker threads started in this class can post view updates
     * back to the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Null until the first initSwipe call; the set-up code uses that null to attach the swipe
     * helper and the search watcher only once.
     */
    SwipeController swipeController = null;
    /**
     * Distinct sub-channel ids in the order they first appear among the modules, excluding id "0";
     * each becomes one row of the filter dialog, with subChannelHashMap giving its display name.
     */
    ArrayList<String> subChannelArrayList = new ArrayList<>();
    HashMap<String, String> subChannelHashMap = new HashMap<>();
    /**
     * Last tick state confirmed with OK in the filter dialog, keyed by sub-channel id. It is never
     * cleared, so ticks survive reopening the dialog and data reloads.
     */
    HashMap<String, Boolean> isChecked = new HashMap<>();
    private String chid;
    /**
     * Same list object as the items of the adapter built last, assigned in the adapter
     * constructor. getItemCount, binding, row clicks, swipe actions and the completion dashboard
     * read it, so building a new adapter redirects all of them at once; it is null until the first
     * adapter exists.
     */
    private ArrayList<ModulesDataBean> filteredList;
    private Paint p = new Paint();
    /**
     * False until the first onResume finishes, so the resume that directly follows onCreate skips
     * reloading counts that setUpLocalData is already loading.
     */
    private boolean channelModList = false;
    CardView modDashboardCard;

    /**
     * Order matters here: the toolbar must be made the support action bar before
     * getSupportActionBar is used, and recyclerview is looked up before the worker thread started
     * near the end can post an adapter to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_details_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Training");
        setSupportActionBar(toolbar);


        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec1.setMargins(0, 0, 0, 0);

        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2.setMargins(0, 3, 0, 0);
        overView = (CoordinatorLayout) findViewById(R.id.overview);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(ChannelDetailsActivity.this);


        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Channel id that keys the channel query, both pin toggles, the info page and the module
        // query; the launching intent has to carry it.
        chid = getIntent().getStringExtra("chid");

        channelName = (CustomFontTextView) findViewById(R.id.channelName);
        channleDesc = (CustomFontTextView) findViewById(R.id.channelDesc);
        channelModules = (CustomFontTextView) findViewById(R.id.channelModules);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        modCompletion = (CustomFontTextView) findViewById(R.id.modCompletion);
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(R.color.lightblue,
                R.color.red,
                R.color.lightgreen);
        // Read on the main thread, unlike the module data, because the header and title below need
        // the first entry straight away.
        channels = garvezoDatabaseHandler.getAllChannelList(chid, "");


        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        pin_icon = (ImageView) findViewById(R.id.pin_button);
        search_icon = (ImageView) findViewById(R.id.search_button);
        info_icon = (ImageView) findViewById(R.id.info_button);
        filter_button = (ImageView) findViewById(R.id.filter_button);
        filter = (ImageView) findViewById(R.id.filter);
        channelImae = (ImageView) findViewById(R.id.channelImage);
        channel_icon = (CircleImageView) findViewById(R.id.channel_icon);
        // Reloaded on every creation, replacing whatever the static map held from another
        // instance.
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        channelCardView = (CardView) findViewById(R.id.channelCardView);
        modDashboardCard = (CardView) findViewById(R.id.modDashboardCard);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        channel_name = (CustomFontTextView) findViewById(R.id.channel_name);

        // The title is transparent while the bar is expanded and white once collapsed, so it only
        // shows in the collapsed state.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setTitle("");


        cardSearchTop.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        channlesPinInfo = garvezoDatabaseHandler.getContentPinInfo("0");


        // The header pin icon starts from the stored state: the "add" drawable marks a pinned
        // channel and "save" an unpinned one, matching what the click handler below sets.
        if (channlesPinInfo.get(chid) != null) {
            pin_icon.setImageResource(R.drawable.add);
        } else {
            pin_icon.setImageResource(R.drawable.save);
        }
        // Map entry, database row and icon change together, so the next tap reads the new state.
        pin_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channlesPinInfo.get(chid) != null) {
                    channlesPinInfo.remove(chid);
                    garvezoDatabaseHandler.deleteMyPinsData(chid, "0");
                    pin_icon.setImageResource(R.drawable.save);
                } else {
                    channlesPinInfo.put(chid, chid);
                    garvezoDatabaseHandler.insertMyPinsData(chid, "0");
                    pin_icon.setImageResource(R.drawable.add);
                }
            }
        });


        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModuleAllListActivity mal = new ModuleAllListActivity();
                mal.showPopupMenu(view);
            }
        });

        // Only acts once modules are loaded and the list is not empty. The app bar is collapsed
        // first and hidden 500 ms later, after the collapse has had time to run, and only then is
        // the search card shown.
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modulesList != null && modulesList.size() > 0) {
                    inputSearch.requestFocus();
                    appBar.setExpanded(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appBar.setVisibility(View.GONE);
                            cardSearchTop.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    openKeyBoard();
                }
            }
        });
        // Opens the info page for the channel itself, type 0 with the channel id, animating the
        // banner image as the shared element "channelImageInfo".
        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent info_page = new Intent(ChannelDetailsActivity.this, ChannelModuleInfoActivity.class);
                info_page.putExtra("chid", chid);
                info_page.putExtra("type", 0);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (ChannelDetailsActivity.this, channelImae, "channelImageInfo");
                startActivity(info_page, options.toBundle());
            }
        });

        // Builds a full-screen dialog with one checkbox row per sub-channel; ticks only reach
        // isChecked when OK is tapped, so cancel or back leaves the previous filter in force.
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(ChannelDetailsActivity.this, R.style.DialogFullScreenTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    dialog.setContentView(R.layout.channel_module_filter);
                    parentLL = (LinearLayout) dialog.findViewById(R.id.parentLL);
                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                    TextView okTv = (TextView) dialog.findViewById(R.id.okTv);
                    CheckBox checkBoxAll = (CheckBox) dialog.findViewById(R.id.checkBoxAll);
                    TextView clearButton = (TextView) dialog.findViewById(R.id.clearButton);
                    // Each row inflated from checkbox_cell shows the sub-channel name on its
                    // checkbox and keeps the id in idTv, which OK later reads back to key
                    // isChecked.
                    for (int i = 0; i < subChannelArrayList.size(); i++) {
                        String key = subChannelArrayList.get(i);
                        View v = getLayoutInflater().inflate(R.layout.checkbox_cell, null);
                        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
                        TextView idTv = (TextView) v.findViewById(R.id.idTv);
                        checkBox.setText(subChannelHashMap.get(key));
                        idTv.setText(key);

                        // Restores the last confirmed ticks; an id never confirmed starts
                        // unticked.
                        if (isChecked.containsKey(key)) {
                            if (isChecked.get(key)) {
                                checkBox.setChecked(true);
                            }
                        }
                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (checkBox.isChecked()) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                            }
                        });

                        parentLL.addView(v);
                    }
                    // Walks the rows assuming each is a RelativeLayout whose first child is a
                    // LinearLayout holding the checkbox at index 0 and the id text at index 1;
                    // changing checkbox_cell's hierarchy breaks these casts here, in OK and in
                    // select-all.
                    clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < parentLL.getChildCount(); i++) {
                                RelativeLayout rl = (RelativeLayout) parentLL.getChildAt(i);
                                LinearLayout ll = (LinearLayout) rl.getChildAt(0);
                                CheckBox checkBox = (CheckBox) ll.getChildAt(0);
                                checkBox.setChecked(false);
                            }
                        }
                    });
                    // Saves every row's tick, then keeps only modules whose sub-channel id is
                    // ticked. Modules with sub-channel id "0" have no row, so they drop out
                    // whenever any box is ticked. Example: with sub-channels A and B and only A
                    // ticked, just A's modules are listed; with nothing ticked, all of modulesList
                    // is.
                    okTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < parentLL.getChildCount(); i++) {
                                RelativeLayout rl = (RelativeLayout) parentLL.getChildAt(i);
                                LinearLayout ll = (LinearLayout) rl.getChildAt(0);
                                CheckBox checkBox = (CheckBox) ll.getChildAt(0);
                                TextView idTv = (TextView) ll.getChildAt(1);
                                boolean flag = checkBox.isChecked();
                                isChecked.put(idTv.getText().toString(), flag);
                            }

                            ArrayList<ModulesDataBean> modulesResultList = new ArrayList<>();

                            for (int i = 0; i < modulesList.size(); i++) {
                                ModulesDataBean moduleDataBean = modulesList.get(i);
                                String subChannelId = moduleDataBean.getSub_channel_id();
                                if (isChecked.containsKey(subChannelId)) {
                                    if (isChecked.get(subChannelId)) {
                                        modulesResultList.add(modulesList.get(i));
                                    }
                                }
                            }

                            // With no sub channel selected, the full module list is shown
                            boolean received = true;
                            for (int i = 0; i < subChannelArrayList.size(); i++) {
                                String subChannelId = subChannelArrayList.get(i);
                                if (Boolean.TRUE.equals(isChecked.get(subChannelId))) {
                                    received = false;
                                }
                            }


                            // The new adapter replaces the old one and, through its constructor,
                            // repoints filteredList, so the dashboard is recomputed for the list
                            // that is now shown.
                            if (received) {
                                channelAdapter = new ChannelModuleListAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, modulesList);
                                setModuleOverallCompletionPerc(modulesList);
                            } else {
                                channelAdapter = new ChannelModuleListAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, modulesResultList);
                                setModuleOverallCompletionPerc(modulesResultList);
                            }

                            recyclerview.setAdapter(channelAdapter);
                            recyclerview.setEmptyView(emptyRelative);
                            dialog.dismiss();
                        }
                    });
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Ticks every row but, like every dialog button other than OK, writes nothing
                    // to isChecked; it never unticks.
                    checkBoxAll.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < parentLL.getChildCount(); i++) {
                                RelativeLayout rl = (RelativeLayout) parentLL.getChildAt(i);
                                LinearLayout ll = (LinearLayout) rl.getChildAt(0);
                                CheckBox checkBox = (CheckBox) ll.getChildAt(0);
                                TextView idTv = (TextView) ll.getChildAt(1);
                                checkBox.setChecked(true);
                            }
                        }
                    });


                    // The whole build sits in the try, so a failure while inflating rows only logs
                    // the stack trace and no dialog appears.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The collapsed-bar title comes from the first channel row, so channels must not be empty
        // here.
        channel_name.setText(channels.get(0).getChannel_name());

        recyclerview = (RecyclerViewEmptySupport) findViewById(R.id.recyclerview);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Listens for the module-download result action; the receiver stays registered until
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter(ModuleRequestReceiver.PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleReceiver = new ModuleRequestReceiver();
        // RECEIVER_EXPORTED exists only from API 33 (TIRAMISU), so the flagged call is used there
        // and the two-argument call on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(moduleReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(moduleReceiver, intentFilter);
        }

        // Online, the download job is queued and the spinner keeps turning until
        // ModuleRequestReceiver stops it; offline, the spinner stops at once and a snackbar asks
        // for a connection.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");

                if (GarvezoUtil.isOnline(ChannelDetailsActivity.this)) {
                    Intent download = new Intent(ChannelDetailsActivity.this, DownloadContentService.class);
                    download.putExtra("module", true);
                    download.putExtra("module_docs", true);
                    download.putExtra("HTML", true);
                    DownloadContentService.enqueueWork(ChannelDetailsActivity.this, download);
                } else {
                    swipeView.setRefreshing(false);
                    swipeView.setEnabled(true);
                    Snackbar.make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG).show();
                }
            }
        });


        // The module database reads run off the main thread; setUpLocalData posts its own view
        // changes back through refresh.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setUpLocalData();
            }
        }).start();


        // Runs at once on the main thread from channels, without waiting for the module load.
        setTopChannelView();

    }

    /**
     * Sets the dashboard's module count and completion percentage for the given list. A module
     * counts as complete when its completed date is not "0", or when its viewed documents reach
     * exactly 100 percent of its document count (the poll count if it has no document count).
     * Example: 4 modules, one with a completion date and one with 3 of 3 documents viewed, give
     * comCnt 2 and 2 * 100 / 4 = 50%. Integer division truncates, so 1 of 3 shows 33%. Callers are
     * worker threads, so views change only through refresh.
     */
    private void setModuleOverallCompletionPerc(final ArrayList<ModulesDataBean> modulesList) {
        try {
            int comCnt = 0;
            for (int i = 0; i < modulesList.size(); i++) {
                // A completed module counts without looking at its document progress.
                if (!modulesList.get(i).getCompleted_date().equals("0")) {
                    comCnt++;
                } else {
                    if (moduelsDocViewedCount.get(modulesList.get(i).getMid()) != null) {
                        // Prefers the plain document count and falls back to the poll count; if
                        // neither map holds the module, parsing null throws and the catch below
                        // abandons the whole update.
                        String docCnt = moduelsDocCount.get(modulesList.get(i).getMid()) != null ? moduelsDocCount.get(modulesList.get(i).getMid()) : moduelsPollDocCount.get(modulesList.get(i).getMid());
                        int c = moduelsDocViewedCount.get(modulesList.get(i).getMid()) * 100 / Integer.parseInt(docCnt);
                        // Only an exact 100 counts: 2 of 3 documents gives 66 and is skipped.
                        if (c == 100) {
                            comCnt++;
                        }
                    }
                }
            }
            // An empty list hides the dashboard card and shows zeros instead of dividing by zero.
            if (modulesList.size() > 0) {
                int modPerc = comCnt * 100 / modulesList.size();

                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        modDashboardCard.setVisibility(View.VISIBLE);
                        channelModules.setText("" + modulesList.size());
                        modCompletion.setText("" + modPerc + "%");
                    }
                });

            } else {

                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        modDashboardCard.setVisibility(View.GONE);
                        channelModules.setText("0");
                        modCompletion.setText("0%");

                    }
                });
            }


        } catch (Exception e) {

        }
    }

    /**
     * Fills the header from the first channel row and sizes the banner; with no channel rows it
     * does nothing.
     */
    private void setTopChannelView() {
        if (channels.size() > 0) {
            channelName.setText(channels.get(0).getChannel_name());
            channleDesc.setText(channels.get(0).getChannel_desc());
            garvezoDatabaseHandler.getChannelsModulesCount();

            // With a banner image both the banner and the icon are loaded; without one only the
            // icon is, and the banner view keeps what the layout gives it.
            if (!channels.get(0).getChannel_image().equals("")) {
                new ImageLoader(ChannelDetailsActivity.this, true).DisplayContentTopImage(channels.get(0).getChannel_image(), channelImae, 200, null);
                new ImageLoader(ChannelDetailsActivity.this, true).DisplayContentTopImage(channels.get(0).getCh_icon_image(), channel_icon, 200, null);

            } else {
                new ImageLoader(ChannelDetailsActivity.this, true).DisplayContentTopImage(channels.get(0).getCh_icon_image(), channel_icon, 200, null);

            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            // 16:9 image height for the full screen width
            double per = width / (double) 1.77777778;


            channelImae.requestLayout();
            channelImae.getLayoutParams().width = width;
            // Example: a 1080-pixel-wide screen gives 1080 / 1.77777778 = 607.5, stored as 607.
            channelImae.getLayoutParams().height = (int) (per);
        }
    }


    /**
     * Runs on a worker thread, at start-up and after each successful download broadcast. It
     * reloads the module list and every count map, rebuilds the sub-channel list, marks open-ended
     * modules with the end date that onBindViewHolder tests for, recomputes the dashboard and then
     * posts the adapter swap to the main thread.
     */
    private void setUpLocalData() {
        modulesList = garvezoDatabaseHandler.getAllModulesListByChid(chid);
        // Cleared before rebuilding so a reload drops sub-channels from the previous data;
        // isChecked is deliberately left as it is.
        subChannelArrayList.clear();
        subChannelHashMap.clear();
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();

        moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();

        for (int i = 0; i < modulesList.size(); i++) {
            ModulesDataBean moduleDataBean = modulesList.get(i);

            if (!subChannelArrayList.contains(moduleDataBean.getSub_channel_id())) {
                // Sub-channel id "0" gets no dialog row, so the dialog lists only real
                // sub-channels.
                if (!moduleDataBean.getSub_channel_id().equals("0")) {
                    subChannelArrayList.add(moduleDataBean.getSub_channel_id());
                    subChannelHashMap.put(moduleDataBean.getSub_channel_id(), moduleDataBean.getSub_channel_name());
                }
            }

            // A module without end date gets Long.MAX_VALUE as its end date
            if (moduleDataBean.getModule_enddate().equalsIgnoreCase("0")) {
                moduleDataBean.setModule_enddate("9223372036854775807");
            }
        }
        // Until the adapter posted below is built, filteredList stays the displayed adapter's own
        // list, so that adapter keeps the rows it was last told about.
        setModuleOverallCompletionPerc(modulesList);

        refresh.post(new Runnable() {
            @Override
            public void run() {
                // The filter button appears only when at least one sub-channel exists.
                if (subChannelArrayList.size() == 0) {
                    filter_button.setVisibility(View.GONE);
                } else {
                    filter_button.setVisibility(View.VISIBLE);
                }
                // Built on the main thread because the constructor repoints filteredList, which
                // bound rows read; a fresh adapter after each reload also shows the full list,
                // matching the search text the receiver clears.
                channelAdapter = new ChannelModuleListAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, modulesList);
                recyclerview.setAdapter(channelAdapter);
                recyclerview.setEmptyView(emptyRelative);
                // swipeController is null only before the first initSwipe, so a reload reuses the
                // existing swipe helper and text watcher instead of stacking duplicates.
                final boolean firstSetUp = swipeController == null;
                if (firstSetUp) {
                    initSwipe();
                }
                // With modules present, an empty list can only come from filtering, hence the
                // no-match text; a channel with no modules keeps the layout's own empty text.
                if (modulesList.size() > 0) {
                    emptyText.setText("No match found.");
                }
                if (firstSetUp) inputSearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The channel header card hides while a query is typed and returns when
                        // the field is emptied. channelAdapter is read on each change, so this
                        // watcher, attached once, keeps filtering through whichever adapter was
                        // built last.
                        if (charSequence.toString().isEmpty()) {
                            channelCardView.setVisibility(View.VISIBLE);
                        } else {
                            channelCardView.setVisibility(View.GONE);
                        }
                        channelAdapter.getFilter().filter(charSequence.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
        });


    }

    /**
     * After the first resume, each return reloads the count maps on a worker thread and redraws
     * the last opened row, then recomputes the dashboard from filteredList. On the first resume
     * filteredList may still be null; the size call then throws inside
     * setModuleOverallCompletionPerc's try, nothing is updated, and the pending load fills the
     * dashboard instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (channelModList) {
                    moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                    moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
                    moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
                    moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            if (channelAdapter != null) {
                                // Only the row recorded by onRecycleItemClick is redrawn, and the
                                // mark is then cleared so a later resume does not redraw it again.
                                if (lastClickedModulePos != -1) {
                                    channelAdapter.notifyItemChanged(lastClickedModulePos);
                                    lastClickedModulePos = -1;
                                }
                            }
                        }
                    });
                }

                // Set after the check, so only the resume directly after onCreate skips the
                // reload.
                channelModList = true;
                setModuleOverallCompletionPerc(filteredList);
            }
        }).start();
    }

    /**
     * Records the position for onResume and opens the module's document screen with its id, name,
     * description and creation date, animating the logo as shared element "moduleImage"; any
     * failure is logged and the screen is not opened.
     */
    private void onRecycleItemClick(ModulesDataBean data, ImageView logo, int pos) {
        try {
            lastClickedModulePos = pos;
            Intent launchModule = new Intent(ChannelDetailsActivity.this, ModuleDocumentShowcaseActivity.class);
            launchModule.putExtra("mid", data.getMid());
            launchModule.putExtra("doc_name", data.getModule_name());
            launchModule.putExtra("doc_desc", data.getModule_desc());
            launchModule.putExtra("created_on", data.getCreated_date());
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                    (ChannelDetailsActivity.this, logo, "moduleImage");
            startActivity(launchModule, options.toBundle());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The home arrow goes back; the search item shows the search card at once, without the app bar
     * collapse the search icon performs; the pin item toggles the channel pin like the header
     * icon, but shows the pin_grey and pin_blue icons.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {
            if (modulesList.size() > 0) {
                inputSearch.requestFocus();
                appBar.setVisibility(View.GONE);
                cardSearchTop.setVisibility(View.VISIBLE);

                openKeyBoard();
            }
            return true;
        } else if (item.getItemId() == R.id.pin_channel) {
            // Uses the same map and database row as the header pin icon, so both controls see each
            // other's changes.
            if (channlesPinInfo.get(chid) != null) {
                channlesPinInfo.remove(chid);
                garvezoDatabaseHandler.deleteMyPinsData(chid, "0");
                item.setIcon(R.drawable.pin_grey);
            } else {
                channlesPinInfo.put(chid, chid);
                garvezoDatabaseHandler.insertMyPinsData(chid, "0");
                item.setIcon(R.drawable.pin_blue);
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Receives the download job's result broadcast; as an inner class it works on this activity's
     * views and fields.
     */
    public class ModuleRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_MODULE_RESPONSE";


        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and is handled like a failure.
            int flag = intent.getIntExtra("Success", 0);
            if (flag == 1) {
                // Clearing the search first makes the text watcher restore the header card and the
                // full list before the fresh data arrives.
                inputSearch.setText("");
                // The reload runs off the main thread, while the header is redrawn at once from
                // the channels list loaded in onCreate.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setUpLocalData();
                    }
                }).start();

                setTopChannelView();
            }


            // The spinner stops whatever the result.
            swipeView.setRefreshing(false);
            swipeView.setEnabled(true);
        }
    }


    /**
     * RecyclerView adapter for module rows that also supplies the search filter; its rows come
     * from filteredList, which is this adapter's own items list only while it is the adapter built
     * last.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        private ArrayList<ModulesDataBean> items = new ArrayList<ModulesDataBean>();
        Context context;
        int resourceId;
        private CustomFilter mFilter;


        /**
         * Copies the given modules into items, so filtering never changes the caller's list, and
         * makes filteredList that same items object.
         */
        public ChannelModuleListAdapter(Context context, int resourceId,
                                        ArrayList<ModulesDataBean> items) {

            super();
            this.items.addAll(items);
            this.context = context;
            this.resourceId = resourceId;
            filteredList = this.items;


        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            RecyclerView.ViewHolder vHolder = new ListHeaderViewHolder(layout);

            return (RecyclerView.ViewHolder) vHolder;

        }

        /**
         * Fills one row for filteredList at this position: due or expiry text, completion
         * percentage, creation date, logo and sizes, rating, pin icon and card margin.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder mHolder, final int position) {

            ListHeaderViewHolder holder = (ListHeaderViewHolder) mHolder;

            System.out.println("Mid pos>>>" + position);

            holder.channel_name.setText(filteredList.get(position).getModule_name());

            holder.channel_desc.setText(filteredList.get(position).getModule_desc());


            holder.moduleCompletion.setVisibility(View.VISIBLE);
            // The Long.MAX_VALUE marker set in setUpLocalData means no end date, so the expiry
            // line is hidden; this test must precede the arithmetic below, since multiplying that
            // value by 1000 would overflow.
            if (filteredList.get(position).getModule_enddate().equalsIgnoreCase("9223372036854775807")) {
                holder.module_expiry.setVisibility(View.GONE);
                holder.module_expiry.setText("To be completed");
            } else {
                holder.module_expiry.setVisibility(View.VISIBLE);

                // End dates are treated as seconds and compared with the current time in
                // milliseconds. Incomplete modules get Overdue or Complete in/within wording;
                // completed ones get Expired or Expires. Example: 30 hours left gives toDays 1 and
                // "Complete in 1 day"; 5 hours gives days 0, hr 5 and "5 hours"; 40 minutes gives
                // hr 0 and "0 hour".
                if (filteredList.get(position).getCompleted_date().equalsIgnoreCase("0")) {
                    long timeDiff = Long.parseLong(filteredList.get(position).getModule_enddate()) * (long) 1000 - Calendar.getInstance().getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(timeDiff);


                    if (timeDiff < 0) {
                        holder.module_expiry.setText(Html.fromHtml("<font color=red>Overdue</font>"));
                    } else if (days == 0) {
                        long hr = TimeUnit.MILLISECONDS.toHours(timeDiff);
                        if (hr > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + String.valueOf(hr) + " hours" + "</font>"));
                        } else if (hr <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + String.valueOf(hr) + " hour" + "</font>"));
                        }
                    } else if (days == 1) {
                        // days equals 1 from 24 hours up to just under 48 hours.
                        holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + String.valueOf(days) + " day" + "</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Complete within <font color=red>" + String.valueOf(days) + " days" + "</font>"));
                    }
                } else {
                    // Same calculation for an already completed module; only the wording differs.
                    long timeDiff = Long.parseLong(filteredList.get(position).getModule_enddate()) * (long) 1000 - Calendar.getInstance().getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(timeDiff);

                    if (timeDiff < 0) {
                        holder.module_expiry.setText(Html.fromHtml("<font color=red>Expired</font>"));
                    } else if (days == 0) {
                        long hr = TimeUnit.MILLISECONDS.toHours(timeDiff);
                        if (hr > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + String.valueOf(hr) + " hours" + "</font>"));
                        } else if (hr <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + String.valueOf(hr) + " hour" + "</font>"));
                        }
                    } else if (days == 1) {
                        holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + String.valueOf(days) + " day" + "</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Expires within <font color=red>" + String.valueOf(days) + " days" + "</font>"));
                    }
                }
            }

            // Progress uses the document count when the module has one, otherwise the poll count,
            // and a completed date always shows 100%. Example: 2 of 5 documents viewed gives 2 *
            // 100 / 5 = 40%. No viewed entry, or neither count present, shows 0%.
            if (moduelsDocCount.get(filteredList.get(position).getMid()) != null) {

                if (!filteredList.get(position).getCompleted_date().equals("0")) {
                    holder.moduleCompletion.setText("100 % Completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                        int cnt = (moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100) / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                        holder.moduleCompletion.setText("" + cnt + " % Completed");
                    } else {
                        holder.moduleCompletion.setText("0 % Completed");
                    }
                }

            } else {
                if ((moduelsDocCount.get(filteredList.get(position).getMid()) == null) && (moduelsPollDocCount.get(filteredList.get(position).getMid()) != null)) {

                    if (!filteredList.get(position).getCompleted_date().equals("0")) {
                        holder.moduleCompletion.setText("100 % Completed");
                    } else {
                        if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                            int cnt = (moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100) / Integer.parseInt(moduelsPollDocCount.get(filteredList.get(position).getMid()));
                            holder.moduleCompletion.setText("" + cnt + " % Completed");
                        } else {
                            holder.moduleCompletion.setText("0 % Completed");
                        }

                    }

                } else {
                    holder.moduleCompletion.setText("0 % Completed");
                }

            }
            holder.channel_modules.setText("Created on " + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));

            holder.acc_logo_text.setVisibility(View.GONE);

            try {

                holder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());
                // A non-empty image URL is loaded through Glide with the default channel image as
                // placeholder, a cross-fade and disk caching of both source and transformed
                // images; otherwise the default image is set directly.
                if (filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")) {

                    Glide.with(context).load(filteredList.get(position).getModule_image())
                            .placeholder(R.drawable.channels_default_image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.accountLogo);

                    holder.accountLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }


            } catch (Exception e) {
            }

            // Sizes depend only on screen width: the logo is 16:9 of a third of the width and the
            // left column is the width / 3.2. Example: 1080 pixels gives a 360 third, a logo 202
            // pixels high and a column 337 pixels wide.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels / 3;
            double per = width / (double) 1.77777778;
            double per1 = displaymetrics.widthPixels / (double) 3.2;
            holder.accountLogo.getLayoutParams().height = (int) (per);
            holder.channelLeftView.requestLayout();
            holder.channelLeftView.getLayoutParams().width = (int) (per1);


            // The rating is hidden when the module's feedback is "0" or its stored rating is -1;
            // with no stored rating it stays visible and shows "0".
            if ((filteredList.get(position).getModule_feedback().equals("0")) || (moduelsRatingCount.get(filteredList.get(position).getMid()) != null && Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())) == -1)) {
                holder.channelRating.setVisibility(View.GONE);
            } else {
                holder.channelRating.setVisibility(View.VISIBLE);
            }

            if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                // "0.#" keeps at most one decimal and drops a trailing zero: 4.0 shows as "4" and
                // 3.67 as "3.7".
                DecimalFormat df = new DecimalFormat("0.#");
                holder.channelRating.setText(df.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
            } else {
                holder.channelRating.setText("0");
            }


            // Same icon convention as the channel pin: "add" for pinned, "save" for unpinned.
            if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {
                holder.pinIcon.setImageResource(R.drawable.add);
            } else {
                holder.pinIcon.setImageResource(R.drawable.save);
            }

            // The listener looks up filteredList at the position captured when the row was bound,
            // and changes map, database row (pin type "1") and icon together.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {

                        holder.pinIcon.setImageResource(R.drawable.save);

                        modulePinInfo.remove(filteredList.get(position).getMid());

                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(), "1");

                    } else {
                        holder.pinIcon.setImageResource(R.drawable.add);

                        garvezoDatabaseHandler.insertMyPinsData(filteredList.get(position).getMid(), "1");
                        modulePinInfo.put(filteredList.get(position).getMid(), filteredList.get(position).getMid());

                    }
                }
            });

            if (position == 0) {
                holder.cardView.setLayoutParams(paramsSec1);
            } else {
                holder.cardView.setLayoutParams(paramsSec2);
            }


        }

        /**
         * Counts filteredList rather than items; the two are one list while this adapter is the
         * one built last.
         */
        @Override
        public int getItemCount() {
            return filteredList.size();
        }


        /**
         * One filter per adapter, created on first use and reused afterwards.
         */
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        /**
         * Holds one row's views and opens the module when the row is tapped.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView channel_name;
            public TextView channel_desc;
            ImageView accountLogo;
            TextView acc_logo_text;
            TextView channel_modules, module_expiry;
            CustomFontTextView channelRating;
            CardView cardView;
            TextView moduleCompletion;
            ImageView pinIcon;
            RelativeLayout channelLeftView;

            public ListHeaderViewHolder(View view) {
                super(view);
                channel_name = (TextView) view.findViewById(R.id.channelName);
                channel_desc = (TextView) view.findViewById(R.id.channelDesc);
                channel_modules = (TextView) view.findViewById(R.id.channelModules);
                accountLogo = (ImageView) view.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) view.findViewById(R.id.accountImageText);
                channelRating = (CustomFontTextView) view.findViewById(R.id.channelRatingIcon);
                moduleCompletion = (TextView) view.findViewById(R.id.module_completion);
                module_expiry = (TextView) view.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) view.findViewById(R.id.channelPinIcon);
                channelLeftView = (RelativeLayout) view.findViewById(R.id.accountLeft);
                cardView = (CardView) view.findViewById(R.id.card_view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getPosition gives the holder's current position, which picks the module from
                // filteredList and is recorded for the redraw in onResume.
                onRecycleItemClick(filteredList.get(getPosition()), accountLogo, getPosition());
            }
        }

        /**
         * Filter runs performFiltering on its own worker thread and publishResults on the main
         * thread. The matching list is built apart and copied into this adapter's items in
         * publishResults, drawing candidates from the activity's full modulesList.
         */
        public class CustomFilter extends Filter {
            private ChannelModuleListAdapter mAdapter;


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                final ArrayList<ModulesDataBean> matches = new ArrayList<>();
                final FilterResults results = new FilterResults();
                // An empty query restores every module.
                if (constraint.length() == 0) {
                    matches.addAll(modulesList);
                } else {
                    matches.clear();
                    // The query is lowercased and trimmed, then split on single spaces; a doubled
                    // space yields an empty word, which every name contains, so it never rejects a
                    // module. Example: "fire drill" matches a module named "Fire Safety" tagged
                    // "drill".
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    String[] words = filterPattern.split(" ");
                    // Every word has to occur in the module name or its tags
                    for (final ModulesDataBean report : modulesList) {
                        boolean isMatch = true;
                        for (int i = 0; i < words.length; i++) {
                            if (!report.getModule_name().toLowerCase().contains(words[i]) && !report.getModule_tags().toLowerCase().contains(words[i])) {
                                isMatch = false;
                                break;
                            }
                        }

                        if (isMatch) {
                            matches.add(report);
                        }

                    }
                }

                results.values = matches;

                results.count = matches.size();
                return results;
            }

            /**
             * Runs on the main thread: replaces this adapter's items with the matches, redraws,
             * and then recomputes the dashboard on a worker thread for the rows now shown.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Since items and filteredList are one object for the adapter built last,
                // refilling items changes what getItemCount and binding report.
                items.clear();
                items.addAll((ArrayList<ModulesDataBean>) results.values);
                ChannelModuleListAdapter.this.notifyDataSetChanged();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        setModuleOverallCompletionPerc(filteredList);
                    }
                }).start();


            }

        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the soft keyboard for the search field 200 ms later, giving the caller's focus request
     * time to take effect.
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
     * Stops the refresh spinner on leaving; the receiver stays registered until onDestroy, so a
     * result broadcast arriving meanwhile is still handled.
     */
    @Override
    protected void onStop() {
        super.onStop();
        swipeView.setEnabled(true);
        if (swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registration made in onCreate.
        unregisterReceiver(moduleReceiver);
        super.onDestroy();
    }


    /**
     * Runs once, guarded in setUpLocalData, because each call would attach another touch helper
     * and another item decoration.
     */
    private void initSwipe() {
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                // A right-button click opens the info page for the module at that position in
                // filteredList; the module id travels under the "chid" key with type 1, where the
                // channel page uses type 0.
                ModulesDataBean moduleDataBean = filteredList.get(position);
                Intent info_page = new Intent(ChannelDetailsActivity.this, ChannelModuleInfoActivity.class);
                info_page.putExtra("chid", moduleDataBean.getMid());
                info_page.putExtra("type", 1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation
                        (ChannelDetailsActivity.this, channelImae, "channelImage");
                startActivity(info_page, options.toBundle());
            }

        });

        // Connects the controller to the list so swipe gestures reach it.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(recyclerview);

        // The decoration passes every list redraw to swipeController.onDraw so the controller can
        // paint on the list's canvas.
        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, ChannelDetailsActivity.this);
            }
        });

    }

}
