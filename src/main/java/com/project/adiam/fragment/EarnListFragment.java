/*
 * Lists the entries of the shared MyAdList that are EarnAD instances and opens AdroomActivity for
 * the tapped ad. Each row shows a thumbnail, a title, a point badge and a shortened time. onAttach
 * keeps the host Activity, which onCreateView uses to build the ListView and the adapter. The
 * adapter inflates R.layout.earnlist per row, places its parts by ViewInfo's scaling ratios and
 * fills them from the EarnAD. Thumbnails are requested from PhotoCache, whose success callback
 * refreshes the list so the rows are rebuilt.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.AdroomActivity;
import com.project.adiam.dto.Global.Response;
import com.project.adiam.dto.MyAdInfo.EarnAD;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

import static com.project.adiam.dto.MyAdInfo.MyAdList;

public class EarnListFragment extends Fragment {

	/**
	 * Host activity from onAttach, used as the Context for the list, the adapter and the
	 * AdroomActivity Intent.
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

		ListView earnlistview = new ListView(activity);
		LayoutParams earnlistview_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		earnlistview.setLayoutParams(earnlistview_p);
		
		// A new list is made on each onCreateView, so building the view again never duplicates
		// rows.
		ArrayList<Object> myadlist = new ArrayList<Object>();
		myadlist.clear();
		
		// Only EarnAD entries are added, which is what lets getView cast each item to EarnAD.
		for(Object ob : MyAdList)
			if(ob instanceof EarnAD)
				myadlist.add(ob);
		
		earnlistview.setAdapter(new EarnListAdapter(activity, R.layout.earnlist,
				myadlist));
		
		return earnlistview;
	}

	/**
	 * Each getView inflates a new row instead of reusing convertView, so state set on one row,
	 * such as a hidden point badge, cannot pass to another.
	 */
	private class EarnListAdapter extends ArrayAdapter<Object> {

		private ArrayList<Object> items;
		private Context ctx;
		private Views views;

		class Views {

			RelativeLayout earnlist_layout;
			TextView earnlist_title;
			TextView earnlist_time;
			TextView earnlist_point;
			RelativeLayout earnlist_point_bg;
			ImageView earnlist_thumbnail;
		}
		
		public EarnListAdapter(Context context, int textViewResourceId,
				ArrayList<Object> _items) {
			
			super(context, textViewResourceId, _items);
			
			items = _items;
			ctx = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			views = new Views();
			
			LayoutInflater vi = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vi.inflate(R.layout.earnlist, null);

			views.earnlist_layout = (RelativeLayout) v.findViewById(R.id.earnlist_layout);
			AbsListView.LayoutParams earnlist_layout_p = new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(130 * ViewInfo.heightRatio));
			views.earnlist_layout.setLayoutParams(earnlist_layout_p);
			views.earnlist_layout.setBackgroundResource(R.drawable.adpoint_back1);

			views.earnlist_thumbnail = (ImageView) v.findViewById(R.id.earnlist_thumbnail);
			RelativeLayout.LayoutParams earnlist_thumbnail_p = new RelativeLayout.LayoutParams(
					(int)(95 * ViewInfo.widthRatio),(int)(95 * ViewInfo.heightRatio));
			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
			earnlist_thumbnail_p.leftMargin = (int)(51 * ViewInfo.widthRatio);
			views.earnlist_thumbnail.setLayoutParams(earnlist_thumbnail_p);

			views.earnlist_point_bg = (RelativeLayout) v.findViewById(R.id.earnlist_point_bg);
			RelativeLayout.LayoutParams earnlist_point_bg_p = new RelativeLayout.LayoutParams(
					(int)(70 * ViewInfo.widthRatio), (int)(70 * ViewInfo.heightRatio));
			// The 70-unit point badge starts 121 units from the left, overlapping the right part
			// of the thumbnail, which spans 51 to 146 units.
			earnlist_point_bg_p.topMargin = (int)(54 * ViewInfo.heightRatio);
			earnlist_point_bg_p.leftMargin = (int)(121 * ViewInfo.widthRatio);
			views.earnlist_point_bg.setLayoutParams(earnlist_point_bg_p);
			views.earnlist_point_bg.setBackgroundResource(R.drawable.adpoint);

			views.earnlist_point = (TextView) v.findViewById(R.id.earnlist_point);
			RelativeLayout.LayoutParams earnlist_point_p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			earnlist_point_p.addRule(RelativeLayout.CENTER_IN_PARENT);
			views.earnlist_point.setLayoutParams(earnlist_point_p);
			views.earnlist_point.setTypeface(null,Typeface.BOLD);
			views.earnlist_point.setGravity(Gravity.CENTER);
			views.earnlist_point.setTextColor(Color.WHITE);

			views.earnlist_title = (TextView) v.findViewById(R.id.earnlist_title);
			RelativeLayout.LayoutParams earnlist_title_p = new RelativeLayout.LayoutParams(
					(int)(420 * ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
			earnlist_title_p.topMargin = (int)(15 * ViewInfo.heightRatio);
			earnlist_title_p.leftMargin = (int)(192 * ViewInfo.widthRatio);
			views.earnlist_title.setLayoutParams(earnlist_title_p);
			views.earnlist_title.setTypeface(null,Typeface.BOLD);
			views.earnlist_title.setTextColor(Color.parseColor("#ff71d1ff"));
			views.earnlist_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
			views.earnlist_time = (TextView) v.findViewById(R.id.earnlist_time);
			RelativeLayout.LayoutParams earnlist_time_p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The time is pinned to the row's right edge, 63 scaled units in, at 96 units down in
			// the 130-unit row.
			earnlist_time_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			earnlist_time_p.topMargin = (int)(96 * ViewInfo.heightRatio);
			earnlist_time_p.rightMargin = (int)(63 * ViewInfo.widthRatio);
			views.earnlist_time.setLayoutParams(earnlist_time_p);
			views.earnlist_time.setTextColor(Color.parseColor("#ffb4b4b4"));
			
			// The cast holds because onCreateView only puts EarnAD objects into items.
			final EarnAD earnad = (EarnAD) items.get(position);
			
			views.earnlist_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent GotoAdRoomActivity = new Intent(activity, AdroomActivity.class);
					// requestCode 2 and the ad's id are passed to AdroomActivity as extras.
					GotoAdRoomActivity.putExtra("requestCode", 2);
					GotoAdRoomActivity.putExtra("key", earnad.getId());
					startActivity(GotoAdRoomActivity);
				}
			});
			
			// Only a cash string exactly equal to "0" hides the badge, so "0.0" would still show
			// it. INVISIBLE keeps the badge's space, and getCash must not return null for this
			// comparison.
			if (earnad.getCash().equals("0"))
				views.earnlist_point_bg.setVisibility(View.INVISIBLE);

			views.earnlist_point.setText(earnad.getCash());
			views.earnlist_title.setText(earnad.getTitle());
			
			// Expects the shape "yyyy-MM-dd HH:mm:ss". Splitting on '-' gives [yyyy, MM, "dd
			// HH:mm:ss"], splitting the third part on ':' gives ["dd HH", mm, ss], and the text
			// becomes "MM.dd HH:mm". Fewer than two '-' or no ':' after them makes the indexing
			// throw ArrayIndexOutOfBoundsException.
			String[] tmp1 = earnad.getTime().split("-");
			String[] tmp2 = tmp1[2].split(":");
			views.earnlist_time.setText(tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
			
			// A ready Drawable is used at once; otherwise onSuccess calls notifyDataSetChanged, so
			// the row is rebuilt and the cache is asked again.
			Drawable d = PhotoCache.inst().photo(earnad.getThumbnail(), new Response() {
					@Override
					public void onSuccess() {
						
						EarnListAdapter.this.notifyDataSetChanged();
					}
					@Override
					public void onFail() {

					}
				});
			// Resource 0 leaves the thumbnail without an image until that refresh.
			if(d != null)
				views.earnlist_thumbnail.setImageDrawable(d);
			else
				views.earnlist_thumbnail.setImageResource(0);
			
			return v;
		}
	}
}
