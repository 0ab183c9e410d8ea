/*
 * Turns push-message text into a system notification and, when the app is in the foreground,
 * starts the matching data refresh. displayNotification loads the stored cookie and token, then
 * parses the text into type, title and notification id. sendNotification uses these to set the
 * launcher screen extras and pick the refresh job by type, then posts the notification and records
 * it in the local database. A counter stored under "isFirstNew" in the "garvezo" preferences
 * supplies both the notification id and the PendingIntent request code, and it is incremented
 * after each post.
 */
package garvezo.garmevo.collabora8forifb;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.Activity.DownloadAccountListAsycTask;
import garmevo.infogeonlib.Activity.DownloadContentService;
import garmevo.infogeonlib.Activity.DownloadLeadService;
import garmevo.infogeonlib.Activity.DownloadPulseCheckQuestionsAsycTask;
import garmevo.infogeonlib.Activity.DownloadService;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.Util.GarvezoUtil;

import java.util.HashMap;
import java.util.List;

/**
 * A handler class to show notification with background services
 */
public class MyNotificationManager {

    /**
     * Context taken from the first getInstance call and reused for every later preference,
     * database and notification access.
     */
    private Context mCtx;
    private static MyNotificationManager mInstance;
    NotificationCompat.Builder builder;
    /**
     * These static fields hold the most recently parsed message. Each displayNotification call
     * overwrites them before sendNotification reads them.
     */
    static String title="";
    static String msg="";
    static String type="";
    static String nid="";
    /**
     * Session credentials are reloaded on every displayNotification call and handed to the
     * foreground refresh tasks.
     */
    private static String cookie;
    private static String token;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editSharedPreferences;
    /**
     * Holds the counter value read at the start of displayNotification. sendNotification reads the
     * counter from preferences instead.
     */
    public static int IS_FIRST_NOTIFICATION = 0;
    GarvezoDatabaseHandler garvezoDatabaseHandler;
    /**
     * CHANNEL_ID serves as the channel's display name. NOTIFICATION_CHANNEL_ID "22" is the real
     * channel id given to both the builder and the channel.
     */
    public static final String CHANNEL_ID = "IFB_CHANNEL";
    static final String NOTIFICATION_CHANNEL_ID = "22";

