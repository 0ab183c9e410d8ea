/*
 * Lists the instant summaries of one discussion as dates, one row per child under
 * InstantSummary/<discussion_token>/<uid> in Firebase. onCreateView reads the discussion and form
 * details from the host activity's intent and shows the rows cached in the local database. It also
 * attaches a live listener. On each change that listener rebuilds summaryArrayList, writes it to
 * the local database and replaces the adapter. Tapping a row starts InstantSummaryDetail with that
 * row's timestamp, its formatted date and the summary_data JSON. onDestroyView removes the
 * listener.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.InstantSummaryDataBean;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class InstantSummaryFragment extends Fragment {
    RecyclerView summary_recyclerview;
    InstantSummaryDetailAdapter summaryDetailAdapter;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    String uid="";
    /**
     * Filled from the launching intent; summary_data is passed on unchanged to the detail screen.
     */
    String formTitle="",discussion_token="",formStatus="",mutestatus="",alertid="",exception_time="",summary_data="";
    /**
     * Static copy of the form title, which other classes can read without a reference to this
     * fragment.
     */
    public static String formTitleCopy;
    /**
     * Shared by the listener and the adapter: the adapter reads this field directly, so the
     * listener's clear and refill change what it shows.
     */
    ArrayList<InstantSummaryDataBean> summaryArrayList=new ArrayList<>();
    private String firebaseId="";
    DatabaseReference dbReference,dbReplyReference;
    public InstantSummaryFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instant_summary_fragment,container, false);
        summary_recyclerview=(RecyclerView)view.findViewById(R.id.summary_recyclerview);
        Intent intent=getActivity().getIntent();
        formTitle=intent.getStringExtra("title");
        formTitleCopy=intent.getStringExtra("title");
        discussion_token=intent.getStringExtra("discussion_token");
        formStatus=intent.getStringExtra("status");
        alertid=intent.getStringExtra("alertid");
        mutestatus=intent.getStringExtra("mutestatus");
        exception_time=intent.getStringExtra("exception_time");
        summary_data=intent.getStringExtra("summary_data");
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        garvezoDatabaseHandler=new GarvezoDatabaseHandler(getActivity());
        uid=sharedPreferences.getString("uid","");
        // The uid comes from the "garvezo" preferences and defaults to an empty string.
        dbReference = FirebaseDatabase.getInstance().getReference("InstantSummary").child(discussion_token).child(uid);
        // Cached rows are shown until the first snapshot arrives.
        summaryArrayList=garvezoDatabaseHandler.getInstantSummaryData("","");
        // Unlike the one-shot fetch on the detail screen, this listener stays attached while the
        // view exists and fires on every change under the path. Each call rebuilds the whole list.
        dbReference.addValueEventListener(valueEventListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        summary_recyclerview.setLayoutManager(layoutManager);

        summaryDetailAdapter=new InstantSummaryDetailAdapter(getActivity(),R.layout.instant_summary_date_list,summaryArrayList);
        summary_recyclerview.setAdapter(summaryDetailAdapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops callbacks that would otherwise keep rebuilding the adapter for a
        // destroyed view.
        dbReference.removeEventListener(valueEventListener);
        super.onDestroyView();
    }

    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Cleared first, so each snapshot replaces the rows instead of adding to them; keys
            // deleted remotely drop out of the list.
            summaryArrayList.clear();
            InstantSummaryDataBean instantSummaryDataBean;
            try {
                for (DataSnapshot uniqueKeySnapshot : dataSnapshot.getChildren()) {
                    String key = uniqueKeySnapshot.getKey();
                    // A field of an unexpected type throws ClassCastException, which the catch
                    // swallows. The list then holds only the rows built before that point, and
                    // nothing is stored.
                    Map<String, Object> innerMap = (Map<String, Object>) uniqueKeySnapshot.getValue();
                    instantSummaryDataBean = new InstantSummaryDataBean();
                    if (innerMap.get("not_sub_user") instanceof String) {
                        instantSummaryDataBean.setNot_sub_user((String) innerMap.get("not_sub_user"));
                    } else if (innerMap.get("not_sub_user") instanceof Long) {
                        instantSummaryDataBean.setNot_sub_user(String.valueOf((Long) innerMap.get("not_sub_user")));
                    }
                    String resp_list = (String) innerMap.get("resp_list");
                    String total_user = (String) innerMap.get("total_user");
                    String type = (String) innerMap.get("type");
                    Long user_resp_per = (Long) innerMap.get("user_resp_per");
                    instantSummaryDataBean.setFirebaseId(discussion_token);
                    instantSummaryDataBean.setTimestamp(key);
                    instantSummaryDataBean.setResp_list(resp_list);
                    instantSummaryDataBean.setTotal_user(total_user);
                    instantSummaryDataBean.setType(type);
                    instantSummaryDataBean.setUser_resp_per(String.valueOf(user_resp_per));
                    summaryArrayList.add(instantSummaryDataBean);
                }
                // The batch is stored even when it is empty; after an empty snapshot the screen's
                // list is empty too.
                garvezoDatabaseHandler.insertAllInstantSummary(summaryArrayList);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                summary_recyclerview.setLayoutManager(layoutManager);

                // A new layout manager and adapter are set on every update, so the whole list is
                // drawn again.
                summaryDetailAdapter=new InstantSummaryDetailAdapter(getActivity(),R.layout.instant_summary_date_list,summaryArrayList);
                summary_recyclerview.setAdapter(summaryDetailAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    public class InstantSummaryDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        /**
         * Rows are read from the outer summaryArrayList rather than from these arguments.
         */
        public InstantSummaryDetailAdapter(Context context, int resource, ArrayList<InstantSummaryDataBean> summaryArrayList) {

        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instant_summary_date_list, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(itemView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Each row's key is a timestamp in epoch seconds; a key that is not a number makes
            // parseLong throw here.
            String timestamp=summaryArrayList.get(position).getTimestamp();
            Date updatetime = new Date((long) Long.parseLong(timestamp) * 1000);
            final ListHeaderViewHolder header = (ListHeaderViewHolder) holder;

            // Pick the ordinal suffix for the day of month
            final String date= new SimpleDateFormat("dd").format(updatetime);
            // Days 01–09 use "d" to drop the leading zero, so 02 shows as "2nd"; days 10–31 use
            // "dd", so 12 gives "12th" and 22 gives "22nd".
            SimpleDateFormat format1 = null;
            if (date.startsWith("0")) {
                if (date.endsWith("1") && !date.endsWith("11"))
                    format1 = new SimpleDateFormat("d'st' MMM yyyy");
                else if (date.endsWith("2") && !date.endsWith("12"))
                    format1 = new SimpleDateFormat("d'nd' MMM yyyy");
                else if (date.endsWith("3") && !date.endsWith("13"))
                    format1 = new SimpleDateFormat("d'rd' MMM yyyy");
                else
                    format1 = new SimpleDateFormat("d'th' MMM yyyy");
            } else if (date.endsWith("1") && !date.endsWith("11"))
                format1 = new SimpleDateFormat("dd'st' MMM yyyy");
            else if (date.endsWith("2") && !date.endsWith("12"))
                format1 = new SimpleDateFormat("dd'nd' MMM yyyy");
            else if (date.endsWith("3") && !date.endsWith("13"))
                format1 = new SimpleDateFormat("dd'rd' MMM yyyy");
            else
                format1 = new SimpleDateFormat("dd'th' MMM yyyy");
            // Formatting uses the device's default locale and time zone.
            final String summaryDate=format1.format(updatetime);
            header.summaryDate.setText(summaryDate);
            // position is captured when the row is bound and read again on tap to fetch that row's
            // timestamp.
            header.instantSummaryLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(),InstantSummaryDetail.class);
                    intent.putExtra("timestamp",summaryArrayList.get(position).getTimestamp());
                    intent.putExtra("date",summaryDate);
                    intent.putExtra("summary_data",summary_data);
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return  summaryArrayList.size();
        }
        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so rows do not share holders.
            return position;
        }
        /**
         * Holds the date label and the tappable row container from instant_summary_date_list.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
            CustomFontTextView summaryDate;
            LinearLayout instantSummaryLL;
            public ListHeaderViewHolder(View view) {
                super(view);
                summaryDate=(CustomFontTextView) view.findViewById(R.id.summaryDate);
                instantSummaryLL=(LinearLayout) view.findViewById(R.id.instantSummaryLL);
            }
        }
    }
}
