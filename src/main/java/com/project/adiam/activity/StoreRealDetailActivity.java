/*
 * Shows a StoreRealDetailFragment built from the starting intent's product extras. For an OK
 * result of request 300, the returned "phone" extra is logged.
 */
package com.project.adiam.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.StoreRealDetailFragment;

public class StoreRealDetailActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// A restored activity gets its fragments back from the fragment manager.
		if (savedInstanceState != null) return;
	
		Intent FromStore = getIntent();
		// key falls back to -1, and missing string extras are null; the key "thumnail" must match
		// what the sender writes.
		int key = FromStore.getIntExtra("key", -1);
		String information = FromStore.getStringExtra("information");
		String brand_name = FromStore.getStringExtra("brand_name");
		String productname = FromStore.getStringExtra("productname");
		String price = FromStore.getStringExtra("price");
		String thumnail = FromStore.getStringExtra("thumnail");
		
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The constructor order is key, brand name, product name, price, information, thumbnail,
		// which differs from the order in which the extras are read above.
		StoreRealDetailFragment storedetailfragment = new StoreRealDetailFragment(key, brand_name, productname, price, information, thumnail);
		fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		fragmentTransaction.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK)
		{
		
			// Only request 300 is handled; other OK results and all non-OK results are ignored.
			if(requestCode == 300)
			{
				// Logs the returned phone number at error level, and nothing else here uses it.
				Log.e("Qoostar", data.getStringExtra("phone"));
				
			}
			
		}
		
	
	}
	
	
	
}
