/*
 * Gives every screen that extends this activity a shared left-hand navigation drawer, built from
 * stored preferences, and runs the logout flow started from that drawer. A subclass calls
 * setContentView with its own layout, which is placed inside the drawer frame, and then
 * navigationDrawer, which finds the drawer views, reads the "garvezo" preferences, builds the menu
 * rows and attaches the toggle. The rows depend on a three-character feature code and a role
 * string, and selectItem turns a tapped position back into a screen using the same two values, so
 * both sides must change together. Logout is refused while the local database still holds pending
 * items; otherwise it wipes local files, preferences and app data and restarts at the login
 * screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.ImageDownload.ImageLoader;
import garmevo.infogeonlib.POJO.UserGroupBean;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static fields below are shared by every instance of every subclass, so the drawer a new
 * screen builds sees the row tapped and the cookie and token read on an earlier screen.
 */
public class NavigationDrawerActivity extends AppCompatActivity {
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    NestedScrollView nestedScrollView;
    /**
     * Row the adapter highlights when setAdapterItemPosition is called; static, so it holds across
     * activities.
     */
    protected static int selectedPosition;
    /**
     * Set from the last drawer tap and passed to each new adapter as its starting position.
     */
    static int selectedPos;
    protected FrameLayout actContent;
    protected static NavigationDrawerAdapter adapter = null;
    /**
     * Preference key under which the push registration id is stored; deletePushNotificationToken
     * reads it at logout.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Holds whichever logout or outbox dialog was shown last, so onStop can dismiss it.
     */
    AlertDialog adMainOutbox;
    /**
     * Static, filled from GarvezoUtil.getCookieToken in navigationDrawer and later sent with the
     * push-token delete request.
     */
    private static String token;
    protected ActionBarDrawerToggle mDrawerToggle;
    private CircleImageView userImage;
    private CustomFontTextView userName;
    private CustomFontTextView appVersionText, userEmail;
    private CustomFontTextView support_email, supportTV;
    /**
     * Static partner of token, set at the same point and sent with the same request.
     */
    private static String cookie;
    Tracker tracker;
    LinearLayout mDrawerLinear;
    SharedPreferences.Editor editSharedPreferences;
    SharedPreferences sharedPreferences;
    Handler refresh = new Handler(Looper.getMainLooper());

    CharSequence mTitle;
    CharSequence mDrawerTitle;
    boolean isGrpAdmin, isCAdmin;
    protected List<NavigationDrawerItem> mDataList;
    /**
     * Three-character code read from the "values" preference; it picks both the menu rows and the
     * meaning of each tapped position, and an empty or unknown code gives only Home, Privacy and
     * Logout.
     */
    String FeatureValue = "";
    private RelativeLayout mDrawerProfile;
    protected Activity activity;
    /**
     * Role string from preferences; "4" and "8" are the only values that add the Users row and
     * move later rows down by one.
     */
    String role = "0";
    String supportEmail;

