/*
 * Builds a referral bonus screen entirely in code. For each tier in SettingInfo.numberOfFriend it
 * shows the friend count needed, the matching amount from SettingInfo.moneyOfReward and a claim
 * button, which is visible only when LoginInfo.friend_num has reached that count. Pressing a
 * button starts LetsChangeRecommtoPoint, which asks the server to turn that many referrals into
 * points and then reloads user info and the friend count into the static LoginInfo fields. Server
 * messages and network errors reach the user as toasts through progress updates. On success only
 * the count label is refreshed.
 */
package com.project.adiam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.project.adiam.R;
import com.project.adiam.dto.Global;
import com.project.adiam.dto.LoginInfo;
import com.project.adiam.dto.SettingInfo;
import com.project.adiam.dto.ViewInfo;
import com.project.adiam.util.DataTransferManager;

import java.util.ArrayList;

import kr.ralvato.HttpRequest;

public class FriendsFragment extends Fragment {
    /**
     * Set in onAttach and used as the Context for every view built here and for the toasts, so
     * onCreateView and the task depend on the fragment being attached first.
     */
    private Activity activity = null;
    private int myfriendscount;
    /**
     * Replaced in onCreateView by the SettingInfo list reference itself, so this empty initial
     * list is only a placeholder. The click handlers read the field again later.
     */
    private ArrayList<Integer> numberOffriends = new ArrayList<Integer>();
    private ArrayList<Integer> moneyOfrewards = new ArrayList<Integer>();
    /**
     * Kept as a field, unlike the other views, because the task's onPostExecute writes the
     * refreshed friend count into it.
     */
    private TextView friends_count;
    private RelativeLayout loading;
    
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A snapshot taken when the view is built; it decides which tiers are enabled, and it does
        // not change when LoginInfo.friend_num is updated later.
        myfriendscount = LoginInfo.friend_num; //나의 친구 명수
        numberOffriends = SettingInfo.numberOfFriend; //투게더 지원금을 받을 수 있는 친구 명수 배열
        moneyOfrewards = SettingInfo.moneyOfReward; //친구 명수에 따른 지원금 배열
        // One loading overlay is shared by every claim task; the checks in the task keep
        // it from being added twice.
        loading = Global.DefaultLoading(activity);
        
        // Root of the screen and the view returned by getView(), so the task can cast it to
        // ViewGroup when adding the loading overlay.
        RelativeLayout friends_layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams friends_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        friends_layout.setLayoutParams(friends_layout_p);
        friends_layout.setBackgroundColor(Color.WHITE);
        
