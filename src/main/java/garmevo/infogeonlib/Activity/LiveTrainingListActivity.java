/*
 * Shows the webinars stored in the local database as a list, with a summary row of three tappable
 * counts: all webinars, those starting within 7 days, and those starting within 14 days. onCreate
 * loads the webinars and wires the three tabs, and onResume runs getWebinarData. getWebinarData
 * gives each webinar its first matching module's name and image and drops webinars that have no
 * module. getTopWebinarData sorts the upcoming webinars into two date lists and fills in the
 * counts. The clickedTab field is shared by the tab listeners and getWebinarData to pick which
 * list backs the RecyclerView, and UI updates are posted through a main-looper Handler.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.WebinarDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class LiveTrainingListActivity extends AppCompatActivity {

    TextView noResultsText;
    RecyclerViewEmptySupport recyclerview;
    private LiveTrainingAdapter liveTrainingAdapter;
    RelativeLayout emptyRelative;
    CustomFontTextView emptyText;
    TableRow tableTop;
    AppBarLayout appBar;
    CardView cardSearchTop;
    LinearLayout llTotal, startIn7LL, startIn14LL;
    /**
     * Webinars read from the database; getWebinarData removes entries from this list in place, and
     * after that filteredList and the 'all' tab both point at this same list object.
     */
    private ArrayList<WebinarDataBean> webinarDataList = new ArrayList<>();

    /**
     * Main-thread handler; posting through it defers a UI update to a later message of the main
     * loop instead of running it inline.
     */
    Handler refresh=new Handler(Looper.getMainLooper());
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ImageView im_back;
    EditText inputSearch;
    ArrayList<ModulesDataBean> filteredListAll = new ArrayList<>();
    ImageView im_search;
    CustomFontTextView totalModules, startIn14, startIn7, totalModulesTv, startIn14Tv, startIn7Tv;
    /**
     * Holds the webinar id being looked up in getWebinarData and is overwritten on each pass of
     * that loop.
     */
    String mod_mid = "";
    CharSequence searchTerm = "";
    /**
     * Selected tab: 0 for all webinars, 1 for starting within 7 days, 2 for starting within 14
     * days.
     */
    int clickedTab;
    /**
     * Starts as an empty list; getWebinarData later points it at webinarDataList itself, and
     * getTopWebinarData reads it to build the two date lists.
     */
    private ArrayList<WebinarDataBean> filteredList;
    private ArrayList<WebinarDataBean> filteredlistStartIn7;
    /**
     * A webinar in the 7-day list is also added here, because the 14-day check in
     * getTopWebinarData is not exclusive.
     */
    private ArrayList<WebinarDataBean> filteredlistStartIn14;
    int countEndDate0 = 0;
    int startIn7Days = 0;
    int startIn14Days = 0;
    /**
     * Reset and refilled by getTopWebinarData; after it runs they equal the sizes of the two date
     * lists.
     */
    int startIn7DaysCount = 0;
    int startIn14DaysCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_training_list);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Live Learning");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);



        appBar = (AppBarLayout) findViewById(R.id.appbar);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        recyclerview = (RecyclerViewEmptySupport) findViewById(R.id.recyclerview);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(LiveTrainingListActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerview.setFocusable(false);
        startIn7 = (CustomFontTextView) findViewById(R.id.startIn7);
        startIn14 = (CustomFontTextView) findViewById(R.id.startIn14);
        totalModules = (CustomFontTextView) findViewById(R.id.totalModules);

        startIn7Tv = (CustomFontTextView) findViewById(R.id.startIn7Tv);
        startIn14Tv = (CustomFontTextView) findViewById(R.id.startIn14Tv);
        totalModulesTv = (CustomFontTextView) findViewById(R.id.totalModulesTv);

        tableTop = (TableRow) findViewById(R.id.tableTop);
        llTotal = (LinearLayout) findViewById(R.id.llTotalModules);
        startIn7LL = (LinearLayout) findViewById(R.id.startIn7LL);
        startIn14LL = (LinearLayout) findViewById(R.id.startIn14LL);


        noResultsText = (TextView) findViewById(R.id.noResultsText);

        // Start on the 'all' tab; each listener below compares against this, so tapping the tab
        // that is already active does nothing.
        clickedTab = 0;
        webinarDataList = garvezoDatabaseHandler.getWebinarDataList();
        // Empty until getWebinarData points it at the loaded webinars.
        filteredList = new ArrayList<>();
        filteredlistStartIn7 = new ArrayList<>();
        filteredlistStartIn14 = new ArrayList<>();




        // Seven-day tab: swaps in a new adapter over filteredlistStartIn7, highlights its count
        // and label, resets the other two tabs' colours, and shows noResultsText when that list is
        // empty.
        startIn7LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 1) {
                    liveTrainingAdapter = new LiveTrainingAdapter(filteredlistStartIn7, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);

                    startIn7.setTextColor(getResources().getColor(R.color.testColor));
                    startIn7Tv.setTextColor(getResources().getColor(R.color.testColor));

                    totalModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    totalModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn14.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn14Tv.setTextColor(getResources().getColor(R.color.home_title_color));

                    clickedTab = 1;
                    if (filteredlistStartIn7.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Same steps as the seven-day tab, using filteredlistStartIn14 and clickedTab 2.
        startIn14LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 2) {
                    liveTrainingAdapter = new LiveTrainingAdapter(filteredlistStartIn14, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);

                    startIn14.setTextColor(getResources().getColor(R.color.testColor));
                    startIn14Tv.setTextColor(getResources().getColor(R.color.testColor));

                    totalModules.setTextColor(getResources().getColor(R.color.home_count_color));
                    totalModulesTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn7.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn7Tv.setTextColor(getResources().getColor(R.color.home_title_color));

                    clickedTab = 2;
                    if (filteredlistStartIn14.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The 'all' tab uses webinarDataList directly and hides noResultsText without checking the
        // list size, so an empty list is left to the RecyclerView's empty view.
        llTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickedTab != 0) {
                    liveTrainingAdapter = new LiveTrainingAdapter(webinarDataList, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);

                    totalModules.setTextColor(getResources().getColor(R.color.testColor));
                    totalModulesTv.setTextColor(getResources().getColor(R.color.testColor));

                    startIn7.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn7Tv.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn14.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn14Tv.setTextColor(getResources().getColor(R.color.home_title_color));

                    clickedTab = 0;
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });
        // The counting sees only what filteredList holds when this runs: the loaded webinars if
        // getWebinarData has already run, or else the empty list created above, which hides the
        // summary row and leaves every count at zero.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (webinarDataList != null) {
                    getTopWebinarData();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the database returned no webinars, enrichment is skipped and filteredList stays
        // empty.
        if(webinarDataList.size()>0)
        {
            getWebinarData();
        }

    }

    /**
     * Gives each webinar the image and name of the first module found for its webinar mid and
     * removes webinars with no module. It then posts the summary-row visibility and an adapter for
     * the selected tab.
     */
    private void getWebinarData()
    {

        try{
            for(int i=0;i<webinarDataList.size();i++)
            {
                mod_mid=webinarDataList.get(i).getWebinar_mid();
                // Runs one database query per webinar.
                ArrayList<ModulesDataBean> modList = garvezoDatabaseHandler.getAllModulesListByMid(mod_mid);
                if(modList.size()>0)
                {
                    // When several modules match, only the first one returned is used.
                    webinarDataList.get(i).setWebinar_mod_image(modList.get(0).getModule_image());
                    webinarDataList.get(i).setWebinar_mod_name(modList.get(0).getModule_name());
                }
                else
                {
                    // Webinars without a matching module are dropped; stay on the same index after removal
                    webinarDataList.remove(i);
                    // Example: with three webinars where index 1 has no module, the removal shifts
                    // the third webinar to index 1, and i-- makes the next pass read index 1
                    // again.
                    i--;
                }
            }
        }catch(Exception ex)
        {
            // An exception stops the loop where it happened; webinars already processed keep their
            // module data, and the remaining ones are kept unchanged.
            ex.printStackTrace();
        }

        // Assigns the reference, not a copy, so filteredList and webinarDataList are now the same
        // list.
        filteredList=webinarDataList;

        refresh.post(new Runnable() {
            @Override
            public void run() {
                // The summary row is hidden when every webinar was dropped or none were loaded.
                if(filteredList.size()==0)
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
                // Rebuilds the adapter for the selected tab; the date lists used here are the ones
                // last filled by getTopWebinarData.
                if(clickedTab==0)
                {
                    liveTrainingAdapter = new LiveTrainingAdapter(filteredList, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);
                }
                else if(clickedTab==1)
                {
                    liveTrainingAdapter = new LiveTrainingAdapter(filteredlistStartIn7, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);
                }
                else if(clickedTab==2)
                {
                    liveTrainingAdapter = new LiveTrainingAdapter(filteredlistStartIn14, LiveTrainingListActivity.this);
                    recyclerview.setAdapter(liveTrainingAdapter);
                    recyclerview.setEmptyView(emptyRelative);
                }
            }
        });
    }
    /**
     * Rebuilds the 7-day and 14-day lists and their counts from filteredList, and toggles the
     * summary row and the no-results text based on its size.
     */
    public void getTopWebinarData()
    {
        startIn7DaysCount=0;
        startIn14DaysCount=0;
        // Cleared first so a repeated call does not add the same webinars twice.
        filteredlistStartIn7.clear();
        filteredlistStartIn14.clear();
        if(filteredList.size()==0)
        {
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);
        }
        else
        {
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }
        totalModules.setText(String.valueOf(filteredList.size()));
        for(int i=0;i<filteredList.size();i++)
        {
            // Both this value and the meeting start date are parsed with Long.parseLong, so a
            // non-numeric string throws NumberFormatException, which this method does not catch.
            Long currentDate=Long.parseLong(GarvezoUtil.getUnixTime());
            // Only upcoming webinars are sorted into the 7-day and 14-day groups
            if((Long.valueOf(Long.parseLong(filteredList.get(i).getMeeting_start_date())))>currentDate)
            {
                Calendar cal = Calendar.getInstance();
                // The start date is multiplied by 1000 and compared with the calendar's
                // milliseconds, so it is treated as seconds.
                long milliseconds1 = Long.parseLong(filteredList.get(i).getMeeting_start_date())*1000;
                long diff = milliseconds1 - cal.getTimeInMillis() ;
                // toDays truncates, so a webinar 7 days 20 hours away gives 7 and goes into both
                // lists. One 10 days away gives 10 and goes only into the 14-day list, and one 15
                // days away goes into neither.
                long diffdays = TimeUnit.MILLISECONDS.toDays(diff);
                if (diffdays <= 7)
                {
                    startIn7DaysCount++;
                    filteredlistStartIn7.add(filteredList.get(i));
                }
                // This is not an else branch, so every 7-day entry is also counted and listed
                // here.
                if (diffdays <= 14)
                {
                    startIn14DaysCount++;
                    filteredlistStartIn14.add(filteredList.get(i));
                }
            }
        }
        // The count texts are set on a later main-thread message; totalModules is set again here
        // to the same size as above.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                startIn7.setText(String.valueOf(startIn7DaysCount));
                startIn14.setText(String.valueOf(startIn14DaysCount));
                totalModules.setText(String.valueOf(filteredList.size()));

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it gets the same exit animation as
        // the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so the custom slide animation replaces the default one for the
        // closing activity.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

}
