package garmevo.infogeonlib.Activity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import garmevo.infogeonlib.Util.GarvezoUtil;

/**
 * Pushes the stored data when the network returns. HomePageActivity schedules it as a job that
 * needs a network (the job run queues ConnectionPushDataToSever at once), and starts it as a
 * plain service while its screen is started: it then listens for connectivity changes with
 * WifiReceiver, which queues the push on each change, until HomePageActivity stops it.
 */
public class NetworkSchedulerService extends JobService {

    private WifiReceiver wifiReceiver;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (wifiReceiver == null) {
            wifiReceiver = new WifiReceiver();
            registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (GarvezoUtil.isOnline(this)) {
            try {
                ConnectionPushDataToSever.enqueueWork(this, new Intent(this, ConnectionPushDataToSever.class));
            } catch (IllegalStateException ignored) {
            }
        }
        // the push runs in its own service, so this job is finished
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void onDestroy() {
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        super.onDestroy();
    }
}
