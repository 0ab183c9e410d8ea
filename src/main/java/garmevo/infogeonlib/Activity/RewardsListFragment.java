/*
 * Shows the rewards and badges part of a profile screen, all read from the local database handler.
 * onCreateView binds the views and loads the "welcome" and "module" badge lists once. onResume
 * reloads rewards, adds up the amounts of unboxed rewards, passes that total to ProfileActivityTab
 * and posts the rebuilding of both horizontal lists to a handler. onDestroy stores last-seen
 * timestamps in the "garvezo" preferences, and onResume reads the rewards timestamp back. The two
 * inner adapters render rewards and module badges and open a detail activity for the tapped item.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.BadgesDataBean;
import garmevo.infogeonlib.POJO.RewardsDataBean;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RewardsListFragment extends Fragment {

    /**
     * Replaced by a fresh database read on every onResume, so the rewards shown and the total
     * follow database changes made while the fragment was paused.
     */
    ArrayList<RewardsDataBean> rewardsarrayList = new ArrayList<>();
    /**
     * Both badge lists are loaded only in onCreateView, so badges added later appear only once the
     * view is recreated.
     */
    ArrayList<BadgesDataBean> welcomeBadgearrayList = new ArrayList<>();
    ArrayList<BadgesDataBean> fastFinisherbadgesarrayList = new ArrayList<>();
    RewardsListAdapter adapter;
    FastFinisherBadgesListAdapter fastFinisherBadgesListAdapter;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView recyclerview_rewards, recyclerview_winnerBDG;
    CustomFontTextView noRewardsTv, welcome_badge_title_tv, welcome_created_on_tv;
    ImageView welcome_badge_image_iv;
    private SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Milliseconds read from preferences, or 0 when onDestroy has never stored a value.
     */
    long rewardsLastTime;
    LinearLayout rewardsLL, welcomeBadgeparentLL, winnerBadgeLL;
    /**
     * Sum of the amounts of unboxed rewards; onResume rebuilds it from zero before summing.
     */
    int amountTotal = 0;
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted work runs on that
     * thread's queue.
     */
    Handler refresh = new Handler(Looper.myLooper());

    public static Fragment newInstance() {
        return new RewardsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rewards, container, false);
        recyclerview_rewards = (RecyclerView) v.findViewById(R.id.recyclerview_rewards);
        recyclerview_winnerBDG = (RecyclerView) v.findViewById(R.id.recyclerview_winnerBDG);
        noRewardsTv = (CustomFontTextView) v.findViewById(R.id.noRewardsTv);
        welcome_badge_title_tv =(CustomFontTextView)v.findViewById(R.id.welcome_badge_title_tv);
        welcome_created_on_tv =(CustomFontTextView)v.findViewById(R.id.welcome_created_on_tv);
        welcome_badge_image_iv =(ImageView) v.findViewById(R.id.welcome_badge_image_iv);
        welcomeBadgeparentLL=(LinearLayout)v.findViewById(R.id.welcomeBadgeparentLL);
        winnerBadgeLL=(LinearLayout)v.findViewById(R.id.winnerBadgeLL);
        rewardsLL = (LinearLayout) v.findViewById(R.id.rewardsLL);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());

        // onDestroy writes to this same preferences file, and onResume reads it.
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        // The keys "welcome" and "module" choose which badge set the handler returns; "module"
        // badges feed the second horizontal list.
        welcomeBadgearrayList = garvezoDatabaseHandler.getBadgesDataList("welcome");
        fastFinisherbadgesarrayList = garvezoDatabaseHandler.getBadgesDataList("module");
        // An empty list hides its whole section, so no empty header or list is shown.
        if (fastFinisherbadgesarrayList.size()<=0){
            winnerBadgeLL.setVisibility(View.GONE);
        }

        if (welcomeBadgearrayList.size() <= 0) {
            welcomeBadgeparentLL.setVisibility(View.GONE);
        }
        // Tapping always opens the first welcome badge; the section is hidden when the list is
        // empty, so it only shows when an entry exists.
        welcomeBadgeparentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getActivity(), BadgeFullScreenActivity.class);
                i.putExtra("Badge_Title", welcomeBadgearrayList.get(0).getBadge_title());
                i.putExtra("Badge_CreatedOn", welcomeBadgearrayList.get(0).getBadge_created_on());
                i.putExtra("Badge_entityType", welcomeBadgearrayList.get(0).getBadge_entity_type());
                i.putExtra("Badge_entityId", welcomeBadgearrayList.get(0).getBadge_entity_id());
                i.putExtra("Badge_Image", welcomeBadgearrayList.get(0).getBadge_icon());
                startActivity(i);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        rewardsarrayList = garvezoDatabaseHandler.getRewardsDataList("");

        // The rewards section is switched both ways because this runs on every resume and the list
        // may grow or empty between visits.
        if (rewardsarrayList.size() <= 0) {
            rewardsLL.setVisibility(View.GONE);
        } else {
            rewardsLL.setVisibility(View.VISIBLE);
        }
        // Reset before summing so that repeated resumes do not add to the previous total.
        amountTotal = 0;
        for (int i = 0; i < rewardsarrayList.size(); i++) {
            String amount = rewardsarrayList.get(i).getAmount();
            if(amount!=null && !amount.equals("")) {
                // A viewed_time of "0" marks a reward that is still boxed (the adapter shows the
                // unbox image for it), so only opened rewards count; e.g. amounts "50" and "20"
                // with the second still "0" give 50. Integer.parseInt throws on any amount that is
                // not a whole number.
                if(!rewardsarrayList.get(i).getViewed_time().equals("0")) {
                    amountTotal = amountTotal + Integer.parseInt(amount);
                }
            }
        }

        // Sends the total to the hosting tab as a string, e.g. "50".
        ProfileActivityTab.setAmount(String.valueOf(amountTotal));

        // The stored time is formatted with a 12-hour "hh" pattern and only printed to standard
        // output.
        rewardsLastTime = sharedPreferences.getLong("rewards_last_seen_time", 0);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(rewardsLastTime);
        String lastLoginOn = formatter.format(calendar.getTime());
        System.out.println(lastLoginOn);

        // Posting defers the creation of both adapters until the handler's queue reaches this
        // task; both adapters are built anew on every resume.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                setRewardsAdapterData();
                setFastFinisherBadgesAdapterData();
            }
        });

        // Each pass overwrites the same three views, so the last welcome badge in the list is the
        // one displayed.
        for (int i = 0; i < welcomeBadgearrayList.size(); i++) {

            welcome_badge_title_tv.setText(welcomeBadgearrayList.get(i).getBadge_title());
            // Creation times are stored as seconds in a numeric string; multiplying by 1000
            // converts them to the milliseconds that getFormattedDate expects. Long.parseLong
            // throws if the string is not numeric.
            Long l = Long.parseLong(welcomeBadgearrayList.get(i).getBadge_created_on());
            welcome_created_on_tv.setText(getFormattedDate(l * 1000));
            Glide.with(this).load(welcomeBadgearrayList.get(i).getBadge_icon()).into(welcome_badge_image_iv);
        }
    }


    /**
     * Builds a new adapter over the current rewardsarrayList and attaches it with a horizontal,
     * non-reversed linear layout; setHasFixedSize tells RecyclerView that item changes will not
     * resize the list itself.
     */
    public void setRewardsAdapterData() {
        adapter = new RewardsListAdapter(getActivity(), R.layout.rewards_list_fragment, rewardsarrayList);
        recyclerview_rewards.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerview_rewards.setLayoutManager(layoutManager);
        recyclerview_rewards.setItemAnimator(new DefaultItemAnimator());
        recyclerview_rewards.setAdapter(adapter);
    }
    /**
     * Same setup as setRewardsAdapterData, for the module badge list.
     */
    public void setFastFinisherBadgesAdapterData() {
        fastFinisherBadgesListAdapter = new FastFinisherBadgesListAdapter(getActivity(), R.layout.fast_finisher_badges_list_fragment, fastFinisherbadgesarrayList);
        recyclerview_winnerBDG.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        recyclerview_winnerBDG.setLayoutManager(layoutManager);
        recyclerview_winnerBDG.setItemAnimator(new DefaultItemAnimator());
        recyclerview_winnerBDG.setAdapter(fastFinisherBadgesListAdapter);
    }
    /**
     * Both last-seen keys get the same current time; commit writes synchronously, so the values
     * are stored before the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        editSharedPreferences.putLong("rewards_last_seen_time", System.currentTimeMillis());
        editSharedPreferences.putLong("badges_last_seen_time", System.currentTimeMillis());
        editSharedPreferences.commit();
    }

    /**
     * Runs before onResume, so on first creation this sends 0; onResume then sends the real total.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ProfileActivityTab.setAmount(String.valueOf(amountTotal));
    }



    /**
     * Shows each reward either as a still-boxed placeholder or as an opened card whose text
     * depends on whether the reward carries money.
     */
    public class RewardsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<RewardsDataBean> arrayList;
        int resourceId;
        Context context;

        /**
         * Keeps a reference to the fragment's list rather than a copy, so changes to that list
         * show up here after a rebind.
         */
        public RewardsListAdapter(Context context, int listHeader, ArrayList<RewardsDataBean> arrayList) {

            this.arrayList = arrayList;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with a null parent means the row's root layout parameters from XML are not
            // applied against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_list_fragment, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(view);

            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) viewHolder;
            final RewardsDataBean rewardsBean = arrayList.get(i);
            // created_on is in seconds; the formatted value is only printed.
            Long l = Long.parseLong(rewardsBean.getCreated_on());
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(l * 1000);
            String lastLoginOn = formatter.format(calendar.getTime());
            System.out.println(lastLoginOn);

            // setClipToOutline exists only from API 21, so older devices show the unbox image
            // without clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listHeaderViewHolder.unboxedImage.setClipToOutline(true);
            }

            // "0" means not yet opened: the unbox image and label are shown and the card is
            // hidden; any other value shows the card. Both branches set visibility because
            // recycled holders keep the state of earlier rows.
            if(rewardsBean.getViewed_time().equals("0")) {
                listHeaderViewHolder.unboxedImage.setVisibility(View.VISIBLE);
                listHeaderViewHolder.unbox_TV.setVisibility(View.VISIBLE);
                listHeaderViewHolder.rewards_cardview.setVisibility(View.GONE);
            } else {
                listHeaderViewHolder.unboxedImage.setVisibility(View.GONE);
                listHeaderViewHolder.unbox_TV.setVisibility(View.GONE);
                listHeaderViewHolder.rewards_cardview.setVisibility(View.VISIBLE);

            }


            // A reward_checked of "1" marks a money reward that shows currency and amount and
            // opens PriceRewardActivity; any other value shows a glory message with empty price
            // text and opens GloryRewardActivity.
            if (rewardsBean.getReward_checked().equals("1")) {
                listHeaderViewHolder.rewardTagline.setText("You Won");
                listHeaderViewHolder.rewardPrice.setText(rewardsBean.getCurrency_option() + " " + rewardsBean.getAmount());
                listHeaderViewHolder.rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.trophy));

                listHeaderViewHolder.rewards_parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), PriceRewardActivity.class);
                        intent.putExtra("Currency",rewardsBean.getCurrency_option());
                        intent.putExtra("Price",rewardsBean.getAmount());
                        intent.putExtra("Description",rewardsBean.getDescription());
                        intent.putExtra("Title",rewardsBean.getTitle());
                        intent.putExtra("PaidOn",rewardsBean.getCreated_on());
                        // The reward id goes out under both "ReferenceNo" and "rwdid".
                        intent.putExtra("ReferenceNo",rewardsBean.getRwdid());
                        intent.putExtra("SentBy",rewardsBean.getFrom_name());
                        intent.putExtra("rwdid",rewardsBean.getRwdid());
                        intent.putExtra("viewed_time",rewardsBean.getViewed_time());
                        startActivity(intent);
                    }
                });
            } else {
                listHeaderViewHolder.rewardTagline.setText("It's your moment of glory!");
                // Cleared explicitly so that a recycled holder does not keep a price from a money
                // reward.
                listHeaderViewHolder.rewardPrice.setText("");
                listHeaderViewHolder.rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.medal));
                listHeaderViewHolder.rewards_parentLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), GloryRewardActivity.class);
                        intent.putExtra("Description",rewardsBean.getDescription());
                        intent.putExtra("Title",rewardsBean.getTitle());
                        intent.putExtra("SentOn",rewardsBean.getCreated_on());
                        intent.putExtra("ReferenceNo",rewardsBean.getRwdid());
                        intent.putExtra("SentBy",rewardsBean.getFrom_name());
                        intent.putExtra("rwdid",rewardsBean.getRwdid());
                        // viewed_time is passed on so the detail screen receives the reward's
                        // opened state.
                        intent.putExtra("viewed_time",rewardsBean.getViewed_time());
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Count comes from the list given to the constructor.
            return arrayList.size();
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout rewards_cardview;
            RelativeLayout rewards_parentLL;
            CustomFontTextView rewardTagline, rewardPrice, unbox_TV;
            ImageView rewardImage,unboxedImage;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                rewards_cardview = (RelativeLayout) itemView.findViewById(R.id.rewards_cardview);
                rewards_parentLL = (RelativeLayout) itemView.findViewById(R.id.rewards_parentLL);
                rewardTagline = (CustomFontTextView) itemView.findViewById(R.id.rewardTagline);
                rewardPrice = (CustomFontTextView) itemView.findViewById(R.id.rewardPrice);
                unbox_TV = (CustomFontTextView) itemView.findViewById(R.id.unbox_TV);
                rewardImage = (ImageView) itemView.findViewById(R.id.rewardImage);
                unboxedImage = (ImageView) itemView.findViewById(R.id.unboxedImage);

            }

        }
    }
    /**
     * Renders module badges with title, icon and creation date, and opens BadgeFullScreenActivity
     * on tap.
     */
    public class FastFinisherBadgesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<BadgesDataBean> arrayList;
        int resourceId;
        Context context;

        public FastFinisherBadgesListAdapter(Context context, int listHeader, ArrayList<BadgesDataBean> arrayList) {

            this.arrayList = arrayList;
            this.context = context;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fast_finisher_badges_list_fragment, null);
            RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(view);

            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {

            ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) viewHolder;
            final BadgesDataBean fastFinisherBadgesBean = arrayList.get(i);
            listHeaderViewHolder.badge_title_tv.setText(fastFinisherBadgesBean.getBadge_title());
            // Glide is tied to the fragment, so its loading follows the fragment's lifecycle.
            Glide.with(RewardsListFragment.this).load(fastFinisherBadgesBean.getBadge_icon()).into(listHeaderViewHolder.badge_image_iv);
            // Seconds to milliseconds, as for the welcome badge.
            Long l = Long.parseLong(fastFinisherBadgesBean.getBadge_created_on());
            listHeaderViewHolder.created_on_tv.setText(getFormattedDate(l * 1000));
            listHeaderViewHolder.parentLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent i = new Intent(getActivity(), BadgeFullScreenActivity.class);
                    i.putExtra("Badge_Title", fastFinisherBadgesBean.getBadge_title());
                    i.putExtra("Badge_CreatedOn", fastFinisherBadgesBean.getBadge_created_on());
                    i.putExtra("Badge_entityType", fastFinisherBadgesBean.getBadge_entity_type());
                    i.putExtra("Badge_entityId", fastFinisherBadgesBean.getBadge_entity_id());
                    // Unlike the welcome badge tap, this also passes the badge's entity name.
                    i.putExtra("Badge_entity_name", fastFinisherBadgesBean.getBadge_entity_name());
                    i.putExtra("Badge_Image", fastFinisherBadgesBean.getBadge_icon());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the fragment's field, not this adapter's arrayList;
            // setFastFinisherBadgesAdapterData passes that same list, so the count matches what
            // onBindViewHolder indexes.
            return fastFinisherbadgesarrayList.size();
        }

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder {
            LinearLayout parentLL;
            CustomFontTextView badge_title_tv, created_on_tv;
            ImageView badge_image_iv;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                parentLL = (LinearLayout) itemView.findViewById(R.id.parentLL);
                badge_title_tv = (CustomFontTextView) itemView.findViewById(R.id.badge_title_tv);
                created_on_tv = (CustomFontTextView) itemView.findViewById(R.id.created_on_tv);
                badge_image_iv = (ImageView) itemView.findViewById(R.id.badge_image_iv);

            }

        }
    }

    /**
     * Takes milliseconds and formats with a day, full month name and four-digit year, in the
     * device's default locale.
     */
    public String getFormattedDate(long smsTimeInMilis) {
        SimpleDateFormat smsDateFormat = new SimpleDateFormat("dd MMMM yyyy");
        String dateTime = smsDateFormat.format(new Date(smsTimeInMilis));
        return dateTime;
    }
}
