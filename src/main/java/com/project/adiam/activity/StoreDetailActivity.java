/*
 * Shows one of three detail fragments, chosen by the integer extra "requestCode" of the starting
 * intent, and passes that intent's string extras to the fragment's constructor. The values -1, -2
 * and -3 pick the cash, phone and general detail fragments. Any other value adds nothing,
 * including the default -5 used when the extra is absent. Each fragment replaces whatever is in
 * android.R.id.content and so covers the main_activity layout.
 */
package com.project.adiam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.StoreDetailCashFragment;
import com.project.adiam.fragment.StoreDetailFragment;
import com.project.adiam.fragment.StoreDetailPhoneFragment;

public class StoreDetailActivity extends FragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		// A restored activity gets its fragments back from the fragment manager.
		if (savedInstanceState != null) return;
		
		
		
		Intent FromStore = getIntent();
	
		
		
		
		// -5 is the fallback when the extra is missing, and it matches none of the branches below.
		int requestCode = FromStore.getIntExtra("requestCode", -5);
	
		
		
	//실제현금 상품 디테일 정보의 경우
	if(requestCode == -1)
	{
	
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The cash detail takes point, bank name, bank number, bank owner and time, in that
		// constructor order; an extra that is missing arrives as null.
		StoreDetailCashFragment storedetailfragment = new StoreDetailCashFragment(FromStore.getStringExtra("point"), 
																				FromStore.getStringExtra("bank_name"), 
																				FromStore.getStringExtra("bank_num"), 
																				FromStore.getStringExtra("bank_owner"), 
																				FromStore.getStringExtra("time"));
		fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		// commit only queues the transaction; the fragment is attached later on the main thread,
		// after onCreate returns.
		fragmentTransaction.commit();
	}
	
	//실제폰 상품 디테일 정보의 경우
	else if(requestCode == -2)
	{
	
		
	
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The phone detail takes point, carrier, phone and time, in that order.
		StoreDetailPhoneFragment storedetailfragment = new StoreDetailPhoneFragment(FromStore.getStringExtra("point"),FromStore.getStringExtra("carrier"), FromStore.getStringExtra("phone"), FromStore.getStringExtra("time"));	
		fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		fragmentTransaction.commit();
	}
	
	
	else if(requestCode == -3)
	{
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The general detail takes thumbnail, brand name, store title, point, receiveNum and
		// tr_id, in that order.
		StoreDetailFragment storedetailfragment = new StoreDetailFragment(FromStore.getStringExtra("thumbnail"),FromStore.getStringExtra("brand_name"), FromStore.getStringExtra("store_title"), FromStore.getStringExtra("point"),FromStore.getStringExtra("receiveNum"),FromStore.getStringExtra("tr_id"));
		fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		fragmentTransaction.commit();
	}
	
	
	
	
		}




	
}
