/*
 * Runs as a started service that looks up pending reports in the local database and posts one
 * notification for each, but only when its stored daily key is stale. onCreate must run first,
 * because it gets the notification manager, the preferences and the editor that onStartCommand
 * uses. onStartCommand builds the list with periodicToListData and queues each entry on the
 * main-thread handler for sendNotification. It then writes the new key. The service can also be
 * bound, and LocalBinder hands clients the running instance.
 */
package garmevo.infogeonlib.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

    /**
     * Started service that posts one notification per pending report. It does so at most once per
     * calendar day, keyed on that day's 9:00 timestamp under "alarm_timestamp" in the "garvezo"
     * preferences.
     */
    public class LocalService extends Service {
        private NotificationManager mNM;
        /**
         * onDestroy cancels this id. Report notifications take ids 0, 1, 2 and so on from
         * periodicToListData, so this removes the second pending-report notification if one is
         * showing.
         */
        private int NOTIFICATION = 1;
        /**
         * TimeAlarm creates a channel with this same id under the name "Pending reports", so the
         * name shown in system settings follows whichever class created it last.
         */
        private static final String CHANNEL_ID = "pending_reports";
        private SharedPreferences sharedPreferences;
        SharedPreferences.Editor editSharedPreferences;

        @Override
        public void onCreate() {
            mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            sharedPreferences = getSharedPreferences("garvezo", MODE_PRIVATE);
            editSharedPreferences = sharedPreferences.edit();
        }

        /**
         * Android constructs services on the main thread, so this handler binds to the main looper
         * and the posted runnables run there.
         */
        Handler handler = new Handler();
        /**
         * The key is today's 9:00:00.000 in the default time zone, as epoch millis written in
         * decimal. Two starts on the same day produce the same string, so the second one skips
         * posting. The first start on the next day gets a larger value and posts again. Only the
         * stored key is compared, so a start before 9:00 still posts.
         */
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i("LocalService", "Received start id " + startId + ": " + intent);
            // A missing key reads as the empty default, which takes the posting branch.
            String lastTriggered = sharedPreferences.getString("alarm_timestamp", "");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            String currentTimestamp = String.valueOf(calendar.getTimeInMillis());
            if (lastTriggered.isEmpty() || !lastTriggered.equalsIgnoreCase(currentTimestamp)) {
                LinkedHashMap<Integer, String> mapData = periodicToListData();
                for (final Map.Entry<Integer, String> mapPair : mapData.entrySet()) {
                    final int id = mapPair.getKey();
                    final String o = mapPair.getValue();
                    // Each entry gets the same 300 ms delay, so all the notifications become due
                    // together rather than spaced out. id and o are final copies because the
                    // anonymous Runnable captures them.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendNotification(id, o);
                        }
                    }, 300);
                }

                // This runs right after the runnables are queued, before any notification is
                // shown. The key is stored even when the map is empty, so a day with no pending
                // reports still counts as done.
                editSharedPreferences.putString("alarm_timestamp", currentTimestamp).commit();
            }
            // START_STICKY asks the system to recreate the service after it is killed. It then
            // calls onStartCommand again with a null intent, and the key check decides whether to
            // post again.
            return Service.START_STICKY;
        }

        @Override
        public void onDestroy() {
            mNM.cancel(NOTIFICATION);
            Toast.makeText(this, "stopped", Toast.LENGTH_SHORT).show();
        }

        /**
         * Posts one notification whose collapsed text and expanded big text are both the report
         * message. Tapping it opens HomePageActivity, and auto-cancel dismisses it. Posting with
         * an id that is already showing replaces that notification.
         */
        private void sendNotification(int id, String appointment) {
            NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Request code 0 plus an identical intent make every notification share one
            // PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, HomePageActivity.class), PendingIntent.FLAG_IMMUTABLE);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Channels exist only from API 26. Re-creating an existing channel keeps the
            // importance and sound the user chose, so calling this before each post changes
            // nothing but the name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.appicon)
                            .setContentTitle(getResources().getString(R.string.app_name))
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(appointment))
                            .setContentText(appointment)
                            .setAutoCancel(true)
                            .setSound(alarmSound);
            mBuilder.setContentIntent(contentIntent);
            notificationManager.notify(id, mBuilder.build());
        }

        /**
         * Returns the pending-report messages keyed 0, 1, 2 and so on, in the order the first
         * query returns them. For each report, if the submitted list has rows, the first row's
         * rdid narrows a second report query. Otherwise that second query uses only the rid. An
         * entry is added only when the second query returns rows. For example, reports A, B and C
         * where only B's second query is empty give {0: "A is pending.", 1: "C is pending."}.
         */
        private LinkedHashMap<Integer, String> periodicToListData() {
            LinkedHashMap<Integer, String> data = new LinkedHashMap<Integer, String>();
            int i = 0;
            List<ReportListBean> reportSupervisorApprovalList = new GarvezoDatabaseHandler(LocalService.this).getReportList("1", "", "", "");
            for (int j = 0; j < reportSupervisorApprovalList.size(); j++) {
                int rid = reportSupervisorApprovalList.get(j).getRid();
                List<WebformReportBean> webformReportSupervisorApprovalData =
                        new GarvezoDatabaseHandler(LocalService.this).getSubmittedReportList(String.valueOf(reportSupervisorApprovalList.get(j).getRid()), "1", "1", "");
                if (!webformReportSupervisorApprovalData.isEmpty()) {
                    int rdid = webformReportSupervisorApprovalData.get(0).getRdid();
                    List<ReportListBean> reportSupervisorApprovalListAll = new GarvezoDatabaseHandler(LocalService.this).getReportList("1", String.valueOf(rid), "", String.valueOf(rdid));
                    if (reportSupervisorApprovalListAll.isEmpty()) {
                        // continue skips i++, so the keys stay consecutive with no gap for a
                        // skipped report.
                        continue;
                    } else {
                        data.put(i, reportSupervisorApprovalList.get(j).getTitle() + " is pending.");
                    }
                } else {
                    List<ReportListBean> reportSupervisorApprovalList2 = new GarvezoDatabaseHandler(LocalService.this).getReportList("1", String.valueOf(rid), "", "");
                    if (reportSupervisorApprovalList2.isEmpty()) {
                        continue;
                    } else {
                        data.put(i, reportSupervisorApprovalList.get(j).getTitle() + " is pending.");
                    }
                }
                i++;
            }
            return data;
        }

        /**
         * Every client gets the same binder. Binding does not go through onStartCommand, so
         * binding alone posts nothing.
         */
        @Override
        public IBinder onBind(Intent intent) {
            return mBinder;
        }

        private final IBinder mBinder = new LocalBinder();

        /**
         * getService is package-private, so only callers in this package can reach the instance
         * through it.
         */
        public class LocalBinder extends Binder {
            LocalService getService() {
                // Return this instance of LocalService so
                // clients can call public methods of the service
                return LocalService.this;
            }
        }

    }
