// Stand-in for Google Analytics (play-services-analytics' GoogleAnalytics, which the served
// artifact doesn't hold): makes a Tracker from a tracker configuration xml.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;
import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        // A new instance is made on each call; the real getInstance returns a shared one.
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /** A tracker for the ga_trackingId string of the given xml resource. */
    public Tracker newTracker(int configResId) {
        try (XmlResourceParser xml = context.getResources().getXml(configResId)) {
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(xml.getAttributeValue(null, "name"))) {
                    return new Tracker(xml.nextText());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable tracker configuration", e);
        }
        throw new IllegalArgumentException("tracker configuration has no ga_trackingId");
    }
}
