package com.project.adiam.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.ChangeNumberFragment;

public class ChangeNumberActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
	
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		ChangeNumberFragment changenumberfragment = new ChangeNumberFragment();
		fragmentTransaction.replace(android.R.id.content, changenumberfragment);		
		fragmentTransaction.commit();
		
	}
	
}
