// Stand-in for the OneSignal SDK's OSNotificationAction: how a notification was opened.
package com.onesignal;

public class OSNotificationAction {
    /**
     * The SDK's ActionType also has ActionTaken, for a pressed action button; this stub has only
     * Opened.
     */
    public enum ActionType { Opened }

    public ActionType type = ActionType.Opened;
}
