/*
 * Builds a full-screen list over the shared MyAdInfo.MyAdList and draws each entry with a private
 * adapter that picks a row layout by the entry's runtime type. EarnAD entries get an earn row
 * whose tap opens AdroomActivity. Every other entry gets a use row; MyRefundPhone, MyRefundCash
 * and some MyStore rows open StoreDetailActivity with extras specific to their type. Every row
 * size and margin is a fixed design value multiplied by ViewInfo.widthRatio or heightRatio when
 * the row is built. The activity saved in onAttach is used to build the ListView and as the source
 * of every Intent.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.AdroomActivity;
import com.project.adiam.activity.StoreDetailActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.MyAdInfo;
import com.project.adiam.dto.MyAdInfo.EarnAD;
import com.project.adiam.dto.MyAdInfo.MyRefundCash;
import com.project.adiam.dto.MyAdInfo.MyRefundPhone;
import com.project.adiam.dto.MyAdInfo.MyStore;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class DefaultListFragment extends Fragment{
	/**
	 * Set in onAttach and read by onCreateView and by every click listener; it stays null until
	 * the fragment is attached.
	 */
	private Activity activity=null;
	public void onAttach(Activity activity){
		this.activity=activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The list is built in code rather than inflated, so it uses the saved activity, which
		// onAttach has set by the time onCreateView runs.
		ListView Defaultlistview = new ListView (activity);
		RelativeLayout.LayoutParams Defaultlistview_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT );
		Defaultlistview.setLayoutParams(Defaultlistview_p);
		// The adapter is given the shared list itself, so entries added to MyAdInfo.MyAdList
		// appear once the adapter is notified. The layout id goes to ArrayAdapter, but getView
		// below inflates its own layouts.
		Defaultlistview.setAdapter(new DefaultListAdapter(activity, R.layout.earnlist, MyAdInfo.MyAdList));	//Custom Adpater 
	    Defaultlistview.setSelector(new PaintDrawable(Color.TRANSPARENT)); //remove the selection highlight color.
	    // A zero divider height makes the rows touch, so each row's own background marks the
	    // edges.
	    Defaultlistview.setDividerHeight(0);
	    Defaultlistview.setCacheColorHint(Color.TRANSPARENT);
		return Defaultlistview;
	}	
	
	/**
	 * Chooses a row layout per entry by instanceof checks: one for EarnAD, another for everything
	 * else.
	 */
	private class DefaultListAdapter extends ArrayAdapter<Object>
	{
		/**
		 * The same list handed to ArrayAdapter, kept so getView can check each entry's type and
		 * cast it.
		 */
		private ArrayList<Object> items;
		/**
		 * Reassigned on every getView call, so it only refers to the views of the row being built
		 * at that moment; use_views works the same way.
		 */
		private EarnViews earn_views;		//main views to use
		private UseViews use_views;
		private Context ctx; 			//context to use layoutinflater to make views.
		public DefaultListAdapter(Context context, int textViewResourceId,
	            ArrayList<Object> _items) {
	        super(context, textViewResourceId,_items );
	        items=_items;
	        ctx = context; 		//used to make layoutinflater for dynamic views.
	        
	    }
		/**
		 * convertView is never reused: each call inflates a new row, fills it, and attaches a new
		 * click listener.
		 */
		@Override
		public View getView(int position,  View convertView, ViewGroup parent)
		{
			
			View v = null;
			if(items.get(position) instanceof EarnAD ) //default 광고들을 다루는 Listview 
			{
				earn_views = new EarnViews();
				//간접적으로 activity 에서 얻는걸,  context가 할 수 있음
				 LayoutInflater vi = (LayoutInflater)
				ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a null parent drops the root layout params from the XML, which is
				// why explicit AbsListView params are set just below.
				v= vi.inflate(R.layout.earnlist, null); //하나의 listitem
				
				//RelativeLayout
				earn_views.Defaultlist_layout = (RelativeLayout) v.findViewById(R.id.earnlist_layout);
				// The row's parent is the ListView, so AbsListView params are needed here. With
				// heightRatio 1.5 the row is (int)(130*1.5) = 195 px tall.
				AbsListView.LayoutParams Defaultlist_layout_p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130*ViewInfo.heightRatio)); //custom listview params ->  ListView 
				earn_views.Defaultlist_layout.setLayoutParams(Defaultlist_layout_p);
				earn_views.Defaultlist_layout.setBackgroundResource(R.drawable.adpoint_back);
				
				//Thumbnail
				earn_views.Defaultlist_thumbnail =  (ImageView) v.findViewById(R.id.earnlist_thumbnail);
				// The thumbnail is a 95 by 95 design-unit square, 51 units from the left, centered
				// vertically.
				RelativeLayout.LayoutParams Defaultlist_thumbnail_p = new RelativeLayout.LayoutParams((int)(95*ViewInfo.widthRatio), (int)(95*ViewInfo.heightRatio));
				Defaultlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
				Defaultlist_thumbnail_p.leftMargin = (int) (51*ViewInfo.widthRatio);
				earn_views.Defaultlist_thumbnail.setLayoutParams(Defaultlist_thumbnail_p);
				
				//Point , background 
				earn_views.Defaultlist_point_bg = (RelativeLayout) v.findViewById(R.id.earnlist_point_bg);
				// The point badge is 70 by 70 units at left 121 and top 54. The thumbnail spans 51
				// to 146, so the badge overlaps its right edge by 25 units, and its bottom at 124
				// stays inside the 130-unit row.
				RelativeLayout.LayoutParams Defaultlist_point_bg_p = new RelativeLayout.LayoutParams((int)(70*ViewInfo.widthRatio),(int)(70*ViewInfo.heightRatio));
				Defaultlist_point_bg_p.topMargin = (int) (54*ViewInfo.heightRatio);
				Defaultlist_point_bg_p.leftMargin = (int) (121*ViewInfo.widthRatio);
				earn_views.Defaultlist_point_bg.setLayoutParams(Defaultlist_point_bg_p);
				earn_views.Defaultlist_point_bg.setBackgroundResource(R.drawable.adpoint);
				
				//상금 
				earn_views.Defaultlist_point = (TextView) v.findViewById(R.id.earnlist_point);
				RelativeLayout.LayoutParams Defaultlist_point_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //inside - relative layout
				Defaultlist_point_p.addRule(RelativeLayout.CENTER_IN_PARENT);
				earn_views.Defaultlist_point.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				earn_views.Defaultlist_point.setLayoutParams(Defaultlist_point_p);
				earn_views.Defaultlist_point.setTypeface(null, Typeface.BOLD);
				earn_views.Defaultlist_point.setTextColor(Color.WHITE);
				
				
				//Title
				earn_views.Defaultlist_title = (TextView)   v.findViewById(R.id.earnlist_title);
				// The title starts at 192 units, just right of the thumbnail and badge, and is 420
				// units wide so long titles wrap.
				RelativeLayout.LayoutParams Defaultlist_title_p = new RelativeLayout.LayoutParams((int)(420*ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
				Defaultlist_title_p.topMargin = (int) (15*ViewInfo.heightRatio);
				Defaultlist_title_p.leftMargin = (int) (192*ViewInfo.widthRatio);
				earn_views.Defaultlist_title.setLayoutParams(Defaultlist_title_p);
				earn_views.Defaultlist_title.setTypeface(null, Typeface.BOLD);
				earn_views.Defaultlist_title.setTextColor(Color.parseColor("#ff71d1ff"));
				earn_views.Defaultlist_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				//Time
				earn_views.Defaultlist_time = (TextView) v.findViewById(R.id.earnlist_time);
				RelativeLayout.LayoutParams Defaultlist_time_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Defaultlist_time_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Defaultlist_time_p.topMargin = (int) (96*ViewInfo.heightRatio);
				Defaultlist_time_p.rightMargin =(int) (63*ViewInfo.widthRatio); 
				earn_views.Defaultlist_time.setLayoutParams(Defaultlist_time_p);
				earn_views.Defaultlist_time.setTextColor(Color.parseColor("#ffb4b4b4"));
				
				// Declared final so the anonymous click listener can capture this row's entry.
				final EarnAD Defaultad = (EarnAD) items.get(position); //각각의 , 아이템.. 별 메시지 , 정보를 가지고 있음.. 
				earn_views.Defaultlist_layout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent GotoAdRoomActivity = new Intent(activity,AdroomActivity.class);
						// requestCode 2 and the ad id as "key" are the extras AdroomActivity
						// receives for this ad.
						GotoAdRoomActivity.putExtra("requestCode", 2);
						GotoAdRoomActivity.putExtra("key", Defaultad.getId());
						startActivity(GotoAdRoomActivity);
					}
				});
				
				
				// Cash is compared as text, so only the exact string "0" hides the badge. Because
				// every row is freshly inflated, other rows keep the layout's default visibility.
				if(Defaultad.getCash().equals("0"))      
				{
					earn_views.Defaultlist_point_bg.setVisibility(View.INVISIBLE);
				}
				earn_views.Defaultlist_point.setText(Defaultad.getCash());
				earn_views.Defaultlist_title.setText(Defaultad.getTitle());
				// The time string must have at least three '-' parts, and the third must hold at
				// least two ':' parts. A value shaped "Y-MM-DD hh:mm:ss" splits into [Y, MM, "DD
				// hh:mm:ss"], then into ["DD hh", "mm", "ss"], and shows as "MM.DD hh:mm". Fewer
				// pieces throw ArrayIndexOutOfBoundsException.
				String[] tmp1 = Defaultad.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				earn_views.Defaultlist_time.setText(tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
				// When the cache returns no drawable yet, the row shows an empty image. A later
				// onSuccess calls notifyDataSetChanged, so the list redraws and asks the cache
				// again.
				Drawable d=PhotoCache.inst().photo(Defaultad.getThumbnail(),new Global.Response()
				{
					public void onSuccess(){notifyDataSetChanged();}
					public void onFail(){}
				});
				// setImageResource(0) clears the image, so no stale picture is left while the
				// thumbnail loads.
				if(d!=null)
					earn_views.Defaultlist_thumbnail.setImageDrawable(d);
				else
					earn_views.Defaultlist_thumbnail.setImageResource(0);
			}
			else
			{ // 사용 광고 
				// This branch catches every entry that is not an EarnAD and builds the shared
				// use-row layout before the type-specific filling below.
				use_views = new UseViews();
				 LayoutInflater vi = (LayoutInflater)
				ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v= vi.inflate(R.layout.uselist, null);
				//RelativeLayout
				use_views.Uselist_layout = (RelativeLayout) v.findViewById(R.id.uselist_layout);
				AbsListView.LayoutParams Uselist_layout_p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, (int) (130*ViewInfo.heightRatio)); //custom listview params ->  ListView 
				use_views.Uselist_layout.setLayoutParams(Uselist_layout_p);
				use_views.Uselist_layout.setBackgroundResource(R.drawable.adpoint_back);
				
				//Thumbnail
				use_views.Uselist_thumbnail =  (ImageView) v.findViewById(R.id.uselist_thumbnail);
				RelativeLayout.LayoutParams Uselist_thumbnail_p = new RelativeLayout.LayoutParams((int)(95*ViewInfo.widthRatio), (int)(95*ViewInfo.heightRatio));
				Uselist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
				Uselist_thumbnail_p.leftMargin = (int) (51*ViewInfo.widthRatio);
				use_views.Uselist_thumbnail.setLayoutParams(Uselist_thumbnail_p);
				
				//상금 
				use_views.Uselist_point = (TextView) v.findViewById(R.id.uselist_point);
				RelativeLayout.LayoutParams Uselist_point_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //inside - relative layout
				// The amount sits at 194 units, under the title's 192 left edge, and 83 units
				// down, near the bottom of the 130-unit row.
				Uselist_point_p.leftMargin = (int) (194*ViewInfo.widthRatio);
				Uselist_point_p.topMargin = (int) (83*ViewInfo.heightRatio);
				use_views.Uselist_point.setLayoutParams(Uselist_point_p);
				use_views.Uselist_point.setTypeface(null, Typeface.BOLD);
				use_views.Uselist_point.setTextColor(Color.parseColor("#ffef5a28"));
				use_views.Uselist_point.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				
				
				//Title
				use_views.Uselist_title = (TextView)   v.findViewById(R.id.uselist_title);
				RelativeLayout.LayoutParams Uselist_title_p = new RelativeLayout.LayoutParams((int)(380*ViewInfo.widthRatio), LayoutParams.WRAP_CONTENT);
				Uselist_title_p.topMargin = (int) (15*ViewInfo.heightRatio);
				Uselist_title_p.leftMargin = (int) (192*ViewInfo.widthRatio);
				use_views.Uselist_title.setLayoutParams(Uselist_title_p);
				use_views.Uselist_title.setTypeface(null, Typeface.BOLD);
				use_views.Uselist_title.setTextColor(Color.parseColor("#ff71d1ff"));
				use_views.Uselist_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			
				//Time
				use_views.Uselist_time = (TextView) v.findViewById(R.id.uselist_time);
				RelativeLayout.LayoutParams Uselist_time_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Uselist_time_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The time is right-aligned 63 units from the edge, the same margin used for the
				// status text at 221, so the two line up vertically.
				Uselist_time_p.topMargin = (int) (91*ViewInfo.heightRatio);
				Uselist_time_p.rightMargin =(int) (63*ViewInfo.widthRatio); 
				use_views.Uselist_time.setLayoutParams(Uselist_time_p);
				use_views.Uselist_time.setTextColor(Color.parseColor("#ffb4b4b4"));
			
				
				//처리 
				use_views.Uselist_complete = (TextView) v.findViewById(R.id.uselist_complete);
				RelativeLayout.LayoutParams Uselist_complete_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				Uselist_complete_p.rightMargin = (int) (63*ViewInfo.widthRatio);
				Uselist_complete_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				Uselist_complete_p.topMargin = (int) (64*ViewInfo.heightRatio);
				use_views.Uselist_complete.setLayoutParams(Uselist_complete_p);
				use_views.Uselist_complete.setTextColor(Color.parseColor("#ff252525"));
				use_views.Uselist_complete.setTypeface(null, Typeface.BOLD);
				
				//화살표 
				
				use_views.Uselist_arrow = (ImageView) v.findViewById(R.id.uselist_arrow);
				// The arrow is 34 by 105 units at left 594, beyond the 380-unit title that ends at
				// 572, so the two never overlap.
				RelativeLayout.LayoutParams Uselist_arrow_p = new RelativeLayout.LayoutParams((int) (34*ViewInfo.widthRatio), (int)(105*ViewInfo.heightRatio));
				Uselist_arrow_p.leftMargin = (int) (594*ViewInfo.widthRatio);
				Uselist_arrow_p.addRule(RelativeLayout.CENTER_VERTICAL);
				use_views.Uselist_arrow.setLayoutParams(Uselist_arrow_p);
				use_views.Uselist_arrow.setBackgroundResource(R.drawable.big_arrow);
				
				
			// If none of the three branches below matches, the row keeps its styling but gets no
			// text, thumbnail or click listener.
			if(items.get(position) instanceof MyRefundPhone)
			{
				final MyRefundPhone myrefundphone = (MyRefundPhone) items.get(position);
				use_views.Uselist_layout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						Intent GotoStoreDetailActivity = new Intent (activity,StoreDetailActivity.class);
						// StoreDetailActivity receives requestCode -2 for a phone refund, -1 for a
						// cash refund and -3 for a store exchange; each sends a different set of
						// extras.
						GotoStoreDetailActivity.putExtra("requestCode", -2);
						GotoStoreDetailActivity.putExtra("thumbnail",myrefundphone.getThumbnail());
						GotoStoreDetailActivity.putExtra("carrier", myrefundphone.getCarrier());
						GotoStoreDetailActivity.putExtra("phone", myrefundphone.getPhone());
						GotoStoreDetailActivity.putExtra("point",myrefundphone.getCash());
						GotoStoreDetailActivity.putExtra("time",myrefundphone.getTime());
						startActivity(GotoStoreDetailActivity);
					}
				});
				
				String[] tmp1 = myrefundphone.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				
				// The amount is shown as the cash string with the "원" suffix appended, with no
				// number formatting.
				use_views.Uselist_point.setText(myrefundphone.getCash()+"원");
				use_views.Uselist_title.setText(myrefundphone.getTitle());
				use_views.Uselist_time.setText(tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
				use_views.Uselist_complete.setText(myrefundphone.getComplete());
				
				// Phone refunds show a fixed drawable instead of a cached photo, though the
				// thumbnail value is still passed to the detail screen.
				use_views.Uselist_thumbnail.setImageResource(R.drawable.mypage_pu_phone); //setting thumbnail
					
			}
			else if (items.get(position) instanceof MyRefundCash)
			{
				final MyRefundCash myrefundCash= (MyRefundCash) items.get(position);
				use_views.Uselist_layout.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v) {
						Intent GotoStoreDetailActivity = new Intent (activity,StoreDetailActivity.class);
						GotoStoreDetailActivity.putExtra("requestCode", -1);
						GotoStoreDetailActivity.putExtra("thumbnail",myrefundCash.getThumbnail());
						GotoStoreDetailActivity.putExtra("bank_num",myrefundCash.getBankNum());
						GotoStoreDetailActivity.putExtra("bank_name",myrefundCash.getBank());
						GotoStoreDetailActivity.putExtra("bank_owner",myrefundCash.getName());
						GotoStoreDetailActivity.putExtra("point",myrefundCash.getCash());
						GotoStoreDetailActivity.putExtra("time",myrefundCash.getTime());
						startActivity(GotoStoreDetailActivity);
					}
				});
				
				String[] tmp1 = myrefundCash.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				
				use_views.Uselist_point.setText(myrefundCash.getCash()+"원");
				use_views.Uselist_title.setText(myrefundCash.getTitle());
				use_views.Uselist_time.setText(tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
				use_views.Uselist_complete.setText(myrefundCash.getComplete());
				
				use_views.Uselist_thumbnail.setImageResource(R.drawable.mypage_pu_money); //setting thumbnail
			}
			
			//상품교환
			else if (items.get(position) instanceof MyStore)
			{
				final MyStore mystore= (MyStore) items.get(position);
				// Id -3 makes the row tappable and shows the arrow. Id -4 clears the listener and
				// hides the arrow. Any other id leaves no listener and the arrow at its layout
				// default.
				if(mystore.getId() == -3 )
				{
					use_views.Uselist_layout.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View v) {
							Intent GotoStoreDetailActivity = new Intent (activity,StoreDetailActivity.class);
							GotoStoreDetailActivity.putExtra("requestCode",-3);
							GotoStoreDetailActivity.putExtra("thumbnail",mystore.getThumbnail());
							GotoStoreDetailActivity.putExtra("brand_name",mystore.getBrandName());
							GotoStoreDetailActivity.putExtra("store_title",mystore.getTitle());
							GotoStoreDetailActivity.putExtra("point",mystore.getCash());
							GotoStoreDetailActivity.putExtra("receiveNum",mystore.getPhone());
							// tr_id is sent only for the -3 store case, together with the
							// receiving phone number.
							GotoStoreDetailActivity.putExtra("tr_id",mystore.getTr_id());
							startActivity(GotoStoreDetailActivity);
						}
					});
					use_views.Uselist_arrow.setVisibility(View.VISIBLE);
				} else if ( mystore.getId() == -4)
				{
					use_views.Uselist_layout.setOnClickListener(null);
					use_views.Uselist_arrow.setVisibility(View.INVISIBLE);
				}
				
				String[] tmp1 = mystore.getTime().split("-");
				String[] tmp2 = tmp1[2].split(":");
				
				use_views.Uselist_point.setText(mystore.getCash()+"원");
				use_views.Uselist_title.setText(mystore.getTitle());
				use_views.Uselist_time.setText(tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
				use_views.Uselist_complete.setText(mystore.getComplete());
				
				// Same load-then-refresh path as the earn row: a missing image is cleared now and
				// filled in on a later redraw after onSuccess.
				Drawable d=PhotoCache.inst().photo(mystore.getThumbnail(),new Global.Response()
				{
					public void onSuccess(){notifyDataSetChanged();}
					public void onFail(){}
				});
				if(d!=null)
					use_views.Uselist_thumbnail.setImageDrawable(d);
				else
					use_views.Uselist_thumbnail.setImageResource(0);
			}
			}
			
            // Always a newly inflated row, never the convertView passed in.
            return v;
            
		}
		
		/**
		 * Holds the views of one earn row while getView fills them in; it is not stored on the row
		 * view.
		 */
		class EarnViews  //Our Views 
		{
			RelativeLayout Defaultlist_layout;
			ImageView Defaultlist_thumbnail;
			RelativeLayout Defaultlist_point_bg;
			TextView Defaultlist_point;
			TextView Defaultlist_title;
			TextView Defaultlist_time;
		}
		
		/**
		 * Holds the views of one use row, including the arrow and status text that only this
		 * layout has.
		 */
		class UseViews 
		{
			RelativeLayout Uselist_layout;
			ImageView Uselist_thumbnail;
			ImageView Uselist_arrow;
			TextView Uselist_point;
			TextView Uselist_title;
			TextView Uselist_time;
			TextView Uselist_complete;
			
		}
	}

}
