/*
 * Builds the fragment's whole "my page" screen in code rather than from an XML layout, and adds a
 * one-time tutorial overlay on the first visit. Every size and margin is a fixed design value
 * multiplied by ViewInfo.widthRatio or ViewInfo.heightRatio and truncated to int. The displayed
 * name, email, points and rank are read from the static LoginInfo fields when the view is created,
 * so they show whatever LoginInfo held at that moment. Taps either replace the content fragment
 * with a back-stack entry or start a separate activity. Logout goes through a yes/no popup that
 * clears LoginInfo and the stored credentials before restarting at EmptyActivity.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.project.adiam.R;
import com.project.adiam.activity.ChangeNumberActivity;
import com.project.adiam.activity.ChangePassActivity;
import com.project.adiam.activity.DeleteIdActivity;
import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;

/**
 * Keeps no view references between calls, so each onCreateView rebuilds the full tree and re-reads
 * LoginInfo, for example after returning from the back stack.
 */
public class MyPageFragment extends Fragment {

	/**
	 * Set in onAttach and used as the Context for every view, the preferences and the Intents; it
	 * is null until the fragment is attached, so onCreateView and the click handlers rely on the
	 * lifecycle having run onAttach first.
	 */
	private Activity activity = null;
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before calling super so the reference is already in place for anything that runs
		// after attachment.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Same default preferences file that the logout handler later edits to drop the saved
		// email and password.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		      
		// The key defaults to true, so a missing key counts as a first visit; it is written as
		// false right after the tutorial is queued, so the overlay appears only once per install
		// unless the preferences are cleared.
		if (pref.getBoolean("first_mypage",true)) 
		{    
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			TutorialFragment tutorialfragment = new TutorialFragment(4,5);
			// Uses add rather than replace so this page stays underneath the tutorial; the
			// back-stack entry lets the back key pop the tutorial and reveal the page.
			fragmentTransaction.add(android.R.id.content, tutorialfragment).addToBackStack("tutorialfragment");
			fragmentTransaction.commit();		
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean( "first_mypage",false); 
			// commit writes synchronously, so the flag is persisted before the view is built.
			editor.commit();
	   	}	
		
		
		
		// Root of the tree; this is the view returned below and therefore the one getView()
		// returns, which the logout popup is attached to and removed from.
		RelativeLayout mypage_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams mypage_layout_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		mypage_layout.setLayoutParams(mypage_layout_p);
		
