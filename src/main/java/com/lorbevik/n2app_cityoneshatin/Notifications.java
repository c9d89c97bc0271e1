/*
 * Shows one push message in a small floating window with Close and View buttons. onCreate sizes
 * the window relative to the screen and copies the PushMsg, PushUrl and PushID extras into static
 * fields. Close removes those extras, cancels the notification with that id and finishes. View
 * opens HomeActivity with LoadPush set to "Y" and, if there is one, the URL.
 */
package com.lorbevik.n2app_cityoneshatin;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.onesignal.OneSignal;

public class Notifications extends Activity{
	  private Button btn_ok;
	  private Button btn_view;

	  /**
	   * These are static, so they outlive the activity: if it is started without extras, it shows
	   * the values of the previous push.
	   */
	  public static String str_pushMsg;
	  public static String str_url;
	  public static Integer str_push_id;
	  public TextView textViewObj;  
	  
	  final Context context = this;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState){

		   super.onCreate(savedInstanceState);
		   
		   setContentView(R.layout.notifications);
		   
		   Window window = this.getWindow();
		    
		   Point size = new Point();
		   int width = 0;
		   int height = 0;
		   WindowManager w = getWindowManager();

		    // getSize is used from API 13 on; older versions fall back to the Display width and
		    // height getters.
		    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
		        w.getDefaultDisplay().getSize(size);

		        width = size.x;
		        height = size.y;
		    }else{
		        Display d = w.getDefaultDisplay();
		        width = d.getWidth();
		        height = d.getHeight();
		    }

		  WindowManager.LayoutParams params = getWindow().getAttributes();
		  
		  // The window is 90% of the screen's width and 40% of its height; on a 1080 by 1920
		  // screen that is 972 by 768 pixels. A dimAmount of 0 leaves the screen behind it
		  // undimmed.
		  params.height  = (int) (height * 0.4);
		  params.width  = (int) (width * 0.9);
		  params.alpha = 1.0f;
		  params.dimAmount = 0.0f;

		  window.setAttributes(params);   

		  //get the value from extras
		  Bundle extras = getIntent().getExtras();
		  if(extras !=null){
			  str_pushMsg = extras.getString("PushMsg");
			  str_url = extras.getString("PushUrl"); 
			  // getInt returns 0 when PushID is absent from a bundle that otherwise exists.
			  str_push_id = extras.getInt("PushID");
		  }
		  
		  textViewObj =  findViewById(R.id.msg_txt);
		  textViewObj.setMovementMethod(new ScrollingMovementMethod());
		  textViewObj.setText(str_pushMsg);
		  
		  //close button
		  btn_ok = findViewById(R.id.dialog_button_ok);
		  btn_ok.setText(R.string.close);
		  
		  btn_ok.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v)
		   {
			   if(getIntent().getExtras() != null) {
				    // remove the value from the intent
				    getIntent().removeExtra("PushMsg");
				    getIntent().removeExtra("PushUrl");
				    getIntent().removeExtra("PushID");
				}
			   
			   NotificationManager nm = (NotificationManager)   getApplicationContext().getSystemService(Context. NOTIFICATION_SERVICE);
			   // Removes the notification from the tray by the Android id that the extender
			   // service put in the extras.
			   OneSignal.cancelNotification(str_push_id);
			   OneSignal.cancelNotification(str_push_id);
			   
			   finish();
		   }
		   
		  });
		  
		  btn_view = findViewById(R.id.dialog_button_view);
		  btn_view.setText(R.string.view);
		  
		  btn_view.setOnClickListener(new View.OnClickListener(){
		   @Override
		   public void onClick(View v)
		   {

			    Intent intent = new Intent(Notifications.this, HomeActivity.class);
			    //set the flag to tell we come from the push message and this is load
			    intent.putExtra("LoadPush", "Y");
			    //add push url
			    if(str_url != null && str_url.trim().length() > 0){
			    	intent.putExtra("PushUrl", str_url);
			    }
			    OneSignal.cancelNotification(str_push_id);
	    		// This activity is not finished here, so it stays in the back stack beneath
	    		// HomeActivity.
	    		startActivity(intent); 
		   }
		   
		  });
		  
		 }
	  
}
