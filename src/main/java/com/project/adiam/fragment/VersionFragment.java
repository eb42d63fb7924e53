/*
 * Builds a version information screen entirely in code: a black full-screen root, a top bar with a
 * title and back button, and a panel below it. The panel holds the installed and latest version
 * names, an update button and a row of two text links. The version names are read from
 * VersionInfo's static fields once, when the view is created. The back button pops the fragment
 * back stack, the update button either shows a toast or opens the app's store listing, and each
 * link opens WebViewActivity with a title and a page address.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.adiam.R;
import com.project.adiam.activity.WebViewActivity;
import com.project.adiam.dto.VersionInfo;
import com.project.adiam.dto.ViewInfo;

public class VersionFragment extends Fragment{
	/**
	 * Host activity saved in onAttach and used as the context for every view, the Toast and the
	 * WebViewActivity Intents created here.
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
		// {화면크기} start
		RelativeLayout version_layout = new RelativeLayout(activity);
		// Sizes and margins on this screen are design-unit numbers multiplied by
		// ViewInfo.widthRatio or heightRatio and truncated to int; with a heightRatio of 2.0 the
		// 88-unit bar is 176 pixels tall.
		RelativeLayout.LayoutParams version_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		version_layout.setLayoutParams(version_layout_p);
		version_layout.setBackgroundColor(Color.BLACK);

		// {화면크기} end
		// 1. {액션바} start
		RelativeLayout version_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams version_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (88 * ViewInfo.heightRatio));
		version_bar.setLayoutParams(version_bar_p);
		// The bar's id is 1 so that version_bg can be placed under it with a BELOW 1 rule; if the
		// two values fall out of step, the panel no longer sits below the bar.
		version_bar.setId(1); // id 설정
		version_bar.setBackgroundResource(R.drawable.ooyellowbar); // 액션바
																	// 배경
		version_layout.addView(version_bar);

		// 텍스트뷰
		TextView version_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams version_bar_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Title centered in the bar both ways, independent of the back button on its left.
		version_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		version_bar_text.setLayoutParams(version_bar_text_p);
		version_bar_text.setText("버전정보");
		version_bar_text.setTextColor(Color.WHITE);
		version_bar_text
				.setTypeface(null, Typeface.BOLD);
		version_bar_text.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 23);
		version_bar.addView(version_bar_text); // 텍스트뷰 추가

		// 뒤로가기 버튼
		ImageView version_back = new ImageView(activity);
		RelativeLayout.LayoutParams version_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
		// The back button is vertically centered in the bar, 17 scaled units in from the left.
		version_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		version_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		version_back.setLayoutParams(version_back_p);
		version_back.setBackgroundResource(R.drawable.oobackbutton); // 뒤로가기 버튼 배경
		version_back.setOnClickListener(new OnClickListener() { // 뒤로가기버튼
					public void onClick(View v) {
						// Pops the top back stack entry, which returns to the previous screen only
						// when this fragment was shown by a transaction added to the back stack.
						FragmentManager fragmentManager = getFragmentManager();
			            fragmentManager.popBackStack();
					}
				});
		version_bar.addView(version_back); // 뒤로가기 버튼 추가
		// 1. {액션바} end
		// 2. {배경} start
		RelativeLayout version_bg = new RelativeLayout(activity);
		// Panel height is fixed at 733 scaled units rather than filling the rest of the root.
		RelativeLayout.LayoutParams version_bg_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (733 * ViewInfo.heightRatio));
		version_bg_p.addRule(RelativeLayout.BELOW, 1);
		version_bg.setLayoutParams(version_bg_p);
		version_bg.setBackgroundResource(R.drawable.set_bg1); // 배경
		version_layout.addView(version_bg);
		
		// 3. {버전정보 현재버전} start
		TextView version_text1 = new TextView(activity);
		RelativeLayout.LayoutParams version_text1_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Labels and values pair up by sharing a top margin, 45 units for the installed version
		// and 160 for the latest, with labels at left margin 100 and values at 522, so they form
		// two columns.
		version_text1_p.topMargin = (int) (45 * ViewInfo.heightRatio);
		version_text1_p.leftMargin = (int) (100 * ViewInfo.widthRatio);
		version_text1.setLayoutParams(version_text1_p);
		version_text1.setText("현재버전");
		version_text1.setTextColor(Color.parseColor("#ff262626"));
		version_text1.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		version_text1.setTypeface(null, Typeface.BOLD);
		version_bg.addView(version_text1);
		
		// 3,5. {버전정보 현재버전버전명}

		TextView version_local = new TextView(activity);
		RelativeLayout.LayoutParams version_local_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_local_p.topMargin = (int) (45 * ViewInfo.heightRatio);
		version_local_p.leftMargin = (int) (522 * ViewInfo.widthRatio);
		version_local.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		version_local
				.setTypeface(null, Typeface.BOLD);
		version_local.setTextColor(Color.parseColor("#ffcbcbcb"));
		// Text is copied from VersionInfo.VersionName_local when the view is built and does not
		// follow later changes to the field; the latest name below works the same way.
		version_local.setText(VersionInfo.VersionName_local);
		version_local.setLayoutParams(version_local_p);
		version_bg.addView(version_local);


		// 4. {버전정보 최신버전} start
		TextView version_text2 = new TextView(activity);
		RelativeLayout.LayoutParams version_text2_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_text2_p.topMargin = (int) (160 * ViewInfo.heightRatio);
		version_text2_p.leftMargin = (int) (100 * ViewInfo.widthRatio);
		version_text2.setLayoutParams(version_text2_p);
		version_text2.setText("최신버전");
		version_text2.setTextColor(Color.parseColor("#ff262626"));
		version_text2.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		version_text2.setTypeface(null, Typeface.BOLD);
		version_bg.addView(version_text2);
		// 4,5. {버전정보 최신버전버전명} start

		TextView version_server = new TextView(activity);
		RelativeLayout.LayoutParams version_server_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_server_p.topMargin = (int) (160 * ViewInfo.heightRatio);
		version_server_p.leftMargin = (int) (522 * ViewInfo.widthRatio);
		version_server.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 17);
		version_server
				.setTypeface(null, Typeface.BOLD);
		version_server.setTextColor(Color.parseColor("#ffcbcbcb"));
		version_server.setText(VersionInfo.VersionName); // 최신 버전명
		version_server.setLayoutParams(version_server_p);
		version_bg.addView(version_server);
		
		// 6. {버전정보 업데이트버튼}
		RelativeLayout version_button = new RelativeLayout(activity);
		// Both sides of the button scale by widthRatio, so it keeps its 144 by 145 proportion on
		// any screen, while its top margin still scales by height.
		RelativeLayout.LayoutParams version_button_p = new RelativeLayout.LayoutParams(
				(int) (144 * ViewInfo.widthRatio), (int) (145 * ViewInfo.widthRatio));
		version_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		version_button_p.topMargin = (int) (292 * ViewInfo.heightRatio);
		version_button.setLayoutParams(version_button_p);
		version_button.setBackgroundResource(R.drawable.button_blue_c); // 버튼 배경

		version_button.setOnClickListener(new OnClickListener() { // 업데이트 클릭
					public void onClick(View v) {
						// Only an exact string match between the installed and latest names counts
						// as up to date; any other difference, whichever side is higher, opens the
						// store listing through an ACTION_VIEW Intent.
						if (VersionInfo.VersionName_local.equals(VersionInfo.VersionName)) { // local과server가 같을때
							Toast.makeText(activity, "현재 최신버전 입니다",
									Toast.LENGTH_LONG).show();
						} else { // 버전 업데이트 해야할때: 스토어로 이동
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://details?id=com.project.adiam"));
							startActivity(intent);
						}
					}
				});
		// The button is added to the panel first, and its label is then added inside the button
		// and centered there.
		version_bg.addView(version_button);

		// 텍스트뷰-업데이트
		TextView version_button_text = new TextView(activity);
		RelativeLayout.LayoutParams version_button_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		version_button_text.setLayoutParams(version_button_text_p);
		version_button_text.setText("업데이트");
		version_button_text.setTextColor(Color.WHITE);
		version_button_text
				.setTypeface(null, Typeface.BOLD);
		version_button_text.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 15);
		version_button.addView(version_button_text); // 텍스트뷰 추가
		
		LinearLayout version_link = new LinearLayout(activity);
		RelativeLayout.LayoutParams version_link_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_link_p.topMargin = (int) (569 * ViewInfo.heightRatio);
		version_link_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		version_link.setGravity(Gravity.CENTER);
		version_link.setOrientation(LinearLayout.HORIZONTAL);
		version_link.setLayoutParams(version_link_p);
	
		version_bg.addView(version_link);
		
		
		// 7. {버전정보 이용약관}
		TextView version_use = new TextView(activity);
		RelativeLayout.LayoutParams version_use_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_use.setLayoutParams(version_use_p);
		version_use.setText("이용약관");
		version_use.setTextColor(Color.parseColor("#ff262626"));
		version_use.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 13);
		// Opens WebViewActivity with a title extra and the page address in the content extra; the
		// policy link below does the same with its own title and address.
		version_use.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent GotoWebViewActivity = new Intent(activity, WebViewActivity.class);
				GotoWebViewActivity.putExtra("title", "이용약관");
				GotoWebViewActivity.putExtra("content", "http://ad.adservice.example/TermsOfUse.html");
				startActivity(GotoWebViewActivity);
			}
		});
		version_link.addView(version_use);
		
		// 3-1. {버전정보 슬래쉬} start
		TextView version_slash = new TextView(activity);
		RelativeLayout.LayoutParams version_slash_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_slash_p.leftMargin = (int)(30*ViewInfo.widthRatio);
		version_slash.setLayoutParams(version_slash_p);
		version_slash.setText("/");
		version_slash.setTextColor(Color.parseColor("#ff262626"));
		version_slash.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 13);
		// The slash and the policy link each carry 10 scaled units of left padding, which spaces
		// the three link items apart.
		version_slash
				.setPadding((int) (10 * ViewInfo.widthRatio), 0, 0, 0);
		version_link.addView(version_slash);


		// 8. {버전정보 개인정보취급방침}
		TextView version_policy = new TextView(activity);
		RelativeLayout.LayoutParams version_policy_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		version_policy.setLayoutParams(version_policy_p);
		version_policy.setText("개인정보취급방침");
		version_policy.setTextColor(Color.parseColor("#ff262626"));
		version_policy.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 13);
		version_policy.setPadding((int) (10 * ViewInfo.widthRatio), 0, 0, 0);
		version_policy.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent GotoWebViewActivity = new Intent(activity, WebViewActivity.class);
				GotoWebViewActivity.putExtra("title", "개인정보취급방침");
				GotoWebViewActivity.putExtra("content", "http://ad.adservice.example/PrivacyPolicy.html");
				startActivity(GotoWebViewActivity);
			}
		});
		version_link.addView(version_policy);
		// Only the root is returned; the bar and panel are its children, and every other view
		// hangs off one of those two.
		return version_layout;
	}
}
