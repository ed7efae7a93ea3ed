/*
 * Shows the account settings screen around an AuthSettingWidget. It colours the status bar and
 * title bar the same blue so they look like one strip. The back icon does not close the screen
 * directly. It asks the widget to submit, and the screen finishes only when the widget reports
 * onSaved through the callback registered in onCreateWidget.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.person.setting.AuthSettingWidget;
import com.bravatro.assemble.R;

/**
 * 设置
 */

public class AuthSettingActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget; the back handler and the save callback both depend on it.
     */
    private AuthSettingWidget settingWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthSettingActivity";
        setContentView(R.layout.activity_setting_auth);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("账号设置");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
               // If the widget was never created, the tap does nothing and the screen stays open.
               if (null != settingWidget)
                   settingWidget.submit();

            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        this.settingWidget = findViewById(R.id.widget);
        settingWidget.start(this);
        // This callback is the only path here that finishes the activity after a back tap.
        settingWidget.setCallback(new AuthSettingWidget.SettingCallback() {
            @Override
            public void onSaved() {
                AuthSettingActivity.this.finish();
            }
        });
        return settingWidget;
    }
}
