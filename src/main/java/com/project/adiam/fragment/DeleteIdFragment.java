/*
 * Builds an account-deletion screen entirely in code: a title bar with a back button, a notice
 * text, a consent checkbox and a delete button. Every size comes from a fixed design-pixel value
 * multiplied by the ViewInfo width or height ratio. Pressing delete with consent checked lays a
 * password popup over the root layout. Confirming a non-blank password starts LetsDeleteId, which
 * sends the SHA-1 digest of the password through DataTransferManager off the main thread. On a
 * SUCCESS reply it clears the login state and stored credentials, opens EmptyActivity and finishes
 * the host activity.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.EmptyActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class DeleteIdFragment extends Fragment{
	
	/**
	 * deleteid_layout is the root returned from onCreateView and is the parent to which both the
	 * password popup and the loading overlay are added and from which they are removed; both
	 * fields are read by the task, so onCreateView must have run first.
	 */
	private RelativeLayout deleteid_layout,loading;
	/**
	 * The host activity captured in onAttach; it is the Context for every view, toast, preference
	 * lookup and intent here, so it must be set before onCreateView runs.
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
		
		// Built once per view creation and kept detached until the task's onPreExecute adds it to
		// the root.
		loading = Global.DefaultLoading(activity);
		
		deleteid_layout = new RelativeLayout(activity);
		LayoutParams deleteid_layout_p = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		deleteid_layout.setLayoutParams(deleteid_layout_p);
		deleteid_layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout deleteid_bar = new RelativeLayout(activity);
		// Design pixels are scaled and truncated; for example, with heightRatio 1.5, 88 becomes
		// (int)132.0 = 132 pixels.
		LayoutParams deleteid_bar_p = new LayoutParams(LayoutParams.FILL_PARENT,(int)(88*ViewInfo.heightRatio));
		deleteid_bar.setLayoutParams(deleteid_bar_p);
		// Id 1 lets the content area below anchor itself under this bar with RelativeLayout.BELOW.
		deleteid_bar.setId(1);
		deleteid_bar.setBackgroundResource(R.drawable.ooyellowbar);
		deleteid_layout.addView(deleteid_bar);
		
		TextView deleteid_bar_text = new TextView(activity);
		LayoutParams deleteid_bar_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		deleteid_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		deleteid_bar_text.setLayoutParams(deleteid_bar_text_p);
		deleteid_bar_text.setText("계정 삭제");
		deleteid_bar_text.setTextColor(Color.WHITE);
		deleteid_bar_text.setTypeface(null,Typeface.BOLD);
		deleteid_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,23);
		deleteid_bar.addView(deleteid_bar_text);
		
		ImageView deleteid_back = new ImageView(activity);
		LayoutParams deleteid_back_p = new LayoutParams((int)(67*ViewInfo.widthRatio),(int)(68*ViewInfo.heightRatio));
		deleteid_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		deleteid_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		deleteid_back.setLayoutParams(deleteid_back_p);
		deleteid_back.setBackgroundResource(R.drawable.oobackbutton);
		deleteid_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back only finishes the host activity; no account or login state is touched.
				activity.finish();
			}
		});
		deleteid_bar.addView(deleteid_back);
		
		RelativeLayout deleteid_bg = new RelativeLayout(activity);
		LayoutParams deleteid_bg_p = new LayoutParams(LayoutParams.FILL_PARENT,(int)(832*ViewInfo.heightRatio));
		deleteid_bg_p.addRule(RelativeLayout.BELOW,1);
		deleteid_bg.setLayoutParams(deleteid_bg_p);
		deleteid_bg.setBackgroundResource(R.drawable.bg1);
		deleteid_layout.addView(deleteid_bg);
		
		TextView deleteid_text1 = new TextView(activity);
		LayoutParams deleteid_text1_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		deleteid_text1_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		deleteid_text1_p.topMargin = (int)(54*ViewInfo.heightRatio);
		deleteid_text1.setLayoutParams(deleteid_text1_p);
		deleteid_text1.setText("* 계정삭제 안내");
		deleteid_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		deleteid_bg.addView(deleteid_text1);
		
		TextView deleteid_text2 = new TextView(activity);
		LayoutParams deleteid_text2_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		deleteid_text2_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		deleteid_text2_p.topMargin = (int)(146*ViewInfo.heightRatio);
		deleteid_text2.setLayoutParams(deleteid_text2_p);
		deleteid_text2.setText("신중하게 고민해보셨나요?\n\n계정 삭제가 되는 시점부터 로그인하실 수 없으며,\n동일 휴대폰 번호를 이용한 재가입이 30일 동안\n제한됩니다.\n또한, 지금까지의 적립금은 물론 회원님과 관련된\n개인정보는 모두 파기됩니다.\n\n그래도 계정삭제를 원하신다면,\n이 모든 내용을 숙지 후 계정삭제 동의 체크 및\n계정삭제 버튼을 눌러주시면 됩니다.\n\n서비스 이용에 감사드립니다.");
		deleteid_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
		deleteid_bg.addView(deleteid_text2);
		
		final CheckBox deleteid_use = new CheckBox(activity);
		// Both sides use widthRatio, so the checkbox stays square whatever the screen's aspect
		// ratio.
		LayoutParams deleteid_use_p = new LayoutParams((int)(44*ViewInfo.widthRatio),(int)(44*ViewInfo.widthRatio));
		deleteid_use_p.leftMargin = (int)(162*ViewInfo.widthRatio);
		deleteid_use_p.topMargin = (int)(590*ViewInfo.heightRatio);
		deleteid_use.setLayoutParams(deleteid_use_p);
		deleteid_use.setBackgroundResource(R.drawable.checkbox);
		// A transparent button drawable hides the platform check mark, so the checked and
		// unchecked look comes only from the R.drawable.checkbox background.
		deleteid_use.setButtonDrawable(android.R.color.transparent);
		// The checked state is not acted on when it changes; it is read later by the label and
		// delete-button handlers.
		deleteid_use.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		deleteid_bg.addView(deleteid_use);
		
		TextView deleteid_use_text = new TextView(activity);
		LayoutParams deleteid_use_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		deleteid_use_text_p.topMargin = (int)(580*ViewInfo.heightRatio);
		deleteid_use_text_p.leftMargin = (int)(215*ViewInfo.widthRatio);
		deleteid_use_text.setLayoutParams(deleteid_use_text_p);
		deleteid_use_text.setText("위 내용을 모두 읽었으며,\n계정 삭제에 동의합니다.");
		deleteid_use_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		deleteid_use_text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		deleteid_use_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the label flips the checkbox, so the text acts the same as the box
				// itself.
				if (deleteid_use.isChecked()) {
					deleteid_use.setChecked(false);
				}else {
					deleteid_use.setChecked(true);
				}
			}
		});
		deleteid_bg.addView(deleteid_use_text);
		
		RelativeLayout deleteid_button = new RelativeLayout(activity);
		// Both sides are scaled by widthRatio, so the round button keeps nearly equal width and
		// height on any aspect ratio.
		LayoutParams deleteid_button_p = new LayoutParams((int)(145*ViewInfo.widthRatio),(int)(146*ViewInfo.widthRatio));
		deleteid_button_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		deleteid_button_p.topMargin = (int)(651*ViewInfo.heightRatio);
		deleteid_button.setLayoutParams(deleteid_button_p);
		deleteid_button.setBackgroundResource(R.drawable.button_blue_c);
		deleteid_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Consent is checked only at click time; each click with the box checked builds a
				// fresh popup and adds it as the top child of the root layout.
				if (deleteid_use.isChecked()) {
					RelativeLayout popup = Popup(deleteid_layout,activity);
					deleteid_layout.addView(popup);
				}else {
					Toast.makeText(activity, "계정삭제 동의가 필요합니다", Toast.LENGTH_LONG).show();
				}
			}
		});
		deleteid_bg.addView(deleteid_button);
		
		TextView deleteid_button_text = new TextView(activity);
		LayoutParams deleteid_button_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		deleteid_button_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		deleteid_button_text.setLayoutParams(deleteid_button_text_p);
		deleteid_button_text.setText("계정 삭제");
		deleteid_button_text.setTextColor(Color.WHITE);
		deleteid_button_text.setTypeface(null,Typeface.BOLD);
		deleteid_button_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		deleteid_button.addView(deleteid_button_text);
		
		return deleteid_layout;
	}
	
	/**
	 * Returns a full-screen overlay holding a password dialog without attaching it. The caller
	 * adds it to loading_bg, and both the cancel and confirm handlers remove it from that same
	 * parent, so the layout passed in must be the one the overlay is added to.
	 */
	private RelativeLayout Popup(final RelativeLayout loading_bg,Context context){
		final RelativeLayout popup_layout = new RelativeLayout(context);
		LayoutParams popup_layout_p = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popup_layout.setLayoutParams(popup_layout_p);
		// Giving the overlay a click listener makes it clickable, so it consumes taps instead of
		// letting them reach the controls underneath.
		popup_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		popup_layout.setBackgroundDrawable(null);
		
		RelativeLayout popup = new RelativeLayout(context);
		LayoutParams popup_p = new LayoutParams((int)(490*ViewInfo.widthRatio),(int)(305*ViewInfo.heightRatio));
		popup_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup.setLayoutParams(popup_p);
		popup.setBackgroundResource(R.drawable.popup);
		// The dialog box is also made clickable, so taps inside it that miss the input and buttons
		// are consumed here.
		popup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		popup_layout.addView(popup);
		
		TextView popup_text = new TextView(context);
		LayoutParams popup_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popup_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		popup_text_p.topMargin = (int)(37*ViewInfo.heightRatio);
		popup_text.setLayoutParams(popup_text_p);
		popup_text.setText("비밀번호 확인");
		popup_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		popup_text.setTypeface(null,Typeface.BOLD);
		popup.addView(popup_text);
		
		RelativeLayout popup_input = new RelativeLayout(context);
		LayoutParams popup_input_p = new LayoutParams((int)(389*ViewInfo.widthRatio),(int)(75*ViewInfo.heightRatio));
		popup_input_p.leftMargin = (int)(45*ViewInfo.widthRatio);
		popup_input_p.topMargin = (int)(114*ViewInfo.heightRatio);
		popup_input.setLayoutParams(popup_input_p);
		popup_input.setBackgroundResource(R.drawable.popup_input);
		// Id 1 is resolved within this popup's own RelativeLayout: cancel aligns its left edge and
		// confirm its right edge with this input, so the two buttons span its width.
		popup_input.setId(1);
		popup.addView(popup_input);
		
		final EditText popup_input_text = new EditText(context);
		LayoutParams popup_input_text_p = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		popup_input_text.setLayoutParams(popup_input_text_p);
		popup_input_text.setBackgroundDrawable(null);
		popup_input_text.setPadding((int)(30*ViewInfo.widthRatio),0,0,0);
		popup_input_text.setHint("비밀번호 입력");
		popup_input_text.setSingleLine();
		// Combining the text class with the password variation masks the typed characters.
		popup_input_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
		popup_input.addView(popup_input_text);
		
		
		RelativeLayout popup_cancel = new RelativeLayout(context);
		LayoutParams popup_cancel_p = new LayoutParams((int)(188*ViewInfo.widthRatio),(int)(75*ViewInfo.heightRatio));
		popup_cancel_p.topMargin = (int)(200*ViewInfo.heightRatio);
		popup_cancel_p.addRule(RelativeLayout.ALIGN_LEFT,1);
		popup_cancel.setLayoutParams(popup_cancel_p);
		popup_cancel.setBackgroundResource(R.drawable.button_blue_s1);
		popup_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removing the overlay discards the typed password along with it; the consent
				// checkbox stays as it was.
				loading_bg.removeView(popup_layout);
			}
		});
		popup.addView(popup_cancel);
		
		TextView popup_cancel_text = new TextView(context);
		LayoutParams popup_cancel_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popup_cancel_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup_cancel_text.setLayoutParams(popup_cancel_text_p);
		popup_cancel_text.setText("취소");
		popup_cancel_text.setTextColor(Color.WHITE);
		popup_cancel_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		popup_cancel_text.setTypeface(null,Typeface.BOLD);
		popup_cancel_text.setShadowLayer(1, 0, 1, Color.BLACK);
		popup_cancel.addView(popup_cancel_text);
		
		RelativeLayout popup_ok = new RelativeLayout(context);
		LayoutParams popup_ok_p = new LayoutParams((int)(188*ViewInfo.widthRatio),(int)(75*ViewInfo.heightRatio));
		popup_ok_p.topMargin = (int)(200*ViewInfo.heightRatio);
		popup_ok_p.addRule(RelativeLayout.ALIGN_RIGHT,1);
		popup_ok.setLayoutParams(popup_ok_p);
		popup_ok.setBackgroundResource(R.drawable.button_blue_s1);
		popup.addView(popup_ok);
		
		TextView popup_ok_text = new TextView(context);
		LayoutParams popup_ok_text_p = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popup_ok_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		popup_ok_text.setLayoutParams(popup_ok_text_p);
		popup_ok_text.setText("확인");
		popup_ok_text.setTextColor(Color.WHITE);
		popup_ok_text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		popup_ok_text.setTypeface(null,Typeface.BOLD);
		popup_ok_text.setShadowLayer(1, 0, 1, Color.BLACK);
		popup_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Trimming is used only for the blank check; the untrimmed text is what gets
				// hashed, so leading or trailing spaces stay part of the password.
				if (popup_input_text.getText().toString().trim().equals("")) {
					Toast.makeText(activity, "비밀번호를 입력해주세요.", Toast.LENGTH_LONG).show();
				}else {
					// The popup is removed before the task starts, so only the loading overlay
					// covers the screen during the request.
					loading_bg.removeView(popup_layout);
					// A new task instance is created on each confirmation, because an AsyncTask
					// instance can be executed only once.
					new LetsDeleteId().execute(popup_input_text.getText().toString());
				}
				
			}
		});
		popup_ok.addView(popup_ok_text);
		return popup_layout;
		
	}
	
	
	/**
	 * Runs the deletion request. onPreExecute and onPostExecute show and hide the loading overlay
	 * on the main thread, and doInBackground makes the network call. Messages travel through
	 * publishProgress so the toasts appear on the main thread. The result is 1 for success and -1
	 * for any failure.
	 */
	private class LetsDeleteId extends AsyncTask<String, String, Integer>{


		@Override
		protected void onPreExecute() {
			
			// isShown is false while the overlay is detached, so it is added only when it is not
			// already on screen.
			if (!loading.isShown()) {
				deleteid_layout.addView(loading);
			}
			
			super.onPreExecute();
		}


		@Override
		protected Integer doInBackground(String... params) {
			DataTransferManager dtm = DataTransferManager.getInstance();
				try {
					// The password is hashed with Global.digestSHA1 before it is sent, as a single
					// name/value pair named "pass". A reply that is not a JSON object fails the
					// cast and lands in the catch below.
					JsonObject jo = (JsonObject) dtm.requestData("user/withdrawl",
							new String[][] { { "pass", Global.digestSHA1(params[0]) } });
					// Only the exact message "SUCCESS" counts as success; any other msg value is
					// shown to the user verbatim as the error.
					if (jo.get("msg").getAsString().equals("SUCCESS")) {
						publishProgress("그동안 서비스를 이용해 주셔서 감사합니다");
						return 1;
					}else{
						publishProgress(jo.get("msg").getAsString());
						return -1;
					}
				} catch (Exception e) {
					publishProgress("데이터 통신상태를 확인해주세요");
					Log.e("Qoostar_withdrwal",HttpRequest._last_response);
					e.printStackTrace();
					return -1;
				}
				
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// This runs on the main thread, so showing a Toast is allowed; only the first
			// published value is shown.
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Integer result){
			// The overlay is removed before the result is handled, so it disappears in both
			// outcomes.
			if (loading.isShown()) {
				deleteid_layout.removeView(loading);
			}
			
			// On -1 nothing more happens: the user stays on this screen, and the error has already
			// been shown as a toast.
			if (result == 1) {
				
				// Clears the static session fields in LoginInfo, so screens that read them no
				// longer see a logged-in account.
				LoginInfo.isLogin    = false;
				LoginInfo.email      = null;
				LoginInfo.username   = null;
				LoginInfo.phone      = null;
				LoginInfo.cash_total = null;
				LoginInfo.cash_now   = null;
				LoginInfo.viewadkey  = null;
				LoginInfo.viewad     = null;
				LoginInfo.rank       = null;
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
				SharedPreferences.Editor editor = pref.edit();
				// Putting null for a key makes the SharedPreferences editor remove it, and commit
				// writes the change synchronously before navigation.
				editor.putString("email", null);		
				editor.putString("pass", null);	
				editor.commit();		
				
				// EmptyActivity is started and then the host is finished, so back navigation
				// cannot return to this screen.
				Intent GotoEmptyActivity = new Intent(activity,EmptyActivity.class);
				startActivity(GotoEmptyActivity);
				activity.finish();
				
			}
			
			super.onPostExecute(result);
		}
	}
}
