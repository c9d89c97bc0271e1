// Stand-in for the OneSignal SDK's OSNotificationOpenResult: the opened notification and the action.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action = new OSNotificationAction();
}
