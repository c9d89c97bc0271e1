// Stand-in for the OneSignal SDK's NotificationExtenderService. A push is delivered by starting the
// app's subclass with the push in its intent: extra "body" (the text) and, optionally, "data" (the
// additionalData as a JSON object). The subclass gets it in onNotificationProcessing; opening a
// notification posted by displayNotification starts the service again with action OPENED, which
// calls the app's NotificationOpenedHandler.
package com.onesignal;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends IntentService {
    public static final String OPENED = "com.onesignal.NotificationOpened";

    /**
     * Only an extender here; the SDK's OverrideSettings also has androidNotificationId for
     * choosing the id, while this stub always picks a random one.
     */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    private Intent push;
    private OSNotificationReceivedResult received;

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    protected void onHandleIntent(Intent intent) {
        OneSignal.appContext = getApplicationContext();
        push = intent;
        received = new OSNotificationReceivedResult();
        received.payload.body = intent.getStringExtra("body");
        received.androidNotificationId = intent.getIntExtra("androidNotificationId", 0);
        try {
            String data = intent.getStringExtra("data");
            received.payload.additionalData = data == null ? null : new JSONObject(data);
        } catch (JSONException e) {
            throw new IllegalArgumentException("push data is not a JSON object", e);
        }
        if (!OPENED.equals(intent.getAction())) {
            // The return value is ignored, so nothing is shown unless the subclass calls
            // displayNotification; in the SDK, returning false lets OneSignal display the
            // notification itself.
            onNotificationProcessing(received);
        } else if (OneSignal.openedHandler != null) {
            OSNotificationOpenResult result = new OSNotificationOpenResult();
            result.notification = received;
            OneSignal.openedHandler.notificationOpened(result);
        }
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = new Random().nextInt(Integer.MAX_VALUE);
        Intent open = new Intent(this, getClass()).setAction(OPENED).putExtras(push)
                .putExtra("androidNotificationId", result.androidNotificationId);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(received.payload.body)
                .setContentIntent(PendingIntent.getService(this, result.androidNotificationId, open, 0));
        if (settings.extender != null) {
            builder.extend(settings.extender);
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(result.androidNotificationId, builder.build());
        return result;
    }
}
