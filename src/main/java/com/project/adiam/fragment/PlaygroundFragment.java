/*
 * Builds the playground screen entirely in code: a white root layout with a background strip, a
 * yellow title bar, and below it a row of two cloud-shaped radio buttons over a list area where an
 * ad list or news list fragment is swapped in. On the first visit, tracked in default shared
 * preferences, a tutorial fragment is pushed over the activity content. After the view tree is
 * built, a background task reads two counts from the server into static AdInfo fields and, on
 * success, adds count badges onto the button row. View ids 1, 2 and 3 tie the RelativeLayout BELOW
 * rules and the fragment container together.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.AdInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import kr.ralvato.HttpRequest;

public class PlaygroundFragment extends Fragment
{
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; used as the Context
     * for every view built here and in onPostExecute.
     */
    private Activity activity = null;
    /**
     * Kept as a field so the background task can add the count badges to it after onCreateView has
     * returned.
     */
    private RelativeLayout playground_top_layout;

    public PlaygroundFragment()
    {
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // 첫 진입 시 튜토리얼 표시
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to true, so the tutorial shows until the false flag has been stored below.
        if(pref.getBoolean("first_playground", true))
        {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            TutorialFragment tutorialfragment = new TutorialFragment(0, 1);
            // Added over android.R.id.content, the activity's content root, and put on the back
            // stack so Back removes the tutorial.
            fragmentTransaction.add(android.R.id.content, tutorialfragment).addToBackStack("tutorialfragment");
            fragmentTransaction.commit();

            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("first_playground", false);
            editor.commit();
        }


        RelativeLayout playground_layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams playground_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playground_layout.setLayoutParams(playground_layout_p);
        playground_layout.setBackgroundColor(Color.WHITE);

        // 배경 깔기
        RelativeLayout temp = new RelativeLayout(activity);
        // Heights are design values scaled by ViewInfo ratios; with heightRatio 1.5 this strip is
        // 300 px, and the 88-high bar added next is drawn over its top part.
        RelativeLayout.LayoutParams temp_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(200 * ViewInfo.heightRatio));
        temp.setLayoutParams(temp_p);
        temp.setBackgroundResource(R.drawable.playground_top_bg);
        playground_layout.addView(temp);


        // 상단 바
        RelativeLayout playground_bar = new RelativeLayout(activity);
        RelativeLayout.LayoutParams playground_bar_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(88 * ViewInfo.heightRatio));
        playground_bar.setLayoutParams(playground_bar_p);
        // Id 1 is the anchor for the base layout's BELOW rule, so everything else starts under the
        // bar.
        playground_bar.setId(1);
        playground_bar.setBackgroundResource(R.drawable.ooyellowbar);
        playground_layout.addView(playground_bar);

        // 놀이터 텍스트
        TextView playground_bar_text = new TextView(activity);
        RelativeLayout.LayoutParams playground_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playground_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        playground_bar_text.setLayoutParams(playground_bar_text_p);
        playground_bar_text.setText("놀이터");
        playground_bar_text.setTextColor(Color.WHITE);
        playground_bar_text.setTypeface(null, Typeface.BOLD);
        playground_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        playground_bar.addView(playground_bar_text);

        // 기본 베이스 레이아웃
        RelativeLayout playground_baselayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams playground_baselayout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playground_baselayout_p.addRule(RelativeLayout.BELOW, 1);
        playground_baselayout.setLayoutParams(playground_baselayout_p);
        playground_layout.addView(playground_baselayout);

        // 광고 및 뉴스 버튼 및 표시
        playground_top_layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams playground_top_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(112 * ViewInfo.heightRatio));
        playground_top_layout.setLayoutParams(playground_top_layout_p);
        // Id 2 is the anchor for the list area's BELOW rule, placing the list under the button
        // row.
        playground_top_layout.setId(2);

        //광고 뉴스 버튼 넣기
        playground_baselayout.addView(playground_top_layout);

        RadioGroup RadioGroup1 = new RadioGroup(activity);
        RelativeLayout.LayoutParams RadioParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RadioGroup1.setLayoutParams(RadioParams);
        RadioGroup1.setOrientation(RadioGroup.HORIZONTAL);
        RadioGroup1.setGravity(Gravity.CENTER_VERTICAL);
        // Button id 100 loads the ad list, any other id the news list, each replacing whatever is
        // in container id 3; the replace is not added to the back stack.
        RadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 100: 광고 목록, 그 외: 뉴스 목록
                if(checkedId == 100)
                {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    AdListFragment adlistfragment = new AdListFragment();
                    fragmentTransaction.replace(3,adlistfragment);
                    fragmentTransaction.commit();
                }
                else
                {
                    FragmentManager fragmentManager = getFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    NewsListFragment newslistfragment = new NewsListFragment();
                    fragmentTransaction.replace(3, newslistfragment);
                    fragmentTransaction.commit();
                }
            }
        });
        playground_top_layout.addView(RadioGroup1);

        RadioButton RadioBtnad = new RadioButton(activity);
        RadioGroup.LayoutParams BtnParams01 = new RadioGroup.LayoutParams((int)(203* ViewInfo.widthRatio), (int)(91* ViewInfo.heightRatio));
        // Horizontal placement in design units: the ad button spans 81 to 284, the news button,
        // after its 66 margin, spans 350 to 553; the badges added later at 243 and 512 overlap the
        // right end of each button.
        BtnParams01.leftMargin = (int)(81 * ViewInfo.widthRatio);
        RadioBtnad.setLayoutParams(BtnParams01);
        RadioBtnad.setButtonDrawable(android.R.color.transparent);
        RadioBtnad.setBackgroundResource(R.drawable.cloud_left);
        RadioBtnad.setId(100);
        // Because the listener is already set, RadioGroup.addView reports this checked button,
        // which schedules the ad list into container 3; the transaction runs after the list area
        // with id 3 has been added.
        RadioBtnad.setChecked(true);
        RadioGroup1.addView(RadioBtnad);

        RadioButton RadioBtnnews = new RadioButton(activity);
        RadioGroup.LayoutParams BtnParams02 = new RadioGroup.LayoutParams((int) (203* ViewInfo.widthRatio), (int) (91* ViewInfo.heightRatio));
        BtnParams02.leftMargin = (int) (66 * ViewInfo.widthRatio);
        RadioBtnnews.setLayoutParams(BtnParams02);
        RadioBtnnews.setButtonDrawable(android.R.color.transparent);
        RadioBtnnews.setBackgroundResource(R.drawable.cloud_right);
        RadioBtnnews.setId(101);
        RadioBtnnews.setChecked(false);
        RadioGroup1.addView(RadioBtnnews);

        // 광고/뉴스 리스트 영역
        RelativeLayout playground_list = new RelativeLayout(activity);
        RelativeLayout.LayoutParams playground_list_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        playground_list_p.addRule(RelativeLayout.BELOW, 2);
        playground_list.setLayoutParams(playground_list_p);
        playground_list.setId(3);
        playground_list.setBackgroundColor(Color.WHITE);
        playground_baselayout.addView(playground_list);

        // 광고 뉴스 정보 가져오기
        new LetsAdInformation().execute("");

        return playground_layout;
    }

    // 광고 뉴스 정보 받는 스레드
    private class LetsAdInformation extends AsyncTask<String, String, Integer>
    {

        @Override
        protected Integer doInBackground(String... params) {
            DataTransferManager dtm = DataTransferManager.getInstance();
            try
            {
                // Any exception here, such as a failed cast or a response without "msg"
                // (JsonObject.get then returns null), falls to the catch and yields -1 like a
                // non-SUCCESS reply.
                JsonObject jo_display = (JsonObject)dtm.requestData("advertisement/displayInformation");
                if(!jo_display.get("msg").getAsString().equals("SUCCESS"))
                {
                    publishProgress("데이터 통신상태를 확인해주세요");
                    return -1;
                }
                // News count comes from the first endpoint and the ad count from the second; if
                // the second fails, NewsCount has already been updated.
                AdInfo.NewsCount = jo_display.get("count").getAsInt();

                JsonObject jo_addisplay = (JsonObject)dtm.requestData("advertisement/displayAdInformation");
                if(!jo_addisplay.get("msg").getAsString().equals("SUCCESS"))
                {
                    publishProgress("데이터 통신상태를 확인해주세요");
                    return -1;
                }
                AdInfo.AdCount = jo_addisplay.get("count").getAsInt();

                return 1;
            }
            catch(Exception e)
            {
                // Logs the last raw response kept by HttpRequest to help trace what the server
                // sent.
                Log.e("Qoostar_display", HttpRequest._last_response);
                e.printStackTrace();
                publishProgress("데이터 통신상태를 확인해주세요");
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread; only a result of 1 adds badges, so on -1 the button row stays
            // without counts.
            if(result == 1)
            {
                // 광고 표시
                RelativeLayout playground_ad_count = new RelativeLayout(activity);
                // Counts below 10 get the narrow 32-wide badge, others the 46-wide one meant for
                // two digits; e.g. 7 takes the first branch, 12 the second.
                if(AdInfo.AdCount < 10)
                {
                    RelativeLayout.LayoutParams playground_ad_count_p = new RelativeLayout.LayoutParams((int)(32*ViewInfo.widthRatio), (int)(40*ViewInfo.widthRatio));
                    playground_ad_count_p.topMargin = (int)(11*ViewInfo.heightRatio);
                    playground_ad_count_p.leftMargin = (int)(243*ViewInfo.widthRatio);
                    playground_ad_count.setLayoutParams(playground_ad_count_p);
                    playground_ad_count.setBackgroundResource(R.drawable.indicator_);
                }
                else
                {
                    RelativeLayout.LayoutParams playground_ad_count_p = new RelativeLayout.LayoutParams((int)(46*ViewInfo.widthRatio), (int)(40*ViewInfo.heightRatio));
                    playground_ad_count_p.topMargin = (int)(11*ViewInfo.heightRatio);
                    playground_ad_count_p.leftMargin = (int)(243*ViewInfo.widthRatio);
                    playground_ad_count.setLayoutParams(playground_ad_count_p);
                    playground_ad_count.setBackgroundResource(R.drawable.indicator2);
                }
                // Added after the RadioGroup, so the badge is drawn on top of the button.
                playground_top_layout.addView(playground_ad_count);

                TextView playground_ad_count_text = new TextView(activity);
                RelativeLayout.LayoutParams playground_ad_count_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                playground_ad_count_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
                playground_ad_count_text.setLayoutParams(playground_ad_count_text_p);
                playground_ad_count_text.setPadding(0, 0, 0, 0);
                playground_ad_count_text.setGravity(Gravity.CENTER);
                // Appending "" turns the int count into the text shown.
                playground_ad_count_text.setText(AdInfo.AdCount + "");
                playground_ad_count_text.setTextColor(Color.WHITE);
                playground_ad_count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                playground_ad_count_text.setTypeface(null, Typeface.BOLD);
                playground_ad_count.addView(playground_ad_count_text);

                // 뉴스 표시
                RelativeLayout playground_news_count = new RelativeLayout(activity);
                // Same scheme as the ad badge, placed at left 512 over the news button.
                if(AdInfo.NewsCount < 10)
                {
                    RelativeLayout.LayoutParams playground_news_count_p = new RelativeLayout.LayoutParams((int)(32*ViewInfo.widthRatio), (int)(40*ViewInfo.widthRatio));
                    playground_news_count_p.topMargin = (int)(11*ViewInfo.heightRatio);
                    playground_news_count_p.leftMargin = (int)(512*ViewInfo.widthRatio);
                    playground_news_count.setLayoutParams(playground_news_count_p);
                    playground_news_count.setBackgroundResource(R.drawable.indicator_);
                }
                else
                {
                    RelativeLayout.LayoutParams playground_news_count_p = new RelativeLayout.LayoutParams((int)(46*ViewInfo.widthRatio), (int)(40*ViewInfo.heightRatio));
                    playground_news_count_p.topMargin = (int)(11*ViewInfo.heightRatio);
                    playground_news_count_p.leftMargin = (int)(512*ViewInfo.widthRatio);
                    playground_news_count.setLayoutParams(playground_news_count_p);
                    playground_news_count.setBackgroundResource(R.drawable.indicator2);
                }
                playground_top_layout.addView(playground_news_count);

                TextView playground_news_count_text = new TextView(activity);
                RelativeLayout.LayoutParams playground_news_count_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                playground_news_count_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
                playground_news_count_text.setLayoutParams(playground_news_count_text_p);
                playground_news_count_text.setPadding(0, 0, 0, 0);
                playground_news_count_text.setGravity(Gravity.CENTER);
                playground_news_count_text.setText(AdInfo.NewsCount + "");
                playground_news_count_text.setTextColor(Color.WHITE);
                playground_news_count_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                playground_news_count_text.setTypeface(null, Typeface.BOLD);
                playground_news_count.addView(playground_news_count_text);
            }


            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Receives the failure text published from doInBackground on the UI thread and passes
            // it to the base implementation.
            super.onProgressUpdate(values);
        }
    }

}
