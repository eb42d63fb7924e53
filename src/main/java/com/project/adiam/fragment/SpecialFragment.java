/*
 * Shows a header with two buttons that open the cash and phone activities, and below it a list of
 * special stores loaded from the server. onCreateView builds the whole view tree in code, wraps
 * the shared StoreInfo.SpecialStoreList in an adapter and starts LetsLoadSpecialStore. That task
 * shows a loading view and fetches "store/getSpecialStoreList" off the UI thread. It parses the
 * reply into a private list and copies the rows into the shared list on the UI thread. Each row
 * opens a WebViewActivity built from the store's fields, and its thumbnail comes from PhotoCache.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.SpecialCashActivity;
import com.project.adiam.activity.SpecialPhoneActivity;
import com.project.adiam.activity.WebViewActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.StoreInfo;
import com.project.adiam.dto.StoreInfo.SpecialStore;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class SpecialFragment extends Fragment {
	/**
	 * Set in onAttach, which runs before onCreateView, and used as the context for every view,
	 * intent and toast here.
	 */
	private Activity activity =null;
	private RelativeLayout special_layout;
	/**
	 * Loading overlay from Global.DefaultLoading; the task adds it to special_layout before
	 * fetching and removes it when done.
	 */
	private RelativeLayout loading;
	private SpecialListAdapter special_list_adapter;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity =activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loading =Global.DefaultLoading(activity);
		
		special_list_adapter =new SpecialListAdapter(activity, R.layout.speciallist, StoreInfo.SpecialStoreList);
		
		special_layout =new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_layout_p =new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		special_layout.setLayoutParams(special_layout_p);
		special_layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout special_upper =new RelativeLayout(activity);
		// Sizes scale a design value by the ViewInfo ratios and the cast truncates toward zero, so
		// with a heightRatio of 0.5 this header is (int) 148.5 = 148 px tall.
		RelativeLayout.LayoutParams special_upper_p =new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (297*ViewInfo.heightRatio));
		special_upper.setLayoutParams(special_upper_p);
		// id referenced by the list's BELOW rule
		special_upper.setId(1);
		special_upper.setBackgroundResource(R.drawable.store_special_back);
		special_layout.addView(special_upper);
		
		RelativeLayout special_button_cash =new RelativeLayout(activity);
		// Both buttons are 239 by 196 design units and sit 30 units below the header top. This one
		// is 60 units from the left edge, and the phone button mirrors it from the right through
		// ALIGN_PARENT_RIGHT.
		RelativeLayout.LayoutParams special_button_cash_p =new RelativeLayout.LayoutParams((int) (239*ViewInfo.widthRatio),(int) (196*ViewInfo.heightRatio));
		special_button_cash_p.topMargin=(int) (30*ViewInfo.heightRatio);
		special_button_cash_p.leftMargin=(int) (60*ViewInfo.widthRatio);
		special_button_cash.setLayoutParams(special_button_cash_p);
		special_button_cash.setBackgroundResource(R.drawable.store_special_button_cash);
		special_button_cash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent GotoSpecialCashActivity =new Intent(activity, SpecialCashActivity.class);
				startActivity(GotoSpecialCashActivity);
			}
		});
		special_upper.addView(special_button_cash);
		
		TextView special_button_cash_text =new TextView(activity);
		RelativeLayout.LayoutParams special_button_cash_text_p =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label is placed 150 units down inside the 196-unit button and centred horizontally,
		// so it sits in the lower part of the button image.
		special_button_cash_text_p.topMargin=(int) (150*ViewInfo.heightRatio);
		special_button_cash_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_button_cash_text.setLayoutParams(special_button_cash_text_p);
		special_button_cash_text.setTextColor(Color.WHITE);
		special_button_cash_text.setTypeface(null, Typeface.BOLD);
		special_button_cash_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		special_button_cash_text.setText("현금환급 받기");
		special_button_cash.addView(special_button_cash_text);
		
		RelativeLayout special_button_phone =new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_button_phone_p =new RelativeLayout.LayoutParams((int) (239*ViewInfo.widthRatio),(int) (196*ViewInfo.heightRatio));
		special_button_phone_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		special_button_phone_p.topMargin=(int) (30*ViewInfo.heightRatio);
		special_button_phone_p.rightMargin=(int) (60*ViewInfo.widthRatio);
		special_button_phone.setLayoutParams(special_button_phone_p);
		special_button_phone.setBackgroundResource(R.drawable.store_special_button_phone);
		special_button_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent GotoSpecialPhoneActivity =new Intent(activity, SpecialPhoneActivity.class);
				startActivity(GotoSpecialPhoneActivity);
			}
		});
		special_upper.addView(special_button_phone);
		
		TextView special_button_phone_text =new TextView(activity);
		RelativeLayout.LayoutParams special_button_phone_text_p =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		special_button_phone_text_p.topMargin=(int) (150*ViewInfo.heightRatio);
		special_button_phone_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_button_phone_text.setLayoutParams(special_button_phone_text_p);
		special_button_phone_text.setTextColor(Color.WHITE);
		special_button_phone_text.setTypeface(null, Typeface.BOLD);
		special_button_phone_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		special_button_phone_text.setText("통신요금 할인");
		special_button_phone.addView(special_button_phone_text);
		
		ListView special_list =new ListView(activity);
		RelativeLayout.LayoutParams special_list_p =new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The list fills the space under the header; the rule resolves because special_upper
		// carries id 1 and both views are children of special_layout.
		special_list_p.addRule(RelativeLayout.BELOW, 1);
		special_list.setLayoutParams(special_list_p);
		special_list.setAdapter(special_list_adapter);
		special_layout.addView(special_list);
		
		// The adapter wraps StoreInfo.SpecialStoreList itself, so the task refills that shared list
		// on the UI thread and notifies the adapter; each new view clears and reloads it.
		new LetsLoadSpecialStore(special_list_adapter).execute("");
		return special_layout;
	}
	
	/**
	 * Loads the special store list once per execute; the Integer result is 1 on success and -1
	 * otherwise.
	 */
	private class LetsLoadSpecialStore extends AsyncTask<String, String, Integer>{

		private SpecialListAdapter special_list_adapter;
		// Filled off the UI thread and moved into the shared list in onPostExecute.
		private ArrayList<SpecialStore> rows = new ArrayList<SpecialStore>();
		
		/**
		 * Takes the adapter so the UI-thread callbacks can notify it; loading and special_layout
		 * come from the enclosing fragment.
		 */
		private LetsLoadSpecialStore(SpecialListAdapter _special_list_adapter) {
			special_list_adapter =_special_list_adapter;
		}
		
		@Override
		protected void onPreExecute() {
			// isShown is false while loading has no parent, so this adds it only when it is not
			// already showing.
			if (!loading.isShown()) {
				special_layout.addView(loading);
			}
			// The list is cleared on the UI thread before loading, and the adapter told, so rows
			// from an earlier load never mix with the new ones.
			StoreInfo.SpecialStoreList.clear();
			special_list_adapter.notifyDataSetChanged();
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager instance=DataTransferManager.getInstance();
			try {
				// The expected reply holds "msg", a "key" array of strings and an "item" object
				// keyed by those strings; each item holds key, title, subtitle, storelogo and
				// landing.
				JsonObject jo = (JsonObject) instance.requestData("store/getSpecialStoreList");
				Log.e("Qoostar", jo.toString());
				if (jo.get("msg").getAsString().equals("SUCCESS")) {
					// A null "key" means no data; the loader is removed and the list stays empty.
					if (!jo.get("key").isJsonNull()) {
						// Rows keep the order of the "key" array, so keys ["a","b"] add item.a and
						// then item.b.
						for (JsonElement je : jo.get("key").getAsJsonArray()) {
							// A missing item or field throws here and lands in the catch. Because
							// the result is then -1, any rows already parsed are discarded.
							JsonObject row =(JsonObject) jo.get("item").getAsJsonObject().get(je.getAsString());
							rows.add(new StoreInfo.SpecialStore(
									row.get("key").getAsInt(),
									row.get("title").getAsString(),
									row.get("subtitle").getAsString(),
									row.get("storelogo").getAsString(),
									row.get("landing").getAsString()
									));
						}
					} else {
						// 데이터 없는 경우
						return -1;
					}
				} else {
					// Any msg other than SUCCESS is shown to the user as a toast through
					// onProgressUpdate.
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
			} catch (Exception e) {
				// Logs the last HTTP response held by HttpRequest before the generic network toast
				// is published.
				Log.e("Qoostar_getSpecialStoreList", String.valueOf(HttpRequest._last_response));
				publishProgress("데이터 통신상태를 확인하세요");
				e.printStackTrace();
				return -1;
			}
			// Only 1 makes onPostExecute show the rows; every -1 path leaves the list empty.
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Removing only when attached pairs with the add in onPreExecute, also while the view
			// is hidden.
			if (loading.getParent() != null) {
				special_layout.removeView(loading);
			}
			if (result ==1) {
				// rows is appended to the list cleared in onPreExecute, and the notify makes the
				// ListView draw the new entries.
				StoreInfo.SpecialStoreList.addAll(rows);
				special_list_adapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread and shows only the first published string as a long toast.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
	
	private class SpecialListAdapter extends ArrayAdapter<SpecialStore>{
		/**
		 * This is the same list object passed to super, so clearing or filling
		 * StoreInfo.SpecialStoreList changes what this adapter shows.
		 */
		private ArrayList<SpecialStore> items;
		private Context ctx;
		/**
		 * Holds the views of the row just built; getView replaces it on each call.
		 */
		private Views views;

		public SpecialListAdapter(Context context, int textViewResourceId, ArrayList<SpecialStore> _items) {
			super(context, textViewResourceId, _items);
			items =_items;
			ctx =context;
		}
		
		class Views{
			RelativeLayout speciallist_layout;
			ImageView speciallist_thumbnail;
			TextView speciallist_title;
			TextView speciallist_sub_title;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a fresh row and sets all sizes in code, without using
			// convertView.
			views =new Views();
			
			LayoutInflater inflater =(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v =inflater.inflate(R.layout.speciallist, null);
			
			views.speciallist_layout = (RelativeLayout) v.findViewById(R.id.speciallist_layout);
			// The row is 130 design units high. The thumbnail below is 95 by 95, vertically
			// centred and 51 units from the left.
			AbsListView.LayoutParams earnlist_layout_p =new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) (130*ViewInfo.heightRatio));
			views.speciallist_layout.setLayoutParams(earnlist_layout_p);
			views.speciallist_layout.setBackgroundResource(R.drawable.adpoint_back1);
			
			views.speciallist_thumbnail = (ImageView) v.findViewById(R.id.speciallist_thumbnail);
			RelativeLayout.LayoutParams earnlist_thumbnail_p =new RelativeLayout.LayoutParams((int) (95*ViewInfo.widthRatio), (int) (95*ViewInfo.heightRatio));
			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_thumbnail_p.leftMargin=(int) (51*ViewInfo.widthRatio);
			views.speciallist_thumbnail.setLayoutParams(earnlist_thumbnail_p);
			
			views.speciallist_title = (TextView) v.findViewById(R.id.speciallist_title);
			// The title is 420 units wide and starts 192 units from the left. The subtitle is
			// right aligned with a 192-unit right margin and sits 63 units from the top.
			RelativeLayout.LayoutParams earnlist_title_p =new RelativeLayout.LayoutParams((int) (420*ViewInfo.widthRatio), RelativeLayout.LayoutParams.WRAP_CONTENT);
			earnlist_title_p.topMargin=(int) (15*ViewInfo.heightRatio);
			earnlist_title_p.leftMargin=(int) (192*ViewInfo.widthRatio);
			views.speciallist_title.setLayoutParams(earnlist_title_p);
			views.speciallist_title.setTypeface(null, Typeface.BOLD);
			views.speciallist_title.setTextColor(Color.parseColor("#71d1ff"));
			views.speciallist_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			views.speciallist_sub_title = (TextView) v.findViewById(R.id.speciallist_subtitle);
			RelativeLayout.LayoutParams earnlist_time_p =new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			earnlist_time_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			earnlist_time_p.topMargin=(int) (63*ViewInfo.heightRatio);
			earnlist_time_p.rightMargin=(int) (192*ViewInfo.widthRatio);
			views.speciallist_sub_title.setLayoutParams(earnlist_time_p);
			views.speciallist_sub_title.setTextColor(Color.parseColor("#ff252525"));
			
			
			// Declared final so the click listener keeps the store for this position.
			final SpecialStore store =items.get(position);
			views.speciallist_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent GotoWebViewActivity =new Intent(activity, WebViewActivity.class);
					GotoWebViewActivity.putExtra("title", store.getTitle());
					// The page address is getContent() with ad_nb and member_id appended, so a
					// content of "p" for store id 7 becomes "p?ad_nb=7&member_id=" followed by
					// LoginInfo.userkey.
					GotoWebViewActivity.putExtra("content", store.getContent() +"?ad_nb=" +store.getId() +"&member_id=" +LoginInfo.userkey);
					startActivity(GotoWebViewActivity);
				}
			});
			views.speciallist_title.setText(store.getTitle());
			views.speciallist_sub_title.setText(store.getSubTitle());
			// When the cache returns null, onSuccess later calls notifyDataSetChanged, so getView
			// runs again and can set the drawable; a failure leaves the row without an image.
			Drawable d =PhotoCache.inst().photo(store.getThumnail(), new Response() {
				@Override
				public void onSuccess() {
					notifyDataSetChanged();
				}
				
				@Override
				public void onFail() {
				}
			});
			if (d !=null) views.speciallist_thumbnail.setImageDrawable(d);
			else views.speciallist_thumbnail.setImageResource(0);
			return v;
		}
	}
}
