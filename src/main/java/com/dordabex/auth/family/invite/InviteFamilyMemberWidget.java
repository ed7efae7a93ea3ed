/*
 * Shows the current family's invite code so it can be shared. The family is read from the data
 * store's temporary "family_info" entry when content is created. With no family or an empty invite
 * code, the screen finishes at once. After creation the avatar is loaded and the code is shown
 * with a four-space separator between its characters. The copy button puts the plain code on the
 * clipboard.
 */
package com.dordabex.auth.family.invite;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.FamilyP;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.StringUtil;
import com.module.auth.R;
import com.bravatro.kiwi.util.ClipboardUtil;

/**
 **************************************
 * description：邀请家庭成员
 **************************************
 */
public class InviteFamilyMemberWidget extends BaseWidget implements InviteFamilyView {

    private InviteFamilyPresenter presenter;

    private ImageView avatarView;

    /**
     * Created in getPresenter rather than in the constructor, so onAfterCreate relies on
     * getPresenter having run first.
     */
    private ImageLoader avatarLoader;

    private FamilyP family;

    public InviteFamilyMemberWidget(@NonNull Context context) {
        super(context);
    }

    public InviteFamilyMemberWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InviteFamilyMemberWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_invite_family_member);

        family = (FamilyP) ControllerManager.getDataStore().getTempData("family_info", false);

        // A missing family and an empty code both close the screen; the return skips the avatar
        // lookup.
        if(family == null || TextUtils.isEmpty(family.getInvite_code())) {
            finish();
            return;
        }

        avatarView = findViewById(R.id.iv_avatar);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_copy, copyClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The avatar URL comes from the stored family; the invite-avatar mipmap is passed along as
        // the third argument.
        avatarLoader.displayImage(family.getAvatar_url(), avatarView, R.mipmap.icon_invite_family_avatar);

        // Joins the characters of the code with a four-space separator for display only; copying
        // still uses the unspaced code.
        String text = StringUtil.join("    ", family.getInvite_code().toCharArray());

        setText(R.id.tv_family_invite, text);
    }

    private OnViewClickListener copyClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_copy) {
                // The code is checked again on click; an empty code only shows a toast and copies
                // nothing.
                if(TextUtils.isEmpty(family.getInvite_code())) {
                    showToast("邀请码不能为空！");
                } else {
                     ClipboardUtil.copy(family.getInvite_code());
                     showToast(R.string.copy_success);
                }

            }
        }
    };

    @Override
    public Presenter getPresenter() {
        if(presenter == null) {
            presenter = new InviteFamilyPresenter(this);
        }
        // A new ImageLoader is made on every getPresenter call, even when the presenter already
        // exists.
        avatarLoader = new ImageLoader();
        return presenter;
    }

}
