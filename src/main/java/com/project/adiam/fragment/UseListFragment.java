/*
 * Shows the user's usage history as a list, one row per entry of the shared MyAdInfo.MyAdList
 * except EarnAD entries. onAttach keeps the host activity, and onCreateView copies the remaining
 * entries into a new list and hands it to the inner adapter. The adapter's getView builds each row
 * from scratch, sizing every child view by ViewInfo's width and height ratios, then fills it by
 * entry type: MyRefundPhone, MyRefundCash or MyStore. Tapping a row can open StoreDetailActivity,
 * with a request code and the entry's fields passed as extras.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreDetailActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.MyAdInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class UseListFragment extends Fragment {
	/**
	 * Host activity saved in onAttach and used as the context for the list, the adapter and the
	 * detail Intents; the fragment lifecycle runs onAttach before onCreateView, so it is set by
	 * the time views are built.
	 */
	private Activity activity = null;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The list is created in code rather than inflated, and fills its parent in both
		// directions.
		ListView uselistview = new ListView(activity);
		RelativeLayout.LayoutParams uselistview_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		uselistview.setLayoutParams(uselistview_p);
		// 적립 광고(EarnAD)를 제외한 사용내역 리스트 만들기
		ArrayList<Object> myadlist = new ArrayList<Object>();
		myadlist.clear();
		// The result is a new list built at this moment that keeps MyAdList's order, so entries
		// added to MyAdInfo.MyAdList later appear only when this view is created again.
		for (Object ob : MyAdInfo.MyAdList) {
			if (!(ob instanceof MyAdInfo.EarnAD)) {
				myadlist.add(ob);
			}
		}

		// R.layout.earnlist goes to the ArrayAdapter constructor, but the row views come from
		// getView, which inflates R.layout.uselist itself.
		uselistview.setAdapter(new UseListAdapter(activity,
				R.layout.earnlist, myadlist));

		return uselistview;
	}

	/**
	 * Adapter over the filtered entries, typed as Object because the list mixes entry types that
	 * getView tells apart with instanceof; an entry of any other type still gets a sized row, but
	 * no text, image or click handler is set on it here.
	 */
	private class UseListAdapter extends ArrayAdapter<Object> {
		/**
		 * The same list passed to super, so a position used with items.get matches the adapter's
		 * own position.
		 */
		private ArrayList<Object> items;
		private Context ctx;
		/**
		 * Holder for the row being built; getView replaces it with a new UseViews on every call,
		 * so it never refers to an earlier row.
		 */
		private UseViews use_views;

		public UseListAdapter(Context context, int textViewResourceId,
				ArrayList<Object> _items) {
			super(context, textViewResourceId, _items);
			items = _items;
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			use_views = new UseViews();

			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each call inflates a new row, so every row starts from the layout's defaults and
			// nothing carries over from another position.
			View v = vi.inflate(R.layout.uselist, null);
			// 1 {레이아웃 레이아웃} start

			use_views.Uselist_layout = (RelativeLayout) v
					.findViewById(R.id.uselist_layout);
			// Row height is 130 design units times ViewInfo.heightRatio, truncated by the int
			// cast; with a ratio of 1.5 the row is 195 pixels tall. AbsListView.LayoutParams is
			// used because the row's parent is the ListView.
			AbsListView.LayoutParams Uselist_layout_p = new AbsListView.LayoutParams(
					ListView.LayoutParams.MATCH_PARENT, (int) (130 * ViewInfo.heightRatio));
			use_views.Uselist_layout.setLayoutParams(Uselist_layout_p);
			use_views.Uselist_layout.setBackgroundResource(R.drawable.adpoint_back); // 배경

			// 2. {레이아웃 썸네일}
			use_views.Uselist_thumbnail = (ImageView) v
					.findViewById(R.id.uselist_thumbnail);
			// The thumbnail is 95 by 95 design units, each side scaled by its own ratio, so it is
			// square only when the two ratios are equal.
			RelativeLayout.LayoutParams Uselist_thumbnail_p = new RelativeLayout.LayoutParams(
					(int) (95 * ViewInfo.widthRatio), (int) (95 * ViewInfo.heightRatio));
			Uselist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			Uselist_thumbnail_p.leftMargin = (int) (51 * ViewInfo.widthRatio);
			use_views.Uselist_thumbnail.setLayoutParams(Uselist_thumbnail_p);

			use_views.Uselist_point = (TextView) v
					.findViewById(R.id.uselist_point);
			RelativeLayout.LayoutParams Uselist_point_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Point and title sit at fixed scaled margins from the row's top-left, so their
			// positions relative to the thumbnail hold across screen sizes.
			Uselist_point_p.leftMargin = (int) (194 * ViewInfo.widthRatio);
			Uselist_point_p.topMargin = (int) (83 * ViewInfo.heightRatio);
			use_views.Uselist_point.setLayoutParams(Uselist_point_p);
			use_views.Uselist_point.setTypeface(null, Typeface.BOLD);
			use_views.Uselist_point.setTextColor(Color.parseColor("#ffef5a28"));
			use_views.Uselist_point.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 17);

			use_views.Uselist_title = (TextView) v
					.findViewById(R.id.uselist_title);
			RelativeLayout.LayoutParams Uselist_title_p = new RelativeLayout.LayoutParams(
					(int) (380 * ViewInfo.widthRatio),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			Uselist_title_p.topMargin = (int) (15 * ViewInfo.heightRatio);
			Uselist_title_p.leftMargin = (int) (192 * ViewInfo.widthRatio);
			use_views.Uselist_title.setLayoutParams(Uselist_title_p);
			use_views.Uselist_title.setTypeface(null, Typeface.BOLD);
			use_views.Uselist_title.setTextColor(Color.parseColor("#ff71d1ff"));
			use_views.Uselist_title.setTextSize(
					TypedValue.COMPLEX_UNIT_SP, 14);

			use_views.Uselist_time = (TextView) v
					.findViewById(R.id.uselist_time);
			RelativeLayout.LayoutParams Uselist_time_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Time and status text are anchored to the right edge, so their right ends line up 63
			// scaled units from it whatever the text length.
			Uselist_time_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Uselist_time_p.topMargin = (int) (91 * ViewInfo.heightRatio);
			Uselist_time_p.rightMargin = (int) (63 * ViewInfo.widthRatio);
			use_views.Uselist_time.setLayoutParams(Uselist_time_p);
			use_views.Uselist_time.setTextColor(Color.parseColor("#ffb4b4b4"));

			use_views.Uselist_complete = (TextView) v
					.findViewById(R.id.uselist_complete);
			RelativeLayout.LayoutParams Uselist_complete_p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			Uselist_complete_p.rightMargin = (int) (63 * ViewInfo.widthRatio);
			Uselist_complete_p
					.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Uselist_complete_p.topMargin = (int) (64 * ViewInfo.heightRatio);
			use_views.Uselist_complete.setLayoutParams(Uselist_complete_p);
			use_views.Uselist_complete.setTextColor(Color.parseColor("#ff252525"));
			use_views.Uselist_complete.setTypeface(null, Typeface.BOLD);

			use_views.Uselist_arrow = (ImageView) v
					.findViewById(R.id.uselist_arrow);
			RelativeLayout.LayoutParams Uselist_arrow_p = new RelativeLayout.LayoutParams(
					(int) (34 * ViewInfo.widthRatio), (int) (105 * ViewInfo.heightRatio));
			// The arrow is placed by a left margin of 594 scaled units rather than aligned to the
			// right edge.
			Uselist_arrow_p.leftMargin = (int) (594 * ViewInfo.widthRatio);
			Uselist_arrow_p.addRule(RelativeLayout.CENTER_VERTICAL);
			use_views.Uselist_arrow.setLayoutParams(Uselist_arrow_p);
			use_views.Uselist_arrow
					.setBackgroundResource(R.drawable.big_arrow);
			// 1 {레이아웃 완료} end

			// 폰 환급일때
			if (items.get(position) instanceof MyAdInfo.MyRefundPhone) {
				// Final so the click listener below can capture the entry.
				final MyAdInfo.MyRefundPhone myrefundphone = (MyAdInfo.MyRefundPhone) items
						.get(position);
				use_views.Uselist_layout
						.setOnClickListener(new OnClickListener() {
							// Opens the detail screen with requestCode -2 and this entry's
							// thumbnail, carrier, phone, cash and time; the cash branch sends -1
							// and the store branch -3, each with its own set of extra keys.
							public void onClick(View v) {
								Intent GotoStoreDetailActivity = new Intent(
										activity, StoreDetailActivity.class);
								GotoStoreDetailActivity.putExtra("requestCode",
										-2);
								GotoStoreDetailActivity.putExtra("thumbnail",
										myrefundphone.getThumbnail());
								GotoStoreDetailActivity.putExtra("carrier",
										myrefundphone.getCarrier());
								GotoStoreDetailActivity.putExtra("phone",
										myrefundphone.getPhone());
								GotoStoreDetailActivity.putExtra("point",
										myrefundphone.getCash());
								GotoStoreDetailActivity.putExtra("time",
										myrefundphone.getTime());
								startActivity(GotoStoreDetailActivity);
							}
						});

				// getTime is split on '-' and the third piece on ':'; a value shaped like
				// a-b-c:d:e gives tmp1 = [a, b, c:d:e] and tmp2 = [c, d, e], and the label shows
				// b.c:d. With fewer than two dashes, or no colon after the second one, the
				// indexing throws ArrayIndexOutOfBoundsException.
				String[] tmp1 = myrefundphone.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				use_views.Uselist_point.setText(myrefundphone.getCash()
						+ "원");
				use_views.Uselist_title.setText(myrefundphone.getTitle());

				use_views.Uselist_time.setText(tmp1[1] + "." + tmp2[0] + ":"
						+ tmp2[1]);
				use_views.Uselist_complete.setText(myrefundphone.getComplete());
				// Phone and cash entries use fixed bundled images, while store entries get their
				// thumbnail through PhotoCache.
				use_views.Uselist_thumbnail
						.setImageResource(R.drawable.mypage_pu_phone);
				// 현금 환급일때
			} else if (items.get(position) instanceof MyAdInfo.MyRefundCash) {
				final MyAdInfo.MyRefundCash myrefundCash = (MyAdInfo.MyRefundCash) items
						.get(position);

				use_views.Uselist_layout
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent GotoStoreDetailActivity = new Intent(
										activity, StoreDetailActivity.class);
								GotoStoreDetailActivity.putExtra("requestCode",
										-1);
								GotoStoreDetailActivity.putExtra("thumbnail",
										myrefundCash.getThumbnail());
								GotoStoreDetailActivity.putExtra("bank_num",
										myrefundCash.getBankNum());
								GotoStoreDetailActivity.putExtra("bank_name",
										myrefundCash.getBank());
								GotoStoreDetailActivity.putExtra("bank_owner",
										myrefundCash.getName());
								GotoStoreDetailActivity.putExtra("point",
										myrefundCash.getCash());
								GotoStoreDetailActivity.putExtra("time",
										myrefundCash.getTime());
								startActivity(GotoStoreDetailActivity);
							}
						});

				// Same time parsing and label filling as the phone branch; only the extras and the
				// thumbnail image differ.
				String[] tmp1 = myrefundCash.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				use_views.Uselist_point.setText(myrefundCash.getCash()
						+ "원");
				use_views.Uselist_title.setText(myrefundCash.getTitle());
				use_views.Uselist_time.setText(tmp1[1] + "." + tmp2[0] + ":"
						+ tmp2[1]);
				use_views.Uselist_complete.setText(myrefundCash.getComplete());
				use_views.Uselist_thumbnail
						.setImageResource(R.drawable.mypage_pu_money);
			} else if (items.get(position) instanceof MyAdInfo.MyStore) {
				final MyAdInfo.MyStore mystore = (MyAdInfo.MyStore) items
						.get(position);

				// Store rows branch on id: -3 makes the row clickable and shows the arrow, -4
				// removes any click handler and hides the arrow, and any other id leaves both as
				// the inflated layout has them.
				if (mystore.getId() == -3) {
					use_views.Uselist_layout
							.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent GotoStoreDetailActivity = new Intent(
											activity,
											StoreDetailActivity.class);
									GotoStoreDetailActivity.putExtra(
											"requestCode", -3);
									GotoStoreDetailActivity.putExtra(
											"thumbnail", mystore.getThumbnail());
									GotoStoreDetailActivity.putExtra(
											"brand_name",
											mystore.getBrandName());
									GotoStoreDetailActivity.putExtra(
											"store_title", mystore.getTitle());
									GotoStoreDetailActivity.putExtra("point",
											mystore.getCash());
									GotoStoreDetailActivity.putExtra(
											"receiveNum", mystore.getPhone());
									GotoStoreDetailActivity.putExtra("tr_id",
											mystore.getTr_id());
									startActivity(GotoStoreDetailActivity);
								}
							});
					use_views.Uselist_arrow.setVisibility(View.VISIBLE);
				} else if (mystore.getId() == -4) {
					use_views.Uselist_layout.setOnClickListener(null);
					use_views.Uselist_arrow.setVisibility(View.INVISIBLE);
				}

				String[] tmp1 = mystore.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				use_views.Uselist_point.setText(mystore.getCash() + "원");
				use_views.Uselist_title.setText(mystore.getTitle());
				use_views.Uselist_time.setText(tmp1[1] + "." + tmp2[0] + ":"
						+ tmp2[1]);
				use_views.Uselist_complete.setText(mystore.getComplete());
				// photo gets the thumbnail key and a callback; onSuccess calls
				// notifyDataSetChanged, so the list rebinds its rows and getView calls photo again
				// for this entry.
				Drawable d = PhotoCache.inst().photo(mystore.getThumbnail(),
						new Global.Response() {

							@Override
							public void onSuccess() {
								UseListAdapter.this.notifyDataSetChanged();
							}

							@Override
							public void onFail() {
							}
						});

				// On a null result the image is cleared with resource 0, and onFail does nothing,
				// so a failed load leaves the row without a thumbnail.
				if (d != null)
					use_views.Uselist_thumbnail.setImageDrawable(d);
				else
					use_views.Uselist_thumbnail.setImageResource(0);
			}
			return v;
		}

		/**
		 * Plain holder for one row's child views, filled by findViewById in getView and not
		 * attached to the row as a tag.
		 */
		class UseViews {
			RelativeLayout Uselist_layout;
			ImageView Uselist_thumbnail;
			TextView Uselist_point;
			TextView Uselist_title;
			TextView Uselist_complete;
			TextView Uselist_time;
			ImageView Uselist_arrow;
		}
	}

}
