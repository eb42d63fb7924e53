/*
 * Builds the four-tab main screen: playground, my page, store and settings. Each tab is an image
 * indicator that launches its activity. Before sizing anything, it restores the ViewInfo screen
 * metrics from preferences if the statics read zero. A tab listener sends the user back to the
 * first tab whenever a tab other than settings is chosen while LoginInfo.username is empty.
 */
package com.project.adiam.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

import com.project.adiam.R;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;

public class MainActivity extends TabActivity{

	/**
	 * This field lets the tab listener reset the current tab after onCreate has returned.
	 */
	private TabHost tabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The statics are zero when the process has started without going through the splash
		// measurement. Any single zero triggers a reload of all five, using the keys the splash
		// screen writes.
		if(ViewInfo.deviceWidth==0 || ViewInfo.deviceHeight==0 || ViewInfo.scaledDensity==0 || ViewInfo.widthRatio==0 || ViewInfo.heightRatio==0){
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			ViewInfo.deviceWidth = pref.getInt("deviceWidth", 0);
			ViewInfo.deviceHeight = pref.getInt("deviceHeight", 0);
			ViewInfo.scaledDensity = pref.getFloat("scaledDensity", 0);
			ViewInfo.widthRatio = pref.getFloat("widthRatio", 0);
			ViewInfo.heightRatio = pref.getFloat("heightRatio", 0);
		}
		
		// The title feature must be requested before setContentView, or the platform rejects it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.main_activity);
			
		// TabHost 초기화 
		tabHost = (TabHost)findViewById(android.R.id.tabhost);

		// 탭1에 들어갈 이미지
		ImageView PlaygroundImage = new ImageView(this);
		// Each indicator is 160 x 100 design units. Four of them span the 640-unit design width at
		// a widthRatio of 1.
		FrameLayout.LayoutParams PlaygroundImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(100*ViewInfo.heightRatio));
		PlaygroundImage.setLayoutParams(PlaygroundImageParams);
		PlaygroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		PlaygroundImage.setImageResource(R.drawable.menu_playground);
		
		// 탭1 Tab Host
		Intent ToPlaygroundActivity = new Intent(this, PlaygroundActivity.class);
		// CLEAR_TOP is set on each tab intent. setFlags and addFlags act the same here because
		// each intent is new and has no flags yet.
		ToPlaygroundActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("playground").setIndicator(PlaygroundImage)
		.setContent(ToPlaygroundActivity));

		// 탭2에 들어갈 이미지
		ImageView MyImage = new ImageView(this);
		FrameLayout.LayoutParams MyImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(100*ViewInfo.heightRatio));
		MyImage.setLayoutParams(MyImageParams);
		MyImage.setScaleType(ImageView.ScaleType.FIT_XY);
		MyImage.setImageResource(R.drawable.menu_mypage);

		// 탭2 Tab Host
		Intent ToMyPageActivity = new Intent(this, MyPageActivity.class);
		ToMyPageActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("MyPage").setIndicator(MyImage)
		.setContent(ToMyPageActivity));
		
		// 탭3에 들어갈 이미지
		ImageView StoreImage = new ImageView(this);		
		FrameLayout.LayoutParams StoreImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(100*ViewInfo.heightRatio));
		StoreImage.setLayoutParams(StoreImageParams);
		StoreImage.setScaleType(ImageView.ScaleType.FIT_XY);
		StoreImage.setImageResource(R.drawable.menu_store);
		
		// 탭3 Tab Host
		Intent ToStoreActivity = new Intent(this, StoreActivity.class);
		ToStoreActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("Store").setIndicator(StoreImage)
		.setContent(ToStoreActivity));
		
		// 탭4에 들어갈 이미지
		ImageView SetImage = new ImageView(this);		
		FrameLayout.LayoutParams SetImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(100*ViewInfo.heightRatio));
		SetImage.setLayoutParams(SetImageParams);
		SetImage.setScaleType(ImageView.ScaleType.FIT_XY);
		SetImage.setImageResource(R.drawable.menu_set);
		
		// 탭4 Tab Host
		Intent ToSetActivity = new Intent(this, SetActivity.class);
		ToSetActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("Settings").setIndicator(SetImage)
		.setContent(ToSetActivity));
				
		// The tab ids "playground", "MyPage", "Store" and "Settings" are matched exactly by the
		// listener below, so renaming one changes which tabs are guarded.
		tabHost.setCurrentTab(0);
		
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId) 
			{
				// Only "Settings" stays reachable without a username. Any other tab snaps back to
				// tab 0, so the playground content is what shows.
				if(!tabId.equals("Settings")){
					if(LoginInfo.username.equals("")){
						tabHost.setCurrentTab(0);
					}
				}
			}
		});
	}
	
	
	
}
