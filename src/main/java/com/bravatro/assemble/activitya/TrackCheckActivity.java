/*
 * Hosts TrackCheckWidget under a white title bar titled 轨迹点 whose back arrow finishes the
 * activity. The layout is set before super.onCreateContent so onCreateWidget can find R.id.widget,
 * and the widget is started with this activity before the base class receives it.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.location.checktrack.TrackCheckWidget;
import com.bravatro.assemble.R;

/**
 * 轨迹点：在地图上查看一个足迹点（intent extra "param" 的 LocationPoint）
 */

public class TrackCheckActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "TrackCheckActivity";
        setContentView(R.layout.activity_track_check);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("轨迹点");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                TrackCheckActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TrackCheckWidget widget = findViewById(R.id.widget);
        // The activity passes only itself; the widget reads the LocationPoint on its own, through
        // getParam.
        widget.start(this);
        return widget;
    }
}
