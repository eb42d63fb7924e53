/*
 * Shows a point leaderboard screen built entirely in code and filled from a server response.
 * onCreateView lays out a scrollable page with a title bar, a back button that pops the fragment
 * back stack, and a board area, then starts LetsLoadRanker on that board. The task shows the
 * loading view, fetches and parses rows off the UI thread, then on the UI thread copies them into
 * the static RankerInfo.RankerList and adds one row view per entry. The first three entries go
 * into an upper list and the rest into a lower one.
 */
package com.project.adiam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.RankerInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class RankerFragment extends Fragment
{
	/**
	 * Host activity saved in onAttach; every view and toast is created with it, so onAttach must
	 * have run before onCreateView or the task.
	 */
	private Activity activity = null;
	
	RelativeLayout loading = null;
	
	@Override
	public void onAttach(Activity activity)
	{
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Built here so the task's onPreExecute has a view to add to the board.
		loading = Global.DefaultLoading(activity);
		
		//전체 Layout
		ScrollView ranker_baselayout = new ScrollView(activity);	
		RelativeLayout.LayoutParams ranker_baselayout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ranker_baselayout.setLayoutParams(ranker_baselayout_p);
		
		//전체 스크린
		RelativeLayout ranker_layout = new RelativeLayout(activity);	
		RelativeLayout.LayoutParams ranker_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ranker_layout.setLayoutParams(ranker_layout_p);
		
		ranker_baselayout.addView(ranker_layout);
		
		//상단바
		RelativeLayout ranker_bar = new RelativeLayout(activity);		
		// Sizes scale a fixed design unit by the ViewInfo ratio; with a heightRatio of 1.5, 88
		// gives a 132-pixel bar, and the int cast drops any fraction.
		RelativeLayout.LayoutParams ranker_bar_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(88*ViewInfo.heightRatio));	
		ranker_bar.setLayoutParams(ranker_bar_p);
		ranker_bar.setBackgroundResource(R.drawable.ooyellowbar);
		// The board below refers to this id in its BELOW rule, so the two must match.
		ranker_bar.setId(1);
		ranker_layout.addView(ranker_bar);
		
		//상단바 텍스트
		TextView ranker_bar_text = new TextView(activity);
		RelativeLayout.LayoutParams ranker_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ranker_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
		ranker_bar_text.setLayoutParams(ranker_bar_text_p);
		ranker_bar_text.setText("랭커보기");
		ranker_bar_text.setTextColor(Color.WHITE);
		ranker_bar_text.setTypeface(null, Typeface.BOLD);
		ranker_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
		ranker_bar.addView(ranker_bar_text);
		
		//백버튼
		ImageView ranker_back = new ImageView(activity);
		RelativeLayout.LayoutParams ranker_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio), (int)(68*ViewInfo.heightRatio));
		ranker_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
		ranker_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
		ranker_back.setLayoutParams(ranker_back_p);
		ranker_back.setBackgroundResource(R.drawable.oobackbutton);
		ranker_back.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("CommitTransaction")
			@Override
			public void onClick(View v)
			{
				// Returns to whatever screen was on the back stack before this fragment.
				FragmentManager fragmentmanger = getFragmentManager();
				fragmentmanger.popBackStack();
			}
		});
		ranker_bar.addView(ranker_back);
		
		//랭커보드
		RelativeLayout ranker_bg = new RelativeLayout(activity);
		RelativeLayout.LayoutParams ranker_bg_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		ranker_bg_p.addRule(RelativeLayout.BELOW, 1);
		ranker_bg.setLayoutParams(ranker_bg_p);
		ranker_layout.addView(ranker_bg);

		//랭커보드2
		RelativeLayout ranker_temp = new RelativeLayout(activity);
		// Background panel only; the captions and the loaded rows are added to ranker_bg as its
		// siblings and placed over it by their own top margins.
		RelativeLayout.LayoutParams ranker_temp_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(732*ViewInfo.heightRatio));
		ranker_temp.setLayoutParams(ranker_temp_p);
		ranker_temp.setBackgroundResource(R.drawable.mypage_ranker_bg);
		ranker_bg.addView(ranker_temp);

		//랭커1
		TextView ranker_text1 = new TextView(activity);
		RelativeLayout.LayoutParams ranker_text1_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ranker_text1_p.topMargin = (int)(43*ViewInfo.heightRatio);
		ranker_text1_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ranker_text1.setLayoutParams(ranker_text1_p);
		ranker_text1.setText("현재 적립금 기준");
		ranker_text1.setTextColor(Color.WHITE);
		ranker_text1.setTypeface(null, Typeface.BOLD);
		ranker_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		ranker_bg.addView(ranker_text1);

		//랭커2
		TextView ranker_text2 = new TextView(activity);
		RelativeLayout.LayoutParams ranker_text2_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ranker_text2_p.topMargin = (int)(64*ViewInfo.heightRatio);
		ranker_text2_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ranker_text2.setLayoutParams(ranker_text2_p);
		ranker_text2.setText("(매일 00:00시)");
		ranker_text2.setTextColor(Color.WHITE);
		ranker_text2.setTypeface(null, Typeface.BOLD);
		ranker_text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		ranker_bg.addView(ranker_text2);
		
		// A new task for each view creation; it keeps the board so it can add the loading view and
		// the row views to it later.
		LetsLoadRanker LoadRanker = new LetsLoadRanker(ranker_bg);
		LoadRanker.execute("");
		
		return ranker_baselayout;
	}

	/**
	 * Loads the ranking list in the background and draws it onto the board passed to the
	 * constructor; a result of 1 means rows were parsed, and -1 means the server refused or the
	 * request failed.
	 */
	@SuppressLint("DefaultLocale")
	private class LetsLoadRanker extends AsyncTask<String, String, Integer>
	{
		private RelativeLayout ranker_bg;
		/**
		 * Filled in the background, then moved into RankerInfo.RankerList on the UI thread.
		 */
		private ArrayList<RankerInfo.Ranker> rows = new ArrayList<RankerInfo.Ranker>();
		
		private LetsLoadRanker(RelativeLayout _ranker_bg)
		{
			ranker_bg = _ranker_bg;
		}
		@Override
		protected void onPreExecute()
		{
			// isShown is false while the view is not attached to a window, so an overlay that is
			// not yet on screen is added here.
			if(!loading.isShown())
				ranker_bg.addView(loading);
			// Emptied at the start so readers of the shared list do not see the previous load
			// while this one runs.
			RankerInfo.RankerList.clear();
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params)
		{
			DataTransferManager dataTransferManager = DataTransferManager.getInstance();
			try {
				// The response must be a JSON object with a msg string and, on success, an item
				// array of objects that each carry nickname and point.
				JsonObject jo = (JsonObject) dataTransferManager.requestData("user/getPointRank");
				if(jo.get("msg").getAsString().equals("SUCCESS"))
				{
					JsonArray row_array = jo.get("item").getAsJsonArray();
					for(JsonElement row : row_array)
					{
						JsonObject row_object = (JsonObject) row;
						// Rank is passed as -1 because the displayed rank comes from list position
						// in onPostExecute, so the server's order decides the ranking; point is
						// kept as a string.
						rows.add( new RankerInfo.Ranker( -1, row_object.get("nickname").getAsString(), row_object.get("point").getAsString()));
					}
					return 1;
				}
				else
				{
					// Any msg other than SUCCESS is shown to the user as a toast through
					// onProgressUpdate.
					publishProgress(jo.get("msg").getAsString());
					return -1;
				}
			} catch (Exception e) {
				// Covers network errors, a failed cast, a missing field and any other exception;
				// the user sees a connectivity message, and the last raw HTTP response is logged.
				publishProgress("데이터 통신상태를 확인하세요.");
				Log.e("Qoostar_getPointRank", HttpRequest._last_response);
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onPostExecute(Integer result)
		{
			// The overlay is removed whatever the result, so a failed load does not leave it on
			// screen.
			if(loading.getParent() != null)
				ranker_bg.removeView(loading);
			if(result.intValue()==1)
			{
				// Cleared again so the shared list holds exactly this load's rows, then filled
				// from the rows collected in the background.
				RankerInfo.RankerList.clear();
				RankerInfo.RankerList.addAll(rows);
				LinearLayout ranker_top = new LinearLayout(activity);
				RelativeLayout.LayoutParams ranker_top_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The upper list starts at 121 units and the lower list at 480; three rows of 86
				// units fill 121 to 379, which leaves a gap before the lower list.
				ranker_top_p.topMargin = (int)(121*ViewInfo.heightRatio);
				ranker_top.setLayoutParams(ranker_top_p);
				ranker_top.setOrientation(LinearLayout.VERTICAL);
				ranker_bg.addView(ranker_top);

				LinearLayout ranker_bottom = new LinearLayout(activity);
				RelativeLayout.LayoutParams ranker_bottom_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ranker_bottom_p.topMargin = (int)(480*ViewInfo.heightRatio);
				ranker_bottom.setLayoutParams(ranker_bottom_p);
				ranker_bottom.setOrientation(LinearLayout.VERTICAL);
				ranker_bg.addView(ranker_bottom);
				for(int i=0;i<RankerInfo.RankerList.size();i++)
				{
					//초기화
					RelativeLayout mranker_layout = new RelativeLayout(activity);
					RelativeLayout.LayoutParams mranker_layout_p = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)(86*ViewInfo.heightRatio));
					mranker_layout.setLayoutParams(mranker_layout_p);
					// Backgrounds alternate: indexes 0 and 2 get bg1, indexes 1 and 3 get bg2.
					if(i%2==0)mranker_layout.setBackgroundResource(R.drawable.mypage_ranker_bg1);
					else mranker_layout.setBackgroundResource(R.drawable.mypage_ranker_bg2);
					//아이콘
					ImageView ranker_mark = new ImageView(activity);
					RelativeLayout.LayoutParams ranker_mark_p = new RelativeLayout.LayoutParams((int)(73*ViewInfo.widthRatio), (int)(73*ViewInfo.heightRatio));
					ranker_mark_p.addRule(RelativeLayout.CENTER_VERTICAL);
					ranker_mark_p.leftMargin = (int)(25*ViewInfo.widthRatio);
					ranker_mark.setLayoutParams(ranker_mark_p);
					// Positions 0, 1 and 2 get the gold, silver and bronze icons; every later row
					// shares the medal icon.
					if(i==0)ranker_mark.setImageResource(R.drawable.mypage_ranker_mini_gold);
					else if(i==1)ranker_mark.setImageResource(R.drawable.mypage_ranker_mini_silver);
					else if(i==2)ranker_mark.setImageResource(R.drawable.mypage_ranker_mini_bronze);
					else ranker_mark.setImageResource(R.drawable.mypage_ranker_mini_medal);
					mranker_layout.addView(ranker_mark);
					//등
					TextView ranker_ranking = new TextView(activity);
					RelativeLayout.LayoutParams ranker_ranking_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					ranker_ranking_p.addRule(RelativeLayout.CENTER_VERTICAL);
					ranker_ranking_p.leftMargin = (int)(129*ViewInfo.widthRatio);
					ranker_ranking.setLayoutParams(ranker_ranking_p);
					// The displayed rank is the position plus one, so the first row reads 1위.
					ranker_ranking.setText((i+1)+"위");
					ranker_ranking.setTextColor(Color.parseColor("#ff262626"));
					ranker_ranking.setTypeface(null, Typeface.BOLD);
					mranker_layout.addView(ranker_ranking);
					//닉네임
					TextView ranker_username = new TextView(activity);
					RelativeLayout.LayoutParams ranker_username_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					ranker_username_p.addRule(RelativeLayout.CENTER_VERTICAL);
					ranker_username_p.leftMargin = (int)(209*ViewInfo.widthRatio);
					ranker_username.setLayoutParams(ranker_username_p);
					ranker_username.setTextColor(Color.parseColor("#ff262626"));
					ranker_username.setTypeface(null, Typeface.BOLD);
					ranker_username.setText(RankerInfo.RankerList.get(i).getUsername());
					mranker_layout.addView(ranker_username);
					//포인트
					TextView ranker_point = new TextView(activity);
					RelativeLayout.LayoutParams ranker_point_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					ranker_point_p.addRule(RelativeLayout.CENTER_VERTICAL);
					ranker_point_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					ranker_point_p.rightMargin = (int)(30*ViewInfo.widthRatio);
					ranker_point.setLayoutParams(ranker_point_p);
					// The point string is shown as received, with a currency suffix appended and
					// no number formatting.
					ranker_point.setText(RankerInfo.RankerList.get(i).getPoint()+" 원");
					ranker_point.setTextColor(Color.parseColor("#ff262626"));
					mranker_layout.addView(ranker_point);
					// The top three rows go to the upper list and all others to the lower list;
					// with only two rows the lower list stays empty.
					if( i==0 || i==1 || i == 2 )
						ranker_top.addView(mranker_layout);
					else
						ranker_bottom.addView(mranker_layout);
				}
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Runs on the UI thread for each publishProgress call, and only the first value is shown.
		 */
		@Override
		protected void onProgressUpdate(String... values)
		{
			Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
			super.onProgressUpdate(values);
		}
	}
}
