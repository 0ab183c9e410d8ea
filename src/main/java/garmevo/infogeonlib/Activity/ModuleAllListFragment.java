/*
 * Builds a module list screen with two tabs for incomplete and completed modules, a local search
 * box, a strip of product family chips and a full-screen filter dialog. onCreateView reads product
 * filter options as JSON from shared preferences and computes the percentage shown in the tab
 * titles from the local database. It then starts a background load that fills the main list on the
 * main thread. Chip taps and the dialog's search button both send a POST through getFilterData,
 * and the JSON array it gets back goes to whichever tab fragment is selected. selectedPosition is
 * shared by the chip strip and the dialog, while the list adapter reads filteredList, which its
 * text filter replaces with each result.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.POJO.ModulesDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleAllListFragment extends Fragment {

    /**
     * Number of channels that have an entry in the channel module count map; reset to zero and
     * recounted in onCreateView.
     */
    int channelCountValue = 0;
    /**
     * Percentage written into the first tab title; the second tab shows 100 minus this value, so
     * when the calculation fails on the first run the titles read 0% and 100%.
     */
    int comPerc = 0;
    HashMap<String, ModulesDataBean> myChatModulesList = new HashMap<>();
    ArrayList<ModulesDataBean> modulesList = new ArrayList<>();
    /**
     * Bound to the main looper, so work posted from the loader thread or from onResume runs on the
     * UI thread, where views and the adapter may be touched.
     */
    Handler refresh = new Handler(Looper.getMainLooper());

    GarvezoDatabaseHandler garvezoDatabaseHandler;
    RecyclerView recyclerview;
    ChannelModuleListAdapter my_pins_adapter;
    ViewPagerAdapter mViewPagerAdapter;
    /**
     * Maps a module id to its total document count as a string; onBindViewHolder parses it as the
     * divisor of the progress percentage, and it is reloaded on each resume.
     */
    LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<>();
    /**
     * Maps a module id to the number of its documents already viewed, the numerator of the
     * progress percentage.
     */
    LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<>();
    HashMap<String, Integer> chatAllValues = new HashMap<>();
    ProgressDialog pdLoading;
    LinearLayout.LayoutParams paramsSec1, paramsSec2;
    AppBarLayout appBar;
    CoordinatorLayout overView;
    /**
     * Pinned module ids; a non-null entry means pinned, and the pin toggle in onBindViewHolder
     * keeps this map and the database in step.
     */
    LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<>();
    /**
     * Maps a module id to its rating as a string; a stored value of -1 hides the rating badge even
     * for modules that take feedback.
     */
    LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<>();
    AppCompatActivity activity;
    TabLayout tabLayout;
    ImageView filter_button;
    TextView clear, search;
    TextView text_view_item;
    ImageView back, im_back, im_search, close_menu;
    /**
     * Read from the hosting activity's intent; true changes the title and loads only completed
     * modules into the main list.
     */
    boolean completedFlag = false;
    String selectedItem;
    private View radioButton;
    String prodstr;
    private LinearLayout radioContainer;
    private RadioGroup subitemsRadioGroup;
    private SharedPreferences sharedPreferences;
    private RecyclerView filters_recView;
    List<String> valuesList;
    /**
     * Static, so the values read by the most recent onCreateView are the ones every later request
     * sends as its Cookie and X-CSRF-Token headers.
     */
    private static String cookie,token;
    private String itemId,moduleitemId;
    /**
     * Rows the list adapter currently shows; it starts as the adapter's own list and is swapped
     * for each filter result.
     */
    private ArrayList<ModulesDataBean> filteredList;
    private ModuleFilterAdapter modulefilterAdapter;
    private int clickedId = -1;
    private List<String> selectedItemsList = new ArrayList<>();
    HashMap<String, String> falilyMap = new HashMap<>();
    HashMap<String, String> brandMap = new HashMap<>();
    HashMap<String, String> categoryMap = new HashMap<>();
    HashMap<String, String> langMap = new HashMap<>();
    /**
     * Product family keys in chip order, with "0" at index 0 for the All chip, so a chip index is
     * also an index into this list.
     */
    ArrayList<String> keylist=new ArrayList<>();
    /**
     * Index of the highlighted chip; -1 highlights none. Set from the intent, by chip taps and by
     * the dialog search (matched through keylist), and reset to 0 by the dialog's clear button.
     */
    private int selectedPosition = 0;
    ArrayList<ModulesDataBean> list = new ArrayList<>();
    /**
     * Active module ids for channels that have modules; its size is the divisor of the tab title
     * percentage.
     */
    ArrayList<String> moduleActiveList = new ArrayList<>();

    EditText inputSearch;
    CardView cardSearchTop;


    /**
     * Inflates the layout, loads the saved filter options and cached counts, and builds the chip
     * strip, tabs and search handlers before starting the background list load; it returns the
     * inflated view. An ItemId extra on the activity's intent sends a server filter right away,
     * before the rest of the screen is wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_my_pins_layout, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Modules");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        toolbar.setTitleMarginStart(10);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
        // Private preferences hold the product filter JSON under prod_filter, read further down.
        sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        // The session cookie and token are read once here into the static fields that
        // getFilterData puts into its request headers.
        HashMap<String, String> cookieMap = GarvezoUtil.getCookieToken(getActivity());
        cookie = cookieMap.get("Cookie");
        token = cookieMap.get("token");
        pdLoading = new ProgressDialog(getActivity());
        pdLoading.setMessage("Loading....");
        // Pinned modules and ratings are loaded before the adapter exists, because
        // onBindViewHolder reads both maps for every row.
        modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
        moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
        // The first card gets no margin and every later card a 3 pixel top margin;
        // onBindViewHolder picks between these two by row position.
        paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec1.setMargins(0, 0, 0, 0);
        paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsSec2.setMargins(0, 3, 0, 0);
        // The flag comes from the activity's intent, so every fragment hosted by that activity
        // sees the same value.
        completedFlag = getActivity().getIntent().getBooleanExtra("completed", false);
        if (completedFlag) {
            toolbar.setTitle("Completed Modules");
        }

        cardSearchTop=(CardView)view.findViewById(R.id.account_top_view);
        inputSearch=(EditText)view.findViewById(R.id.ed_account_search);
        im_back=(ImageView)view.findViewById(R.id.im_back_button);
        im_search=(ImageView)view.findViewById(R.id.search_button);
        appBar=(AppBarLayout) view.findViewById(R.id.appbar);
        overView=(CoordinatorLayout)view.findViewById(R.id.account_overview);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        cardSearchTop=(CardView)view.findViewById(R.id.account_top_view);
        inputSearch=(EditText)view.findViewById(R.id.ed_account_search);
        im_back=(ImageView)view.findViewById(R.id.im_back_button);
        im_search=(ImageView)view.findViewById(R.id.search_button);
        appBar=(AppBarLayout) view.findViewById(R.id.appbar);
        overView=(CoordinatorLayout)view.findViewById(R.id.account_overview);
        filter_button=(ImageView)view.findViewById(R.id.filter_button);
        text_view_item=(TextView)view.findViewById(R.id.text_view_item);
        close_menu=(ImageView)view.findViewById(R.id.close_menu);
        clear=(TextView)view.findViewById(R.id.clear);
        search=(TextView)view.findViewById(R.id.search);
        LinearLayout linearLayout=(LinearLayout)view.findViewById(R.id.popup_menu_layout);

        back = (ImageView) view.findViewById(R.id.back);
        back.setVisibility(View.GONE);

        // An empty string, the default, means no filter options were stored; that hides the chips
        // and the filter button below.
        prodstr = sharedPreferences.getString("prod_filter","");
        Intent intent = getActivity().getIntent();
        // When the activity was started with an ItemId, that product family filter is requested at
        // once, and the chip to highlight comes from the position extra.
        itemId = intent.getStringExtra("ItemId");

        if (itemId != null) {
            selectedPosition = intent.getIntExtra("position", 0);

            try {
                // A non-numeric id throws here and is only logged, so no request is made and no
                // loading dialog is shown.
                int itemIdInt = Integer.parseInt(itemId);

                if (GarvezoUtil.isOnline(getActivity())) {
                    // The loading dialog is shown before the request; onPostExecute dismisses it
                    // whatever the outcome.
                    pdLoading.show();
                    System.out.println("ItemID" + itemId);
                    // Only the family is set; zero in the other numeric fields and an empty doc
                    // type are the same values the dialog sends for a group with nothing checked.
                    getFilterData(itemIdInt,0,0,0,0,"");
                } else {
                    GarvezoUtil.showToast(getActivity(), "Please connect to network and try.");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        filters_recView=(RecyclerView) view.findViewById(R.id.filters_recView);
        // Chip labels come from product_family_data, a JSON object from id keys to names, with
        // keylist filled in step so the two lists stay index-aligned.
        if (!prodstr.isEmpty()) {

            filters_recView.setVisibility(View.VISIBLE);
            filter_button.setVisibility(View.VISIBLE);
            List<String> prodFamilyList = null;
            try {
                JSONObject jsonObject = new JSONObject(prodstr);
                JSONObject productFamilyObject = jsonObject.getJSONObject("product_family_data");
                prodFamilyList = new ArrayList<>();
                Iterator<String> keys = productFamilyObject.keys();
                // The All chip and its key "0" are added first, and only when at least one family
                // exists; families {12: A, 15: B} give keylist [0, 12, 15] and chips All, A, B, in
                // the order the key iterator yields.
                if (productFamilyObject.length() > 0) {
                    keylist.add("0");
                    prodFamilyList.add("All");

                }
                while (keys.hasNext()) {
                    String key = keys.next();
                    keylist.add(key);
                    String value = productFamilyObject.getString(key);
                    prodFamilyList.add(value);
                }

                for (String value : prodFamilyList) {
                    Log.d("Value", value);
                }
            } catch (JSONException e) {
                // A parse failure before the list is created leaves prodFamilyList null, and then
                // no chip adapter is set.
                e.printStackTrace();
            }

            if (prodFamilyList != null && !prodFamilyList.isEmpty()) {
                // The chips scroll horizontally and read the shared selectedPosition, so a search
                // from the dialog can move the highlight.
                filters_recView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                modulefilterAdapter = new ModuleFilterAdapter(prodFamilyList);
                filters_recView.setAdapter(modulefilterAdapter);
            }

        } else {
            filters_recView.setVisibility(View.GONE);
            filter_button.setVisibility(View.GONE);
        }
        // Each tap builds a new dialog whose radio buttons are created afresh from prodstr.
        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view);
            }
        });

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.addItemDecoration(new DividerItemDecoration(5));
        recyclerview.setNestedScrollingEnabled(false);
        // Tabs are added in a fixed order, Incompleted at index 0 and Completed at index 1; every
        // switch on the selected tab index depends on this order for its casts.
        mViewPagerAdapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        try{
            // A channel counts only when the channel module count map has an entry for its id;
            // those ids limit both the active list and the incomplete count.
            ArrayList<ContentListDataBean> channelsList = garvezoDatabaseHandler.getAllChannelList("", "");
            LinkedHashMap<String, String> moduelsCount = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> channelmList = new ArrayList<>();
            channelCountValue=0;
            for (int i=0;i<channelsList.size();i++)
            {
                if(moduelsCount.get(channelsList.get(i).getChid())!=null)
                {
                    channelCountValue=channelCountValue+1;
                    channelmList.add(channelsList.get(i).getChid());
                }
            }
            moduleActiveList = garvezoDatabaseHandler.getAllActvieModulesList("", channelmList);
            ArrayList<ModulesDataBean> moduleCompList = garvezoDatabaseHandler.getAllModulesListByChid("");
            int complCount = 0;
            // A completed_date of "0" marks a module not yet completed, the same test
            // onBindViewHolder uses to show a progress bar instead of 100 %.
            for (int i = 0; i < moduleCompList.size(); i++) {
                if (moduleCompList.get(i).getCompleted_date().equals("0") && channelmList.contains(moduleCompList.get(i).getChid())) {
                    complCount = complCount + 1;
                }
            }
            System.out.println("Completed count>>>" + complCount);
            int dyjj = 0;
            // The size check avoids dividing by zero; with no active modules the percentage stays
            // 0.
            if (moduleActiveList.size() > 0) {
                // Integer arithmetic truncates: 3 incomplete out of 8 active gives 300 / 8 = 37,
                // so the titles read 37% Incompleted and 63% Completed.
                dyjj = complCount * 100 / moduleActiveList.size();
            }
            comPerc=dyjj;


        }catch (Exception e) {
            // A database failure anywhere above leaves comPerc at its previous value, which is 0
            // on the first run.
            e.printStackTrace();
        }
        String incomt = comPerc+"%  Incompleted";
        String completed = 100 - comPerc+"%  Completed";
        mViewPagerAdapter.addFragment(IncompletedModulesFragment.newInstance(),incomt);
        mViewPagerAdapter.addFragment(CompletedModulesFragment.newInstance(),completed);
        viewPager.setAdapter(mViewPagerAdapter);

        // Give the TabLayout the ViewPager
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager takes the tab titles from the pager adapter, so the percentage
        // strings built above become the tab labels.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                final int position = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tabLayout.requestDisallowInterceptTouchEvent(false);

        // Input Search Events Handler

        cardSearchTop.setVisibility(View.VISIBLE);
        // The back icon empties the search box, which fires both text watchers with an empty
        // string and so brings back the full lists. It then hides the keyboard and shows the bars
        // again.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.VISIBLE);
                    appBar.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }
        });
        inputSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputSearch.setHint("");
            }
        });

        // This watcher forwards each change to the selected tab's fragment. A second watcher,
        // added once the local list loads, filters this fragment's own list, so both run on every
        // keystroke.
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,

                                      int count) {
                try {
                    // The tab index picks both the fragment and the cast; the casts hold only
                    // while tab 0 is IncompletedModulesFragment and tab 1 is
                    // CompletedModulesFragment.
                    int position = tabLayout.getSelectedTabPosition();
                    Fragment fragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                    if (fragment != null) {
                        switch (position) {
                            case 0:
                                ((IncompletedModulesFragment) fragment).showHello(s.toString());
                                break;
                            case 1:
                                ((CompletedModulesFragment) fragment).showHello(s.toString());
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A null fragment skips the call, and an exception from the cast or the callee
                    // is only logged, so typing does not end the screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        setUpLocalMyPinsData();
        return view;
    }

    /**
     * Sends the chosen filter ids, doc type and current search text to the server off the main
     * thread, then on the main thread hands the returned list to the selected tab's fragment. Zero
     * means no choice for each numeric id, and an empty docType means no media type. The caller
     * shows pdLoading first, and onPostExecute dismisses it on every path.
     */
    private void getFilterData(int prodFam, int prodBrand, int prodType, int prodCat, int lang, String docType) {

        AsyncTask<Void, Integer, String> sop = new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String responseString = "FALSE";
                HttpClient client = new DefaultHttpClient();

                try {
                    System.out.println("prod_fam>>>"+prodFam);
                    System.out.println("prod_brand>>>"+prodBrand);
                    System.out.println("prod_type>>>"+prodType);
                    System.out.println("prod_cat>>>"+prodCat);
                    System.out.println("lang>>>"+lang);
                    System.out.println("doc_type>>>"+docType);

                    // The request body has the shape {"data": {prod_family, prod_brand, prod_type,
                    // prod_category, language, doc_type, search_text}}, with the ids as JSON
                    // numbers.
                    JSONObject row = new JSONObject();
                    row.put("prod_family",prodFam);
                    row.put("prod_brand",prodBrand);
                    row.put("prod_type",prodType);
                    row.put("prod_category",prodCat);
                    row.put("language",lang);
                    row.put("doc_type",docType);
                    // The search box text is trimmed, so a box holding only spaces sends an empty
                    // string.
                    row.put("search_text",inputSearch.getText().toString().trim());


                    JSONObject data = new JSONObject();
                    data.put("data", row);


                    HttpPost post = new HttpPost("https://apps.example/api/prod_filter/upload");
                    // The body is encoded as UTF-8 and labelled application/json.
                    StringEntity se = new StringEntity(data.toString(), "UTF-8");
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(se);
                    // Both header values come from the static fields set in onCreateView.
                    post.setHeader("X-CSRF-Token", token);
                    post.setHeader("Cookie", cookie);

                    HttpResponse response = client.execute(post);
                    responseString = EntityUtils.toString(response.getEntity()).trim();
                    System.out.println("Response message: " + responseString);
                    // Only an HTTP 200 keeps the body. Any other status, or any exception, returns
                    // "FALSE", which is not a JSON array. onPostExecute's parse then throws and is
                    // caught, a toast tells the user, and the lists stay as they were.
                    if (String.valueOf(response.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                        System.out.println("Response message: " + responseString);
                    } else {
                        responseString = "FALSE";
                    }
                } catch (Exception e) {
                    responseString = "FALSE";
                    e.printStackTrace();
                } finally {
                    // Shutting down the connection manager in finally releases the client's
                    // connections after success, a bad status and an exception alike.
                    client.getConnectionManager().shutdown();
                }
                return responseString;
            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println("Final result>>>"+result);
                try {
                    // The reply must be a JSON array, and each element is read as a string, so
                    // numbers arrive as their decimal text: [12, 40] becomes "12" and "40".
                    JSONArray resultRes = new JSONArray(result);
                    ArrayList<String> arraylist = new ArrayList<>();

                    for (int i = 0; i < resultRes.length(); i++) {
                        arraylist.add(resultRes.getString(i));
                    }
                    // A non-empty list goes to the selected tab through showFilter.
                    if(arraylist.size() > 0)
                    {
                        int position = tabLayout.getSelectedTabPosition();
                        Fragment fragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                        if (fragment != null) {
                            switch (position) {
                                case 0:
                                    ((IncompletedModulesFragment) fragment).showFilter(arraylist);
                                    break;
                                case 1:
                                    ((CompletedModulesFragment) fragment).showFilter(arraylist);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                    else {
                        // An empty array tells the user nothing matched and calls showHello with
                        // an empty string on the selected tab, the same call the dialog's clear
                        // button makes.
                        Toast.makeText(getActivity(), "No matching data found.", Toast.LENGTH_SHORT).show();

                        int position = tabLayout.getSelectedTabPosition();
                        Fragment fragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                        if (fragment != null) {
                            switch (position) {
                                case 0:
                                    ((IncompletedModulesFragment) fragment).showHello("");
                                    break;
                                case 1:
                                    ((CompletedModulesFragment) fragment).showHello("");
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Unable to apply filter. Please try again.", Toast.LENGTH_SHORT).show();
                }
                // This runs after both branches and after a caught failure, so the dialog shown by
                // the caller is always closed.
                pdLoading.dismiss();

            }
        };
        sop.execute();
    }


    /**
     * Adds one radio button per string to the group, with ids 15000, 30000, 45000 and so on in
     * list order. Only the media type group is filled this way, and its search handler reads the
     * checked button's text, not its id, so these ids only need to be distinct within the dialog.
     */
    private void createRadioButtons(List<String> items, RadioGroup radioGroup) {
        int count=1;
        for (String item : items) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setText(item);
            int newId = count* 15000 ;
            radioButton.setId(newId);
            radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
            radioGroup.addView(radioButton);
            count++;
        }
    }

    /**
     * Builds and shows a full-screen dialog with a left list of six filter categories and six
     * radio groups, one per category; the left list shows one group at a time. The search button
     * turns the checked buttons into ids and text and calls getFilterData. The clear button
     * unchecks every group and resets the selected tab.
     */
    public void showPopupMenu(View view) {
        final Dialog dialog = new Dialog(getActivity(),R.style.DialogFullScreenTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The window is stretched to fill the screen in both directions.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.popup_menu);
        radioContainer = dialog.findViewById(R.id.radio_container);
        final TextView clearButton = dialog.findViewById(R.id.clear);
        final RadioGroup radioGroup1 = dialog.findViewById(R.id.radioGroup1);
        final RadioGroup radioGroup2 = dialog.findViewById(R.id.radioGroup2);
        final RadioGroup radioGroup3 = dialog.findViewById(R.id.radioGroup3);
        final RadioGroup radioGroup4 = dialog.findViewById(R.id.radioGroup4);
        final RadioGroup radioGroup5 = dialog.findViewById(R.id.radioGroup5);
        final RadioGroup radioGroup6 = dialog.findViewById(R.id.radioGroup6);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting selectedPosition to 0 moves the chip highlight back to All, because
                // keylist puts All first.
                selectedPosition=0;
                if (modulefilterAdapter != null) {
                    modulefilterAdapter.notifyDataSetChanged();
                }
                radioGroup1.clearCheck();
                radioGroup2.clearCheck();
                radioGroup3.clearCheck();
                radioGroup4.clearCheck();
                radioGroup5.clearCheck();
                radioGroup6.clearCheck();

                try {
                    int position = tabLayout.getSelectedTabPosition();
                    Fragment fragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
                    if (fragment != null) {
                        switch (position) {
                            case 0:
                                ((IncompletedModulesFragment) fragment).showHello("");
                                break;
                            case 1:
                                ((CompletedModulesFragment) fragment).showHello("");
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(), "All filter cleared", Toast.LENGTH_SHORT).show();
            }
        });

        TextView buttonSearch = dialog.findViewById(R.id.search);
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedRadioButtonId1 = radioGroup1.getCheckedRadioButtonId();
                System.out.println("select prod fam id>>>>"+selectedRadioButtonId1);
                // Finds the chip whose key equals the checked family button's id, since those
                // buttons take parseInt of the same keys. With keylist [0, 12, 15] and button 15
                // checked, the loop stops at index 2. With nothing checked the id is -1, no key
                // matches and a non-empty keylist leaves selectedPosition at -1, so no chip is
                // highlighted.
                for (int i=0;i<keylist.size();i++ ){
                    String id= keylist.get(i);
                    if (Integer.toString(selectedRadioButtonId1).equals(id)) {
                        selectedPosition=i;
                        break;
                    }
                    else {
                        selectedPosition=-1;
                    }
                }
                // The chip strip is redrawn so its highlight follows the new index.
                if (modulefilterAdapter != null) {
                    modulefilterAdapter.notifyDataSetChanged();
                }
                int selectedRadioButtonId2 = radioGroup2.getCheckedRadioButtonId();
                int selectedRadioButtonId3 = radioGroup3.getCheckedRadioButtonId();
                int selectedRadioButtonId4 = radioGroup4.getCheckedRadioButtonId();
                int selectedRadioButtonId5 = radioGroup5.getCheckedRadioButtonId();
                int selectedRadioButtonId6 = radioGroup6.getCheckedRadioButtonId();
                System.out.println("select prod fam id22>>>>"+selectedRadioButtonId2);
                System.out.println("select prod fam id333>>>>"+selectedRadioButtonId3);
                System.out.println("select prod fam id444>>>>"+selectedRadioButtonId4);
                System.out.println("select prod fam id555>>>>"+selectedRadioButtonId5);
                System.out.println("select prod fam id666>>>>"+selectedRadioButtonId6);

                // An unchecked group reports -1, which becomes 0 so the server receives its
                // no-choice value; otherwise the button id is the option's key. For languages, key
                // 3 became id 3000, and 3000 / 1000 gives back 3.
                int p1,p2,p3,p4,p5;
                if(selectedRadioButtonId1==-1) {p1=0;}
                else {p1=selectedRadioButtonId1;}
                if(selectedRadioButtonId2==-1) {p2=0;}
                else {p2=selectedRadioButtonId2;}
                if(selectedRadioButtonId3==-1) {p3=0;}
                else {p3=selectedRadioButtonId3;}
                if(selectedRadioButtonId4==-1) {p4=0;}
                else {p4=selectedRadioButtonId4;}
                // Language buttons carry ids scaled by 1000
                if(selectedRadioButtonId5==-1) {p5=0;}
                else {p5=selectedRadioButtonId5/1000;}

                // The media type is sent as the checked button's label, not an id; with nothing
                // checked s6 stays empty.
                String  s6 ="";
                if (selectedRadioButtonId6 != -1) {
                    // The button is looked up among the dialog's views, where the media type group
                    // lives; a null result leaves s6 empty.
                    RadioButton selectedRadioButton = dialog.findViewById(selectedRadioButtonId6);
                    if (selectedRadioButton!= null) {
                        String selectedText = selectedRadioButton.getText().toString();
                        Log.d("RadioButton6", "Checked: " + selectedText);
                        s6=selectedText;
                    }
                }

                if (GarvezoUtil.isOnline(getActivity())) {
                    pdLoading.show();
                    // The arguments follow getFilterData's parameter order, type before category,
                    // so p4 from group 4 (types) comes before p3 from group 3 (categories).
                    getFilterData(p1,p2,p4,p3,p5,s6);
                } else {
                    GarvezoUtil.showToast(getActivity(), "Please connect to network and try.");
                }

                // The dialog closes whether or not a request was sent; the next open builds every
                // group anew with nothing checked.
                dialog.dismiss();
            }
        });

        ImageView cancelButton = dialog.findViewById(R.id.close_menu);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView leftListView = dialog.findViewById(R.id.left_list_view);
        LinearLayout container = dialog.findViewById(R.id.radio_container);
        leftListView.setDivider(null);
        leftListView.setDividerHeight(0);
        // The label order matches the positions the click handler tests: 0 family, 1 product
        // (brand data), 2 category, 3 type, 4 language, 5 media type.
        List<String> leftItems = new ArrayList<>();
        leftItems.add("Product family");
        leftItems.add("Product");
        leftItems.add("Category");
        leftItems.add("Type");
        leftItems.add("Language");
        leftItems.add("Media Type");

        CustomAdapter ad= new CustomAdapter(getActivity(), leftItems);
        leftListView.setAdapter(ad);
        // Each group is filled from its own key of prodstr; families, brands, categories, types
        // and languages are objects from id to name, while file_types is a plain array of names.
        List<String> prodfFamilyList = extractListFromNestedJson(prodstr, "product_family_data",radioGroup1);
        System.out.println("prodfFamilyList"+prodfFamilyList);
        extractListFromNestedJson(prodstr, "product_brand_data",radioGroup2);
        extractListFromNestedJson(prodstr, "product_category_data",radioGroup3);
        extractListFromNestedJson(prodstr, "product_type_data",radioGroup4);
        extractListFromNestedJson(prodstr, "languages",radioGroup5);
        extractListFromJson(prodstr, "file_types",radioGroup6);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Arrows on all rows currently attached to the list are hidden before the tapped
                // row's arrow is shown, so at most one visible row shows an arrow.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    ImageView arrow = child.findViewById(R.id.arrow);
                    arrow.setVisibility(View.INVISIBLE);
                }
                ImageView arrow = view.findViewById(R.id.arrow);
                arrow.setVisibility(View.VISIBLE);
                selectedItem = (String) parent.getItemAtPosition(position);
                // After a tap only the group at the same index as the tapped label is visible;
                // buttons checked in hidden groups stay checked and are still read by search.
                if (position == 0) {
                    radioGroup1.setVisibility(View.VISIBLE);
                    radioGroup2.setVisibility(View.GONE);
                    radioGroup3.setVisibility(View.GONE);
                    radioGroup4.setVisibility(View.GONE);
                    radioGroup5.setVisibility(View.GONE);
                    radioGroup6.setVisibility(View.GONE);
                } else if (position == 1) {
                    radioGroup1.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.VISIBLE);
                    radioGroup3.setVisibility(View.GONE);
                    radioGroup4.setVisibility(View.GONE);
                    radioGroup5.setVisibility(View.GONE);
                    radioGroup6.setVisibility(View.GONE);
                } else if (position == 2) {
                    radioGroup1.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.GONE);
                    radioGroup3.setVisibility(View.VISIBLE);
                    radioGroup4.setVisibility(View.GONE);
                    radioGroup5.setVisibility(View.GONE);
                    radioGroup6.setVisibility(View.GONE);
                } else if (position == 3) {
                    radioGroup1.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.GONE);
                    radioGroup3.setVisibility(View.GONE);
                    radioGroup4.setVisibility(View.VISIBLE);
                    radioGroup5.setVisibility(View.GONE);
                    radioGroup6.setVisibility(View.GONE);
                } else if (position == 4) {
                    radioGroup1.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.GONE);
                    radioGroup3.setVisibility(View.GONE);
                    radioGroup4.setVisibility(View.GONE);
                    radioGroup5.setVisibility(View.VISIBLE);
                    radioGroup6.setVisibility(View.GONE);
                } else if (position == 5) {
                    radioGroup1.setVisibility(View.GONE);
                    radioGroup2.setVisibility(View.GONE);
                    radioGroup3.setVisibility(View.GONE);
                    radioGroup4.setVisibility(View.GONE);
                    radioGroup5.setVisibility(View.GONE);
                    radioGroup6.setVisibility(View.VISIBLE);
                } else {
                    // With six labels, positions run from 0 to 5, so this branch is not reached.
                    Log.e("Popup Menu", "No sub-items found for " + selectedItem);
                }

            }
        });

        dialog.show();
    }

    /**
     * Reads key from jsonString as a JSON array of strings, adds one radio button per value
     * through createRadioButtons, and returns the values. Bad JSON or a missing key is logged and
     * returns null with no buttons added.
     */
    private List<String> extractListFromJson(String jsonString, String key, RadioGroup radioGroup) {
        List<String> valuesList = null;
        try {
            JSONObject jsonFilter = new JSONObject(jsonString);
            JSONArray jsonArray = jsonFilter.getJSONArray(key);
            valuesList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.getString(i);
                valuesList.add(value);
            }
            for (String value : valuesList) {
                Log.d(key, value);
            }
            createRadioButtons(valuesList, radioGroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valuesList;
    }


    /**
     * Reads parentKey as a JSON object from numeric string keys to labels and adds one radio
     * button per entry, using the key as its id, so the checked id is the key the server expects.
     * Returns the labels in iteration order, or null when the JSON or the key is missing; buttons
     * added before a failure stay in the group.
     */
    private List<String> extractListFromNestedJson(String jsonString, String parentKey, RadioGroup radioGroup) {
        List<String> valuesList = null;
        try {
            JSONObject jsonFilters = new JSONObject(jsonString);
            JSONObject jsonObject = jsonFilters.getJSONObject(parentKey);
            valuesList = new ArrayList<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                valuesList.add(value);
                RadioButton radioButton = new RadioButton(getActivity());
                // Language key 3 becomes id 3000, and the search handler divides by 1000 to get 3
                // back.
                if (parentKey.equals("languages")) {
                    int newId = Integer.parseInt(key) * 1000 ;
                    radioButton.setId(newId);
                }
                else {
                    // Keys must parse as integers, since they become view ids.
                    radioButton.setId(Integer.parseInt(key));
                }
                radioButton.setText(value);

                radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
                radioGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valuesList;
    }

    public class CustomAdapterLL extends ArrayAdapter<String> {

        public CustomAdapterLL(Context context, List<String> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            return view;
        }
    }
    // Custom adapter class

    private class ModuleFilterAdapter extends RecyclerView.Adapter<ModuleFilterAdapter.ModuleFilterViewHolder> {
        /**
         * Chip labels, index-aligned with keylist; the constructor keeps the list it is given.
         */
        private List<String> modulefilterList = new ArrayList<>();

        public ModuleFilterAdapter(List<String> modulefilterList) {
            this.modulefilterList = modulefilterList;
        }

        @Override
        public ModuleFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_list, parent, false);
            return new ModuleFilterViewHolder(view);
        }

        /**
         * Draws the chip at position as selected when it equals the shared selectedPosition (white
         * text on the selected background), and otherwise as black text on the plain background.
         * It also sets a tap handler that selects the chip and requests its family filter.
         */
        @Override
        public void onBindViewHolder(ModuleFilterViewHolder holder, int position) {
            String modulefilterList = this.modulefilterList.get(position);
            holder.textView.setText(modulefilterList);

            if (selectedPosition == position) {
                holder.textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_filter));
                holder.textView.setTextColor(0xFFFFFFFF);
            } else {
                holder.textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.back_filter));
                holder.textView.setTextColor(0xFF000000);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old index is kept so that only the old and the new chip are redrawn, not
                    // the whole strip.
                    int previousPosition = selectedPosition;
                    selectedPosition = holder.getAdapterPosition();
                    // Tapping chip 0 sends key "0", the All entry; with keylist [0, 12, 15], chip
                    // 2 sends 15.
                    moduleitemId = keylist.get(position);
                    if (moduleitemId != null) {
                        try {
                            int itemIdInt = Integer.parseInt(moduleitemId);

                            if (GarvezoUtil.isOnline(getActivity())) {
                                pdLoading.show();
                                System.out.println("moduleitemId" + moduleitemId);
                                getFilterData(itemIdInt,0,0,0,0,"");
                            } else {
                                GarvezoUtil.showToast(getActivity(), "Please connect to network and try.");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    notifyItemChanged(previousPosition);
                    notifyItemChanged(selectedPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return modulefilterList.size();
        }

        public class ModuleFilterViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ModuleFilterViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.filter_text);
            }
        }
    }


    /**
     * Adapter for the dialog's category labels; it inflates left_list_item only when there is no
     * view to reuse, and sets the row text on every call.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        public CustomAdapter(Context context, List<String> items) {
            super(context, R.layout.left_list_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.left_list_item, parent, false);
            }

            TextView textViewItem = view.findViewById(R.id.text_view_item);
            final String item = getItem(position);

            textViewItem.setText(item);

            return view;
        }
    }

    /**
     * Reloads the document counts, viewed counts and ratings and redraws the list, so progress and
     * ratings changed in screens opened from here show on return. The work is posted to the
     * main-looper handler and runs on the UI thread after onResume returns. my_pins_adapter stays
     * null until the loader's post has run, so on the first resume only the maps are reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                    moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
                    moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
                    if (my_pins_adapter != null) {
                        my_pins_adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Shows the loading dialog and starts a plain thread that loads the count maps and unread chat
     * counts. That same thread then runs getOfflinePendingChatModuleData, which dismisses the
     * dialog from the main thread.
     */
    private void setUpLocalMyPinsData() {
        pdLoading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
                moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
                chatAllValues = garvezoDatabaseHandler.getModuleChatUnreadCount("");
                getOfflinePendingChatModuleData();
            }
        }).start();
    }

    /**
     * Runs on the loader thread. It collects the ids of channels that have modules, loads either
     * all modules or only completed ones depending on completedFlag, and appends those whose
     * channel is in the set to modulesList. It then posts to the main thread to dismiss the
     * loading dialog, build the list adapter and add the watcher that filters it.
     */
    private void getOfflinePendingChatModuleData() {
        try {
            ArrayList<ContentListDataBean> channelsList = garvezoDatabaseHandler.getAllChannelList("", "");
            LinkedHashMap<String, String> moduelsCount = garvezoDatabaseHandler.getChannelsModulesCount();
            ArrayList<String> channelmList = new ArrayList<>();
            for (int i=0;i<channelsList.size();i++)
            {
                if(moduelsCount.get(channelsList.get(i).getChid())!=null)
                {
                    channelmList.add(channelsList.get(i).getChid());
                }
            }
            ArrayList<ModulesDataBean> allModulesList = null;
            if (!completedFlag) {
                allModulesList = garvezoDatabaseHandler.getAllModulesListByChid("");
            }
            else
            {
                allModulesList = garvezoDatabaseHandler.getAllCompletedModulesListByChid("");
            }
            // Matching modules are appended to modulesList, which CustomFilter later uses as its
            // full set to filter from.
            for (int i = 0; i < allModulesList.size(); i++) {
                if (channelmList.contains(allModulesList.get(i).getChid())) {
                    modulesList.add(allModulesList.get(i));
                }
            }
            // Views and the adapter may only be touched on the UI thread, so this block is posted
            // to the main-looper handler.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    if (pdLoading != null) {
                        pdLoading.dismiss();
                    }
                    if (modulesList != null) {
                        recyclerview.setHasFixedSize(true);
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
                        recyclerview.setLayoutManager(manager);
                        my_pins_adapter = new ChannelModuleListAdapter(getActivity(), R.layout.channel_list_overview_single_layout, modulesList);
                        recyclerview.setAdapter(my_pins_adapter);
                    }

                    // Input Search on Text change
                    inputSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                                  int count) {
                            // Filtering runs asynchronously; the adapter is created just above in
                            // the same posted block, so my_pins_adapter is set before any
                            // keystroke reaches this watcher.
                            my_pins_adapter.getFilter().filter(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds modules to cards showing name, description, expiry text, document progress, creation
     * date, logo, rating and a pin toggle, and filters them by search words. Rows come from
     * filteredList, which starts as the adapter's own copy of the given list and is replaced by
     * each filter result, while performFiltering always starts again from modulesList.
     */
    public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

        private CustomFilter mFilter;
        private ArrayList<ModulesDataBean> items = new ArrayList<>();
        Context context;
        int resourceId;

        public ChannelModuleListAdapter(Context context, int resourceId, ArrayList<ModulesDataBean> modDataList) {
            items.addAll(modDataList);
            this.context = context;
            this.resourceId = resourceId;
            // filteredList is the fragment field, and here it becomes the same list object as
            // items. Published filter results then replace filteredList, which changes what this
            // adapter shows. addAll made items a separate copy of modulesList, so the filter never
            // alters the list it refills from.
            filteredList = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modules_details_single_layout, null);
            return new ListHeaderViewHolder(view);
        }

        /**
         * Every branch below reads the same element, filteredList at position, so rows follow the
         * current filter result.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            ListHeaderViewHolder holder = (ListHeaderViewHolder) viewHolder;
            holder.channel_name.setText(filteredList.get(position).getModule_name());
            holder.channel_desc.setText(filteredList.get(position).getModule_desc());
            holder.moduleCompletion.setVisibility(View.VISIBLE);
            holder.moduleProgress.setMax(100);

            //Module Expiry start
            if (filteredList.get(position).getModule_enddate().equalsIgnoreCase("0")) {
                // An end date of "0" means no deadline, so the expiry label is hidden.
                holder.module_expiry.setVisibility(View.GONE);
                holder.module_expiry.setText("To be completed");
            } else {
                holder.module_expiry.setVisibility(View.VISIBLE);
                if (filteredList.get(position).getCompleted_date().equalsIgnoreCase("0")) {
                    // The end date is in seconds, hence the multiplication by 1000 before the
                    // current time in milliseconds is subtracted. A deadline 53 hours ahead gives
                    // 2 whole days and "Complete within 2 days"; 5 hours ahead gives 0 days and
                    // "Complete in 5 hours".
                    long diff = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000 - Calendar.getInstance().getTimeInMillis();
                    long diff2Days = TimeUnit.MILLISECONDS.toDays(diff);
                    // The sign of diff is tested before the day count, because toDays truncates
                    // toward zero and a deadline passed an hour ago also gives 0 days.
                    if (diff < 0) {
                        holder.module_expiry.setText(Html.fromHtml("<font color=red>Overdue</font>"));
                    } else if (diff2Days == 0) {
                        long diff2hours = TimeUnit.MILLISECONDS.toHours(diff);
                        // With less than an hour left, toHours gives 0 and the text reads
                        // "Complete in 0 hour"; exactly 1 hour reads "1 hour".
                        if (diff2hours > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + diff2hours + " hours</font>"));
                        } else if (diff2hours <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + diff2hours + " hour</font>"));
                        }
                    } else if (diff2Days == 1) {
                        holder.module_expiry.setText(Html.fromHtml("Complete in <font color=red>" + diff2Days + " day</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Complete within <font color=red>" + diff2Days + " days</font>"));
                    }
                } else {
                    // Completed modules go through the same arithmetic, with the Expires and
                    // Expired wording.
                    long diff = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000 - Calendar.getInstance().getTimeInMillis();
                    long diff2Days = TimeUnit.MILLISECONDS.toDays(diff);
                    if (diff < 0) {
                        holder.module_expiry.setText(Html.fromHtml("<font color=red>Expired</font>"));
                    } else if (diff2Days == 0) {
                        long diff2hours = TimeUnit.MILLISECONDS.toHours(diff);
                        if (diff2hours > 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + diff2hours + " hours</font>"));
                        } else if (diff2hours <= 1) {
                            holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + diff2hours + " hour</font>"));
                        }
                    } else if (diff2Days == 1) {
                        holder.module_expiry.setText(Html.fromHtml("Expires in <font color=red>" + diff2Days + " day</font>"));
                    } else {
                        holder.module_expiry.setText(Html.fromHtml("Expires within <font color=red>" + diff2Days + " days</font>"));
                    }
                }
            }
            //Module Expiry End

            if (moduelsDocCount.get(filteredList.get(position).getMid()) != null) {
                // Progress is shown only for modules that have a document count; a completed
                // module always shows 100 whatever its viewed count.
                if(!filteredList.get(position).getCompleted_date().equals("0")){
                    holder.moduleCompletion.setText("100 % Done");
                    holder.moduleProgress.setProgress(100);
                }
                else{
                    if (moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null) {
                        // Integer division truncates: 3 viewed out of 7 documents gives 300 / 7 =
                        // 42, shown as "42 % Done". The total is stored as a string, hence the
                        // parse.
                        int modcove = moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100 / Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid()));
                        holder.moduleCompletion.setText(String.valueOf(modcove) + " % Done");
                        holder.moduleProgress.setProgress(modcove);
                    } else {
                        holder.moduleCompletion.setText("0 % Done");
                        holder.moduleProgress.setProgress(0);
                    }
                }
            } else {
                holder.moduleCompletion.setText("0 % Done");
                holder.moduleProgress.setProgress(0);
                // A module without a document count hides the completion text, and its bar is
                // still set to 0.
                holder.moduleCompletion.setVisibility(View.GONE);
            }

            holder.channel_modules.setText("Created on " + GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));

            // The letter badge is hidden, but its text is still set and passed to the image loader
            // below.
            holder.acc_logo_text.setVisibility(View.GONE);
            try {
                // An empty module name throws here, and the catch below then skips the image setup
                // for this row.
                holder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());
                if (filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")) {
                    // A new loader is created on each bind and given the image path, the target
                    // view, the value 200 and the letter badge.
                    ImageLoader imgLoader = new ImageLoader(context, true);
                    imgLoader.DisplayContentImage(filteredList.get(position).getModule_image(), holder.accountLogo, 200, holder.acc_logo_text);
                    holder.accountLogo.setVisibility(View.VISIBLE);
                } else {
                    holder.accountLogo.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {
            }

            // The logo and left column sizes follow the screen width. On a 1080 pixel wide screen
            // avgVal is 360, the logo height 360 / 1.77777778 truncates to 202, and the left
            // column width 1080 / 3.2 truncates to 337.
            DisplayMetrics newMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(newMetrics);
            int aheight = newMetrics.heightPixels;
            int awidth = newMetrics.widthPixels;
            int avgVal = awidth / 3;
            double imgHeight = avgVal / 1.77777778;
            double left = awidth / 3.2;
            holder.accountLogo.getLayoutParams().height = (int) imgHeight;
            holder.channelLeftView.requestLayout();
            holder.channelLeftView.getLayoutParams().width = (int) left;

            // The rating starts hidden and is shown only for modules whose feedback flag is not
            // "0" and whose stored rating is missing or not -1.
            holder.channelRating.setVisibility(View.GONE);
            if (!filteredList.get(position).getModule_feedback().equals("0")) {
                if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null && Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())) == -1f) {
                    holder.channelRating.setVisibility(View.GONE);
                } else {
                    holder.channelRating.setVisibility(View.VISIBLE);
                }
            }
            if (moduelsRatingCount.get(filteredList.get(position).getMid()) != null) {
                // The pattern keeps at most one decimal, so 4.0 shows as "4" and 3.46 as "3.5"; a
                // module with no stored rating shows "0".
                DecimalFormat df = new DecimalFormat("0.#");
                holder.channelRating.setText(df.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
            } else {
                holder.channelRating.setText("0");
            }

            // The icon follows the pinned map: add for pinned, save for not pinned.
            if (modulePinInfo.get(filteredList.get(position).getMid()) != null) {
                holder.pinIcon.setImageResource(R.drawable.add);
            } else {
                holder.pinIcon.setImageResource(R.drawable.save);
            }

            // A tap flips both the icon and the pin state. It updates the database and
            // modulePinInfo together so later binds draw the new state, passing the database the
            // same "1" argument used when the map was loaded.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Row 0 takes the no-margin parameters and every other row the 3 pixel top margin.
            if (position == 0) {
                holder.cardView.setLayoutParams(paramsSec1);
            } else {
                holder.cardView.setLayoutParams(paramsSec2);
            }
        }

        @Override
        public int getItemCount() {
            // Counts filteredList, not items, so the row count follows the last filter result.
            return filteredList.size();
        }

        /**
         * One filter is created on first use and reused for every later search.
         */
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new CustomFilter();
            }
            return mFilter;
        }

        /**
         * Looks up the card's views once and, on a tap, opens the module at the tapped position in
         * filteredList, so a tap on a filtered list opens the module shown.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channel_name, channel_desc, channel_modules, acc_logo_text, channelRating, moduleCompletion, module_expiry;
            ImageView accountLogo, pinIcon;
            ProgressBar moduleProgress;
            RelativeLayout channelLeftView;
            CardView cardView;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                channel_name = (TextView) itemView.findViewById(R.id.channelName);
                channel_desc = (TextView) itemView.findViewById(R.id.channelDesc);
                channel_modules = (TextView) itemView.findViewById(R.id.channelModules);
                accountLogo = (ImageView) itemView.findViewById(R.id.accountImage);
                acc_logo_text = (TextView) itemView.findViewById(R.id.accountImageText);
                channelRating = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                moduleCompletion = (TextView) itemView.findViewById(R.id.module_completion);
                module_expiry = (TextView) itemView.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                moduleProgress = (ProgressBar) itemView.findViewById(R.id.moduleProgress);
                channelLeftView = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                onRecycleItemClick(filteredList.get(getPosition()));
            }
        }

        //Filter Class
        public class CustomFilter extends Filter {
            private ModuleAllListActivity.ChannelModuleListAdapter mAdapter;

            /**
             * Runs on a worker thread, as Filter does, and builds a new list, so the shown list
             * does not change until publishResults. An empty constraint returns every module in
             * modulesList.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<ModulesDataBean> filteredList = new ArrayList<>();
                final FilterResults results = new FilterResults();
                if (constraint.length() == 0) {
                    filteredList.addAll(modulesList);
                } else {
                    // Every search word must occur in the module name or its tags
                    String querry = constraint.toString().toLowerCase().trim();
                    // Splitting on single spaces turns two adjacent spaces into an empty word,
                    // which every name contains. The query "fire safety" keeps a module named Fire
                    // drill whose tags include safety.
                    String[] search_items = querry.split(" ");
                    for (final ModulesDataBean mWords : modulesList) {
                        // chkcount ends as 1 only if no word failed; the break stops at the first
                        // word found in neither the name nor the tags.
                        int chkcount = 0;
                        for (int i = 0; i < search_items.length; i++) {
                            if (mWords.getModule_name().toLowerCase().contains(search_items[i]) || mWords.getModule_tags().toLowerCase().contains(search_items[i])) {
                                chkcount = 1;
                            } else {
                                chkcount = 0;
                                break;
                            }
                        }
                        if (chkcount == 1) {
                            filteredList.add(mWords);
                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            /**
             * Runs on the UI thread. Assigning the outer filteredList changes what
             * onBindViewHolder and getItemCount read, and notifyDataSetChanged redraws every row.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredList = (ArrayList<ModulesDataBean>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the document showcase for the module, passing its id, name, description and creation
     * date as extras; a failure to start it is only logged.
     */
    private void onRecycleItemClick(ModulesDataBean modDataBean) {
        try {
            Intent modulesContentIntent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            modulesContentIntent.putExtra("mid", modDataBean.getMid());
            modulesContentIntent.putExtra("doc_name", modDataBean.getModule_name());
            modulesContentIntent.putExtra("doc_desc", modDataBean.getModule_desc());
            modulesContentIntent.putExtra("created_on", modDataBean.getCreated_date());
            startActivity(modulesContentIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits 200 ms on the search box's message queue before asking the input method to show the
     * keyboard for that box.
     */
    private void openKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputSearch, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the keyboard after a 200 ms delay using the search box's window token; the search back
     * icon calls this after clearing the text.
     */
    private void closeKeyBoard() {
        try {
            inputSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment has no such method to override, so this runs only when called directly. It passes
     * the back press to the activity, then sets the transition animations for the closing screen.
     */
    public void onBackPressed() {
        super.getActivity().onBackPressed();
        getActivity().overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

}
