/*
 * Builds a settings screen entirely in code: a black root holding a top bar and, beneath it, a
 * panel with five rows stacked by view id. Four rows open another fragment by replacing the
 * activity's content container and pushing that change onto the back stack. The remaining row
 * flips the boolean preference PushIsOn and swaps its toggle image to match. Sizes are design
 * numbers multiplied by ViewInfo's static width and height ratios, and onAttach must run before
 * onCreateView because every view is built with the stored activity.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

public class SetFragment extends Fragment {
	
	/**
	 * Set in onAttach and used as the Context for every view built in onCreateView; it is null
	 * until then.
	 */
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity) {
	    
	    this.activity = activity;
	    super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		
		RelativeLayout set_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams set_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		set_layout.setLayoutParams(set_layout_p);
		
		set_layout.setBackgroundColor(Color.BLACK);
		
		RelativeLayout set_bar = new RelativeLayout(activity);
		// Bar height is 88 design units times the height ratio, truncated to int. A ratio of 1.5
		// gives 132 pixels, and 0.7 gives 61 (61.6 truncated).
		RelativeLayout.LayoutParams set_bar_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (88*ViewInfo.heightRatio));
		set_bar.setLayoutParams(set_bar_p);
		
		// set_bg's BELOW rule refers to id 1. Both views are children of set_layout, and
		// RelativeLayout resolves BELOW only among siblings, so the id and the rule must change
		// together.
		set_bar.setId(1);
		set_bar.setBackgroundResource(R.drawable.ooyellowbar);
		
		set_layout.addView(set_bar);
		
		TextView set_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams set_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		set_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		set_bar_text.setLayoutParams(set_bar_text_p);
		
		set_bar_text.setText("설정");
		set_bar_text.setTextColor(Color.WHITE);
		set_bar_text.setTypeface(null, Typeface.BOLD);
		set_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		
		set_bar.addView(set_bar_text);
		
		RelativeLayout set_bg = new RelativeLayout(activity);
		// The panel spans 732 scaled units under the bar, which leaves room for the five 100-unit
		// rows (500 units) stacked from its top.
		RelativeLayout.LayoutParams set_bg_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (732*ViewInfo.heightRatio));
		set_bg_p.addRule(RelativeLayout.BELOW,1);
		set_bg.setLayoutParams(set_bg_p);
		
		set_bg.setBackgroundResource(R.drawable.set_bg);
		
		set_layout.addView(set_bg);
		
		TextView set_ask = new TextView(activity);
		RelativeLayout.LayoutParams set_ask_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100*ViewInfo.heightRatio));
		set_ask.setLayoutParams(set_ask_p);
		
		set_ask.setGravity(Gravity.CENTER_VERTICAL);
		// Every row repeats this left padding of 100 scaled width units so the labels line up;
		// change them together.
		set_ask.setPadding((int) (100*ViewInfo.widthRatio), 0, 0, 0);
		set_ask.setText("문의하기");
		set_ask.setTextColor(Color.parseColor("#ff262626"));
		set_ask.setTypeface(null, Typeface.BOLD);
		set_ask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		// Ids 2 to 6 chain the rows inside set_bg. Each row's BELOW rule names the previous row's
		// id, and this row has no rule, so it sits at the top. Reusing an id or reordering the
		// rules breaks the stack.
		set_ask.setId(2);
		
		set_ask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				android.support.v4.app.Fragment askfragment = new AskFragment();
				// Replacing android.R.id.content swaps out the fragment in the activity's root
				// content frame, and addToBackStack lets the back key restore this settings
				// screen. Each tap creates a fresh fragment instance.
				fragmentTransaction.replace(android.R.id.content, askfragment).addToBackStack("askfragment");
				fragmentTransaction.commit();
			}
		});
		
		set_bg.addView(set_ask);

		TextView set_sns = new TextView(activity);
		RelativeLayout.LayoutParams set_sns_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100*ViewInfo.heightRatio));
		set_sns_p.addRule(RelativeLayout.BELOW,2);
		set_sns.setLayoutParams(set_sns_p);
		
		set_sns.setGravity(Gravity.CENTER_VERTICAL);
		set_sns.setPadding((int) (100*ViewInfo.widthRatio), 0, 0, 0);
		set_sns.setText("SNS 연동");
		set_sns.setTextColor(Color.parseColor("#ff262626"));
		set_sns.setTypeface(null, Typeface.BOLD);
		set_sns.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		set_sns.setId(3);
		
		set_sns.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				android.support.v4.app.Fragment snsfragment = new SNSFragment();
				// Same navigation pattern as the ask row, under its own back-stack name.
				fragmentTransaction.replace(android.R.id.content, snsfragment).addToBackStack("snsfragment");
				fragmentTransaction.commit();
			}
		});
		
		set_bg.addView(set_sns);
		
		// Declared final, and before set_alarm's click listener, because that listener captures it
		// to swap the toggle image.
		final ImageView set_alarm_img = new ImageView(activity);
		// This preference read only chooses the initial image; the click listener fetches the
		// preferences again at tap time.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		
		RelativeLayout set_alarm = new RelativeLayout(activity);
		RelativeLayout.LayoutParams set_alarm_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100*ViewInfo.heightRatio));
		set_alarm_p.addRule(RelativeLayout.BELOW,3);
		set_alarm.setLayoutParams(set_alarm_p);
		// The listener sits on this container rather than on the image, so the whole row is the
		// tap target, including the label area.
		set_alarm.setId(4);
		
		set_alarm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				Editor editor = pref.edit();
				// When "PushIsOn" has never been written, it is treated as true. This default must
				// match the one read for the initial image below, or the first tap and that image will
				// disagree.
				boolean isPushOn = pref.getBoolean("PushIsOn", true);
				if (isPushOn) {
					editor.putBoolean("PushIsOn", false);
					set_alarm_img.setImageResource(R.drawable.round_toggle_off);
				} else {
					editor.putBoolean("PushIsOn", true);
					set_alarm_img.setImageResource(R.drawable.round_toggle_on);
				}
				// commit saves the change synchronously before onClick returns, so the next tap
				// reads the flipped value.
				editor.commit();
			}
		});
		
		set_bg.addView(set_alarm);
		
		TextView set_alarm_text = new TextView(activity);
		RelativeLayout.LayoutParams set_alarm_text_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		set_alarm_text.setLayoutParams(set_alarm_text_p);
		
		set_alarm_text.setPadding((int) (100*ViewInfo.widthRatio), 0, 0, 0);
		
		set_alarm_text.setGravity(Gravity.CENTER_VERTICAL);
		set_alarm_text.setText("알림설정");
		set_alarm_text.setTextColor(Color.parseColor("#ff262626"));
		set_alarm_text.setTypeface(null, Typeface.BOLD);
		set_alarm_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		set_alarm.addView(set_alarm_text);
		
		RelativeLayout.LayoutParams set_alarm_img_p = new RelativeLayout.LayoutParams((int) (138*ViewInfo.widthRatio), (int) (63*ViewInfo.heightRatio));
		// The image sits 470 scaled units from the row's left edge and is centred vertically. With
		// a width ratio of 1.0 it covers pixels 470 to 608, and it is 63 units tall.
		set_alarm_img_p.leftMargin = (int) (470*ViewInfo.widthRatio);
		set_alarm_img_p.addRule(RelativeLayout.CENTER_VERTICAL);
		set_alarm_img.setLayoutParams(set_alarm_img_p);
		
		// This uses the same default of true as the listener, so when the key is unset the on
		// image shows and the first tap turns it off.
		if (pref.getBoolean("PushIsOn", true)) {
			set_alarm_img.setImageResource(R.drawable.round_toggle_on);
		} else {
			set_alarm_img.setImageResource(R.drawable.round_toggle_off);
		}
		
		set_alarm.addView(set_alarm_img);
		
		TextView set_version = new TextView(activity);
		RelativeLayout.LayoutParams set_version_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100*ViewInfo.heightRatio));
		set_version_p.addRule(RelativeLayout.BELOW,4);
		set_version.setLayoutParams(set_version_p);
		
		set_version.setGravity(Gravity.CENTER_VERTICAL);
		set_version.setPadding((int) (100*ViewInfo.widthRatio), 0, 0, 0);
		set_version.setText("버전정보");
		set_version.setTextColor(Color.parseColor("#ff262626"));
		set_version.setTypeface(null, Typeface.BOLD);
		set_version.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		set_version.setId(5);
		
		set_version.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				android.support.v4.app.Fragment versionfragment = new VersionFragment();
				// Same navigation pattern as the other rows, under its own back-stack name.
				fragmentTransaction.replace(android.R.id.content, versionfragment).addToBackStack("versionfragment");
				fragmentTransaction.commit();
			}
		});
		
		set_bg.addView(set_version);
		
		TextView set_info = new TextView(activity);
		RelativeLayout.LayoutParams set_info_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (100*ViewInfo.heightRatio));
		// Last row in the chain; no rule refers to id 6.
		set_info_p.addRule(RelativeLayout.BELOW,5);
		set_info.setLayoutParams(set_info_p);
		
		set_info.setGravity(Gravity.CENTER_VERTICAL);
		set_info.setPadding((int) (100*ViewInfo.widthRatio), 0, 0, 0);
		set_info.setText("회사정보 및 제휴문의");
		set_info.setTextColor(Color.parseColor("#ff262626"));
		set_info.setTypeface(null, Typeface.BOLD);
		set_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		
		set_info.setId(6);
		
		set_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				android.support.v4.app.Fragment infofragment = new InfoFragment();
				fragmentTransaction.replace(android.R.id.content, infofragment).addToBackStack("infofragment");
				fragmentTransaction.commit();
			}
		});
		
		set_bg.addView(set_info);

		return set_layout;
    } 	
    
}
