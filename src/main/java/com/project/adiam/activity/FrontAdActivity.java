/*
 * Shows a full-screen web page for the front ad URL above a footer bar. The footer holds a "don't
 * show today" checkbox and a close button. Links to the ad's own host over http stay inside the
 * WebView. Every other link goes to external apps by scheme: sms, tel, mailto, or general VIEW.
 * Closing with the box checked stores today's day code in default preferences under "day". All
 * sizes are design-grid units scaled by ViewInfo ratios.
 */
package com.project.adiam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.FrontAdInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.WebViewBridge;

import java.util.Calendar;

public class FrontAdActivity extends Activity {

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		RelativeLayout frontad_layout = new RelativeLayout(this);
		setContentView(frontad_layout);
		
		// frontad_footer 레이아웃
		RelativeLayout frontad_footer = new RelativeLayout(this);
		// The footer is 80 design units high. With heightRatio 1.5 it is 120 px, pinned to the
		// bottom.
		RelativeLayout.LayoutParams frontad_footer_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(80*ViewInfo.heightRatio));
		frontad_footer_p.addRule((RelativeLayout.ALIGN_PARENT_BOTTOM));
		frontad_footer.setLayoutParams(frontad_footer_p);
		// Id 1 is the anchor that the WebView's ABOVE rule refers to. Changing it without the rule
		// below would let the page overlap the footer.
		frontad_footer.setId(1);
		frontad_footer.setBackgroundResource(R.drawable.popupbar);
		frontad_layout.addView(frontad_footer);
		
		WebView frontad_webview = new WebView(this);
		RelativeLayout.LayoutParams frontad_webview_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// MATCH_PARENT plus ABOVE footer limits the page to the space left above the bar.
		frontad_webview_p.addRule(RelativeLayout.ABOVE, 1);
		frontad_webview.setLayoutParams(frontad_webview_p);

		// 등록한 액티비티에서 호출한 URL 처리를 핸들러 생성
		frontad_webview.setWebViewClient(new WebViewClient() {
			// Returning false lets the WebView load the URL itself, and returning true means the
			// link was handed off to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
				final Uri uri = Uri.parse(overrideUrl);
				// Only plain http links on the front ad's host stay in the WebView. https or other
				// hosts fall through to external handling.
				if (overrideUrl.startsWith("http://") && isFrontAdHost(uri)) {
					return false;
				} else {
					boolean flag = false;
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// EXTRA_APPLICATION_ID tags the intent with this app's package, so a browser
					// can reuse the same window for later links from this app.
					intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());

					// sms and mailto both use ACTION_SENDTO, and tel uses ACTION_DIAL, which opens
					// the dialer without placing the call.
					if (overrideUrl.startsWith("sms:")) { // sms 링크 처리
						Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(overrideUrl));
						try {
							startActivity(i);
							flag = true;
						} catch (ActivityNotFoundException e) {}
					} else if (overrideUrl.startsWith("tel:")) { // 전화걸기 링크 처리
						Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(overrideUrl));
						try {
							startActivity(i);
							flag = true;
						} catch (ActivityNotFoundException e) {}
					} else if (overrideUrl.startsWith("mailto:")) { // 메일보내기 링크 처리
						Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(overrideUrl));
						try {
							startActivity(i);
							flag = true;
						} catch (ActivityNotFoundException e) {}
					} else { // 그외 링크 처리
						try {
							startActivity(intent);
							flag = true;
						} catch (ActivityNotFoundException e) {}
					}
					// flag is true only if startActivity succeeded. When no app can handle the
					// link, false is returned and the WebView tries to load it itself.
					return flag;
				}
			}
		});
		
		frontad_webview.getSettings().setJavaScriptEnabled(true);
		frontad_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		frontad_webview.getSettings().setLoadsImagesAutomatically(true);
		frontad_webview.getSettings().setPluginsEnabled(true);
		frontad_webview.getSettings().setLightTouchEnabled(true);
		frontad_webview.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		frontad_webview.getSettings().setDomStorageEnabled(true);
		
		// The URL comes from the FrontAdInfo static. The client is installed before this call, so
		// link routing applies from the first navigation.
		frontad_webview.loadUrl(FrontAdInfo.frontAdUrl);
		
		frontad_webview.setWebChromeClient(new WebChromeClient() {
		});
		
		// Page scripts can reach the WebViewBridge under the name "android". The Handler is
		// created here, so it is bound to the main thread's looper.
		frontad_webview.addJavascriptInterface(new WebViewBridge(new Handler(), this), "android");

		frontad_layout.addView(frontad_webview);
		
		// frontad_footer Checkbox
		final CheckBox frontad_checkbox = new CheckBox(this);
		// The checkbox is square, 44 design units on a side, using widthRatio for both dimensions.
		// With ratio 1.125 it is 49 px.
		RelativeLayout.LayoutParams frontad_checkbox_p = new RelativeLayout.LayoutParams((int)(44*ViewInfo.widthRatio), (int)(44*ViewInfo.widthRatio));
		frontad_checkbox_p.leftMargin = (int)(21*ViewInfo.widthRatio);	
		frontad_checkbox_p.addRule(RelativeLayout.CENTER_VERTICAL);
		frontad_checkbox.setLayoutParams(frontad_checkbox_p);
		frontad_checkbox.setBackgroundResource(R.drawable.checkbox);
		// A transparent button drawable hides the stock check mark, so only the checkbox
		// background drawable shows its state.
		frontad_checkbox.setButtonDrawable(android.R.color.transparent);
		frontad_footer.addView(frontad_checkbox);
		
		// frontad_footer Text
		TextView frontad_text = new TextView(this);
		RelativeLayout.LayoutParams frontad_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontad_text_p.leftMargin = (int)(79*ViewInfo.widthRatio);
		frontad_text_p.addRule(RelativeLayout.CENTER_VERTICAL);
		frontad_text.setLayoutParams(frontad_text_p);
		frontad_text.setText("오늘 하루 보지 않기");
		frontad_text.setTextColor(Color.parseColor("#ff262626"));
		frontad_text.setTypeface(null, Typeface.BOLD);
		frontad_text.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		frontad_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		frontad_footer.addView(frontad_text);
		
		// frontad_footer Button
		RelativeLayout frontad_buton = new RelativeLayout(this);
		RelativeLayout.LayoutParams frontad_buton_p = new RelativeLayout.LayoutParams((int)(101*ViewInfo.widthRatio), (int)(50*ViewInfo.heightRatio));
		// A left margin of 520 on the 640-unit grid puts the button near the right edge. With
		// widthRatio 1.125, that is a 585 px margin and a 113 px width.
		frontad_buton_p.leftMargin = (int)(520*ViewInfo.widthRatio);
		frontad_buton_p.addRule(RelativeLayout.CENTER_VERTICAL);
		frontad_buton.setLayoutParams(frontad_buton_p);
		frontad_buton.setBackgroundResource(R.drawable.button_gray);
		frontad_buton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(frontad_checkbox.isChecked()){
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FrontAdActivity.this);
					Calendar calendar = Calendar.getInstance();
			        // The day code is year * 1000 + day of year. Day 45 of year Y becomes
			        // Y*1000+45. Since day of year never exceeds 366, different days never share a
			        // code.
			        int today = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);

			        SharedPreferences.Editor editor = pref.edit();
			        editor.putInt("day", today);
			        editor.commit();
				}
				// The activity closes whether or not the box was checked. The checkbox only
				// controls whether the day is saved.
				finish();
			}
		});
		frontad_footer.addView(frontad_buton);
		
		// frontad_footer Button Text
		TextView frontad_buton_text = new TextView(this);
		RelativeLayout.LayoutParams frontad_buton_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frontad_buton_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		frontad_buton_text.setLayoutParams(frontad_buton_text_p);
		frontad_buton_text.setText("닫기");
		frontad_buton_text.setTypeface(null, Typeface.BOLD);
		frontad_buton_text.setTextColor(Color.parseColor("#ff3b3b3b"));
		frontad_buton.addView(frontad_buton_text);
	}		   
	
	/**
	 * This returns false when no front ad URL is set or when it has no host. The comparison
	 * ignores case, and a null link host never matches.
	 */
	private boolean isFrontAdHost(Uri uri) {
		if (FrontAdInfo.frontAdUrl == null) {
			return false;
		}
		String host = Uri.parse(FrontAdInfo.frontAdUrl).getHost();
		return host != null && host.equalsIgnoreCase(uri.getHost());
	}
	
	/**
	 * This starts a generic ACTION_VIEW for the URL with no try/catch, so a failure to find a
	 * handler propagates to the caller.
	 */
	public void openChrome(String url) {
 		Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);       
        intent.setData(uri);
        startActivity(intent);
   }
	
	
}
