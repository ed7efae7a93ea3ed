/*
 * Hosts AuthSelectLocationWidget for creating or editing a place, under a white title bar whose
 * back arrow finishes the activity. Its only extra work is carrying the saved instance state into
 * the widget: onCreateContent stores it in savedState, and onCreateWidget passes it on before
 * starting the widget.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.location.selectlocation.AuthSelectLocationWidget;
import com.bravatro.assemble.R;

/**
 * 选择地点：新建或编辑一个地点（DataStore "FENCE" 中的 Fence，新建时为空）
 */

public class SelectLocationActivity extends BaseActivity {

    /**
     * Null on a fresh launch; after recreation it holds the restored state.
     */
    private Bundle savedState;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "SelectLocationActivity";
        // Kept for the widget's MapView.onCreate, which runs inside super.onCreateContent.
        savedState = savedInstanceState;
        setContentView(R.layout.activity_select_location);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#ffffff"), false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("选择地点");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                SelectLocationActivity.this.finish();
            }
        });
        setTitleTextColor(Color.BLACK);
        setTitleBackgroundColor(Color.WHITE);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AuthSelectLocationWidget widget = findViewById(R.id.widget);
        // Handed over before start, so the widget already has the state when it creates its map.
        widget.setSavedInstanceState(savedState);
        widget.start(this);
        return widget;
    }
}
