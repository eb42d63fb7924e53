/*
 * Builds, entirely in code, a scrollable form for turning saved points into a bank cash refund. It
 * shows the current balance, takes an amount, a bank, an account holder and an account number, and
 * updates the remaining balance as the amount is typed. The bank comes from BankPickerFragment, a
 * wheel dialog that writes the chosen name straight into the form's label. The refund button
 * checks the inputs in a fixed order; if all pass, LetsBankRefund posts the refund, reloads the
 * user's profile into LoginInfo's static fields and closes the activity on success. The loading
 * overlay is attached during the request and doubles as the button's busy flag, and onAttach must
 * run before onCreateView because every view uses the stored activity as its context.
 */
package com.project.adiam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;
import com.project.adiam.wheel.widget.ArrayWheelAdapter;
import com.project.adiam.wheel.widget.OnWheelChangedListener;
import com.project.adiam.wheel.widget.WheelView;

import kr.ralvato.HttpRequest;

public class SpecialCashFragment extends Fragment
{
	/**
	 * Overlay built by Global.DefaultLoading in onCreateView. It is attached while a refund
	 * request runs, and the button's click handler treats an attached overlay as "request in
	 * progress".
	 */
	private RelativeLayout loading;
	/**
	 * Set in onAttach and used as the Context for every view, every toast and the finish() calls;
	 * null until the fragment is attached.
	 */
	private Activity activity = null;
	@Override
	public void onAttach (Activity activity ) {
		// Stored before the super call so the reference is available as soon as the framework
		// moves on to onCreateView.
		this.activity = activity;
		super.onAttach (activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Created once per view creation but not attached yet; LetsBankRefund adds it and removes
		// it around each request.
		loading = Global.DefaultLoading(activity);
		
		// The root is a ScrollView, so the fixed-height content (an 88-unit bar plus a 1042-unit
		// panel) can scroll on screens shorter than that.
		final ScrollView special_base = new ScrollView(activity);
		RelativeLayout.LayoutParams special_base_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		special_base.setLayoutParams(special_base_p);
		
		final RelativeLayout special_cash_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		special_cash_layout.setLayoutParams(special_cash_layout_p);
		special_cash_layout.setBackgroundColor(Color.WHITE);
		special_base.addView(special_cash_layout);
		
		final RelativeLayout special_cash_bar = new RelativeLayout(activity);
		// Sizes are design units multiplied by ViewInfo's ratios and truncated by the int cast;
		// with a heightRatio of 1.5 the bar is (int)(88*1.5) = 132 pixels tall.
		RelativeLayout.LayoutParams special_cash_bar_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(88*ViewInfo.heightRatio));
		special_cash_bar.setLayoutParams(special_cash_bar_p);
		// Id 1 lets the panel below anchor itself with BELOW,1; RelativeLayout rules find siblings
		// by these hand-set ids.
		special_cash_bar.setId(1);
		special_cash_bar.setBackgroundResource(R.drawable.ooyellowbar);
		special_cash_layout.addView(special_cash_bar);
		
		TextView special_cash_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_bar_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		special_cash_bar_text.setLayoutParams(special_cash_bar_text_p);
		special_cash_bar_text.setText("현금으로 환급받기");
		special_cash_bar_text.setTextColor(Color.WHITE);
		special_cash_bar_text.setTypeface(null,Typeface.BOLD);
		special_cash_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		special_cash_bar.addView(special_cash_bar_text);
		
		ImageView special_cash_back = new ImageView(activity);
		RelativeLayout.LayoutParams special_cash_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio),(int)(68*ViewInfo.heightRatio));
		special_cash_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		special_cash_back.setLayoutParams(special_cash_back_p);
		special_cash_back.setBackgroundResource(R.drawable.oobackbutton);
		special_cash_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back arrow finishes the hosting activity as a whole; it does not pop this
				// fragment.
				activity.finish();
			}
		});
		special_cash_bar.addView(special_cash_back);
		
		final RelativeLayout special_cash_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_bg_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)(1042*ViewInfo.heightRatio));
		// Placed under the bar through id 1, so the bar must be added to the same parent with that
		// id.
		special_cash_bg_p.addRule(RelativeLayout.BELOW,1);
		special_cash_bg.setLayoutParams(special_cash_bg_p);
		special_cash_bg.setBackgroundResource(R.drawable.store_special_bg0);
		special_cash_layout.addView(special_cash_bg);
		
		TextView special_cash_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_text_p.topMargin = (int)(23*ViewInfo.heightRatio);
		special_cash_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_cash_text.setLayoutParams(special_cash_text_p);
		special_cash_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_text.setTypeface(null,Typeface.BOLD);
		special_cash_text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		special_cash_text.setText("* 10,000 포인트 이상 모으셨다면, 현금으로 환급하실 수 있습니다.");
		special_cash_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
		special_cash_bg.addView(special_cash_text);
		
		final RelativeLayout special_cash_now = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_now_p = new RelativeLayout.LayoutParams((int)(511*ViewInfo.widthRatio),(int)(71*ViewInfo.heightRatio));
		special_cash_now_p.topMargin = (int)(63*ViewInfo.heightRatio);
		special_cash_now_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_cash_now.setLayoutParams(special_cash_now_p);
		special_cash_now.setBackgroundResource(R.drawable.store_special_pointbox1);
		// Id 2 is the anchor for the refund-amount row, which is placed BELOW it.
		special_cash_now.setId(2);
		special_cash_bg.addView(special_cash_now);
		
		TextView special_cash_now_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_now_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_now_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_now_text_p.leftMargin = (int)(30*ViewInfo.widthRatio);
		special_cash_now_text.setLayoutParams(special_cash_now_text_p);
		special_cash_now_text.setText("현재 적립금");
		special_cash_now_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_now_text.setTypeface(null,Typeface.BOLD);
		special_cash_now.addView(special_cash_now_text);
		
		TextView special_cash_now_text2 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_now_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_now_text2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		special_cash_now_text2_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_now_text2_p.rightMargin = (int)(24*ViewInfo.widthRatio);
		special_cash_now_text2.setLayoutParams(special_cash_now_text2_p);
		special_cash_now_text2.setText("원");
		special_cash_now_text2.setTextColor(Color.parseColor("#ff252525"));
		special_cash_now_text2.setTypeface(null,Typeface.BOLD);
		// Id 21 lets the balance number sit LEFT_OF this unit label, keeping the number
		// right-aligned just before "원".
		special_cash_now_text2.setId(21);
		special_cash_now.addView(special_cash_now_text2);
		
		final TextView special_cash_now_text3 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_now_text3_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_now_text3_p.addRule(RelativeLayout.LEFT_OF,21);
		special_cash_now_text3_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_now_text3_p.rightMargin = (int)(24*ViewInfo.widthRatio);
		special_cash_now_text3.setLayoutParams(special_cash_now_text3_p);
		// LoginInfo.cash_now is read once, when the view is built. The text watcher later parses
		// this TextView as the balance, so the value needs to be plain digits for Integer.parseInt
		// to succeed.
		special_cash_now_text3.setText(LoginInfo.cash_now);
		special_cash_now_text3.setTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_now_text3.setTypeface(null,Typeface.BOLD);
		special_cash_now.addView(special_cash_now_text3);
		
		final RelativeLayout special_cash_selected = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_selected_p = new RelativeLayout.LayoutParams((int)(511*ViewInfo.widthRatio),(int)(71*ViewInfo.heightRatio));
		special_cash_selected_p.addRule(RelativeLayout.BELOW,2);
		special_cash_selected_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_cash_selected.setLayoutParams(special_cash_selected_p);
		special_cash_selected.setBackgroundResource(R.drawable.store_special_pointbox2);
		// Id 3 is the anchor for the remaining-balance row below.
		special_cash_selected.setId(3);
		special_cash_bg.addView(special_cash_selected);
		
		TextView special_cash_selected_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_selected_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_selected_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_selected_text_p.leftMargin = (int)(30*ViewInfo.widthRatio);
		special_cash_selected_text.setLayoutParams(special_cash_selected_text_p);
		special_cash_selected_text.setText("환급 금액");
		special_cash_selected_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_selected_text.setTypeface(null,Typeface.BOLD);
		special_cash_selected.addView(special_cash_selected_text);
		
		final EditText special_cash_selected_text2 = new EditText(activity);
		RelativeLayout.LayoutParams special_cash_selected_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		special_cash_selected_text2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		special_cash_selected_text2_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_selected_text2_p.rightMargin = (int)(73*ViewInfo.widthRatio);
		special_cash_selected_text2.setLayoutParams(special_cash_selected_text2_p);
		special_cash_selected_text2.setHint("금액을 입력해주세요");
		special_cash_selected_text2.setHintTextColor(Color.WHITE);
		special_cash_selected_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		special_cash_selected_text2.setTypeface(null,Typeface.BOLD);
		special_cash_selected_text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		special_cash_selected_text2.setPadding(0, 0, 0, 0);
		// Dropping the EditText's default background removes its underline, so only the row's
		// drawable shows behind the digits.
		special_cash_selected_text2.setBackgroundDrawable(null);
		special_cash_selected_text2.setTextColor(Color.WHITE);
		// The numeric keyboard together with the nine-character limit keeps any entry at or below
		// 999,999,999, which fits in an int for the parseInt calls in the watcher and the button.
		special_cash_selected_text2.setInputType(InputType.TYPE_CLASS_NUMBER);
		special_cash_selected_text2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
		special_cash_selected.addView(special_cash_selected_text2);
		
		final RelativeLayout special_cash_change = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_change_p = new RelativeLayout.LayoutParams((int)(511*ViewInfo.widthRatio),(int)(71*ViewInfo.heightRatio));
		special_cash_change_p.addRule(RelativeLayout.BELOW,3);
		special_cash_change_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_cash_change.setLayoutParams(special_cash_change_p);
		special_cash_change.setBackgroundResource(R.drawable.store_special_pointbox3);
		special_cash_bg.addView(special_cash_change);
		
		TextView special_cash_change_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_change_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_change_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_change_text_p.leftMargin = (int)(30*ViewInfo.widthRatio);
		special_cash_change_text.setLayoutParams(special_cash_change_text_p);
		special_cash_change_text.setText("잔여 적립금");
		special_cash_change_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_change_text.setTypeface(null,Typeface.BOLD);
		special_cash_change.addView(special_cash_change_text);
		
		TextView special_cash_change_text2 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_change_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_change_text2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		special_cash_change_text2_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_change_text2_p.rightMargin = (int)(24*ViewInfo.widthRatio);
		special_cash_change_text2.setLayoutParams(special_cash_change_text2_p);
		special_cash_change_text2.setText("원");
		special_cash_change_text2.setTextColor(Color.parseColor("#ff252525"));
		special_cash_change_text2.setTypeface(null,Typeface.BOLD);
		// Id 41 lets the remaining-balance number sit LEFT_OF this unit label.
		special_cash_change_text2.setId(41);
		special_cash_change.addView(special_cash_change_text2);
		
		final TextView special_cash_change_text3 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_change_text3_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_change_text3_p.addRule(RelativeLayout.LEFT_OF,41);
		special_cash_change_text3_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_change_text3_p.rightMargin = (int)(24*ViewInfo.widthRatio);
		special_cash_change_text3.setLayoutParams(special_cash_change_text3_p);
		// Starts equal to the current balance. The watcher rewrites it as the amount changes, and
		// the button's last check parses it to reject amounts that exceed the balance.
		special_cash_change_text3.setText(LoginInfo.cash_now);
		special_cash_change_text3.setTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_change_text3.setTypeface(null,Typeface.BOLD);
		special_cash_change.addView(special_cash_change_text3);
		
		
		// Shows the balance that would remain after the entered amount is refunded
		TextWatcher textWatcherInput = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Subtracts the entered amount from the balance text. For example, a balance of
				// "25000" with "30000" entered shows "-5000", which the button later rejects.
				// Clearing the field restores LoginInfo.cash_now, so no parse of an empty string
				// happens here.
				if (!s.toString().equals("")) special_cash_change_text3.setText((Integer.parseInt(special_cash_now_text3.getText().toString()) - Integer.parseInt(s.toString()))+"");
				else special_cash_change_text3.setText(LoginInfo.cash_now);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		};
		// Registered only after both balance TextViews exist, because the watcher reads one of
		// them and writes the other.
		special_cash_selected_text2.addTextChangedListener(textWatcherInput);

		
		TextView special_cash_bank_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_bank_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The lower rows use absolute top margins in design units rather than relative rules.
		// Moving or resizing one row therefore means adjusting the margins of the rows below it.
		special_cash_bank_text_p.topMargin = (int)(396*ViewInfo.heightRatio);
		special_cash_bank_text_p.leftMargin = (int)(85*ViewInfo.widthRatio);
		special_cash_bank_text.setLayoutParams(special_cash_bank_text_p);
		special_cash_bank_text.setText("거래은행");
		special_cash_bank_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_bank_text.setTypeface(null,Typeface.BOLD);
		special_cash_bg.addView(special_cash_bank_text);
		
		final RelativeLayout special_cash_bank_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_bank_layout_p = new RelativeLayout.LayoutParams((int)(381*ViewInfo.widthRatio),(int)(73*ViewInfo.heightRatio));
		special_cash_bank_layout_p.topMargin = (int)(373*ViewInfo.heightRatio);
		special_cash_bank_layout_p.leftMargin = (int)(194*ViewInfo.widthRatio);
		special_cash_bank_layout.setLayoutParams(special_cash_bank_layout_p);
		special_cash_bank_layout.setBackgroundResource(R.drawable.store_special_input);
		special_cash_bg.addView(special_cash_bank_layout);
		
		final TextView special_cash_bank_text2 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_bank_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_bank_text2_p.rightMargin = (int)(35*ViewInfo.widthRatio);
		special_cash_bank_text2_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		special_cash_bank_text2_p.addRule(RelativeLayout.CENTER_VERTICAL);
		special_cash_bank_text2.setLayoutParams(special_cash_bank_text2_p);
		// This placeholder also marks "no bank chosen": the button compares the label against this
		// exact string, so both literals have to change together.
		special_cash_bank_text2.setText("선택해주세요");
		special_cash_bank_text2.setTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_bank_text2.setTypeface(null,Typeface.BOLD);
		special_cash_bank_layout.addView(special_cash_bank_text2);
		// The whole input box is clickable, not only the label text.
		special_cash_bank_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the picker this form's label and the activity directly, so the choice is
				// written back without any callback. A picker re-created by the system lacks both
				// and closes, as the class comment explains.
				DialogFragment newFragment = new BankPickerFragment(special_cash_bank_text2,activity);
	            // getFragmentManager here is this support fragment's own manager, which matches
	            // the support DialogFragment being shown.
	            newFragment.show(getFragmentManager(), "bankPicker");
				
			}
		});
		
		TextView special_cash_owner_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_owner_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_owner_text_p.topMargin = (int)(482*ViewInfo.heightRatio);
		special_cash_owner_text_p.leftMargin = (int)(85*ViewInfo.widthRatio);
		special_cash_owner_text.setLayoutParams(special_cash_owner_text_p);
		special_cash_owner_text.setText("예금주");
		special_cash_owner_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_owner_text.setTypeface(null,Typeface.BOLD);
		special_cash_bg.addView(special_cash_owner_text);
		
		final RelativeLayout special_cash_owner_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_owner_layout_p = new RelativeLayout.LayoutParams((int)(381*ViewInfo.widthRatio),(int)(73*ViewInfo.heightRatio));
		special_cash_owner_layout_p.topMargin = (int)(459*ViewInfo.heightRatio);
		special_cash_owner_layout_p.leftMargin = (int)(194*ViewInfo.widthRatio);
		special_cash_owner_layout.setLayoutParams(special_cash_owner_layout_p);
		special_cash_owner_layout.setBackgroundResource(R.drawable.store_special_input);
		special_cash_bg.addView(special_cash_owner_layout);
		
		final EditText special_cash_owner_text2 = new EditText(activity);
		RelativeLayout.LayoutParams special_cash_owner_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		special_cash_owner_text2.setLayoutParams(special_cash_owner_text2_p);
		special_cash_owner_text2.setBackgroundDrawable(null);
		// Right padding keeps the right-aligned name clear of the box edge, matching the 35-unit
		// margin of the bank label above.
		special_cash_owner_text2.setPadding(0, 0, (int)(35*ViewInfo.widthRatio), 0);
		special_cash_owner_text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		special_cash_owner_text2.setHint("이름");
		special_cash_owner_text2.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_owner_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		special_cash_owner_text2.setTypeface(null,Typeface.BOLD);
		special_cash_owner_text2.setTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_owner_layout.addView(special_cash_owner_text2);
		
		TextView special_cash_account_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_account_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_account_text_p.topMargin = (int)(567*ViewInfo.heightRatio);
		special_cash_account_text_p.leftMargin = (int)(85*ViewInfo.widthRatio);
		special_cash_account_text.setLayoutParams(special_cash_account_text_p);
		special_cash_account_text.setText("계좌번호");
		special_cash_account_text.setTextColor(Color.parseColor("#ff252525"));
		special_cash_account_text.setTypeface(null,Typeface.BOLD);
		special_cash_bg.addView(special_cash_account_text);
		
		final RelativeLayout special_cash_account_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_account_layout_p = new RelativeLayout.LayoutParams((int)(381*ViewInfo.widthRatio),(int)(73*ViewInfo.heightRatio));
		special_cash_account_layout_p.topMargin = (int)(544*ViewInfo.heightRatio);
		special_cash_account_layout_p.leftMargin = (int)(194*ViewInfo.widthRatio);
		special_cash_account_layout.setLayoutParams(special_cash_account_layout_p);
		special_cash_account_layout.setBackgroundResource(R.drawable.store_special_input);
		special_cash_bg.addView(special_cash_account_layout);
		
		final EditText special_cash_account_text2 = new EditText(activity);
		RelativeLayout.LayoutParams special_cash_account_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		special_cash_account_text2.setLayoutParams(special_cash_account_text2_p);
		special_cash_account_text2.setBackgroundDrawable(null);
		special_cash_account_text2.setPadding(0, 0, (int)(35*ViewInfo.widthRatio), 0);
		special_cash_account_text2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		special_cash_account_text2.setHint("숫자만 입력해주세요");
		special_cash_account_text2.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		special_cash_account_text2.setTypeface(null,Typeface.BOLD);
		special_cash_account_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		special_cash_account_text2.setTextColor(Color.parseColor("#ffb4b4b4"));
		// Account number: digits only, with no length limit. It is sent as a string and never
		// parsed, so its size is not limited by int range.
		special_cash_account_text2.setInputType(InputType.TYPE_CLASS_NUMBER);
		special_cash_account_layout.addView(special_cash_account_text2);
		
		TextView special_cash_text2 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_text2_p.topMargin = (int)(650*ViewInfo.heightRatio);
		special_cash_text2.setLayoutParams(special_cash_text2_p);
		special_cash_text2.setPadding((int)(31*ViewInfo.widthRatio), 0, (int)(31*ViewInfo.widthRatio), 0);
		special_cash_text2.setText("*거래은행과 예금주, 계좌번호(숫자만)가 올바르게\n입력되어 있는지 다시 한번 확인해주세요!\n*정보가 올바르게 입력되지 않았을 시 확인 후 환불처리 됩니다.");
		special_cash_text2.setTextColor(Color.parseColor("#ff262626"));
		special_cash_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		special_cash_bg.addView(special_cash_text2);
		
		TextView special_cash_text3 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_text3_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_text3_p.topMargin = (int)(760*ViewInfo.heightRatio);
		special_cash_text3.setLayoutParams(special_cash_text3_p);
		special_cash_text3.setPadding((int)(31*ViewInfo.widthRatio), 0, (int)(31*ViewInfo.widthRatio), 0);
		special_cash_text3.setText("<현금으로 환급받기 유의사항>");
		special_cash_text3.setTextColor(Color.parseColor("#ff262626"));
		special_cash_text3.setTypeface(null,Typeface.BOLD);
		special_cash_text3.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		special_cash_bg.addView(special_cash_text3);
		
		TextView special_cash_text4 = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_text4_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_text4_p.topMargin = (int)(790*ViewInfo.heightRatio);
		special_cash_text4.setLayoutParams(special_cash_text4_p);
		special_cash_text4.setPadding((int)(31*ViewInfo.widthRatio), 0, (int)(31*ViewInfo.widthRatio), 0);
		// The 10,000-unit rule stated here is the one the button enforces with its minimum and
		// modulo checks.
		special_cash_text4.setText("* 10,000원 단위로 현금 환급 신청이 가능합니다.\n* 현금 환급은 신청 바로 다음날 자동 이체됩니다.\n(단, 금, 토, 일 신청분은 월요일 일괄지급)\n* 환급적립금에 제세공과금, 수수료를 제한 금액이 입금됩니다.\n* 필수 정보를 모두 입력하셔야 환급신청이 완료됩니다.");
		special_cash_text4.setTextColor(Color.parseColor("#ff262626"));
		special_cash_text4.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
		special_cash_bg.addView(special_cash_text4);
		
		final RelativeLayout special_cash_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams special_cash_button_p = new RelativeLayout.LayoutParams((int)(558*ViewInfo.widthRatio),(int)(74*ViewInfo.heightRatio));
		// The button's top margin 964 plus height 74 ends at 1038, inside the 1042-unit panel that
		// holds it.
		special_cash_button_p.topMargin = (int)(964*ViewInfo.heightRatio);
		special_cash_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		special_cash_button.setLayoutParams(special_cash_button_p);
		special_cash_button.setBackgroundResource(R.drawable.store_button_refund);
		special_cash_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while a refund runs (its overlay attached) starts no second one.
				if(loading.getParent() != null) return;
				// Checks run in this order, and the first failure shows a toast and returns. The
				// empty check must come first because the parseInt calls below cannot handle an
				// empty string.
				if (special_cash_selected_text2.getText().toString().trim().equals("")) {
					Toast.makeText(activity, "환급받을 금액을 입력해주세요", Toast.LENGTH_LONG).show();
					return;
				}
				// An amount of 9000 stops here. An amount of 15000 passes this check but fails the
				// next one.
				if (Integer.parseInt(special_cash_selected_text2.getText().toString()) < 10000) {
					Toast.makeText(activity, "10,000 포인트 이상시 현금환급이 가능합니다", Toast.LENGTH_LONG).show();
					return;
				}
				// 15000 % 10000 = 5000, so it is rejected; 20000 % 10000 = 0, so it passes.
				if (!(Integer.parseInt(special_cash_selected_text2.getText().toString())%10000 == 0)) {
					Toast.makeText(activity, "10,000원 단위로만 환급 신청이 가능합니다", Toast.LENGTH_LONG).show();
					return;
				}
				// No bank is picked while the label still holds the placeholder string set when
				// the view was built.
				if (special_cash_bank_text2.getText().toString().equals("선택해주세요")) {
					Toast.makeText(activity, "거래은행을 선택해주세요", Toast.LENGTH_LONG).show();
					return;
				}
				if (special_cash_owner_text2.getText().toString().trim().equals("")) {
					Toast.makeText(activity, "예금주를 입력해주세요", Toast.LENGTH_LONG).show();
					return;
				}
				if (special_cash_account_text2.getText().toString().trim().equals("")) {
					Toast.makeText(activity, "계좌번호를 입력해주세요", Toast.LENGTH_LONG).show();
					return;
				}
				// Reads the watcher's computed remainder rather than recomputing it. A balance of
				// 25000 with 30000 entered leaves -5000 and stops here.
				if (Integer.parseInt(special_cash_change_text3.getText().toString()) < 0) {
					Toast.makeText(activity, "보유 적립금을 초과하였습니다", Toast.LENGTH_LONG).show();
					return;
				}
				// The four values are passed as amount, bank name, account number and holder.
				// doInBackground reads them by these positions, so the order must match its
				// request fields.
				new LetsBankRefund().execute(special_cash_selected_text2.getText().toString(),special_cash_bank_text2.getText().toString(),special_cash_account_text2.getText().toString(),special_cash_owner_text2.getText().toString());
				
			}
		});
		special_cash_bg.addView(special_cash_button);
		
		TextView special_cash_button_text = new TextView(activity);
		RelativeLayout.LayoutParams special_cash_button_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		special_cash_button_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		// The label is placed with a fixed left margin inside the button rather than centered.
		special_cash_button_text_p.leftMargin = (int)(256*ViewInfo.widthRatio);
		special_cash_button_text.setLayoutParams(special_cash_button_text_p);
		special_cash_button_text.setText("환급받기");
		special_cash_button_text.setTextColor(Color.WHITE);
		special_cash_button_text.setTypeface(null,Typeface.BOLD);
		special_cash_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		special_cash_button.addView(special_cash_button_text);
		
		return special_base;
	}
	/**
	 * The constructor takes arguments, so the lint rule against fragment constructors with
	 * arguments is suppressed. The form's TextView and the context fit in no arguments, so a picker
	 * that the system re-creates through the no-argument constructor closes at once instead.
	 */
	@SuppressLint("ValidFragment")
	public static class BankPickerFragment extends DialogFragment
	{
		/**
		 * The activity passed from the form, used to build the wheel and the AlertDialog.
		 */
		private Context context;
		/**
		 * The form's bank label; the OK button writes the chosen name into it.
		 */
		private TextView textview;
		/**
		 * The name under the wheel's current position; the change listener updates it and the OK
		 * button reads it.
		 */
		private String Banktext;
		/**
		 * Used when the system re-creates the dialog. It leaves textview and context null, which
		 * onCreate detects.
		 */
		public BankPickerFragment ()
		{
		}
		public BankPickerFragment (TextView _textview, Context _context)
		{
			this.textview = _textview;
			this.context = _context;
		}
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// A null label means the picker was re-created without its arguments. Turning off
			// showsDialog before dismissing keeps onCreateDialog, which needs the missing context,
			// from running.
			if (textview == null) {
				setShowsDialog(false);
				dismiss();
			}
		}
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			RelativeLayout BankLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams BankLayout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			BankLayout.setLayoutParams(BankLayout_p);
			
			// Wheel positions index into this array, so position 0 is the first entry.
			final String[] Banks = {"농협","우리은행","국민은행","신한은행","하나은행","기업은행","부산은행",
					"외환은행","광주은행","SC제일은행","경남은행"};
			
			final WheelView Bank = new WheelView(context);
			RelativeLayout.LayoutParams Bank_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			Bank_p.addRule(RelativeLayout.CENTER_IN_PARENT);
			Bank.setLayoutParams(Bank_p);
			Bank.setAdapter(new ArrayWheelAdapter<String>(Banks));
			Bank.setId(1);
			// Shows five rows of the list at a time around the selected one.
			Bank.setVisibleItems(5);
			Bank.addChangingListener(new OnWheelChangedListener() {
				
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Looks up the name for the new position through the adapter, so it always
					// matches the array entry at that index.
					Banktext = Bank.getAdapter().getItem(newValue);
					
				}
			});
			BankLayout.addView(Bank);
			
			Bank.setCurrentItem(0);
			// Seeds the selection with entry 0, so pressing OK without scrolling writes the first
			// bank name instead of null.
			Banktext = Bank.getAdapter().getItem(0);
			
			// The positive button copies the selection into the form; the negative button closes
			// without touching it.
			return new AlertDialog.Builder(context)
			.setView(BankLayout)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					
				@Override
                public void onClick(DialogInterface dialog, int which)
                {
					// Replacing the placeholder text is what lets the form's "bank selected" check
					// pass.
					textview.setText(Banktext);
					dialog.dismiss();
                }
            })
            .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    
            	@Override
                public void onClick(DialogInterface dialog, int which)
                {
            		// Cancel leaves the form label unchanged, so an earlier choice or the
            		// placeholder stays.
            		dialog.dismiss();
                }
            }).create();
			
		}
	}
	/**
	 * Takes the four form strings, publishes error messages as progress, and returns 1 on success
	 * or -1 on any failure. As an inner class it shares the fragment's overlay and activity.
	 */
	private class LetsBankRefund extends AsyncTask<String,String,Integer>
	{

		@Override
		protected void onPreExecute()
		{
			// Attaching the overlay here, on the UI thread before the request starts, is what the
			// button's getParent check sees on later taps.
			if(!loading.isShown()) ((ViewGroup)getView()).addView(loading);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params)
		{
			DataTransferManager dtm = DataTransferManager.getInstance();
			try
			{
				// Sends the four values under the field names the refund endpoint reads, in the
				// same order they were passed to execute.
				JsonObject jo = (JsonObject) dtm.requestData("store/saveBankRefund", 
						new String[][]{
						{"point",params[0]},
						{"bank_name",params[1]},
						{"bank_num",params[2]},
						{"bank_owner",params[3]}
				});
				// Any msg other than "SUCCESS" is shown as a toast through publishProgress and
				// ends the task with -1, so the profile reload is skipped.
				if (!jo.get("msg").getAsString().equals("SUCCESS"))
				{
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				// Reloads the profile after the refund so LoginInfo holds the balance the server
				// now reports.
				jo = (JsonObject) dtm.requestData("user/getUserInfo");
				if (!jo.get("msg").getAsString().equals("SUCCESS"))
				{
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				// Overwrites the static LoginInfo fields with the server's values. availpoint
				// becomes cash_now, which this form reads the next time it is built.
				LoginInfo.userkey = jo.get("userkey").getAsInt();
				LoginInfo.isLogin = true;
				LoginInfo.email = jo.get("email").getAsString();
				LoginInfo.username = jo.get("nickname").getAsString();
				LoginInfo.phone = jo.get("phone").getAsString();
				LoginInfo.cash_total = jo.get("totalpoint").getAsString();
				LoginInfo.cash_now = jo.get("availpoint").getAsString();
				// A JSON null becomes a Java null here, because calling getAsJsonArray or
				// getAsJsonObject on a JSON null would throw.
				LoginInfo.viewadkey = jo.get("viewadkey").isJsonNull() ? null : jo.get("viewadkey").getAsJsonArray();
				LoginInfo.viewad = jo.get("viewad").isJsonNull() ? null : jo.get("viewad").getAsJsonObject();
				LoginInfo.rank = jo.get("rank").getAsString();
				return 1;
			} catch (Exception e)
			{
				// Every exception gets the same generic toast, including a missing key: Gson's get
				// returns null, and the next call on it throws. The last raw HTTP response is
				// logged as well.
				publishProgress("데이터 통신상태를 확인하세요");
				Log.e("Qoostar_bankrefund", String.valueOf(HttpRequest._last_response));
				e.printStackTrace();
			}
			// Reached only through the catch block; every other path returns earlier.
			return -1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// The overlay is removed whatever the result, which clears the busy flag so the user
			// can retry after a failure.
			if(loading.getParent() != null) ((ViewGroup)getView()).removeView(loading);
			// On success the activity closes. On failure the form stays open with its inputs, and
			// the error has already been shown as a toast.
			if (result == 1)
			{
				Toast.makeText(activity, "환급 신청이 완료되었습니다", Toast.LENGTH_LONG).show();
				activity.finish();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onProgressUpdate (String... values)
		{
			// Progress carries only error texts, and they are shown on the UI thread.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
	
}
