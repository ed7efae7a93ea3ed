/*
 * Hosts the emergency contact settings in an EmergencySettingWidget. It has a blue status bar and
 * title bar with white title text. The back icon closes the screen directly without asking the
 * widget to save anything first.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.emgency.setting.EmergencySettingWidget;
import com.bravatro.assemble.R;

/**
 * 紧急联系人
 */

public class EmergencySettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "EmergencySettingActivity";
        setContentView(R.layout.activity_emergency_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("紧急联系人");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                EmergencySettingActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        // Matches the status bar colour from onCreateContent so both strips share one blue.
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
       // The widget is looked up by the layout's id "widget", so activity_emergency_setting must
       // declare it under that id.
       EmergencySettingWidget emergencySettingWidget  = findViewById(R.id.widget);
       emergencySettingWidget.start(this);
       return emergencySettingWidget;
    }
}
