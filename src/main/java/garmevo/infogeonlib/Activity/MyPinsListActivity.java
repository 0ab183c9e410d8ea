/*
 * Shows the locally stored pins (channels, modules, accounts and reports) as a searchable list and
 * opens the matching screen when a row is tapped. onCreate looks up the views and loads the
 * account id-to-guid map, then starts a background thread that reads the pins and posts back to
 * the main thread to install the adapter and attach the search TextWatcher. The search menu item
 * hides the app bar and shows the search card, and the back button on that card reverses this. The
 * adapter's filter matches typed text against channel names in the activity's myPins list and
 * swaps in the result list.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.POJO.MyPinsDataBean;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MyPinsListActivity extends AppCompatActivity {
    private String mid;
    public static LinkedHashMap<String, String> PinInfo = new LinkedHashMap<String, String>();
    ImageView im_back;
    private String chid;
    RecyclerView recyclerview;
    MyPinsListAdapter my_pins_adapter;
    /**
     * Written by the loading thread, then read on the main thread by the posted runnable, by the
     * search menu check and by the filter, which always searches this list rather than the
     * adapter's own copy.
     */
    List<MyPinsDataBean> myPins = new ArrayList<>();
    /**
     * Bound to the main looper, so runnables posted from the loading thread can safely touch
     * views.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * Maps an account id (a pin's chid) to the guid that AccountDetailsActivityParallaxView
     * expects, and is used only for pins of type "2".
     */
    LinkedHashMap<String, String> accountsGuids = new LinkedHashMap<>();
    ArrayList<ModulesDataBean> modulesList = new ArrayList<>();
    AppBarLayout appBar;
    CardView cardSearchTop;
    EditText inputSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_toplist_layout);
        final Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Watchlist");
        toolbar.setTitleTextColor(getResources().getColor(R.color.gray2));
        setSupportActionBar(toolbar);

        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mid = getIntent().getStringExtra("mid");

        modulesList = garvezoDatabaseHandler.getAllModulesListByMid(mid);

        accountsGuids = garvezoDatabaseHandler.getAllAccountsIDsGuids();

        appBar = findViewById(R.id.appbar);
        cardSearchTop = findViewById(R.id.account_top_view);
        inputSearch = findViewById(R.id.ed_account_search);

        im_back = findViewById(R.id.im_back_button);
        recyclerview = findViewById(R.id.recyclerview);

        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(5));

        // Leaves search mode. Clearing the text fires the TextWatcher with an empty string, which
        // restores the full list once the watcher is attached; any exception is swallowed.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
        // Called last, so every view the posted runnable uses has already been found.
        setUpLocalMyPinsData();
    }

    /* loading the local data */
    private void setUpLocalMyPinsData() {
        // Runs the database read off the UI thread, and the thread is not tied to the activity's
        // lifecycle.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getOfflineMyPinsData();
            }
        });
        thread.start();
    }

    private void getOfflineMyPinsData() {
        try {
            myPins = garvezoDatabaseHandler.getAllPinData("");
            System.out.println("my pins Count>>>" + myPins.size());

            // The adapter is built inside this runnable, so my_pins_adapter stays null until the
            // posted work runs on the main thread.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (myPins != null) {

                        recyclerview.setHasFixedSize(true);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyPinsListActivity.this);
                        recyclerview.setLayoutManager(mLayoutManager);
                        my_pins_adapter = new MyPinsListAdapter(MyPinsListActivity.this, R.layout.channel_list_overview_single_layout, myPins);
                        recyclerview.setAdapter(my_pins_adapter);
                    }

                    /* This is the search function*/
                    inputSearch.addTextChangedListener(new TextWatcher() {

                        // Each text change hands the whole current text to the filter. Android's
                        // Filter runs performFiltering on a worker thread and publishResults on
                        // the UI thread.
                        @Override
                        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                            // When user changed the Text
                            my_pins_adapter.getFilter().filter(cs.toString());

                        }

                        @Override
                        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                        }
                    });

                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* on items click*/
    private void onRecycleItemClick(MyPinsDataBean myPinData) {
        try {
            // Dispatches on pin_type: "0" opens channel details with chid, "1" opens the module
            // showcase with chid passed as "mid", "2" opens account details, and "3" opens a
            // report form with chid used as the nid. Any other value does nothing.
            if (myPinData.getPin_type().equals("0")) {
                Intent intent = new Intent(this, ChannelDetailsActivity.class);
                intent.putExtra("chid", myPinData.getChid());
                startActivity(intent);
            } else if (myPinData.getPin_type().equals("1")) {
                Intent intent = new Intent(this, ModuleDocumentShowcaseActivity.class);
                intent.putExtra("mid", myPinData.getChid());
                startActivity(intent);
            } else if (myPinData.getPin_type().equals("2")) {
                // Example: for a pin with chid "42", the screen opens only if accountsGuids has
                // key "42", and it receives that guid. Without a matching key the tap is ignored.
                if (accountsGuids.get(myPinData.getChid()) != null) {
                    Intent intent = new Intent(this, AccountDetailsActivityParallaxView.class);
                    intent.putExtra("guid", accountsGuids.get(myPinData.getChid()));
                    startActivity(intent);
                }
            } else if (myPinData.getPin_type().equals("3")) {
                openFormFromNid(myPinData.getChid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;

    }

    /* Action bar on click*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it gets the same custom exit
            // animation.
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {
            // Search opens only when pins exist. Before the loading thread finishes, myPins is
            // still the empty initial list, so the tap does nothing.
            if (myPins.size() > 0) {
                inputSearch.requestFocus();
                appBar.setVisibility(View.GONE);
                cardSearchTop.setVisibility(View.VISIBLE);
                openKeyBoard();
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    private void openKeyBoard() {
        try {
            // Waits 200 ms after the visibility change before asking InputMethodManager to show
            // the keyboard for the search field.
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void closeKeyBoard() {
        try {
            // Hides the keyboard with the same 200 ms delay, using the search field's window
            // token.
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so that the closing activity uses these animations
        // instead of the default ones.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

    /*open form from nid-----*/
    private void openFormFromNid(String nid) {
        try {
            // Only the first report returned for the nid is used, and an empty result opens
            // nothing.
            List<ReportListBean> reportListBean = garvezoDatabaseHandler.getReportListFromNid(nid);
            if (reportListBean.size() > 0) {
                ReportListBean reportData = reportListBean.get(0);
                // Customer forms are not opened directly. The user is sent to HomePageActivity
                // with bottom_pos 3 instead.
                if (reportData.getIs_customer_form().equals("1")) {
                    Intent intent = new Intent(this, HomePageActivity.class);
                    intent.putExtra("bottom_pos", 3);
                    startActivity(intent);
                } else {
                    Intent intent = null;
                    // A code of "0" selects the on-demand form, and any other code selects the
                    // sales capture form.
                    if (reportData.getCode().equals("0")) {
                        intent = new Intent(this, OnDemandFromActivity.class);
                    } else {
                        intent = new Intent(this, SalesCaptureFormActivity.class);
                    }
                    intent.putExtra("nid", String.valueOf(reportData.getNid()));
                    intent.putExtra("rid", String.valueOf(reportData.getRid()));
                    intent.putExtra("rdid", String.valueOf(reportData.getRdid()));
                    intent.putExtra("title", String.valueOf(reportData.getTitle()));
                    intent.putExtra("gps", String.valueOf(reportData.getGps()));
                    // duedate is the current Unix time from GarvezoUtil.
                    intent.putExtra("duedate", GarvezoUtil.getUnixTime());
                    intent.putExtra("cust_guid", String.valueOf("0"));
                    // These extras are parsed from strings. For example, volume "2.5" becomes
                    // 2.5f, but a non-numeric value throws NumberFormatException, and the empty
                    // catch below then means no screen opens.
                    intent.putExtra("code", Integer.parseInt(reportData.getCode()));
                    intent.putExtra("volume", Float.parseFloat(reportData.getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(reportData.getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(reportData.getComment()));
                    intent.putExtra("discount", Float.parseFloat(reportData.getDiscount()));
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", "");
                    startActivity(intent);
                }
            }

        } catch (Exception e) {

        }
    }

    /*
    This is the Recycler view Adapter class*/
    public class MyPinsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * Holds its own copy of the list passed in, because addAll copies the elements into a new
         * list.
         */
        private List<MyPinsDataBean> items = new ArrayList<>();
        /**
         * The rows actually shown. getItemCount, onBindViewHolder and row clicks all read this
         * list, so clicks map to the filtered row.
         */
        private List<MyPinsDataBean> filteredList;
        int resourceId;
        Context context;
        /**
         * Created lazily by getFilter and then reused for every query.
         */
        private CustomFilter mFilter;

        public MyPinsListAdapter(Context context, int textViewResourceId,
                                 List<MyPinsDataBean> objects) {

            items.addAll(objects);
            this.context = context;
            this.resourceId = textViewResourceId;
            // filteredList is the same list object as items, not a copy. The filter replaces it
            // with a new list on each query.
            filteredList = items;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            // Inflated with a null parent, so the layout_ attributes on the row's root element are
            // not applied.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modules_details_single_layout, null);
            ListHeaderViewHolder listHeaderViewHolder = new ListHeaderViewHolder(view);
            return listHeaderViewHolder;
        }

        /* Binds the pin data to the views of the row created in onCreateViewHolder*/
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ListHeaderViewHolder listHeaderViewHolder = (ListHeaderViewHolder) viewHolder;
            listHeaderViewHolder.channel_name.setText(filteredList.get(i).getChannel_name());
            listHeaderViewHolder.channel_desc.setText(filteredList.get(i).getChannel_desc());
            // For the four known pin types, a type label replaces the description set just above.
            // Any other type keeps channel_desc.
            if (filteredList.get(i).getPin_type().equals("0")) {
                listHeaderViewHolder.channel_desc.setText("Channel");
            } else if (filteredList.get(i).getPin_type().equals("2")) {
                listHeaderViewHolder.channel_desc.setText("Account");
            } else if (filteredList.get(i).getPin_type().equals("1")) {
                listHeaderViewHolder.channel_desc.setText("Module");
            } else if (filteredList.get(i).getPin_type().equals("3")) {
                listHeaderViewHolder.channel_desc.setText("Report");
            }
            listHeaderViewHolder.channel_modules.setVisibility(View.GONE);
            listHeaderViewHolder.channelRating.setVisibility(View.GONE);
            listHeaderViewHolder.pinIcon.setVisibility(View.GONE);

            // Cycles the logo-text background through four colours by position. For example, row 5
            // gives 5 % 4 = 1, which is purple.
            int modulo = i % 4;
            if (modulo == 0) {
                listHeaderViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_orange_bg);
            } else if (modulo == 1) {
                listHeaderViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_purple_bg);
            } else if (modulo == 2) {
                listHeaderViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_pink_bg);
            } else {
                listHeaderViewHolder.acc_logo_text.setBackgroundResource(R.drawable.ripple_account_yellow_bg);
            }

            try {
                listHeaderViewHolder.accountLogo.setVisibility(View.VISIBLE);
                listHeaderViewHolder.acc_logo_text.setVisibility(View.GONE);
                // Loads the pin image with a placeholder, a cross-fade and full disk caching.
                // Exceptions are swallowed, so the row still binds if loading fails.
                Glide.with(context).load(filteredList.get(i).getChannel_image())
                        .placeholder(R.drawable.channels_default_image)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(listHeaderViewHolder.accountLogo);

            } catch (Exception e) {

            }

            /* This is for the UI code*/
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // Screen size is read on every bind to scale the row.
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;

            // Example: on a screen 1080 px wide, the image width is 360, its height is (int)(360 /
            // 1.77777778) = 202, and the left view width is (int)(1080 / 3.2) = 337.
            int gallery_image_width = (width / 3);
            int gallery_image_height = (int) (gallery_image_width / (1.77777778));

            listHeaderViewHolder.accountLogo.getLayoutParams().height = gallery_image_height;
            listHeaderViewHolder.channelLeftView.requestLayout();
            listHeaderViewHolder.channelLeftView.getLayoutParams().width = (int) (width / 3.2);

        }

        @Override
        public int getItemCount() {
            return filteredList.size();
        }

        /* Next is the view holder class which Extends the Recyclerview ViewHolder
         * in which we override the methods to implement the onclick listener
         * */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, channel_modules, channelRating;
            ImageView accountLogo;
            TextView acc_logo_text;
            ImageView pinIcon;
            RelativeLayout channelLeftView;

            public ListHeaderViewHolder(View view) {
                super(view);
                channel_name = (TextView) view.findViewById(R.id.channelName);
                channel_desc = (TextView) view.findViewById(R.id.channelDesc);
                channel_modules = (TextView) view.findViewById(R.id.channelModules);
                accountLogo = (ImageView) view.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) view.findViewById(R.id.accountImageText);
                channelRating = view.findViewById(R.id.channelRatingIcon);
                pinIcon = view.findViewById(R.id.channelPinIcon);
                channelLeftView = view.findViewById(R.id.accountLeft);
                view.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {

                // getPosition indexes filteredList, so a click in a filtered view opens the pin
                // that is visible at that row.
                onRecycleItemClick(filteredList.get(getPosition()));

            }
        }

        /*
         *
         * In this Method we are overriding the filter class. which gives us the option to search throught the list..
         */
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        /*
         * Our Custom Filter Class.
         */
        public class CustomFilter extends Filter {
            private ChannelDetailsActivity.ChannelModuleListAdapter mAdapter;

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                final List<MyPinsDataBean> newList = new ArrayList<>();
                System.out.println("Count search " + constraint.toString());
                System.out.println("Count list size " + myPins.size());
                final FilterResults results = new FilterResults();
                // An empty query restores every pin. A query of two spaces is not empty but trims
                // to "", and since every name contains "", all pins match too.
                if (constraint.length() == 0) {
                    newList.addAll(myPins);
                } else {
                    // Matching is case-insensitive. For example, "Sal" becomes "sal" and matches
                    // "Sales Team". A pin with a null channel name would throw here.
                    final String filterPattern = constraint.toString().toLowerCase().trim();

                    for (final MyPinsDataBean mWords : myPins) {
                        if (mWords.getChannel_name().toLowerCase().contains(filterPattern)) {
                            newList.add(mWords);
                        }
                    }
                }
                // values is the new list to display.
                results.values = newList;
                results.count = newList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                System.out.println("Count Number 2 " + ((List<MyPinsDataBean>) results.values).size());
                // The previous list is replaced rather than modified, so items keeps its original
                // contents.
                filteredList = (List<MyPinsDataBean>) results.values;
                // A full refresh, because the list was replaced rather than changed item
                // by item.
                MyPinsListAdapter.this.notifyDataSetChanged();

            }

        }
    }

}
