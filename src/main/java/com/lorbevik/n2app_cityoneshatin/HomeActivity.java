package com.lorbevik.n2app_cityoneshatin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.onesignal.OneSignal;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HomeActivity extends Activity{
	 private DrawerLayout HomemDrawerLayout;
	 private ListView HomemDrawerList;
	 private HomeMenuActionBarDrawerToggle HomemDrawerToggle;
	 private String[] HomeMenuItems;
	 private static String login_id;
	 public static final String PREFS_NAME = "login";
	 private static String androidRegID;
	 MenuListAdapter HomemAdapter;
	 WebView mWebView;
	 private ScheduledExecutorService scheduleTaskExecutor;
	 private static String load_push = "N";
	 String login_lang =""; 
	 private Thread  thread = null, pushCountThread = null;
	 private static int  push_count;
	 
	 @Override
	protected void onRestart() {
		super.onRestart();
	}
	 
	  @Override
		public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		OneSignal.startInit(this)
					 .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
					 .unsubscribeWhenNotificationsAreDisabled(true)
					 .setNotificationOpenedHandler(new OSNotificationOpenedHandler(getApplicationContext()))
					 .init();

		androidRegID = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();
		

		final Resources resources2 = getResources();
		final Configuration configuration = resources2.getConfiguration();
	
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	
		if (settings.getString("lang", "").toString().equals(""))
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{

				this.login_lang = "zh";
			}
			else
			{
				this.login_lang = "zh";
			}

        }
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			{

				Locale locale=null;
				if (settings.getString("lang", "").toString().equals("zh"))
            	 locale = Locale.TRADITIONAL_CHINESE;
				if (settings.getString("lang", "").toString().equals("en"))
            	 locale = Locale.ENGLISH;
				if (settings.getString("lang", "").toString().equals("") )
				locale = Locale.TRADITIONAL_CHINESE;
				configuration.setLocale(locale);

				LocaleList localeList = new LocaleList(locale);
				LocaleList.setDefault(localeList);
				configuration.setLocales(localeList);

				createConfigurationContext(configuration);
			}
			else
			{
				if (settings.getString("lang", "").toString().equals("zh"))
            	 configuration.locale = Locale.TRADITIONAL_CHINESE;
				if (settings.getString("lang", "").toString().equals("en"))
            	 configuration.locale = Locale.ENGLISH;
			}
			resources2.updateConfiguration(configuration, resources2.getDisplayMetrics());

        }

		setTitle(R.string.app_name);
	    getWindow().requestFeature(Window.FEATURE_PROGRESS);
	    getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		setContentView(R.layout.home);
		
	    // Defined the color background
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.ic_drawer);
		getActionBar().setDisplayShowTitleEnabled(false); 
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
		
		
		getActionBar().setDisplayOptions(getActionBar().getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);
	    ImageView view = new ImageView(getActionBar().getThemedContext());
		 view.setScaleType(ImageView.ScaleType.CENTER);
		 view.setImageResource(R.drawable.topbar_logo);
		 ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
		 view.setLayoutParams(layoutParams);
		 getActionBar().setCustomView(view);

	    HomemDrawerLayout = findViewById(R.id.drawer_layout_home);
	    
	    HomemDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	    _initHomeMenu();
	    
	    HomemDrawerToggle = new HomeMenuActionBarDrawerToggle(this, HomemDrawerLayout);
	    HomemDrawerLayout.setDrawerListener(HomemDrawerToggle);
	    login_id = settings.getString("username", "").toString();
	    login_lang = settings.getString("lang", "").toString();
	    
		if (scheduleTaskExecutor != null && !scheduleTaskExecutor.isShutdown()) {
			isPaused = false;
		} else {
			scheduleTaskExecutor = Executors.newSingleThreadScheduledExecutor();
		}
		
		scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (!isPaused) {
					pushCountThread = new pushCount();
					pushCountThread.start();
				}
			}
		}, 0, 10, TimeUnit.SECONDS);

		 mWebView = findViewById(R.id.webView_home);
		mWebView.setPadding(0, 0, 0, 0);
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		mWebView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases");
		mWebView.getSettings().setAppCacheMaxSize(1);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(webSettings.LOAD_NO_CACHE);
		mWebView.requestFocus();



		final Activity activity = this;
		
		final ProgressDialog progressDialog = new ProgressDialog(this); 
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.apptheme_progress_horizontal_holo_light)); 
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				progressDialog.show();
				progressDialog.setProgress(0);
				activity.setProgress(progress * 1000);
				progressDialog.incrementProgressBy(progress); 
				if (progress == 100 && progressDialog.isShowing() ) {
					progressDialog.dismiss();
				}
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url)
			{
				updateHomeMenu();
				super.onPageFinished(view, url);
				view.clearCache(true);
			}
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
				} else if (url.startsWith("http:") || url.startsWith("https:")) {
					Context context = view.getContext();
					if (!url.toLowerCase().endsWith(".pdf")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url)); 
						startActivity(intent);
					} else { 
						// PDFs from the app's own site open in place, others are downloaded
						String host = Uri.parse(url).getHost();
						if (host != null && (host.equalsIgnoreCase("portal.example")
								|| host.toLowerCase(Locale.ROOT).endsWith(".portal.example"))) {
							view.loadUrl(url);
						} else {
							doDownload(url);

						}

					} 
					return true;
				} else if (url.startsWith("mailto:")) {
					url = url.replaceFirst("mailto:", "").trim();
					Intent intent=new Intent(Intent.ACTION_SEND);
				    intent.setType("text/plain")
				          .putExtra(Intent.EXTRA_EMAIL, new String[] {url});
				    startActivity(intent);
				}
				return true;
			}
		});
		  
		  
		dl_manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		query = new DownloadManager.Query();
		 registerReceiver(downloadReceiver = new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {
		            String action = intent.getAction();
		            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
		                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		                Log.d("#####","End Download download Id = "+downloadId);
		                query.setFilterById(downloadId);     
		                Cursor c = 	dl_manager.query(query);
		                if (c.moveToFirst()) {
		                	int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		                	int columnReason = c.getColumnIndex(DownloadManager.COLUMN_REASON);
		                	int status = c.getInt(columnIndex);
		                	int reason = c.getInt(columnReason);
		                	
		                	switch (status)
		                	{
		                	    case DownloadManager.STATUS_PAUSED:
		                	    case DownloadManager.STATUS_PENDING:
		                	    case DownloadManager.STATUS_RUNNING:
		                	        break;
		                	    case DownloadManager.STATUS_SUCCESSFUL:
		                	        Toast.makeText(context, R.string.dl_complete, Toast.LENGTH_LONG).show();
		                	        break;
		                	    
		                	}

		                }
		                c.close();
		            }
		        }
		    }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		if (this.login_lang == "" || this.login_lang == null) {
			this.login_lang = Locale.getDefault().getLanguage();	// Get Local Languege
		}
		load_push = "";
		Bundle extras = getIntent().getExtras();
		Log.i("OneSignalExample","Bundle extras"+extras);
		if(extras != null){
			Log.i("OneSignalExample","extras value: "+extras);
			load_push = extras.getString("LoadPush").trim();
			getIntent().removeExtra("LoadPush");
			if(extras.containsKey("PushUrl") && extras.getString("PushUrl").trim() !=null ){

				push_url = extras.getString("PushUrl").trim();
				getIntent().removeExtra("PushUrl");
			}

		}

		Log.d("#####","Load Url");


		if (push_url.trim().length() > 0 && !push_url.equals("0") )
		{
			Log.d("#####","Load Notice"+push_url);
			Log.d("#####","Load Noticehttps://portal.example/?id=" + login_id + "&lang=" + login_lang+"&noticeid="+push_url+"#Home/pushNotice");
			mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang+"&noticeid="+push_url+"#Home/pushNotice");
		}
		else if ( load_push.equals("Y") )
		{
			mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang+"#Home/pushmessage");
		} 
		else
		{
			mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang+"#Home/index");
		}

		if (!CommonUtilities.isNullOrEmpty(androidRegID)) {
			

			thread = new Thread()
			{
			    @Override
			    public void run() {
				    try {
				    	GCMIntentService.register(HomeActivity.this, login_id, androidRegID, login_lang);
				    } catch (Exception e) {
					e.printStackTrace();
				    }
			    }
			};
			thread.start();
		}
	}

	protected String push_url = "";
	private void doDownload(String url)
	{
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL|DownloadManager.STATUS_FAILED);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		String fileName = url.substring( url.lastIndexOf('/')+1, url.length() );
		File mpersonalFile = new File(getExternalFilesDir(null), fileName );
		Log.d("#####","Download location = "+Environment.DIRECTORY_DOWNLOADS);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationUri(Uri.fromFile(mpersonalFile));
		request.setVisibleInDownloadsUi(true);
		long enqueue = dl_manager.enqueue(request);
		Log.d("#####","Start Download download Id = "+enqueue);
	}

	DownloadManager dl_manager;
	DownloadManager.Query query;
	BroadcastReceiver downloadReceiver;
	private void _initHomeMenu() {

		HomemAdapter = new MenuListAdapter(this);

		HomeMenuItems = getResources().getStringArray(R.array.menu_home);
		String[] icons = getResources().getStringArray(R.array.menu_icon_home);

		int id = 0, icon_id = 0;
		int i = 0;

		for (String item : HomeMenuItems) {
			if ( i==3 )
			{
				HomemAdapter.addHeader(R.string.menu_title_0, R.drawable.ic_settings_language);
			}
			id = getResources().getIdentifier(item, "string", getPackageName());
			icon_id = getResources().getIdentifier(icons[i], "drawable", getPackageName());
			MenuItemModel m = new MenuItemModel(id, icon_id);


			if (i == 1 )
			{
				m.counter = push_count;
			}

			HomemAdapter.addItem(m);
			i++;
		}
		
		HomemDrawerList = findViewById(R.id.left_drawer_home);

		if (HomemDrawerList != null)
			HomemDrawerList.setAdapter(HomemAdapter);
		
		HomemDrawerList.setOnItemClickListener(new HomeDrawerItemClickListener());

	}

	 public void updateHomeMenu()
	{
		HomemAdapter = new MenuListAdapter(this);

		HomeMenuItems = getResources().getStringArray(R.array.menu_home);
		String[] icons = getResources().getStringArray(R.array.menu_icon_home);

		int id = 0, icon_id = 0;
		int i = 0;

		for (String item : HomeMenuItems) {
			if ( i==3 )
			{
				HomemAdapter.addHeader(R.string.menu_title_0, R.drawable.ic_settings_language);
			}
			id = getResources().getIdentifier(item, "string", getPackageName());
			icon_id = getResources().getIdentifier(icons[i], "drawable", getPackageName());
			MenuItemModel m = new MenuItemModel(id, icon_id);


			if (i == 1 )
			{
				m.counter = push_count;
			}

			HomemAdapter.addItem(m);
			i++;
		}
		loadLocale();
		HomemDrawerList = findViewById(R.id.left_drawer_home);

		if (HomemDrawerList != null)
			HomemDrawerList.setAdapter(HomemAdapter);


	}

	 private class HomeDrawerItemClickListener implements ListView.OnItemClickListener {
		
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang);
					HomemDrawerLayout.closeDrawer(HomemDrawerList);
					break;
				case 1:	// Push Message
					mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang+"#Home/pushmessage");
					HomemDrawerLayout.closeDrawer(HomemDrawerList);
					break;
				case 2:
					mWebView.loadUrl("https://portal.example/?id=" + login_id + "&lang=" + login_lang);
					HomemDrawerLayout.closeDrawer(HomemDrawerList);
					break;
				case 4:
					Save_lang("zh");
					break;
				case 5:
					Save_lang("en");
					break;
				case 6:
					SharedPreferences settings2 = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings2.edit();
					editor.remove("logged");
					editor.commit();
					finish();
					Intent i2 = new Intent(HomeActivity.this, com.lorbevik.n2app_cityoneshatin.LoginActivity.class);
					i2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i2);	
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					break;
				}
	        }
		}
	 
	    private class HomeMenuActionBarDrawerToggle extends ActionBarDrawerToggle {
	    
	    public HomeMenuActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout) {
	       super(activity, drawerLayout, R.drawable.spacer, R.string.drawer_open, R.string.drawer_close);
	    }
	 
	    /** Called when a drawer has settled in a completely closed state */
	    public void onDrawerClosed(View view) {
	    	HomeActivity.this.invalidateOptionsMenu();
	    }
	 	
	    /** Called when a drawer has settled in a completely open state, update content */
	    public void onDrawerOpened(View drawerView) {
	    	updateHomeMenu();
	    	HomeActivity.this.invalidateOptionsMenu();    
	    }
	} 
	    
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	    // Sync the togglet state after onRestoreInstanceState has occurred.
	    HomemDrawerToggle.syncState();
	}
	 
	@Override	
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Pass any configuration change to the drawer toggles
	    HomemDrawerToggle.onConfigurationChanged(newConfig);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	      // The action bar home/up action should open or close the drawer.
		if (HomemDrawerToggle.onOptionsItemSelected(item)) {
			return true;
	      }
		if (item.getItemId() == R.id.menu_login)
		{
	       	Intent i2 = new Intent(this, LoginActivity.class);
	        startActivity(i2);  
	        return true;
		}		
		return super.onOptionsItemSelected(item);
	}
	
	private int menu_back_count = 0;
	
	@Override
	public void onBackPressed() {
		menu_back_count ++;
		if (menu_back_count == 1)
			Toast.makeText(this, R.string.press_twice_to_exit, Toast.LENGTH_SHORT).show();
		else
		{
			finish();
		    moveTaskToBack(true); 
		    System.exit(0);
		} 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		
		return false;
	}

	
	private volatile boolean isPaused = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1)
			{
				updateHomeMenu();
			}
		}
	};
	
	@Override
	public void onPause() {
	    super.onPause();
	    isPaused = true;
	}

	@Override
	public void onResume() {
	    super.onResume();
	    isPaused = false;
	    updateHomeMenu();
	    loadLocale();
	}

	@Override
	protected void onDestroy() {
	    unregisterReceiver(downloadReceiver);
	    scheduleTaskExecutor.shutdown();
	    super.onDestroy();
	}


	private class pushCount  extends Thread
	{
		@Override
	    public void run() {
			super.run();
			SoapObject request;
			SoapSerializationEnvelope envelope;
			String METHOD_NAME = "GetPushMessagesCount";
			String NAMESPACE = "http://ns.example/";
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("login_id", login_id);
			request.addProperty("lang", login_lang);
			
			// Declare the version of the SOAP request
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE transport = new HttpTransportSE("https://soap.example/WebService.asmx?WSDL");
			try
			{
				transport.call(SOAP_ACTION, envelope);
				
				push_count = Integer.parseInt(envelope.getResponse().toString() );
				handler.sendEmptyMessage(-1);
			}
			catch (Exception e) { 
				e.printStackTrace(); 
			}
		}
	}
	
	public void Save_lang(String lang)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("lang", lang);
		editor.commit();

		final Resources resources = getResources();
		final Configuration configuration = resources.getConfiguration();
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{

			Locale locale=null;
			if (lang.equals("zh"))
	       		  locale = Locale.TRADITIONAL_CHINESE;
			if (lang.equals("en"))
	       		  locale = Locale.ENGLISH;
			if (lang.equals("") )
				locale = Locale.TRADITIONAL_CHINESE;
			configuration.setLocale(locale);

			LocaleList localeList = new LocaleList(locale);
			LocaleList.setDefault(localeList);
			configuration.setLocales(localeList);

			createConfigurationContext(configuration);
		}
		else
		{
			if (lang.equals("zh"))
	       		  configuration.locale = Locale.TRADITIONAL_CHINESE;
			if (lang.equals("en"))
	       		  configuration.locale = Locale.ENGLISH;
		}

		resources.updateConfiguration(configuration, resources.getDisplayMetrics());


		Intent i = new Intent(HomeActivity.this, com.lorbevik.n2app_cityoneshatin.HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}
	
	public void loadLocale()
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String language = settings.getString("lang", "");
		changeLang(language);
	}
	
	public void changeLang(String lang)
	{
		
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		if (lang.equals("zh"))
       		  configuration.locale = Locale.TRADITIONAL_CHINESE;
		if (lang.equals("en"))
       		  configuration.locale = Locale.ENGLISH;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
	
	}

	public boolean isOnline() {

		ConnectivityManager cm = 
		    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		    return true; 
		}
		return false; 
	}
	
}
