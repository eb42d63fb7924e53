/*
 * Shows an empty white full-screen layout. Separately, it resolves five screen metrics: they are
 * copied from ViewInfo when the instance is created, and all five are replaced with saved
 * preferences in onAttach if any copy is zero.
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

public class StoreCashFragment extends Fragment 
{
	/**
	 * Copied once at construction, so later changes to ViewInfo do not reach this instance.
	 */
	private int deviceWidth = ViewInfo.deviceWidth;
	private int deviceHeight = ViewInfo.deviceHeight;
	private float scaledDensity = ViewInfo.scaledDensity;
	private float widthRatio = ViewInfo.widthRatio;
	private float heightRatio = ViewInfo.heightRatio;
	
	private SharedPreferences pref = null;
	
	private Activity activity = null;
	
	public StoreCashFragment() 
	{
		super();
	}

	@Override
	public void onAttach(Activity activity)
	{
		// Preference keys match the field names; a missing key gives 0, so the metrics can still
		// be zero afterwards.
		pref = PreferenceManager.getDefaultSharedPreferences(activity);
		// fall back to the stored screen metrics when the shared ones are not set yet
		if(deviceHeight==0||deviceWidth==0||scaledDensity==0||widthRatio==0||heightRatio==0)
		{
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The layout is built with the activity saved in onAttach.
		RelativeLayout store_cash_layout = new RelativeLayout(activity);
		LayoutParams store_cash_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		store_cash_layout.setLayoutParams(store_cash_layout_p);
		store_cash_layout.setBackgroundColor(Color.WHITE);
		return store_cash_layout;
	}
}
