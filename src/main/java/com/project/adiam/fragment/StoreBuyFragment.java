/*
 * Builds, in code, a scrolling purchase screen for one store item. It shows a title bar with a
 * back button, the item's thumbnail, brand, name and price, a fixed coupon notice, and a buy
 * button labelled with the logged-in phone number. Item data arrives through the fragment
 * arguments, which onAttach copies into fields before onCreateView reads them. Tapping buy runs
 * LetsbuyStoreItem, which attaches the loading overlay, requests the purchase by item key in the
 * background, reports the outcome as a toast, removes the overlay, and finishes the activity only
 * on success.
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
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import kr.ralvato.HttpRequest;

public class StoreBuyFragment extends Fragment{
	/**
	 * Host activity captured in onAttach. It is the context for every view and toast, and it is
	 * finished by the back button and by a successful purchase.
	 */
	private Activity activity = null;
	/**
	 * Item key, sent as the last path segment of the purchase request.
	 */
	private int key;
	private String brand_name;
	private String productname;
	private String price;
	/**
	 * Thumbnail reference passed to PhotoCache as the lookup key.
	 */
	private String thumnail;
	/**
	 * Loading overlay from Global.DefaultLoading, created on each onCreateView. The purchase task
	 * attaches it to the root view and detaches it afterwards, and its having a parent is what the
	 * buy button treats as a purchase in progress.
	 */
	private RelativeLayout loading;
	
	
	/**
	 * Empty constructor for the framework's re-creation path. It sets no arguments, so onAttach
	 * relies on arguments having been set by the other constructor.
	 */
	public StoreBuyFragment(){
	}
	/**
	 * The constructor stores the item data shown on the page, also in the arguments that onAttach
	 * reads back for a re-created fragment, and the key is what gets sent when buying.
	 */
	public StoreBuyFragment(int _key,String _brand_name,String _productname,String _price,String _information,String _thumnail){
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
	public void onAttach(Activity activity) {
		this.activity = activity;
		// Fields are reloaded from the arguments on every attach, so constructor values survive
		// only through the Bundle. getArguments() must be non-null here.
		key = getArguments().getInt("key");
		brand_name = getArguments().getString("brand_name");
		productname = getArguments().getString("productname");
		price = getArguments().getString("price");
		thumnail = getArguments().getString("thumnail");
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The overlay is built before the views because the buy button's listener checks it.
		loading = Global.DefaultLoading(activity);
		
		RelativeLayout storedetail_scroll_layout;
		ScrollView storedetail_scroll = new ScrollView(activity);
		LayoutParams storedetail_scroll_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_scroll.setLayoutParams(storedetail_scroll_p);
		storedetail_scroll.setBackgroundColor(Color.WHITE);
		
		storedetail_scroll_layout = new RelativeLayout(activity);
		LayoutParams storedetail_scroll_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		storedetail_scroll_layout.setLayoutParams(storedetail_scroll_layout_p);
		storedetail_scroll_layout.setBackgroundColor(Color.WHITE);
		// All sizes are design values scaled by the ViewInfo ratios. For example, with heightRatio
		// 1.5 the bottom padding of 35 becomes 52 px, because the int cast truncates 52.5.
		storedetail_scroll_layout.setPadding(0, 0, 0, (int)(35*ViewInfo.heightRatio));
		storedetail_scroll.addView(storedetail_scroll_layout);
			
		RelativeLayout storedetail_bar = new RelativeLayout(activity);
		LayoutParams storedetail_bar_p = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(88*ViewInfo.heightRatio));
		storedetail_bar.setLayoutParams(storedetail_bar_p);
		// Id 1 lets storedetail_bg sit below the bar through its BELOW rule.
		storedetail_bar.setId(1);
		storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetail_scroll_layout.addView(storedetail_bar);
			TextView storedetail_bar_text = new TextView(activity);
			LayoutParams storedetail_bar_text_p = new LayoutParams((int)(460*ViewInfo.widthRatio),LayoutParams.WRAP_CONTENT);
			storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
			storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
			storedetail_bar_text.setText("결 제");
			storedetail_bar_text.setTextColor(Color.WHITE);
			storedetail_bar_text.setTypeface(null, Typeface.BOLD);
			storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
			storedetail_bar_text.setGravity(Gravity.CENTER);
			storedetail_bar.addView(storedetail_bar_text);
			
			ImageView storedetail_back = new ImageView(activity);
			LayoutParams storedetail_back_p = new LayoutParams((int)(67*ViewInfo.widthRatio),(int)(68*ViewInfo.heightRatio));
			storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
			storedetail_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
			storedetail_back.setLayoutParams(storedetail_back_p);
			storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
			storedetail_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Back finishes the whole host activity rather than popping this fragment.
					activity.finish();
				}
			});
			storedetail_bar.addView(storedetail_back);
			
		RelativeLayout storedetail_bg = new RelativeLayout(activity);
		LayoutParams storedetail_bg_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			storedetail_bg_p.addRule(RelativeLayout.BELOW,1);
		storedetail_bg.setLayoutParams(storedetail_bg_p);
		storedetail_bg.setBackgroundColor(Color.WHITE);

		storedetail_scroll_layout.addView(storedetail_bg);
				
			RelativeLayout storedetail_back1 = new RelativeLayout(activity);
			LayoutParams storedetail_back1_p = new LayoutParams(LayoutParams.MATCH_PARENT,(int)(258*ViewInfo.heightRatio));
			storedetail_back1_p.topMargin = (int)(19*ViewInfo.heightRatio);
			storedetail_back1.setLayoutParams(storedetail_back1_p);
			storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);
			
			storedetail_bg.addView(storedetail_back1);
				final ImageView storedetail_thumbnail = new ImageView(activity);
				// Both sides use widthRatio, so the thumbnail stays square whatever the height
				// ratio is.
				LayoutParams storedetail_thumbnail_p = new LayoutParams((int)(240*ViewInfo.widthRatio),(int)(240*ViewInfo.widthRatio));
				storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
				storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);
				// when the photo finishes loading, fetch it again from the cache and show it
				Drawable d = PhotoCache.inst().photo(thumnail , new Global.Response() {
					@Override
					public void onSuccess() {
						Drawable d = PhotoCache.inst().photo(thumnail, new Global.Response() {
							@Override
							public void onSuccess() {
								
							}
							
							@Override
							public void onFail() {
								
							}
						});
						
						if(d != null) {
							storedetail_thumbnail.setImageDrawable(d);
						} else {
							// setImageResource(0) clears any image, leaving an empty box when the
							// cache returns nothing.
							storedetail_thumbnail.setImageResource(0);
						}
					}
					
					@Override
					public void onFail() {
						
					}
				});
				// The first call may return a cached drawable at once. If it does not, the view
				// stays empty until the onSuccess callback fills it.
				if(d != null) {
					storedetail_thumbnail.setImageDrawable(d);
				} else {
					storedetail_thumbnail.setImageResource(0);
				}
				
				storedetail_back1.addView(storedetail_thumbnail);
			
			TextView storedetail_brand_name = new TextView(activity);
			LayoutParams storedetail_brand_name_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Brand, name, price, divider and notice are stacked by fixed top margins inside
			// storedetail_bg (291, 330, 370, 420 and 445 design units) rather than by relative
			// rules.
			storedetail_brand_name_p.topMargin = (int)(291*ViewInfo.heightRatio);
			storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
			storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
			storedetail_brand_name.setTypeface(null, Typeface.BOLD);
			storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			storedetail_brand_name.setText(brand_name);
			storedetail_bg.addView(storedetail_brand_name);
			
			TextView storedetail_store_title = new TextView(activity);
			LayoutParams storedetail_store_title_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			storedetail_store_title_p.topMargin = (int)(330*ViewInfo.heightRatio);
			storedetail_store_title.setLayoutParams(storedetail_store_title_p);
			storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
			storedetail_store_title.setTypeface(null, Typeface.BOLD);
			storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			storedetail_store_title.setText(productname);
			storedetail_bg.addView(storedetail_store_title);
							
			TextView storedetail_point = new TextView(activity);
			LayoutParams storedetail_point_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			storedetail_point_p.topMargin = (int)(370*ViewInfo.heightRatio);
			storedetail_point.setLayoutParams(storedetail_point_p);
			storedetail_point.setTextColor(Color.parseColor("#ff252525"));
			storedetail_point.setTypeface(null, Typeface.BOLD);
			storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
			// Price is shown exactly as received, with the won suffix appended and no number
			// formatting.
			storedetail_point.setText(price+"원");
			storedetail_bg.addView(storedetail_point);
			
			ImageView line1 = new ImageView(activity);
			LayoutParams line1_p = new LayoutParams(LayoutParams.MATCH_PARENT,1);
			line1_p.topMargin = (int)(420*ViewInfo.heightRatio);
			line1.setLayoutParams(line1_p);
			line1.setBackgroundColor(Color.parseColor("#ff252525"));
			storedetail_bg.addView(line1);
			
			TextView storedetail_text = new TextView(activity);
			LayoutParams storedetail_text_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
			storedetail_text_p.topMargin = (int)(445*ViewInfo.heightRatio);
			storedetail_text.setLayoutParams(storedetail_text_p);
			storedetail_text.setPadding((int)(34*ViewInfo.widthRatio),0,(int)(34*ViewInfo.widthRatio), 0);
			// Html.fromHtml renders the bold headings, underline and line breaks of the fixed
			// coupon-usage and refund notice.
			storedetail_text.setText(Html.fromHtml("<b>&lt;쿠폰 이용안내&gt;</b><br/>" +
					"* 쿠폰 전송은 10~15분 정도 소요될 수 있습니다.<br/>" +
					"* 구매 후 쿠폰 재발송 및 문의사항은 기프티콘 고객센터로 문의해주세요.<br/>" +
					"* 문의 시 구매자 핸드폰번호와 상품명, 구매일자를 말씀하시면 됩니다.<br/>" +
					"* 상점 상품 중 기프티쇼에 대한 상품 교환 및 쿠폰 발송은 전적으로 기프티쇼 책임하에 운영되고 있으며, 이에 관련된 책임을 돈버는놀이터는 부담하지 않습니다.<br/>" +
					"* 기프티쇼 고객센터 전화 : <b><u>1588-6474</u></b><br/><br/>" +
					"<b>&lt;유효기간 및 환불&gt;</b><br/>" +
					"구매한 상품은 유효기간 동안 수령 가능하시며, 상품 구매 후에는 환불 및 교환이 불가능 합니다.<br/>"));
			storedetail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			// Id 2 anchors the buy button below this text.
			storedetail_text.setId(2);
			storedetail_bg.addView(storedetail_text);
			
			RelativeLayout store_button1 = new RelativeLayout(activity);
			LayoutParams store_button1_p = new LayoutParams((int)(559*ViewInfo.widthRatio),(int)(75*ViewInfo.heightRatio));
			store_button1_p.topMargin = (int)(34*ViewInfo.heightRatio);
			// Together with BELOW 2, the button sits under the notice and is pulled to the bottom
			// of storedetail_bg when space is left.
			store_button1_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			store_button1_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
			store_button1_p.addRule(RelativeLayout.BELOW,2);
			store_button1.setLayoutParams(store_button1_p);
			store_button1.setBackgroundResource(R.drawable.store_button_pay_long);
			store_button1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key goes into the request as a string. A tap while a purchase runs (its
					// overlay attached) starts no second one.
					if(loading.getParent() != null) return;
					new LetsbuyStoreItem().execute(""+key);
				}
			});
			storedetail_bg.addView(store_button1);
				
				TextView store_button1_text = new TextView(activity);
				LayoutParams store_button1_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				store_button1_text_p.leftMargin = (int)(150*ViewInfo.widthRatio);
				store_button1_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
				store_button1_text.setLayoutParams(store_button1_text_p);
				// Splits the phone into its first three characters, the middle, and the last four.
				// An 11-character number gives a 3-4-4 split and a 10-character one gives 3-3-4.
				// Fewer than seven characters makes substring throw, and phone must be non-null.
				String phone1 = LoginInfo.phone.substring(0, 3);
				String phone2 = LoginInfo.phone.substring(3, LoginInfo.phone.length()-4);
				String phone3 = LoginInfo.phone.substring(LoginInfo.phone.length()-4, LoginInfo.phone.length());
				store_button1_text.setText(phone1+"-"+phone2+"-"+phone3+"로 구매하기");
				store_button1_text.setTextColor(Color.WHITE);
				store_button1_text.setTypeface(null, Typeface.BOLD);
				store_button1_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
				store_button1.addView(store_button1_text);
		
		return storedetail_scroll;
	}

	
	
	private class LetsbuyStoreItem extends AsyncTask<String, String, Integer>{
		@Override
		protected void onPreExecute() {
			// Attaches the overlay to the fragment's root view unless it is already visible.
			if(!loading.isShown()) {
				((ViewGroup)StoreBuyFragment.this.getView()).addView(loading);
			}
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
			// Starts as failure, so any path that does not reach the success branch returns -1.
			Integer resultCode = -1;
			try
			{
				// The key string is appended to the request path. The reply is cast to JsonObject,
				// so a reply of any other type throws and falls into the catch.
				JsonObject jo = (JsonObject)dtm.requestData("store/buyStoreItem/"+params[0]);
				
				// Any msg other than exactly SUCCESS counts as failure, and the server's msg text
				// itself is toasted. A reply without msg makes get return null and getAsString
				// throw, which also lands in the catch.
				if(!jo.get("msg").getAsString().equals("SUCCESS")){
					publishProgress(jo.get("msg").getAsString());
					resultCode = -1;
				}else{
					// publishProgress hands the text to onProgressUpdate on the UI thread, where
					// the toast can be shown.
					publishProgress("구매내역 문자가 발송되었습니다");
					resultCode = 1;
				}
			}
			catch(Exception e)
			{
				publishProgress("데이터 통신상태를 확인하세요");
				// Logs the last raw HTTP response kept by HttpRequest, to help tell a network
				// failure from a bad reply.
				Log.e("Qoostar_resendStoreTicket", String.valueOf(HttpRequest._last_response));
				e.printStackTrace();
				resultCode = -1;
			}

			return resultCode;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed only if it is attached, which mirrors the add in onPreExecute;
			// it is attached but not shown while the screen is hidden.
			if(loading.getParent() != null) {
				((ViewGroup)StoreBuyFragment.this.getView()).removeView(loading);
			}
			// Only code 1 closes the screen. On failure the user stays on it and can tap buy
			// again.
			if(result == 1){
				activity.finish();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Only the first value is shown, since each publishProgress call in this task passes a
			// single message.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
