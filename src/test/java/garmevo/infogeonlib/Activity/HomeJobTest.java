/*
 * Checks the home screen and its tabs against a backend seeded per test. backend() marks one
 * module as made today before starting the server. addModule() then changes the server's data
 * after start-up, so a pull has something new to bring. The refresh tests compare row counts of
 * five device tables, taken by rows(), before and after a pull. The first-run tests follow the
 * sign-in into the home, its dialogs and tabs.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.StandIn.tap;
import static garmevo.infogeonlib.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** The home screen and its tabs; sync by pull-to-refresh. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w720dp-h1280dp")
public class HomeJobTest {

    /** Greeting Customers, made today: it is among today's and the pending modules. */
    private Map<String, Object> greeting;

    @Before
    public void backend() {
        Map<String, Object> seed = StandIn.seed();
        // Finds the module with mid 203. If none exists, greeting stays null and the next line
        // throws.
        for (Object row : StandIn.table(seed, "pull_modules")) {
            if ("203".equals(((Map<?, ?>) row).get("mid"))) greeting = (Map<String, Object>) row;
        }
        // created_on is set in seconds since the epoch, so the module counts as made today.
        greeting.put("created_on", String.valueOf(System.currentTimeMillis() / 1000));
        StandIn.startBackend(seed);
    }

    /** The admin adds a module today, Closing Sales. */
    private void addModule() {
        // A copy of the greeting row, so the new module is also made today and shares its other
        // fields.
        Map<String, Object> closing = new HashMap<>(greeting);
        closing.put("mid", "204");
        closing.put("module_name", "Closing Sales");
        // Added after start-up, so only a pull can bring it to the device.
        server.Server.add("pull_modules", closing);
    }

    @Test
    public void firstRunShowsTheHomeAndEachTabOpens() {
        Activity home = StandIn.home();
        assertTrue(home instanceof HomePageActivity);
        // the first-run set-up ran to the end (the pulse-check questions pull) and its progress goes
        assertEquals("100%", ((TextView) home.findViewById(R.id.progressBarText1)).getText().toString());
        AndroidSystem.waitFor(() -> !home.findViewById(R.id.layoutProgressBar).isShown());
        // the critical module (Oven Check) is asked for first
        Dialog critical = ShadowDialog.getLatestDialog();
        assertTrue(critical.isShowing());
        critical.findViewById(R.id.gotoCriticalMods).performClick();
        Activity criticalList = AndroidSystem.next();
        assertTrue(criticalList instanceof CriticalModulesList);
        assertTrue(texts(criticalList).contains("Oven Check"));

        List<String> shown = texts(home);
        for (String text : Arrays.asList("Hi Asha, glad you're here.", "Today's modules", "Pending modules", "Greeting Customers",
                "Channels", "Product Training", "Selling Skills", "Discussions")) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // the learning tile's completion share: none of the modules is completed yet
        TextView share = home.findViewById(R.id.moduleLL).findViewById(R.id.module_completion);
        AndroidSystem.waitFor(() -> share.getText().length() > 0);
        assertEquals("0%", share.getText().toString());
        ViewPager tabs = home.findViewById(R.id.view_pager);
        String[] tabNames = {"Profile", "Home", "Modules", "Forms"};
        // Visiting 0, 2 and 3 and ending on 1 leaves the Home tab current for the checks that
        // follow.
        for (int tab : new int[]{0, 2, 3, 1}) {
            StandIn.tab(home, tabNames[tab]);
            assertEquals(tab, tabs.getCurrentItem());
        }
        shown = texts(home);
        assertTrue(shown.containsAll(Arrays.asList("Asha Rao", "Watch list", "To Do", "Periodic Done")));
        // The Forms tab shows a count ending in "Incompleted".
        assertTrue(shown.stream().anyMatch(t -> t.endsWith("Incompleted")));

        // the learning tiles open their lists; the bell the notifications; the search finds modules
        tap(home, "Discussions");
        assertTrue(AndroidSystem.next() instanceof PendingChatModuleListActivity);
        home.findViewById(R.id.notification_icon).performClick();
        assertTrue(AndroidSystem.next() instanceof NotificationListActivity);
        home.findViewById(R.id.search_button).performClick();
        ((EditText) home.findViewById(R.id.ed_account_search)).setText("Washer");
        // The search replaces the home's sections with matches, so "Today's modules" disappears.
        AndroidSystem.waitFor(() -> texts(home).contains("Washer Basics") && !texts(home).contains("Today's modules"));
        ((EditText) home.findViewById(R.id.ed_account_search)).setText("Washer Manual");
        RecyclerView found = home.findViewById(R.id.home_list_view);
        // A document name narrows the results to that single entry.
        AndroidSystem.waitFor(() -> found.getAdapter().getItemCount() == 1 && texts(home).contains("Washer Manual"));
        home.findViewById(R.id.im_back_button).performClick();
        // Back restores the home's sections.
        assertTrue(texts(home).contains("Today's modules"));
    }

    @Test
    public void pullToRefreshBringsWhatChangedAndStops() {
        Activity home = StandIn.home();
        // Lets main-thread work scheduled within two seconds of opening run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SwipeRefreshLayout spinner = home.findViewById(R.id.swipe_refresh_layout);
        // Top forms are absent until a pull brings them.
        assertFalse(texts(home).contains("Top forms"));

        // the admin adds a module; the user pulls
        addModule();
        home.findViewById(R.id.refresh_icon).performClick();
        // The spinner starts as soon as the icon is tapped.
        assertTrue(spinner.isRefreshing());
        AndroidSystem.waitFor(() -> !spinner.isRefreshing());
        AndroidSystem.waitFor(() -> texts(home).containsAll(Arrays.asList("Closing Sales", "Top forms", "Badges", "Recent achievements")));
        long[] rows = rows();
        // Index 1 counts modules; the pull added the new module to those already stored.
        assertEquals(4, rows[1]);

        // nothing changed since: a second pull stores the same rows
        home.findViewById(R.id.refresh_icon).performClick();
        AndroidSystem.waitFor(() -> !spinner.isRefreshing());
        // A second pull with no server changes leaves every table with the same number of rows.
        assertTrue(Arrays.equals(rows, rows()));
    }

    @Test
    public void offlinePullStopsAtOnceAndKeepsWhatWasStored() {
        Activity home = StandIn.home();
        long[] rows = rows();
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the pull cannot start.
        shadowOf(network).setActiveNetworkInfo(null);
        addModule();
        home.findViewById(R.id.refresh_icon).performClick();
        AndroidSystem.settle();
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals("Please turn on your Wi-Fi or Mobile Data for continue.", ShadowToast.getTextOfLatestToast());
        // Nothing stored was dropped or added.
        assertTrue(Arrays.equals(rows, rows()));
    }

    @Test
    public void aFirstRunWithNoDocumentsStillPullsTheWebinars() {
        Map<String, Object> seed = StandIn.seed();
        // Clears the seed's documents before the backend starts.
        StandIn.table(seed, "pull_documents").clear();
        Activity home = JobScreens.home(seed);
        GarvezoDatabaseHandler db = new GarvezoDatabaseHandler(home);
        // Waits until the webinars have been stored, even though there were no documents to pull.
        AndroidSystem.waitFor(() -> !db.getWebinarDataList().isEmpty());
    }

    @Test
    public void aFirstRunOfflineShowsTheTabs() {
        Activity picture = StandIn.logIn(StandIn.loginScreen(), StandIn.ASHA, StandIn.ASHA_PASSWORD);
        // The network goes off after sign-in but before the first-run set-up starts.
        shadowOf((ConnectivityManager) picture.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        picture.findViewById(R.id.next_button).performClick();
        Activity home = AndroidSystem.next();
        // Offline, the set-up progress is not shown.
        assertFalse(home.findViewById(R.id.layoutProgressBar).isShown());
        StandIn.tab(home, "Profile");
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Channels, modules, documents, forms and badges stored on the device. */
    private static long[] rows() {
        SQLiteDatabase db = new GarvezoDatabaseHandler(AndroidSystem.app()).getReadableDatabase();
        String[] tables = {"channels", "modules", "documents", "reports", "badges"};
        long[] rows = new long[tables.length];
        // Counts every row of each table, in the order of the names above.
        for (int i = 0; i < tables.length; i++) rows[i] = DatabaseUtils.queryNumEntries(db, tables[i]);
        return rows;
    }
}
