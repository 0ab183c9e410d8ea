/*
 * Shows the stored forms as a list that can be searched by title and pinned, and opens the
 * matching form screen when a row is tapped. onCreate loads group names and pin state from the
 * local database, registers a broadcast receiver and fills the list. A swipe-to-refresh queues a
 * download job, and the receiver reloads the list from the database when a response broadcast
 * arrives. The inner adapter binds rows from filteredList, which its filter replaces with the
 * titles that match in onDemandList, the full list from the latest load.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Activity state is shared with the inner receiver and adapter classes, which read and write these
 * fields directly rather than receiving them as arguments.
 */
public class FormFullListActivity extends AppCompatActivity {

    AppCompatActivity activity;


    /**
     * The full list from the latest database load, replaced on every reload; the filter always
     * searches this list, and the search menu opens only when it is non-empty.
     */
    ArrayList<ReportListBean> onDemandList;
    CardView cardSearchTop;
    Toolbar toolbar;
    ActionBar actionBar;
    FormRequestReceiver formReceiver;
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Set only when a swipe started a download, so the receiver re-enables the swipe and stops the
     * spinner only for refreshes this screen started; every broadcast clears it.
     */
    boolean formSwipe=false;
    ImageView im_back,im_search;
    EditText inputSearch;
    /**
     * Kept so each reload can remove the previous watcher before adding one bound to the new
     * adapter; otherwise every reload would add another watcher to the search field.
     */
    TextWatcher searchWatcher;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Maps a group id to its name for each row's description; loaded once in onCreate, so a
     * broadcast reload does not refresh it.
     */
    HashMap<Integer, String> userGroupDB;
    RecyclerView onDemandListView;
    OnDemandToDoListAdapter reportAdapter;
    RelativeLayout emptyRelative, overView;
    CustomFontTextView emptyText;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeView;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    AppBarLayout appBar;
    Tracker tracker;
    /**
     * Keys are form nids as strings, and a key being present means the form is pinned (the value
     * repeats the nid); onCreate loads it from the database and the pin click handler keeps it in
     * step with the database.
     */
    public LinkedHashMap<String, String> formPinInfo = new LinkedHashMap<>();