		RelativeLayout mypage_bar = new RelativeLayout(activity);
		// Height scales with the screen, e.g. with heightRatio 1.5 the bar is (int)(88 * 1.5) =
		// 132 px.
		RelativeLayout.LayoutParams mypage_bar_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(88f * ViewInfo.heightRatio));
		mypage_bar.setLayoutParams(mypage_bar_p);
		mypage_bar.setBackgroundResource(R.drawable.ooyellowbar);
		// The id 1 is what mypage_bg's BELOW rule refers to; changing one without the other drops
		// the content area to the top of the root, overlapping the bar.
		mypage_bar.setId(1);
		mypage_layout.addView(mypage_bar);
		
		TextView mypage_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams mypage_bar_text_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		mypage_bar_text.setLayoutParams(mypage_bar_text_p);
		mypage_bar_text.setTextColor(Color.WHITE);
		mypage_bar_text.setTypeface(null, Typeface.BOLD);
		mypage_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		mypage_bar_text.setText("내 방");
		mypage_bar.addView(mypage_bar_text);
		
		
		RelativeLayout mypage_bg = new RelativeLayout(activity);
		// Together with the 88-unit bar this fills 820 design units of height, so the layout
		// assumes the ratios map that design height onto the screen.
		RelativeLayout.LayoutParams mypage_bg_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (732f * ViewInfo.heightRatio));
		mypage_bg_p.addRule(RelativeLayout.BELOW,1);
		mypage_bg.setLayoutParams(mypage_bg_p);
		mypage_bg.setBackgroundResource(R.drawable.bg3);
		mypage_layout.addView(mypage_bg);
		
		ImageView mypage_ranker = new ImageView(activity);
		RelativeLayout.LayoutParams mypage_ranker_p = new RelativeLayout.LayoutParams((int)(174f * ViewInfo.widthRatio), (int)(173f * ViewInfo.heightRatio));
		mypage_ranker_p.topMargin = (int) (17f * ViewInfo.heightRatio);
		mypage_ranker_p.leftMargin = (int) (55f * ViewInfo.widthRatio);
		mypage_ranker.setLayoutParams(mypage_ranker_p);
		// Placeholder badge that the rank check near the end replaces for ranks 1 to 99.
		mypage_ranker.setImageResource(R.drawable.mypage_ranker_xx);
		mypage_bg.addView(mypage_ranker);
		
		// Ribbon container sits under the badge (top 196 against the badge's 17 + 173 = 190) and
		// holds only the rank number text.
		RelativeLayout mypage_ribbon = new RelativeLayout(activity);
		RelativeLayout.LayoutParams mypage_ribbon_p = new RelativeLayout.LayoutParams((int) (181f * ViewInfo.widthRatio), (int)(50f * ViewInfo.heightRatio));
		mypage_ribbon_p.topMargin = (int) (196f * ViewInfo.heightRatio);
		mypage_ribbon_p.leftMargin = (int) (52f * ViewInfo.widthRatio);
		mypage_ribbon.setLayoutParams(mypage_ribbon_p);
		mypage_ribbon.setBackgroundResource(R.drawable.mypage_ranker_ribbon);
		mypage_bg.addView(mypage_ribbon);
		
		TextView mypage_ranking = new TextView(activity);
		RelativeLayout.LayoutParams mypage_ranking_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_ranking_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mypage_ranking_p.topMargin = (int) (2f * ViewInfo.heightRatio);
		mypage_ranking.setLayoutParams(mypage_ranking_p);
		mypage_ranking.setTypeface(null, Typeface.BOLD);
		mypage_ranking.setTextColor(Color.parseColor("#ff3b3b3b"));
		mypage_ribbon.addView(mypage_ranking);
		
		TextView mypage_username = new TextView(activity);
		// Fixed width of 320 design units keeps a long name from running past the screen edge; the
		// text wraps instead.
		RelativeLayout.LayoutParams mypage_username_p = new RelativeLayout.LayoutParams((int) (320f * ViewInfo.widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_username_p.topMargin = (int) (17f * ViewInfo.heightRatio);
		mypage_username_p.leftMargin = (int) (269f * ViewInfo.widthRatio);
		mypage_username.setLayoutParams(mypage_username_p);
		mypage_username.setTextColor(Color.parseColor("#ff3b3b3b"));
		mypage_username.setTypeface(null, Typeface.BOLD);
		mypage_username.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		mypage_bg.addView(mypage_username);
		
		TextView mypage_email = new TextView(activity);
		RelativeLayout.LayoutParams mypage_email_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_email_p.leftMargin = (int) (269f * ViewInfo.widthRatio);
		mypage_email_p.topMargin = (int) (60f * ViewInfo.heightRatio);
		mypage_email.setLayoutParams(mypage_email_p);
		mypage_email.setTextColor(Color.parseColor("#ff6e6e6e"));
		mypage_email.setTypeface(null, Typeface.BOLD);
		mypage_email.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		mypage_bg.addView(mypage_email);
		
		RelativeLayout mypage_point = new RelativeLayout(activity);
		RelativeLayout.LayoutParams mypage_point_p = new RelativeLayout.LayoutParams((int) (280f * ViewInfo.widthRatio), (int) (114f * ViewInfo.heightRatio));
		mypage_point_p.topMargin = (int) (127f * ViewInfo.heightRatio);
		mypage_point_p.leftMargin = (int) (273f * ViewInfo.widthRatio);
		mypage_point.setLayoutParams(mypage_point_p);
		mypage_point.setBackgroundResource(R.drawable.mypage_point);
		// Both the point box and the arrow below open the same point detail screen; replace
		// removes this page from the container, and the named back-stack entry lets back restore
		// it, which re-runs onCreateView.
		mypage_point.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				MyPagePointFragment mypagepointfragment = new MyPagePointFragment();
				fragmentTransaction.replace(android.R.id.content, mypagepointfragment).addToBackStack("mypagepointfragment");
				fragmentTransaction.commit();
			}
		});
		mypage_bg.addView(mypage_point);
		
		
		
		ImageView mypage_arrow = new ImageView(activity);
		RelativeLayout.LayoutParams mypage_arrow_p = new RelativeLayout.LayoutParams((int) (30f * ViewInfo.widthRatio), (int)(46f * ViewInfo.heightRatio));
		mypage_arrow_p.topMargin = (int) (189f * ViewInfo.heightRatio);
		mypage_arrow_p.leftMargin = (int) (572f * ViewInfo.widthRatio);	
		mypage_arrow.setLayoutParams(mypage_arrow_p);
		mypage_arrow.setImageResource(R.drawable.blue_arrow);
		// Duplicate of the point box's handler so the arrow, positioned outside the box, is also
		// tappable.
		mypage_arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				MyPagePointFragment mypagepointfragment = new MyPagePointFragment();
				fragmentTransaction.replace(android.R.id.content, mypagepointfragment).addToBackStack("mypagepointfragment");
				fragmentTransaction.commit();
			}
		});
		mypage_bg.addView(mypage_arrow);
		
		TextView mypage_text1 = new TextView(activity);
		RelativeLayout.LayoutParams mypage_text1_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_text1_p.leftMargin = (int) (24f * ViewInfo.widthRatio);
		mypage_text1_p.topMargin = (int) (18f * ViewInfo.heightRatio);
		mypage_text1.setLayoutParams(mypage_text1_p);
		mypage_text1.setTextColor(Color.parseColor("#ff252525"));
		mypage_text1.setText("총");
		mypage_text1.setTypeface(null, Typeface.BOLD);
		mypage_text1.setId(20);
		mypage_point.addView(mypage_text1);		

		TextView mypage_text12 = new TextView(activity);
		RelativeLayout.LayoutParams mypage_text12_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Unit label is pinned 27 units from the box's right edge while the amount below sits at
		// 53, leaving 26 units for the label so the number ends just left of it.
		mypage_text12_p.rightMargin = (int) (27f * ViewInfo.widthRatio);
		mypage_text12_p.topMargin = (int) (18f * ViewInfo.heightRatio);
		mypage_text12_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_text12.setLayoutParams(mypage_text12_p);
		mypage_text12.setTextColor(Color.parseColor("#ffffd62e"));
		mypage_text12.setText("원");
		mypage_text12.setTypeface(null, Typeface.BOLD);
		mypage_point.addView(mypage_text12);
				
		TextView mypage_total_point = new TextView(activity);
		RelativeLayout.LayoutParams mypage_total_point_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_total_point_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_total_point_p.topMargin = (int) (18f * ViewInfo.heightRatio);
		// Right-aligned so amounts of any length grow leftward toward the label instead of
		// overlapping the unit text.
		mypage_total_point_p.rightMargin = (int) (53f * ViewInfo.widthRatio);
		mypage_total_point.setLayoutParams(mypage_total_point_p);
		mypage_total_point.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_total_point.setTypeface(null, Typeface.BOLD);
		mypage_point.addView(mypage_total_point);
		
		TextView mypage_text2 = new TextView(activity);
		RelativeLayout.LayoutParams mypage_text2_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_text2_p.leftMargin = (int) (24f * ViewInfo.widthRatio);
		mypage_text2_p.topMargin = (int) (71f * ViewInfo.heightRatio);
		mypage_text2.setLayoutParams(mypage_text2_p);
		mypage_text2.setTextColor(Color.parseColor("#ff252525"));
		mypage_text2.setText("현재");
		mypage_text2.setTypeface(null, Typeface.BOLD);
		mypage_text2.setId(30);
		mypage_point.addView(mypage_text2);		
				
		TextView mypage_now_point = new TextView(activity);
		RelativeLayout.LayoutParams mypage_now_point_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_now_point_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_now_point_p.topMargin = (int) (71f * ViewInfo.heightRatio);
		// Same right-edge scheme as the total row, 53 units inset beside the unit label at 27.
		mypage_now_point_p.rightMargin = (int) (53f * ViewInfo.widthRatio);
		mypage_now_point.setLayoutParams(mypage_now_point_p);
		mypage_now_point.setTextColor(Color.parseColor("#ffb4b4b4"));
		mypage_now_point.setTypeface(null, Typeface.BOLD);
		mypage_point.addView(mypage_now_point);
		
		TextView mypage_text22 = new TextView(activity);
		RelativeLayout.LayoutParams mypage_text22_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mypage_text22_p.rightMargin = (int) (27f * ViewInfo.widthRatio);
		mypage_text22_p.topMargin = (int) (71f * ViewInfo.heightRatio);
		mypage_text22_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mypage_text22.setLayoutParams(mypage_text22_p);
		mypage_text22.setTextColor(Color.parseColor("#ffffd62e"));
		mypage_text22.setText("원");
		mypage_text22.setTypeface(null, Typeface.BOLD);
		mypage_point.addView(mypage_text22);	
		
		
		TextView mypage_goRank = new TextView(activity);
		RelativeLayout.LayoutParams mypage_goRank_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (84f * ViewInfo.heightRatio));
		// The four menu rows are 84 units tall at tops 307, 392, 477 and 562; e.g. 307 + 84 = 391,
		// so each row starts one unit below the previous one, and a height change must shift every
		// later top margin.
		mypage_goRank_p.topMargin = (int) (307f * ViewInfo.heightRatio);
		mypage_goRank.setLayoutParams(mypage_goRank_p);
		// Left padding instead of a margin keeps the full-width row tappable while indenting the
		// label by 100 units.
		mypage_goRank.setPadding((int) (100f * ViewInfo.widthRatio),0,0,0);
		mypage_goRank.setGravity(Gravity.CENTER_VERTICAL);
		mypage_goRank.setText("랭커보기");
		mypage_goRank.setTextColor(Color.parseColor("#ff262626"));
		mypage_goRank.setTypeface(null, Typeface.BOLD);
		mypage_goRank.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		mypage_goRank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				RankerFragment rankerfragment = new RankerFragment();
				// Same replace-plus-back-stack pattern as the point screen, so back returns to a
				// freshly built page.
				fragmentTransaction.replace(android.R.id.content, rankerfragment).addToBackStack("rankerfragment");
				fragmentTransaction.commit();
			}
		});
		mypage_bg.addView(mypage_goRank);
		
		
		TextView mypage_Friend = new TextView(activity);
		RelativeLayout.LayoutParams mypage_Friend_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (84f * ViewInfo.heightRatio));
		mypage_Friend_p.topMargin = (int) (392f * ViewInfo.heightRatio);
		mypage_Friend.setLayoutParams(mypage_Friend_p);
		mypage_Friend.setPadding((int) (100f * ViewInfo.widthRatio),0,0,0);
		mypage_Friend.setGravity(Gravity.CENTER_VERTICAL);
		mypage_Friend.setText("추천인 보너스 적립받기");
		mypage_Friend.setTextColor(Color.parseColor("#ff262626"));
		mypage_Friend.setTypeface(null, Typeface.BOLD);
		mypage_Friend.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		mypage_Friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				FriendsFragment friendsfragment = new FriendsFragment();
				// Follows the same replace-plus-back-stack pattern, this time opening the friends
				// fragment.
				fragmentTransaction.replace(android.R.id.content, friendsfragment).addToBackStack("friendsfragment");
				fragmentTransaction.commit();
			}
		});
		mypage_bg.addView(mypage_Friend);		
		
		
		
		
		TextView mypage_PhoneNum = new TextView(activity);
		RelativeLayout.LayoutParams mypage_PhoneNum_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (84f * ViewInfo.heightRatio));
		mypage_PhoneNum_p.topMargin = (int) (477f * ViewInfo.heightRatio);
		mypage_PhoneNum.setLayoutParams(mypage_PhoneNum_p);
		mypage_PhoneNum.setPadding((int) (100f * ViewInfo.widthRatio),0,0,0);
		mypage_PhoneNum.setGravity(Gravity.CENTER_VERTICAL);
		mypage_PhoneNum.setText("연락처 변경하기");
		mypage_PhoneNum.setTextColor(Color.parseColor("#ff262626"));
		mypage_PhoneNum.setTypeface(null, Typeface.BOLD);
		mypage_PhoneNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		mypage_PhoneNum.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts a separate activity without finishing the host, so back returns to this
				// page; the page is not rebuilt, so a changed value shows only after the next
				// onCreateView.
				Intent GotoChangeNumber = new Intent(activity, ChangeNumberActivity.class);
				startActivity(GotoChangeNumber);
			}
		});
		mypage_bg.addView(mypage_PhoneNum);
		
		
		TextView mypage_Pass = new TextView(activity);
		RelativeLayout.LayoutParams mypage_Pass_p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (84f * ViewInfo.heightRatio));
		mypage_Pass_p.topMargin = (int) (562f * ViewInfo.heightRatio);
		mypage_Pass.setLayoutParams(mypage_Pass_p);
		mypage_Pass.setPadding((int) (100f * ViewInfo.widthRatio),0,0,0);
		mypage_Pass.setGravity(Gravity.CENTER_VERTICAL);
		mypage_Pass.setText("비밀번호 변경하기");
		mypage_Pass.setTextColor(Color.parseColor("#ff262626"));
		mypage_Pass.setTypeface(null, Typeface.BOLD);
		mypage_Pass.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		mypage_Pass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// Same pattern as the phone row: the host stays alive underneath the password
				// screen.
				Intent GotoChangePass = new Intent(activity, ChangePassActivity.class);
				startActivity(GotoChangePass);
			}
		});
		mypage_bg.addView(mypage_Pass);
		
		
		
		TextView mypage_Logout = new TextView(activity);
		RelativeLayout.LayoutParams mypage_Logout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Logout, the "/" separator and delete share top 679; logout and delete are placed by left
		// margins 198 and 342 while the separator is centred, so the three line up only at the
		// design width.
		mypage_Logout_p.topMargin = (int) (679f * ViewInfo.heightRatio);
		mypage_Logout_p.leftMargin = (int) (198f * ViewInfo.widthRatio);
		mypage_Logout.setLayoutParams(mypage_Logout_p);
		mypage_Logout.setText("로그아웃");
		mypage_Logout.setTextColor(Color.parseColor("#ff262626"));
		mypage_Logout.setTypeface(null, Typeface.BOLD);
		mypage_Logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Global.DefaultPopupYN builds the popup view from a title, a message, two button
				// labels and two listeners; the first listener runs on the confirm label and the
				// second on the cancel label.
				RelativeLayout popup 
				= Global.DefaultPopupYN(activity, 
						"로그아웃", 
						"로그아웃 하시겠습니까?", 
						"확인",
						"취소",
						new OnClickListener(){
							@Override
							public void onClick(View v) {
								
								// Clears every session field this page reads; after this, rank is
								// null, so this page must not be rebuilt until a new login sets it
								// again.
								LoginInfo.isLogin = false; 
								LoginInfo.email= null;
								LoginInfo.username= null;
								LoginInfo.phone= null;
								LoginInfo.cash_total= null;
								LoginInfo.cash_now= null;
								LoginInfo.viewadkey= null;
								LoginInfo.viewad= null;
								LoginInfo.rank= null;
								
								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
								SharedPreferences.Editor editor;
								editor = pref.edit();
								// Storing null in SharedPreferences removes the key, so the next
								// launch finds no saved email or password.
								editor.putString("email",null); 
								editor.putString("pass",null); 
								editor.commit();	
																
								Intent GotoEmptyActivity = new Intent(activity, EmptyActivity.class);
								startActivity(GotoEmptyActivity);
								// Finishing the host after starting EmptyActivity keeps back from
								// returning to a logged-out page; the toast still uses the
								// finishing activity as its Context.
								activity.finish();
								Toast.makeText(activity, "로그아웃 되었습니다", Toast.LENGTH_LONG).show();
							} 
					
					},
					new OnClickListener(){
						@Override
						public void onClick(View v) {
							// The popup is looked up by the id 500 set below; the null check makes
							// a second cancel tap harmless once the popup is gone.
							if(((ViewGroup)getView()).findViewById(500) != null)
								((ViewGroup)getView()).removeView(((ViewGroup)getView()).findViewById(500));
						}
					});
				
				// The id must match the 500 that the cancel handler searches for, or cancel cannot
				// find and remove the popup.
				popup.setId(500);
				((ViewGroup)getView()).addView(popup);
			}
		});
		mypage_bg.addView(mypage_Logout);
		
		
		TextView mypage_text = new TextView(activity);
		RelativeLayout.LayoutParams mypage_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		mypage_text_p.topMargin = (int) (679f * ViewInfo.heightRatio);
		mypage_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mypage_text.setLayoutParams(mypage_text_p);
		mypage_text.setText("/");
		mypage_text.setTextColor(Color.parseColor("#ff262626"));
		mypage_text.setTypeface(null, Typeface.BOLD);
		mypage_bg.addView(mypage_text);	
		
		TextView mypage_delete = new TextView(activity);
		RelativeLayout.LayoutParams mypage_delete_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		mypage_delete_p.topMargin = (int) (679f * ViewInfo.heightRatio);
		mypage_delete_p.leftMargin = (int) (342f * ViewInfo.widthRatio);
		mypage_delete.setLayoutParams(mypage_delete_p);
		mypage_delete.setText("계정삭제");
		mypage_delete.setTextColor(Color.parseColor("#ff262626"));
		mypage_delete.setTypeface(null, Typeface.BOLD);
		mypage_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent GotoDeleteId = new Intent(activity, DeleteIdActivity.class);
				startActivity(GotoDeleteId);
			}
		});
		mypage_bg.addView(mypage_delete);
		
		// Values are copied once; later changes to LoginInfo are not reflected until the view is
		// rebuilt.
		mypage_now_point.setText(LoginInfo.cash_now);
		mypage_total_point.setText(LoginInfo.cash_total);
		mypage_username.setText(LoginInfo.username);
		
		// "-1" marks an unranked user; LoginInfo.rank must be non-null here, and any other value
		// must parse as an int or parseInt throws.
		if(!LoginInfo.rank.equals("-1"))
		{
			// Worked cases: "1" gold, "2" silver, "3" bronze, "57" medal, "150" keeps the
			// placeholder badge because only ranks under 100 change the image.
			if(Integer.parseInt(LoginInfo.rank)<100)
			{
				if(Integer.parseInt(LoginInfo.rank)==1)
					mypage_ranker.setImageResource(R.drawable.mypage_ranker_gold);
				else if(Integer.parseInt(LoginInfo.rank)==2)
					mypage_ranker.setImageResource(R.drawable.mypage_ranker_silver);
				else if(Integer.parseInt(LoginInfo.rank)==3)
					mypage_ranker.setImageResource(R.drawable.mypage_ranker_bronze);
				else
					mypage_ranker.setImageResource(R.drawable.mypage_ranker_medal);
			}
		}
		
		// An unranked user gets an empty ribbon, while any other value is shown exactly as stored,
		// e.g. "150" still appears even though its badge is the placeholder.
		if(LoginInfo.rank.equals("-1"))
		{
			mypage_ranking.setText("");
			
		}
		else
		{
			mypage_ranking.setText(LoginInfo.rank);
		}
		
		mypage_email.setText(LoginInfo.email);
		

		
		// Returned tree becomes getView(), which the logout popup code casts to ViewGroup to add
		// and remove the popup.
		return mypage_layout;
	}

}
