/*
 * Runs the app's start screen: it reads the device ID, then LetsLoadSystem checks the server
 * version and the referral switch, and tries an automatic login with credentials saved in default
 * SharedPreferences. Depending on LetsLoadSystem's integer result, the screen shows an update
 * prompt, opens MainActivity, or slides the logo up and builds a login form in code. The login
 * form hands work to three AsyncTasks: LetsLogin for a manual login, LetsFindUserId for an ID
 * lookup by phone number, and the shared loadRecommtoPointInfor helper. The two login paths both
 * fill the static LoginInfo, SettingInfo and FrontAdInfo holders before MainActivity starts, and
 * both open FrontAdActivity through showFrontAd. Every size is a design-unit number multiplied by
 * ViewInfo.widthRatio or ViewInfo.heightRatio, so those ratios must be set before any view is
 * built.
 */
package com.project.adiam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igaworks.AdPOPcornTracerSDK.interfaces.TracerLauncher;
import com.project.adiam.R;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.DeviceInfo;
import com.project.adiam.dto.FrontAdInfo;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.SettingInfo;
import com.project.adiam.dto.VersionInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.fragment.TutorialFragment;
import com.project.adiam.util.DataTransferManager;

import java.io.IOException;
import java.util.Calendar;

import kr.ralvato.HttpRequest;

/**
 * The four fields hold views that more than one method or task needs to reach: the root layout,
 * the login overlay, the ID box and the small spinner.
 */
public class LoadingActivity extends FragmentActivity {

