/*
 * Hosts the emergency help screen in an EmergencyCallingWidget. It sets a dark status bar and
 * title bar with white title text, and a back icon that only closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.emgency.EmergencyCallingWidget;
import com.bravatro.assemble.R;

/**
 * 紧急求助
 */

public class EmergencyCallingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // This label is the same one HelpfulActivity assigns, so the two screens share a className
        // value.
        className = "HelpfulActivity";
        setContentView(R.layout.activity_emergency_calling);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#1B2234"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("紧急求助");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                EmergencyCallingActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        // The same dark colour as the status bar, so the top of the screen reads as one block.
        setTitleBackgroundColor(Color.parseColor("#1B2234"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        EmergencyCallingWidget emergencyCallingWidget = findViewById(R.id.widget);
        emergencyCallingWidget.start(this);
        return emergencyCallingWidget;
    }
}
