/*
 * Builds one list screen of outbox entries collected from many local database queries and lets the
 * user act on some of them. onCreate sets up the drawer, title bar and analytics tracker,
 * registers a broadcast receiver and, when online, queues ConnectionPushDataToSever work. onResume
 * calls displayAllPendingData, which clears the shared allBeans list, turns each source's rows
 * into OutboxListBean entries tagged with a type code string, and binds them through
 * OutBoxReportListAdapter. The adapter turns type and status codes into labels and click handlers;
 * form rows open the selectFormOption dialog, whose delete path removes stored data and rebuilds
 * the list. The receiver rebuilds the list whenever a broadcast reports Success=1, and onDestroy
 * unregisters it.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.AccountPendingBean;
import garmevo.infogeonlib.POJO.ContentPendingJsonBean;
import garmevo.infogeonlib.POJO.OutboxListBean;
import garmevo.infogeonlib.POJO.PulseCheckCreatedQuestionBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.RespondQuestionBean;
import garmevo.infogeonlib.POJO.ShowcaseDataBean;
import garmevo.infogeonlib.POJO.WebformDraftFormBean;
import garmevo.infogeonlib.POJO.WebformReportDataJSON;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class OutBoxListActivity extends NavigationDrawerActivity {
    ListView outboxList;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private final static String IS_UPLOADED = "0";
    /**
     * Shared by every rebuild and used as the adapter's backing list; displayAllPendingData clears
     * and refills this same instance instead of making a new one.
     */
    List<OutboxListBean> allBeans = new ArrayList<>();
    Tracker tracker;
    /**
     * Kept as a field so onDestroy can unregister the exact instance registered in onCreate.
     */
    OutboxRequestReceiver outboxReceiver;
    RelativeLayout emptyRelative;
    CardView cardView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_box_list);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer layout never passes focus to its children, so views inside it do not take
        // focus ahead of the drawer layout itself.
        drawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ListView listPic = (ListView) findViewById(R.id.left_drawer);
        super.navigationDrawer(drawerLayout, listPic, 1);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(OutBoxListActivity.this);
        outboxList = (ListView) findViewById(R.id.outbox_list_view);
        emptyRelative = (RelativeLayout)findViewById(R.id.empty_view);
        cardView = (CardView)findViewById(R.id.card_view);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication)getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // Only broadcasts whose action equals OutboxRequestReceiver.PROCESS_RESPONSE reach the
        // receiver; CATEGORY_DEFAULT is added to the filter as well.
        IntentFilter filter = new IntentFilter(OutboxRequestReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        outboxReceiver = new OutboxRequestReceiver();
        // The registerReceiver overload that takes an export flag exists only from API 33;
        // RECEIVER_EXPORTED lets broadcasts from outside the app reach this receiver too. Older
        // versions use the two-argument form, which has no flag.
        if(Build.VERSION.SDK_INT >= 33) {
            registerReceiver(outboxReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(outboxReceiver, filter);
        }

        // Background pushing is only queued when GarvezoUtil reports a connection; offline, the
        // screen still shows the local list.
        if (GarvezoUtil.isOnline(OutBoxListActivity.this)) {
            Intent intent = new Intent(OutBoxListActivity.this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(OutBoxListActivity.this, intent);
        }
        ActionBar mActionBar = getSupportActionBar();
        // Replaces the default action bar title with a custom text view that copies the current
        // title text, then restyles it with the app color, size 20 and bold.
        CustomFontTextView mTitleTextView = new CustomFontTextView(getApplicationContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTitleTextView.setLayoutParams(params);
        mTitleTextView.setText(mActionBar.getTitle());
        mTitleTextView.setTextColor(getResources().getColor(R.color.testColor));
        mTitleTextView.setTextSize(20);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);

        // Disable the default and enable the custom
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
        // Must follow setDisplayOptions with DISPLAY_SHOW_CUSTOM, otherwise the custom view is not
        // displayed.
        mActionBar.setCustomView(mTitleTextView);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume means changes made in an edit screen opened from this list
        // show up on return.
        displayAllPendingData();
    }

    /**
     * Collects every outbox source into allBeans and attaches a new adapter. It runs from
     * onResume, from the receiver and after a delete, so it must stay repeatable; the web-form
     * rows come first, then the other sources in fixed order, and that order is the order on
     * screen.
     */
    private void displayAllPendingData(){

        // Without this clear, each call would append a second copy of every entry, because the
        // list object outlives each rebuild.
        allBeans.clear();

        List<WebformReportDataJSON> webformReportDataJSONSList = getJSONReportList();
        // Each web-form report row is handled in its own try, so a bad row is skipped and reported
        // to the tracker as non-fatal while later rows still load. For example, full JSON with no
        // "data" object makes getJSONObject throw, and only that row is dropped.
        for (int i=0; i<webformReportDataJSONSList.size(); i++){
            try {
                // The bean comes from the report title lookup by nid; if the lookup returns null,
                // the setters below throw and the row is skipped through the catch.
                OutboxListBean listBean = garvezoDatabaseHandler.getReportTitleFromNid(String.valueOf(webformReportDataJSONSList.get(i).getNid()));
                // nextValue returns whatever top-level value the text holds; a top-level array
                // makes the cast throw ClassCastException, which the catch handles like any other
                // bad row.
                JSONObject jsonObject = (JSONObject) new JSONTokener(webformReportDataJSONSList.get(i).getFullJson()).nextValue();
                listBean.setDate(jsonObject.getJSONObject("data").getString("due_date"));
                listBean.setStatus(webformReportDataJSONSList.get(i).getStatus());
                listBean.setCodeJson(webformReportDataJSONSList.get(i).getCodeJson());
                // sid, nid, status and code JSON are stored so the adapter can pass them to
                // selectFormOption when the row is clicked.
                listBean.setSid(String.valueOf(webformReportDataJSONSList.get(i).getSid()));
                listBean.setNid(String.valueOf(webformReportDataJSONSList.get(i).getNid()));

                allBeans.add(listBean);
            } catch (Exception exception){
                exception.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), exception))
                        .setFatal(false)
                        .build());
            }
        }


        // One try covers all the remaining sources, so a failure in any query stops every source
        // after it; entries already added stay in allBeans and are still shown.
        try {
            // Uses a new handler instance rather than the garvezoDatabaseHandler field.
            List<PulseCheckCreatedQuestionBean> listPulseCheckQuestion = new GarvezoDatabaseHandler(OutBoxListActivity.this).getPulseCheckQuestion("0");
            for(PulseCheckCreatedQuestionBean bean: listPulseCheckQuestion) {
                OutboxListBean listBean = new OutboxListBean();
                listBean.setTitle(bean.getQuestionTitle());
                // Created questions and the answers below both use type "3", which the adapter
                // shows with an empty description.
                listBean.setType("3");
                listBean.setDate(bean.getCreatedDate());

                allBeans.add(listBean);
            }

            List<RespondQuestionBean> pulseCheckCreatedQuestionBeanList = garvezoDatabaseHandler.getPulseCheckNotUploadRespondDataToUploadToServer();
            for(RespondQuestionBean bean: pulseCheckCreatedQuestionBeanList){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle("Pulse Check Answer");
                outboxList.setType("3");
                outboxList.setDate(bean.getSubmittedTime());

                allBeans.add(outboxList);

            }

            List<AccountPendingBean> allPendingAccounts = garvezoDatabaseHandler.getAllPendingAccount();
            for(AccountPendingBean accountPendingBean: allPendingAccounts){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle(accountPendingBean.getAcc_name());
                outboxList.setType("5");
                outboxList.setDate(accountPendingBean.getTime());
                // Only account entries (type "5") carry the upload status; the adapter shows
                // "Duplicate Account" and opens the account screen when it equals "2".
                outboxList.setStatus(accountPendingBean.getUpload_status());
                outboxList.setGuid(accountPendingBean.getGuid());

                allBeans.add(outboxList);

            }

            List<AccountPendingBean> allPendingAccountsAddress = garvezoDatabaseHandler.getAllPendingAccountAddress();
            for(AccountPendingBean accountPendingBean: allPendingAccountsAddress){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle(accountPendingBean.getAcc_name());
                outboxList.setType("6");
                outboxList.setDate(accountPendingBean.getTime());

                allBeans.add(outboxList);

            }

            List<AccountPendingBean> allPendingAccountsProfile = garvezoDatabaseHandler.getAllPendingAccountProfile();
            for(AccountPendingBean accountPendingBean: allPendingAccountsProfile){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle(accountPendingBean.getAcc_name());
                outboxList.setType("7");
                outboxList.setDate(accountPendingBean.getTime());

                allBeans.add(outboxList);

            }
            List<AccountPendingBean> allPendingAccountsDelete = garvezoDatabaseHandler.getAllPendingAccountDelete();
            for(AccountPendingBean accountPendingBean: allPendingAccountsDelete){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle(accountPendingBean.getAcc_name());
                outboxList.setType("8");
                outboxList.setDate(accountPendingBean.getTime());

                allBeans.add(outboxList);

            }

            // Maps entity ids to module titles; a content row whose id is missing from the map
            // gets a fixed fallback title instead.
            LinkedHashMap<String, String> moduleList = garvezoDatabaseHandler.getModulesMidData();
            // Content queries map onto list types as follows: content type "0" becomes type "9",
            // "1" becomes "11", quiz "3" becomes "10", "4" becomes "12", "2" becomes "13" and "5"
            // becomes "15".
            ArrayList<ContentPendingJsonBean> module_details_data = garvezoDatabaseHandler.getAllContentJsonByType("0","");
            for (int i = 0; i < module_details_data.size(); i++) {
                OutboxListBean outboxList = new OutboxListBean();
                if(moduleList.get(module_details_data.get(i).getEntity_id())!=null) {
                    outboxList.setTitle(moduleList.get(module_details_data.get(i).getEntity_id()));
                }else {
                    outboxList.setTitle("Module Feedback");
                }
                outboxList.setType("9");
                outboxList.setDate(module_details_data.get(i).getUpdate_time());

                allBeans.add(outboxList);
            }

            ArrayList<ContentPendingJsonBean> module_complete_data = garvezoDatabaseHandler.getAllContentJsonByType("1","");
            for (int i = 0; i < module_complete_data.size(); i++) {
                OutboxListBean outboxList = new OutboxListBean();
                if(moduleList.get(module_complete_data.get(i).getEntity_id())!=null) {
                    outboxList.setTitle(moduleList.get(module_complete_data.get(i).getEntity_id()));
                }else {
                    outboxList.setTitle("Module Completion");
                }
                outboxList.setType("11");
                outboxList.setDate(module_complete_data.get(i).getUpdate_time());

                allBeans.add(outboxList);
            }

            LinkedHashMap<String, String> quizList = garvezoDatabaseHandler.getModulesQuizQidData();
            ArrayList<ContentPendingJsonBean> quiz_details_data = garvezoDatabaseHandler.getAllQuizContentJsonByType("3","");
            for (int i = 0; i < quiz_details_data.size(); i++) {
                OutboxListBean outboxList = new OutboxListBean();
                if(quizList.get(quiz_details_data.get(i).getEntity_id())!=null) {
                    outboxList.setTitle(quizList.get(quiz_details_data.get(i).getEntity_id()));
                }else {
                    outboxList.setTitle("Quiz Result");
                }
                outboxList.setType("10");
                outboxList.setDate(quiz_details_data.get(i).getUpdate_time());
                // The quiz upload status is kept so the adapter can show "You have already
                // attempted this quiz." when it equals "-1".
                outboxList.setStatus(quiz_details_data.get(i).getUploaded());

                allBeans.add(outboxList);

            }

            LinkedHashMap<String, String> scormMidList = garvezoDatabaseHandler.getModulesScormDocMidData();
            ArrayList<ContentPendingJsonBean> scorm_details_data = garvezoDatabaseHandler.getAllContentJsonByType("4","");
            for (int i = 0; i < scorm_details_data.size(); i++) {
                OutboxListBean outboxList = new OutboxListBean();
                if(scormMidList.get(scorm_details_data.get(i).getEntity_id())!=null) {
                    outboxList.setTitle(scormMidList.get(scorm_details_data.get(i).getEntity_id()));
                }else {
                    outboxList.setTitle("Scorm Result");
                }
                outboxList.setType("12");
                outboxList.setDate(scorm_details_data.get(i).getUpdate_time());

                allBeans.add(outboxList);

            }

            List<AccountPendingBean> allPendingLeads = garvezoDatabaseHandler.getAllPendingLeads();
            for(AccountPendingBean bean: allPendingLeads) {
                OutboxListBean listBean = new OutboxListBean();
                listBean.setTitle(bean.getAcc_name());
                listBean.setType("2");
                listBean.setDate(bean.getTime());
                // The guid is stored on leads as on accounts, but the adapter only reads it for
                // type "5" rows.
                listBean.setGuid(bean.getGuid());

                allBeans.add(listBean);
            }

            ArrayList<ContentPendingJsonBean> module_important_data = garvezoDatabaseHandler.getAllContentJsonByType("2","");
            // All matching rows collapse into a single "Document Completion" entry dated with the
            // first row's time; three pending rows still give one list entry.
            if(module_important_data.size()>0) {
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle("Document Completion");
                outboxList.setType("13");
                outboxList.setDate(module_important_data.get(0).getUpdate_time());

                allBeans.add(outboxList);
            }

            List<ShowcaseDataBean> showcaseDataBeanList = garvezoDatabaseHandler.getAllShowcaseSubmissionListPending();
            for(ShowcaseDataBean bean: showcaseDataBeanList){
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle(bean.getFile_name());
                outboxList.setType("14");
                outboxList.setDate(bean.getSubmitted_date());

                allBeans.add(outboxList);
            }

            ArrayList<ContentPendingJsonBean> poll_data = garvezoDatabaseHandler.getAllContentJsonByType("5","");
            // Like document completion, any number of poll rows give one "Poll Result" entry using
            // the first row's update time.
            if(poll_data.size()>0) {
                OutboxListBean outboxList = new OutboxListBean();
                outboxList.setTitle("Poll Result");
                outboxList.setType("15");
                outboxList.setDate(poll_data.get(0).getUpdate_time());

                allBeans.add(outboxList);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), exception))
                    .setFatal(false)
                    .build());
        }


        // A new adapter over the same allBeans list replaces the previous one on each rebuild, so
        // the view reflects the refilled list.
        OutBoxReportListAdapter adapter = new OutBoxReportListAdapter(this, R.layout.outbox_single_list_layout, allBeans);
        outboxList.setAdapter(adapter);
        outboxList.setEmptyView(findViewById(android.R.id.empty));

        // Besides the list's own empty view, the card and the empty layout are toggled by hand so
        // exactly one of them is visible.
        if(allBeans.isEmpty()) {
            cardView.setVisibility(View.GONE);
            emptyRelative.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            emptyRelative.setVisibility(View.GONE);
        }
    }

    private List<WebformReportDataJSON> getJSONReportList(){
        // Supplies the web-form report rows that begin the outbox list; each must carry a nid,
        // sid, status, code JSON and full JSON with a data.due_date field.
        return garvezoDatabaseHandler.retrieveWebfromReportDataJSONOutbox();
    }

    /**
     * The settings item is consumed and does nothing; other items go to the parent activity, which
     * can include the drawer handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds OutboxListBean entries to rows, choosing the label, the date text and the click
     * handler from each entry's type and status codes.
     */
    public class OutBoxReportListAdapter extends ArrayAdapter<OutboxListBean> {
        Context context;
        int resourceId;
        /**
         * The same list object as allBeans, so clearing and refilling it in displayAllPendingData
         * changes what the adapter reads.
         */
        private List<OutboxListBean> items;;
        public OutBoxReportListAdapter(Context context, int resourceId, List<OutboxListBean> items) {
            super(context, resourceId, items);
            this.items = items;
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered and caches its text views in a
            // ViewHolder tag; recycled views reuse the cached holder.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.outbox_single_list_layout, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while binding, such as a null type or a null account status, is sent
            // to the tracker, and the view is returned with whatever was bound before the failure.
            try {
                holder.name.setText(items.get(position).getTitle());
                // For on-demand form rows (type "0") the status picks the dialog: "-1" shows the
                // duplicate text view as it stands and offers edit ("1"), while "-2" and "-3" set
                // their own messages and offer delete only ("0").
                if(items.get(position).getType().equals("0") && items.get(position).getStatus()!=null && items.get(position).getStatus().equals("-1")){
                    holder.duplicateText.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View daListView) {
                            selectFormOption(items.get(position).getSid(), items.get(position).getNid(), items.get(position).getCodeJson(), "1");
                        }
                    });
                } else if(items.get(position).getType().equals("0") && items.get(position).getStatus()!=null && items.get(position).getStatus().equals("-2")){
                    holder.duplicateText.setVisibility(View.VISIBLE);
                    holder.duplicateText.setText("You have already submitted this form.");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View daListView) {
                            selectFormOption(items.get(position).getSid(), items.get(position).getNid(), items.get(position).getCodeJson(), "0");
                        }
                    });
                } else if(items.get(position).getType().equals("0") && items.get(position).getStatus()!=null && items.get(position).getStatus().equals("-3")){
                    holder.duplicateText.setVisibility(View.VISIBLE);
                    holder.duplicateText.setText("This form is already closed.");
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View daListView) {
                            selectFormOption(items.get(position).getSid(), items.get(position).getNid(), items.get(position).getCodeJson(), "0");
                        }
                    });
                } else if(items.get(position).getType().equals("10") && items.get(position).getStatus()!=null && items.get(position).getStatus().equals("-1")){
                    holder.duplicateText.setVisibility(View.VISIBLE);
                    holder.duplicateText.setText("You have already attempted this quiz.");
                    // Listeners are cleared explicitly because a recycled view may still hold the
                    // handler from the row it showed before.
                    convertView.setOnClickListener(null);
                } else {
                    // Rows without a special status also hide the duplicate text that a recycled
                    // view may still show.
                    convertView.setOnClickListener(null);
                    holder.duplicateText.setVisibility(View.GONE);

                }

                // Maps the type code to the description label; any code not listed, such as one
                // from a web-form row that is not "0", shows "Periodic". Type "13" and type "3"
                // show an empty label.
                if(items.get(position).getType().equals("0")){
                    holder.description.setText("onDemand");
                } else if(items.get(position).getType().equals("2")){
                    holder.description.setText("Lead");
                } else if(items.get(position).getType().equals("3")){
                    holder.description.setText("");
                } else if(items.get(position).getType().equals("5")){
                    holder.description.setText("Account");
                } else if(items.get(position).getType().equals("6")){
                    holder.description.setText("Account Address");
                } else if(items.get(position).getType().equals("7")){
                    holder.description.setText("Account Profile");
                } else if(items.get(position).getType().equals("8")){
                    holder.description.setText("Deleted Account");
                } else if(items.get(position).getType().equals("9")){
                    holder.description.setText("Module Feedback");
                } else if(items.get(position).getType().equals("10")){
                    holder.description.setText("Quiz");
                } else if(items.get(position).getType().equals("11")){
                    holder.description.setText("Module Completion");
                } else if(items.get(position).getType().equals("12")){
                    holder.description.setText("Scorm");
                } else if(items.get(position).getType().equals("13")){
                    holder.description.setText("");
                } else if(items.get(position).getType().equals("14")){
                    holder.description.setText("Showcase");
                } else if(items.get(position).getType().equals("15")){
                    holder.description.setText("Poll");
                }else{
                    holder.description.setText("Periodic");
                }
                holder.duedate.setVisibility(View.VISIBLE);

                // Account rows with status "2" show "Duplicate Account" instead of a date and open
                // AccountInformationActivity for that guid, finishing this screen; other account
                // rows show the date alone, while all other types show date and time.
                if(items.get(position).getType().equals("5")){
                    if(items.get(position).getStatus().equals("2")){
                        holder.duedate.setText("Duplicate Account");
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View daListView) {
                                Intent intent = new Intent(OutBoxListActivity.this, AccountInformationActivity.class);
                                intent.putExtra("guid", items.get(position).getGuid());
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else{
                        holder.duedate.setText(GarvezoUtil.getDate(items.get(position).getDate()));
                    }
                } else{
                    holder.duedate.setText(GarvezoUtil.getDateAndTime(items.get(position).getDate()));
                }
            } catch (Exception exception){
                exception.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(OutBoxListActivity.this.getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), exception))
                        .setFatal(false)
                        .build());
            }


            return convertView;
        }

        /**
         * Holds the row's four text views so recycled rows skip repeated findViewById lookups.
         */
        private class ViewHolder {
            TextView name;
            TextView description;
            TextView duedate;
            TextView duplicateText;

            ViewHolder(View view) {
                name = (TextView) view.findViewById(R.id.name);
                description = (TextView) view.findViewById(R.id.description);
                duedate = (TextView) view.findViewById(R.id.dueDateText);
                duplicateText = (TextView) view.findViewById(R.id.duplicateText);
            }
        }
    }

    /**
     * Shows a bottom-anchored, full-size option dialog for one stored form submission; isEdit "0"
     * hides the open row and its divider, so only Delete and Cancel remain, and any other value
     * relabels it "Edit and Resubmit".
     */
    private void selectFormOption(String sid, String nid, String code_json, String isEdit){

        final Dialog dialog = new Dialog(OutBoxListActivity.this, R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The window is sized to match the parent and gravity set to bottom before setAttributes
        // applies the changed layout parameters.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;

        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);

        dialog.setCancelable(true);
        dialog.setTitle("Form");

        LinearLayout openLL = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout deleteLL = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout cancelLL = (LinearLayout) dialog.findViewById(R.id.linear3);

        View lineView1 = (View) dialog.findViewById(R.id.seperation1);
        View lineView3 = (View) dialog.findViewById(R.id.view3);

        cancelLL.setVisibility(View.VISIBLE);
        lineView3.setVisibility(View.VISIBLE);

        // Reuses the image popup layout; its camera and gallery text views are relabeled as the
        // open and delete actions.
        TextView open= (TextView) dialog.findViewById(R.id.txt_camera);
        TextView delete= (TextView) dialog.findViewById(R.id.txt_gallery);

        if(isEdit.equals("0")){
            openLL.setVisibility(View.GONE);
            lineView1.setVisibility(View.GONE);
        } else{
            open.setText("Edit and Resubmit");
        }

        delete.setText("Delete");

        openLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("nid>>"+nid);
                System.out.println("sid>>"+sid);

                // Opening needs both the form definition for nid and a pending draft for sid and
                // nid; if either list is empty a toast is shown instead. Only the first entry of
                // each list is used.
                List<ReportListBean> formList = garvezoDatabaseHandler.getReportListFromNid(nid);
                ArrayList<WebformDraftFormBean> draftFormList = garvezoDatabaseHandler.getAllPendingDraftListBySid(sid, nid);
                System.out.println("form size>>" + formList.size());
                System.out.println("draft size>>" + draftFormList.size());
                if (formList.size() > 0 && draftFormList.size() > 0) {
                    Intent intent;
                    // The target screen follows the form code and whether its rules contain
                    // "branching": code "0" with branching opens OnDemandFromBranchActivity, code
                    // "0" opens OnDemandFromActivity, code "1" with branching opens
                    // SalesCaptureBranchFormActivity, and every other case opens
                    // SalesCaptureFormActivity.
                    if(formList.get(0).getCode().equals("0") && formList.get(0).getRules().contains("branching")){
                        intent = new Intent(OutBoxListActivity.this, OnDemandFromBranchActivity.class);

                    } else if(formList.get(0).getCode().equals("0")) {
                        intent = new Intent(OutBoxListActivity.this, OnDemandFromActivity.class);
                    } else if(formList.get(0).getCode().equals("1") && formList.get(0).getRules().contains("branching")){
                        intent = new Intent(OutBoxListActivity.this, SalesCaptureBranchFormActivity.class);
                    } else {
                        intent = new Intent(OutBoxListActivity.this, SalesCaptureFormActivity.class);
                    }

                    intent.putExtra("nid", String.valueOf(formList.get(0).getNid()));
                    intent.putExtra("rid", String.valueOf(formList.get(0).getRid()));
                    intent.putExtra("rdid", String.valueOf(formList.get(0).getRdid()));
                    intent.putExtra("title", String.valueOf(formList.get(0).getTitle()));
                    intent.putExtra("gps", String.valueOf(formList.get(0).getGps()));
                    intent.putExtra("duedate", draftFormList.get(0).getDue_date());
                    intent.putExtra("cust_guid", draftFormList.get(0).getAccount_guid());
                    // These extras parse stored strings as numbers; a non-numeric value throws
                    // NumberFormatException, and nothing in this listener catches it.
                    intent.putExtra("code", Integer.parseInt(formList.get(0).getCode()));
                    intent.putExtra("volume", Float.parseFloat(formList.get(0).getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(formList.get(0).getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(formList.get(0).getComment()));
                    intent.putExtra("discount", Float.parseFloat(formList.get(0).getDiscount()));
                    intent.putExtra("draft_id", draftFormList.get(0).getPid());
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", draftFormList.get(0).getAccount_name());
                    intent.putExtra("barcode", Integer.parseInt((formList.get(0).getBarcode())));
                    // sid came from String.valueOf of a numeric id in displayAllPendingData, so it
                    // parses back to the same submission number.
                    intent.putExtra("submission_id", Integer.parseInt(sid));
                    intent.putExtra("code_json", code_json);
                    intent.putExtra("gps_mandatory", formList.get(0).getGpsMandatory());
                    intent.putExtra("revenue_mandatory", formList.get(0).getRevenueMandatory());
                    intent.putExtra("discount_mandatory", formList.get(0).getDiscountMandatory());
                    intent.putExtra("comment_mandatory", formList.get(0).getCommentMandatory());
                    startActivity(intent);
                } else{
                    GarvezoUtil.showToast(OutBoxListActivity.this, "Unable to load the form. Please try again later.");
                }
                // Runs after both the launch path and the toast path, so the dialog always closes
                // after an open attempt that does not throw.
                dialog.dismiss();
            }
        });

        deleteLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A draft is removed only when one exists with a non-zero pid; the report JSON and
                // the related tables are then deleted by submission id whatever the draft lookup
                // found.
                ArrayList<WebformDraftFormBean> draftFormList = garvezoDatabaseHandler.getAllPendingDraftListBySid(sid, nid);
                if(draftFormList.size()>0 && draftFormList.get(0).getPid()!=0) {
                    garvezoDatabaseHandler.deleteWebformDraftData(String.valueOf(draftFormList.get(0).getPid()));
                }
                garvezoDatabaseHandler.deleteWebfromReportDataJSON(Integer.parseInt(sid));
                // Also deletes the report data, field points and code data for this submission and
                // deletes the report JSON again.
                deleteAllReports(Integer.parseInt(sid));
                // Rebuilding after the deletes removes the entry from the list while the screen
                // stays open.
                displayAllPendingData();
                dialog.dismiss();
            }
        });

        cancelLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes every stored table entry tied to one submission id, in fixed order, and prints each
     * returned count. An exception from any delete skips the ones after it and is swallowed
     * without logging.
     */
    private void deleteAllReports(int submissionId){
        try {
            long id1 = garvezoDatabaseHandler.deletWebformReportData(submissionId);
            long id2 = garvezoDatabaseHandler.deleteFormSubmittedFieldPoints(submissionId);
            long id3 = garvezoDatabaseHandler.deleteWebformCodeData(submissionId);
            long id4 = garvezoDatabaseHandler.deleteWebfromReportDataJSON(submissionId);
            System.out.println("id1>>>"+id1);
            System.out.println("id2>>>"+id2);
            System.out.println("id3>>>"+id3);
            System.out.println("id4>>>"+id4);
        } catch (Exception e){

        }
    }

    /**
     * Refreshes the list when the outbox broadcast arrives; being an inner class, it reads the
     * activity's fields and methods directly.
     */
    public class OutboxRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_OUTBOX_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "Success" extra reads as 0, so only broadcasts that explicitly carry 1
            // trigger a rebuild.
            int success = intent.getIntExtra("Success", 0);
            if(success==1) {
                displayAllPendingData();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; the receiver lives from creation to
        // destruction, so it can refresh the list even while the screen is not in the foreground.
        unregisterReceiver(outboxReceiver);
        super.onDestroy();
    }

}
