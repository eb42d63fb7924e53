/*
 * Lists the store items flagged hot under a fixed header, loading the whole store catalogue from
 * the server while it has not yet been loaded. onCreateView filters StoreInfo.StoreList into
 * HotissueList, which the adapter is bound to, and starts LetsgetStoreList only while
 * StoreInfo.isStore is false. The task shows a loading overlay on the window's decor view, fetches
 * and parses categories, brands, store items and gift cards on a worker thread, then on the UI
 * thread replaces the four shared static lists and, on success, refilters the hot items and
 * redraws the list. Rows are built as in the gift-card screen but open StoreRealDetailActivity.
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
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.dto.BrandInfo;
import com.project.adiam.dto.CategoryInfo;
import com.project.adiam.dto.GiftStoreInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.StoreInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class HotIssueFragment extends Fragment{
	/**
	 * Set in onAttach and used as the context for views, toasts and intents, and as the window the
	 * overlay is added to.
	 */
	private Activity activity = null;
	private RelativeLayout loading;
	private StoreListAdapter adapter;
	/**
	 * The adapter's backing list; it is only cleared and refilled in place, so every adapter stays
	 * bound to this one instance across reloads.
	 */
	private ArrayList<StoreInfo.Store> HotissueList = new ArrayList<StoreInfo.Store>();
	private RelativeLayout hotissue_layout;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The field outlives the view, so it is emptied before refiltering; without this,
		// recreating the view would list each hot item twice.
		HotissueList.clear();
		for (StoreInfo.Store store : StoreInfo.StoreList) {
			if (store.getHot())
				HotissueList.add(store);
		}
		// Created once per fragment, so a task started for an earlier view still removes the same
		// overlay from the window's decor view.
		if (loading == null)
			loading = Global.DefaultLoading(activity);
		// A new adapter is made on each onCreateView but wraps the same HotissueList, which the
		// task also refills later.
		adapter = new StoreListAdapter(activity, R.layout.storelist,
				HotissueList);
		hotissue_layout = new RelativeLayout(activity);
		FrameLayout.LayoutParams hotissue_layout_p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		hotissue_layout.setLayoutParams(hotissue_layout_p);
		hotissue_layout.setBackgroundColor(Color.WHITE);

		RelativeLayout hotissue_label = new RelativeLayout(activity);
		LayoutParams hotissue_label_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (51.0f * ViewInfo.heightRatio));
		hotissue_label.setLayoutParams(hotissue_label_p);
		hotissue_label.setId(1);
		hotissue_label.setBackgroundResource(R.drawable.tap_white);
		hotissue_layout.addView(hotissue_label);

		TextView hotissue_label_text = new TextView(activity);
		LayoutParams hotissue_label_text_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hotissue_label_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		hotissue_label_text.setLayoutParams(hotissue_label_text_p);
		hotissue_label_text.setId(11);
		hotissue_label_text.setText("핫이슈");
		hotissue_label_text.setTypeface(null, Typeface.BOLD);
		hotissue_label_text.setTextColor(Color.parseColor("#ff3b3b3b"));
		hotissue_label_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		hotissue_label.addView(hotissue_label_text);

		ImageView hotissue_label_image = new ImageView(activity);
		LayoutParams hotissue_label_image_p = new LayoutParams(
				(int) (31.0f * ViewInfo.widthRatio),
				(int) (21.0f * ViewInfo.heightRatio));
		hotissue_label_image_p.addRule(RelativeLayout.RIGHT_OF, 11);
		hotissue_label_image_p.addRule(RelativeLayout.CENTER_VERTICAL);
		hotissue_label_image_p.leftMargin = (int) (10.0f * ViewInfo.widthRatio);
		hotissue_label_image.setLayoutParams(hotissue_label_image_p);
		hotissue_label_image.setImageResource(R.drawable.tap_arrow_yellow);
		hotissue_label.addView(hotissue_label_image);

		ListView hotissue_list = new ListView(activity);
		LayoutParams hotissue_list_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		hotissue_list_p.addRule(RelativeLayout.BELOW, 1);
		hotissue_list.setLayoutParams(hotissue_list_p);
		hotissue_list.setAdapter(adapter);

		hotissue_layout.addView(hotissue_list);
		
		// isStore becomes true only after a fully successful load, so a failed or partial load is
		// retried the next time the view is created; meanwhile the list shows whatever hot items
		// the shared list already held, possibly none.
		if (!StoreInfo.isStore)
			new LetsgetStoreList().execute("");
		return hotissue_layout;
	}

	private class StoreListAdapter extends ArrayAdapter<StoreInfo.Store> {
		private ArrayList<StoreInfo.Store> items;
		private Context ctx;
		private Views views;

		public StoreListAdapter(Context context, int textViewResourceId,
				ArrayList<StoreInfo.Store> _items) {
			super(context, textViewResourceId, _items);
			this.items = _items;
			this.ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring convertView, and overwrites the views
			// field; the listener below captures the final store local, so each row opens its own
			// item.
			views = new Views();
			final StoreInfo.Store store = items.get(position);
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.storelist, null);
			views.storelist_layout = (RelativeLayout) v
					.findViewById(R.id.storelist_layout);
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

			views.storelist_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same extras as the gift-card rows but aimed at StoreRealDetailActivity;
					// the extra names, including "thumnail", are matched by string.
					Intent GotoRealDetailActivity = new Intent(activity,
							StoreRealDetailActivity.class);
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
			// Overrides the plain price text set earlier, appending the 원 suffix.
			views.storelist_price.setText(store.getPrice() + "원");

			// A null drawable means the cache has no image yet; onSuccess redraws the list so
			// getView runs again for visible rows.
			Drawable d = PhotoCache.inst().photo(store.getImageUrl(),
					new Global.Response() {
						@Override
						public void onSuccess() {
							notifyDataSetChanged();
						}

						@Override
						public void onFail() {
						}
					});

			if (d != null) {
				views.storelist_thumbnail.setImageDrawable(d);
			} else {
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
	
	private class LetsgetStoreList extends AsyncTask<String, String, Integer> {
		// Filled on the worker thread and copied into the shared lists in onPostExecute.
		private ArrayList<StoreInfo.Store> stores = new ArrayList<StoreInfo.Store>();
		private ArrayList<GiftStoreInfo.GiftStore> gifts = new ArrayList<GiftStoreInfo.GiftStore>();
		private ArrayList<CategoryInfo.Category> categories = new ArrayList<CategoryInfo.Category>();
		private ArrayList<BrandInfo.Brand> brands = new ArrayList<BrandInfo.Brand>();

		@Override
		protected void onPreExecute() {
			// The overlay is one shared view instance and a view can have only one parent, so it
			// is added only when it is not already showing.
			if (!loading.isShown())
				((ViewGroup) activity.getWindow().getDecorView())
						.addView(loading);
			super.onPreExecute();
		}

		// Loads categories, brands, store items and gift cards in one request
		@Override
		protected Integer doInBackground(String... params) {
			// Stays -1 unless every parse step completes; 1 is the only value onPostExecute treats
			// as success.
			int result = -1;
			DataTransferManager instance = DataTransferManager.getInstance();

			try {
				// The cast expects a JSON object; any other response type throws
				// ClassCastException, which the catch turns into a toast and result -1.
				JsonObject jo = (JsonObject) instance
						.requestData("store/getStoreList");

				// A missing msg field makes get return null and the call throws into the catch;
				// any msg other than SUCCESS returns -1 before anything is parsed.
				String msg = jo.get("msg").getAsString();
				if (!msg.equals("SUCCESS"))
					return -1;
				// Only itemKey and categoryKey are checked up front; a JSON null in brandKey makes
				// getAsJsonArray throw, which also ends in the catch.
				if (jo.get("itemKey").isJsonNull())
					return -1;
				if (jo.get("categoryKey").isJsonNull())
					return -1;

				// Each key array lists ids whose rows sit in the matching data object under the id
				// as a string key; e.g. a categoryKey of [3] reads categoryData["3"], taking its
				// key, name and brandKey id list.
				for (JsonElement je : jo.get("categoryKey").getAsJsonArray()) {
					JsonObject row = jo.get("categoryData").getAsJsonObject()
							.get(je.getAsString()).getAsJsonObject();
					ArrayList<Integer> brand_key = new ArrayList<Integer>();
					for (JsonElement i : row.get("brandKey").getAsJsonArray()) {
						brand_key.add(i.getAsInt());
					}
					categories.add(new CategoryInfo.Category(row
							.get("key").getAsInt(), row.get("name")
							.getAsString(), brand_key));

				}

				for (JsonElement je : jo.get("brandKey").getAsJsonArray()) {
					JsonObject row = jo.get("brandData").getAsJsonObject()
							.get(je.getAsString()).getAsJsonObject();
					brands.add(new BrandInfo.Brand(row.get("key")
							.getAsInt(), row.get("category_id").getAsInt(), row
							.get("logourl").getAsString()));
				}

				for (JsonElement je : jo.get("itemKey").getAsJsonArray()) {
					JsonObject row = jo.get("itemData").getAsJsonObject()
							.get(je.getAsString()).getAsJsonObject();
					// hot, special and won arrive as integers and become true only when exactly 1,
					// so 0 or 2 both give false.
					stores.add(new StoreInfo.Store(row.get("key")
							.getAsInt(), row.get("productname").getAsString(),
							row.get("category_id").getAsInt(), row.get(
									"brand_key").getAsInt(), row.get(
									"brand_name").getAsString(), row
									.get("hot").getAsInt() == 1, row.get(
									"special").getAsInt() == 1, row.get("won")
									.getAsInt() == 1, row.get("price")
									.getAsString(), row.get("image_url")
									.getAsString(), row.get("information")
									.getAsString()));
				}

				// Checked only after items are parsed: a null giftkey returns -1 with categories,
				// brands and items already filled, and onPostExecute still copies them into the
				// shared lists.
				if (jo.get("giftkey").isJsonNull())
					return -1;
				
				for (JsonElement je : jo.get("giftkey").getAsJsonArray()) {
					JsonObject row = jo.get("giftData").getAsJsonObject()
							.get(je.getAsString()).getAsJsonObject();
					// Gift entries carry no category or brand key, so both are passed as 0 and the
					// three flags as false; they end up in GiftStoreInfo.StoreList, the list the
					// gift-card screen shows.
					gifts.add(new GiftStoreInfo.GiftStore(row.get("key")
							.getAsInt(), row.get("productname").getAsString(), 
							 0, 0, row.get(
									"brand_name").getAsString(), false, false, false, row.get("price")
									.getAsString(), row.get("image_url")
									.getAsString(), row.get("information")
									.getAsString()));
				}
				result = 1;
			} catch (Exception e) {
				// Logs the last raw HTTP response held by HttpRequest alongside the stack trace
				// printed below.
				Log.e("Qoostar" , HttpRequest._last_response);
				// Toasts have to be shown from the UI thread, so the message goes through
				// publishProgress to onProgressUpdate.
				publishProgress("데이터 통신상태를 확인하세요");
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The overlay comes down first, on the UI thread, whether or not the load succeeded.
			if (loading.isShown())
				((ViewGroup) activity.getWindow().getDecorView())
						.removeView(loading);
			// All four shared lists take what this load read; if the request failed they stay
			// empty or partly filled and isStore stays false.
			StoreInfo.StoreList.clear();
			StoreInfo.StoreList.addAll(stores);
			GiftStoreInfo.StoreList.clear();
			GiftStoreInfo.StoreList.addAll(gifts);
			CategoryInfo.CategoryList.clear();
			CategoryInfo.CategoryList.addAll(categories);
			BrandInfo.BrandList.clear();
			BrandInfo.BrandList.addAll(brands);
			// Only a full success refilters the hot list from the freshly copied StoreList and
			// marks the catalogue as loaded.
			if (result == 1) {
				HotissueList.clear();
				for (StoreInfo.Store store : StoreInfo.StoreList) {
					if (store.getHot())
						HotissueList.add(store);
				}
				// HotissueList was refilled in place, so notifying the current adapter is enough
				// for the rows to change.
				adapter.notifyDataSetChanged();
				StoreInfo.isStore = true;
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values[0] is the single message the task publishes when it fails.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}
	
}
