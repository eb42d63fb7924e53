/*
 * Builds a category-and-message form entirely in code and sends it to the server when the submit
 * button is tapped. onAttach must run before onCreateView, because the stored activity is the
 * Context for every view and toast. onCreateView lays out six checkboxes that behave as a
 * single-choice group, each writing its label into the shared Code field, plus a text box and a
 * submit button. Submitting checks the input and starts LetsSaveDirectQuestion, which posts Code
 * and the text to "user/saveDirectQuestion". That task shows the loading overlay on
 * askdetail_layout while it runs, reports the outcome as a toast, and on success pops this screen
 * off the back stack.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class AskDetailFragment extends Fragment{

	/**
	 * Set in onAttach and used as the Context for every view built in onCreateView and for every
	 * Toast, including those shown from the task's UI-thread callbacks.
	 */
	private Activity activity = null;
	/**
	 * Overlay created in onCreateView; LetsSaveDirectQuestion adds it to askdetail_layout before
	 * the request and removes it afterwards, so it is shared between the view code and the task.
	 */
	private RelativeLayout loading;

	/**
	 * Root of the screen, kept as a field so the task's onPreExecute and onPostExecute can attach
	 * and detach the loading overlay on it.
	 */
	private RelativeLayout askdetail_layout;

	/**
	 * Category label sent as the question title. Checking a box unchecks the other five, so at
	 * most one box is checked, and Code always holds the label of the box checked most recently.
	 */
	private String Code = "";

	@Override
	public void onAttach(Activity activity) {
		// Stored before any view is created; onCreateView relies on this being non-null.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		
		// A fresh overlay is made each time the view is created, so it never belongs to an older
		// view tree.
		loading = Global.DefaultLoading(activity);
		
		askdetail_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams askdetail_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		askdetail_layout.setLayoutParams(askdetail_layout_p);
		askdetail_layout.setBackgroundColor(Color.BLACK);
		
		RelativeLayout askdetail_bar = new RelativeLayout(activity);
		// Sizes are design units scaled by the ViewInfo ratios and truncated by the int cast; with
		// heightRatio 1.5 the bar is 88*1.5 = 132 px, and with 0.75 it is (int)66.0 = 66 px.
		RelativeLayout.LayoutParams askdetail_bar_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(88*ViewInfo.heightRatio));
		askdetail_bar.setLayoutParams(askdetail_bar_p);
		// Id 1 is what the BELOW rule on askdetail_bg refers to, so it must not clash with another
		// child id of askdetail_layout.
		askdetail_bar.setId(1);
		askdetail_bar.setBackgroundResource(R.drawable.ooyellowbar);
		askdetail_layout.addView(askdetail_bar);
		
		TextView askdetail_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams askdetail_bar_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		askdetail_bar_text.setLayoutParams(askdetail_bar_text_p);
		askdetail_bar_text.setText("1:1 문의");
		askdetail_bar_text.setTextColor(Color.WHITE);
		askdetail_bar_text.setTypeface(null, Typeface.BOLD);
		askdetail_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		askdetail_bar.addView(askdetail_bar_text);

		ImageView askdetail_back = new ImageView(activity);
		RelativeLayout.LayoutParams askdetail_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		askdetail_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		askdetail_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		askdetail_back.setLayoutParams(askdetail_back_p);
		askdetail_back.setBackgroundResource(R.drawable.oobackbutton);
		askdetail_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pops the top back-stack entry, leaving without sending anything; any typed text
				// is discarded with the view.
				FragmentManager fragmentManager = getFragmentManager();
		        fragmentManager.popBackStack();
			}
		});
		askdetail_bar.addView(askdetail_back);
			
		RelativeLayout askdetail_bg = new RelativeLayout(activity);
		// Fixed-height panel under the bar; every form widget below is placed inside it by margins
		// measured from its top-left corner.
		RelativeLayout.LayoutParams askdetail_bg_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(832*ViewInfo.heightRatio));
		askdetail_bg_p.addRule(RelativeLayout.BELOW, 1);
		askdetail_bg.setLayoutParams(askdetail_bg_p);
		askdetail_bg.setBackgroundResource(R.drawable.set_ask_bg);
		askdetail_layout.addView(askdetail_bg);
		
		// All six are created before any listener is attached, and declared final, so that each
		// listener can reach the other five to uncheck them.
		final CheckBox RadioBtn1 = new CheckBox(activity);
		final CheckBox RadioBtn2 = new CheckBox(activity);
		final CheckBox RadioBtn3 = new CheckBox(activity);
		final CheckBox RadioBtn4 = new CheckBox(activity);
		final CheckBox RadioBtn5 = new CheckBox(activity);
		final CheckBox RadioBtn6 = new CheckBox(activity);
		// Boxes sit on a 3x2 grid: left margins 81, 267 and 453 units, and top margins 23 and 88
		// units for the two rows.
		RelativeLayout.LayoutParams BtnParams01 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams01.leftMargin = (int)(81*ViewInfo.widthRatio);
		BtnParams01.topMargin = (int)(23*ViewInfo.widthRatio);
		RadioBtn1.setLayoutParams(BtnParams01);
		// A transparent button drawable hides the default check mark, so the checkbox background
		// drawable alone shows the state.
		RadioBtn1.setButtonDrawable(android.R.color.transparent);
		RadioBtn1.setBackgroundResource(R.drawable.checkbox);
		RadioBtn1.setId(100);
		RadioBtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Only the unchecked-to-checked transition acts. The setChecked(false) calls below
				// fire the other boxes' listeners, but those find their box unchecked and return,
				// so nothing cascades. For example, tapping the second box while the first is
				// checked sets Code to the second label; clearing the first then calls its
				// listener, which does nothing.
				if(RadioBtn1.isChecked()){

					// Matches the text of the first label view and becomes the title parameter on
					// submit.
					Code = "광고";

					RadioBtn2.setChecked(false);
					RadioBtn3.setChecked(false);
					RadioBtn4.setChecked(false);
					RadioBtn5.setChecked(false);
					RadioBtn6.setChecked(false);
					
				}
			}
		});
		askdetail_bg.addView(RadioBtn1);

		RelativeLayout.LayoutParams BtnParams02 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams02.leftMargin = (int)(267*ViewInfo.widthRatio);
		BtnParams02.topMargin = (int)(23*ViewInfo.widthRatio);
		RadioBtn2.setLayoutParams(BtnParams02);
		RadioBtn2.setButtonDrawable(android.R.color.transparent);
		RadioBtn2.setBackgroundResource(R.drawable.checkbox);
		RadioBtn2.setId(200);
		RadioBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtn2.isChecked()){
					
					// Same pattern as the first box: record this label, then clear the other five.
					Code = "이벤트";

					RadioBtn1.setChecked(false);
					RadioBtn3.setChecked(false);
					RadioBtn4.setChecked(false);
					RadioBtn5.setChecked(false);
					RadioBtn6.setChecked(false);
					
				}
			}
		});
		askdetail_bg.addView(RadioBtn2);

		RelativeLayout.LayoutParams BtnParams03 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams03.leftMargin = (int)(453*ViewInfo.widthRatio);
		BtnParams03.topMargin = (int)(23*ViewInfo.widthRatio);
		RadioBtn3.setLayoutParams(BtnParams03);
		RadioBtn3.setButtonDrawable(android.R.color.transparent);
		RadioBtn3.setBackgroundResource(R.drawable.checkbox);
		RadioBtn3.setId(300);
		RadioBtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtn3.isChecked()){
					
					// Tapping a checked box unchecks it without touching Code. That is harmless,
					// because submit requires a checked box, and checking any box rewrites Code.
					Code = "적립";

					RadioBtn1.setChecked(false);
					RadioBtn2.setChecked(false);
					RadioBtn4.setChecked(false);
					RadioBtn5.setChecked(false);
					RadioBtn6.setChecked(false);
					
				}
			}
		});
		askdetail_bg.addView(RadioBtn3);
		
		RelativeLayout.LayoutParams BtnParams04 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams04.leftMargin = (int)(81*ViewInfo.widthRatio);
		BtnParams04.topMargin = (int)(88*ViewInfo.widthRatio);
		RadioBtn4.setLayoutParams(BtnParams04);
		RadioBtn4.setButtonDrawable(android.R.color.transparent);
		RadioBtn4.setBackgroundResource(R.drawable.checkbox);
		RadioBtn4.setId(400);
		RadioBtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtn4.isChecked()){
					
					// The label string is sent unchanged as the title, so it must stay identical
					// to the one shown in the fourth label view.
					Code = "상점및쿠폰";

					RadioBtn1.setChecked(false);
					RadioBtn2.setChecked(false);
					RadioBtn3.setChecked(false);
					RadioBtn5.setChecked(false);
					RadioBtn6.setChecked(false);

				}
			}
		});
		askdetail_bg.addView(RadioBtn4);
		
		RelativeLayout.LayoutParams BtnParams05 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams05.leftMargin = (int)(267*ViewInfo.widthRatio);
		BtnParams05.topMargin = (int)(88*ViewInfo.widthRatio);
		RadioBtn5.setLayoutParams(BtnParams05);
		RadioBtn5.setButtonDrawable(android.R.color.transparent);
		RadioBtn5.setBackgroundResource(R.drawable.checkbox);
		RadioBtn5.setId(500);
		RadioBtn5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtn5.isChecked()){
					
					// The comma is part of the label and is sent as is.
					Code = "환급,통신비";

					RadioBtn1.setChecked(false);
					RadioBtn2.setChecked(false);
					RadioBtn3.setChecked(false);
					RadioBtn4.setChecked(false);
					RadioBtn6.setChecked(false);
					
				}
			}
		});
		askdetail_bg.addView(RadioBtn5);
		
		RelativeLayout.LayoutParams BtnParams06 = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.heightRatio));
		BtnParams06.leftMargin = (int)(453*ViewInfo.widthRatio);
		BtnParams06.topMargin = (int)(88*ViewInfo.widthRatio);
		RadioBtn6.setLayoutParams(BtnParams06);
		RadioBtn6.setButtonDrawable(android.R.color.transparent);
		RadioBtn6.setBackgroundResource(R.drawable.checkbox);
		RadioBtn6.setId(600);
		RadioBtn6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(RadioBtn6.isChecked()){
					
					// Last of the six; its listener also clears the other five.
					Code = "기타";

					RadioBtn1.setChecked(false);
					RadioBtn2.setChecked(false);
					RadioBtn3.setChecked(false);
					RadioBtn4.setChecked(false);
					RadioBtn5.setChecked(false);
					
				}
			}
		});
		askdetail_bg.addView(RadioBtn6);
		
		RelativeLayout askdetail_input_layout = new RelativeLayout(activity);
		// Framed input area 560 by 425 units, centred horizontally, 185 units below the panel top;
		// the smile image, hint text and EditText are all stacked inside it.
		RelativeLayout.LayoutParams askdetail_input_layout_p = new RelativeLayout.LayoutParams((int)(560*ViewInfo.widthRatio), (int)(425*ViewInfo.heightRatio));
		askdetail_input_layout_p.topMargin = (int)(185*ViewInfo.heightRatio);
		askdetail_input_layout_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		askdetail_input_layout.setLayoutParams(askdetail_input_layout_p);
		askdetail_input_layout.setBackgroundResource(R.drawable.set_ask_input);
		askdetail_bg.addView(askdetail_input_layout);
		
		ImageView askdetail_smile = new ImageView(activity);
		RelativeLayout.LayoutParams askdetail_smile_p = new RelativeLayout.LayoutParams((int)(110*ViewInfo.widthRatio), (int)(61*ViewInfo.widthRatio));
		askdetail_smile_p.topMargin = (int)(236*ViewInfo.heightRatio);
		askdetail_smile_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		askdetail_smile.setLayoutParams(askdetail_smile_p);
		askdetail_smile.setBackgroundResource(R.drawable.input_smile);
		askdetail_input_layout.addView(askdetail_smile);
		
		// Acts as a placeholder; final so the TextWatcher can show or hide it as the input
		// changes.
		final TextView askdetail_text = new TextView(activity);
		RelativeLayout.LayoutParams askdetail_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text_p.topMargin = (int)(158*ViewInfo.heightRatio);
		askdetail_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		askdetail_text.setLayoutParams(askdetail_text_p);
		askdetail_text.setText("문의사항을\n적어주세요.");
		askdetail_text.setTextColor(Color.parseColor("#ffa5a5a5"));
		askdetail_text.setTypeface(null, Typeface.BOLD);
		askdetail_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		askdetail_input_layout.addView(askdetail_text);
		
		final EditText askdetail_input = new EditText(activity);
		RelativeLayout.LayoutParams askdetail_input_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		askdetail_input.setLayoutParams(askdetail_input_p);
		// Removing the EditText background lets the framed area, smile image and hint underneath
		// show through the full-size input.
		askdetail_input.setBackgroundDrawable(null);
		askdetail_input.setPadding((int)(20*ViewInfo.widthRatio), (int)(20*ViewInfo.heightRatio), (int)(20*ViewInfo.widthRatio), (int)(20*ViewInfo.heightRatio));
		// Top gravity makes typed text start at the top of the multi-line area instead of the
		// vertical centre.
		askdetail_input.setGravity(Gravity.TOP);
		askdetail_input_layout.addView(askdetail_input);
		
		TextWatcher textWatcherInput = new TextWatcher(){ 
            public void afterTextChanged(Editable s) {
            } 
            public void beforeTextChanged(CharSequence s, int start,int count, int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
	            // s is the whole current text, so the hint hides as soon as any character,
	            // including a space, is present. Whitespace-only input therefore hides the hint
	            // yet is still rejected on submit after trimming.
	            if(s.length() != 0){ 
	            	askdetail_text.setVisibility(View.INVISIBLE); 
	            }
	            else{ 
	            	askdetail_text.setVisibility(View.VISIBLE); 
	            }
            } 
        }; 
        askdetail_input.addTextChangedListener(textWatcherInput);
		
		RelativeLayout askdetail_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams askdetail_button_p = new RelativeLayout.LayoutParams((int)(558*ViewInfo.widthRatio), (int)(74*ViewInfo.heightRatio));
		askdetail_button_p.topMargin = (int)(631*ViewInfo.heightRatio);
		askdetail_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		askdetail_button.setLayoutParams(askdetail_button_p);
		askdetail_button.setBackgroundResource(R.drawable.button_blue_s2);
		askdetail_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation order: category first, then content. No box checked with "hi" typed
				// shows the category toast; a checked box with "   " shows the content toast; only
				// a checked box with non-blank text starts the request.
				if(RadioBtn1.isChecked() || RadioBtn2.isChecked() || RadioBtn3.isChecked() || RadioBtn4.isChecked() || RadioBtn5.isChecked() || RadioBtn6.isChecked()){

					if(askdetail_input.getText().toString().trim().equals("")){
						
						Toast.makeText(activity, "문의사항을 적어주세요", Toast.LENGTH_LONG).show();
						
					}else{
						// The untrimmed text is sent; trimming is used only for the emptiness
						// check. A new task object is needed for each submission because an
						// AsyncTask instance can execute only once.
						new LetsSaveDirectQuestion().execute(Code, askdetail_input.getText().toString());
					}
					
				}else{
					
					Toast.makeText(activity, "분류를 선택해 주세요", Toast.LENGTH_LONG).show();
					
				}
			}
		});
		askdetail_bg.addView(askdetail_button);

		// Each label sits 58 units to the right of its box, at a top of 29 or 90 units. Labels
		// have no listener, so only the box itself toggles the choice.
		TextView askdetail_text1 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text1_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text1_p.leftMargin = (int)(139*ViewInfo.widthRatio);
		askdetail_text1_p.topMargin = (int)(29*ViewInfo.heightRatio);
		askdetail_text1.setLayoutParams(askdetail_text1_p);
		askdetail_text1.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text1.setText("광고");
		// OR-ing the flag keeps the paint flags the TextView already had and adds the underline.
		askdetail_text1.setPaintFlags(askdetail_text1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text1.setTypeface(null, Typeface.BOLD);
		askdetail_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text1);

		TextView askdetail_text2 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text2_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text2_p.leftMargin = (int)(325*ViewInfo.widthRatio);
		askdetail_text2_p.topMargin = (int)(29*ViewInfo.heightRatio);
		askdetail_text2.setLayoutParams(askdetail_text2_p);
		askdetail_text2.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text2.setText("이벤트");
		askdetail_text2.setPaintFlags(askdetail_text2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text2.setTypeface(null, Typeface.BOLD);
		askdetail_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text2);
		
		TextView askdetail_text3 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text3_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text3_p.leftMargin = (int)(511*ViewInfo.widthRatio);
		askdetail_text3_p.topMargin = (int)(29*ViewInfo.heightRatio);
		askdetail_text3.setLayoutParams(askdetail_text3_p);
		askdetail_text3.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text3.setText("적립");
		askdetail_text3.setPaintFlags(askdetail_text3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text3.setTypeface(null, Typeface.BOLD);
		askdetail_text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text3);

		TextView askdetail_text4 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text4_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text4_p.leftMargin = (int)(139*ViewInfo.widthRatio);
		askdetail_text4_p.topMargin = (int)(90*ViewInfo.heightRatio);
		askdetail_text4.setLayoutParams(askdetail_text4_p);
		askdetail_text4.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text4.setText("상점및쿠폰");
		askdetail_text4.setPaintFlags(askdetail_text4.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text4.setTypeface(null, Typeface.BOLD);
		askdetail_text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text4);

		TextView askdetail_text5 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text5_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text5_p.leftMargin = (int)(325*ViewInfo.widthRatio);
		askdetail_text5_p.topMargin = (int)(90*ViewInfo.heightRatio);
		askdetail_text5.setLayoutParams(askdetail_text5_p);
		askdetail_text5.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text5.setText("환급,통신비");
		askdetail_text5.setPaintFlags(askdetail_text5.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text5.setTypeface(null, Typeface.BOLD);
		askdetail_text5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text5);

		TextView askdetail_text6 = new TextView(activity);		
		RelativeLayout.LayoutParams askdetail_text6_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_text6_p.leftMargin = (int)(511*ViewInfo.widthRatio);
		askdetail_text6_p.topMargin = (int)(90*ViewInfo.heightRatio);
		askdetail_text6.setLayoutParams(askdetail_text6_p);
		askdetail_text6.setTextColor(Color.parseColor("#ff262626"));
		askdetail_text6.setText("기타");
		askdetail_text6.setPaintFlags(askdetail_text6.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		askdetail_text6.setTypeface(null, Typeface.BOLD);
		askdetail_text6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		askdetail_bg.addView(askdetail_text6);

		// The label is a child of the clickable layout; a TextView is not clickable by default, so
		// taps on the text reach the layout's listener.
		TextView askdetail_button_text = new TextView(activity);
		RelativeLayout.LayoutParams askdetail_button_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		askdetail_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		askdetail_button_text.setLayoutParams(askdetail_button_text_p);
		askdetail_button_text.setText("등록하기");
		askdetail_button_text.setTypeface(null, Typeface.BOLD);
		askdetail_button_text.setTextColor(Color.WHITE);
		askdetail_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		askdetail_button.addView(askdetail_button_text);
		
		// The loading overlay is not part of this tree yet; the task adds it here later.
		return askdetail_layout; 
	}
	
	/**
	 * params[0] is the title (category) and params[1] the content. Progress values are messages
	 * shown as toasts. The result is 1 on success and -1 otherwise, which decides in onPostExecute
	 * whether the screen closes.
	 */
	private class LetsSaveDirectQuestion extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a background thread; the shared DataTransferManager instance performs the
			// request.
			DataTransferManager dtm = DataTransferManager.getInstance();

			int result = -1;
    		
    		try {    			
    		
    			// Sends two key/value pairs. The cast requires the response to be a JSON object; a
    			// cast failure, a missing "msg" or a network error all end in the catch block with
    			// result still -1.
    			JsonObject jo = (JsonObject)dtm.requestData("user/saveDirectQuestion", new String[][] {  { "title", params[0]}, { "content", params[1]}});        
    			
    			// Any message other than "SUCCESS" is shown to the user exactly as the server sent
    			// it, and the result stays -1, so the form stays open.
    			if (!jo.get("msg").getAsString().equals("SUCCESS")) {

    				publishProgress(jo.get("msg").getAsString());
    				
    			} else {

					// publishProgress hands the message to onProgressUpdate on the UI thread,
					// since a Toast cannot be shown from this background thread.
					publishProgress("등록되었습니다");
    				
    				result = 1;
    			}
    		} catch (Exception e) {

    			// One generic message covers every failure, and the last raw HTTP response is
    			// logged to help diagnose it.
    			publishProgress("데이터 통신상태를 확인하세요");
    			
    			Log.e("Qoostar_saveDirectQuestion", HttpRequest._last_response);

    			e.printStackTrace();
    		}
    		
    		// Handed to onPostExecute on the UI thread; each branch above publishes at most one
    		// message, so each run produces at most one toast.
    		return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			// The overlay is removed only if it was added, so the removal is skipped if it was never
			// added, and still done while the screen is in the background.
			if (loading.getParent() != null) {
				askdetail_layout.removeView(loading);
			}
			
			// On failure the screen stays open with the user's input intact, so they can retry. If the
			// user already left it with back, there is nothing left to pop.
			if (result.intValue() == 1 && isAdded()){

				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
				
			}
			
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			
			// isShown is false while the overlay has no parent, so it is added once per request
			// and not attached twice.
			if (!loading.isShown()) {
				askdetail_layout.addView(loading);
			}
			
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			
			// Shows each published message as a long toast, using the activity stored in onAttach
			// as its Context.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			
			super.onProgressUpdate(values);
		}
	}

}
