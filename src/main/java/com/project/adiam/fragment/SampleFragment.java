/*
 * Supplies a fragment whose view is a plain white RelativeLayout filling its parent. On attach it
 * also fills five screen-metric fields, first from ViewInfo's static values and otherwise from
 * values saved in the default shared preferences. onAttach must run before onCreateView, because
 * the layout is built with the activity that onAttach stores.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.project.adiam.dto.ViewInfo;

public class SampleFragment extends Fragment {

	/**
	 * These five fields copy ViewInfo's static values once, when the instance is constructed, so
	 * later changes to ViewInfo are not seen here.
	 */
	private int deviceWidth = ViewInfo.deviceWidth;
	private int deviceHeight = ViewInfo.deviceHeight;
	private float scaledDensity = ViewInfo.scaledDensity;
	private float widthRatio = ViewInfo.widthRatio;
	private float heightRatio = ViewInfo.heightRatio;
	
	private SharedPreferences pref = null;
	
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity) {
		
		pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// If any one of the five values is zero, all five are reloaded from preferences, so
		// ViewInfo and stored values are never mixed. A missing key yields 0, which leaves that
		// field at zero.
		if (deviceHeight == 0 || deviceWidth == 0 || scaledDensity == 0 || widthRatio == 0 || heightRatio == 0) {
			deviceWidth = pref.getInt("deviceWidth", 0);
			deviceHeight = pref.getInt("deviceHeight", 0);
			scaledDensity = pref.getFloat("scaledDensity", 0);
			widthRatio = pref.getFloat("widthRatio", 0);
			heightRatio = pref.getFloat("heightRatio", 0);
		}
		
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		RelativeLayout sample_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams sample_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		sample_layout.setLayoutParams(sample_layout_p);
		
		sample_layout.setBackgroundColor(Color.WHITE);
		 
		return sample_layout;
	}
}
