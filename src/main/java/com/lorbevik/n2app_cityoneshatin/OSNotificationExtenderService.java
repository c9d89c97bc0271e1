/*
 * OneSignal calls onNotificationProcessing for each incoming push. It shows the notification
 * itself with auto-cancel, default sound, vibration and lights, high priority and an accent
 * colour. It then starts the Notifications activity with the body, the Android notification id and
 * any "postUrl" value. Returning true tells OneSignal the push is handled, so OneSignal does not
 * display its own copy.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

import org.json.JSONObject;

public class OSNotificationExtenderService  extends NotificationExtenderService {
	   
	   @Override
	   protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
		    String notificationBody = receivedResult.payload.body;
	        
	        OverrideSettings contents = new OverrideSettings();
	        
	        contents.extender = new NotificationCompat.Extender() {
	            @Override
	            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
	                builder.setAutoCancel(true);
	                builder.setDefaults(NotificationCompat.DEFAULT_ALL);
	                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
	                // "ffffff" read in base 16 is 16777215, which is passed as the colour int.
	                return builder.setColor(new BigInteger("ffffff", 16).intValue());
	            }
	        };
	        
	        OSNotificationDisplayedResult result = displayNotification(contents);
	        
	        Intent intent = new Intent(this, Notifications.class);
	        
	        intent.putExtra("PushMsg", notificationBody);
	        // The id returned by displayNotification lets Notifications cancel this exact
	        // notification later.
	        intent.putExtra("PushID", result.androidNotificationId);
	        
	        JSONObject data = receivedResult.payload.additionalData;
	        
	        Log.i("OneSignalExample", "customkey set with value: " + data);
	        if (data != null) {
	             // The null fallback means a payload without "postUrl" adds no PushUrl extra.
	             String customKey = data.optString("postUrl", null);
	             
	            if (customKey != null){
	            	intent.putExtra("PushUrl", customKey);
	            	Log.i("OneSignalExample", "customkey set with value: " + customKey);
	            }

	        }
	        
	        //set the flag to tell we come from the push message and this is load
		    intent.putExtra("LoadPush", "Y");
	         
	        // NEW_TASK is required when a Service, rather than an Activity, starts an activity.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
		    startActivity(intent);

	        return true;
	   }
	}
