/*
 * Hosts an AdRoomFragment in the activity's whole content area. It forwards the requestCode and
 * key extras from its launching intent into the fragment's constructor.
 */
package com.project.adiam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.AdRoomFragment;

public class AdroomActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// This must come before setContentView, or Android rejects the feature request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
	
		Intent FromAdList = getIntent();		
		
		// Either extra falls back to -1 when the caller did not supply it.
		int requestCode = FromAdList.getIntExtra("requestCode", -1);		
		int key = FromAdList.getIntExtra("key", -1);
			
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		AdRoomFragment adroomfragment = new AdRoomFragment(requestCode, key);
		fragmentTransaction.replace(android.R.id.content, adroomfragment);		
		fragmentTransaction.commit();
		
	}
	
}
