/*
 * Lists today and the six days before it as tappable rows, each labelled with an ordinal day,
 * month and year, and opens InstantSummaryActivity for the tapped day. onCreate copies the
 * launching intent's extras into fields, wires up the views and analytics tracker, then calls
 * onDemandToDoListData, which onResume calls again. onDemandToDoListData fills two parallel lists,
 * display labels and dd-MM-yyyy strings with index 0 as today, and hands both to the inner
 * adapter. A row's click reads the second list at the same index and forwards it together with the
 * saved extras and the oldest of the seven dates.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import garmevo.infogeonlib.POJO.InstantAlertBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class InstantAlertsDatesActivity extends AppCompatActivity {
	/**
	 * Static, so every instance of this activity shares the same values; both are set in onCreate
	 * from the map returned by GarvezoUtil.getCookieToken.
	 */
	private static String cookie, token;
	GarvezoDatabaseHandler garvezoDatabaseHandler;
	List<InstantAlertBean> onDemandList;
	RecyclerView onDemandListView;
	InstantAlertsAdapter adapter;
	AppBarLayout appBar;
	CardView cardSearchTop;
	private SharedPreferences sharedPreferences;
	SharedPreferences.Editor editSharedPreferences;
	RecyclerViewEmptySupport home_list_view;
	ImageView im_search;
	EditText inputSearch;
	ImageView im_back;
	Tracker tracker;
	CustomFontTextView emptyView;
	SwipeRefreshLayout swipe_refresh_layout;
	RelativeLayout emptyRelative;
	/**
	 * formTitle and the strings below are copied from the launching intent in onCreate and passed
	 * on unchanged with each row click; formTitle also becomes the toolbar title.
	 */
	private String formTitle;
	/**
	 * last_date is set by onDemandToDoListData to the dd-MM-yyyy string for six days before today
	 * and is sent as the last_date extra on every click.
	 */
	private String discussion_token,last_date;
	private String formStatus;
	private String alertid;
	private String mutestatus;
	private String exception_time;
	private String exception,instant_alert,instant_summary,summary_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instant_alerts);

		// getStringExtra returns null for a missing key, so an absent extra is stored as null and
		// forwarded as null.
		Intent intent = getIntent();
		formTitle = intent.getStringExtra("title");
		discussion_token = intent.getStringExtra("discussion_token");
		formStatus = intent.getStringExtra("status");
		alertid = intent.getStringExtra("alertid");
		mutestatus=intent.getStringExtra("mutestatus");
		exception_time=intent.getStringExtra("exception_time");
		exception=intent.getStringExtra("exception");
		instant_alert=intent.getStringExtra("instant_alert");
		instant_summary=intent.getStringExtra("instant_summary");
		summary_data=intent.getStringExtra("summary_data");

		Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
		toolbar.setTitle(formTitle);
		toolbar.setTitleTextColor(getResources().getColor(
				R.color.testColor));
		im_search = (ImageView) findViewById(R.id.search_button);
		inputSearch = (EditText) findViewById(R.id.ed_account_search);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		cardSearchTop = (CardView) findViewById(R.id.account_top_view);
		im_back = (ImageView) findViewById(R.id.im_back_button);
		setSupportActionBar(toolbar);
		// Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		garvezoDatabaseHandler = new GarvezoDatabaseHandler(this);
		onDemandListView = (RecyclerView) findViewById(R.id.lvExp);
		emptyRelative = (RelativeLayout) findViewById(R.id.empty_view);
		emptyView = (CustomFontTextView) findViewById(android.R.id.empty);
		swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// Turns off the pull-to-refresh gesture; the list is rebuilt in onResume instead.
		swipe_refresh_layout.setEnabled(false);

		sharedPreferences = getSharedPreferences("garvezo",
				MODE_PRIVATE);
		editSharedPreferences = sharedPreferences.edit();

		HashMap<String, String> cook_token = GarvezoUtil
				.getCookieToken(InstantAlertsDatesActivity.this);
		cookie = cook_token.get("Cookie");
		token = cook_token.get("token");

		onDemandListView.setItemAnimator(new DefaultItemAnimator());
		// Vertical and not reversed, so index 0, today, is the top row.
		onDemandListView.setLayoutManager(new WrapContentLinearLayoutManager(
				InstantAlertsDatesActivity.this, LinearLayoutManager.VERTICAL,
				false));
		GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
		// The tracker must exist before onDemandToDoListData runs, because that method's catch
		// block sends through it.
		tracker = application
				.getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);

		// Date wise implementation.
		onDemandToDoListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate on first launch, so the list is built twice then; each
		// call makes a new adapter with fresh lists.
		onDemandToDoListData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds both date lists from the current device time and attaches a new adapter. A failure
	 * anywhere is reported as non-fatal, and the previous adapter, if any, stays in place.
	 */
	public void onDemandToDoListData() {
		try {
			onDemandListView.setVisibility(View.VISIBLE);
			// Machine-readable form sent as instant_date and last_date; it uses the default locale
			// and time zone, like the label formats below.
			final SimpleDateFormat finalFormattedDateSQL=new SimpleDateFormat("dd-MM-yyyy");
			final Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			SimpleDateFormat format=new SimpleDateFormat("dd");
			final ArrayList<String> summaryDateArray=new ArrayList<>();
			final ArrayList<String> summaryDateSQLArray=new ArrayList<>();
			// Both lists are appended in the same order, today first, so the same index in each
			// refers to the same day.
			summaryDateSQLArray.add(finalFormattedDateSQL.format(date));
			// Two-digit day of month, used to pick the ordinal suffix
			String daySuffix = format.format(date);

			SimpleDateFormat formatted=null;

			// A leading zero picks the unpadded d pattern so days 1 to 9 show without it. For
			// example, day "03" starts with 0 and ends in 3, so it uses d'rd' and shows as 3rd.
			if(daySuffix.startsWith("0")){
				if (daySuffix.endsWith("1") && !daySuffix.endsWith("11"))
					formatted = new SimpleDateFormat("d'st' MMM yyyy");
				else if (daySuffix.endsWith("2") && !daySuffix.endsWith("12"))
					formatted = new SimpleDateFormat("d'nd' MMM yyyy");
				else if (daySuffix.endsWith("3") && !daySuffix.endsWith("13"))
					formatted = new SimpleDateFormat("d'rd' MMM yyyy");
				else
					formatted = new SimpleDateFormat("d'th' MMM yyyy");
			}
			else {
				// Two-digit days keep dd. For example, "21" ends in 1 but not 11, giving 21st;
				// "11", "12" and "13" fail their checks and fall through to th, giving 11th, 12th
				// and 13th.
				if (daySuffix.endsWith("1") && !daySuffix.endsWith("11"))
					formatted = new SimpleDateFormat("dd'st' MMM yyyy");
				else if (daySuffix.endsWith("2") && !daySuffix.endsWith("12"))
					formatted = new SimpleDateFormat("dd'nd' MMM yyyy");
				else if (daySuffix.endsWith("3") && !daySuffix.endsWith("13"))
					formatted = new SimpleDateFormat("dd'rd' MMM yyyy");
				else
					formatted = new SimpleDateFormat("dd'th' MMM yyyy");
			}
			summaryDateArray.add(formatted.format(date));
			// Six steps back one day each, giving seven entries per list. Calendar.add carries
			// across month and year boundaries, so going back from day 2 reaches the previous
			// month's last days.
			for(int i=1;i<=6;i++){
				calendar.add(Calendar.DATE, -1);
				Date yesterday = calendar.getTime();
				summaryDateSQLArray.add(finalFormattedDateSQL.format(yesterday));
				daySuffix = format.format(yesterday);
				if(daySuffix.startsWith("0")){
					if (daySuffix.endsWith("1") && !daySuffix.endsWith("11"))
						formatted = new SimpleDateFormat("d'st' MMM yyyy");
					else if (daySuffix.endsWith("2") && !daySuffix.endsWith("12"))
						formatted = new SimpleDateFormat("d'nd' MMM yyyy");
					else if (daySuffix.endsWith("3") && !daySuffix.endsWith("13"))
						formatted = new SimpleDateFormat("d'rd' MMM yyyy");
					else
						formatted = new SimpleDateFormat("d'th' MMM yyyy");
				}
				else {
					if (daySuffix.endsWith("1") && !daySuffix.endsWith("11"))
						formatted = new SimpleDateFormat("dd'st' MMM yyyy");
					else if (daySuffix.endsWith("2") && !daySuffix.endsWith("12"))
						formatted = new SimpleDateFormat("dd'nd' MMM yyyy");
					else if (daySuffix.endsWith("3") && !daySuffix.endsWith("13"))
						formatted = new SimpleDateFormat("dd'rd' MMM yyyy");
					else
						formatted = new SimpleDateFormat("dd'th' MMM yyyy");
				}
				summaryDateArray.add(formatted.format(yesterday));
				}

			// Index 6 is the last entry added, six days before today.
			last_date = summaryDateSQLArray.get(6);

				if (summaryDateArray.size() == 0) {
					emptyView.setText("You are yet to receive alerts.");
					emptyView.setVisibility(View.VISIBLE);
					onDemandListView.setVisibility(View.GONE);
					emptyRelative.setVisibility(View.VISIBLE);
				} else {
					// The labels set the row count; the dd-MM-yyyy list is read only when a row is
					// clicked.
					adapter = new InstantAlertsAdapter(InstantAlertsDatesActivity.this
							, R.layout.form_instant_alert_view, summaryDateArray,summaryDateSQLArray);
					onDemandListView.setAdapter(adapter);
					onDemandListView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					emptyRelative.setVisibility(View.GONE);
				}

		} catch (Exception exception) {
			// The stack trace goes to the log, and the exception's description is sent to
			// analytics with fatal set to false.
			exception.printStackTrace();
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(
									getApplicationContext(), // Context
									// -
									// Optional
									null) // Exception Parser -
							// Optional
									.getDescription(Thread.currentThread()
													.getName(), // Current thread name - Required
											exception) // Exception - Required
					)
							// Set if the exception was fatal - Required
					.setFatal(false).build());
		}
	}

	/**
	 * Inner class, so row clicks can read the activity's fields and start InstantSummaryActivity
	 * directly.
	 */
	public class InstantAlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private ArrayList<String> items;
		private ArrayList<String> itemsDates;

		int resourceId;
		Context context;

		public InstantAlertsAdapter(Context context, int resourceId, ArrayList<String> posts,ArrayList<String> dates) {
			this.items = posts;
			this.itemsDates = dates;
			this.context = context;
			this.resourceId = resourceId;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Every row uses this single layout and ListHeaderViewHolder, which is why
			// onBindViewHolder can cast without checking view types.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instant_summary_date_list, null);

			return new ListHeaderViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ListHeaderViewHolder headerHolder = (ListHeaderViewHolder) holder;
			final String dateLabel = items.get(position);
			headerHolder.summaryDate.setText(dateLabel);
			// The listener is replaced on each bind, and the final position it captures picks the
			// matching dd-MM-yyyy entry from itemsDates.
			headerHolder.instantSummaryLL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(InstantAlertsDatesActivity.this,InstantSummaryActivity.class);
					intent.putExtra("alertid",alertid);
					intent.putExtra("discussion_token",discussion_token);
					intent.putExtra("status",formStatus);
					intent.putExtra("title",formTitle);
					intent.putExtra("mutestatus",mutestatus);
					intent.putExtra("exception_time",exception_time);
					intent.putExtra("instant_alert", instant_alert);
					intent.putExtra("exception", exception);
					intent.putExtra("instant_summary",instant_summary);
					intent.putExtra("summary_data", summary_data);
					// Same index as the label shown, e.g. row 0 sends today's date.
					intent.putExtra("instant_date", itemsDates.get(position));
					intent.putExtra("last_date", last_date);
					startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// Counts the label list; the dates list has the same length because the loop appends
			// to both together.
			return items.size();
		}

		/**
		 * Caches the row's date text and the clickable container so binding does not repeat
		 * findViewById.
		 */
		private class ListHeaderViewHolder extends RecyclerView.ViewHolder {

			CustomFontTextView summaryDate;
			LinearLayout instantSummaryLL;

			public ListHeaderViewHolder(View headerView) {
				super(headerView);
				summaryDate = (CustomFontTextView) headerView.findViewById(R.id.summaryDate);
				instantSummaryLL= (LinearLayout) headerView.findViewById(R.id.instantSummaryLL);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// The up arrow behaves like the system back button, which finishes this activity
			// through the default onBackPressed.
			onBackPressed();

		}
		// Returns true for every item, so any menu selection is reported as handled, even ones
		// that do nothing here.
		return true;
	}
}
