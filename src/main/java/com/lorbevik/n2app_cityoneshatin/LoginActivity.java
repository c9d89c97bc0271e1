/*
 * Signs a user in through a SOAP web service and, on success, opens HomeActivity. The login
 * button, or the Go key on the password field, stores the trimmed input in login_id and pass and
 * calls ResponseOnClickLogin. That method starts a new HttpThread, which shows a progress dialog,
 * makes the call off the main thread and posts the outcome to handlerwdy. The handler then writes
 * the saved credentials and the "logged" flag to the "login" SharedPreferences, or it shows an
 * error dialog. onCreate reads the same preferences to apply the saved language, to skip ahead
 * when already logged in, and to prefill the fields.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpsTransportSE;

public class LoginActivity extends Activity {

	Button btnlogin, btnShuttle, btnContact;
	EditText edituser;
	EditText editpass;
	boolean login_result =false;
    String	androidRegID;
	/**
	 * A new HttpThread is made for every attempt because a Java Thread can be started only once.
	 */
	HttpThread thread = null;
	public static final String PREFS_NAME = "login";
	
	/**
	 * login_id and pass hold the last attempt's trimmed input; the handler reads them when saving,
	 * so the listeners set them before calling ResponseOnClickLogin.
	 */
	String login_id = "";
	String pass = "";
	String sys_lang = "";
	//http handler
	Handler handlerwdy = new Handler(){   
	   	@Override
		public void handleMessage(android.os.Message msg) {
			// what 1 carries the service's boolean under "login_result", and what 2 carries an
			// exception message under "error"; both arrive on the looper the handler was created
			// on, so the dialogs and startActivity run on the main thread.
			switch (msg.what) {
			case 1:
				login_result = msg.getData().getBoolean("login_result");
				
				
				if(login_result == true){
					
					// When the box is checked, login_id and pass are kept so onCreate can refill
					// both fields next time; when unchecked they are blanked, but "username" is
					// still written with the id in both cases.
					CheckBox chk_rm = findViewById(R.id.CheckBox01);
					if(chk_rm.isChecked()){
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor2 = settings.edit();
						editor2.putString("login_id", login_id);
						editor2.putString("username", login_id);
						editor2.putString("pass", pass);
						editor2.commit();
					} else{
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor2 = settings.edit();
						editor2.putString("login_id", "");
						editor2.putString("username", login_id);
						editor2.putString("pass", "");
						editor2.commit();
					}
					
					// This flag makes onCreate jump straight to HomeActivity on every later
					// launch.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("logged", "logged");
					editor.commit();
					Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
				
					startActivity(intent);
				}
				else{
					// A failed login clears only username and login_id; pass and any "logged" flag
					// are left as they were.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor2 = settings.edit();
					editor2.putString("username", "");
					editor2.putString("login_id", "");
					editor2.commit();
					
					new AlertDialog.Builder(LoginActivity.this)
				 	 .setTitle(getString(R.string.login_error_message_title))
				 	 .setMessage(getString(R.string.login_error_message))
				 	 .setNeutralButton(getString(R.string.login_button_text), new DialogInterface.OnClickListener() {
				 		  public void onClick(DialogInterface dialog, int whichButton)
				 		  {
				 		  }
				 	 })
				 	 .show();   
					
				}
			
				
				break;
			case 2:
				new AlertDialog.Builder(LoginActivity.this)
			 	 .setTitle("Error:")
			 	 .setMessage(msg.getData().getString("error"))
			 	 .setNeutralButton("Close", new DialogInterface.OnClickListener() {
			 		  public void onClick(DialogInterface dialog, int whichButton)
			 		  {
			 		  }
			 	 })
			 	 .show();   
				break;
			}
			
		};		 
	};
	
	@Override
    public void onConfigurationChanged(Configuration configuration){
	    super.onConfigurationChanged(configuration);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //maintain the lang. version
        SharedPreferences config_lang_n2app = getSharedPreferences(PREFS_NAME, 0);
        // A saved "lang" of "zh" or "en" overrides the locale and any other value keeps the
        // device's, and it runs before setContentView so the layout is inflated with the chosen
        // strings.
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        if(config_lang_n2app.getString("lang", "").toString().equals("zh"))
        	config.locale = Locale.TRADITIONAL_CHINESE;
        if(config_lang_n2app.getString("lang", "").toString().equals("en"))
        	config.locale = Locale.ENGLISH;
        res.updateConfiguration(config, res.getDisplayMetrics());
        
        setContentView(R.layout.login);
        // Sends a launch event on every onCreate, including re-creation.
        GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker).send(new HitBuilders.EventBuilder()
		        .setCategory("City One Shatin")
		        .setAction("Launch App")
		        .setLabel("Android")
		        .setValue(0)
		        .build());
        setTitle(R.string.app_name);
        
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // HomeActivity is started but this activity is not finished, so the rest of onCreate still
        // runs and the login screen stays beneath it.
        if(settings.getString("logged", "").toString().equals("logged")){
        	Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
        	startActivity(intent);
        }
        
        btnlogin= findViewById(R.id.BtnLogin);
        btnContact= findViewById(R.id.btn_mangament);
        edituser = findViewById(R.id.EditTextUser);
        editpass = findViewById(R.id.editPassword);
        
        Tracker tracker_login = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        
        editpass.setOnEditorActionListener(new EditText.OnEditorActionListener() {               
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the Go action is consumed; returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                	
                	login_id = edituser.getText().toString().trim();
                	pass = editpass.getText().toString().trim();
                	
                	tracker_login.send(new HitBuilders.EventBuilder()
			        .setCategory("City One Shatin")
			        .setAction("Login")
			        .setLabel("Android")
			        .setValue(0)
			        .build());
                	
                	ResponseOnClickLogin(login_id, pass);             
                    handled = true;
                }
                return handled;
            }
        });
        
        btnContact.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this,EstateInfo.class);
				// CLEAR_TOP reuses an existing EstateInfo in the task instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);	
			}
        	
        });
        
        settings = getSharedPreferences(PREFS_NAME, 0);
        // Both values are empty strings when the last login had the checkbox cleared or none has
        // happened.
        String username_load = settings.getString("login_id", "");
        edituser.setText(username_load);
        
        String password_load = settings.getString("pass", "");
        editpass.setText(password_load);
        
        Tracker tracker_login1 = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);

        btnlogin.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				
				login_id = edituser.getText().toString().trim();
				pass = editpass.getText().toString().trim();
				
				tracker_login1.send(new HitBuilders.EventBuilder()
				        .setCategory("City One Shatin")
				        .setAction("Login")
				        .setLabel("Android")
				        .setValue(0)
				        .build());
				
				ResponseOnClickLogin(login_id, pass);				
			}
        	
        });     
    }
	
	/**
	 * The map keys are the SOAP parameter names, and each entry becomes one request property in
	 * HashMap iteration order.
	 */
	public void ResponseOnClickLogin(String uid, String pass){
		thread = new HttpThread(handlerwdy);
		HashMap<String, Object> params = new HashMap<String, Object>();
		try {
			params.put("login_id", uid);
			params.put("userPassword", pass);
		} catch (Exception e1) {
			e1.printStackTrace();
		}	
    	thread.doStart(SoapVal.webserviceUrl, SoapVal.serviceNameSpace, SoapVal.login_method, params);	
	}
	
	
    /**
     * One-shot worker: doStart runs on the main thread to show the dialog and then start the
     * thread, run does the network call, and the result goes back only through handle.
     */
    class HttpThread extends Thread {
    	
    	/**
    	 * volatile because the cancel listener swaps handle on the main thread while run reads it
    	 * on the worker thread.
    	 */
    	private volatile Handler handle = null;

        String url = null;
    	String nameSpace = null;
    	String methodName = null;
    	HashMap<String, Object> params = null;
    	ProgressDialog progressDialog = null;

    	public HttpThread(Handler handle) {
    		this.handle = handle;
    	}
    	
    	public void doStart(String url, String nameSpace, String methodName, HashMap<String, Object> params) {
    		this.url = url;
    		this.nameSpace = nameSpace;
    		this.methodName = methodName;
    		this.params = params;
    		
    		progressDialog = new ProgressDialog(LoginActivity.this);
        	progressDialog.setTitle(getString(R.string.connect_msg));
        	progressDialog.setMessage(getString(R.string.auth_msg));
        	progressDialog.setIndeterminate(true);
        	progressDialog.setButton("Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					progressDialog.cancel();
				}});
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					// a cancelled login's answer goes to a handler that drops it
					handle = new Handler();
				}});
        	progressDialog.show();
        	
    		this.start();
    	}
        /**
         * Each outcome dismisses the dialog and sends exactly one message: what 1 with true or
         * false, or what 2 when the call throws.
         */
        public void run() {
        	super.run();
        	try {
        		if(LoginWebService() == true){
        			progressDialog.dismiss();
        			Message msg = handle.obtainMessage();
        			Bundle bundle = new Bundle();
        			msg.what = 1;
        			bundle.putBoolean("login_result", true);
        			msg.setData(bundle);
        			handle.sendMessage(msg);	
            	}
        		else{
        			progressDialog.dismiss();
        			Message msg = handle.obtainMessage();
        			Bundle bundle = new Bundle();
        			msg.what = 1;
        			bundle.putBoolean("login_result", false);
        			msg.setData(bundle);
        			handle.sendMessage(msg);	
        		}
        	} catch (Exception e) {
        		progressDialog.dismiss();
        		Message msg = handle.obtainMessage();
    			Bundle bundle = new Bundle();
    			msg.what = 2;
    			bundle.putString("error", e.getMessage());
    			msg.setData(bundle);
    			handle.sendMessage(msg);	
        	}
        }
        protected boolean LoginWebService() throws Exception {
        	// The SOAPAction is the namespace followed directly by the method name, so the
        	// namespace needs its trailing slash.
        	String SOAP_ACTION = nameSpace + methodName;
    		SoapObject request = new SoapObject(nameSpace, methodName);
    		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    		// dotNet makes the envelope use the .NET style of parameter encoding that ksoap2
    		// offers for ASMX services.
    		envelope.dotNet = true; 
        	if (params != null && !params.isEmpty()) {
        		Iterator it = params.entrySet().iterator();
        		while (it.hasNext()) {
        			Map.Entry entry = (Map.Entry) it.next();
                   	request.addProperty(entry.getKey().toString(), entry.getValue());
        		}
        	}
        	envelope.bodyOut = request;
        	// Connects over HTTPS to webservice_host on port 443 at the webservice_ops path, with
        	// a 2000 ms timeout.
        	final HttpsTransportSE transport = new HttpsTransportSE(SoapVal.webservice_host,443,SoapVal.webservice_ops, 2000);
    		transport.debug = false;

    		try {
    			transport.call(SOAP_ACTION, envelope);
    			// Boolean.parseBoolean gives true only for "true" in any letter case, so any other
    			// reply, such as "1", counts as a failed login.
    			return java.lang.Boolean.parseBoolean(envelope.getResponse().toString());
			} catch (Exception e) {
				throw e;
			}
    	}
    }
}
