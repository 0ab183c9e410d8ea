/*
 * Shows one instant summary for a discussion: three header counters and a list of per-user
 * responses. The discussion token, the selected timestamp and the summary_data JSON are read from
 * static fields of InstantSummaryActivity, so those fields must be set before this view is
 * created. Rows already in the local database are drawn at once. A one-shot Firebase read then
 * stores the newest entries and draws again. updateRecyclerViewData turns the stored resp_list
 * JSON into summaryBeansList, which the inner adapter reads directly. The field_name parsed from
 * summary_data labels the numeric rows.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.InstantSummaryBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class InstantSummaryDetail extends Fragment {
    RecyclerView instantSummaryDetail;
    InstantSummaryListAdapter summaryListAdapter;
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * JSON array text taken from InstantSummaryActivity; only its field_name entries are read from
     * it.
     */
    String summary_data="";
    /**
     * Label shown on numeric rows; it holds the last field_name found in summary_data.
     */
    String field_name="";
    ArrayList<InstantSummaryDataBean> InstantSummaryList = new ArrayList<>();
    /**
     * Rows the adapter shows, rebuilt by updateRecyclerViewData; the adapter reads this field, not
     * the list passed to its constructor.
     */
    ArrayList<InstantSummaryBean> summaryBeansList = new ArrayList<>();
    String discussion_token;
    /**
     * The selected summary key; with discussion_token it picks the cached row to display.
     */
    String timestamp;
    String date;
    String uid;
    Intent intent;
    CustomFontTextView usersCount,not_sub_count,response_count;
    DatabaseReference dbReference;
    public InstantSummaryDetail(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.instant_summary_detail_list,container, false);
        instantSummaryDetail=(RecyclerView)view.findViewById(R.id.instantSummaryDetail);
        usersCount=(CustomFontTextView)view.findViewById(R.id.usersCount);
        not_sub_count=(CustomFontTextView)view.findViewById(R.id.not_sub_count);
        response_count=(CustomFontTextView)view.findViewById(R.id.response_count);

        getActivity().getIntent();
        discussion_token=InstantSummaryActivity.discussion_token;
        System.out.println("clicked discussuion summary>>>>>"+discussion_token);
        timestamp=InstantSummaryActivity.startDate;
        summary_data=InstantSummaryActivity.summary_data;
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler=new GarvezoDatabaseHandler(getActivity());
        // An absent uid gives an empty string, which becomes the last segment of the Firebase path
        // below.
        uid=sharedPreferences.getString("uid","");
        // The path is InstantSummary/<discussion token>/<uid>, with uid read from the "garvezo"
        // preferences.
        dbReference = FirebaseDatabase.getInstance().getReference("InstantSummary").child(InstantSummaryActivity.discussion_token).child(uid);

        // Fetch the latest ten summaries once; cached data is shown meanwhile
        dbReference.orderByKey().limitToLast(10).addListenerForSingleValueEvent(valueEventListener);
        // Draws whatever the local database already holds for this token and timestamp; the
        // listener calls it again after storing fresh data.
        updateRecyclerViewData();
        return view;
    }

    /**
     * Turns each child of the snapshot into an InstantSummaryDataBean, using the child's key as
     * its timestamp, stores the batch locally and draws again.
     */
    ValueEventListener valueEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            ArrayList<InstantSummaryDataBean> InstantSummaryList3 = new ArrayList<>();

            InstantSummaryDataBean instantSummaryDataBean;
            try {
                for (DataSnapshot uniqueKeySnapshot : dataSnapshot.getChildren()) {
                    String key = uniqueKeySnapshot.getKey();
                    Map<String, Object> innerMap = (Map<String, Object>) uniqueKeySnapshot.getValue();
                    instantSummaryDataBean = new InstantSummaryDataBean();
                    // not_sub_user may arrive as text or as a number; a Long such as 5 is stored
                    // as "5", and any other type leaves the field unset.
                    if (innerMap.get("not_sub_user") instanceof String) {
                        instantSummaryDataBean.setNot_sub_user((String) innerMap.get("not_sub_user"));
                    } else if (innerMap.get("not_sub_user") instanceof Long) {
                        instantSummaryDataBean.setNot_sub_user(String.valueOf((Long) innerMap.get("not_sub_user")));
                    }
                    // These casts throw ClassCastException when the stored type differs; the catch
                    // below then drops the whole batch, so nothing from this snapshot is inserted.
                    String resp_list = (String) innerMap.get("resp_list");
                    String total_user = (String) innerMap.get("total_user");
                    String type = (String) innerMap.get("type");
                    Long user_resp_per = (Long) innerMap.get("user_resp_per");
                    instantSummaryDataBean.setFirebaseId(InstantSummaryActivity.discussion_token);
                    instantSummaryDataBean.setTimestamp(key);
                    instantSummaryDataBean.setResp_list(resp_list);
                    instantSummaryDataBean.setTotal_user(total_user);
                    instantSummaryDataBean.setType(type);
                    // String.valueOf on a missing user_resp_per yields the text "null".
                    instantSummaryDataBean.setUser_resp_per(String.valueOf(user_resp_per));
                    InstantSummaryList3.add(instantSummaryDataBean);
                }
                // An empty snapshot leaves the cached view as it was.
                if(InstantSummaryList3.size()>0){
                    garvezoDatabaseHandler.insertAllInstantSummary(InstantSummaryList3);
                    updateRecyclerViewData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A cancelled read changes nothing, so the cached data stays on screen.
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Loads cached rows for the token and timestamp and fills the three counters from the first
     * row. It then attaches the adapter and rebuilds summaryBeansList from that row's resp_list.
     * When the query returns nothing, no view is touched.
     */
    private void updateRecyclerViewData() {
        InstantSummaryList=garvezoDatabaseHandler.getInstantSummaryData(discussion_token,timestamp);
        String resp_list=null;
        String not_sub_user=null;
        String total_user=null;
        String user_resp_per=null;

        if(InstantSummaryList.size()>0){
            InstantSummaryDataBean instantSummaryDataBean=InstantSummaryList.get(0);
             not_sub_user=instantSummaryDataBean.getNot_sub_user();
             total_user=instantSummaryDataBean.getTotal_user();
             user_resp_per=instantSummaryDataBean.getUser_resp_per();
             resp_list=instantSummaryDataBean.getResp_list();
            usersCount.setText(total_user);
            not_sub_count.setText(not_sub_user);
            // A stored value of 75 shows as "75%".
            response_count.setText(user_resp_per+"%");
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            instantSummaryDetail.setLayoutManager(layoutManager);

            // The adapter counts and binds from summaryBeansList, which is refilled below in this
            // same call.
            summaryListAdapter=new InstantSummaryListAdapter(getActivity(),R.layout.instant_summary_data,InstantSummaryList);
            instantSummaryDetail.setAdapter(summaryListAdapter);

            try {
                // When summary_data holds several entries with field_name, the last one wins; text
                // that fails to parse leaves field_name unchanged.
                JSONArray summary_data_array = new JSONArray(summary_data);
                for (int fl = 0; fl < summary_data_array.length(); fl++) {

                    JSONObject infos = (JSONObject) summary_data_array.get(fl);
                    if (infos.has("field_name"))
                        field_name = (infos.getString("field_name")).trim();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            // Cleared first so that the second call, after the Firebase read, does not add to the
            // rows from the first call.
            summaryBeansList.clear();
            try {
                // Every entry must have a type: a missing one throws, which ends the loop and
                // keeps only the entries added before it. Entries whose type is neither number nor
                // select are skipped.
                JSONArray respArray = new JSONArray(resp_list);
                for (int i = 0; i < respArray.length(); i++) {

                    JSONObject jsonObject = (JSONObject) respArray.get(i);
                     String type=jsonObject.getString("type");
                    if(type.equals("number")){
                        InstantSummaryBean instantSummaryBean = new InstantSummaryBean();
                        if(jsonObject.has("user"))
                            instantSummaryBean.setUser(jsonObject.getString("user"));
                        if(jsonObject.has("uid"))
                            instantSummaryBean.setUid(jsonObject.getString("uid"));
                        // Missing avg, sum or count become empty strings, so the row reads e.g.
                        // "Avg: , Sum: 12, Count: 3" rather than showing "null".
                        if(jsonObject.has("avg"))
                            instantSummaryBean.setAvg(jsonObject.getString("avg"));
                        else
                            instantSummaryBean.setAvg("");
                        if(jsonObject.has("sum"))
                            instantSummaryBean.setSum(jsonObject.getString("sum"));
                        else
                            instantSummaryBean.setSum("");
                        if(jsonObject.has("count"))
                            instantSummaryBean.setCount(jsonObject.getString("count"));
                        else
                            instantSummaryBean.setCount("");
                        if(jsonObject.has("attribute_value"))
                            instantSummaryBean.setAttribute_value(jsonObject.getString("attribute_value"));
                        if(jsonObject.has("type"))
                            instantSummaryBean.setType(jsonObject.getString("type"));
                        summaryBeansList.add(instantSummaryBean);
                    }else if(type.equals("select")){
                        // Select entries carry an answer, a due_date in epoch seconds and optional
                        // coordinates for the map link.
                        InstantSummaryBean instantSummaryBean = new InstantSummaryBean();
                        if(jsonObject.has("user"))
                            instantSummaryBean.setUser(jsonObject.getString("user"));
                        if(jsonObject.has("uid"))
                            instantSummaryBean.setUid(jsonObject.getString("uid"));
                        if(jsonObject.has("ans"))
                            instantSummaryBean.setAns(jsonObject.getString("ans"));
                        if(jsonObject.has("due_date"))
                            instantSummaryBean.setDue_date(jsonObject.getString("due_date"));
                        if(jsonObject.has("attribute_value"))
                            instantSummaryBean.setAttribute_value(jsonObject.getString("attribute_value"));
                        if(jsonObject.has("lat"))
                            instantSummaryBean.setLat(jsonObject.getString("lat"));
                        if(jsonObject.has("lng"))
                            instantSummaryBean.setLng(jsonObject.getString("lng"));
                        instantSummaryBean.setType(type);
                        summaryBeansList.add(instantSummaryBean);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds rows from the outer summaryBeansList; of the constructor arguments, only the context
     * is kept.
     */
    public class InstantSummaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        Context context;
        public InstantSummaryListAdapter(Context context, int resource, ArrayList<InstantSummaryDataBean> InstantSummaryList) {
            this.context = context;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instant_summary_data, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(itemView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ListHeaderViewHolder header = (ListHeaderViewHolder) holder;
            // position indexes summaryBeansList, whose size getItemCount reports.
            final InstantSummaryBean instantSummaryBean=summaryBeansList.get(position);
            final String uName=instantSummaryBean.getUser();

            header.userName.setText(uName);
            String attribute_value=instantSummaryBean.getAttribute_value();
            // Set only when present, so otherwise the layout's own text stays.
            if(attribute_value!=null)
            header.attribute_value.setText(attribute_value);

            String type=instantSummaryBean.getType();
            // Select rows show a time, an answer and a map link; number rows show field_name and
            // the aggregates.
            if(type.equals("select")){
                String due_date=instantSummaryBean.getDue_date();
                if(due_date!=null){
                    // due_date is in seconds since the epoch, hence the factor of 1000. "HH" is
                    // the 0–23 hour, so 00:30 shows as "00:30 hrs", in the device's default time
                    // zone.
                    Date updatetime = new Date((long) Long.parseLong(due_date) * 1000);
                    String dateTime = new SimpleDateFormat("HH:mm").format(updatetime);
                    header.present_time.setText(dateTime + " hrs");
                }

                String ans=instantSummaryBean.getAns();
                if(ans!=null)
                    header.user_present.setText(ans);

                header.location.setVisibility(View.VISIBLE);
                final String lat=instantSummaryBean.getLat();
                final String lng=instantSummaryBean.getLng();
                // The map icon stays visible only when both coordinates exist; otherwise it is
                // hidden.
                if(lat!=null && lng!=null) {
                    header.location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String uri = "geo:" + lat + ","
                                    + lng;
                            // With lat 12.9, lng 77.6 and user A this builds
                            // geo:12.9,77.6?q=12.9%2C77.6(A)&z=16, a labelled pin at zoom 16.
                            String uri2 = uri
                                    + "?q="
                                    + Uri.encode(lat + "," + lng + "(" + uName + ")")
                                    + "&z=16";
                            try {
                                Uri GMM = Uri
                                        .parse(uri2);

                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, GMM);
                                // startActivity throws when no app handles geo: URIs; the toast
                                // reports this instead of letting the app crash.
                                startActivity(intent);
                            } catch (Exception e) {
                                Toast.makeText(context, "Maps not avaliable",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    header.location.setVisibility(View.GONE);
                }

            }else if(type.equals("number")){
                // Number rows never show the map icon.
                header.location.setVisibility(View.GONE);
                String avg=instantSummaryBean.getAvg();
                String sum=instantSummaryBean.getSum();
                String count=instantSummaryBean.getCount();
                header.user_present.setText(field_name);
                // For example, avg 4, sum 12 and count 3 give "Avg: 4, Sum: 12, Count: 3".
                header.present_time.setText("Avg: " + avg + ", Sum: " + sum + ", Count: " + count);
            }

        }
        @Override
        public int getItemCount() {
            return  summaryBeansList.size();
        }
        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder made for one row is never rebound to
            // another.
            return position;
        }
        /**
         * Holds the row's text views and the map and arrow icons looked up in
         * instant_summary_data.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CustomFontTextView userName,attribute_value,user_present,present_time;
            ImageView location,arrow;
            public ListHeaderViewHolder(View view) {
                super(view);
                userName=(CustomFontTextView) view.findViewById(R.id.userName);
                attribute_value=(CustomFontTextView) view.findViewById(R.id.attribute_value);
                user_present=(CustomFontTextView) view.findViewById(R.id.user_present);
                present_time=(CustomFontTextView) view.findViewById(R.id.present_time);
                location=(ImageView) view.findViewById(R.id.location);
                arrow=(ImageView) view.findViewById(R.id.arrow);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }
}
