// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker of play-services-analytics):
// nothing is sent anywhere; each hit only goes to the verbose log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Log.v("GAv4", "hit for " + trackingId + ": " + params);
    }
}
