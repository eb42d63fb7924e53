/*
 * Builds the inquiry screen entirely in code: a top bar with a back button that pops the back
 * stack and a button that opens AskDetailFragment, then a two-tab radio strip whose selection
 * swaps FAQFragment or QnAFragment into a container below it. Every size is a design pixel value
 * scaled by ViewInfo.widthRatio or ViewInfo.heightRatio. Views are positioned through hard-coded
 * ids: 1 for the bar, 2 for the tabs and 3 for the tab container, which the tab transactions and
 * onDestroyView also look up by id. The activity captured in onAttach is the Context for every
 * view, so onCreateView depends on onAttach having run first.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

public class AskFragment extends Fragment {
	/**
	 * Set in onAttach and used as the Context for every view built in onCreateView; it is null
	 * until the fragment is attached.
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

		// Root of the screen; the bar sits at its top and ask_bg fills the rest through its BELOW
		// rule on id 1.
		RelativeLayout ask_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ask_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ask_layout.setLayoutParams(ask_layout_p);
		ask_layout.setBackgroundColor(Color.BLACK);

		RelativeLayout ask_bar = new RelativeLayout(activity);
		// The height is 88 design pixels scaled by heightRatio and truncated by the int cast; for
		// example, a ratio of 1.5 gives 132 pixels.
		RelativeLayout.LayoutParams ask_bar_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (88 * ViewInfo.heightRatio));
		ask_bar.setLayoutParams(ask_bar_p);
		// Id 1 is the anchor for ask_bg's BELOW rule, so changing it here means changing that rule
		// too.
		ask_bar.setId(1);
		ask_bar.setBackgroundResource(R.drawable.ooyellowbar);
		ask_layout.addView(ask_bar);

		TextView ask_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams ask_bar_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ask_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		ask_bar_text.setLayoutParams(ask_bar_text_p);
		ask_bar_text.setText("문의하기");
		ask_bar_text.setTextColor(Color.WHITE);
		ask_bar_text.setTypeface(null, Typeface.BOLD);
		ask_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		ask_bar.addView(ask_bar_text);

		ImageView ask_back = new ImageView(activity);
		RelativeLayout.LayoutParams ask_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio),
				(int) (68 * ViewInfo.heightRatio));
		ask_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		ask_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		ask_back.setLayoutParams(ask_back_p);
		ask_back.setBackgroundResource(R.drawable.oobackbutton);
		ask_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the most recent back-stack entry; when the stack is empty, nothing is
				// popped and the screen stays.
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.popBackStack();
			}
		});
		ask_bar.addView(ask_back);

		RelativeLayout ask_ok = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ask_ok_p = new RelativeLayout.LayoutParams(
				(int) (97 * ViewInfo.widthRatio),
				(int) (67 * ViewInfo.heightRatio));
		ask_ok_p.addRule(RelativeLayout.CENTER_VERTICAL);
		ask_ok_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ask_ok_p.rightMargin = (int) (17 * ViewInfo.widthRatio);
		ask_ok.setLayoutParams(ask_ok_p);
		ask_ok.setBackgroundResource(R.drawable.ooclosebutton);
		// Opens AskDetailFragment over the whole activity content; the named back-stack entry lets
		// a pop return to this screen.
		ask_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				AskDetailFragment askdetailfragment = new AskDetailFragment();
				fragmentTransaction.replace(android.R.id.content,
						askdetailfragment).addToBackStack("askdetailfragment");
				fragmentTransaction.commit();
			}
		});
		ask_bar.addView(ask_ok);

		TextView ask_ok_text = new TextView(activity);
		RelativeLayout.LayoutParams ask_ok_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ask_ok_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		ask_ok_text.setLayoutParams(ask_ok_text_p);
		ask_ok_text.setTextColor(Color.WHITE);
		ask_ok_text.setTypeface(null, Typeface.BOLD);
		ask_ok_text.setText("문의");
		ask_ok_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		ask_ok.addView(ask_ok_text);

		RelativeLayout ask_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ask_bg_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Placed directly under the bar by anchor id 1.
		ask_bg_p.addRule(RelativeLayout.BELOW, 1);
		ask_bg.setLayoutParams(ask_bg_p);
		ask_bg.setBackgroundColor(Color.WHITE);
		ask_layout.addView(ask_bg);

		RadioGroup RadioGroup1 = new RadioGroup(activity);
		RelativeLayout.LayoutParams RadioParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RadioGroup1.setLayoutParams(RadioParams);
		RadioGroup1.setOrientation(LinearLayout.HORIZONTAL);
		// Id 2 anchors ask_listlayout's BELOW rule.
		RadioGroup1.setId(2);
		RadioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						// Ids 100 and 200 are the ids given to the two buttons below; any other id
						// leaves the container unchanged. Neither transaction is added to the back
						// stack, so switching tabs adds no back steps.
						if (checkedId == 100) {
							FAQFragment faqfragment = new FAQFragment();
							// 3 is the id of ask_listlayout; commit runs the replace later, by
							// which time the returned view is attached.
							fragmentTransaction.replace(3, faqfragment);
							fragmentTransaction.commit();
						} else if (checkedId == 200) {
							QnAFragment qnafragment = new QnAFragment();
							fragmentTransaction.replace(3, qnafragment);
							fragmentTransaction.commit();
						}
					}
				});
		ask_bg.addView(RadioGroup1);

		RadioButton RadioBtnFAQ = new RadioButton(activity);
		RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams(
				(int) (319 * ViewInfo.widthRatio),
				(int) (80 * ViewInfo.heightRatio));
		RadioBtnFAQ.setLayoutParams(BtnParams02);
		RadioBtnFAQ.setButtonDrawable(android.R.color.transparent);
		RadioBtnFAQ.setPadding(0, 0, 0, 0);
		RadioBtnFAQ.setBackgroundResource(R.drawable.set_ask_tap);
		RadioBtnFAQ.setId(100);
		// The button is checked before it is added, so RadioGroup.addView records it as the
		// checked id and fires the listener above with 100; this is what puts FAQFragment in the
		// container each time the view is built.
		RadioBtnFAQ.setChecked(true);
		RadioBtnFAQ.setText("자주 묻는 질문");
		RadioBtnFAQ.setTextColor(Color.parseColor("#ff3b3b3b"));
		RadioBtnFAQ.setTypeface(null, Typeface.BOLD);
		RadioBtnFAQ.setGravity(Gravity.CENTER);
		RadioBtnFAQ.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		RadioGroup1.addView(RadioBtnFAQ);

		RadioButton RadioBtnQnA = new RadioButton(activity);
		// Same size as the first button, so the two 319-pixel design widths sit side by side in
		// the horizontal group.
		RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams(
				(int) (319 * ViewInfo.widthRatio),
				(int) (80 * ViewInfo.heightRatio));
		RadioBtnQnA.setLayoutParams(BtnParams01);
		RadioBtnQnA.setButtonDrawable(android.R.color.transparent);
		RadioBtnQnA.setBackgroundResource(R.drawable.set_ask_tap);
		RadioBtnQnA.setId(200);
		RadioBtnQnA.setPadding(0, 0, 0, 0);
		RadioBtnQnA.setText("1:1 문의");
		RadioBtnQnA.setTextColor(Color.parseColor("#ff3b3b3b"));
		RadioBtnQnA.setTypeface(null, Typeface.BOLD);
		RadioBtnQnA.setGravity(Gravity.CENTER);
		RadioBtnQnA.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		RadioGroup1.addView(RadioBtnQnA);

		RelativeLayout ask_listlayout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ask_listlayout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ask_listlayout_p.addRule(RelativeLayout.BELOW, 2);
		// Id 3 is the container that the tab transactions replace and that onDestroyView looks up.
		ask_listlayout.setId(3);
		ask_listlayout.setLayoutParams(ask_listlayout_p);
		ask_listlayout.setBackgroundColor(Color.BLACK);
		ask_bg.addView(ask_listlayout);

		return ask_layout;
	}

	@Override
	public void onDestroyView() {
		// The tab fragment sits in the activity's manager but in container 3 of this view, so it
		// leaves with this screen; onCreateView puts the FAQ tab back when the screen returns.
		Fragment tab = getFragmentManager().findFragmentById(3);
		// Cleanup runs only when this fragment is itself being removed and a tab fragment exists
		// in container 3.
		if (isRemoving() && tab != null) {
			getFragmentManager().beginTransaction().remove(tab).commit();
		}
		super.onDestroyView();
	}

}
