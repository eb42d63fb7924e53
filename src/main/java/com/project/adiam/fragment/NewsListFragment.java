/*
 * Shows four news categories as an expandable list inside a fragment, where only one group is open
 * at a time and each category's items are loaded into the visible list ten at a time. Each full
 * source list lives in AdInfo. onCreateView clears four shown lists and copies up to ten items of
 * each. The adapter reads the shown lists for its rows and the full lists for the header counts
 * and the "more" footer. Tapping a footer calls addList to append the next batch and notify the
 * adapter, tapping a row opens AdroomActivity for that item, and onResume runs a LetsLoadAd task
 * with the adapter.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.AdroomActivity;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.AdInfo.AD;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.thread.LetsLoadAd;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class NewsListFragment extends Fragment {

	/**
	 * Set in onAttach and used as the Context for the list, the inflaters and the intents; it
	 * stays null until the fragment is attached.
	 */
	private Activity activity = null;

	/**
	 * These hold the shown part of each AdInfo news list. The adapter holds these same list
	 * objects, so they are cleared and refilled in place and never reassigned.
	 */
	private ArrayList<AD> tmp1 = new ArrayList<AdInfo.AD>();
	private ArrayList<AD> tmp2 = new ArrayList<AdInfo.AD>();
	private ArrayList<AD> tmp3 = new ArrayList<AdInfo.AD>();
	private ArrayList<AD> tmp4 = new ArrayList<AdInfo.AD>();

	/**
	 * This must be declared after tmp1 to tmp4, because instance fields initialize in textual
	 * order and the adapter's constructor captures those lists, which would otherwise still be
	 * null.
	 */
	private NewsAdapter newsAdapter = new NewsAdapter();

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is built in code rather than inflated. Its BELOW rule points at a sibling with
		// id 2, and that rule only takes effect when the container is a RelativeLayout.
		ExpandableListView playground_list = new ExpandableListView(activity);

		RelativeLayout.LayoutParams playground_list_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		playground_list_p.addRule(RelativeLayout.BELOW, 2);
		playground_list.setLayoutParams(playground_list_p);
		playground_list.setBackgroundColor(Color.WHITE);
		playground_list.setId(android.R.id.content);
		playground_list.setClickable(false);
		// With no group indicator, a transparent selector and zero dividers, the custom header
		// drawables are the only sign of a group's state.
		playground_list.setGroupIndicator(null);
		playground_list.setCacheColorHint(Color.TRANSPARENT);
		playground_list.setAdapter(newsAdapter);
		playground_list.setChildDivider(null);
		playground_list.setDividerHeight(0);

		// Group 0 opens first, and expanding any other group collapses it through the listener
		// below.
		playground_list.expandGroup(0);
		playground_list.setSelector(new PaintDrawable(Color.TRANSPARENT));

		playground_list
				.setOnGroupExpandListener(new OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						// keep only the newly expanded group open
						for (int i = 0; i < newsAdapter.getGroupCount(); i++) {
							if (i != groupPosition)
								playground_list.collapseGroup(i);
						}
					}
				});

		// Clearing first makes a recreated view start again from the first batch instead of
		// appending duplicates to what an earlier view loaded.
		tmp1.clear();
		tmp2.clear();
		tmp3.clear();
		tmp4.clear();
		// Each call copies at most ten items and notifies the adapter. For example, a source of 25
		// shows 10 items, and a source of 4 shows all 4.
		addList(AdInfo.NewsList1, tmp1, 10);
		addList(AdInfo.NewsList2, tmp2, 10);
		addList(AdInfo.NewsList3, tmp3, 10);
		addList(AdInfo.NewsList4, tmp4, 10);

		return playground_list;
	}

	// Appends up to _add_count further items of _reallist to the shown list
	private void addList(ArrayList<AD> _reallist, ArrayList<AD> _newslist,
			int _add_count) {
		// The strict less-than sends the exact-fit case to the second branch, which gives the same
		// result. With 10 shown of 25, 20 < 25 holds and items 10 to 19 are copied. On the next
		// call 30 < 25 fails, items 20 to 24 are copied, and the sizes now match.
		if (_newslist.size() + _add_count < _reallist.size()) {
			// The start index is captured before the loop because each add grows _newslist.
			final int now = _newslist.size();

			for (int i = 0; i < _add_count; i++)
				_newslist.add(_reallist.get(now + i));
		} else {
			// When the source is empty or already fully shown, this loop runs zero times.
			for (int i = _newslist.size(); i < _reallist.size(); i++)
				_newslist.add(_reallist.get(i));
		}

		// The redraw makes getChildView check the footer again against the new size.
		newsAdapter.notifyDataSetChanged();

	}

	/**
	 * Groups are fixed at four. items holds the shown lists and real_items the full ones, paired
	 * by group index, and that index order must match the header labels chosen in getGroupView.
	 */
	private class NewsAdapter extends BaseExpandableListAdapter {

		private ArrayList<ArrayList<AdInfo.AD>> items = new ArrayList<ArrayList<AdInfo.AD>>();
		private ArrayList<ArrayList<AdInfo.AD>> real_items = new ArrayList<ArrayList<AdInfo.AD>>();
		/**
		 * These are scratch holders reassigned on every bind, and they only point at the holder of
		 * the row being bound right now.
		 */
		private parent_Views parent_views;
		private child_Views child_views;

		public NewsAdapter() {

			items.clear();
			items.add(tmp1);
			items.add(tmp2);
			items.add(tmp3);
			items.add(tmp4);

			real_items.clear();
			real_items.add(AdInfo.NewsList1);
			real_items.add(AdInfo.NewsList2);
			real_items.add(AdInfo.NewsList3);
			real_items.add(AdInfo.NewsList4);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// This is fixed at four to match the lists added in the constructor and the four
			// header cases, so adding a category means changing all three.
			return 4;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = convertView;
			// Header counts come from the full source list, so they show the total available
			// rather than how many items are loaded.
			final ArrayList<AD> groupitem = real_items.get(groupPosition);

			// Views are inflated and styled only when no recycled view is passed in. The holder
			// stored as the tag carries the found children to later binds.
			if (v == null) {
				parent_views = new parent_Views();
				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.newslist_parent, null);

				parent_views.newslist_parent_layout = (RelativeLayout) v
						.findViewById(R.id.newslist_parent_layout);

				// Design sizes are multiplied by ViewInfo ratios and truncated. For example, a
				// header height of 52 with a ratio of 1.5 becomes 78 pixels.
				AbsListView.LayoutParams newslist_parent_layout_p = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						(int) (52.f * ViewInfo.heightRatio));

				parent_views.newslist_parent_layout
						.setLayoutParams(newslist_parent_layout_p);
				parent_views.newslist_parent_layout.setBackgroundResource(R.drawable.tap_gray);

				parent_views.newslist_parent_text = (TextView) v
						.findViewById(R.id.newslist_parent_text);

				LayoutParams newslist_parent_text_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				newslist_parent_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
				parent_views.newslist_parent_text
						.setLayoutParams(newslist_parent_text_p);
				// Id 1 gives the arrow its RIGHT_OF anchor, so the arrow follows the centered
				// text.
				parent_views.newslist_parent_text.setId(1);
				parent_views.newslist_parent_text.setTypeface(null, Typeface.BOLD);
				parent_views.newslist_parent_text.setTextColor(Color.WHITE);

				parent_views.newslist_parent_arrow = (ImageView) v
						.findViewById(R.id.newslist_parent_arrow);

				LayoutParams newslist_parent_arrow_p = new LayoutParams(
						(int) (31.f * ViewInfo.widthRatio),
						(int) (21.f * ViewInfo.heightRatio));
				newslist_parent_arrow_p.leftMargin = (int) (10 * ViewInfo.widthRatio);
				newslist_parent_arrow_p.addRule(RelativeLayout.RIGHT_OF, 1);
				newslist_parent_arrow_p
						.addRule(RelativeLayout.CENTER_VERTICAL);

				parent_views.newslist_parent_arrow
						.setLayoutParams(newslist_parent_arrow_p);
				parent_views.newslist_parent_arrow.setImageResource(R.drawable.tap_arrow_white);

				v.setTag(parent_views);

			} else {
				parent_views = (parent_Views) v.getTag();
			}

			// Only positions 0 to 3 reach this switch, because getGroupCount returns four.
			switch (groupPosition) {
			case 0:
				parent_views.newslist_parent_text.setText("\uc774\ubca4\ud2b8 (" + groupitem.size() + ")");
				break;
			case 1:
				parent_views.newslist_parent_text.setText("\uacf5\uc9c0\uc0ac\ud56d (" + groupitem.size() + ")");
				break;
			case 2:
				parent_views.newslist_parent_text.setText("\ub3c8\ubc84\ub294 \uc6f9\ud230 (" + groupitem.size() + ")");
				break;
			case 3:
				parent_views.newslist_parent_text.setText("\ub3c8\ubc84\ub294 \ub180\uc774\ud130 \uc774\uc6a9 TIP (" + groupitem.size()
						+ ")");
				break;
			default:
				break;
			}

			// Both branches set all three attributes because a recycled header view may arrive in
			// either state.
			if (isExpanded) {
				parent_views.newslist_parent_layout.setBackgroundResource(R.drawable.tap_white);
				parent_views.newslist_parent_text.setTextColor(Color.BLACK);
				parent_views.newslist_parent_arrow.setImageResource(R.drawable.tap_arrow_yellow);
			} else {
				parent_views.newslist_parent_layout.setBackgroundResource(R.drawable.tap_gray);
				parent_views.newslist_parent_text.setTextColor(Color.WHITE);
				parent_views.newslist_parent_arrow
						.setImageResource(R.drawable.tap_arrow_white);
			}

			return v;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count follows the shown list, so it grows as addList appends.
			return items.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = convertView;
			final AD news = items.get(groupPosition).get(childPosition);

			// As with the headers, the layout and styling below run only when a new row view is
			// inflated; recycled rows reuse the holder from their tag.
			if (v == null) {
				child_views = new child_Views();

				LayoutInflater vi = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.newslist_child, null);

				child_views.newslist_child_layout = (RelativeLayout) v
						.findViewById(R.id.newslist_child_layout);

				AbsListView.LayoutParams newslist_child_layout_p = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				child_views.newslist_child_layout
						.setLayoutParams(newslist_child_layout_p);

				child_views.newslist_child_bg = (RelativeLayout) v
						.findViewById(R.id.newslist_child_bg);
				LayoutParams newslist_child_bg_p = new LayoutParams(
						LayoutParams.MATCH_PARENT,
						(int) (130.f * ViewInfo.heightRatio));
				child_views.newslist_child_bg
						.setLayoutParams(newslist_child_bg_p);
				child_views.newslist_child_bg.setBackgroundResource(R.drawable.adpoint_back1);
				// Id 1 on the background is the BELOW anchor for the footer, and id 2 on the title
				// anchors the info text.
				child_views.newslist_child_bg.setId(1);

				child_views.newslist_child_footer = (RelativeLayout) v
						.findViewById(R.id.newslist_child_footer);

				child_views.newslist_child_thumb = (ImageView) v
						.findViewById(R.id.newslist_child_thumb);
				LayoutParams newslist_child_thumb_p = new LayoutParams(
						(int) (95.f * ViewInfo.widthRatio),
						(int) (95.f * ViewInfo.heightRatio));
				newslist_child_thumb_p
						.addRule(RelativeLayout.CENTER_VERTICAL);
				newslist_child_thumb_p.leftMargin = (int) (51 * ViewInfo.widthRatio);
				child_views.newslist_child_thumb
						.setLayoutParams(newslist_child_thumb_p);

				child_views.newslist_child_label = (ImageView) v
						.findViewById(R.id.newslist_child_label);
				LayoutParams newslist_child_label_p = new LayoutParams(
						(int) (44.f * ViewInfo.widthRatio),
						(int) (56.f * ViewInfo.heightRatio));
				newslist_child_label_p.leftMargin = (int) (19 * ViewInfo.widthRatio);
				child_views.newslist_child_label
						.setLayoutParams(newslist_child_label_p);
				child_views.newslist_child_label
						.setScaleType(ScaleType.FIT_XY);

				child_views.newslist_child_title = (TextView) v
						.findViewById(R.id.newslist_child_title);

				LayoutParams newslist_child_title_p = new LayoutParams(
						(int) (420.f * ViewInfo.widthRatio),
						LayoutParams.WRAP_CONTENT);
				newslist_child_title_p.topMargin = (int) (15 * ViewInfo.heightRatio);
				newslist_child_title_p.leftMargin = (int) (192 * ViewInfo.widthRatio);
				child_views.newslist_child_title
						.setLayoutParams(newslist_child_title_p);
				child_views.newslist_child_title.setTypeface(null, Typeface.BOLD);
				child_views.newslist_child_title.setTextColor(Color
						.parseColor("#ff71d1ff"));
				child_views.newslist_child_title.setTextSize(
						TypedValue.COMPLEX_UNIT_SP, 14);
				child_views.newslist_child_title
						.setId(2);

				child_views.newslist_child_info = (TextView) v
						.findViewById(R.id.newslist_child_info);
				LayoutParams adlist_child_adtype_p = new LayoutParams(
						(int) (420.f * ViewInfo.widthRatio),
						LayoutParams.WRAP_CONTENT);
				adlist_child_adtype_p
						.addRule(RelativeLayout.BELOW, 2);
				adlist_child_adtype_p.leftMargin = (int) (192 * ViewInfo.widthRatio);
				child_views.newslist_child_info
						.setLayoutParams(adlist_child_adtype_p);
				child_views.newslist_child_info.setTypeface(null, Typeface.BOLD);
				child_views.newslist_child_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				child_views.newslist_child_info.setTextColor(Color.BLACK);

				child_views.newslist_child_date = (TextView) v
						.findViewById(R.id.newslist_child_date);

				LayoutParams newslist_child_date_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				newslist_child_date_p.bottomMargin = (int) (8 * ViewInfo.heightRatio);
				newslist_child_date_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				newslist_child_date_p.leftMargin = (int) (550 * ViewInfo.widthRatio);
				child_views.newslist_child_date
						.setLayoutParams(newslist_child_date_p);

				child_views.adlist_child_point = (RelativeLayout) v
						.findViewById(R.id.newslist_child_point);
				LayoutParams adlist_child_point_p = new LayoutParams(
						(int) (69.f * ViewInfo.widthRatio),
						(int) (69.f * ViewInfo.heightRatio));
				adlist_child_point_p.leftMargin = (int) (121 * ViewInfo.widthRatio);
				adlist_child_point_p.topMargin = (int) (54 * ViewInfo.heightRatio);
				child_views.adlist_child_point
						.setLayoutParams(adlist_child_point_p);

				child_views.adlist_child_point_text = (TextView) v
						.findViewById(R.id.newslist_child_point_text);
				final LayoutParams adlist_child_point_text_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				adlist_child_point_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);

				child_views.adlist_child_point_text.setGravity(Gravity.CENTER);
				child_views.adlist_child_point_text
						.setLayoutParams(adlist_child_point_text_p);
				child_views.adlist_child_point_text.setTypeface(null,
						Typeface.BOLD);

				// The footer label is fixed, so it is set once at inflation and not kept in the
				// holder.
				TextView newslist_child_footer_text = (TextView) v
						.findViewById(R.id.newslist_child_footer_text);
				LayoutParams newslist_child_footer_text_p = new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				newslist_child_footer_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
				newslist_child_footer_text
						.setLayoutParams(newslist_child_footer_text_p);
				newslist_child_footer_text.setText("\ub354\ubcf4\uae30");
				newslist_child_footer_text.setTextColor(Color.parseColor("#ff252525"));
				newslist_child_footer_text.setTypeface(null, Typeface.BOLD);
				newslist_child_footer_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				v.setTag(child_views);

			} else {
				child_views = (child_Views) v.getTag();
			}

			// The listener is replaced on every bind so it captures this row's item rather than
			// the item a recycled view showed last.
			child_views.newslist_child_layout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							Intent GotoAdRoomActivity = new Intent(activity,
									AdroomActivity.class);

							// This uses plain startActivity, so requestCode is only an extra here
							// and not an activity result code.
							GotoAdRoomActivity.putExtra("requestCode",
									news.getStatus());
							GotoAdRoomActivity.putExtra("key", news.getKey());
							startActivity(GotoAdRoomActivity);
						}
					});

			// The date needs at least three dash-separated parts: the second and third are joined
			// with a dot, so year-month-day text shows as month.day. Fewer parts throw
			// ArrayIndexOutOfBoundsException.
			String[] date_temp = news.getDate().split("-");
			child_views.newslist_child_date.setText(date_temp[1] + "." + date_temp[2]);
			child_views.newslist_child_title.setText(news.getTitle());
			child_views.newslist_child_info.setText(news.getSimpleText());

			// the last child shows a "more" footer while items remain to be loaded
			if (isLastChild) {
				// The sizes differ only while addList has not yet copied the whole source. For
				// example, 10 shown of 25 keeps the footer, and 25 of 25 hides it.
				if (items.get(groupPosition).size() != real_items.get(
						groupPosition).size()) {
					LayoutParams adlist_child_footer_p = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							(int) (71.f * ViewInfo.heightRatio));
					adlist_child_footer_p.addRule(
							RelativeLayout.BELOW, 1);

					child_views.newslist_child_footer
							.setLayoutParams(adlist_child_footer_p);
					child_views.newslist_child_footer.setBackgroundResource(R.drawable.tap_end_more);
					child_views.newslist_child_footer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Each footer click appends to the group this row was bound for.
							// addList then notifies the adapter, and the footer moves to the new
							// last child.
							addList(real_items.get(groupPosition),
									items.get(groupPosition),
									10);
						}
					});
				} else {
					// A height of 0 and a null listener reset a footer that a recycled view may
					// still carry from a previous last child.
					LayoutParams adlist_child_footer_p = new LayoutParams(
							LayoutParams.MATCH_PARENT, 0);
					adlist_child_footer_p.addRule(
							RelativeLayout.BELOW, 1);
					child_views.newslist_child_footer
							.setLayoutParams(adlist_child_footer_p);
					child_views.newslist_child_footer
							.setOnClickListener(null);
				}
			} else {
				// Every row that is not the last collapses the footer in the same way.
				LayoutParams adlist_child_footer_p = new LayoutParams(
						LayoutParams.MATCH_PARENT, 0);
				adlist_child_footer_p.addRule(
						RelativeLayout.BELOW, 1);
				child_views.newslist_child_footer
						.setLayoutParams(adlist_child_footer_p);
				child_views.newslist_child_footer.setOnClickListener(null);
			}

			// When PhotoCache returns a drawable it is shown at once. When it returns null, the
			// thumbnail is cleared, and onSuccess redraws all rows so a later bind can show the
			// image.
			Drawable d = PhotoCache.inst().photo(news.getThumbnail(),
					new Global.Response() {
						@Override
						public void onSuccess() {
							notifyDataSetChanged();
						}

						@Override
						public void onFail() {
						}
					});

			if (d != null)
				child_views.newslist_child_thumb.setImageDrawable(d);
			else
				child_views.newslist_child_thumb.setImageResource(0);

			// Cash is compared as a string. Exactly "0" hides the badge with INVISIBLE, which
			// keeps its space so the text does not shift; any other text, such as "5" or "0.0",
			// shows it.
			if (news.getCash().equals("0"))
				child_views.adlist_child_point
						.setVisibility(RelativeLayout.INVISIBLE);
			else
				child_views.adlist_child_point.setVisibility(View.VISIBLE);

			child_views.adlist_child_point_text.setText(news.getCash());
			child_views.adlist_child_point.setBackgroundResource(R.drawable.adpoint);
			child_views.adlist_child_point_text.setTextColor(Color.WHITE);

			// Flags 1 and 2 pick a label image and 0 clears it; any other value keeps whatever the
			// view already showed.
			if (news.getFlag() == 1)
				child_views.newslist_child_label
						.setImageResource(R.drawable.ad_label_new);
			else if (news.getFlag() == 2)
				child_views.newslist_child_label
						.setImageResource(R.drawable.ad_label_red);
			else if (news.getFlag() == 0)
				child_views.newslist_child_label.setImageDrawable(null);

			return v;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not selectable, so taps reach only the click listeners set on the row
			// layout and the footer.
			return false;
		}

		/**
		 * These view holders are stored as view tags so that rebinding skips findViewById.
		 */
		class parent_Views {
			public RelativeLayout newslist_parent_layout;
			public TextView newslist_parent_text;
			public ImageView newslist_parent_arrow;
		}

		class child_Views {
			public RelativeLayout newslist_child_layout;
			public RelativeLayout newslist_child_bg;
			public ImageView newslist_child_thumb;
			public ImageView newslist_child_label;
			public TextView newslist_child_title;
			public TextView newslist_child_info;
			public TextView newslist_child_date;

			public RelativeLayout newslist_child_footer;

			public RelativeLayout adlist_child_point;
			public TextView adlist_child_point_text;

		}

	}

	@Override
	public void onResume() {
		// A fresh LetsLoadAd is created and executed with the adapter on every resume, including
		// the first one after onCreateView.
		new LetsLoadAd(newsAdapter).execute("");
		super.onResume();
	}

}
