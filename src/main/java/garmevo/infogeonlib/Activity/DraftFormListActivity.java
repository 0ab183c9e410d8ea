/*
 * Lists the saved draft forms from the local database, lets the user search, open or delete them,
 * and prunes stale periodic drafts. onCreate sets up the drawer, a custom action-bar title and the
 * row click handler, then deletes periodic drafts whose due date is no longer recent. onResume
 * reloads the drafts into allBeans and rebuilds the adapter and the search watcher. The inner
 * DraftReportListAdapter keeps its own unfiltered copy, and on each filter pass it refills the
 * list it was given, which is allBeans itself, so row positions in the click handler and allBeans
 * stay aligned. A row click picks one of four form screens from the draft's report code and rules
 * and passes the draft's data as extras.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformDraftFormBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that shows the draft list inside the navigation drawer inherited from
 * NavigationDrawerActivity.
 */
public class DraftFormListActivity extends NavigationDrawerActivity
{

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ListView outboxList;
    /**
     * Drafts currently shown, in row order. The list is replaced on every reload and refilled in
     * place by the adapter's filter, so index i always matches visible row i.
     */
    List<WebformDraftFormBean> allBeans = new ArrayList<WebformDraftFormBean>();
    RelativeLayout emptyRelative;
    CustomFontTextView emptyText;
    /**
     * Passed as the first, status argument of the submission-count query in the row click handler,
     * and also to GarvezoUtil.getUnixTimeFromDate to build that query's lower bound.
     */
    private static final String IS_UPLOADED = "0";
    Tracker tracker;

