/*
 * Turns each received broadcast into queued work for NotificationService. It passes a new explicit
 * intent, so none of the received intent's extras or action reach the work.
 */
package garmevo.infogeonlib.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    public static final int REQUEST_CODE = 12345;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, NotificationService.class);
        NotificationService.enqueueWork(context, intentService);
    }
}
