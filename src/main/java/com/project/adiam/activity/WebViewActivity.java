/*
 * Shows a WebViewFragment built from the starting intent's "title" and "content" extras.
 * openChrome hands a URL to another app through a view intent.
 */
package com.project.adiam.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.fragment.WebViewFragment;

public class WebViewActivity extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity);
		
		Intent FromSpecialStore = getIntent();
		
		FragmentManager fragmentManager;
		FragmentTransaction fragmentTransaction;
		fragmentManager = getSupportFragmentManager();
	
		fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is built on every create, even when the check below skips adding it.
		WebViewFragment webviewfragment = new WebViewFragment(FromSpecialStore.getStringExtra("title"), FromSpecialStore.getStringExtra("content"), true);
		// Added once, not to the back stack, so Back closes the activity; a recreated activity
		// keeps the fragment restored from its saved state.
		if (savedInstanceState == null) {
			fragmentTransaction.add(android.R.id.content, webviewfragment);
			fragmentTransaction.commit();
		}
		
		
		
	}
	
	
	
	/**
	 * Sends an ACTION_VIEW intent for the parsed URI. No package is named, so the system picks the
	 * handler, usually a browser for an http URL. If no installed app can handle the URI,
	 * startActivity throws ActivityNotFoundException.
	 */
	public void openChrome(String url){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);

        
    }
	
}
