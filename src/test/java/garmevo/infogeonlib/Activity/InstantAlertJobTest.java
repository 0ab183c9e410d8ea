/*
 * Drives instant alerts end to end under Robolectric: each test seeds the backend through
 * JobScreens, writes entries into the Firebase Realtime Database under InstantAlerts, token, uid,
 * and then sends a connectivity broadcast so that the app syncs and posts notifications. The first
 * test follows one notification through the alert list, the dated list and the day screen's three
 * tabs, and ends by muting the alert. The second checks that two tokens give two notifications,
 * each opening its own token. The third starts the day screen directly to see which tabs its
 * intent flags produce.
 */
package garmevo.infogeonlib.Activity;

import static garmevo.infogeonlib.Activity.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garmevo.infogeonlib.Util.GarvezoUtil;

/** Instant alerts: from the notification the push service posts, against the stand-in backend and the realtime-database stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class InstantAlertJobTest {

    @Test
    public void alertsOfTodayWithTheirPhotoCallsMessagesSummaryAndMute() {
        // The full sign-in path runs before any alert is written, so the app already holds a
        // session when the broadcast comes.
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        // The summary below is keyed by GarvezoUtil.getStartUnixTimeFromDate of this dd-MM-yyyy
        // string, which puts it on the same day as the alert stamped with now.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String now = GarvezoUtil.getUnixTime();
        // North Sales and 12 are the token and uid under which the app reads alerts back; the same
        // pair keys the summary below.
        DatabaseReference alerts = FirebaseDatabase.getInstance().getReference().child("InstantAlerts").child("North Sales").child("12");
        // The message is a JSON array of question items; the photo item's Answer is a relative
        // key, which the photo step later expects appended to the bucket base URL.
        alerts.push().setValue(entry("message", "[{\"Question\":\"Store\",\"Type\":\"text\",\"Answer\":\"Mega Mart\"},"
                + "{\"Question\":\"Shelf\",\"Type\":\"photo\",\"Answer\":\"checkin-files/shelf.png\"}]", "time", now, "type", "Alert", "uid", "13"));
        // Holds the counts total_user 2 and not_sub_user 1, plus a resp_list with one select
        // answer and one number aggregate.
        Map<String, Object> summary = entry("not_sub_user", "1", "total_user", "2", "type", "select",
                "resp_list", "[{\"type\":\"select\",\"user\":\"Ravi Menon\",\"uid\":\"13\",\"ans\":\"Present\",\"attribute_value\":\"South\"},"
                        + "{\"type\":\"number\",\"avg\":\"4\",\"sum\":\"12\",\"count\":\"3\"}]");
        // Put separately as a Long because entry only builds String values; the summary tab shows
        // it as 50%.
        summary.put("user_resp_per", 50L);
        FirebaseDatabase.getInstance().getReference().child("InstantSummary").child("North Sales").child("12")
                .child(String.valueOf(GarvezoUtil.getStartUnixTimeFromDate(today))).setValue(summary);

        // the network comes back: the push service tells of the alert's new messages
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls because the sync and the notification happen off the main thread.
        AndroidSystem.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification alert = shadowOf(manager).getAllNotifications().get(0);
        // Only one entry exists so far, so the text counts 1 and uses the alert's title.
        assertEquals("1 notifications from Store Visit Report", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Written after the notification. Its Exceptions message carries the name and the number
        // that the Not Submitted tab later offers to call or text.
        alerts.push().setValue(entry("message", "Ravi Menon-9000000002", "time", now, "type", "Exceptions", "uid", "13"));
        // Starts the intent saved in the notification's PendingIntent, as tapping it would.
        AndroidSystem.start(shadowOf(alert.contentIntent).getSavedIntent());
        Activity list = AndroidSystem.next();
        assertTrue(texts(list).toString(), texts(list).contains("Store Visit Report"));
        // Row 0 is the only alert. llParent opens its dates, while ivNotification, tapped at the
        // end, mutes it.
        JobScreens.row(list.findViewById(R.id.lvExp), 0).findViewById(R.id.llParent).performClick();
        Activity dates = AndroidSystem.next();
        JobScreens.row(dates.findViewById(R.id.lvExp), 0).findViewById(R.id.instantSummaryLL).performClick();
        Activity day = AndroidSystem.next();
        // Lets the day screen's delayed loading run before its fragments and tabs are read.
        JobScreens.moment();
        // Taken once here and reused for the first two pages; the summary page is looked up again
        // after paging.
        List<Fragment> tabs = ((FragmentActivity) day).getSupportFragmentManager().getFragments();
        assertEquals(List.of("Alerts", "Not Submitted", "Summary"), texts(day.findViewById(R.id.tabs)));

        View alertTab = tabs.get(0).getView();
        // Laying out row 0 binds the first alert item, so its texts exist before they are read.
        JobScreens.row(alertTab.findViewById(R.id.recyclerview), 0);
        // A text item reads as question, colon, answer; the photo item shows only its question
        // next to a View photo link.
        assertTrue(texts(alertTab).toString(), texts(alertTab).containsAll(List.of("Store: Mega Mart", "Shelf")));
        JobScreens.find(alertTab, "View photo").performClick();
        // The photo screen is started from a worker thread, so it has to be polled for.
        Activity photo = nextStarted();
        assertEquals("https://example-bucket.s3.ap-southeast-1.amazonaws.com/checkin-files/shelf.png",
                shadowOf((WebView) photo.findViewById(R.id.alert_data_webview)).getLastLoadedUrl());

        ((ViewPager) day.findViewById(R.id.viewpager)).setCurrentItem(1);
        JobScreens.moment();
        View notSubmitted = tabs.get(1).getView();
        JobScreens.row(notSubmitted.findViewById(R.id.recyclerview), 0);
        // Granted before Call is tapped; the test expects a tel: intent to follow.
        shadowOf(AndroidSystem.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The positive button is Call and the negative button is Message, and each opens the
        // number from the Exceptions entry.
        assertEquals("tel:9000000002", callOrMessage(notSubmitted, AlertDialog.BUTTON_POSITIVE));
        assertEquals("sms:9000000002", callOrMessage(notSubmitted, AlertDialog.BUTTON_NEGATIVE));

        ((ViewPager) day.findViewById(R.id.viewpager)).setCurrentItem(2);
        JobScreens.moment();
        // ViewPager may create the third page only after it is paged to, so the fragment list is
        // read again and its last entry is taken.
        List<Fragment> shown = ((FragmentActivity) day).getSupportFragmentManager().getFragments();
        View summaryTab = shown.get(shown.size() - 1).getView();
        assertTrue(shown.get(shown.size() - 1) instanceof InstantSummaryDetail);
        // Binds the first summary row before its texts are collected.
        JobScreens.row(summaryTab.findViewById(R.id.instantSummaryDetail), 0);
        // 2 and 1 are total_user and not_sub_user, 50% comes from user_resp_per, then come the
        // select answer's user and attribute_value, and the number item appears as Avg, Sum,
        // Count.
        assertTrue(texts(summaryTab).toString(), texts(summaryTab).containsAll(List.of("2", "1", "50%", "Ravi Menon", "South", "Avg: 4, Sum: 12, Count: 3")));

        day.finish();
        // Returns to the alert list as Back would, so its row can be tapped again.
        AndroidSystem.resume(list);
        JobScreens.row(list.findViewById(R.id.lvExp), 0).findViewById(R.id.ivNotification).performClick();
        // The mute tap is checked through the local database handler, where the North Sales alert
        // now has status 1.
        assertEquals("1", new GarvezoDatabaseHandler(list).getAllInstantAlerts("North Sales").get(0).getMuteStatus());
    }

    @Test
    public void newMessagesOfTwoAlertsShowTwoNotificationsEachOpeningItsOwnAlert() {
        Map<String, Object> seed = JobScreens.seedWithPoints(40, 25);
        List<Object> managers = StandIn.table(seed, "instant_alert_manager");
        // Empties the seeded alert manager rows so that only the two alerts below exist.
        managers.clear();
        String[][] alerts = {{"962", "East Sales", "Store Visit Report"}, {"963", "West Sales", "Stock Check Report"}};
        for (String[] alert : alerts) {
            // Each row links an alertid and a discussion token to a title; all three feature flags
            // are 0 here.
            managers.add(entry("alertid", alert[0], "aid", "Store Visit", "nid", "3", "discussion_token", alert[1], "status", "1", "exception_time", "1735776000",
                    "title", alert[2], "instant_alert", "0", "exception", "0", "instant_summary", "0", "summary_data", "[]"));
        }
        Activity home = JobScreens.home(seed);
        for (String[] alert : alerts) {
            // One Alert entry per token, both under uid 12 and each with an empty message array.
            FirebaseDatabase.getInstance().getReference().child("InstantAlerts").child(alert[1]).child("12").push()
                    .setValue(entry("message", "[]", "time", GarvezoUtil.getUnixTime(), "type", "Alert", "uid", "13"));
        }

        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        GarvezoDatabaseHandler db = new GarvezoDatabaseHandler(home);
        // Waits until the local database holds an Alert for both tokens; settle then lets the
        // posting finish.
        AndroidSystem.waitFor(() -> !db.getAllInstantAlertData("East Sales", "", "Alert", "", "").isEmpty()
                && !db.getAllInstantAlertData("West Sales", "", "Alert", "", "").isEmpty());
        AndroidSystem.settle();
        Map<String, String> opens = new HashMap<>();
        for (Notification n : shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Maps each notification text to the currentFirebaseId its tap would pass, so the
            // equality below ties every title to its own token.
            opens.put(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString(), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("currentFirebaseId"));
        }
        assertEquals(Map.of("1 notifications from Store Visit Report", "East Sales", "1 notifications from Stock Check Report", "West Sales"), opens);
    }

    @Test
    public void dayTabsFollowTheAlertsSettings() {
        JobScreens.home(JobScreens.seedWithPoints(40, 25));
        // The base intent has everything the day screen reads except the three flags; each start
        // copies it and adds them.
        Intent day = new Intent(AndroidSystem.app(), InstantSummaryActivity.class).putExtra("title", "Store Visit Report")
                .putExtra("instant_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())).putExtra("discussion_token", "North Sales")
                .putExtra("alertid", "961").putExtra("mutestatus", "0").putExtra("summary_data", "[]");
        // With exception 1 and the other two flags 0, only Alerts and Summary show.
        assertEquals(List.of("Alerts", "Summary"), texts(AndroidSystem.start(new Intent(day)
                .putExtra("instant_alert", "0").putExtra("exception", "1").putExtra("instant_summary", "0")).findViewById(R.id.tabs)));
        // With instant_alert and instant_summary 1 and exception 0, only Not Submitted shows.
        assertEquals(List.of("Not Submitted"), texts(AndroidSystem.start(new Intent(day)
                .putExtra("instant_alert", "1").putExtra("exception", "0").putExtra("instant_summary", "1")).findViewById(R.id.tabs)));
    }

    /** Taps the number of the user who has not submitted, then Call or Message: the address the phone app is given. */
    private static String callOrMessage(View tab, int button) {
        // find matches only shown views, so the Not Submitted tab must be the current page.
        JobScreens.find(tab, "9000000002").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Lets the button's handler start its activity before the queue is read.
        AndroidSystem.settle();
        // getNextStartedActivity removes the intent it returns, so the Message call sees only its
        // own.
        return shadowOf(AndroidSystem.app()).getNextStartedActivity().getDataString();
    }

    /** The screen the app started from a worker thread. */
    private static Activity nextStarted() {
        // A one-slot array lets the lambda keep the intent, since the read that finds it also
        // removes it from the queue.
        Intent[] started = new Intent[1];
        AndroidSystem.waitFor(() -> (started[0] = shadowOf(AndroidSystem.app()).getNextStartedActivity()) != null);
        return AndroidSystem.start(started[0]);
    }

    private static Map<String, Object> entry(String... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        // Reads keys and values in pairs, so kv needs an even length; LinkedHashMap keeps them in
        // the order given.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }
}
