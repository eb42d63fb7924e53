/*
 * Builds a detail screen entirely in code for one item: a top bar with the title and a back
 * button, a thumbnail, the brand, the title, the price, a dash-formatted phone number, and two
 * action buttons. The six display strings travel through the arguments bundle and are read back in
 * onAttach, which runs before onCreateView builds the views from them. Each button starts a fresh
 * AsyncTask that sends tr_id to a server path through DataTransferManager. While the request runs,
 * a shared loading overlay is attached to the root view, and the reply's msg or a fixed error text
 * is shown as a Toast.
 */
package com.project.adiam.fragment;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import java.net.SocketTimeoutException;

import kr.ralvato.HttpRequest;

public class StoreDetailFragment extends Fragment {

	/**
	 * Set in onAttach and used as the Context for every view and Toast, and as the target of
	 * finish() on the back button.
	 */
	private Activity activity = null;
	
	/**
	 * Built anew on each onCreateView and shared by both tasks, which attach it to and detach it
	 * from the fragment's root view.
	 */
	private RelativeLayout loading;
	
	/**
	 * These five strings are only displayed; receiveNum must hold at least seven characters for
	 * the phone formatting in onCreateView.
	 */
	private String thumbnail;
	private String brand_name;
	private String store_title;
	private String point;
	private String receiveNum;

	/**
	 * Appended to the request path of both server tasks; it is never shown on screen.
	 */
	private String tr_id;
	
	/**
	 * Used when the system recreates the fragment, so the fields stay empty until onAttach reads
	 * them from the arguments.
	 */
	public StoreDetailFragment() {
	}
	
	/**
	 * Values arrive through this constructor, which also puts them in the arguments; onAttach
	 * reads them back, so a fragment recreated by the system through the no-argument path has
	 * them too.
	 */
	public StoreDetailFragment(String _thumbnail, String _brand_name, String _store_title, String _point, String _receiveNum, String _tr_id) {
		this.thumbnail = _thumbnail;
		this.brand_name = _brand_name;
		this.store_title = _store_title;
		this.point = _point;
		this.receiveNum = _receiveNum;
		this.tr_id = _tr_id;
		Bundle args = new Bundle();
		args.putString("thumbnail", thumbnail);
		args.putString("brand_name", brand_name);
		args.putString("store_title", store_title);
		args.putString("point", point);
		args.putString("receiveNum", receiveNum);
		args.putString("tr_id", tr_id);
		setArguments(args);
	}
	
