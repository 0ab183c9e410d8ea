/*
 * Shows the critical modules read from the local database as a searchable list, and keeps the user
 * on this screen while any critical incomplete module remains. onResume reloads the counts,
 * ratings, pins and module list through setUpLocalData, which builds a fresh
 * ChannelModuleListAdapter and attaches it on the main looper. The search field feeds the
 * adapter's CustomFilter, which swaps the shared filteredList that binding, click handling and
 * item counts all read. A swipe queues DownloadContentService, and its response broadcast reaches
 * ModuleRequestReceiver, which reloads the data and stops the spinner.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CriticalModulesList extends AppCompatActivity {
    AppBarLayout appBar;
    CardView cardSearchTop;
    ImageView im_back;
    /**
     * Document count per module, keyed by module id and stored as a string; binding parses it as
     * the divisor of the completion percentage.
     */
    LinkedHashMap<String,String> moduelsDocCount=new LinkedHashMap<>();
    /**
     * Number of viewed documents per module id; it is the numerator of the completion percentage.
     */
    LinkedHashMap<String,Integer> moduelsDocViewedCount=new LinkedHashMap<>();
    /**
     * Rating per module id as a string; binding parses it as a float before formatting it.
     */
    LinkedHashMap<String,String> moduelsRatingCount=new LinkedHashMap<>();
    /**
     * Main-looper handler used to defer attaching the adapter until the current UI message has
     * finished.
     */
    Handler refresh=new Handler(Looper.getMainLooper());
    ModuleRequestReceiver moduleReceiver;
    /**
     * Source list for filtering; the filter always reads from this list and never changes it.
     */
    ArrayList<ModulesDataBean> modulesList;
    GarvezoDatabaseHandler databaseHandler;
    RecyclerViewEmptySupport reference_list_view;
    RelativeLayout emptyRelative;
    ImageView im_search;
    EditText inputSearch;
    SwipeRefreshLayout swipeView;
    private ArrayList<ModulesDataBean> filteredList;
    ChannelModuleListAdapter channelAdapter;
    /**
     * Static, so every instance of this activity shares one map of pinned module ids;
     * setUpLocalData replaces it from the database, and the pin icon adds or removes entries in
     * place.
     */
    public static LinkedHashMap<String,String> modulePinInfo=new LinkedHashMap<>();
    LinearLayout overView;
    /**
     * Holds the latest text typed in the search field, updated on each change.
     */
    CharSequence searchTerm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_critical_modules_list);
        Toolbar toolbar = (Toolbar) findViewById(garmevo.infogeonlib.R.id.tabanim_toolbar);
        toolbar.setTitle("Critical Modules");
        toolbar.setTitleTextColor(getResources().getColor(garmevo.infogeonlib.R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHandler=new GarvezoDatabaseHandler(this);
        swipeView = (SwipeRefreshLayout) findViewById(garmevo.infogeonlib.R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(garmevo.infogeonlib.R.color.lightblue, garmevo.infogeonlib.R.color.red, garmevo.infogeonlib.R.color.lightgreen);
        reference_list_view = (RecyclerViewEmptySupport) findViewById(garmevo.infogeonlib.R.id.reference_list_view);
        // This second lookup decides which view the list field finally holds, and the later setup
        // calls configure that view.
        reference_list_view = (RecyclerViewEmptySupport) findViewById(garmevo.infogeonlib.R.id.critical_mod_list_view);
        emptyRelative = (RelativeLayout) findViewById(garmevo.infogeonlib.R.id.empty_view);
        im_search = (ImageView) findViewById(garmevo.infogeonlib.R.id.search_button);
        inputSearch = (EditText) findViewById(garmevo.infogeonlib.R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(garmevo.infogeonlib.R.id.appbar);
        cardSearchTop = (CardView) findViewById(garmevo.infogeonlib.R.id.account_top_view);
        im_back = (ImageView) findViewById(garmevo.infogeonlib.R.id.im_back_button);
        overView = (LinearLayout) findViewById(garmevo.infogeonlib.R.id.overView);
        reference_list_view.setItemAnimator(new DefaultItemAnimator());
        reference_list_view.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list does not take focus, so the search field keeps control of the keyboard.
        reference_list_view.setFocusable(false);

        //Broadcast receiver for module
        final IntentFilter intentFilter = new IntentFilter(ModuleRequestReceiver.PROCESS_RESPONSE);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleReceiver = new ModuleRequestReceiver();
        //Android 13 and above require an explicit export flag when registering
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(moduleReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            this.registerReceiver(moduleReceiver, intentFilter);
        }

        // filteredList stays null until the first adapter is built, so a tap before the data loads
        // throws inside the try and is ignored; with an empty list the search bar is not opened.
        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (filteredList.size() > 0) {
                        inputSearch.requestFocus();
                        appBar.setVisibility(View.GONE);
                        cardSearchTop.setVisibility(View.VISIBLE);
                        // The search card replaces the app bar before the keyboard is requested,
                        // so the field is visible when input starts.
                        openKeyBoard();
                    }
                }catch (Exception e){

                }
            }
        });

        // Leaving search clears the text first, which fires the filter with an empty query and
        // restores the incomplete modules before the app bar comes back.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    emptyRelative.setVisibility(View.GONE);
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchTerm = s;
                //perform search in adapter
                if (channelAdapter != null) {
                    // The query is lower-cased here and again inside the filter, and filtering
                    // runs on a worker thread, with results published later on the UI thread.
                    channelAdapter.getFilter().filter(s.toString().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                // The service is queued with three boolean extras set to true; the spinner keeps
                // turning until ModuleRequestReceiver gets the response broadcast and stops it.
                if (GarvezoUtil.isOnline(CriticalModulesList.this)) {
                    Intent reference = new Intent(CriticalModulesList.this, DownloadContentService.class);
                    reference.putExtra("module",true);
                    reference.putExtra("module_docs",true);
                    reference.putExtra("HTML",true);
                    DownloadContentService.enqueueWork(CriticalModulesList.this, reference);
                } else {
                    // Offline, no request is made, so the spinner has to be stopped here, or it
                    // would keep spinning.
                    swipeView.setRefreshing(false);
                    swipeView.setEnabled(true);
                    Snackbar.make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets pins, viewed counts or completions changed in another
        // screen show up when the user returns.
        setUpLocalData();
    }

    @Override
    protected void onDestroy() {
        // Pairs the registration made in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(moduleReceiver);
        super.onDestroy();
    }


    private void setUpLocalData(){
        moduelsDocCount=databaseHandler.getModulesDocumentsCount();
        moduelsDocViewedCount=databaseHandler.getModulesDocumentsViewedCount();
        moduelsRatingCount=databaseHandler.getModuleRatingValue();
        // Pins are read with the "1" argument, the same value passed when pins are inserted or
        // deleted from the pin icon.
        modulePinInfo=databaseHandler.getContentPinInfo("1");
        modulesList=databaseHandler.getAllCriticalInCompleteModulesList();
        // finish() only schedules closing, so the rest of this method still runs and builds an
        // adapter over the empty list.
        if(modulesList.size()==0){
            finish();
        }
        // A new adapter is created on each reload, and its constructor points filteredList at the
        // adapter's copy, dropping any filter that was in effect before.
        channelAdapter =new ChannelModuleListAdapter(this, R.layout.modules_details_single_layout,modulesList);
        // The adapter is attached through a main-looper handler, after the current message.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                reference_list_view.setAdapter( channelAdapter);
                reference_list_view.setEmptyView(emptyRelative);

            }
        });
    }


    /**
     * Opens the document showcase for one module, passing its id, name, description and creation
     * date as extras.
     */
    private void onRecycleItemClick(ModulesDataBean DataBean) {
        try {
            Intent mInt = new Intent(CriticalModulesList.this, ModuleDocumentShowcaseActivity.class);
            mInt.putExtra("mid",DataBean.getMid());
            mInt.putExtra("doc_name",DataBean.getModule_name());
            mInt.putExtra("doc_desc",DataBean.getModule_desc());
            mInt.putExtra("created_on",DataBean.getCreated_date());
            startActivity(mInt);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    public class ModuleRequestReceiver extends BroadcastReceiver
    {
        /**
         * Action string the intent filter in onCreate listens on; only broadcasts carrying this
         * action reach onReceive.
         */
        public static final String PROCESS_RESPONSE ="garmevo" +
                ".garvezo.intent.action" +
                ".DATA_PROCESS_MODULE_RESPONSE";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a "Success" extra equal to 1 reloads data; a missing extra counts as 0, and the
            // spinner is stopped either way.
            if (intent.getIntExtra("Success", 0) == 1) {
                // Clearing the search first means the reloaded list is shown unfiltered instead of
                // being narrowed by a stale query.
                inputSearch.setText("");
                // Reloaded on the UI thread, which binds filteredList and the adapter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setUpLocalData();
                    }
                });
            }
            swipeView.setRefreshing(false);
            swipeView.setEnabled(true);
        }
    }


    private void openKeyBoard(){
        try {
            // The 200 ms delay is posted on the field's own queue, so the focus request and the
            // search card's visibility change are processed before the keyboard is shown.
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imgr = (InputMethodManager) CriticalModulesList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(inputSearch, 0);
                }
            }, 200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void closeKeyBoard(){
        try {
            // Uses the same 200 ms delay, and hides the keyboard using the search field's window
            // token.
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imgr = (InputMethodManager) CriticalModulesList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so it gets the same critical-module
        // dialog as the back key; true is returned for every item.
        if (id== android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Binds filteredList rather than its own items field, so whatever the filter publishes becomes
     * the displayed data.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        /**
         * Private copy of the list given to the constructor; filteredList starts out pointing at
         * it.
         */
        private ArrayList<ModulesDataBean> items =new ArrayList<>();
        private CustomFilter mFilter;
        Context context;
        int resourceId;

        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name;
            TextView channel_desc;
            TextView channel_modules;
            ImageView accountLogo;
            TextView acc_logo_text;
            TextView channelRating;
            TextView moduleCompletion;
            TextView module_expiry;
            ImageView pinIcon;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder(View listHeader) {
                super(listHeader);
                channel_name = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.channelName);
                channel_desc = (TextView) listHeader.findViewById(R.id.channelDesc);
                channel_modules = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.channelModules);
                accountLogo = (ImageView) listHeader.findViewById(garmevo.infogeonlib.R.id.accountImage);
                acc_logo_text = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.accountImageText);
                channelRating = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.channelRatingIcon);
                moduleCompletion = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.module_completion);
                module_expiry = (TextView) listHeader.findViewById(garmevo.infogeonlib.R.id.module_expiry);
                pinIcon = (ImageView) listHeader.findViewById(garmevo.infogeonlib.R.id.channelPinIcon);
                channelLeftView = (RelativeLayout) listHeader.findViewById(garmevo.infogeonlib.R.id.accountLeft);
                cardView = (CardView) listHeader.findViewById(garmevo.infogeonlib.R.id.card_view);
                listHeader.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition indexes filteredList, so the click opens the module currently
                // shown at that row, even after filtering.
                CriticalModulesList.this.onRecycleItemClick(filteredList.get(getLayoutPosition()));
            }
        }

        public ChannelModuleListAdapter(Context context, int resource, ArrayList<ModulesDataBean> items) {
            this.items.addAll(items);
            this.context=context;
            this.resourceId=resource;
            // filteredList points at this adapter's own copy, not at modulesList. The filter
            // replaces it with a new list while modulesList stays intact as the source.
            filteredList = this.items;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row inflates the fixed module layout with no parent.
            View header = LayoutInflater.from(parent.getContext())
                    .inflate(garmevo.infogeonlib.R.layout.modules_details_single_layout, null);
            return new ListHeaderViewHolder(header);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            ListHeaderViewHolder holder = (ListHeaderViewHolder) holder1;
            holder.channel_name.setText(filteredList.get(position).getModule_name());
            holder.channel_desc.setText(filteredList.get(position).getModule_desc());
            holder.moduleCompletion.setVisibility(View.VISIBLE);
            // Without a document count the row shows 0 % and its date text is left unset; with
            // one, the creation date is shown and completion is worked out.
            if(moduelsDocCount.get(filteredList.get(position).getMid()) !=null) {
                holder.channel_modules.setText("Created on "+GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));
                // A completed date other than "0" marks the module as finished, whatever the
                // viewed count says.
                if(!filteredList.get(position).getCompleted_date().equals("0")){
                    holder.moduleCompletion.setText("100 % completed");
                }
                else if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                    // Integer arithmetic that truncates toward zero: 3 viewed out of 8 documents
                    // gives 300 / 8 = 37, shown as "37 % completed".
                    int percent = (100 * moduelsDocViewedCount.get(filteredList.get(position).getMid()) / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid())));
                    holder.moduleCompletion.setText(String.valueOf(percent) + " % completed");
                } else {
                    holder.moduleCompletion.setText("0 % completed");
                }
            }
            else {
                holder.moduleCompletion.setText("0 % completed");
            }
            holder.acc_logo_text.setVisibility(View.GONE);
            holder.module_expiry.setVisibility(View.GONE);
            try {
                // The first letter of the name is prepared as a placeholder and handed to the
                // image loader with the image URL; an empty name throws here, and the catch skips
                // the image setup for that row.
                holder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0,1).toUpperCase());
                if(filteredList.get(position).getModule_image()!=null && !filteredList.get(position).getModule_image().equals("")) {
                    ImageLoader imageLoader = new ImageLoader(context,true);
                    imageLoader.DisplayContentImage(filteredList.get(position).getModule_image(), holder.accountLogo, 200,holder. acc_logo_text);
                    holder.accountLogo.setVisibility(View.VISIBLE);
                }
                else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }

            }
            catch (Exception e){}

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            // With a screen 1080 pixels wide the logo gets height (1080 / 3) / 1.77777778 = 202
            // pixels, and the left panel below gets width 1080 / 3.2 = 337 pixels, both truncated.
            holder.accountLogo.getLayoutParams().height = (int) (((widthPixels / 3)) / 1.77777778);
            holder.channelLeftView.requestLayout();
            holder.channelLeftView.getLayoutParams().width = (int) (widthPixels / 3.2);
            holder.channelRating.setVisibility(View.GONE);
            // The rating badge shows only when the module's feedback flag is "1"; its text is set
            // either way.
            if(filteredList.get(position).getModule_feedback().equals("1")){
                holder.channelRating.setVisibility(View.VISIBLE);
            }
            else {
                holder.channelRating.setVisibility(View.GONE);
            }
            if(moduelsRatingCount.get(filteredList.get(position).getMid())!=null){
                // The "0.#" pattern keeps at most one decimal and drops a trailing zero: "3.0"
                // shows as "3" and "4.5" stays "4.5".
                DecimalFormat df=new DecimalFormat("0.#");;
                holder.channelRating.setText(String.valueOf(df.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())))));
            }
            else{
                holder.channelRating.setText("0");
            }

            // A module counts as pinned when its id is a key in the shared pin map.
            if(modulePinInfo.get(filteredList.get(position).getMid())!=null){
                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            }
            else {
                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }
            // Each tap toggles the pin in three places: the icon, the shared map and the database,
            // so a later rebind or reload shows the same state.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures the position from bind time, so the module id it works
                    // on is read from filteredList when the tap happens.
                    if(modulePinInfo.get(filteredList.get(position).getMid())!=null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        modulePinInfo.remove(filteredList.get(position).getMid());
                        databaseHandler.deleteMyPinsData(filteredList.get(position).getMid(),"1");
                    }
                    else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        databaseHandler.insertMyPinsData(filteredList.get(position).getMid(),"1");
                        modulePinInfo.put(filteredList.get(position).getMid(),filteredList.get(position).getMid());
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        @Override
        public Filter getFilter() {
            // Created once and then reused, so every search goes through the same filter instance.
            if (mFilter == null) {
                mFilter = new ChannelModuleListAdapter.CustomFilter();
            }
            return mFilter;
        }

        public class CustomFilter extends Filter {

            private ChannelModuleListAdapter mAdapter;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A new list is built. With an empty query it is filled only with modules whose
                // completed date is "0", which are the incomplete ones.
                final ArrayList<ModulesDataBean> newList = new ArrayList<>();
                final FilterResults filterResult = new FilterResults();
                // Every branch adds only modules whose completed date is "0", so a module marked
                // completed never appears here, even when it is in modulesList.
                if (constraint.length() == 0) {
                    for(int i=0;i<modulesList.size();i++) {
                        if (modulesList.get(i).getCompleted_date().equals("0"))
                            newList.add(modulesList.get(i));
                    }
                }
                else {
                    int mCol=0;
                    // Words are split on single spaces after trimming; consecutive spaces leave
                    // empty words, and contains("") is always true, so they never exclude a
                    // module.
                    String split[]=constraint.toString().toLowerCase().trim().split(" ");
                    for (ModulesDataBean chnObj : modulesList) {
                        mCol=0;
                        // A module matches only if every word appears in its name or its tags:
                        // "fire safety" matches a module named "Safety Basics" tagged "fire", but
                        // not one that lacks "fire" in both.
                        for (String word:split) {
                            if (chnObj.getModule_name().toLowerCase().contains(word) || chnObj.getModule_tags().toLowerCase().contains(word)) {
                                mCol=1;
                                continue;
                            } else {
                                mCol=0;
                                break;
                            }
                        }
                        // mCol ends at 1 only when the loop finishes without a break, meaning all
                        // words matched.
                        if (mCol==1 && chnObj.getCompleted_date().equals("0"))
                            newList.add(chnObj);
                    }
                }
                filterResult.values = newList;
                return filterResult;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The new list replaces the bound list on the UI thread, followed by a full redraw.
                filteredList = (ArrayList<ModulesDataBean>) results.values;
                notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The database is queried again instead of using modulesList, so completions made since
        // the last reload are counted.
        if(databaseHandler.getAllCriticalInCompleteModulesList().size()>0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.critical_modules_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The dialog cannot be cancelled with back or an outside tap; its only button
            // dismisses it, and the activity stays open.
            dialog.setCancelable(false);

            dialog.show();
            CustomFontTextView gotoCriticalMods = (CustomFontTextView) dialog.findViewById(R.id.gotoCriticalMods);
            gotoCriticalMods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        else {
            super.onBackPressed();
            // The slide animation is applied right after the default back handling finishes the
            // activity.
            overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        }
    }
}
