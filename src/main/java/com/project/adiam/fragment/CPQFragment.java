/*
 * Shows an ad as a set of swipeable image pages, then a page with a quiz that has four choices,
 * and a dot indicator bar underneath. Picking the right answer starts the reward flow for the ad
 * type. onCreateView builds the pager and indicator, and PagerAdapterClass builds the pages. The
 * quiz listener opens a web page, checks whether an app is installed, or runs LetsgetPoint, which
 * reports the view and refreshes LoginInfo before showing a result popup. The constructor copies
 * its values into the arguments bundle and onAttach reads them back, so onCreateView needs
 * onAttach to have run first.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.activity.WebViewActivity;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class CPQFragment extends Fragment 
{
	/**
	 * Host activity saved in onAttach; popups, toasts, intents and every finish() call in this
	 * class go through it.
	 */
	private Activity activity = null;
	/**
	 * Root view returned by onCreateView; the loading overlay and result popups are added to it
	 * and removed from it at run time.
	 */
	private RelativeLayout cpq_layout;
	
	/**
	 * Ad number, sent in the view report path and in the CPA landing query.
	 */
	private int key;
    /**
     * Media file paths in display order; the page setup relies on the last entry to tell a video
     * ad from an image ad.
     */
    private ArrayList< String > data;
    private String quiz_title;
    /**
     * One-based index of the right choice, compared directly with radio button ids 1 to 4.
     */
    private int quiz_correct;
    /**
     * Answer labels; the quiz page reads indexes 0 to 3, so it needs at least four entries.
     */
    private ArrayList<String> quiz_answer;
    private String cash;
    private String landing;
    private String packagename;
    private String adtype;
    private String market_url;
    /**
     * Wrong-pick budget: it drops by one on each miss, and when it reaches zero the replay popup
     * opens and it goes back to 2. Example: miss (1, toast), miss (0, popup, reset to 2).
     */
    private int countdown = 2;
    private ViewPager AdPager;
    /**
     * Indicator dots in page order, filled in onCreateView and recolored by onPageSelected.
     */
    private ArrayList<ImageView> indicator_list = new ArrayList<ImageView>();
    /**
     * Set in onCreateView; on replay it picks between restarting the video fragment and rewinding
     * the pager.
     */
    private boolean ismp4 = false;
    
    /**
     * Full-screen overlay with a spinner that LetsgetPoint shows while it talks to the server.
     */
    private RelativeLayout loading_base;
    
    
    /**
     * The framework needs a no-argument constructor to re-create the fragment, and it restores the
     * saved arguments on the new instance.
     */
    public CPQFragment()
    {
    }
    
    /**
     * Keeps the values in fields and also in the arguments bundle, so a fragment re-created
     * through the empty constructor gets the same values back in onAttach.
     */
    public CPQFragment( int _key, ArrayList< String > _data, String _quiz_title, int _quiz_correct, ArrayList<String> _quiz_answer, String _cash, String _landing, String _packagename, String _adtype, String _market_url )
    {
    	this.data = _data;
		this.key = _key;
		this.data = _data;
		this.quiz_title = _quiz_title;
		this.quiz_correct = _quiz_correct;
		this.quiz_answer = _quiz_answer;
		this.cash = _cash;
		this.landing = _landing;
		this.packagename = _packagename;
		this.adtype = _adtype;
		this.market_url = _market_url;
		Bundle args = new Bundle();
		args.putInt("key", key);
		args.putStringArrayList("data", data);
		args.putString("quiz_title", quiz_title);
		args.putInt("quiz_correct", quiz_correct);
		args.putStringArrayList("quiz_answer", quiz_answer);
		args.putString("cash", cash);
		args.putString("landing", landing);
		args.putString("packagename", packagename);
		args.putString("adtype", adtype);
		args.putString("market_url", market_url);
		setArguments(args);

    }
    
    
    /**
     * Reloads every field from the arguments, which works for both constructors. getArguments() is
     * only set by the full constructor, so a fragment built with the empty one and never given
     * arguments would fail here.
     */
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        this.activity = activity;
        key = getArguments().getInt("key");
        data = getArguments().getStringArrayList("data");
        quiz_title = getArguments().getString("quiz_title");
        quiz_correct = getArguments().getInt("quiz_correct");
        quiz_answer = getArguments().getStringArrayList("quiz_answer");
        cash = getArguments().getString("cash");
        landing = getArguments().getString("landing");
        packagename = getArguments().getString("packagename");
        adtype = getArguments().getString("adtype");
        market_url = getArguments().getString("market_url");
       
    }
    
    
	/**
	 * Builds the loading overlay (not attached yet), the pager with its adapter and page listener,
	 * and the indicator bar with one dot per page.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// Same .mp4 test as getCount: for a video ad the last entry is not shown as an image,
		// because the quiz page takes its slot.
		if( data.get(data.size()-1).endsWith(".mp4"))
		{
			ismp4 = true;
		}
		else
		{
			ismp4 = false;
		}
		
		loading_base = new RelativeLayout( this.activity );
		RelativeLayout.LayoutParams loading_base_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		loading_base.setLayoutParams( loading_base_p );
		// An empty click handler consumes taps, so while the overlay is shown, touches do not
		// reach the quiz below it.
		loading_base.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// swallows clicks while the loading overlay is shown
			}
		});
		
		RelativeLayout loading_layout = new RelativeLayout( this.activity );
		// Sizes are design pixel values multiplied by the screen ratios in ViewInfo; this scaling
		// is used for every size and margin in the file.
		RelativeLayout.LayoutParams loading_layout_p = new RelativeLayout.LayoutParams( (int) (150f * ViewInfo.widthRatio), (int) (150f * ViewInfo.widthRatio) );
		loading_layout_p.addRule( RelativeLayout.CENTER_IN_PARENT );
		loading_layout.setLayoutParams( loading_layout_p );
		loading_layout.setBackgroundResource( R.drawable.loading_back_square );
		loading_base.addView( loading_layout );
		
		ImageView loading_loading = new ImageView( this.activity );
		RelativeLayout.LayoutParams loading_loading_p = new RelativeLayout.LayoutParams( (int) (107f * ViewInfo.widthRatio), (int) (93f * ViewInfo.widthRatio) );
		loading_loading_p.addRule( RelativeLayout.CENTER_IN_PARENT );
		loading_loading.setLayoutParams( loading_loading_p );
		// Posted so the animation starts after the view has been attached.
		loading_loading.post( new Global.LoadAnimation( loading_loading ) );
		loading_layout.addView( loading_loading );
		
		
		cpq_layout = new RelativeLayout(this.activity);
		RelativeLayout.LayoutParams cpq_layout_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		cpq_layout.setLayoutParams( cpq_layout_p );
		// Keeps the display awake while this layout is visible.
		cpq_layout.setKeepScreenOn( true );
		
		LinearLayout slidebar = new LinearLayout(this.activity);
		this.AdPager = new ViewPager(this.activity);
		RelativeLayout.LayoutParams AdPager_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT );
		// Puts the pager above the view with id 100, which is the indicator bar given that id
		// further down.
		AdPager_p.addRule( RelativeLayout.ABOVE , 100 );
		this.AdPager.setLayoutParams( AdPager_p );
		// Passes the adapter the values it needs for the quiz page; correct-answer handling inside
		// it also reads this fragment's fields.
		AdPager.setAdapter( new PagerAdapterClass(this.activity, data, quiz_title, quiz_answer, quiz_correct ) );
		AdPager.setOnPageChangeListener(
			new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrollStateChanged( int arg0 )
				{
					
				}
				@Override
				public void onPageScrolled( int arg0, float arg1, int arg2 )
				{
					
				}
				@Override
				public void onPageSelected( int arg0 )
				{
					// Lights the dot for the selected page and grays all the others.
					// indicator_list has one dot per adapter page, so each index is valid.
					for( int i = 0; i < AdPager.getAdapter().getCount(); i++ )
					{
						if( i == arg0 )
						{
							indicator_list.get(i).setImageResource(R.drawable.slidebar_yellow);
						}
						else
						{
							indicator_list.get(i).setImageResource(R.drawable.slidebar_gray);
						}
					}
					
					// lock paging once the quiz page is reached
					if(arg0 == AdPager.getAdapter().getCount()-1 )
					{
						// A touch listener that returns true eats every touch, so the user cannot
						// swipe away from the quiz. The replay path removes it by setting the
						// listener to null.
						AdPager.setOnTouchListener(
								new View.OnTouchListener()
								{
									@Override
									public boolean onTouch( View v, MotionEvent event )
									{
										return true;
									}
								});
					}
					
				}
			});
		cpq_layout.addView(AdPager);

		
		// The bar sits at the bottom of the layout and is 75 design pixels high after scaling.
		RelativeLayout.LayoutParams slidebar_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, (int) (75f * ViewInfo.widthRatio));
		slidebar_p.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
		slidebar.setLayoutParams(slidebar_p);
		slidebar.setBackgroundResource( R.drawable.slidebar );
		// This id is the anchor used by the pager's ABOVE rule.
		slidebar.setId(100);
		slidebar.setGravity( Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL );
		slidebar.setOrientation( LinearLayout.HORIZONTAL );
		cpq_layout.addView(slidebar);
		
		for( int i = 0; i < AdPager.getAdapter().getCount(); i++ )
		{
			ImageView indicator = new ImageView(this.activity);
			LinearLayout.LayoutParams indicator_p = new LinearLayout.LayoutParams( (int) (19f * ViewInfo.widthRatio), (int) (18f * ViewInfo.widthRatio) ); 
			indicator_p.rightMargin = (int) (20f * ViewInfo.heightRatio);
			indicator.setLayoutParams( indicator_p );
			indicator.setImageResource( R.drawable.slidebar_gray );
			// Dot ids start at 0 and count up by page index.
			indicator.setId(i);
			slidebar.addView(indicator);
			
			// The first page is the one shown at start, so its dot starts highlighted.
			if( i == 0 )
			{
				indicator.setImageResource( R.drawable.slidebar_yellow );
			}
			indicator_list.add(indicator);
		}
		
		
		
		return cpq_layout;
	}
	
	/**
	 * Builds pages on demand: every position before the last shows an image loaded from a file
	 * path, and the last position is the quiz.
	 */
	private class PagerAdapterClass extends PagerAdapter 
	{
		private Context ctx;
		private ArrayList<String> file;
		private String quiz;
		private int correct_answer;
		
		public PagerAdapterClass( Context c, ArrayList<String> _file, String _quiz, ArrayList<String> _answer, int _correct_answer ) 
		{
	    	this.file = _file;
	    	this.quiz = _quiz;
	    	this.correct_answer = _correct_answer;
			this.ctx = c; 
		}
	 
		/**
		 * Example: three image paths give 4 pages, three images plus the quiz. Two images and one
		 * .mp4 give 3 pages, because the quiz takes the video's slot.
		 */
		public int getCount() 
		{
			// image ads get an extra page for the quiz
			if( file.get(file.size()-1).endsWith(".mp4") )
			{
				return file.size();
			}
			else
			{
				return file.size() + 1;
			}
		}

		/**
		 * Builds the page for a position and adds it to the pager. The method returns the view
		 * itself, so the view is the object the pager later hands to destroyItem.
		 */
		public Object instantiateItem( View pager, int position ) 
		{
			View v = null;
			
			// All pages before the last are full-width images 566 design pixels high.
			if( position < getCount() - 1 )
			{
				v = new ImageView(ctx);
				RelativeLayout.LayoutParams image_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, (int) (566f * ViewInfo.widthRatio) );
				v.setLayoutParams(image_p);
				// Reads the enclosing fragment's data list at the same index. The drawable comes
				// straight from the file on disk.
				Drawable drawable = Drawable.createFromPath(data.get(position));
				((ImageView) v).setImageDrawable(drawable);
			}
			else if( position == getCount() - 1 )
			{
				// The last page is the quiz: a question label, a vertical group of four radio
				// buttons, and four answer labels placed beside them.
				v = new RelativeLayout(ctx);
				RelativeLayout.LayoutParams QuizLayout_p = new RelativeLayout.LayoutParams( (int) (960f * ViewInfo.heightRatio), (int) (566f * ViewInfo.widthRatio) );
				v.setBackgroundResource( R.drawable.adroom_quiz_bg );
				v.setLayoutParams(QuizLayout_p);
				
				TextView cpq_quiz_text = new TextView(ctx);
				RelativeLayout.LayoutParams cpq_quiz_text_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				cpq_quiz_text_p.leftMargin = (int) (243f * ViewInfo.heightRatio);
				cpq_quiz_text_p.topMargin = (int) (38f * ViewInfo.widthRatio);
				cpq_quiz_text.setLayoutParams( cpq_quiz_text_p );
				cpq_quiz_text.setText(quiz);
				cpq_quiz_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
				cpq_quiz_text.setTextColor(Color.parseColor("#ff363636"));
				cpq_quiz_text.setTypeface(null, Typeface.BOLD);
				((ViewGroup) v).addView(cpq_quiz_text);
				
				RadioGroup RadioGroup1 = new RadioGroup(ctx);
				RelativeLayout.LayoutParams RadioParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				RadioParams.leftMargin = (int) (141f * ViewInfo.heightRatio);
				RadioParams.topMargin =  (int) (231f * ViewInfo.widthRatio);
				RadioGroup1.setLayoutParams( RadioParams );
				RadioGroup1.setOrientation( LinearLayout.VERTICAL );
				RadioGroup1.setGravity( Gravity.CENTER_HORIZONTAL );
				// Only the ids of the right button and the checked button are compared, so which
				// answer counts as right depends on the ids set below.
				RadioGroup1.setOnCheckedChangeListener(
						new RadioGroup.OnCheckedChangeListener()
						{
							@Override
							public void onCheckedChanged( RadioGroup group, int checkedId )
							{
								if( correct_answer == checkedId )
								{
									// The reward action depends on adtype. A type other than CPI,
									// CPA or CPQ does nothing here, though countdown is still
									// reset.
									if( adtype.equals("CPI") )
									{
										try
										{
											// If the package is found, the app is already
											// installed, and a popup that closes the activity is
											// shown. Only when the package is not found, which
											// throws NameNotFoundException, does the task run to
											// claim the reward.
											activity.getPackageManager().getPackageInfo( packagename, PackageManager.GET_ACTIVITIES );
											
											RelativeLayout popup = Global.DefaultPopupY( activity, "", "앱이 이미 설치되어 있습니다.", "확인", 
															new View.OnClickListener
															(){
																@Override
																public void onClick( View v )
																{
																	activity.finish();
																}
															});
											
											cpq_layout.addView(popup);
											
										}
										catch( PackageManager.NameNotFoundException e )
										{
											new LetsgetPoint().execute("");
										}
									}
									else if( adtype.equals("CPA") )
									{
										Intent GotoWebViewActivity = new Intent( activity, WebViewActivity.class );
										GotoWebViewActivity.putExtra( "title", "" );
										// The landing URL is given the ad number and the logged-in
										// user's key as query parameters before it opens in the
										// in-app web view.
										GotoWebViewActivity.putExtra( "content", landing + "?ad_nb=" + key + "&member_id=" + LoginInfo.userkey ) ;
										startActivity(GotoWebViewActivity);
										activity.finish();
									}
									else if( adtype.equals("CPQ") )
									{
										new LetsgetPoint().execute("");
									}
									
									// A right pick resets the wrong-answer budget back to its full
									// value.
									countdown = 2;
									
								}
								else
								{
									countdown--;
									
									// When the budget reaches zero, a replay-or-cancel popup
									// replaces the usual toast.
									if( countdown == 0 )
									{
										
										RelativeLayout popup = Global.DefaultPopupYN( activity, "오답입니다!", "광고를 다시 보시겠습니까?", "다시 보기", "취소", 
																new View.OnClickListener()
																{
																	@Override
																	public void onClick( View v )
																	{
																		// Video ads restart by replacing the whole screen
																		// with a VideoFragment built from the same values.
																		// Image ads rewind instead.
																		if(ismp4)
																		{
																			FragmentManager fragmentManager = getFragmentManager();
																			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
																			VideoFragment videofragment = new VideoFragment(key, data, quiz_title, quiz_correct, quiz_answer, cash, landing, packagename, adtype, market_url);
																			fragmentTransaction.replace( android.R.id.content, videofragment );
																			fragmentTransaction.commit();
																		}
																		else
																		{
																			// Removes the touch lock set when the quiz page was
																			// reached, then jumps back to the first image and
																			// takes down the popup by its id.
																			AdPager.setOnTouchListener(null);
															    			AdPager.setCurrentItem(0);
																			if( ((ViewGroup)getView()).findViewById(200) != null ) ((ViewGroup)getView()).removeView( ((ViewGroup)getView()).findViewById(200) );
																		}
																	}
																}, 
																new View.OnClickListener()
																{
																	@Override
																	public void onClick( View v )
																	{
																		activity.finish();
																	}
																});
										
										// The id lets the replay handler find and remove this
										// popup.
										popup.setId(200);
										((ViewGroup)getView()).addView(popup);
										// Resets the budget so a further round of two misses is
										// allowed after the popup.
										countdown = 2;
									}
									else
									{
										Toast.makeText(activity, "오답입니다", Toast.LENGTH_LONG).show();
									}
								}
							}
						});
				((ViewGroup) v).addView(RadioGroup1);
				
				RadioButton RadioBtn1 = new RadioButton(ctx);
				RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams( (int) (44f * ViewInfo.widthRatio), (int) (44f * ViewInfo.widthRatio) );
				BtnParams01.bottomMargin = (int) (37f * ViewInfo.widthRatio);
				RadioBtn1.setLayoutParams( BtnParams01 );
				RadioBtn1.setButtonDrawable(android.R.color.transparent);
				RadioBtn1.setBackgroundResource( R.drawable.adroom_quiz_check );
				// Button ids 1 to 4 match the choice positions from top to bottom; quiz_correct is
				// compared with these ids.
				RadioBtn1.setId(1);
				RadioGroup1.addView(RadioBtn1);
				
				RadioButton RadioBtn2 = new RadioButton(ctx);
				RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams( (int) (44f * ViewInfo.widthRatio), (int) (44f * ViewInfo.widthRatio) );
				BtnParams02.bottomMargin = (int) (37f * ViewInfo.widthRatio);
				RadioBtn2.setLayoutParams( BtnParams02 );
				RadioBtn2.setButtonDrawable(android.R.color.transparent);
				RadioBtn2.setBackgroundResource( R.drawable.adroom_quiz_check );
				RadioBtn2.setId(2);
				RadioGroup1.addView(RadioBtn2);
				
				RadioButton RadioBtn3 = new RadioButton(ctx);
				RadioGroup.LayoutParams BtnParams03 = new RadioGroup.LayoutParams( (int) (44f * ViewInfo.widthRatio), (int) (44f * ViewInfo.widthRatio) );
				BtnParams03.bottomMargin = (int) (37f * ViewInfo.widthRatio);
				RadioBtn3.setLayoutParams( BtnParams03 );
				RadioBtn3.setButtonDrawable(android.R.color.transparent);
				RadioBtn3.setBackgroundResource( R.drawable.adroom_quiz_check );
				RadioBtn3.setId(3);
				RadioGroup1.addView(RadioBtn3);
				
				RadioButton RadioBtn4 = new RadioButton(ctx);
				RadioGroup.LayoutParams BtnParams04 = new RadioGroup.LayoutParams( (int) (44f * ViewInfo.widthRatio), (int) (44f * ViewInfo.widthRatio) );
				BtnParams04.bottomMargin = (int) (37f * ViewInfo.widthRatio);
				RadioBtn4.setLayoutParams( BtnParams04 );
				RadioBtn4.setButtonDrawable(android.R.color.transparent);
				RadioBtn4.setBackgroundResource( R.drawable.adroom_quiz_check );
				RadioBtn4.setId(4);
				RadioGroup1.addView(RadioBtn4);
				
				// Each answer label shares a left margin and moves down by 80 design pixels,
				// lining up with the radio buttons above: 230, 310, 390, 470.
				TextView answer_text1 = new TextView(ctx);
				RelativeLayout.LayoutParams answer_text1_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				answer_text1_p.topMargin = (int) (230f * ViewInfo.widthRatio);
				answer_text1_p.leftMargin = (int) (208f * ViewInfo.heightRatio);
				answer_text1.setLayoutParams( answer_text1_p );
				answer_text1.setTypeface(null, Typeface.BOLD);
				answer_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				// Uses the fragment's answer list directly rather than a copy kept in the adapter.
				answer_text1.setText( quiz_answer.get(0) );
				((ViewGroup) v).addView(answer_text1);
				
				TextView answer_text2 = new TextView(ctx);
				RelativeLayout.LayoutParams answer_text2_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				answer_text2_p.topMargin = (int) (310f * ViewInfo.widthRatio);
				answer_text2_p.leftMargin = (int) (208f * ViewInfo.heightRatio);
				answer_text2.setLayoutParams( answer_text2_p );
				answer_text2.setTypeface(null, Typeface.BOLD);
				answer_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				answer_text2.setText( quiz_answer.get(1) );
				((ViewGroup) v).addView(answer_text2);
				
				TextView answer_text3 = new TextView(ctx);
				RelativeLayout.LayoutParams answer_text3_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				answer_text3_p.topMargin = (int) (390f * ViewInfo.widthRatio);
				answer_text3_p.leftMargin = (int) (208f * ViewInfo.heightRatio);
				answer_text3.setLayoutParams( answer_text3_p );
				answer_text3.setTypeface(null, Typeface.BOLD);
				answer_text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				answer_text3.setText( quiz_answer.get(2) );
				((ViewGroup) v).addView(answer_text3);
				
				TextView answer_text4 = new TextView(ctx);
				RelativeLayout.LayoutParams answer_text4_p = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				answer_text4_p.topMargin = (int) (470f * ViewInfo.widthRatio);
				answer_text4_p.leftMargin = (int) (208f * ViewInfo.heightRatio);
				answer_text4.setLayoutParams( answer_text4_p );
				answer_text4.setTypeface(null, Typeface.BOLD);
				answer_text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				answer_text4.setText( quiz_answer.get(3) );
				((ViewGroup) v).addView(answer_text4);
				
				
			}
			
			
		    ((ViewPager) pager).addView(v);
		    
		    return v;
		    
		}

		/**
		 * Removes the page view that instantiateItem added.
		 */
		@Override
		public void destroyItem( View pager, int position, Object view ) 
		{
			((ViewPager) pager).removeView((View) view);
		}

		/**
		 * The pager asks this to match page views with the objects that instantiateItem returned.
		 */
		@Override
		public boolean isViewFromObject( View pager, Object obj ) 
		{
			return pager == obj;
		}

		/**
		 * These hooks have no state to save and nothing to do around updates.
		 */
		@Override public void restoreState( Parcelable arg0, ClassLoader arg1 ) {}
		@Override public Parcelable saveState() { return null; }
		@Override public void startUpdate( View arg0 ) {}
		@Override public void finishUpdate( View arg0 ) {}
	}
	
	
	/**
	 * Sends the ad view report in the background, refreshes the user's profile, then shows the
	 * reward result. The result is 1 when the view was accepted and -1 otherwise.
	 */
	private class LetsgetPoint extends AsyncTask < String, String, Integer >
    {
		@Override
		protected void onPreExecute()
		{
			// Shows the loading overlay on the UI thread before the request starts, unless it is
			// already visible.
			if( !loading_base.isShown() ) cpq_layout.addView( loading_base );
			
			super.onPreExecute();
		}

    	@Override
		protected Integer doInBackground( String... params ) 
		{
    		DataTransferManager dtm = DataTransferManager.getInstance();
    		
			try
			{
				// First request: report the view of this ad. A msg other than SUCCESS goes to a
				// toast and ends with -1.
				JsonObject jo = (JsonObject) dtm.requestData("advertisement/viewAd/"+ key +"/v");
				
				String msg = jo.get("msg").getAsString();
				if( !msg.equals("SUCCESS") )
				{
					publishProgress( jo.get("msg").getAsString() );
					return -1;
				}
				else if(msg.equals("SUCCESS"))
				{
					// After the view is accepted, refreshes the cached profile. A failure here is
					// only shown as a toast, and the method still returns 1 because the view was
					// already counted.
					jo = (JsonObject) dtm.requestData("user/getUserInfo");
					msg = jo.get("msg").getAsString();
					
					if( !msg.equals("SUCCESS") )
					{
						publishProgress( jo.get("msg").getAsString() );
					}
					else if(msg.equals("SUCCESS"))
					{
						// Overwrites the shared LoginInfo fields from the reply. viewadkey and
						// viewad become null when the server sends JSON null.
						LoginInfo.userkey = jo.get("userkey").getAsInt();
						LoginInfo.isLogin = true;
						
						LoginInfo.email = jo.get("email").getAsString();
						LoginInfo.username = jo.get("nickname").getAsString();
						LoginInfo.phone = jo.get("phone").getAsString();
						LoginInfo.cash_total = jo.get("totalpoint").getAsString();
						LoginInfo.cash_now = jo.get("availpoint").getAsString();
						LoginInfo.viewadkey = jo.get("viewadkey").isJsonNull() ? null : jo.get("viewadkey").getAsJsonArray();
						LoginInfo.viewad = jo.get("viewad").isJsonNull() ? null : jo.get("viewad").getAsJsonObject();
						LoginInfo.rank = jo.get("rank").getAsString();
					}
					
					return 1;
				}

				
			}
			catch (Exception e)
			{
				// Any failure, including a missing field or a failed cast, shows a connection
				// message and falls through to -1, which closes the activity.
				publishProgress( "데이터 통신상태를 확인하세요." );
				Log.e("Qoostar_CPQ_getReward", HttpRequest._last_response);
				e.printStackTrace();
			}
			
			return -1;
		}
    	
    	@Override
    	protected void onPostExecute( Integer result )
    	{
    		// Removes the overlay whatever the result, before any popup is added.
    		if( loading_base.isShown() )
    	    {
    	    	cpq_layout.removeView( loading_base );
    	    }
    		
    		// A result of -1 closes the activity straight away; the toast for the error was
    		// already queued by onProgressUpdate.
    		if( result == 1 )
    		{
    			// CPI reward: the popup opens market_url and closes the activity, or just closes
    			// the activity on cancel.
    			if( adtype.equals("CPI") )
    			{
    				RelativeLayout popup = Global.DefaultPopupYN( activity, "", "앱 설치 후 [설치확인하고 적립금받기]\n버튼을 눌러주세요." , "확인", "취소", 
    																new View.OnClickListener() 
    																{
																		@Override
																		public void onClick( View v ) 
																		{
																			Intent i = new Intent(Intent.ACTION_VIEW);
																			Uri u = Uri.parse(market_url);
																			i.setData(u);
																			startActivity(i);																	
																			activity.finish();
																		}
																	}, 
																	new View.OnClickListener()
																	{	
																		@Override
																		public void onClick( View v ) 
																		{
																			activity.finish();
																		}
																	});
    				
    				cpq_layout.addView(popup);
    			}
    			else if( adtype.equals("CPQ") )
    			{
    				// CPQ with no landing page shows a single confirm popup. With a landing URL,
    				// the popup also offers to open that URL in an outside viewer.
    				if( landing.equals("") )
    				{
        				RelativeLayout popup = Global.DefaultPopupY( activity, "", cash+"원이 적립되었습니다.", "확인", 
        								new View.OnClickListener() 
        								{
											@Override
											public void onClick( View v ) 
											{
												activity.finish();
											}
										});
        				
        				cpq_layout.addView(popup);
    				}
    				else
    				{
        				RelativeLayout popup = Global.DefaultPopupYN( activity, "", cash+"원이 적립되었습니다.\n연결페이지로 이동하시겠습니까?", "확인", "취소", 
						new View.OnClickListener() 
						{
							@Override
							public void onClick( View v ) 
							{
								Intent i = new Intent(Intent.ACTION_VIEW);
								Uri u = Uri.parse(landing);
								i.setData(u);
								startActivity(i);																	
								activity.finish();
							}
						}, 
						new View.OnClickListener()
						{	
							@Override
							public void onClick( View v ) 
							{
								activity.finish();
							}
						});
        				cpq_layout.addView(popup);
    				}
    			}
    		}
    		else
			{
           		activity.finish();
			}
    		
    		super.onPostExecute(result);
    	}
    	
    	@Override
	    protected void onProgressUpdate( String... values )
		{
	    	// Runs on the UI thread and shows the first message passed to publishProgress as a
	    	// long toast.
	    	Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();

		    super.onProgressUpdate(values);
		}
   }
    
}
