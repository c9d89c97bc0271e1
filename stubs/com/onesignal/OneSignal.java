// Stand-in for the OneSignal push SDK (com.onesignal), which can't be had here: init gives this
// install a subscription user id and keeps it; the opened handler is kept and called when a
// notification that NotificationExtenderService displayed is opened; cancelNotification cancels one.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class OneSignal {
    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static Context appContext;
    static NotificationOpenedHandler openedHandler;
    private static String userId;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored here; in the SDK it sets how pushes show in focus.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /**
         * Makes a local random id; the SDK gets it from OneSignal's servers.
         */
        public void init() {
            appContext = context.getApplicationContext();
            SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", 0);
            userId = prefs.getString("userId", null);
            if (userId == null) {
                userId = UUID.randomUUID().toString();
                prefs.edit().putString("userId", userId).commit();
            }
        }
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    public static class OSPermissionSubscriptionState {
        public OSSubscriptionState getSubscriptionStatus() {
            return new OSSubscriptionState();
        }
    }

    public static class OSSubscriptionState {
        public String getUserId() {
            return userId;
        }
    }

    /** Does nothing before init has given the SDK a context, as the SDK does. */
    public static void cancelNotification(int id) {
        if (appContext != null) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }
}
