/*
 * Shows the stores from the shared StoreList whose getSpecial() is true as a scrolling list under
 * a fixed header bar, with the whole screen built in code. onAttach keeps the host Activity, and
 * onCreateView uses it as the Context for every view and for the adapter. The inner adapter
 * inflates R.layout.storelist for each row, sizes its parts by ViewInfo's width and height ratios
 * and fills them from the Store. Tapping a row opens StoreRealDetailActivity with that store's
 * fields. Thumbnails come from PhotoCache, and a late arrival makes the adapter refresh so the row
 * is drawn again.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.StoreInfo.Store;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

import static com.project.adiam.dto.StoreInfo.StoreList;

public class DiscountFragment extends Fragment {

	/**
	 * Host activity saved in onAttach and null until then; the views, the adapter and the detail
	 * Intent are all built with it.
	 */
	private Activity activity = null;
	private StoreListAdapter adapter;
	/**
	 * Filtered subset of StoreList that backs the adapter; the adapter is given this same list
	 * object, so it is refilled in place rather than replaced.
	 */
	private ArrayList<Store> DiscountList = new ArrayList<Store>();
	
	@Override
	public void onAttach(Activity activity) {

		// Stored before the call to super; the lifecycle attaches before onCreateView, which
		// passes this reference on as its Context.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Cleared first because this list lives as long as the fragment, not the view; without it
		// each new onCreateView would append the special stores again, so 3 special stores would
		// show as 6 rows the second time.
		DiscountList.clear();
		for(Store store : StoreList)
			if(store.getSpecial())
				DiscountList.add(store); 
		
		// The layout id goes to ArrayAdapter's constructor, but getView below inflates
		// R.layout.storelist itself.
		adapter = new StoreListAdapter(activity, R.layout.storelist, DiscountList);
		
		RelativeLayout discount_layout = new RelativeLayout(activity);
		LayoutParams discount_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		discount_layout.setLayoutParams(discount_layout_p);
		discount_layout.setBackgroundColor(Color.WHITE);
		{
			RelativeLayout discount_label = new RelativeLayout(activity);
			RelativeLayout.LayoutParams discount_label_p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(51 * ViewInfo.heightRatio));
			discount_label.setLayoutParams(discount_label_p);
			// Id 1 is the anchor for the list's BELOW rule, so changing it means changing that
			// rule as well.
			discount_label.setId(1);
			discount_label.setBackgroundResource(R.drawable.tap_white);
			discount_layout.addView(discount_label);
			{
				TextView discount_label_text = new TextView(activity);
				RelativeLayout.LayoutParams  discount_label_text_p = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				discount_label_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
				discount_label_text.setLayoutParams(discount_label_text_p);
				// Id 11 is the anchor the arrow image uses with RIGHT_OF.
				discount_label_text.setId(11);
				discount_label_text.setText("초특가");
				discount_label_text.setTypeface(null,Typeface.BOLD);
				discount_label_text.setTextColor(Color.parseColor("#ff3b3b3b"));
				discount_label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				discount_label.addView(discount_label_text);
				
				ImageView discount_label_image = new ImageView(activity);
				RelativeLayout.LayoutParams  discount_label_image_p = new RelativeLayout.LayoutParams(
						(int)(31 * ViewInfo.widthRatio), (int)(21 * ViewInfo.heightRatio));
				// The arrow sits right of the centred title with a scaled 10-unit gap and is
				// centred vertically in the bar.
				discount_label_image_p.addRule(RelativeLayout.RIGHT_OF, 11);
				discount_label_image_p.addRule(RelativeLayout.CENTER_VERTICAL);
				discount_label_image_p.leftMargin = (int)(10 * ViewInfo.widthRatio);
				discount_label_image.setLayoutParams(discount_label_image_p);
				discount_label_image.setImageResource(R.drawable.tap_arrow_yellow);
				discount_label.addView(discount_label_image);
			}
			
			ListView discount_list = new ListView(activity);
			RelativeLayout.LayoutParams discount_list_p = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// BELOW 1 keeps the list, whose height is MATCH_PARENT, from covering the header.
			discount_list_p.addRule(RelativeLayout.BELOW, 1);
			discount_list.setLayoutParams(discount_list_p);
			discount_list.setAdapter(adapter);
			discount_layout.addView(discount_list);
		}
		
		return discount_layout;
		
	}
	
	/**
	 * Row adapter over the filtered stores. Each getView call inflates a fresh row instead of
	 * reusing convertView, so text, colours and listeners never carry over between rows.
	 */
	private class StoreListAdapter extends ArrayAdapter<Store> {

		private ArrayList<Store> items;
		private Context ctx;
		/**
		 * Holder for the widgets of the row being built; it is replaced at the start of every
		 * getView call, so it only refers to the last row made.
		 */
		private Views views;

		class Views {

			RelativeLayout storelist_layout;
			TextView storelist_brand_name;
			TextView storelist_productname;
			TextView storelist_price;
			ImageView storelist_thumbnail;
		}

		public StoreListAdapter(Context context, int textViewResourceId,
				ArrayList<Store> _items) {
			super(context, textViewResourceId, _items);

			items = _items;
			ctx = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			views = new Views();

			final Store store = items.get(position);
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.storelist, null);
			
			views.storelist_layout = (RelativeLayout) v.findViewById(R.id.storelist_layout);
			// The row root gets AbsListView params because its parent is the ListView; its height
			// is 130 scaled units.
			AbsListView.LayoutParams earnlist_layout_p = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(130 * ViewInfo.heightRatio));
			views.storelist_layout.setLayoutParams(earnlist_layout_p);
			views.storelist_layout.setBackgroundResource(R.drawable.adpoint_back1);

			views.storelist_thumbnail = (ImageView) v
					.findViewById(R.id.storelist_thumbnail);
			RelativeLayout.LayoutParams earnlist_thumbnail_p = new RelativeLayout.LayoutParams(
					(int)(95 * ViewInfo.widthRatio),(int)(95 * ViewInfo.heightRatio));
			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_thumbnail_p.leftMargin = (int)(51 * ViewInfo.widthRatio);
			views.storelist_thumbnail.setLayoutParams(earnlist_thumbnail_p);

			views.storelist_price = (TextView) v.findViewById(R.id.storelist_price);
			RelativeLayout.LayoutParams earnlist_point_p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Price, brand and product name share a 191-unit left margin, forming a text column
			// right of the 95-unit thumbnail that starts at 51 units.
			earnlist_point_p.leftMargin = (int)(191 * ViewInfo.widthRatio);
			earnlist_point_p.topMargin = (int)(81 * ViewInfo.heightRatio);
			views.storelist_price.setLayoutParams(earnlist_point_p);
			views.storelist_price.setTypeface(null,Typeface.BOLD);
			views.storelist_price.setGravity(Gravity.CENTER);
			views.storelist_price.setTextColor(Color.parseColor("#ffef5a28"));
			// This text has no unit; the price is set again with the 원 suffix further down, and
			// that later text is what the row shows.
			views.storelist_price.setText(store.getPrice());

			views.storelist_brand_name = (TextView) v.findViewById(R.id.storelist_brand_name);
			RelativeLayout.LayoutParams earnlist_title_p = new RelativeLayout.LayoutParams(
					(int)(420 * ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
			earnlist_title_p.topMargin = (int)(15 * ViewInfo.heightRatio);
			earnlist_title_p.leftMargin = (int)(191 * ViewInfo.widthRatio);
			views.storelist_brand_name.setLayoutParams(earnlist_title_p);
			views.storelist_brand_name.setTypeface(null,Typeface.BOLD);
			views.storelist_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
			views.storelist_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			views.storelist_productname = (TextView) v.findViewById(R.id.storelist_productname);
			RelativeLayout.LayoutParams earnlist_time_p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			earnlist_time_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_time_p.topMargin = (int)(35 * ViewInfo.heightRatio);
			earnlist_time_p.leftMargin = (int)(191 * ViewInfo.widthRatio);
			views.storelist_productname.setLayoutParams(earnlist_time_p);
			views.storelist_productname.setTextColor(Color.parseColor("#ff252525"));
			views.storelist_productname.setTypeface(null,Typeface.BOLD);

			// A tap anywhere on the row opens the detail screen; store is final so each listener
			// keeps its own row's Store.
			views.storelist_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each store field goes into the Intent as an extra under the string key
					// written here, including "thumnail" for the image URL.
					Intent GotoRealDetailActivity = new Intent(activity, StoreRealDetailActivity.class);
					GotoRealDetailActivity.putExtra("key", store.getKey());
					GotoRealDetailActivity.putExtra("information", store.getInformation());
					GotoRealDetailActivity.putExtra("brand_name", store.getBrandName());
					GotoRealDetailActivity.putExtra("productname", store.getProductName());
					GotoRealDetailActivity.putExtra("price", store.getPrice());
					GotoRealDetailActivity.putExtra("thumnail", store.getImageUrl());
					// Called on the Fragment, which starts the activity through its host.
					startActivity(GotoRealDetailActivity);
				}
			});

			views.storelist_brand_name.setText(store.getBrandName());
			views.storelist_productname.setText(store.getProductName());
			// Final price text, e.g. a price of "9900" shows as "9900원".
			views.storelist_price.setText(store.getPrice() + "원");
			

			// PhotoCache hands back a Drawable when it can give one at once; otherwise onSuccess
			// calls notifyDataSetChanged, the ListView calls getView again and the cache is asked
			// once more.
			Drawable d = PhotoCache.inst().photo(store.getImageUrl(), new Response() {

					@Override
					public void onSuccess() {

						StoreListAdapter.this.notifyDataSetChanged();
					}

					@Override
					public void onFail() {

					}
				});
			
			// With no Drawable yet, resource 0 leaves the thumbnail without an image until the
			// refresh comes.
			if (d != null)
				views.storelist_thumbnail.setImageDrawable(d);
			else
				views.storelist_thumbnail.setImageResource(0);	
			return v;
		}
	}

}
