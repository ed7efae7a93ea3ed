/*
 * Hosts the invite-family screen in an InviteFamilyMemberWidget, under a title bar with a black
 * back icon. The back handler is kept in a field and passed to setLeftPic instead of being created
 * inline.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnViewClickListener;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.invite.InviteFamilyMemberWidget;
import com.bravatro.assemble.R;

/**
 * 邀请家人
 */

public class InviteFamilyMemberActivity extends BaseActivity {

    private InviteFamilyMemberWidget inviteWidget;

    /**
     * Built at construction time, so it is ready when addViewAction registers it; a tap simply
     * closes the screen.
     */
    private OnViewClickListener backListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
            InviteFamilyMemberActivity.this.finish();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "InviteFamilyMemberActivity";
        setContentView(R.layout.activity_invite_family_member);
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected void addViewAction() {
        setTitle("邀请家人");
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept in a field, but in this class it is only used to start it and return
        // it to BaseActivity.
        inviteWidget = findViewById(R.id.widget);
        inviteWidget.start(this);
        return inviteWidget;
    }
}
