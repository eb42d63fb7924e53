package com.project.adiam.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.StorePhoneFragment;

public class SpecialPhoneActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
	
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		StorePhoneFragment storephonefragment = new StorePhoneFragment();
		fragmentTransaction.replace(android.R.id.content, storephonefragment);		
		fragmentTransaction.commit();
		
	}
	
}
