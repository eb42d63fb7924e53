/*
 * Lets a user set a new password for an email given to the fragment, as a later step of password
 * recovery. onCreateView builds a top bar with a back button, two password fields and a change
 * button in code, sizing everything with ViewInfo ratios. When tapped, the button checks in order
 * that both fields are non-blank, that the first passes Global.PassSatisfyForm, and that the two
 * fields match; it shows a toast for the first check that fails. Only when all three pass does it
 * start LetsLostPass, which shows the loading overlay and posts the email and the
 * Global.digestSHA1 result of the password to "user/lostPassword". On success the task shows a
 * toast and finishes the hosting activity.
 */
package com.project.adiam.fragment;

import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_HORIZONTAL;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static android.widget.RelativeLayout.CENTER_VERTICAL;
import static com.project.adiam.dto.ViewInfo.heightRatio;
import static com.project.adiam.dto.ViewInfo.widthRatio;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class FindPass2Fragment extends Fragment {
	
	/**
	 * Set in onAttach; the back button and a successful change both finish this activity, which
	 * closes the whole screen rather than only this fragment.
	 */
	private Activity activity = null;
	
	private RelativeLayout loading, findpass_layout;
	/**
	 * The account the new password is for; onCreate reloads it from the arguments, so it is filled
	 * even after the framework recreates the fragment.
	 */
	private String email;

	/**
	 * The framework recreates fragments through this no-argument constructor; the email then comes
	 * only from the saved arguments.
	 */
	public FindPass2Fragment() {
	}

	/**
	 * Storing the email in the arguments Bundle as well as the field lets it survive the fragment
	 * being recreated.
	 */
	public FindPass2Fragment(String _email) {
		email = _email;
		Bundle args = new Bundle();
		args.putString("email", _email);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments holding "email" must be present, as the one-argument constructor sets them;
		// without them getArguments() returns null here.
		email = getArguments().getString("email");
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		loading = Global.DefaultLoading(activity);
		
		findpass_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams findpass_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		findpass_layout.setLayoutParams(findpass_layout_p);
		findpass_layout.setBackgroundColor(Color.WHITE);
		
		//상단션
		RelativeLayout findpass_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams findpass_bar_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (88 * heightRatio));
		findpass_bar.setLayoutParams(findpass_bar_p);
		// Id 1 is what the BELOW rule on the background panel refers to, so the panel is laid out
		// under this bar.
		findpass_bar.setId(1);
		findpass_bar.setBackgroundResource(R.drawable.ooyellowbar);
		findpass_layout.addView(findpass_bar);
		
		TextView findpass_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams findpass_bar_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findpass_bar_text_p.addRule(CENTER_IN_PARENT);
		findpass_bar_text.setLayoutParams(findpass_bar_text_p);
		findpass_bar_text.setText("비밀번호 찾기");
		findpass_bar_text.setTextColor(Color.WHITE);
		findpass_bar_text.setTypeface(null, Typeface.BOLD);
		findpass_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		findpass_bar.addView(findpass_bar_text);
		
		ImageView findpass_back = new ImageView(activity);
		RelativeLayout.LayoutParams findpass_back_p = new RelativeLayout.LayoutParams(
				(int) (67  * widthRatio), (int) (68  * heightRatio));
		findpass_back_p.addRule(CENTER_VERTICAL);
		findpass_back_p.leftMargin = (int) (17 * widthRatio);
		findpass_back.setLayoutParams(findpass_back_p);
		findpass_back.setBackgroundResource(R.drawable.oobackbutton);
		findpass_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		findpass_bar.addView(findpass_back);
		
		//배경 셋팅
		RelativeLayout findpass_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams findpass_bg_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (832 * heightRatio));
		findpass_bg_p.addRule(BELOW, 1);
		findpass_bg.setLayoutParams(findpass_bg_p);
		findpass_bg.setBackgroundResource(R.drawable.bg1);
		findpass_layout.addView(findpass_bg);
		
		ImageView changepass_icon1 = new ImageView(activity);
		RelativeLayout.LayoutParams changepass_icon1_p = new RelativeLayout.LayoutParams(
				 (int) (58  * widthRatio),  (int) (58  * widthRatio));
		// A top margin of 108 roughly centres the 58-unit icon on the 75-unit field at 99, since
		// 99 + (75 - 58) / 2 = 107.5; the second icon at 194 lines up with the field at 185 in the
		// same way.
		changepass_icon1_p.topMargin = (int) (108 * heightRatio);
		changepass_icon1_p.leftMargin = (int) (23 * widthRatio);
		changepass_icon1.setLayoutParams(changepass_icon1_p);
		changepass_icon1.setImageResource(R.drawable.icon_password0);
		findpass_bg.addView(changepass_icon1);
		
		ImageView changepass_icon2 = new ImageView(activity);
		RelativeLayout.LayoutParams changepass_icon2_p = new RelativeLayout.LayoutParams(
				 (int) (58  * widthRatio),  (int) (58  * widthRatio));
		changepass_icon2_p.topMargin = (int) (194 * heightRatio);
		changepass_icon2_p.leftMargin = (int) (23 * widthRatio);
		changepass_icon2.setLayoutParams(changepass_icon2_p);
		changepass_icon2.setImageResource(R.drawable.icon_password1);
		findpass_bg.addView(changepass_icon2);
		
		final RelativeLayout changepass_input_bg1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_input_bg1_p = new RelativeLayout.LayoutParams(
				 (int) (512  * widthRatio),  (int) (75  * heightRatio));
		changepass_input_bg1_p.topMargin = (int) (99 * heightRatio);
		changepass_input_bg1_p.leftMargin = (int) (91 * widthRatio);
		changepass_input_bg1.setLayoutParams(changepass_input_bg1_p);
		changepass_input_bg1.setBackgroundResource(R.drawable.join_input_long);
		findpass_bg.addView(changepass_input_bg1);
		
		final EditText changepass_edit = new EditText(activity);
		RelativeLayout.LayoutParams changepass_edit_p = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		changepass_edit.setLayoutParams(changepass_edit_p);
		// With the default EditText background removed, the input-box drawable on the parent
		// layout shows through.
		changepass_edit.setBackgroundDrawable(null);
		changepass_edit.setGravity(Gravity.CENTER_VERTICAL);
		changepass_edit.setHint("새 비밀번호 입력(알파벳, 숫자조합 6-12자)");
		changepass_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changepass_edit.setPadding((int) (34 * widthRatio), 0, 0, 0);
		changepass_edit.setSingleLine();
		// The password variation masks the typed characters.
		changepass_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepass_input_bg1.addView(changepass_edit);
		
		RelativeLayout changepass_input_bg2 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_input_bg2_p = new RelativeLayout.LayoutParams(
				 (int) (512  * widthRatio),  (int) (75  * heightRatio));
		changepass_input_bg2_p.topMargin = (int) (185 * heightRatio);
		changepass_input_bg2_p.leftMargin = (int) (91 * widthRatio);
		changepass_input_bg2.setLayoutParams(changepass_input_bg2_p);
		changepass_input_bg2.setBackgroundResource(R.drawable.join_input_long);
		findpass_bg.addView(changepass_input_bg2);
		
		final EditText changepass_bg2_edit = new EditText(activity);
		RelativeLayout.LayoutParams changepass_bg2_edit_p = new RelativeLayout.LayoutParams(
				 LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
		changepass_bg2_edit.setLayoutParams(changepass_bg2_edit_p);
		changepass_bg2_edit.setBackgroundDrawable(null);
		changepass_bg2_edit.setGravity(Gravity.CENTER_VERTICAL);
		changepass_bg2_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changepass_bg2_edit.setHint("새 비밀번호 확인");
		changepass_bg2_edit.setPadding((int) (34 * widthRatio), 0, 0, 0);
		changepass_bg2_edit.setSingleLine();
		changepass_bg2_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepass_input_bg2.addView(changepass_bg2_edit);
		
		RelativeLayout changepass_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_button_p = new RelativeLayout.LayoutParams(
				 (int) (145  * widthRatio),  (int) (146  * widthRatio));
		changepass_button_p.addRule(CENTER_HORIZONTAL);
		changepass_button_p.topMargin = (int) (613 * heightRatio);
		changepass_button.setLayoutParams(changepass_button_p);
		changepass_button.setBackgroundResource(R.drawable.button_blue_c);
		changepass_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming is used only for the emptiness test; for example, "   " counts as
				// empty, but the untrimmed text is what gets validated, compared and sent.
				if(!changepass_edit.getText().toString().trim().equals("") &&
				   !changepass_bg2_edit.getText().toString().trim().equals("")) {
					if(!Global.PassSatisfyForm(changepass_edit.getText().toString())) {
						Toast.makeText(activity,
								       "6~12자리의 알파벳과 숫자만 가능합니다",
								       Toast.LENGTH_LONG).show();
					} else {
						// An exact, case-sensitive comparison of the untrimmed strings.
						if(changepass_edit.getText().toString().equals(changepass_bg2_edit.getText().toString())) {
							// The plain password is handed to the task, and the digest is computed
							// in the background before sending.
							new LetsLostPass().execute(changepass_edit.getText().toString());
						} else {
							Toast.makeText(activity,
									       "새 비밀번호와 비밀번호 확인이 다릅니다",
									       Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(activity,
							       "비밀번호를 입력해 주세요",
							       Toast.LENGTH_LONG).show();
				}
			}
		});
		findpass_bg.addView(changepass_button);

		TextView changepass_button_text = new TextView(activity);
		RelativeLayout.LayoutParams changepass_button_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changepass_button_text_p.addRule(CENTER_IN_PARENT);
		changepass_button_text.setLayoutParams(changepass_button_text_p);
		changepass_button_text.setText("변경");
		changepass_button_text.setTextColor(Color.WHITE);
		changepass_button_text.setTypeface(null, Typeface.BOLD);
		changepass_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		changepass_button.addView(changepass_button_text);
		
		return findpass_layout;
		
	}
	
	private class LetsLostPass extends AsyncTask<String, String, Integer> {
		
		@Override
		protected void onPreExecute() {
			// The overlay is added only if it is not already showing.
			if(!loading.isShown())
				findpass_layout.addView(loading);
			
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			
			DataTransferManager dtm = DataTransferManager.getInstance();
			
			try {
				
				// Only the output of Global.digestSHA1 for the new password goes into the request,
				// together with the email.
				JsonObject jo = (JsonObject)dtm.requestData("user/lostPassword",
															new String[][] {{"email", email},
																				   {"newpass", Global.digestSHA1(params[0])}});
				// Any msg other than SUCCESS is shown to the user as a toast, and the task returns
				// -1.
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				
			} catch(Exception e) {
				// Network errors, parse errors and wrong casts all return -1 after a generic
				// toast; the last raw HTTP response is logged.
				publishProgress("데이터 통신상태를 확인해주세요");
				Log.e("Qoostar_LostPass", HttpRequest._last_response);
				e.printStackTrace();
				return -1;
			}
			
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed here only if it is showing.
			if(loading.isShown())
				findpass_layout.removeView(loading);
			
			// On failure nothing else happens, so the screen stays open with the fields filled and
			// the user can try again.
			if(result == 1) {
				Toast.makeText(activity,
						       "비밀번호가 변경되었습니다",
						       Toast.LENGTH_LONG).show();
				activity.finish();
			}
			
			super.onPostExecute(result);
		}
		
		@Override
	    protected void onProgressUpdate(String... values) {
	        // Runs on the UI thread, which is why doInBackground sends its messages through
	        // publishProgress.
	        Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
	        super.onProgressUpdate(values);
	    }
		
	}
	
}
