/*
 * Shows the alerts of one discussion grouped under day headings in an expandable list, loading
 * them first from the local database and then from Firebase. onCreate reads the alerts already
 * stored locally, groups them by day into movieCategories, and starts a single query under
 * InstantAlerts/<discussion_token>/<uid>, ordered by "time" and limited to ten children.
 * valueEventListener writes the fetched children into the local database, rebuilds the groups from
 * the full local table in the same shared lists, and sends a PROCESS_RESPONSE broadcast.
 * FirebaseInstantAlertReceiver handles that broadcast by attaching the adapter or refreshing its
 * parent rows. The mute button flips the mute flag between "0" and "1" in the local database.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.InstantAlert.DateCategory;
import garmevo.infogeonlib.InstantAlert.DateCategoryAdapter;
import garmevo.infogeonlib.InstantAlert.DatesViewHolder;
import garmevo.infogeonlib.InstantAlert.ExpandableRecyclerAdapter;
import garmevo.infogeonlib.POJO.InstantAlertDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstantAlertDetailsActivity extends AppCompatActivity {

    /**
     * Built over movieCategories itself, so when the listener refills that list in place the
     * adapter sees the new groups once it is notified.
     */
    private DateCategoryAdapter mAdapter;

    /**
     * One DateCategory per day heading, in the order its day first appears in the local data. Both
     * onCreate and onDataChange rebuild it.
     */
    List<DateCategory> movieCategories = new ArrayList<>();

    /**
     * Posts layout work to the main thread so it runs after the current callback has returned.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    /**
     * uid comes from shared preferences and discussion_token from the intent. Both form the path
     * of the Firebase query.
     */
    String uid = "", discussion_token, formTitle, formStatus, mutestatus, exception_time, alertid;
    ArrayList<InstantAlertDataBean> alertArrayList = new ArrayList<>();
    /**
     * Day string mapped to that day's alerts. datesArray keeps the keys in first-seen order,
     * because a HashMap has no order of its own.
     */
    HashMap<String, ArrayList<InstantAlertDataBean>> messagesGroupedByDate = new HashMap<>();
    ArrayList<String> datesArray = new ArrayList<>();
    private FirebaseAuth mAuth;
    FirebaseStorage storage;
    StorageReference storageRef;
    ProgressDialog progressBar;
    private RecyclerView recyclerView;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * 1 while no local alerts were found at start-up. In that case the adapter is attached only
     * when the broadcast arrives, and the receiver then sets this to 0.
     */
    int isEmpty = 0;
    RelativeLayout empty_view;
    ImageView silence_button;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference dbReference, dbReplyReference;
    private String firebaseId = "";

    FirebaseInstantAlertReceiver moduleChatReceiver;

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;

    TextView timestampTv;
    static String lastChatId = "";
    /**
     * Time value of the last local alert. It is used as the startAt bound of the Firebase query.
     */
    private String lastAccessKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instant_alert_details);
        silence_button = findViewById(R.id.silence_button);

        // All six extras are read without defaults. mutestatus is compared with equals below, so
        // it must be present.
        Intent intent = getIntent();

        formTitle = intent.getStringExtra("title");
        discussion_token = intent.getStringExtra("discussion_token");
        formStatus = intent.getStringExtra("status");
        alertid = intent.getStringExtra("alertid");
        mutestatus = intent.getStringExtra("mutestatus");
        exception_time = intent.getStringExtra("exception_time");

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);

        toolbar.setTitle(formTitle);

        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();

        storage = FirebaseStorage.getInstance();

        storageRef = storage.getReference();

        firebaseId = discussion_token;

        progressBar = new ProgressDialog(this);

        progressBar.setMessage("Please Wait...");

        recyclerView = findViewById(R.id.recyclerview);
        timestampTv = findViewById(R.id.timestampTv);

        // The reference is narrowed to InstantAlerts/<firebaseId>/<uid> once uid has been read
        // from preferences.
        dbReference = FirebaseDatabase.getInstance().getReference("InstantAlerts");

        sharedPreferences = getSharedPreferences("garvezo", 0);

        editSharedPreferences = sharedPreferences.edit();

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        empty_view = findViewById(R.id.empty_view);

        uid = sharedPreferences.getString("uid", "");

        dbReference = dbReference.child(firebaseId).child(uid);

        if (mutestatus.equals("1"))
            silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));

        // Alerts of type "Alert" already stored for this discussion. The empty strings are passed
        // for the handler's remaining filters.
        ArrayList<InstantAlertDataBean> list = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Alert", "", "");

        // Stamps each loaded bean with the current time in milliseconds. The loop leaves
        // lastAccessKey holding the time of the last item in the list.
        for (int i = 0; i < list.size(); i++) {
            InstantAlertDataBean instantAlertDataBean = list.get(i);
            instantAlertDataBean.setViewedTime(String.valueOf(System.currentTimeMillis()));
            lastAccessKey = list.get(i).getTime();
        }
        // With nothing stored locally, the progress dialog and the empty view stay up until the
        // Firebase result arrives.
        if (list.size() == 0) {
            progressBar.show();
            isEmpty = 1;
            empty_view.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The "list will come at" banner appears only when local alerts exist and a non-empty
        // exception_time was passed.
        if (list.size() > 0 && exception_time != null && !exception_time.equals("")) {
            lastChatId = list.get(list.size() - 1).getChatId();

            // exception_time is in seconds, so it is multiplied by 1000 for Date. "hh:mm a" then
            // renders it as a 12-hour clock time with AM/PM, such as "05:30 PM".
            Date date = new Date(Long.parseLong(exception_time) * 1000L);
            Long createTime = (GarvezoUtil.getMorningStartUnixTime());

            Long timeStamp = Long.parseLong(exception_time);

            if (createTime > timeStamp) {
                SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
                String dateText = df2.format(date);
                timestampTv.setText("Not submitted users' list will come" + " at " + dateText);
                timestampTv.setVisibility(View.VISIBLE);
            } else {
                SimpleDateFormat df2 = new SimpleDateFormat("hh:mm a");
                String dateText = df2.format(date);
                timestampTv.setText("Not submitted users' list will come" + " at " + dateText);
                timestampTv.setVisibility(View.VISIBLE);
            }

        }

        // Stored times are in seconds and getDate turns each one into a day string. Alerts that
        // share a day string are collected into one list.
        for (int i = 0; i < list.size(); i++) {

            String date = getDate(Long.parseLong(list.get(i).getTime()));

            if (messagesGroupedByDate.containsKey(date)) {
                ArrayList<InstantAlertDataBean> previousList = messagesGroupedByDate.get(date);

                InstantAlertDataBean j = list.get(i);

                previousList.add(j);

                messagesGroupedByDate.put(date, previousList);
            } else {
                ArrayList<InstantAlertDataBean> newList = new ArrayList<>();
                InstantAlertDataBean j = list.get(i);

                newList.add(j);
                messagesGroupedByDate.put(date, newList);
            }

            // Adds a day only the first time it is met, which keeps datesArray the same size as
            // the map and in first-seen order.
            if (!datesArray.contains(date)) {
                datesArray.add(date);
            }
        }


        // Indexes datesArray up to the map's size. This works because every new map key was also
        // appended to datesArray exactly once.
        for (int i = 0; i < messagesGroupedByDate.size(); i++) {
            ArrayList<InstantAlertDataBean> strings = messagesGroupedByDate.get(datesArray.get(i));

            movieCategories.add(new DateCategory(datesArray.get(i), strings));
        }


        // With no local data the query takes the first ten children by time. Otherwise it starts
        // at lastAccessKey. startAt is inclusive, so the last stored alert is fetched again.
        if (isEmpty == 1)
            dbReference.orderByChild("time").limitToFirst(10).addListenerForSingleValueEvent(valueEventListener);
        else {
            System.out.println("last accessss>>>>>>>>>>" + lastAccessKey);
            dbReference.orderByChild("time").startAt(lastAccessKey).limitToFirst(10).addListenerForSingleValueEvent(valueEventListener);
        }

        mAdapter = new DateCategoryAdapter(this, movieCategories);
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
            }

            @Override
            public void onListItemCollapsed(int position) {
            }
        });

        // When local data exists, the adapter is attached at once. When it does not,
        // FirebaseInstantAlertReceiver attaches it after the fetch.
        if (isEmpty == 0) {
            recyclerView.setAdapter(mAdapter);

            int parents = movieCategories.size();

            // The runnable runs after onCreate returns. It expands the last day group and stacks
            // the list from the end so the bottom is in view.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.expandParent(movieCategories.size() - 1);
                    LinearLayoutManager manager = new LinearLayoutManager(InstantAlertDetailsActivity.this);
                    manager.setStackFromEnd(true);
                    recyclerView.setLayoutManager(manager);
                }
            });
        }

        onClickListeners();

        // The intent sent from onDataChange carries only the action. Because it has no categories,
        // it still matches this filter, which adds CATEGORY_DEFAULT.
        IntentFilter filter = new IntentFilter(FirebaseInstantAlertReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleChatReceiver = new FirebaseInstantAlertReceiver();
        // From API 33 the three-argument registerReceiver takes an explicit export flag. Older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33)
            registerReceiver(moduleChatReceiver, filter, Context.RECEIVER_EXPORTED);
        else
            registerReceiver(moduleChatReceiver, filter);

    }


    /**
     * Each click flips mutestatus between "1" and "0" and swaps the icon. Any other value is left
     * unchanged but is still written through toggleMuteStatus.
     */
    void onClickListeners() {
        silence_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mutestatus.equals("1")) {
                    mutestatus = "0";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));

                } else if (mutestatus.equals("0")) {
                    mutestatus = "1";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                }

                garvezoDatabaseHandler.toggleMuteStatus(alertid, mutestatus);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Lets the adapter store its own state in the same bundle that onRestoreInstanceState passes
     * back to it.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        mAdapter.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mAdapter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action bar home/up action navigates back.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Going through onBackPressed means the up arrow also plays the custom exit
                // animation.
                onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);// enter is for enter anim and exit for exit anim
    }

    /**
     * Takes a time in seconds, scales it to milliseconds, and formats it in the device's time zone
     * as a two-digit day, the full month name and a four-digit year. Alerts from the same local
     * day therefore share one key.
     */
    private String getDate(long milliSeconds) {
        Calendar instance = Calendar.getInstance(Locale.ENGLISH);
        instance.setTimeInMillis(milliSeconds * 1000L);
        return DateFormat.format("dd MMMM yyyy", instance).toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate. Without it the activity would leak its
        // receiver when it is destroyed.
        unregisterReceiver(moduleChatReceiver);
        removeListener();

        if (progressBar.isShowing()) {
            if (progressBar != null) {
                progressBar.dismiss();
            }
        }
    }

    private void removeListener() {
        dbReference.removeEventListener(valueEventListener);
    }

    /**
     * Handles the one-time result of the query started in onCreate. It rebuilds every shared list
     * from the local database, not only from the fetched children.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // The four lists are cleared in place because the adapter holds movieCategories by
            // reference.
            alertArrayList.clear();
            messagesGroupedByDate.clear();
            movieCategories.clear();
            datesArray.clear();

            // A child that fails to parse, for example one with a missing map or message, is
            // skipped. The other children are still inserted below.
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                try {
                    String key = postSnapshot.getKey();
                    Map map = (Map) postSnapshot.getValue();

                    String msg = (String) map.get("message");

                    // time and uid may arrive as a Long or a String. Each is kept in the matching
                    // variable and later stored as a string. If the value is of neither type,
                    // setTime or setUid is not called.
                    String time_string = "0";
                    long time_long = 0;
                    Object object = map.get("time");
                    String type = (String) map.get("type");
                    System.out.println("last accessss message>>>>>>>>>>" + msg);
                    System.out.println("last accessss message>>>>>>>>>>" + object.toString());

                    if (object instanceof Long)
                        time_long = (Long) object;
                    else if (object instanceof String)
                        time_string = (String) object;

                    String uid_string = "0";
                    long uid_long = 0;
                    Object uidObject = map.get("uid");
                    if (uidObject instanceof Long)
                        uid_long = (Long) uidObject;
                    else if (uidObject instanceof String)
                        uid_string = (String) uidObject;


                    InstantAlertDataBean garvezoDataBean = new InstantAlertDataBean();
                    garvezoDataBean.setFirebaseId(firebaseId);
                    garvezoDataBean.setChatId(key);
                    // Turns a literal backslash-n sequence in the stored message into a real line
                    // break.
                    garvezoDataBean.setMessage(msg.replace("\\n", "\n"));

                    if (object instanceof Long)
                        garvezoDataBean.setTime(String.valueOf(time_long));
                    else if (object instanceof String)
                        garvezoDataBean.setTime(String.valueOf(time_string));
                    garvezoDataBean.setType(type);
                    if (uidObject instanceof Long)
                        garvezoDataBean.setUid(String.valueOf(uid_long));
                    else if (uidObject instanceof String)
                        garvezoDataBean.setUid(String.valueOf(uid_string));

                    alertArrayList.add(garvezoDataBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Fetched alerts are saved first, and then the whole local table is read back. The
            // groups therefore include alerts that were stored earlier and not fetched this time.
            garvezoDatabaseHandler.insertAllInstantAlertData(alertArrayList);

            ArrayList<InstantAlertDataBean> allInstantAlertData = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Alert", "", "");

            for (int i = 0; i < allInstantAlertData.size(); i++) {
                // The local time strings must parse as longs. getDate then treats them as seconds.
                long time = Long.parseLong(allInstantAlertData.get(i).getTime());

                String date = getDate(time);

                if (messagesGroupedByDate.containsKey(date)) {
                    ArrayList<InstantAlertDataBean> previousList = messagesGroupedByDate.get(date);

                    InstantAlertDataBean j = allInstantAlertData.get(i);

                    previousList.add(j);

                    messagesGroupedByDate.put(date, previousList);
                } else {
                    ArrayList<InstantAlertDataBean> newList = new ArrayList<>();

                    InstantAlertDataBean j = allInstantAlertData.get(i);

                    newList.add(j);
                    messagesGroupedByDate.put(date, newList);
                }

                if (!datesArray.contains(date)) {
                    datesArray.add(date);
                }
            }

            for (int i = 0; i < messagesGroupedByDate.size(); i++) {
                ArrayList<InstantAlertDataBean> strings = messagesGroupedByDate.get(datesArray.get(i));

                movieCategories.add(new DateCategory(datesArray.get(i), strings));
            }

            // Handled by FirebaseInstantAlertReceiver, which attaches the adapter or refreshes the
            // rebuilt groups on screen.
            Intent intent = new Intent();
            intent.setAction(FirebaseInstantAlertReceiver.PROCESS_RESPONSE);
            sendBroadcast(intent);


            if (progressBar.isShowing()) {
                if (progressBar != null) {

                    progressBar.hide();
                }
            }

            // The empty view is chosen from the rebuilt groups, so it also appears if both the
            // fetch and the local table are empty.
            if (messagesGroupedByDate.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                empty_view.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            if (progressBar.isShowing()) {
                progressBar.hide();
            }
            // On failure the dialog is hidden and the database error text is shown, and the lists
            // keep their previous contents.
            Toast.makeText(InstantAlertDetailsActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 99 is handled here. When the first permission is granted, the call uses the
        // number that DatesViewHolder kept in clickedNumber.
        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DatesViewHolder.callUser(InstantAlertDetailsActivity.this, DatesViewHolder.clickedNumber);
            }
        }
    }

    /**
     * Inner class, so it reads and updates the activity's adapter, lists and isEmpty flag
     * directly.
     */
    public class FirebaseInstantAlertReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // First result after an empty start: a new adapter is built over the refilled
            // movieCategories and attached, and isEmpty is cleared so later broadcasts take the
            // refresh path.
            if (isEmpty == 1) {
                isEmpty = 0;
                mAdapter = new DateCategoryAdapter(context, movieCategories);
                recyclerView.setAdapter(mAdapter);

                refresh.post(new Runnable() {
                    @Override
                    public void run() {

                        LinearLayoutManager manager = new LinearLayoutManager(InstantAlertDetailsActivity.this);
                        manager.setStackFromEnd(true);
                        recyclerView.setLayoutManager(manager);
                    }
                });
            } else {
                try {
                    // Marks every parent row changed so the existing adapter redraws the groups
                    // that were rebuilt in place. Any exception from the adapter is printed and
                    // ignored.
                    for (int i = 0; i < movieCategories.size(); i++) {
                        mAdapter.notifyParentItemChanged(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
