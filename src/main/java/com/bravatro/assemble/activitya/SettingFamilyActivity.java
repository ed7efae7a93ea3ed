/*
 * Hosts SettingFamilyWidget, which holds the family settings content, under a white title bar
 * titled 家庭设置 whose back arrow finishes the activity. The layout is set before
 * super.onCreateContent so onCreateWidget can find R.id.widget. The widget is started with this
 * activity before the base class receives it.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.settingfamily.SettingFamilyWidget;
import com.bravatro.assemble.R;

/**
 * 家庭设置
 */

public class SettingFamilyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SettingFamilyActivity";
        setContentView(R.layout.activity_setting_family);
        super.onCreateContent(savedInstanceState);
        // The status bar is painted white to match the white title bar set in addViewAction.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("家庭设置");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                SettingFamilyActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SettingFamilyWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
