/*
 * Shows a run of full-screen tutorial images from resource, starting at index start, and moves one
 * image forward on each tap. start and end come in through the constructor, are saved as
 * arguments, and are read back in onCreate, which also resets index to start. A tap while the
 * image at end is showing pops the fragment manager's back stack.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.project.adiam.R;

public class TutorialFragment extends Fragment{
	private Activity activity=null;
	/**
	 * start and end are positions in this array, 0 to 5.
	 */
	private int[] resource = {R.drawable.tutorial1,R.drawable.tutorial2,R.drawable.tutorial3
	,R.drawable.tutorial4,R.drawable.tutorial5,R.drawable.tutorial6};
	private int index=0;
	private int end=0;
	private int start=0;
	
	public TutorialFragment() {
	}

	public TutorialFragment(int _start,int _end){
		this.start = _start;
		this.end = _end;
		index=start;
		Bundle args = new Bundle();
		args.putInt("start", _start);
		args.putInt("end", _end);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		start = getArguments().getInt("start");
		end = getArguments().getInt("end");
		// This reset makes a re-created fragment begin again at start.
		index = start;
	}
	
	@Override
	public void onAttach(Activity activity)
	{	
		this.activity = activity;
		super.onAttach(activity);
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		final RelativeLayout tutorial_layout = new RelativeLayout(activity);
		LayoutParams tutorial_layout_p = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		tutorial_layout.setLayoutParams(tutorial_layout_p);
		tutorial_layout.setBackgroundResource(resource[index]);
		tutorial_layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Worked example with start 2 and end 4: tutorial3 is shown first. Taps show
				// tutorial4, then tutorial5, and the third tap pops.
				if(index==end){
					FragmentManager fm = getFragmentManager();
					fm.popBackStack();
				}
				else{
					// index is a field, not a local, so the current position outlives this view; a
					// recreated view opens on the last image that was shown.
					index=index+1;
					tutorial_layout.setBackgroundResource(resource[index]);
				}
			}
		});
		return tutorial_layout;
	}
}