    /**
     * Recreated on each reload; the search watcher reaches it through this field, so typing always
     * filters the current adapter.
     */
    DraftReportListAdapter draftAdapter;
    CustomFontEditTextView inputSearch;
    /**
     * Kept so the previous watcher can be removed before a new one is added on the next reload.
     */
    TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_form_list);

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView)findViewById(R.id.left_drawer);
        // Lets the parent class set up the drawer with these two views; the last argument is
        // passed through unchanged.
        super.navigationDrawer(mDrawerLayout, mDrawerList,2);

        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        garvezoDatabaseHandler =  new GarvezoDatabaseHandler(DraftFormListActivity.this);
        outboxList = (ListView) findViewById(R.id.draft_list_view);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        inputSearch = (CustomFontEditTextView) findViewById(R.id.ed_draft_search);

        // Analytics tracker that reports caught exceptions as non-fatal events.
        tracker = ((GoogleAnalyticsApplication) DraftFormListActivity.this.getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // Custom action bar title
        ActionBar mActionBar = getSupportActionBar();
        // A custom-font view replaces the default title so it can be bold, 20 sp and in the app
        // colour; it copies the action bar's current title text.
        CustomFontTextView mTitleTextView = new CustomFontTextView(getApplicationContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mTitleTextView.setLayoutParams(params);
        mTitleTextView.setText(mActionBar.getTitle());
        mTitleTextView.setTextColor(getResources().getColor(R.color.testColor));
        mTitleTextView.setTextSize(20);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);
        // Setting these two flags clears all others, including DISPLAY_SHOW_TITLE, so only the
        // custom view and the up arrow appear.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(mTitleTextView);

        outboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
            {
                    // allBeans.get(position) is valid because the filter keeps allBeans in the
                    // same order as the visible rows. Only the first report row returned for this
                    // nid is used below.
                    List<ReportListBean> equalData = garvezoDatabaseHandler.getReportListFromNid(allBeans.get(position).getNid());
                    Date c = Calendar.getInstance().getTime();
                    SimpleDateFormat form = new SimpleDateFormat("dd-MM-yyyy");
                    String today = form.format(c);

                    String startDate = String.valueOf(GarvezoUtil.getUnixTimeFromDate(IS_UPLOADED));
                    String endDate = String.valueOf(GarvezoUtil.getLastUnixTimeFromDate(today));

                    // count and postedValue together decide between a blocking dialog, a confirm
                    // dialog and opening the form directly.
                    int count = garvezoDatabaseHandler.getSubmittedReportSubmittedTimeByDatesCount(IS_UPLOADED, String.valueOf(allBeans.get(position).getNid()), startDate, ""+System.currentTimeMillis(), 0);
                    int postedValue = garvezoDatabaseHandler.getPointsandSubmissionValue(Integer.parseInt(allBeans.get(position).getNid()),true);

                    // Example: postedValue 1 and count 2 shows the submission dialog, which can
                    // only be closed; postedValue 1 and count 0 asks for confirmation first; any
                    // other postedValue opens the form at once.
                    if(postedValue == 1) {
                        if (count > 0) {
                            final Dialog dialog = new Dialog(DraftFormListActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.form_submission_dialog);
                            // A transparent window background lets the dialog layout's own shape
                            // show without the default frame.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setCancelable(true);
                            dialog.show();


                            // This layout offers only a cancel action, so the form cannot be
                            // opened from here.
                            TextView centerTxt = (TextView) dialog.findViewById(R.id.cancelTv);
                            centerTxt.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                        } else {
                            final Dialog dialog = new Dialog(DraftFormListActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.form_alert_dialog);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.setCancelable(true);
                            dialog.show();

                            // selectTv goes on to open the form, while cancelTv only closes the
                            // dialog.
                            TextView activeTxt = (TextView) dialog.findViewById(R.id.selectTv);
                            TextView centerTxt = (TextView) dialog.findViewById(R.id.cancelTv);


                            // getting data and navigate into activity
                            activeTxt.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if (equalData.size() > 0) {

                                        Intent i;
                                        // Code "0" with "branching" in its rules opens the
                                        // on-demand branch form, and code "0" otherwise opens the
                                        // plain on-demand form. Code "1" with branching opens the
                                        // sales-capture branch form, and anything else, for
                                        // example code "2", opens the plain sales-capture form.
                                        if (equalData.get(0).getCode().equals("0") && equalData.get(0).getRules().contains("branching")) {
                                            i = new Intent(DraftFormListActivity.this, OnDemandFromBranchActivity.class);
                                        } else if (equalData.get(0).getCode().equals("0")) {
                                            i = new Intent(DraftFormListActivity.this, OnDemandFromActivity.class);
                                        } else if (equalData.get(0).getCode().equals("1") && equalData.get(0).getRules().contains("branching")) {
                                            i = new Intent(DraftFormListActivity.this, SalesCaptureBranchFormActivity.class);
                                        } else {
                                            i = new Intent(DraftFormListActivity.this, SalesCaptureFormActivity.class);
                                        }
                                        // Report fields come from the first database row for this
                                        // nid and draft fields from the clicked draft; draft_id
                                        // carries the draft's pid.
                                        i.putExtra("nid", String.valueOf(equalData.get(0).getNid()));
                                        i.putExtra("rid", String.valueOf(equalData.get(0).getRid()));
                                        i.putExtra("rdid", String.valueOf(equalData.get(0).getRdid()));
                                        i.putExtra("title", String.valueOf(equalData.get(0).getTitle()));
                                        i.putExtra("gps", String.valueOf(equalData.get(0).getGps()));
                                        i.putExtra("duedate", allBeans.get(position).getDue_date());
                                        i.putExtra("cust_guid", allBeans.get(position).getAccount_guid());
                                        // code, revenue, comment and barcode are parsed as int,
                                        // and volume and discount as float. Each must hold numeric
                                        // text, or parseInt or parseFloat throws
                                        // NumberFormatException at this point.
                                        i.putExtra("code", Integer.parseInt(equalData.get(0).getCode()));
                                        i.putExtra("volume", Float.parseFloat(equalData.get(0).getVolume()));
                                        i.putExtra("revenue", Integer.parseInt(equalData.get(0).getRevenue()));
                                        i.putExtra("comment", Integer.parseInt(equalData.get(0).getComment()));
                                        i.putExtra("discount", Float.parseFloat(equalData.get(0).getDiscount()));
                                        i.putExtra("draft_id", allBeans.get(position).getPid());
                                        i.putExtra("occurrence_type", allBeans.get(position).getForm_type());
                                        i.putExtra("account_name", allBeans.get(position).getAccount_name());
                                        i.putExtra("barcode", Integer.parseInt(equalData.get(0).getBarcode()));
                                        i.putExtra("gps_mandatory", equalData.get(0).getGpsMandatory());
                                        i.putExtra("revenue_mandatory", equalData.get(0).getRevenueMandatory());
                                        i.putExtra("discount_mandatory", equalData.get(0).getDiscountMandatory());
                                        i.putExtra("comment_mandatory", equalData.get(0).getCommentMandatory());
                                        startActivity(i);

                                    } else {
                                        // Shown when the database has no report row for the
                                        // draft's nid, so there is nothing to choose a screen
                                        // from.
                                        GarvezoUtil.showToast(DraftFormListActivity.this, "Unable to load the form. Please try again later.");
                                    }
                                }
                            });
                            centerTxt.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();

                                }
                            });

                        }
                    }
                else {
                        // Same routing and extras as in the confirm branch above, but the form
                        // opens without a confirmation dialog.
                        if (equalData.size() > 0) {

                            Intent i;
                            if (equalData.get(0).getCode().equals("0") && equalData.get(0).getRules().contains("branching")) {
                                i = new Intent(DraftFormListActivity.this, OnDemandFromBranchActivity.class);
                            } else if (equalData.get(0).getCode().equals("0")) {
                                i = new Intent(DraftFormListActivity.this, OnDemandFromActivity.class);
                            } else if (equalData.get(0).getCode().equals("1") && equalData.get(0).getRules().contains("branching")) {
                                i = new Intent(DraftFormListActivity.this, SalesCaptureBranchFormActivity.class);
                            } else {
                                i = new Intent(DraftFormListActivity.this, SalesCaptureFormActivity.class);
                            }
                            i.putExtra("nid", String.valueOf(equalData.get(0).getNid()));
                            i.putExtra("rid", String.valueOf(equalData.get(0).getRid()));
                            i.putExtra("rdid", String.valueOf(equalData.get(0).getRdid()));
                            i.putExtra("title", String.valueOf(equalData.get(0).getTitle()));
                            i.putExtra("gps", String.valueOf(equalData.get(0).getGps()));
                            i.putExtra("duedate", allBeans.get(position).getDue_date());
                            i.putExtra("cust_guid", allBeans.get(position).getAccount_guid());
                            i.putExtra("code", Integer.parseInt(equalData.get(0).getCode()));
                            i.putExtra("volume", Float.parseFloat(equalData.get(0).getVolume()));
                            i.putExtra("revenue", Integer.parseInt(equalData.get(0).getRevenue()));
                            i.putExtra("comment", Integer.parseInt(equalData.get(0).getComment()));
                            i.putExtra("discount", Float.parseFloat(equalData.get(0).getDiscount()));
                            i.putExtra("draft_id", allBeans.get(position).getPid());
                            i.putExtra("occurrence_type", allBeans.get(position).getForm_type());
                            i.putExtra("account_name", allBeans.get(position).getAccount_name());
                            i.putExtra("barcode", Integer.parseInt(equalData.get(0).getBarcode()));
                            i.putExtra("gps_mandatory", equalData.get(0).getGpsMandatory());
                            i.putExtra("revenue_mandatory", equalData.get(0).getRevenueMandatory());
                            i.putExtra("discount_mandatory", equalData.get(0).getDiscountMandatory());
                            i.putExtra("comment_mandatory", equalData.get(0).getCommentMandatory());
                            startActivity(i);

                        } else {
                            GarvezoUtil.showToast(DraftFormListActivity.this, "Unable to load the form. Please try again later.");
                        }
                    }

            }
        });

        // Runs once per creation, before onResume loads the list, so pruned drafts are not shown.
        deleteExpiredPeriodicReports();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up any change to the stored drafts made while this
        // screen was hidden.
        getDraftDataOffline();

    }

    private void getDraftDataOffline(){
        // Replaces allBeans with a fresh list from the database, which drops any filter applied to
        // the previous list.
        allBeans = garvezoDatabaseHandler.getAllPendingDraftList("");
        draftAdapter = new DraftReportListAdapter(DraftFormListActivity.this, R.layout.activity_on_demand_report_single, allBeans);
        outboxList.setAdapter(draftAdapter);
        // The ListView shows this empty view itself whenever the adapter has no rows, including
        // after a search that matches nothing.
        outboxList.setEmptyView(emptyRelative);
        System.out.println("draft size>>>"+allBeans.size());
        // When drafts exist, the empty view can only appear through a search, hence the no-match
        // text; with no drafts, it reports an empty draft list.
        if(allBeans.size() > 0){
            emptyText.setText("No match found.");
        }else{
            emptyText.setText("Draft is empty.");
        }

        // The search box is hidden when there is nothing to search.
        if (allBeans.isEmpty()) {
            outboxList.setVisibility(View.GONE);
            inputSearch.setVisibility(View.GONE);
            emptyRelative.setVisibility(View.VISIBLE);
        } else {
            outboxList.setVisibility(View.VISIBLE);
            emptyRelative.setVisibility(View.GONE);
            inputSearch.setVisibility(View.VISIBLE);

            // Without removing the old watcher, each resume would add another one, and every
            // keystroke would run the filter several times.
            inputSearch.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        // Filtering runs asynchronously, and its results arrive in
                        // ItemFilter.publishResults on the main thread.
                        draftAdapter.getFilter().filter(cs);

                    } catch (Exception e) {
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {


                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
            inputSearch.addTextChangedListener(searchWatcher);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.delete_draft) {
            // allBeans reflects the current search, so a search that matches nothing also reports
            // that there is nothing to delete.
            if (allBeans.isEmpty()) {
                GarvezoUtil.showToast(DraftFormListActivity.this, "Nothing to delete");
            } else {
                // An empty pid is passed here, while a row's delete icon passes that draft's own
                // pid.
                showDialog(DraftFormListActivity.this, "Deleted forms will not be available to edit.", "Delete All Forms","");
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Confirm-before-delete dialog shared by the menu and each row's delete icon. Confirm deletes
     * by pid and reloads the list, which rebuilds the adapter and clears any filter. The dialog is
     * not cancelable, so only its two buttons close it. An exception while building it is reported
     * to analytics and the screen keeps running.
     */
    public void showDialog(Context mContext, String message, String title, final String pid) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DraftFormListActivity.this);
            builder.setCancelable(false).setTitle(title)
                    .setMessage(message).setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GarvezoUtil.showToast(DraftFormListActivity.this," Form has been deleted." );
                    garvezoDatabaseHandler.deleteWebformDraftData(pid);
                    getDraftDataOffline();

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            builder.show();
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_draft_list, menu);
        return true;

    }

    /**
     * Row adapter for drafts with word-based search. The list given to the constructor stays the
     * ArrayAdapter's backing list, while items holds a separate copy of the full set that the
     * filter searches.
     */
    public class DraftReportListAdapter extends ArrayAdapter<WebformDraftFormBean> implements Filterable {

        Context context;
        int layoutResourceId;
        /**
         * Unfiltered master copy that nothing changes after construction, so clearing the search
         * restores every draft.
         */
        private List<WebformDraftFormBean> items = new ArrayList<>();
        /**
         * Rows that getView reads; this starts as the passed list and is replaced by each filter
         * result.
         */
        private List<WebformDraftFormBean> filteredData;
        private DraftFormListActivity.DraftReportListAdapter.ItemFilter mFilter;

        public DraftReportListAdapter(Context context, int layoutResourceId, List<WebformDraftFormBean> allBeans) {
            super(context, layoutResourceId, allBeans);
            items.addAll(allBeans);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.filteredData=allBeans;

        }

        /**
         * Reuses recycled rows through ViewHolder and rebinds every field on each call, including
         * the delete listener, so a recycled row never keeps another draft's data.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(R.layout.draft_list_single_list, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);

            } else {
                holder = (ViewHolder) v.getTag();
            }

            try {

                holder.name.setText(filteredData.get(position).getTitle());
                // form_type 1 shows as on-demand, 3 as an account row with its name, and any other
                // value as periodic with its due date. The due-date line is hidden in the first
                // two cases so a recycled periodic row does not carry it over.
                if(filteredData.get(position).getForm_type() == 1){
                    holder.description.setText("OnDemand");
                    holder.periodicdate.setVisibility(View.GONE);
                }else if(filteredData.get(position).getForm_type() == 3){
                    holder.description.setText("Account -"+filteredData.get(position).getAccount_name());
                    holder.periodicdate.setVisibility(View.GONE);
                }
                else{
                    holder.description.setText("Periodic");
                    holder.periodicdate.setVisibility(View.VISIBLE);
                    holder.periodicdate.setText("Due Date: "+GarvezoUtil.getDate(filteredData.get(position).getDue_date()));
                }

                holder.duedate.setText(GarvezoUtil.getDateAndTime(filteredData.get(position).getDate()));

                holder.rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The draft is read from filteredData at click time using this row's
                        // position, so it matches the row as currently filtered.
                        showDialog(DraftFormListActivity.this, "Deleted form will not be available to edit. ", "Delete Form", String.valueOf(filteredData.get(position).getPid()));

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                // A row that fails to bind is reported as non-fatal and returned partly filled, so
                // the rest of the list still displays.
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(DraftFormListActivity.this.getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }

            return v;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for the adapter's lifetime.
            if (mFilter == null) {
                mFilter= new DraftFormListActivity.DraftReportListAdapter.ItemFilter();
            }
            return mFilter;
        }


        private class ItemFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on a background thread and searches only the master copy in items.
                String filterString=constraint.toString().toLowerCase();
                FilterResults results=new FilterResults();
                final List<WebformDraftFormBean> list = items;
                int count=list.size();
                final List<WebformDraftFormBean> nlist=new ArrayList<>(count);
                if (filterString!=null && filterString.length() > 0){
                    String filterWords=constraint.toString().toLowerCase().trim();
                    // Example: "john may" splits into "john" and "may". A draft with account "John
                    // Traders" and title "May Report" passes because each word appears in one of
                    // the three fields, while a draft with only "John" fails on "may". A query of
                    // only spaces trims to one empty word, which every field contains, so all
                    // drafts are kept.
                    String[] separated=filterWords.split(" ");
                    boolean flag = false;

                    // Keep items where every word matches the account name, title or due date
                    for (int i=0;i<count;i++){
                        String accountData = list.get(i).getAccount_name();
                        String title = list.get(i).getTitle();
                        String date = list.get(i).getDueDateText();
                        for (int k = 0; k < separated.length; k++) {
                            // flag holds the result for the latest word, and the break stops at
                            // the first word that matches nothing, leaving flag false.
                            flag = (accountData.toLowerCase().contains(separated[k]) || title.toLowerCase().contains(separated[k]) || date.toLowerCase().contains(separated[k])) ? true:false;
                            if(!flag){
                                break;
                            }
                        }
                        if(flag){
                            nlist.add(items.get(i));
                        }
                    }
                    results.values=nlist;
                    results.count=nlist.size();
                }
                else {
                    // An empty query returns the full master list.
                    synchronized (this){
                        results.values=items;
                        results.count=items.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // filteredData is now either the match list or items, neither of which is the
                // backing list. The backing list, which is the activity's allBeans, is then
                // cleared and refilled in filtered order, which keeps click positions in step with
                // allBeans.
                filteredData=(List<WebformDraftFormBean>)results.values;
                notifyDataSetChanged();
                clear();
                int count=filteredData.size();
                for(int i=0;i<count;i++)
                {
                    add(filteredData.get(i));
                }
                notifyDataSetInvalidated();
            }


        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        /**
         * Looks up a row's views once per inflated row so getView can skip repeated findViewById
         * calls.
         */
        private class ViewHolder {

            TextView name, description, duedate, periodicdate;
            ImageView deleteIcon;
            LinearLayout rightIcon;

            ViewHolder(View convertView) {
                name = (TextView) convertView.findViewById(R.id.name);
                description = (TextView) convertView.findViewById(R.id.description);
                duedate = (TextView) convertView.findViewById(R.id.dueDateText);
                periodicdate = (TextView) convertView.findViewById(R.id.periodicDateText);
                deleteIcon = (ImageView) convertView.findViewById(R.id.report_delete_icon);
                rightIcon = (LinearLayout) convertView.findViewById(R.id.rightIcon);

            }
        }
    }

    /**
     * Any exception is swallowed, so an error on one draft stops the remaining checks without
     * affecting the screen.
     */
    private void deleteExpiredPeriodicReports() {

        try {
            ArrayList<WebformDraftFormBean> allData = garvezoDatabaseHandler.getAllPeriodicDraftList();
            String periodicReportCheckList = "";


            // Delete periodic drafts whose due date is no longer among the last three dates
            for (int i = 0; i < allData.size(); i++) {
                // Whether a draft is kept depends on a substring test: its due date text must
                // appear somewhere in the string returned for its nid.
                periodicReportCheckList = garvezoDatabaseHandler.getPeriodicLastThreeDates(String.valueOf(allData.get(i).getNid()));
                if (periodicReportCheckList.contains(allData.get(i).getDue_date())) {
                }else{
                    garvezoDatabaseHandler.deleteWebformDraftData(String.valueOf(allData.get(i).getPid()));
                    System.out.println("deleted draft peri >>>"+allData.get(i).getTitle());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
