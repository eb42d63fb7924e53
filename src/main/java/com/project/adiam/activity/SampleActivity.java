/*
 * Sets the main layout and copies the screen size, density and scale ratios from ViewInfo, falling
 * back to values stored in the default shared preferences when any of them is still zero.
 */
package com.project.adiam.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import com.project.adiam.R;
import com.project.adiam.dto.ViewInfo;

public class SampleActivity extends Activity {

    private int deviceWidth = 0;
    private int deviceHeight = 0;
    private float scaledDensity = 0.0f;
    private float widthRatio = 0.0f;
    private float heightRatio = 0.0f;
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main_activity);

        // 디바이스의 정보를 불러온다.
        deviceWidth = ViewInfo.deviceWidth;
        deviceHeight = ViewInfo.deviceHeight;
        scaledDensity = ViewInfo.scaledDensity;
        widthRatio = ViewInfo.widthRatio;
        heightRatio = ViewInfo.heightRatio;

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Zero is the unset value on both sides, so a missing preference key leaves that value at
        // 0; the results stay in these private fields.
        if (deviceHeight == 0 || deviceWidth == 0 || scaledDensity == 0.0f
                || widthRatio == 0.0f || heightRatio == 0.0f) {
            deviceWidth = pref.getInt("deviceWidth", 0);
            deviceHeight = pref.getInt("deviceHeight", 0);
            scaledDensity = pref.getFloat("scaledDensity", 0.0f);
            widthRatio = pref.getFloat("widthRatio", 0.0f);
            heightRatio = pref.getFloat("heightRatio", 0.0f);
        }
    }
}
