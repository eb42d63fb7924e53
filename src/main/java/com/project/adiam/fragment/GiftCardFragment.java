/*
 * Shows the shared gift-card list under a fixed header bar, building the fragment's own views in
 * code and inflating only the rows from R.layout.storelist. Every size and margin is a design
 * pixel value multiplied by ViewInfo.widthRatio or heightRatio, and the activity captured in
 * onAttach is the context for all views and for the detail intent. The adapter reads
 * GiftStoreInfo.StoreList directly, so rows show whatever that list holds when getView runs, such
 * as the gift entries the hot-issue screen's load copies in. Tapping a row opens
 * StoreRealGiftDetailActivity with the item's fields as extras, and thumbnails come from
 * PhotoCache, with the list redrawn when a photo arrives.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreRealGiftDetailActivity;
import com.project.adiam.dto.GiftStoreInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class GiftCardFragment extends Fragment {
	/**
	 * Set in onAttach, which the framework calls before onCreateView, so it is non-null when the
	 * views and adapter are built and null before that.
	 */
	private Activity activity = null;
	/**
	 * Recreated on every onCreateView; its photo callback is what redraws the list when a
	 * thumbnail becomes available.
	 */
	private StoreListAdapter adapter;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter is bound to the shared GiftStoreInfo.StoreList itself, so changes made to
		// that list in place appear once the list redraws; an empty list simply shows no rows.
		adapter = new StoreListAdapter(activity, R.layout.storelist,
				GiftStoreInfo.StoreList);
		RelativeLayout giftcard_layout = new RelativeLayout(activity);
		FrameLayout.LayoutParams giftcard_layout_p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		giftcard_layout.setLayoutParams(giftcard_layout_p);
		giftcard_layout.setBackgroundColor(Color.WHITE);

		RelativeLayout giftcard_label = new RelativeLayout(activity);
		// The header height scales the 51-pixel design value: with heightRatio 1.5 it is (int)
		// 76.5 = 76 pixels, the cast dropping the fraction.
		LayoutParams giftcard_label_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (51.0f * ViewInfo.heightRatio));
		giftcard_label.setLayoutParams(giftcard_label_p);
		// Id 1 is what the list's BELOW rule refers to; these ids only need to be unique among
		// this RelativeLayout's children.
		giftcard_label.setId(1);
		giftcard_label.setBackgroundResource(R.drawable.tap_white);
		giftcard_layout.addView(giftcard_label);

		TextView giftcard_label_text = new TextView(activity);
		LayoutParams giftcard_label_text_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		giftcard_label_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		giftcard_label_text.setLayoutParams(giftcard_label_text_p);
		// Id 11 anchors the arrow image's RIGHT_OF rule, so the arrow sits just after the centred
		// text.
		giftcard_label_text.setId(11);
		giftcard_label_text.setText("상품권");
		giftcard_label_text.setTypeface(null, Typeface.BOLD);
		giftcard_label_text.setTextColor(Color.parseColor("#ff3b3b3b"));
		giftcard_label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		giftcard_label.addView(giftcard_label_text);

		ImageView giftcard_label_image = new ImageView(activity);
		LayoutParams giftcard_label_image_p = new LayoutParams(
				(int) (31.0f * ViewInfo.widthRatio),
				(int) (21.0f * ViewInfo.heightRatio));
		giftcard_label_image_p.addRule(RelativeLayout.RIGHT_OF, 11);
		giftcard_label_image_p.addRule(RelativeLayout.CENTER_VERTICAL);
		giftcard_label_image_p.leftMargin = (int) (10.0f * ViewInfo.widthRatio);
		giftcard_label_image.setLayoutParams(giftcard_label_image_p);
		giftcard_label_image.setImageResource(R.drawable.tap_arrow_yellow);
		giftcard_label.addView(giftcard_label_image);

		ListView giftcard_list = new ListView(activity);
		LayoutParams giftcard_list_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Without this rule the list would also start at the top edge and the header would cover
		// its first row.
		giftcard_list_p.addRule(RelativeLayout.BELOW, 1);
		giftcard_list.setAdapter(adapter);
		giftcard_list.setLayoutParams(giftcard_list_p);
		giftcard_layout.addView(giftcard_list);

		return giftcard_layout;
	}

	private class StoreListAdapter extends
			ArrayAdapter<GiftStoreInfo.GiftStore> {
		/**
		 * The same list instance the superclass holds, so a position from the ListView indexes the
		 * matching item here.
		 */
		private ArrayList<GiftStoreInfo.GiftStore> items;
		private Context ctx;
		/**
		 * Holds the child views of the row being built in the current getView call only; each call
		 * overwrites it.
		 */
		private Views views;

		public StoreListAdapter(Context context, int textViewResourceId,
				ArrayList<GiftStoreInfo.GiftStore> _items) {
			super(context, textViewResourceId, _items);
			this.items = _items;
			this.ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, so rows are never reused and
			// every row gets its layout params applied afresh.
			views = new Views();
			final GiftStoreInfo.GiftStore store = items.get(position);
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.storelist, null);
			views.storelist_layout = (RelativeLayout) v
					.findViewById(R.id.storelist_layout);
			// The row's parent is the ListView, so it takes AbsListView.LayoutParams; its height
			// is 130 design pixels scaled, e.g. 260 at heightRatio 2.0.
			AbsListView.LayoutParams earnlist_layout_p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					(int) (130.0f * ViewInfo.heightRatio));
			views.storelist_layout.setLayoutParams(earnlist_layout_p);
			views.storelist_layout.setBackgroundResource(R.drawable.adpoint_back1);

			views.storelist_thumbnail = (ImageView) v
					.findViewById(R.id.storelist_thumbnail);
			LayoutParams earnlist_thumbnail_p = new LayoutParams(
					(int) (95.0f * ViewInfo.widthRatio),
					(int) (95.0f * ViewInfo.heightRatio));
			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_thumbnail_p.leftMargin = (int) (51.0f * ViewInfo.widthRatio);
			views.storelist_thumbnail.setLayoutParams(earnlist_thumbnail_p);

			views.storelist_price = (TextView) v
					.findViewById(R.id.storelist_price);
			LayoutParams earnlist_point_p = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Price, brand and product name share this 191-pixel left margin so the three texts
			// line up in one column to the right of the thumbnail, which ends at 51 + 95 = 146
			// pixels at ratio 1.
			earnlist_point_p.leftMargin = (int) (191.0f * ViewInfo.widthRatio);
			earnlist_point_p.topMargin = (int) (81.0f * ViewInfo.heightRatio);
			views.storelist_price.setLayoutParams(earnlist_point_p);
			views.storelist_price.setTypeface(null, Typeface.BOLD);
			views.storelist_price.setGravity(Gravity.CENTER);
			views.storelist_price.setTextColor(Color.parseColor("#ffef5a28"));
			views.storelist_price.setText(store.getPrice());

			views.storelist_brand_name = (TextView) v
					.findViewById(R.id.storelist_brand_name);
			LayoutParams earnlist_title_p = new LayoutParams(
					(int) (420.0f * ViewInfo.widthRatio),
					LayoutParams.WRAP_CONTENT);
			earnlist_title_p.topMargin = (int) (15.0f * ViewInfo.heightRatio);
			earnlist_title_p.leftMargin = (int) (191.0f * ViewInfo.widthRatio);
			views.storelist_brand_name.setLayoutParams(earnlist_title_p);
			views.storelist_brand_name.setTypeface(null, Typeface.BOLD);
			views.storelist_brand_name
					.setTextColor(Color.parseColor("#ff71d1ff"));
			views.storelist_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					14);

			views.storelist_productname = (TextView) v
					.findViewById(R.id.storelist_productname);
			LayoutParams earnlist_time_p = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			earnlist_time_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_time_p.topMargin = (int) (35.0f * ViewInfo.heightRatio);
			earnlist_time_p.leftMargin = (int) (191.0f * ViewInfo.widthRatio);
			views.storelist_productname.setLayoutParams(earnlist_time_p);
			views.storelist_productname.setTextColor(Color
					.parseColor("#ff252525"));
			views.storelist_productname.setTypeface(null, Typeface.BOLD);

			// The listener captures this row's store as a final local, so each row opens its own
			// item even though the views field is overwritten by later calls.
			views.storelist_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent GotoRealDetailActivity = new Intent(activity,
							StoreRealGiftDetailActivity.class);
					// Extras are looked up by key string, so these names, including "thumnail",
					// have to stay as they are for anything that reads this intent.
					GotoRealDetailActivity.putExtra("key", store.getKey());
					GotoRealDetailActivity.putExtra("information",
							store.getInformation());
					GotoRealDetailActivity.putExtra("brand_name",
							store.getBrandName());
					GotoRealDetailActivity.putExtra("productname",
							store.getProductName());
					GotoRealDetailActivity.putExtra("price", store.getPrice());
					GotoRealDetailActivity.putExtra("thumnail",
							store.getImageUrl());
					startActivity(GotoRealDetailActivity);
				}
			});

			views.storelist_brand_name.setText(store.getBrandName());
			views.storelist_productname.setText(store.getProductName());
			// Replaces the plain price set earlier with the price followed by the 원 suffix; this
			// later call decides the text shown.
			views.storelist_price.setText(store.getPrice() + "원");

			// PhotoCache returns either a drawable or null, per the check below; onSuccess calls
			// notifyDataSetChanged, which makes the list call getView again so visible rows ask
			// the cache once more.
			Drawable d = PhotoCache.inst().photo(store.getImageUrl(),
					new Global.Response() {
						@Override
						public void onSuccess() {
							notifyDataSetChanged();
						}

						// Failures are ignored, leaving the row without a thumbnail.
						@Override
						public void onFail() {
						}
					});

			if (d != null) {
				views.storelist_thumbnail.setImageDrawable(d);
			} else {
				// Resource id 0 means no image, so the thumbnail stays empty until the photo
				// arrives.
				views.storelist_thumbnail.setImageResource(0);
			}

			return v;
		}

		class Views {
			RelativeLayout storelist_layout;
			ImageView storelist_thumbnail;
			TextView storelist_price;
			TextView storelist_brand_name;
			TextView storelist_productname;

		}
	}
}
