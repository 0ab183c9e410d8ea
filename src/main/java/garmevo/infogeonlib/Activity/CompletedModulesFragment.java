/*
 * Loads a list of modules from the local database on a background thread and shows them in a
 * RecyclerView of cards. Each card shows the module's deadline, completion percentage, rating and
 * a pin toggle. setUpLocalData reads the per-module document counts first and then the module
 * list, which is kept only where its channel appears in the channel-module count map. The result
 * is posted to the main thread, appended to modulesList, and wrapped in a new
 * CompletedModulesAdapter. showHello and showFilter rebuild the adapter on a subset of
 * modulesList. Each adapter constructor repoints the shared filteredList field, and binding, item
 * count and clicks all read that field.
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

public class CompletedModulesFragment extends Fragment {
    RecyclerView recyclerView;
    /**
     * Static, so every instance of this fragment shares the same pair; onCreate overwrites them
     * from GarvezoUtil.getCookieToken.
     */
    private static String cookie, token;
    Tracker tracker;
    ArrayList<ModulesDataBean> modulesListLocal = null;
    /**
     * Bound to the main looper so the background loader in setUpLocalData can hand its view
     * updates back to the UI thread.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    RelativeLayout emptyRelative;
    CustomFontTextView emptyView;
    /**
     * Total document count per module id, stored as a String and parsed at bind time; until the
     * loader thread assigns it, this stays the empty map from this initializer.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    /**
     * Poll document count per module id; onBindViewHolder uses it as the percentage denominator
     * when a module has no entry in moduelsDocCount.
     */
    LinkedHashMap<String, String> moduelsPollDocCount = new LinkedHashMap<>();
    /**
     * Number of viewed documents per module id; it is the numerator of the completion percentage.
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    HashMap<String, Integer> chatAllValues = new HashMap<>();
    /**
     * Pinned modules keyed by module id; only the presence of a key matters. It is loaded in
     * onCreate and changed in place by the pin icon clicks.
     */
    LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<>();
    /**
     * Rating per module id as a String; a value of "-1" hides the rating badge.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    /**
     * Master list that the loader appends to; search and filter read subsets from it and never
     * reassign it.
     */
    ArrayList<ModulesDataBean> modulesList = new ArrayList<>();
    CompletedModulesAdapter adapter;
    /**
     * Always points at the items list of the most recently constructed adapter. Binding, item
     * count and row clicks index into this field rather than into an adapter's own list.
     */
    private ArrayList<ModulesDataBean> filteredList;
    SharedPreferences.Editor editSharedPreferences;
    private SharedPreferences sharedPreferences;
    GarvezoDatabaseHandler garvezoDatabaseHandler;

    /**
     * Creates the fragment with no arguments; all state is loaded from the database in onCreate.
     */
    public static Fragment newInstance() {
        Fragment fragment = new CompletedModulesFragment();
        return fragment;
    }

    /**
     * Creates the database handler before setUpLocalData, because the loader thread uses it. The
     * pin and rating maps are read synchronously here, while the document counts and module list
     * are read on the loader thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        sharedPreferences = getActivity().getSharedPreferences( "garvezo", Context.MODE_PRIVATE );
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        HashMap<String, String> cookie_tokenData = GarvezoUtil.getCookieToken(getActivity());
        cookie = cookie_tokenData.get("Cookie");
        token = cookie_tokenData.get("token");

        // The cast requires the application class to be GoogleAnalyticsApplication; any other
        // class throws ClassCastException here.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();

        setUpLocalData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs all reads on one new thread in sequence. The three count maps are therefore assigned
     * before getOfflinePendingChatModuleData posts the list, so the first bind already sees the
     * counts.
     */
    private void setUpLocalData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                moduelsPollDocCount = garvezoDatabaseHandler.getModulesDocumentsCountWithPoll();
                moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
                getOfflinePendingChatModuleData();
            }
        }).start();
    }

    /**
     * On first creation, adapter is usually still null, so setAdapter leaves the list blank until
     * the loader posts a real adapter. This method also replaces the database handler made in
     * onCreate.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View v = inflater.inflate( R.layout.completed_modules_fragment, container, false );
        recyclerView = (RecyclerView) v.findViewById( R.id.recyclerView );
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(5));
        emptyRelative = (RelativeLayout) v.findViewById(R.id.empty_view);
        emptyView = (CustomFontTextView) v.findViewById(android.R.id.empty);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        recyclerView.setAdapter(adapter);
        return v;
    }

    /**
     * Keeps only modules whose channel id appears in the channel-module count map. For example, if
     * the channels are A, B and C and the map has keys A and C, a module with chid B is dropped.
     */
    private void getOfflinePendingChatModuleData() {
        try {
            ArrayList<ContentListDataBean> channelsList = new ArrayList<>();
            channelsList = garvezoDatabaseHandler.getAllChannelList("", "");
            LinkedHashMap<String, String> channelsWithModules = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> modulesChannelList = new ArrayList<>();
            for (int i = 0; i < channelsList.size(); i++) {
                // A channel counts only when the map returns a non-null value for its id, not
                // merely when the key exists.
                if (channelsWithModules.get(channelsList.get(i).getChid()) != null)
                    modulesChannelList.add(channelsList.get(i).getChid());
            }
            // The boolean argument is passed straight to the database handler; its meaning lies in
            // that call.
            ArrayList<ModulesDataBean> modulesDataBeanArrayList = garvezoDatabaseHandler.getAllCompletedModulesList(true);
            final ArrayList<ModulesDataBean> loadedList = new ArrayList<>();
            for (int i = 0; i < modulesDataBeanArrayList.size(); i++) {
                // ArrayList.contains is a linear scan, so this loop costs the number of modules
                // times the number of kept channels.
                if (modulesChannelList.contains(modulesDataBeanArrayList.get(i).getChid()))
                    loadedList.add(modulesDataBeanArrayList.get(i));
            }
            // The views and the adapter must be changed on the main thread, so the finished list
            // is handed over through the main-looper handler.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (modulesList != null) {
                        // Appends rather than replaces, so each run of the loader adds its rows on
                        // top of those already present.
                        modulesList.addAll(loadedList);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(mLayoutManager);
                        // Constructing the adapter also repoints filteredList to the adapter's
                        // copy of modulesList.
                        adapter = new CompletedModulesAdapter(getActivity(), R.layout.modules_details_single_layout, modulesList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        emptyRelative.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the showcase screen for one module, passing its id, name, description and creation
     * date as extras.
     */
    private void onRecycleItemClick( ModulesDataBean item ) {
        try {
            Intent intent = new Intent( getActivity(), ModuleDocumentShowcaseActivity.class );
            intent.putExtra( "mid", item.getMid() );
            intent.putExtra( "doc_name", item.getModule_name() );
            intent.putExtra( "doc_desc", item.getModule_desc() );
            intent.putExtra( "created_on", item.getCreated_date() );
            startActivity( intent );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by module name: every space-separated word of the query must occur in the lowercased
     * name. For example, "basic safe" matches "Basic Safety Training". A doubled space yields an
     * empty word, which every name contains, so extra spaces exclude nothing.
     */
    public void showHello( String name ) {
        try {
            ArrayList<ModulesDataBean> newList = new ArrayList<>();
            if (modulesList != null) {
                // A null query throws here; the catch below only prints it, and the visible list
                // is left unchanged.
                if (!name.equals( "" )) {
                    String[] list = name.toString().toLowerCase().trim().split( " " );
                    for (int i = 0; i < modulesList.size(); i++) {
                        String textval = modulesList.get( i ).getModule_name().toLowerCase();
                        boolean flag = false;
                        // The loop breaks at the first missing word, so flag ends true only when
                        // all the words matched.
                        for (int j = 0; j < list.length; j++) {
                            if (textval.contains( list[j] )) {
                                flag = true;
                            } else {
                                flag = false;
                                break;
                            }
                        }
                        if (flag == true) {
                            newList.add( modulesList.get( i ) );
                        }
                    }
                } else newList.addAll( modulesList );

                // An empty result hides the list and shows the empty panel with a literal message.
                if (newList.size() == 0) {
                    emptyView.setText("No modules added yet!");
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.VISIBLE);
                } else {
                    // The rebuilt adapter repoints filteredList to the subset, which changes what
                    // later clicks and binds refer to.
                    adapter = new CompletedModulesAdapter(getContext(), R.layout.modules_details_single_layout, newList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                }
            } else {
                System.out.println( "No modules" );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the modules whose id appears in filterList, in the order of modulesList rather than
     * filterList. For example, filter ["7","3"] over ids 3, 5 and 7 shows 3 and then 7. An empty
     * filterList shows every module.
     */
    public void showFilter( ArrayList<String> filterList ) {
        try {
            ArrayList<ModulesDataBean> newList = new ArrayList<>();
            if (modulesList != null) {
                if (filterList.size() > 0) {
                    for (int i = 0; i < modulesList.size(); i++) {
                        String mid = modulesList.get( i ).getMid();
                        for (int j = 0; j < filterList.size(); j++) {
                            // Calling equals on the module id means a null id throws, and the
                            // catch below swallows the whole filter call.
                            if (mid.equals( filterList.get( j ) )) {
                                newList.add( modulesList.get( i ) );
                                break;
                            }
                        }
                    }
                } else newList.addAll( modulesList );

                if (newList.size() == 0) {
                    // Unlike showHello, the empty message here comes from a string resource.
                    emptyView.setText(getResources().getString(R.string.no_modules));
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.VISIBLE);
                } else {
                    adapter = new CompletedModulesAdapter(getContext(), R.layout.modules_details_single_layout, newList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                }
            } else {
                System.out.println( "No modules" );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds module rows. The adapter copies its input into items and publishes that copy through
     * the outer filteredList field.
     */
    public class CompletedModulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<ModulesDataBean> items = new ArrayList<>();
        Context context;
        int resourceId;

        /**
         * addAll copies the element references, so later changes to the passed list do not add or
         * remove rows from this adapter.
         */
        public CompletedModulesAdapter( Context context, int rsrcId, ArrayList<ModulesDataBean> arrayList ) {
            items.clear();
            items.addAll( arrayList );
            this.context = context;
            this.resourceId = rsrcId;
            filteredList = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
            View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.modules_details_single_layout, null );
            return new ListHeaderViewHolder( view );
        }

        @Override
        public void onBindViewHolder( RecyclerView.ViewHolder holders, final int position ) {
            ListHeaderViewHolder holder = (ListHeaderViewHolder) holders;
            holder.channel_name.setText( filteredList.get( position ).getModule_name() );
            holder.channel_desc.setText( filteredList.get( position ).getModule_desc() );

            System.out.println( "module_name>>> :" + filteredList.get( position ).getModule_name() + "    mid>>>" + filteredList.get( position ).getMid() + "  getModules_status()  Channel_status>>>" + filteredList.get( position ).getModules_status() + "  getModule_m_status()  module_status>>>>> :" + filteredList.get( position ).getModule_m_status() );
            holder.moduleCompletion.setVisibility(View.VISIBLE);
            // An end date of "0" means the module has no deadline, so the expiry label is hidden.
            if (filteredList.get(position).getModule_enddate().equalsIgnoreCase("0")) {
                holder.module_expiry.setVisibility(View.GONE);
                holder.module_expiry.setText("To be completed");
            } else {
                holder.module_expiry.setVisibility(View.VISIBLE);
                // A completed date of "0" means the module is not finished, and the label uses
                // "Complete" wording; otherwise it uses "Expires" wording.
                if (filteredList.get(position).getCompleted_date().equalsIgnoreCase("0")) {
                    // The end date is stored in seconds, so it is multiplied by 1000 to compare
                    // with the current time in milliseconds. toDays truncates, so 47 hours left
                    // gives 1 and the label reads "1 day".
                    long diffInMillies = (Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000) - Calendar.getInstance().getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(diffInMillies);
                    // The negative check must come first, because toDays truncates toward zero.
                    // For example, 2 hours past the deadline gives 0 days and would otherwise fall
                    // into the hours branch.
                    if (diffInMillies < 0) {
                        holder.module_expiry.setText("Expired");
                    } else if (days == 0) {
                        long hours = TimeUnit.MILLISECONDS.toHours(diffInMillies);
                        // Above one hour the unit is plural. One hour, and zero hours when less
                        // than 60 minutes remain, use the singular "hour".
                        if (hours > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + days + " day</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Complete within <font color=red>" + days + " days</font>"));
                    }
                } else {
                    // Same arithmetic as the branch above, differing only in the label wording.
                    long diffInMillies = (Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000) - Calendar.getInstance().getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(diffInMillies);
                    if (diffInMillies < 0) {
                        holder.module_expiry.setText("Expired");
                    } else if (days == 0) {
                        long hours = TimeUnit.MILLISECONDS.toHours(diffInMillies);
                        if (hours > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + days + " day</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Expires within <font color=red>" + days + " days</font>"));
                    }
                }
            }
            // Percentage is viewed documents times 100, divided by the total, using integer
            // division. For example, 3 viewed of "8" gives 300/8 = 37. A non-"0" completed date
            // shows 100 % regardless of the counts.
            if (moduelsDocCount.get(filteredList.get(position).getMid()) != null) {
                if (!filteredList.get(position).getCompleted_date().equals("0")) {
                    holder.moduleCompletion.setText("100 % Completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                        int prog = (moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100) / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                        holder.moduleCompletion.setText(String.valueOf(prog) + " % Completed");
                    } else {
                        holder.moduleCompletion.setText("0 % Completed");
                    }
                }
            } else {
                // Falls back to the poll document count as the denominator when no plain document
                // count exists for the module.
                if (moduelsDocCount.get(filteredList.get(position).getMid()) == null && moduelsPollDocCount.get(filteredList.get(position).getMid()) != null) {
                    if (!filteredList.get(position).getCompleted_date().equals("0")) {
                        holder.moduleCompletion.setText("100 % Completed");
                    } else {
                        if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                            int prog = (moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100) / Integer.parseInt(moduelsPollDocCount.get(filteredList.get(position).getMid()));
                            holder.moduleCompletion.setText(String.valueOf(prog) + " % Completed");
                        } else {
                            holder.moduleCompletion.setText("0 % Completed");
                        }
                    }
                } else {
                    // A module with neither count shows 0 %.
                    holder.moduleCompletion.setText("0 % Completed");
                }
            }
            holder.channel_modules.setText(getResources().getString(R.string.created_on) + " " + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));
            // The initial-letter text is filled in but kept hidden. An empty module name makes
            // substring throw, and the empty catch then skips the image step for that row.
            holder.acc_logo_text.setVisibility(View.GONE);
            try {
                holder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());
                // A non-empty image URL is loaded by Glide with the default drawable as a
                // placeholder; otherwise the default drawable is set directly.
                if (filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")) {
                    Glide.with(getActivity())
                            .load(filteredList.get(position).getModule_image()).placeholder(R.drawable.channels_default_image)
                            .into(holder.accountLogo);
                    holder.accountLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {

            }

            // Sizes the image at a 16:9 ratio of a third of the screen width. With width 1080,
            // width/3 is integer division giving 360, and 360 / 1.77777778 is about 202 px high.
            // The left panel gets 1080 / 3.2, which is 337 px wide.
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            final int width = displayMetrics.widthPixels;
            double wid = width / 3;
            double aspRatioWid = wid / (double) 1.77777778;
            holder.accountLogo.getLayoutParams().height = (int) aspRatioWid;
            holder.channelLeftView.requestLayout();

            double leftWidth = width;
            leftWidth = leftWidth / (double) 3.2;
            holder.channelLeftView.getLayoutParams().width = (int) leftWidth;

            // The rating badge shows when the feedback flag is not "0" and the rating is absent or
            // not -1. For example, flag "1" with rating "-1" hides it, while flag "1" with no
            // rating shows "0".
            if (!filteredList.get(position).getModule_feedback().equals("0") && (moduelsRatingCount.get(filteredList.get(position).getMid()) == null || Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())) != -1)) {
                holder.channelRating.setVisibility(View.VISIBLE);
            } else {
                holder.channelRating.setVisibility(View.GONE);
            }

            if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                System.out.println("feedback check" + filteredList.get(position).getModule_feedback().equals("0"));
                // The pattern "0.#" keeps at most one decimal, so 4.0 prints "4" and 3.75 prints
                // "3.8".
                DecimalFormat format = new DecimalFormat("0.#");
                holder.channelRating.setText(format.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
            } else {
                holder.channelRating.setText("0");
            }

            // The icon reflects whether the module id is present in modulePinInfo when the row is
            // bound.
            if (modulePinInfo.get(filteredList.get(position).getMid()) != null)
                holder.pinIcon.setImageResource(R.drawable.add);
            else holder.pinIcon.setImageResource(R.drawable.save);
            // The click toggles the pin both in the database and in the in-memory map, so a later
            // rebind of this row shows the new state. The stored map value is the id itself.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {
                        holder.pinIcon.setImageResource(R.drawable.save);
                        modulePinInfo.remove(filteredList.get(position).getMid());
                        garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(), "1");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.add);
                        garvezoDatabaseHandler.insertMyPinsData(filteredList.get(position).getMid(), "1");
                        modulePinInfo.put(filteredList.get(position).getMid(), filteredList.get(position).getMid());
                    }
                }
            });
        }

        /**
         * Counts the shared filteredList, so it matches what onBindViewHolder indexes into.
         */
        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        /**
         * Caches the row's views once per holder. The whole row is the click target.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, module_expiry, channel_modules, acc_logo_text, channelRating, moduleCompletion;
            ImageView accountLogo, pinIcon;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder( View view ) {
                super( view );
                channel_name = (TextView) view.findViewById( R.id.channelName );
                channel_desc = (TextView) view.findViewById( R.id.channelDesc );
                channel_modules = (TextView) view.findViewById( R.id.channelModules );
                accountLogo = (ImageView) view.findViewById( R.id.accountImage );
                acc_logo_text = (TextView) view.findViewById( R.id.accountImageText );
                channelRating = (TextView) view.findViewById( R.id.channelRatingIcon );
                moduleCompletion = (TextView) view.findViewById( R.id.module_completion );
                module_expiry = (TextView) view.findViewById( R.id.module_expiry );
                pinIcon = (ImageView) view.findViewById( R.id.channelPinIcon );
                channelLeftView = (RelativeLayout) view.findViewById( R.id.accountLeft );
                cardView = (CardView) view.findViewById( R.id.card_view );
                view.setOnClickListener( this );
            }

            @Override
            public void onClick( View view ) {
                // Resolves the clicked row through filteredList at the holder's current position.
                onRecycleItemClick( filteredList.get( getPosition() ) );
            }
        }

        /**
         * Applies the same every-word rule as showHello, but each word may match either the name
         * or the tags. For example, "fire drill" keeps a module named "Fire safety" that is tagged
         * "drill".
         */
        public class CustomFilter extends Filter {
            private CompletedModulesAdapter mAdapter;

            @Override
            protected FilterResults performFiltering( CharSequence constraint ) {
                // filteredList is the current adapter's items list, so clearing it empties the
                // adapter's rows before they are refilled from modulesList.
                filteredList.clear();
                final FilterResults results = new FilterResults();
                // An empty constraint restores every module.
                if (constraint.length() == 0) {
                    filteredList.addAll( modulesList );
                } else {
                    String[] list = constraint.toString().toLowerCase().trim().split( " " );

                    for (final ModulesDataBean mWords : modulesList) {
                        boolean flag = false;
                        for (int j = 0; j < list.length; j++) {
                            if (mWords.getModule_name().toLowerCase().contains( list[j] ) || mWords.getModule_tags().toLowerCase().contains( list[j] )) {
                                flag = true;
                            } else {
                                flag = false;
                                break;
                            }
                        }
                        if (flag == true) {
                            filteredList.add( mWords );
                        }
                    }
                }
                // The results carry the same list object that was filled in place, not a copy.
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults( CharSequence constraint, FilterResults results ) {
                // The results argument is not read; the adapter is refreshed from filteredList,
                // which performFiltering has already changed.
                notifyDataSetChanged();
            }
        }
    }
}
