/*
 * Settings widget that shows the user's phone number, lets them pick and upload an avatar, edit a
 * nickname, or open the logoff page. A tap on the avatar opens the picker. onActivityResult
 * previews each chosen image and hands its path to the presenter for upload. submit passes the
 * name field's text to the presenter, whose success is forwarded to the host through
 * SettingCallback. getPresenter creates the presenter on first call, and the other methods use the
 * field directly, so they rely on that call having run first.
 */
package com.dordabex.auth.person.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import java.util.List;

public class AuthSettingWidget extends BaseWidget implements AuthSettingView {

    private ImageLoader imageLoader;
    private AuthSettingPresenter presenter;
    private EditText nameInput;
    private ImageView avatarView;

    /**
     * Shared by both clickable views; each id is checked separately and leads to its own action.
     */
    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_avatar) {
                PictureSelectUtil.selectAvatar();
            }
            if (v.getId() == R.id.rl_logoff){
                presenter.getAppController().openLogoff();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_setting_auth);

        imageLoader = new ImageLoader(-1);
        nameInput = findViewById(R.id.et_name);
        avatarView = findViewById(R.id.iv_avatar);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.rl_logoff, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The phone line is filled only when the logged-in user has a mobile number; otherwise the
        // layout's own text stays.
        String phone = presenter.getLoginUser().getMobile();
        if (!TextUtils.isEmpty(phone)) {
            setText(R.id.tv_phone, String.format("手机号  %s", phone));
        }
    }

    public AuthSettingWidget(Context context) {
        super(context);
    }

    public AuthSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar picker's result is handled. Results for any other code are ignored.
        if (requestCode == PictureSelectUtil.REQUEST_AVATAR) {
            List<LocalMedia> result = PictureSelectUtil.getSelectResult(data);
            // Every selected item is previewed and uploaded in turn. With several items, the last
            // one is the image left in avatarView.
            for (LocalMedia media : result) {
                // prefer the second path when the picker provides one
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                imageLoader.displayLocalImage(path, avatarView);
                // The upload runs in the background, so the preview appears before the avatar URL
                // is ready for submit.
                presenter.uploadAvatar(path);
                MLog.i("devlog", "图片路径:" + path);
            }
        }
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthSettingPresenter(this);
        }
        return presenter;
    }

    /**
     * Null until the host calls setCallback; until then a successful save notifies nobody.
     */
    private SettingCallback callback;

    public void setCallback(SettingCallback callback) {
        this.callback = callback;
    }

    /**
     * The raw text is passed even when empty. An empty name with no uploaded avatar is reported as
     * saved at once.
     */
    public void submit() {
        String name = nameInput.getText().toString();
        presenter.saveNickname(name);
    }

    /**
     * Called by the presenter after a save, or directly when there was nothing to send.
     */
    @Override
    public void onSaveSuccess() {
        if (callback != null) {
            callback.onSaved();
        }
    }

    public interface SettingCallback {
        void onSaved();
    }
}
