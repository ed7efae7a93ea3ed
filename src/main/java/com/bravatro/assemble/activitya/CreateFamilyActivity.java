/*
 * Hosts the family creation form in a CreateFamilyWidget. The title depends on whether family data
 * is already cached: the same screen then serves as a family information view instead of a
 * creation form. The back icon only closes the screen.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.FamilyP;
import com.app.widget.CoreWidget;
import com.dordabex.auth.family.createfamily.CreateFamilyWidget;
import com.bravatro.assemble.R;

/**
 * 创建家庭
 */
public class CreateFamilyActivity extends BaseActivity {

    private CreateFamilyWidget createWidget;


    private OnViewClickListener emptyListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "CreateFamilyActivity";
        setContentView(R.layout.activity_create_family);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {

        // Cached family data under "family_info" picks the title. If an entry exists, the screen
        // is labelled as family information; if it is null, the screen is labelled as creating a
        // family.
        FamilyP familyP  = (FamilyP) ControllerManager.getDataStore().getTempData("family_info",false);
        if (null != familyP){
           setTitle("家庭信息");
        }else {
            setTitle("创建家庭");
        }

        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                CreateFamilyActivity.this.finish();
            }
        });

    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Kept in a field, but in this class it is only used to start the widget and return it.
        createWidget = findViewById(R.id.widget);
        createWidget.start(this);
        return createWidget;
    }
}
