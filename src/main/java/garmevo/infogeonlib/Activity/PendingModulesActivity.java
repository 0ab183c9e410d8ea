/*
 * Shows modules loaded from the local database, with counters for those ending within 7 and 14
 * days that also act as tabs, plus a search box, completion percentages, ratings and pin toggles.
 * On each resume, displayPendingModules runs on the main looper: it reads the count maps, the pin
 * map and the module list, rewrites end dates of "0", fills the 7- and 14-day sub-lists, sorts the
 * lists by end date, and posts the adapter and counter updates. Text typed in the search box goes
 * to the current adapter's CustomFilter, which rebuilds the match list and sub-lists and posts the
 * same kind of updates. The activity's filteredList field is shared state: each new adapter points
 * it at its own copy, and binding, item count, clicks and the filter all go through it. clickedTab
 * (0 total, 1 seven days, 2 fourteen days) decides which list those posted updates put on screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity listing pending modules together with their expiry counts.
 */
public class PendingModulesActivity extends AppCompatActivity {

    /**
     * Object for Custom Search Listview
     */
    RecyclerViewEmptySupport pending_listview;

    /**
     * Object for Module List Adapter
     */
    ChannelModuleListAdapter channelAdapter;

    /**
     * Object for Database Handler
     */
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    RecyclerViewEmptySupport home_list_view;

    /**
     * Object for Home Screen ImageView back and search icon.
     */
    ImageView im_back, im_search;

    /**
     * Object for Account Search EditBox.
     */
    EditText inputSearch;

    /**
     * Object for Top AppBarLayout.
     */
    AppBarLayout appBar;

    /**
     * Object for CardView Search Top
     */
    CardView cardSearchTop;

    /**
     * Object for Empty View Layout
     */
    RelativeLayout emptyRelative;

    /**
     * Object for Home Empty String
     */
    CustomFontTextView emptyText;

    /**
     * Object for Home Scroll View
     */
    NestedScrollView home_overallView;

    /**
     * To store channlesPinInfo Info
     */
    public static LinkedHashMap<String, String> channlesPinInfo = new LinkedHashMap<String, String>();

    /**
     * To store moduelsPinInfo Info
     */
    public static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<String, String>();

    /**
     * To store searchData Info
     */
    private static String homeSearchStr = "";

    /**
     * Object for Modules models
     */
    ArrayList<ModulesDataBean> modulesList;

    /**
     * To store channlesModCount channel id and modules count Info
     */
    LinkedHashMap<String, String> channlesModCount = new LinkedHashMap<String, String>();

    /**
     * Object for Search Modules models
     */
    private ArrayList<ModulesDataBean> filteredList;

    /**
     * Object for  Channel data in ArrayList
     */
    List<ContentListDataBean> channels = new ArrayList<ContentListDataBean>();

    /**
     * To store moduelsDocCount with mod id and Doc Count Info
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();

    /**
     * To store moduelsPollDocCount with mod id and Poll Doc Count with poll Info
     */
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<String, String>();

    /**
     * To store moduelsDocViewedCount with mod id and Doc Viewed Info
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<String, Integer>();

    /**
     * To store moduelsRatingCount with mod id and Doc Rating count Info
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<String, String>();

    /**
     * To refresh UI thread Handler
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    /**
     * To store searchTerm.
     */
    CharSequence searchTerm = "";

    /**
     * Shown while the 7- or 14-day tab is selected and its sub-list is empty; switching to the
     * total tab hides it again.
     */
    TextView noResultsText;

    /**
     * Counter views for the 7-day, 14-day and total tabs; their text is set only from runnables
     * posted to the main looper.
     */
    CustomFontTextView expire7tv;
    CustomFontTextView expire14tv;
    CustomFontTextView totalModules;
    /**
     * Counts of modules with at most 7 and at most 14 whole days left. Both are set back to zero
     * on each load and each filter pass. A module counted in the first is always counted in the
     * second, because any value of 7 or less is also 14 or less.
     */
    int expire7str = 0,expire14str = 0;
    /**
     * Tap targets for the three tabs; each one rebuilds the adapter only when its tab is not
     * already selected.
     */
    LinearLayout llexpire7,llexpire14,llTotal;
    /**
     * Incremented for each module whose stored end date is "0".
     */
    int countEndDate0 = 0;
    /**
     * Sub-lists behind the 7- and 14-day tabs. They are cleared and refilled on each load and each
     * filter pass, and kept in end-date order.
     */
    private ArrayList<ModulesDataBean> filteredlist7;
    private ArrayList<ModulesDataBean> filteredlist14;
    /**
     * Selected tab: 0 total, 1 seven-day, 2 fourteen-day. The posted runnables read it to pick
     * which list to install.
     */
    int clickedTab;
    /**
     * List the total tab installs when it is selected again. A load sets it to the sorted full
     * list, and a filter pass sets it to that pass's match list.
     */
    ArrayList<ModulesDataBean> filteredListCopy;
    /**
     * Header row holding the counters; it is hidden whenever the current list has no rows.
     */
    TableRow tableTop;

