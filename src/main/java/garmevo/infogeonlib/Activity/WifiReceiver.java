/*
 * On any broadcast it receives, queues a run of ConnectionPushDataToSever through its enqueueWork
 * method. On API 24 and below, it also starts that class as a wakeful service with the received
 * intent, which keeps the device awake while it launches.
 */
package garmevo.infogeonlib.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class WifiReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                ConnectionPushDataToSever.class.getName());
        // An IllegalStateException from enqueueWork is swallowed, so the older-API start below
        // still runs.
        try {
            // Start the service, keeping the device awake while it is launching.
            ConnectionPushDataToSever.enqueueWork(context, (new Intent(context, ConnectionPushDataToSever.class)));

        } catch (IllegalStateException ex) {
            //Ignored
        }
        // The incoming intent is redirected to ConnectionPushDataToSever and handed over with a
        // wake lock. On newer versions only the queued work runs.
        if (Build.VERSION.SDK_INT <= 24) {
            startWakefulService(context, (intent.setComponent(comp)));
        }
    }
}
