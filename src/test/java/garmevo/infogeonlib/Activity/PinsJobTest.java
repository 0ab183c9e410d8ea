/*
 * Pins a channel, a module and a form from their own screens, then checks that each appears in the
 * watch list with its kind and opens the right screen, and that unpinning the channel removes it.
 * row finds a list item by searching the view tree depth-first for a ViewGroup whose parent is a
 * RecyclerView and which contains a TextView with exactly the text; shows does that containment
 * check. watchList reopens the list from the Profile tab each time, so it reflects the latest
 * pins.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.ContentScreens.texts;
import static garmevo.infogeonlib.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;

/** Pins and the watch list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class, qualifiers = "w360dp-h640dp")
public class PinsJobTest {

    @Test
    public void pinnedChannelModuleAndFormShowInTheWatchListAndOpen() {
        StandIn.startBackend();
        StandIn.home();
        AndroidSystem.launch();
        Activity home = AndroidSystem.next();

        tap(home, "Product Training");
        Activity channel = AndroidSystem.next();
        // The channel is pinned from its header button, and the module from its row's icon on the
        // channel screen.
        channel.findViewById(R.id.pin_button).performClick();
        row(channel, "Washer Basics").findViewById(R.id.channelPinIcon).performClick();
        home.findViewById(R.id.forms_view_allTV).performClick();
        Activity forms = AndroidSystem.next();
        assertTrue(forms instanceof FormFullListActivity);
        row(forms, "Market Survey").findViewById(R.id.formPinIcon).performClick();

        Activity pins = watchList(home);
        // Each pinned item is listed with its kind: Channel, Module, and Report for the form.
        assertTrue(texts(pins).containsAll(Arrays.asList("Product Training", "Channel", "Washer Basics", "Module", "Market Survey", "Report")));
        tap(pins, "Washer Basics");
        assertTrue(AndroidSystem.next() instanceof ModuleDocumentShowcaseActivity);
        tap(pins, "Market Survey");
        assertTrue(AndroidSystem.next() instanceof OnDemandFromActivity);
        tap(pins, "Product Training");
        Activity pinned = AndroidSystem.next();
        assertTrue(pinned instanceof ChannelDetailsActivity);

        // unpinned on the channel's screen, it leaves the watch list
        pinned.findViewById(R.id.pin_button).performClick();
        List<String> left = texts(watchList(home));
        assertFalse(left.contains("Product Training"));
        assertTrue(left.containsAll(Arrays.asList("Washer Basics", "Market Survey")));
    }

    private static Activity watchList(Activity home) {
        StandIn.tab(home, "Profile");
        tap(home, "Watch list");
        Activity pins = AndroidSystem.next();
        assertEquals(MyPinsListActivity.class, pins.getClass());
        return pins;
    }

    /** The row of a screen's list that shows the text. */
    private static View row(Activity screen, String text) {
        return row(screen.getWindow().getDecorView(), text);
    }

    private static View row(View view, String text) {
        // A match stops the descent, so the outermost matching row is returned.
        if (view.getParent() instanceof RecyclerView && view instanceof ViewGroup && shows(view, text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = row(((ViewGroup) view).getChildAt(i), text);
            if (row != null) return row;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // contentEquals compares against any CharSequence, so a styled text still matches on its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
