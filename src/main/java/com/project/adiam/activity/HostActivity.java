package com.project.adiam.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;

/** A screen that shows one fragment over main_activity, as AdroomActivity does. */
public abstract class HostActivity extends FragmentActivity {

	/**
	 * Called only when there is no saved state, so each call must return a new fragment instance.
	 */
	protected abstract Fragment newFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// Must come before setContentView, since requestFeature throws once content has been set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main_activity);
	
		// A restored activity gets its fragments back from the fragment manager.
		if (savedInstanceState == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(android.R.id.content, newFragment());
			fragmentTransaction.commit();
		}
	}
	
}
