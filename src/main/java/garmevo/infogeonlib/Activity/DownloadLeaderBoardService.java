/*
 * Queued job that takes the group id in the "gid" extra and, when online, fetches that group's
 * leaderboard. It stores the trimmed raw answer against the id. A broadcast goes out at the end of
 * every run, carrying 1 only when the store call returned without an exception.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.MyJobIntentService;

import garmevo.infogeonlib.DatabaseHandler.GarvezoDatabaseHandler;
import garmevo.infogeonlib.Util.GarvezoUtil;
import garmevo.infogeonlib.WebServices.WebServiceUtil;

import java.util.HashMap;

/**
 * Fetches the leaderboard of the group in the "gid" extra (user_leaderboard_data/{gid}), caches
 * the raw JSON for that group and tells UserLeaderboardFragment through
 * DATA_PROCESS_LEADERBBOARD_RESPONSE (Success 1 when a new board was stored, else 0).
 */
public class DownloadLeaderBoardService extends MyJobIntentService {

    /**
     * The job id this class passes on every enqueue; the other download services in this package
     * pass 11 and 13.
     */
    private static final int JOB_ID = 12;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, DownloadLeaderBoardService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Starts at 0, so a missing gid, being offline, a short answer or any exception all report
        // 0.
        int success = 0;
        try {
            String gid = intent.getStringExtra("gid");
            HashMap<String, String> hash = GarvezoUtil.getCookieToken(this);
            // With no gid the job skips the request but still broadcasts 0.
            if (gid != null && GarvezoUtil.isOnline(this)) {
                String response = WebServiceUtil.callWebServiceLeaderboardData(hash.get("Cookie"), hash.get("token"), gid);
                // responseMessageCode is a static field, read straight after this call. An answer
                // of 10 characters or fewer after trimming counts as no board.
                if (WebServiceUtil.responseMessageCode.equalsIgnoreCase("200") && response.trim().length() > 10) {
                    new GarvezoDatabaseHandler(this).insertLeaderboardData(gid, response.trim());
                    // Set only after the insert returns, so a throw from it leaves 0.
                    success = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built outside the try, so the receiver hears back even after an exception.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("garmevo.garvezo.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra("Success", success);
        sendBroadcast(broadcastIntent);
    }
}
