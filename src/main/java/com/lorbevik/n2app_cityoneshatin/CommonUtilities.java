/*
 * Holds constants shared by the push-message code plus two helpers: displayMessage broadcasts text
 * with action DISPLAY_MESSAGE_ACTION and the text under EXTRA_MESSAGE, and isNullOrEmpty treats
 * null, empty and whitespace-only strings alike.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.content.Context;
import android.content.Intent;

public class CommonUtilities {
    static final String AppWebUrl = "https://portal.example/";
    static final String BldgPhaseNo = "CITYST";
    static final String DISPLAY_MESSAGE_ACTION = "com.lorbevik.n2app_cityoneshatin.DISPLAY_MESSAGE";
    static final String EXTRA_MESSAGE = "message";
    static final String ProjCode = "CITY";
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final String SERVER_URL = null;
    static final String TAG = "Garden Estate";

    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    static boolean isNullOrEmpty(String str) {
        // The null test runs first, so trim is never called on null; "  " trims to "" and counts
        // as empty.
        return str == null || str.trim().isEmpty();
    }
}
