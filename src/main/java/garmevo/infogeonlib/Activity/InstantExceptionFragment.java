/*
 * Shows the exception alerts for one discussion and one day from a local cache, and refreshes that
 * cache from Firebase. When the view is created, a background thread reads the cached rows for the
 * summary activity's date range and shows them or the empty view. It then starts a one-shot
 * Firebase query ordered by time. The query callback parses the children on another thread, stores
 * them locally, re-reads the range, groups the rows by calendar day and calls
 * updateRecyclerViewData, which posts a fresh adapter to the main thread. Most inputs are static
 * fields of InstantSummaryActivity, which must be filled before this fragment's view is created.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InstantExceptionFragment extends Fragment {

    ImageView silence_button;

    private RecyclerView recyclerView;
    /**
     * Per-day groups rebuilt by each query result; the broadcast receiver is the only code here
     * that turns them into an adapter.
     */
    List<DateCategory> movieCategories = new ArrayList<>();
    private DateCategoryAdapter mAdapter;
    TextView timestampTv;

    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    String formTitle;


    FirebaseStorage storage;
    StorageReference storageRef;

    private FirebaseAuth mAuth;


    FirebaseInstantAlertReceiver moduleChatReceiver;

    Long nid;
    ProgressDialog progressBar;
    /**
     * Bound to the main looper so the worker threads can post view changes to the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    String uid = "";
    ArrayList<InstantAlertDataBean> alertArrayList = new ArrayList<>();
    /**
     * Maps a day label from getDate to that day's rows, in cache read order.
     */
    HashMap<String, ArrayList<InstantAlertDataBean>> messagesGroupedByDate = new HashMap<>();
    /**
     * Day labels in first-seen order, one per key of messagesGroupedByDate, so it gives the map a
     * stable order.
     */
    ArrayList<String> datesArray = new ArrayList<>();
    RelativeLayout empty_view;
    DatabaseReference dbReference;
    DatabaseReference dbReplyReference;

    public static String formTitleCopy;

    /**
     * Static 12-hour clock text for exception_time, left unchanged when that value is empty or
     * "0".
     */
    public static String exceptionUpdatedTime = "";

    GarvezoDatabaseHandler garvezoDatabaseHandler;

    FirebaseDatabase firebaseDatabase;
    /**
     * 1 while no adapter with a layout manager has been installed because the cache was empty,
     * otherwise 0. It is read and written by the worker threads, the main thread and the receiver.
     */
    int isEmpty = 0;


    private String firebaseId = "";

    public static String clickedNumber = "0";

    private String token;
    private String cookie;
    /**
     * Ends up holding the time of the last row in each cached read, since every loop overwrites
     * it.
     */
    private String lastAccessKey = "";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @androidx.annotation.Nullable final ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instant_alert_fragment, container, false);
        // The silence button belongs to the host activity's layout, so it is looked up there
        // rather than in the inflated view.
        silence_button = (ImageView) getActivity().findViewById(R.id.silence_button);

        Intent i = getActivity().getIntent();

        formTitle = i.getStringExtra("title");
        formTitleCopy = i.getStringExtra("title");

        // A missing extra becomes "" so the equals checks in the worker thread cannot throw on
        // null.
        if(InstantSummaryActivity.exception_time == null) {
            InstantSummaryActivity.exception_time = "";
        }

        mAuth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();


        firebaseId = InstantSummaryActivity.discussion_token;

        System.out.println("clicked discussuion exception>>>>>" + firebaseId);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        timestampTv = view.findViewById(R.id.timestampTv);

        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());

        empty_view = view.findViewById(R.id.empty_view);
        uid = sharedPreferences.getString("uid", "");

        // Alerts live under InstantAlerts, then the discussion token, then the stored uid, so each
        // user reads only their own branch.
        dbReference = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(firebaseId).child(uid);
        // Mute state "1" shows the mute icon; any other value keeps the layout's default icon.
        if(InstantSummaryActivity.mutestatus.equals("1")) {
            silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }
        timestampTv.setVisibility(View.GONE);

        // The database read runs off the main thread; every view change inside it is posted
        // through refresh.
        Thread thread4 = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<InstantAlertDataBean> arrayListAllData = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Exceptions", InstantSummaryActivity.startDate, InstantSummaryActivity.endDate);
                for (int i = 0; i < arrayListAllData.size(); i++) {

                    // Stamps the viewed time in milliseconds on these in-memory copies only;
                    // nothing here writes them back.
                    arrayListAllData.get(i).setViewedTime(System.currentTimeMillis() + "");
                    lastAccessKey = arrayListAllData.get(i).getTime();
                    System.out.println("lasr exception time>>>>" + lastAccessKey);

                }
                if (arrayListAllData.size() == 0) {
                    isEmpty = 1;
                }
                // The value is in seconds: for example "3600" becomes 3,600,000 ms and is
                // formatted as hour, minute and AM/PM in the device time zone.
                if(!InstantSummaryActivity.exception_time.equals("") && !InstantSummaryActivity.exception_time.equals("0")) {
                    Date date = new Date(Long.parseLong(InstantSummaryActivity.exception_time) * 1000L);
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    exceptionUpdatedTime = sdf.format(date);
                }
                refresh.post(new Runnable() {
                    public void run() {
                        if (arrayListAllData.size() == 0) {
                            isEmpty = 1;
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        }
                    }
                });
                // Both branches start the same one-shot query from the start of lastDate's day.
                // The non-empty branch also shows the cached rows while the query runs. startAt
                // takes a number, so the long start time is passed as a double.
                if(isEmpty == 1){
                    String startt = String.valueOf(GarvezoUtil.getStartUnixTimeFromDate(InstantSummaryActivity.lastDate));
                    System.out.println("last exception startValue>>>>>>>>>>" + startt);
                    dbReference.orderByChild("time").startAt(Double.parseDouble(startt)).addListenerForSingleValueEvent(valueEventListener);
                } else{
                    System.out.println("last exception accessss>>>>>>>>>>" + lastAccessKey);
                    String startt = String.valueOf(GarvezoUtil.getStartUnixTimeFromDate(InstantSummaryActivity.lastDate));
                    System.out.println("last exception startValue>>>>>>>>>>" + startt);
                    dbReference.orderByChild("time").startAt(Double.parseDouble(startt)).addListenerForSingleValueEvent(valueEventListener);
                    refresh.post(new Runnable() {
                        public void run() {

                            // The fragment may be detached by the time the post runs, and then
                            // there is no activity to build the adapter with.
                            if (getActivity() != null) {
                                if (isEmpty == 0) {
                                    InstantAlertExceptionAdapter adapter = new InstantAlertExceptionAdapter(getActivity(), R.layout.form_instant_alert_view, arrayListAllData, 1);
                                    recyclerView.setAdapter(adapter);
                                    int entries = movieCategories.size();
                                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                                    recyclerView.setLayoutManager(llm);
                                }
                            }
                        }
                    });
                }
            }
        });
        thread4.start();

        onClickListeners();
        return view;
    }

    /**
     * Flips the shared mute flag between "1" and "0", leaving any other value as it is, then saves
     * the result for the current alert id.
     */
    void onClickListeners() {
        silence_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(InstantSummaryActivity.mutestatus.equals("1")) {
                    InstantSummaryActivity.mutestatus = "0";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                } else if(InstantSummaryActivity.mutestatus.equals("0")){
                    InstantSummaryActivity.mutestatus = "1";
                    silence_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                }

                garvezoDatabaseHandler.toggleMuteStatus(InstantSummaryActivity.alertid, InstantSummaryActivity.mutestatus);

            }
        });



    }

    /**
     * Created as a field initializer, so it already exists when the thread started in onCreateView
     * attaches it to the query.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@androidx.annotation.NonNull final DataSnapshot dataSnapshot) {

            // Parsing and database writes happen off the main thread. The callback itself only
            // starts this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // All four collections are rebuilt from scratch on each result, so a repeated
                    // view creation does not append duplicates.
                    alertArrayList.clear();
                    messagesGroupedByDate.clear();
                    movieCategories.clear();
                    datesArray.clear();
                    try {
                        for (DataSnapshot singleSnapshot : dataSnapshot.getChildren()) {
                            String key = singleSnapshot.getKey();
                            Map mapData = (Map) singleSnapshot.getValue();
                            String message = (String) mapData.get("message");
                            Object getTimeObject = mapData.get("time");
                            long finalTime = 0;
                            String finalDbTime = "0";
                            // Time may be stored as a number or as a string. Any other type,
                            // including a missing field, leaves the bean's time unset.
                            if (getTimeObject instanceof Long) {
                                finalTime = (long) getTimeObject;
                            } else if (getTimeObject instanceof String) {
                                finalDbTime = (String) getTimeObject;
                            }
                            String type = (String) mapData.get("type");
                            Object getUidObject = mapData.get("uid");

                            long uidFinal = 0;
                            String uidDbFinal = "0";

                            if (getUidObject instanceof Long) {
                                uidFinal = (long) getUidObject;
                            } else if (getUidObject instanceof String) {
                                uidDbFinal = (String) getUidObject;
                            }

                            InstantAlertDataBean instantAlertDataBean = new InstantAlertDataBean();
                            instantAlertDataBean.setFirebaseId(firebaseId);
                            instantAlertDataBean.setChatId(key);
                            // Turns the two-character sequence backslash-n into a real line break.
                            // A child without a message throws here, which ends the loop; rows
                            // collected before it are still inserted.
                            instantAlertDataBean.setMessage(message.replace("\\n", "\n"));

                            if (getTimeObject instanceof Long) {
                                instantAlertDataBean.setTime(finalTime + "");
                            } else if (getTimeObject instanceof String) {
                                instantAlertDataBean.setTime(finalDbTime);
                            }

                            instantAlertDataBean.setType(type);

                            if (getUidObject instanceof Long) {
                                instantAlertDataBean.setUid(uidFinal + "");
                            } else if (getUidObject instanceof String) {
                                instantAlertDataBean.setUid(uidDbFinal);
                            }


                            instantAlertDataBean.setViewedTime(GarvezoUtil.getUnixTime());

                            alertArrayList.add(instantAlertDataBean);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The fresh rows go into the local cache first. The display is rebuilt from
                    // the cache, so rows stored earlier for the same range still show.
                    garvezoDatabaseHandler.insertAllInstantAlertData(alertArrayList);

                    ArrayList<InstantAlertDataBean> arraylistt = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Exceptions", InstantSummaryActivity.startDate, InstantSummaryActivity.endDate);
                    String date = "";
                    for (int i = 0; i < arraylistt.size(); i++) {

                        // Stored times are Unix seconds; getDate scales them to milliseconds.
                        long unixSeconds = Long.parseLong(arraylistt.get(i).getTime());
                        date = getDate(unixSeconds);

                        // Rows of the same day share one list, and the first row of a day creates
                        // it.
                        if (messagesGroupedByDate.containsKey(date)) {
                            ArrayList<InstantAlertDataBean> instantAlertDataBeans = messagesGroupedByDate.get(date);
                            instantAlertDataBeans.add(arraylistt.get(i));
                            messagesGroupedByDate.put(date, instantAlertDataBeans);
                        } else {
                            ArrayList<InstantAlertDataBean> instantAlertDataBeans = new ArrayList<>();
                            instantAlertDataBeans.add(arraylistt.get(i));

                            messagesGroupedByDate.put(date, instantAlertDataBeans);

                        }

                        if (!datesArray.contains(date)) {

                            datesArray.add(date);
                        }
                    }

                    // The map and datesArray always have the same size, because a label enters
                    // both on its first occurrence, so indexing datesArray by the map size stays
                    // in range.
                    for (int i = 0; i < messagesGroupedByDate.size(); i++) {

                        ArrayList<InstantAlertDataBean> arraylist1 = messagesGroupedByDate.get(datesArray.get(i));
                        movieCategories.add(new DateCategory(datesArray.get(i), arraylist1));

                    }
                    // The grouped map must be complete before this call, because
                    // updateRecyclerViewData decides on the empty view from it.
                    updateRecyclerViewData();
                }
            }).start();
        }

        @Override
        public void onCancelled(@androidx.annotation.NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Re-reads the cached rows and marks them viewed. A new adapter with them is installed each
     * time. The empty view is then toggled.
     */
    private void updateRecyclerViewData() {

        // Runs on the query's worker thread; only the adapter and visibility changes are posted to
        // the main thread.
        try {
            final ArrayList<InstantAlertDataBean> arrayListAllData = garvezoDatabaseHandler.getAllInstantAlertData(firebaseId, "", "Exceptions", InstantSummaryActivity.startDate, InstantSummaryActivity.endDate);
            for(int i = 0; i < arrayListAllData.size(); i++) {

                arrayListAllData.get(i).setViewedTime(System.currentTimeMillis() + "");
                lastAccessKey = arrayListAllData.get(i).getTime();
                System.out.println("lasr exception time>>>>" + lastAccessKey);

            }
            refresh.post(new Runnable() {
                public void run() {

                    if (getActivity() != null) {
                        // isEmpty 1 means the first cached read found nothing and never set a
                        // layout manager, so this branch sets one and clears the flag. Later calls
                        // only swap the adapter.
                        if(isEmpty == 1) {
                            isEmpty = 0;
                            InstantAlertExceptionAdapter adapter = new InstantAlertExceptionAdapter(getActivity(), R.layout.form_instant_alert_view, arrayListAllData, 1);
                            recyclerView.setAdapter(adapter);
                            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(llm);

                        } else {
                            InstantAlertExceptionAdapter adapter = new InstantAlertExceptionAdapter(getActivity(), R.layout.form_instant_alert_view, arrayListAllData, 1);
                            recyclerView.setAdapter(adapter);
                        }

                        // Emptiness comes from the grouped rows of the latest query result, not
                        // from the list read just above.
                        if (messagesGroupedByDate.size() == 0) {
                            empty_view.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        } else {
                            empty_view.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        }
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * On the processed-alert broadcast, installs the per-day adapter once if the list is still
     * marked empty. It expands the last day and stacks from the end so the newest group shows.
     */
    public class FirebaseInstantAlertReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                if (isEmpty == 1) {
                    isEmpty = 0;
                    // Clearing isEmpty first means later broadcasts leave the current adapter in
                    // place.
                    mAdapter = new DateCategoryAdapter(context, movieCategories);
                    recyclerView.setAdapter(mAdapter);

                    mAdapter.expandParent(movieCategories.size()-1);

                    LinearLayoutManager llm = new LinearLayoutManager(context);
                    llm.setStackFromEnd(true);
                    recyclerView.setLayoutManager(llm);


                }
            }catch(Exception e) {
                e.printStackTrace();
            }

        }
    }

    static String lastChatId = "";

    /**
     * Turns Unix seconds into a day label: two-digit day, full month name and four-digit year,
     * using English month names in the device time zone.
     */
    private String getDate(long timeStamp){

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timeStamp * 1000);
        String date = DateFormat.format("dd MMMM yyyy", cal).toString();
        return date;
    }
}
