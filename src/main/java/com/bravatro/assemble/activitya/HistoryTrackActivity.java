/*
 * Hosts HistoryTrackWidget, which holds the screen's content, under a white title bar titled 历史轨迹
 * whose back arrow finishes the activity. The activity itself only sets the layout, the title bar
 * and a white status bar. The widget is found in the layout and started in onCreateWidget.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.history.historyTrack.HistoryTrackWidget;
import com.bravatro.assemble.R;

/**
 * 历史轨迹：成员（intent extra "param" 的 User）的足迹，分页加载
 */

public class HistoryTrackActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "HistoryTrackActivity";
        // Set before super.onCreateContent so the layout exists when onCreateWidget looks up
        // R.id.widget.
        setContentView(R.layout.activity_history_track);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("历史轨迹");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                HistoryTrackActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        HistoryTrackWidget widget = findViewById(R.id.widget);
        // Started with this activity before it is returned, so the base class receives a running
        // widget.
        widget.start(this);
        return widget;
    }
}
