/*
 * Shows a web page under a title bar with a back button. Links to the same host as the starting
 * URL stay inside the WebView, and other links are handed to outside apps. The constructor puts
 * the title, URL and flag in the argument bundle, onAttach restores them, and onCreateView builds
 * the bar and the WebView. The flag decides whether the back button finishes the activity or pops
 * the fragment back stack. Scripts in the page can reach a WebViewBridge under the name "android".
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.WebViewBridge;

public class WebViewFragment extends Fragment {
    private Activity activity = null;

    private String title_text = null;
    private String url = null;
    /**
     * When true, the back button finishes the activity; when false, it pops the fragment back
     * stack.
     */
    private boolean isSpecial = false;

    public WebViewFragment() {
    }

    /**
     * The values go into the argument bundle so a recreated instance, built with the empty
     * constructor, can restore them in onAttach.
     */
    public WebViewFragment(String _title_text, String _url, boolean _isSpecial) {
        title_text = _title_text;
        url = _url;
        isSpecial = _isSpecial;
        Bundle args = new Bundle();
        args.putString("title_text", title_text);
        args.putString("url", url);
        args.putBoolean("isSpecial", isSpecial);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
        title_text = getArguments().getString("title_text");
        url = getArguments().getString("url");
        isSpecial = getArguments().getBoolean("isSpecial");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RelativeLayout webView_layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams webView_layout_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView_layout.setLayoutParams(webView_layout_p);

        RelativeLayout webView_bar = new RelativeLayout(activity);
        // The bar height scales with ViewInfo.heightRatio; with a ratio of 1.5 the bar is 132
        // pixels tall.
        RelativeLayout.LayoutParams webView_bar_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (88f * ViewInfo.heightRatio));
        webView_bar.setLayoutParams(webView_bar_p);
        // This id is what the WebView's BELOW rule refers to, placing the page under the bar.
        webView_bar.setId(1);
        webView_bar.setBackgroundResource(R.drawable.ooyellowbar);
        webView_layout.addView(webView_bar);

        TextView webView_bar_text = new TextView(activity);
        RelativeLayout.LayoutParams webView_bar_text_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        webView_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView_bar_text.setLayoutParams(webView_bar_text_p);
        webView_bar_text.setText(title_text);
        webView_bar_text.setTextColor(Color.WHITE);
        webView_bar_text.setTypeface(null, Typeface.BOLD);
        webView_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        webView_bar.addView(webView_bar_text);

        ImageView webView_back = new ImageView(activity);
        RelativeLayout.LayoutParams webView_back_p = new RelativeLayout.LayoutParams((int) (67 * ViewInfo.widthRatio), (int) (68 * ViewInfo.heightRatio));
        webView_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
        webView_back_p.leftMargin = (int) (17 * ViewInfo.widthRatio);
        webView_back.setLayoutParams(webView_back_p);
        webView_back.setBackgroundResource(R.drawable.oobackbutton);
        webView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSpecial) {
                    activity.finish();
                } else {
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.popBackStack();
                }
            }
        });
        webView_bar.addView(webView_back);

        final WebView webView_web = new WebView(activity);
        RelativeLayout.LayoutParams webView_web_p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the bar with MATCH_PARENT height, so the page fills the rest of the layout.
        webView_web_p.addRule(RelativeLayout.BELOW, 1);
        webView_web.setLayoutParams(webView_web_p);
        webView_web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String overrideUrl) {
                // Returning false lets the WebView load the link itself. That happens only for
                // http or https links whose host equals the starting URL's host, ignoring case, so
                // a subdomain of that host counts as outside.
                if ((overrideUrl.startsWith("http://") || overrideUrl.startsWith("https://")) && isPageHost(Uri.parse(overrideUrl))) {
                    return false;
                } else {
                    // This generic view intent is used only for schemes other than sms, tel and
                    // mailto. It carries this app's package name so the receiving browser can tell
                    // which app sent it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

                    // sms and mailto open a compose screen through SENDTO, and tel opens the
                    // dialer with the number filled in without placing the call.
                    if (overrideUrl.startsWith("sms:")) {
                        Intent i = new Intent(Intent.ACTION_SENDTO ,Uri.parse(overrideUrl));
                        try {
                            startActivity(i);
                            return true;
                        } catch (ActivityNotFoundException e) {}
                    } else if (overrideUrl.startsWith("tel:")) {
                        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(overrideUrl));
                        try {
                            startActivity(i);
                            return true;
                        } catch (ActivityNotFoundException e) {}
                    } else if (overrideUrl.startsWith("mailto:")) {
                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(overrideUrl));
                        try {
                            startActivity(i);
                            return true;
                        } catch (ActivityNotFoundException e) {}
                    } else {
                        try {
                            startActivity(intent);
                            return true;
                        } catch (ActivityNotFoundException e) {}
                    }
                }
                // Reached when no app accepts the intent, or for a same-host http link; either way
                // the WebView tries to load the URL itself.
                return false;
            }
        });
        webView_web.getSettings().setJavaScriptEnabled(true);
        webView_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_web.getSettings().setLoadsImagesAutomatically(true);
        webView_web.getSettings().setPluginsEnabled(true);
        webView_web.getSettings().setLightTouchEnabled(true);

        webView_web.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
        // DOM storage and JavaScript are enabled for pages that rely on scripts and local storage.
        webView_web.getSettings().setDomStorageEnabled(true);

        webView_web.loadUrl(url);
        webView_web.setWebChromeClient(new WebChromeClient());
        // The Handler is created here on the thread running onCreateView, and page scripts reach
        // the bridge as the global object "android".
        webView_web.addJavascriptInterface(new WebViewBridge(new Handler(), activity), "android");
        webView_layout.addView(webView_web);

        return webView_layout;
    }

    /**
     * Gives false when the starting URL has no host, or when the given URI's host is null, since
     * equalsIgnoreCase returns false for null.
     */
    private boolean isPageHost(Uri uri) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }
}
