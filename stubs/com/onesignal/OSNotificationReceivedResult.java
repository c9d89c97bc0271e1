// Stand-in for the OneSignal SDK's OSNotificationReceivedResult: a delivered push.
package com.onesignal;

public class OSNotificationReceivedResult extends OSNotification {
}
