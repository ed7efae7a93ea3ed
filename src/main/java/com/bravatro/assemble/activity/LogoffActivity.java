/*
 * Hosts the account deletion screen. Its layout contains a LogoffWidget, which onCreateWidget
 * starts with this activity and hands back to BaseActivity. The title bar gets a back icon that
 * only closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.widget.CoreWidget;
import com.module.login.LogoutCallback;
import com.module.logoff.LogoffWidget;
import com.bravatro.assemble.R;

/**
 * 账号注销
 *
 */
public class LogoffActivity extends BaseActivity implements LogoutCallback {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logoff);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LogoffWidget widget = findViewById(R.id.widget);
        // The widget is started with this activity, which also implements LogoutCallback.
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("彻底注销账号");
        setLeftPic(R.mipmap.icon_title_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                LogoffActivity.this.finish();
            }
        });
    }

    /**
     * Left empty, so a logout callback has no effect on this screen.
     */
    @Override
    public void onLogout() {

    }
}