        RelativeLayout friends_bar = new RelativeLayout(activity);
        // Every size and margin is a design pixel value multiplied by ViewInfo.heightRatio or
        // widthRatio and truncated by the int cast; for example 88 with a ratio of 1.5 gives a bar
        // 132 pixels high.
        RelativeLayout.LayoutParams friends_bar_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(88*ViewInfo.heightRatio));
        friends_bar.setLayoutParams(friends_bar_p);
        // The id 1 lets friends_bg be placed under this bar with RelativeLayout.BELOW. The rule is
        // resolved among the children of friends_layout, so the button ids set later in other
        // parents do not clash with it.
        friends_bar.setId(1);
        friends_bar.setBackgroundResource(R.drawable.ooyellowbar);
        friends_layout.addView(friends_bar);

        TextView friends_bar_text = new TextView(activity);
        RelativeLayout.LayoutParams friends_bar_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        friends_bar_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
        friends_bar_text.setLayoutParams(friends_bar_text_p);
        friends_bar_text.setText("추천인 보너스 적립받기");
        friends_bar_text.setTextColor(Color.WHITE);
        friends_bar_text.setTypeface(null, Typeface.BOLD);
        friends_bar_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        friends_bar.addView(friends_bar_text);
        
        ImageView friends_back = new ImageView(activity);
        RelativeLayout.LayoutParams friends_back_p = new RelativeLayout.LayoutParams((int)(67*ViewInfo.widthRatio),(int)(68*ViewInfo.heightRatio));
        friends_back_p.addRule(RelativeLayout.CENTER_VERTICAL);
        friends_back_p.leftMargin = (int)(17*ViewInfo.widthRatio);
        friends_back.setLayoutParams(friends_back_p);
        friends_back.setBackgroundResource(R.drawable.oobackbutton);
        friends_back.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) { 
                // Going back pops the fragment back stack instead of finishing the activity.
                FragmentManager fragmentmanger = getFragmentManager();
                fragmentmanger.popBackStack();
            }
        });
        friends_bar.addView(friends_back);
        
        RelativeLayout friends_bg = new RelativeLayout(activity);
        // The content area has a fixed scaled height of 732 rather than filling the rest of the
        // screen.
        RelativeLayout.LayoutParams friends_bg_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(732*ViewInfo.heightRatio));
        friends_bg_p.addRule(RelativeLayout.BELOW,1);
        friends_bg.setLayoutParams(friends_bg_p);
        friends_bg.setBackgroundResource(R.drawable.bg3_1);
        friends_layout.addView(friends_bg);
        
        TextView friends_text = new TextView(activity);
        RelativeLayout.LayoutParams friends_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        friends_text_p.topMargin = (int)(33*ViewInfo.heightRatio);
        friends_text_p.leftMargin = (int)(80*ViewInfo.widthRatio);
        friends_text.setLayoutParams(friends_text_p);
        friends_text.setText("추천한 친구들");
        friends_text.setTextColor(Color.parseColor("#ff3b3b3b"));
        friends_text.setTypeface(null, Typeface.BOLD);
        friends_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        friends_bg.addView(friends_text);
        
        // Box holding the friend count and its unit. The unit sits 22 scaled pixels from the right
        // edge and the number 66, so the number appears just left of the unit.
        RelativeLayout friends_count_bg = new RelativeLayout(activity);
        RelativeLayout.LayoutParams friends_count_bg_p = new RelativeLayout.LayoutParams((int)(281*ViewInfo.widthRatio),(int)(67*ViewInfo.heightRatio));
        friends_count_bg_p.topMargin = (int)(17*ViewInfo.heightRatio);
        friends_count_bg_p.leftMargin = (int)(294*ViewInfo.widthRatio);
        friends_count_bg.setLayoutParams(friends_count_bg_p);
        friends_count_bg.setBackgroundResource(R.drawable.mypage_point_input);
        friends_bg.addView(friends_count_bg);
        
        TextView friends_text1= new TextView(activity);
        RelativeLayout.LayoutParams friends_text1_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        friends_text1_p.addRule(RelativeLayout.CENTER_VERTICAL);
        friends_text1_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        friends_text1_p.rightMargin = (int)(22*ViewInfo.widthRatio);
        friends_text1.setLayoutParams(friends_text1_p);
        friends_text1.setTextColor(Color.parseColor("#ffffd62e"));
        friends_text1.setTypeface(null, Typeface.BOLD);
        friends_text1.setText("명");
        friends_text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        friends_count_bg.addView(friends_text1);
        
        friends_count = new TextView(activity);
        RelativeLayout.LayoutParams friends_count_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        friends_count_p.addRule(RelativeLayout.CENTER_VERTICAL);
        friends_count_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        friends_count_p.rightMargin = (int)(66*ViewInfo.widthRatio);
        friends_count.setLayoutParams(friends_count_p);
        // Concatenating with an empty string turns the int count into text.
        friends_count.setText(myfriendscount+"");
        friends_count.setTextColor(Color.parseColor("#ffb4b4b4"));
        friends_count.setTypeface(null, Typeface.BOLD);
        friends_count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        friends_count_bg.addView(friends_count);
        
        TextView friend_text_temp = new TextView(activity);
        RelativeLayout.LayoutParams friend_text_temp_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        friend_text_temp_p.topMargin = (int)(160*ViewInfo.heightRatio);
        friend_text_temp_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        friend_text_temp.setLayoutParams(friend_text_temp_p);
        friend_text_temp.setText("추천한친구들은 나를 추천해준 신규회원의 수입니다.\n추천한친구들을 모아 보너스적립하세요.");
        friend_text_temp.setTextColor(Color.parseColor("#ff3b3b3b"));
        friend_text_temp.setTypeface(null, Typeface.BOLD);
        friend_text_temp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        friend_text_temp.setGravity(Gravity.CENTER);
        friends_bg.addView(friend_text_temp);
        
        LinearLayout friends_reward_layout = new LinearLayout(activity);
        RelativeLayout.LayoutParams friends_reward_layout_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // The tier rows start 308 scaled pixels down, below the explanatory text, and stack
        // vertically.
        friends_reward_layout_p.topMargin = (int)(308*ViewInfo.heightRatio);
        friends_reward_layout.setLayoutParams(friends_reward_layout_p);
        friends_reward_layout.setOrientation(LinearLayout.VERTICAL);
        friends_bg.addView(friends_reward_layout);
        // Builds one row per tier, reading index i from both SettingInfo lists, so moneyOfrewards
        // must hold at least as many entries as numberOffriends and keep the same order.
        for( int i = 0 ; i < numberOffriends.size() ; i++) {
            RelativeLayout friends_reward = new RelativeLayout(activity);
            RelativeLayout.LayoutParams friends_reward_p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(86*ViewInfo.heightRatio));
            friends_reward.setLayoutParams(friends_reward_p);
            friends_reward.setBackgroundResource(R.drawable.invite_cloud_back);
            
            RelativeLayout friends_number_bg = new RelativeLayout(activity);
            RelativeLayout.LayoutParams friends_number_bg_p = new RelativeLayout.LayoutParams((int)(100*ViewInfo.widthRatio),(int)(62*ViewInfo.heightRatio));
            friends_number_bg_p.leftMargin = (int)(22*ViewInfo.widthRatio);
            friends_number_bg_p.addRule(RelativeLayout.CENTER_VERTICAL);
            friends_number_bg.setLayoutParams(friends_number_bg_p);
            friends_reward.addView(friends_number_bg);
            
            TextView friends_number= new TextView(activity);
            RelativeLayout.LayoutParams friends_number_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            friends_number_p.addRule(RelativeLayout.CENTER_VERTICAL);
            friends_number_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            friends_number_p.rightMargin = (int)(15*ViewInfo.widthRatio);
            friends_number.setLayoutParams(friends_number_p);
            friends_number.setTextColor(Color.WHITE );
            friends_number.setTypeface(null, Typeface.BOLD);
            friends_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            friends_number_bg.addView(friends_number);
            // Shows the required number of friends for this tier.
            friends_number.setText(""+String.valueOf(numberOffriends.get(i)));
            
            TextView friends_rewards= new TextView(activity);
            RelativeLayout.LayoutParams friends_rewards_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            friends_rewards_p.addRule(RelativeLayout.CENTER_IN_PARENT);
            friends_rewards_p.rightMargin = (int)(15*ViewInfo.widthRatio);
            friends_rewards.setLayoutParams(friends_rewards_p);
            friends_rewards.setTextColor(Color.WHITE );
            friends_rewards.setTypeface(null, Typeface.BOLD);
            friends_rewards.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            // Shows the reward for the same index followed by the won unit.
            friends_rewards.setText(String.valueOf(moneyOfrewards.get(i))+"원");
            friends_reward.addView(friends_rewards);
            
            RelativeLayout friends_rewards_button = new RelativeLayout(activity);
            RelativeLayout.LayoutParams friends_rewards_button_p = new RelativeLayout.LayoutParams((int)(115*ViewInfo.widthRatio),(int)(55*ViewInfo.heightRatio));
            friends_rewards_button_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            friends_rewards_button_p.addRule(RelativeLayout.CENTER_VERTICAL);
            friends_rewards_button_p.rightMargin = (int)(22*ViewInfo.widthRatio);
            friends_rewards_button.setLayoutParams(friends_rewards_button_p);
            friends_rewards_button.setBackgroundResource(R.drawable.blue_button_getpoint);
            // The row index is stored as the button id, so the listener can find its tier from
            // v.getId(); for example, clicking the third row's button reads
            // numberOffriends.get(2).
            friends_rewards_button.setId(i);
            friends_rewards_button.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Sends the tier's required friend count, not the row index, to the task. A
                    // new task instance is created on each click because an AsyncTask can be
                    // executed only once.
                    new LetsChangeRecommtoPoint().execute(numberOffriends.get(v.getId()));
                }
            });
            friends_reward.addView(friends_rewards_button);
            
            TextView friends_rewards_text= new TextView(activity);
            RelativeLayout.LayoutParams friends_rewards_text_p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            friends_rewards_text_p.addRule(RelativeLayout.CENTER_IN_PARENT);
            friends_rewards_text.setLayoutParams(friends_rewards_text_p);
            friends_rewards_text.setTextColor(Color.WHITE );
            friends_rewards_text.setTypeface(null, Typeface.BOLD);
            friends_rewards_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            friends_rewards_text.setText("적립하기");
            friends_rewards_button.addView(friends_rewards_text);
            
            // A tier is enabled when the user's count is at least its requirement. With 5 friends
            // and tiers 3, 5 and 10, the first two rows get the "on" cloud and a visible button,
            // and the third gets the "off" cloud. INVISIBLE keeps the button's space so the rows
            // stay aligned.
            if( myfriendscount >= numberOffriends.get(i)) {
                friends_number_bg.setBackgroundResource(R.drawable.invite_cloud_on);
                friends_rewards.setTextColor(Color.parseColor("#ff71d1ff"));
                friends_rewards_button.setVisibility(View.VISIBLE);
            }
            else {
                friends_number_bg.setBackgroundResource(R.drawable.invite_cloud_off);
                friends_rewards.setTextColor(Color.BLACK);
                friends_rewards_button.setVisibility(View.INVISIBLE);
            }
            friends_reward_layout.addView(friends_reward);
        }
        return friends_layout;
    }
         
    /**
     * Takes the tier's friend count as its Integer parameter, reports messages as String progress
     * and returns 1 on success or -1 on any failure. It reads the fragment fields loading,
     * friends_count and activity from the outer class.
     */
    private class LetsChangeRecommtoPoint extends AsyncTask<Integer, String, Integer> {
        @Override
        protected void onPreExecute() {
            // isShown() is false while the overlay is detached, so it is added to the root view
            // only once even if several claims overlap.
            if(!loading.isShown()) ((ViewGroup) getView()).addView(loading);
            super.onPreExecute();
        }
    
        @Override
        protected Integer doInBackground(Integer ... params) {
            // One shared DataTransferManager instance makes all three requests in order, on the
            // background thread.
            DataTransferManager dtm = DataTransferManager.getInstance();
            
            // Any exception in the block, whether from the network, a response that is not a
            // JsonObject or a missing key, leads to a generic connection toast. The last raw HTTP
            // response is logged and -1 is returned.
            try {
                // The tier count is appended to the path; a tier of 5 requests
                // "user/changeRecommtoPoint/5".
                JsonObject jo = (JsonObject) dtm.requestData("user/changeRecommtoPoint/"+params[0]);
                
                // Any msg other than SUCCESS is passed to publishProgress so onProgressUpdate can
                // toast it on the UI thread. Returning -1 also skips the two refresh requests.
                if(!jo.get("msg").getAsString().equals("SUCCESS")){ publishProgress(jo.get("msg").getAsString()); return -1; }
        
                // After a successful conversion, the user profile is fetched again so the stored
                // points reflect the new balance.
                JsonObject jo_userinfo = (JsonObject) dtm.requestData("user/getUserInfo");
                //유저정보요청 실패
                if(!jo_userinfo.get("msg").getAsString().equals("SUCCESS")){publishProgress(jo_userinfo.get("msg").getAsString());return -1;}
        
                // Gson's get returns null for an absent key, so any missing field throws a
                // NullPointerException here and is handled by the catch below.
                LoginInfo.userkey = jo_userinfo.get("userkey").getAsInt();
                LoginInfo.isLogin = true;
                LoginInfo.email = jo_userinfo.get("email").getAsString();
                LoginInfo.username = jo_userinfo.get("nickname").getAsString();
                LoginInfo.phone = jo_userinfo.get("phone").getAsString();
                LoginInfo.cash_total = jo_userinfo.get("totalpoint").getAsString();
                LoginInfo.cash_now = jo_userinfo.get("availpoint").getAsString();
                // viewadkey and viewad may be JSON null; that is stored as a Java null because
                // calling getAsJsonArray or getAsJsonObject on a JsonNull would throw.
                LoginInfo.viewadkey = jo_userinfo.get("viewadkey").isJsonNull() ? null : jo_userinfo.get("viewadkey").getAsJsonArray();
                LoginInfo.viewad = jo_userinfo.get("viewad").isJsonNull() ? null : jo_userinfo.get("viewad").getAsJsonObject();
                LoginInfo.rank = jo_userinfo.get("rank").getAsString();
                
                // The friend count is fetched last and stored separately from the profile fields.
                JsonObject jo_friendnum = (JsonObject) dtm.requestData("user/getFriendNum");
                //친구수요청 실패
                if(!jo_friendnum.get("msg").getAsString().equals("SUCCESS")){publishProgress(jo_friendnum.get("msg").getAsString());return -1;}
    
                // The new count is read from the "item" field.
                LoginInfo.friend_num = jo_friendnum.get("item").getAsInt();
                // 1 is returned only after all three requests report SUCCESS.
                return 1;
            } catch(Exception e)
            {publishProgress("데이터 통신상태를 확인해주세요"); Log.e("Qoostar_RecommtoPoint",HttpRequest._last_response);e.printStackTrace(); return -1;}
        }
    
        
        @Override
        protected void onPostExecute(Integer result) {
            // The overlay is removed from whatever parent holds it; the null check skips this when
            // it was never added or was already removed by another task.
            if( loading.getParent() != null) ((ViewGroup) loading.getParent()).removeView(loading);
            if( result == 1) {
                // Only the count label is updated. The tier rows keep the enabled or disabled
                // state they had when the view was built.
                friends_count.setText(LoginInfo.friend_num+"");
            }
            super.onPostExecute(result);
        }
        
        
    
        
        @Override
        protected void onProgressUpdate(String... values) {
            // Each publishProgress call in doInBackground passes exactly one message, so only
            // values[0] is shown.
            Toast.makeText(activity, values[0], Toast.LENGTH_LONG).show();
            super.onProgressUpdate(values);
        }
    }
    
    
}
