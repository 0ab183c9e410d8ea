/*
 * Shows the alert messages of one discussion, first from the local database and then topped up
 * from Firebase Realtime Database. onCreateView reads shared state from InstantSummaryActivity
 * (discussion token, date range, mute status), loads stored alerts on a worker thread and queries
 * the node InstantAlerts/<discussion token>/<uid>, ordered by time, from a computed start point.
 * valueEventListener parses the returned children on another thread and inserts them locally.
 * updateListnerData then re-reads the database and attaches a fresh adapter. Every view change is
 * posted through the main-looper Handler refresh, and the silence button flips the shared mute
 * status and stores it.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.InstantAlert.DateCategory;
import garmevo.infogeonlib.InstantAlert.DateCategoryAdapter;
import garmevo.infogeonlib.InstantAlert.InstantAlertExceptionAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/******
 * Instant Alert Fragment
 ****/
public class InstantAlertFragment extends Fragment {

    /**
     * clickedNumber, lastChatId and formTitleCopy are static, so every instance of this fragment
     * shares them and they outlive any one instance; formTitleCopy gets the same "title" extra as
     * formTitle.
     */
    public static String clickedNumber = "0";
    static String lastChatId = "";
    public static String formTitleCopy;
    DatabaseReference dbReference, dbReplyReference;
    FirebaseDatabase firebaseDatabase;
    FirebaseStorage storage;
    StorageReference storageRef;
    ProgressDialog progressBar;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    ImageView silence_button;
    TextView timestampTv;
    String formTitle;
    RelativeLayout empty_view;
    SharedPreferences.Editor editSharedPreferences;
    List<DateCategory> movieCategories = new ArrayList<>();
    /**
     * Bound to the main looper so the worker threads started here can hand view work to the UI
     * thread; runnables posted to it run one after another in posting order.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    Long nid;
    String uid = "";
    ArrayList<InstantAlertDataBean> alertArrayList = new ArrayList<>();
    HashMap<String, ArrayList<InstantAlertDataBean>> messagesGroupedByDate = new HashMap<>();
    ArrayList<String> datesArray = new ArrayList<>();
    /**
     * Set to 1 when the local read returned no alerts and 0 otherwise. It chooses the Firebase
     * start point and decides whether the stored list is shown at once; updateListnerData sets it
     * back to 1 when a refresh finds nothing.
     */
    int isEmpty = 0;
    private RecyclerView recyclerView;
    private DateCategoryAdapter mAdapter;
    private SharedPreferences sharedPreferences;
    private FirebaseAuth mAuth;
    private String firebaseId = "";
    /**
     * Time of the last row in the most recent local read, kept as a string; it stays "0" until a
     * read returns at least one row.
     */
    private String lastAccessKey = "0";
    private String token;
    private String cookie;

