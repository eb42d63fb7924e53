/*
 * Builds a gift purchase confirmation screen entirely in code, showing an item's thumbnail, brand,
 * name and price, a purchase notice, and a button labelled with the user's phone number. Item data
 * enters through the six-argument constructor, is stored in the arguments bundle and is reloaded
 * from it in onAttach, before onCreateView uses it. Tapping the button runs LetsbuyStoreItem,
 * which shows the loading overlay, sends the item key to the server off the UI thread, toasts the
 * outcome and closes the host activity on success. While the overlay is attached, further taps
 * start nothing.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import kr.ralvato.HttpRequest;

/**
 * Screen that confirms buying a gift item for a given key and shows its brand, name, price and the
 * phone number the purchase is sent to. Data arrives through the constructor, which also puts it
 * in the arguments that onAttach reads back if the system recreates the fragment.
 */
public class StoreBuyGiftFragment extends Fragment 
{
	/**
	 * Item key, sent as the last path segment of the purchase request.
	 */
	private int key;
	private String productname;
	private String brand_name;
	private String price;
	/**
	 * Key handed to PhotoCache to look up the item image.
	 */
	private String thumnail;
	/**
	 * Host activity saved in onAttach; every view is built with it, and both the back button and a
	 * successful purchase finish it.
	 */
	private Activity activity = null;
	
	/**
	 * Overlay from Global.DefaultLoading; whether it has a parent is how the click handler and the
	 * task tell that a purchase is in progress.
	 */
	private RelativeLayout loading;
	
	/**
	 * No-argument constructor for system re-instantiation, which restores the arguments saved by
	 * the other constructor that onAttach depends on.
	 */
	public StoreBuyGiftFragment()
	{
	}
	
