/*
 * Builds this phone-number change screen entirely in code and drives a two-step server exchange
 * behind it. The user picks a carrier and enters a number. The request button then runs
 * LetsStartCheckPhone, which asks the server to send a code, stores the returned code and number
 * in fields, and starts a five-minute countdown. The confirm button compares the typed code with
 * the stored one and runs LetsChangeNumber with the password passed through Global.digestSHA1. On
 * success, LetsChangeNumber reloads the user's data into LoginInfo and finishes the activity. The
 * carrier, code and phone_number fields are shared between the click listeners and the background
 * tasks.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class ChangeNumberFragment extends Fragment {

	/**
	 * loading is an overlay taken from Global.DefaultLoading. Each task adds it to
	 * changenumber_layout before its request and removes it afterwards, and the isShown checks
	 * stop it from being added twice.
	 */
	private RelativeLayout loading, changenumber_layout;
	private Activity activity = null;
	/**
	 * An empty string means no carrier has been picked yet, and both buttons refuse to proceed in
	 * that case. The radio listener sets it to SK, KT or LG.
	 */
	private String carrier = "";
	/**
	 * Set only after the server reports SUCCESS for a send request, and then passed to the change
	 * request. It stays null until then.
	 */
	private String phone_number;
	/**
	 * -1 marks "no code pending". The value is replaced by the server's code after a successful
	 * send and is reset to -1 when the countdown runs out.
	 */
	private int code = -1;
	private TextView popup_countdown;
	/**
	 * Counts timer ticks since the last start, and is reset to 0 just before each timer.start()
	 * call.
	 */
	private int countdown = 0;
	/**
	 * Created in onCreateView and cancelled before each new send request and in onDestroyView.
	 */
	private CountDownTimer timer;

	@Override
	public void onAttach(Activity activity) {
		// Saved before super so that every view and toast below can use the activity as its
		// Context.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		loading = Global.DefaultLoading(activity);

		// Runs for 300000 ms (five minutes) with a tick every 1000 ms. It is only started from
		// LetsStartCheckPhone.onPostExecute after a code has been sent.
		timer = new CountDownTimer(300000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				countdown++;

				// The remaining time comes from the tick count, not from millisUntilFinished. For
				// example, countdown 55 gives 300000 - 55000 = 245000 ms, which is 4 minutes and
				// 245000 % 60000 / 1000 = 5 seconds.
				int time = 300000 - countdown * 1000;
				String second = new StringBuilder().append(
						time % (60 * 1000) / 1000).toString();
				// Pads single-digit seconds, so 5 becomes "05" and the example above shows
				// "04:05".
				if (time % (60 * 1000) / 1000 < 10)
					second = "0" + time % (60 * 1000) / 1000;
				// The minute count is at most 300000 / 60000 = 5, so a fixed "0" prefix always
				// gives two digits.
				popup_countdown.setText("0" + time / (60 * 1000) + ":" + second);
			}

			@Override
			public void onFinish() {
				popup_countdown.setText("00:00");
				// Clearing the code makes the confirm button reject the expired code, so the user
				// must request a new one.
				code = -1;
				Toast.makeText(activity, "재인증이 필요합니다.", Toast.LENGTH_LONG).show();
			}
		};

		changenumber_layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_layout_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		changenumber_layout.setLayoutParams(changenumber_layout_p);
		changenumber_layout.setBackgroundColor(Color.WHITE);

		RelativeLayout changenumber_bar = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_bar_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (88 * ViewInfo.heightRatio));
		changenumber_bar.setLayoutParams(changenumber_bar_p);
		// Id 1 is the anchor that changenumber_bg refers to with its BELOW rule, so the content
		// sits under this bar.
		changenumber_bar.setId(1);
		changenumber_bar.setBackgroundResource(R.drawable.ooyellowbar);
		changenumber_layout.addView(changenumber_bar);

		TextView changenumber_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams changenumber_bar_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changenumber_bar_text.setLayoutParams(changenumber_bar_text_p);
		changenumber_bar_text.setText("연락처 변경");
		changenumber_bar_text.setTextColor(Color.WHITE);
		changenumber_bar_text.setTypeface(null, Typeface.BOLD);
		changenumber_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		changenumber_bar.addView(changenumber_bar_text);

		ImageView changenumber_back = new ImageView(activity);
		RelativeLayout.LayoutParams changenumber_back_p = new RelativeLayout.LayoutParams(
				(int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
		changenumber_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		changenumber_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
		changenumber_back.setLayoutParams(changenumber_back_p);
		changenumber_back.setBackgroundResource(R.drawable.oobackbutton);
		changenumber_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the whole host activity rather than popping just this fragment.
				activity.finish();
			}
		});
		changenumber_bar.addView(changenumber_back);

		RelativeLayout changenumber_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_bg_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (832 * ViewInfo.heightRatio));
		changenumber_bg_p.addRule(RelativeLayout.BELOW, 1);
		changenumber_bg.setLayoutParams(changenumber_bg_p);
		changenumber_bg.setBackgroundColor(Color.BLACK);
		changenumber_bg.setBackgroundResource(R.drawable.bg1);
		changenumber_layout.addView(changenumber_bg);

		// The four icons sit at fixed top margins that line up with the rows below: current
		// number, carrier buttons, phone input and password. Both sides use widthRatio, so each
		// icon stays square whatever the screen's aspect ratio.
		ImageView changenumber_icon1 = new ImageView(activity);
		RelativeLayout.LayoutParams changenumber_icon1_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		changenumber_icon1_p.topMargin = (int) (108 * ViewInfo.heightRatio);
		changenumber_icon1_p.leftMargin = (int) (23 * ViewInfo.widthRatio);
		changenumber_icon1.setLayoutParams(changenumber_icon1_p);
		changenumber_icon1.setBackgroundResource(R.drawable.icon_person);
		changenumber_bg.addView(changenumber_icon1);

		ImageView changenumber_icon2 = new ImageView(activity);
		RelativeLayout.LayoutParams changenumber_icon2_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		changenumber_icon2_p.topMargin = (int) (194 * ViewInfo.heightRatio);
		changenumber_icon2_p.leftMargin = (int) (23 * ViewInfo.widthRatio);
		changenumber_icon2.setLayoutParams(changenumber_icon2_p);
		changenumber_icon2.setBackgroundResource(R.drawable.icon_telecom);
		changenumber_bg.addView(changenumber_icon2);

		ImageView changenumber_icon3 = new ImageView(activity);
		RelativeLayout.LayoutParams changenumber_icon3_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		changenumber_icon3_p.topMargin = (int) (296 * ViewInfo.heightRatio);
		changenumber_icon3_p.leftMargin = (int) (23 * ViewInfo.widthRatio);
		changenumber_icon3.setLayoutParams(changenumber_icon3_p);
		changenumber_icon3.setBackgroundResource(R.drawable.icon_phone);
		changenumber_bg.addView(changenumber_icon3);

		ImageView changenumber_icon4 = new ImageView(activity);
		RelativeLayout.LayoutParams changenumber_icon4_p = new RelativeLayout.LayoutParams(
				(int) (58 * ViewInfo.widthRatio), (int) (58 * ViewInfo.widthRatio));
		changenumber_icon4_p.topMargin = (int) (467 * ViewInfo.heightRatio);
		changenumber_icon4_p.leftMargin = (int) (23 * ViewInfo.widthRatio);
		changenumber_icon4.setLayoutParams(changenumber_icon4_p);
		changenumber_icon4.setBackgroundResource(R.drawable.icon_password0);
		changenumber_bg.addView(changenumber_icon4);

		TextView changenumber_text = new TextView(activity);
		RelativeLayout.LayoutParams changenumber_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changenumber_text_p.topMargin = (int) (54 * ViewInfo.heightRatio);
		changenumber_text.setLayoutParams(changenumber_text_p);
		changenumber_text.setTextColor(Color.parseColor("#ff4e4e4e"));
		changenumber_text.setText("* 연락처 변경 시 비밀번호 확인이 필요합니다.");
		changenumber_text.setTypeface(null, Typeface.BOLD);
		changenumber_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_bg.addView(changenumber_text);

		// Shows the current number, filled in near the end of onCreateView from LoginInfo.phone.
		TextView changenumber_number = new TextView(activity);
		RelativeLayout.LayoutParams changenumber_number_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_number_p.topMargin = (int) (110 * ViewInfo.heightRatio);
		changenumber_number_p.leftMargin = (int) (123 * ViewInfo.widthRatio);
		changenumber_number.setLayoutParams(changenumber_number_p);
		changenumber_number.setTypeface(null, Typeface.BOLD);
		changenumber_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		changenumber_number.setTextColor(Color.parseColor("#ff252525"));
		changenumber_bg.addView(changenumber_number);

		final RadioGroup radioGroup = new RadioGroup(activity);
		RelativeLayout.LayoutParams radioGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		radioGroupParams.topMargin = (int) (180 * ViewInfo.heightRatio);
		radioGroup.setLayoutParams(radioGroupParams);
		radioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// The listener is installed before the buttons exist. It maps the ids 100, 200 and 300
		// given to the buttons below, and any other id leaves carrier unchanged.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case 100:
							carrier = "SK";
							break;
						case 200:
							carrier = "KT";
							break;
						case 300:
							carrier = "LG";
							break;
						}
					}
				});
		changenumber_bg.addView(radioGroup);

		RadioButton radioBtnSkt = new RadioButton(activity);
		RadioGroup.LayoutParams btnSktParams = new RadioGroup.LayoutParams(
				(int) (159 * ViewInfo.widthRatio), (int) (91 * ViewInfo.heightRatio));
		btnSktParams.leftMargin = (int) (92 * ViewInfo.widthRatio);
		radioBtnSkt.setLayoutParams(btnSktParams);
		// A transparent button drawable hides the radio circle, so the carrier image in the
		// background acts as the whole button.
		radioBtnSkt.setButtonDrawable(android.R.color.transparent);
		radioBtnSkt.setBackgroundResource(R.drawable.skt);
		radioBtnSkt.setId(100);
		radioGroup.addView(radioBtnSkt);

		RadioButton radioBtnKt = new RadioButton(activity);
		RadioGroup.LayoutParams btnKtParams = new RadioGroup.LayoutParams(
				(int) (159 * ViewInfo.widthRatio), (int) (91 * ViewInfo.heightRatio));
		btnKtParams.leftMargin = (int) (17 * ViewInfo.widthRatio);
		radioBtnKt.setLayoutParams(btnKtParams);
		radioBtnKt.setButtonDrawable(android.R.color.transparent);
		radioBtnKt.setBackgroundResource(R.drawable.kt);
		radioBtnKt.setId(200);
		radioGroup.addView(radioBtnKt);

		RadioButton radioBtnLg = new RadioButton(activity);
		RadioGroup.LayoutParams btnLgParams = new RadioGroup.LayoutParams(
				(int) (159 * ViewInfo.widthRatio), (int) (91 * ViewInfo.heightRatio));
		btnLgParams.leftMargin = (int) (17 * ViewInfo.widthRatio);
		radioBtnLg.setLayoutParams(btnLgParams);
		radioBtnLg.setButtonDrawable(android.R.color.transparent);
		radioBtnLg.setBackgroundResource(R.drawable.lg);
		radioBtnLg.setId(300);
		radioGroup.addView(radioBtnLg);

		RelativeLayout changenumber_phone = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_phone_p = new RelativeLayout.LayoutParams(
				(int) (512 * ViewInfo.widthRatio), (int) (75 * ViewInfo.heightRatio));
		changenumber_phone_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changenumber_phone_p.topMargin = (int) (290 * ViewInfo.heightRatio);
		changenumber_phone.setLayoutParams(changenumber_phone_p);
		changenumber_phone.setBackgroundResource(R.drawable.join_input_long);
		changenumber_bg.addView(changenumber_phone);

		final EditText changenumber_phone_edit = new EditText(activity);
		RelativeLayout.LayoutParams changenumber_phone_edit_p = new RelativeLayout.LayoutParams(
				(int) (390 * ViewInfo.widthRatio), LayoutParams.MATCH_PARENT);
		changenumber_phone_edit.setLayoutParams(changenumber_phone_edit_p);
		changenumber_phone_edit.setBackgroundDrawable(null);
		changenumber_phone_edit.setPadding((int) (24 * ViewInfo.widthRatio), 0, 0, 0);
		changenumber_phone_edit.setHint("휴대폰 번호 입력");
		changenumber_phone_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		changenumber_phone_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_phone_edit.setSingleLine();
		changenumber_phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		changenumber_phone.addView(changenumber_phone_edit);

		RelativeLayout changenumber_phone_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_phone_button_p = new RelativeLayout.LayoutParams(
				(int) (101 * ViewInfo.widthRatio), (int) (50 * ViewInfo.heightRatio));
		changenumber_phone_button_p.addRule(RelativeLayout.CENTER_VERTICAL);
		changenumber_phone_button_p.leftMargin = (int) (402 * ViewInfo.widthRatio);
		changenumber_phone_button.setLayoutParams(changenumber_phone_button_p);
		changenumber_phone_button.setBackgroundResource(R.drawable.button_gray);
		changenumber_phone_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: a carrier is chosen, the trimmed input is not empty,
				// and Global.getPureString leaves something of the input. The value sent to the
				// server is the getPureString result, not the raw text.
				if (carrier.equals(""))
					Toast.makeText(activity, "통신사를 선택해 주세요", Toast.LENGTH_LONG)
							.show();
				else if (!changenumber_phone_edit.getText().toString().trim()
						.equals("")) {
					if (!Global.getPureString(
							changenumber_phone_edit.getText().toString())
							.equals("")) {
						// Hides the soft keyboard before the request starts, so the loading
						// overlay and the toasts are not covered.
						InputMethodManager inputManager = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								changenumber_phone_edit.getWindowToken(), 0);
						new LetsStartCheckPhone()
								.execute(Global
										.getPureString(changenumber_phone_edit
												.getText().toString()));
					} else {
						Toast.makeText(activity, "휴대폰 입력은 숫자만 가능합니다.",
								Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(activity, "휴대폰 번호를 입력해 주세요.",
							Toast.LENGTH_LONG).show();
			}
		});
		changenumber_phone.addView(changenumber_phone_button);

		TextView changenumber_phone_button_text = new TextView(activity);
		RelativeLayout.LayoutParams changenumber_phone_button_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_phone_button_text_p
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		changenumber_phone_button_text.setLayoutParams(changenumber_phone_button_text_p);
		changenumber_phone_button_text.setText("인증받기");
		changenumber_phone_button_text.setTextColor(Color.BLACK);
		changenumber_phone_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		changenumber_phone_button_text.setTypeface(null, Typeface.BOLD);
		changenumber_phone_button.addView(changenumber_phone_button_text);

		RelativeLayout changenumber_key = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_key_p = new RelativeLayout.LayoutParams(
				(int) (392 * ViewInfo.widthRatio), (int) (74 * ViewInfo.heightRatio));
		changenumber_key_p.topMargin = (int) (372 * ViewInfo.heightRatio);
		changenumber_key_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changenumber_key.setLayoutParams(changenumber_key_p);
		changenumber_key.setBackgroundResource(R.drawable.login_input_short);
		changenumber_bg.addView(changenumber_key);

		// No input type is set here, so the code field takes any text. The confirm button compares
		// that text exactly as typed, without trimming.
		final EditText changenumber_key_edit = new EditText(activity);
		RelativeLayout.LayoutParams changenumber_key_edit_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		changenumber_key_edit.setLayoutParams(changenumber_key_edit_p);
		changenumber_key_edit.setPadding((int) (24 * ViewInfo.widthRatio), 0, 0, 0);
		changenumber_key_edit.setHint("인증번호 입력");
		changenumber_key_edit.setBackgroundDrawable(null);
		changenumber_key_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		changenumber_key_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_key.addView(changenumber_key_edit);

		// popup_countdown is a field rather than a local because the timer callbacks created above
		// write to it.
		popup_countdown = new TextView(activity);
		RelativeLayout.LayoutParams popup_countdown_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup_countdown_p.topMargin = (int) (395 * ViewInfo.heightRatio);
		popup_countdown_p.leftMargin = (int) (512 * ViewInfo.widthRatio);
		popup_countdown.setLayoutParams(popup_countdown_p);
		popup_countdown.setTextColor(Color.parseColor("#ff252525"));
		changenumber_bg.addView(popup_countdown);

		RelativeLayout changenumber_pass = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_pass_p = new RelativeLayout.LayoutParams(
				(int) (392 * ViewInfo.widthRatio), (int) (74 * ViewInfo.heightRatio));
		changenumber_pass_p.topMargin = (int) (458 * ViewInfo.heightRatio);
		changenumber_pass_p.leftMargin = (int) (91 * ViewInfo.widthRatio);
		changenumber_pass.setLayoutParams(changenumber_pass_p);
		changenumber_pass.setBackgroundResource(R.drawable.login_input_long);
		changenumber_bg.addView(changenumber_pass);

		final EditText changenumber_pass_edit = new EditText(activity);
		RelativeLayout.LayoutParams changenumber_pass_edit_p = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		changenumber_pass_edit.setLayoutParams(changenumber_pass_edit_p);
		changenumber_pass_edit.setPadding((int) (24 * ViewInfo.widthRatio), 0, 0, 0);
		changenumber_pass_edit.setHint("비밀번호 입력");
		changenumber_pass_edit.setBackgroundDrawable(null);
		changenumber_pass_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_pass_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		// Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
		changenumber_pass_edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		changenumber_pass.addView(changenumber_pass_edit);

		RelativeLayout changenumber_button = new RelativeLayout(activity);
		RelativeLayout.LayoutParams changenumber_button_p = new RelativeLayout.LayoutParams(
				(int) (145 * ViewInfo.widthRatio), (int) (146 * ViewInfo.widthRatio));
		changenumber_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changenumber_button_p.topMargin = (int) (613 * ViewInfo.heightRatio);
		changenumber_button.setLayoutParams(changenumber_button_p);
		changenumber_button.setBackgroundResource(R.drawable.button_blue_c);
		changenumber_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: a carrier is chosen, the typed code equals
				// String.valueOf(code), and the password is not empty. For example, code 4821
				// matches only the exact text "4821". The arguments go in the order password
				// digest, phone_number, typed code, which LetsChangeNumber reads as params[0] to
				// params[2].
				if (carrier.equals(""))
					Toast.makeText(activity, "통신사를 선택해 주세요.", Toast.LENGTH_LONG)
							.show();
				else if (!changenumber_key_edit.getText().toString()
						.equals(String.valueOf(code)))
					Toast.makeText(activity, "인증번호가 다릅니다", Toast.LENGTH_LONG)
							.show();
				else if (changenumber_pass_edit.getText().toString()
						.equals(""))
					Toast.makeText(activity, "비밀번호를 입력해주세요", Toast.LENGTH_LONG).show();
				else
					new LetsChangeNumber().execute(
							Global.digestSHA1(changenumber_pass_edit.getText()
									.toString()), phone_number,
							changenumber_key_edit.getText().toString());
			}
		});
		changenumber_bg.addView(changenumber_button);

		TextView changenumber_button_text = new TextView(activity);
		RelativeLayout.LayoutParams changenumber_button_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changenumber_button_text.setLayoutParams(changenumber_button_text_p);
		changenumber_button_text.setText("인증 확인");
		changenumber_button_text.setTextColor(Color.WHITE);
		changenumber_button_text.setTypeface(null, Typeface.BOLD);
		changenumber_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		changenumber_button.addView(changenumber_button_text);

		// Splits the stored number into the first 3 characters, the middle, and the last 4. For
		// example, "01012345678" gives "010-1234-5678" and "0111234567" gives "011-123-4567". A
		// number shorter than 7 characters makes substring throw.
		String phone1 = LoginInfo.phone.substring(0, 3);
		String phone2 = LoginInfo.phone.substring(3, LoginInfo.phone.length() - 4);
		String phone3 = LoginInfo.phone.substring(LoginInfo.phone.length() - 4,
				LoginInfo.phone.length());

		changenumber_number.setText(new StringBuilder().append(phone1)
				.append("-").append(phone2).append("-").append(phone3)
				.toString());

		return changenumber_layout;
	}

	@Override
	public void onDestroyView() {
		// Stops the countdown so its callbacks no longer write to a view that is being torn down.
		timer.cancel();
		super.onDestroyView();
	}

	/**
	 * Asks the server to send a code to the cleaned number given as params[0]. It returns 1 on
	 * success and -1 on any failure.
	 */
	private class LetsStartCheckPhone extends
			AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			if (!loading.isShown())
				changenumber_layout.addView(loading);

			// Any running countdown stops while a new code is requested. The timer restarts from
			// zero only if this request succeeds.
			timer.cancel();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();
			try {
				// The response is cast to JsonObject. A network error, a failed cast or a missing
				// key all end up in the catch block below.
				JsonObject js = (JsonObject) dtm.requestData(
						"user/sendPhoneAuth", new String[][] { { "phone",
								params[0] } });

				// These field writes happen on the background thread. The confirm button reads
				// them later on the UI thread.
				if (js.get("msg").getAsString().equals("SUCCESS")) {
					phone_number = params[0];
					code = js.get("item").getAsInt();
				} else {
					// Server messages go through publishProgress because toasts must be shown on
					// the UI thread, where onProgressUpdate runs.
					publishProgress(new String[] { js.get("msg").getAsString() });
					return -1;
				}
			} catch (Exception e) {
				// Logs the last raw response kept by HttpRequest, then shows a generic connection
				// message.
				Log.e("Qoostar_CheckPhone", HttpRequest._last_response);
				publishProgress(new String[] { "데이터 통신상태를 확인해 주세요." });
				return -1;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading.isShown())
				changenumber_layout.removeView(loading);

			// On success the tick counter is reset before start(), so the display counts down from
			// 04:59 again. On -1 the error toast has already been shown from onProgressUpdate.
			if (result == 1) {
				Toast.makeText(activity, "인증번호가 발송되었습니다.", Toast.LENGTH_LONG)
						.show();
				countdown = 0;
				timer.start();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the server's message, or the connection message, as a toast on the UI thread.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Submits the password digest, new number and code. It returns 1 after refreshing LoginInfo, 2
	 * when the server's item reports "incorrect password", and -1 on any other failure.
	 */
	private class LetsChangeNumber extends AsyncTask<String, String, Integer> {

		@Override
		protected void onPreExecute() {
			if (!loading.isShown())
				changenumber_layout.addView(loading);

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {

			DataTransferManager dtm = DataTransferManager.getInstance();
			try {
				// The parameter order follows the execute call in the confirm button: pass, phone,
				// code.
				JsonObject js = (JsonObject) dtm.requestData("user/changePhone",
						new String[][] { { "pass", params[0] }, { "phone", params[1] }, { "code", params[2] } });

				if (!js.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(new String[] { js.get("msg").getAsString() });
					return -1;
				} else {
					// A SUCCESS msg alone does not mean the change was made; the item string must
					// also be something other than "incorrect password".
					if (js.get("item").getAsString().equals("incorrect password")) {
						return 2;
					} else {
						// A second request reloads the user profile, so LoginInfo, and any screen
						// that reads it, picks up the new phone number.
						JsonObject jo = (JsonObject) dtm
								.requestData("user/getUserInfo");

						if (!jo.get("msg").getAsString().equals("SUCCESS")) {
							publishProgress(new String[] { jo.get("msg")
									.getAsString() });
							return -1;
						} else {
							// A failure in any of these reads jumps to the catch block. Fields set
							// before the failure keep their new values.
							LoginInfo.userkey = jo.get("userkey").getAsInt();
							LoginInfo.isLogin = true;
							LoginInfo.email = jo.get("email").getAsString();
							LoginInfo.username = jo.get("nickname").getAsString();
							LoginInfo.phone = jo.get("phone").getAsString();
							LoginInfo.cash_total = jo.get("totalpoint")
									.getAsString();
							LoginInfo.cash_now = jo.get("availpoint")
									.getAsString();
							// viewadkey and viewad may be JSON null in the response, and that case
							// is stored as a Java null.
							LoginInfo.viewadkey = jo.get("viewadkey")
									.isJsonNull() ? null : jo.get("viewadkey")
									.getAsJsonArray();
							LoginInfo.viewad = jo.get("viewad").isJsonNull() ? null
									: jo.get("viewad").getAsJsonObject();
							LoginInfo.rank = jo.get("rank").getAsString();
						}
					}
				}

			} catch (Exception e) {
				Log.e("Qoostar_changePhone", HttpRequest._last_response);
				publishProgress(new String[] { "데이터 통신상태를 확인해 주세요." });
				return -1;
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (loading.isShown())
				changenumber_layout.removeView(loading);

			// Result 1 closes the screen. Result 2 keeps it open so the password can be retyped.
			// Result -1 has already shown its message through onProgressUpdate.
			if (result == 1) {
				Toast.makeText(activity, "성공적으로 번호가 변경되었습니다", Toast.LENGTH_LONG)
						.show();
				activity.finish();
			} else if (result == 2) {
				Toast.makeText(activity, "비밀번호가 일치하지 않습니다", Toast.LENGTH_LONG)
						.show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the server's message, or the connection message, as a toast on the UI thread.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

	}
}
