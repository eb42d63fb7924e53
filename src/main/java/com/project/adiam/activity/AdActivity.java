/*
 * Shows one ad full screen with no title bar. It reads the ad's key, quiz fields, media list,
 * reward, landing, package, type and market URL from the launching intent, and passes all ten
 * values unchanged to a fragment. The last entry of the media list decides whether a video
 * fragment or a CPQFragment fills the window.
 */
package com.project.adiam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.project.adiam.R;
import com.project.adiam.fragment.CPQFragment;
import com.project.adiam.fragment.VideoFragment;

import java.util.ArrayList;

public class AdActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this order must stay.
		win.requestFeature(Window.FEATURE_NO_TITLE);	
		
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.main_activity);

		Intent FromAdRoom = getIntent();
		
		// A missing int extra comes back as -1 for both key and quiz_correct, and the fragments
		// receive that value as is.
		int key = FromAdRoom.getIntExtra("key", -1);			
		String quiz_title = FromAdRoom.getStringExtra("quiz_title");
		ArrayList<String> quiz_answer = FromAdRoom.getStringArrayListExtra("quiz_answer");
		int quiz_correct = FromAdRoom.getIntExtra("quiz_correct", -1);
		
		ArrayList<String> data = FromAdRoom.getStringArrayListExtra("data");
		String cash = FromAdRoom.getStringExtra("cash");
		String landing = FromAdRoom.getStringExtra("landing");
		String packagename = FromAdRoom.getStringExtra("packagename");
		String adtype = FromAdRoom.getStringExtra("adtype");
		String market_url = FromAdRoom.getStringExtra("market_url");
				
		// Only the last element is checked. For example, ["a.jpg", "b.mp4"] picks the video
		// fragment, while ["b.mp4", "a.jpg"] picks the quiz fragment.
		if(data.get(data.size()-1).endsWith(".mp4")){	
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			VideoFragment temp = new VideoFragment(key, data, quiz_title, quiz_correct, quiz_answer, cash, landing, packagename, adtype, market_url);
			// Replacing android.R.id.content makes the fragment fill the activity's whole content
			// area, over the inflated main_activity layout.
			fragmentTransaction.replace(android.R.id.content, temp);
			fragmentTransaction.commit();
		}
		
		else{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CPQFragment temp = new CPQFragment(key, data, quiz_title, quiz_correct, quiz_answer, cash, landing, packagename, adtype, market_url);
			fragmentTransaction.replace(android.R.id.content, temp);
			fragmentTransaction.commit();
		}

	}
	
}
