/*
 * Shows stores grouped by category: a header strip holds one radio button per entry of
 * CategoryInfo.CategoryList, and the list below shows the stores from StoreInfo.StoreList whose
 * category id equals the checked button's id. onCreateView builds the whole screen in code. It
 * attaches the group's filter listener before adding any button, then checks the first button, so
 * the list is filled on first display. Two arrow images scroll the strip. StoreListAdapter renders
 * each store, opens StoreRealDetailActivity on a tap and refreshes itself when PhotoCache delivers
 * a thumbnail.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.activity.StoreRealDetailActivity;
import com.project.adiam.dto.CategoryInfo;
import com.project.adiam.dto.CategoryInfo.Category;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.StoreInfo;
import com.project.adiam.dto.StoreInfo.Store;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.PhotoCache;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
	/**
	 * Host activity from onAttach; it is the context for every view built in onCreateView and for
	 * the detail intent.
	 */
	private Activity activity = null;
	/**
	 * Created in onCreateView; the radio group listener notifies it after refilling storelist.
	 */
	private StoreListAdapter adapter;
	/**
	 * Backing list of the adapter; ArrayAdapter keeps this same object, so the group listener's
	 * clear and refill show up after notifyDataSetChanged.
	 */
	private ArrayList<Store> storelist = new ArrayList<Store>();
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;//activity연결
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new adapter is made each time the view is created, but over the same storelist field,
		// so earlier contents stay until a category is checked.
		adapter = new StoreListAdapter(activity,  R.layout.storelist, storelist);
		RelativeLayout brand_layout = new RelativeLayout(activity);
			RelativeLayout.LayoutParams brand_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			brand_layout.setLayoutParams(brand_layout_p);
			brand_layout.setBackgroundColor(Color.GRAY);
			RelativeLayout brand_select_bg = new RelativeLayout(activity);
			RelativeLayout.LayoutParams brand_select_bg_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(80*ViewInfo.heightRatio)); 
				brand_select_bg.setLayoutParams(brand_select_bg_p);
				brand_select_bg.setBackgroundResource(R.drawable.store_category_back);
				// Id 1 is what the ListView's BELOW rule refers to, which places the list under
				// this 80-unit header band.
				brand_select_bg.setId(1);
				brand_layout.addView(brand_select_bg);
			//브랜드별매장 위젯
			final HorizontalScrollView brand_select = new HorizontalScrollView(activity);
				// The strip is 530 units wide, scaled by widthRatio, and centred in the header,
				// with the arrow images added later at the two edges.
				RelativeLayout.LayoutParams brand_select_p = new RelativeLayout.LayoutParams((int)(530*ViewInfo.widthRatio), (int)(80*ViewInfo.heightRatio)); 
				brand_select_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
				brand_select.setLayoutParams(brand_select_p);
				brand_select.setHorizontalScrollBarEnabled(false);
				brand_select_bg.addView(brand_select);
			ListView List = new ListView(activity);
				RelativeLayout.LayoutParams brand_logo_List_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				brand_logo_List_p.addRule(RelativeLayout.BELOW, 1);
				List.setLayoutParams(brand_logo_List_p);
				List.setBackgroundColor(Color.WHITE);
				List.setAdapter(adapter);
				brand_layout.addView(List);
			// Buttons in one RadioGroup exclude each other, so only one category is shown at a
			// time; horizontal orientation lets the row grow wider than the strip and scroll.
			final RadioGroup brand_select_content = new RadioGroup(activity);
				FrameLayout.LayoutParams brand_select_content_p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT);
				brand_select_content.setLayoutParams(brand_select_content_p);
				brand_select_content.setGravity(Gravity.CENTER_VERTICAL);
				brand_select_content.setOrientation(LinearLayout.HORIZONTAL);
				brand_select.addView(brand_select_content);
			
			// Set before any button is added, so checking the first button below already fires it.
			// It replaces the list contents with every store whose category id equals checkedId,
			// which is the category key given to the button as its view id.
			brand_select_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					storelist.clear();
					for(Store store : StoreInfo.StoreList){
						if(store.getCategoryId() == checkedId){
							storelist.add(store);
						}
					}
					adapter.notifyDataSetChanged();
				}
			});
			
			//카테고라들 버튼들 생성(부족한거는 자동스크롤
			for(int i = 0; i<CategoryInfo.CategoryList.size(); i++){
				Category category = CategoryInfo.CategoryList.get(i);
				final RadioButton temp = new RadioButton(activity);
					LinearLayout.LayoutParams temp_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					temp.setLayoutParams(temp_p);
					temp.setButtonDrawable(android.R.color.transparent);
					temp.setPadding((int)(15*ViewInfo.widthRatio), 0, (int)(15*ViewInfo.widthRatio), 0);
					temp.setText(category.getName());
					// The view id carries the category key, which is how the group listener knows
					// which stores to show.
					temp.setId(category.getKey());
					temp.setTextColor(Color.parseColor("#ff8d9fae"));
					temp.setTypeface(null, Typeface.BOLD);
					// Only recolours the label, white when checked and grey-blue otherwise;
					// filtering is left to the group listener.
					temp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if(isChecked){
								buttonView.setTextColor(Color.WHITE);
							}
							else{
								buttonView.setTextColor(Color.parseColor("#ff8d9fae"));
							}
						}
					});
					brand_select_content.addView(temp);
					// Checked after addView so the group records the selection and its listener
					// loads the first category's stores.
					if(i == 0) temp.setChecked(true);
					if(i != CategoryInfo.CategoryList.size()-1){
						ImageView tmp = new ImageView(activity);
						LinearLayout.LayoutParams tmp_p = new LinearLayout.LayoutParams((int)(2*ViewInfo.widthRatio), (int)(39*ViewInfo.heightRatio));
							tmp.setLayoutParams(tmp_p);
							tmp.setImageResource(R.drawable.store_category_line);
							brand_select_content.addView(tmp);
					}
			}

			//좌측스크롤버튼 레이아웃생성 및 클릭이벤트
			ImageView brand_select_arrow1 = new ImageView(activity);
				RelativeLayout.LayoutParams brand_select_arrow1_p = new RelativeLayout.LayoutParams((int)(54*ViewInfo.widthRatio), RelativeLayout.LayoutParams.FILL_PARENT);
			 	brand_select_arrow1_p.addRule(RelativeLayout.CENTER_VERTICAL);
			 	brand_select_arrow1.setLayoutParams(brand_select_arrow1_p);
			 	brand_select_arrow1.setBackgroundResource(R.drawable.store_category_arrow_left);
			 	brand_select_bg.addView(brand_select_arrow1);
				brand_select_arrow1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						brand_select.smoothScrollBy(-530, 0);
					}
				});
			
			//우측스크롤버튼 레이아웃생성 및 클릭이벤트
			ImageView brand_select_arrow2 = new ImageView(activity);
				RelativeLayout.LayoutParams brand_select_arrow2_p = new RelativeLayout.LayoutParams((int)(54*ViewInfo.widthRatio), RelativeLayout.LayoutParams.FILL_PARENT);
			 	brand_select_arrow2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 	brand_select_arrow2_p.addRule(RelativeLayout.CENTER_VERTICAL);
			 	brand_select_arrow2.setLayoutParams(brand_select_arrow2_p);
			 	brand_select_arrow2.setBackgroundResource(R.drawable.store_category_arrow_right);
			 	brand_select_bg.addView(brand_select_arrow2);
			 	brand_select_arrow2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						brand_select.smoothScrollBy(530, 0);
					}
				});
					
		return brand_layout;
	}
	
	/**
	 * Renders the same rows as BrandListFragment's adapter: convertView is ignored, and each row
	 * is inflated anew, sized by the ViewInfo ratios and filled from items, which is the
	 * fragment's storelist.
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
		    			// Row height is 130 times heightRatio, truncated to int; a ratio of 1.5
		    			// gives 195 px and 0.75 gives 97 px.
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
		    			// Text items start 191 units from the left, clear of the thumbnail that
		    			// spans 51 to 146 units.
		    			earnlist_point_p.leftMargin = (int)(191*ViewInfo.widthRatio);
		    			earnlist_point_p.topMargin = (int)(81*ViewInfo.heightRatio);
		    			views.storelist_price.setLayoutParams(earnlist_point_p);
	    				views.storelist_price.setTypeface(null, Typeface.BOLD);
	    				views.storelist_price.setGravity(Gravity.CENTER);
	    				views.storelist_price.setTextColor(Color.parseColor("#ffef5a28"));
	    				// Overwritten near the end of getView by the price followed by 원.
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
		    	// A null drawable means the image is not ready. onSuccess calls
		    	// notifyDataSetChanged, which rebuilds the visible rows and repeats this lookup;
		    	// onFail leaves the row blank.
		    	Drawable d = PhotoCache.inst().photo(store.getImageUrl(), new Global.Response() {
					@Override
					public void onSuccess() { StoreListAdapter.this.notifyDataSetChanged(); }
					@Override
					public void onFail() { }
				});
				// Resource 0 clears the ImageView, so no picture shows while the image is loading.
				if(d != null) views.storelist_thumbnail.setImageDrawable(d);
				else views.storelist_thumbnail.setImageResource(0);
				return v;
	        }
	        /**
	         * Holds the views of the row being built; the adapter's views field is replaced on
	         * every getView call.
	         */
	        class Views{
	        	RelativeLayout storelist_layout;
	        	ImageView storelist_thumbnail;
	        	TextView storelist_brand_name, storelist_productname, storelist_price;
	        }}
	
}
