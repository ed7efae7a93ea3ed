/*
 * Hosts the system notice list in an AuthSystemNoticeWidget. It gives it a white status bar and a
 * white title bar with black text, and the back icon simply closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.systemnotice.AuthSystemNoticeWidget;
import com.bravatro.assemble.R;

/**
 * 系统通知
 */

public class AuthSystemNoticeActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "AuthSystemNoticeActivity";
        setContentView(R.layout.activity_system_notice_auth);
        super.onCreateContent(savedInstanceState);
        // A white status bar pairs with the white title bar set in addViewAction; the false
        // argument is passed through unchanged to StatusBarHelper.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("系统通知");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                AuthSystemNoticeActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
       AuthSystemNoticeWidget authSystemNoticeWidget  = findViewById(R.id.widget);
       authSystemNoticeWidget.start(this);
        // Returns the started widget to BaseActivity, as every screen in this package does.
        return authSystemNoticeWidget;
    }
}
