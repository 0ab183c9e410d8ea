/*
 * Shows a list of modules from the local database as cards, each with a completion percentage, a
 * deadline or expiry notice, a rating and a pin toggle. onCreate starts a background thread that
 * loads document counts and modules, keeping only modules whose channel has a module count, then
 * posts to the main looper, which appends them to modulesList and installs a new adapter; onResume
 * rereads the count maps and installs an adapter over the current modulesList. showHello and
 * showFilter build a subset of modulesList and install a fresh adapter for it, or show the empty
 * view when nothing matches. Each adapter constructor points the outer filteredList at its own
 * copy of the items, so binding, item count, row clicks and CustomFilter all read whichever
 * adapter was built last. Tapping a card opens ModuleDocumentShowcaseActivity for that module.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Fields are shared between the loader thread, the runnables posted to the main looper and the
 * adapter, which reads the count, rating and pin maps while binding each row.
 */
public class IncompletedModulesFragment extends Fragment {

    RecyclerView recyclerView;
    IncompletedModulesAdapter adapter;
    CustomFontTextView emptyView;
    Handler refresh;
    /**
     * Count maps keyed by module id (mid) with counts stored as strings; onBindViewHolder parses
     * them with Integer.parseInt as the denominator of the completion percentage.
     */
    LinkedHashMap<String, String> moduelsDocCount, moduelsPollDocCount;
    /**
     * Viewed-document counts per mid, already integers; the numerator of the completion
     * percentage.
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount;
    HashMap<String, Integer> chatAllValues;
    ArrayList<ModulesDataBean> modulesListLocal = null;
    /**
     * modulePinInfo holds the mids pinned under type "1" and only key presence matters;
     * moduelsRatingCount maps mid to a rating string, where -1 hides the rating badge.
     */
    LinkedHashMap<String, String> modulePinInfo, moduelsRatingCount;
    /**
     * Master list that the search and filter methods narrow; it is only appended to in this class
     * and never cleared or reassigned.
     */
    ArrayList<ModulesDataBean> modulesList;
    RelativeLayout emptyRelative;
    Tracker tracker;
    SharedPreferences.Editor editSharedPreferences;
    private static String cookie, token;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    private SharedPreferences sharedPreferences;
    /**
     * Points at the item list of the most recently constructed adapter; onBindViewHolder,
     * getItemCount, the row click and CustomFilter all index into it rather than the adapter's own
     * field.
     */
    private ArrayList<ModulesDataBean> filteredList;


    public static Fragment newInstance() {
        return new IncompletedModulesFragment();
    }

    /**
     * Maps are created up front so lookups made while binding find empty maps instead of null
     * before the database loads replace them.
     */
    public IncompletedModulesFragment() {
        // Bound to the main looper so runnables posted from the loader thread can touch the
        // RecyclerView.
        refresh = new Handler(Looper.getMainLooper());
        moduelsDocCount = new LinkedHashMap<>();
        moduelsPollDocCount = new LinkedHashMap<>();
        moduelsDocViewedCount = new LinkedHashMap<>();
        chatAllValues = new HashMap<>();
        modulePinInfo = new LinkedHashMap<>();
        moduelsRatingCount = new LinkedHashMap<>();
        modulesList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setUpLocalData runs at the end of this method because its thread reads the
        // garvezoDatabaseHandler assigned here.
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        // Cookie and token go into static fields, so every instance of this fragment shares the
        // last values read.
        HashMap<String, String> values = GarvezoUtil.getCookieToken(getActivity());

        cookie = values.get("Cookie");
        token = values.get("token");

        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication())
                .getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        // Pins of type "1" and ratings are read once here; afterwards the pin click handler keeps
        // modulePinInfo in step with the database.
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
        setUpLocalData();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The count maps are reread on each resume so percentages reflect documents viewed
            // since the fragment was last shown.
            moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
            moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
            moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();

            // The channel id list stays empty here, so no modules are added on resume
            ArrayList<String> channelidList = new ArrayList<>();
            ArrayList<ModulesDataBean> modules = garvezoDatabaseHandler.getAllCompletedModulesList(false);
            for (int i = 0; i < modules.size(); i++) {
                if (channelidList.contains(modules.get(i).getChid())) {
                    modulesList.add(modules.get(i));
                }
            }

