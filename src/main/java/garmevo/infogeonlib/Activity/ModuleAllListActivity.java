/*
 * Shows modules split into an incomplete tab and a completed tab, with text search and a product
 * filter that queries a server. onCreate reads the session cookie and token, the pinned and rated
 * modules from the local database, and a "prod_filter" JSON string from shared preferences. That
 * string feeds both the horizontal chip row (ModuleFilterAdapter) and the six radio groups of the
 * full-screen filter dialog. Chip clicks, the dialog's search button and an incoming "ItemId"
 * extra all end in getFilterData, whose result list goes to whichever tab fragment is selected.
 * ChannelModuleListAdapter draws progress, expiry, rating and pin state for the local list that
 * setUpLocalMyPinsData loads off the main thread.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.annotation.NonNull;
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

public class ModuleAllListActivity extends AppCompatActivity{
	RecyclerView recyclerview;
	GarvezoDatabaseHandler garvezoDatabaseHandler;
	/**
	 * Static, so every instance shares the values read in onCreate; getFilterData sends them as
	 * the Cookie and X-CSRF-Token headers.
	 */
	private static String cookie, token;
	private SharedPreferences sharedPreferences = null;
	ChannelModuleListAdapter my_pins_adapter;
	TabLayout tabLayout;
	/**
	 * channelCountValue counts channels that have an entry in the modules-count map; comPerc is
	 * the integer percentage shown in the first tab's label.
	 */
	int channelCountValue = 0, comPerc = 0;
	HashMap<String, ModulesDataBean> myChatModulesList = new HashMap<String, ModulesDataBean>();
	/**
	 * Local modules of active channels, appended by getOfflinePendingChatModuleData. CustomFilter
	 * rebuilds the shown list from it, and the search menu item opens the search box only when it
	 * is non-empty.
	 */
	ArrayList<ModulesDataBean> modulesList = new ArrayList<ModulesDataBean>();
	ProgressDialog pdLoading;
	Handler refresh = new Handler(Looper.getMainLooper());
	/**
	 * Static map of pinned module ids, where each value equals its key. It is loaded for pin type
	 * "1" and the pin icon keeps it in step with the database rows.
	 */
	static LinkedHashMap<String, String> modulePinInfo = new LinkedHashMap<String, String>();
	/**
	 * Document totals per module id, held as strings and parsed as the divisor of the progress
	 * percentage; a module missing here gets no completion text.
	 */
	LinkedHashMap<String, String> moduelsDocCount = new LinkedHashMap<String, String>();
	/**
	 * Viewed-document counts per module id, the numerator of the progress percentage.
	 */
	LinkedHashMap<String, Integer> moduelsDocViewedCount = new LinkedHashMap<String, Integer>();
	HashMap<String, Integer> chatAllValues = new HashMap<String, Integer>();
	/**
	 * Rating per module id as a string that is parsed to float; a value of -1 keeps the rating
	 * badge hidden.
	 */
	LinkedHashMap<String, String> moduelsRatingCount = new LinkedHashMap<String, String>();
	/**
	 * paramsSec1 has no margins and goes on the first card; paramsSec2 adds a 3 px top margin for
	 * every later card.
	 */
	LinearLayout.LayoutParams paramsSec1,paramsSec2;
	/**
	 * Set from the "completed" intent extra. It changes the toolbar title and makes
	 * getOfflinePendingChatModuleData load completed modules instead of all modules.
	 */
	boolean completedFlag = false;
	CardView  cardSearchTop;
	CoordinatorLayout overView;
	AppBarLayout appBar;
	ImageView  back, im_back, im_search;
	EditText inputSearch;
	int position;
	ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Points at the same list object as the adapter's own items once the adapter's constructor
	 * runs. Binding, clicks and the item count read it, and CustomFilter rebuilds it in place.
	 */
	private ArrayList<ModulesDataBean> filteredList;
	private ModuleFilterAdapter modulefilterAdapter;
	private RecyclerView filters_recView;
	private String moduleitemId;
	private String itemId;
	private RadioGroup subitemsRadioGroup;
	// Add a member variable to track the clicked state
	private int clickedId = -1;
	private List<String> selectedItemsList = new ArrayList<>();
	private View radioButton;
	HashMap<String, String> falilyMap = new HashMap<String, String>();
	HashMap<String, String> brandMap = new HashMap<String, String>();
	HashMap<String, String> categoryMap = new HashMap<String, String>();
	HashMap<String, String> langMap = new HashMap<String, String>();
	/**
	 * Keys of product_family_data in iteration order, preceded by "0" for the "All" chip, so index
	 * i here belongs to label i in the chip row. The dialog's search button uses it to turn a
	 * checked family id back into a chip index.
	 */
	ArrayList<String> keylist = new ArrayList<String>();
	/**
	 * Index of the highlighted chip: 0 is "All" and -1 highlights none. Chip clicks, the dialog's
	 * search and clear buttons, and the "position" extra all set it.
	 */
	private int selectedPosition = 0;
	List<String> valuesList;
	ArrayList<ModulesDataBean> list = new ArrayList<>();
	ImageView filter_button;
	/**
	 * Raw "prod_filter" JSON from shared preferences, or "" when the key is absent; an empty value
	 * hides the chip row and the filter button.
	 */
	String prodstr;
	ImageView close_menu;
	TextView text_view_item,clear,search;
	ArrayList<String> moduleActiveList = new ArrayList<>();
	String selected,selectedItem;

	/**
	 * Builds the screen in one pass: session and database state, optional initial filter, chip
	 * row, tabs with completion percentages, then the search listeners. The module list itself is
	 * not loaded here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pins_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
		garvezoDatabaseHandler = new GarvezoDatabaseHandler(ModuleAllListActivity.this);
		sharedPreferences = this.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
		HashMap<String, String> cookieAndToken = GarvezoUtil.getCookieToken(ModuleAllListActivity.this);
		cookie = cookieAndToken.get("Cookie");
		token = cookieAndToken.get("token");
		pdLoading = new ProgressDialog(ModuleAllListActivity.this);
		pdLoading.setMessage("Loading....");
		Intent intent = getIntent();
		// Pin type "1" matches the type that the pin icon passes to insertMyPinsData and
		// deleteMyPinsData.
		modulePinInfo = garvezoDatabaseHandler.getContentPinInfo("1");
		moduelsRatingCount = garvezoDatabaseHandler.getModuleRatingValue();
		paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsSec1.setMargins(0, 0, 0, 0);
		paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsSec2.setMargins(0, 3, 0, 0);
		completedFlag = getIntent().getBooleanExtra("completed", false);
		// Toolbar title change for completed module
		if(completedFlag){
			// setting up action bar
			toolbar.setTitle("Completed Modules");
		}
		cardSearchTop = (CardView) findViewById(R.id.account_top_view);
		inputSearch = (EditText) findViewById(R.id.ed_account_search);
		im_back = (ImageView) findViewById(R.id.im_back_button);
		im_search = (ImageView) findViewById(R.id.search_button);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		overView = (CoordinatorLayout) findViewById(R.id.account_overview);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		cardSearchTop = (CardView) findViewById(R.id.account_top_view);
		inputSearch = (EditText) findViewById(R.id.ed_account_search);
		im_back = (ImageView) findViewById(R.id.im_back_button);
		im_search = (ImageView) findViewById(R.id.search_button);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		overView = (CoordinatorLayout) findViewById(R.id.account_overview);
		filter_button = (ImageView) findViewById(R.id.filter_button);
		text_view_item = findViewById(R.id.text_view_item);
		close_menu = findViewById(R.id.close_menu);
		clear = findViewById(R.id.clear);
		search = findViewById(R.id.search);
		LinearLayout popupMenuLayout = findViewById(R.id.popup_menu_layout);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				onBackPressed();
			}
		});

		prodstr = sharedPreferences.getString("prod_filter", "");
		itemId = intent.getStringExtra("ItemId");
		// An "ItemId" extra together with a non-zero "position" starts a family-only filter at
		// once. The position also becomes selectedPosition, so the chip row highlights that chip
		// when it binds. For example, ItemId "12" with position 2 requests prod_family 12 and
		// highlights chip 2. A non-numeric id is caught and nothing is requested.
		if(itemId != null){
			selectedPosition = intent.getIntExtra("position", 0);
			if(selectedPosition != 0){
				try{
					int  ade = Integer.parseInt(itemId);
					if(GarvezoUtil.isOnline(ModuleAllListActivity.this)){
						// The dialog shown here is dismissed in getFilterData's onPostExecute.
						pdLoading.show();
						System.out.println("ItemID" +itemId);
						getFilterData(ade, 0, 0, 0, 0, "");
					}else{
						GarvezoUtil.showToast(ModuleAllListActivity.this, "Please connect to network and try.");
					}
				}catch (NumberFormatException e){
					e.printStackTrace();
					// Handle the case when the string is not a valid integer
				}
			}
		}

		filters_recView = findViewById(R.id.filters_recView);
		// Only product_family_data feeds the chip row; the other sections are read when the dialog
		// opens.
		if (!prodstr.isEmpty()) {
			filters_recView.setVisibility(View.VISIBLE);
			filter_button.setVisibility(View.VISIBLE);
			List<String> sample = null;
			try {
				JSONObject jsonObject = new JSONObject(prodstr);
				JSONObject prodfamilydatalistvalues = jsonObject.getJSONObject("product_family_data");
				sample = new ArrayList<>();
				Iterator<String> keys = prodfamilydatalistvalues.keys();
				// The "All"/"0" pair is added only when the family object has entries, which keeps
				// keylist and the labels the same length. {"12":"Pumps","15":"Valves"} gives
				// keylist ["0","12","15"] and labels ["All","Pumps","Valves"].
				if(prodfamilydatalistvalues.length() > 0) {
					keylist.add("0");
					sample.add("All");
				}
				while (keys.hasNext()) {
					String key = keys.next();
					keylist.add(key);
					String value = prodfamilydatalistvalues.getString(key);
					sample.add(value);
				}
				for (String value : sample) {
					Log.d("Value", value);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If parsing throws before sample is created, no chip adapter is set, while the row
			// and the filter button stay visible.
			if(sample != null && !sample.isEmpty()){
			LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(ModuleAllListActivity.this, LinearLayoutManager.HORIZONTAL, false); // Set horizontal orientation
			filters_recView.setLayoutManager(layoutManager);
			modulefilterAdapter = new ModuleFilterAdapter(sample);
			filters_recView.setAdapter(modulefilterAdapter);
		}
		}else{
			filters_recView.setVisibility(View.GONE);
			filter_button.setVisibility(View.GONE);
		}
		filter_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupMenu(v);
			}
		});
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setItemAnimator(new DefaultItemAnimator());
		recyclerview.addItemDecoration(new DividerItemDecoration(5));
		recyclerview.setNestedScrollingEnabled(false);

		// Custom pager view Addition
		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

		try {
			ArrayList<ContentListDataBean> activeChannelList = garvezoDatabaseHandler.getAllChannelList("","");
			LinkedHashMap<String,String> modulesCountList = garvezoDatabaseHandler.getChannelsModulesCount();
			ArrayList<String> activeChannelIds = new ArrayList<String>();
			channelCountValue = 0;

			// A channel counts as active only if the modules-count map has an entry for its id.
			// Those ids then gate the active-module query and the incomplete count below.
			for(int i = 0; i < activeChannelList.size(); i++){
				if(modulesCountList.get(activeChannelList.get(i).getChid()) != null){
					channelCountValue++;
					activeChannelIds.add(activeChannelList.get(i).getChid());
				}
			}

			moduleActiveList = garvezoDatabaseHandler.getAllActvieModulesList("",activeChannelIds);
			ArrayList<ModulesDataBean> moduleList = garvezoDatabaseHandler.getAllModulesListByChid("");
			int completed_item = 0;
			for(int i = 0; i < moduleList.size(); i++){
				// A completed_date of "0" marks a module as not completed; it is counted only when
				// its channel is active.
				if(moduleList.get(i).getCompleted_date().equals("0") && activeChannelIds.contains(moduleList.get(i).getChid())){
					completed_item++;
				}
			}

			System.out.println("Completed count>>>"+ completed_item);
			comPerc = 0;
			if(moduleActiveList.size() > 0) {
				// This is an integer percentage. 3 counted out of 8 active modules gives 37, so
				// the tabs read "37% Incompleted" and "63% Completed". The counter takes modules
				// of active channels whose completed_date is "0". With no active modules the value stays 0.
				comPerc = (completed_item *100)/moduleActiveList.size();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		String firstItem = comPerc+"%"+"  Incompleted";
		String secondItem = (100-comPerc)+"%"+"  Completed";

		// Fragment order fixes the tab indices: 0 is IncompletedModulesFragment and 1 is
		// CompletedModulesFragment. The casts in the search watcher, in getFilterData and in the
		// clear button depend on this order.
		mViewPagerAdapter.addFragment(IncompletedModulesFragment.newInstance(),firstItem);
		mViewPagerAdapter.addFragment(CompletedModulesFragment.newInstance(),secondItem);

		viewpager.setAdapter(mViewPagerAdapter);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setupWithViewPager(viewpager);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				tab.getPosition();
			}
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Handle tab unselect, if needed
			}
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Handle tab reselect, if needed
			}
		});

		tabLayout.requestDisallowInterceptTouchEvent(false);

		// To Search action
		cardSearchTop.setVisibility(View.VISIBLE);
		// Setting the text to "" fires the search watcher with empty text, so the selected
		// fragment gets an empty search before the keyboard is hidden.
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

		inputSearch.addTextChangedListener(new TextWatcher() {
			// Every keystroke is passed to the selected tab's fragment by tab index. Positions
			// other than 0 and 1 call nothing, and any exception (for example a failed cast) is
			// printed and ignored.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					int position = tabLayout.getSelectedTabPosition();
					Fragment currentFragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
					if (currentFragment != null) {
						switch (position) {
							case 0:
								((IncompletedModulesFragment) currentFragment).showHello(s.toString());
								break;
							case 1:
				                ((CompletedModulesFragment) currentFragment).showHello(s.toString());
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Sends the selected filter values to the server on a background thread and gives the returned
	 * list to the selected tab's fragment. For the int arguments 0 means "no selection", and
	 * doc_type "" means no media type. The current search box text is added as search_text.
	 * Callers show pdLoading before calling, and onPostExecute dismisses it.
	 */
	private void getFilterData(int prod_fam, int prod_brand, int prod_type, int prod_category, int lang, String doc_type) {
		AsyncTask<Void, Integer, String> ayt = new AsyncTask<Void, Integer, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Stays "FALSE" unless the response status is 200. "FALSE" is not a JSON array, so
				// onPostExecute's parse fails and the "Unable to apply filter" toast appears.
				String finalResult = "FALSE";
				HttpClient httpClient = new DefaultHttpClient();
				try {
					System.out.println("prod_fam>>>" +prod_fam);
					System.out.println("prod_brand>>>" +prod_brand);
					System.out.println("prod_type>>>" +prod_type);
					System.out.println("prod_cat>>>" +prod_category);
					System.out.println("lang>>>" +lang);
					System.out.println("doc_type>>>" +doc_type);
					JSONObject sendMainObject =new JSONObject();
					sendMainObject.put("prod_family", prod_fam);
					sendMainObject.put("prod_brand", prod_brand);
					sendMainObject.put("prod_type", prod_type);
					sendMainObject.put("prod_category", prod_category);
					sendMainObject.put("language",lang);
					sendMainObject.put("doc_type", doc_type);
					sendMainObject.put("search_text", inputSearch.getText().toString().trim());
					JSONObject requestObject = new JSONObject();
					// The body is wrapped as
					// {"data":{"prod_family":12,"prod_brand":0,...,"search_text":""}}.
					requestObject.put("data", sendMainObject);
					System.out.println("ObjectMainValue>>>"+sendMainObject);

					HttpPost request = new HttpPost("https://apps.example/infocapture/prod_filter/upload");
					StringEntity entity =new StringEntity(requestObject.toString(), "UTF-8");
					entity.setContentType(new BasicHeader("Content-Type", "application/json"));
					request.setEntity(entity);
					request.setHeader("X-CSRF-Token",token);
					request.setHeader("Cookie",cookie);
					HttpResponse response = httpClient.execute(request);
					String result = EntityUtils.toString(response.getEntity()).trim();
					System.out.println("Response message: "+ result);
					String postDataResponseStatus = String.valueOf(response.getStatusLine().getStatusCode());
					System.out.println("Response postDataResponseStatus: "+ postDataResponseStatus);
					if (postDataResponseStatus.equalsIgnoreCase("200")) {
						System.out.println("Response message: "+ result);
						finalResult = result;
					}
				} catch (final Exception e) {
					e.printStackTrace();
				} finally {
					// Each call creates its own client, so its connection manager is shut down
					// here whether the request succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
				return finalResult;
			}

										  @Override
										  protected void onPostExecute(String result) {
											  System.out.println("Final result>>>" +result);
											  try {
												  // Each array element is read as a string and passed
												  // on as is, so numbers arrive as their text form.
												  JSONArray jsonArray = new JSONArray(result);
												  ArrayList<String> dataList = new ArrayList<>();
												  for (int i = 0; i < jsonArray.length(); i++) {
													  String data = jsonArray.getString(i);
													  dataList.add(data);
												  }
												  // A non-empty list goes to the fragment's
												  // showFilter. An empty list shows a toast and sends
												  // the fragment an empty search instead.
												  if(dataList.size() > 0){
													  int position = tabLayout.getSelectedTabPosition();
													  Fragment currentFragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
													  if (currentFragment != null) {
														  switch (position) {
															  case 0:
															  	  ((IncompletedModulesFragment) currentFragment).showFilter(dataList);
																  break;
															  case 1:
															      ((CompletedModulesFragment) currentFragment).showFilter(dataList);
																  break;
														  }
													  }
												  }else{
													  Toast.makeText(getApplicationContext(), "No matching data found.", Toast.LENGTH_SHORT).show();
													  int position = tabLayout.getSelectedTabPosition();
													  Fragment currentFragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
													  if (currentFragment != null) {
														  switch (position) {
															  case 0:
															  	  ((IncompletedModulesFragment) currentFragment).showHello("");
																  break;
															  case 1:
															      ((CompletedModulesFragment) currentFragment).showHello("");
																  break;
														  }
													  }
												  }
											  } catch (Exception e) {
												  e.printStackTrace();
												  Toast.makeText(getApplicationContext(), "Unable to apply filter. Please try again.", Toast.LENGTH_SHORT).show();
											  }
											  // Placed after the try/catch, so the dialog is
											  // dismissed after success, an empty result or a
											  // parse failure.
											  pdLoading.dismiss();
										  }
									  };
		ayt.execute();
	}

	/**
	 * Gives each button the id a*15000 in list order: 15000, 30000 and 45000 for the first three
	 * items. The media-type search reads the checked button's text, and the id is what it uses to
	 * find that button in the dialog.
	 */
	private void createRadioButtons(List<String> subItems, RadioGroup subitemsRadioGroup) {
		int a = 1;
		for (String subItem : subItems) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(subItem);
			radioButton.setId(a*15000);
			a++;
			radioButton.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.MATCH_PARENT
			));
			subitemsRadioGroup.addView(radioButton);
		}
	}
	/**
	 * Builds a new full-screen dialog each time it opens. The radio groups are filled again from
	 * prodstr on every open, so checks from an earlier opening are not kept. The left list picks
	 * which one of the six groups is visible.
	 */
	public void showPopupMenu(View anchorView) {
		Dialog dialog = new Dialog(this, R.style.DialogFullScreenTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

// Set fullscreen dimensions
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		dialog.setContentView(R.layout.popup_menu);
		radioContainer = dialog.findViewById(R.id.radio_container);
		TextView clear = dialog.findViewById(R.id.clear);
		RadioGroup radioGroup1 = dialog.findViewById(R.id.radioGroup1);
		RadioGroup radioGroup2 = dialog.findViewById(R.id.radioGroup2);
		RadioGroup radioGroup3 = dialog.findViewById(R.id.radioGroup3);
		RadioGroup radioGroup4 = dialog.findViewById(R.id.radioGroup4);
		RadioGroup radioGroup5 = dialog.findViewById(R.id.radioGroup5);
		RadioGroup radioGroup6 = dialog.findViewById(R.id.radioGroup6);
//clear filters
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPosition = 0;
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
					int tabpos = tabLayout.getSelectedTabPosition();
					Fragment currentFragment = mViewPagerAdapter.getFragment(tabLayout.getSelectedTabPosition());
					if (currentFragment != null) {
						switch (tabpos) {
							case 0:
								((IncompletedModulesFragment) currentFragment).showHello("");
								break;
							case 1:
								((CompletedModulesFragment) currentFragment).showHello("");
								break;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(getApplicationContext(), "All filter cleared", Toast.LENGTH_SHORT).show();
			}
		});

		TextView search = dialog.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Family radio ids are the product_family_data keys themselves, so the checked id
				// can be matched against keylist to find the chip to highlight.
				int selectedRadioButtonId = radioGroup1.getCheckedRadioButtonId();
				System.out.println("select prod fam id>>>>"+selectedRadioButtonId);
				// The loop stops at the first match and keeps that index; a miss sets -1. With
				// keylist ["0","12","15"] a checked id 15 gives index 2. With nothing checked the
				// id is -1, which matches no key, so no chip is highlighted. An empty keylist
				// leaves selectedPosition unchanged.
				for(int i = 0; i < keylist.size(); i++){
					String keyvalues = keylist.get(i);
					String selectedRadioValue = Integer.toString(selectedRadioButtonId);
					if(selectedRadioValue.equals(keyvalues)){
						selectedPosition = i;
						break;
					}else{
						selectedPosition = -1;
					}
				}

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
				// getCheckedRadioButtonId returns -1 when nothing is checked; each such value
				// becomes 0, the "no selection" value that getFilterData sends.
				int fam_ids = (selectedRadioButtonId == -1) ? 0 : selectedRadioButtonId;
				int prod_id = (selectedRadioButtonId2 == -1) ? 0 : selectedRadioButtonId2;
				int category_ids = (selectedRadioButtonId3 == -1) ? 0 : selectedRadioButtonId3;
				int type_ids = (selectedRadioButtonId4 == -1) ? 0 : selectedRadioButtonId4;
				// Dividing by 1000 reverses the multiplication in extractListFromNestedJson:
				// language key 3 becomes id 3000 and is sent as 3.
				int lang_ids = (selectedRadioButtonId5 == -1) ? 0 : selectedRadioButtonId5/1000;
				String RadioFour = "";
				// Media types are sent by their label text rather than by id, because file_types
				// is a plain array without keys.
				if (selectedRadioButtonId6 != -1) {
					RadioButton selectedRadioButton = dialog.findViewById(selectedRadioButtonId6);
					if (selectedRadioButton != null) {
						RadioFour = selectedRadioButton.getText().toString();
						Log.d("RadioButton6", "Checked: " + RadioFour);
					}
				}

				// When offline only a toast is shown. The dialog is dismissed on both paths.
				if(GarvezoUtil.isOnline(ModuleAllListActivity.this)){
					pdLoading.show();
					getFilterData(fam_ids, prod_id, type_ids, category_ids, lang_ids, RadioFour);
				}else{
					GarvezoUtil.showToast(ModuleAllListActivity.this, "Please connect to network and try.");
				}
				dialog.dismiss();
			}
		});
		ImageView closeIcon = dialog.findViewById(R.id.close_menu);
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		ListView leftListView = dialog.findViewById(R.id.left_list_view);
		LinearLayout radioContainer = dialog.findViewById(R.id.radio_container);
		leftListView.setDivider(null);
		leftListView.setDividerHeight(0);

		List<String> leftListItems = new ArrayList<>();
		leftListItems.add("Product family");
		leftListItems.add("Product");
		leftListItems.add("Category");
		leftListItems.add("Type");
		leftListItems.add("Language");
		leftListItems.add("Media Type");
		CustomAdapter customAdapter = new CustomAdapter(this, leftListItems);
		leftListView.setAdapter(customAdapter);
		// Family, brand, category, type and languages are keyed objects; file_types is an array. A
		// section missing from prodstr leaves its group empty.
		List<String> prodfamilyList = extractListFromNestedJson(prodstr,"product_family_data",radioGroup1);
		System.out.println("prodfFamilyList"+prodfamilyList);
		extractListFromNestedJson(prodstr,"product_brand_data",radioGroup2);
		extractListFromNestedJson(prodstr,"product_category_data",radioGroup3);
		extractListFromNestedJson(prodstr,"product_type_data", radioGroup4);
		extractListFromNestedJson(prodstr,"languages", radioGroup5);
		extractListFromJson(prodstr, "file_types", radioGroup6);

		// Hides the arrow on every visible row and shows it on the clicked one. Positions 0 to 5
		// follow the order of leftListItems and show only radioGroup1 to radioGroup6 respectively.
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < parent.getChildCount(); i++) {
					View childView = parent.getChildAt(i);
					ImageView downloadIcon = childView.findViewById(R.id.arrow);
					downloadIcon.setVisibility(View.INVISIBLE);
				}

				ImageView downloadIcon = view.findViewById(R.id.arrow);
				downloadIcon.setVisibility(View.VISIBLE);
				selectedItem = (String) parent.getItemAtPosition(position);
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
					Log.e("Popup Menu", "No sub-items found for " + selectedItem);}
			}
		});
		dialog.show();
	}

	/**
	 * Returns the array's strings in order and adds a radio button for each one. If the JSON or
	 * the array is missing, the JSONException is printed, no buttons are added and null is
	 * returned.
	 */
	private List<String> extractListFromJson(String jsonString, String arrayName, RadioGroup radioGroup1) {
		List<String> dataList = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray(arrayName);

			dataList = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				String data = jsonArray.getString(i);
				dataList.add(data);
			}
			for (String value : dataList) {
				Log.d(arrayName, value);

			}
			createRadioButtons(dataList, radioGroup1);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dataList;
	}

	/**
	 * Adds one radio button per key of the named object, in iteration order, and returns the
	 * labels, or null if the object is missing. Keys must parse as integers; a
	 * NumberFormatException is not caught by this catch and reaches the caller.
	 */
	private List<String> extractListFromNestedJson(String jsonString, String nestedArrayName, RadioGroup subitemsRadioGroup){
		List<String> nestedDataList = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject nestedObject = jsonObject.getJSONObject(nestedArrayName);
			nestedDataList = new ArrayList<>();
			Iterator<String> keys1 = nestedObject.keys();
			while (keys1.hasNext()) {
				String key = keys1.next();
				String value = nestedObject.getString(key);
				nestedDataList.add(value);
				RadioButton radioButton = new RadioButton(this);
				if (nestedArrayName.equals("languages")) {
					// Multiply the ID by 1000 only for languages
					radioButton.setId(Integer.parseInt(key) * 1000);
				} else {
					// The key becomes the id unchanged; key "12" gives id 12, and the search
					// button sends that same number.
					radioButton.setId(Integer.parseInt(key));
				}
				radioButton.setText(value);
				radioButton.setLayoutParams(new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.MATCH_PARENT
				));
				subitemsRadioGroup.addView(radioButton);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nestedDataList;
	}



	public class CustomAdapterLL extends ArrayAdapter<String> 
	{
		public CustomAdapterLL(Context context, List<String> leftListItems)
		{
			super(context,0,leftListItems);
		}

		public View getView(int position,View convertView,ViewGroup parent)
		{

			return convertView;


		}
	}

	private LinearLayout radioContainer;

	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * Renders one card per module from filteredList and filters it by search words. Adapter
	 * positions index into filteredList, which the constructor points at this adapter's copy of
	 * the items.
	 */
	public class ChannelModuleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
		Context context;
		int resourceId;
		private ArrayList<ModulesDataBean> items = new ArrayList<ModulesDataBean>();
		private CustomFilter mFilter;

		public ChannelModuleListAdapter(Context context, int resourceId, ArrayList<ModulesDataBean> items){
			this.items.addAll(items);
			this.context = context;
			this.resourceId = resourceId;
			// From here on the activity field and this adapter's items are the same list object,
			// so CustomFilter's changes show in getItemCount and binding.
			filteredList = this.items;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
			ListHeaderViewHolder vh;
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
			vh = new ListHeaderViewHolder(v);
			return vh;
		}

		private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
			TextView channel_name, channel_desc, channel_modules;
			ImageView accountLogo, pinIcon;
			TextView acc_logo_text;
			TextView channelRating, moduleCompletion, module_expiry;
			ProgressBar moduleProgress;
			RelativeLayout channelLeftView;
			CardView cardView;
			public ListHeaderViewHolder(View itemView){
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
			public void onClick(View view){
				// The position indexes filteredList, the list the cards were bound from.
				int adapterPosition = getPosition();
				onRecycleItemClick(filteredList.get(adapterPosition));
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position){
			final ListHeaderViewHolder mHolder = (ListHeaderViewHolder) holder;
			mHolder.channel_name.setText(filteredList.get(position).getModule_name());
			mHolder.channel_desc.setText(filteredList.get(position).getModule_desc());
			mHolder.moduleCompletion.setVisibility(View.VISIBLE);
			mHolder.moduleProgress.setMax(100);
			// An end date of "0" means no deadline, so the expiry line is hidden.
			if(filteredList.get(position).getModule_enddate().equalsIgnoreCase("0")){
				mHolder.module_expiry.setVisibility(View.GONE);
				mHolder.module_expiry.setText("To be completed");
			}else{
				mHolder.module_expiry.setVisibility(View.VISIBLE);
				// A completed_date of "0" selects the "Complete in"/"Overdue" wording; any other
				// value selects "Expires in"/"Expired".
				if(filteredList.get(position).getCompleted_date().equalsIgnoreCase("0")){
					// The end date is in seconds, hence the *1000 before subtracting now in
					// milliseconds. toDays truncates: 30 hours left gives 1 day ("Complete in 1
					// day"), 5 hours gives 0 days and then "5 hours", and 40 minutes gives "0
					// hour".
					long timeDiff = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000 - Calendar.getInstance().getTimeInMillis();
					long diffInDays   = TimeUnit.MILLISECONDS.toDays(timeDiff);
					if(timeDiff < 0){
						mHolder.module_expiry.setText(Html.fromHtml("<font color=red>Overdue</font>"));
					}else if(diffInDays == 0){
						long diffInhours = TimeUnit.MILLISECONDS.toHours(timeDiff);
						if(diffInhours > 1){
							mHolder.module_expiry.setText(Html.fromHtml("Complete in "+"<font color=red>" + diffInhours + " hours"+"</font>"));
						}else if(diffInhours <= 1){
							mHolder.module_expiry.setText(Html.fromHtml("Complete in "+"<font color=red>" + diffInhours + " hour"+"</font>"));
						}
					}else if(diffInDays == 1){
						mHolder.module_expiry.setText(Html.fromHtml("Complete in "+"<font color=red>" + diffInDays + " day"+"</font>"));
					}else{
						mHolder.module_expiry.setText(Html.fromHtml("Complete within "+"<font color=red>" + diffInDays +" days"+"</font>"));
					}
				}else{
					long timeDiff = Long.parseLong(filteredList.get(position).getModule_enddate()) * 1000 - Calendar.getInstance().getTimeInMillis();
					long diffInDays   = TimeUnit.MILLISECONDS.toDays(timeDiff);
					if(timeDiff < 0){
						mHolder.module_expiry.setText(Html.fromHtml("<font color=red>Expired</font>"));
					}else if(diffInDays == 0){
						long diffInhours = TimeUnit.MILLISECONDS.toHours(timeDiff);
						if(diffInhours > 1){
							mHolder.module_expiry.setText(Html.fromHtml("Expires in "+"<font color=red>" + diffInhours + " hours"+"</font>"));
						}else if(diffInhours <= 1){
							mHolder.module_expiry.setText(Html.fromHtml("Expires in "+"<font color=red>" + diffInhours + " hour"+"</font>"));
						}
					}else if(diffInDays == 1){
						mHolder.module_expiry.setText(Html.fromHtml("Expires in "+"<font color=red>" + diffInDays + " day"+"</font>"));
					}else{
						mHolder.module_expiry.setText(Html.fromHtml("Expires within "+"<font color=red>" + diffInDays +" days"+"</font>"));
					}
				}
			}
			// Without a document count the completion text is hidden. A completed module shows 100
			// %; otherwise progress is viewed*100/total in integer math, so 3 viewed of 8 shows
			// "37 % Done". A total of "0" makes the division throw, and nothing in this method
			// catches it.
			if(moduelsDocCount.get(filteredList.get(position).getMid()) != null){
				if(!filteredList.get(position).getCompleted_date().equals("0")){
					mHolder.moduleCompletion.setText("100 % Done");
					mHolder.moduleProgress.setProgress(100);
				}else{
					if(moduelsDocViewedCount.get(filteredList.get(position).getMid()) != null){
						int progress = ((moduelsDocViewedCount.get(filteredList.get(position).getMid()) * 100)/Integer.parseInt(moduelsDocCount.get(filteredList.get(position).getMid())));
						mHolder.moduleCompletion.setText(String.valueOf(progress)+" % Done");
						mHolder.moduleProgress.setProgress(progress);
					}else{
						mHolder.moduleCompletion.setText("0 % Done");
						mHolder.moduleProgress.setProgress(0);
					}
				}
			}else{
				mHolder.moduleCompletion.setText("0 % Done");
				mHolder.moduleProgress.setProgress(0);
				mHolder.moduleCompletion.setVisibility(View.GONE);
			}

			mHolder.channel_modules.setText("Created on " +GarvezoUtil.getDate(filteredList.get(position).getCreated_date()));
			mHolder.acc_logo_text.setVisibility(View.GONE);
			try{
				// The first letter of the name is the fallback text given to ImageLoader. An empty
				// name throws in substring, which the empty catch swallows, and the image setup is
				// skipped.
				mHolder.acc_logo_text.setText(filteredList.get(position).getModule_name().substring(0, 1).toUpperCase());

				if(filteredList.get(position).getModule_image() != null && !filteredList.get(position).getModule_image().equals("")){
					ImageLoader mImageLoader = new ImageLoader(context, true);
					mImageLoader.DisplayContentImage(filteredList.get(position).getModule_image(), mHolder.accountLogo, 200, mHolder.acc_logo_text);
					mHolder.accountLogo.setVisibility(View.VISIBLE);
				}else{
					mHolder.accountLogo.setImageResource(R.drawable.channels_default_image);
				}
			}catch(Exception e){}

			// The image height is a third of the screen width at 16:9: with width 1080 the int
			// division gives 360, and 360/1.77777778 becomes 202. The left column is 1080/3.2 =
			// 337 px wide.
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			int screenHeight = outMetrics.heightPixels;
			int screenWidth = outMetrics.widthPixels;
			double oneThirdOfWidth = screenWidth/3;
			mHolder.accountLogo.getLayoutParams().height = (int) ((oneThirdOfWidth)/1.77777778);
			mHolder.channelLeftView.requestLayout();
			mHolder.channelLeftView.getLayoutParams().width = (int) (screenWidth/3.2);

			mHolder.channelRating.setVisibility(View.GONE);
			// The badge ends up visible only when feedback is not "0" and a rating exists that is
			// not -1; a missing rating is hidden again by the check below. "0.#" prints 4.0 as "4"
			// and 3.5 as "3.5".
			if(!filteredList.get(position).getModule_feedback().equals("0")){
				if((moduelsRatingCount.get(filteredList.get(position).getMid()) == null) || ((moduelsRatingCount.get(filteredList.get(position).getMid()) != null) && (Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid())) != -1))){
					mHolder.channelRating.setVisibility(View.VISIBLE);
				}else{
					mHolder.channelRating.setVisibility(View.GONE);
				}
			}
			if(moduelsRatingCount.get(filteredList.get(position).getMid()) != null){
				DecimalFormat numberFormat = new DecimalFormat("0.#");
				mHolder.channelRating.setText(numberFormat.format(Float.parseFloat(moduelsRatingCount.get(filteredList.get(position).getMid()))));
			}else{
				mHolder.channelRating.setVisibility(View.GONE);
			}
			// The pin state comes from the static modulePinInfo map, so it matches other instances
			// of this screen.
			if(modulePinInfo.get(filteredList.get(position).getMid()) != null){
				mHolder.pinIcon.setImageResource(R.drawable.add);
			}else{
				mHolder.pinIcon.setImageResource(R.drawable.save);
			}
			mHolder.pinIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Toggles the pin: the icon, the in-memory map and the database row change
					// together, using the position captured when this card was bound.
					if(modulePinInfo.get(filteredList.get(position).getMid()) != null){
						mHolder.pinIcon.setImageResource(R.drawable.save);
						modulePinInfo.remove(filteredList.get(position).getMid());
						garvezoDatabaseHandler.deleteMyPinsData(filteredList.get(position).getMid(), "1");
					}else{
						mHolder.pinIcon.setImageResource(R.drawable.add);
						garvezoDatabaseHandler.insertMyPinsData(filteredList.get(position).getMid(), "1");
						modulePinInfo.put(filteredList.get(position).getMid(), filteredList.get(position).getMid());
					}
				}
			});
			// Only the first card gets the margin-free params.
			if(position == 0){
				mHolder.cardView.setLayoutParams(paramsSec1);
			}else{
				mHolder.cardView.setLayoutParams(paramsSec2);
			}
		}

		@Override
		public int getItemCount(){
			return filteredList.size();
		}

		/**
		 * Created on first request and reused afterwards.
		 */
		@Override
		public Filter getFilter(){
			if(mFilter == null){
				mFilter = new CustomFilter();
			}
			return mFilter;
		}

		public class CustomFilter extends Filter{
			private ChannelModuleListAdapter mAdapter;

			@Override
			protected FilterResults performFiltering(CharSequence constraint){
				filteredList.clear();
				final FilterResults results = new FilterResults();
				if(constraint.length() == 0){
					filteredList.addAll(modulesList);
				}else{
					final String filterPattern = constraint.toString().toLowerCase().trim();
					// Every space-separated word must appear in the name or the tags. "safety
					// intro" matches a module named "Intro to Safety" but not one named "Safety
					// basics". Doubled spaces give empty words, and every string contains the
					// empty string, so they do not narrow the match.
					String[] params = filterPattern.split(" ");
					for(ModulesDataBean mWp : modulesList){
						boolean flag = false;
						for(int j = 0; j < params.length; j++){
							if(mWp.getModule_name().toLowerCase().contains(params[j]) || mWp.getModule_tags().toLowerCase().contains(params[j])){
								flag = true;
							}else{
								flag = false;
								break;
							}
						}
						if(flag == true){
							filteredList.add(mWp);
						}
					}
				}
				results.values = filteredList;
				results.count = filteredList.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results){
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads document counts, viewed counts and unread counts on a new thread, then builds the
	 * module list on that same thread. Because the counts are loaded first, the adapter created
	 * afterwards sees them when it binds.
	 */
	private void setUpLocalMyPinsData(){
		pdLoading.show();
		new Thread(new Runnable(){
			@Override
			public void run(){
				moduelsDocCount = garvezoDatabaseHandler.getModulesDocumentsCount();
				moduelsDocViewedCount = garvezoDatabaseHandler.getModulesDocumentsViewedCount();
				chatAllValues = garvezoDatabaseHandler.getModuleChatUnreadCount("");
				getOfflinePendingChatModuleData();
			}
		}).start();
	}

	/**
	 * Repeats onCreate's active-channel test, chooses all or completed modules by completedFlag,
	 * and keeps those whose channel is active. The view work is posted to the main looper because
	 * this runs on the loader thread.
	 */
	private void getOfflinePendingChatModuleData(){
		try{

			ArrayList<ContentListDataBean> activeChannelList = garvezoDatabaseHandler.getAllChannelList("","");
			LinkedHashMap<String,String> modulesCountList = garvezoDatabaseHandler.getChannelsModulesCount();
			ArrayList<String> activeChannelIds = new ArrayList<String>();

			for(int i = 0; i < activeChannelList.size(); i++){
				if(modulesCountList.get(activeChannelList.get(i).getChid()) != null){
					activeChannelIds.add(activeChannelList.get(i).getChid());
				}
			}
			//store and accessing all modules
			ArrayList<ModulesDataBean> moduleList = null;
			if(!completedFlag) {
				moduleList = garvezoDatabaseHandler.getAllModulesListByChid("");
			} else {
				moduleList = garvezoDatabaseHandler.getAllCompletedModulesListByChid("");
			}

			// Entries are appended to whatever modulesList already holds.
			for(int i = 0; i < moduleList.size(); i++){
				if(activeChannelIds.contains(moduleList.get(i).getChid())){
					modulesList.add(moduleList.get(i));
				}
			}

			refresh.post(new Runnable(){
				@Override
				public void run(){
					// Dismisses the dialog that setUpLocalMyPinsData showed.
					if(pdLoading != null){
						pdLoading.dismiss();
					}
					if(modulesList != null){
						recyclerview.setHasFixedSize(true);
						LinearLayoutManager llm = new LinearLayoutManager(ModuleAllListActivity.this);
						recyclerview.setLayoutManager(llm);
						my_pins_adapter = new ChannelModuleListAdapter(ModuleAllListActivity.this, R.layout.channel_list_overview_single_layout, modulesList);
						recyclerview.setAdapter(my_pins_adapter);
					}

					// change listener for search
					inputSearch.addTextChangedListener(new TextWatcher() {
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							my_pins_adapter.getFilter().filter(s.toString());
						}

						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						public void afterTextChanged(Editable s) {
						}
					});
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens the document screen for the clicked module and passes its id, name, description and
	 * creation date as extras.
	 */
	private void onRecycleItemClick(ModulesDataBean bean){
		try{
			Intent intent = new Intent(ModuleAllListActivity.this, ModuleDocumentShowcaseActivity.class);
			intent.putExtra("mid", bean.getMid());
			intent.putExtra("doc_name", bean.getModule_name());
			intent.putExtra("doc_desc", bean.getModule_desc());
			intent.putExtra("created_on", bean.getCreated_date());
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}else if (item.getItemId() == R.id.search_account) {
			if (modulesList.size() > 0) {
				inputSearch.requestFocus();
				appBar.setVisibility(View.GONE);
				cardSearchTop.setVisibility(View.VISIBLE);
				openKeyBoard();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The keyboard call runs 200 ms later on the search box's thread, after the focus and
	 * visibility changes made by the caller.
	 */
	private void openKeyBoard(){
		try{
			inputSearch.postDelayed(new Runnable(){
				@Override
				public void run(){
					InputMethodManager imm = (InputMethodManager) ModuleAllListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputSearch, 0);
				}
			}, 200);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard for the search box's window, also after a 200 ms delay.
	 */
	private void closeKeyBoard(){
		try{
			inputSearch.postDelayed(new Runnable(){
				@Override
				public void run(){
					InputMethodManager imm = (InputMethodManager) ModuleAllListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(inputSearch.getWindowToken(), 0);
				}
			}, 200);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Applies the slide-out animation after the activity finishes through the default back
	 * handling.
	 */
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
	}

	/**
	 * Draws the horizontal chip row from the family labels built in onCreate. The highlight
	 * follows the activity's selectedPosition, and a chip click runs a family-only filter through
	 * keylist.
	 */
	private class ModuleFilterAdapter extends RecyclerView.Adapter<ModuleFilterAdapter.ModuleFilterViewHolder>{
		private List<String> modulefilterList = new ArrayList<>();

		public ModuleFilterAdapter(List<String> modulefilterList) {
			this.modulefilterList = modulefilterList;
		}

		@NonNull
		@Override
		public ModuleFilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_list, parent, false);
			return new ModuleFilterViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull ModuleFilterViewHolder holder, final int position) {
			// A chip is highlighted (white text on the selected background) only when its index
			// equals selectedPosition; -1 highlights none.
			String filterName = modulefilterList.get(position);
			holder.textView.setText(filterName);
			// Set the background based on selection
			if (selectedPosition == position) {
				// Set the background for selected position
				holder.textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_filter));
				holder.textView.setTextColor(Color.WHITE);
			} else {
				// Set the background for other positions
				holder.textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.back_filter));
				// Set the default text color
				holder.textView.setTextColor(Color.BLACK);
			}

			// Handle item click
			holder.itemView.setOnClickListener(new View.OnClickListener(){
              @Override
              public void onClick(View v){
				  // Chip index i maps to keylist entry i, so "All" at index 0 sends prod_family 0
				  // and "Pumps" at index 1 sends key 12 in the onCreate example. Only the previous
				  // and the new chip are rebound to move the highlight.
				  int previousPosition = selectedPosition;
				  selectedPosition = holder.getAdapterPosition();
				  moduleitemId = keylist.get(position);
					  if(moduleitemId != null){
						  try{
							  int  moduleitemId1 = Integer.parseInt(moduleitemId);
							  if(GarvezoUtil.isOnline(ModuleAllListActivity.this)){
								  pdLoading.show();
								  System.out.println("moduleitemId" +moduleitemId);
								  getFilterData(moduleitemId1, 0, 0, 0, 0, "");
							  }else{
								  GarvezoUtil.showToast(ModuleAllListActivity.this, "Please connect to network and try.");
							  }
						  }catch (NumberFormatException e){
							  e.printStackTrace();
							  // Handle the case when the string is not a valid integer
						  }
					  }

                // Update the background for previously and currently selected positions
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

			public ModuleFilterViewHolder(@NonNull View itemView) {
				super(itemView);
				textView = itemView.findViewById(R.id.filter_text);
			}
		}
	}


	/**
	 * Rows of the dialog's left list. A recycled row is reused when one is passed in; otherwise
	 * left_list_item is inflated, and its text is set to the category name.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		public CustomAdapter(Context context, List<String> items) {
			super(context, R.layout.left_list_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (rowView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				rowView = inflater.inflate(R.layout.left_list_item, parent, false);
			}
			TextView textView = rowView.findViewById(R.id.text_view_item);
			textView.setText(getItem(position));
			return rowView;
		}
	}
}
