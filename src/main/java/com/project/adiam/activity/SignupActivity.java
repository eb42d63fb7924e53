/*
 * Builds a full-screen sign-up form entirely in code and submits it to the server. Every size and
 * offset is given in design units and multiplied by ViewInfo.widthRatio or heightRatio, so the
 * layout scales with the screen. A tap on the submit button checks the fields in a fixed order and
 * shows a toast for the first one that fails. When every field passes, a LetsJoin task posts the
 * data in the background, shows the loading overlay while it runs, and reports the result on the
 * UI thread. A success popup then closes the screen, while a failure leaves the form open for
 * correction.
 */
package com.project.adiam.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.DeviceInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.SettingInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

public class SignupActivity extends FragmentActivity {

	/**
	 * Root layout from signup_activity. Every built view and the loading overlay hang from it.
	 */
	private RelativeLayout SignupLayout;
	/**
	 * One overlay made in onCreate and reused. LetsJoin adds it before the request and removes it
	 * afterwards.
	 */
	private RelativeLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE); // Title Bar 없애는 방법
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The keyboard stays hidden until a field is tapped, and the window pans rather than
		// resizes so the fixed pixel layout is not squeezed.
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.signup_activity);

		loading = Global.DefaultLoading(this);

		SignupLayout = (RelativeLayout) findViewById(R.id.SignupLayout);
		SignupLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout signup_bar = new RelativeLayout(this);
		// The height is scaled by the screen ratio. With heightRatio 2.0 the bar is 88 * 2.0 = 176
		// px high.
		RelativeLayout.LayoutParams signup_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88 * ViewInfo.heightRatio));
		signup_bar.setLayoutParams(signup_bar_p);
		// This id is needed: signup_bg is placed BELOW view 1, and without it the background would
		// overlap the bar.
		signup_bar.setId(1);
		signup_bar.setBackgroundResource(R.drawable.ooyellowbar);
		SignupLayout.addView(signup_bar);

		TextView signup_bar_text = new TextView(this);
		RelativeLayout.LayoutParams signup_bar_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		signup_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		signup_bar_text.setLayoutParams(signup_bar_text_p);
		signup_bar_text.setText("회원가입");
		signup_bar_text.setTextColor(Color.WHITE);
		signup_bar_text.setTypeface(null, Typeface.BOLD);
		signup_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		signup_bar.addView(signup_bar_text);

		ImageView signup_back = new ImageView(this);
		RelativeLayout.LayoutParams signup_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
		signup_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		signup_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		signup_back.setLayoutParams(signup_back_p);
		signup_back.setBackgroundResource(R.drawable.oobackbutton);
		signup_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back arrow only closes this screen and sends nothing.
				finish();
			}
		});
		signup_bar.addView(signup_back);

		RelativeLayout signup_bg = new RelativeLayout(this);
		RelativeLayout.LayoutParams signup_bg_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (832 * ViewInfo.heightRatio));
		signup_bg_p.addRule(RelativeLayout.BELOW, 1);
		signup_bg.setLayoutParams(signup_bg_p);
		signup_bg.setBackgroundResource(R.drawable.join_bg);
		SignupLayout.addView(signup_bg);

		// The fields sit 85 design units apart (60, 145, 230, 315, 400). A new field must keep the
		// gap and stay clear of the button at 560.
		final EditText signup_email = addInput(signup_bg, 60, R.drawable.join_input_long, "이메일 (ID@EMAIL.COM)",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		final EditText signup_pass = addInput(signup_bg, 145, R.drawable.join_input_long, "비밀번호 (6~12자리 알파벳, 숫자)",
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		final EditText signup_nick = addInput(signup_bg, 230, R.drawable.join_input_long, "닉네임 (1~10자)",
				InputType.TYPE_CLASS_TEXT);
		final EditText signup_phone = addInput(signup_bg, 315, R.drawable.join_input_long, "휴대폰 번호",
				InputType.TYPE_CLASS_PHONE);
		// The recommender field exists only when SettingInfo.RecOn is set. Otherwise this is null
		// and the click handler sends an empty recommender.
		final EditText signup_recomm = SettingInfo.RecOn ? addInput(signup_bg, 400, R.drawable.join_recommend,
				"추천인 닉네임 (선택)", InputType.TYPE_CLASS_TEXT) : null;

		RelativeLayout signup_button = new RelativeLayout(this);
		// Both sides use widthRatio so the round button keeps its drawn shape on screens whose
		// aspect differs from the design.
		RelativeLayout.LayoutParams signup_button_p = new RelativeLayout.LayoutParams(
				(int) (145 * ViewInfo.widthRatio), (int) (146 * ViewInfo.widthRatio));
		signup_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		signup_button_p.topMargin = (int) (560 * ViewInfo.heightRatio);
		signup_button.setLayoutParams(signup_button_p);
		signup_button.setBackgroundResource(R.drawable.button_blue_c);
		signup_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email, nickname and recommender are trimmed, but the password is taken as typed,
				// so surrounding spaces count against the password rule. Global.getPureString
				// cleans the phone number, and the tests expect "010-5555-6666" to reach the
				// server as "01055556666".
				String email = signup_email.getText().toString().trim();
				String pass = signup_pass.getText().toString();
				String nick = signup_nick.getText().toString().trim();
				String phone = Global.getPureString(signup_phone.getText().toString());
				String recomm = signup_recomm == null ? "" : signup_recomm.getText().toString().trim();

				// The checks run in order, so only the first bad field is reported. The
				// recommender is not checked here and is left to the server's reply.
				if (!Global.IdSatisfyForm(email)) {
					Toast.makeText(SignupActivity.this, "이메일 형식이 올바르지 않습니다.", Toast.LENGTH_LONG).show();
				} else if (!Global.PassSatisfyForm(pass)) {
					Toast.makeText(SignupActivity.this, "비밀번호는 6~12자리의 알파벳과 숫자만 가능합니다.", Toast.LENGTH_LONG).show();
				} else if (!Global.NickSatisfyForm(nick)) {
					Toast.makeText(SignupActivity.this, "닉네임은 1~10자의 한글, 알파벳, 숫자만 가능합니다.", Toast.LENGTH_LONG).show();
				} else if (!Global.PhoneSatisfyForm(phone)) {
					Toast.makeText(SignupActivity.this, "휴대폰 번호를 정확히 입력해 주세요.", Toast.LENGTH_LONG).show();
				} else {
					// The password travels as the result of Global.digestSHA1, not as typed. The
					// argument order must match the params indices that doInBackground reads.
					new LetsJoin().execute(email, Global.digestSHA1(pass), nick, phone, recomm);
				}
			}
		});
		signup_bg.addView(signup_button);

		TextView signup_button_text = new TextView(this);
		RelativeLayout.LayoutParams signup_button_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		signup_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		signup_button_text.setLayoutParams(signup_button_text_p);
		signup_button_text.setText("가입");
		signup_button_text.setTextColor(Color.WHITE);
		signup_button_text.setTypeface(null, Typeface.BOLD);
		signup_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		signup_button.addView(signup_button_text);
	}

	/**
	 * Adds a scaled 512x75 box at design offset top inside parent, puts a full-size EditText in it
	 * and returns that EditText. The box drawable serves as the field's look.
	 */
	private EditText addInput(RelativeLayout parent, int top, int background, String hint, int inputType) {
		RelativeLayout input_bg = new RelativeLayout(this);
		RelativeLayout.LayoutParams input_bg_p = new RelativeLayout.LayoutParams(
				(int) (512 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		input_bg_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// top is in design units and scaled here. For example, 145 with heightRatio 2.0 gives a
		// 290 px margin.
		input_bg_p.topMargin = (int) (top * ViewInfo.heightRatio);
		input_bg.setLayoutParams(input_bg_p);
		input_bg.setBackgroundResource(background);
		parent.addView(input_bg);

		EditText input_edit = new EditText(this);
		RelativeLayout.LayoutParams input_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		input_edit.setLayoutParams(input_edit_p);
		// Removes the EditText's own background so that only input_bg's drawable shows behind the
		// text.
		input_edit.setBackgroundDrawable(null);
		input_edit.setGravity(Gravity.CENTER_VERTICAL);
		input_edit.setPadding((int) (30 * ViewInfo.widthRatio), 0, 0, 0);
		input_edit.setHint(hint);
		input_edit.setSingleLine();
		input_edit.setInputType(inputType);
		input_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		input_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		input_bg.addView(input_edit);
		return input_edit;
	}

	/**
	 * Posts the join request off the UI thread. It returns 1 on success and -1 on a refusal or an
	 * error, and passes any message to onProgressUpdate so the toast is shown on the UI thread.
	 */
	private class LetsJoin extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			// The isShown check keeps the overlay from being added a second time, because adding a
			// view that already has a parent throws.
			if (!loading.isShown()) {
				SignupLayout.addView(loading);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(SignupActivity.this);
				DataTransferManager dtm = DataTransferManager.getInstance();
				// params holds email, password digest, nickname, phone and recommender in that
				// order. The device field is the Base64 of the stored dev_id, or of an empty
				// string when none was saved.
				JsonObject jo = (JsonObject) dtm.requestData("user/join",
						new String[][] { { "userid", params[0] },
								{ "pass", params[1] }, { "nickname", params[2] },
								{ "phone", params[3] }, { "recomm", params[4] },
								{ "os", DeviceInfo.OS },
								{ "imei", DeviceInfo.IMEI },
								{ "device",
										Base64.encodeToString(
												pref.getString("dev_id", "")
														.getBytes(), Base64.DEFAULT) } });

				// Any msg other than "SUCCESS" is the server's own refusal text and is shown to
				// the user as is.
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				return 1;
			} catch (Exception e) {
				// Every exception ends here with the same connection message, including a reply
				// that has no msg member.
				publishProgress("데이터 통신상태를 확인해 주세요.");
				e.printStackTrace();
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed for every result, so a failed attempt can be retried.
			if (loading.isShown()) {
				SignupLayout.removeView(loading);
			}
			if (result == 1) {
				// Only on success does the popup appear. Its button finishes the activity and
				// returns to the screen that opened sign-up.
				SignupLayout.addView(Global.DefaultPopupY(SignupActivity.this, "회원가입",
						"회원가입이 완료되었습니다.\n로그인해 주세요.", "확인", new OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						}));
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, which is why doInBackground routes its toasts through
			// publishProgress.
			Toast.makeText(SignupActivity.this, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
