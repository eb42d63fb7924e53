/*
 * Builds a store product's detail screen entirely in code: a white scrolling page with a top bar
 * holding the product name and a back arrow, a large thumbnail, the brand, name and price, a
 * divider, HTML description text and two buttons. The constructor stores the product values as
 * fragment arguments. onAttach reads them back into the fields, and onCreateView uses those fields
 * and the attached activity, so attach must come first. Every size is a fixed number multiplied by
 * ViewInfo.widthRatio or heightRatio. The buy button replaces this fragment with a
 * StoreBuyFragment, and the gift button starts StoreGiftlActivity with the same six values.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreGiftlActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

public class StoreRealDetailFragment extends Fragment {
	/**
	 * Never shown on screen; only forwarded to the buy fragment and the gift activity.
	 */
	private int key;
	/**
	 * thumnail is the value passed to PhotoCache to look up the picture; information is
	 * HTML-formatted text.
	 */
	private String brand_name, productname,price, information, thumnail;
	/**
	 * Fragments re-created by the framework come through this constructor, leaving the fields
	 * empty until onAttach reloads them from the saved arguments.
	 */
	public StoreRealDetailFragment() {
	}
	/**
	 * All shown values are kept in fields, and in the arguments for a re-created fragment, and
	 * passed unchanged to the buy fragment and the gift activity.
	 */
	public StoreRealDetailFragment(int _key, String _brand_name, String _productname,String _price, String _information, String _thumnail) {
		key = _key;
		brand_name = _brand_name;
		productname = _productname;
		price = _price;
		information = _information;
		thumnail = _thumnail;
		// The bundle keys must match the names onAttach reads, or the fields come back as 0 or
		// null.
		Bundle args = new Bundle();
		args.putInt("key", key);
		args.putString("brand_name", brand_name);
		args.putString("productname", productname);
		args.putString("price", price);
		args.putString("information", information);
		args.putString("thumnail", thumnail);
		setArguments(args);
	}
	/**
	 * Set in onAttach and used as the Context for every view built below and for the back arrow's
	 * finish call.
	 */
	private Activity activity = null;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		// The fields are overwritten from the arguments on each attach, so a fragment rebuilt from
		// its saved arguments shows the same product the constructor was given.
		key = getArguments().getInt("key");
		brand_name = getArguments().getString("brand_name");
		productname = getArguments().getString("productname");
		price = getArguments().getString("price");
		information = getArguments().getString("information");
		thumnail = getArguments().getString("thumnail");
		
		
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 최상위 틀.
		ScrollView storedetail_scroll = new ScrollView(activity);
		// This scroll view is the root returned to the framework; all content lives in one
		// RelativeLayout inside it so the whole page scrolls as one piece.
		RelativeLayout.LayoutParams storedetail_scroll_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		storedetail_scroll_p.addRule(RelativeLayout.BELOW, 1);
		storedetail_scroll.setLayoutParams(storedetail_scroll_p);
		storedetail_scroll.setBackgroundColor(Color.WHITE);

		// storedetail_layout부분.
		RelativeLayout storedetail_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		storedetail_layout.setLayoutParams(storedetail_layout_p);
		storedetail_layout.setBackgroundColor(Color.WHITE);
		// Bottom padding of 35 scaled units leaves space under the two buttons when the page is
		// scrolled to its end.
		storedetail_layout.setPadding(0, 0, 0, (int) (35 * ViewInfo.heightRatio));
		storedetail_scroll.addView(storedetail_layout);

		// 최상위 bar (노란색바+글씨+<-)
		RelativeLayout storedetail_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88 * ViewInfo.heightRatio));
		storedetail_bar.setLayoutParams(storedetail_bar_p);
		// Id 1 lets storedetail_bg be placed BELOW this bar; hand-picked ids must stay distinct
		// among siblings in the same RelativeLayout.
		storedetail_bar.setId(1);
		storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetail_layout.addView(storedetail_bar);

		// 상단 bar text.
		TextView storedetail_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_bar_text_p = new RelativeLayout.LayoutParams(
				(int) (460 * ViewInfo.widthRatio), RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
		storedetail_bar_text.setText(productname);
		storedetail_bar_text.setTextColor(Color.WHITE);
		storedetail_bar_text.setTypeface(null, Typeface.BOLD);
		storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		storedetail_bar_text.setGravity(Gravity.CENTER);
		storedetail_bar.addView(storedetail_bar_text);
		
		// 상단 bar <-.
		ImageView storedetail_back = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
		storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		storedetail_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		storedetail_back.setLayoutParams(storedetail_back_p);
		storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
		// The back arrow finishes the whole host activity instead of popping a fragment.
		storedetail_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				activity.finish();
				
			}});
		storedetail_bar.addView(storedetail_back);
		
		
		// 여기서 부터는 핵심..(배경+나머지,.)

		// 핵심부분 배경.
		RelativeLayout storedetail_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_bg_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Every child of this background is placed by a top margin measured from the background's
		// top edge, just under the bar, because RelativeLayout otherwise stacks children at its
		// top-left corner.
		storedetail_bg_p.addRule(RelativeLayout.BELOW, 1);
		storedetail_bg.setLayoutParams(storedetail_bg_p);
		
		storedetail_layout.addView(storedetail_bg);

		//핵심부분 흰색부분
		RelativeLayout storedetail_back1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_back1_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (258 * ViewInfo.heightRatio));
		// The white panel covers units 19 to 277 (19 + 258) below the bar; the later text margins
		// start just past that.
		storedetail_back1_p.topMargin = (int) (19 * ViewInfo.heightRatio);
		storedetail_back1.setLayoutParams(storedetail_back1_p);
		storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);

		storedetail_bg.addView(storedetail_back1);

		// 핵심 부분 큰 이미지.
		final ImageView storedetail_thumbnail = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_thumbnail_p = new RelativeLayout.LayoutParams(
				(int) (240 * ViewInfo.widthRatio), (int) (240 * ViewInfo.widthRatio));
		storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);

		
		// The drawable returned now, if any, is shown at once. If null is returned, the image is
		// cleared and the callback's onSuccess handles the later arrival.
		Drawable thumbnailDrawable = PhotoCache.inst().photo(
               thumnail,
               new Global.Response() {
                   @Override
                   public void onSuccess() {

                   	// On success the photo is asked for again with a callback that does nothing,
                   	// and whatever comes back replaces the current image.
                   	Drawable thumbnailDrawable = PhotoCache.inst().photo(
                              thumnail,
                              new Global.Response() {
                                  @Override
                                  public void onSuccess() {
                                  }
                                  @Override
                                  public void onFail() {
                                  }
                              });
                       if(thumbnailDrawable!=null){
                       	storedetail_thumbnail.setImageDrawable(thumbnailDrawable);
                       }
                       else{
                       	// Resource id 0 clears the image rather than loading a placeholder.
                       	storedetail_thumbnail.setImageResource(0);
                       }
                   }

                   // On failure nothing is set, so the thumbnail stays empty.
                   @Override
                   public void onFail() {

                   }
               });

       if(thumbnailDrawable!=null){
       	storedetail_thumbnail.setImageDrawable(thumbnailDrawable);
       }
       else{
       	storedetail_thumbnail.setImageResource(0);
       }
		storedetail_back1.addView(storedetail_thumbnail);

		// 브랜드 name.
		TextView storedetail_brand_name = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_brand_name_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Top margins of 291, 330, 370, 420 and 445 units stack brand, name, price, divider and
		// description below the panel; with heightRatio 2 the brand sits 582 px below the bar.
		storedetail_brand_name_p.topMargin = (int) (291 * ViewInfo.heightRatio);
		storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
		storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
		storedetail_brand_name.setTypeface(null, Typeface.BOLD);
		storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		storedetail_brand_name.setText(brand_name);
		storedetail_bg.addView(storedetail_brand_name);

		// 상품 title.
		TextView storedetail_store_title = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_store_title_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_store_title_p.topMargin = (int) (330 * ViewInfo.heightRatio);
		storedetail_store_title.setLayoutParams(storedetail_store_title_p);
		storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
		storedetail_store_title.setTypeface(null, Typeface.BOLD);
		storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		storedetail_store_title.setText(productname);
		storedetail_bg.addView(storedetail_store_title);
		
		// 가격.
		TextView storedetail_point = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_point_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_point_p.topMargin = (int) (370 * ViewInfo.heightRatio);
		storedetail_point.setLayoutParams(storedetail_point_p);
		storedetail_point.setTextColor(Color.parseColor("#ff252525"));
		storedetail_point.setTypeface(null, Typeface.BOLD);
		storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		// The price string is shown as given, with no number formatting, followed by the won
		// suffix.
		storedetail_point.setText(price+"원");
		storedetail_bg.addView(storedetail_point);

		// line1
		ImageView line1 = new ImageView(activity);
		RelativeLayout.LayoutParams line1_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		line1_p.topMargin = (int) (420 * ViewInfo.heightRatio);
		line1.setLayoutParams(line1_p);
		line1.setBackgroundColor(Color.parseColor("#ff252525"));
		storedetail_bg.addView(line1);

		// 긴 소개글 부분.
		TextView storedetail_text = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		storedetail_text_p.topMargin = (int) (445 * ViewInfo.heightRatio);
		storedetail_text.setLayoutParams(storedetail_text_p);
		storedetail_text.setPadding((int)(34*ViewInfo.widthRatio),  0, (int)(34*ViewInfo.widthRatio), 0);
		// Html.fromHtml turns the tags in information into styled text rather than showing them
		// raw.
		storedetail_text.setText(Html.fromHtml(information));
		storedetail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		// Id 2 anchors both buttons, which are placed BELOW this text so they follow it however
		// long the description runs.
		storedetail_text.setId(2);
		storedetail_bg.addView(storedetail_text);
		
		// 2개의 버튼..(버튼1)
		RelativeLayout store_button1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams store_button1_p = new RelativeLayout.LayoutParams(
				(int) (197 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		store_button1_p.addRule(RelativeLayout.BELOW,2);
		store_button1_p.topMargin = (int)(35 * ViewInfo.heightRatio);
		// Both buttons are 197 units wide at left margins 92 and 349, so they span 92–289 and
		// 349–546 with a 60-unit gap between them.
		store_button1_p.leftMargin = (int) (92 * ViewInfo.widthRatio);
		store_button1.setLayoutParams(store_button1_p);
		store_button1.setBackgroundResource(R.drawable.store_button_pay);
		storedetail_bg.addView(store_button1);

		TextView store_button1_text = new TextView(activity);
		RelativeLayout.LayoutParams store_button1_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label starts 70 units in from the button's left edge and is vertically centred; the
		// button's background image fills the rest.
		store_button1_text_p.leftMargin = (int) (70 * ViewInfo.widthRatio);
		store_button1_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		store_button1_text.setLayoutParams(store_button1_text_p);
		store_button1_text.setText("구매하기");
		store_button1_text.setTextColor(Color.WHITE);
		store_button1_text.setTypeface(null, Typeface.BOLD);
		store_button1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		// The listener sits on the whole button layout, so taps on the label also trigger it.
		store_button1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The transaction is not added to the back stack, so the back key does not return
				// from the buy screen to this one.
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// The buy fragment gets the same six values this fragment was built with.
				StoreBuyFragment storedetailfragment = new StoreBuyFragment(key, brand_name,productname,  price, information, thumnail);
		        fragmentTransaction.replace(android.R.id.content, storedetailfragment);
		        fragmentTransaction.commit();	
				
			}
		});
        store_button1.addView(store_button1_text);
        
		// 2개의 버튼..(버튼2)
		RelativeLayout store_button2 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams store_button2_p = new RelativeLayout.LayoutParams(
				(int) (197 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		store_button2_p.addRule(RelativeLayout.BELOW,2);
		store_button2_p.topMargin = (int)(35 * ViewInfo.heightRatio);
		store_button2_p.leftMargin = (int) (349 * ViewInfo.widthRatio);
		store_button2.setLayoutParams(store_button2_p);
		store_button2.setBackgroundResource(R.drawable.store_button_gift);
		store_button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The extra names match the argument keys used by this fragment, so the gift
				// activity receives the same set of values.
				Intent GotoGiftActivity = new Intent(activity, StoreGiftlActivity.class);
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
		
		// The label is added after its button is placed; as a child of the button it is positioned
		// inside the button's bounds, not the page's.
		TextView store_button2_text = new TextView(activity);
		RelativeLayout.LayoutParams store_button2_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		store_button2_text_p.leftMargin = (int) (70 * ViewInfo.widthRatio);
		store_button2_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		store_button2_text.setLayoutParams(store_button2_text_p);
		store_button2_text.setText("선물하기");
		store_button2_text.setTextColor(Color.WHITE);
		store_button2_text.setTypeface(null, Typeface.BOLD);
		store_button2_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		store_button2.addView(store_button2_text);
		// The container and savedInstanceState are not used; the view tree is rebuilt from the
		// fields each time this runs.
		return storedetail_scroll;
    }

}
