// Stand-in for the OneSignal SDK's OSNotification: a push as the app sees it, with the id of its
// posted Android notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    public Payload payload = new Payload();
    public int androidNotificationId;

    public static class Payload {
        public String body;
        public JSONObject additionalData;
    }
}
