/*
 * Shows the family settings screen: it inflates a layout with five rows and sends each row tap,
 * through one shared listener, to a navigation call on the app controller reached through the
 * presenter. getPresenter creates the presenter lazily with this widget as its view, so the
 * presenter must exist by the time a row is tapped. Only the emergency contact row is gated; users
 * without VIP are sent to the VIP products page instead.
 */
package com.dordabex.auth.family.settingfamily;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.module.auth.R;

public class SettingFamilyWidget extends BaseWidget implements SettingFamilyView {

    private SettingFamilyPresenter presenter;
    private ImageLoader imageLoader;

    /**
     * Picks the action by the tapped view's id; an id that is not one of the five rows does
     * nothing.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.rl_family_info) {
                //家庭信息
                presenter.getAppController().toCreateFamily();
            } else if (id == R.id.rl_emerge_person) {
                //紧急联系人
                if (presenter.isVip()) {
                    // VIP users reach the emergency contact page; everyone else gets the VIP
                    // products page through openUrl, with its flag passed as true.
                    presenter.getAppController().toEmergencyContact();
                } else {
                    presenter.getAppController().openUrl("url://m/products/vip", true);
                }
            } else if (id == R.id.rl_family_manager) {
                //家庭成员管理
                presenter.getAppController().openFamilyManager();
            } else if (id == R.id.rl_family_invite) {
                //邀请家人
                presenter.getAppController().toInviteFamilyMember();
            } else if (id == R.id.rl_exit_family) {
                //退出家庭
                presenter.getAppController().openExitFamily();
            }
        }
    };


    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_setting_family);
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected void addViewAction() {
        // All five rows share the same listener, which tells them apart by id.
        setViewClickListener(R.id.rl_family_info, clickListener);
        setViewClickListener(R.id.rl_emerge_person, clickListener);
        setViewClickListener(R.id.rl_family_manager, clickListener);
        setViewClickListener(R.id.rl_family_invite, clickListener);
        setViewClickListener(R.id.rl_exit_family, clickListener);
    }


    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
    }

    public SettingFamilyWidget(Context context) {
        super(context);
    }

    public SettingFamilyWidget(Context context, AttributeSet attrs) {
        super(context,
                attrs);
    }

    public SettingFamilyWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context,
                attrs,
                defStyle);
    }

    @Override
    public Presenter getPresenter() {
        // The presenter is built on the first request and then reused, so the click handlers
        // always see the same instance.
        if (presenter == null) {
            presenter = new SettingFamilyPresenter(this);
        }
        return presenter;
    }

}
