/*
 * Hosts the tabs for one instant alert and one day, and publishes its intent extras as static
 * fields for the fragments to read. onCreate copies the extras and turns instant_date into start
 * and end Unix times for the day. It sets a shortened title and then builds the tabs. A tab is
 * added only when its flag extra equals "0", so the tab count and order follow those flags. The
 * static fields must be set before any fragment creates its view, which the order in onCreate
 * ensures.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GarvezoUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class InstantSummaryActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    String instant_alert = "", exception = "", instant_summary = "", instant_date = "";
    /**
     * Start and end of the selected day as Unix-time strings. Fragments use them to filter cached
     * rows; lastDate is a raw date extra they convert themselves.
     */
    public static String endDate = "", startDate = "", lastDate = "";

    /**
     * Shared with the fragments: mutestatus is also changed by the exception tab's silence button.
     */
    public static String summary_data, discussion_token, alertid, mutestatus, exception_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instant_summary_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);


        Intent i = getIntent();
        String title = i.getStringExtra("title");
        instant_alert = i.getStringExtra("instant_alert");
        exception = i.getStringExtra("exception");
        instant_summary = i.getStringExtra("instant_summary");
        instant_date = i.getStringExtra("instant_date");

        summary_data = i.getStringExtra("summary_data");
        discussion_token = i.getStringExtra("discussion_token");
        alertid = i.getStringExtra("alertid");
        mutestatus = i.getStringExtra("mutestatus");
        exception_time = i.getStringExtra("exception_time");

        // Both bounds come from the same instant_date, so the range covers exactly that day.
        long unixStartTime = GarvezoUtil.getStartUnixTimeFromDate(instant_date);
        long unixEndTime = GarvezoUtil.getLastUnixTimeFromDate(instant_date);

        startDate = String.valueOf(unixStartTime);
        endDate = String.valueOf(unixEndTime);

        lastDate = i.getStringExtra("last_date");

        String titleCopy = title;

        // Titles longer than 15 characters keep their first 14 and gain "...": a 20-character
        // title shows as 17 characters, while a 15-character title stays whole.
        if (titleCopy.length() > 15) {
            titleCopy = titleCopy.substring(0, 14) + "...";
        }
        toolbar.setTitle(titleCopy + " - " + instant_date);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

    }

    /**
     * Tabs are added in a fixed order of alerts, not submitted and summary, skipping any flag that
     * is not "0". With all three flags "0" there are three tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        if (instant_alert.equals("0")) {
            adapter.addFragment(new InstantAlertFragment(), "Alerts");
        }
        if (exception.equals("0")) {
            adapter.addFragment(new InstantExceptionFragment(), "Not Submitted");
        }
        if (instant_summary.equals("0")) {
            adapter.addFragment(new InstantSummaryDetail(), "Summary");
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home arrow behaves like the back button. Every item is reported as
        // handled.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing, so its exit plays the custom slide animation.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so the same
     * index gives a page and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
