/*
 * Shows the channels stored on the device as a searchable, pinnable list, and reloads it whenever
 * a channel-processing broadcast arrives. setUpLocalData reads the database on a background
 * thread. It keeps only channels that have a module count and posts the result to the main thread,
 * where a new ChannelListAdapter is built over the shared channels list. Typing in the search box
 * runs the adapter's filter, which rewrites that same list in place. A pull-to-refresh queues
 * DownloadContentService, and ChannelRequestReceiver, registered in onCreate and unregistered in
 * onDestroy, reloads the list and stops the spinner once the service's response is broadcast.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activity holding the channel list, the search card that replaces the app bar while searching,
 * and the pull-to-refresh layout.
 */
public class ChannelListActivity extends AppCompatActivity {
    AppCompatActivity activity;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    RecyclerViewEmptySupport channels_listview;
    ChannelListAdapter acc_adapter;
    EditText inputSearch;

    CustomFontTextView emptyText;
    RelativeLayout emptyRelative, overView;

    ImageView im_back, im_search, im_back_button;
    CardView cardSearchTop;
    Tracker tracker;
    Toolbar toolbar;
    ActionBar actionBar;
    ProgressBar progressBar;
    AppBarLayout appBar;
    /**
     * Channel ids the user has pinned, keyed and valued by chid; loaded from the database in
     * onCreate and changed in place by the pin icon in each row, so its contents persist in this
     * static field across activity instances.
     */
    public static LinkedHashMap<String, String> channlesPinInfo = new LinkedHashMap<String, String>();
    public static boolean homeChannelsPinRemoved = false;

    SwipeRefreshLayout swipeView;
    SwipeController swipeController = null;

    /**
     * Backing list shared with the adapter, whose filteredData is this same object, so filtering
     * also changes what this list holds and what positions index into.
     */
    List<ContentListDataBean> channels = new ArrayList<ContentListDataBean>();
    /**
     * Main-looper handler used to move database results from the loader thread onto the UI thread
     * before any view is touched.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Module count per chid, replaced wholesale after each load and read by onBindViewHolder for
     * the "N Modules" label.
     */
    LinkedHashMap<String, String> channlesModCount = new LinkedHashMap<String, String>();
    static boolean accountClicked;
    public static int clickedPosition;
    /**
     * Position of the row last opened, kept so onResume can rebind only that row; -1 means nothing
     * is pending.
     */
    private static int lastClickedPos = -1;
    LinearLayout.LayoutParams paramsSec1, paramsSec2;

    int sampleImages[] = {R.drawable.user_camera,
            R.drawable.user_default, R.drawable.user_gallery};

    private static String cookie, token;
    /**
     * Set only when a pull-to-refresh actually queued a download, so the receiver knows it must
     * stop the refresh spinner.
     */
    private boolean channelSwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Channels");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        paramsSec1.setMargins(0, 0, 0, 0);
        paramsSec2.setMargins(0, 3, 0, 0);
        // Pin state is read once here; later changes go through both this map and the database in
        // the pin click handler.
        channlesPinInfo = garvezoDatabaseHandler.getContentPinInfo("0");
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        overView = (RelativeLayout) findViewById(R.id.account_overview);
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        // Cookie and token are read from the stored session before any network work can be queued.
        HashMap<String, String> cookieTokenobject = GarvezoUtil.getCookieToken(this);
        cookie = cookieTokenobject.get("Cookie");
        token = cookieTokenobject.get("token");

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(R.color.lightblue,
                R.color.red, R.color.lightgreen);


        cardSearchTop = findViewById(R.id.account_top_view);
        channels_listview = (RecyclerViewEmptySupport) findViewById(R.id.accounts_list_view);
        channels_listview.setItemAnimator(new DefaultItemAnimator());
        channels_listview.setNestedScrollingEnabled(false);
        // Vertical layout manager; nested scrolling and focus are turned off so the list does not
        // steal scroll or focus from the search field.
        channels_listview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        channels_listview.setFocusable(false);

