/*
 * Builds the store screen as a tab host: a title bar over four image tabs, and each tab runs a
 * separate activity as its content. The layout store_activity must supply the Store_Bar view and a
 * TabHost with the id android.R.id.tabhost, since onCreate looks up both. Every tab is built the
 * same way: an ImageView indicator scaled from a 160 by 80 base size, an intent flagged
 * FLAG_ACTIVITY_CLEAR_TOP, and a string tag. The first tab is selected once all four have been
 * added.
 */
package com.project.adiam.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

public class StoreActivity extends TabActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//타이틀 제거
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView; requesting it after
		// content is added throws an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_activity);
		
		RelativeLayout store_bar = (RelativeLayout)this.findViewById(R.id.Store_Bar);
		// Full width, and 88 base units tall scaled by ViewInfo.heightRatio and truncated by the
		// int cast; with a ratio of 1.5 the bar is 132 px tall.
		LinearLayout.LayoutParams store_bar_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (88*ViewInfo.heightRatio));
		store_bar.setLayoutParams(store_bar_p);
		// Overrides the id from the layout, so later lookups by R.id.Store_Bar no longer find this
		// bar.
		store_bar.setId(1);
		store_bar.setBackgroundResource(R.drawable.ooyellowbar);
		
		
		TextView store_bar_text = new TextView(this);
		RelativeLayout.LayoutParams store_bar_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the title both horizontally and vertically in the bar.
		store_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		store_bar_text.setLayoutParams(store_bar_text_p);
		store_bar_text.setText("상점");
		store_bar_text.setTextColor(Color.WHITE);
		store_bar_text.setTypeface(null, Typeface.BOLD);
		// Given in scaled pixels, so the size follows the user's font-size setting as well as
		// screen density.
		store_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		
		store_bar.addView(store_bar_text);

		// Tabs are added in display order, and the index used by setCurrentTab follows that order,
		// with the home tab at 0.
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
				

		
		ImageView storehomeImage = new ImageView(this);
		// Each indicator is 160 by 80 base units; with widthRatio 0.5 and heightRatio 0.75 it
		// becomes 80 by 60 px, and FIT_XY stretches the image to exactly that box.
		FrameLayout.LayoutParams storehomeImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(80*ViewInfo.heightRatio));
		storehomeImage.setLayoutParams(storehomeImageParams);
		storehomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
		storehomeImage.setImageResource(R.drawable.store_menu_1);
		Intent TostorehomeActivity = new Intent(this,StoreHomeActivity.class);
		TostorehomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag "storehome" names this tab for tag-based lookups such as setCurrentTabByTag.
		tabHost.addTab(tabHost.newTabSpec("storehome").setIndicator(storehomeImage).setContent(TostorehomeActivity));
		
		ImageView storebrandImage = new ImageView(this);
		FrameLayout.LayoutParams storebrandImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(80*ViewInfo.heightRatio));
		storebrandImage.setLayoutParams(storebrandImageParams);
		storebrandImage.setScaleType(ImageView.ScaleType.FIT_XY);
		storebrandImage.setImageResource(R.drawable.store_menu_2);
		Intent TostorebrandActivity = new Intent(this,BrandActivity.class);
		TostorebrandActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("storebrand").setIndicator(storebrandImage).setContent(TostorebrandActivity));
		
		ImageView storecategoryImage = new ImageView(this);
		FrameLayout.LayoutParams storecategoryImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(80*ViewInfo.heightRatio));
		storecategoryImage.setLayoutParams(storecategoryImageParams);
		storecategoryImage.setScaleType(ImageView.ScaleType.FIT_XY);
		storecategoryImage.setImageResource(R.drawable.store_menu_3);
		Intent TostorecategoryActivity = new Intent(this,CategoryActivity.class);
		// addFlags here has the same result as setFlags on the other tabs, since the new intent
		// starts with no flags.
		TostorecategoryActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabHost.addTab(tabHost.newTabSpec("storecategory").setIndicator(storecategoryImage).setContent(TostorecategoryActivity));
		
		ImageView SpecialImage = new ImageView(this);
		FrameLayout.LayoutParams SpecialImageParams = new FrameLayout.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(80*ViewInfo.heightRatio));
		SpecialImage.setLayoutParams(SpecialImageParams);
		SpecialImage.setScaleType(ImageView.ScaleType.FIT_XY);
		SpecialImage.setImageResource(R.drawable.store_menu_4);
		Intent ToSpecialActivity = new Intent(this,SpecialActivity.class);
		ToSpecialActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag is "Coupon" although the content is SpecialActivity, so any lookup by tag must
		// use this string.
		tabHost.addTab(tabHost.newTabSpec("Coupon").setIndicator(SpecialImage).setContent(ToSpecialActivity));
		
		// Selects the home tab, which was added first.
		tabHost.setCurrentTab(0);
		

				
	}
	
	
}
