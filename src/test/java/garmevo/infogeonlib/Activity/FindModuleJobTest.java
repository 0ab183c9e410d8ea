/*
 * Exercises the modules tab: the incomplete and completed pages with their percentage shares, text
 * search, the product chips and the filter popup, and the critical and related modules. Tests read
 * fragment views through ContentScreens.page() and move between pages with swipe(), each step
 * followed by a frame. Filter choices are checked against the bodies the server received on
 * "prod_filter/upload". A seed module left critical blocks related modules; the last test clears
 * that flag, completes one module and adds a module of a hidden channel. The fixed window size
 * gives views the real size the text checks need.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.page;
import static garmevo.infogeonlib.Activity.ContentScreens.received;
import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** The modules tab (incomplete and completed), search, the product chips, critical and related modules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w360dp-h640dp")
public class FindModuleJobTest {

    @Test
    public void findAModuleByTabSearchAndProductThenTheCriticalOne() {
        Activity home = ContentScreens.home();
        tap(home, "Modules");
        // The tab page holds the shares, search and chips, while the incomplete list is a separate
        // fragment inside it.
        View tab = page(home, ModuleAllListFragment.class);
        View incomplete = page(home, IncompletedModulesFragment.class);
        // On the plain seed no module is completed, so the shares read 100% and 0%.
        assertTrue(texts(tab).containsAll(List.of("100%  Incompleted", "0%  Completed", "All", "Appliances", "Kitchen")));
        assertTrue(texts(incomplete).containsAll(List.of("Greeting Customers", "Washer Basics")));
        swipe(home, 1);
        assertTrue(texts(page(home, CompletedModulesFragment.class)).isEmpty());
        swipe(home, 0);

        EditText search = tab.findViewById(R.id.ed_account_search);
        // The search narrows the incomplete list by name; it is cleared again before the chips are
        // tried.
        search.setText("Oven");
        ContentScreens.frames(0);
        assertTrue(texts(incomplete).contains("Oven Check"));
        assertFalse(texts(incomplete).contains("Washer Basics"));
        search.setText("");
        ContentScreens.frames(0);

        // the chip asks the server which modules carry that product family
        tap(tab, "Appliances");
        // Tapping "Appliances" sends prod_family 1 inside the body's "data" map; numbers come back
        // as Long, hence 1L.
        assertEquals(1L, ((Map<?, ?>) ((Map<?, ?>) received("prod_filter/upload").get(0)).get("data")).get("prod_family"));
        assertTrue(texts(incomplete).contains("Washer Basics"));
        assertFalse(texts(incomplete).contains("Greeting Customers"));
        // the filter popup sends the checked category as the product category
        tab.findViewById(R.id.filter_button).performClick();
        Dialog popup = ContentScreens.dialogWith(R.id.radioGroup3);
        ((RadioGroup) popup.findViewById(R.id.radioGroup3)).check(2);
        popup.findViewById(R.id.search).performClick();
        ContentScreens.frames(0);
        Map<?, ?> chosen = (Map<?, ?>) ((Map<?, ?>) received("prod_filter/upload").get(1)).get("data");
        assertEquals(List.of(2L, 0L), List.of(chosen.get("prod_category"), chosen.get("prod_type")));

        // the critical module's prompt (it cannot be dismissed otherwise) leads to the list of critical modules
        ContentScreens.dialogWith(R.id.gotoCriticalMods).findViewById(R.id.gotoCriticalMods).performClick();
        // The dialog's button opens the critical modules list.
        Activity critical = AndroidSystem.next();
        assertTrue(critical instanceof CriticalModulesList);
        tap(critical, "Oven Check");
        Activity module = AndroidSystem.next();
        assertEquals("Oven Check", ((TextView) module.findViewById(R.id.moduleName)).getText().toString());
        // related modules stay closed while a critical module is incomplete
        tap(module, "Related modules");
        // The critical prompt shows again, and next() returns null: no related-modules screen was
        // started.
        assertNotNull(ContentScreens.dialogWith(R.id.gotoCriticalMods));
        assertEquals(null, AndroidSystem.next());
    }

    @Test
    public void theCriticalListTurnedListensForRefreshesOnce() {
        ContentScreens.home();
        ContentScreens.dialogWith(R.id.gotoCriticalMods).findViewById(R.id.gotoCriticalMods).performClick();
        AndroidSystem.rotate(AndroidSystem.next());
        assertEquals(1, shadowOf(AndroidSystem.app()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof CriticalModulesList.ModuleRequestReceiver).count());
    }

    @Test
    public void completedModulesAndRelatedOnesOnceNoCriticalIsPending() throws Exception {
        // Arrays starting with "=" edit seed rows in place: module 202 stops being critical, which
        // unblocks related modules, and 203 gets a completion date and a pass.
        Activity home = ContentScreens.home(new String[]{"=pull_modules", "mid=202", "mod_critical", "0"},
                new String[]{"=pull_modules", "mid=203", "completed_date", "1735700000", "pass_status", "1"},
                // an incomplete module of a channel the user is not shown counts in neither share
                new String[]{"pull_modules", "mid=201", "mid", "206", "chid", "105", "module_name", "Retired Module"});
        tap(home, "Modules");
        // The shares add up to 100 (66 and 34); module 206 adds to neither.
        assertTrue(texts(page(home, ModuleAllListFragment.class)).containsAll(List.of("66%  Incompleted", "34%  Completed")));
        swipe(home, 1);
        // The completed module now appears on the Completed page and leaves the Incompleted one.
        assertTrue(texts(page(home, CompletedModulesFragment.class)).contains("Greeting Customers"));
        swipe(home, 0);
        assertFalse(texts(page(home, IncompletedModulesFragment.class)).contains("Greeting Customers"));

        tap(page(home, IncompletedModulesFragment.class), "Washer Basics");
        Activity module = AndroidSystem.next();
        tap(module, "Related modules");
        Activity related = AndroidSystem.next();
        assertTrue(related instanceof RelatedModulesActivity);
        tap(related, "Oven Check");
        assertEquals("Oven Check", ((TextView) AndroidSystem.next().findViewById(R.id.moduleName)).getText().toString());
        // back from the related modules goes to the module's older details screen
        related.onBackPressed();
        Activity details = AndroidSystem.next();
        assertTrue(details instanceof ModuleDocumentsDetailsActivity);
        assertTrue(texts(details).contains("Washer Manual"));
    }

    /** The user swipes the modules tab to its "Incompleted" (0) or "Completed" (1) page; the tabs follow. */
    private static void swipe(Activity home, int position) {
        ((ViewPager) page(home, ModuleAllListFragment.class).findViewById(R.id.viewpager)).setCurrentItem(position, false);
        ContentScreens.frames(0);
    }
}
