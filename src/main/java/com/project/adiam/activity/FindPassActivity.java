/*
 * Hosts a FindPassFragment, which HostActivity adds to the content area only on first creation.
 */
package com.project.adiam.activity;

import android.support.v4.app.Fragment;

import com.project.adiam.fragment.FindPassFragment;

public class FindPassActivity extends HostActivity {

	@Override
	protected Fragment newFragment() {
		return new FindPassFragment();
	}
}