    private MyNotificationManager(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Contexts passed to
     * later calls are ignored.
     */
    public static synchronized MyNotificationManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MyNotificationManager(context);
        }
        return mInstance;
    }

    private NotificationManager mNotificationManager;
    static String data;
    public static String TAG = "Jordan";

    public void displayNotification(String msg, String serverKey) {
        HashMap<String, String> results = GarvezoUtil.getCookieToken(mCtx);
        cookie = results.get("Cookie");
        token = results.get("token");

        // Preferences, database handler and editor are recreated on every call and kept in fields
        // for sendNotification.
        sharedPreferences = mCtx.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
        garvezoDatabaseHandler = new GarvezoDatabaseHandler(mCtx);
        editSharedPreferences = sharedPreferences.edit();
        IS_FIRST_NOTIFICATION = sharedPreferences.getInt("isFirstNew", 0);

        if (title != null) {
            try {
                Log.v(TAG, msg);
                // Messages are formatted as "type@title[@nid]"
                if (msg.contains("@")) {
                    // Example: "On Demand@New form@42" gives type "On Demand", title "New form",
                    // nid "42" and msg "On Demand:New form". "Periodic@Weekly" gives nid "1". Any
                    // segments after the third are ignored.
                    String[] splitString = msg.split("@");
                    type = splitString[0].trim();
                    title = splitString.length > 1 ? splitString[1].trim() : "";
                    if (splitString.length > 2) {
                        nid = splitString[2].trim();
                    } else {
                        nid = "1";
                    }
                    this.msg = type + ":" + title;
                } else {
                    // Plain text is shown unchanged. Its type "Custom" matches none of the named
                    // types, so sendNotification uses its default branch.
                    this.msg = msg;
                    type = "Custom";
                    title = msg;
                    nid = "1";
                }

                System.out.println(msg);
                System.out.println(type);
                System.out.println(title);
                System.out.println(nid);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a non-empty msg is posted. An empty incoming string has no '@', so it leaves
            // msg empty and nothing is shown.
            if (this.msg != null && !this.msg.equals("")) {
                sendNotification(this.msg, type, nid);
            }
            Log.i(TAG, "Received: " + msg.toString());

        }
    }

    //The method will show a simple notification
    private void sendNotification(String msg, String type, String nid) {
        try {
            String notificationType = "";
            mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

            // check if app is running in foreground or background
            ForegroundCheckTask task = new ForegroundCheckTask();
            // get() waits for the background check to finish, so the foreground state is known
            // before the type branches decide whether to start a refresh.
            boolean isAppinForeground = task.execute(mCtx).get();

            mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

            // The launcher activity receives "type", "bottom_pos" and, for some types, "nid"
            // extras naming the screen to open.
            Intent intent = new Intent(mCtx, NavigationActivityLauncher.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Pick the target screen and, when in foreground, refresh the matching data
            if (type.equals("Pulse Check")) {
                // Type strings must match exactly. bottom_pos is 0 for Pulse Check and unknown
                // types, 1 for Channels, Module and Document, 2 for Periodic and On Demand, and 3
                // for Account, Account Form and Lead. The notificationType codes 1 to 9 are saved
                // with the database record.
                notificationType = "1";
                intent.putExtra("bottom_pos", 0);
                intent.putExtra("type", "Pulse Check");
                if (isAppinForeground) {
                    DownloadPulseCheckQuestionsAsycTask task1 = new DownloadPulseCheckQuestionsAsycTask();
                    task1.getPulseCheckQuestionsData(mCtx, cookie, token);
                }
            } else if (type.equals("Periodic")) {
                intent.putExtra("type", "Periodic");
                if (isAppinForeground) {
                    DownloadService.enqueueWork(mCtx, new Intent(mCtx, DownloadService.class));
                }
                intent.putExtra("bottom_pos", 2);
                notificationType = "2";
            } else if (type.equals("On Demand")) {
                intent.putExtra("type", "On Demand");
                intent.putExtra("nid", nid);
                if (isAppinForeground) {
                    DownloadService.enqueueWork(mCtx, new Intent(mCtx, DownloadService.class));
                }
                intent.putExtra("bottom_pos", 2);
                notificationType = "2";
            } else if (type.equals("Account")) {
                notificationType = "3";
                intent.putExtra("type", "Account");
                if (isAppinForeground) {
                    DownloadAccountListAsycTask task1 = new DownloadAccountListAsycTask();
                    task1.getAllAccountsData(mCtx, cookie, token);
                }
                intent.putExtra("bottom_pos", 3);
            } else if (type.equals("Account Form")) {
                notificationType = "4";
                intent.putExtra("type", "Account Form");
                if (isAppinForeground) {
                    DownloadService.enqueueWork(mCtx, new Intent(mCtx, DownloadService.class));
                }
                intent.putExtra("bottom_pos", 3);
            } else if (type.equals("Channels")) {
                notificationType = "5";
                intent.putExtra("type", "Channels");
                // Channels and Module both request channel, module and module-document downloads;
                // Document requests only module documents.
                Intent intent2 = new Intent(mCtx, DownloadContentService.class);
                intent2.putExtra("channel", true);
                intent2.putExtra("module", true);
                intent2.putExtra("module_docs", true);
                if (isAppinForeground) {
                    DownloadContentService.enqueueWork(mCtx, intent2);
                }
                intent.putExtra("bottom_pos", 1);
            } else if (type.equals("Module")) {
                notificationType = "6";
                intent.putExtra("type", "Module");
                intent.putExtra("nid", nid);
                intent.putExtra("bottom_pos", 1);
                Intent intent2 = new Intent(mCtx, DownloadContentService.class);
                intent2.putExtra("channel", true);
                intent2.putExtra("module", true);
                intent2.putExtra("module_docs", true);
                if (isAppinForeground) {
                    DownloadContentService.enqueueWork(mCtx, intent2);
                }
            } else if (type.equals("Document")) {
                notificationType = "7";
                intent.putExtra("type", "Document");
                intent.putExtra("nid", nid);
                Intent intent2 = new Intent(mCtx, DownloadContentService.class);
                intent2.putExtra("module_docs", true);
                if (isAppinForeground) {
                    DownloadContentService.enqueueWork(mCtx, intent2);
                }
                intent.putExtra("bottom_pos", 1);
            } else if (type.equals("Lead")) {
                notificationType = "8";
                intent.putExtra("type", "Lead");
                if (isAppinForeground) {
                    Intent intent2 = new Intent(mCtx, DownloadLeadService.class);
                    DownloadLeadService.enqueueWork(mCtx, intent2);
                }
                intent.putExtra("bottom_pos", 3);
            } else {
                // Unknown types, including "Custom", get code 9 and open tab 0, with no "type"
                // extra and no refresh.
                notificationType = "9";
                intent.putExtra("bottom_pos", 0);
            }

            // Request code = notification id: each notification keeps its own extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(mCtx,
                    sharedPreferences.getInt("isFirstNew", 0), intent,
                    PendingIntent.FLAG_IMMUTABLE);
            // Uses the default notification sound. The app name is the title, and BigTextStyle
            // shows the full text when expanded.
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mCtx, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(mCtx.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg))
                    .setContentText(msg)/*message*/
                    .setSound(notificationSound);
            // Auto-cancel removes the notification once a tap opens the launcher.
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            //Setting up Notification channels for android 8.0 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and above a notification needs an existing channel, so the
                // channel is created before notify. Creating it again with the same id does not
                // add a second channel.
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100});
                builder.setChannelId(NOTIFICATION_CHANNEL_ID);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
            // Counter value N is both the notification id and the PendingIntent request code, and
            // it then becomes N+1. For example, the third post uses id 2, so each notification
            // stays separate in the tray.
            mNotificationManager.notify(sharedPreferences.getInt("isFirstNew", 0), builder.build());
            editSharedPreferences.putInt("isFirstNew", sharedPreferences.getInt("isFirstNew", 0) + 1).commit();

            // nid defaults to "1", so nearly every message is recorded. nid is empty only when the
            // third segment is blank, as in "Lead@x@ ".
            if (!nid.isEmpty())
                garvezoDatabaseHandler.insertNotificationData(nid, notificationType, msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Check if app is running in foreground or not*/
    class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Context... params) {
            // Uses the application context for the process lookup, not the context passed by the
            // caller.
            final Context context = params[0].getApplicationContext();
            return isAppOnForeground(context);
        }

        private boolean isAppOnForeground(Context context) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list is treated as not in the foreground.
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // Only a foreground process named exactly as the package counts, so processes
                // whose names add a suffix to the package name do not match.
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }

}
