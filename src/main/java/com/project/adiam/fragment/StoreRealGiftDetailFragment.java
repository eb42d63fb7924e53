/*
 * Builds, in code only, a scrolling detail screen for one item: a top bar with the product name
 * and a back button, a thumbnail, the brand, name and price, an HTML description and two buttons.
 * The six item values come in through the constructor, are stored in the fragment arguments, and
 * are read back from them in onAttach before onCreateView uses them. Every size and margin is a
 * fixed number scaled by ViewInfo.widthRatio or heightRatio. The first button swaps this fragment
 * for StoreBuyGiftFragment with the same values, and the second starts StoreGiftlActivity with
 * them as intent extras.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreGiftlActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

public class StoreRealGiftDetailFragment extends Fragment{
	/**
	 * Set in onAttach. It is the context for every view built below and is the target of finish()
	 * for the back button.
	 */
	private Activity activity=null;
	private int key;
	/**
	 * Copied from the arguments in onAttach, so each value matches the bundle even when the
	 * constructor was never run.
	 */
	private String brand_name,productname,price,information,thumnail;
	
	/**
	 * The framework uses this constructor when it re-creates the fragment. The fields are then
	 * filled only from the saved arguments in onAttach.
	 */
	public StoreRealGiftDetailFragment(){
	}
	
	/**
	 * All item data arrives through this constructor and is kept in fields and in the fragment
	 * arguments, which onAttach reads back when the system re-creates the fragment.
	 */
	public StoreRealGiftDetailFragment(int _key,String _brand_name,String _productname,String _price,String _information,String _thumnail){
		this.key=_key;
		this.brand_name=_brand_name;
		this.productname=_productname;
		this.price=_price;
		this.information=_information;
		this.thumnail=_thumnail;
		// These keys must match the ones onAttach reads; a renamed key would come back as 0 or
		// null.
		Bundle args=new Bundle();
		args.putInt("key",key);
		args.putString("brand_name",brand_name);
		args.putString("productname",productname);
		args.putString("price",price);
		args.putString("information",information);
		args.putString("thumnail",thumnail);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity)
	{	
		this.activity = activity;
		// The values are read from the arguments on both paths, so an instance built with the
		// constructor gets the same values back.
		key=getArguments().getInt("key");
		brand_name=getArguments().getString("brand_name");
		productname=getArguments().getString("productname");
		price=getArguments().getString("price");
		information=getArguments().getString("information");
		thumnail=getArguments().getString("thumnail");
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The ScrollView is the returned root. It holds one RelativeLayout, and the views inside
		// it are placed mainly by fixed top margins and ids.
		ScrollView storedetail_scroll = new ScrollView(activity);
		LayoutParams storedetail_scroll_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		storedetail_scroll_p.addRule(RelativeLayout.BELOW,1);
		storedetail_scroll.setLayoutParams(storedetail_scroll_p);
		storedetail_scroll.setBackgroundColor(Color.WHITE);
		
		RelativeLayout storedetail_layout = new RelativeLayout(activity);
		LayoutParams storedetail_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		storedetail_layout.setLayoutParams(storedetail_layout_p);
		storedetail_layout.setBackgroundColor(Color.WHITE);
		// Bottom padding lets the scroll go past the buttons. With heightRatio 1.5, (int)(35*1.5)
		// truncates 52.5 to 52 px.
		storedetail_layout.setPadding(0, 0, 0, (int) (35*ViewInfo.heightRatio));
		storedetail_scroll.addView(storedetail_layout);
		
		
		RelativeLayout storedetail_bar = new RelativeLayout(activity);
		LayoutParams storedetail_bar_p = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(88*ViewInfo.heightRatio));
		storedetail_bar.setLayoutParams(storedetail_bar_p);
		// Id 1 is the anchor for storedetail_bg, which places itself with BELOW,1. Changing this
		// id would move the content up under the bar.
		storedetail_bar.setId(1);
		storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetail_layout.addView(storedetail_bar);
		
		TextView storedetail_bar_text = new TextView(activity);
		LayoutParams storedetail_bar_text_p = new LayoutParams((int) (460*ViewInfo.widthRatio),LayoutParams.WRAP_CONTENT);
		storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
		storedetail_bar_text.setText(productname);
		storedetail_bar_text.setTextColor(Color.WHITE);
		storedetail_bar_text.setTypeface(null, Typeface.BOLD);
		storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		storedetail_bar_text.setGravity(Gravity.CENTER);
		storedetail_bar.addView(storedetail_bar_text);
		
		ImageView storedetail_back= new ImageView(activity);
		LayoutParams storedetail_back_p = new LayoutParams((int) (67*ViewInfo.widthRatio),(int) (68*ViewInfo.heightRatio));
		storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL); 
		storedetail_back_p.leftMargin=(int) (17*ViewInfo.widthRatio);
		storedetail_back.setLayoutParams(storedetail_back_p);
		storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
		storedetail_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back ends the whole host activity rather than popping a fragment.
				activity.finish();
			}
		});
		storedetail_bar.addView(storedetail_back);
		
		
		
		RelativeLayout storedetail_bg = new RelativeLayout(activity);
		LayoutParams storedetail_bg_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The children of storedetail_bg are placed by top margins measured from its top, which
		// sits just under the bar.
		storedetail_bg_p.addRule(RelativeLayout.BELOW,1);
		storedetail_bg.setLayoutParams(storedetail_bg_p);
		storedetail_layout.addView(storedetail_bg);
		
		RelativeLayout storedetail_back1 = new RelativeLayout(activity);
		LayoutParams storedetail_back1_p = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(258*ViewInfo.heightRatio));
		storedetail_back1_p.topMargin = (int) (19*ViewInfo.heightRatio);
		storedetail_back1.setLayoutParams(storedetail_back1_p);
		storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);
		storedetail_bg.addView(storedetail_back1);
		
		final ImageView storedetail_thumbnail = new ImageView(activity);
		// Both sides use widthRatio, so the thumbnail stays square on any screen shape.
		LayoutParams storedetail_thumbnail_p = new LayoutParams((int) (240*ViewInfo.widthRatio),(int) (240*ViewInfo.widthRatio));
		storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);
		// The drawable returned here is shown at once. If onSuccess runs later, it asks the cache
		// again for the same key and shows that result. The inner response does nothing.
		Drawable d = PhotoCache.inst().photo(thumnail,new Global.Response(){
			@Override
			public void onSuccess(){
				Drawable d = PhotoCache.inst().photo(thumnail,new Global.Response(){
					@Override
					public void onSuccess() {}
					@Override
					public void onFail() {}
				});
				if(d!=null){
					storedetail_thumbnail.setImageDrawable(d);
				}
				else{
					// A resource id of 0 leaves the view without an image.
					storedetail_thumbnail.setImageResource(0);
				}
			}
			@Override
			public void onFail() {}
		});
		if(d!=null){
			storedetail_thumbnail.setImageDrawable(d);
		}
		else{
			storedetail_thumbnail.setImageResource(0);
		}
		storedetail_back1.addView(storedetail_thumbnail);
		
		TextView storedetail_brand_name = new TextView(activity);
		LayoutParams storedetail_brand_name_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The thumbnail box ends at 19+258=277 design units, so the brand starts just below it at
		// 291. The name follows at 330, the price at 370 and the rule at 420.
		storedetail_brand_name_p.topMargin=(int) (291*ViewInfo.heightRatio);
		storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
		storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
		storedetail_brand_name.setTypeface(null, Typeface.BOLD);
		storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		storedetail_brand_name.setText(brand_name);
		storedetail_bg.addView(storedetail_brand_name);
		
		TextView storedetail_store_title = new TextView(activity);
		LayoutParams storedetail_store_title_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_store_title_p.topMargin=(int) (330*ViewInfo.heightRatio);
		storedetail_store_title.setLayoutParams(storedetail_store_title_p);
		storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
		storedetail_store_title.setTypeface(null, Typeface.BOLD);
		storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		storedetail_store_title.setText(productname);
		storedetail_bg.addView(storedetail_store_title);
		
		TextView storedetail_point = new TextView(activity);
		LayoutParams storedetail_point_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_point_p.topMargin=(int) (370*ViewInfo.heightRatio);
		storedetail_point.setLayoutParams(storedetail_point_p);
		storedetail_point.setTextColor(Color.parseColor("#ff252525"));
		storedetail_point.setTypeface(null, Typeface.BOLD);
		storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The raw price string is shown with "원" appended and no number formatting, so "5000"
		// appears as "5000원".
		storedetail_point.setText(price+"원");
		storedetail_bg.addView(storedetail_point);
		
		ImageView line1= new ImageView(activity);
		// The divider is 1 px high and is not scaled.
		LayoutParams line1_p = new LayoutParams(LayoutParams.MATCH_PARENT,1);
		line1_p.topMargin=(int) (420*ViewInfo.heightRatio);
		line1.setLayoutParams(line1_p);
		line1.setBackgroundColor(Color.parseColor("#ff252525"));
		storedetail_bg.addView(line1);
		
		TextView storedetail_text = new TextView(activity);
		LayoutParams storedetail_text_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_text_p.topMargin=(int) (445*ViewInfo.heightRatio);
		storedetail_text.setLayoutParams(storedetail_text_p);
		storedetail_text.setPadding((int)(34*ViewInfo.widthRatio), 0, (int)(34*ViewInfo.widthRatio), 0);
		// The description is parsed as HTML, so markup in it is rendered rather than shown as
		// text.
		storedetail_text.setText(Html.fromHtml(information));
		storedetail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		// Id 2 is the anchor both buttons use with BELOW,2, so they move down with the length of
		// the description.
		storedetail_text.setId(2);
		storedetail_bg.addView(storedetail_text);
		
		RelativeLayout store_button1 = new RelativeLayout(activity);
		LayoutParams store_button1_p = new LayoutParams((int)(197*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		store_button1_p.addRule(RelativeLayout.BELOW,2);
		store_button1_p.topMargin=(int) (35*ViewInfo.heightRatio); 
		// Both buttons share the same top margin and sit side by side. With widthRatio 1 the first
		// spans 92–289 and the second 349–546.
		store_button1_p.leftMargin=(int) (92*ViewInfo.widthRatio); 
		store_button1.setLayoutParams(store_button1_p);
		store_button1.setBackgroundResource(R.drawable.store_button_pay);
		store_button1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager= getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				StoreBuyGiftFragment storedetailfragment = new StoreBuyGiftFragment(key,brand_name,productname,price,information,thumnail);
				// This replaces whatever fragment fills the activity's content root, and no
				// back-stack entry is added.
				fragmentTransaction.replace(android.R.id.content,storedetailfragment);
				fragmentTransaction.commit();
			}
		});
		storedetail_bg.addView(store_button1);
		
		TextView store_button1_text = new TextView(activity);
		LayoutParams store_button1_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Offsets the label by 70 inside the 197-wide button; it is not centered horizontally.
		store_button1_text_p.leftMargin=(int) (70*ViewInfo.widthRatio);
		store_button1_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		store_button1_text.setLayoutParams(store_button1_text_p);
		store_button1_text.setText("구매하기");
		store_button1_text.setTextColor(Color.WHITE);
		store_button1_text.setTypeface(null, Typeface.BOLD);
		store_button1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		store_button1.addView(store_button1_text);

		RelativeLayout store_button2 = new RelativeLayout(activity);
		LayoutParams store_button2_p = new LayoutParams((int)(197*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		store_button2_p.addRule(RelativeLayout.BELOW,2);
		store_button2_p.topMargin=(int) (35*ViewInfo.heightRatio);
		store_button2_p.leftMargin=(int) (349*ViewInfo.widthRatio);
		store_button2.setLayoutParams(store_button2_p);
		store_button2.setBackgroundResource(R.drawable.store_button_gift);
		store_button2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent GotoGiftActivity = new Intent(activity,StoreGiftlActivity.class);
				// The same six values go out as extras under the same key names used for the
				// fragment arguments.
				GotoGiftActivity.putExtra("key",key);
				GotoGiftActivity.putExtra("information",information);
				GotoGiftActivity.putExtra("brand_name",brand_name);
				GotoGiftActivity.putExtra("productname",productname);
				GotoGiftActivity.putExtra("price",price);
				GotoGiftActivity.putExtra("thumnail",thumnail);
				startActivity(GotoGiftActivity);
				
			}
		});
		storedetail_bg.addView(store_button2);

		TextView store_button2_text = new TextView(activity);
		LayoutParams store_button2_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		store_button2_text_p.leftMargin=(int) (70*ViewInfo.widthRatio);
		store_button2_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		store_button2_text.setLayoutParams(store_button2_text_p);
		store_button2_text.setText("선물하기");
		store_button2_text.setTextColor(Color.WHITE);
		store_button2_text.setTypeface(null, Typeface.BOLD);
		store_button2_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		store_button2.addView(store_button2_text);
		
		return storedetail_scroll;
	}
}
