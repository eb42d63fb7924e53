/*
 * Hosts a StoreGiftFragment built from the starting intent's product extras. When any activity
 * result comes back as RESULT_OK, its "phone" extra is written into the fragment's phone-number
 * field.
 */
package com.project.adiam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.StoreGiftFragment;

public class StoreGiftlActivity extends FragmentActivity{
	
	/**
	 * Set only on a fresh start; a restored activity returns early and leaves it null.
	 */
	private StoreGiftFragment storedetailfragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// A restored activity gets its fragments back from the fragment manager.
		if (savedInstanceState != null) return;
		
		Intent FromStore = getIntent();
		// key falls back to -1 when absent, and the string extras fall back to null.
		int key = FromStore.getIntExtra("key", -1);
		String information = FromStore.getStringExtra("information");
		String brand_name = FromStore.getStringExtra("brand_name");
		String productname = FromStore.getStringExtra("productname");
		String price = FromStore.getStringExtra("price");
		// The extra key is spelled "thumnail", so senders must write it with that same key.
		String thumnail = FromStore.getStringExtra("thumnail");
		
		
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		storedetailfragment = new StoreGiftFragment(key, brand_name, productname, price, information, thumnail);
		fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		fragmentTransaction.commit();
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// requestCode is not checked, so every RESULT_OK result writes its phone extra into the
		// field.
		if(resultCode == Activity.RESULT_OK)
		{
			// The target is a static view field on StoreGiftFragment, not a member of the instance
			// held in storedetailfragment.
			StoreGiftFragment.storedetail_input1_phonenumber.setText(data.getStringExtra("phone"));
		}
		
		
	}


	
	
	
	

	
}