    /**
     * Sends each query change to the current adapter's filter; the catch covers the case where no
     * adapter exists because the last load found no forms. Returning false leaves the SearchView's
     * default handling in place.
     */
    SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                reportAdapter.getFilter().filter(newText);
            }catch (Exception e){}
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_report_full_list);

        Toolbar toolbar=(Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Forms");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, since getSupportActionBar only returns this toolbar's
        // action bar once it has been set.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        garvezoDatabaseHandler=new GarvezoDatabaseHandler(FormFullListActivity.this);
        // Both maps must be loaded before onDemandToDoListData runs below, because binding each
        // row reads them.
        userGroupDB=garvezoDatabaseHandler.getUserGroupHashMapData();
        // The same "3" key is passed when pins are inserted and deleted, so reads and writes use
        // one set of pin rows.
        formPinInfo=garvezoDatabaseHandler.getContentPinInfo("3");

        // The receiver fires only for intents whose action is PROCESS_RESPONSE and that carry the
        // default category.
        IntentFilter call_filter = new IntentFilter(
                FormRequestReceiver.PROCESS_RESPONSE);
        call_filter.addCategory(Intent.CATEGORY_DEFAULT);
        formReceiver = new FormRequestReceiver();
        // Context.RECEIVER_EXPORTED exists only from API 33, so the overload that takes the flag
        // is used there and the older two-argument form below it.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(formReceiver, call_filter,Context.RECEIVER_EXPORTED);
        }
        else
        {
            registerReceiver(formReceiver, call_filter);
        }
        emptyRelative =findViewById(R.id.empty_view);
        emptyText = findViewById(android.R.id.empty);
        overView =findViewById(R.id.account_overview);
        // Used only to report caught exceptions as non-fatal exception hits.
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        // The values go into the static cookie and token fields declared at the end of the class.
        HashMap<String, String> data = GarvezoUtil.getCookieToken(this);
        cookie = data.get("Cookie");
        token = data.get("token");

        swipeView=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(R.color.lightblue,R.color.red,R.color.lightgreen);
        cardSearchTop=(CardView)findViewById(R.id.account_top_view);
        onDemandListView=(RecyclerView) findViewById(R.id.forms_list_view);
        onDemandListView.setItemAnimator(new DefaultItemAnimator());
        onDemandListView.addItemDecoration(new DividerItemDecoration(5));
        onDemandListView.setLayoutManager(new WrapContentLinearLayoutManager(FormFullListActivity.this, LinearLayoutManager.VERTICAL, false));
        inputSearch=(EditText) findViewById(R.id.ed_account_search);
        im_back=(ImageView)findViewById(R.id.im_back_button);
        progressBar =findViewById(R.id.progressBar);
        appBar=findViewById(R.id.appbar);

        // Closes the search. Clearing the text fires the watcher, which filters with an empty
        // string and so restores the full list; the search card is then hidden and the app bar
        // shown again.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch(Exception e){}

            }
        });

        // Runs only after every view has been found, because it touches the list, the empty views
        // and the search field.
        onDemandToDoListData();


        inputSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the hint when the field is tapped so it does not show behind typed text.
                inputSearch.setHint("");
            }
        });

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe","Refreshing Number");
                // Disabled while a download runs so a second pull cannot queue another job; the
                // receiver or the offline branch enables it again.
                swipeView.setEnabled(false);
                if(GarvezoUtil.isOnline(FormFullListActivity.this)) {
                    swipeView.setRefreshing(true);
                    Log.d("Swipe","Refreshing online");
                    formSwipe=true;
                    // The job is queued through the service's enqueueWork rather than started
                    // directly; the list is reloaded later, when the receiver gets its broadcast,
                    // not here.
                    Intent intent = new Intent(FormFullListActivity.this, DownloadService.class);
                    DownloadService.enqueueWork(FormFullListActivity.this, intent);

                }else{
                    // Offline, nothing is queued, so the swipe is restored at once and a Snackbar
                    // anchored to the overview layout asks for a connection.
                    swipeView.setEnabled(true);
                    swipeView.setRefreshing(false);
                    Snackbar.make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG).show();
                }


            }
        });

    }

    /**
     * A non-static inner class, so it can reach the activity's views and fields. Receivers
     * registered this way run onReceive on the main thread, so reloading the list and touching
     * views here is allowed.
     */
    public class FormRequestReceiver extends BroadcastReceiver {

        /**
         * Must equal the action of the intent that is broadcast, or registerReceiver's filter in
         * onCreate will not match.
         */
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_FORM_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("all form list data fragemnt called>>>");
            // Only a spinner started by a swipe is stopped; a broadcast from any other source just
            // clears the flag.
            if(formSwipe)
            {
                swipeView.setEnabled(true);
                swipeView.setRefreshing(false);
            }
            formSwipe=false;
            try {

                onDemandToDoListData();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // The up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }else if(item.getItemId()== R.id.search_account){
            // Search opens only when the last load found forms; with an empty list the item is
            // still consumed but does nothing. The app bar is hidden and the search card shown in
            // its place, which the back button in the card reverses.
            if(onDemandList.size()>0){
                inputSearch.requestFocus();
                appBar.setVisibility(View.GONE);
                cardSearchTop.setVisibility(View.VISIBLE);
                openKeyBoard();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The 200 ms delay gives the search card time to become visible and take focus before the
     * keyboard is requested.
     */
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
     * Hides the keyboard through the search field's window token, also after 200 ms, so it runs
     * after the back button has already hidden the card.
     */
    private void closeKeyBoard() {

        try {
            inputSearch.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);

                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reloads from the database and builds a new adapter on each call; it is called from onCreate
     * and from every response broadcast. Any exception is printed and sent to the tracker as
     * non-fatal, so a failed load does not crash the screen.
     */
    public void onDemandToDoListData() {
        try {
            onDemandListView.setVisibility(View.VISIBLE);

            onDemandList = garvezoDatabaseHandler.getFullReportList("0", "", "", "");
            // An empty result hides the list and shows the message; this branch creates no adapter
            // and adds no search watcher.
            if (onDemandList.size() == 0) {
                emptyText.setText("You are yet to receive forms.");
                emptyText.setVisibility(View.VISIBLE);
                onDemandListView.setVisibility(View.GONE);
                emptyRelative.setVisibility(View.VISIBLE);

            }

            else {
                // The adapter copies the list into its own items, and its constructor points
                // filteredList at that copy, so a new adapter always starts unfiltered.
                reportAdapter = new OnDemandToDoListAdapter(FormFullListActivity.this, R.layout.activity_on_demand_report_single, onDemandList);
                onDemandListView.setAdapter(reportAdapter);
                onDemandListView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyRelative.setVisibility(View.GONE);
                // The old watcher is removed first, so only one watcher, tied to this adapter,
                // reacts to typing.
                inputSearch.removeTextChangedListener(searchWatcher);
                searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Filter.filter runs performFiltering on a worker thread and then
                        // publishResults on the UI thread, so the list updates shortly after each
                        // keystroke rather than inside it.
                        reportAdapter.getFilter().filter(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                inputSearch.addTextChangedListener(searchWatcher);
            }

        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }
    /**
     * The rows the adapter actually binds and counts. Because it is an activity field, each new
     * adapter's constructor overwrites it, and the row click handlers read it by holder position.
     */
    private ArrayList<ReportListBean> filteredList;

    /**
     * RecyclerView adapter with title filtering; it keeps its own copy of the loaded list in
     * items, while CustomFilter searches the activity's onDemandList.
     */
    public class OnDemandToDoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements Filterable {


        Context context;
        int resourceId;

        private ArrayList<ReportListBean> items = new ArrayList<>();
        private CustomFilter mFilter;


        public OnDemandToDoListAdapter(Context context, int resId, ArrayList<ReportListBean> arrayList) {
            this.items.addAll(arrayList);

            this.context = context;
            this.resourceId = resId;
            // filteredList points at this adapter's own copy, not at onDemandList. A search
            // replaces it with a new list, so onDemandList stays the full
            // source that every new search starts from.
            filteredList=items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_on_demand_report_single, null);
            return new ListHeaderViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
            // fetch the title from model class and set it to textview
            listHeaderViewHolder.name.setText(filteredList.get(position).getTitle());
            // The description is the group name only when gid is not the literal string "null" and
            // the map has that id; for example gid "12" with 12 mapped to "North" shows "North",
            // while "null" or an unknown id shows an empty line. The "null" test must come first
            // because Integer.parseInt would throw on it.
            if(!(filteredList.get(position).getGid().equals("null")) && (userGroupDB.get(Integer.parseInt(filteredList.get(position).getGid()))!=null)) {
                listHeaderViewHolder.description.setText(userGroupDB.get(Integer.parseInt(filteredList.get(position).getGid())));
            }
            else{
                // Set explicitly because recycled holders would otherwise keep the previous row's
                // description.
                listHeaderViewHolder.description.setText("");
            }
            // A points value of "0" hides the label with INVISIBLE, which keeps its space; any
            // other string is shown as-is, so "25" becomes "25 Points".
            if(!filteredList.get(position).getPoints_form().equals("0")){
                listHeaderViewHolder.pointsTot.setVisibility(View.VISIBLE);
                listHeaderViewHolder.pointsTot.setText(filteredList.get(position).getPoints_form()+
                        " Points");
            }else{
                listHeaderViewHolder.pointsTot.setVisibility(View.INVISIBLE);
            }

            // Both branches set an icon because recycled holders keep whichever icon they last
            // showed.
            if(formPinInfo.get(String.valueOf(filteredList.get(position).getNid()))!=null){
                listHeaderViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            }
            else{
                listHeaderViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // The toggle decides by the map at click time, not by the icon, and updates the icon,
            // the map and the database in the same call, so a later rebind shows the same pin
            // state.
            listHeaderViewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(formPinInfo.get(String.valueOf(filteredList.get(position).getNid()))!=null){
                        listHeaderViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        formPinInfo.remove(String.valueOf(filteredList.get(position).getNid()));
                        garvezoDatabaseHandler.deleteMyPinsData(String.valueOf(filteredList.get(position).getNid()),"3");
                    }
                    else{
                        listHeaderViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        garvezoDatabaseHandler.insertMyPinsAccountFormData(String.valueOf(filteredList.get(position).getNid()),"3","0");
                        formPinInfo.put(String.valueOf(filteredList.get(position).getNid()),String.valueOf(filteredList.get(position).getNid()));
                    }

                }
            });

        }


        /**
         * Finds the row's views once per inflated row and makes the whole row clickable through
         * onClick below.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name,description,pointsTot;
            LinearLayout to_do_view;
            ImageView pinIcon;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                description=(TextView) itemView.findViewById(R.id.description);
                to_do_view = (LinearLayout) itemView.findViewById(R.id.rightIcon);
                pointsTot=(TextView) itemView.findViewById(R.id.pointsTot);
                pinIcon=(ImageView)itemView.findViewById(R.id.formPinIcon);
                itemView.setOnClickListener(this);
            }

            /**
             * Counts this form's submissions between the time getUnixTimeFromDate gives for "0"
             * and the time getLastUnixTimeFromDate gives for today, and reads the form's value
             * from getPointsandSubmissionValue. When that value is 1, a count above zero shows a
             * dialog with only a cancel action, and a count of zero shows a dialog whose select
             * action opens the form. Any other value opens the form at once.
             */
            @Override
            public void onClick(View v) {
                Date d = Calendar.getInstance().getTime(); // Current time
                // Today's date is formatted as day-month-year with two-digit day and month, the
                // string passed to getLastUnixTimeFromDate.
                SimpleDateFormat formatDate = new SimpleDateFormat("dd-MM-yyyy");
                String dateNow = formatDate.format(d);
                String unixInitalTime = String.valueOf(GarvezoUtil.getUnixTimeFromDate("0"));
                String unixLastTime = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(dateNow));
                // The count is computed on every tap but only read when the value below is 1.
                int count = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount("0", String.valueOf(filteredList.get(getPosition()).getNid()), unixInitalTime, unixLastTime, 0);
                int singleInstanceVal=garvezoDatabaseHandler.getPointsandSubmissionValue(filteredList.get(getPosition()).getNid(),true);
                if(singleInstanceVal==1){
                    if(count>0){
                        final Dialog dialog = new Dialog(FormFullListActivity.this);
                        // requestWindowFeature has to come before setContentView, since window
                        // features cannot be requested once content is added; the transparent
                        // background lets the layout's own shape show.
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_submission_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();
                        TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTv);
                        cancelTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }else{
                        final Dialog dialog = new Dialog(FormFullListActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_alert_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();
                        TextView selectTextView = (TextView) dialog.findViewById(R.id.selectTv);
                        TextView cancelTextView=(TextView) dialog.findViewById(R.id.cancelTv);
                        selectTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // The dialog is dismissed before the form screen starts, so it is
                                // not left showing behind it.
                                onRecycleItemClick(filteredList.get(getPosition()));
                            }
                        });
                        cancelTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                }else{
                    onRecycleItemClick(filteredList.get(getPosition()));
                }

            }




        }
        @Override
        public int getItemCount() {
            // Counts filteredList, so the count always matches the rows being bound after a
            // search.
            return filteredList.size();
        }

        @Override
        public Filter getFilter() {
            // Created lazily once per adapter and reused for every later query.
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }


        public class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final ArrayList<ReportListBean> newList = new ArrayList<>();
                System.out.println("Count search " + constraint.toString());
                System.out.println("Count list size " + onDemandList.size());
                final FilterResults results = new FilterResults();
                // Length is tested before trimming, so a query of only spaces reaches the else
                // branch, trims to "", and contains("") matches every title, again giving the full
                // list. For example "  ord " becomes "ord" and matches a title "Order Form"
                // through its lowercase form.
                if (constraint.length() == 0) {
                    // Copies the entries rather than sharing onDemandList, so the result never
                    // aliases the source list.
                    newList.addAll(onDemandList);
                } else {
                    final String filterPattern = constraint.toString().toLowerCase().trim();
                    for (ReportListBean s : onDemandList) {
                        System.out.println("Count search item" + s.getTitle());
                        if (s.getTitle().toLowerCase().contains(filterPattern)) {
                            newList.add(s);
                        }
                    }
                }
                results.values = newList;
                results.count = newList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list replaces the bound list on the UI thread, followed by a full redraw.
                filteredList = (ArrayList<ReportListBean>) results.values;
                // Without this call the RecyclerView would keep showing the old rows even though
                // getItemCount already reads the new list.
                OnDemandToDoListAdapter.this.notifyDataSetChanged();
            }
        }


    }

    /**
     * Forms with is_customer_form "1" go to account selection with only the nid. All other forms
     * are routed by code and by whether their rules contain "branching": code "0" with branching
     * opens OnDemandFromBranchActivity, code "0" without it opens OnDemandFromActivity, code "1"
     * with branching opens SalesCaptureBranchFormActivity, and any other code opens
     * SalesCaptureFormActivity.
     */
    private void onRecycleItemClick(ReportListBean itemObject) {
        try {

                Intent intent;
                if (itemObject.getIs_customer_form().equals("1")) {
                    intent = new Intent(FormFullListActivity.this, AccountSelectActivity.class);
                    intent.putExtra("nid", String.valueOf(itemObject.getNid()));
                    startActivity(intent);
                } else {
                    String rules = garvezoDatabaseHandler.getRulesBasedOnNid(String.valueOf(itemObject.getNid()));
                    if (itemObject.getCode().equals("0") && (rules.contains("branching"))) {
                        intent = new Intent(FormFullListActivity.this, OnDemandFromBranchActivity.class);
                    } else if (itemObject.getCode().equals("0")) {
                        intent = new Intent(FormFullListActivity.this, OnDemandFromActivity.class);
                    } else if (itemObject.getCode().equals("1") && (rules.contains("branching"))) {
                        intent = new Intent(FormFullListActivity.this, SalesCaptureBranchFormActivity.class);
                    } else {
                        intent = new Intent(FormFullListActivity.this,  SalesCaptureFormActivity.class);
                    }
                    intent.putExtra("nid", String.valueOf(itemObject.getNid()));
                    intent.putExtra("rid", String.valueOf(itemObject.getRid()));
                    intent.putExtra("rdid", String.valueOf(itemObject.getRdid()));
                    intent.putExtra("title", String.valueOf(itemObject.getTitle()));
                    intent.putExtra("gps", String.valueOf(itemObject.getGps()));
                    // duedate is the current Unix time taken from the util class at launch.
                    intent.putExtra("duedate", GarvezoUtil.getUnixTime());
                    intent.putExtra("cust_guid", "0");
                    // These numeric extras are parsed from strings. A value that does not parse,
                    // such as revenue "1.0" for Integer.parseInt, throws NumberFormatException, so
                    // the catch below sends a non-fatal hit and no screen opens; volume "2.5"
                    // parses to 2.5f.
                    intent.putExtra("code", Integer.parseInt(itemObject.getCode()));
                    intent.putExtra("volume", Float.parseFloat(itemObject.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(itemObject.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(itemObject.getComment()));
                    intent.putExtra("discount", Float.parseFloat(itemObject.getDiscount()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    intent.putExtra("barcode", Integer.parseInt(itemObject.getBarcode()));
                    intent.putExtra("gps_mandatory", itemObject.getGpsMandatory());
                    intent.putExtra("revenue_mandatory", itemObject.getRevenueMandatory());
                    intent.putExtra("discount_mandatory", itemObject.getDiscountMandatory());
                    intent.putExtra("comment_mandatory", itemObject.getCommentMandatory());
                    startActivity(intent);
                }

        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; the null check covers the case where
        // onCreate ended before the receiver was created.
        if(formReceiver!=null){
            unregisterReceiver(formReceiver);
        }
    }
    /**
     * Static, so the values from the latest onCreate are shared by every instance of this activity
     * in the process.
     */
    private static String cookie, token;
}
