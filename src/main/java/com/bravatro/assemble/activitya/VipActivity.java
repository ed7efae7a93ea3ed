/*
 * Shows a fixed VIP screen with no widget or presenter. It sets the layout and a title bar titled
 * 开通VIP, and both ways out, the back arrow and R.id.tv_vip_close, only finish the activity.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.bravatro.assemble.R;

/**
 * VIP (billing stand-in): VIP cannot be bought in this app.
 */
public class VipActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "VipActivity";
        setContentView(R.layout.activity_new_vip);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("开通VIP");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                VipActivity.this.finish();
            }
        });
        // The close view is looked up here rather than kept in a field, since this listener is its
        // only use.
        findViewById(R.id.tv_vip_close).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                VipActivity.this.finish();
            }
        });
    }
}
