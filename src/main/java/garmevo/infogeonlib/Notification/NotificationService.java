/*
 * Queued-work service that rebuilds the pending-report list from the local database for each piece
 * of work and posts one notification per entry. enqueueWork is the entry point AlarmReceiver uses,
 * and it always passes this class with JOB_ID 3. Unlike LocalService and TimeAlarm, it keeps no
 * daily key, so every job posts. onHandleWork collects the entries with periodicToListData and
 * passes each one to sendNotification through a handler.
 */
package garmevo.infogeonlib.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.POJO.ReportListBean;
import garmevo.infogeonlib.POJO.WebformReportBean;
import garmevo.infogeonlib.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationService extends MyJobIntentService {

    /**
     * Created while the service is constructed on the main thread, so the runnables posted to it
     * run on the main looper, whichever thread onHandleWork uses.
     */
    Handler handler = new Handler();

    private static final int JOB_ID = 3;
    static final String NOTIFICATION_CHANNEL_ID = "22";
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LinkedHashMap<Integer, String> mapData = periodicToListData();
        for (final Map.Entry<Integer, String> mapPair : mapData.entrySet()) {
            final int id = mapPair.getKey();
            final String o = mapPair.getValue();
            // Every entry uses the same 300 ms delay, so all of them become due at the same
            // moment.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendNotification(id, o);
                }
            }, 300);
        }
    }

    /**
     * Builds the same notification as LocalService, but on channel "22", and this class has no
     * channel-creation step. Reusing an id that is showing replaces that notification.
     */
    private void sendNotification(int id, String appointment) {
        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 and an identical intent mean that every notification shares one
        // PendingIntent opening HomePageActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, HomePageActivity.class), PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(appointment))
                .setContentText(appointment)
                .setAutoCancel(true)
                .setSound(alarmSound);
        mBuilder.setContentIntent(contentIntent);
        notificationManager.notify(id, mBuilder.build());
    }

    /**
     * Uses the same queries as LocalService's version. Keys run consecutively from 0, and a report
     * is included only when its second report query returns rows. For example, reports A and B
     * where A's query is empty give {0: "B is pending."}.
     */
    private LinkedHashMap<Integer, String> periodicToListData() {
        LinkedHashMap<Integer, String> data = new LinkedHashMap<Integer, String>();
        int i = 0;
        List<ReportListBean> reportSupervisorApprovalList = new GarvezoDatabaseHandler(this).getReportList("1", "", "", "");
        for (int j = 0; j < reportSupervisorApprovalList.size(); j++) {
            int rid = reportSupervisorApprovalList.get(j).getRid();
            List<WebformReportBean> webformReportSupervisorApprovalData =
                    new GarvezoDatabaseHandler(this).getSubmittedReportList(String.valueOf(reportSupervisorApprovalList.get(j).getRid()), "1", "1", "");
            if (!webformReportSupervisorApprovalData.isEmpty()) {
                int rdid = webformReportSupervisorApprovalData.get(0).getRdid();
                List<ReportListBean> reportSupervisorApprovalListAll = new GarvezoDatabaseHandler(this).getReportList("1", String.valueOf(rid), "", String.valueOf(rdid));
                if (reportSupervisorApprovalListAll.isEmpty()) {
                    continue;
                } else {
                    data.put(i, reportSupervisorApprovalList.get(j).getTitle() + " is pending.");
                }
            } else {
                List<ReportListBean> reportSupervisorApprovalList2 = new GarvezoDatabaseHandler(this).getReportList("1", String.valueOf(rid), "", "");
                if (reportSupervisorApprovalList2.isEmpty()) {
                    continue;
                } else {
                    data.put(i, reportSupervisorApprovalList.get(j).getTitle() + " is pending.");
                }
            }
            // Reached only after a put, because both skip branches use continue.
            i++;
        }
        return data;
    }
}
