/*
 * Hosts the help screen in a HelpfulWidget. It has a blue status bar and title bar, white title
 * text, and a back icon that only closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.helpful.HelpfulWidget;
import com.bravatro.assemble.R;

/**
 * 帮助
 */

public class HelpfulActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "HelpfulActivity";
        setContentView(R.layout.activity_helpful);
        super.onCreateContent(savedInstanceState);
        // Applied after super.onCreateContent, so this blue is the final status bar colour.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("帮助");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                HelpfulActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
      // Looked up by the shared id "widget", so activity_helpful must declare it under that id.
      HelpfulWidget helpful = findViewById(R.id.widget);
      helpful.start(this);
        return helpful;
    }
}
