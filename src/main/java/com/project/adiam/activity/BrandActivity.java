/*
 * Hosts a BrandFragment, which HostActivity adds to the content area only on first creation.
 */
package com.project.adiam.activity;

import android.support.v4.app.Fragment;

import com.project.adiam.fragment.BrandFragment;

public class BrandActivity extends HostActivity {

	@Override
	protected Fragment newFragment() {
		return new BrandFragment();
	}
}
