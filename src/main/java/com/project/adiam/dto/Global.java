/*
 * Groups app-wide helpers: a static Context holder, input checks and a SHA-1 hex digest for
 * account fields, and builders that assemble popup and loading overlays in code. The overlay
 * builders size every box by multiplying fixed design values by ViewInfo.widthRatio and
 * heightRatio, so their sizes follow whatever those ratios hold at call time. Each builder returns
 * a detached full-screen RelativeLayout; the caller adds it to a view tree and removes it when
 * done, because nothing here dismisses it.
 */
package com.project.adiam.dto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Global {
    /**
     * Single shared Context. getApplicationContext returns null until setContext has run, and each
     * setContext call replaces the previous value.
     */
    public static Context ctx = null;

	public static boolean ADisLoading=false;

    public static Context getApplicationContext(){
        return ctx;
    }

    public static void setContext(Context _ctx){
        ctx = _ctx;
    }
    
    /**
     * Hashes the UTF-8 bytes of input with SHA-1 and writes each of the 20 digest bytes as two
     * lowercase hex digits, giving 40 characters; a byte of 10 prints as "0a" and a byte of -13 as
     * "f3". If input is null or the digest cannot be created, the exception is swallowed and an
     * empty string is returned.
     */
    public static String digestSHA1(String input) {
        StringBuilder sb = new StringBuilder(256);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] hash = md.digest(input.getBytes("UTF-8"));
            for(byte b : hash) {
                sb.append(String.format("%02x", b));
            }
        } catch(Exception e) {
            // do nothing
        }
        return sb.toString();
    }

    public static boolean IdSatisfyForm(String _ID) {
        Pattern p = Pattern.compile("^[\\w\\-][\\w\\-.]*@\\w[\\w\\-]*(\\.[A-Za-z]+)*\\.[A-Za-z]{2,}$");
        Matcher m = p.matcher(_ID);
        return m.matches();
    }

    /**
     * Accepts 1 to 10 characters drawn from ASCII letters, digits, Hangul jamo and Hangul
     * syllables, so a nickname with a space or symbol, or one of 11 characters, is rejected.
     */
    public static boolean NickSatisfyForm(String _Nick) {
        Pattern p = Pattern.compile("^[A-Za-z0-9ㄱ-ㅎㅏ-ㅣ가-힣]{1,10}$");
        Matcher m = p.matcher(_Nick);
        return m.matches();
    }
    
    /**
     * Accepts only 6 to 12 ASCII letters or digits: "abc123" passes, "abc12" is one character
     * short, and any symbol fails.
     */
    public static boolean PassSatisfyForm(String _Pass) {
        Pattern p = Pattern.compile("^[A-Za-z0-9]{6,12}$");
        Matcher m = p.matcher(_Pass);
        return m.matches();
    }
    
    /**
     * Requires 10 or 11 digits and nothing else, so a number with hyphens such as "010-1234-5678"
     * fails until getPureString strips it to "01012345678".
     */
    public static boolean PhoneSatisfyForm(String _Phone) {
        Pattern p = Pattern.compile("^[0-9]{10,11}$");
        Matcher m = p.matcher(_Phone);
        return m.matches();
    }
    
    /**
     * Removes every non-digit by replacing each match with nothing and then appending the rest of
     * the input. For example, "010-1234-5678" becomes "01012345678", and a string with no digits
     * becomes empty.
     */
    public static String getPureString(String orgString) {
    	StringBuffer destStringBuffer = new StringBuffer();  

        Pattern p = Pattern.compile("([^\\d])");//숫자 이외의 문자 제거 
        Matcher m = p.matcher(orgString);

        while (m.find()) {
            m.appendReplacement(destStringBuffer, "");  
        }
        m.appendTail(destStringBuffer);
        
        return destStringBuffer.toString().toLowerCase();    
    }
    
    /**
     * Callback with one method for success and one for failure, neither of which takes arguments.
     */
    public static interface Response {
    	public void onSuccess();
    	public void onFail();
    }
    
    /**
     * Builds a one-button modal: a dimmed full-screen layer holding a centered box with a title,
     * content and an OK button. Sizes are design values scaled by the ViewInfo ratios and
     * truncated, so at widthRatio 1.5 the 490-wide box is 735 pixels, and at heightRatio 1.5 the
     * 305-high box is 457. Only ok_click is wired to an action, so the caller must remove the
     * overlay itself.
     */
    public static RelativeLayout DefaultPopupY(Context context, String title, String content, String ok, View.OnClickListener ok_click) {
    	RelativeLayout popup_layout = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_layout_p = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT,
    			RelativeLayout.LayoutParams.FILL_PARENT
    			);
    	popup_layout.setLayoutParams(popup_layout_p);
    	// The empty listener makes the dim layer clickable, so it takes every tap and the views
    	// beneath the overlay cannot be touched while it is shown.
    	popup_layout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
    	// #88000000 is black at a little over half opacity, so the screen behind stays visible.
    	popup_layout.setBackgroundColor(Color.parseColor("#88000000"));

    	RelativeLayout popup = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_p = new RelativeLayout.LayoutParams(
    			(int)(490f*ViewInfo.widthRatio),
    			(int)(305f*ViewInfo.heightRatio)
    			);
    	popup_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	popup.setLayoutParams(popup_p);
    	popup.setBackgroundResource(R.drawable.popup);
    	// The box also swallows its own taps, so a tap inside it that misses the button does
    	// nothing.
    	popup.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
    	popup_layout.addView(popup);

    	TextView popup_text = new TextView(context);
    	RelativeLayout.LayoutParams popup_text_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
    	popup_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	// The title sits 37 design units below the top of the box and the content 125 units below,
    	// both scaled by heightRatio like the box.
    	popup_text_p.topMargin=(int) (37f * ViewInfo.heightRatio);
    	popup_text.setLayoutParams(popup_text_p);
    	popup_text.setText(title);
    	popup_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
    	popup_text.setTypeface(null, Typeface.BOLD);
        popup.addView(popup_text);
    	
        TextView popup_content = new TextView(context);
    	RelativeLayout.LayoutParams popup_content_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
    	popup_content_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	popup_content_p.topMargin=(int) (125f * ViewInfo.heightRatio);
    	popup_content.setLayoutParams(popup_content_p);
    	popup_content.setGravity(Gravity.CENTER_HORIZONTAL);
    	popup_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    	popup_content.setTextColor(Color.parseColor("#ff4e4e4e"));
    	popup_content.setText(content);
        popup.addView(popup_content);
        
        RelativeLayout popup_ok = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_ok_p = new RelativeLayout.LayoutParams(
    			(int)(188f*ViewInfo.widthRatio),
    			(int)(75f*ViewInfo.heightRatio)
    			);
    	popup_ok_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	// At 200 units down with a height of 75, the button ends at 275, inside the 305-high box.
    	popup_ok_p.topMargin = (int)(200f*ViewInfo.heightRatio);
    	popup_ok.setLayoutParams(popup_ok_p);
    	popup_ok.setBackgroundResource(R.drawable.button_blue_s1);
        popup.addView(popup_ok);
        
        TextView popup_ok_text = new TextView(context);
        RelativeLayout.LayoutParams popup_ok_text_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
        popup_ok_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        popup_ok_text.setLayoutParams(popup_ok_text_p);
        popup_ok_text.setText(ok);
        popup_ok_text.setTextColor(Color.WHITE);
        popup_ok_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        popup_ok_text.setTypeface(null, Typeface.BOLD);
        popup_ok_text.setShadowLayer(1f, 0f, 1f, Color.BLACK);
        // The button's layout, not its label, holds the listener, so a tap anywhere on the blue
        // background fires ok_click.
        popup_ok.setOnClickListener(ok_click);
        popup_ok.addView(popup_ok_text);
        
        return popup_layout;
    }
    
    /**
     * Builds the same overlay as DefaultPopupY but with two buttons on one row. cancel_click and
     * ok_click are the only actions, and the overlay does not close itself here.
     */
    public static RelativeLayout DefaultPopupYN(Context context, String title, String content, String ok, String cancel, View.OnClickListener ok_click, View.OnClickListener cancel_click) {
    	RelativeLayout popup_layout = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_layout_p = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT,
    			RelativeLayout.LayoutParams.FILL_PARENT
    			);
    	popup_layout.setLayoutParams(popup_layout_p);
    	popup_layout.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
    	popup_layout.setBackgroundColor(Color.parseColor("#88000000"));

    	RelativeLayout popup = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_p = new RelativeLayout.LayoutParams(
    			(int)(490f*ViewInfo.widthRatio),
    			(int)(305f*ViewInfo.heightRatio)
    			);
    	popup_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	popup.setLayoutParams(popup_p);
    	popup.setBackgroundResource(R.drawable.popup);
    	popup.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
    	popup_layout.addView(popup);

    	TextView popup_text = new TextView(context);
    	RelativeLayout.LayoutParams popup_text_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
    	popup_text_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	popup_text_p.topMargin=(int) (37f * ViewInfo.heightRatio);
    	popup_text.setLayoutParams(popup_text_p);
    	popup_text.setText(title);
    	popup_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
    	popup_text.setTypeface(null, Typeface.BOLD);
        popup.addView(popup_text);
    	
        TextView popup_content = new TextView(context);
    	RelativeLayout.LayoutParams popup_content_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
    	popup_content_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	popup_content_p.topMargin=(int) (125f * ViewInfo.heightRatio);
    	popup_content.setLayoutParams(popup_content_p);
    	popup_content.setGravity(Gravity.CENTER_HORIZONTAL);
    	popup_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
    	popup_content.setTextColor(Color.parseColor("#ff4e4e4e"));
    	popup_content.setText(content);
        popup.addView(popup_content);
        
        RelativeLayout popup_cancel = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_cancel_p = new RelativeLayout.LayoutParams(
    			(int)(188f*ViewInfo.widthRatio),
    			(int)(75f*ViewInfo.heightRatio)
    			);
    	// Cancel sits against the left edge 46 units in, and OK against the right edge 46 units
    	// in; with 188-wide buttons in a 490-wide box, that leaves 490 - 2*46 - 2*188 = 22 units
    	// between them.
    	popup_cancel_p.leftMargin = (int)(46f*ViewInfo.widthRatio);
    	popup_cancel_p.topMargin = (int)(200f*ViewInfo.heightRatio);
    	popup_cancel_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	popup_cancel.setLayoutParams(popup_cancel_p);
    	popup_cancel.setBackgroundResource(R.drawable.button_blue_s1);
    	popup_cancel.setOnClickListener(cancel_click);
        popup.addView(popup_cancel);
        
        TextView popup_cancel_text = new TextView(context);
        RelativeLayout.LayoutParams popup_cancel_text_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
        popup_cancel_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        popup_cancel_text.setLayoutParams(popup_cancel_text_p);
        popup_cancel_text.setText(cancel);
        popup_cancel_text.setTextColor(Color.WHITE);
        popup_cancel_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        popup_cancel_text.setTypeface(null, Typeface.BOLD);
        popup_cancel_text.setShadowLayer(1f, 0f, 1f, Color.BLACK);
        popup_cancel.addView(popup_cancel_text);
        
        RelativeLayout popup_ok = new RelativeLayout(context);
    	RelativeLayout.LayoutParams popup_ok_p = new RelativeLayout.LayoutParams(
    			(int)(188f*ViewInfo.widthRatio),
    			(int)(75f*ViewInfo.heightRatio)
    			);
    	popup_ok_p.rightMargin = (int)(46f*ViewInfo.widthRatio);
    	popup_ok_p.topMargin = (int)(200f*ViewInfo.heightRatio);
    	popup_ok_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	popup_ok.setLayoutParams(popup_ok_p);
    	popup_ok.setBackgroundResource(R.drawable.button_blue_s1);
        popup.addView(popup_ok);
        
        TextView popup_ok_text = new TextView(context);
        RelativeLayout.LayoutParams popup_ok_text_p = new RelativeLayout.LayoutParams(
    			ViewGroup.LayoutParams.WRAP_CONTENT,
    			ViewGroup.LayoutParams.WRAP_CONTENT
    			);
        popup_ok_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        popup_ok_text.setLayoutParams(popup_ok_text_p);
        popup_ok_text.setText(ok);
        popup_ok_text.setTextColor(Color.WHITE);
        popup_ok_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        popup_ok_text.setTypeface(null, Typeface.BOLD);
        popup_ok_text.setShadowLayer(1f, 0f, 1f, Color.BLACK);
        popup_ok.setOnClickListener(ok_click);
        popup_ok.addView(popup_ok_text);
        
        return popup_layout;
    }

    /**
     * Builds a blocking loading overlay: a full-screen layer with no background that takes all
     * taps, holding a centered square with an animated image. The square and the image both use
     * widthRatio for width and height, so the square stays square whatever heightRatio is; at
     * widthRatio 2 it measures 300 by 300 pixels.
     */
    public static RelativeLayout DefaultLoading(Context context) {
    	RelativeLayout loading_base = new RelativeLayout(context);
    	RelativeLayout.LayoutParams loading_base_p = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT,
    			RelativeLayout.LayoutParams.FILL_PARENT
    			);
    	loading_base_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	loading_base.setLayoutParams(loading_base_p);
    	loading_base.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { } });
    	
    	RelativeLayout loading_layout = new RelativeLayout(context);
    	RelativeLayout.LayoutParams loading_layout_p = new RelativeLayout.LayoutParams(
    			(int)(150f*ViewInfo.widthRatio),
    			(int)(150f*ViewInfo.widthRatio)
    			);
    	loading_layout_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	loading_layout.setLayoutParams(loading_layout_p);
    	loading_layout.setBackgroundResource(R.drawable.loading_back_square);
    	loading_base.addView(loading_layout);
    	
    	ImageView loading_loading = new ImageView(context);
    	RelativeLayout.LayoutParams loading_loading_p = new RelativeLayout.LayoutParams(
    			(int)(107f*ViewInfo.widthRatio),
    			(int)(93f*ViewInfo.widthRatio)
    			);
    	loading_loading_p.addRule(RelativeLayout.CENTER_IN_PARENT);
    	loading_loading.setLayoutParams(loading_loading_p);
    	// post runs LoadAnimation later from the UI thread's queue, instead of starting the
    	// animation while this tree is still being built.
    	loading_loading.post(new LoadAnimation(loading_loading));
    	loading_layout.addView(loading_loading);
    	
    	return loading_base;
    }

    /**
     * Runnable that sets the target ImageView's image to the loading drawable and starts it. The
     * drawable must be an AnimationDrawable, or the cast throws ClassCastException.
     */
    public static class LoadAnimation implements Runnable {
    	ImageView imageView;

		public LoadAnimation(ImageView view) {
			imageView = view;
		}
		@Override
		public void run() {
            // CENTER shows the frames at their own size in the middle of the view, without
            // scaling.
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(R.drawable.loading);
            AnimationDrawable loadAnimation = (AnimationDrawable) imageView.getDrawable();
            loadAnimation.start();			
		}    	
    }
}
