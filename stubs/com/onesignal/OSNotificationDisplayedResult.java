// Stand-in for the OneSignal SDK's OSNotificationDisplayedResult: the id of the posted notification.
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
