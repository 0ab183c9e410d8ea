/*
 * Exercises push messages and reminder alarms from the app's start. fcm builds a fresh messaging
 * service for each call, and deliver passes it a data message whose message value holds
 * @-separated parts, then returns the newest posted notification by its when time. A tap is
 * simulated by starting the notification's saved content intent; routeOf expects that to open
 * NavigationActivityLauncher and returns the screen it forwards to. Foreground or background is
 * set by replacing the running-process list of the ActivityManager shadow, which decides whether a
 * channels message also refreshes local data. Effects are read from Server.pushTokens and the
 * local database.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.AndroidSystem;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.StandIn;
import garmevo.infogeonlib.Notification.TimeAlarm;
import garvezo.garmevo.collabora8forifb.MyFirebaseMessagingService;
import garvezo.garmevo.collabora8forifb.NavigationActivityLauncher;

/** Push notifications and reminders, from the app's start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidSystem.WorkScheduler.class)
public class NotificationJobTest {

    @Test
    public void tokenIsRegisteredAMessageIsShownItsTapOpensTheModuleAndLogoutRemovesTheToken() {
        // The token arrives before sign-in; the assertion after home opens expects it registered
        // for the user by then.
        fcm().onNewToken("fcm-token-1");
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        assertEquals(List.of("fcm-token-1"), server.Server.pushTokens(StandIn.ASHA));

        // The message "Module@Washer Basics@201" is shown as "Module:Washer Basics", and its tap
        // opens module 201 directly.
        Notification shown = deliver("Module@Washer Basics@201");
        assertEquals("Module:Washer Basics", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        AndroidSystem.start(shadowOf(shown.contentIntent).getSavedIntent());
        Activity module = AndroidSystem.next();
        assertTrue(module instanceof ModuleDocumentShowcaseActivity);
        assertEquals("201", module.getIntent().getStringExtra("mid"));

        JobScreens.tab(home, 0);
        // Logout needs confirmation; the token removal is awaited by polling because it completes
        // later.
        home.findViewById(R.id.logout_LL).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidSystem.waitFor(() -> server.Server.pushTokens(StandIn.ASHA).isEmpty());
        assertTrue(AndroidSystem.next() instanceof LoginActivity);
    }

    @Test
    public void eachMessageTypeNamesItsTabAndTapsRouteToTheirScreen() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));
        // Each pair is a message and the bottom tab index its tap intent must carry; a message
        // without a type prefix, the last one, goes to tab 0.
        String[][] messages = {{"Pulse Check@How was the launch?", "0"}, {"Periodic@Daily Stock Report", "2"}, {"On Demand@Store Visit Report@3", "2"},
                {"Account@Mega Mart", "3"}, {"Account Form@Mega Mart profile", "3"}, {"Channels@Product Training", "1"},
                {"Document@Washer manual@201", "1"}, {"Lead@Mega Mart", "3"}, {"Team meeting at 5", "0"}};
        for (String[] message : messages) {
            Intent tap = shadowOf(deliver(message[0]).contentIntent).getSavedIntent();
            // The message is the assertion label, so a failure names the message that routed
            // wrongly.
            assertEquals(message[0], Integer.parseInt(message[1]), tap.getIntExtra("bottom_pos", -1));
        }
        assertTrue(routeOf(deliver("On Demand@Store Visit Report@3")) instanceof OnDemandFromActivity);
        // A module id unknown to the local data falls back to the launcher on tab 1 instead of the
        // module screen.
        Activity unknownModule = routeOf(deliver("Module@Retired module@999"));
        assertTrue(unknownModule instanceof LauncherActivity);
        assertEquals(1, unknownModule.getIntent().getIntExtra("bottom_pos", -1));
        assertEquals(3, routeOf(deliver("Lead@Mega Mart")).getIntent().getIntExtra("bottom_pos", -1));
    }

    @Test
    public void inFrontTheMessageRefreshesTheDataInTheBackgroundOnlyTheNotificationShows() {
        JobScreens.home(JobScreens.seedWithPoints(40, 25));
        server.Server.add("pull_channels", channel("103", "Sales News"));
        // With the app in the background, the channel added on the server is not pulled, so after
        // settling the local list still lacks it.
        background();
        deliver("Channels@Sales News");
        AndroidSystem.settle();
        JobScreens.moment();
        assertFalse(channels().contains("Sales News"));

        // Marking the app's process as foreground makes the same message pull channels; waitFor
        // polls until the channel is stored.
        ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(AndroidSystem.app().getPackageName(), 1, null);
        front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) AndroidSystem.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(front));
        deliver("Channels@Sales News");
        AndroidSystem.waitFor(() -> channels().contains("Sales News"));
    }

    @Test
    public void dailyReminderFiresAndShowsThePendingPeriodicForms() {
        Activity home = JobScreens.home(JobScreens.seedWithPoints(40, 25));

        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // Home has scheduled a repeating daily alarm whose operation targets TimeAlarm.
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        Intent fire = shadowOf(daily.operation).getSavedIntent();
        assertEquals(TimeAlarm.class.getName(), fire.getComponent().getClassName());
        // Sending the saved intent as a broadcast runs the alarm's receiver without waiting for
        // the alarm.
        AndroidSystem.app().sendBroadcast(fire);
        AndroidSystem.settle();
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications()) texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals(List.of("Daily Sales is pending."), texts);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = notifications().get(0).getChannelId();
        assertTrue("Android 8+ drops a notification without a channel", channel != null && manager.getNotificationChannel(channel) != null);
        assertTrue(AndroidSystem.start(shadowOf(notifications().get(0).contentIntent).getSavedIntent()) instanceof HomePageActivity);
    }

    @Test
    public void leadReminderAlarmShowsAReminderThatOpensTheApp() {
        JobScreens.home(JobScreens.seedWithPoints(40, 25));
        // The receiver gets its text in the msg extra, and it becomes the notification text under
        // the title Reminder.
        AndroidSystem.app().sendBroadcast(new Intent(AndroidSystem.app(), AlarmBroadcastReceiver.class).putExtra("msg", "Call Mega Mart: confirm the order"));
        AndroidSystem.settle();
        Notification reminder = notifications().get(0);
        assertEquals("Reminder", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Call Mega Mart: confirm the order", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Activity opened = routeOf(reminder);
        assertTrue(opened instanceof LauncherActivity);
        // The reminder's tap routes to the launcher on tab 3.
        assertEquals(3, opened.getIntent().getIntExtra("bottom_pos", -1));
    }

    private static MyFirebaseMessagingService fcm() {
        // A new service instance is created for each call, so no instance state carries over
        // between messages.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Firebase hands a data message to the app's messaging service; answers the notification it posted. */
    private static Notification deliver(String message) {
        fcm().onMessageReceived(new RemoteMessage.Builder("app@fcm.example").addData("message", message).build());
        // Sorted by post time, the last notification is the one just posted; List.sort is stable,
        // so notifications with equal when values keep the shadow's order.
        List<Notification> all = notifications();
        return all.get(all.size() - 1);
    }

    /** The tap on a notification: the router it opens forwards to this screen. */
    private static Activity routeOf(Notification notification) {
        Activity router = AndroidSystem.start(shadowOf(notification.contentIntent).getSavedIntent());
        // Fails the test unless the tap goes through the router first.
        assertTrue(router instanceof NavigationActivityLauncher);
        return AndroidSystem.next();
    }

    private static List<Notification> notifications() {
        // A copy is sorted so the shadow's own list is left as it was.
        List<Notification> all = new ArrayList<>(shadowOf((NotificationManager) AndroidSystem.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
        all.sort((a, b) -> Long.compare(a.when, b.when));
        return all;
    }

    private static void background() {
        // IMPORTANCE_CACHED marks the app's only running process as not in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(AndroidSystem.app().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) AndroidSystem.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    private static List<String> channels() {
        List<String> names = new ArrayList<>();
        // Reads channel names straight from the local database, with both arguments empty.
        for (garmevo.infogeonlib.POJO.ContentListDataBean c : new GarvezoDatabaseHandler(AndroidSystem.app()).getAllChannelList("", "")) names.add(c.getChannel_name());
        return names;
    }

    /**
     * Builds a server channel row with the given id and name, reusing the name as the description;
     * LinkedHashMap keeps the columns in insertion order.
     */
    private static Map<String, Object> channel(String chid, String name) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"chid", chid}, {"channel_name", name}, {"channel_desc", name}, {"channel_tags", ""}, {"channel_weight", "3"},
                {"channel_manager", "13"}, {"status", "1"}, {"created_by", "13"}, {"created_on", "1735689600"}, {"channel_image", ""},
                {"channel_managers", "13"}, {"ch_icon_image", ""}, {"ch_thumbnail", ""}}) {
            row.put(kv[0], kv[1]);
        }
        return row;
    }
}
