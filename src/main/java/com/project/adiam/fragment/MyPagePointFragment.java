/*
 * Builds the "my points" screen entirely in code: a title bar with a back button, a panel showing
 * the current, earned and used point amounts, three image radio buttons, and a container (view id
 * 2) that holds one history list fragment at a time. The three amounts come from the static
 * LoginInfo strings, and the used amount is derived as total minus current. Each time the view is
 * created, a LetsLoadMyAd task fetches the point history from "user/getMyPoint", sorts it newest
 * first, turns each row into a MyAdInfo entry object and refills the static MyAdInfo.MyAdList.
 * After that it places a DefaultListFragment in container 2. Choosing a radio button recolours its
 * row of labels and swaps the matching list fragment into the same container.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.MyAdInfo;
import com.project.adiam.dto.MyAdInfo.EarnAD;
import com.project.adiam.dto.MyAdInfo.MyRefundCash;
import com.project.adiam.dto.MyAdInfo.MyRefundPhone;
import com.project.adiam.dto.MyAdInfo.MyStore;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import kr.ralvato.HttpRequest;

public class MyPagePointFragment extends Fragment{
	/**
	 * Set in onAttach and used as the Context for every view built here and for the task's toasts.
	 */
	private Activity activity = null;
	/**
	 * Root view returned by onCreateView; LetsLoadMyAd also adds the loading view to it and
	 * removes it again.
	 */
	private RelativeLayout mypage_point_layout;
	/**
	 * Loading view from Global.DefaultLoading, rebuilt on each onCreateView and shown while the
	 * history request runs.
	 */
	private RelativeLayout loading;
	@Override
	public void onAttach(Activity activity) {
		// Kept before super.onAttach so the field is ready before onCreateView runs later in the
		// lifecycle.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here rather than in onAttach so each new view hierarchy gets its own loading
		// view.
		loading = Global.DefaultLoading(activity);
		mypage_point_layout = new RelativeLayout(activity);
		LayoutParams mypage_point_layout_p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mypage_point_layout.setLayoutParams(mypage_point_layout_p);
		
		RelativeLayout mypage_point_bar = new RelativeLayout(activity);
		// Sizes are design units multiplied by the ViewInfo ratios, then truncated by the int
		// cast; for example, with a heightRatio of 1.5 the bar is 88 * 1.5 = 132 pixels tall.
		LayoutParams mypage_point_bar_p = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (88 * ViewInfo.heightRatio));
		mypage_point_bar.setLayoutParams(mypage_point_bar_p);
		mypage_point_bar.setBackgroundResource(R.drawable.ooyellowbar);
		// Id 1 is what the background panel's BELOW rule points at, so it must stay in step with
		// that rule.
		mypage_point_bar.setId(1);
		mypage_point_layout.addView(mypage_point_bar);
		
		ImageView mypage_point_back = new ImageView(activity);
		LayoutParams mypage_point_back_p = new LayoutParams(
				(int) (67 * ViewInfo.widthRatio),
				(int) (68 * ViewInfo.heightRatio));
		mypage_point_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		mypage_point_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		mypage_point_back.setLayoutParams(mypage_point_back_p);
		mypage_point_back.setBackgroundResource(R.drawable.oobackbutton);
		mypage_point_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the newest entry from the back stack of the manager that holds this
				// fragment.
				FragmentManager fragmentmanger = getFragmentManager();
				fragmentmanger.popBackStack();
		}
		});
		mypage_point_bar.addView(mypage_point_back);
		
		
		TextView mypage_point_bar_text = new TextView(activity);
		LayoutParams mypage_point_bar_text_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		mypage_point_bar_text.setLayoutParams(mypage_point_bar_text_p);
		
		mypage_point_bar_text.setText("내 적립금");
		mypage_point_bar_text.setTextColor(Color.WHITE);
		mypage_point_bar_text.setTypeface(null, Typeface.BOLD);
		mypage_point_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		mypage_point_bar.addView(mypage_point_bar_text);
		
		
		RelativeLayout mypage_point_bg = new RelativeLayout(activity);
		LayoutParams mypage_point_bg_p = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) (732 * ViewInfo.heightRatio));
		// Anchors the panel under the bar through the id 1 set on the bar above.
		mypage_point_bg_p.addRule(RelativeLayout.BELOW,1);
		mypage_point_bg.setLayoutParams(mypage_point_bg_p);
		mypage_point_bg.setBackgroundResource(R.drawable.bg3_1);
		mypage_point_layout.addView(mypage_point_bg);
		
		// Fixed caption for the current-amount row, placed at the top left of the panel.
		TextView mypage_point_text1 = new TextView(activity);
		LayoutParams mypage_point_text1_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text1_p.topMargin = (int) (33 * ViewInfo.heightRatio);
		mypage_point_text1_p.leftMargin = (int) (100 * ViewInfo.widthRatio);
		mypage_point_text1.setLayoutParams(mypage_point_text1_p);
		
		mypage_point_text1.setText("현재 적립금");
		mypage_point_text1.setTextColor(Color.parseColor("#ff3b3b3b"));
		mypage_point_text1.setTypeface(null, Typeface.BOLD);
		mypage_point_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		mypage_point_bg.addView(mypage_point_text1);
		
		
		TextView mypage_point_text2 = new TextView(activity);
		LayoutParams mypage_point_text2_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text2_p.topMargin = (int) (30 * ViewInfo.heightRatio);
		// Unit label for the current amount; its colour changes with the radio selection.
		mypage_point_text2_p.leftMargin = (int) (520 * ViewInfo.widthRatio);
		mypage_point_text2.setLayoutParams(mypage_point_text2_p);
		
		mypage_point_text2.setText("원");
		mypage_point_text2.setTextColor(Color.parseColor("#ffffd62e"));
		mypage_point_text2.setTypeface(null, Typeface.BOLD);
		mypage_point_text2.setId(3);
		mypage_point_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		
		// Shows LoginInfo.cash_now and is right-aligned, so the number grows leftwards and stays
		// clear of the unit label.
		TextView mypage_point_now = new TextView(activity);
		LayoutParams mypage_point_now_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_now_p.topMargin = (int) (34 * ViewInfo.heightRatio);
		mypage_point_now_p.rightMargin = (int) (130 * ViewInfo.widthRatio);
		mypage_point_now_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_point_now.setLayoutParams(mypage_point_now_p);
		
		mypage_point_now.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_now.setTypeface(null, Typeface.BOLD);
		mypage_point_now.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		
		
		// Labels with a top margin of 127 form the earned row, and those at 196 form the used row.
		// With the group's 17 margin, the 68-high first button and the earn button's 19 margin,
		// the earn button spans about 104 to 176 and the use button 176 to 248, so each row sits
		// on its button.
		TextView mypage_point_text3 = new TextView(activity);
		LayoutParams mypage_point_text3_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text3_p.topMargin = (int) (127 * ViewInfo.heightRatio);
		mypage_point_text3_p.leftMargin = (int) (94 * ViewInfo.widthRatio);
		mypage_point_text3.setLayoutParams(mypage_point_text3_p);
		
		mypage_point_text3.setText("적립금");
		mypage_point_text3.setTextColor(Color.parseColor("#ff252525"));
		mypage_point_text3.setTypeface(null, Typeface.BOLD);
		mypage_point_text3.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		TextView mypage_point_text4 = new TextView(activity);
		LayoutParams mypage_point_text4_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text4_p.topMargin = (int) (196 * ViewInfo.heightRatio);
		mypage_point_text4_p.leftMargin = (int) (93 * ViewInfo.widthRatio);
		mypage_point_text4.setLayoutParams(mypage_point_text4_p);
		
		mypage_point_text4.setText("사용 적립금");
		mypage_point_text4.setTextColor(Color.parseColor("#ff252525"));
		mypage_point_text4.setTypeface(null, Typeface.BOLD);
		mypage_point_text4.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		TextView mypage_point_text5 = new TextView(activity);
		LayoutParams mypage_point_text5_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text5_p.topMargin = (int) (127 * ViewInfo.heightRatio);
		mypage_point_text5_p.leftMargin = (int) (257 * ViewInfo.widthRatio);
		mypage_point_text5.setLayoutParams(mypage_point_text5_p);
		
		mypage_point_text5.setText("TOTAL");
		mypage_point_text5.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_text5.setTypeface(null, Typeface.BOLD);
		mypage_point_text5.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		TextView mypage_point_text6 = new TextView(activity);
		LayoutParams mypage_point_text6_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text6_p.topMargin = (int) (196 * ViewInfo.heightRatio);
		mypage_point_text6_p.leftMargin = (int) (257 * ViewInfo.widthRatio);
		mypage_point_text6.setLayoutParams(mypage_point_text6_p);
		
		mypage_point_text6.setText("TOTAL");
		mypage_point_text6.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_text6.setTypeface(null, Typeface.BOLD);
		mypage_point_text6.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		
		// Shows LoginInfo.cash_total, the earned amount.
		TextView mypage_point_earntext = new TextView(activity);
		LayoutParams mypage_point_earntext_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_earntext_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_point_earntext_p.topMargin = (int) (127 * ViewInfo.heightRatio);
		mypage_point_earntext_p.rightMargin = (int) (124 * ViewInfo.widthRatio);
		mypage_point_earntext.setLayoutParams(mypage_point_earntext_p);
		
		mypage_point_earntext.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_earntext.setTypeface(null, Typeface.BOLD);
		mypage_point_earntext.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		
		// Shows the used amount, computed as total minus current further down.
		TextView mypage_point_usetext = new TextView(activity);
		LayoutParams mypage_point_usetext_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_usetext_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_point_usetext_p.topMargin = (int) (196 * ViewInfo.heightRatio);
		mypage_point_usetext_p.rightMargin = (int) (124 * ViewInfo.widthRatio);
		mypage_point_usetext.setLayoutParams(mypage_point_usetext_p);
		
		mypage_point_usetext.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_usetext.setTypeface(null, Typeface.BOLD);
		mypage_point_usetext.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		
		TextView mypage_point_text7 = new TextView(activity);
		LayoutParams mypage_point_text7_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text7_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_point_text7_p.topMargin = (int) (127 * ViewInfo.heightRatio);
		mypage_point_text7_p.rightMargin = (int) (86 * ViewInfo.widthRatio);
		mypage_point_text7.setLayoutParams(mypage_point_text7_p);
		
		mypage_point_text7.setText("원");
		mypage_point_text7.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_text7.setTypeface(null, Typeface.BOLD);
		mypage_point_text7.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		TextView mypage_point_text8 = new TextView(activity);
		LayoutParams mypage_point_text8_p = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mypage_point_text8_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_point_text8_p.topMargin = (int) (196 * ViewInfo.heightRatio);
		mypage_point_text8_p.rightMargin = (int) (86 * ViewInfo.widthRatio);
		mypage_point_text8.setLayoutParams(mypage_point_text8_p);
		
		mypage_point_text8.setText("원");
		mypage_point_text8.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_point_text8.setTypeface(null, Typeface.BOLD);
		mypage_point_text8.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		
		
		// Vertical group of three image buttons whose ids (300, 100, 200) pick the list shown in
		// container 2.
		RadioGroup RadioGroup1 = new RadioGroup(activity);// 라디오그룹생성
		LayoutParams RadioParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RadioParams.topMargin = (int) (17 * ViewInfo.heightRatio);
		RadioGroup1.setLayoutParams(RadioParams);
		RadioGroup1.setOrientation(LinearLayout.VERTICAL);
		RadioGroup1.setGravity(Gravity.NO_GRAVITY);
		// The listener is attached before any button is added, so it is already in place when the
		// first button joins the group checked.
		RadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Earn button: its row of labels turns white, and the used row and the
				// current-amount labels go back to their starting colours.
				if (checkedId == 100) {
					mypage_point_now.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text2.setTextColor(Color.parseColor("#ffffd62e"));
					mypage_point_text3.setTextColor(Color.WHITE);
					mypage_point_text5.setTextColor(Color.WHITE);
					mypage_point_earntext.setTextColor(Color.WHITE);
					mypage_point_text7.setTextColor(Color.WHITE);
					
					mypage_point_text4.setTextColor(Color.parseColor("#ff252525"));
					mypage_point_text6.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_usetext.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text8.setTextColor(Color.parseColor("#ffb4b4b4"));
					
					// Each selection builds a new list fragment and replaces whatever is in
					// container 2. The commit runs later, not during this call.
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					EarnListFragment earnlistfragment = new EarnListFragment();
					fragmentTransaction.replace(2, earnlistfragment);
					fragmentTransaction.commit();
				}else if(checkedId == 200 ){
					mypage_point_text2.setTextColor(Color.parseColor("#ffffd62e"));
					mypage_point_now.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text3.setTextColor(Color.parseColor("#ff252525"));
					mypage_point_text5.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_earntext.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text7.setTextColor(Color.parseColor("#ffb4b4b4"));
					
					mypage_point_text4.setTextColor(Color.WHITE);
					mypage_point_text6.setTextColor(Color.WHITE);
					mypage_point_usetext.setTextColor(Color.WHITE);
					mypage_point_text8.setTextColor(Color.WHITE);
					
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					UseListFragment uselistfragment = new UseListFragment();
					fragmentTransaction.replace(2, uselistfragment);
					fragmentTransaction.commit();
				}
				else if(checkedId==300){
					
					// Current-amount button: its two labels turn white and both history rows are
					// reset, then the default list is shown.
					mypage_point_text2.setTextColor(Color.WHITE);
					mypage_point_now.setTextColor(Color.WHITE);
					mypage_point_text4.setTextColor(Color.parseColor("#ff252525"));
					mypage_point_text6.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_usetext.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text8.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text3.setTextColor(Color.parseColor("#ff252525"));
					mypage_point_text5.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_earntext.setTextColor(Color.parseColor("#ffb4b4b4"));
					mypage_point_text7.setTextColor(Color.parseColor("#ffb4b4b4"));
					
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					DefaultListFragment defaultlistfragment = new DefaultListFragment();
					fragmentTransaction.replace(2, defaultlistfragment);
					fragmentTransaction.commit();
				}
			}
		});
		
		
		
		
		
		// The group is added before the labels below, and RelativeLayout draws children in the
		// order they were added, so the labels paint over the button images.
		mypage_point_bg.addView(RadioGroup1);
		
		RadioButton mypage_point_now_layout = new RadioButton(activity);
		// The top button only covers the right part of the panel (left margin 294, width 282),
		// behind the current amount and its unit.
		RadioGroup.LayoutParams mypage_point_now_layout_p = new RadioGroup.LayoutParams((int)(282*ViewInfo.widthRatio),(int)(68*ViewInfo.heightRatio));
		mypage_point_now_layout_p.leftMargin = (int) (294 * ViewInfo.widthRatio);
		mypage_point_now_layout.setLayoutParams(mypage_point_now_layout_p);
		mypage_point_now_layout.setBackgroundResource(R.drawable.mypage_point_input_);
		// A transparent button drawable hides the radio circle, so the background image is the
		// whole visible button.
		mypage_point_now_layout.setButtonDrawable(android.R.color.transparent);
		mypage_point_now_layout.setId(300);
		// Being checked when it is added makes id 300 the group's selection from the start.
		mypage_point_now_layout.setChecked(true);
		
		RadioGroup1.addView(mypage_point_now_layout);
		
		
		RadioButton RadioBtnearn = new RadioButton(activity);
		// The earned-history button spans most of the panel width; its top margin 19 separates it
		// from the current-amount button.
		RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams((int)(512*ViewInfo.widthRatio),(int)(72*ViewInfo.heightRatio));
		BtnParams01.leftMargin = (int) (64 * ViewInfo.widthRatio);
		BtnParams01.topMargin = (int) (19 * ViewInfo.heightRatio);
		RadioBtnearn.setLayoutParams(BtnParams01);
		RadioBtnearn.setButtonDrawable(android.R.color.transparent);
		RadioBtnearn.setBackgroundResource(R.drawable.mypage_point_tu);
		// Id 100 selects the earn branch in the listener.
		RadioBtnearn.setId(100);
		RadioGroup1.addView(RadioBtnearn);
		
		
		RadioButton RadioBtnuse = new RadioButton(activity);
		RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams((int)(512*ViewInfo.widthRatio),(int)(72*ViewInfo.heightRatio));
		BtnParams02.leftMargin = (int) (64 * ViewInfo.widthRatio);
		RadioBtnuse.setLayoutParams(BtnParams02);
		RadioBtnuse.setButtonDrawable(android.R.color.transparent);
		RadioBtnuse.setBackgroundResource(R.drawable.mypage_point_td);
		// Id 200 selects the use branch in the listener.
		RadioBtnuse.setId(200);
		RadioGroup1.addView(RadioBtnuse);
		
		mypage_point_bg.addView(mypage_point_now);
		mypage_point_bg.addView(mypage_point_text2);
		mypage_point_bg.addView(mypage_point_text3);
		mypage_point_bg.addView(mypage_point_text4);
		mypage_point_bg.addView(mypage_point_text5);
		mypage_point_bg.addView(mypage_point_text6);
		mypage_point_bg.addView(mypage_point_earntext);
		mypage_point_bg.addView(mypage_point_usetext);
		mypage_point_bg.addView(mypage_point_text7);
		mypage_point_bg.addView(mypage_point_text8);
		
		// Holds the list fragments and starts at 309 design units, below the use button, which
		// ends near 248.
		RelativeLayout mypage_point_listlayout = new RelativeLayout(activity);
		LayoutParams mypage_point_listlayout_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		mypage_point_listlayout_p.topMargin = (int) (309 * ViewInfo.heightRatio);
		mypage_point_listlayout.setLayoutParams(mypage_point_listlayout_p);
		// Id 2 is the container id used by every replace call in this fragment and in the task.
		mypage_point_listlayout.setId(2);
		
		mypage_point_bg.addView(mypage_point_listlayout);
		
		mypage_point_now.setText(LoginInfo.cash_now);
		mypage_point_earntext.setText(LoginInfo.cash_total);
		// Integer.valueOf throws NumberFormatException if either string is null or not a number,
		// for example if cash_total is "5000" and cash_now is "3000", the label shows "2000".
		mypage_point_usetext.setText(String.valueOf(Integer.valueOf(LoginInfo.cash_total)-Integer.valueOf(LoginInfo.cash_now)));
		
		// A new request starts whenever the view is rebuilt; the empty argument is not read by
		// doInBackground.
		new LetsLoadMyAd().execute("");
		
		return mypage_point_layout;
	}

	@Override
	public void onDestroyView() {
		// The list fragment sits in the activity's manager but in container 2 of this view, so it
		// leaves with this screen; onCreateView shows a list again when the screen returns.
		Fragment list = getFragmentManager().findFragmentById(2);
		if (isRemoving() && list != null) {
			getFragmentManager().beginTransaction().remove(list).commit();
		}
		super.onDestroyView();
	}
	
	/**
	 * Fetches the point history off the UI thread. Server and network errors are reported through
	 * publishProgress as toasts, and the shared list is only refilled when the result is 1.
	 */
	private class LetsLoadMyAd extends AsyncTask<String, String, Integer> {
		// Filled in the background, then moved into MyAdInfo.MyAdList on the UI thread.
		private ArrayList<Object> myadlist = new ArrayList<Object>();

		@Override
		protected void onPreExecute() {
			// isShown is false when the loading view has no parent, so it is only added once.
			if(!loading.isShown())
				mypage_point_layout.addView(loading);

			// The shared list is emptied up front, so list fragments see no stale rows while the
			// request runs or if it fails.
			MyAdInfo.MyAdList.clear();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dataTransferManager = DataTransferManager.getInstance();

			try {
				// The cast assumes a JSON object reply; a different reply type, a missing field or
				// any other error falls into the catch below.
				JsonObject jo = (JsonObject) dataTransferManager.requestData("user/getMyPoint");

				if (jo.get("msg").getAsString().equals("SUCCESS")) {
					// A JSON null for "key" means no history, and the method returns 1 with an
					// empty list, which still clears MyAdInfo.MyAdList.
					if (!jo.get("key").isJsonNull())
					{
						ArrayList<String> key = new ArrayList<String>();
						ArrayList<Long> date = new ArrayList<Long>();
						JsonArray ja = jo.get("key").getAsJsonArray();

						// Each key is a "yyyy-MM-dd HH:mm:ss" timestamp, turned into epoch
						// milliseconds; a key that fails to parse is logged and dropped, so its
						// item is never read.
						for(int i = 0;i<ja.size();i++)
						{
							try {
								Calendar cal = Calendar.getInstance();
								SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								cal.setTime(formatter.parse(ja.get(i).getAsString()));
								date.add(cal.getTimeInMillis());
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						// Sorting ascending and then walking backwards gives newest first; for
						// example, millisecond values 1000, 3000, 2000 become the key order 3000,
						// 2000, 1000.
						Collections.sort(date);

						// newest entries first
						for(int i = date.size()-1;i>=0;i--)
						{
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(date.get(i));
							// The timestamp is formatted again with the same pattern because the
							// result is used as the field name that looks up the row in "item".
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							key.add(formatter.format(cal.getTime()));
						}
						for (String i : key) {
							JsonObject row = jo.get("item").getAsJsonObject().get(i).getAsJsonObject();
							// The type field picks the entry class: 0 is an earned ad, -1 a cash
							// refund, -2 a carrier discount, and -3 and -4 store items. Any other
							// value adds nothing.
							switch(row.get("type").getAsInt())
							{
							case 0:
								myadlist.add(new EarnAD(
										row.get("key").getAsInt(),
										row.get("thumnail").getAsString(),
										row.get("title").getAsString(),
										row.get("cash").getAsString(),
										i));
								break;
							case -1:
								// A refund row may omit "thumnail", which becomes an empty string;
								// the title is a fixed label, and the amount comes from "point"
								// rather than "cash".
								myadlist.add(new MyRefundCash(
										-1,
										row.get("thumnail")==null?"":row.get("thumnail").getAsString(),
										"현금 환급",
										row.get("point").getAsString(),
										i,
										row.get("status").getAsString(),
										row.get("bank_name").getAsString(),
										row.get("bank_owner").getAsString(),
										row.get("bank_num").getAsString()));
								break;
							case -2:
								myadlist.add(new MyRefundPhone(
										-2,
										row.get("thumnail")==null?"":row.get("thumnail").getAsString(),
										"통신사 할인",
										row.get("point").getAsString(),
										i,
										row.get("status").getAsString(),
										row.get("carrier").getAsString(),
										row.get("phone").getAsString()));
								break;
							case -3:
								// Store rows take their image from "image_url" and also carry the
								// receive number, brand name and transaction id.
								myadlist.add(new MyStore(
										-3,
										row.get("image_url").getAsString(),
										row.get("store_title").getAsString(),
										row.get("point").getAsString(),
										i,row.get("status").getAsString(),
										row.get("receiveNum").getAsString(),
										row.get("brand_name").getAsString(),
										row.get("tr_id").getAsString()	
										));
								break;
							case -4:
								// Type -4 uses the same store class but leaves the receive number,
								// brand and transaction id empty.
								myadlist.add(new MyStore(
										-4,
										row.get("image_url").getAsString(),
										row.get("store_title").getAsString(),
										row.get("point").getAsString(),
										i, row.get("status").getAsString(),"","",""));
								break;
							}
						}
					} else {
						// Success with no history is treated like a loaded list, not like an
						// error.
						return 1;
					}
				} else {
					// A non-SUCCESS reply shows the server's msg as a toast and returns -1, which
					// leaves the shared list empty.
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
			} catch (Exception e) {
				// Network and parse failures show a fixed connection message and log the last raw
				// HTTP response.
				publishProgress("데이터 통신상태를 확인해주세요");
				Log.e("Qoostar", HttpRequest._last_response);
				e.printStackTrace();
				return -1;
			}

			// Reached after every row is added; onPostExecute then copies the list into MyAdInfo.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {	
			// The loading view is removed only if it is in the layout, shown or not.
			if(loading.getParent() != null)
				mypage_point_layout.removeView(loading);
			
			// The static list is refilled in place on the UI thread, so list fragments holding the
			// same list object see the new rows.
			if(result == 1) {
				MyAdInfo.MyAdList.clear();
				MyAdInfo.MyAdList.addAll(myadlist);
			}
			// Skipped when the user left the screen before the history arrived. Allowing state loss
			// keeps a commit after the activity saved its state (home pressed) from throwing.
			if(result == 1 && isAdded()) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				DefaultListFragment defaultlistfragment = new DefaultListFragment();
				fragmentTransaction.replace(2, defaultlistfragment);
				fragmentTransaction.commitAllowingStateLoss();		
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread with the first published string, the only one ever passed
			// here.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
