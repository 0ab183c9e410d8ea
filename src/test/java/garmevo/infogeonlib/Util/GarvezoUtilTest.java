/*
 * Checks GarvezoUtil's date-to-timestamp helpers on one day written as dd-MM-yyyy, and its online
 * check against Robolectric's connectivity shadow.
 */
package garmevo.infogeonlib.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GarvezoUtilTest {

    @Test
    public void dayBoundariesCoverTheWholeDay() throws Exception {
        // Start is local midnight in milliseconds. End should be one millisecond before the next
        // day's start.
        long start = GarvezoUtil.getUnixTimeFromDate("05-03-2024");
        long end = GarvezoUtil.getLastUnixTimeFromDate("05-03-2024");
        assertEquals(new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US).parse("05-03-2024 00:00").getTime(), start);
        assertEquals(GarvezoUtil.getUnixTimeFromDate("06-03-2024") - 1, end);
        // the instant alerts keep their times in seconds
        assertEquals(start / 1000, GarvezoUtil.getStartUnixTimeFromDate("05-03-2024"));
        // "0" is what the form screens pass for "from the beginning"
        assertEquals(0, GarvezoUtil.getUnixTimeFromDate("0"));
    }

    @Test
    public void onlineCheckFollowsTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric reports an active network by default. Setting it to null makes isOnline
        // false.
        assertTrue(GarvezoUtil.isOnline(context));
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(GarvezoUtil.isOnline(context));
    }
}
