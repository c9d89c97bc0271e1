// Stand-in for GCMBaseIntentService from Google's gcm.jar (never on a registry): an IntentService
// that hands the c2dm registration and message intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + senderIds[0]);
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (REGISTRATION.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // The result of onRecoverableError is ignored here, so no retry is scheduled; the
                // gcm.jar class schedules a retry with backoff when it returns true.
                onRecoverableError(context, error);
            } else if (error != null) {
                onError(context, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                onUnregistered(context, intent.getStringExtra("unregistered"));
            } else {
                onRegistered(context, intent.getStringExtra("registration_id"));
            }
        } else if (RECEIVE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
