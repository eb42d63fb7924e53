/*
 * Builds a password-change screen entirely in code, with a title bar, a back button, three masked
 * input fields and a round confirm button, and runs the change request on a background task. The
 * click handler checks the inputs locally, then passes SHA-1 digests of the current and new
 * passwords to LetsChangPass. That task posts them to the server and, if the change is accepted,
 * reloads the user's profile into LoginInfo's static fields before closing the host activity. The
 * activity stored in onAttach, the root layout and the loading overlay are shared between the view
 * code and the task's UI-thread callbacks.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

/**
 * Every size and margin is a design-unit number multiplied by ViewInfo.widthRatio or heightRatio
 * and truncated by the int cast, so a ratio of 0.75 turns 58 into 43.
 */
public class ChangePassFragment extends Fragment {
	/**
	 * Assigned in onAttach, which the fragment lifecycle calls before onCreateView, and used as
	 * the Context for every view and Toast.
	 */
	private Activity activity = null;
	private RelativeLayout changepass_layout;
	/**
	 * A fresh overlay is created on each onCreateView; the task adds it to changepass_layout on
	 * start and removes it when it finishes.
	 */
	private RelativeLayout loading;

	@Override
	public void onAttach(Activity activity) {
		// Stored before super so the reference is already set whenever any later callback runs.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loading = Global.DefaultLoading(activity);

		changepass_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		changepass_layout.setLayoutParams(changepass_layout_p);
		changepass_layout.setBackgroundColor(Color.WHITE);

		RelativeLayout changepass_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88 * ViewInfo.heightRatio));
		changepass_bar.setLayoutParams(changepass_bar_p);
		// Id 1 is the anchor for the BELOW rule on changepass_bg; changing it without changing
		// that rule stacks the content under the bar.
		changepass_bar.setId(1);
		changepass_bar.setBackgroundResource(R.drawable.ooyellowbar);
		changepass_layout.addView(changepass_bar);

		TextView changepass_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams changepass_bar_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		changepass_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changepass_bar_text.setLayoutParams(changepass_bar_text_p);
		changepass_bar_text.setText("비밀번호 변경");
		changepass_bar_text.setTextColor(Color.WHITE);
		changepass_bar_text.setTypeface(null, Typeface.BOLD);
		changepass_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		changepass_bar.addView(changepass_bar_text);

		ImageView changepass_back = new ImageView(activity);
		RelativeLayout.LayoutParams changepass_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
		changepass_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		changepass_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		changepass_back.setLayoutParams(changepass_back_p);
		changepass_back.setBackgroundResource(R.drawable.oobackbutton);
		changepass_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				activity.finish();
				
			}
		});
		changepass_bar.addView(changepass_back);
		
		RelativeLayout changepass_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_bg_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(832*ViewInfo.heightRatio));
		// Positions the content area directly under the bar, using the id set on changepass_bar.
		changepass_bg_p.addRule(RelativeLayout.BELOW, 1);
		changepass_bg.setLayoutParams(changepass_bg_p);
		changepass_bg.setBackgroundResource(R.drawable.bg1);
		changepass_layout.addView(changepass_bg);
		
		// 현재 이미지
		ImageView changepass_icon1 = new ImageView(activity);
		RelativeLayout.LayoutParams changepass_icon1_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		// Icons sit 9 units lower than their 75-unit-high fields at 99 and 185, so a 58-unit icon
		// is centred on each field, since (75 - 58) / 2 is about 8.5.
		changepass_icon1_p.topMargin=(int) (108* ViewInfo.heightRatio);
		changepass_icon1_p.leftMargin = (int) (23 * ViewInfo.widthRatio); 
		changepass_icon1.setLayoutParams(changepass_icon1_p);
		changepass_icon1.setImageResource(R.drawable.icon_password0);
		changepass_bg.addView(changepass_icon1);

		// 변경 이미지
		ImageView changepass_icon2 = new ImageView(activity);
		RelativeLayout.LayoutParams changepass_icon2_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		changepass_icon2_p.topMargin=(int) (194* ViewInfo.heightRatio);
		changepass_icon2_p.leftMargin = (int) (23 * ViewInfo.widthRatio); 
		changepass_icon2.setLayoutParams(changepass_icon2_p);
		changepass_icon2.setImageResource(R.drawable.icon_password1);
		changepass_bg.addView(changepass_icon2);
		
		//현재 비밀번호 입력창
		RelativeLayout changepass_input_bg1 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_input_bg1_p = new RelativeLayout.LayoutParams(
				(int) (512 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		// The three field rows are at 99, 185 and 270, roughly 85 units apart; the third row has
		// no icon.
		changepass_input_bg1_p.topMargin=(int) (99 * ViewInfo.heightRatio);
		changepass_input_bg1_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changepass_input_bg1.setLayoutParams(changepass_input_bg1_p);
		changepass_input_bg1.setBackgroundResource(R.drawable.join_input_long);
		changepass_bg.addView(changepass_input_bg1);
		
		final EditText changepass_edit = new EditText(activity);
		RelativeLayout.LayoutParams changepass_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		changepass_edit.setLayoutParams(changepass_edit_p);
		// Removing the EditText's own background leaves only the join_input_long image of the
		// parent layout visible.
		changepass_edit.setBackgroundDrawable(null);
		changepass_edit.setGravity(Gravity.CENTER_VERTICAL);
		changepass_edit.setHint("현재 비밀번호");
		changepass_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changepass_edit.setPadding((int) (34 * ViewInfo.widthRatio), 0, 0, 0);
		changepass_edit.setSingleLine();
		// The class and variation flags are combined so the text is masked as a password.
		changepass_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepass_input_bg1.addView(changepass_edit);
		
		//수정비밀번호 입력창
		RelativeLayout changepass_input_bg2 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_input_bg2_p = new RelativeLayout.LayoutParams(
				(int) (512 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		changepass_input_bg2_p.topMargin=(int) (185 * ViewInfo.heightRatio);
		changepass_input_bg2_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changepass_input_bg2.setLayoutParams(changepass_input_bg2_p);
		changepass_input_bg2.setBackgroundResource(R.drawable.join_input_long);
		changepass_bg.addView(changepass_input_bg2);
		
		final EditText changepass_bg2_edit = new EditText(activity);
		RelativeLayout.LayoutParams changepass_bg2_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		changepass_bg2_edit.setLayoutParams(changepass_bg2_edit_p);
		changepass_bg2_edit.setBackgroundDrawable(null);
		changepass_bg2_edit.setGravity(Gravity.CENTER_VERTICAL);
		changepass_bg2_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changepass_bg2_edit.setHint("새 비밀번호 입력");
		changepass_bg2_edit.setPadding((int) (34 * ViewInfo.widthRatio), 0, 0, 0);
		changepass_bg2_edit.setSingleLine();
		changepass_bg2_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepass_input_bg2.addView(changepass_bg2_edit);
		
		//수정비밀번호 한번 더 입력창
		RelativeLayout changepass_input_bg3 = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_input_bg3_p = new RelativeLayout.LayoutParams(
				(int) (512 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		changepass_input_bg3_p.topMargin=(int) (270 * ViewInfo.heightRatio);
		changepass_input_bg3_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changepass_input_bg3.setLayoutParams(changepass_input_bg3_p);
		changepass_input_bg3.setBackgroundResource(R.drawable.join_input_long);
		changepass_bg.addView(changepass_input_bg3);
		
		final EditText changepass_bg3_edit = new EditText(activity);
		RelativeLayout.LayoutParams changepass_bg3_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		changepass_bg3_edit.setLayoutParams(changepass_bg3_edit_p);
		changepass_bg3_edit.setBackgroundDrawable(null);
		changepass_bg3_edit.setGravity(Gravity.CENTER_VERTICAL);
		changepass_bg3_edit.setHint("새 비밀번호 다시 입력");
		changepass_bg3_edit.setPadding((int) (34 * ViewInfo.widthRatio), 0, 0, 0);
		changepass_bg3_edit.setSingleLine();
		changepass_bg3_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changepass_bg3_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changepass_input_bg3.addView(changepass_bg3_edit);
		
		RelativeLayout changepass_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changepass_button_p = new RelativeLayout.LayoutParams(
				(int) (145 * ViewInfo.widthRatio), (int) (146 * ViewInfo.widthRatio));
		changepass_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The button's own width and height both scale by widthRatio, so it stays 145 by 146 in
		// proportion on any screen height.
		changepass_button_p.topMargin = (int) (613 * ViewInfo.heightRatio);
		changepass_button.setLayoutParams(changepass_button_p);
		changepass_button.setBackgroundResource(R.drawable.button_blue_c);
		changepass_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fields that are empty or contain only spaces are rejected here. The later format
				// check, the equality check and the digests use the untrimmed text.
				if(!changepass_edit.getText().toString().trim().equals("")&&
						!changepass_bg2_edit.getText().toString().trim().equals("")&&
						!changepass_bg3_edit.getText().toString().trim().equals("")){
					// Only the new password goes through Global.PassSatisfyForm; the current
					// password is sent however it is written.
					if(Global.PassSatisfyForm(changepass_bg2_edit.getText().toString())){
						// The comparison is exact and case-sensitive, so "abc123" and "abc123 "
						// count as different.
						if(changepass_bg2_edit.getText().toString().equals(changepass_bg3_edit.getText().toString())){
							// Both values are hashed on the UI thread, and only the digests reach
							// the task, as params[0] and params[1].
							new LetsChangPass().execute(Global.digestSHA1(changepass_edit.getText().toString()),
									Global.digestSHA1(changepass_bg2_edit.getText().toString()));
						}else{
							Toast.makeText(activity, "새 비밀번호와 비밀번호 확인이 다릅니다", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(activity, "6~12자리의 알파벳과 숫자만 가능합니다", Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(activity, "비밀번호를 입력해 주세요", Toast.LENGTH_LONG).show();
				}
			}
		});
		changepass_bg.addView(changepass_button);

		TextView changepass_button_text = new TextView(activity);
		RelativeLayout.LayoutParams changepass_button_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		changepass_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changepass_button_text.setLayoutParams(changepass_button_text_p);
		changepass_button_text.setText("변경");
		changepass_button_text.setTextColor(Color.WHITE);
		changepass_button_text.setTypeface(null, Typeface.BOLD);
		changepass_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		changepass_button.addView(changepass_button_text);
		
		return changepass_layout;
	}
	
	/**
	 * The result is 1 on success and -1 on any failure. Each failure path first calls
	 * publishProgress with exactly one message string, which onProgressUpdate shows as a Toast on
	 * the UI thread.
	 */
	private class LetsChangPass extends AsyncTask<String, String, Integer>{

		@Override
		protected void onPreExecute() {
			// The check keeps the overlay from being added while it is already shown; addView
			// throws if the view already has a parent.
			if(!loading.isShown())
				changepass_layout.addView(loading);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
			try{
				// Casting the reply to JsonObject throws if the reply is not an object, and so
				// does calling get on a missing key, because it returns null. Both cases fall into
				// the catch below and show the network message.
				JsonObject jo = (JsonObject) dtm.requestData("user/changePassword", 
						new String[][]{{"oldpass", params[0]}, {"newpass", params[1]}});
				// A msg other than SUCCESS is shown to the user as it arrives from the server.
				if(!jo.get("msg").getAsString().equals("SUCCESS")){
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}else{
					// SUCCESS alone does not mean the password changed; a wrong current password
					// arrives as SUCCESS with item equal to "incorrect password".
					if(jo.get("item").getAsString().equals("incorrect password")){
						publishProgress("현재 비밀번호가 다릅니다");
						return -1;
					}else{
						// After a successful change the profile is requested again so LoginInfo
						// holds the server's current values.
						jo = (JsonObject) dtm.requestData("user/getUserInfo");
						if(!jo.get("msg").getAsString().equals("SUCCESS")){
							publishProgress(jo.get("msg").getAsString());
							return -1;
						}else{
							// The fields are written one by one, so if a later key is missing, the
							// earlier fields are already overwritten when the catch returns -1.
							LoginInfo.userkey=jo.get("userkey").getAsInt();
							LoginInfo.isLogin=true;
							LoginInfo.email=jo.get("email").getAsString();
							LoginInfo.username=jo.get("nickname").getAsString();
							LoginInfo.phone=jo.get("phone").getAsString();
							LoginInfo.cash_total=jo.get("totalpoint").getAsString();
							LoginInfo.cash_now=jo.get("availpoint").getAsString();
							// A JSON null for viewadkey or viewad is stored as a Java null rather
							// than as a JsonNull instance.
							LoginInfo.viewadkey=jo.get("viewadkey").isJsonNull()?null:jo.get("viewadkey").getAsJsonArray();
							LoginInfo.viewad=jo.get("viewad").isJsonNull()?null:jo.get("viewad").getAsJsonObject();
							LoginInfo.rank=jo.get("rank").getAsString();
							return 1;
						}
					}
				}
				
			}catch(Exception e){
				// Every exception in either request is reported with the same connection message,
				// whatever its real cause.
				publishProgress("데이터 통신상태를 확인해주세요");
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed on every result, so on failure the form stays open and can be
			// submitted again.
			if(loading.isShown())
				changepass_layout.removeView(loading);
			// Only a result of 1 shows the confirmation and closes the activity; -1 relies on the
			// message already shown through onProgressUpdate.
			if(result==1){
				Toast.makeText(activity, "비밀번호가 변경되었습니다", Toast.LENGTH_LONG).show();
				activity.finish();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Only the first value is shown, because every publishProgress call in doInBackground
			// passes a single string.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}

}
