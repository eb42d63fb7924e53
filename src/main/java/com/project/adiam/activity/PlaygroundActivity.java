/*
 * Hosts a PlaygroundFragment, which HostActivity adds to the content area only on first creation.
 */
package com.project.adiam.activity;

import android.support.v4.app.Fragment;

import com.project.adiam.fragment.PlaygroundFragment;

public class PlaygroundActivity extends HostActivity {

	@Override
	protected Fragment newFragment() {
		return new PlaygroundFragment();
	}
}
