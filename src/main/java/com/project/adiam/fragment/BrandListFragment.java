/*
 * Lists the stores from the shared StoreInfo.StoreList whose category id and brand key both match
 * this fragment's filter, in a white full-screen ListView. onAttach restores the filter from the
 * arguments. onCreateView then copies the matching stores into storelist and hands that same list
 * to StoreListAdapter, which builds each row and opens StoreRealDetailActivity on a tap. Row
 * thumbnails come from PhotoCache; when one arrives, the adapter is told its data changed, so the
 * visible rows are rebuilt and ask the cache again.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.StoreInfo;
import com.project.adiam.dto.StoreInfo.Store;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

/**
 * Shows the stores of one category and one brand as a list. Instances take their filter through
 * the constructor, which also puts it in the arguments that onAttach reads back when the
 * framework recreates this fragment after a restore.
 */
public class BrandListFragment extends Fragment {
	/**
	 * Host activity saved in onAttach; it is the context for the ListView, the adapter and the
	 * detail intent, so onCreateView relies on attach having run first.
	 */
	private Activity activity = null;
	private ArrayList<Store> storelist = new ArrayList<Store>();
	
	/**
	 * After onAttach these always equal the values in the arguments, or 0 for a missing key, since
	 * Bundle.getInt defaults to 0.
	 */
	private int category_id, brand_id;
	public BrandListFragment(){
	}
	public BrandListFragment(int _category_id, int _brand_id){
		category_id = _category_id;
		brand_id = _brand_id;
		Bundle args = new Bundle();
		args.putInt("category_id", category_id);
		args.putInt("brand_id", brand_id);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;//activity연결
		// Read back from the arguments rather than kept from the fields, because an instance
		// recreated through the no-argument constructor starts with both fields at 0.
		category_id = getArguments().getInt("category_id");
		brand_id = getArguments().getInt("brand_id");
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//해당 브랜드 데이터구성
		storelist.clear();
		// storelist is cleared just before this loop, so a second onCreateView, for example on
		// return from the back stack, does not append the same stores twice; a store is kept only
		// when both keys match.
		for(Store store : StoreInfo.StoreList){
			if(store.getCategoryId() == category_id && store.getBrandKey() == brand_id){
				storelist.add(store);
			}
		}
		
		ListView brandlogo_list = new ListView(activity);
			RelativeLayout.LayoutParams brandlogo_list_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			brandlogo_list.setLayoutParams(brandlogo_list_p);
			// R.layout.storelist is passed to the ArrayAdapter base class, but getView inflates
			// the row itself and never uses that value.
			brandlogo_list.setAdapter(new StoreListAdapter(activity,  R.layout.storelist, storelist));
			brandlogo_list.setBackgroundColor(Color.WHITE);
			
		return brandlogo_list;
	}
	/**
	 * Builds every row from scratch: convertView is ignored, so each call inflates a new row,
	 * sizes its parts from the ViewInfo ratios and fills them from the store at that position.
	 */
	private class StoreListAdapter extends ArrayAdapter<Store>{
		private Views views;
		private ArrayList<Store> items;
		private Context ctx;
        public StoreListAdapter(Context context, int textViewResourceId, ArrayList<Store> _items) {
        	super(context, textViewResourceId, _items);
	        	this.items = _items;
	        	this.ctx = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
        	views = new Views();
        	
        	final Store store = items.get(position);
        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View v = vi.inflate(R.layout.storelist, null);
    		
    			//레이아웃
    			views.storelist_layout = (RelativeLayout)v.findViewById(R.id.storelist_layout);
	    			// Row height is 130 times heightRatio, truncated by the int cast; for example,
	    			// a ratio of 1.5 gives 195 px and 0.75 gives 97 px. Every size and margin
	    			// below is scaled the same way.
	    			AbsListView.LayoutParams earnlist_layout_p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int)(130*ViewInfo.heightRatio));
	    			views.storelist_layout.setLayoutParams(earnlist_layout_p);
	    			views.storelist_layout.setBackgroundResource(R.drawable.adpoint_back1);
    			//썸네일이미지
    			views.storelist_thumbnail = (ImageView)v.findViewById(R.id.storelist_thumbnail);
	    			RelativeLayout.LayoutParams earnlist_thumbnail_p = new RelativeLayout.LayoutParams((int)(95*ViewInfo.widthRatio), (int)(95*ViewInfo.heightRatio));
	    			earnlist_thumbnail_p.addRule(RelativeLayout.CENTER_VERTICAL);
	    			earnlist_thumbnail_p.leftMargin = (int)(51*ViewInfo.widthRatio);
	    			views.storelist_thumbnail.setLayoutParams(earnlist_thumbnail_p);
    			//가격
    			views.storelist_price = (TextView)v.findViewById(R.id.storelist_price);
    				RelativeLayout.LayoutParams earnlist_point_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			// Price, brand and product name share the 191-unit left margin, which places
	    			// them right of the thumbnail spanning 51 to 146 units.
	    			earnlist_point_p.leftMargin = (int)(191*ViewInfo.widthRatio);
	    			earnlist_point_p.topMargin = (int)(81*ViewInfo.heightRatio);
	    			views.storelist_price.setLayoutParams(earnlist_point_p);
    				views.storelist_price.setTypeface(null, Typeface.BOLD);
    				views.storelist_price.setGravity(Gravity.CENTER);
    				views.storelist_price.setTextColor(Color.parseColor("#ffef5a28"));
    				// This text is replaced near the end of getView by the price followed by 원.
    				views.storelist_price.setText(store.getPrice());
    			//브랜드
    			views.storelist_brand_name = (TextView)v.findViewById(R.id.storelist_brand_name);
	    			RelativeLayout.LayoutParams earnlist_title_p = new RelativeLayout.LayoutParams((int)(420*ViewInfo.widthRatio), RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			earnlist_title_p.topMargin = (int)(15*ViewInfo.heightRatio);
	    			earnlist_title_p.leftMargin = (int)(191*ViewInfo.widthRatio);
	    			views.storelist_brand_name.setLayoutParams(earnlist_title_p);
	    			views.storelist_brand_name.setTypeface(null, Typeface.BOLD);
	    			views.storelist_brand_name.setTextColor(Color.parseColor("#ff71d1ff"));
	    			views.storelist_brand_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	    		//상품명
	    		views.storelist_productname = (TextView)v.findViewById(R.id.storelist_productname);
	    			RelativeLayout.LayoutParams earnlist_time_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    			earnlist_time_p.addRule(RelativeLayout.CENTER_VERTICAL);
	    			earnlist_time_p.topMargin = (int)(35*ViewInfo.heightRatio);
	    			earnlist_time_p.leftMargin = (int)(191*ViewInfo.widthRatio);
	    			views.storelist_productname.setLayoutParams(earnlist_time_p);
	    			views.storelist_productname.setTextColor(Color.parseColor("#ff252525"));
	    			views.storelist_productname.setTypeface(null, Typeface.BOLD);
    			
    			//레이아웃 클릭리스너
	    		views.storelist_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent GotoRealDetailActivity = new Intent(activity, StoreRealDetailActivity.class);
							GotoRealDetailActivity.putExtra("key", store.getKey());
							GotoRealDetailActivity.putExtra("information", store.getInformation());
							GotoRealDetailActivity.putExtra("brand_name", store.getBrandName());
							GotoRealDetailActivity.putExtra("productname", store.getProductName());
							GotoRealDetailActivity.putExtra("price", store.getPrice());
							GotoRealDetailActivity.putExtra("thumnail", store.getImageUrl());
						startActivity(GotoRealDetailActivity);
					}
				});

	    		
	    	//데이터설정
	    	views.storelist_brand_name.setText(store.getBrandName());
	    	views.storelist_productname.setText(store.getProductName());
	    	views.storelist_price.setText(store.getPrice()+"원");
	    	// A null result means the image is not ready yet. onSuccess calls
	    	// notifyDataSetChanged, which rebuilds the visible rows and repeats this lookup;
	    	// onFail leaves the row without a picture.
	    	Drawable d = PhotoCache.inst().photo(store.getImageUrl(), new Global.Response() {
				@Override
				public void onSuccess() { StoreListAdapter.this.notifyDataSetChanged(); }
				@Override
				public void onFail() { }
			});
			// Resource 0 clears the ImageView, so a row with no loaded image shows nothing.
			if(d != null) views.storelist_thumbnail.setImageDrawable(d);
			else views.storelist_thumbnail.setImageResource(0);
			return v;
        }
        class Views{
        	RelativeLayout storelist_layout;
        	ImageView storelist_thumbnail;
        	TextView storelist_brand_name, storelist_productname, storelist_price;
        }
    }

}
