/*
 * Handles push-messaging callbacks from GCMBaseIntentService for the sender
 * CommonUtilities.SENDER_ID. On registration it reads the user name and language from the "login"
 * preferences and passes them, with the registration id, to register, which calls a SOAP web
 * service. Status changes are broadcast through CommonUtilities.displayMessage. Each non-blank
 * incoming message raises a notification through generateNotification and opens the Notifications
 * activity with the text. A deleted-messages report also raises a notification.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String PREFS_NAME = "login";
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        super(CommonUtilities.SENDER_ID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered");
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // The stored user name is sent as is, even when empty. A blank stored language falls back
        // to the default locale's language.
        String strUserName = settings.getString("username", "").toString();
        String strLang = settings.getString("lang", "").toString();
        if (strLang.equals("")) {
            strLang = Locale.getDefault().getLanguage();
        }
        // register makes its SOAP call on this callback's thread and only prints failures. The
        // "registered" broadcast below is therefore sent even when the server call fails.
        register(context, strUserName, registrationId, strLang);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_registered));
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        CommonUtilities.displayMessage(context, getString(R.string.gcm_unregistered));
        // The server-registration check only decides whether a log line is written; nothing else
        // depends on it.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // A missing "message" extra gives null and is ignored like blank text; only non-blank
        // text shows a notification.
        String message = intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        Log.i(TAG, message);
        // Both the notification and the Notifications activity receive the untrimmed text.
        if (message.trim().length() > 0) {
            generateNotification(getApplicationContext(), message);
            Intent intent2 = new Intent(context, Notifications.class);
            // The text reaches the activity under the "PushMsg" extra key.
            intent2.putExtra("PushMsg", message);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent2);
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        // gcm_deleted is formatted with total, the number of messages reported deleted; for
        // example, 3 is inserted into the string.
        generateNotification(context, getString(R.string.gcm_deleted, total));
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        CommonUtilities.displayMessage(context, getString(R.string.gcm_recoverable_error, errorId));
        // Returns the base class's answer on whether registration should be retried.
        return super.onRecoverableError(context, errorId);
    }

    public static void generateNotification(Context context, String message) {
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running HomeActivity instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and no flags, repeated calls yield a PendingIntent that matches the
        // same HomeActivity intent.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(intent);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // The LED blinks blue, 3 s on, 1 s off, and the notification sounds and vibrates.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 3000;
        notification.ledOffMS = 1000;
        notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Because the id is fixed at 1, each new notification replaces the one already shown
        // instead of adding another.
        notificationManager.notify(1, notification);
        // A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on; the timeout releases it
        // after 10 s.
        PowerManager.WakeLock wl = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wl.acquire(10000);
    }

    protected static void register(Context context, String email, String deviceId, String lang) {
        // The SOAP action is the namespace followed by the method name, which matches the
        // request's namespace and method below.
        String SOAP_ACTION = "http://ns.example/" + "updateDeviceID";
        SoapObject request = new SoapObject("http://ns.example/", "updateDeviceID");
        request.addProperty("login_id", email);
        request.addProperty("res_device_token", deviceId);
        // The parameter email carries the stored user name from onRegistered and is sent as
        // login_id. The device type is the fixed code "O".
        request.addProperty("device_type", "O");
        request.addProperty("lang", lang);
        // dotNet makes ksoap2 serialize in the form an ASMX service expects.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE transport = new HttpTransportSE("https://api.example/WebService.asmx?WSDL");
        try {
            // The call blocks until the response arrives. Any exception is caught and printed, so
            // callers get no signal of success or failure.
            transport.call(SOAP_ACTION, envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
