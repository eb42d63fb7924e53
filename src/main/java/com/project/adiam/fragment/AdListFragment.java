/*
 * Shows the ad list as an ExpandableListView with four groups that are always open, backed by the
 * static lists AdInfo.AdList1 to AdList4. Each onResume starts a LetsLoadAd task and hands it the
 * adapter. The adapter builds each row once, keeps a holder in the row's tag, and fills the row
 * again every time it is reused. Thumbnails come from PhotoCache, and its success callback
 * refreshes the whole list. Clicking a row opens AdroomActivity with that ad's status and key.
 * Sizes are scaled by the ViewInfo width and height ratios.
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
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.AdroomActivity;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.thread.LetsLoadAd;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class AdListFragment extends Fragment {
 
	/**
	 * Set in onAttach and used to build the list view, inflate rows and start activities, so it
	 * stays null until the fragment is attached.
	 */
	private Activity activity = null;
	/**
	 * A single adapter instance serves both the list view and every loader task started in
	 * onResume.
	 */
	private AdAdapter adadapter = new AdAdapter();
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		final ExpandableListView playground_list = new ExpandableListView(activity);
		RelativeLayout.LayoutParams playground_list_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// The BELOW rule refers to view id 2 and only takes effect when the list sits inside a
		// RelativeLayout that has a sibling with that id.
		playground_list_p.addRule(RelativeLayout.BELOW,2);
		playground_list.setLayoutParams(playground_list_p);
		playground_list.setBackgroundColor(Color.WHITE);
		playground_list.setId(android.R.id.content);
		playground_list.setClickable(false);
		playground_list.setAdapter(adadapter);
		playground_list.setChildDivider(null);
		playground_list.setDividerHeight(0);
		playground_list.setGroupIndicator(null);
		playground_list.setCacheColorHint(Color.TRANSPARENT);
		// A transparent selector hides the press highlight. Because of that, and because children
		// are not selectable, the only visible response to a tap is the row layout's own click
		// listener.
		playground_list.setSelector(new PaintDrawable(Color.TRANSPARENT));
		// 그룹이 접히지 않도록 다시 펼친다
		playground_list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){

			@Override
			public void onGroupCollapse(int groupPosition) {
				// Expanding the group again as soon as it collapses keeps all four groups open, so
				// tapping a header has no lasting effect.
				playground_list.expandGroup(groupPosition);
			}
		});
		
		// The four groups match getGroupCount. The adapter was set above, which expandGroup needs
		// in order to know the groups.
		for(int i=0;i<4;i++)
			playground_list.expandGroup(i);
		
		return playground_list;
	}
	
	@Override
	public void onResume() {
		/*Thread 이용하여 AdList 불러오기*/
		new LetsLoadAd(adadapter).execute("");
		
		super.onResume();
	}	
	
	/**
	 * Maps group 0 to AdList1, group 1 to AdList2, and so on. The fields copy references to the
	 * static lists at construction time. Changes made inside those list objects show up here, but
	 * if AdInfo's fields are later pointed at new lists, this adapter keeps showing the old ones.
	 */
	private class AdAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Reused across calls as the holder for whichever group view is being bound. It is set
		 * each time, either from a newly inflated view or from the tag of a reused one.
		 */
		private parent_Views parent_views;
		/**
		 * Works the same way as parent_views, but for child rows.
		 */
		private child_Views child_views;
		
		private ArrayList<AdInfo.AD> AdList1 = AdInfo.AdList1;
		private ArrayList<AdInfo.AD> AdList2 = AdInfo.AdList2;
		private ArrayList<AdInfo.AD> AdList3 = AdInfo.AdList3;
		private ArrayList<AdInfo.AD> AdList4 = AdInfo.AdList4;
		
		private ArrayList<ArrayList<AdInfo.AD>> items = new ArrayList<ArrayList<AdInfo.AD>>();
		
		public AdAdapter(){
			// The order of the adds fixes the group index of each list, and the titles and colors
			// below depend on that order.
			items.clear();
			items.add(AdList1);
			items.add(AdList2);
			items.add(AdList3);
			items.add(AdList4);
		}
		
		/*그룹의 아이디 반환*/
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			View v = convertView;
			
			// Read on every call so the header count stays current after the list changes.
			ArrayList<AdInfo.AD> groupitem = items.get(groupPosition);
			
			// A new view is inflated and sized only once, and its holder is stored in the tag. A
			// reused view skips this setup and only gets its text updated.
			if (v == null) {
				parent_views = new parent_Views();
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.adlist_parent, null);
				
				/*그룹뷰의 타이틀 레이아웃*/
				parent_views.adlist_parent_layout = (RelativeLayout) v.findViewById(R.id.adlist_parent_layout);
				// The header height is 52 times heightRatio. With a ratio of 1.5 it is 78 px, and
				// while the ratio is still at its default of 0 the header has zero height.
				LayoutParams adlist_parent_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT,(int) (52*ViewInfo.heightRatio));
				parent_views.adlist_parent_layout.setLayoutParams(adlist_parent_layout_p);
				parent_views.adlist_parent_layout.setBackgroundResource(R.drawable.tap_gray);
				
				/*그룹뷰의 타이틀*/
				parent_views.adlist_parent_text = (TextView) v.findViewById(R.id.adlist_parent_text);
				RelativeLayout.LayoutParams adlist_parent_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				adlist_parent_text_p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				parent_views.adlist_parent_text.setLayoutParams(adlist_parent_text_p);
				parent_views.adlist_parent_text.setTypeface(null, Typeface.BOLD);
				parent_views.adlist_parent_text.setTextColor(Color.WHITE);
				
				v.setTag(parent_views);
			} else
				parent_views = (parent_Views) v.getTag();			
			/*그룹뷰의 타이틀 텍스트 설정*/
			switch(groupPosition)
			{
			// Each title shows the group's current size. For example, group 1 holding three ads
			// reads "적립 가능한 광고 (3)". Only positions 0 to 3 exist, so every group gets a title.
			case 0:	parent_views.adlist_parent_text.setText("설치 확인하고 적립 ("+groupitem.size()+")");
			break;
			case 1: parent_views.adlist_parent_text.setText("적립 가능한 광고 ("+groupitem.size()+")");
			break;
			case 2: parent_views.adlist_parent_text.setText("이미 적립한 광고 ("+groupitem.size()+")");
			break;
			case 3: parent_views.adlist_parent_text.setText("이미 소진된 광고 ("+groupitem.size()+")");
			break;
			}
			return v;
		}
		/*자식의 아이디 반환*/
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Returns the group position, so every child in a group reports the same id.
			// hasStableIds returns false.
			return groupPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			
			View v = convertView;
			
			// The child holder is built once per inflated row. The sizes below are fixed then, and
			// are not recomputed when the ratios change later.
			if (v == null) {
				child_views = new child_Views();
				LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.adlist_child, null);
				
				child_views.adlist_child_layout = (RelativeLayout) v.findViewById(R.id.adlist_child_layout);
				LayoutParams adlist_child_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				child_views.adlist_child_layout.setLayoutParams(adlist_child_layout_p);
				
				child_views.adlist_child_bg = (RelativeLayout) v.findViewById(R.id.adlist_child_bg);
				RelativeLayout.LayoutParams adlist_child_bg_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int) (130*ViewInfo.heightRatio));
				child_views.adlist_child_bg.setLayoutParams(adlist_child_bg_p);
				child_views.adlist_child_bg.setBackgroundResource(R.drawable.adpoint_back1);
				child_views.adlist_child_bg.setId(1);
				
				child_views.adlist_child_thumb = (ImageView) v.findViewById(R.id.adlist_child_thumb);
				// The width and height are scaled separately, so the 95 by 95 thumbnail is only
				// square when widthRatio equals heightRatio.
				RelativeLayout.LayoutParams adlist_child_thumb_p = new RelativeLayout.LayoutParams((int) (95*ViewInfo.widthRatio),(int) (95*ViewInfo.heightRatio));
				adlist_child_thumb_p.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
				adlist_child_thumb_p.leftMargin=(int) (51*ViewInfo.widthRatio);
				child_views.adlist_child_thumb.setLayoutParams(adlist_child_thumb_p);
				
				child_views.adlist_child_label = (ImageView) v.findViewById(R.id.adlist_child_label);
				RelativeLayout.LayoutParams adlist_child_label_p = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio),(int)(56*ViewInfo.heightRatio));
				adlist_child_label_p.leftMargin=(int)(19*ViewInfo.widthRatio);
				child_views.adlist_child_label.setLayoutParams(adlist_child_label_p);
				child_views.adlist_child_label.setScaleType(ImageView.ScaleType.FIT_XY);
				
				child_views.adlist_child_point = (RelativeLayout) v.findViewById(R.id.adlist_child_point);
				RelativeLayout.LayoutParams adlist_child_point_p = new RelativeLayout.LayoutParams((int) (69*ViewInfo.widthRatio),(int) (69*ViewInfo.heightRatio));
				adlist_child_point_p.leftMargin=(int) (121*ViewInfo.widthRatio);
				adlist_child_point_p.topMargin=(int) (54*ViewInfo.heightRatio);
				child_views.adlist_child_point.setLayoutParams(adlist_child_point_p);
				
				child_views.adlist_child_point_text = (TextView) v.findViewById(R.id.adlist_child_point_text);
				RelativeLayout.LayoutParams adlist_child_point_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				adlist_child_point_text_p.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
				child_views.adlist_child_point_text.setGravity(Gravity.CENTER);
				child_views.adlist_child_point_text.setLayoutParams(adlist_child_point_text_p);
				child_views.adlist_child_point_text.setTypeface(null, Typeface.BOLD);
				
				child_views.adlist_child_title = (TextView) v.findViewById(R.id.adlist_child_title);
				RelativeLayout.LayoutParams adlist_child_title_p = new RelativeLayout.LayoutParams((int) (420*ViewInfo.widthRatio),LayoutParams.WRAP_CONTENT);
				adlist_child_title_p.topMargin=(int) (15*ViewInfo.heightRatio);
				adlist_child_title_p.leftMargin=(int) (192*ViewInfo.widthRatio);
				child_views.adlist_child_title.setLayoutParams(adlist_child_title_p);
				child_views.adlist_child_title.setTypeface(null, Typeface.BOLD);
				child_views.adlist_child_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				// Id 2 is the anchor for the ad type text's BELOW rule, which places that text
				// under the title.
				child_views.adlist_child_title.setId(2);
				
				child_views.adlist_child_adtype = (TextView) v.findViewById(R.id.adlist_child_adtype);
				RelativeLayout.LayoutParams adlist_child_adtype_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				adlist_child_adtype_p.addRule(RelativeLayout.BELOW,2);
				adlist_child_adtype_p.leftMargin=(int) (192*ViewInfo.widthRatio);
				child_views.adlist_child_adtype.setLayoutParams(adlist_child_adtype_p);
				child_views.adlist_child_adtype.setTypeface(null, Typeface.BOLD);
				child_views.adlist_child_adtype.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				
				v.setTag(child_views);
			} else
				child_views = (child_Views) v.getTag();
			
			// The ad is looked up on every call because a reused row may have shown a different
			// ad. A new listener captures this ad, so a click always opens the ad the row
			// currently shows.
			final AdInfo.AD ad = items.get(groupPosition).get(childPosition);
			child_views.adlist_child_layout.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View clickedView) {
					Intent GotoAdRoomActivity = new Intent(activity,AdroomActivity.class);
					// The AdroomActivity receives the ad's status under "requestCode" and its key
					// under "key".
					GotoAdRoomActivity.putExtra("requestCode", ad.getStatus());
					GotoAdRoomActivity.putExtra("key", ad.getKey());
					startActivity(GotoAdRoomActivity);
				}
			});
			
			// A cash value of exactly "0" hides the point badge with INVISIBLE, which keeps its
			// space in the layout. Any other string, including an empty one, shows the badge.
			if(ad.getCash().equals("0"))
				child_views.adlist_child_point.setVisibility(View.INVISIBLE);
			else
				child_views.adlist_child_point.setVisibility(View.VISIBLE);
			
			child_views.adlist_child_point_text.setText(ad.getCash());
			child_views.adlist_child_title.setText(ad.getTitle());
			child_views.adlist_child_adtype.setText(ad.getAdtypestring());
			
			// Groups 2 and 3, the already-earned and used-up ads, get the gray badge and muted
			// text. Groups 0 and 1 get the active colors. Both branches set every color, so a
			// reused row does not keep the previous group's styling.
			if((groupPosition==2) || (groupPosition==3))
			{
				child_views.adlist_child_point.setBackgroundResource(R.drawable.adpoint1);
				child_views.adlist_child_title.setTextColor(Color.parseColor("#ff565656"));
				child_views.adlist_child_adtype.setTextColor(Color.parseColor("#ff8f8f8f"));
				child_views.adlist_child_point_text.setTextColor(Color.WHITE);
			} else {
				child_views.adlist_child_point.setBackgroundResource(R.drawable.adpoint);
				child_views.adlist_child_title.setTextColor(Color.parseColor("#ff71d1ff"));
				child_views.adlist_child_adtype.setTextColor(Color.parseColor("#ff252525"));
				child_views.adlist_child_point_text.setTextColor(Color.WHITE);
			}
			
			// When the cache returns no drawable, the callback's notifyDataSetChanged later makes
			// the list bind its rows again, and this lookup runs again. onFail does nothing, so a
			// thumbnail that fails stays blank.
			Drawable d = PhotoCache.inst().photo(ad.getThumbnail(), new Global.Response() {
				
				@Override
				public void onSuccess() {
					notifyDataSetChanged();
				}
				
				@Override
				public void onFail() {	}
			});
			
			if (d != null)
				child_views.adlist_child_thumb.setImageDrawable(d);
			else
				child_views.adlist_child_thumb.setImageResource(0);
			
			// Flag 0 clears the label, 1 shows the new label and 2 shows the red label. Any other
			// value leaves whatever label the reused row already had.
			if(ad.getFlag()==0)
				child_views.adlist_child_label.setImageDrawable(null);
			else if(ad.getFlag()==2){
				child_views.adlist_child_label.setImageResource(R.drawable.ad_label_red);
			} else if(ad.getFlag()==1) {
				child_views.adlist_child_label.setImageResource(R.drawable.ad_label_new);	
			}
			
			return v;
		}
		/*각 그룹의 자식 개수 반환*/
		@Override
		public int getChildrenCount(int groupPosition) {
			// Reads the size of the list itself, so the counts follow changes to the AdInfo lists
			// once the adapter is notified.
			return items.get(groupPosition).size();
		}
		/*각 그룹아이템을 반환*/
		@Override
		public Object getGroup(int groupPosition) {
			return items.get(groupPosition);
		}
		/*그룹의 개수를 4개*/
		@Override
		public int getGroupCount() {
			return 4;
		}
		/*자식이 속한 그룹의 아이템 목록 반환*/
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the whole list of the group rather than the single ad at childPosition.
			return items.get(groupPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returning false here means row clicks are handled only by the listener set on
			// adlist_child_layout in getChildView.
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}
		
		/**
		 * The header holder, stored in the view's tag so later binds skip findViewById.
		 */
		class parent_Views {
			public RelativeLayout adlist_parent_layout;
			public TextView adlist_parent_text;
		}
		
		/**
		 * The child-row holder. It keeps every sub-view that getChildView sizes once and then
		 * updates on each bind.
		 */
		class child_Views {
			public RelativeLayout adlist_child_layout;
			public TextView adlist_child_adtype;
			public ImageView adlist_child_thumb;
			public ImageView adlist_child_label;
			public RelativeLayout adlist_child_point;
			public TextView adlist_child_point_text;
			public TextView adlist_child_title;
			public RelativeLayout adlist_child_bg;
		}
	}
}
