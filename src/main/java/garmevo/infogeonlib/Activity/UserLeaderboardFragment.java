/*
 * Shows a leaderboard for the group in ProfileActivityTab.gid, switchable between the "1" (MTD)
 * and "2" (QTD) sections of one JSON response. On resume it reads cached JSON from the local
 * database. With no cache it fetches over HTTP in an AsyncTask and stores the result; with a cache
 * it shows that and enqueues DownloadLeaderBoardService, whose broadcast makes the receiver
 * re-read the database. Every path ends in parseJSON, which appends rows to parentList, pushes
 * rank, group and last-updated text to ProfileActivityTab, and installs a fresh adapter. The
 * receiver is registered in onCreateView and unregistered in onDestroyView.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.LeaderboardBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserLeaderboardFragment extends Fragment {
    RecyclerView recyclerview;
    CustomFontTextView noUsersTv, tvMTD;
    LeaderBoardListAdapter my_pins_adapter;
    ProgressDialog progressDialog = null;
    String userScore, userRank;
    RelativeLayout mtdRL;
    /**
     * Bound to the main looper, so the delayed parses posted here run on the UI thread and may
     * touch views.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    String noImageUrl = "https://apps.company.example/sites/all/themes/metronic/assets/images/users/no-image.jpg";
    /**
     * Rows on screen. parseJSON only appends, so every caller clears it first; the adapter reads
     * this list directly.
     */
    private ArrayList<LeaderboardBean> parentList = new ArrayList<LeaderboardBean>();
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * str holds the latest leaderboard JSON from the database or the network, and MTD/QTD switches
     * reparse it without a new request.
     */
    String str, uidStored;
    LeaderboardRequestReceiver receiver;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * 1 selects MTD and 0 selects QTD. It is static, so every instance shares it and the choice
     * outlives a recreated fragment within the same process.
     */
    static int isMtd =1;
    public static Fragment newInstance() {
        UserLeaderboardFragment leaderBoardActivity = new UserLeaderboardFragment();
        return leaderBoardActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_leaderboard, container, false);
        mtdRL = rootView.findViewById(R.id.mtdRL);
        mtdRL.requestFocus();
        recyclerview = rootView.findViewById(R.id.recyclerview);
        tvMTD = rootView.findViewById(R.id.tvMTD);
        noUsersTv = rootView.findViewById(R.id.noUsersTv);
        editSharedPreferences = getActivity().getSharedPreferences("garvezo", 0).edit();

        sharedPreferences = getActivity().getSharedPreferences("garvezo", 0);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Registered once per view creation; onDestroyView unregisters it, keeping the pair
        // balanced.
        receiver = new LeaderboardRequestReceiver();
        IntentFilter filter = new IntentFilter(LeaderboardRequestReceiver.PROCESS_RESPONSE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Android 13 (TIRAMISU) and later accept an explicit export flag at registration; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // An empty string is treated as no cached board for this group.
        str = garvezoDatabaseHandler.getLeaderboardData(ProfileActivityTab.gid);
        uidStored = sharedPreferences.getString("uid", "");
        if (str.equals("")) {
            parentList.clear();
            //load from api
            if (GarvezoUtil.isOnline(getActivity())) {
                // Offline with no cache only shows a toast; the list stays empty until a later
                // resume.
                new leaderBoardAsyncTask().execute();
            } else {
                GarvezoUtil.showCustomToast(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
            }
        } else {
            //load from local
            parentList.clear();
            // The cached board is parsed 100 ms later on the main handler instead of inline.
            refresh.postDelayed(new Runnable() {
                public void run() {
                    // The service's fresh board may have been parsed into the list meanwhile.
                    parentList.clear();
                    parseJSON(str, isMtd);
                }
            }, 100);
            // Even with a cached board shown, a background refresh is queued; an
            // IllegalStateException from enqueueWork is caught so the cached board still appears.
            try {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), DownloadLeaderBoardService.class);
                    intent.putExtra("gid", ProfileActivityTab.gid);
                    DownloadLeaderBoardService.enqueueWork(getActivity(), intent);

                }
            } catch (IllegalStateException e) {
            }

        }
        // Set on every resume, replacing the earlier listener; a tap opens the MTD/QTD chooser.
        mtdRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMtdOrQtd();

            }
        });
    }

    /**
     * Takes the "leaderboard" object, its "1" (MTD) and "2" (QTD) children, and the top-level
     * "leaderboard_updated" seconds. isMtd picks the section whose "leaders" array becomes rows
     * and whose "score" and "rank" describe the current user.
     */
    public void parseJSON(String jsonsting, int isMtd) {
        try {
            JSONObject jsonObject;

            System.out.println("leader res" + jsonsting);
            System.out.println("leader isMtd>>>" + isMtd);
            String leader = JSONUtil.parseJSONResponse(jsonsting,
                    "leaderboard");
            String mtd = JSONUtil.parseJSONResponse(leader,
                    "1");
            String qtd = JSONUtil.parseJSONResponse(leader,
                    "2");
            StringBuilder Date=new StringBuilder();
            try {
                JSONObject object = new JSONObject(jsonsting);
                // Seconds since the epoch; multiplied by 1000 because Date takes milliseconds.
                long unixSeconds = object.getLong("leaderboard_updated");
// convert seconds to milliseconds
                Date lastUpdated = new java.util.Date(unixSeconds*1000L);
// format of the date
                SimpleDateFormat jdf = new java.text.SimpleDateFormat("dd/MM/yy hh:mm a");
                System.out.println(jdf.format(lastUpdated));
                 String finalDate=jdf.format(lastUpdated);
                // With "dd/MM/yy hh:mm a", characters 0–7 are the date part and 9–16 the time with
                // AM/PM marker, giving "Last Updated: <date> at <time>". A failure here only skips
                // this label.
                ProfileActivityTab.setLastUpdatedDate( String.valueOf(Date.append("Last Updated: ").append(finalDate.substring(0,8))
                        .append(" at ").append(finalDate.substring(9,17))));

            }
            catch (Exception e){
                e.printStackTrace();
            }
            // 1 reads the MTD section and 0 the QTD section.
            if(isMtd==1){
                jsonObject = new JSONObject(mtd);
            }else if(isMtd==0){
                jsonObject = new JSONObject(qtd);
            }else{
                jsonObject = null;
            }
            JSONArray jsonArray = (JSONArray) jsonObject.get("leaders");
            userScore = String.valueOf(jsonObject.get("score"));
            userRank = jsonObject.get("rank") + "";
            System.out.println("leader userScore>>>>"+userScore);
            System.out.println("leader userRank>>>>"+userRank);
            // An empty leaders array hides the list and shows the no-users text; the adapter is
            // still installed below.
            if (jsonArray.length() == 0) {
                noUsersTv.setVisibility(View.VISIBLE);
                recyclerview.setVisibility(View.GONE);
            } else {
                noUsersTv.setVisibility(View.GONE);
                recyclerview.setVisibility(View.VISIBLE);
            }


            for (int i = 0; i < jsonArray.length(); i++) {
                LeaderboardBean bean = new LeaderboardBean();
                JSONObject data = (JSONObject) jsonArray.get(i);
                // The (String) casts mean uid, names, email and picture must arrive as JSON
                // strings. A number there throws ClassCastException, and the outer catch ends the
                // parse with the rows added so far but no new adapter.
                bean.setUid(Integer.parseInt((String) data.get("uid")));
                bean.setFirst_name((String) data.get("first_name"));
                bean.setLast_name((String) data.get("last_name"));
                bean.setEmail_id((String) data.get("email_id"));
                // Going through String.valueOf lets score arrive either as a JSON number or as a
                // numeric string.
                bean.setScore(Float.parseFloat(String.valueOf(data.get("score"))));
                bean.setPicture((String) data.get("picture"));
                parentList.add(bean);
            }

            new ProfileActivityTab().setUserGroup(ProfileActivityTab.gName);
            // A rank of "NA" is shown but not saved; any other rank is also committed to
            // preferences under "userRank".
            if (userRank.equals("NA")) {
                new ProfileActivityTab().setUserRank("NA");
            } else {
                new ProfileActivityTab().setUserRank(String.valueOf(userRank));
                editSharedPreferences.putString("userRank", userRank);
                editSharedPreferences.commit();
            }

            // A new adapter is built on each parse. It copies the list into its own field, but
            // binding and counting read parentList.
            my_pins_adapter = new LeaderBoardListAdapter(getActivity(), R.layout.module_list_single_layout, parentList);
            LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity());
            recyclerview.addItemDecoration(new DividerItemDecoration(0));
            recyclerview.setLayoutManager(myLayoutManager);
            recyclerview.setAdapter(my_pins_adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reuses a picture-choice popup layout, relabeling its first two rows "MTD" and "QTD" and
     * revealing the third row and its divider as a dismiss option. The window fills the screen,
     * sits at the bottom and has dimming turned off.
     */
    private void selectMtdOrQtd() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the screen behind the popup is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        LinearLayout linear1 = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout linear2 = (LinearLayout) dialog.findViewById(R.id.linear2);

        CustomFontTextView txtCamera = (CustomFontTextView) dialog.findViewById(R.id.txt_camera);
        CustomFontTextView txtGallery = (CustomFontTextView) dialog.findViewById(R.id.txt_gallery);
        txtCamera.setText("MTD");
        txtCamera.setGravity(Gravity.CENTER_HORIZONTAL);
        txtGallery.setText("QTD");
        txtGallery.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout linear3 = (LinearLayout) dialog.findViewById(R.id.linear3);
        View viewLine = (View) dialog.findViewById(R.id.view3);
        linear3.setVisibility(View.VISIBLE);
        viewLine.setVisibility(View.VISIBLE);
        linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching reparses the stored str with the new isMtd, so no network call is
                // made; clearing first keeps rows from doubling.
                parentList.clear();
                isMtd=1;
                parseJSON(str, isMtd);
                tvMTD.setText("MTD");
                dialog.dismiss();
            }
        });
        linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentList.clear();
                isMtd=0;
                parseJSON(str, isMtd);
                tvMTD.setText("QTD");
                dialog.dismiss();
            }
        });

        // The third row only closes the popup and keeps the current selection.
        linear3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the HTTP status as text, or "" if the request threw, and onPostExecute parses only
     * on "200".
     */
    private class leaderBoardAsyncTask extends AsyncTask<String, Integer, String> {
        String responseString = "";
        String rCode = "";

        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        protected String doInBackground(String... uri) {
            HttpClient httpclient = new DefaultHttpClient();
            // The group id is appended to the path, so each group gets its own board.
            String url = "https://apps.company.example/infocapture/user_leaderboard_data/" + ProfileActivityTab.gid;
            HttpGet httpget = new HttpGet(url);
            HttpResponse response;
            int responseCode = 0;
            try {
                // The token and cookie from GarvezoUtil go into the X-CSRF-Token and Cookie
                // headers of the GET.
                HashMap<String, String> cookie_token = GarvezoUtil.getCookieToken(getActivity());
                String token = cookie_token.get("token");
                String cookie = cookie_token.get("Cookie");
                httpget.setHeader("X-CSRF-Token", token);
                httpget.setHeader("Cookie", cookie);
                response = httpclient.execute(httpget);
                responseCode = response.getStatusLine().getStatusCode();
                responseString = EntityUtils.toString(response.getEntity()).trim();
                rCode = String.valueOf(responseCode);
                // Only a 200 response is cached for the group and stored in str, so later MTD/QTD
                // switches reuse it.
                if (rCode.equalsIgnoreCase("200")) {
                    garvezoDatabaseHandler.insertLeaderboardData(ProfileActivityTab.gid, responseString);
                    str = responseString;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rCode;
        }

        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {

            }

            if (result.equalsIgnoreCase("200")) {
                // Parsing is posted to the main handler 100 ms later and reads isMtd at run time,
                // so a switch made in between is honored.
                refresh.postDelayed(new Runnable() {
                    public void run() {
                        parseJSON(responseString, isMtd);
                    }
                }, 100);

            }
        }
    }

    public class LeaderBoardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<LeaderboardBean> items = new ArrayList<>();
        Context context;
        int resourceId;

        /**
         * The adapter copies items into its own list, but the other methods use parentList.
         */
        public LeaderBoardListAdapter(Context mContext, int resource, ArrayList<LeaderboardBean> items) {
            this.items.addAll(items);
            this.context = mContext;
            this.resourceId = resource;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaderboard_list_single_layout, null);
            ListHeaderViewHolder listHeaderViewHolder = new ListHeaderViewHolder(view);
            return listHeaderViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ListHeaderViewHolder holder = (ListHeaderViewHolder) viewHolder;
            LeaderboardBean projectBean = parentList.get(position);
            // Uppercases only the first letter and keeps the rest: "abc" becomes "Abc".
            String firstName = projectBean.getFirst_name().substring(0, 1).toUpperCase() + projectBean.getFirst_name().substring(1);
            String lastName = "";
            // A null or empty last name leaves lastName blank, so the row shows the first name and
            // a trailing space.
            if (projectBean.getLast_name() != null) {
                if (projectBean.getLast_name().length() > 0) {
                    lastName = projectBean.getLast_name().substring(0, 1).toUpperCase() + projectBean.getLast_name().substring(1);
                }
            }
            holder.userName.setText(firstName + " " + lastName);
            // The cast drops the fraction: a score of 87.9 shows "Points: 87".
            int displayScore = (int) projectBean.getScore();
            holder.userPoints.setText("Points: " + displayScore);
            // Rank is always position + 1 shown as text; rankIv is hidden in both branches.
            // Position 0 shows "1", position 7 shows "8".
            if (position > 2) {
                holder.rankIv.setVisibility(View.GONE);
                holder.rankTv.setVisibility(View.VISIBLE);
                holder.rankTv.setText("" + (position + 1));
            } else {
                holder.rankIv.setVisibility(View.GONE);
                holder.rankTv.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.rankTv.setText(String.valueOf(position + 1));
                } else if (position == 1) {
                    holder.rankTv.setText(String.valueOf(position + 1));
                } else if (position == 2) {
                    holder.rankTv.setText(String.valueOf(position + 1));
                }
            }
            // Even positions get white and odd positions a very light gray, giving alternating row
            // colors.
            if(position%2==0)
                holder.leaderboardLL.setBackgroundColor(getResources().getColor(R.color.white));
            else
                holder.leaderboardLL.setBackgroundColor(getResources().getColor(R.color.veryLightGray2));


            // A case-insensitive match with the placeholder URL gives the first five rows numbered
            // drawables. From position 5 on, the placeholder picture itself is loaded.
            if (projectBean.getPicture().equalsIgnoreCase(noImageUrl)) {
                switch (position) {
                    case 0:
                        holder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_first_profile));
                        break;
                    case 1:
                        holder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_second_profile));
                        break;
                    case 2:
                        holder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_third_profile));
                        break;
                    case 3:
                        holder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fourth_profile));
                        break;
                    case 4:
                        holder.userImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fifth_profile));
                        break;
                    default:
                        Glide.with(getActivity()).load(projectBean.getPicture()).into(holder.userImage);
                        break;
                }
            } else {
                Glide.with(getActivity()).load(projectBean.getPicture()).into(holder.userImage);
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from parentList, the same list binding reads, so both stay in step
            // after a clear.
            return parentList.size();
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView userName, userEmail, userPoints, rankTv;
            LinearLayout leaderboardLL;
            ImageView rankIv;
            CircleImageView userImage;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                userName = itemView.findViewById(R.id.userName);
                userEmail = itemView.findViewById(R.id.userEmail);
                userPoints = itemView.findViewById(R.id.userPoints);
                rankTv = itemView.findViewById(R.id.rankTv);
                leaderboardLL = itemView.findViewById(R.id.leaderboardLL);
                rankIv = itemView.findViewById(R.id.rankIv);
                userImage = itemView.findViewById(R.id.userImage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {


            }
        }
    }

    /**
     * Listens for the broadcast that follows a background download; a "Success" extra of 1 means
     * the database holds a fresh board.
     */
    public class LeaderboardRequestReceiver extends BroadcastReceiver {
        public static final String PROCESS_RESPONSE = "garmevo.garvezo.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 0 and is ignored, leaving the current rows on screen.
            int successCode = intent.getIntExtra("Success", 0);
            if (successCode == 1) {
                // Re-reads the database instead of the intent, then clears and reparses with the
                // current MTD/QTD choice.
                str = garvezoDatabaseHandler.getLeaderboardData(ProfileActivityTab.gid);
                uidStored = sharedPreferences.getString("uid", "");
                parentList.clear();
                parseJSON(str, isMtd);

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            // Balances the registration done in onCreateView, so each recreated view registers a
            // new receiver and the old one is removed here.
            getActivity().unregisterReceiver(receiver);
        }

    }


}
