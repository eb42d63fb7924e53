/*
 * Builds, entirely in code, a white detail screen for one points-use record: a title bar with a
 * back button, and a panel showing an image, a heading, the point amount, the carrier, a dashed
 * phone number and the request time. The four values pass from the constructor into the arguments
 * Bundle, are copied back into the fields in onAttach, and are read by onCreateView, so onAttach
 * must run first. Every size and margin is a base number multiplied by ViewInfo.widthRatio or
 * ViewInfo.heightRatio.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

public class StoreDetailPhoneFragment extends Fragment{
	/**
	 * Set in onAttach and used as the Context for every view built here and as the target of the
	 * back button. It stays null until the fragment is attached.
	 */
	private Activity activity = null;
	/**
	 * The display values are filled by the four-argument constructor, then always overwritten from
	 * the arguments Bundle in onAttach.
	 */
	private String point;
	private String carrier;
	private String phone;
	private String time;
	
	/**
	 * The framework uses this constructor when it recreates the fragment. Such an instance gets
	 * its data only from the arguments it restores. If no arguments were ever set, getArguments()
	 * in onAttach returns null and the reads throw NullPointerException.
	 */
	public StoreDetailPhoneFragment()
	{
	}
	
	public StoreDetailPhoneFragment(String _point, String _carrier, String _phone, String _time)
	{
		point = _point;
		carrier = _carrier;
		phone = _phone;
		time = _time;
		// The values go into the arguments as well as the fields, because the arguments outlive a
		// recreation and the fields do not. These keys must match the ones read in onAttach.
		Bundle args = new Bundle();
		args.putString("point", point);
		args.putString("carrier", carrier);
		args.putString("phone", phone);
		args.putString("time", time);
		setArguments(args);
	}
	
	@Override
	public void onAttach(Activity _activity)
	{
		activity = _activity;
		// Reloading from the arguments, rather than keeping the fields, lets a recreated instance
		// show the same data as the original.
		point = getArguments().getString("point");
		carrier = getArguments().getString("carrier");
		phone = getArguments().getString("phone");
		time = getArguments().getString("time");
		
		super.onAttach(_activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		RelativeLayout storedetailcash_layout = new RelativeLayout(activity);
    	RelativeLayout.LayoutParams storedetailcash_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	storedetailcash_layout.setLayoutParams(storedetailcash_layout_p);
    	storedetailcash_layout.setBackgroundColor(Color.WHITE);
    	
    	RelativeLayout storedetailcash_bar = new RelativeLayout(activity);
    	// The bar height is 88 scaled by heightRatio. For example, a ratio of 1.5 gives (int)132
    	// px.
    	RelativeLayout.LayoutParams storedetailcash_bar_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(ViewInfo.heightRatio * 88));
    	storedetailcash_bar.setLayoutParams(storedetailcash_bar_p);
    	// Id 1 is the anchor for the BELOW rule on the background panel, so the two must change
    	// together.
    	storedetailcash_bar.setId(1);
    	storedetailcash_bar.setBackgroundResource(R.drawable.ooyellowbar);
    	storedetailcash_layout.addView(storedetailcash_bar);
    	
    	TextView storedetailcash_bar_text = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcash_bar_text_p = new RelativeLayout.LayoutParams((int)(ViewInfo.widthRatio * 460), RelativeLayout.LayoutParams.WRAP_CONTENT);
    	storedetailcash_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	storedetailcash_bar_text.setLayoutParams(storedetailcash_bar_text_p);
    	storedetailcash_bar_text.setText("포인트 사용내역");
    	storedetailcash_bar_text.setTextColor(Color.WHITE);
    	storedetailcash_bar_text.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	storedetailcash_bar_text.setGravity(Gravity.CENTER);
    	storedetailcash_bar.addView(storedetailcash_bar_text);
    	
    	ImageView storedetailcash_back = new ImageView(activity);
    	RelativeLayout.LayoutParams storedetailcash_back_p = new RelativeLayout.LayoutParams((int)(ViewInfo.widthRatio * 67), (int)(ViewInfo.heightRatio * 68));
    	storedetailcash_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
    	storedetailcash_back_p.leftMargin = (int) (ViewInfo.widthRatio * 17);
    	storedetailcash_back.setLayoutParams(storedetailcash_back_p);
    	storedetailcash_back.setBackgroundResource(R.drawable.oobackbutton);
    	storedetailcash_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				activity.finish();
			}});
    	storedetailcash_bar.addView(storedetailcash_back);
    	
    	RelativeLayout storedetailcash_bg = new RelativeLayout(activity);
    	RelativeLayout.LayoutParams storedetailcash_bg_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(832 * ViewInfo.heightRatio));
    	// This keeps the panel directly under the bar, whatever the bar's scaled height.
    	storedetailcash_bg_p.addRule(RelativeLayout.BELOW, 1);
    	storedetailcash_bg.setLayoutParams(storedetailcash_bg_p);
    	storedetailcash_bg.setBackgroundResource(R.drawable.mypage_detail_bg);
    	storedetailcash_layout.addView(storedetailcash_bg);
    	
    	ImageView storedetailcash_image = new ImageView(activity);
    	// Both dimensions scale by widthRatio, so the image keeps its 420:274 shape whatever the
    	// height ratio is.
    	RelativeLayout.LayoutParams storedetailcash_image_p = new RelativeLayout.LayoutParams((int)(420 * ViewInfo.widthRatio), (int)(274 * ViewInfo.widthRatio));
    	storedetailcash_image_p.topMargin = (int)(30 * ViewInfo.heightRatio);
    	storedetailcash_image_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcash_image.setLayoutParams(storedetailcash_image_p);
    	storedetailcash_image.setBackgroundResource(R.drawable.mypage_detail_phone);
    	storedetailcash_bg.addView(storedetailcash_image);
    	
    	TextView storedetailcash_text = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcash_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// The panel's children have no vertical anchor, so each topMargin is an absolute offset
    	// from the panel top, scaled by heightRatio. Top to bottom they are 30, 330, 373, 498, 550
    	// and 688, inside a panel height of 832.
    	storedetailcash_text_p.topMargin = (int)(330 * ViewInfo.heightRatio);
    	storedetailcash_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcash_text.setLayoutParams(storedetailcash_text_p);
    	storedetailcash_text.setTextColor(Color.parseColor("#ff252525"));
    	storedetailcash_text.setText("통신료 할인");
    	storedetailcash_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    	storedetailcash_text.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bg.addView(storedetailcash_text);
    	
    	TextView storedetailcashpoint = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcashpoint_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	storedetailcashpoint_p.topMargin = (int)(373 * ViewInfo.heightRatio);
    	storedetailcashpoint_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcashpoint.setLayoutParams(storedetailcashpoint_p);
    	storedetailcashpoint.setTextColor(Color.parseColor("#ff252525"));
    	// The point string is shown as given with only the suffix appended. No number formatting
    	// or validation happens here.
    	storedetailcashpoint.setText(point + "원");
    	storedetailcashpoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	storedetailcashpoint.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bg.addView(storedetailcashpoint);
    	
    	TextView storedetailcash_carrier = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcash_carrier_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	storedetailcash_carrier_p.topMargin = (int)(498 * ViewInfo.heightRatio);
    	storedetailcash_carrier_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcash_carrier.setLayoutParams(storedetailcash_carrier_p);
    	storedetailcash_carrier.setTextColor(Color.parseColor("#ff252525"));
    	storedetailcash_carrier.setText(carrier);
    	storedetailcash_carrier.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    	storedetailcash_carrier.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bg.addView(storedetailcash_carrier);
    	
    	TextView storedetailcash_phone = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcash_phone_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	storedetailcash_phone_p.topMargin = (int)(550 * ViewInfo.heightRatio);
    	storedetailcash_phone_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcash_phone.setLayoutParams(storedetailcash_phone_p);
    	storedetailcash_phone.setTextColor(Color.parseColor("#ff252525"));
    	
    	// split the number into first three digits, middle part and last four digits
    	String phone1 = phone.substring(0, 3);
    	// The phone must be non-null and at least seven characters long, or substring throws.
    	// Traced: "12345678901" (11 chars) gives "123", substring(3, 7) = "4567" and "8901", shown
    	// as "123-4567-8901". A 10-char value gets a three-character middle part.
    	String phone2 = phone.substring(3, phone.length() - 4);
    	String phone3 = phone.substring(phone.length() - 4, phone.length());
    	storedetailcash_phone.setText(phone1 + "-" + phone2 + "-" + phone3);
    	storedetailcash_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
    	storedetailcash_phone.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bg.addView(storedetailcash_phone);
    	
    	TextView storedetailcash_time = new TextView(activity);
    	RelativeLayout.LayoutParams storedetailcash_time_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	storedetailcash_time_p.topMargin = (int)(688 * ViewInfo.heightRatio);
    	storedetailcash_time_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	storedetailcash_time.setLayoutParams(storedetailcash_time_p);
    	storedetailcash_time.setTextColor(Color.parseColor("#ffb4b4b4"));
    	
    	// shows month, day and hour:minute of a "yyyy-MM-dd HH:mm..." timestamp
    	String[] tmp1 = time.split("-");
    	// With "yyyy-MM-dd HH:mm:ss", tmp1 is ["yyyy", "MM", "dd HH:mm:ss"] and tmp2 is ["dd HH",
    	// "mm", "ss"]. The input needs at least two dashes and one colon after the second dash, or
    	// the indexing throws ArrayIndexOutOfBoundsException.
    	String[] tmp2 = tmp1[2].split(":");
    	// The label is followed by "MM.dd HH:mm", which drops the year and seconds. The space
    	// inside tmp2[0] supplies the gap between day and hour.
    	storedetailcash_time.setText("요청시간 " + tmp1[1] + "." + tmp2[0] + ":" + tmp2[1]);
    	storedetailcash_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    	storedetailcash_time.setTypeface(null, Typeface.BOLD);
    	storedetailcash_bg.addView(storedetailcash_time);
    	
		// The container argument is never used. The returned root carries its own MATCH_PARENT
		// parameters and is attached by the framework.
		return storedetailcash_layout;
	}
}
