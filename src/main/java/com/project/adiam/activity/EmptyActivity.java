/*
 * Runs as a splash screen. It shows a background, stores the application context globally,
 * registers for GCM push when no registration id exists yet, clears the push notification if the
 * app was opened from one, and initializes the IGAWorks tracer. Once the window gains focus, it
 * measures the screen, caches the sizes in ViewInfo statics and preferences, then moves on to
 * LoadingActivity and finishes itself.
 */
package com.project.adiam.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.RelativeLayout;

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.AdPOPcornTracerSDK.interfaces.TracerLauncher;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.GetViewSize;

public class EmptyActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout LoadingLayout = new RelativeLayout(this);
		LoadingLayout.setBackgroundResource(R.drawable.login_bg);
		setContentView(LoadingLayout);
		
		// This is set first, so code that reads Global's context later in startup finds it already
		// stored.
		Global.setContext(getApplicationContext());
			
		//푸시 관련 세팅
		GCMRegistrar.checkDevice(this);
        // checkDevice and checkManifest run before any registration call, so registration is
        // attempted only after both checks pass.
        GCMRegistrar.checkManifest(this);        
        final String regId = GCMRegistrar.getRegistrationId(this);        
        // An empty registration id means the device has not registered yet, so registration is
        // requested only then.
        if ("".equals(regId)) { 
        	GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
        } 
		
        //푸시메세지 받을 시 노티 지워주기
        Intent data = getIntent();
    	// The null check comes first because equals on a missing extra would fail. Only "from" =
    	// "push" clears notification id 0.
    	if(data.getStringExtra("from")!=null){
    		if(data.getStringExtra("from").equals("push")){    		
    			NotificationManager NM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    			NM.cancel(0);
    		}
    	}
    	
    	//앱 실행 시 IGAWorks 트레이서 초기화
    	TracerLauncher.init(this); 
		
	}
	
	/**
	 * Measuring waits for window focus, when the decor has been laid out and bar heights can be
	 * read. This runs on both focus gain and loss.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		GetViewSize GVS = new GetViewSize(getApplicationContext(), this);
		ViewInfo.deviceHeight = GVS.deviceHeight();
		ViewInfo.deviceWidth = GVS.deviceWidth();
		ViewInfo.scaledDensity = GVS.scaledDensity();
		ViewInfo.statusBarHeight = GVS.statusBarHeight();
		ViewInfo.titleBarHeight = GVS.titleBarHeight();
		ViewInfo.contentTopHeight = GVS.contentTopHeight();
		// The ratios scale a 640 x 920 design grid to the device. For example, a width of 720
		// gives 1.125, and a height of 1280 gives about 1.391.
		ViewInfo.widthRatio = (float) GVS.deviceWidth() / 640;
		ViewInfo.heightRatio = (float) GVS.deviceHeight() / 920;
		
		// Only five values are persisted, under keys that MainActivity reads back when the statics
		// have been reset to zero.
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("deviceWidth", ViewInfo.deviceWidth);
		editor.putInt("deviceHeight", ViewInfo.deviceHeight);
		editor.putFloat("scaledDensity", ViewInfo.scaledDensity);
		editor.putFloat("widthRatio", ViewInfo.widthRatio);
		editor.putFloat("heightRatio", ViewInfo.heightRatio);
		editor.commit();
		
		// Finishing after startActivity keeps this splash off the back stack, so Back from the
		// next screen does not return here.
		if (hasFocus) {
			Intent GotoLoadingActivity = new Intent(this, LoadingActivity.class);
			startActivity(GotoLoadingActivity);
			finish();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}

}
