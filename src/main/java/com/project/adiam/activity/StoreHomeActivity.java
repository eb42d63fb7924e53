/*
 * Builds the store home screen in code: a horizontal radio group of four image buttons sits above
 * a container, and a fragment is swapped into that container whenever the checked button changes.
 * Hard-coded ids tie the parts together. The group is 1, the container is 2 and is placed below id
 * 1, and the buttons are 100, 200, 300 and 400. The listener maps each button id to one fragment.
 * The first button is pre-checked, so its fragment loads without a tap.
 */
package com.project.adiam.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.fragment.ChunwonFragment;
import com.project.adiam.fragment.DiscountFragment;
import com.project.adiam.fragment.GiftCardFragment;
import com.project.adiam.fragment.HotIssueFragment;

public class StoreHomeActivity extends FragmentActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_home_activity);
		
		RelativeLayout store_home_layout = (RelativeLayout)this.findViewById(R.id.StoreHomeLayout);
		
		
		RadioGroup RadioGroup1 = new RadioGroup(this);
		RelativeLayout.LayoutParams RadioParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RadioGroup1.setLayoutParams(RadioParams);
		RadioGroup1.setOrientation(LinearLayout.HORIZONTAL);
		// Id 1 is the anchor named by the container's BELOW rule; changing it here alone would
		// stop the container from sitting under the buttons.
		RadioGroup1.setId(1);
		// The listener is set before any button is added, so it also receives the check event
		// raised when the pre-checked first button joins the group.
		RadioGroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				 FragmentManager fragmentManager;
				 FragmentTransaction fragmentTransaction;
				
				 fragmentManager = StoreHomeActivity.this.getSupportFragmentManager();
				 fragmentTransaction = fragmentManager.beginTransaction();
				
				 // A transaction is begun on every change but committed only for ids 100 to 400.
				 // Any other id, such as -1 after clearCheck, leaves it uncommitted and the
				 // container unchanged.
				 switch(checkedId)
				{
				case 100:
					HotIssueFragment hotissuefragment = new HotIssueFragment();
					// replace targets container id 2 and removes the fragment already there, so
					// only one list is shown at a time.
					fragmentTransaction.replace(2, hotissuefragment);
					fragmentTransaction.commit();
					break;
				
				case 200:
					DiscountFragment discountfragment = new DiscountFragment();
					fragmentTransaction.replace(2, discountfragment);
					fragmentTransaction.commit();
					break;
					
				case 300:
					ChunwonFragment chunwonfragment = new ChunwonFragment();
					fragmentTransaction.replace(2, chunwonfragment);
					fragmentTransaction.commit();
					break;
					
				case 400:
					GiftCardFragment giftcardfragment = new GiftCardFragment();
					fragmentTransaction.replace(2, giftcardfragment);
					fragmentTransaction.commit();
					break;
				
				}
				
			}
		});
		
		
		store_home_layout.addView(RadioGroup1);
		
		RadioButton RadioBtn1 = new RadioButton(this);
		// Each button is 160 by 137 base units; with widthRatio 2 and heightRatio 1 it is 320 by
		// 137 px, and the four buttons together span 640 base units across.
		RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(137*ViewInfo.heightRatio));
		RadioBtn1.setLayoutParams(BtnParams01);
		// A transparent button drawable hides the radio circle, so the background image fills the
		// whole button.
		RadioBtn1.setButtonDrawable(android.R.color.transparent);
		RadioBtn1.setBackgroundResource(R.drawable.store_icon1);
		
		RadioBtn1.setId(100);
		// Adding an already-checked button makes the group record id 100 and fire the listener,
		// which queues a HotIssueFragment. That commit runs after onCreate returns, by which time
		// container 2 below has been added.
		RadioBtn1.setChecked(true);
		RadioGroup1.addView(RadioBtn1);
		
		
		
		RadioButton RadioBtn2 = new RadioButton(this);
		RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(137*ViewInfo.heightRatio));
		RadioBtn2.setLayoutParams(BtnParams02);
		RadioBtn2.setButtonDrawable(android.R.color.transparent);
		RadioBtn2.setBackgroundResource(R.drawable.store_icon2);
		RadioBtn2.setId(200);
		RadioGroup1.addView(RadioBtn2);
		
		
		RadioButton RadioBtn3 = new RadioButton(this);
		RadioGroup.LayoutParams BtnParams03 = new RadioGroup.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(137*ViewInfo.heightRatio));
		RadioBtn3.setLayoutParams(BtnParams03);
		RadioBtn3.setButtonDrawable(android.R.color.transparent);
		RadioBtn3.setBackgroundResource(R.drawable.store_icon3);
		RadioBtn3.setId(300);
		RadioGroup1.addView(RadioBtn3);
		
		
		RadioButton RadioBtn4 = new RadioButton(this);
		RadioGroup.LayoutParams BtnParams04 = new RadioGroup.LayoutParams((int)(160*ViewInfo.widthRatio), (int)(137*ViewInfo.heightRatio));
		RadioBtn4.setLayoutParams(BtnParams04);
		RadioBtn4.setButtonDrawable(android.R.color.transparent);
		RadioBtn4.setBackgroundResource(R.drawable.store_icon4);
		RadioBtn4.setId(400);
		RadioGroup1.addView(RadioBtn4);
		
		
		RelativeLayout store_home_list = new RelativeLayout(this);
		RelativeLayout.LayoutParams store_home_list_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT ,RelativeLayout.LayoutParams.FILL_PARENT);
		// Places the container under the view with id 1, the radio group.
		store_home_list_p.addRule(RelativeLayout.BELOW, 1);
		store_home_list.setLayoutParams(store_home_list_p);
		// This id must match the container id 2 that the listener passes to replace.
		store_home_list.setId(2);
		
		store_home_layout.addView(store_home_list);
		

		
	}
	
	
}
