/*
 * Shows a scrollable list of the stores in the shared StoreInfo.StoreList whose getWon() is true,
 * under a header bar built entirely in code. onAttach must run before onCreateView, because the
 * held activity is the context for every view, the adapter and the click intent. The inner adapter
 * inflates each row, sizes it from the ViewInfo ratios and fills it from its store. Tapping a row
 * opens StoreRealDetailActivity with that store's fields as extras. Thumbnails are requested from
 * PhotoCache, and a successful load tells the adapter to redraw so rows ask for the image again.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.StoreInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class ChunwonFragment extends Fragment {
	
	/**
	 * Set in onAttach and null before it; used as the context for views, the adapter and the
	 * detail intent.
	 */
	private Activity activity = null;
	
	/**
	 * Backing list handed to the adapter; it is rebuilt from StoreInfo.StoreList on every
	 * onCreateView.
	 */
	private ArrayList<StoreInfo.Store> WonList = new ArrayList<StoreInfo.Store>();
	private StoreListAdapter adapter;
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		

		// Clearing first means a second onCreateView call does not append the same stores again.
		WonList.clear();
		
		// Keeps only stores flagged by getWon(), in their original order; e.g. flags true, false,
		// true give a two-item list.
		for (StoreInfo.Store store : StoreInfo.StoreList) {
			if (store.getWon())
				WonList.add(store);
		}
		
		// getView inflates its own row, so the layout id passed here only satisfies the
		// ArrayAdapter constructor.
		adapter = new StoreListAdapter(activity, R.layout.storelist, WonList);
		

		RelativeLayout chunwon_layout = new RelativeLayout(activity);
		FrameLayout.LayoutParams chunwon_layout_p = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		chunwon_layout.setLayoutParams(chunwon_layout_p);
		chunwon_layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout chunwon_label = new RelativeLayout(activity);
		// Header height scales 51 design units by heightRatio; e.g. a ratio of 1.5 gives (int)76.5
		// = 76 pixels.
		RelativeLayout.LayoutParams chunwon_label_p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)(ViewInfo.heightRatio * 51));
		chunwon_label.setLayoutParams(chunwon_label_p);
		// Ids 1 and 11 are targets of the BELOW and RIGHT_OF rules further down, so they must
		// change together with those rules.
		chunwon_label.setId(1);
		chunwon_label.setBackgroundResource(R.drawable.tap_white);
		chunwon_layout.addView(chunwon_label);

		TextView chunwon_label_text = new TextView(activity);
		RelativeLayout.LayoutParams chunwon_label_text_p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		chunwon_label_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		chunwon_label_text.setLayoutParams(chunwon_label_text_p);
		chunwon_label_text.setId(11);
		chunwon_label_text.setText("천원상점");
		chunwon_label_text.setTypeface(null, Typeface.BOLD);
		chunwon_label_text.setTextColor(Color.parseColor("#ff3b3b3b"));
		chunwon_label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		chunwon_label.addView(chunwon_label_text);

		ImageView chunwon_label_image = new ImageView(activity);
		RelativeLayout.LayoutParams chunwon_label_image_p = new RelativeLayout.LayoutParams((int)(ViewInfo.widthRatio * 31),(int)(ViewInfo.heightRatio * 21));
	    // The arrow sits just right of the header text (id 11), centred vertically, with a gap of
	    // 10 scaled width units.
	    chunwon_label_image_p.addRule(RelativeLayout.RIGHT_OF, 11);
	    chunwon_label_image_p.addRule(RelativeLayout.CENTER_VERTICAL);
	    chunwon_label_image_p.leftMargin = (int)(10 * ViewInfo.widthRatio);
	    chunwon_label_image.setLayoutParams(chunwon_label_image_p);
	    chunwon_label_image.setImageResource(R.drawable.tap_arrow_yellow);
	    chunwon_label.addView(chunwon_label_image);	    
	    
	    ListView chunwon_list = new ListView(activity);
	    RelativeLayout.LayoutParams chunwon_list_p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	    // The list starts under the header (id 1) and takes the remaining height.
	    chunwon_list_p.addRule(RelativeLayout.BELOW, 1);	    
	    chunwon_list.setLayoutParams(chunwon_list_p);
	    chunwon_list.setAdapter(adapter);
	    chunwon_layout.addView(chunwon_list);
				
		return chunwon_layout;
	}
	
	private class StoreListAdapter extends ArrayAdapter<StoreInfo.Store> {
		
		/**
		 * Same list object as WonList; views is replaced on each getView call, so it only holds
		 * the most recent row.
		 */
		private ArrayList<StoreInfo.Store> items;
		private Views views;
		private Context ctx;

		public StoreListAdapter(Context context, int textViewResourceId, ArrayList<StoreInfo.Store> _items) {
			super(context, textViewResourceId, _items);
			items = _items;
			ctx = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// convertView is ignored, so every call inflates and configures a brand new row.
			views = new Views();
			final StoreInfo.Store store = items.get(position);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the row's root layout params are set explicitly just
			// below.
			View v = inflater.inflate(R.layout.storelist, null);
			
			views.storelist_layout = (RelativeLayout)v.findViewById(R.id.storelist_layout);
			// AbsListView.LayoutParams because the row's parent is the ListView; the height is 130
			// scaled units.
			AbsListView.LayoutParams earnlist_layout_p = new AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)(ViewInfo.heightRatio * 130));
			views.storelist_layout.setLayoutParams(earnlist_layout_p);
			views.storelist_layout.setBackgroundResource(R.drawable.adpoint_back1);
			
			views.storelist_thumbnail = (ImageView)v.findViewById(R.id.storelist_thumbnail);
			RelativeLayout.LayoutParams earnlist_thumbnail_p = new RelativeLayout.LayoutParams((int)(ViewInfo.widthRatio * 95), (int)(ViewInfo.heightRatio * 95));
			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_thumbnail_p.leftMargin = (int)(ViewInfo.widthRatio * 51);
			views.storelist_thumbnail.setLayoutParams(earnlist_thumbnail_p);
			
			views.storelist_price = (TextView)v.findViewById(R.id.storelist_price);
			RelativeLayout.LayoutParams earnlist_point_p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Price, brand name and product name share a left margin of 191 units, which puts them
			// in one column right of the thumbnail (51 margin + 95 width ends at 146).
			earnlist_point_p.leftMargin =(int)(ViewInfo.widthRatio * 191);
			earnlist_point_p.topMargin = (int)(ViewInfo.heightRatio * 81);
			views.storelist_price.setLayoutParams(earnlist_point_p);
			views.storelist_price.setTypeface(null, Typeface.BOLD);
			views.storelist_price.setGravity(Gravity.CENTER);
			views.storelist_price.setTextColor(Color.parseColor("#ffef5a28"));
			views.storelist_price.setText(store.getPrice());
			
			views.storelist_brand_name = (TextView)v.findViewById(R.id.storelist_brand_name);
			RelativeLayout.LayoutParams earnlist_title_p = new RelativeLayout.LayoutParams((int)(ViewInfo.widthRatio * 420), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			earnlist_title_p.topMargin =(int)(ViewInfo.heightRatio * 15);
			earnlist_title_p.leftMargin = (int)(ViewInfo.widthRatio * 191);
			views.storelist_brand_name.setLayoutParams(earnlist_title_p);
			views.storelist_brand_name.setTypeface(null, Typeface.BOLD);
			views.storelist_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
			views.storelist_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			views.storelist_productname = (TextView)v.findViewById(R.id.storelist_productname);
			RelativeLayout.LayoutParams earnlist_time_p = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			earnlist_time_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_time_p.topMargin = (int)(ViewInfo.heightRatio * 35);
			earnlist_time_p.leftMargin = (int)(ViewInfo.widthRatio * 191);
			views.storelist_productname.setLayoutParams(earnlist_time_p);
			views.storelist_productname.setTextColor(Color.parseColor("#ff252525"));
			views.storelist_productname.setTypeface(null, Typeface.BOLD);
			
			// The whole row is clickable; store is final, so each listener keeps the store of its
			// own position.
			views.storelist_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent GotoRealDetailActivity = new Intent(activity, StoreRealDetailActivity.class);
					// Extra names must match what StoreRealDetailActivity reads, exactly as
					// spelled here.
					GotoRealDetailActivity.putExtra("key", store.getKey());
					GotoRealDetailActivity.putExtra("information", store.getInformation());
					GotoRealDetailActivity.putExtra("brand_name", store.getBrandName());
					GotoRealDetailActivity.putExtra("productname", store.getProductName());
					GotoRealDetailActivity.putExtra("price", store.getPrice());
					GotoRealDetailActivity.putExtra("thumnail", store.getImageUrl());
					// The fragment's startActivity launches through its host activity.
					startActivity(GotoRealDetailActivity);					
					
				}
			});			
			
			views.storelist_brand_name.setText(store.getBrandName());
			views.storelist_productname.setText(store.getProductName());
			// Final label texts; the price gets the 원 suffix, e.g. a price of 1000 shows as 1000원.
			views.storelist_price.setText(store.getPrice() + "원");
			
			// photo returns a drawable right away or null; on success the callback calls
			// notifyDataSetChanged, which re-runs getView for visible rows so photo is asked again
			// for this URL.
			Drawable d = PhotoCache.inst().photo(store.getImageUrl(),  new Global.Response() {
				
				@Override
				public void onSuccess() {
					
					StoreListAdapter.this.notifyDataSetChanged();
					
				}
				
				@Override
				public void onFail() {
				
				}
			});
			
			// Resource 0 leaves the new ImageView with no image while the photo is unavailable.
			if(d != null)
				views.storelist_thumbnail.setImageDrawable(d);
			else
				views.storelist_thumbnail.setImageResource(0);
			return v;
					
		}
			
		/**
		 * Groups the child views of a single row; a fresh instance is made on every getView call.
		 */
		class Views {
			
			RelativeLayout storelist_layout;
			ImageView storelist_thumbnail;
			TextView storelist_productname;
			TextView storelist_price;
			TextView storelist_brand_name;			
		}
		
	}		

}
