/*
 * Hosts family member management in a FamilyMemberWidget. The layout is set before the base
 * class's setup, the status bar is tinted blue, and the title bar gets white text on the same blue
 * with a back icon that only closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.manager.FamilyMemberWidget;
import com.bravatro.assemble.R;

/**
 * 家庭成员
 */

public class FamilyMemberActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "FamilyMemberActivity";
        setContentView(R.layout.activity_family_member);
        super.onCreateContent(savedInstanceState);
        // Done after super.onCreateContent, so this colour is what remains on the status bar.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("家庭成员管理");
        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                FamilyMemberActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Found by the shared id "widget", started with this activity, and returned to
        // BaseActivity.
        FamilyMemberWidget familyMemberWidget = findViewById(R.id.widget);
        familyMemberWidget.start(this);
        return familyMemberWidget;
    }
}
