/*
 * Shows the estate-info screen. onCreate applies the language saved under "lang" in the "login"
 * preferences, sends one analytics event, loads the mgt_office layout and builds an action bar
 * with a centred custom title. Both the back button and any options-menu item return to
 * LoginActivity with a fade. The static lang field receives the saved language code, or the
 * current locale's language when none is saved.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Locale;

public class EstateInfo extends Activity {
    public static final String PREFS_NAME = "login";
    private static final String TAG = "EstateInfo";
    public static String eMail;
    public static String lang;
    public static String tel;
    TextView txt_office_email;
    TextView txt_office_email_title;
    TextView txt_office_tel;
    public boolean conn_status = false;
    private Thread thread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        // Only "zh" and "en" change the locale. Any other saved value, including the empty
        // default, leaves the device locale in conf.
        if (settings.getString("lang", "").toString().equals("zh")) {
            conf.locale = Locale.TRADITIONAL_CHINESE;
        }
        if (settings.getString("lang", "").toString().equals("en")) {
            conf.locale = Locale.ENGLISH;
        }
        // A saved "zh" gives lang "zh". With nothing saved, lang comes from conf, so a device set
        // to French gives "fr".
        lang = settings.getString("lang", "").toString();
        if (lang.equals("")) {
            lang = conf.locale.getLanguage();
        }
        // The configuration is updated before setContentView, so the layout and the estate_info
        // title below are read in the chosen language.
        res.updateConfiguration(conf, res.getDisplayMetrics());
        Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        t.send(new HitBuilders.EventBuilder().setCategory("Garden Estate").setAction("Estate Info").setLabel("Android").setValue(0).build());
        setContentView(R.layout.mgt_office);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().setIcon(R.drawable.back);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#825713")));
        // DISPLAY_SHOW_CUSTOM is OR-ed in so the existing options stay set and the custom title
        // view below is shown.
        getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
        // The themed context makes the title follow the action bar's theme. The text is white,
        // 25sp and centred in the bar.
        TextView textviewTitle = new TextView(getActionBar().getThemedContext());
        textviewTitle.setGravity(Gravity.CENTER);
        textviewTitle.setText(R.string.estate_info);
        textviewTitle.setTextColor(Color.parseColor("#FFFFFF"));
        textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        textviewTitle.setLayoutParams(new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        getActionBar().setCustomView(textviewTitle);
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity forward and finishes the
        // activities above it rather than stacking it again.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Calling overridePendingTransition right after startActivity replaces the default
        // animation with a fade. super.onBackPressed is not called, so this activity closes only
        // when CLEAR_TOP finishes it as one of those above LoginActivity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up button enabled in onCreate, leads back to
        // LoginActivity. Returning true marks the event as handled.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }
}
