/*
 * Runs as a started, unbindable foreground service that shows an ongoing "Recording.."
 * notification for as long as it lives. onStartCommand creates the notification channel and picks,
 * from the classType extra, which activity a tap on the notification opens. It then promotes the
 * service to the foreground with that notification.
 */
package garmevo.infogeonlib.Activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.R;

public class VoiceForegroundService extends Service {
    /**
     * The same id is used to create the channel and to build the notification, so on API 26 and
     * later the notification is posted in that channel.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Values 1 to 4 select a form activity below. A missing extra gives 0, which, like any
        // other value, opens LauncherActivity.
        int classFrom = intent.getIntExtra("classType",0);
        createNotificationChannel();
        String input = getResources().getString(R.string.app_name);
        /* Activity opened when the service notification is tapped */
        Intent notificationIntent;
        if(classFrom==1)
             notificationIntent = new Intent(this, OnDemandFromActivity.class);
        else if(classFrom==2)
            notificationIntent = new Intent(this, OnDemandFromBranchActivity.class);
        else if(classFrom==3)
             notificationIntent = new Intent(this, SalesCaptureFormActivity.class);
            else if(classFrom==4)
                notificationIntent = new Intent(this, SalesCaptureBranchFormActivity.class);
            else
                 notificationIntent = new Intent(this, LauncherActivity.class);
        /* Clear activities above the target and reuse it if on top */
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE stops the receiving side from altering the intent and is required for
        // PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(input)
                .setContentText("Recording..")
                .setSmallIcon(R.drawable.app_icon)
                .setContentIntent(pendingIntent)
                .build();
        // A started foreground service must call this promptly or the system stops it. The
        // notification id, here 1, must not be zero.
        startForeground(1, notification);
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // onStartCommand is not called again with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void createNotificationChannel() {
        // Notification channels exist only from API 26. Creating a channel that already exists
        // with the same id does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }


}
