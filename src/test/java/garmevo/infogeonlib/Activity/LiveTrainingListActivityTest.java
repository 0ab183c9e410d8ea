package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.WebinarDataBean;

import garmevo.infogeonlib.R;

@RunWith(RobolectricTestRunner.class)
public class LiveTrainingListActivityTest {

    /**
     * RecyclerViewEmptySupport: a list left with no rows shows the screen's empty view (hidden in
     * the layout). The one webinar has no module, so the screen drops it.
     */
    @Test
    public void emptyListShowsTheEmptyView() {
        WebinarDataBean webinar = new WebinarDataBean();
        webinar.setWebinar_id("1");
        webinar.setWebinar_mid("999");
        webinar.setMeeting_start_date("1900000000");
        new GarvezoDatabaseHandler(RuntimeEnvironment.getApplication()).insertWebinarListData(new ArrayList<>(Arrays.asList(webinar)));
        Activity activity = Robolectric.buildActivity(LiveTrainingListActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
