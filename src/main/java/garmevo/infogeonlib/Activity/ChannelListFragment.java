/*
 * Shows the locally stored channels in a searchable list with pin toggles and pull-to-refresh.
 * onCreateView wires the views, registers a broadcast receiver and calls setUpLocalData, which
 * reads the database on a worker thread and posts the result to the main-thread handler to rebuild
 * the adapter. Pull-to-refresh queues DownloadContentService, and a PROCESS_RESPONSE broadcast
 * triggers the same database reload and stops the spinner. The adapter keeps its own copy of every
 * loaded channel for filtering, and it uses the fragment's channels list as the displayed list, so
 * a search rewrites that list in place. Pin state lives in the static map channlesPinInfo, and
 * each toggle also writes to the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.SwipeController;
import garmevo.infogeonlib.CustomFonts.SwipeControllerActions;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ContentListDataBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ChannelListFragment extends Fragment{

	/**
	 * Holds the channels that are displayed. After a reload the adapter's filteredData is this
	 * same list object, so filtering also clears and refills it.
	 */
	List<ContentListDataBean> channels = new ArrayList<ContentListDataBean>();

	RecyclerViewEmptySupport channels_listview;

	ChannelListAdapter acc_adapter;

	int[] sampleImages = {R.drawable.user_camera, R.drawable.user_default, R.drawable.user_gallery};

	CardView cardSearchTop;

	EditText inputSearch;

	CustomFontTextView emptyText;

	RelativeLayout emptyRelative;

	SharedPreferences.Editor editSharedPreferences;
	private SharedPreferences sharedPreferences;

	ImageView im_back, im_search;

	SwipeRefreshLayout swipeView;

	private boolean channelSwipe = false;
	private static String cookie, token;

	Tracker tracker;

	/**
	 * Row index of the last channel opened, or -1. It is set in onRecycleItemClick and consumed
	 * once in onResume.
	 */
	private static int lastClickedPos= -1;
	public static int clickedPosition;
	static boolean accountClicked;

	/**
	 * Bound to the main looper so the worker thread in setUpLocalData can post view updates back
	 * to the UI thread.
	 */
	Handler refresh= new Handler(Looper.getMainLooper());

	/**
	 * Keys are the chid values of pinned channels, each mapped to itself. The map is loaded from
	 * the database with type "0" and updated by the pin icon click handler.
	 */
	public static LinkedHashMap<String,String> channlesPinInfo=new LinkedHashMap<>();
	/**
	 * Maps chid to its module count as a string. It decides which channels are listed and the text
	 * on each row.
	 */
	LinkedHashMap<String,String> channlesModCount=new LinkedHashMap<>();

	ChannelRequestReceiver channelReceiver;

	/**
	 * paramsSec1 has no top margin and is used for the first card. paramsSec2 adds a 3 px top
	 * margin and is used for every later card.
	 */
	LinearLayout.LayoutParams paramsSec1, paramsSec2;

	RelativeLayout overView;

	Toolbar toolbar;
	ActionBar actionBar;

	SwipeController swipeController;

	AppBarLayout appBar;

	GarvezoDatabaseHandler garvezoDatabaseHandler;

    AppCompatActivity activity;

    ProgressBar progressBar;

	/**
	 * When this public static flag is set and the fragment becomes visible, setMenuVisibility
	 * rebinds all rows and clears the flag.
	 */
	public static boolean homeChannelsPinRemoved= false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View view= inflater.inflate(R.layout.channel_list_overview_fragment_layout, container, false);

		toolbar = (Toolbar)view. findViewById(R.id.tabanim_toolbar);
		toolbar.setTitle("Channels");
		toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
		// Cast to HomePageActivity, so this fragment can only be hosted by that activity.
		actionBar = ((HomePageActivity) getActivity()).getSupportActionBar();

		emptyRelative = (RelativeLayout)view.findViewById(R.id.empty_view);

		paramsSec1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsSec1.setMargins(0, 0, 0, 0);

		paramsSec2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paramsSec2.setMargins(0, 3, 0, 0);


		// Installs this fragment's toolbar as the activity's action bar and turns on the up
		// button. The navigation click set below then opens the drawer.
		final HomePageActivity activity = (HomePageActivity) getActivity();
        this.activity = (AppCompatActivity) getActivity();
        this.activity.setSupportActionBar(toolbar);
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		ListView mDrawerList = (ListView) getActivity().findViewById(R.id.left_drawer);

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mDrawerLayout != null) mDrawerLayout.openDrawer(Gravity.START);
			}
		});


		garvezoDatabaseHandler = new GarvezoDatabaseHandler(getActivity());
		// Loads pins for type "0" before any row is bound, so the first bind already shows the
		// correct pin icons.
		channlesPinInfo= garvezoDatabaseHandler.getContentPinInfo("0");

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDrawerLayout != null) mDrawerLayout.openDrawer(Gravity.START);
            }
        });

		emptyRelative = (RelativeLayout) view.findViewById(R.id.empty_view);

		emptyText = (CustomFontTextView) view.findViewById(android.R.id.empty);

		overView = (RelativeLayout) view.findViewById(R.id.account_overview);

		// Google Analytics
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
		tracker = application.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

		sharedPreferences = getActivity().getSharedPreferences("garvezo", Context.MODE_PRIVATE);
		editSharedPreferences = sharedPreferences.edit();

		// Cookie setup
		HashMap<String, String> cookieToken= GarvezoUtil.getCookieToken(getActivity());
		// The cookie and token are stored in static fields, so they are shared by every instance
		// of this fragment.
		cookie= cookieToken.get("Cookie");
		token= cookieToken.get("token");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		swipeView = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		swipeView.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);

		cardSearchTop = (CardView) view.findViewById(R.id.account_top_view);

		channels_listview = (RecyclerViewEmptySupport) view.findViewById(R.id.accounts_list_view);

		channels_listview.setItemAnimator(new DefaultItemAnimator());
		channels_listview.setNestedScrollingEnabled(false);

		// The list does not scroll nested and cannot take focus, which keeps focus on the search
		// box when it is opened.
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		channels_listview.setLayoutManager(layoutManager);
		channels_listview.setFocusable(false);

		inputSearch = (EditText) view.findViewById(R.id.ed_account_search);

		im_back = (ImageView) view.findViewById(R.id.im_back_button);

		im_search = (ImageView) view.findViewById(R.id.search_button);

		appBar = (AppBarLayout) view.findViewById(R.id.appbar);

		// Listens only for PROCESS_RESPONSE in the default category. This receiver is unregistered
		// in onDestroyView, so the two calls pair with the view's lifetime.
		IntentFilter intentFilter = new IntentFilter(ChannelRequestReceiver.PROCESS_RESPONSE);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		channelReceiver = new ChannelRequestReceiver();

		// From API 33 on, the registration must state whether other apps may send to the receiver.
		// Here it is marked exported.
		if (Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(channelReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			getActivity().registerReceiver(channelReceiver, intentFilter);
		}

		// Leaving search clears the text, which runs the filter with an empty query and restores
		// every channel. It also hides the keyboard and brings the app bar back.
		im_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					inputSearch.setText("");
					closeKeyBoard();
					cardSearchTop.setVisibility(View.GONE);
					appBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
		});

		im_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Search opens only when there is at least one channel. The app bar is swapped
					// for the search card, then the keyboard is requested.
					if(channels.size() > 0){
						inputSearch.requestFocus();
						appBar.setVisibility(View.GONE);
						cardSearchTop.setVisibility(View.VISIBLE);
						openKeyBoard();
					}
				}catch(Exception e){ }
			}
		});

		// Loads the list from the database right away. The listeners registered below do not
		// depend on it finishing.
		setUpLocalData();

		inputSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputSearch.setHint("");
			}
		});

		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.d("Swipe", "Refreshing Number");
				// When online, sets channelSwipe so the receiver knows to stop the spinner. It
				// then queues a download of channels, modules, module documents and HTML. When
				// offline, the spinner is stopped at once and a Snackbar is shown.
				if (GarvezoUtil.isOnline(getActivity())) {
					channelSwipe = true;
					Intent intent= new Intent(getActivity(), DownloadContentService.class);
					intent.putExtra("channel", true);
					intent.putExtra("module", true);
					intent.putExtra("module_docs", true);
					intent.putExtra("HTML", true);
					DownloadContentService.enqueueWork(getActivity(), intent);
				} else {
					swipeView.setEnabled(true);
					swipeView.setRefreshing(false);
					Snackbar.make(overView, "Please turn on your Wi-Fi or Mobile Data for continue.", Snackbar.LENGTH_LONG).show();
				}
			}
		});

		return view;
	}

	/**
	 * Shows the progress bar and starts a new thread for each call. Every broadcast therefore
	 * starts another database read.
	 */
	private void setUpLocalData() {

      progressBar.setVisibility(View.VISIBLE);
	// Setting up data from internal/local DB
	Thread t = new Thread(new Runnable() {
		@Override
		public void run() {
		getOfflineAccountsData();
	}
	});
	t.start();
	}

	private void getOfflineAccountsData(){

		try{
			// Runs on the worker thread. A channel is kept only when channlesModCount has an entry
			// for its chid. For example, channels A, B and C with counts stored only for A and C
			// load as A and C.
			channlesModCount = garvezoDatabaseHandler.getChannelsModulesCount();

			List<ContentListDataBean> channelsList = garvezoDatabaseHandler.getAllChannelList("","");


			System.out.println("Count>>>"+channelsList.size());

			final List<ContentListDataBean> loaded = new ArrayList<ContentListDataBean>();
			for(int i=0; i<channelsList.size(); i++){
				if(channlesModCount.get(channelsList.get(i).getChid())!=null)
				loaded.add(channelsList.get(i));
			}
			System.out.println("Count channel new>>>"+loaded.size());

			refresh.post(new Runnable() {
				@Override
				public void run() {
					// The list is replaced on the main thread, so the adapter never sees a
					// half-filled list from the worker.
					channels.clear();
					channels.addAll(loaded);
					// getActivity is null once the fragment is detached. The view updates are then
					// skipped, but channels is still replaced.
					if(getActivity() != null){
						if(channels.size() > 0){
							// When channels exist, the empty view can only appear after a search
							// that matches nothing, so its text is switched to a no-match message.
							emptyText.setText("No match found.");
						}
						DisplayMetrics dm = new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						int screenHeight = dm.heightPixels;
						int screenWidth = dm.widthPixels;

						// A new adapter is built on every reload. Its filter copy then matches the
						// new data, and lastClickedPos refers to positions in this adapter.
						channels_listview.setAdapter(null);
						if (channels != null && getActivity() != null) {
							acc_adapter = new ChannelListAdapter(getActivity(),
									R.layout.channel_list_overview_single_layout, channels);
							channels_listview.setAdapter(acc_adapter);
							acc_adapter.notifyDataSetChanged();
						}
						channels_listview.setEmptyView(emptyRelative);

						if (channels.size() > 0) {
							emptyRelative.setVisibility(View.GONE);
						} else {
							emptyRelative.setVisibility(View.VISIBLE);
						}
						// Each typed change runs the adapter filter. Any exception, such as
						// acc_adapter being null, is swallowed.
						inputSearch.addTextChangedListener(new TextWatcher() {

							@Override
							public void onTextChanged(CharSequence text, int start, int before, int count) {
								try {
									acc_adapter.getFilter().filter(text);
								} catch (Exception except) {
								}
							}

							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

							@Override
							public void afterTextChanged(Editable s) { }
						});

						// The search box is hidden when there are no channels, matching the guard
						// in the search button handler.
						if (channels.size() == 0) {
							inputSearch.setVisibility(View.GONE);

						} else {
							inputSearch.setVisibility(View.VISIBLE);
						}
                      progressBar.setVisibility(View.GONE);
					}

				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Filters the adapter on each query change. It returns false so the SearchView still performs
	 * its default handling.
	 */
	SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String s) {

			return false;
		}

		@Override
		public boolean onQueryTextChange(String s) {

			try {
				acc_adapter.getFilter().filter(s);
			}
			catch (Exception acc) {
			}
			return false;
		}

	};

    /**
     * Remembers the row so onResume can rebind it, then opens ChannelDetailsActivity with the
     * chid, name and description. The image view argument is not read.
     */
    private void onRecycleItemClick(ContentListDataBean contentBean, int pos, ImageView im_view) {

		try{

			lastClickedPos= pos;

			Intent intent= new Intent(getActivity(), ChannelDetailsActivity.class);
			intent.putExtra("chid", contentBean.getChid());
			intent.putExtra("channel_name", contentBean.getChannel_name());
			intent.putExtra("channel_desc", contentBean.getChannel_desc());
			startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
	}

	private void openKeyBoard() {
		try {
			// The 200 ms delay gives the search card time to become visible before the keyboard is
			// requested.
			inputSearch.postDelayed(new Runnable() {

				public void run() {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(inputSearch, 0);
				}
			}, 200);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeKeyBoard() {
		try {
			inputSearch.postDelayed(new Runnable() {

				public void run() {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
                            inputSearch.getWindowToken(), 0);
				}
			}, 200);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		try {
			// Stops a spinner still running when the fragment stops, so it does not keep spinning
			// after the user returns.
			if(swipeView.isRefreshing()){
				swipeView.setEnabled(true);
				swipeView.setRefreshing(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(acc_adapter != null) {
			// Rebinds only the row that was opened, so its pin icon is redrawn from
			// channlesPinInfo. The index is then reset to -1 so this happens once.
			if (lastClickedPos != -1) {

				acc_adapter.notifyItemChanged(lastClickedPos);

				lastClickedPos = -1;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(channelReceiver);
	}

	/**
	 * Binds channel rows and supports search. items is a private copy of all channels used as the
	 * filter source. filteredData is the list the rows are read from.
	 */
	public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

		private List<ContentListDataBean> filteredData;
		Context context;
		int resourceId;
		private boolean imageflag = true;
		private ItemFilter mFilter;
		private List<ContentListDataBean> items = new ArrayList<ContentListDataBean>();

		public ChannelListAdapter(Context ctx, int de_layout,
                                  List<ContentListDataBean> data) {
			this.items.addAll(data);
			// This keeps a reference rather than a copy, so filteredData and the fragment's
			// channels are the same list.
			filteredData = data;
			this.context = ctx;
			this.resourceId = de_layout;

		}

		public ContentListDataBean getSelectedItem(int pos){
			return filteredData.get(pos);
		}

		@Override
		public int getItemCount() {
			return filteredData.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

			View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.channel_list_overview_single_layout, null);
			RecyclerView.ViewHolder viewHolder = new ListHeaderViewHolder(layoutView);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

			((ListHeaderViewHolder) holder).channel_name.setText(filteredData.get(position).getChannel_name());

			((ListHeaderViewHolder) holder).channel_desc.setText(filteredData.get(position).getChannel_desc());

			// Falls back to "0 Modules" when the chid has no count entry.
			if(channlesModCount.get(filteredData.get(position).getChid())!=null)
				((ListHeaderViewHolder) holder).channel_modules.setText(channlesModCount.get(filteredData.get(position).getChid())+" Modules");
			else
				((ListHeaderViewHolder) holder).channel_modules.setText("0 Modules");


			// Cycles the letter background through four colours by position. For example, position
			// 5 gives 5 % 4 = 1, which is purple.
			if (position % 4 == 0)
				((ListHeaderViewHolder) holder).acc_logo_text.setBackgroundResource(R.drawable.ripple_account_orange_bg);
			else if (position % 4 == 1)
				((ListHeaderViewHolder) holder).acc_logo_text.setBackgroundResource(R.drawable.ripple_account_purple_bg);
			else if (position % 4 == 2)
                ((ListHeaderViewHolder) holder).acc_logo_text.setBackgroundResource(R.drawable.ripple_account_pink_bg);
			else
                ((ListHeaderViewHolder) holder).acc_logo_text.setBackgroundResource(R.drawable.ripple_account_yellow_bg);


			try {
				// While imageflag is true, the letter tile is hidden but still given the first
				// letter of the name, uppercased. The channel image is loaded with Glide, or a
				// default image is shown when the image is null or empty.
				if (imageflag) {
					((ListHeaderViewHolder) holder).acc_logo_text.setVisibility(View.GONE);

					((ListHeaderViewHolder) holder).acc_logo_text.setText(filteredData.get(position)
							.getChannel_name().substring(0, 1).toUpperCase());

					if (filteredData.get(position).getChannel_image() != null
							&& !filteredData.get(position).getChannel_image().equals("")) {
						// The fixed ObjectKey(123) signature gives every load the same cache key
						// part, so changed images at the same URL are not refetched.
						Glide.with(getActivity())
								.load(filteredData.get(position).getChannel_image())
								.signature(new ObjectKey(123)).into(((ListHeaderViewHolder) holder).accountLogo);
						((ListHeaderViewHolder) holder).accountLogo.setVisibility(View.VISIBLE);
					} else
                        ((ListHeaderViewHolder) holder).accountLogo.setImageResource(R.drawable.channels_default_image);

					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					int screenHeight = dm.heightPixels;
					int screenWidth = dm.widthPixels;

					// Sizes the image to a 16:9 box at 40% of screen width. For example, 1080 px
					// wide gives 1080 / 2.5 = 432 wide and 432 / 1.7778 = 243 high.
					int imgWidth = (int) (screenWidth / 2.5);
					int imgHeight = (int) (imgWidth / 1.77777778);

					((ListHeaderViewHolder) holder).accountLogo.requestLayout();
					((ListHeaderViewHolder) holder).accountLogo.getLayoutParams().width = imgWidth;
					((ListHeaderViewHolder) holder).accountLogo.getLayoutParams().height = imgHeight;

					// ratio 16:9

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Draws the blue pin when the chid is in channlesPinInfo, otherwise the grey unpin
			// icon.
			if(channlesPinInfo.get(filteredData.get(position).getChid())!=null)
			  ((ListHeaderViewHolder) holder).pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
			else
				((ListHeaderViewHolder) holder).pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);

			((ListHeaderViewHolder) holder).pinIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles the pin by updating the map, the database with type "0" and the icon
					// together. The row itself is not rebound. It reads filteredData at the
					// position captured when the row was bound.
					if(channlesPinInfo.get(filteredData.get(position).getChid())!=null){
						System.out.println("channlesPinInfo :"+channlesPinInfo);
						channlesPinInfo.remove(filteredData.get(position).getChid());
						garvezoDatabaseHandler.deleteMyPinsData(filteredData.get(position).getChid(),
								"0");
                        ((ListHeaderViewHolder) holder).pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
					}
					else{
						garvezoDatabaseHandler.insertMyPinsData(filteredData.get(position).getChid(),
								"0");
						channlesPinInfo.put(filteredData.get(position).getChid(), filteredData.get(position).getChid());
                        ((ListHeaderViewHolder) holder).pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
					}
				}
			});

			// Only the first row gets the margin-free params, so later cards are spaced 3 px
			// apart.
			if(position == 0)
               ((ListHeaderViewHolder) holder).cardView.setLayoutParams(paramsSec1);
			else
                ((ListHeaderViewHolder) holder).cardView.setLayoutParams(paramsSec2);

		}

		@Override
		public Filter getFilter() {
			// Creates the filter lazily and reuses it, so later queries go through the same Filter
			// instance.
			if (mFilter == null) {
				mFilter = new ItemFilter();
			}
			return mFilter;
		}

		public void setImageFlag(boolean flag) {
			this.imageflag = flag;
		}

		private class ItemFilter extends Filter {
			/**
			 * Builds the matching items from items; publishResults copies them into filteredData. An empty query restores every item.
			 * Otherwise an item is kept only when every space-separated term appears in its name
			 * or its tags, ignoring case. Example: "sales eu" keeps a channel named "Sales" tagged
			 * "eu,uk", but drops one that matches only "sales".
			 */
			@Override
			protected Filter.FilterResults performFiltering(CharSequence constraint) {
				final List<ContentListDataBean> matched = new ArrayList<ContentListDataBean>();
				final Filter.FilterResults results = new Filter.FilterResults();
				// A whitespace-only query such as " " is not caught here. It trims to "" and
				// splits to [""], and every name contains "", so every item is still kept.
				if (constraint.length() == 0) {

					matched.addAll(items);
				} else {

					// Splitting on single spaces means "a  b" also yields an empty term, which
					// matches every item.
					String[] searchTerms = constraint.toString().toLowerCase().trim().split(" ");
					// Each term sets isFound afresh and a miss breaks out at once, so an item is
					// kept only when all terms matched.
					boolean isFound = false;

					for (final ContentListDataBean item : items) {
						for (String s : searchTerms) {

							if (item.getChannel_name().toLowerCase().contains(s) ||
									item.getChannel_tags().toLowerCase().contains(s)) {

								isFound = true;

							} else {

								isFound = false;
								break;
							}

						}
						if (isFound) {

							matched.add(item);

						}
					}
				}

				results.values = matched;
				results.count = matched.size();

				return results;

			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// The results are copied here into filteredData, the list the adapter reads.
				filteredData.clear();
				// Clearing and refilling filteredData also changes the fragment's channels list,
				// because both names refer to the same list.
				filteredData.addAll((List<ContentListDataBean>) results.values);
				notifyDataSetChanged();

			}

		}

		private class ListHeaderViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {

			TextView channel_name, channel_desc, channel_modules, acc_logo_text;
			ImageView accountLogo, pinIcon;
			CardView cardView;

			public ListHeaderViewHolder(View itemView) {
				super(itemView);
				channel_name = (TextView) itemView.findViewById(R.id.channelName);
				channel_desc = (TextView) itemView.findViewById(R.id.channelDesc);
				channel_modules = (TextView) itemView.findViewById(R.id.channelModules);
				accountLogo = (ImageView) itemView.findViewById(R.id.accountImage);
				acc_logo_text = (TextView) itemView.findViewById(R.id.accountImageText);
				pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
				cardView = (CardView) itemView.findViewById(R.id.card_view);

				itemView.setOnClickListener(this);
			}

			@Override
			public void onClick(View view) {
				// Looks up the bean in filteredData, so a click during a search opens the item
				// shown on screen.
				onRecycleItemClick(filteredData.get(getPosition()), getPosition(), accountLogo);
			}
		}
	}

	/**
	 * Connects a SwipeController to the list. The right-button action opens
	 * ChannelModuleInfoActivity for that row's chid with type 0. The decoration redraws the swipe
	 * buttons on each list draw.
	 */
	private void initSwipe(){

		swipeController = new SwipeController(new SwipeControllerActions() {
			@Override
			public void onRightClicked(int position) {
				// Reads from channels. Because that list is shared with filteredData, the position
				// matches what is on screen.
				ContentListDataBean contentBean= channels.get(position);
				Intent intent= new Intent(getActivity(), ChannelModuleInfoActivity.class);
				intent.putExtra("chid", contentBean.getChid());
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		ItemTouchHelper itemTouchhelper = new ItemTouchHelper(swipeController);
		itemTouchhelper.attachToRecyclerView(channels_listview);

		channels_listview.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
				swipeController.onDraw(c, getActivity());
			}
		});

	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);

		// Runs only when the fragment becomes visible and a pin was removed on the home screen. It
		// then rebinds every row so the pin icons match the map.
		if(menuVisible) {
			try {
				if (acc_adapter != null && homeChannelsPinRemoved) {
					homeChannelsPinRemoved = false;
					acc_adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {}
		}
	}

	public class ChannelRequestReceiver extends BroadcastReceiver {

		/**
		 * The action string must match the one DownloadContentService broadcasts, or the reload
		 * never runs.
		 */
		public static final String PROCESS_RESPONSE= "garmevo.garvezo.intent.action.DATA_PROCESS_CHANNEL_RESPONSE";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads from the database. The spinner is only stopped when
			// this fragment started the refresh, and channelSwipe is cleared either way.
			setUpLocalData();
			if (channelSwipe) {
                swipeView.setRefreshing(false);
                swipeView.setEnabled(true);
			}
			channelSwipe = false;
		}

	}

}
