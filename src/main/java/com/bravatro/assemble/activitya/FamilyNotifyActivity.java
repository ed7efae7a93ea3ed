/*
 * Hosts the family notification list in a FamilyNotifyWidget. It has a blue status bar and title
 * bar, white title text, and a back icon that only closes the screen. Unlike its sibling screens,
 * it sets no className.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.familynotify.FamilyNotifyWidget;
import com.bravatro.assemble.R;

/**
 * 家庭通知
 */

public class FamilyNotifyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_notify);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("家庭通知");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                FamilyNotifyActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This layout names the widget widget_family_notify rather than the shared id "widget".
        FamilyNotifyWidget familyNotifyWidget = findViewById(R.id.widget_family_notify);
        familyNotifyWidget.start(this);
        // The same widget is both started here and returned, so BaseActivity receives the
        // already-started instance.
        return familyNotifyWidget;
    }
}
