/*
 * Forwards openChrome calls to the owning activity by posting onto the given Handler, so the
 * activity call runs on that handler's thread. Any context that is not a WebViewActivity is cast
 * to FrontAdActivity.
 */
package com.project.adiam.util;

import android.content.Context;
import android.os.Handler;

import com.project.adiam.activity.FrontAdActivity;
import com.project.adiam.activity.WebViewActivity;

public class WebViewBridge {
  Handler handler;
  Context mContext;
  public WebViewBridge(Handler h, Context ctx) {
    handler = h;
    mContext = ctx;
  }
  public void openChrome(final String url) {
     handler.post(new Runnable() {
          public void run() {
            if (mContext instanceof WebViewActivity) {
              ((WebViewActivity) mContext).openChrome(url);
            } else {
              ((FrontAdActivity) mContext).openChrome(url);
            }
          }
     });
  }
}
