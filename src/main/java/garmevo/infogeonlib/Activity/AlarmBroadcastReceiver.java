/*
 * Turns an alarm broadcast into a "Reminder" notification whose text is the intent's "msg" extra.
 * Tapping it opens the activity whose class name is stored in the filename_launcher string
 * resource, with bottom_pos set to 3. On Android O and later, channel "22" is created before
 * posting. Every notification uses id 1, so a new reminder replaces one still showing.
 */
package garmevo.infogeonlib.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    /**
     * The builder and the channel share this id, and on O and later a notification posted to a
     * channel that does not exist is not shown.
     */
    static final String NOTIFICATION_CHANNEL_ID = "22";
    private NotificationManager mNotificationManager;

    @Override public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("msg");

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setSmallIcon(R.drawable.notification_icon)
                .setContentTitle("Reminder")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))

                .setContentText(title)
                .setSound(defaultSoundUri);

        builder.setAutoCancel(true);
        builder.build();

        android.content.Intent GarveZo = null;
        try {

            // The target class is looked up by name at run time from a string resource.
            GarveZo = new android.content.Intent(context, Class.forName(context.getString(R.string.filename_launcher)));
            GarveZo.putExtra("bottom_pos",3);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // CLEAR_TOP with SINGLE_TOP brings an existing instance forward and hands it the intent
        // instead of stacking a new one.
        GarveZo.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                GarveZo, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(contentIntent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps the first one's importance, lights
            // and vibration, so later alarms do not change them.
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);

            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            mChannel.setVibrationPattern(new long[]{100});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        mNotificationManager.notify(1, builder.build());
    }

}
