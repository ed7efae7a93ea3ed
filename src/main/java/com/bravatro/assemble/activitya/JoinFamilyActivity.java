/*
 * Hosts the join-family screen in a JoinFamilyWidget. The back icon closes the screen only if no
 * widget exists or the widget reports that the user already has a family. Otherwise the tap is
 * ignored and the user stays on this screen.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.joinfamily.JoinFamilyWidget;
import com.bravatro.assemble.R;

/**
 * 加入家庭
 */
public class JoinFamilyActivity extends BaseActivity {

    private JoinFamilyWidget joinWidget;

    private OnViewClickListener backListener = new OnViewClickListener() {

        @Override
        public void onClick(View view) {
            // If the widget is null, the screen can always close; if the widget exists but
            // hasFamily returns false, nothing happens.
            if (joinWidget == null || joinWidget.hasFamily()) {
                JoinFamilyActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "JoinFamilyActivity";
        setContentView(R.layout.activity_join_family);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected void addViewAction() {
        setTitle("加入家庭");
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Assigning the field here is what lets the back handler consult hasFamily.
        joinWidget = findViewById(R.id.widget);
        joinWidget.start(this);
        return joinWidget;
    }
}