        inputSearch = findViewById(R.id.ed_account_search);
        im_back = findViewById(R.id.back_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        im_search = findViewById(R.id.search_button);
        appBar = findViewById(R.id.appbar);
        im_back_button = findViewById(R.id.im_back_button);

        // The filter action must match the one DownloadContentService broadcasts, or onReceive
        // never runs and the list is not reloaded after a refresh.
        IntentFilter historyResponse = new IntentFilter(ChannelRequestReceiver.PROCESS_RESPONSE);
        historyResponse.addCategory(Intent.CATEGORY_DEFAULT);
        channelReceiver = new ChannelRequestReceiver();
        // From API 33 the register call takes an explicit export flag; older platform versions
        // only have the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(channelReceiver, historyResponse, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(channelReceiver, historyResponse);
        }
        im_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back is handled first; the search reset after it is wrapped in a try so a
                // failure there cannot stop the navigation already requested.
                onBackPressed();
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }

            }
        });

        im_back_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                }
            }
        });

        im_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Search opens only when channels has rows; since channels is the filtered
                    // list, a search that matched nothing leaves this button inert until the list
                    // is reloaded.
                    if (channels.size() > 0) {
                        inputSearch.requestFocus();
                        appBar.setVisibility(View.GONE);
                        cardSearchTop.setVisibility(View.VISIBLE);
                        openKeyBoard();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Kicks off the first load; the empty view, adapter and search watcher are all set up
        // later on the main thread when the load posts back.
        setUpLocalData();
        inputSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputSearch.setHint("");
            }
        });

        // Setup refresh listener which triggers new data loading
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                // When online, the spinner keeps turning until ChannelRequestReceiver sees the
                // response; when offline it is stopped here at once and a Snackbar explains why.
                if (GarvezoUtil.isOnline(ChannelListActivity.this)) {
                    // Marks this refresh as user-started so onReceive knows to stop the spinner it
                    // started.
                    channelSwipe = true;
                    Intent intents = new Intent(ChannelListActivity.this, DownloadContentService.class);
                    intents.putExtra("channel", true);
                    intents.putExtra("module", true);
                    intents.putExtra("module_docs", true);
                    intents.putExtra("HTML", true);

                    // The four boolean extras ask the service for channels, modules, module
                    // documents and HTML content in one job.
                    DownloadContentService.enqueueWork(ChannelListActivity.this, intents);
                } else {
                    // Offline branch: re-enables the layout and clears the spinner the pull
                    // gesture turned on.
                    swipeView.setEnabled(true);
                    swipeView.setRefreshing(false);
                    Snackbar snackbar = Snackbar
                            .make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            }
        });

    }

    private void setUpLocalData() {
        // The progress bar is shown on the UI thread before the worker starts and hidden by the
        // posted runnable once results are applied.
        progressBar.setVisibility(View.VISIBLE);
        // Database reads run off the main thread; getOfflineAccountsData posts its results back
        // through the refresh handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Background work
                getOfflineAccountsData();
            }
        });
        thread.start();

    }

    private void getOfflineAccountsData() {
        try {
            // Channels with no entry in this map are dropped below, so only channels that have
            // modules appear in the list.
            final LinkedHashMap<String, String> modCount = garvezoDatabaseHandler.getChannelsModulesCount();

            List<ContentListDataBean> channlesList = garvezoDatabaseHandler.getAllChannelList("", "");
            System.out.println("Count>>>" + channlesList.size());
            final List<ContentListDataBean> loaded = new ArrayList<ContentListDataBean>();
            // Keeps a channel only when modCount has a value for its chid. For example, with
            // modCount {"5"="3"} and channels with chids 5 and 7, only chid 5 is kept.
            for (int i = 0; i < channlesList.size(); i++) {
                String countMod = modCount.get(channlesList.get(i).getChid());

                if (countMod != null) {
                    loaded.add(channlesList.get(i));
                }
            }
            System.out.println("Count channel new>>>" + loaded.size());
            // Everything below touches views and the shared lists, so it runs on the main looper
            // instead of the loader thread.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    channlesModCount = modCount;
                    // Clearing and refilling keeps the same list object, so anything holding a
                    // reference to channels sees the new rows.
                    channels.clear();
                    channels.addAll(loaded);
                    ChannelListActivity activity = ChannelListActivity.this;
                    if (activity != null) {
                        // The empty view's text is changed to a no-match message only when
                        // channels exist, so an empty view shown after a search reads differently
                        // from one shown for a truly empty database.
                        if (channels.size() > 0) {
                            emptyText.setText("No match found.");
                        }

                        // Detaches the previous adapter before a fresh one is built over the
                        // reloaded list, since each reload creates a new ChannelListAdapter.
                        channels_listview.setAdapter(null);
                        if (channels != null && activity != null) {
                            acc_adapter = new ChannelListAdapter(ChannelListActivity.this, R.layout.channel_list_overview_single_layout, channels);
                            channels_listview.setAdapter(acc_adapter);
                            acc_adapter.notifyDataSetChanged();
                        }
                        channels_listview.setEmptyView(emptyRelative);

                        if (channels.size() > 0) {
                            emptyRelative.setVisibility(View.GONE);
                        } else {
                            emptyRelative.setVisibility(View.VISIBLE);
                        }

                        // The watcher calls through the acc_adapter field, so it always filters
                        // whichever adapter was installed most recently.
                        inputSearch.addTextChangedListener(new TextWatcher() {
                            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                                acc_adapter.getFilter().filter(cs);
                            }
                            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                            }
                            public void afterTextChanged(Editable arg0) {

                            }
                        });
                        // The search box is hidden when there is nothing to search.
                        if (channels.size() == 0) {
                            inputSearch.setVisibility(View.GONE);
                        } else {
                            inputSearch.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onRecycleItemClick(ContentListDataBean model, int pos, ImageView img) {
        try {
            // Remembers the tapped row so onResume can refresh it when the user returns from the
            // details screen.
            lastClickedPos = pos;
            Intent intent = new Intent(ChannelListActivity.this, ChannelDetailsActivity.class);
            intent.putExtra("chid", model.getChid());
            intent.putExtra("channel_name", model.getChannel_name());
            intent.putExtra("channel_desc", model.getChannel_desc());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow acts like Back; the search menu item opens the same search card
        // as the search button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {


            // Same guard as the search button: searching starts only while channels has rows.
            if (channels.size() > 0) {
                inputSearch.requestFocus();
                appBar.setVisibility(View.GONE);
                cardSearchTop.setVisibility(View.VISIBLE);
                openKeyBoard();

            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openKeyBoard() {
        try {
            // Waits 200 ms so the keyboard is requested after the search card is visible and the
            // field has taken focus.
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
            // Also delayed 200 ms, matching openKeyBoard, so a hide requested right after a show
            // runs after it.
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

    //initiate search filter to key updated value.
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

        // Filters the current adapter; the try swallows the failure when no adapter has been built
        // yet. Returning false leaves default handling to the SearchView.
        public boolean onQueryTextChange(final String cs) {
            try {
                acc_adapter.getFilter().filter(cs);
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Stops a running refresh indicator when the activity leaves the screen, so it is not
            // left spinning on return.
            if (swipeView.isRefreshing()) {
                swipeView.setEnabled(true);
                swipeView.setRefreshing(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds only the row that was opened, then clears the marker so later resumes do nothing
        // until another row is tapped.
        if (acc_adapter != null && lastClickedPos != -1) {
            acc_adapter.notifyItemChanged(lastClickedPos);
            lastClickedPos = -1;
        }
    }

    //Adapter class
    public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements Filterable {
        Context context;
        private List<ContentListDataBean> items = new ArrayList<ContentListDataBean>();
        int resourceId;
        private List<ContentListDataBean> filteredData;
        private ItemFilter mFilter;
        private boolean imageflag = true;

        /**
         * Adapter for the channel rows; rows are drawn from filteredData while the full set used
         * for filtering is held in items.
         */
        public ChannelListAdapter(Context context, int resourceId, List<ContentListDataBean> items) {
            // items is a private copy taken at construction, so filtering always starts from the
            // full set even after filteredData has been narrowed.
            this.items.addAll(items);
            // filteredData is not a copy: it is the list passed in, which is the activity's
            // channels list, so publishResults rewrites channels as well.
            this.filteredData = items;
            this.context = context;
            this.resourceId = resourceId;
        }

        public ContentListDataBean getSelectedItem(int pos) {
            return filteredData.get(pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Every row uses the channel overview layout, whatever resourceId was passed, and
            // there is one view type.
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_overview_single_layout, null);
            vh = new ListHeaderViewHolder(header);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ListHeaderViewHolder headerViewHolder = (ListHeaderViewHolder) holder;
            headerViewHolder.channel_name.setText(filteredData.get(position).getChannel_name());
            headerViewHolder.channel_desc.setText(filteredData.get(position).getChannel_desc());

            // Module counts come from the activity's map; a chid with no entry shows "0 Modules".
            if (channlesModCount.get(filteredData.get(position).getChid()) != null) {
                headerViewHolder.channel_modules.setText(channlesModCount.get(filteredData.get(position).getChid()) + " Modules");
            } else {
                headerViewHolder.channel_modules.setText("0 Modules");
            }

            // Badge colour cycles every four rows by position: orange, purple, pink, yellow. For
            // example, position 5 gives 5 % 4 = 1, so purple.
            if (position % 4 == 0) {
                headerViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_orange_bg);
            } else if (position % 4 == 1) {
                headerViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_purple_bg);
            } else if (position % 4 == 2) {
                headerViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_pink_bg);
            } else {
                headerViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_yellow_bg);
            }

            try {

                // The text badge is hidden and only the logo image is used while imageflag is
                // true, which is the default.
                if (imageflag) {
                    headerViewHolder.acc_logo_text.setVisibility(View.GONE);
                    // Takes the first character of the channel name, upper-cased; an empty name
                    // throws here and the catch skips the logo load for that row.
                    headerViewHolder.acc_logo_text.setText((filteredData.get(position).getChannel_name()).substring(0, 1).toUpperCase());

                    // Both branches load through Glide with the same placeholder, so a null or
                    // empty icon URL shows the default image; only a non-empty URL also sets the
                    // logo visible.
                    if (filteredData.get(position).getCh_icon_image() != null && !filteredData.get(position).getCh_icon_image().equals("")) {


                        Glide.with(ChannelListActivity.this)
                                .load(filteredData.get(position).getCh_icon_image())
                                .placeholder(R.drawable.channels_default_image)
                                .into(headerViewHolder.accountLogo);
                        headerViewHolder.accountLogo.setVisibility(View.VISIBLE);
                    } else {

                        Glide.with(ChannelListActivity.this)
                                .load(filteredData.get(position).getCh_icon_image())
                                .placeholder(R.drawable.channels_default_image)
                                .into(headerViewHolder.accountLogo);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pin icon reflects whether the chid is in channlesPinInfo when the row is bound.
            if (channlesPinInfo.get(filteredData.get(position).getChid()) != null) {
                headerViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);

            } else {
                headerViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // Toggles the pin: removes it from both the map and the database, or adds it to both.
            // It uses the position the row was bound at to find the channel.
            headerViewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (channlesPinInfo.get(filteredData.get(position).getChid()) != null) {
                        channlesPinInfo.remove(filteredData.get(position).getChid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredData.get(position).getChid(), "0");
                        headerViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                    } else {
                        garvezoDatabaseHandler.insertMyPinsData(filteredData.get(position).getChid(), "0");
                        channlesPinInfo.put(filteredData.get(position).getChid(), filteredData.get(position).getChid());
                        headerViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                    }
                }
            });


            // The first row has no top margin; every other row gets a 3-pixel top margin to
            // separate the cards.
            if (position == 0) {
                headerViewHolder.cardView.setLayoutParams(paramsSec1);
            } else {
                headerViewHolder.cardView.setLayoutParams(paramsSec2);
            }

        }

        /**
         * Holds the row's views and turns a tap on the whole row into onRecycleItemClick.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, channel_modules;
            ImageView accountLogo, pinIcon;
            TextView acc_logo_text;
            CardView cardView;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                channel_name = (TextView) itemView.findViewById(R.id.channelName);
                channel_desc = (TextView) itemView.findViewById(R.id.channelDesc);
                channel_modules = (TextView) itemView.findViewById(R.id.channelModules);
                accountLogo = (ImageView) itemView.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) itemView.findViewById(R.id.accountImageText);
                pinIcon = itemView.findViewById(R.id.channelPinIcon);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the holder's current position to pick the channel from filteredData, so the
                // tapped row maps to the filtered entry, not to the full list.
                onRecycleItemClick(filteredData.get(getPosition()), getPosition(), accountLogo);
            }
        }

        @Override
        public int getItemCount() {
            return filteredData.size();
        }

        public Filter getFilter() {
            // One filter is created lazily and reused, so successive searches go through the same
            // Filter instance.
            if (mFilter == null) {
                mFilter = new ItemFilter();
            }
            return mFilter;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Each pass builds a fresh list from items rather than narrowing the previous
                // result.
                final List<ContentListDataBean> matched = new ArrayList<ContentListDataBean>();
                FilterResults result = new FilterResults();

                // An empty query restores the full set from items.
                if (constraint.length() == 0) {
                    matched.addAll(items);

                } else {
                    // The query is lower-cased, trimmed and split on single spaces; every word
                    // must then match. For example, "news sport" becomes ["news", "sport"].
                    final String[] queries = constraint.toString().toLowerCase().trim().split(" ");
                    // Declared outside the item loop but reassigned by the first word of each
                    // item, since the split always yields at least one word.
                    boolean matchesAll = false;
                    for (ContentListDataBean item : items) {
                        for (int i = 0; i < queries.length; i++) {
                            final String query = queries[i];
                            // A word matches when it appears in either the channel name or its
                            // tags, case-insensitively. "Sports News" passes both words of "news
                            // sport"; "News" fails on "sport" and the loop breaks.
                            if (item.getChannel_name().toLowerCase().contains(query) || item.getChannel_tags().toLowerCase().contains(query)) {
                                matchesAll = true;
                            } else {
                                matchesAll = false;
                                break;
                            }
                        }
                        // Only items where every word matched are added.
                        if (matchesAll) {
                            matched.add(item);
                        }
                    }
                }

                // The Filter framework calls performFiltering on a worker thread and hands this
                // result to publishResults on the UI thread.
                result.values = matched;
                result.count = matched.size();
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results replace the contents of the list the adapter reads from, which
                // stays the same list object.
                filteredData.clear();
                filteredData.addAll((List<ContentListDataBean>) results.values);
                notifyDataSetChanged();
            }

        }

        /**
         * Setting this to false skips the logo and badge block in onBindViewHolder, leaving those
         * views as they were.
         */
        public void setImageFlag(boolean imageflag) {
            this.imageflag = imageflag;
        }
    }

    ChannelRequestReceiver channelReceiver;

    //Receives the broadcast sent once channel data has been processed.
    public class ChannelRequestReceiver extends BroadcastReceiver {
        /**
         * Must equal the action used when broadcasting the processing response, since onCreate's
         * IntentFilter is built from this constant.
         */
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_CHANNEL_RESPONSE";

        //Call on receive data.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast reloads from the database, whether or not this screen
            // started the download.
            setUpLocalData();
            // Only a refresh started by pull-to-refresh has a spinner to stop; the flag is cleared
            // either way.
            if (channelSwipe) {
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
            }
            channelSwipe = false;
        }
    }

    //Initialize swipe action that opens the channel module info.
    private void initSwipe() {
        // Builds the swipe handler: a right-side action opens ChannelModuleInfoActivity for the
        // swiped channel with type 0.
        swipeController = new SwipeController(new SwipeControllerActions() {
            @Override
            public void onRightClicked(int position) {
                // Indexes channels, which is the filtered list, so the position matches the row as
                // displayed.
                ContentListDataBean model = channels.get(position);
                Intent intent = new Intent(ChannelListActivity.this, ChannelModuleInfoActivity.class);
                intent.putExtra("chid", model.getChid());
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        // Attaching the touch helper lets the list accept swipes through the controller.
        ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
        itemTouchhelper.attachToRecyclerView(channels_listview);

        // The decoration lets the controller draw its swipe buttons on each list draw pass.
        channels_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeController.onDraw(c, ChannelListActivity.this);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(channelReceiver);
    }
}
