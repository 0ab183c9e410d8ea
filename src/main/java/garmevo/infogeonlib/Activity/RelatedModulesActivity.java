/*
 * Shows the modules named in the "mids" extra as a searchable card list, each card with a
 * completion percentage, a rating and a pin toggle. Each onResume reloads counts, ratings, pins
 * and the module list from GarvezoDatabaseHandler, then installs a new ChannelModuleListAdapter
 * whose constructor points the activity's filteredList at the adapter's own copy of the rows.
 * Typing in the search field runs CustomFilter over the full modulesList and refills filteredList
 * in place, so binding, item count and row clicks all read that one list. Tapping a row opens
 * ModuleDocumentShowcaseActivity, and back or toolbar home opens ModuleDocumentsDetailsActivity
 * for current_mid, then finishes this screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Activity class for displaying list of similar modules
 */

public class RelatedModulesActivity extends AppCompatActivity {
    RecyclerViewEmptySupport reference_list_view;
    RelativeLayout emptyRelative;
    /**
     * Full unfiltered rows from the database; CustomFilter always searches this list, never
     * filteredList.
     */
    ArrayList<ModulesDataBean> modulesList;
    ChannelModuleListAdapter channelAdapter;
    GarvezoDatabaseHandler databaseHandler;
    Intent intent;
    String mids;
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current callback
     * returns.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    /**
     * Keyed by module id; the value is the total document count as a string and is parsed as the
     * divisor for the completion percentage.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    /**
     * Keyed by module id; the number of documents viewed, multiplied by 100 in the completion
     * percentage.
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    /**
     * Keyed by module id; the rating as a string, parsed to float for the rating bar and the
     * rating text.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    /**
     * Static, so it is shared by every instance. It is replaced on each resume, and pin clicks
     * change it in place so icons update without a reload.
     */
    public static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<>();
    ImageView im_search;
    EditText inputSearch;
    CharSequence searchTerm = "";
    AppBarLayout appBar;
    CardView cardSearchTop;
    ImageView im_back;
    /**
     * Null until the first posted load builds an adapter. After that it is the same list object
     * the adapter holds, and publishResults clears and refills it.
     */
    private ArrayList<ModulesDataBean> filteredList;
    /**
     * Replaced by the "current_mid" extra, which is null if the caller did not supply it. It is
     * sent back to the details screen on back.
     */
    private String current_mid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_modules);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Related Modules");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHandler = new GarvezoDatabaseHandler(this);
        intent = getIntent();
        mids = intent.getStringExtra("mids");
        current_mid = intent.getStringExtra("current_mid");
        reference_list_view = (RecyclerViewEmptySupport) findViewById(R.id.reference_list_view);
        reference_list_view = (RecyclerViewEmptySupport) findViewById(R.id.reference_list_view);
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);

        im_search = (ImageView) findViewById(R.id.search_button);
        inputSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        cardSearchTop = (CardView) findViewById(R.id.account_top_view);
        im_back = (ImageView) findViewById(R.id.im_back_button);


        reference_list_view.setItemAnimator(new DefaultItemAnimator());
        reference_list_view.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reference_list_view.setFocusable(false);

        im_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Before the first load has run, filteredList is null and the resulting
                    // exception is swallowed, so the tap does nothing. Search opens only when rows
                    // are displayed.
                    if (filteredList.size()>0) {
                        inputSearch.requestFocus();
                        appBar.setVisibility(View.GONE);
                        cardSearchTop.setVisibility(View.VISIBLE);

                        // Runs after focus is requested, so the delayed show call targets the
                        // focused field.
                        openKeyBoard();
                    }
                } catch (Exception e){

                }
            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    emptyRelative.setVisibility(View.GONE);
                    // Clearing the text fires onTextChanged with an empty string. The filter then
                    // leaves only modules whose completed date is "0" on screen.
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Stored for reference only; filtering uses s directly.
                searchTerm = s;
                // The adapter exists only after the posted load in onResume has run, so early
                // keystrokes are ignored.
                if (channelAdapter!=null) {
                    channelAdapter.getFilter().filter(s.toString().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Defers the database reads until after onResume returns. They still run on the main
        // thread.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                moduelsDocCount = databaseHandler.getModulesDocumentsCount();
                moduelsDocViewedCount = databaseHandler.getModulesDocumentsViewedCount();
                moduelsRatingCount = databaseHandler.getModuleRatingValue();
                // "1" is the same type value passed to insertMyPinsData and deleteMyPinsData in
                // the pin click handler.
                modulePinInfo = databaseHandler.getContentPinInfo("1");

                modulesList = databaseHandler.getAllReferencedModules(mids);

                // A fresh adapter on every resume shows all referenced modules again, including
                // completed ones. Any text left in the search field is not reapplied.
                channelAdapter = new ChannelModuleListAdapter(RelatedModulesActivity.this, R.layout.modules_details_single_layout, modulesList);

                reference_list_view.setAdapter(channelAdapter);
                // Lets RecyclerViewEmptySupport show emptyRelative when the adapter has no rows.
                reference_list_view.setEmptyView(emptyRelative);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Consumes every menu item, not just home.
        return true;
    }

    @Override
    public void onBackPressed() {

        try {
            // Replaces the default back behaviour: instead of returning to the previous screen,
            // this starts the details activity for current_mid and finishes this one.
            Intent intent = new Intent(RelatedModulesActivity.this,ModuleDocumentsDetailsActivity.class);
            intent.putExtra("mid",current_mid);
            startActivity(intent);
            finish();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Opens the showcase screen for a tapped row, passing the module id, name, description and raw
     * created date as extras.
     */
    private void onRecycleItemClick(ModulesDataBean modulesDataBean) {
        try {
            Intent intent = new Intent(RelatedModulesActivity.this, ModuleDocumentShowcaseActivity.class);
            intent.putExtra("mid", modulesDataBean.getMid());
            intent.putExtra("doc_name", modulesDataBean.getModule_name());
            intent.putExtra("doc_desc",modulesDataBean.getModule_desc());
            intent.putExtra("created_on",modulesDataBean.getCreated_date());
            startActivity(intent);

        } catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Shows the soft keyboard for inputSearch after a 200 ms delay, posted on the view so it runs
     * once the search card has become visible.
     */
    private void openKeyBoard() {
        try {

            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                }
            },200);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard 200 ms later, using inputSearch's window token.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            },200);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds module cards from filteredList and filters them through CustomFilter. Every bind reads
     * the activity's maps (document counts, viewed counts, ratings, pins), so they must be loaded
     * before the adapter is set.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable{
        private CustomFilter mFilter;

        private ArrayList<ModulesDataBean> items = new ArrayList<>();
        Context context;
        int resourceId;

        public ChannelModuleListAdapter(Context context1,  int resource, ArrayList<ModulesDataBean> items) {
            this.items.addAll(items);
            context = context1;
            resourceId = resource;
            // Makes the activity-wide filteredList the same object as this adapter's items.
            // Filtering, getItemCount and clicks therefore all share one list.
            filteredList = this.items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always inflates modules_details_single_layout without a parent, whatever resource id
            // was passed to the constructor.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modules_details_single_layout, null);
            ListHeaderViewHolder rcv = new ListHeaderViewHolder(view);
            return rcv;

        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so RecyclerView never hands one row's holder to
            // a different position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
            headerHolder.channel_name.setText(filteredList.get(position).getModule_name());
            headerHolder.channel_desc.setText(filteredList.get(position).getModule_desc());
            headerHolder.moduleCompletion.setVisibility(View.VISIBLE);

            // A module with no document-count entry shows 0 %, and its "Created on" line is not
            // set.
            if (moduelsDocCount.get(filteredList.get(position).getMid())!=null) {
                headerHolder.channel_modules.setText("Created on " + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));
                // Any completed date other than "0" counts as fully completed, whatever the viewed
                // count.
                if (!filteredList.get(position).getCompleted_date().equals("0")){
                    headerHolder.moduleCompletion.setText("100 % completed");
                } else {
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid())!=null){
                        // Integer arithmetic truncates: with 3 of 7 documents viewed, 3*100/7
                        // gives 42, shown as "42 % completed".
                        int count = (moduelsDocViewedCount.get(filteredList.get(position).getMid()))*100/Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                        headerHolder.moduleCompletion.setText(String.valueOf(count) + " % completed");

                    } else {

                        headerHolder.moduleCompletion.setText("0 % completed");

                    }
                }
            } else {

                headerHolder.moduleCompletion.setText("0 % completed");
            }

            // The initial letter and the expiry label start hidden. The initial text is still
            // handed to ImageLoader with the image.
            headerHolder.acc_logo_text.setVisibility(View.GONE);
            headerHolder.module_expiry.setVisibility(View.GONE);
            // The whole image block sits in one try. An empty module name makes substring throw,
            // so that row's image is not set at all.
            try {
                headerHolder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());

                if (filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")) {

                    ImageLoader im = new ImageLoader(context, true);
                    // Hands the letter view to the loader together with the image view and the
                    // size 200. The image view is made visible once the load is requested.
                    im.DisplayContentImage(filteredList.get(position).getModule_image(), headerHolder.accountLogo, 200, headerHolder.acc_logo_text);
                    headerHolder.accountLogo.setVisibility(View.VISIBLE);

                } else {
                    headerHolder.accountLogo.setImageResource(R.drawable.channels_default_image);

                }
            } catch (Exception e) {
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            // width/3 is integer division before widening. On a 1080-pixel-wide screen, left_width
            // is 360, and 360/1.77777778 gives an image height of 202.
            double left_width = width/3;
            double total_width = width;
            // 16:9 aspect ratio for the module image
            double div = 1.77777778;

            ViewGroup.LayoutParams params1 = headerHolder.accountLogo.getLayoutParams();
            params1.height = (int)((left_width)/div);
            headerHolder.channelLeftView.requestLayout();
            ViewGroup.LayoutParams params2 = headerHolder.channelLeftView.getLayoutParams();
            // The left column gets 1080/3.2 = 337.5, truncated to 337 pixels on a 1080-pixel
            // screen. The params object is changed in place.
            params2.width = (int) ((total_width)/3.2);


            // The numeric rating text is hidden, although it is still filled in below.
            headerHolder.channelRating.setVisibility(View.GONE);

            // The rating bar appears only when the module's feedback flag is exactly "1".
            if (filteredList.get(position).getModule_feedback().equals("1")){
                headerHolder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                headerHolder.ratingBar.setVisibility(View.GONE);

            }

            // rating counts
            if (moduelsRatingCount.get(filteredList.get(position).getMid())!=null){
                // Parsed twice from the same string. The "0.#" format keeps at most one decimal:
                // 3.0 shows as "3" and 4.5 as "4.5".
                headerHolder.ratingBar.setRating(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())));
                DecimalFormat decim = new DecimalFormat("0.#");
                headerHolder.channelRating.setText(decim.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
            } else {

                headerHolder.channelRating.setText("0");
                headerHolder.ratingBar.setRating(0);

            }

            // Presence of the module id as a key in modulePinInfo marks it as pinned; the stored
            // value is not read.
            if (modulePinInfo.get(filteredList.get(position).getMid())!=null){
                headerHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                headerHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }
            // Toggles the pin: it changes the icon, the in-memory map and the database row of type
            // "1" together, using the position captured when this row was bound.
            headerHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modulePinInfo.get(filteredList.get(position).getMid())!=null){
                        headerHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        modulePinInfo.remove(filteredList.get(position).getMid());
                        databaseHandler.deleteMyPinsData(filteredList.get(position).getMid(),"1");
                    } else {
                        headerHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        databaseHandler.insertMyPinsData(filteredList.get(position).getMid(),"1");
                        modulePinInfo.put(filteredList.get(position).getMid(),filteredList.get(position).getMid());
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Reflects the current filtered rows, so after publishResults it may be smaller than
            // the module list.
            return filteredList.size();
        }

        @Override
        public Filter getFilter() {
            // The filter is created lazily and reused for later searches.
            if (mFilter == null){
                mFilter = new CustomFilter();

            }
            return mFilter;
        }

        /**
         * Holds the card views for one row. A tap on the whole card opens that row's module.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView channel_name, channel_desc, channel_modules, acc_logo_text,channelRating,moduleCompletion;
            TextView module_expiry;
            ImageView  accountLogo;
            private CardView cardView;
            RatingBar ratingBar;
            RelativeLayout channelLeftView;
            ImageView pinIcon;

            public ListHeaderViewHolder(View view) {
                super(view);

                channel_name = (TextView) view.findViewById(R.id.channelName);
                channel_desc = (TextView) view.findViewById(R.id.channelDesc);
                channel_modules = (TextView) view.findViewById(R.id.channelModules);
                accountLogo = (ImageView)view.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) view.findViewById(R.id.accountImageText);
                channelRating = (TextView)view.findViewById(R.id.channelRatingIcon);
                moduleCompletion = (TextView)view.findViewById(R.id.module_completion);
                module_expiry = (TextView)view.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) view.findViewById(R.id.channelPinIcon);
                channelLeftView = view.findViewById(R.id.accountLeft);
                cardView = (CardView)view.findViewById(R.id.card_view);
                ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getLayoutPosition indexes filteredList as it is laid out, so the tapped row
                // matches the module on screen after filtering.
                onRecycleItemClick(filteredList.get(getLayoutPosition()));

            }
        }
        /**
         * Filter's usual contract applies: performFiltering runs on a worker thread and
         * publishResults on the UI thread.
         */
        public class CustomFilter extends Filter {

            private ChannelModuleListAdapter mAdapter;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // This builds a new list from modulesList, the full source, and returns it in
                // FilterResults. publishResults then refills the list the adapter is displaying.
                final ArrayList<ModulesDataBean> matches = new ArrayList<>();
                final FilterResults results = new FilterResults();

                // An empty query returns only incomplete modules (completed date "0"), not the
                // full list.
                if (constraint.length() == 0) {
                    for (int i = 0; i < modulesList.size(); i++) {

                        if (modulesList.get(i).getCompleted_date().equals("0")) {
                            matches.add(modulesList.get(i));
                        }
                       }

                } else {
                    // The query is lowercased, trimmed and split on single spaces. "java  io"
                    // becomes "java", "" and "io"; the empty word matches every name. A query of
                    // only spaces becomes one empty word and keeps all incomplete modules.
                    String param = constraint.toString().toLowerCase().trim();
                    String[] words = param.split(" ");

                    boolean isContains = false;

                    for (ModulesDataBean mDataBean : modulesList) {

                        // Every word must appear in either the name or the tags. The first word
                        // that appears in neither sets isContains to false and stops the check.
                        for (int j = 0; j < words.length; j++) {
                            if (mDataBean.getModule_name().toLowerCase().contains(words[j]) || mDataBean.getModule_tags().toLowerCase().contains(words[j])) {
                                isContains = true;
                            } else {
                                isContains = false;
                                break;
                            }

                        }

                        // isContains is reset for each module by the word loop, because split
                        // always yields at least one word. Completed modules are dropped even when
                        // they match.
                        if (isContains && mDataBean.getCompleted_date().equals("0")) {
                            matches.add(mDataBean);
                        }
                    }


                }

                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing and refilling the shared list keeps the adapter, the activity and the
                // click handler pointing at the same object.
                filteredList.clear();
                filteredList.addAll((ArrayList<ModulesDataBean>) results.values);
                ChannelModuleListAdapter.this.notifyDataSetChanged();

            }
        }
    }


}
