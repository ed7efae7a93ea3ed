/*
 * Screen for creating a family or editing the current one. When shown, it fills the name and
 * avatar from the presenter's family and lets only the creator edit and save; anyone else sees
 * read-only fields. Tapping the avatar opens the picture picker, and the picked image comes back
 * in onActivityResult and is handed to the presenter as a local path. Submitting a non-empty name
 * calls presenter.createFamily. onFamilyCreated then closes this screen and opens the family main
 * page.
 */
package com.dordabex.auth.family.createfamily;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.listener.OnViewClickListener;
import com.app.model.protocol.FamilyP;
import com.app.presenter.ImageLoader;
import com.app.presenter.Presenter;
import com.app.util.MLog;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

public class CreateFamilyWidget extends BaseWidget implements CreateFamilyView {
    /**
     * Set only by getPresenter, which creates it on the first call. onAfterCreate reads this field
     * directly.
     */
    private CreateFamilyPresenter presenter;
    private EditText nameInput;
    private TextView submitView;

    private ImageLoader imageLoader;
    private ImageView avatarView;
    private FamilyP family;

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_create_family);
        imageLoader = new ImageLoader(-1);
        nameInput = findViewById(R.id.et_name);
        submitView = findViewById(R.id.tv_submit);
        avatarView = findViewById(R.id.iv_avatar);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_submit, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // With no current family, the fields stay empty and editable, so the screen acts as a
        // create form.
        family = presenter.getFamily();
        if (null != family) {
            imageLoader.displayImage(family.getAvatar_url(), avatarView, R.mipmap.icon_add_family_avatar);
            nameInput.setText(family.getName());
            if (presenter.isFamilyCreator()) {
                nameInput.setEnabled(true);
                avatarView.setEnabled(true);
                submitView.setEnabled(true);
                submitView.setVisibility(View.VISIBLE);
                // For the creator, the submit button is relabelled as a save action, because
                // submitting then updates the existing family.
                submitView.setText("保存");
            } else {
                // Non-creators can only view: the name field, the avatar picker and submit are all
                // disabled, and submit is hidden.
                nameInput.setEnabled(false);
                avatarView.setEnabled(false);
                submitView.setEnabled(false);
                submitView.setVisibility(View.GONE);
            }
        }
    }

    private OnViewClickListener clickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_submit) {
                // Only a zero-length name is rejected. A name made only of spaces passes through
                // to the presenter.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    showToast("名称不能为空");
                    return;
                }
                presenter.createFamily(nameInput.getText().toString());
            } else if (view.getId() == R.id.iv_avatar) {
                // The picked image arrives in onActivityResult with the REQUEST_AVATAR request
                // code.
                PictureSelectUtil.selectAvatar();
            }
        }
    };

    public CreateFamilyWidget(Context context) {
        super(context);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (null == presenter) {
            presenter = new CreateFamilyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PictureSelectUtil.REQUEST_AVATAR) {
            // Each picked item replaces the preview and the stored path, so with several picks the
            // last one wins. getCutPath() overrides getPath() when it is non-empty.
            for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
                String path = media.getPath();
                if (!TextUtils.isEmpty(media.getCutPath())) {
                    path = media.getCutPath();
                }
                imageLoader.displayLocalImage(path, avatarView);
                presenter.setAvatarPath(path);
                MLog.i("robin", "图片路径:" + path);
            }
        }
    }

    @Override
    public void onFamilyCreated() {
        // This screen is finished before the family main page is opened.
        finish();
        presenter.getAppController().openFamilyMain();
    }
}