	/**
	 * Root layout inflated from loading_activity; the logo, the login form, the popups and the
	 * overlays are all added to it as children.
	 */
	private RelativeLayout LoadingLayout;
	/**
	 * Full-screen overlay with a centred spinner. It is built in onCreate, but only LetsLogin
	 * attaches and removes it.
	 */
	private RelativeLayout loading_base;
	/**
	 * Kept as a field so that LetsFindUserId.onPostExecute can write the found ID into it. It
	 * stays null until addLoginLayout runs.
	 */
	private EditText introduce_id_edit;
	/**
	 * Spinner view made by Global.DefaultLoading; LetsFindUserId attaches and removes it.
	 */
	private RelativeLayout loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE); // Title Bar 없애는 방법
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// ADJUST_PAN moves the window up instead of resizing it when the keyboard opens, and
		// STATE_HIDDEN keeps the keyboard closed when the screen first opens.
		win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.loading_activity);

		loading = Global.DefaultLoading(this);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		// A null device ID becomes an empty string, so the encoded value is never null.
		// Base64.DEFAULT wraps lines and ends the output with a newline, and that text is sent to
		// the server unchanged as the "imei" field.
		DeviceInfo.IMEI  = Base64.encodeToString((imei == null ? "" : imei).getBytes(), Base64.DEFAULT);

		TracerLauncher.activity("cpi",this);
		LoadingLayout = (RelativeLayout) findViewById(R.id.LoadingLayout);
		LoadingLayout.setBackgroundResource(R.drawable.login_bg);

		RelativeLayout loading_logo = new RelativeLayout(this);
		// Sizes are given in design units on a 640-wide layout and scaled by the ratios; for
		// example, widthRatio 1.5 gives a logo 960 px wide.
		RelativeLayout.LayoutParams loading_logo_p = new RelativeLayout.LayoutParams(
                (int)(640*ViewInfo.widthRatio), (int)(443*ViewInfo.heightRatio));
		loading_logo_p.topMargin = (int)(244*ViewInfo.heightRatio);
		loading_logo.setLayoutParams(loading_logo_p);
		loading_logo.setBackgroundResource(R.drawable.login_logo);
		LoadingLayout.addView(loading_logo);

		// The overlay is only assembled here. Its spinner children are added below, before any
		// login can run.
		loading_base = new RelativeLayout(this);
		RelativeLayout.LayoutParams loading_base_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		loading_base.setLayoutParams(loading_base_p);
		// swallows touches while the overlay is shown
		loading_base.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Emptying the four static ad lists stops ads from an earlier session carrying over into
		// this one.
		AdInfo.AdList1.clear();
		AdInfo.AdList2.clear();
		AdInfo.AdList3.clear();
		AdInfo.AdList4.clear();

		RelativeLayout loading_layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams loading_layout_p = new RelativeLayout.LayoutParams(
                (int)(150*ViewInfo.widthRatio), (int)(150*ViewInfo.widthRatio));
		loading_layout_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_layout.setLayoutParams(loading_layout_p);
		loading_layout.setBackgroundResource(R.drawable.loading_back_square);
		loading_base.addView(loading_layout);

		ImageView loading_loading = new ImageView(this);
		RelativeLayout.LayoutParams loading_loading_p = new RelativeLayout.LayoutParams(
                (int)(107*ViewInfo.widthRatio), (int)(93*ViewInfo.widthRatio));
		loading_loading_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		loading_loading.setLayoutParams(loading_loading_p);
		// Queues Global.LoadAnimation on the image's message queue, so it runs once the view is
		// set up rather than during onCreate.
		loading_loading.post(new Global.LoadAnimation(loading_loading));
		loading_layout.addView(loading_loading);

		// Passes the root layout and the logo so that onPostExecute can animate the logo and build
		// the login form on that same root.
		new LetsLoadSystem(LoadingLayout, loading_logo).execute("");

	}

	@Override
	protected void onResume() {
		// If any ratio is zero, the cached values are read back from preferences. Because onResume
		// runs after onCreate, views built in onCreate use whatever ViewInfo held before this
		// check. Only views built later, such as the login form, get the restored values.
		if (ViewInfo.deviceWidth == 0 || ViewInfo.deviceHeight == 0
				|| ViewInfo.scaledDensity == 0 || ViewInfo.widthRatio == 0
				|| ViewInfo.heightRatio == 0) {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(this);
			ViewInfo.deviceWidth = pref.getInt("deviceWidth", 0);
			ViewInfo.deviceHeight = pref.getInt("deviceHeight", 0);
			ViewInfo.scaledDensity = pref.getFloat("scaledDensity", 0);
			ViewInfo.widthRatio = pref.getFloat("widthRatio", 0);
			ViewInfo.heightRatio = pref.getFloat("heightRatio", 0);
		}
		super.onResume();
	}

	/**
	 * Builds the ID and password boxes, a menu button, and the sign-up and login buttons on
	 * loading_bg. It runs once, when the logo animation in LetsLoadSystem ends.
	 */
	private void addLoginLayout(final RelativeLayout loading_bg) {

		RelativeLayout introduce_id = new RelativeLayout(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_id_p = new RelativeLayout.LayoutParams(
                (int)(482*ViewInfo.widthRatio), (int)(74*ViewInfo.heightRatio));
		introduce_id_p.topMargin = (int)(639*ViewInfo.heightRatio);
		introduce_id_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Id 1 makes the ID box the anchor for the ALIGN_LEFT and ALIGN_RIGHT rules below. The
		// password box, the sign-up button, the menu button and the login button all line up with
		// its edges.
		introduce_id.setId(1);
		introduce_id.setLayoutParams(introduce_id_p);
		introduce_id.setBackgroundResource(R.drawable.login_input_long);
		loading_bg.addView(introduce_id);

		introduce_id_edit = new EditText(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_id_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		introduce_id_edit.setLayoutParams(introduce_id_edit_p);
		// Left padding of 30 design units keeps the typed text clear of the rounded edge of the
		// input background.
		introduce_id_edit.setPadding((int)(30*ViewInfo.widthRatio), 0, 0, 0);
		introduce_id_edit.setBackgroundDrawable(null);
		introduce_id_edit.setHint("ID@EMAIL.COM");
		introduce_id_edit.setSingleLine();
		introduce_id_edit
				.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		introduce_id_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		introduce_id_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		introduce_id.addView(introduce_id_edit);

		RelativeLayout introduce_pass = new RelativeLayout(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_pass_p = new RelativeLayout.LayoutParams(
                (int)(392*ViewInfo.widthRatio), (int)(74*ViewInfo.heightRatio));
		// The password box, 392 wide, is aligned to the ID box's left edge, and the 73-wide menu
		// button to its right edge. Together they use 465 of the 482 units.
		introduce_pass_p.addRule(RelativeLayout.ALIGN_LEFT, 1);
		introduce_pass_p.topMargin = (int)(724*ViewInfo.heightRatio);
		introduce_pass.setLayoutParams(introduce_pass_p);
		introduce_pass.setBackgroundResource(R.drawable.login_input_short);
		loading_bg.addView(introduce_pass);

		final EditText introduce_pass_edit = new EditText(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_pass_edit_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		introduce_pass_edit.setLayoutParams(introduce_pass_edit_p);
		introduce_pass_edit
				.setPadding((int)(30*ViewInfo.widthRatio), 0, 0, 0);
		introduce_pass_edit.setBackgroundDrawable(null);
		introduce_pass_edit.setHint("PASSWORD");
		introduce_pass_edit.setSingleLine();
		// The password variation masks the characters as they are typed.
		introduce_pass_edit.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		introduce_pass_edit.setHintTextColor(Color.parseColor("#ffb4b4b4"));
		introduce_pass_edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		introduce_pass.addView(introduce_pass_edit);

		ImageView introduce_picker = new ImageView(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_picker_p = new RelativeLayout.LayoutParams(
                (int)(73*ViewInfo.widthRatio), (int)(76*ViewInfo.heightRatio));
		introduce_picker_p.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		introduce_picker_p.topMargin = (int)(724*ViewInfo.heightRatio);
		introduce_picker.setLayoutParams(introduce_picker_p);
		introduce_picker.setImageResource(R.drawable.login_pickerbutton);
		// Each tap builds a fresh dimmed backdrop and a bottom sheet of four buttons. Nothing is
		// reused between taps.
		introduce_picker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final RelativeLayout bg = new RelativeLayout(LoadingActivity.this);
				final LinearLayout pickerlayout = new LinearLayout(
						LoadingActivity.this);
				RelativeLayout.LayoutParams bg_p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				bg.setLayoutParams(bg_p);
				bg.setBackgroundColor(Color.parseColor("#88000000"));
				// Tapping the backdrop removes the backdrop and the sheet.
				bg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loading_bg.removeView(bg);
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(
								LoadingActivity.this,
								R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);

					}
				});
				// The backdrop is added before the sheet; since later children draw on top, the
				// sheet appears above the dim layer.
				loading_bg.addView(bg);

				RelativeLayout.LayoutParams pickerlayout_p = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				pickerlayout_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				pickerlayout.setLayoutParams(pickerlayout_p);
				pickerlayout.setBackgroundColor(Color.parseColor("#88000000"));
				pickerlayout.setAnimation(AnimationUtils.loadAnimation(
						LoadingActivity.this, R.anim.slidefrombottom_norm));
				pickerlayout.setOrientation(LinearLayout.VERTICAL);
				pickerlayout.setGravity(Gravity.CENTER);
				pickerlayout.setPadding(0, (int)(20*ViewInfo.heightRatio), 0, (int)(20*ViewInfo.heightRatio));
				// A tap anywhere on the sheet outside its buttons also closes the menu.
				pickerlayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						loading_bg.removeView(bg);
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(
								LoadingActivity.this,
								R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);

					}
				});
				loading_bg.addView(pickerlayout);

				Button tutorial = new Button(LoadingActivity.this);
				RelativeLayout.LayoutParams tutorial_p = new RelativeLayout.LayoutParams(
                        (int)(600*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
				tutorial.setLayoutParams(tutorial_p);
				tutorial.setText("튜토리얼 보기");
				tutorial.setGravity(Gravity.CENTER);
				tutorial.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loading_bg.removeView(bg);
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);
						FragmentManager fragmentManager = getSupportFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						// The tutorial replaces the whole window content and goes on the back
						// stack. onKeyDown depends on that stack to know whether Back should close
						// the activity.
						TutorialFragment tutorialfragment = new TutorialFragment(0, 5);
						
						fragmentTransaction.replace(android.R.id.content, tutorialfragment).addToBackStack("tutorialfragment");
						fragmentTransaction.commit();
					}
				});
				pickerlayout.addView(tutorial);

				Button findemail = new Button(LoadingActivity.this);
				RelativeLayout.LayoutParams findemail_p = new RelativeLayout.LayoutParams(
                        (int)(600*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
				findemail.setLayoutParams(findemail_p);
				findemail.setText("이메일 찾기");
				findemail.setGravity(Gravity.CENTER);
				findemail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The backdrop is deliberately kept: Popup receives it and removes it
						// itself when the popup closes.
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(
								LoadingActivity.this,
								R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);
						loading_bg.addView(Popup(loading_bg, bg, LoadingActivity.this));

					}
				});
				pickerlayout.addView(findemail);

				Button findpass = new Button(LoadingActivity.this);
				RelativeLayout.LayoutParams findpass_p = new RelativeLayout.LayoutParams(
                        (int)(600*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
				findpass.setLayoutParams(findpass_p);
				findpass.setText("비밀번호 찾기");
				findpass.setGravity(Gravity.CENTER);
				findpass.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Both layers are removed before FindPassActivity starts, so the form is
						// clean when the user returns.
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(
								LoadingActivity.this,
								R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);
						loading_bg.removeView(bg);

						Intent GotoFindPassActivity = new Intent(
								LoadingActivity.this, FindPassActivity.class);
						startActivity(GotoFindPassActivity);

					}
				});
				pickerlayout.addView(findpass);

				Button cancel = new Button(LoadingActivity.this);
				RelativeLayout.LayoutParams cancel_p = new RelativeLayout.LayoutParams(
                        (int)(600*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
				cancel.setLayoutParams(cancel_p);
				cancel.setText("취소");
				cancel.setTextColor(Color.RED);
				cancel.setGravity(Gravity.CENTER);
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Cancel does the same teardown as tapping the backdrop.
						loading_bg.removeView(bg);
						pickerlayout.setAnimation(AnimationUtils.loadAnimation(
								LoadingActivity.this,
								R.anim.slidetobottom_norm));
						loading_bg.removeView(pickerlayout);

					}
				});
				pickerlayout.addView(cancel);
			}
		});
		loading_bg.addView(introduce_picker);

		RelativeLayout introduce_signup = new RelativeLayout(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_signup_p = new RelativeLayout.LayoutParams(
                (int)(230*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		introduce_signup_p.topMargin = (int)(810*ViewInfo.heightRatio);
		introduce_signup_p.addRule(RelativeLayout.ALIGN_LEFT, 1);
		introduce_signup.setLayoutParams(introduce_signup_p);
		introduce_signup.setBackgroundResource(R.drawable.button_blue_s0);
		introduce_signup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Sign-up happens in SignupActivity; this screen stays underneath it on the
				// activity stack.
				Intent ToSignupActivity = new Intent(LoadingActivity.this,
						SignupActivity.class);
				startActivity(ToSignupActivity);

			}
		});
		loading_bg.addView(introduce_signup);

		TextView introduce_signup_text = new TextView(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_signup_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		introduce_signup_text_p
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		introduce_signup_text.setLayoutParams(introduce_signup_text_p);
		introduce_signup_text.setText("회원가입");
		introduce_signup_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		introduce_signup_text.setTextColor(Color.WHITE);
		introduce_signup_text.setShadowLayer(0.5f, 0.0f, 1.0f, Color.BLACK);
		introduce_signup_text.setTypeface(null, Typeface.BOLD);
		introduce_signup.addView(introduce_signup_text);

		RelativeLayout introduce_login = new RelativeLayout(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_login_p = new RelativeLayout.LayoutParams(
                (int)(230*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		introduce_login_p.topMargin = (int)(810*ViewInfo.heightRatio);
		introduce_login_p.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		introduce_login.setLayoutParams(introduce_login_p);
		introduce_login.setBackgroundResource(R.drawable.button_blue_s0);
		introduce_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The empty checks use trimmed text, but the untrimmed field contents are what
				// LetsLogin receives.
				String ID = introduce_id_edit.getText().toString();
				String Pass1 = introduce_pass_edit.getText().toString();

				if(!ID.trim().equals("")){
					if(!Pass1.trim().equals("")){
						// The password goes through Global.digestSHA1 before it is sent. LetsLogin
						// saves the value it receives as "pass", so the auto-login later sends
						// that same value.
						new LetsLogin(loading_bg).execute(introduce_id_edit
								.getText().toString(), Global
								.digestSHA1(introduce_pass_edit.getText()
										.toString()));
					} else {
						Toast.makeText(LoadingActivity.this, "비밀번호를 입력하세요.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(LoadingActivity.this, "Email을 입력하세요.", Toast.LENGTH_LONG).show();
				}

			}
		});
		loading_bg.addView(introduce_login);

		TextView introduce_login_text = new TextView(LoadingActivity.this);
		RelativeLayout.LayoutParams introduce_login_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		introduce_login_text_p
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		introduce_login_text.setLayoutParams(introduce_login_text_p);
		introduce_login_text.setText("로그인");
		introduce_login_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		introduce_login_text.setTextColor(Color.WHITE);
		introduce_login_text.setShadowLayer(0.5f, 0.0f, 1.0f, Color.BLACK);
		introduce_login_text.setTypeface(null, Typeface.BOLD);
		introduce_login.addView(introduce_login_text);
	}

	/**
	 * Builds the find-ID popup and returns it without attaching it; the caller adds it. bg is the
	 * backdrop left by the menu, and every close path removes it along with the popup.
	 */
	private RelativeLayout Popup(final RelativeLayout loading_bg,
			final RelativeLayout bg, Context context) {
		final RelativeLayout popup_layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams popup_layout_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		popup_layout.setLayoutParams(popup_layout_p);
		// Tapping outside the box closes the popup; here v is popup_layout itself, so both layers
		// are removed.
		popup_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_bg.removeView(bg);
				loading_bg.removeView(v);
			}
		});
		popup_layout.setBackgroundDrawable(null);

		RelativeLayout popup = new RelativeLayout(context);
		RelativeLayout.LayoutParams popup_p = new RelativeLayout.LayoutParams(
                (int)(490*ViewInfo.widthRatio), (int)(305*ViewInfo.heightRatio));
		popup_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup.setLayoutParams(popup_p);
		popup.setBackgroundResource(R.drawable.popup);
		// keeps taps on the popup from closing it
		popup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		popup_layout.addView(popup);

		TextView popup_text = new TextView(context);
		RelativeLayout.LayoutParams popup_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popup_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popup_text_p.topMargin = (int)(37*ViewInfo.heightRatio);
		popup_text.setLayoutParams(popup_text_p);
		popup_text.setText("ID(이메일)찾기");
		popup_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		popup_text.setTypeface(null, Typeface.BOLD);
		popup.addView(popup_text);

		RelativeLayout popup_input = new RelativeLayout(context);
		RelativeLayout.LayoutParams popup_input_p = new RelativeLayout.LayoutParams(
                (int)(389*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		popup_input_p.leftMargin = (int)(45*ViewInfo.widthRatio);
		popup_input_p.topMargin = (int)(114*ViewInfo.heightRatio);
		popup_input.setLayoutParams(popup_input_p);
		popup_input.setBackgroundResource(R.drawable.popup_input);
		// Id 1 works only within popup: the cancel and OK buttons align to this input's left and
		// right edges. It does not clash with the ID box, which has the same id under a different
		// parent.
		popup_input.setId(1);
		popup.addView(popup_input);

		final EditText popup_input_text = new EditText(context);
		RelativeLayout.LayoutParams popup_input_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		popup_input_text.setLayoutParams(popup_input_text_p);
		popup_input_text.setBackgroundDrawable(null);
		popup_input_text.setPadding((int)(30*ViewInfo.widthRatio), 0, 0, 0);
		popup_input_text.setHint("휴대폰 번호 입력");
		popup_input_text.setSingleLine();
		// The phone input type brings up the dial-pad keyboard.
		popup_input_text.setInputType(InputType.TYPE_CLASS_PHONE);
		popup_input.addView(popup_input_text);

		RelativeLayout popup_cancel = new RelativeLayout(context);
		RelativeLayout.LayoutParams popup_cancel_p = new RelativeLayout.LayoutParams(
                (int)(188*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		popup_cancel_p.topMargin = (int)(200*ViewInfo.heightRatio);
		popup_cancel_p.addRule(RelativeLayout.ALIGN_LEFT, 1);
		popup_cancel.setLayoutParams(popup_cancel_p);
		popup_cancel.setBackgroundResource(R.drawable.button_blue_s1);
		popup_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loading_bg.removeView(bg);
				loading_bg.removeView(popup_layout);
			}
		});
		popup.addView(popup_cancel);

		TextView popup_cancel_text = new TextView(context);
		RelativeLayout.LayoutParams popup_cancel_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popup_cancel_text_p
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup_cancel_text.setLayoutParams(popup_cancel_text_p);
		popup_cancel_text.setText("취소");
		popup_cancel_text.setTextColor(Color.WHITE);
		popup_cancel_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		popup_cancel_text.setTypeface(null, Typeface.BOLD);
		popup_cancel_text.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
		popup_cancel.addView(popup_cancel_text);

		RelativeLayout popup_ok = new RelativeLayout(context);
		RelativeLayout.LayoutParams popup_ok_p = new RelativeLayout.LayoutParams(
                (int)(188*ViewInfo.widthRatio), (int)(75*ViewInfo.heightRatio));
		popup_ok_p.topMargin = (int)(200*ViewInfo.heightRatio);
		popup_ok_p.addRule(RelativeLayout.ALIGN_RIGHT, 1);
		popup_ok.setLayoutParams(popup_ok_p);
		popup_ok.setBackgroundResource(R.drawable.button_blue_s1);
		popup.addView(popup_ok);

		TextView popup_ok_text = new TextView(context);
		RelativeLayout.LayoutParams popup_ok_text_p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popup_ok_text_p
				.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup_ok_text.setLayoutParams(popup_ok_text_p);
		popup_ok_text.setText("확인");
		popup_ok_text.setTextColor(Color.WHITE);
		popup_ok_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		popup_ok_text.setTypeface(null, Typeface.BOLD);
		popup_ok_text.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
		// An empty or blank number only shows a toast and leaves the popup open. Otherwise the
		// popup closes, and the untrimmed number is appended to the lookup path.
		popup_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popup_input_text.getText().toString().trim().equals("")){
					Toast.makeText(LoadingActivity.this, "핸드폰 번호를 입력해주세요", Toast.LENGTH_LONG).show();
				} else {
					loading_bg.removeView(bg);
					loading_bg.removeView(popup_layout);
					new LetsFindUserId().execute(popup_input_text.getText().toString());
				}
			}
		});
		popup_ok.addView(popup_ok_text);

		return popup_layout;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the activity only when no fragment, such as the tutorial, is on the back
		// stack. Either way the key also goes to the default handling, which pops a fragment when
		// one is present.
		if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 전면광고: 켜져 있고 오늘 하루 보지 않기를 고르지 않았으면 메인 위에 띄움
	private void showFrontAd() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		Calendar calendar = Calendar.getInstance();
		// The day key is year*1000 + day-of-year. Since day-of-year never exceeds 366, each
		// calendar day gets its own key; day 45 of a year gives that year*1000 + 45. The ad is
		// skipped only when the stored "day" equals today's key.
		if (FrontAdInfo.frontAdIsOn
				&& pref.getInt("day", -1) != calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR)) {
			startActivity(new Intent(this, FrontAdActivity.class));
		}
	}

	// 추천인 보너스 단계(SettingInfo)를 불러옴: 성공이면 null, 아니면 서버 메시지
	private String loadRecommtoPointInfor(DataTransferManager dtm) throws IOException {
		// Network or parsing failures are not caught here. They propagate to the caller's catch
		// block, which shows the connection toast.
		JsonObject jo_recommtoPointInfor = (JsonObject) dtm.requestData("user/getRecommtoPointInfor");
		if(!jo_recommtoPointInfor.get("msg").getAsString().equals("SUCCESS")){
			return jo_recommtoPointInfor.get("msg").getAsString();
		}
		// The lists are cleared only on SUCCESS, so a failed call leaves the previous levels in
		// place.
		SettingInfo.numberOfFriend.clear();
		SettingInfo.moneyOfReward.clear();
		// The two lists are filled in step, so index i of each comes from the same row; for
		// example, rows {peoplenum 5, point 1000} and {10, 3000} give [5, 10] and [1000, 3000].
		for(JsonElement je_recommtoPointInfor : jo_recommtoPointInfor.get("data").getAsJsonArray()){
			JsonObject row_recomm = je_recommtoPointInfor.getAsJsonObject();
			SettingInfo.numberOfFriend.add(row_recomm.get("peoplenum").getAsInt());
			SettingInfo.moneyOfReward.add(row_recomm.get("point").getAsInt());
		}
		return null;
	}

	/**
	 * Looks up a user ID by phone number and puts the result into the ID box. It returns 1 on
	 * success and -1 otherwise.
	 */
	private class LetsFindUserId extends AsyncTask<String, String, Integer>{
		/**
		 * Written on the background thread and read in onPostExecute, which runs after
		 * doInBackground returns.
		 */
		private String userid = "";

		@Override
		protected void onPreExecute() {
			// isShown is false while the spinner is detached, so repeated lookups do not add the
			// same view twice.
			if(!loading.isShown()){
				LoadingLayout.addView(loading);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
			
			try {
				// The phone text becomes the last segment of the request path.
				JsonObject jo_finduser = (JsonObject) dtm.requestData("user/findUserId/" + params[0]);
				
				if(!jo_finduser.get("msg").getAsString().equals("SUCCESS")){
					publishProgress(jo_finduser.get("msg").getAsString());
					return -1;
				} else {
					userid = jo_finduser.get("item").getAsString();
					return 1;
				}
			} catch (Exception e) {
				// Any exception, including a missing "msg" or "item" key, ends up here. The last
				// raw response is logged to help tell a network failure from a parsing failure.
				publishProgress("데이터 통신상태를 확인해주세요");
				e.printStackTrace();
				Log.e("Qoostar_findUser", HttpRequest._last_response);
				return -1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			if(loading.isShown()){
				LoadingLayout.removeView(loading);
			}
			// Only a successful lookup changes the ID box; on failure the field keeps what the
			// user typed.
			if(result == 1){
				introduce_id_edit.setText(userid);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		
	}

	/**
	 * Startup sequence. doInBackground returns -1 on any error (a toast is shown and the screen
	 * stays as it is), 1 to show the login form, 2 to go to MainActivity after a successful
	 * auto-login, and 3 to offer an update.
	 */
	private class LetsLoadSystem extends
			AsyncTask<String, String, Integer> {

		private RelativeLayout loading_layout
		;
		private RelativeLayout loading_logo;

		private LetsLoadSystem(RelativeLayout _loading_layout, RelativeLayout _loading_logo) {
			this.loading_layout = _loading_layout;
			this.loading_logo = _loading_logo;
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				DataTransferManager dtm = DataTransferManager.getInstance();
				// Both requests are sent before either reply is checked, and the version reply is
				// checked first.
				JsonObject jo = (JsonObject) dtm
						.requestData("system/getVersionInfo/playstore ");
				JsonObject jo2 = (JsonObject) dtm
						.requestData("system/getSystemInfo/use_recomm");

				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				} else if (!jo2.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo2.get("msg").getAsString());
					return -1;
				}

				// Referral features are switched on only when the server returns exactly 1.
				SettingInfo.RecOn = jo2.get("item").getAsInt() == 1;

				VersionInfo.VersionName = jo.get("item").getAsString();
				PackageInfo packageinfo = null;
				packageinfo = getApplicationContext()
						.getPackageManager()
						.getPackageInfo(
								getApplicationContext().getPackageName(), 0);
				VersionInfo.VersionName_local = packageinfo.versionName;

				// Dots are removed and the digits compared as integers; for example, a server
				// "1.0.5" (105) against a local "1.0.4" (104) returns 3. A version string with
				// non-digit characters throws, and the catch turns that into -1.
				if (Integer.valueOf(VersionInfo.VersionName.replace(".", "")) > Integer
						.valueOf(VersionInfo.VersionName_local
								.replace(".", ""))) {
					return 3;
				}

				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(LoadingActivity.this);
				// Auto-login is tried only when both a saved email and a saved password are
				// non-empty. LetsLogin saves them, and onPostExecute clears them when the result
				// is 1.
				if (!pref.getString("email", "").equals("")
						&& !pref.getString("pass", "").equals("")) {
					// The saved email is lowercased before it is sent, while the saved password is
					// sent exactly as stored. The "device" field is the stored dev_id,
					// Base64-encoded the same way as the IMEI.
					JsonObject jo3 = (JsonObject) dtm.requestData("user/login",
							new String[][] {
									{ "userid",
											pref.getString("email", null)
													.toLowerCase() },
									{ "pass", pref.getString("pass", null) },
									{ "os", DeviceInfo.OS },
									{ "imei", DeviceInfo.IMEI },
									{ "device",
											Base64.encodeToString(
													pref.getString("dev_id", "")
															.getBytes(), Base64.DEFAULT) } });

					// A rejected auto-login returns 1 rather than -1, so the login form is shown
					// and the saved credentials are wiped.
					if (!jo3.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo3.get("msg").getAsString());
						return 1;
					}

					JsonObject jo4 = (JsonObject) dtm
							.requestData("user/getUserInfo");
					if (!jo4.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress(jo4.get("msg").getAsString());
						return -1;
					}

					// Fills the shared LoginInfo holder that MainActivity reads. The JSON null
					// values of viewadkey and viewad become Java null.
					LoginInfo.userkey = jo4.get("userkey").getAsInt();
					LoginInfo.isLogin = true;
					LoginInfo.email = jo4.get("email").getAsString();
					LoginInfo.username = jo4.get("nickname").getAsString();
					LoginInfo.phone = jo4.get("phone").getAsString();

					LoginInfo.cash_total = jo4.get("totalpoint").getAsString();
					LoginInfo.cash_now = jo4.get("availpoint").getAsString();
					LoginInfo.viewadkey = jo4.get("viewadkey").isJsonNull() ? null
							: jo4.get("viewadkey").getAsJsonArray();
					LoginInfo.viewad = jo4.get("viewad").isJsonNull() ? null
							: jo4.get("viewad").getAsJsonObject();
					LoginInfo.rank = jo4.get("rank").getAsString();

					JsonObject jo_friendnum = (JsonObject) dtm.requestData("user/getFriendNum");

					if(!jo_friendnum.get("msg").getAsString().equals("SUCCESS")){
						publishProgress(jo_friendnum.get("msg").getAsString());
						return -1;
					}
					LoginInfo.friend_num = jo_friendnum.get("item").getAsInt();

					// A non-null value is the server's error message; null means the referral
					// levels were loaded.
					String recomm_msg = loadRecommtoPointInfor(dtm);
					if(recomm_msg != null){
						publishProgress(recomm_msg);
						return -1;
					}

					if(!jo_friendnum.get("msg").getAsString().equals("SUCCESS")){
						publishProgress(jo_friendnum.get("msg").getAsString());
						return -1;
					}
					LoginInfo.friend_num = jo_friendnum.get("item").getAsInt();



					// A failed front-ad request does not stop startup; it just turns the front ad
					// off and clears its link.
					JsonObject jo5 = (JsonObject) dtm
							.requestData("advertisement/getFrontAd");
					if(!jo5.get("msg").getAsString().equals("SUCCESS")){
						FrontAdInfo.frontAdIsOn = false;
						FrontAdInfo.frontAdUrl = "";
					} else {
						FrontAdInfo.frontAdIsOn = true;
						FrontAdInfo.frontAdUrl = jo5.get("link").getAsString();
					}

					// 2 is returned only after the user info, the friend count, the referral
					// levels and the front-ad state are all in place.
					return 2;
				} else {

					// With no saved credentials, the result is 1 and the login form is shown.
					return 1;
				}
			} catch (Exception e) {
				// The raw last response is logged only when HttpRequest has a recorded last query.
				if(HttpRequest._last_post_query != null){
					Log.e("Qoostar_Loading", HttpRequest._last_response);
				}
				publishProgress("데이터 통신상태를 확인해 주세요.");
				e.printStackTrace();
				return -1;
			}

		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Each message published with publishProgress is shown as a long toast on the UI
			// thread.
			Toast.makeText(LoadingActivity.this, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Saved credentials are emptied so that the next launch skips auto-login until a
			// manual login saves new ones.
			if (result == 1) {
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(LoadingActivity.this);
				Editor editor = pref.edit();
				editor.putString("email", "");
				editor.putString("pass", "");
				editor.commit();
				// Moves the logo up by 72 design units; with heightRatio 1.5 that is -108 px.
				TranslateAnimation logo_animation = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
						(int)(-72*ViewInfo.heightRatio));
				logo_animation.setDuration(2000);
				logo_animation.setFillEnabled(true);
				// fillAfter keeps the logo at its moved position after the animation ends, which
				// leaves room for the form below it.
				logo_animation.setFillAfter(true);
				logo_animation
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The form is built only when the two-second slide has finished,
								// so it never overlaps the moving logo.
								addLoginLayout(loading_layout);

							}
						});
				loading_logo.startAnimation(logo_animation);
			} else if (result == 2) {

				Intent GotoMainActivity = new Intent(LoadingActivity.this,
						MainActivity.class);
				startActivity(GotoMainActivity);
				// Started after MainActivity, so the front ad sits on top of it. finish then
				// removes this screen from the stack.
				showFrontAd();
				finish();

			} else if (result == 3) {
				// Either choice closes this screen. Confirm first opens the app's store listing;
				// cancel just exits without opening the form.
				RelativeLayout popup = Global
						.DefaultPopupYN(
								LoadingActivity.this,
								"업데이트",
								"돈버는놀이터가 업데이트 되었습니다.\n업데이트 하시겠습니까?",
								"확인",
								"취소",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri
												.parse("market://details?id=com.project.adiam"));
										startActivity(intent);
										finish();
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								});
				LoadingLayout.addView(popup);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Manual login started from the form's login button. It returns 1 when every request succeeds
	 * and -1 otherwise.
	 */
	private class LetsLogin extends AsyncTask<String, String, Integer> {

		/**
		 * This field shadows the activity's LoadingLayout, so every use of that name inside this
		 * task refers to the layout passed to the constructor.
		 */
		private RelativeLayout LoadingLayout;

		private LetsLogin(RelativeLayout _LoadingLayout) {
			this.LoadingLayout = _LoadingLayout;
		}

		@Override
		protected void onPreExecute() {
			// The isShown check keeps the overlay from being added twice if a login is started
			// while another is still running.
			if (!loading_base.isShown()) {
				LoadingLayout.addView(loading_base);
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(LoadingActivity.this);
				DataTransferManager dtm = DataTransferManager.getInstance();
				// params[0] is the email as typed, and params[1] is the password as returned by
				// Global.digestSHA1.
				JsonObject jo = (JsonObject) dtm.requestData("user/login",
						new String[][] { { "userid", params[0] },
								{ "pass", params[1] }, { "os", DeviceInfo.OS },
								{ "imei", DeviceInfo.IMEI },
								{ "device",
										Base64.encodeToString(
												pref.getString("dev_id", "")
														.getBytes(), Base64.DEFAULT) } });

				if (!jo.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
				// The credentials are saved as soon as the login call succeeds, before the user
				// info, friend count and referral requests. Those are the values the next
				// auto-login sends.
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("email", params[0]);
				editor.putString("pass", params[1]);
				editor.commit();

				JsonObject jo2 = (JsonObject) dtm.requestData("user/getUserInfo");
				if (!jo2.get("msg").getAsString().equals("SUCCESS")) {
					publishProgress(jo2.get("msg").getAsString());
					return -1;
				}

				LoginInfo.userkey = jo2.get("userkey").getAsInt();
				LoginInfo.isLogin = true;
				LoginInfo.email = jo2.get("email").getAsString();
				LoginInfo.username = jo2.get("nickname").getAsString();
				LoginInfo.phone = jo2.get("phone").getAsString();
				
				LoginInfo.cash_total = jo2.get("totalpoint").getAsString();
				LoginInfo.cash_now = jo2.get("availpoint").getAsString();
				LoginInfo.viewadkey = jo2.get("viewadkey").isJsonNull() ? null
							: jo2.get("viewadkey").getAsJsonArray();
				LoginInfo.viewad = jo2.get("viewad").isJsonNull() ? null
						: jo2.get("viewad").getAsJsonObject();
				LoginInfo.rank = jo2.get("rank").getAsString();

				// The same friend-count, referral and front-ad steps as in the auto-login path
				// follow, so MainActivity finds the same state whichever path ran.
				JsonObject jo_friendnum = (JsonObject) dtm.requestData("user/getFriendNum");
				if(!jo_friendnum.get("msg").getAsString().equals("SUCCESS")){
					publishProgress(jo_friendnum.get("msg").getAsString());
					return -1;
				}
				LoginInfo.friend_num = jo_friendnum.get("item").getAsInt();

				String recomm_msg = loadRecommtoPointInfor(dtm);
				if(recomm_msg != null){
					publishProgress(recomm_msg);
					return -1;
				}

				JsonObject jo5 = (JsonObject) dtm
						.requestData("advertisement/getFrontAd");
				if(!jo5.get("msg").getAsString().equals("SUCCESS")){
					FrontAdInfo.frontAdIsOn = false;
					FrontAdInfo.frontAdUrl = "";
				} else {
					FrontAdInfo.frontAdIsOn = true;
					FrontAdInfo.frontAdUrl = jo5.get("link").getAsString();
				}

				// 1 is returned only after every request above has succeeded.
				return 1;
			} catch (Exception e) {
				publishProgress("데이터 통신상태를 확인해 주세요.");
				e.printStackTrace();
				Log.e("Qoostar_Login/adList", HttpRequest._last_response);
				return -1;
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			// The overlay is removed on every result, so the form can be used again after a failed
			// attempt.
			if (loading_base.isShown()) {
				LoadingLayout.removeView(loading_base);
			}
			// On success, MainActivity opens with the front ad on top of it, and this screen
			// finishes.
			if (result == 1) {
				Intent GotoMainActivity = new Intent(LoadingActivity.this,
						MainActivity.class);
				startActivity(GotoMainActivity);
				showFrontAd();
				finish();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Shows the server's message or the connection error as a long toast.
			Toast.makeText(LoadingActivity.this, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