            // The adapter swap is deferred to the main looper; the new adapter copies modulesList,
            // so later changes to modulesList need another adapter before they show.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (modulesList != null) {
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);

                        adapter = new IncompletedModulesAdapter(getActivity(), R.layout.modules_details_single_layout,
                                modulesList);
                        recyclerView.setAdapter(adapter);
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * Runs the database reads off the main thread; the count maps are assigned from this thread
     * and later read by the adapter on the main thread.
     */
    private void setUpLocalData() {
        new Thread(new Runnable(){

            @Override
            public void run() {
                moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
                moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();

                getOfflinePendingChatModuleData();

            }}).start();
    }

    /**
     * Two-step filter: a channel id is kept only if getChannelsModulesCount has an entry for it,
     * then a module is kept only if its chid is among those ids. For example, with channels A and
     * B and only A in the count map, just the modules of A are loaded.
     */
    private void getOfflinePendingChatModuleData() {
        try {

            ArrayList<ContentListDataBean> channelsList = garvezoDatabaseHandler
                    .getAllChannelList("", "");
            LinkedHashMap<String, String> channels=garvezoDatabaseHandler.getChannelsModulesCount();

            ArrayList<String> channelidList = new ArrayList<>();
            for (int i = 0; i< channelsList.size(); i++) {
                if(channels.get(channelsList.get(i).getChid())!=null){
                    channelidList.add(channelsList.get(i).getChid());
                }
            }

            ArrayList<ModulesDataBean> modules = garvezoDatabaseHandler.getAllCompletedModulesList(false);
            final ArrayList<ModulesDataBean> loaded = new ArrayList<>();
            for (int i = 0; i < modules.size(); i++) {
                if (channelidList.contains(modules.get(i).getChid())) {
                    loaded.add(modules.get(i));
                }
            }
            // The loaded modules are appended inside the posted runnable, so modulesList is only
            // modified on the main looper where the adapter and search methods read it.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (modulesList != null) {
                        modulesList.addAll(loaded);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(linearLayoutManager);

                        adapter = new IncompletedModulesAdapter(getActivity(), R.layout.modules_details_single_layout,
                                modulesList);
                        recyclerView.setAdapter(adapter);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the module's id, name, description and creation date as the extras mid, doc_name,
     * doc_desc and created_on; an exception while starting the activity is printed and swallowed.
     */
    private void onRecycleItemClick(ModulesDataBean item) {
        try {
            Intent moduleDocIntent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            moduleDocIntent.putExtra("mid", item.getMid());
            moduleDocIntent.putExtra("doc_name", item.getModule_name());
            moduleDocIntent.putExtra("doc_desc", item.getModule_desc());
            moduleDocIntent.putExtra("created_on", item.getCreated_date());
            startActivity(moduleDocIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive word search over module names: the trimmed text is split on single spaces
     * and a module matches only when its name contains every word. For example "geo lab" keeps
     * "Lab of Geology" but drops "Geo basics". An empty string restores the whole list, and
     * consecutive spaces give empty words, which every name contains.
     */
    public void showHello(String titlename) {
        try {
            ArrayList<ModulesDataBean> filterTable = new ArrayList<>();
            boolean isfind = false;
            if (modulesList != null) {
                if (!titlename.equals("")) {
                    String cabmodeSearch = titlename.toString().toLowerCase().trim();
                    String bismodeSearch[] = cabmodeSearch.split(" ");

                    for (int i = 0; i < modulesList.size(); i++) {
                        String a = modulesList.get(i).getModule_name().toLowerCase();
                        isfind = false;
                        // The inner loop stops at the first word the name lacks, leaving isfind
                        // false for that module.
                        for (int j = 0; j < bismodeSearch.length; j++) {
                            if (a.contains(bismodeSearch[j])) {
                                isfind = true;
                            } else {
                                isfind = false;
                                break;
                            }
                        }
                        if (isfind == true) {
                            filterTable.add(modulesList.get(i));
                        }
                    }
                } else {
                    filterTable.addAll(modulesList);
                }
                // No match swaps the list for the empty view; otherwise a fresh adapter replaces
                // the old one, which also moves filteredList to the subset.
                if (filterTable.size() == 0) {
                    emptyView.setText("No modules added yet!");
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.VISIBLE);
                } else {
                    adapter = new IncompletedModulesAdapter(getContext(), R.layout.modules_details_single_layout,
                            filterTable);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                }
            } else {
                System.out.println("No modules");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // recyclerView, emptyView and emptyRelative are assigned here; the posted loads and the
        // search and filter methods dereference them.
        View view = inflater.inflate(R.layout.completed_modules_fragment, container,
                false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(5));
        emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_view);
        emptyView = (CustomFontTextView) view
                .findViewById(android.R.id.empty);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());


        // The layout manager set here is replaced by a new one each time a load installs its
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // adapter is null on first creation unless a load has already posted, and the list stays
        // empty until one does.
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Keeps modules whose mid equals any id in the given list, in modulesList order, each module
     * at most once thanks to the break. An empty id list shows every module, and no match shows
     * the empty view with the string resource text.
     */
    public void showFilter(ArrayList<String> fruitList) {
        try {
            ArrayList<ModulesDataBean> filterTable = new ArrayList<>();

            if (modulesList != null) {
                if (fruitList.size() > 0) {
                    for (int i = 0; i < modulesList.size(); i++) {
                        String a = modulesList.get(i).getMid();
                        for (int j = 0; j < fruitList.size(); j++) {
                            if (a.equals(fruitList.get(j))) {
                                filterTable.add(modulesList.get(i));
                                break;
                            }
                        }
                    }
                } else {
                    filterTable.addAll(modulesList);
                }
                if (filterTable.size() == 0) {
                    emptyView.setText(R.string.no_modules_added_yet);
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.VISIBLE);
                } else {
                    adapter = new IncompletedModulesAdapter(getContext(), R.layout.modules_details_single_layout,
                            filterTable);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                }
            } else {
                System.out.println("No modules");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the given list into items, so later changes to the caller's list do not reach this
     * adapter; every row lookup then goes through filteredList, which the constructor aims at that
     * copy.
     */
    public class IncompletedModulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private ArrayList<ModulesDataBean> items = new ArrayList<>();
        Context context;
        int resourceId;
        public IncompletedModulesAdapter(Context context, int resourceId, ArrayList<ModulesDataBean> items) {
            this.items.clear();
            this.items.addAll(items);
            this.context = context;
            this.resourceId = resourceId;
            // Overwriting the shared field is what makes the newest adapter the one whose rows are
            // bound and counted.
            filteredList = this.items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView;
            layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            return new ListHeaderViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) holder;
            listHeaderViewHolder.channel_name.setText(filteredList.get(position)
                    .getModule_name());

            listHeaderViewHolder.channel_desc.setText(filteredList.get(position)
                    .getModule_desc());

            System.out.println("module_name>>> :" + filteredList.get(position)
                    .getModule_name() + "    mid>>>" + filteredList.get(position)
                    .getMid() + "  getModules_status()  Channel_status>>>" + filteredList.get(position)
                    .getModules_status() + "  getModule_m_status()  module_status>>>>> :" + filteredList.get(position).getModule_m_status());

            // The completion text is shown on every row; only its wording varies below.
            listHeaderViewHolder.moduleCompletion.setVisibility(View.VISIBLE);

            // An end date of "0" means no deadline and hides the expiry line.
            if (filteredList.get(position).getModule_enddate().equalsIgnoreCase("0")) {
                listHeaderViewHolder.module_expiry.setVisibility(View.GONE);
                listHeaderViewHolder.module_expiry.setText("To be completed");
            } else {
                listHeaderViewHolder.module_expiry.setVisibility(View.VISIBLE);

                // Completed date "0" means not finished: the line counts down with
                // Complete/Overdue wording; otherwise the same end time is shown with
                // Expires/Expired wording.
                if (filteredList.get(position).getCompleted_date().equalsIgnoreCase("0")) {
                    // The end date is in seconds, hence the factor of 1000 before comparing with
                    // the clock in milliseconds; an end 90000 s from now gives 90,000,000 ms,
                    // which is 25 h, so toDays yields 1 and the text is "Complete in 1 day".
                    Long getMilliSeconds = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000
                            - Calendar.getInstance().getTimeInMillis();

                    // toDays truncates toward zero. For example, 30 h left gives 1 day and 5 h
                    // left gives 0 days, which falls through to the hour wording. A passed
                    // deadline reads "Overdue".
                    long days = TimeUnit.MILLISECONDS.toDays(getMilliSeconds);
                    if (getMilliSeconds < 0) {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("<font color=red>Overdue</font>"));
                    } else if (days == 0) {
                        long hours = TimeUnit.MILLISECONDS.toHours(getMilliSeconds);
                        // The singular branch covers hours of 0 and 1, so under an hour left reads
                        // "0 hour".
                        if (hours > 1) {
                            listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + days + " day</font>"));
                    } else {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Complete within <font color=red>" + days + " days</font>"));
                    }
                } else {
                    // Same countdown as the branch above; for example 3 days 5 hours left
                    // truncates to 3 and reads "Expires within 3 days".
                    Long getMilliSeconds = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000
                            - Calendar.getInstance().getTimeInMillis();

                    long days = TimeUnit.MILLISECONDS.toDays(getMilliSeconds);
                    if (getMilliSeconds < 0) {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("<font color=red>Expired</font>"));
                    } else if (days == 0) {
                        long hours = TimeUnit.MILLISECONDS.toHours(getMilliSeconds);
                        if (hours > 1) {
                            listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + days + " day</font>"));
                    } else {
                        listHeaderViewHolder.module_expiry.setText(Html.fromHtml("Expires within <font color=red>" + days + " days</font>"));
                    }
                }
            }

            // Completion uses the document count for the mid when present, else the poll document
            // count, and a completed date other than "0" always shows 100 %. The percentage is
            // integer division, so 3 viewed of 8 gives 300 / 8 = 37 %.
            if (moduelsDocCount.get(filteredList.get(position).getMid()) != null) {
                if (!filteredList.get(position).getCompleted_date().equals("0")) {
                    listHeaderViewHolder.moduleCompletion.setText("100 % Completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                        int c = moduelsDocViewedCount.get(filteredList.get(position).getMid());
                        int value = (c * 100) / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                        listHeaderViewHolder.moduleCompletion.setText(String.valueOf(value) + " % Completed");
                    } else {
                        listHeaderViewHolder.moduleCompletion.setText("0 % Completed");
                    }
                }

            } else if (moduelsDocCount.get(filteredList.get(position).getMid()) == null &&
                    moduelsPollDocCount.get(filteredList.get(position).getMid()) != null) {
                if (!filteredList.get(position).getCompleted_date().equals("0")) {
                    listHeaderViewHolder.moduleCompletion.setText("100 % Completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                        int c = moduelsDocViewedCount.get(filteredList.get(position).getMid());
                        int value = (c * 100) / Integer.parseInt(moduelsPollDocCount.get(filteredList.get(position).getMid()));
                        listHeaderViewHolder.moduleCompletion.setText(String.valueOf(value) + " % Completed");
                    } else {
                        listHeaderViewHolder.moduleCompletion.setText("0 % Completed");
                    }
                }
            } else {
                // A mid with no count in either map shows 0 %.
                listHeaderViewHolder.moduleCompletion.setText("0 % Completed");
            }

            listHeaderViewHolder.channel_modules.setText(getResources().getString(R.string.created_on) + " "
                    + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));

            // The initial letter is written into acc_logo_text while the view stays hidden;
            // substring throws on an empty name, and the empty catch then skips the image step for
            // that row.
            listHeaderViewHolder.acc_logo_text.setVisibility(View.GONE);
            try {
                listHeaderViewHolder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());

                if (filteredList.get(position).getModule_image() != null
                        && !filteredList.get(position).getModule_image().equals("")) {


                    // Glide loads the module image asynchronously into the logo; with no image the
                    // bundled default drawable is set instead.
                    Glide.with(getActivity()).load(filteredList.get(position).getModule_image()).into(listHeaderViewHolder.accountLogo);
                    listHeaderViewHolder.accountLogo.setVisibility(View.VISIBLE);

                } else {
                    listHeaderViewHolder.accountLogo.setImageResource(R.drawable.channels_default_image);

                }
            } catch (Exception e) {

            }

            // Sizes are recomputed from the screen metrics on every bind.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;

            // Logo is a 16:9 box a third of the screen wide
            double div2 = width / 3;
            // For example a 1080 px wide screen gives 1080 / 3 = 360 (integer division before
            // widening), then 360 / 1.7778 ≈ 202 px of logo height; the left column below gets
            // 1080 / 3.2 = 337 px of width.
            double div3 = div2 / 1.77777778;
            double div4 = (div3);
            int mywidth = (int) (div4);
            double div5 = width;
            double div6 = (div5 / 3.2);
            listHeaderViewHolder.accountLogo.getLayoutParams().height = mywidth;

            listHeaderViewHolder.channelLeftView.requestLayout();
            listHeaderViewHolder.channelLeftView.getLayoutParams().width = (int) (div6);

            // Module feedback "0" hides the rating; otherwise a stored rating of -1 hides it, and
            // a missing rating still shows the badge with the text "0" set below.
            if (!filteredList.get(position).getModule_feedback().equals("0")) {
                if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                    if (Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())) != -1) {
                        listHeaderViewHolder.channelRating.setVisibility(View.VISIBLE);
                    } else {
                        listHeaderViewHolder.channelRating.setVisibility(View.GONE);
                    }
                } else {
                    listHeaderViewHolder.channelRating.setVisibility(View.VISIBLE);
                }
            } else {
                listHeaderViewHolder.channelRating.setVisibility(View.GONE);
            }

            if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                System.out.println("feedback check" + filteredList.get(position).getModule_feedback().equals("0") + "" + moduelsRatingCount.get(filteredList.get(position).getMid()));
                // Pattern 0.# keeps at most one decimal place, so 4.0 shows as 4 and 3.5 as 3.5.
                DecimalFormat df = new DecimalFormat("0.#");
                listHeaderViewHolder.channelRating.setText(df.format((Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())))));
            } else {
                listHeaderViewHolder.channelRating.setText("0");
            }

            // Pinned modules show the add drawable and unpinned ones the save drawable; the click
            // handler swaps them.
            if (modulePinInfo.get(filteredList.get(position)
                    .getMid())!=null) {
                listHeaderViewHolder.pinIcon.setImageResource(R.drawable.add);
            } else {
                listHeaderViewHolder.pinIcon.setImageResource(R.drawable.save);
            }

            listHeaderViewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The toggle updates the icon, the in-memory map and the database together, so
                    // rebinding this row later shows the same state; position is the value
                    // captured when the row was bound.
                    if (modulePinInfo.get(filteredList
                            .get(position).getMid()) != null) {

                        listHeaderViewHolder.pinIcon
                                .setImageResource(R.drawable.save);
                        modulePinInfo.remove(filteredList
                                .get(position).getMid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(),"1");
                    } else {
                        listHeaderViewHolder.pinIcon
                                .setImageResource(R.drawable.add);
                        garvezoDatabaseHandler.insertMyPinsData(filteredList
                                .get(position).getMid(), "1");

                        modulePinInfo.put(filteredList.get(position).
                                getMid(), filteredList.get(position).getMid());
                    }
                }
            });


        }

        /**
         * Counts filteredList, so the count follows the newest adapter and any in-place change
         * made by CustomFilter.
         */
        @Override
        public int getItemCount() {

            return filteredList.size();
        }


        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_desc, channel_modules, acc_logo_text, moduleCompletion;
            TextView module_expiry,channelRating,channel_name;
            ImageView pinIcon, accountLogo;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder(View itemLayoutView) {
                super(itemLayoutView);

                channel_name = itemLayoutView.findViewById(R.id.channelName);
                channel_desc = (TextView) itemLayoutView.findViewById(R.id.channelDesc);
                channel_modules = (TextView) itemLayoutView.findViewById(R.id.channelModules);
                accountLogo = (ImageView) itemLayoutView.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) itemLayoutView.findViewById(R.id.accountImageText);
                channelRating = itemLayoutView.findViewById(R.id.channelRatingIcon);
                moduleCompletion = itemLayoutView.findViewById(R.id.module_completion);
                module_expiry = itemLayoutView.findViewById(R.id.module_expiry);
                pinIcon = itemLayoutView.findViewById(R.id.channelPinIcon);
                channelLeftView = itemLayoutView.findViewById(R.id.accountLeft);
                cardView = itemLayoutView.findViewById(R.id.card_view);
                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getPosition indexes filteredList, the item list of the newest adapter, to pick
                // the module to open.
                onRecycleItemClick(filteredList.get(getPosition()));
            }
        }

        /**
         * Filters in place: performFiltering empties filteredList and refills it from modulesList,
         * so the adapter's own items change too, then publishResults asks the adapter to rebind.
         * Unlike showHello, a word also matches when found in the module tags; every word must
         * still be found in the name or the tags.
         */
        public class CustomFilter extends Filter {
            private IncompletedModulesAdapter mAdapter;

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Because filteredList is the adapter's items list, clearing it empties the rows
                // the adapter reports until the refill and notify complete.
                filteredList.clear();
                final FilterResults results = new FilterResults();
                if (charSequence.length() == 0) {
                    filteredList.addAll(modulesList);

                } else {
                    String cabmodeSearch = charSequence.toString().toLowerCase().trim();
                    String bismodeSearch[] = cabmodeSearch.split(" ");
                    boolean isfind = false;
                    for (ModulesDataBean type : modulesList) {
                        isfind = false;
                        for (int j = 0; j < bismodeSearch.length; j++) {
                            if ((type.getModule_name().toLowerCase().contains(bismodeSearch[j]) ||
                                    (type.getModule_tags()).toLowerCase().contains(bismodeSearch[j]))) {
                                isfind = true;
                            } else {
                                isfind = false;
                                break;
                            }
                        }
                        if (isfind == true) {
                            filteredList.add(type);
                        }

                    }

                }
                // results carries the same list object that was filled in place; publishResults
                // does not read it and only notifies.
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                IncompletedModulesAdapter.this.notifyDataSetChanged();
            }
        }

    }
}