    public InstantAlertFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.instant_alert_fragment, container, false);

        // The silence button is looked up in the host activity's layout, not in the inflated
        // fragment view, so the activity must be attached and must contain that id.
        silence_button = getActivity().findViewById(R.id.silence_button);

        Intent i12 = getActivity().getIntent();
        formTitle = i12.getStringExtra("title");
        formTitleCopy = i12.getStringExtra("title");


        /*Unix start time of the last date passed from InstantSummaryActivity*/
        long givenDatetime = GarvezoUtil.getStartUnixTimeFromDate(InstantSummaryActivity.lastDate);

        HashMap<String, String> dictData = GarvezoUtil.getCookieToken(getActivity());
        cookie = dictData.get("Cookie");
        token = dictData.get("token");

        if (InstantSummaryActivity.exception_time == null) {
            InstantSummaryActivity.exception_time = "";
        }

        mAuth = FirebaseAuth.getInstance();


        storage = FirebaseStorage.getInstance();

        storageRef = storage.getReference();


        firebaseId = InstantSummaryActivity.discussion_token;
        progressBar = new ProgressDialog(getActivity());
        progressBar.setMessage("Please Wait...");

        recyclerView = v.findViewById(R.id.recyclerview);
        timestampTv = v.findViewById(R.id.timestampTv);

        System.out.println("clicked alert summary>>>>>" + firebaseId);
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        empty_view = v.findViewById(R.id.empty_view);

        uid = sharedPreferences.getString("uid", "");

        // Alerts live per discussion and per user, so the query reads only this user's branch
        // under the discussion token taken from InstantSummaryActivity.
        dbReference = FirebaseDatabase.getInstance().getReference("InstantAlerts")
                .child(firebaseId)
                .child(uid);
        if (InstantSummaryActivity.mutestatus.equals("1")) {
            silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }
        // The fragment instance can outlive its view, so these lists are emptied before a new view
        // is filled. Otherwise rows left over from an earlier view would stay.
        alertArrayList.clear();
        messagesGroupedByDate.clear();
        movieCategories.clear();
        datesArray.clear();
        timestampTv.setVisibility(View.GONE);

        // The local database read and update run off the UI thread; results reach the views only
        // through refresh.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("STart>>>" + InstantSummaryActivity.startDate);
                System.out.println("end>>>" + InstantSummaryActivity.endDate);
                final ArrayList<InstantAlertDataBean> arratListAllData = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Alert", InstantSummaryActivity.startDate, InstantSummaryActivity.endDate);


                // Each row gets the current time as its viewed time. lastAccessKey ends as the
                // time of the final row, e.g. rows with times "100" then "250" leave "250".
                for (int i = 0; i < arratListAllData.size(); i++) {
                    arratListAllData.get(i).setViewedTime(GarvezoUtil.getUnixTime());
                    lastAccessKey = arratListAllData.get(i).getTime();
                }
                System.out.println("last alert size>>>>>>>>>>" + arratListAllData.size());
                isEmpty = arratListAllData.size() == 0 ? 1 : 0;
                // Stamps the current Unix time against every stored alert of this discussion
                // through the handler, after the rows were read above.
                garvezoDatabaseHandler.updateAllInstantAlertData(firebaseId, GarvezoUtil.getUnixTime());

                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (arratListAllData.size() == 0 && getActivity() != null && !getActivity().isFinishing()) {
                            // The dialog is shown only when nothing is stored locally. It is
                            // dismissed after a list is attached, here or in
                            // updateListnerData, or when the remote query brings nothing.
                            progressBar.show();
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }

                    }
                });

                // Fetch from Firebase starting at the later of the given date and the last stored alert time
                if (isEmpty == 1) {

                    // With nothing stored, the query starts at the start of
                    // InstantSummaryActivity.lastDate, passed as a string so it compares against
                    // string-typed time values.
                    dbReference.orderByChild("time").startAt(String.valueOf(givenDatetime)).addListenerForSingleValueEvent(valueEventListener);
                } else {
                    System.out.println("last accessss>>>>>>>>>>" + lastAccessKey);

                    // Picks the later of the two start points, e.g. givenDatetime 1000 and
                    // lastAccessKey "1500" start at "1500". startAt is inclusive, so the alert at
                    // that exact time is returned again.
                    if (givenDatetime < Long.parseLong(lastAccessKey)) {
                        dbReference.orderByChild("time").startAt(lastAccessKey).addListenerForSingleValueEvent(valueEventListener);
                    } else {
                        dbReference.orderByChild("time").startAt(String.valueOf(givenDatetime)).addListenerForSingleValueEvent(valueEventListener);
                    }

                }
                // Posted after the empty-state runnable, so it runs after it; it attaches the
                // locally stored list only when that list was non-empty.
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            System.out.println("last alert ada count >>>>>>>>>>" + movieCategories.size());
                            System.out.println("last alert ada isEmpty >>>>>>>>>>" + isEmpty);

                            if (isEmpty == 0) {
                                InstantAlertExceptionAdapter uploadedFormTypeAdapter = new InstantAlertExceptionAdapter(getActivity(), R.layout.form_instant_alert_view, arratListAllData, 0);
                                recyclerView.setAdapter(uploadedFormTypeAdapter);
                                movieCategories.size();
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(linearLayoutManager);
                                // Scrolls to the final row of the list; for an empty list this
                                // branch is not reached because isEmpty is 1.
                                recyclerView.scrollToPosition(arratListAllData.size() - 1);

                                if (progressBar != null && progressBar.isShowing()) {
                                    progressBar.dismiss();
                                }
                            }


                        }
                    }
                });
            }

        }).start();

        onClickListeners();

        return v;
    }

    void onClickListeners() {
        // Flips the shared mute status between "1" and "0" and swaps the icon to match. Any other
        // value is left as it is but is still written through toggleMuteStatus for
        // InstantSummaryActivity.alertid.
        silence_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InstantSummaryActivity.mutestatus.equals("1")) {
                    InstantSummaryActivity.mutestatus = "0";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                } else if (InstantSummaryActivity.mutestatus.equals("0")) {
                    InstantSummaryActivity.mutestatus = "1";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                }
                garvezoDatabaseHandler.toggleMuteStatus(InstantSummaryActivity.alertid, InstantSummaryActivity.mutestatus);

            }
        });
    }

    /****
     * Stores the alerts read from Firebase and refreshes the list
     *****/
    ValueEventListener valueEventListener = new ValueEventListener() {
        // Firebase delivers this callback on the main thread. Parsing and inserting are moved to a
        // new thread so the UI is not blocked, and the list is refreshed afterwards through
        // updateListnerData.
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The lists are shared fields, so they are emptied first; alertArrayList then
                    // holds only the batch from this snapshot, which is inserted in one call.
                    alertArrayList.clear();
                    messagesGroupedByDate.clear();
                    movieCategories.clear();
                    datesArray.clear();
                    // A bad child, for example a non-map value or a missing message, is skipped
                    // and the remaining children are still parsed and inserted below.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        try {

                            String chatId;
                            long longTimeValue = 0;
                            String stringTimeValue = "0";
                            String valueMessage;
                            String valueType;
                            long valueUidLong = 0;
                            String valueUidString = "0";

                            chatId = data.getKey();

                            // A child whose value is not a map throws a ClassCastException here,
                            // and a missing message throws at the replace call below; both are
                            // caught per child.
                            Map chat = (Map) data.getValue();
                            valueMessage = (String) chat.get("message");
                            Object obj = chat.get("time");
                            // time and uid may be stored as numbers or as strings. Both forms are
                            // turned into strings, and a value of any other type leaves that
                            // property unset on the bean.
                            if (obj instanceof Long) {
                                longTimeValue = (Long) obj;
                            } else if (obj instanceof String) {
                                stringTimeValue = (String) obj;
                            }
                            valueType = (String) chat.get("type");
                            Object objUid = chat.get("uid");
                            if (objUid instanceof Long) {
                                valueUidLong = (Long) objUid;
                            } else if (objUid instanceof String) {
                                valueUidString = (String) objUid;
                            }
                            InstantAlertDataBean instantAlertDataBean = new InstantAlertDataBean();

                            instantAlertDataBean.setFirebaseId(firebaseId);
                            instantAlertDataBean.setChatId(chatId);
                            // Turns literal backslash-n pairs in the stored text into real line
                            // breaks, e.g. "a\\nb" becomes two lines.
                            instantAlertDataBean.setMessage(valueMessage.replace("\\n", "\n"));
                            if (obj instanceof Long) {
                                instantAlertDataBean.setTime(String.valueOf(longTimeValue));
                            } else if (obj instanceof String) {
                                instantAlertDataBean.setTime(stringTimeValue);
                            }
                            instantAlertDataBean.setType(valueType);
                            if (objUid instanceof Long) {
                                instantAlertDataBean.setUid(String.valueOf(valueUidLong));
                            } else if (objUid instanceof String) {
                                instantAlertDataBean.setUid(valueUidString);
                            }
                            instantAlertDataBean.setViewedTime(GarvezoUtil.getUnixTime());
                            alertArrayList.add(instantAlertDataBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A result of 1 or more triggers a full re-read of the local database. Any
                    // smaller result only closes the progress dialog, leaving the current list as
                    // it is.
                    long id = garvezoDatabaseHandler.insertAllInstantAlertData(alertArrayList);
                    System.out.println("idddd>>>>>>>" + id);
                    if (id >= 1) {
                        updateListnerData();
                    } else {
                        dismissProgress();
                    }

                }
            });
            thread.start();

        }


        @Override
        public void onCancelled(DatabaseError databaseError) {
            // A cancelled or denied read only closes the dialog; views and local data are left
            // untouched.
            dismissProgress();
        }
    };

    /**
     * Runs on the worker thread started in onDataChange. It repeats the local read from
     * onCreateView with the same date range, so rows just inserted show up, and it moves
     * lastAccessKey forward to the newest stored row.
     */
    private void updateListnerData() {
        System.out.println("refresh STart>>>" + InstantSummaryActivity.startDate);
        System.out.println("refresh end>>>" + InstantSummaryActivity.endDate);
        final ArrayList<InstantAlertDataBean> arrayListAllData = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Alert", InstantSummaryActivity.startDate, InstantSummaryActivity.endDate);


        for (int i = 0; i < arrayListAllData.size(); i++) {
            arrayListAllData.get(i).setViewedTime(GarvezoUtil.getUnixTime());
            lastAccessKey = arrayListAllData.get(i).getTime();
        }
        garvezoDatabaseHandler.updateAllInstantAlertData(firebaseId, GarvezoUtil.getUnixTime());
        System.out.println("refresh arrayListAllData size>>>" + arrayListAllData.size());
        // Toggles between the empty view and the list. Because both runnables go to the same
        // Handler, visibility is settled before the adapter below is attached.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (arrayListAllData.size() == 0) {
                    isEmpty = 1;
                    empty_view.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    empty_view.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment is no longer attached, since building the adapter and
                // layout manager needs the activity context.
                if (getActivity() != null) {
                    InstantAlertExceptionAdapter uploadedFormTypeAdapter = new InstantAlertExceptionAdapter(getActivity(), R.layout.form_instant_alert_view, arrayListAllData, 0);
                    recyclerView.setAdapter(uploadedFormTypeAdapter);
                    movieCategories.size();
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.scrollToPosition(arrayListAllData.size() - 1);

                    if (progressBar != null && progressBar.isShowing()) {
                        progressBar.dismiss();
                    }
                }
            }
        });


    }

    /**
     * Posts to the main thread because callers run on worker threads or Firebase callbacks, and
     * dialogs must be dismissed on the UI thread; it also skips the work once the fragment is
     * detached.
     */
    private void dismissProgress() {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && progressBar != null && progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /****
     * Updates the RecyclerView data
     **/
    private void updateRecyclerViewData() {
        // Builds the date-grouped adapter from movieCategories and opens the last group. Any
        // exception, such as one raised for an empty category list, is printed and the current
        // adapter stays.
        try {
            isEmpty = 0;
            mAdapter = new DateCategoryAdapter(getActivity(), movieCategories);
            recyclerView.setAdapter(mAdapter);
            mAdapter.expandParent(movieCategories.size() - 1);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            // stackFromEnd fills the list from the bottom, so the newest group stays in view when
            // content is shorter than the screen.
            layoutManager.setStackFromEnd(true);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /****
     * Gets the date in "dd MMMM yyyy" format
     ****/
    private String getDate(long time) {
        // time is in Unix seconds and is multiplied by 1000 for Calendar, e.g. 90 becomes 90000
        // ms. The English locale fixes the month names, while the device's default time zone still
        // decides the day.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time * 1000);
        String date = DateFormat.format("dd MMMM yyyy", cal).toString();
        return date;
    }

    /****
     * Receiver that rebuilds the date-grouped RecyclerView adapter
     ****/
    public class FirebaseInstantAlertReceiver extends BroadcastReceiver {

        /**
         * Action string a sender must use for broadcasts meant for this receiver; registration is
         * not done in this class.
         */
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does the same as updateRecyclerViewData, but with the receiver's context. The class
            // is a non-static inner class, so it reaches the enclosing fragment's recyclerView and
            // movieCategories and needs a fragment instance to be created.
            try {
                isEmpty = 0;
                mAdapter = new DateCategoryAdapter(context, movieCategories);
                recyclerView.setAdapter(mAdapter);
                mAdapter.expandParent(movieCategories.size() - 1);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setStackFromEnd(true);
                recyclerView.setLayoutManager(layoutManager);


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
