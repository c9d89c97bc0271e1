// Stand-in for GCMRegistrar from Google's gcm.jar: whether the app has marked this device as
// registered on its server, kept in the library's own prefs (this app never marks it).
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";

    public static boolean isRegisteredOnServer(Context context) {
        // This skips the expiry check that the real GCMRegistrar makes.
        return context.getSharedPreferences(PREFS, 0).getBoolean("onServer", false);
    }
}
