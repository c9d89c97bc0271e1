/*
 * Runs when the user taps a OneSignal notification and opens HomeActivity with LoadPush set to "Y"
 * and the Android notification id. When the payload's additional data has "postUrl", its value is
 * also passed as PushUrl. REORDER_TO_FRONT brings an existing HomeActivity forward instead of
 * stacking another, and NEW_TASK is needed because the stored context need not be an Activity.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class OSNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
	
	Context context2;
    /**
     * The context is kept only so startActivity can be called when a notification is opened.
     */
    OSNotificationOpenedHandler(Context context) {
        context2 = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
      OSNotificationAction.ActionType actionType = result.action.type;
      JSONObject data = result.notification.payload.additionalData;
      String customKey;
      if (data != null && data.has("postUrl")) {
         customKey = data.optString("postUrl", null);
         if (customKey != null){
             Log.i("OneSignalExample Click", "open url set with value: " + customKey);
             Intent local_intent = new Intent(context2, HomeActivity.class);
             local_intent.putExtra("PushUrl", customKey);
             local_intent.putExtra("LoadPush", "Y");
             local_intent.putExtra("PushID", result.notification.androidNotificationId);
             local_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		     context2.startActivity(local_intent);
         }
      } else {
    	  Intent intent = new Intent(context2, HomeActivity.class);
    	  //when clicked, then set the LoadPush value to 'Y'
    	  intent.putExtra("LoadPush", "Y");
    	  intent.putExtra("PushID", result.notification.androidNotificationId);
    	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	  context2.startActivity(intent);
      }
     
    }
}
