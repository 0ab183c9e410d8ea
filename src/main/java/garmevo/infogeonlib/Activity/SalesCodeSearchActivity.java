/*
 * Shows code rows from a local database as a scrolling list, with each row drawn as a two-column
 * table of header label and value. It also syncs headers and values from a web service into that
 * database and lets the user search and page through the results. onCreate shows stored data if
 * values have been pulled before, and when online it starts a header task and a values task; a
 * successful values pull reloads the first page from the database. The list state lives in fields
 * the adapters read directly: mainValues (rows keyed by position), skuHeaderValue, page_no,
 * searchStr and lastSku. Tapping a row hands its value under key "1" back to the caller through
 * setResult.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.CodeSearchHeaderBean;
import garmevo.infogeonlib.POJO.CodeSearchValuesBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.SweetAlert.SweetAlertDialog;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.Util.JSONUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Heavy work runs on worker threads or AsyncTasks, and every view change is posted back to the
 * main looper through the refresh handler.
 */
public class SalesCodeSearchActivity extends AppCompatActivity {
    ImageView im_back;
    CardView cardSearchTop;
    Toolbar toolbar;
    EditText inputSearch;
    ActionBar actionBar;
    String fontName = "";
    Typeface helveticaFont;
    SweetAlertDialog pDialog;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    Tracker tracker;
    /**
     * Read once in onCreate from GarvezoUtil.getCookieToken and passed to both web service calls;
     * being static, they are shared by all instances of this activity.
     */
    private static String cookie;
    private static String token;
    ProgressBar progressBar;
    /**
     * Bound to the main looper, so runnables posted from worker threads can safely touch views.
     */
    Handler refresh = new Handler(Looper.getMainLooper());
    RecyclerView recyclerView;
    /**
     * Keyed by row position; the adapter looks rows up with get(position), so a row shows data
     * only when its key equals its position.
     */
    LinkedHashMap<Integer, LinkedHashMap<String, String>> mainValues = new LinkedHashMap<>();
    private SharedPreferences sharedPreferences;
    LinkedHashMap<String, String> skuHeaderValue;
    SharedPreferences.Editor editSharedPreferences;
    LinearLayoutManager mLayoutManager;
    SalesCodeAdapter adapter;
    SwipeRefreshLayout swipeView;
    RelativeLayout overView;
    /**
     * Hides the Activity constant of the same name, which has the same value -1, so setResult
     * still reports success.
     */
    int RESULT_OK = -1;
    /**
     * The "pos" extra from the launching intent, or -1 when absent; it is echoed back in the
     * result and also decides whether a row tap closes the screen.
     */
    int fromCodeForm = -1;
    /**
     * Page counter used both as the next page index for the database and to decide whether a full
     * page was loaded; search resets it to 0 and raises it to 1 once the first page arrives.
     */
    int page_no = 1;
    /**
     * Page size for every database query and for the full-page check in the scroll listener.
     */
    int itemsPerPage = 100;
    NestedScrollView scrollView;
    TextView search_button;
    RelativeLayout emptyRelative;
    int isScrolled = 0;
    boolean loading = true;
    /**
     * Snapshot of the unsearched first page, restored by the back button in the search bar.
     */
    LinkedHashMap<Integer, LinkedHashMap<String, String>> initialValues;
    /**
     * Empty means no filter; paging loads reuse it, so scrolling continues the current search.
     */
    String searchStr = "";
    /**
     * Overwritten by onBindViewHolder with the first-column value of the most recently bound row,
     * and passed to each database page query; a new search resets it to "0".
     */
    String lastSku="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_code_search);
        toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Code Search");
        actionBar = getSupportActionBar();
        page_no = 1;
        isScrolled = 0;
        emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
        overView = (RelativeLayout) findViewById(R.id.code_overview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // Used for the non-fatal exception reports sent from every catch block below.
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
        HashMap<String, String> h = GarvezoUtil.getCookieToken(SalesCodeSearchActivity.this);
        cookie = h.get("Cookie");
        token = h.get("token");
        // -1 when the intent carries no "pos" extra, which later keeps the activity open after a
        // row tap.
        fromCodeForm = getIntent().getIntExtra("pos", -1);
        cardSearchTop = (CardView) findViewById(R.id.code_top_view);
        inputSearch = (EditText) findViewById(R.id.ed_code_search);
        im_back = (ImageView) findViewById(R.id.im_back_button);
        search_button = (TextView) findViewById(R.id.search_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeView.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);
        fontName = getResources().getString(R.string.gotham_book);
        // The typeface is loaded once here and applied to every cell that both adapters create.
        helveticaFont = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        // This preferences file holds the last pull times ("code_header_pulled_time",
        // "code_values_pulled_time") that are sent to the server and tested on start.
        sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
        editSharedPreferences = sharedPreferences.edit();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The RecyclerView does not scroll on its own; the surrounding NestedScrollView does,
        // which is why the end-of-list detection below is attached to scrollView.
        recyclerView.setNestedScrollingEnabled(false);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
        // The default "0" means values were never pulled, so there is nothing local to show yet.
        if (!sharedPreferences.getString("code_values_pulled_time", "0").equals("0")) {
            setUpLocalData();
        }
        // The two tasks are not chained; the reload that follows a successful values pull reads
        // whatever headers the database holds at that moment.
        if (GarvezoUtil.isOnline(this)) {
            progressBar.setVisibility(View.VISIBLE);
            getCodeSearchHeaderData();
            getCodeSearchValues();
        }

        // Endless scrolling: the next page is appended when the user scrolls down to the bottom of
        // the scroll view.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {

                // if diff is zero, then the bottom has been reached
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null) {
                    // Bottom is reached when the offset reaches the child's height minus the
                    // viewport height, for example a 5000 px child in a 1000 px viewport triggers
                    // at y 4000 or more; y > oldY limits this to downward scrolls.
                    if (y >= scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight() &&
                            y > oldY) {
                        //code to fetch more data for endless scrolling
                        if (mainValues.size() >= (page_no * itemsPerPage)) {
                            progressBar.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            // The delayed runnable runs on the main looper, so this page query
                            // runs on the UI thread after the progress bar is shown.
                            refresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The header count tells the database how many values each row
                                    // carries; skuHeaderValue must already be set by
                                    // getOfflineData.
                                    LinkedHashMap<Integer, LinkedHashMap<String, String>> mainValuesTemp = garvezoDatabaseHandler.getAllCodeSkuWithValuesDB(page_no, itemsPerPage, skuHeaderValue.size(), searchStr,lastSku);
                                    mainValues.putAll(mainValuesTemp);
                                    // Inserts start at page_no * itemsPerPage, which equals the
                                    // old row count because every earlier page was full.
                                    adapter.notifyItemRangeInserted(page_no * itemsPerPage, mainValuesTemp.size());
                                    page_no++;
                                    progressBar.setVisibility(View.GONE);
                                    scrollView.setVisibility(View.VISIBLE);
                                }
                            }, 100);
                        }
                    }
                }

            }
        });
        // Closes the search bar and brings back the unsearched first page.
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    inputSearch.setText("");
                    closeKeyBoard();
                    cardSearchTop.setVisibility(View.GONE);
                    getSupportActionBar().show();
                    progressBar.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    // Posting lets the progress bar appear before the list is rebuilt.
                    refresh.post(new Runnable() {
                        @Override
                        public void run() {
                            // initialValues holds just the first page, so paging restarts from
                            // page 1.
                            page_no = 1;
                            recyclerView.setAdapter(null);
                            mainValues.clear();
                            // LinkedHashMap.clone is a shallow copy; working on a copy keeps later
                            // putAll calls during paging from growing the snapshot.
                            mainValues = (LinkedHashMap<Integer, LinkedHashMap<String, String>>) initialValues.clone();
                            adapter = new SalesCodeAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, mainValues, skuHeaderValue);
                            recyclerView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            if (mainValues.size() > 0) {
                                emptyRelative.setVisibility(View.GONE);
                            } else {
                                emptyRelative.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                }
            }
        });
        // Any toolbar menu item opens the search bar, but only when there are rows to search.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mainValues.size() > 0) {
                    inputSearch.requestFocus();
                    getSupportActionBar().hide();
                    cardSearchTop.setVisibility(View.VISIBLE);
                    openKeyBoard();
                }
                return true;
            }
        });
        // The spinner is stopped in getCodeSearchValues.onPostExecute when that task finishes.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (GarvezoUtil.isOnline(SalesCodeSearchActivity.this)) {
                    swipeView.setRefreshing(true);
                    getCodeSearchHeaderData();
                    getCodeSearchValues();
                } else {
                    swipeView.setRefreshing(false);
                    Snackbar.make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // A search restarts paging: page 0 with cursor "0", the same start that getOfflineData
        // uses.
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchStr = inputSearch.getText().toString().trim();
                page_no=0;
                lastSku="0";
                // An empty search text leaves the current list unchanged.
                if (!searchStr.isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    emptyRelative.setVisibility(View.GONE);
                    closeKeyBoard();
                    // The query runs on a new thread, and its result is handed to the main looper
                    // before any view is touched.
                    new Thread(new Runnable() {
                        public void run() {
                            final LinkedHashMap<Integer, LinkedHashMap<String, String>> mainValuesTemp = garvezoDatabaseHandler.getAllCodeSkuWithValuesDB(page_no, itemsPerPage, skuHeaderValue.size(), searchStr,lastSku);
                            refresh.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing and refilling keeps the same map object, which the
                                    // new adapter then wraps.
                                    mainValues.clear();
                                    mainValues.putAll(mainValuesTemp);
                                    if (mainValues.size() > 0) {
                                        emptyRelative.setVisibility(View.GONE);
                                        adapter = new SalesCodeAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, mainValues, skuHeaderValue);
                                        recyclerView.setAdapter(adapter);
                                        // Moves to page 1 so a full result of 100 rows lets
                                        // scrolling fetch the next page.
                                        page_no++;
                                        scrollView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    } else {
                                        emptyRelative.setVisibility(View.VISIBLE);
                                        adapter = new SalesCodeAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, mainValues, skuHeaderValue);
                                        recyclerView.setAdapter(adapter);
                                        scrollView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                            }, 100);
                        }
                    }).start();

                }
            }
        });

        // The keyboard's Done action runs the same search as the search button.
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    search_button.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shows progress and reads the database off the main thread; getOfflineData posts the result
     * back and hides the progress bar.
     */
    private void setUpLocalData() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                getOfflineData();
            }
        }).start();

    }

    /**
     * Runs on a worker thread: it reads the header map and the first page, then swaps them into
     * the fields on the main looper, so the adapter never sees a half-built state.
     */
    private void getOfflineData() {
        try {
            final LinkedHashMap<String, String> headerTemp = garvezoDatabaseHandler.getAllCodeHeaderPairValues();
            // The first page is read with page 0, an empty search and lastSku "0". The
            // header count is passed so each row can be built with one value per header.
            final LinkedHashMap<Integer, LinkedHashMap<String, String>> valuesTemp = garvezoDatabaseHandler.getAllCodeSkuWithValuesDB(0, itemsPerPage, headerTemp.size(), "","0");
            System.out.println("main size" + valuesTemp.size());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fields are reassigned rather than filled, and a new adapter is built
                        // over the new objects.
                        skuHeaderValue = headerTemp;
                        mainValues = valuesTemp;
                        // Taken from the fresh first page so the search bar's back button can
                        // restore it later.
                        initialValues = (LinkedHashMap<Integer, LinkedHashMap<String, String>>) mainValues.clone();
                        if (mainValues != null && skuHeaderValue != null) {
                            adapter = new SalesCodeAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, mainValues, skuHeaderValue);
                            recyclerView.setAdapter(adapter);
                            if (mainValues.size() > 0) {
                                emptyRelative.setVisibility(View.GONE);
                            } else {
                                emptyRelative.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hidden whether the adapter was set up or not.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On a database failure the list is left as it was; the error is reported and the
            // spinner is cleared.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * this is a asynctask process for getting header
     */
    private void getCodeSearchHeaderData() {
        // The background step calls the header service with the last header pull time, which
        // limits the request to changes since that time. WebServiceUtil.responseMessageCode is a
        // static field read right after the call, and only a 200 response is kept. In every other
        // case "" is returned.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String orderResponse = "";
                try {
                    String response = WebServiceUtil.callWebServiceCodeSearchHeader(cookie, token, sharedPreferences.getString("code_header_pulled_time", "0"));
                    if (WebServiceUtil.responseMessageCode
                            .equalsIgnoreCase("200")) {
                        orderResponse = response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                            .setFatal(false)
                            .build());
                }
                return orderResponse;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // An empty body or the literal text "null" is ignored, and the stored time is
                    // left as it is so the next call asks from the same point.
                    if (!response.isEmpty() && !response.trim().equalsIgnoreCase("null")) {
                        List<CodeSearchHeaderBean> result = JSONUtil.parseJSONCodeHeader(response);
                        // Parsing and the database insert happen in onPostExecute, so they run on
                        // the main thread.
                        long headerUpdatedId = garvezoDatabaseHandler.insertCodeSearchHeaderData(result);
                        System.out.println("code header updated" + headerUpdatedId);
                        String unixTime = GarvezoUtil.getUnixTime();
                        // The new pull time is saved only after the insert returns; commit writes
                        // synchronously.
                        editSharedPreferences.putString("code_header_pulled_time", unixTime).commit();
                    }
                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                            .setFatal(false)
                            .build());
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * this is a asynctask process for getting values
     */
    private void getCodeSearchValues() {
        // Unlike the header task, parsing and inserting values happen inside doInBackground. The
        // new pull time is written only after the insert, so a failure leaves the old time and the
        // next sync asks again from it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String valuesResponse = "";
                try {
                    String response = WebServiceUtil.callWebServiceCodeSearchValues(cookie, token, sharedPreferences.getString("code_values_pulled_time", "0"));
                    if (WebServiceUtil.responseMessageCode
                            .equalsIgnoreCase("200")) {
                        valuesResponse = response;
                        if (!valuesResponse.isEmpty() && !valuesResponse.trim().equalsIgnoreCase("null")) {
                            List<CodeSearchValuesBean> skuPairs = JSONUtil.parseJSONCodeValues(valuesResponse);
                            long codePairId = garvezoDatabaseHandler.insertCodeSearchValues(skuPairs);
                            String unixTime = GarvezoUtil.getUnixTime();
                            editSharedPreferences.putString("code_values_pulled_time", unixTime).commit();
                            System.out.println("code values updated" + codePairId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                            .setFatal(false)
                            .build());
                }
                return valuesResponse;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // The local reload happens only for a 200 response longer than 20 characters;
                    // shorter bodies, including the "" returned on errors, just hide the progress
                    // bar.
                    if (WebServiceUtil.responseMessageCode
                            .equalsIgnoreCase("200") && response.length() > 20) {
                        setUpLocalData();
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Clears the pull-to-refresh spinner in both branches.
                    swipeView.setRefreshing(false);
                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                            .setFatal(false)
                            .build());
                }
            }
        }.execute(new Void[]{null, null, null});
    }

    /**
     * The inflated menu supplies the search_account item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    /**
     * Home acts as back, and search_account opens the search bar the same way as the toolbar
     * listener does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search_account) {
            inputSearch.requestFocus();
            actionBar.hide();
            cardSearchTop.setVisibility(View.VISIBLE);
            openKeyBoard();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * This is used for open the keyboard after some time. it is used when search
     * opened to enter the keywords.
     */
    private void openKeyBoard() {
        // The 200 ms delay lets the search card become visible and focused before the keyboard is
        // asked to show.
        try {
            inputSearch.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(inputSearch, 0);
                }
            }, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * This is used for close the keyboard after some time. it is used when near to use results.
     */
    private void closeKeyBoard() {
        // The same 200 ms delay as openKeyBoard; the window token of the search field identifies
        // the keyboard to hide.
        try {
            inputSearch.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
                }
            }, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * RecyclerView adapter that draws each row as a table with one label/value row per header.
     */
    public class SalesCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private CodeSearchAdapter.ItemFilter mFilter;
        public LinkedHashMap<Integer, LinkedHashMap<String, String>> filteredData;
        private LinkedHashMap<Integer, LinkedHashMap<String, String>> originalData;
        private LinkedHashMap<String, String> skuHeader;
        Context context;
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        /**
         * The weight of 1 makes the label and value cells share the row width equally.
         */
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1f);

        /**
         * The maps are kept by reference, so putAll on mainValues during paging is visible here
         * without a copy; textViewResourceId is not used.
         */
        public SalesCodeAdapter(final Context context, int textViewResourceId, LinkedHashMap<Integer, LinkedHashMap<String, String>> objects, LinkedHashMap<String, String> skuHeader) {
            this.filteredData = objects;
            this.originalData = new LinkedHashMap<>();
            this.originalData = objects;
            this.skuHeader = skuHeader;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.content_code_search, null, false);
            return new ListHeaderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The table is emptied first so rebinding the same holder does not stack duplicate
            // rows.
            final ListHeaderViewHolder oppHolder = (ListHeaderViewHolder) holder;
            LinkedHashMap<String, String> item = filteredData.get(position);
            try {
                oppHolder.tableLayout.removeAllViews();
                int i = 0;
                // Header keys are walked in insertion order and the same keys look up the row's
                // values; i counts columns from 1.
                for (String currentNodeHeaderKey : skuHeader.keySet()) {
                    i++;
                    TableRow row = new TableRow(context);
                    row.setLayoutParams(params);

                    // header label cell
                    TextView cell1 = new TextView(context);
                    cell1.setPadding(5, 5, 5, 5);
                    cell1.setText(skuHeader.get(currentNodeHeaderKey));
                    cell1.setLayoutParams(params2);
                    cell1.setTypeface(helveticaFont);
                    cell1.setBackgroundResource(R.drawable.sku_cell_shape);
                    row.addView(cell1);

                    TextView cell2 = new TextView(context);
                    try {
                        // A missing value, or a missing row (which makes item.get throw), leaves
                        // an empty cell.
                        if (item.get(currentNodeHeaderKey)!=null){
                            String value=item.get(currentNodeHeaderKey);
                            cell2.setText(value);
                            // the first column holds the sku used for paging
                            if(i==1){
                                // Bind order decides which row's value becomes the cursor for the
                                // next page query.
                                lastSku=item.get(currentNodeHeaderKey);
                            }

                        }else {
                            cell2.setHint("");
                        }

                    } catch (Exception e) {
                        cell2.setHint("");
                    }
                    cell2.setLayoutParams(params2);
                    cell2.setPadding(5, 5, 5, 5);
                    cell2.setBackgroundResource(R.drawable.sku_cell_shape);
                    cell2.setTypeface(helveticaFont);
                    row.addView(cell2);
                    oppHolder.tableLayout.addView(row);
                }


            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                        .setFatal(false)
                        .build());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the outer mainValues field, not filteredData, so the two must
            // refer to the same rows.
            return mainValues.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only ever reused for the same
            // position.
            return position;
        }

        /**
         * Holds the inflated table and listens for taps on the whole row.
         */
        private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            RelativeLayout original;
            TableLayout tableLayout;

            public ListHeaderViewHolder(View itemView) {
                super(itemView);
                original = (RelativeLayout) itemView.findViewById(R.id.code_listItem);
                tableLayout = (TableLayout) itemView.findViewById(R.id.tableLayout);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The listener is set on itemView, so this test passes only when the layout's root
                // view has the id code_listItem.
                if (v.getId() == R.id.code_listItem) {
                    try {
                        if (adapter != null) {
                            // The adapter position is used directly as the key into mainValues.
                            LinkedHashMap<String, String> validValues = mainValues.get(getAdapterPosition());
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("pos", fromCodeForm);
                            returnIntent.putExtra("valueId", validValues.get("1"));
                            // The result is set on every tap, but the screen closes only when a
                            // "pos" extra was supplied.
                            setResult(RESULT_OK, returnIntent);
                            if (fromCodeForm != -1) {
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the result closes the screen.
                        finish();
                    }
                }
            }
        }
    }

    /**
     * ListView-style adapter that draws rows the same way but shows values as hints, and supports
     * word filtering over its rows.
     */
    public class CodeSearchAdapter extends ArrayAdapter<String> implements Filterable {
        public LinkedHashMap<Integer, LinkedHashMap<String, String>> filteredData;
        private LinkedHashMap<Integer, LinkedHashMap<String, String>> originalData;
        private LinkedHashMap<String, String> skuHeader;
        Context context;
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        /**
         * A weight of 0.5 on both cells gives them equal width.
         */
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0.5f);
        private ItemFilter mFilter;

        /**
         * objectsIds backs the ArrayAdapter, so getCount follows that list, while the row content
         * comes from the maps.
         */
        public CodeSearchAdapter(final Context context, int textViewResourceId, LinkedHashMap<Integer, LinkedHashMap<String, String>> objects, ArrayList<String> objectsIds, LinkedHashMap<String, String> skuHeader) {
            super(context, textViewResourceId, objectsIds);
            this.filteredData = objects;
            this.originalData = new LinkedHashMap<>();
            this.originalData = objects;
            this.skuHeader = skuHeader;
            this.context = context;
        }

        /**
         * The position is a key into filteredData, so after filtering it refers to the filtered
         * order.
         */
        public LinkedHashMap<String, String> getSelectedItem(int pos) {
            LinkedHashMap<String, String> tempDataSelected = filteredData.get(pos);
            return tempDataSelected;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh view on every call and ignores convertView.
            ViewHolder holder = null;
            View rowView = null;
            LinkedHashMap<String, String> item = filteredData.get(position);
            try {
                LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
                rowView = mInflater.inflate(R.layout.content_code_search, parent, false);
                holder = new ViewHolder();
                // TableLayout extends LinearLayout, so the table can be held as a LinearLayout.
                holder.original = (LinearLayout) rowView.findViewById(R.id.tableLayout);
                for (String currentNodeHeaderKey : skuHeader.keySet()) {
                    TableRow row = new TableRow(context);

                    // header label cell
                    TextView cell1 = new TextView(context);
                    cell1.setPadding(5, 5, 5, 5);
                    cell1.setHint(skuHeader.get(currentNodeHeaderKey));
                    cell1.setLayoutParams(params2);
                    cell1.setTypeface(helveticaFont);
                    cell1.setBackgroundResource(R.drawable.sku_cell_shape);
                    row.addView(cell1);

                    TextView cell2 = new TextView(context);
                    try {
                        if (item.get(currentNodeHeaderKey)!=null){
                            cell2.setHint(item.get(currentNodeHeaderKey));
                        }else {
                            cell2.setHint("");
                        }

                    } catch (Exception e) {
                        cell2.setHint("");
                    }
                    cell2.setLayoutParams(params2);
                    cell2.setPadding(5, 5, 5, 5);
                    cell2.setBackgroundResource(R.drawable.sku_cell_shape);
                    cell2.setTypeface(helveticaFont);
                    row.addView(cell2);
                    holder.original.addView(row);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e))               // The name of the thread on which the exception occurred.
                        .setFatal(false)
                        .build());
            } catch (OutOfMemoryError e) {
            }
            rowView.setTag(holder);

            return rowView;
        }

        @Override
        public Filter getFilter() {
            // Created lazily, once per adapter.
            if (mFilter == null) {
                mFilter = new ItemFilter();
            }
            return mFilter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        private class ItemFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Lowercasing here and on each field makes matching case-insensitive.
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                LinkedHashMap<Integer, LinkedHashMap<String, String>> list = originalData;

                int count = list.size();

                LinkedHashMap<Integer, LinkedHashMap<String, String>> nlist = new LinkedHashMap<>(count);
                Integer[] bitVector = new Integer[count];
                String[] queryWords;
                int key = 0;

                // An empty constraint returns the original map itself, not a copy.
                if (filterString == null || filterString.length() <= 0) {
                    synchronized (this) {
                        results.values = originalData;
                        results.count = originalData.size();
                    }

                } else {
                    // A row matches when a single field contains every word: "red 12" matches the
                    // field "Red shirt 12", but not "red" in one field and "12" in another. Double
                    // spaces produce empty words, which every field contains.
                    queryWords = constraint.toString().toLowerCase().trim().split(" ");
                    for (int i = 0; i < count; i++) {
                        // Assumes the original keys run from 0 to count - 1.
                        LinkedHashMap<String, String> dataOrig = list.get(i);
                        for (String currentKey : dataOrig.keySet()) {
                            // a field matches when it contains every query word
                            boolean res = true;
                            for (int j = 0; j < queryWords.length; j++) {
                                if (!dataOrig.get(currentKey).toLowerCase().contains(queryWords[j])) {
                                    res = false;
                                    break;
                                }
                            }
                            if (res == true) {
                                bitVector[i] = i;
                                // Matches are renumbered from 0 in their original order, so the
                                // result stays keyed by position.
                                nlist.put(key, dataOrig);
                                key = key + 1;
                                break;
                            }

                        }
                    }
                    results.values = nlist;
                    results.count = nlist.size();

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Swaps in the filtered map, then rebuilds the ArrayAdapter's list with one entry
                // per match so its count follows the filter.
                filteredData = (LinkedHashMap<Integer, LinkedHashMap<String, String>>) results.values;
                notifyDataSetChanged();
                clear();
                for (int i = 0, l = filteredData.size(); i < l; i++) {
                    LinkedHashMap<String, String> tempDataPopulation = filteredData.get(i);
                    add(tempDataPopulation.get(0));
                }

                notifyDataSetInvalidated();
            }

        }

        /**
         * Holds the table container and is stored as the row view's tag.
         */
        private class ViewHolder {
            LinearLayout original;
        }
    }

}
