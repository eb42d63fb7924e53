/*
 * Shows a settings screen with two on/off rows, one per social network, backed by the default
 * shared preferences. onCreateView builds a black full-screen layout with a title bar and back
 * button, then a background panel that holds the rows. Each row's toggle image is set from its
 * stored boolean when the view is built, and tapping the row flips that boolean and the image
 * together. The two rows use separate keys, facebookOn and twitterOn, and both default to false.
 */
package com.project.adiam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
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

public class SNSFragment extends Fragment
{
	
	/**
	 * Saved in onAttach and used to create views and to reach the default preferences, so onAttach
	 * must run before onCreateView.
	 */
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Read only to set the starting toggle images; each click handler fetches the preferences
		// again.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		//전체화면
		RelativeLayout sns_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams sns_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		sns_layout.setLayoutParams(sns_layout_p);
		sns_layout.setBackgroundColor(Color.BLACK);
		//상단바
		RelativeLayout sns_bar = new RelativeLayout(activity);		
		RelativeLayout.LayoutParams sns_bar_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(88*ViewInfo.heightRatio));	
		sns_bar.setLayoutParams(sns_bar_p);
		// sns_bg is placed with a BELOW rule on this id, so the two must match.
		sns_bar.setId(1);
		sns_bar.setBackgroundResource(R.drawable.ooyellowbar);
		sns_layout.addView(sns_bar);
		//SNS연동
		TextView sns_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams sns_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sns_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		sns_bar_text.setLayoutParams(sns_bar_text_p);
		sns_bar_text.setText("SNS 연동");
		sns_bar_text.setTextColor(Color.WHITE);
		sns_bar_text.setTypeface(null, Typeface.BOLD);
		sns_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		sns_bar.addView(sns_bar_text);
		
		//백버튼
		ImageView sns_back = new ImageView(activity);
		RelativeLayout.LayoutParams sns_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		sns_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		sns_back.setLayoutParams(sns_back_p);
		sns_back.setBackgroundResource(R.drawable.oobackbutton);
		sns_back.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("CommitTransaction") @Override
			public void onClick(View v)
			{
				// Pops the back stack to return to the previous screen.
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
			}
		});
		sns_bar.addView(sns_back);
		
		//환경설정 배경
		RelativeLayout sns_bg = new RelativeLayout(activity);
		// The panel height is a fixed 733 design units scaled by heightRatio; it does not fill the
		// rest of the screen.
		RelativeLayout.LayoutParams sns_bg_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(733*ViewInfo.heightRatio));
		sns_bg_p.addRule(RelativeLayout.BELOW, 1);
		sns_bg.setLayoutParams(sns_bg_p);
		sns_bg.setBackgroundResource(R.drawable.set_bg1);
		sns_layout.addView(sns_bg);		
		
		//Facebook
		RelativeLayout sns_facebook_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams sns_facebook_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(120*ViewInfo.heightRatio));
		sns_facebook_layout.setLayoutParams(sns_facebook_layout_p);
		// The Twitter row refers to this id in its BELOW rule, which stacks it under the Facebook
		// row; the ids only need to be unique within sns_bg.
		sns_facebook_layout.setId(2);
		sns_bg.addView(sns_facebook_layout);
		//Facebook - 아이콘
		ImageView sns_facebook_img = new ImageView(activity);
		// Both sides use widthRatio, so the icon stays square whatever the screen's aspect ratio.
		RelativeLayout.LayoutParams sns_facebook_img_p = new RelativeLayout.LayoutParams((int)(57*ViewInfo.widthRatio), (int)(57*ViewInfo.widthRatio));
		sns_facebook_img_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_facebook_img_p.leftMargin = (int)(23*ViewInfo.widthRatio);
		sns_facebook_img.setLayoutParams(sns_facebook_img_p);
		sns_facebook_img.setImageResource(R.drawable.icon_facebook);
		sns_facebook_layout.addView(sns_facebook_img);
		//Facebook 텍스트
		TextView sns_facebook_text = new TextView(activity);
		RelativeLayout.LayoutParams sns_facebook_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sns_facebook_text_p.leftMargin = (int)(100*ViewInfo.widthRatio);
		sns_facebook_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_facebook_text.setLayoutParams(sns_facebook_text_p);
		sns_facebook_text.setText("FACEBOOK");
		sns_facebook_text.setTextColor(Color.parseColor("#ff262626"));
		sns_facebook_text.setTypeface(null, Typeface.BOLD);
		sns_facebook_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		sns_facebook_layout.addView(sns_facebook_text);
		//Facebook - 온오프
		final ImageView sns_facebook_onoff = new ImageView(activity);
		RelativeLayout.LayoutParams sns_facebook_onoff_p = new RelativeLayout.LayoutParams((int)(138*ViewInfo.widthRatio), (int)(63*ViewInfo.heightRatio));
		sns_facebook_onoff_p.leftMargin =  (int)(470*ViewInfo.widthRatio);
		sns_facebook_onoff_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_facebook_onoff.setLayoutParams(sns_facebook_onoff_p);
		// INVISIBLE still keeps the toggle's 138 by 63 unit slot in the row layout, and its image
		// is still updated on each tap.
		sns_facebook_onoff.setVisibility(View.INVISIBLE);
		sns_facebook_layout.addView(sns_facebook_onoff);
		//on off 유지
		if(pref.getBoolean("facebookOn", false))
			sns_facebook_onoff.setImageResource(R.drawable.round_toggle_on);
		else
			sns_facebook_onoff.setImageResource(R.drawable.round_toggle_off);
		
		// The whole row takes the tap, not only the toggle image.
		sns_facebook_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = pref.edit();
				// The decision comes from the stored value, not the displayed image, so the image
				// always ends up matching what was just saved; with no stored value, the first tap
				// turns it on.
				if(pref.getBoolean("facebookOn", false)){
					sns_facebook_onoff.setImageResource(R.drawable.round_toggle_off);
					editor.putBoolean("facebookOn", false);
				}
				else{
					sns_facebook_onoff.setImageResource(R.drawable.round_toggle_on);
					editor.putBoolean("facebookOn", true);
				}
				// commit writes synchronously on the UI thread, so the new value is stored before
				// the handler returns.
				editor.commit();
			}
		});
		
		
		//Twitter
		RelativeLayout sns_twitter_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams sns_twitter_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(120*ViewInfo.heightRatio));
		// Stacks this row under the Facebook row, which has id 2.
		sns_twitter_layout_p.addRule(RelativeLayout.BELOW, 2);
		sns_twitter_layout.setLayoutParams(sns_twitter_layout_p);
		sns_bg.addView(sns_twitter_layout);
		//Twitter - 아이콘
		ImageView sns_twitter_img = new ImageView(activity);
		// Square icon sized by widthRatio, the same as the Facebook icon.
		RelativeLayout.LayoutParams sns_twitter_img_p = new RelativeLayout.LayoutParams((int)(57*ViewInfo.widthRatio), (int)(57*ViewInfo.widthRatio));
		sns_twitter_img_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_twitter_img_p.leftMargin = (int)(23*ViewInfo.widthRatio);
		sns_twitter_img.setLayoutParams(sns_twitter_img_p);
		sns_twitter_img.setImageResource(R.drawable.icon_twitter);
		sns_twitter_layout.addView(sns_twitter_img);
		//Twitter 텍스트
		TextView sns_twitter_text = new TextView(activity);
		RelativeLayout.LayoutParams sns_twitter_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sns_twitter_text_p.leftMargin = (int)(100*ViewInfo.widthRatio);
		sns_twitter_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_twitter_text.setLayoutParams(sns_twitter_text_p);
		sns_twitter_text.setText("TWITTER");
		sns_twitter_text.setTextColor(Color.parseColor("#ff262626"));
		sns_twitter_text.setTypeface(null, Typeface.BOLD);
		sns_twitter_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		sns_twitter_layout.addView(sns_twitter_text);
		//Twitter - 온오프
		final ImageView sns_twitter_onoff = new ImageView(activity);
		RelativeLayout.LayoutParams sns_twitter_onoff_p = new RelativeLayout.LayoutParams((int)(138*ViewInfo.widthRatio), (int)(63*ViewInfo.heightRatio));
		sns_twitter_onoff_p.leftMargin =  (int)(470*ViewInfo.widthRatio);
		sns_twitter_onoff_p.addRule(RelativeLayout.CENTER_VERTICAL);
		sns_twitter_onoff.setLayoutParams(sns_twitter_onoff_p);
		sns_twitter_onoff.setVisibility(View.INVISIBLE);
		sns_twitter_layout.addView(sns_twitter_onoff);
		//on off 유지
		if(pref.getBoolean("twitterOn", false))
			sns_twitter_onoff.setImageResource(R.drawable.round_toggle_on);
		else
			sns_twitter_onoff.setImageResource(R.drawable.round_toggle_off);
		
		// The same flip as the Facebook row, but on its own twitterOn key, so toggling one row
		// never changes the other.
		sns_twitter_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = pref.edit();
				if(pref.getBoolean("twitterOn", false)){
					sns_twitter_onoff.setImageResource(R.drawable.round_toggle_off);
					editor.putBoolean("twitterOn", false);
				}
				else{
					sns_twitter_onoff.setImageResource(R.drawable.round_toggle_on);
					editor.putBoolean("twitterOn", true);
				}
				editor.commit();
			}
		});
		
		
		// Toggle state lives only in the preferences, so a view rebuilt on return to this screen
		// shows the saved state.
		return sns_layout;
	}
}
