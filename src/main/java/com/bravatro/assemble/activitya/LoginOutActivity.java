/*
 * Hosts the logout screen in an AuthLoginOutWidget. It has a blue status bar and title bar, white
 * title text, and a back icon that only closes the screen. The className set here differs from the
 * class name.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.loginout.AuthLoginOutWidget;
import com.bravatro.assemble.R;

/**
 * 登出
 */

public class LoginOutActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "LogOutActivity";
        setContentView(R.layout.activity_log_out);
        super.onCreateContent(savedInstanceState);
        // Runs after super.onCreateContent, so this blue is the status bar colour that stays.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("退出登录");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                LoginOutActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Looked up by the shared id "widget", started with this activity, and returned to
        // BaseActivity.
        AuthLoginOutWidget authLoginOutWidget = findViewById(R.id.widget);
        authLoginOutWidget.start(this);
        return authLoginOutWidget;
    }
}
