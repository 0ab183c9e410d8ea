/*
 * Shows the instant alerts stored in the local database as a list, refreshes them from a web
 * service when the user swipes down, and lets the user open an alert or toggle its mute flag. Each
 * time the activity resumes, it reads every stored alert from GarvezoDatabaseHandler and binds the
 * result to a new adapter, or shows an empty message instead. A swipe starts a worker thread that
 * calls the web service with the cookie and token read in onCreate and parses the returned JSON
 * array into beans. It then posts back to a main-thread Handler, which inserts the beans, stops
 * the spinner and reloads the list. When a row is bound, the adapter queries the same database for
 * that row's counts, and it writes mute changes back through the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstantAlertsActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Static, so these values are shared by every instance; onCreate sets them and the worker
     * thread in getAllAlertForms reads them.
     */
    private static String cookie;
    private static String token;

    InstantAlertsAdapter adapter;
    List<InstantAlertBean> onDemandList;
    RecyclerView onDemandListView;
    SwipeRefreshLayout swipe_refresh_layout;
    RelativeLayout emptyRelative;
    CustomFontTextView emptyView;
    RecyclerViewEmptySupport home_list_view;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    Tracker tracker;
    /**
     * Bound to the main looper so the worker thread can hand database inserts and view updates
     * back to the UI thread, since views must only be touched there.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    ImageView im_back, im_search;
    CardView cardSearchTop;
    AppBarLayout appBar;
    EditText inputSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_alerts);
        Toolbar toolbar_with_centre_title = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar_with_centre_title.setTitle("Instant Alerts");
        //-------------color of text in action bar----Start------
        toolbar_with_centre_title.setTitleTextColor(getResources().getColor(R.color.testColor));
        //-------------color of text in action bar-----------End---
        im_search = (ImageView) findViewById(R.id.search_button);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        setSupportActionBar(toolbar_with_centre_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        onDemandListView = (RecyclerView) findViewById(R.id.lvExp);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView = (CustomFontTextView) findViewById(android.R.id.empty);
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        sharedPreferences = getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();

        // HashMap.get returns null for a missing key, so a map without "Cookie" or "token" leaves
        // that field null for the web service call.
        HashMap<String, String> cks = GarvezoUtil.getCookieToken(this);
        cookie = cks.get("Cookie");
        token = cks.get("token");

        onDemandListView.setItemAnimator(new DefaultItemAnimator());
        onDemandListView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // The spinner stays visible until getAllAlertForms posts setRefreshing(false), which it
        // does on the success, non-200 and exception paths alike.
        swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, and Android rejects network calls there, so
                // the fetch runs on a plain background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getAllAlertForms();
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the database on every resume, so counts and mute states changed while
        // another screen was open show up when the user returns.
        onDemandToDoListData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a new adapter over a fresh database read on each call instead of updating the old
     * one. The empty branch hides the RecyclerView and shows the message; the other branch
     * reverses this. Any exception is reported to Analytics as non-fatal, and the views keep
     * whatever state they had reached.
     */
    public void onDemandToDoListData() {
        try {
            onDemandListView.setVisibility(View.VISIBLE);
            onDemandList = garvezoDatabaseHandler.getAllInstantAlerts("");
            if (onDemandList.size() == 0) {
                emptyView.setText("You are yet to receive alerts.");
                emptyView.setVisibility(View.VISIBLE);
                onDemandListView.setVisibility(View.GONE);
                emptyRelative.setVisibility(View.VISIBLE);

            } else {
                adapter = new InstantAlertsAdapter(this, R.layout.form_instant_alert_view, onDemandList);
                onDemandListView.setAdapter(adapter);
                onDemandListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                emptyRelative.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Runs on the worker thread started by the swipe listener, so it must not touch views
     * directly; every UI effect goes through refresh.post.
     */
    private void getAllAlertForms() {
        try {
            String AJson = WebServiceUtil.callWebServiceInstantAlerts(cookie, token);
            // The status code is read from a static field right after the call, so it describes
            // the latest request. If it is null, equals throws NullPointerException, which the
            // catch turns into stopRefreshing.
            String statusCode = WebServiceUtil.responseMessageCode;
            System.out.println("statusCode: " + statusCode);
            System.out.println("message: " + AJson);

            final ArrayList<InstantAlertBean> modelArrayList = new ArrayList<>();
            // Only a "200" response is parsed and posted. Any other code leaves the list empty and
            // only stops the refresh spinner on the main thread.
            if (statusCode.equals("200")) {
                // The body must be a JSON array of objects. A missing key makes get throw
                // JSONException, and a non-string value fails the String cast with
                // ClassCastException; either case abandons the whole batch, stores nothing and
                // only stops the spinner.
                JSONArray JA = new JSONArray(AJson);
                for (int i = 0; i < JA.length(); i++) {
                    JSONObject JO = (JSONObject) JA.get(i);
                    String alertId = (String) JO.get("alertid");
                    String aid = (String) JO.get("aid");
                    String nid = (String) JO.get("nid");
                    String discusstionToken = (String) JO.get("discussion_token");
                    String status = (String) JO.get("status");
                    String exceptionTime = (String) JO.get("exception_time");
                    String title = (String) JO.get("title");
                    String instant_alert = (String) JO.get("instant_alert");
                    String exception = (String) JO.get("exception");
                    String instant_summary = (String) JO.get("instant_summary");
                    // getString converts a non-string value to its string form, so only this field
                    // tolerates numbers or booleans.
                    String summary_data = (String) JO.getString("summary_data");

                    // json response is stored here
                    InstantAlertBean model = new InstantAlertBean();
                    model.setAlertId(alertId);
                    model.setAid(aid);
                    model.setNid(nid);
                    model.setDiscussion_token(discusstionToken);
                    model.setException_time(exceptionTime);
                    model.setStatus(status);
                    model.setTitle(title);
                    model.setInstant_alert_check(instant_alert);
                    model.setInstant_exception_check(exception);
                    model.setInstant_summary_check(instant_summary);
                    model.setInstant_summary_data(summary_data);
                    // Every fetched alert is built with mute status "0".
                    model.setMuteStatus("0");
                    modelArrayList.add(model);
                }

                // modelArrayList is final so the posted runnable can capture it; the insert and
                // the reload both happen on the main thread, in that order.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty array such as [] skips the insert, but the spinner is still
                        // stopped and the list reloaded.
                        if (modelArrayList.size() > 0) {
                            // The toast depends only on the handler's return value: with three
                            // alerts fetched, a return of 3 shows "Updated" and a return of 0
                            // shows nothing.
                            long noOfDeleted = garvezoDatabaseHandler.insertAllInstantAlerts(modelArrayList);
                            if (noOfDeleted > 0) {
                                Toast.makeText(InstantAlertsActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                            }
                        }
                        swipe_refresh_layout.setRefreshing(false);
                        // Reloading after the insert gives the list a new adapter, so the stored
                        // rows appear.
                        onDemandToDoListData();
                    }
                });
            } else {
                stopRefreshing();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopRefreshing();
        }
    }

    /**
     * Used on the non-200 and exception paths; it posts to the Handler so the worker thread can
     * call it without touching the view itself.
     */
    private void stopRefreshing() {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(false);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and is routed to back
        // navigation. The method returns true for every item, so all selections count as handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * An inner, non-static class, so rows can use the activity's garvezoDatabaseHandler,
     * getResources and startActivity. It keeps the list it was given, and mute toggles change
     * those beans in place.
     */
    public class InstantAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<InstantAlertBean> items;
        Context context;
        int resourceId;

        public InstantAlertsAdapter(Context context, int resourceId, List<InstantAlertBean> items) {
            this.items = items;
            this.context = context;
            this.resourceId = resourceId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_instant_alert_view, null);
            return new ListHeaderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only creates ListHeaderViewHolder, so this cast always holds.
            final ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
            headerHolder.name.setText(items.get((int) position).getTitle());
            String discussion_token = items.get((int) position).getDiscussion_token();
            // Queried from the database on every bind, keyed by the discussion token. For example,
            // 0 gives "no submissions for today", 1 gives "1 response for today" and 5 gives "5
            // responses for today".
            int response_count = garvezoDatabaseHandler.getResponseCount(discussion_token);
            if (response_count == 0) {
                headerHolder.responseCount.setText("no submissions for today");
            } else if (response_count == 1) {
                headerHolder.responseCount.setText(response_count + " response for today");
            } else {
                headerHolder.responseCount.setText(response_count + " responses for today");
            }
            // Only the value "1" shows the mute icon; any other value shows the bell.
            if (items.get(position).getMuteStatus().equals("1")) {
                headerHolder.ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            } else {
                headerHolder.ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
            }

            // The badge is hidden when the count is 0 or less, so a recycled view does not keep
            // the previous row's number.
            int notifCount = garvezoDatabaseHandler.getUnreadAlertCount(discussion_token);
            if (notifCount > 0) {
                headerHolder.notifCount.setText(String.valueOf(notifCount));
                headerHolder.notifCount.setVisibility(View.VISIBLE);
            } else {
                headerHolder.notifCount.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A single listener serves both the whole row and the bell icon, and onClick branches on
         * the clicked view's id.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView name, responseCount, notifCount;
            ImageView ivNotification;
            LinearLayout llParent;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.name);
                responseCount = (TextView) itemView.findViewById(R.id.responseCount);
                notifCount = (TextView) itemView.findViewById(R.id.notifCount);
                ivNotification = (ImageView) itemView.findViewById(R.id.ivNotification);
                llParent = (LinearLayout) itemView.findViewById(R.id.llParent);
                ivNotification.setOnClickListener(this);
                llParent.setOnClickListener(this);
                ivNotification.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Looks the bean up by the holder's position when it is clicked, so the click
                // applies to the row currently shown.
                InstantAlertBean model = items.get(getPosition());
                if (v.getId() == R.id.llParent) {
                    // Passes every bean field as a string extra named after its JSON key, so the
                    // dates screen gets the alert without querying it again.
                    Intent intent = new Intent(InstantAlertsActivity.this, InstantAlertsDatesActivity.class);
                    intent.putExtra("alertid", model.getAlertId());
                    intent.putExtra("aid", model.getAid());
                    intent.putExtra("nid", model.getNid());
                    intent.putExtra("discussion_token", model.getDiscussion_token());
                    intent.putExtra("status", model.getStatus());
                    intent.putExtra("title", model.getTitle());
                    intent.putExtra("mutestatus", model.getMuteStatus());
                    intent.putExtra("exception_time", model.getException_time());
                    intent.putExtra("instant_alert", model.getInstant_alert_check());
                    intent.putExtra("exception", model.getInstant_exception_check());
                    intent.putExtra("instant_summary", model.getInstant_summary_check());
                    intent.putExtra("summary_data", model.getInstant_summary_data());
                    startActivity(intent);
                } else if (v.getId() == R.id.ivNotification) {
                    // "1" becomes "0" and "0" becomes "1", with the bean and icon updated in place
                    // without notifying the adapter. Any other value leaves the icon unchanged,
                    // but that unchanged value is still written through toggleMuteStatus, keyed by
                    // alert id.
                    String muteStatus = model.getMuteStatus();
                    String finalMuteStatus = muteStatus;
                    if (muteStatus.equals("1")) {
                        finalMuteStatus = "0";
                        items.get(getPosition()).setMuteStatus(finalMuteStatus);
                        ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                    } else if (muteStatus.equals("0")) {
                        finalMuteStatus = "1";
                        ivNotification.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                        items.get(getPosition()).setMuteStatus(finalMuteStatus);
                    }
                    // Persisting here means the next reload in onResume shows the same mute state
                    // that the user just chose.
                    garvezoDatabaseHandler.toggleMuteStatus(model.getAlertId(), finalMuteStatus);
                }
            }
        }
    }
}
