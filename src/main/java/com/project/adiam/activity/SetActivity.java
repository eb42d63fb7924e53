/*
 * Hosts a SetFragment, which HostActivity adds to the content area only on first creation.
 */
package com.project.adiam.activity;

import android.support.v4.app.Fragment;

import com.project.adiam.fragment.SetFragment;

public class SetActivity extends HostActivity {

	@Override
	protected Fragment newFragment() {
		return new SetFragment();
	}
}
