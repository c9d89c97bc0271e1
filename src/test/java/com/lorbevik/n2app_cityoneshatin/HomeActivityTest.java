/*
 * Robolectric tests that drive HomeActivity's web portal, side drawer, back button and link
 * handling against an EstateService started once for the whole class. Each test writes the "login"
 * preferences (username, logged flag, language), builds the activity, then reads results through
 * Robolectric shadows: the WebView's last loaded URL, the next started intent, or the latest
 * toast. Results that arrive later, such as the unread count or the device registration, are
 * polled with waitFor, which idles the main looper between sleeps so that work posted to the UI
 * thread can land.
 */
package com.lorbevik.n2app_cityoneshatin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.onesignal.OneSignal;
import estate.EstateService;
import java.io.File;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The URL the tests expect for user flat12a in English; the other expected URLs add a fragment
     * or a query parameter to it, e.g. PORTAL + "#Home/index" for a plain start.
     */
    private static final String PORTAL = "https://portal.example/?id=flat12a&lang=en";

    @BeforeClass
    public static void service() throws Exception {
        // Runs once before any test, so every test shares one service and its state, including the
        // devices map that deviceIsRegisteredWithTheEstateService clears.
        EstateService.start(EstateService.DATA);
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; this is the same "login" file that LoginActivityTest seeds.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
    }

    private static HomeActivity start(String lang, Intent intent) {
        // commit() writes synchronously, so the values are stored before setup() runs the
        // activity's onCreate.
        prefs().edit().putString("username", "flat12a").putString("logged", "logged").putString("lang", lang).commit();
        // setup() takes the activity through create, start, resume and visible, so views and the
        // first page load exist when this returns.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static String url(HomeActivity home) {
        // Only the most recent loadUrl is kept, so a later load replaces the one seen here.
        return shadowOf(home.mWebView).getLastLoadedUrl();
    }

    private static Intent nextStarted(HomeActivity home) {
        // Each call removes the intent it returns, and returns null once none is left; tests rely
        // on this to step through several starts.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String menuText(HomeActivity home, int position) {
        ListView menu = home.findViewById(R.id.left_drawer_home);
        // A null convertView makes the adapter inflate a fresh row, which reflects the adapter's
        // current state.
        View row = menu.getAdapter().getView(position, null, menu);
        TextView counter = row.findViewById(R.id.menurow_counter);
        // The counter is appended only when the row has one and it is visible, e.g. title "Push
        // Messages" with counter "2" gives "Push Messages 2", and a hidden counter gives just
        // "Push Messages".
        return ((TextView) row.findViewById(R.id.title)).getText()
                + (counter != null && counter.getVisibility() == View.VISIBLE ? " " + counter.getText() : "");
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s; on timeout it returns quietly, so the caller's
        // assertion reports the actual value.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void portalLoadsHomePushMessagesOrNotice() {
        // No intent loads #Home/index; LoadPush=Y switches to #Home/pushmessage; adding PushUrl
        // "42" also inserts &noticeid=42 before the fragment.
        assertEquals(PORTAL + "#Home/index", url(start("en", null)));
        assertEquals(PORTAL + "#Home/pushmessage", url(start("en", new Intent().putExtra("LoadPush", "Y"))));
        assertEquals(PORTAL + "&noticeid=42#Home/pushNotice",
                url(start("en", new Intent().putExtra("LoadPush", "Y").putExtra("PushUrl", "42"))));
    }

    @Test
    public void withNoStoredLanguageThePortalTakesTheDevicesLanguage() {
        // No logged flag and no lang are set; Robolectric's default locale is English, so the
        // expected URL matches the lang=en case.
        prefs().edit().remove("lang").putString("username", "flat12a").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(PORTAL + "#Home/index", url(home));
    }

    @Test
    public void sideMenuListsItsItemsAndLoadsPages() {
        HomeActivity home = start("en", null);
        ListView menu = home.findViewById(R.id.left_drawer_home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout_home);
        assertEquals(7, menu.getAdapter().getCount());
        String[] texts = new String[7];
        for (int i = 0; i < 7; i++) {
            // Strips a trailing counter such as " 2", so the titles compare the same whether or
            // not a count has arrived yet.
            texts[i] = menuText(home, i).replaceAll(" \\d+$", "");
        }
        assertArrayEquals(new String[] {"Home", "Push Messages", "Estate Portal", "Language", "中文", "English", "Logout"}, texts);
        assertEquals(R.drawable.ic_menu_push_message, ((MenuItemModel) menu.getAdapter().getItem(1)).iconRes);
        // Row 3, "Language", is a heading that cannot be clicked.
        assertFalse(menu.getAdapter().isEnabled(3));

        for (int position : new int[] {1, 2}) {
            // Opening without animation makes the drawer open at once, so each click starts from
            // an open drawer.
            drawer.openDrawer(menu, false);
            menu.performItemClick(null, position, position);
            // Running delayed tasks for one second and then computeScroll lets the drawer's close
            // settle, so isDrawerOpen reads false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(drawer.isDrawerOpen(menu));
        }
        // Row 2 (Estate Portal) was clicked last and loads PORTAL without a fragment.
        assertEquals(PORTAL, url(home));
    }

    @Test
    public void unreadCountShowsOnPushMessages() throws Exception {
        HomeActivity home = start("en", null);
        // Polls until row 1 reads "Push Messages 2"; the assertion after it then fails with the
        // real text if the count never came.
        waitFor(() -> menuText(home, 1).equals("Push Messages 2"));
        assertEquals("Push Messages 2", menuText(home, 1));
    }

    @Test
    public void deviceIsRegisteredWithTheEstateService() throws Exception {
        // Cleared so that the entry checked below can only come from this start.
        EstateService.devices.clear();
        start("en", null);
        // The id OneSignal reports for this device is what must end up stored under username
        // flat12a.
        String userId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
        waitFor(() -> userId.equals(EstateService.devices.get("flat12a")));
        assertEquals(userId, EstateService.devices.get("flat12a"));
    }

    @Test
    public void languageItemStoresItAndReopensHomeInIt() {
        HomeActivity home = start("en", null);
        ((ListView) home.findViewById(R.id.left_drawer_home)).performItemClick(null, 4, 4);
        assertEquals("zh", prefs().getString("lang", ""));
        Intent reopen = nextStarted(home);
        assertEquals(HomeActivity.class.getName(), reopen.getComponent().getClassName());
        // Builds the reopened intent to check that the new screen really uses Chinese: a menu
        // title of 主頁 and lang=zh in the portal URL.
        HomeActivity chinese = Robolectric.buildActivity(HomeActivity.class, reopen).setup().get();
        assertEquals("主頁", menuText(chinese, 0));
        assertTrue(url(chinese).contains("&lang=zh#"));
    }

    @Test
    public void logoutForgetsTheLoginAndOpensLoginScreen() {
        HomeActivity home = start("en", null);
        ((ListView) home.findViewById(R.id.left_drawer_home)).performItemClick(null, 6, 6);
        assertNull(prefs().getString("logged", null));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void backTwiceLeaves() {
        HomeActivity home = start("en", null);
        // The first back press only shows a toast and leaves the activity running.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Saved so the JVM's original manager, usually none, is restored afterwards.
        SecurityManager none = System.getSecurityManager();
        // Permits every other permission check, so installing the manager and running the test are
        // not blocked, and turns System.exit into a SecurityException the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // A second back press is expected to call System.exit; the catch checks that the
            // status is 0, and if no exit happens, only the isFinishing check below applies.
            home.onBackPressed();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally, so later tests run without the exit trap even if the assertion
            // fails.
            System.setSecurityManager(none);
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void portalLinksGoToTheirApps() {
        HomeActivity home = start("en", null);
        WebViewClient client = shadowOf(home.mWebView).getWebViewClient();

        // A tel: link returns true, so the WebView does not load it, and starts ACTION_DIAL with
        // the same URI.
        assertTrue(client.shouldOverrideUrlLoading(home.mWebView, "tel:21234567"));
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:21234567"), dial.getData());

        // A link to a host other than the portal is handed to another app as an intent carrying
        // that URI.
        client.shouldOverrideUrlLoading(home.mWebView, "https://news.example/today");
        assertEquals(Uri.parse("https://news.example/today"), nextStarted(home).getData());

        // A mailto: link becomes ACTION_SEND with the address in the EXTRA_EMAIL array.
        client.shouldOverrideUrlLoading(home.mWebView, "mailto:office@estate.example");
        Intent mail = nextStarted(home);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"office@estate.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void pdfOnThePortalOpensInPlaceOthersAreDownloaded() {
        HomeActivity home = start("en", null);
        WebViewClient client = shadowOf(home.mWebView).getWebViewClient();
        // A PDF on the portal's host, here with an upper-case .PDF extension, loads in the WebView
        // itself and starts nothing.
        client.shouldOverrideUrlLoading(home.mWebView, "https://files.portal.example/rules.PDF");
        assertEquals("https://files.portal.example/rules.PDF", url(home));
        assertNull(nextStarted(home));

        client.shouldOverrideUrlLoading(home.mWebView, "https://mgt.example/notices/fees.pdf");
        // Request 0 is the first one queued to the shadow DownloadManager; its destination is the
        // app's external files dir plus the URL's last path segment, fees.pdf.
        DownloadManager.Request request = shadowOf(home.dl_manager).getRequest(0);
        assertEquals(Uri.fromFile(new File(home.getExternalFilesDir(null), "fees.pdf")), shadowOf(request).getDestination());

        start("en", null); // a Home that downloaded nothing hears the broadcast too
        // Download id 0L matches the id of the request queued above.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
        // A failed download must produce no toast; only STATUS_SUCCESSFUL below gives "Download
        // complete".
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        home.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
    }
}
