// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics of play-services-analytics):
// the only served version (8.4.0) fails at run time here. Hands out the trackers the app sends its hits to.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** Reads ga_trackingId from a tracker configuration XML (res/xml), as the library does. */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try {
            XmlResourceParser parser = context.getResources().getXml(configResId);
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
            parser.close();
        } catch (Resources.NotFoundException | java.io.IOException | org.xmlpull.v1.XmlPullParserException e) {
            Log.w("GAv4", "tracker configuration " + configResId + " not read: " + e);
        }
        return new Tracker(trackingId);
    }
}
