/*
 * Follows a user from the home screen's channel tiles to a single module: opening a tile, the full
 * channel list with its search, one channel's modules and the module screen. The seed gets two
 * extra channels, each with one module, so the home offers "View all". The fixed 360x640dp window
 * gives views a real size, which the shown-only text checks of ContentScreens need. Each tap or
 * text change is followed by a frame so the screen has redrawn before it is read.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.tap;
import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;

/** The home's channel tiles, the full channel list and a channel's modules, down to a module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w360dp-h640dp")
public class ChannelsJobTest {

    /**
     * Each array copies the seed row matched by key=value and overrides fields: chid=102 yields a
     * channel 103 named "Service Skills", and modules 204 and 205 point at the new channels 103
     * and 104.
     */
    @Test
    public void browseChannelsFromTheHomeDownToAModule() throws Exception {
        // four channels with modules: the home then offers "View all"
        Activity home = ContentScreens.home(new String[]{"pull_channels", "chid=102", "chid", "103", "channel_name", "Service Skills"},
                new String[]{"pull_channels", "chid=102", "chid", "104", "channel_name", "Store Operations"},
                new String[]{"pull_modules", "mid=203", "mid", "204", "chid", "103", "module_name", "Washer Installation"},
                new String[]{"pull_modules", "mid=203", "mid", "205", "chid", "104", "module_name", "Opening the Store"});
        // tap() clicks the nearest clickable parent of the shown text and then lets a frame pass.
        tap(home, "Selling Skills");
        Activity selling = AndroidSystem.next();
        assertTrue(selling instanceof ChannelDetailsActivity);
        assertTrue(texts(selling).contains("Greeting Customers"));

        tap(home, "View all");
        Activity list = AndroidSystem.next();
        assertTrue(texts(list).containsAll(List.of("Product Training", "Selling Skills", "Service Skills", "Store Operations")));
        // Lowercase "store" still finds "Store Operations", so the filter ignores case here;
        // frames(0) lets the filtered list redraw.
        list.findViewById(R.id.search_button).performClick();
        ((EditText) list.findViewById(R.id.ed_account_search)).setText("store");
        ContentScreens.frames(0);
        assertFalse(texts(list).contains("Product Training"));
        assertTrue(texts(list).contains("Store Operations"));
        ((EditText) list.findViewById(R.id.ed_account_search)).setText("");
        ContentScreens.frames(0);
        tap(list, "Product Training");
        Activity channel = AndroidSystem.next();
        List<String> shown = texts(channel);
        // The channel screen shows only its own modules; "Greeting Customers" was shown under
        // "Selling Skills" above.
        assertTrue(shown.containsAll(List.of("Washer Basics", "Oven Check")));
        assertFalse(shown.contains("Greeting Customers"));
        tap(channel, "Oven Check");
        Activity module = AndroidSystem.next();
        assertTrue(module instanceof ModuleDocumentShowcaseActivity);
        assertEquals("Oven Check", ((android.widget.TextView) module.findViewById(R.id.moduleName)).getText().toString());
    }
}
