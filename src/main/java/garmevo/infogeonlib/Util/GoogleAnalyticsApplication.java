/*
 * Keeps one lazily built analytics Tracker per TrackerName inside the Application object. Every
 * call to getTracker with the same name shares one instance for the life of the process.
 */
package garmevo.infogeonlib.Util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import garmevo.infogeonlib.R;

/**
 * The application: hands the screens their analytics tracker, one per TrackerName, each set up
 * from its xml configuration.
 */
public class GoogleAnalyticsApplication extends Application {

    public enum TrackerName {
        APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
    }

    private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * synchronized stops two threads from both building a tracker for the same name, since the
     * HashMap itself is not thread-safe.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // APP_TRACKER and GLOBAL_TRACKER each pick their own configuration, and any other name
            // falls through to ecommerce_tracker.
            int config = trackerId == TrackerName.APP_TRACKER ? R.xml.app_tracker
                    : trackerId == TrackerName.GLOBAL_TRACKER ? R.xml.global_tracker : R.xml.ecommerce_tracker;
            mTrackers.put(trackerId, analytics.newTracker(config));
        }
        return mTrackers.get(trackerId);
    }
}
