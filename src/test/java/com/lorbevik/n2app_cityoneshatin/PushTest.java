/*
 * Robolectric tests for push delivery: OneSignal pushes run through the app's
 * OSNotificationExtenderService, opening a posted notification, the Notifications popup activity,
 * and GCM registration and messages through GCMIntentService. Each helper runs an IntentService
 * synchronously with handleIntent on the test thread, then returns the next activity the
 * application started. shown() reads the notifications currently posted, so tests check both what
 * was posted and which screen opened.
 */
package com.lorbevik.n2app_cityoneshatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.Button;
import android.widget.TextView;
import com.google.android.gcm.GCMBaseIntentService;
import estate.EstateService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String BODY = "Water supply to Block 2 will be suspended on Monday.";

    @BeforeClass
    public static void service() throws Exception {
        EstateService.start(EstateService.DATA);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static StatusBarNotification[] shown() {
        return app().getSystemService(NotificationManager.class).getActiveNotifications();
    }

    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Delivers a OneSignal push the way the push SDK does: by starting the app's extender service. */
    private static Intent deliver(String data) {
        // "body" and "data" are the extras the OneSignal stub reads as the push text and its JSON
        // additionalData.
        Intent push = new Intent(app(), OSNotificationExtenderService.class).putExtra("body", BODY).putExtra("data", data);
        // handleIntent runs onHandleIntent directly, so the push is fully handled when this
        // returns.
        Robolectric.buildIntentService(OSNotificationExtenderService.class, push).create().handleIntent();
        return nextStarted();
    }

    private static Intent open(StatusBarNotification notification) {
        // The stub's content intent is the service intent with action OPENED and the push's
        // extras; running it again invokes the opened handler.
        Intent opened = shadowOf(notification.getNotification().contentIntent).getSavedIntent();
        Robolectric.buildIntentService(OSNotificationExtenderService.class, opened).create().handleIntent();
        return nextStarted();
    }

    private static Intent gcm(String action, String key, String value) {
        Intent intent = new Intent(action).putExtra(key, value);
        Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
        return nextStarted();
    }

    @Test
    public void oneSignalPushShowsTheNotificationAndThePopup() {
        // Data {"postUrl":"77"} must arrive in the popup as PushUrl "77", next to the text and the
        // posted notification's id.
        Intent popup = deliver("{\"postUrl\":\"77\"}");
        StatusBarNotification posted = shown()[0];
        assertEquals(BODY, posted.getNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.PRIORITY_HIGH, posted.getNotification().priority);
        assertEquals(Notifications.class.getName(), popup.getComponent().getClassName());
        assertEquals(BODY, popup.getStringExtra("PushMsg"));
        assertEquals(posted.getId(), popup.getIntExtra("PushID", -1));
        assertEquals("77", popup.getStringExtra("PushUrl"));
        assertEquals("Y", popup.getStringExtra("LoadPush"));
        // Without data, the popup intent has no PushUrl.
        assertNull(deliver(null).getStringExtra("PushUrl"));
    }

    @Test
    public void openingANotificationOpensHome() {
        // Building Home first and popping once discards anything its setup started, so the next
        // intent popped comes from the push.
        Robolectric.buildActivity(HomeActivity.class).setup();
        nextStarted();
        deliver("{\"postUrl\":\"77\"}");
        Intent home = open(shown()[0]);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("77", home.getStringExtra("PushUrl"));
        assertEquals("Y", home.getStringExtra("LoadPush"));

        // Cleared so that shown()[0] below is the notification for the second push.
        app().getSystemService(NotificationManager.class).cancelAll();
        deliver(null);
        home = open(shown()[0]);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A push without data opens Home with LoadPush but no PushUrl extra at all.
        assertFalse(home.hasExtra("PushUrl"));
        assertEquals("Y", home.getStringExtra("LoadPush"));
    }

    @Test
    public void popupShowsTheMessageAndClosesOrViews() {
        Intent intent = deliver("{\"postUrl\":\"77\"}");
        Notifications popup = Robolectric.buildActivity(Notifications.class, intent).setup().get();
        assertEquals(BODY, ((TextView) popup.findViewById(R.id.msg_txt)).getText().toString());

        ((Button) popup.findViewById(R.id.dialog_button_view)).performClick();
        Intent home = shadowOf(popup).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Y", home.getStringExtra("LoadPush"));
        assertEquals("77", home.getStringExtra("PushUrl"));

        popup = Robolectric.buildActivity(Notifications.class, deliver(null)).setup().get();
        ((Button) popup.findViewById(R.id.dialog_button_ok)).performClick();
        // Zero even though two pushes were posted in this test, so after OK no notification
        // remains.
        assertEquals(0, shown().length);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void gcmRegistersTheDeviceAndShowsMessages() {
        // The GCM registration is stored under this username.
        app().getSharedPreferences("login", 0).edit().putString("username", "flat3b").commit();
        // A REGISTRATION intent carrying registration_id reaches onRegistered, which must record
        // the token for flat3b in the service.
        gcm(GCMBaseIntentService.REGISTRATION, "registration_id", "gcm-token-1");
        assertEquals("gcm-token-1", EstateService.devices.get("flat3b"));

        // A blank message and an intent with no message both start nothing and post nothing.
        assertNull(gcm(GCMBaseIntentService.RECEIVE, "message", "  "));
        assertNull(gcm(GCMBaseIntentService.RECEIVE, "collapse_key", "do_not_collapse"));
        assertEquals(0, shown().length);

        Intent popup = gcm(GCMBaseIntentService.RECEIVE, "message", BODY);
        assertEquals(Notifications.class.getName(), popup.getComponent().getClassName());
        assertEquals(BODY, popup.getStringExtra("PushMsg"));
        Notification posted = shown()[0].getNotification();
        // A GCM notification opens Home directly, unlike the OneSignal one, which reruns the
        // service.
        assertEquals(HomeActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
