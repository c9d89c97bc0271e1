/*
 * Robolectric tests for the login screen, started the way the launcher starts it, and for the
 * EstateInfo screen it opens. Tests seed the "login" preferences, fill the ID, password and
 * remember-me fields, and submit by button or by the keyboard's GO action. awaitAnswer then joins
 * the activity's background login thread and idles the main looper, and the tests check stored
 * preferences, the next started activity, alert dialogs and analytics events. Analytics events are
 * found in the log under the tag GoogleAnalytics, where the Tracker stub writes each hit as its
 * tracking id followed by the hit map.
 */
package com.lorbevik.n2app_cityoneshatin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import estate.EstateService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void service() throws Exception {
        // Started once for the class; serviceDownShowsTheError stops it and restarts it with the
        // same data.
        EstateService.start(EstateService.DATA);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
    }

    /** The login screen as the launcher starts it. */
    private static LoginActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, so the activity sees the same MAIN intent as a real
        // start from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void typeLogin(LoginActivity login, String id, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.EditTextUser)).setText(id);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        ((CheckBox) login.findViewById(R.id.CheckBox01)).setChecked(remember);
    }

    private static void awaitAnswer(LoginActivity login) throws InterruptedException {
        // join waits until the background request has finished; idle then runs what it posted to
        // the main thread, such as a dialog or the start of Home.
        login.thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tracked(String action) {
        // The Tracker stub logs e.g. "<id> {category=..., action=Login}", which contains
        // "action=Login".
        return ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(log -> log.msg.contains("action=" + action));
    }

    private static String nextStarted(Activity activity) {
        // If nothing was started, getNextStartedActivity gives null and this throws a
        // NullPointerException rather than failing an assertion.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsTheRememberedLogin() {
        // Remembered values under login_id and pass must fill the two fields on start.
        prefs().edit().putString("login_id", "flat12a").putString("pass", "garden88").commit();
        LoginActivity login = launch();
        assertEquals("flat12a", text(login, R.id.EditTextUser));
        assertEquals("garden88", text(login, R.id.editPassword));
        assertTrue(tracked("Launch App"));
    }

    @Test
    public void storedLanguageSetsTheScreensLanguage() {
        prefs().edit().putString("lang", "zh").commit();
        // With lang "zh" stored, the login button reads 登入.
        assertEquals("登入", text(launch(), R.id.BtnLogin));
    }

    @Test
    public void loggedInUserGoesStraightHome() {
        // A stored "logged" flag skips the login form and starts Home at once.
        prefs().edit().putString("logged", "logged").commit();
        assertEquals(HomeActivity.class.getName(), nextStarted(launch()));
    }

    @Test
    public void goodLoginByButtonIsRememberedAndOpensHome() throws Exception {
        LoginActivity login = launch();
        // Remember-me on, so both login_id and pass are expected in the preferences afterwards.
        typeLogin(login, "flat12a", "garden88", true);
        ((Button) login.findViewById(R.id.BtnLogin)).performClick();
        awaitAnswer(login);
        assertEquals("flat12a", prefs().getString("login_id", null));
        assertEquals("garden88", prefs().getString("pass", null));
        assertEquals("logged", prefs().getString("logged", null));
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
        assertTrue(tracked("Login"));
    }

    @Test
    public void goodLoginWithoutRememberMeKeepsOnlyTheUsername() throws Exception {
        LoginActivity login = launch();
        typeLogin(login, "flat3b", "lotus21", false);
        ((EditText) login.findViewById(R.id.editPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        awaitAnswer(login);
        // Without remember-me, login_id and pass are stored as empty strings rather than removed,
        // while username keeps flat3b.
        assertEquals("", prefs().getString("login_id", null));
        assertEquals("", prefs().getString("pass", null));
        assertEquals("flat3b", prefs().getString("username", null));
        assertEquals(HomeActivity.class.getName(), nextStarted(login));
    }

    @Test
    public void wrongPasswordClearsTheNamesAndSaysSo() throws Exception {
        // Seeded beforehand so the test can see that a wrong password blanks them.
        prefs().edit().putString("username", "flat12a").putString("login_id", "flat12a").commit();
        LoginActivity login = launch();
        typeLogin(login, "flat12a", "wrong", true);
        ((EditText) login.findViewById(R.id.editPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        awaitAnswer(login);
        assertEquals("", prefs().getString("username", null));
        assertEquals("", prefs().getString("login_id", null));
        assertEquals("The login ID or password is wrong.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A failed login stays on this screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serviceDownShowsTheError() throws Exception {
        // With the service stopped, the connection is refused; the finally block restarts it even
        // if the login throws, so later tests still have a service.
        EstateService.stop();
        try {
            LoginActivity login = launch();
            typeLogin(login, "flat12a", "garden88", true);
            ((Button) login.findViewById(R.id.BtnLogin)).performClick();
            awaitAnswer(login);
        } finally {
            EstateService.start(EstateService.DATA);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error:", shadowOf(error).getTitle().toString());
        // The dialog shows the connection error's text, which must mention "refused".
        assertTrue(shadowOf(error).getMessage().toString().contains("refused"));
    }

    @Test
    public void managementButtonOpensEstateInfoAndBackReturns() {
        // Chinese, so the EstateInfo title is expected as 屋苑資訊.
        prefs().edit().putString("lang", "zh").commit();
        LoginActivity login = launch();
        ((Button) login.findViewById(R.id.btn_mangament)).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(EstateInfo.class.getName(), open.getComponent().getClassName());
        EstateInfo info = Robolectric.buildActivity(EstateInfo.class, open).setup().get();
        assertEquals("屋苑資訊", ((TextView) info.getActionBar().getCustomView()).getText().toString());
        assertTrue(tracked("Estate Info"));
        // Both the back button and the action bar's home item return to LoginActivity; each check
        // pops the intent the previous one left.
        info.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted(info));
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertEquals(LoginActivity.class.getName(), nextStarted(info));
    }
}