    /**
     * Wraps the subclass layout: the drawer layout becomes the window content and the subclass
     * layout is inflated into its content_frame, so ids from both layouts can be found with
     * findViewById afterwards.
     */
    @Override
    public void setContentView(int layoutResID) {
        // 1. Get the root layout
        mDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.navigation_drawer_layout, null);
        actContent = mDrawerLayout.findViewById(R.id.content_frame);
        // Inflated with attachToRoot true, so the subclass views are added straight into
        // actContent with its layout params.
        getLayoutInflater().inflate(layoutResID, actContent, true);
        // Only the wrapped tree is handed to the framework, so a subclass never sets its own
        // layout as the root.
        super.setContentView(mDrawerLayout);
    }

    /**
     * Every menu item is forwarded to the drawer toggle and reported as handled by returning true,
     * whether or not the toggle used it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        mDrawerToggle.onOptionsItemSelected(item);
        return true;
    }

    /**
     * Must run after setContentView and before onResume, since onResume and displayUserData use
     * the preferences and views assigned here. The rows added here and the position handlers in
     * selectItem must match for every feature code and role.
     */
    protected void navigationDrawer(DrawerLayout drawerLayout, ListView drawerList, int groupMenu) {
        // Any exception in this block, for example from getPackageInfo, is only printed, and every
        // later step is skipped, so the adapter, click listener and toggle may be left unset.
        try {
            activity = this;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
            // All drawer data comes from the private "garvezo" preferences file that logoutServer
            // clears.
            sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();
            // Missing key gives "", which falls to the default branch of both switches, the same
            // as "000".
            FeatureValue = sharedPreferences.getString("values", "");
            mTitle = mDrawerTitle = getTitle();

            //navdrawer view intialisation from layout
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            userName = (CustomFontTextView) findViewById(R.id.user_name);
            userEmail = (CustomFontTextView) findViewById(R.id.user_mail);
            userImage = (CircleImageView) findViewById(R.id.user_image);
            mDrawerLinear = (LinearLayout) findViewById(R.id.menu);
            appVersionText = (CustomFontTextView) findViewById(R.id.app_version);
            support_email = (CustomFontTextView) findViewById(R.id.support_email);
            supportTV = (CustomFontTextView) findViewById(R.id.supportTV);
            mDrawerProfile = (RelativeLayout) findViewById(R.id.profile);

            // Tapping the profile header opens ProfileActivityTab without closing the drawer
            // first.
            mDrawerProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NavigationDrawerActivity.this, ProfileActivityTab.class);
                    startActivity(intent);
                }
            });
            // Consume clicks so they do not reach the content behind the drawer
            mDrawerLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
            // Defaults to "", which is not "4" or "8", so a missing role is treated as a non-admin
            // role.
            role = sharedPreferences.getString("role", "");
            String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            // Shown as "App Ver:" followed by the versionName, with no space between.
            appVersionText.setText("App Ver:" + version);

            // Kept in the static cookie and token fields so the logout request can use them after
            // the preferences are cleared.
            HashMap<String, String> cookieInfo = GarvezoUtil.getCookieToken(this);
            cookie = cookieInfo.get("Cookie");
            token = cookieInfo.get("token");
            //register for Analytics
            tracker = ((GoogleAnalyticsApplication) this.getApplication())
                    .getTracker(GoogleAnalyticsApplication.TrackerName.APP_TRACKER);
            sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
            // Set the drawer shadow
            mDrawerLayout.setDrawerShadow(R.drawable.user_navigation,
                    GravityCompat.START);

            // A new list is built on each call; row order here is the position order that the feat
            // handlers switch on.
            mDataList = new ArrayList<NavigationDrawerItem>();
            mDataList.add(new NavigationDrawerItem("Home",
                    R.drawable.ic_home_new_menu, R.drawable.ic_home));
            // Adds the rows between Home and Privacy. Example: code "101" with role "4" gives
            // Home, Download Manager, Share, Users, Leaderboard, Privacy, Logout, positions 0 to
            // 6, matching featFiveTrue; "010" and "011" build the same rows.
            switch (FeatureValue) {
                case "000":
                    break;
                case "001":
                    grpAdminLeadAppr();
                    break;
                case "010":
                    grpAdminLeadForm();
                    break;
                case "011":
                    grpAdminLeadForm();
                    break;
                case "100":
                    grpAdminDocShar();
                    break;
                case "101":
                    grpAdminDocShrApr();
                    break;
                case "110":
                    grpAdminDocShrFrm();
                    break;
                case "111":
                    grpAdminTotallyTrue();
                    break;
                default:
                    break;

            }
            // Privacy and Logout are always the last two rows, so their positions shift with the
            // number of feature rows above them.
            mDataList.add(new NavigationDrawerItem(getResources().getString(R.string.privacy),
                    R.drawable.ic_privacy, R.drawable.ic_privacy_red));
            mDataList.add(new NavigationDrawerItem("Logout",
                    R.drawable.ic_logout_menu, R.drawable.ic_logout_red));
            // selectedPos is static and carries the last tapped row into the next activity's
            // drawer. The adapter field is static as well, so it points at the drawer built most
            // recently by any instance until that instance is destroyed.
            adapter = new NavigationDrawerAdapter(this,
                    R.layout.navigation_drawer_custom_single_layout, mDataList, selectedPos);
            mDrawerList.setAdapter(adapter);
            // Fills the header now; onResume calls it again to pick up changed profile data.
            displayUserData();
            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
            mDrawerToggle = new ActionBarDrawerToggle(this,
                    mDrawerLayout, R.string.drawer_open,
                    R.string.drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Lets the options menu be rebuilt whenever the drawer finishes opening or
                    // closing.
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, slideOffset);
                }
            };
            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            // Posted to the view queue, so syncState runs after the current setup pass rather than
            // in the middle of it.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                }
            });


        } catch (Exception e) {
            // Only printed; the screen stays without a working drawer if setup failed part way.
            e.printStackTrace();

        }
    }

    /**
     * Rows for code "111", which are also built for "110". Admin roles get Drafts, Outbox,
     * Download Manager, Share, Users, Leaderboard (positions 1 to 6); other roles get the same
     * without Users (1 to 5).
     */
    private void grpAdminTotallyTrue() {
        // Menu items for feature value 111
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon_red));
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        } else {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon_red));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        }
    }

    /**
     * Rows for "010" and "011": Drafts and Outbox, plus Users for roles "4" and "8". Example: role
     * "8" gives Home, Drafts, Outbox, Users, Privacy, Logout.
     */
    private void grpAdminLeadForm() {
        // Menu items for feature values 010 and 011
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
        } else {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
        }

    }

    /**
     * Rows for "100": Download Manager, Share, optional Users, Leaderboard, the same as
     * grpAdminDocShrApr builds for "101".
     */
    private void grpAdminDocShar() {
        // Menu items for feature value 100
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        } else {
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        }
    }

    /**
     * Rows for "001": only Users, and only for roles "4" and "8"; other roles see Home, Privacy,
     * Logout, the same as "000".
     */
    private void grpAdminLeadAppr() {
        // Menu items for feature value 001
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
        }
    }

    /**
     * Rows for "110": the same six or five rows as grpAdminTotallyTrue, used with featSixTrue.
     */
    private void grpAdminDocShrFrm() {
        // Menu items for feature value 110
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        } else {
            mDataList.add(new NavigationDrawerItem("Drafts", R.drawable.ic_draft_menu,
                    R.drawable.ic_draft_menu_red));
            mDataList.add(new NavigationDrawerItem("Outbox", R.drawable.ic_outbox_menu,
                    R.drawable.ic_outbox_red));
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        }


    }

    /**
     * Rows for "101": Download Manager, Share, optional Users and Leaderboard, used with
     * featFiveTrue.
     */
    private void grpAdminDocShrApr() {
        // Menu items for feature value 101
        if (role.equals("4") || role.equals("8")) {
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Users", R.drawable.ic_accounts_menu,
                    R.drawable.ic_accounts_red));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        } else {
            mDataList.add(new NavigationDrawerItem("Download Manager",
                    R.drawable.ic_document_manager_menu, R.drawable.ic_doc_man));
            mDataList.add(new NavigationDrawerItem("Share", R.drawable.ic_share_icon_grey,
                    R.drawable.ic_share_icon));
            mDataList.add(new NavigationDrawerItem("Leaderboard",
                    R.drawable.ic_leaderboard, R.drawable.ic_leaderboard_red));
        }
    }

    /**
     * Lets a subclass mark its own row as current. Example: a screen calling
     * setAdapterItemPosition(2) redraws the latest adapter with row 2 highlighted; nothing happens
     * if no adapter is set, and any exception is dropped.
     */
    protected void setAdapterItemPosition(int i) {

        try {
            if (adapter != null) {
                selectedPosition = i;
                adapter.setCurrentPosition(selectedPosition);
                // Needed so the list redraws its rows with the new highlight.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Relies on navigationDrawer having set sharedPreferences and the support views earlier in the
     * lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        displayUserData();
        // The two admin flags are refreshed from preferences on each resume.
        isCAdmin = sharedPreferences.
                getBoolean("is_company_admin", false);
        isGrpAdmin = sharedPreferences.
                getBoolean("is_group_admin", false);
        supportEmail = sharedPreferences.
                getString("support_email", "");
        // Stored values "", "null" or a missing key leave the support views untouched; any other
        // text shows them.
        if (supportEmail != null && !supportEmail.isEmpty() && !supportEmail.equals("null")) {
            support_email.setVisibility(View.VISIBLE);
            supportTV.setVisibility(View.VISIBLE);
            support_email.setText(supportEmail);
            // Opens any installed mail handler through a mailto URI built from the stored address.
            support_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.setData(Uri.parse("mailto:" + supportEmail));
                    startActivity(emailIntent);
                }
            });
            // A long press copies the address as plain text and returns true, so the tap handler
            // does not also fire.
            support_email.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("key", supportEmail);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
                    return true;
                }
            });
        }
    }

    /**
     * The click listener for ListView in the navigation drawer
     */
    public class DrawerItemClickListener implements
            ListView.OnItemClickListener {

        /**
         * Index of the tapped row within mDataList; it is stored and then resolved by selectItem.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                long id) {
            // The drawer starts closing before the tapped screen is opened.
            mDrawerLayout.closeDrawer(mDrawerLinear);
            // Saved before navigation, so the next screen's drawer starts with this row
            // highlighted.
            selectedPos = position;
            System.out.println("selec pos>>>"+selectedPosition);
            System.out.println("final pos>>>"+position);

            // The 300 ms delay gives the close animation time to run before a new activity starts.
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectItem(position);
                }
            }, 300);
        }
    }


    /**
     * Routes a tapped position to the handler written for the same code that built the rows;
     * "000", "" and any other unknown code go to featZeroTrue.
     */
    private void selectItem(int position) {

        switch (FeatureValue) {
            case "001":
                featOneTrue(position);
                break;
            case "010":
                featTwoTrue(position);
                break;
            case "011":
                featThreeTrue(position);
                break;
            case "100":
                featFourTrue(position);
                break;
            case "101":
                featFiveTrue(position);
                break;
            case "110":
                featSixTrue(position);
                break;
            case "111":
                featSevenTrue(position);
                break;
            case "000":
            default:
                featZeroTrue(position);
                break;

        }
    }

    /**
     * Positions follow the list navigationDrawer builds for "000" or any other value: Home,
     * Privacy and Logout (0 to 2).
     */
    private void featZeroTrue(int position) {
        switch (position) {
            case 0:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("one", true);
                intent.putExtra("bottom_pos", 0);
                startActivity(intent);
                break;
            case 1:
                // Privacy needs a connection; offline, a toast is shown and nothing opens.
                if (GarvezoUtil.isOnline(this)) {
                    startActivity(new Intent(this, PrivacyActivity.class));
                } else {
                    GarvezoUtil.showCustomToast(this, getResources()
                            .getString(R.string.no_internet), "Please connect to internet and try.");
                }
                break;
            case 2:
                userLogoutAction();
                break;
            default:
                break;
        }
    }

    /**
     * Code "111". Admin roles: 0 Home, 1 Drafts, 2 Outbox, 3 Download Manager, 4 Share, 5 Users, 6
     * Leaderboard, 7 Privacy, 8 Logout. Other roles: the same up to 4, then 5 Leaderboard, 6
     * Privacy, 7 Logout.
     */
    private void featSevenTrue(int position) {
        // Feature value 111
        switch (position) {
            case 0:
                Intent intent65 = new Intent(this, HomePageActivity.class);
                intent65.putExtra("one", true);
                intent65.putExtra("bottom_pos", 0);
                startActivity(intent65);
                break;
            case 1:
                Intent intent66 = new Intent(this, DraftFormListActivity.class);
                startActivity(intent66);
                break;
            case 2:
                Intent intent67 = new Intent(this, OutBoxListActivity.class);
                startActivity(intent67);
                break;
            case 3:
                Intent intent68 = new Intent(this, DocumentDownloadManagerActivity.class);
                startActivity(intent68);
                break;
            case 4:
                Intent intent69 = new Intent(this, DocumentShareActivity.class);
                startActivity(intent69);
                break;
            case 5:
                // Position 5 is the Leaderboard row for other roles, which opens
                // ProfileActivityTab, and the Users row for "4" and "8", which opens the user
                // search only when online.
                if (!role.equals("4") && !role.equals("8")) {
                    Intent intent70 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent70);
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent70 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent70);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
                break;
            case 6:
                // Position 6 is Privacy for other roles, and Leaderboard, which opens
                // ProfileActivityTab, for admin roles.
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent71 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent71);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                } else {
                    Intent intent71 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent71);
                }
                break;
            case 7:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent71 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent71);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;

            // Only admin roles have a ninth row, so for other roles position 8 does nothing.
            case 8:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Code "110"; positions are the same as for "111" because both codes build the same rows.
     */
    private void featSixTrue(int position) {
        // Feature value 110
        switch (position) {
            case 0:
                Intent intent55 = new Intent(this, HomePageActivity.class);
                intent55.putExtra("one", true);
                intent55.putExtra("bottom_pos", 0);
                startActivity(intent55);
                break;
            case 1:
                Intent intent56 = new Intent(this, DraftFormListActivity.class);
                startActivity(intent56);
                break;
            case 2:
                Intent intent58 = new Intent(this, OutBoxListActivity.class);
                startActivity(intent58);
                break;
            case 3:
                Intent intent59 = new Intent(this, DocumentDownloadManagerActivity.class);
                startActivity(intent59);
                break;
            case 4:
                Intent intent60 = new Intent(this, DocumentShareActivity.class);
                startActivity(intent60);
                break;
            case 5:
                if (!role.equals("4") && !role.equals("8")) {
                    Intent intent63 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent63);
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent63 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent63);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
                break;
            case 6:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent64 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent64);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                } else {
                    Intent intent64 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent64);
                }
                break;
            case 7:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent64 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent64);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;
            case 8:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Code "101". Admin roles: 0 Home, 1 Download Manager, 2 Share, 3 Users, 4 Leaderboard, 5
     * Privacy, 6 Logout. Other roles drop Users, so Leaderboard is 3, Privacy 4 and Logout 5.
     */
    private void featFiveTrue(int position) {
        // Feature value 101
        switch (position) {
            case 0:
                Intent intent45 = new Intent(this, HomePageActivity.class);
                intent45.putExtra("one", true);
                intent45.putExtra("bottom_pos", 0);
                startActivity(intent45);
                break;
            case 1:
                Intent intent46 = new Intent(this, DocumentDownloadManagerActivity.class);
                startActivity(intent46);
                break;
            case 2:
                Intent intent47 = new Intent(this, DocumentShareActivity.class);
                startActivity(intent47);
                break;
            case 3:
                if (!role.equals("4") && !role.equals("8")) {
                    Intent intent50 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent50);
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent50 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent50);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }

                }
                break;
            case 4:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent51 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent51);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                } else {
                    Intent intent51 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent51);
                }
                break;
            case 5:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent51 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent51);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;
            case 6:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;

        }
    }


    /**
     * Code "100"; same positions as "101", because grpAdminDocShar and grpAdminDocShrApr add the
     * same rows.
     */
    private void featFourTrue(int position) {
        // Feature value 100
        switch (position) {
            case 0:
                Intent intent21 = new Intent(this, HomePageActivity.class);
                intent21.putExtra("one", true);
                intent21.putExtra("bottom_pos", 0);
                startActivity(intent21);
                break;
            case 1:
                Intent intent25 = new Intent(this, DocumentDownloadManagerActivity.class);
                startActivity(intent25);
                break;
            case 2:
                Intent intent26 = new Intent(this, DocumentShareActivity.class);
                startActivity(intent26);
                break;
            case 3:
                if (!role.equals("4") && !role.equals("8")) {
                    Intent intent29 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent29);
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent29 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent29);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
                break;
            case 4:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent30 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent30);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }

                } else {
                    Intent intent30 = new Intent(this, ProfileActivityTab.class);
                    startActivity(intent30);
                }
                break;
            case 5:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent31 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent31);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;
            case 6:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Code "011". Admin roles: 0 Home, 1 Drafts, 2 Outbox, 3 Users, 4 Privacy, 5 Logout. Other
     * roles: Privacy at 3 and Logout at 4.
     */
    private void featThreeTrue(int position) {
        // Feature value 011
        switch (position) {
            case 0:
                Intent intent1 = new Intent(this, HomePageActivity.class);
                intent1.putExtra("one", true);
                intent1.putExtra("bottom_pos", 0);
                startActivity(intent1);
                break;
            case 1:
                Intent intent3 = new Intent(this, DraftFormListActivity.class);
                startActivity(intent3);
                break;
            case 2:
                Intent intent5 = new Intent(this, OutBoxListActivity.class);
                startActivity(intent5);
                break;
            case 3:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent9 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent9);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }

                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent9 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent9);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }

                break;
            case 4:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent10 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent10);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;
            case 5:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same positions as "011", because both codes build their rows with grpAdminLeadForm.
     */
    private void featTwoTrue(int position) {
        //*****Feature = 010**************//
        switch (position) {
            case 0:
                Intent intent1 = new Intent(this, HomePageActivity.class);
                intent1.putExtra("one", true);
                intent1.putExtra("bottom_pos", 0);
                startActivity(intent1);
                break;
            case 1:
                Intent intent2 = new Intent(this, DraftFormListActivity.class);
                startActivity(intent2);
                break;
            case 2:
                Intent intent3 = new Intent(this, OutBoxListActivity.class);
                startActivity(intent3);
                break;
            case 3:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent4 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent4);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent4 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent4);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }
                }
                break;
            case 4:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent5 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent5);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                }
                break;
            case 5:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Code "001". Admin roles: 0 Home, 1 Users, 2 Privacy, 3 Logout; other roles only have Home,
     * Privacy and Logout at 0 to 2.
     */
    private void featOneTrue(int position) {
        // Feature value 001
        switch (position) {
            case 0:
                Intent intent = new Intent(this, HomePageActivity.class);
                intent.putExtra("one", true);
                intent.putExtra("bottom_pos", 0);
                startActivity(intent);
                break;
            case 1:
                if (!role.equals("4") && !role.equals("8")) {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent6 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent6);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent6 = new Intent(this, UserSearchActivity.class);
                        startActivity(intent6);
                    } else {
                        GarvezoUtil.showCustomToast(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }

                }
                break;
            case 2:
                if (!role.equals("4") && !role.equals("8")) {
                    userLogoutAction();
                } else {
                    if (GarvezoUtil.isOnline(this)) {
                        Intent intent8 = new Intent(this, PrivacyActivity.class);
                        startActivity(intent8);
                    } else {
                        GarvezoUtil.showCustomToast(this, getResources()
                                .getString(R.string.no_internet), "Please connect to internet and try.");
                    }

                }
                break;
            case 3:
                if (role.equals("4") || role.equals("8")) {
                    userLogoutAction();
                }
                break;
            default:
                break;

        }
    }


    /**
     * Logout is only offered once nothing is waiting locally. Example: one pending lead makes
     * getAllPendingLeads non-empty, so the outbox dialog is shown and no data is touched.
     */
    private void userLogoutAction() {
        GarvezoDatabaseHandler db = new GarvezoDatabaseHandler(this);
        // Checked in order and stops at the first non-empty result: report data, pending accounts,
        // content of types "0" to "3", then pending leads.
        if (db.retrieveWebfromReportDataJSON("0").size() > 0
                || db.getAllPendingAccount().size() > 0
                || db.getAllContentJsonByType("0", "").size() > 0
                || db.getAllContentJsonByType("1", "").size() > 0
                || db.getAllContentJsonByType("2", "").size() > 0
                || db.getAllContentJsonByType("3", "").size() > 0
                || db.getAllPendingLeads().size() > 0) {
            showOutboxPopup();

        } else {
            showLogoutPopup();
        }
    }

    /**
     * Asks for confirmation with a dialog that cannot be dismissed by back or outside touch; only
     * the Logout button continues.
     */
    private void showLogoutPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage("Are you sure you want to log-out? Logging out will result in loss of all the downloaded data.")
                    .setPositiveButton("Logout",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The wipe happens only from this button; Cancel closes the
                                    // dialog with no other effect.
                                    logoutServer();
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            // Kept so onStop can dismiss it if the activity stops while it is open.
            adMainOutbox = builder.show();
        } catch (Exception e) {
            // A failure to show the dialog is sent to Analytics as a non-fatal exception when a
            // tracker exists.
            if (tracker != null) {
                // Build and send exception.
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread()
                                                .getName(), e)).setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Explains why logout is blocked and offers the outbox; neither button logs out.
     */
    private void showOutboxPopup() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false).setTitle("Error!")
                    .setMessage("Looks like you have one or more item(s) in the Outbox. Unless your Outbox is empty you will not be allowed to log out. Uninstalling the app or any other method to logout might result in the data loss.")
                    .setPositiveButton("Outbox",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Opens the outbox list so pending items can be dealt with
                                    // before trying again.
                                    Intent intent = new Intent(NavigationDrawerActivity.this, OutBoxListActivity.class);
                                    startActivity(intent);
                                }
                            })
                    .setNegativeButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                }
                            });
            adMainOutbox = builder.show();
        } catch (Exception e) {
            if (tracker != null) {
                // Build and send exception.
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread()
                                                .getName(), e)).setFatal(false)
                        .build());
            }
        }
    }


    /**
     * logout server
     */
    private void logoutServer() {
        // Skipped entirely when the activity is already finishing, so a late button press does not
        // wipe data or start the login screen.
        if (!activity.isFinishing()) {
            // Read only for the log line below; the value is cleared with the rest of the
            // preferences.
            String lastPulled = sharedPreferences.getString("last_contents_pulled_time", "0");
            System.out.println("home last pulled channel logout>>>>"+lastPulled);
            // A sign-out failure is ignored so the local wipe still runs.
            try {
                FirebaseAuth.getInstance().signOut();
            } catch (Exception e) {

            }
            // The push-token delete is only attempted online; regId is read synchronously inside,
            // before the preferences are cleared below, and the request runs in the background.
            if (GarvezoUtil.isOnline(this)) {
                deletePushNotificationToken();
            }
            // Files are deleted first, then the system is asked to clear all user data for the
            // package.
            clearApplicationData();
            deleteAppData();
            // Each commit writes synchronously. The final clear() removes every key in "garvezo",
            // including the ones removed one by one above.
            SharedPreferences preferences = getSharedPreferences(
                    "garvezo", MODE_PRIVATE);
            preferences.edit().remove("token").commit();
            preferences.edit().remove("uid").commit();
            preferences.edit().remove("Cookie").commit();
            preferences.edit().remove("already_login").commit();
            preferences.edit().remove("username").commit();
            preferences.edit().remove("is_company_admin").commit();
            preferences.edit().clear().commit();
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to signed-in
            // screens; NO_HISTORY keeps the login screen out of history once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Ends this screen as well, after the login task has been started.
            finish();
        }
    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the toggle's indicator in step after rotation or other configuration changes;
        // needs navigationDrawer to have created mDrawerToggle.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Guarded because onPostCreate can run for a subclass that has not built the toggle.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();
    }

    /**
     * Load the user group data
     */
    private List<String> showUserGroup() {
        // Reads group rows for id 0 from the local database and returns only their names, in
        // database order; an empty table gives an empty list.
        List<String> groupName = new ArrayList<String>();
        GarvezoDatabaseHandler db = new GarvezoDatabaseHandler(this);
        List<UserGroupBean> userGroupDataList = db.getUserGroupData(0);
        for (UserGroupBean groupBean : userGroupDataList) {
            groupName.add(groupBean.getGroupName());
        }
        return groupName;
    }

    private void deletePushNotificationToken() {
        // Empty string when no registration id was saved; it is sent as is.
        final String regId = sharedPreferences.getString(PROPERTY_REG_ID, "");
        // The network call runs off the main thread; the calling logout flow continues without
        // waiting for it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String chk = "";
                try {
                    String response = WebServiceUtil.callWebServiceDeletePushToken(cookie, token,
                            regId);
                    // Success is judged by the static responseMessageCode that WebServiceUtil
                    // sets, not by the response body.
                    if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200")) {
                        System.out.println("Successs>>>" + response);
                        chk = response;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures are reported to Analytics as non-fatal.
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false).build());
                }
                return chk;
            }
        }.execute(null, null, null);

    }

    /**
     * Fills the drawer header from preferences. Example: first_name "Ana" with no last_name shows
     * "Ana " because the space is always added.
     */
    void displayUserData() {
        try {
            userName.setText(sharedPreferences
                    .getString("first_name", "") + " "
                    + sharedPreferences.getString("last_name", ""));
            userEmail.setText(sharedPreferences.getString("email_id", ""));
            ImageLoader imgLoader = new ImageLoader(this);
            // The picture is loaded from the stored user_pic value into the round image view; a
            // missing key passes "".
            imgLoader.DisplayImage(sharedPreferences.
                            getString("user_pic", ""), userImage,
                    90);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses the last logout or outbox dialog when the screen stops; a failure to dismiss is
     * ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (adMainOutbox != null)
                adMainOutbox.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static adapter is cleared only if this instance's list still holds it, so a drawer
        // built later by another screen keeps its adapter.
        if (mDrawerList != null && adapter == mDrawerList.getAdapter()) {
            adapter = null;
        }
    }

    private void deleteAppData() {
        // Asks the system to clear every piece of user data for the app; errors are only printed.
        try {
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the contents of the app's private data directory, found as the parent of the cache
     * directory, then four app-specific external folders.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        // Example: a cache directory of /data/data/pkg/cache gives /data/data/pkg as appDir.
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                // The entry named "lib" is left in place; every other entry is handed to
                // deleteFile.
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
        // Each external folder is removed with deleteDirectory, which also deletes the folder
        // itself.
        deleteDirectory(getExternalFilesDir("Garmevo"));
        deleteDirectory(getExternalFilesDir("Image"));
        deleteDirectory(getExternalFilesDir("User"));
        deleteDirectory(getExternalFilesDir("Voice"));
    }

    /**
     * Deletes plain files under file; directories are walked but not removed themselves, so empty
     * folders remain. Returns false if any file fails to delete, true for null.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    // The recursive call comes before && so every child is still visited after an
                    // earlier failure.
                    deletedAll = deleteFile(new File(file, children[i]))
                            && deletedAll;
                }
            } else {
                // The result of a single-file delete is the whole result for a plain file.
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }

    /**
     * Deletes everything under path depth-first, then path itself; the result reflects only the
     * final delete, so failures deeper down are not reported.
     */
    public static boolean deleteDirectory(File path) {
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        // Runs even when path does not exist, in which case File.delete returns false.
        return (path.delete());
    }

}
