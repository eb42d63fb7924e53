/*
 * Builds an empty white full-screen layout for the phone store tab. When attached, it loads screen
 * metrics from ViewInfo, and if any of them is zero it replaces all five with values saved in the
 * default shared preferences.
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
import android.widget.RelativeLayout.LayoutParams;

import com.project.adiam.dto.ViewInfo;

public class StorePhoneFragment extends Fragment
{
	/**
	 * Copied from ViewInfo when the instance is created, so later changes to ViewInfo are not seen
	 * here.
	 */
	private int deviceWidth = ViewInfo.deviceWidth;
	private int deviceHeight = ViewInfo.deviceHeight;
	private float scaledDensity = ViewInfo.scaledDensity;
	private float widthRatio = ViewInfo.widthRatio;		//	가로변환 요소
	private float heightRatio = ViewInfo.heightRatio;		//	세로변환 요소
	
	private SharedPreferences pref = null;
	
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		// One zero value is enough to reload all five. A missing preference key yields zero again.
		if (deviceHeight==0 || deviceWidth==0 || scaledDensity==0.0f || widthRatio==0.0f || heightRatio==0.0f)
		{
			deviceWidth = pref.getInt("deviceWidth", 0);
			deviceHeight = pref.getInt("deviceHeight", 0);
			scaledDensity = pref.getFloat("scaledDensity", 0.0f);
			widthRatio = pref.getFloat("widthRatio", 0.0f);
			heightRatio = pref.getFloat("heightRatio", 0.0f);
		}
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout store_phone_layout = new RelativeLayout(activity);
		LayoutParams store_phone_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		store_phone_layout.setLayoutParams(store_phone_layout_p);
		store_phone_layout.setBackgroundColor(Color.WHITE);
		return store_phone_layout;
	}
}
