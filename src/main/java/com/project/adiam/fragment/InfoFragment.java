/*
 * Builds a company-info and partnership screen entirely in code, with no layout resource: a white
 * full-screen RelativeLayout holds a top bar and, below it, a background panel showing an
 * underlined contact email. Every pixel size and margin is a design value multiplied by
 * ViewInfo.widthRatio or heightRatio, so those ratios must be set before this view is created. The
 * activity stored in onAttach is the Context for every view, which works because the fragment
 * lifecycle calls onAttach before onCreateView. The back button pops the fragment back stack, and
 * tapping the email opens a chooser for a send intent addressed to it.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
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

public class InfoFragment extends Fragment{
	/**
	 * Null until onAttach runs; afterwards it is the Context passed to each view constructor
	 * below.
	 */
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout info_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams info_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		info_layout.setLayoutParams(info_layout_p);
		info_layout.setBackgroundColor(Color.WHITE);
		
		//상단패널
		RelativeLayout info_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams info_bar_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int)(88*ViewInfo.heightRatio));
		info_bar.setLayoutParams(info_bar_p);
		// The info_bg BELOW rule refers to this id, so changing it here means changing that rule
		// too.
		info_bar.setId(1);
		info_bar.setBackgroundResource(R.drawable.ooyellowbar);
		info_layout.addView(info_bar);
		
		//상단패널안의 타이틀
		TextView info_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams info_bar_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		info_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		info_bar_text.setLayoutParams(info_bar_text_p);
		info_bar_text.setText("회사정보 및 제휴문의");
		info_bar_text.setTextColor(Color.WHITE);
		info_bar_text.setTypeface(null, Typeface.BOLD);
		// Sized in SP, so this text follows the user's font scale rather than ViewInfo's ratios.
		info_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		info_bar.addView(info_bar_text);
		
		//상단패널 백버튼
		ImageView info_back = new ImageView(activity);
		RelativeLayout.LayoutParams info_back_p = new RelativeLayout.LayoutParams(
				(int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		info_back_p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE); 
		// Vertical centering plus this scaled left margin pins the button to the bar's left edge.
		info_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		info_back.setLayoutParams(info_back_p);
		info_back.setBackgroundResource(R.drawable.oobackbutton);
		info_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				// This only returns to the previous screen if this fragment's transaction was
				// added to the back stack; with an empty stack nothing is popped.
				fragmentManager.popBackStack();
			}
		});
		info_bar.addView(info_back);
		
		//상단패널 아래 배경 레이아웃
		RelativeLayout info_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams info_bg_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int)(732*ViewInfo.heightRatio));
		// Places the panel directly under the view with id 1, which is the top bar.
		info_bg_p.addRule(RelativeLayout.BELOW, 1); 
		info_bg.setLayoutParams(info_bg_p);
		info_bg.setBackgroundResource(R.drawable.set_bg_qoostar);
		info_layout.addView(info_bg);
		
		//이메일
		TextView info_email = new TextView(activity);
		RelativeLayout.LayoutParams info_email_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		info_email_p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE); 
		// The email is placed by a scaled top offset of 560 inside the panel rather than by a
		// rule, and is centered horizontally.
		info_email_p.topMargin = (int)(560*ViewInfo.heightRatio);
		info_email.setLayoutParams(info_email_p);
		info_email.setTextColor(Color.parseColor("#ff262626"));
		info_email.setTypeface(null, Typeface.BOLD);
		info_email.setText("contact@company.example");
		// The OR keeps the TextView's existing paint flags and only adds underlining.
		info_email.setPaintFlags(info_email.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		info_email.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendEmail = new Intent(Intent.ACTION_SEND);
				sendEmail.setType("text/plain");
				// EXTRA_EMAIL takes an array of recipient addresses, even for a single one.
				sendEmail.putExtra(Intent.EXTRA_EMAIL,new String[] { "contact@company.example" }); 
				startActivity(Intent.createChooser(sendEmail, "이메일을 선택하세요"));
			}
		});
		info_bg.addView(info_email);
		
		
		// The root is returned unattached; the container is ignored and the FragmentManager adds
		// the view.
		return info_layout;
	}
}
