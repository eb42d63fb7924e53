/*
 * Builds, entirely in code, a read-only screen for one cash-refund request, showing the amount,
 * bank name, account number, account holder and request time. The five values come in through the
 * constructor, are saved in the fragment arguments, and are read back into fields in onAttach,
 * which is why onCreateView must run after attach to see them. onCreateView lays out a top bar
 * holding a title and a back button, set above a fixed-height panel whose children are stacked by
 * top margins. All sizes are scaled by ViewInfo's width and height ratios.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

public class StoreDetailCashFragment extends Fragment {

	/**
	 * Host activity saved in onAttach; it is the Context for every view built in onCreateView and
	 * the target of the back button, so the screen can only be built after attach.
	 */
	private Activity activity = null;

	/**
	 * Display values, all kept as strings; the time field is split by onCreateView and expected in
	 * a form like yyyy-MM-dd HH:mm:ss.
	 */
	private String point = null;
	private String bank_name = null;
	private String bank_num = null;
	private String bank_owner = null;
	private String time =null;
	
	/**
	 * Empty constructor the framework uses when it re-creates the fragment; if an instance is
	 * built with it directly and no arguments are set, getArguments() returns null and onAttach
	 * throws NullPointerException.
	 */
	public StoreDetailCashFragment() {
	}

	/**
	 * The five values are stored here and in the arguments, which onAttach reads back when the
	 * system re-creates the fragment. They are read when onCreateView builds the screen, and the
	 * time format is checked only at that point.
	 */
	public StoreDetailCashFragment(String _point , String _bank_name , String _bank_num ,
			String _bank_owner , String _time
			)
	{
		point = _point;
		bank_name = _bank_name;
		bank_num = _bank_num;
		bank_owner = _bank_owner;
		time = _time;
		// Only the empty constructor runs on re-creation, leaving the fields null, so the bundle
		// is what carries the values across.
		Bundle args = new Bundle();
		args.putString("point", point);
		args.putString("bank_name", bank_name);
		args.putString("bank_num", bank_num);
		args.putString("bank_owner", bank_owner);
		args.putString("time", time);
		setArguments(args);
	}

	/**
	 * Overwrites the fields from the arguments on every attach, so the bundle, not the values set
	 * in the constructor, is what onCreateView actually reads.
	 */
	public void onAttach(Activity activity) {
		this.activity = activity;
		point = getArguments().getString("point");
		bank_name = getArguments().getString("bank_name");
		bank_num = getArguments().getString("bank_num");
		bank_owner = getArguments().getString("bank_owner");
		time = getArguments().getString("time");
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// ◈◈◈◈◈◈◈◈◈◈◈◈◈전체항목◈◈◈◈◈◈◈◈◈◈◈◈◈
		RelativeLayout storedetailcash_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetailcash_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		storedetailcash_layout.setLayoutParams(storedetailcash_layout_p);
		storedetailcash_layout.setBackgroundColor(Color.WHITE);
		
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈상단바◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		RelativeLayout storedetailcash_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetailcash_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,(int)(88*ViewInfo.heightRatio));
		storedetailcash_bar.setLayoutParams(storedetailcash_bar_p);
		// Id 1 is the anchor the main panel uses with BELOW, so changing it means changing that
		// rule too; the bar height is 88 design units scaled, e.g. 88 px at heightRatio 1.0 or 132
		// px at 1.5.
		storedetailcash_bar.setId(1);
		storedetailcash_bar.setBackgroundResource(R.drawable.ooyellowbar);
		storedetailcash_layout.addView(storedetailcash_bar);
		
		TextView storedetailcash_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_bar_text_p = new RelativeLayout.LayoutParams(
				(int)(460*ViewInfo.widthRatio), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centring in the bar keeps the title in the middle regardless of the back button placed
		// at the left edge.
		storedetailcash_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		storedetailcash_bar_text.setLayoutParams(storedetailcash_bar_text_p);
		storedetailcash_bar_text.setText("포인트 사용내역");
		storedetailcash_bar_text.setTextColor(Color.WHITE);
		storedetailcash_bar_text.setTypeface(null, Typeface.BOLD);
		storedetailcash_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		storedetailcash_bar_text.setGravity(Gravity.CENTER);
		storedetailcash_bar.addView(storedetailcash_bar_text);
		
		ImageView storedetailcash_back = new ImageView(activity);
		RelativeLayout.LayoutParams storedetailcash_back_p = new RelativeLayout.LayoutParams(
				(int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		storedetailcash_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		storedetailcash_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		storedetailcash_back.setLayoutParams(storedetailcash_back_p);
		storedetailcash_back.setBackgroundResource(R.drawable.oobackbutton);
		// Finishes the whole host activity rather than popping this fragment, so any fragment
		// beneath it in the same activity is closed as well.
		storedetailcash_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});		
		storedetailcash_bar.addView(storedetailcash_back);
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈전체 메인 배경◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		RelativeLayout storedetailcash_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams storedetailcash_bg_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,(int)(832*ViewInfo.heightRatio));
		// Places the panel directly under the bar with id 1; its height is a fixed 832 scaled
		// units and does not grow with its contents.
		storedetailcash_bg_p.addRule(RelativeLayout.BELOW,1);
		storedetailcash_bg.setLayoutParams(storedetailcash_bg_p);
		storedetailcash_bg.setBackgroundResource(R.drawable.mypage_detail_bg);
		storedetailcash_layout.addView(storedetailcash_bg);
		
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈이미지◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		ImageView storedetailcash_image = new ImageView(activity);
		// Both dimensions use widthRatio, so the image keeps its 420:274 proportion on any screen
		// shape; at widthRatio 0.5 it is 210 by 137 px.
		RelativeLayout.LayoutParams storedetailcash_image_p = new RelativeLayout.LayoutParams(
				(int)(420*ViewInfo.widthRatio),(int)(274*ViewInfo.widthRatio));
		storedetailcash_image_p.topMargin = (int)(30*ViewInfo.heightRatio);
		storedetailcash_image_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_image.setLayoutParams(storedetailcash_image_p);
		storedetailcash_image.setBackgroundResource(R.drawable.mypage_detail_refund);
		storedetailcash_bg.addView(storedetailcash_image);	
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈이미지 텍스트◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcash_text = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each row in the panel is placed only by its top margin from the panel's top and centred
		// horizontally (330, 373, 498, 550, 603, 688 units), so enlarging one text can overlap the
		// next row unless its margin moves too.
		storedetailcash_text_p.topMargin = (int)(330*ViewInfo.heightRatio);
		storedetailcash_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_text.setLayoutParams(storedetailcash_text_p);
		storedetailcash_text.setTextColor(Color.parseColor("#ff252525"));
		storedetailcash_text.setText("현금 환급");
		storedetailcash_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		storedetailcash_text.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcash_text);		
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈포인트◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcashpoint = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcashpoint_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetailcashpoint_p.topMargin = (int)(373*ViewInfo.heightRatio);
		storedetailcashpoint_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcashpoint.setLayoutParams(storedetailcashpoint_p);
		storedetailcashpoint.setTextColor(Color.parseColor("#ff252525"));
		// String concatenation turns a null point into the literal text null before the won
		// suffix.
		storedetailcashpoint.setText(point+"원");
		storedetailcashpoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		storedetailcashpoint.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcashpoint);		
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈받으실 곳◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcash_name = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_name_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetailcash_name_p.topMargin = (int)(498*ViewInfo.heightRatio);
		storedetailcash_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_name.setLayoutParams(storedetailcash_name_p);
		storedetailcash_name.setTextColor(Color.parseColor("#ff252525"));
		storedetailcash_name.setText(bank_name);
		storedetailcash_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		storedetailcash_name.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcash_name);			
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈계좌번호◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcash_bank_num = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_bank_num_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetailcash_bank_num_p.topMargin = (int)(550*ViewInfo.heightRatio);
		storedetailcash_bank_num_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_bank_num.setLayoutParams(storedetailcash_bank_num_p);
		storedetailcash_bank_num.setTextColor(Color.parseColor("#ff252525"));
		storedetailcash_bank_num.setText(bank_num);
		storedetailcash_bank_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		storedetailcash_bank_num.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcash_bank_num);	
	
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈예금주◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcash_owner_name = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_owner_name_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetailcash_owner_name_p.topMargin = (int)(603*ViewInfo.heightRatio);
		storedetailcash_owner_name_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_owner_name.setLayoutParams(storedetailcash_owner_name_p);
		storedetailcash_owner_name.setTextColor(Color.parseColor("#ff252525"));
		storedetailcash_owner_name.setText(bank_owner);
		storedetailcash_owner_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		storedetailcash_owner_name.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcash_owner_name);
		
		//◈◈◈◈◈◈◈◈◈◈◈◈◈◈요청시간◈◈◈◈◈◈◈◈◈◈◈◈◈◈
		TextView storedetailcash_time = new TextView(activity);
		RelativeLayout.LayoutParams storedetailcash_time_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		storedetailcash_time_p.topMargin = (int)(688*ViewInfo.heightRatio);
		storedetailcash_time_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		storedetailcash_time.setLayoutParams(storedetailcash_time_p);
		storedetailcash_time.setTextColor(Color.parseColor("#ffb4b4b4"));
		// For a value shaped yyyy-MM-dd HH:mm:ss, tmp1 becomes yyyy, MM and "dd HH:mm:ss";
		// splitting that last part on colons gives "dd HH", mm and ss, so the label reads MM.dd
		// HH:mm with the year and seconds dropped.
		String tmp1[] = time.split("-");
		// A time with fewer than two dashes, or no colon after the second one, throws
		// ArrayIndexOutOfBoundsException here and the view is never returned; a null time throws
		// NullPointerException on the line above.
		String tmp2[] = tmp1[2].split(":");
		storedetailcash_time.setText("요청시간 "+tmp1[1]+"."+tmp2[0]+":"+tmp2[1]);
		storedetailcash_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		storedetailcash_time.setTypeface(null, Typeface.BOLD);
		storedetailcash_bg.addView(storedetailcash_time);		
				
		// Only the root is returned; container is used for nothing, and the root's MATCH_PARENT
		// params are replaced by whatever the container applies when it adds it.
		return storedetailcash_layout;
	}
}
