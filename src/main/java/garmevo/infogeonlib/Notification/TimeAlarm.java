/*
 * Broadcast receiver that builds the pending-report list from the local database on every
 * delivery. It posts a notification for each entry directly inside onReceive, then stores today's
 * 9:00 key so LocalService's daily check treats the day as done. It does not read the stored key
 * first, so every delivery posts. sendNotification creates the shared "pending_reports" channel
 * before each post.
 */
package garmevo.infogeonlib.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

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
     * Receiver of HomePageActivity's daily 9:00 alarm: posts one notification per pending periodic
     * report and records today's 9:00 key.
     */
    public class TimeAlarm extends BroadcastReceiver {

	NotificationManager nm;
	SharedPreferences sharedPreferences;
	Handler handler = new Handler();

	/**
	 * All queries and posts finish before onReceive returns, and the key is written only after the
	 * last post.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// This must be the same "garvezo" file and key that LocalService reads, or its once-a-day
		// check will not see this write.
		sharedPreferences = context.getSharedPreferences("garvezo", Context.MODE_PRIVATE);
		// The fields below move the time to 9:00:00.000 today, so any delivery on the same
		// calendar day yields the same string.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		String currentTimestamp = String.valueOf(calendar.getTimeInMillis());
		for (Map.Entry<Integer, String> pending : periodicToListData(context).entrySet()) {
			sendNotification(pending.getKey(), pending.getValue(), context);
		}
		// commit writes synchronously, so the key is on disk before onReceive returns.
		sharedPreferences.edit().putString("alarm_timestamp", currentTimestamp).commit();
	}

	private void sendNotification(int id, String appointment, Context context) {
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Same id as LocalService.CHANNEL_ID but a different name, so whichever class creates the
		// channel last sets the name shown in settings.
		String channelId = "pending_reports";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(channelId,
					"Pending reports", NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Request code 0 and the same intent make all notifications share one PendingIntent, which
		// opens HomePageActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, HomePageActivity.class), PendingIntent.FLAG_IMMUTABLE);

		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context, channelId)
						.setSmallIcon(R.drawable.appicon)
						.setContentTitle(context.getResources().getString(R.string.app_name))
						.setStyle(new NotificationCompat.BigTextStyle().bigText(appointment))
						.setContentText(appointment)
						.setAutoCancel(true)
						.setSound(alarmSound);
		mBuilder.setContentIntent(contentIntent);
		// Ids come from periodicToListData's keys, so a later run replaces any shown notification
		// with a matching id.
		notificationManager.notify(id, mBuilder.build());
	}

	/**
	 * i advances only after a put, so skipped reports leave no gaps in the keys. For example, A
	 * added, B skipped and C added gives keys 0 and 1.
	 */
	private LinkedHashMap<Integer, String> periodicToListData(Context context) {
		LinkedHashMap<Integer, String> data = new LinkedHashMap<Integer, String>();
		int i = 0;
		List<ReportListBean> reportSupervisorApprovalList = new GarvezoDatabaseHandler(context).getReportList("1", "", "", "");
		for (int j = 0; j < reportSupervisorApprovalList.size(); j++) {
			int rid = reportSupervisorApprovalList.get(j).getRid();
			List<WebformReportBean> webformReportSupervisorApprovalData =
					new GarvezoDatabaseHandler(context).getSubmittedReportList(String.valueOf(reportSupervisorApprovalList.get(j).getRid()), "1", "1", "");
			if (!webformReportSupervisorApprovalData.isEmpty()) {
				int rdid = webformReportSupervisorApprovalData.get(0).getRdid();
				List<ReportListBean> reportSupervisorApprovalListAll = new GarvezoDatabaseHandler(context).getReportList("1", String.valueOf(rid), "", String.valueOf(rdid));
				if (reportSupervisorApprovalListAll.isEmpty()) {
					continue;
				} else {
					data.put(i, reportSupervisorApprovalList.get(j).getTitle() + " is pending.");
				}
			} else {
				List<ReportListBean> reportSupervisorApprovalList2 = new GarvezoDatabaseHandler(context).getReportList("1", String.valueOf(rid), "", "");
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
}
