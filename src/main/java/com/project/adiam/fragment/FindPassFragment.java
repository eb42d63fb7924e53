/*
 * Builds, in code, a password-recovery screen: an email field, a choice of three mobile carriers,
 * a phone-number field with a button that requests a verification code, a code field with a
 * five-minute countdown, and a confirm button. The send-code button runs LetsStartCheckPhone,
 * which stores the phone number and the code returned by the server and then starts the countdown
 * timer. The confirm button compares the typed code with that stored code locally and then runs
 * LetsStartCheck, which sends email, carrier, stored phone and code to the server. On success it
 * replaces the screen with FindPass2Fragment. The fields carrier, phone_number, code and countdown
 * are shared between the click handlers, the timer and both tasks.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class FindPassFragment extends Fragment {
	/**
	 * Set in onAttach and used as the Context for every view, toast and system service created
	 * here.
	 */
	private Activity activity = null;
	private RelativeLayout loading;
	private RelativeLayout findpass_layout;
	/**
	 * Empty until a carrier radio button is checked; both buttons refuse to proceed while it is
	 * still empty.
	 */
	private String carrier = "";
	/**
	 * Holds the number that the last successful code request was sent for, not whatever is
	 * currently typed in the phone field.
	 */
	private String phone_number = "";
	private String email = "";
	/**
	 * Verification code from the server. It is -1 before any successful request and again after
	 * the timer expires.
	 */
	private int code = -1;
	private TextView popup_countdown;
	private CountDownTimer timer;
	/**
	 * Count of timer ticks since the last start. It drives the displayed time instead of
	 * millisUntilFinished.
	 */
	private int countdown = 0;
	
	@Override
	public void onAttach(Activity activity) {
		// Stored before onCreateView runs, so the view-building code below can rely on it being
		// non-null.
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		loading = Global.DefaultLoading(this.activity);
		// Five-minute timer ticking once a second. It is only created here; LetsStartCheckPhone
		// starts it after a code is sent and cancels it before each new request.
		timer = new CountDownTimer(5*60*1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				countdown ++;
				// Remaining milliseconds are derived from the tick count. For example, countdown 1
				// gives 300000 - 1000 = 299000, which is 4 minutes and 59000 ms.
				int time = 5*60*1000 - countdown*1000;
				String second = String.valueOf(time%(1000*60)/1000);
				// Zero-pads single-digit seconds. With time 5000, 5000 % 60000 / 1000 = 5 becomes
				// "05", so the label reads "00:05"; 299000 reads "04:59".
				if (time%(1000*60)/1000 < 10) {
					second = "0" + time%(1000*60)/1000;
				}
				// Minutes are prefixed with a literal "0", which gives a two-digit minute for the
				// values 0 to 4 this timer can produce.
				popup_countdown.setText("0" + time/(1000*60) + ":" + second);
			}
			
			@Override
			public void onFinish() {
				popup_countdown.setText("00:00");
				// Invalidates the stored code once time runs out, so the confirm button's
				// comparison no longer matches the code that was sent.
				code = -1;
				Toast.makeText(activity, "재인증이 필요합니다.", Toast.LENGTH_LONG).show();
			};
		};
		findpass_layout = new RelativeLayout(this.activity);
		// All sizes and margins below are design-pixel values scaled by ViewInfo.widthRatio or
		// heightRatio, so the layout stretches with the screen.
		RelativeLayout.LayoutParams findpass_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		findpass_layout.setLayoutParams(findpass_layout_p);
		findpass_layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout findpass_bar = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams findpass_bar_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88*ViewInfo.heightRatio));
		findpass_bar.setLayoutParams(findpass_bar_p);
		// Id 1 is what the background's BELOW rule refers to; changing it means changing that rule
		// too.
		findpass_bar.setId(1);
		findpass_bar.setBackgroundResource(R.drawable.ooyellowbar);
		findpass_layout.addView(findpass_bar);
		
		TextView findpass_bar_text = new TextView(this.activity);
		RelativeLayout.LayoutParams findpass_bar_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findpass_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		findpass_bar_text.setLayoutParams(findpass_bar_text_p);
		findpass_bar_text.setText("비밀번호 찾기");
		findpass_bar_text.setTextColor(Color.WHITE);
		findpass_bar_text.setTypeface(null, Typeface.BOLD);
		findpass_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		findpass_bar.addView(findpass_bar_text);
		
		ImageView findpass_back = new ImageView(this.activity);
		RelativeLayout.LayoutParams findpass_back_p = new RelativeLayout.LayoutParams(
				(int) (67*ViewInfo.widthRatio), (int) (68*ViewInfo.heightRatio));
		findpass_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		findpass_back_p.leftMargin = (int) (17*ViewInfo.widthRatio);
		findpass_back.setLayoutParams(findpass_back_p);
		findpass_back.setBackgroundResource(R.drawable.oobackbutton);
		findpass_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity rather than popping this fragment.
				activity.finish();
			}
		});
		findpass_bar.addView(findpass_back);
		
		RelativeLayout findpass_bg = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams findpass_bg_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (832*ViewInfo.heightRatio));
		// Places the form background directly under the title bar through its id 1.
		findpass_bg_p.addRule(RelativeLayout.BELOW, 1);
		findpass_bg.setLayoutParams(findpass_bg_p);
		findpass_bg.setBackgroundResource(R.drawable.bg1);
		findpass_layout.addView(findpass_bg);
		
		TextView findpass_text = new TextView(this.activity);
		RelativeLayout.LayoutParams findpass_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		findpass_text_p.topMargin = (int) (54*ViewInfo.heightRatio);
		findpass_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		findpass_text.setLayoutParams(findpass_text_p);
		findpass_text.setText("* 가입정보를 정확히 입력해주세요.");
		findpass_text.setTextColor(Color.parseColor("#ff4e4e4e"));
		findpass_text.setTypeface(null, Typeface.BOLD);
		findpass_bg.addView(findpass_text);
		
		ImageView findpass_icon1 = new ImageView(this.activity);
		RelativeLayout.LayoutParams findpass_icon1_p = new RelativeLayout.LayoutParams(
				(int) (58* ViewInfo.widthRatio), (int) (58* ViewInfo.widthRatio));
		findpass_icon1_p.leftMargin = (int) (23*ViewInfo.widthRatio);
		findpass_icon1_p.topMargin = (int) (108*ViewInfo.heightRatio);
		findpass_icon1.setLayoutParams(findpass_icon1_p);
		findpass_icon1.setBackgroundResource(R.drawable.icon_mail);
		findpass_bg.addView(findpass_icon1);
		
		ImageView findpass_icon2 = new ImageView(this.activity);
		RelativeLayout.LayoutParams findpass_icon2_p = new RelativeLayout.LayoutParams(
				(int) (58* ViewInfo.widthRatio), (int) (58* ViewInfo.widthRatio));
		findpass_icon2_p.leftMargin = (int) (23*ViewInfo.widthRatio);
		findpass_icon2_p.topMargin = (int) (194*ViewInfo.heightRatio);
		findpass_icon2.setLayoutParams(findpass_icon2_p);
		findpass_icon2.setBackgroundResource(R.drawable.icon_telecom);
		findpass_bg.addView(findpass_icon2);
		
		ImageView findpass_icon3 = new ImageView(this.activity);
		RelativeLayout.LayoutParams findpass_icon3_p = new RelativeLayout.LayoutParams(
				(int) (58* ViewInfo.widthRatio), (int) (58* ViewInfo.widthRatio));
		findpass_icon3_p.leftMargin = (int) (23*ViewInfo.widthRatio);
		findpass_icon3_p.topMargin = (int) (296*ViewInfo.heightRatio);
		findpass_icon3.setLayoutParams(findpass_icon3_p);
		findpass_icon3.setBackgroundResource(R.drawable.icon_phone);
		findpass_bg.addView(findpass_icon3);
		
		RelativeLayout findpass_email = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams findpass_email_p = new RelativeLayout.LayoutParams(
				(int) (512*ViewInfo.widthRatio), (int) (75*ViewInfo.heightRatio));
		findpass_email_p.topMargin = (int) (99*ViewInfo.heightRatio);
		findpass_email_p.leftMargin = (int) (91*ViewInfo.widthRatio);
		findpass_email.setLayoutParams(findpass_email_p);
		findpass_email.setBackgroundResource(R.drawable.join_input_long);
		findpass_bg.addView(findpass_email);
		
		final EditText findpass_edit = new EditText(this.activity);
		RelativeLayout.LayoutParams findpass_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		findpass_edit.setLayoutParams(findpass_edit_p);
		findpass_edit.setBackgroundDrawable(null);
		findpass_edit.setPadding((int) (34*ViewInfo.widthRatio), 0, 0, 0);
		findpass_edit.setHint("실제 유효한 이메일");
		findpass_edit.setSingleLine();
		findpass_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		findpass_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		findpass_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		findpass_email.addView(findpass_edit);
		
		RadioGroup RadioGroup1 = new RadioGroup(this.activity);
		RelativeLayout.LayoutParams RadioParams = new  RelativeLayout.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		RadioParams.topMargin = (int) (185*ViewInfo.heightRatio);
		RadioGroup1.setLayoutParams(RadioParams);
		RadioGroup1.setOrientation(RadioGroup.HORIZONTAL);
		// Maps the fixed radio-button ids to the carrier string sent to the server. Any other id
		// leaves carrier unchanged.
		RadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                    default:                            
                }                   
            }
        });
		findpass_bg.addView(RadioGroup1);
		
		RadioButton RadioBtnskt = new RadioButton(this.activity);			
    	RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams((int) (159*ViewInfo.widthRatio),(int) (91*ViewInfo.heightRatio));				
    	BtnParams01.leftMargin = (int) (92*ViewInfo.widthRatio);
    	RadioBtnskt.setLayoutParams(BtnParams01);				
    	// Hides the standard radio circle so only the carrier image shows as the button.
    	RadioBtnskt.setButtonDrawable(android.R.color.transparent);
    	RadioBtnskt.setBackgroundResource(R.drawable.skt);
    	// These ids 100, 200 and 300 must match the cases in the checked-change listener above.
    	// The tags set on the other two buttons are not read anywhere in this code.
    	RadioBtnskt.setId(100);
    	RadioGroup1.addView(RadioBtnskt);			

    	RadioButton RadioBtnkt = new RadioButton(this.activity);
    	RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams((int) (159*ViewInfo.widthRatio),(int) (91*ViewInfo.heightRatio));				
    	BtnParams02.leftMargin = (int) (17*ViewInfo.widthRatio);
    	RadioBtnkt.setLayoutParams(BtnParams02);				
    	RadioBtnkt.setButtonDrawable(android.R.color.transparent);
    	RadioBtnkt.setBackgroundResource(R.drawable.kt);
    	RadioBtnkt.setId(200);
    	RadioBtnkt.setTag("KT");
    	RadioGroup1.addView(RadioBtnkt);			

    	RadioButton RadioBtnlg = new RadioButton(this.activity);
    	RadioGroup.LayoutParams BtnParams03 = new RadioGroup.LayoutParams((int) (159*ViewInfo.widthRatio),(int) (91*ViewInfo.heightRatio));				
    	BtnParams03.leftMargin = (int) (17*ViewInfo.widthRatio);
    	RadioBtnlg.setLayoutParams(BtnParams03);
    	RadioBtnlg.setButtonDrawable(android.R.color.transparent);
    	RadioBtnlg.setBackgroundResource(R.drawable.lg);
    	RadioBtnlg.setId(300);
    	RadioBtnlg.setTag("LG");
    	RadioGroup1.addView(RadioBtnlg);
		
		RelativeLayout changenumber_phone = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams changenumber_phone_p = new RelativeLayout.LayoutParams(
				(int) (512*ViewInfo.widthRatio), (int) (75*ViewInfo.heightRatio));
		changenumber_phone_p.leftMargin = (int) (91*ViewInfo.widthRatio);
		changenumber_phone_p.topMargin = (int) (286*ViewInfo.heightRatio);
		changenumber_phone.setLayoutParams(changenumber_phone_p);
		changenumber_phone.setBackgroundResource(R.drawable.join_input_long);
		findpass_bg.addView(changenumber_phone);
		
		final EditText changenumber_phone_edit = new EditText(this.activity);
		RelativeLayout.LayoutParams changenumber_phone_edit_p = new RelativeLayout.LayoutParams(
				(int) (390*ViewInfo.widthRatio), RelativeLayout.LayoutParams.MATCH_PARENT);
		changenumber_phone_edit.setLayoutParams(changenumber_phone_edit_p);
		changenumber_phone_edit.setBackgroundDrawable(null);
		changenumber_phone_edit.setPadding((int) (24*ViewInfo.widthRatio), 0, 0, 0);
		changenumber_phone_edit.setHint("휴대폰 번호 입력");
		changenumber_phone_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		changenumber_phone_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_phone_edit.setSingleLine();
		changenumber_phone_edit.setInputType(InputType.TYPE_CLASS_PHONE);
		changenumber_phone.addView(changenumber_phone_edit);
		
		RelativeLayout changenumber_phone_button = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams changenumber_phone_button_p = new RelativeLayout.LayoutParams(
				(int) (101*ViewInfo.widthRatio), (int) (50*ViewInfo.heightRatio));
		changenumber_phone_button_p.addRule(RelativeLayout.CENTER_VERTICAL);
		changenumber_phone_button_p.leftMargin = (int) (402*ViewInfo.widthRatio);
		changenumber_phone_button.setLayoutParams(changenumber_phone_button_p);
		changenumber_phone_button.setBackgroundResource(R.drawable.button_gray);
		changenumber_phone_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order: a carrier must be chosen, then the raw field must be
				// non-blank, then the text returned by Global.getPureString must be non-empty.
				if (carrier.equals("")) {
					Toast.makeText(activity, "통신사를 선택해 주세요", Toast.LENGTH_LONG).show();
				}else {
					if (!changenumber_phone_edit.getText().toString().trim().equals("")) {
						if (!Global.getPureString(changenumber_phone_edit.getText().toString()).equals("")) {
							// Closes the soft keyboard before the request so the loading overlay
							// and result toast are visible.
							InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			                inputManager.hideSoftInputFromWindow(changenumber_phone_edit.getWindowToken(), 0);
							// Sends the Global.getPureString result, not the raw field text; that
							// value becomes phone_number on success.
							new LetsStartCheckPhone().execute(Global.getPureString(changenumber_phone_edit.getText().toString()));
						}else{
							Toast.makeText(activity, "휴대폰 입력은 숫자만 가능합니다.", Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(activity, "휴대폰 번호를 입력해 주세요.", Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		changenumber_phone.addView(changenumber_phone_button);
		
		TextView changenumber_phone_button_text = new TextView(this.activity);
		RelativeLayout.LayoutParams changenumber_phone_button_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_phone_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changenumber_phone_button_text.setLayoutParams(changenumber_phone_button_text_p);
		changenumber_phone_button_text.setText("인증받기");
		changenumber_phone_button_text.setTextColor(Color.BLACK);
		changenumber_phone_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		changenumber_phone_button_text.setTypeface(null, Typeface.BOLD);
		changenumber_phone_button.addView(changenumber_phone_button_text);
		
		RelativeLayout changenumber_key = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams changenumber_key_p = new RelativeLayout.LayoutParams(
				(int) (392*ViewInfo.widthRatio), (int) (74* ViewInfo.heightRatio));
		// The countdown label sits at the right of this shorter code field, level with it.
		changenumber_key_p.topMargin = (int) (372* ViewInfo.heightRatio);
		changenumber_key_p.leftMargin = (int) (91* ViewInfo.widthRatio);
		changenumber_key.setLayoutParams(changenumber_key_p);
		changenumber_key.setBackgroundResource(R.drawable.login_input_short);
		findpass_bg.addView(changenumber_key);
		
		final EditText changenumber_key_edit = new EditText(this.activity);
		RelativeLayout.LayoutParams changenumber_key_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		changenumber_key_edit.setLayoutParams(changenumber_key_edit_p);
		changenumber_key_edit.setPadding((int) (24* ViewInfo.widthRatio), 0, 0, 0);
		changenumber_key_edit.setHint("인증번호 입력");
		changenumber_key_edit.setBackgroundDrawable(null);
		changenumber_key_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		changenumber_key_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		changenumber_key.addView(changenumber_key_edit);
		
		popup_countdown = new TextView(this.activity);
		RelativeLayout.LayoutParams popup_countdown_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		popup_countdown_p.topMargin = (int) (395 * ViewInfo.heightRatio);
		popup_countdown_p.leftMargin = (int) (512 * ViewInfo.widthRatio);
		popup_countdown.setLayoutParams(popup_countdown_p);
		popup_countdown.setTextColor(Color.parseColor("#ff252525"));
		findpass_bg.addView(popup_countdown);
		
		RelativeLayout changenumber_button = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams changenumber_button_p = new RelativeLayout.LayoutParams(
				(int) (145*ViewInfo.widthRatio), (int) (146*ViewInfo.widthRatio));
		changenumber_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		changenumber_button_p.topMargin = (int) (613*ViewInfo.heightRatio);
		changenumber_button.setLayoutParams(changenumber_button_p);
		changenumber_button.setBackgroundResource(R.drawable.button_blue_c);
		changenumber_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (carrier.equals("")) {
					Toast.makeText(activity, "통신사를 선택해 주세요.", Toast.LENGTH_LONG).show();
				}else if (!changenumber_key_edit.getText().toString().equals(code+"")) {
					Toast.makeText(activity, "인증번호가 다릅니다", Toast.LENGTH_LONG).show();
				}else if (findpass_edit.getText().toString().trim().equals("")){
					Toast.makeText(activity, "이메일을 입력해주세요", Toast.LENGTH_LONG).show();
				}else {
					// Argument order must match LetsStartCheck.doInBackground: email, carrier,
					// stored phone number, typed code.
					new LetsStartCheck().execute(findpass_edit.getText().toString(),carrier,phone_number,changenumber_key_edit.getText().toString());
				}
				
			}
		});
		findpass_bg.addView(changenumber_button);
		
		TextView changenumber_button_text = new TextView(this.activity);
		RelativeLayout.LayoutParams changenumber_button_text_p = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		changenumber_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		changenumber_button_text.setLayoutParams(changenumber_button_text_p);
		changenumber_button_text.setText("인증 확인");
		changenumber_button_text.setTextColor(Color.WHITE);
		changenumber_button_text.setTypeface(null, Typeface.BOLD);
		changenumber_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		changenumber_button.addView(changenumber_button_text);
		
		
		return findpass_layout;
	}

	@Override
	public void onDestroyView() {
		// Stops the timer when the view goes away so ticks no longer write to popup_countdown
		// after it is detached.
		timer.cancel();
		super.onDestroyView();
	}
	
	/**
	 * Requests a verification code for the given phone number. The background step talks to the
	 * server, and the pre and post steps run on the UI thread to manage the overlay and timer.
	 */
	private class LetsStartCheckPhone extends AsyncTask<String,String,Integer>{

		@Override
		protected void onPreExecute() {
			// Adds the shared loading overlay only when it is not already showing, so the same
			// view is not added twice.
			if (!loading.isShown()) {
				findpass_layout.addView(loading);
			}
			// Stops any running countdown so a repeated request restarts it from five minutes
			// instead of overlapping.
			timer.cancel();
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
			try {
				JsonObject jo = (JsonObject) dtm.requestData("user/sendPhoneAuth", new String[][]{{"phone",params[0]}});
				// Any msg other than "SUCCESS" is shown to the user as-is through
				// onProgressUpdate, and the task reports -1.
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}else {
					// Both values are written from the background thread; the confirm handler
					// reads them later on the UI thread.
					phone_number = params[0];
					// The server returns the code in "item", and the confirm button checks the
					// typed code against it locally.
					code = jo.get("item").getAsInt();
					return 1;
				}
			} catch (Exception e) {
				// Any failure, including a missing field or a failed cast, lands here and logs the
				// last raw HTTP response.
				Log.e("Qoostar_CheckPhone", HttpRequest._last_response);
				publishProgress("데이터 통신상태를 확인해 주세요.");
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (loading.isShown()) {
				findpass_layout.removeView(loading);
			}
			// Only on success is the tick count reset and the timer started; on failure the timer
			// stays cancelled from onPreExecute.
			if (result == 1) {
				Toast.makeText(activity, "인증번호가 발송되었습니다.", Toast.LENGTH_LONG).show();
				countdown = 0;
				timer.start();
				
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, so the background step uses publishProgress to show toasts.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Submits email, carrier, phone and code for password recovery and moves to the next screen
	 * when the server answers "SUCCESS".
	 */
	private class LetsStartCheck extends AsyncTask<String,String,Integer>{

		@Override
		protected void onPreExecute() {
			if (!loading.isShown()) {
				findpass_layout.addView(loading);
			}
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
			try {
				// Parameter names sent to the server pair with the params indices 0 to 3 passed by
				// the confirm button.
				JsonObject jo = (JsonObject) dtm.requestData("user/findUserPassword", new String[][]{{"email",params[0]},{"carrier",params[1]},{"phone",params[2]},{"code",params[3]}});
				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}else {
					// Kept so onPostExecute can hand the email to the next fragment.
					email = params[0];
					return 1;
				}
			} catch (Exception e) {
				// Uses the same log tag and message as the code request, so log lines from the two
				// tasks look alike.
				Log.e("Qoostar_CheckPhone", HttpRequest._last_response);
				publishProgress("데이터 통신상태를 확인해 주세요.");
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			if (loading.isShown()) {
				findpass_layout.removeView(loading);
			}
			if (result == 1) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// Replaces the activity's content root, not a container inside this fragment, with
				// the second step built from the stored email.
				FindPass2Fragment findpass2fragment = new FindPass2Fragment(email);
				fragmentTransaction.replace(android.R.id.content, findpass2fragment);
				// Not added to the back stack, so returning from the next screen does not bring
				// this form back.
				fragmentTransaction.commit();	
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
