/*
 * Hosts the screen for leaving or dissolving a family in an ExitFamilyWidget. The title is chosen
 * from the cached family data and the logged-in user. The creator of the family sees the dissolve
 * title, and any other member sees the leave title. Both bars are blue, and the back icon only
 * closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.exit.ExitFamilyWidget;
import com.bravatro.assemble.R;

/**
 * 退出或解散家庭
 */

public class ExitFamilyActivity extends BaseActivity {

    private ExitFamilyWidget exitWidget;

    private OnViewClickListener emptyListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "ExitFamilyActivity";
        setContentView(R.layout.activity_exit_family);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#396DE6"), false);
    }

    @Override
    protected void addViewAction() {
        User user = RuntimeData.getInstance().getLoginUser();
        // Reads the same "family_info" cache entry as CreateFamilyActivity.
        FamilyP familyP = (FamilyP) ControllerManager.getDataStore().getTempData("family_info", false);
        // With no cached family the title is left unset. The login user is dereferenced only
        // inside this branch, so a logged-in user is a precondition whenever family data exists.
        if (null != familyP){
            // Example: if the creator id and the user id are both 42, the title becomes dissolve;
            // if the user id is 7, it becomes leave.
            if (familyP.getCreator_id() == user.getId()){
                setTitle("解散家庭");
            }else {
                setTitle("退出家庭");
            }
        }

        setLeftPic(R.mipmap.icon_white_back, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                ExitFamilyActivity.this.finish();
            }
        });
        setTitleTextColor(Color.WHITE);
        setTitleBackgroundColor(Color.parseColor("#396DE6"));
    }

    @Override
    protected CoreWidget onCreateWidget() {
        exitWidget = findViewById(R.id.widget);
        exitWidget.start(this);
        return exitWidget;
    }
}