	/**
	 * Runs before onCreateView, so the fields are filled from the arguments by the time the views
	 * are built.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		thumbnail = getArguments().getString("thumbnail");
		brand_name = getArguments().getString("brand_name");
		store_title = getArguments().getString("store_title");
		point = getArguments().getString("point");
		receiveNum = getArguments().getString("receiveNum");
		tr_id = getArguments().getString("tr_id");
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The overlay is created here, before either button exists, so a task can never find
		// loading null.
		loading = Global.DefaultLoading(activity);
		
		RelativeLayout storedetail_layout = new RelativeLayout(activity);
		LayoutParams storedetail_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		storedetail_layout.setLayoutParams(storedetail_layout_p);
		storedetail_layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout storedetail_bar = new RelativeLayout(activity);
		// Every size and margin is a design-unit constant scaled by ViewInfo ratios and truncated
		// by the int cast; with heightRatio 1.5 the bar is 88*1.5 = 132 px tall.
		LayoutParams storedetail_bar_p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(88.0f*ViewInfo.heightRatio));		
		storedetail_bar.setLayoutParams(storedetail_bar_p);
		// Id 1 is what the BELOW rule on storedetail_bg refers to; changing one without the other
		// stacks the content over the bar.
		storedetail_bar.setId(1);
		storedetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetail_layout.addView(storedetail_bar);
		
		TextView storedetail_bar_text = new TextView(activity);
		LayoutParams storedetail_bar_text_p = new LayoutParams((int)(460.0f*ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
		storedetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_bar_text.setLayoutParams(storedetail_bar_text_p);
		storedetail_bar_text.setText(store_title);
		storedetail_bar_text.setTextColor(Color.WHITE);
		storedetail_bar_text.setTypeface(null, Typeface.BOLD);
		storedetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		storedetail_bar_text.setGravity(Gravity.CENTER);
		storedetail_bar.addView(storedetail_bar_text);
		
		ImageView storedetail_back = new ImageView(activity);
		LayoutParams storedetail_back_p = new LayoutParams((int)(67.0f*ViewInfo.widthRatio), (int)(68.0f*ViewInfo.heightRatio));
		storedetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		storedetail_back_p.leftMargin = (int)(17.0f*ViewInfo.widthRatio);
		storedetail_back.setLayoutParams(storedetail_back_p);
		storedetail_back.setBackgroundResource(R.drawable.oobackbutton);
		storedetail_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes the whole host activity rather than removing only this fragment.
				activity.finish();
			}
		});
		storedetail_bar.addView(storedetail_back);
		
		RelativeLayout storedetail_bg = new RelativeLayout(activity);
		LayoutParams storedetail_bg_p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(832.0f*ViewInfo.heightRatio));		
		storedetail_bg_p.addRule(RelativeLayout.BELOW, 1);
		storedetail_bg.setLayoutParams(storedetail_bg_p);
		storedetail_bg.setBackgroundResource(R.drawable.mypage_detail_bg);
		storedetail_layout.addView(storedetail_bg);
		
		RelativeLayout storedetail_back1 = new RelativeLayout(activity);
		LayoutParams storedetail_back1_p = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(258.0f*ViewInfo.heightRatio));		
		storedetail_back1_p.topMargin = (int)(19.0f*ViewInfo.heightRatio);
		storedetail_back1.setLayoutParams(storedetail_back1_p);
		storedetail_back1.setBackgroundResource(R.drawable.mypage_detail_back1);
		storedetail_bg.addView(storedetail_back1);
		
		ImageView storedetail_thumbnail = new ImageView(activity);
		// Both sides use widthRatio, so the thumbnail stays square whatever the screen's aspect
		// ratio.
		LayoutParams storedetail_thumbnail_p = new LayoutParams((int)(240.0f*ViewInfo.widthRatio), (int)(240.0f*ViewInfo.widthRatio));
		storedetail_thumbnail_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetail_thumbnail.setLayoutParams(storedetail_thumbnail_p);
		// The callbacks are empty, so the view shows only the Drawable that photo() returns at
		// this moment; the local name hides the thumbnail field, hence this.thumbnail for the key.
		Drawable thumbnail = PhotoCache.inst().photo(this.thumbnail, new Global.Response() {
			@Override
			public void onSuccess() {}
			@Override
			public void onFail() {}
		});
		// When no Drawable comes back, resource 0 leaves the ImageView with no image.
		if (thumbnail != null)
			storedetail_thumbnail.setImageDrawable(thumbnail);
		else
			storedetail_thumbnail.setImageResource(0);
		storedetail_back1.addView(storedetail_thumbnail);
		
		TextView storedetail_brand_name = new TextView(activity);
		LayoutParams storedetail_brand_name_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_brand_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Rows are stacked by top margin from the panel top: brand 291, title 330, price 370, icon
		// 492, phone 572, buttons 676 design units.
		storedetail_brand_name_p.topMargin = (int)(291.0f*ViewInfo.heightRatio);
		storedetail_brand_name.setLayoutParams(storedetail_brand_name_p);
		storedetail_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
		storedetail_brand_name.setTypeface(null, Typeface.BOLD);
		storedetail_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		storedetail_brand_name.setText(brand_name);
		storedetail_bg.addView(storedetail_brand_name);
		
		TextView storedetail_store_title = new TextView(activity);
		LayoutParams storedetail_store_title_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_store_title_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_store_title_p.topMargin = (int)(330.0f*ViewInfo.heightRatio);
		storedetail_store_title.setLayoutParams(storedetail_store_title_p);
		storedetail_store_title.setTextColor(Color.parseColor("#ff252525"));
		storedetail_store_title.setTypeface(null, Typeface.BOLD);
		storedetail_store_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		storedetail_store_title.setText(store_title);
		storedetail_bg.addView(storedetail_store_title);
		
		TextView storedetail_point = new TextView(activity);
		LayoutParams storedetail_point_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_point_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_point_p.topMargin = (int)(370.0f*ViewInfo.heightRatio);
		storedetail_point.setLayoutParams(storedetail_point_p);
		storedetail_point.setTextColor(Color.parseColor("#ff252525"));
		storedetail_point.setTypeface(null, Typeface.BOLD);
		storedetail_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		// The price string is shown unchanged, with the currency suffix appended.
		storedetail_point.setText(point+"원");
		storedetail_bg.addView(storedetail_point);
		
		ImageView storedetail_icon = new ImageView(activity);
		LayoutParams storedetail_icon_p = new LayoutParams((int)(57.0f*ViewInfo.widthRatio), (int)(57.0f*ViewInfo.widthRatio));
		storedetail_icon_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_icon_p.topMargin = (int)(492.0f*ViewInfo.heightRatio);
		storedetail_icon.setLayoutParams(storedetail_icon_p);
		storedetail_icon.setImageResource(R.drawable.icon_phone);
		storedetail_bg.addView(storedetail_icon);
		
		TextView storedetail_phone = new TextView(activity);
		LayoutParams storedetail_phone_p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		storedetail_phone_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetail_phone_p.topMargin = (int)(572.0f*ViewInfo.heightRatio);
		storedetail_phone.setLayoutParams(storedetail_phone_p);
		storedetail_phone.setTextColor(Color.parseColor("#ff252525"));
		storedetail_phone.setTypeface(null, Typeface.BOLD);
		storedetail_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
		// split the number into prefix, middle part and last four digits
		String phone1 = receiveNum.substring(0, 3);
		// For "01012345678" the parts are "010", substring(3,7) "1234" and substring(7,11) "5678",
		// giving "010-1234-5678"; ten digits give 3-3-4, and fewer than seven characters make
		// substring throw.
		String phone2 = receiveNum.substring(3, receiveNum.length()-4);
		String phone3 = receiveNum.substring(receiveNum.length()-4, receiveNum.length());
		storedetail_phone.setText(phone1+"-"+phone2+"-"+phone3);
		storedetail_bg.addView(storedetail_phone);
		
		RelativeLayout storedetail_button1 = new RelativeLayout(activity);
		// Both buttons share size and top; left margins 96 and 353 leave a 70-unit gap after the
		// first 187-unit button.
		LayoutParams storedetail_button1_p = new LayoutParams((int)(187.0f*ViewInfo.widthRatio), (int)(74.0f*ViewInfo.heightRatio));		
		storedetail_button1_p.topMargin = (int)(676.0f*ViewInfo.heightRatio);
		storedetail_button1_p.leftMargin = (int)(96.0f*ViewInfo.widthRatio);
		storedetail_button1.setLayoutParams(storedetail_button1_p);
		storedetail_button1.setBackgroundResource(R.drawable.button_blue_s1);
		storedetail_button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made per click because an AsyncTask instance can be executed only
				// once.
				new LetsResendStoreTicket().execute(tr_id);
			}
		});
		storedetail_bg.addView(storedetail_button1);
		
		TextView storedetail_text1 = new TextView(activity);
		// The label fills its button and is centred, so the whole button area shows the text.
		LayoutParams storedetail_text1_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		storedetail_text1.setLayoutParams(storedetail_text1_p);
		storedetail_text1.setText("쿠폰 재발행");
		storedetail_text1.setTextColor(Color.WHITE);
		storedetail_text1.setTypeface(null, Typeface.BOLD);
		storedetail_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		storedetail_text1.setGravity(Gravity.CENTER);
		storedetail_button1.addView(storedetail_text1);
		
		RelativeLayout storedetail_button2 = new RelativeLayout(activity);
		LayoutParams storedetail_button2_p = new LayoutParams((int)(187.0f*ViewInfo.widthRatio), (int)(74.0f*ViewInfo.heightRatio));		
		storedetail_button2_p.topMargin = (int)(676.0f*ViewInfo.heightRatio);
		storedetail_button2_p.leftMargin = (int)(353.0f*ViewInfo.widthRatio);
		storedetail_button2.setLayoutParams(storedetail_button2_p);
		storedetail_button2.setBackgroundResource(R.drawable.button_blue_s1);
		storedetail_button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the status check for the same tr_id that the resend button uses.
				new LetsCheckStoreTicket().execute(tr_id);
			}
		});
		storedetail_bg.addView(storedetail_button2);
		
		TextView storedetail_text2 = new TextView(activity);
		LayoutParams storedetail_text2_p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
		storedetail_text2.setLayoutParams(storedetail_text2_p);
		storedetail_text2.setText("사용확인");
		storedetail_text2.setTextColor(Color.WHITE);
		storedetail_text2.setTypeface(null, Typeface.BOLD);
		storedetail_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		storedetail_text2.setGravity(Gravity.CENTER);
		storedetail_button2.addView(storedetail_text2);
		

		return storedetail_layout;
	}

	/**
	 * Returns 1 on success and -1 on failure, but onPostExecute ignores the value and only removes
	 * the overlay; all user feedback goes through publishProgress.
	 */
	private class LetsCheckStoreTicket extends AsyncTask<String, String, Integer> {
		@Override
		protected void onPreExecute() {
			// getView() is the root RelativeLayout from onCreateView, so the overlay is laid over
			// the whole screen.
			if (!loading.isShown())
				((ViewGroup)getView()).addView(loading);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				// The cast assumes requestData returns a JsonObject carrying a "msg" field; a reply
				// of another shape or without "msg" throws, and the catch below covers that as a
				// failed exchange.
				JsonObject jo = (JsonObject) dtm.requestData("store/checkStoreTicket/"+params[0]);
				// Any msg other than exactly "SUCCESS" is shown to the user verbatim and counts as
				// failure.
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				// A successful check shows no Toast; only the overlay disappears.
				return 1;
			} catch (Exception e) {
				// Both branches show the same text; only other errors also log the last HTTP
				// response and the stack trace.
				if (e instanceof SocketTimeoutException) {
					publishProgress("데이터 통신상태를 확인하세요");
				}else {
					publishProgress("데이터 통신상태를 확인하세요");
					Log.e("Qoostar_CheckStoreTicket", String.valueOf(HttpRequest._last_response));
					e.printStackTrace();
				}
				return -1;
			}
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Removal is skipped when loading is not attached, which keeps the add/remove pair
			// balanced even if both tasks run at once.
			if (loading.getParent() != null)
				((ViewGroup)getView()).removeView(loading);
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, so the Toast can be shown from here; only the first published
			// string is used.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
	/**
	 * Mirrors LetsCheckStoreTicket on a different path, except that success also shows a
	 * confirmation Toast and every exception is logged the same way.
	 */
	private class LetsResendStoreTicket extends AsyncTask<String, String, Integer> {
		@Override
		protected void onPreExecute() {
			if (!loading.isShown())
				((ViewGroup)getView()).addView(loading);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();

			try {
				JsonObject jo = (JsonObject) dtm.requestData("store/resendStoreTicket/"+params[0]);
				// Writes the last POST query to the error log on every request, whether or not it
				// succeeds.
				Log.e("Qoostar", String.valueOf(HttpRequest._last_post_query));
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				
				// This Toast is the only difference a user sees between a successful resend and a
				// successful check.
				publishProgress("발송되었습니다");
				return 1;
			} catch (Exception e) {
				publishProgress("데이터 통신상태를 확인하세요");
				Log.e("Qoostar_resendStoreTicket", String.valueOf(HttpRequest._last_response));
				e.printStackTrace();
				return -1;
			}
		}
		@Override
		protected void onPostExecute(Integer result) {
			// The same guard as the check task, so whichever task finishes first removes the
			// overlay and the other skips it.
			if (loading.getParent() != null)
				((ViewGroup)getView()).removeView(loading);
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the server msg, the confirmation or the error text; each call publishes a
			// single string.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