    /**
     * <p>onCreate method for Ativity initialization.</p>
     *
     * @param savedInstanceState saved instance state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_modules);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Pending Modules");
        toolbar.setTitleTextColor(getResources().getColor(R.color.bottom_nav_bg2));

        //ImageView instance for Module Search.
        im_search = (ImageView) findViewById(R.id.search_button);

        //EditText instance for Module SearchBox.
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        im_back = (ImageView) findViewById(R.id.im_back_button);

        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);


        // The toolbar becomes the action bar, so its up arrow reaches onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // One handler serves the initial counts, every reload on resume, and the pin inserts and
        // deletes.
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);

        pending_listview = (RecyclerViewEmptySupport) findViewById(R.id.pending_list_view);
        pending_listview.setItemAnimator(new DefaultItemAnimator());
        pending_listview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        pending_listview.setFocusable(false);
        emptyText.setText("No match found.");

        expire7tv=(CustomFontTextView)findViewById(R.id.expire7);
        expire14tv=(CustomFontTextView)findViewById(R.id.expire14);
        totalModules=(CustomFontTextView)findViewById(R.id.totalModules);

        tableTop=(TableRow)findViewById(R.id.tableTop);

        llTotal=(LinearLayout)findViewById(R.id.llTotalModules);
        llexpire7=(LinearLayout)findViewById(R.id.llExpire7);
        llexpire14=(LinearLayout)findViewById(R.id.llExpire14);
        noResultsText = (TextView)findViewById(R.id.noResultsText);

        // The sub-lists and filteredList start empty. Until the first posted load fills them, the
        // search icon does nothing and the tab handlers have valid, empty lists to pass to an
        // adapter.
        filteredlist7 = new ArrayList<ModulesDataBean>();
        filteredlist14 = new ArrayList<ModulesDataBean>();
        filteredList = new ArrayList<ModulesDataBean>();

        /**
         * Open ImageView Search
         */
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The search bar opens only when the current list has rows; before the first
                    // load finishes, filteredList is empty and the tap is ignored.
                    if(filteredList.size()>0){
                        inputSearch.requestFocus();
                        // The app bar is hidden and the search card takes its place; the back
                        // arrow reverses both and closes the keyboard.
                        appBar.setVisibility(View.GONE);
                        cardSearchTop.setVisibility(View.VISIBLE);
                        openKeyBoard();
                    }
                } catch (Exception e) {

                }

            }
        });

        // Starts on the total tab, so the first load installs the full list instead of a sub-list.
        clickedTab = 0;

        /**
         * Back arrow click of ImageView after search.
         */
        im_back.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                try {
                    // Clearing the text fires onTextChanged with an empty string. That runs the
                    // filter with an empty constraint, which brings back every module whose
                    // completed date is "0" and recomputes the counters.
                    homeSearchStr = "";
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

        /**
         * Listen for Modules List Search term.
         */

        inputSearch.addTextChangedListener(new TextWatcher() {
            // Reading text characters
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {

                // The term is kept so displayPendingModules can run it again on the adapter it
                // builds after a resume.
                searchTerm = cs;
                if (channelAdapter != null) {

                    // The term is lower-cased here and in performFiltering, and names and tags are
                    // lower-cased there too, so the match ignores case on both sides.
                    channelAdapter.getFilter().filter(cs.toString().toLowerCase());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });

        // Posted, so both document-count maps are loaded on the main thread after onCreate
        // returns. The binder reads them to pick the denominator of the completion percentage.
        refresh.post(new Runnable() {
            public void run() {
                moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
            }
        });

        llexpire7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tapping the tab that is already selected does nothing.
                if ( clickedTab !=1 ) {

                    // The new adapter copies filteredlist7 and points filteredList at that copy,
                    // so binding, clicks and later searches now act on the 7-day rows.
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist7);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                    clickedTab = 1;
                    if(filteredlist7.size() == 0) noResultsText.setVisibility(View.VISIBLE);
                    else noResultsText.setVisibility(View.GONE);

                }

            }
        });

        llexpire14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ( clickedTab != 2 ) {

                    // Same as the 7-day tab, using the 14-day sub-list and tab value 2.
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist14);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                    clickedTab = 2;
                    if(filteredlist14.size() == 0) noResultsText.setVisibility(View.VISIBLE);
                    else noResultsText.setVisibility(View.GONE);

                }

            }
        });
        llTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(clickedTab != 0){

                    // Goes back to the list of the last load or filter pass. The no-results text
                    // is hidden here whatever that list holds.
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredListCopy);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                    clickedTab = 0;
                    noResultsText.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * <p>Method to open soft Keyboard mainly for SearchBox.</p>
     */
    private void openKeyBoard() {
        try {
            // The keyboard is asked for 200 ms after the tap, through the search box's own message
            // queue, once the box has been asked to take focus.
            inputSearch.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Method to close soft Keyboard mainly for SearchBox.</p>
     */
    private void closeKeyBoard() {
        try {
            // The keyboard is hidden with the search box's window token, also 200 ms later.
            inputSearch.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>method for toolbar items.</p>
     *
     * @param item toolbar item selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled. Only the up arrow acts, and it goes through
        // onBackPressed so the slide animation plays there as well.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * <p>Closes the activity with a slide transition when back button clicked.</p>
     */
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has finished the activity, so the exit uses these slide
        // animations.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The load is posted to the main looper on every resume, so its list work stays on the
        // thread that reads the lists. Its view updates are posted to run after it.
        refresh.post(new Runnable() {
            public void run() {
                displayPendingModules();
            }
        });
    }



    /**
     * <p>Loads the pending modules and fills the list and the expiry counts.</p>
     */
    private ArrayList<ModulesDataBean> displayPendingModules() {

        // All maps and the module list are read again on each resume, so pins, ratings and viewed
        // counts saved on another screen show up when the user returns.
        moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
        moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
        // Pins of type "1" go into the static map that the row pin toggle also edits, so both stay
        // in step with the database.
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        // The activity's modulesList is the full source that every adapter built afterwards passes
        // to its filter.
        modulesList = garvezoDatabaseHandler.getAllModulesCompletedListByChid("");
        // filteredList and modulesList are now the same list object, so the end-date rewrite and
        // the sort below also change modulesList.
        filteredList = modulesList;
        // Posted, so it runs after this method returns and sees the sorted list. It installs the
        // full list only when the total tab is selected.
        refresh.post(new Runnable() {

            public void run() {
                if (clickedTab == 0) {
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredList);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                }

            }
        });

        refresh.post(new Runnable() {

            public void run() {
                if(filteredList.size() == 0) tableTop.setVisibility(View.GONE);
                else tableTop.setVisibility(View.VISIBLE);

            }
        });

        // Counts and sub-lists restart empty on each load, so repeated resumes do not add the same
        // modules twice.
        expire7str = 0;
        expire14str = 0;
        filteredlist7.clear();
        filteredlist14.clear();

        for(int i=0; i < filteredList.size(); i++){
            // An end date of "0" is replaced with the largest long value. The sort then puts these
            // modules last, the binder hides their expiry line, and they count in neither
            // sub-list.
            if(filteredList.get(i).getModule_enddate().equalsIgnoreCase("0")){
                filteredList.get(i).setModule_enddate("9223372036854775807");
                countEndDate0++;
            }
            else {
                Calendar calendar = Calendar.getInstance();
                long currentMilli = calendar.getTimeInMillis();
                // End dates are in seconds and are scaled to milliseconds before being compared
                // with the clock. toDays truncates toward zero: 7 days 23 hours left gives 7 and
                // counts in both lists; 8 days 1 hour gives 8 and counts only in the 14-day list.
                // An end date already passed gives 0 or a negative number and counts in both.
                long endMilli = Long.parseLong(filteredList.get(i).getModule_enddate()) * 1000L;
                long diff = endMilli - currentMilli;
                long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                if (diffDays <= 7) {
                    expire7str=expire7str + 1;
                    filteredlist7.add(filteredList.get(i));
                }
                if (diffDays <= 14) {
                    expire14str=expire14str + 1;
                    filteredlist14.add(filteredList.get(i));
                }

            }
        }

        // Sorts ascending by end date parsed as a number, so the soonest end date comes first.
        // Comparing the strings as text would misorder values of different lengths.
        Collections.sort(filteredList, new Comparator<ModulesDataBean>() {
            @Override
            public int compare(ModulesDataBean mod1, ModulesDataBean mod2) {
                if(Long.parseLong(mod1.getModule_enddate()) > Long.parseLong(mod2.getModule_enddate()))
                    return 1;
                else if(Long.parseLong(mod1.getModule_enddate()) < Long.parseLong(mod2.getModule_enddate()))
                    return -1;
                else
                    return 0;
            }
        });

        // The total tab reinstalls this same sorted list when it is selected again.
        filteredListCopy = filteredList;

        // Posted after the counting above, so the counters show these numbers and the total of the
        // full list.
        refresh.post(new Runnable() {

            public void run() {
                expire7tv.setText(String.valueOf(expire7str));
                expire14tv.setText(String.valueOf(expire14str));
                totalModules.setText(String.valueOf(filteredList.size()));
            }
        });

        // The sub-lists are sorted the same way, so each tab also lists the soonest end date
        // first.
        Collections.sort(filteredlist7, new Comparator<ModulesDataBean>() {
            @Override
            public int compare(ModulesDataBean mod1, ModulesDataBean mod2) {
                if(Long.parseLong(mod1.getModule_enddate()) > Long.parseLong(mod2.getModule_enddate()))
                    return 1;
                else if(Long.parseLong(mod1.getModule_enddate()) < Long.parseLong(mod2.getModule_enddate()))
                    return -1;
                else
                    return 0;
            }
        });

        Collections.sort(filteredlist14, new Comparator<ModulesDataBean>() {
            @Override
            public int compare(ModulesDataBean mod1, ModulesDataBean mod2) {
                if(Long.parseLong(mod1.getModule_enddate()) > Long.parseLong(mod2.getModule_enddate()))
                    return 1;
                else if(Long.parseLong(mod1.getModule_enddate()) < Long.parseLong(mod2.getModule_enddate()))
                    return -1;
                else
                    return 0;
            }
        });

        // For tabs 1 and 2, the adapter is built here, after the sub-lists have been filled and
        // sorted.
        refresh.post(new Runnable() {
            public void run() {
                if ( clickedTab == 1){
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist7);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                }
                else if ( clickedTab == 2 ){
                    channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist14);
                    pending_listview.setAdapter(channelAdapter);
                    pending_listview.setEmptyView(emptyRelative);
                }
                // Unless searchTerm is null or equal to the empty string, it is run again through
                // the adapter just installed, so the rebuilt list matches the search box.
                if (searchTerm != null && !searchTerm.equals("")) {

                    channelAdapter.getFilter().filter(searchTerm.toString().toLowerCase());
                }
            }
        });

        return null;

    }


    /**
     * <p>Computes the completion percentage of each module; the result is not kept.</p>
     *
     * @param receivedMsgList list of modules.
     */
    private void setModuleOverallCompletionPerc(ArrayList<ModulesDataBean> receivedMsgList) {
        try {

            for (int j = 0; j < receivedMsgList.size(); j++) {

                int overalPerc = 0;
                // A completed date other than "0" means 100. Otherwise the viewed documents times
                // 100 are divided by the document count in integers, so 3 viewed of 8 gives 37.
                if (!receivedMsgList.get(j).getCompleted_date().equals("0")) {
                    overalPerc = 100;
                } else {
                    String moduleId = receivedMsgList.get(j).getMid();
                    if (moduelsDocViewedCount.get(moduleId) != null) {
                        int viewedDocCount = moduelsDocViewedCount.get(moduleId);
                        int docCount = Integer.parseInt(moduelsDocCount.get(receivedMsgList.get(j).getMid()));
                        overalPerc = (viewedDocCount * 100) / docCount;
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * <p>Method will change view when list item is clicked.</p>
     *
     * @param contentListDataBean current item.
     */
    private void  onRecycleItemClick(ModulesDataBean contentListDataBean) {

        try {
            // The module id, name, description and created date are passed as extras under these
            // keys to the document screen.
            Intent moduledocs = new Intent(this, ModuleDocumentShowcaseActivity.class);
            moduledocs.putExtra("mid", contentListDataBean.getMid());
            moduledocs.putExtra("doc_name", contentListDataBean.getModule_name());
            moduledocs.putExtra("doc_desc", contentListDataBean.getModule_desc());
            moduledocs.putExtra("created_on", contentListDataBean.getCreated_date());
            startActivity(moduledocs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * <p>Main class for handling search filter data and display layout with List items.</p>
     */

    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * To store items data.
         */
        private ArrayList<ModulesDataBean> items = new ArrayList<ModulesDataBean>();
        /**
         * This is the source list for CustomFilter and is set by both constructors.
         */
        private ArrayList<ModulesDataBean> modulesList;

        /**
         * Context of the list.
         */
        Context context;

        /**
         * Layout resource id of a list item.
         */
        int resourceId;
        /**
         * Object for class CustomFilter
         */
        private CustomFilter mFilter;

        /**
         * <p>Constructor for module list data and adapter.</p>
         *
         * @param c context
         * @param l layout resource id
         * @param r list of modules data
         */
        public ChannelModuleListAdapter(Context c, int l, ArrayList<ModulesDataBean> r) {

            // The adapter keeps its own list of the given modules. Later clears of filteredlist7
            // or filteredlist14 therefore do not empty rows already installed.
            items.addAll(r);
            context = c;
            resourceId = l;
            // The filter always searches the activity's full modulesList, whatever list this
            // adapter was built from. A search on a sub-list tab therefore starts from every
            // module, and the sub-lists are recomputed from the matches.
            modulesList = PendingModulesActivity.this.modulesList;
            // This points the activity's filteredList at this adapter's own copy. Binding, item
            // clicks and item count read that field and filtering refills it, so the adapter built
            // last decides what every row shows.
            filteredList = items;
        }

        /**
         * Sets only the context and the filter source: items stays empty and the activity's
         * filteredList is left pointing where it was.
         */
        public ChannelModuleListAdapter(Context context, ArrayList<ModulesDataBean> modulesList) {
            this.context = context;
            this.modulesList = modulesList;
        }


        /**
         * <p>method for layout initialization.</p>
         *
         * @return view holder for the inflated item layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row inflates modules_details_single_layout, whatever resourceId was passed to
            // the constructor.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(view);
            return viewHolder;

        }

        public void onBindViewHolder(final RecyclerView.ViewHolder baseholder, int position_1) {
            final int position = position_1;
            // Row data is read from the activity's filteredList field, not from items, so what a
            // row shows depends on which adapter set that field last.
            final ListHeaderViewHolder holder = (ListHeaderViewHolder) baseholder;

            holder.channel_name.setText(filteredList.get(position_1).getModule_name());
            holder.channel_desc.setText(filteredList.get(position_1).getModule_desc());
            holder.moduleCompletion.setVisibility(View.VISIBLE);
            // The denominator is the plain document count when the module has one, and otherwise
            // the poll document count; a module in neither map shows 0 %. A missing viewed count
            // also shows 0 %, and a completed date other than "0" shows 100 %. Integer division
            // means 3 viewed of 8 shows 37 %.
            if (moduelsDocCount.get(filteredList.get(position_1).getMid()) != null) {
                holder.channel_modules.setText(getResources().getString(R.string.created_on) + " "
                        + GarvezoUtil.getDate(filteredList.get(position_1).getCreated_date()));
                if (!filteredList.get(position_1).getCompleted_date().equals("0")) {
                    holder.moduleCompletion.setText("100 % " + getResources().getString(R.string.completed));
                } else {
                    String moduleId = filteredList.get(position_1).getMid();
                    if (moduelsDocViewedCount.get(moduleId) != null) {
                        int viewedDocCount = moduelsDocViewedCount.get(moduleId);
                        int docCount = Integer.parseInt(moduelsDocCount.get(filteredList.get(position_1).getMid()));
                        int overalPerc = (viewedDocCount * 100) / docCount;
                        holder.moduleCompletion.setText(String.valueOf(overalPerc) + " % " + getResources().getString(R.string.completed));
                    } else {
                        holder.moduleCompletion.setText("0 % " + getResources().getString(R.string.completed));
                    }
                }
            } else {

                // Reached only when the plain document count is missing; the poll count then gives
                // the denominator.
                if (moduelsDocCount.get(filteredList.get(position_1).getMid()) == null && moduelsPollDocCount.get(filteredList.get(position_1).getMid()) != null) {

                    holder.channel_modules.setText(getResources().getString(R.string.created_on) + " "
                            + GarvezoUtil.getDate(filteredList.get(position_1).getCreated_date()));
                    if (!filteredList.get(position_1).getCompleted_date().equals("0")) {
                        holder.moduleCompletion.setText("100 % " + getResources().getString(R.string.completed));
                    } else {
                        String moduleId = filteredList.get(position_1).getMid();
                        if (moduelsDocViewedCount.get(moduleId) != null) {
                            int viewedDocCount = moduelsDocViewedCount.get(moduleId);
                            int docCount = Integer.parseInt(moduelsPollDocCount.get(filteredList.get(position_1).getMid()));
                            int overalPerc = (viewedDocCount * 100) / docCount;
                            holder.moduleCompletion.setText(String.valueOf(overalPerc) + " % " + getResources().getString(R.string.completed));
                        } else {
                            holder.moduleCompletion.setText("0 % " + getResources().getString(R.string.completed));
                        }
                    }

                } else {
                    holder.moduleCompletion.setText("0 % " + getResources().getString(R.string.completed));
                }

            }

            // Modules rewritten to the largest long on load have their expiry line hidden, so the
            // text set just before it is never seen.
            if(filteredList.get(position).getModule_enddate().equalsIgnoreCase("9223372036854775807")){
                holder.module_expiry.setText(getResources().getString(R.string.to_be_completed));
                holder.module_expiry.setVisibility(View.GONE);
            }else{
                holder.module_expiry.setVisibility(View.VISIBLE);
                Calendar calendar = Calendar.getInstance();
                long currentMilli = calendar.getTimeInMillis();
                // Uses the same seconds-to-milliseconds scaling as the load. For example, 3 days
                // 20 hours left truncates to 3 and shows complete_within with "3 days". Between 1
                // and 2 days shows complete_in with "1 day", and 5 hours 30 minutes shows "5
                // hours".
                long endMilli = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000L;
                long diff = endMilli - currentMilli;
                long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                // With under a full day left, the time is shown in hours. toHours truncates, so 30
                // minutes left shows "0 hour", and any count of 1 or less uses the singular. A
                // passed end date reads "Overdue".
                if(diff < 0){
                    holder.module_expiry.setText(Html.fromHtml("<font color=red>Overdue</font>"));
                }else if(diffDays == 0){
                    long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                    if(diffHours > 1){
                        holder.module_expiry.setText(Html.fromHtml(getResources().getString(R.string.complete_in)+" <font color=red>"+diffHours +
                                " hours</font>"));
                    }else if(diffHours <= 1){
                        holder.module_expiry.setText(Html.fromHtml(getResources().getString(R.string.complete_in)+" <font color=red>"+diffHours +
                                " hour</font>"));
                    }
                }else
                if(diffDays == 1){
                    holder.module_expiry.setText(Html.fromHtml(getResources().getString(R.string.complete_in)+" <font color=red>"+diffDays +
                            " day</font>"));
                }else {
                    holder.module_expiry.setText(Html.fromHtml(getResources().getString(R.string.complete_within)+" <font color=red>"+diffDays +
                            " days</font>"));
                }

            }

            // The first letter of the name goes into this hidden text view, which is handed to
            // ImageLoader together with the logo view.
            holder.acc_logo_text.setVisibility(View.GONE);

            // If the name is empty, substring throws. The catch then skips the image handling for
            // this row but lets the rest of the bind go on.
            try {
                holder.acc_logo_text.setText(filteredList.get(position_1).getModule_name().substring(0, 1).toUpperCase());


                if (filteredList.get(position_1).getModule_image() != null
                        && !filteredList.get(position_1).getModule_image().equals("")) {

                    // A new ImageLoader is made on each bind to load the module image into the
                    // logo view.
                    ImageLoader loader = new ImageLoader(context, true);
                    loader.DisplayContentImage(filteredList.get(position_1).getModule_image(), holder.accountLogo,
                            200, holder.acc_logo_text);
                    holder.accountLogo.setVisibility(View.VISIBLE);

                } else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception ex) {

            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width =displayMetrics.widthPixels;
            // Sizes are recomputed from the screen width on every bind. width / 3 is integer
            // division before the double conversion: a 1080-pixel width gives 360, and 360 /
            // 1.77777778 is about 202.5, cast to a 202-pixel logo height. The left column gets
            // 1080 / 3.2 = 337.5, cast to 337 pixels.
            double quaterWidth = width / 3;
            double layHeight = quaterWidth / 1.77777778;

            holder.accountLogo.getLayoutParams().height = (int) layHeight;
            holder.channelLeftView.requestLayout();
            holder.channelLeftView.getLayoutParams().width = (int) (width/3.2);
            // The rating is hidden when the module's feedback value is "0" or its stored rating
            // parses to -1; otherwise it is shown.
            if (filteredList.get(position_1).getModule_feedback().equals("0")
                    || filteredList.get(position_1).getModule_feedback().equals("0") ||
                    (moduelsRatingCount.get(filteredList.get(position_1).getMid()) != null && Float.parseFloat(moduelsRatingCount.get(filteredList.get(position_1).getMid())) == -1)) {
                holder.channelRating.setVisibility(View.GONE);
            } else {
                holder.channelRating.setVisibility(View.VISIBLE);
            }

            if (moduelsRatingCount.get(filteredList.get(position_1).getMid()) != null) {
                System.out.println("feedback check" + filteredList.get(position_1).getModule_feedback().equals("0")
                        + moduelsRatingCount.get(filteredList.get(position_1).getMid()));
                // Shows at most one decimal digit: 4.0 becomes "4" and 3.67 becomes "3.7". A
                // module with no rating entry shows "0".
                DecimalFormat df = new DecimalFormat("0.#");
                holder.channelRating.setText(df.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position_1).getMid()))));
            } else {
                holder.channelRating.setText("0");
            }


            // The pin icon shows whether the module id is in the static modulePinInfo map loaded
            // on resume.
            if (modulePinInfo.get(filteredList.get(position_1).getMid()) != null) {

                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);

            } else {

                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap flips the icon, the map entry and the database row together, for
                    // the item at the position captured when this row was bound.
                    if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        modulePinInfo.remove(filteredList.get(position).getMid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(), "1");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        garvezoDatabaseHandler.insertMyPinsData(filteredList.get(position).getMid(), "1");
                        modulePinInfo.put(filteredList.get(position).getMid(), filteredList.get(position).getMid());
                    }
                }
            });


        }


        @Override
        public int getItemCount() {

            // Counts the activity's filteredList, so the row count follows whichever list the last
            // adapter or filter pass put there.
            return filteredList.size();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for this adapter's later searches; each newly built
            // adapter gets its own.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so a holder is only reused for the same
            // position.
            return position;

        }


        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name;
            TextView channel_modules;
            TextView channel_desc;
            ImageView accountLogo;
            TextView acc_logo_text;
            TextView channelRating;
            TextView moduleCompletion;
            TextView module_expiry;
            ImageView pinIcon;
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
                channelLeftView = (RelativeLayout)view.findViewById(R.id.accountLeft);
                cardView = (CardView)view.findViewById(R.id.card_view);
                // The whole row is clickable, with the holder as its listener.
                view.setOnClickListener(this);
            }
            @Override
            public void onClick(View view) {
                // The holder's position is looked up in the shared filteredList to find the module
                // to open.
                onRecycleItemClick(filteredList.get(getPosition()));
            }
        }


        /**
         * <p>Class for handling sub Class CustomFilter.</p>
         */
        public class CustomFilter extends Filter {
            private ChannelModuleListAdapter mAdapter;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The matches are gathered from modulesList into a new local list on every pass;
                // the shared list is refilled from it on the main thread.
                final ArrayList<ModulesDataBean> filteredList = new ArrayList<ModulesDataBean>();
                final FilterResults results = new FilterResults();

                // An empty constraint keeps every module of modulesList whose completed date is
                // "0".
                if (constraint.length() == 0) {
                    for(int i=0;i<modulesList.size();i++){
                        if(modulesList.get(i).getCompleted_date().equals("0"))
                            filteredList.add(modulesList.get(i));
                    }
                } else {
                    // Each space-separated word must appear in the lower-cased name or tags, and
                    // one missing word drops the module. For example, "fire safety" matches a
                    // module named "Safety and Fire". Two spaces in a row give an empty word,
                    // which matches everything. Matches must also have a completed date of "0".
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    final String[] filterPatternSeperate = filterPattern.split(" ");
                    boolean addToList = false;
                    for (final ModulesDataBean accountdata : modulesList) {

                        for (int m = 0; m < filterPatternSeperate.length; m++) {
                            if ((accountdata.getModule_name().toLowerCase().contains(filterPatternSeperate[m]))
                                    || (accountdata.getModule_tags().toLowerCase().contains(filterPatternSeperate[m]))) {
                                addToList = true;
                            } else {
                                addToList = false;
                                break;
                            }
                        }

                        if (addToList == true&&accountdata.getCompleted_date().equals("0")) {

                            filteredList.add(accountdata);
                        }
                    }

                }

                // Counters and sub-lists are reset and then refilled below from the matches only,
                // so after a search the tabs count matching modules.
                expire7str = 0;
                expire14str = 0;
                countEndDate0 = 0;
                filteredlist7.clear();
                filteredlist14.clear();
                // The total tab now goes back to this pass's match list.
                filteredListCopy = filteredList;

                if(countEndDate0 != 0) {

                    tableTop.setVisibility(View.VISIBLE);
                }

                // Sorting before the sub-lists are filled means they come out soonest-first
                // without a sort of their own.
                Collections.sort(filteredList, new Comparator<ModulesDataBean>() {
                    @Override
                    public int compare(ModulesDataBean mod1, ModulesDataBean mod2) {
                        if(Long.parseLong(mod1.getModule_enddate()) > Long.parseLong(mod2.getModule_enddate()))
                            return 1;
                        else if(Long.parseLong(mod1.getModule_enddate()) < Long.parseLong(mod2.getModule_enddate()))
                            return -1;
                        else
                            return 0;
                    }
                });

                for(int i=0; i < filteredList.size(); i++){
                    if(filteredList.get(i).getModule_enddate().equalsIgnoreCase("0")){
                        countEndDate0++;
                    }
                    else if(!filteredList.get(i).getModule_enddate().equalsIgnoreCase("9223372036854775807")) {
                        Calendar calendar = Calendar.getInstance();
                        long currentMilli = calendar.getTimeInMillis();
                        long endMilli = Long.parseLong(filteredList.get(i).getModule_enddate()) * 1000L;
                        long diff = endMilli - currentMilli;
                        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                        if (diffDays <= 7) {
                            expire7str=expire7str + 1;
                            filteredlist7.add(filteredList.get(i));
                        }
                        if (diffDays <= 14) {
                            expire14str=expire14str + 1;
                            filteredlist14.add(filteredList.get(i));
                        }
                    }
                }

                // The refill of the shared list and all view updates are posted to the main
                // looper, because performFiltering runs on the Filter's worker thread.
                refresh.post(new Runnable() {

                    public void run() {

                        // Refills the list object the current adapter reads in place, instead of
                        // pointing the field at a new list. On the total tab, publishResults then
                        // only needs notifyDataSetChanged.
                        PendingModulesActivity.this.filteredList.clear();
                        PendingModulesActivity.this.filteredList.addAll(filteredList);
                        expire7tv.setText(String.valueOf(expire7str));
                        expire14tv.setText(String.valueOf(expire14str));
                        totalModules.setText(String.valueOf(filteredList.size()));
                        if (clickedTab == 1) {

                            channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist7);
                            pending_listview.setAdapter(channelAdapter);
                            pending_listview.setEmptyView(emptyRelative);
                            // The no-results text shows when the sub-list on screen is empty.
                            if(filteredlist7.size() == 0) noResultsText.setVisibility(View.VISIBLE);
                            else noResultsText.setVisibility(View.GONE);

                        }
                        else if (clickedTab == 2){

                            channelAdapter = new ChannelModuleListAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredlist14);
                            pending_listview.setAdapter(channelAdapter);
                            pending_listview.setEmptyView(emptyRelative);
                            if(filteredlist14.size() == 0) noResultsText.setVisibility(View.VISIBLE);
                            else noResultsText.setVisibility(View.GONE);

                        }

                        results.values = filteredList;
                        if(filteredList.size() == 0) tableTop.setVisibility(View.GONE);
                        else tableTop.setVisibility(View.VISIBLE);
                    }
                });

                // The count is taken from the local match list, which is complete before this line
                // runs.
                results.count = filteredList.size();
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The results object is ignored. Rows are read straight from filteredList, which
                // the runnable posted by performFiltering has already rebuilt.
                notifyDataSetChanged();
            }
        }

    }


}