	/**
	 * Stores the item fields and mirrors them into an arguments bundle under the same keys that
	 * onAttach reads.
	 */
	public StoreBuyGiftFragment(int _key, String _brand_name, String _productname, String _price,
			String _information, String _thumnail) 
	{
		super();
		key            = _key;
		brand_name     = _brand_name;
		productname    = _productname;
		price          = _price;
		thumnail       = _thumnail;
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
		this.activity = activity;
		// Reads every field back from the arguments, overwriting the constructor's values, so a
		// recreated instance shows the same item; getArguments must be non-null here.
		key            = getArguments().getInt("key");
		brand_name     = getArguments().getString("brand_name");
		productname    = getArguments().getString("productname");
		price          = getArguments().getString("price");
		thumnail       = getArguments().getString("thumnail");
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A fresh overlay is made each time the view is built, before any purchase task can use
		// it.
		loading = Global.DefaultLoading(activity);
		
		ScrollView storedetail_scroll = new ScrollView(activity);
		LayoutParams storedetail_scroll_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_scroll.setLayoutParams(storedetail_scroll_p);
		storedetail_scroll.setBackgroundColor(Color.WHITE);
			RelativeLayout storedetail_layout = new RelativeLayout(activity);
			LayoutParams storedetail_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			storedetail_layout.setLayoutParams(storedetail_layout_p);
			storedetail_layout.setBackgroundColor(Color.WHITE);
			// Sizes scale design pixels by the ViewInfo ratios; for example, a heightRatio of 1.5
			// turns this 35 into 52 px of bottom padding after the int cast.
			storedetail_layout.setPadding(0, 0, 0, (int)(35 * ViewInfo.heightRatio));
			storedetail_scroll.addView(storedetail_layout);
				RelativeLayout storedetail_bar = new RelativeLayout(activity);
				LayoutParams storedetail_bar_p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(88 * ViewInfo.heightRatio));
				storedetail_bar.setLayoutParams(storedetail_bar_p);
				// Id 1 lets the content area be placed under the bar with RelativeLayout.BELOW.
				storedetail_bar.setId(1);
				storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
				storedetail_layout.addView(storedetail_bar);
					TextView storedetail_bar_text = new TextView(activity);
					LayoutParams storedetail_bar_text_p = new LayoutParams((int)(460 * ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
					storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
					storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
					storedetail_bar_text.setText("결 제");
					storedetail_bar_text.setTextColor(Color.WHITE);
					storedetail_bar_text.setTypeface(null, Typeface.BOLD);
					storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					storedetail_bar_text.setGravity(Gravity.CENTER);
					storedetail_bar.addView(storedetail_bar_text);
					ImageView storedetail_back = new ImageView(activity);
					LayoutParams storedetail_back_p = new LayoutParams((int)(67 * ViewInfo.widthRatio), (int)(68 * ViewInfo.heightRatio));
					storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
					storedetail_back_p.leftMargin = (int)(17 * ViewInfo.widthRatio);
					storedetail_back.setLayoutParams(storedetail_back_p);
					storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
					storedetail_back.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							// The back button closes the host activity.
							activity.finish();
						}
					});
					storedetail_bar.addView(storedetail_back);
					
				RelativeLayout storedetail_bg = new RelativeLayout(activity);
				LayoutParams storedetail_bg_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				storedetail_bg_p.addRule(RelativeLayout.BELOW, 1);
				storedetail_bg.setLayoutParams(storedetail_bg_p);
				storedetail_bg.setBackgroundColor(Color.WHITE);
				storedetail_layout.addView(storedetail_bg);
					RelativeLayout storedetail_back1 = new RelativeLayout(activity);
					LayoutParams storedetail_back1_p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(258 * ViewInfo.heightRatio));
					storedetail_back1_p.topMargin = (int)(19 * ViewInfo.heightRatio);
					storedetail_back1.setLayoutParams(storedetail_back1_p);
					storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);
					storedetail_bg.addView(storedetail_back1);
						final ImageView storedetail_thumbnail = new ImageView(activity);
						// Both sides use widthRatio, so the thumbnail stays square.
						LayoutParams storedetail_thumbnail_p = new LayoutParams((int)(240 * ViewInfo.widthRatio), (int)(240 * ViewInfo.widthRatio));
						storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
						storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);
						// Returns a drawable when the cache can supply one now; if it returns
						// null, the image is cleared below, and onSuccess later asks the cache
						// again and sets whatever it gets then.
						Drawable d = PhotoCache.inst().photo(thumnail, new Response()
						{
							@Override
							public void onSuccess() 
							{
								Drawable d = PhotoCache.inst().photo(thumnail, new Response()
								{
									@Override
									public void onSuccess() 
									{
										
									}
									
									@Override
									public void onFail() 
									{
										
									}
								});
								if(d != null) 
								{
									storedetail_thumbnail.setImageDrawable(d);
								}
								else
								{
									// Resource id 0 clears the image.
									storedetail_thumbnail.setImageResource(0);
								}
							}
							
							@Override
							public void onFail() 
							{
								
							}
						});
						if(d != null) 
						{
							storedetail_thumbnail.setImageDrawable(d);
						}
						else
						{
							storedetail_thumbnail.setImageResource(0);
						}
						storedetail_back1.addView(storedetail_thumbnail);
					
					
					TextView storedetail_brand_name = new TextView(activity);
					LayoutParams storedetail_brand_name_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					// Fixed top margins of 291, 330, 370, 420 and 445 stack these views inside
					// storedetail_bg without any relative rules.
					storedetail_brand_name_p.topMargin = (int)(291 * ViewInfo.heightRatio);
					storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
					storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
					storedetail_brand_name.setTypeface(null, Typeface.BOLD);
					storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					storedetail_brand_name.setText(brand_name);
					storedetail_bg.addView(storedetail_brand_name);
					
					TextView storedetail_store_title = new TextView(activity);
					LayoutParams storedetail_store_title_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					storedetail_store_title_p.topMargin = (int)(330 * ViewInfo.heightRatio);
					storedetail_store_title.setLayoutParams(storedetail_store_title_p);
					storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
					storedetail_store_title.setTypeface(null, Typeface.BOLD);
					storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
					storedetail_store_title.setText(productname);
					storedetail_bg.addView(storedetail_store_title);
					
					TextView storedetail_point = new TextView(activity);
					LayoutParams storedetail_point_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					storedetail_point_p.topMargin = (int)(370 * ViewInfo.heightRatio);
					storedetail_point.setLayoutParams(storedetail_point_p);
					storedetail_point.setTextColor(Color.parseColor("#ff252525"));
					storedetail_point.setTypeface(null, Typeface.BOLD);
					storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					// The price string is shown as received, with only the won suffix appended.
					storedetail_point.setText(price + "원");
					storedetail_bg.addView(storedetail_point);
					
					ImageView line1 = new ImageView(activity);
					// A one-pixel separator whose height is not scaled.
					LayoutParams line1_p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
					line1_p.topMargin = (int)(420 * ViewInfo.heightRatio);
					line1.setLayoutParams(line1_p);
					line1.setBackgroundColor(Color.parseColor("#ff252525"));
					storedetail_bg.addView(line1);
					
					TextView storedetail_text = new TextView(activity);
					LayoutParams storedetail_text_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					storedetail_text_p.topMargin = (int)(445 * ViewInfo.heightRatio);
					storedetail_text.setLayoutParams(storedetail_text_p);
					storedetail_text.setPadding((int)(34 * ViewInfo.widthRatio), 0, (int)(34 * ViewInfo.widthRatio), 0);
					
					String info = "<b>&lt;쿠폰 이용안내&gt;</b><br/>" + 
					              "* 쿠폰 전송은 10~15분 정도 소요될 수 있습니다.<br/>" +
						          "* 구매 후 쿠폰 재발송 및 문의사항은 기프티콘 고객센터로 문의해주세요.<br/>" + 
					              "* 문의 시 구매자 핸드폰번호와 상품명, 구매일자를 말씀하시면 됩니다.<br/>" + 
					              "* 상점 상품 중 m12에 대한 상품 교환 및 쿠폰 발송은 전적으로 m12 책임하에 운영되고 있으며, 이에 관련된 책임을 돈버는놀이터는 부담하지 않습니다.<br/>" + 
					              "* m12 고객센터 전화 : <b><u>02-000-0000</u></b><br/>" +
						          "<br/>" +
					              "<b>&lt;유효기간 및 환불&gt;</b><br/>" + 
						          "구매한 상품은 유효기간 동안 수령 가능하시며, 상품 구매 후에는 환불 및 교환이 불가능 합니다.<br/>";
					// Html.fromHtml renders the bold, underline and line-break tags and the
					// escaped angle brackets in the notice.
					storedetail_text.setText(Html.fromHtml(info));
					storedetail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					// Id 2 is the anchor the purchase button is placed BELOW.
					storedetail_text.setId(2);
					storedetail_bg.addView(storedetail_text);
					
					
					RelativeLayout store_button1 = new RelativeLayout(activity);
					LayoutParams store_button1_p = new LayoutParams((int)(559 * ViewInfo.widthRatio), (int)(75 * ViewInfo.heightRatio));
					store_button1_p.topMargin = (int)(34 * ViewInfo.heightRatio);
					// With both ALIGN_PARENT_BOTTOM and BELOW 2, the button sits under the notice
					// text and at the bottom of storedetail_bg.
					store_button1_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					store_button1_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
					store_button1_p.addRule(RelativeLayout.BELOW, 2);
					store_button1.setLayoutParams(store_button1_p);
					store_button1.setBackgroundResource(R.drawable.store_button_pay_long);
					store_button1.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// Key is passed as a string because the task takes String parameters.
							// A tap while a purchase runs (its overlay attached) starts no second
							// one.
							if(loading.getParent() != null) return;
							new LetsbuyStoreItem().execute(key + "");
						}
					});
					storedetail_bg.addView(store_button1);
					TextView store_button1_text = new TextView(activity);
					LayoutParams store_button1_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					store_button1_text_p.leftMargin = (int)(150 * ViewInfo.widthRatio);
					store_button1_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
					store_button1_text.setLayoutParams(store_button1_text_p);
						// split the stored phone number into prefix, middle part and last four digits
						String phone1 = LoginInfo.phone.substring(0, 3);
						// For "0111234567" this yields "011", "123" and "4567", shown as
						// 011-123-4567; the phone string needs at least 7 characters or substring
						// throws.
						String phone2 = LoginInfo.phone.substring(3, LoginInfo.phone.length()-4);
						String phone3 = LoginInfo.phone.substring(LoginInfo.phone.length()-4, LoginInfo.phone.length());
					store_button1_text.setText(phone1+"-"+phone2+"-"+phone3+"로 구매하기");
					store_button1_text.setTextColor(Color.WHITE);
					store_button1_text.setTypeface(null, Typeface.BOLD);
					store_button1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					store_button1.addView(store_button1_text);
		return storedetail_scroll;
	}
	
	/**
	 * Runs the purchase: the overlay is shown and removed on the main thread, the network call
	 * runs in doInBackground, and messages reach the UI through publishProgress.
	 */
	private class LetsbuyStoreItem extends AsyncTask<String, String, Integer>
	{
		@Override
		protected void onPreExecute() 
		{
			// Attaches the overlay to the fragment's root view unless it is already visible.
			if(!loading.isShown())
			{
				((ViewGroup)StoreBuyGiftFragment.this.getView()).addView(loading);
			}
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) 
		{
			int result = 0;
			DataTransferManager dtm = DataTransferManager.getInstance();
			try
			{
				// The response is cast to JsonObject; a null or non-object result, or a missing
				// msg field, throws and ends up in the catch block.
				JsonObject jo = (JsonObject) dtm.requestData("store/buyStoreItem/" + params[0]);
				if(jo.get("msg").getAsString().equals("SUCCESS"))
				{
					// 1 marks success, and onPostExecute finishes the activity only for this
					// value.
					result = 1;
					this.publishProgress("구매내역 문자가 발송되었습니다");
				}
				else
				{
					result = -1;
					// On failure, the server's own msg text is what gets toasted.
					this.publishProgress(jo.get("msg").getAsString());
				}
			}
			catch(Exception e)
			{
				// Any exception, whether from the network or from parsing, is reported with the
				// same connectivity message.
				result = -1;
				this.publishProgress("데이터 통신상태를 확인하세요");
				Log.e("Qoostar_resendStoreTicket", String.valueOf(HttpRequest._last_response));
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{
			// Removes the overlay whatever the result, which lets the button accept taps again.
			if(loading.getParent() != null)
			{
				((ViewGroup)StoreBuyGiftFragment.this.getView()).removeView(loading);
			}
			if(result == 1)
			{
				activity.finish();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) 
		{
			// Runs on the UI thread, so messages published from doInBackground can be toasted
			// here; only the first value is used.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
		
	}
}
