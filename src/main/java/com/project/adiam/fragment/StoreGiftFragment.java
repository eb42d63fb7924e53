/*
 * Builds a gift-purchase screen in code and sends the purchase to the server. The product data
 * comes in through the arguments, and every size is a design-pixel value multiplied by the
 * ViewInfo ratios. The user picks a recipient through PhoneBookActivity, whose chosen number is
 * expected to land in the static phone-number TextView, and can edit a message that has a default.
 * The pay button checks both fields, then runs LetsbuyStoreItem. That task shows the loading
 * overlay, posts the item key, recipient and message, toasts the outcome, and finishes the host
 * activity on success.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.PhoneBookActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import kr.ralvato.HttpRequest;

public class StoreGiftFragment extends Fragment
{
	/**
	 * Set in onAttach; it is the context for every view built below, and back or a successful
	 * purchase finishes it.
	 */
	private Activity activity=null;
	/**
	 * Overlay made in onCreateView. While a purchase runs it is attached to the root view, so a
	 * non-null parent means a request is in flight.
	 */
	private RelativeLayout loading;
	/**
	 * Product key. It becomes the last path segment of the purchase request.
	 */
	private int key;
	private String brand_name;
	private String productname;
	private String price;
	/**
	 * Passed to PhotoCache as the lookup key for the thumbnail.
	 */
	private String thumnail;
	/**
	 * Static so code outside this fragment can write the chosen number into it; its text is
	 * compared against the placeholder to tell whether a recipient was chosen. onDestroyView
	 * clears it, so it does not keep a closed screen's views and activity.
	 */
	public static TextView storedetail_input1_phonenumber;
	
	/**
	 * Used when the framework recreates the fragment. The fields are then filled from the
	 * arguments in onAttach, so arguments must already be present.
	 */
	public StoreGiftFragment()
	{
	}
	
	/**
	 * Fields are set through this constructor and kept in the arguments, which onAttach reads back
	 * when the framework recreates the fragment with the no-argument constructor; the information
	 * argument is ignored.
	 */
	public StoreGiftFragment(int _key, String _brand_name, String _productname, String _price, String _information, String _thumnail) 
	{
		key = _key;
		brand_name = _brand_name;
		productname = _productname;
		price = _price;
		thumnail = _thumnail;
		Bundle args = new Bundle();
		args.putInt("key", key);
		args.putString("brand_name", brand_name);
		args.putString("productname", productname);
		args.putString("price", price);
		args.putString("thumnail", thumnail);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		this.activity=activity;
		// Reading back from the arguments gives the same values whether the six-argument
		// constructor or a framework recreation created this instance.
		key = getArguments().getInt("key");
		brand_name = getArguments().getString("brand_name");
		productname = getArguments().getString("productname");
		price = getArguments().getString("price");
		thumnail = getArguments().getString("thumnail");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		/////////////////////// 기초작업할 것 /////////////////////////
		loading = Global.DefaultLoading(activity);
		
		// Root returned from onCreateView. The purchase task later casts getView() to ViewGroup to
		// attach the overlay.
		final ScrollView storedetail_scroll = new ScrollView(activity);
		RelativeLayout.LayoutParams storedetail_scroll_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_scroll.setLayoutParams(storedetail_scroll_p);
		storedetail_scroll.setBackgroundColor(Color.WHITE);
		
		// 부분 레이아웃
		final RelativeLayout storedetail_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_layout.setLayoutParams(storedetail_layout_p);
		storedetail_layout.setBackgroundColor(Color.WHITE);
		// Sizes are design units times a ratio, truncated by the int cast. For example, 35 with
		// heightRatio 1.5 gives 52.5, which becomes 52 px.
		storedetail_layout.setPadding(0, 0, 0, (int)(35*ViewInfo.heightRatio));
		storedetail_scroll.addView(storedetail_layout);
		
		///////////////////////////// 상단 바 ////////////////////////////////
		// 상단 바
		RelativeLayout storedetail_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_bar_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(88*ViewInfo.heightRatio));
		storedetail_bar.setLayoutParams(storedetail_bar_p);
		// The id lets the content area below be placed with a BELOW rule against this bar.
		storedetail_bar.setId(1);
		storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetail_layout.addView(storedetail_bar);
		
		// 상단 바 텍스트
		TextView storedetail_bar_text = new TextView(activity);
		LayoutParams storedetail_bar_text_p = new LayoutParams((int)(460*ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
		storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
		storedetail_bar_text.setText(productname);
		storedetail_bar_text.setTextColor(Color.WHITE);
		storedetail_bar_text.setTypeface(null,Typeface.BOLD);
		storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		storedetail_bar_text.setGravity(Gravity.CENTER);
		storedetail_bar.addView(storedetail_bar_text);
		
		// 상단 바 백버튼
		ImageView storedetail_back = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		storedetail_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		storedetail_back.setLayoutParams(storedetail_back_p);
		storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
		storedetail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity rather than popping this fragment.
				activity.finish();
			}
		});
		storedetail_bar.addView(storedetail_back);
		
		/////////////////////////// 상단 바 아래 부분 //////////////////////////
		// 상단 바 아래 부분
		final RelativeLayout storedetail_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_bg_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_bg_p.addRule(RelativeLayout.BELOW, storedetail_bar.getId());
		storedetail_bg.setLayoutParams(storedetail_bg_p);
		storedetail_bg.setBackgroundColor(Color.WHITE);
		storedetail_layout.addView(storedetail_bg);
		
		// 썸네일 부분
		RelativeLayout storedetail_back1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_back1_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(258*ViewInfo.heightRatio));
		storedetail_back1_p.topMargin = (int)(19*ViewInfo.heightRatio);
		storedetail_back1.setLayoutParams(storedetail_back1_p);
		storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);
		storedetail_bg.addView(storedetail_back1);
		
		// 썸네일
		final ImageView storedetail_thumbnail = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_thumbnail_p = new RelativeLayout.LayoutParams((int)(240*ViewInfo.widthRatio), (int)(240*ViewInfo.widthRatio));
		storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);
		
		// Whatever this first lookup returns is shown at once. The onSuccess callback repeats the
		// same lookup and sets the image again, this time with empty callbacks so no further calls
		// chain off it.
		Drawable d = PhotoCache.inst().photo(thumnail, new Response() {
			@Override
			public void onSuccess() {
				Drawable d = PhotoCache.inst().photo(thumnail, new Response() {
					@Override
					public void onSuccess() {
					}
					@Override
					public void onFail() {
					}
				});
				if (d != null) {
					storedetail_thumbnail.setImageDrawable(d);
				}
				else {
					// Resource 0 clears the image when the repeated lookup still yields nothing.
					storedetail_thumbnail.setImageResource(0);
				}
			}
			@Override
			public void onFail() {
			}
		});
		if (d != null) {
			storedetail_thumbnail.setImageDrawable(d);
		}
		else {
			storedetail_thumbnail.setImageResource(0);
		}
		
		storedetail_back1.addView(storedetail_thumbnail);
		
		// 브랜드 이름
		TextView storedetail_brand_name = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_brand_name_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_brand_name_p.topMargin = (int)(291*ViewInfo.heightRatio);
		storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
		storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
		storedetail_brand_name.setTypeface(null, Typeface.BOLD);
		storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		storedetail_brand_name.setText(brand_name);
		storedetail_bg.addView(storedetail_brand_name);
		
		// 상품 이름
		TextView storedetail_store_title = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_store_title_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_store_title_p.topMargin = (int)(330*ViewInfo.heightRatio);
		storedetail_store_title.setLayoutParams(storedetail_store_title_p);
		storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
		storedetail_store_title.setTypeface(null, Typeface.BOLD);
		storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		storedetail_store_title.setText(productname);
		storedetail_bg.addView(storedetail_store_title);
		
		// 상품 가격
		TextView storedetail_point = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_point_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_point_p.topMargin = (int)(370*ViewInfo.heightRatio);
		storedetail_point.setLayoutParams(storedetail_point_p);
		storedetail_point.setTextColor(Color.parseColor("#ff252525"));
		storedetail_point.setTypeface(null, Typeface.BOLD);
		storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Price is shown as given with a currency suffix appended; it is not parsed or formatted.
		storedetail_point.setText(price+"원");
		storedetail_bg.addView(storedetail_point);
		
		// 선 긋기
		ImageView line1 = new ImageView(activity);
		RelativeLayout.LayoutParams line1_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line1_p.topMargin = (int)(420*ViewInfo.heightRatio);
		line1.setLayoutParams(line1_p);
		line1.setBackgroundColor(Color.parseColor("#ff252525"));
		storedetail_bg.addView(line1); 
		
		// Created here but only configured after the message section exists, because its BELOW
		// rule needs that section's id.
		RelativeLayout store_button1 = new RelativeLayout(activity);
		
		/////////////////////////// 기프트 섹션 1 //////////////////////////////////
		// 기프트 섹션 1
		RelativeLayout storedetail_input1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetail_input1_p = new RelativeLayout.LayoutParams((int)(560*ViewInfo.widthRatio), (int)(78*ViewInfo.heightRatio));
		storedetail_input1_p.topMargin = (int)(462*ViewInfo.heightRatio);
		storedetail_input1_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_input1.setLayoutParams(storedetail_input1_p);
		storedetail_input1.setBackgroundResource(R.drawable.store_gift_input_number);
		// The message section uses this id to sit directly below the recipient box.
		storedetail_input1.setId(2);
		storedetail_bg.addView(storedetail_input1);
		storedetail_input1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent GotoPhoneBookActivity = new Intent(activity, PhoneBookActivity.class);
				GotoPhoneBookActivity.putExtra("isInvite", false);
				// Opens the phone book in non-invite mode with request code 300. The chosen number
				// is expected to be written into storedetail_input1_phonenumber.
				startActivityForResult(GotoPhoneBookActivity, 300);
			}
		});
		
		// 기프트 섹션 1 버튼
		ImageView storedetail_input1_button = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_input1_button_p = new RelativeLayout.LayoutParams((int)(57*ViewInfo.widthRatio), (int)(57*ViewInfo.widthRatio));
		storedetail_input1_button_p.leftMargin = (int)(492*ViewInfo.widthRatio);
		storedetail_input1_button_p.addRule(RelativeLayout.CENTER_VERTICAL);;
		storedetail_input1_button.setLayoutParams(storedetail_input1_button_p);
		storedetail_input1_button.setBackgroundResource(R.drawable.button_plus_number);
		storedetail_input1.addView(storedetail_input1_button);
		
		// 기프트 섹션 전화번호
		storedetail_input1_phonenumber = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_input1_phonenumber_p = new RelativeLayout.LayoutParams((int)(480*ViewInfo.widthRatio), LayoutParams.MATCH_PARENT);
		storedetail_input1_phonenumber_p.addRule(RelativeLayout.CENTER_VERTICAL);
		storedetail_input1_phonenumber.setLayoutParams(storedetail_input1_phonenumber_p);
		storedetail_input1_phonenumber.setGravity(Gravity.CENTER_VERTICAL);
		storedetail_input1_phonenumber.setPadding((int)(32*ViewInfo.widthRatio), 0, 0, 0);
		// The purchase click compares against this exact text to detect that no recipient was
		// chosen, so both literals must change together.
		storedetail_input1_phonenumber.setText("받는 분 번호를 입력해주세요.");
		storedetail_input1_phonenumber.setTextColor(Color.parseColor("#ffa5a5a5"));
		storedetail_input1_phonenumber.setTypeface(null, Typeface.BOLD);
		storedetail_input1_phonenumber.setId(300);
		
		storedetail_input1.addView(storedetail_input1_phonenumber);
		
		///////////////////////////// 기프트 섹션 2 //////////////////////////////////
		// 기프트 섹션 2
		RelativeLayout storedetail_input2 = new RelativeLayout(activity);
		LayoutParams storedetail_input2_p = new LayoutParams((int)(560*ViewInfo.widthRatio), (int)(335*ViewInfo.heightRatio));
		storedetail_input2_p.addRule(RelativeLayout.BELOW, storedetail_input1.getId());
		storedetail_input2_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_input2.setLayoutParams(storedetail_input2_p);
		storedetail_input2.setBackgroundResource(R.drawable.store_gift_input_message);
		storedetail_input2.setId(3);
		storedetail_bg.addView(storedetail_input2);
		
		// 기프트 섹션 2  입력창
		final EditText storedetail_input = new EditText(activity);
		LayoutParams storedetail_input_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_input.setLayoutParams(storedetail_input_p);
		storedetail_input.setGravity(Gravity.TOP);
		storedetail_input.setPadding((int)(34*ViewInfo.widthRatio), (int)(34*ViewInfo.heightRatio), (int)(34*ViewInfo.widthRatio), (int)(34*ViewInfo.heightRatio));
		storedetail_input.setTextColor(Color.parseColor("#ff252525"));
		storedetail_input.setTypeface(null, Typeface.BOLD);
		// This default literal is also used by the focus listener and the purchase click, so all
		// three must match.
		storedetail_input.setText("맛나게 먹어! *^^*");
		storedetail_input2.addView(storedetail_input);
		// Removing the EditText's own background lets the section's message image show through.
		storedetail_input.setBackgroundDrawable(null);
		// Gaining focus wipes the default text so the user can type, and losing focus with a
		// blank message puts the default back; a typed message stays.
		storedetail_input.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if(hasFocus)
				{
					if(((EditText)v).getText().toString().equals("맛나게 먹어! *^^*")) ((EditText)v).setText("");
				}
				else
				{
					if(((EditText)v).getText().toString().trim().equals("")) ((EditText)v).setText("맛나게 먹어! *^^*");
				}
			}
				
		});
		
		// 기프트 섹션 2 스마일모양
		ImageView storedetail_input2_smile = new ImageView(activity);
		RelativeLayout.LayoutParams storedetail_input2_smile_p = new RelativeLayout.LayoutParams((int)(110*ViewInfo.widthRatio), (int)(61*ViewInfo.widthRatio));
		storedetail_input2_smile_p.topMargin = (int)(187*ViewInfo.heightRatio);
		storedetail_input2_smile_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_input2_smile.setLayoutParams(storedetail_input2_smile_p);
		storedetail_input2_smile.setBackgroundResource(R.drawable.input_smile);
		storedetail_input2.addView(storedetail_input2_smile);
		
		// 기프트 섹션 2 텍스트
		TextView storedetail_input2_text = new TextView(activity);
		RelativeLayout.LayoutParams storedetail_input2_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_input2_text_p.topMargin = (int)(108*ViewInfo.heightRatio);
		storedetail_input2_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_input2_text.setLayoutParams(storedetail_input2_text_p);
		storedetail_input2_text.setGravity(Gravity.CENTER);
		storedetail_input2_text.setText("선물과 함께 보내실\n메세지를 적어주세요.");
		storedetail_input2_text.setTextColor(Color.parseColor("#ffa5a5a5"));
		storedetail_input2_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		storedetail_input2_text.setTypeface(null, Typeface.BOLD);
		storedetail_input2.addView(storedetail_input2_text);
		
		////////////////////////// 결제하기 1 //////////////////////////////////
		store_button1.setLayoutParams(new RelativeLayout.LayoutParams((int)(559*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio)));
		((LayoutParams)store_button1.getLayoutParams()).topMargin = (int)(34*ViewInfo.heightRatio);
		((LayoutParams)store_button1.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		((LayoutParams)store_button1.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
		((LayoutParams)store_button1.getLayoutParams()).addRule(RelativeLayout.BELOW, storedetail_input2.getId());
		store_button1.setBackgroundResource(R.drawable.store_button_pay_long);
		store_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 아이템 구매하기
				// A tap while a purchase runs (its overlay attached) starts no second one.
				if(loading.getParent() != null) return;
				// Still showing the placeholder means no recipient was chosen, so the request is
				// not sent.
				if(storedetail_input1_phonenumber.getText().toString().equals("받는 분 번호를 입력해주세요."))
				{
					Toast.makeText(activity, "선물받을 번호를 입력해주세요",Toast.LENGTH_LONG).show();
					return;
				}
				// A blank or whitespace-only message is replaced by the default text before
				// sending.
				if(storedetail_input.getText().toString().trim().equals(""))
				{
					// The parameter order is key, recipient, message, matching params[0..2] in
					// doInBackground.
					new LetsbuyStoreItem().execute(new String[] {
							String.valueOf(key), 
							storedetail_input1_phonenumber.getText().toString(), 
							"맛나게 먹어! *^^*"
					});
				}
				else
				{
					new LetsbuyStoreItem().execute(new String[] {
							String.valueOf(key), 
							storedetail_input1_phonenumber.getText().toString(), 
							storedetail_input.getText().toString()
					});
				}
			}
		});
		storedetail_bg.addView(store_button1);
		
		// 결제하기1 텍스트
		TextView store_button1_text = new TextView(activity);
		LayoutParams store_button1_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		store_button1_text_p.leftMargin = (int)(150*ViewInfo.widthRatio);
		store_button1_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		store_button1_text.setLayoutParams(store_button1_text_p);
		// Formats the logged-in phone as first three characters, middle part, last four. For
		// example, 01012345678 becomes 010-1234-5678.
		String phone1 = LoginInfo.phone.substring(0,3);
		String phone2 = LoginInfo.phone.substring(3,LoginInfo.phone.length()-4);
		String phone3 = LoginInfo.phone.substring(LoginInfo.phone.length()-4,LoginInfo.phone.length());			
		store_button1_text.setText(phone1 + "-"  + phone2 + "-" + phone3 + "로 구매하기");
		store_button1_text.setTextColor(Color.WHITE);
		store_button1_text.setTypeface(null, Typeface.BOLD);
		store_button1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		store_button1.addView(store_button1_text);
		
		return storedetail_scroll;
	}

	@Override
	public void onDestroyView()
	{
		// Dropping the static reference when the view goes away keeps it from holding this
		// screen's views and activity.
		storedetail_input1_phonenumber = null;
		super.onDestroyView();
	}

	/**
	 * Takes key, recipient and message. It returns 1 on success and -1 otherwise, and sends each
	 * user message through publishProgress so it is toasted on the UI thread.
	 */
	private class LetsbuyStoreItem extends AsyncTask<String, String, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			// Attaches the overlay to the root view before the request. Its attached parent is the
			// in-flight flag checked by the pay button.
			if(!loading.isShown())
				((ViewGroup)getView()).addView(loading);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params)
		{
			DataTransferManager dtm = DataTransferManager.getInstance();
			try {
				// Posts to the item's purchase path with the form pairs receive and msg. The reply
				// is treated as a JSON object.
				JsonObject jo = (JsonObject)dtm.requestData("store/buyStoreItem/" + params[0], new String[][] {
						{"receive", params[1]}, {"msg", params[2]}
				});
				// Only a msg of SUCCESS counts as success; any other msg text is toasted to the
				// user as-is.
				if (!jo.get("msg").getAsString().equals("SUCCESS"))
				{
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				else
				{
					publishProgress("구매내역 문자가 발송되었습니다");
					return 1;
				}
			} catch (Exception e) {
				publishProgress("데이터 통신상태를 확인하세요");
				e.printStackTrace();
				Log.e("Qoostar_resendStoreTicket", String.valueOf(HttpRequest._last_response));
				return -1;
			}
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// The overlay is removed before finishing, and only if it is still attached.
			if(loading.getParent() != null)
				((ViewGroup)getView()).removeView(loading);
			// Only success closes the screen. On failure the user stays and can tap pay again
			// because the overlay is gone.
			if(result == 1)
				activity.finish();
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(String... values)
		{
			// Runs on the UI thread, which is why toasts are raised here rather than in
			// doInBackground.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
	
}
