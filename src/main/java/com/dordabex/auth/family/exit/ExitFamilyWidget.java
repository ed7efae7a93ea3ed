/*
 * Screen for leaving or dissolving a family. It asks the presenter whether the user created the
 * family, and picks the warning and button text from that. The exit button sends the presenter's
 * type 0 request. The server's reason then opens a dialog whose confirm sends type 1, and a
 * successful exit finishes the screen.
 */
package com.dordabex.auth.family.exit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.module.auth.R;

/**
 * description：退出家庭的界面。
 */
public class ExitFamilyWidget extends BaseWidget implements ExitFamilyView {

    private ExitFamilyPresenter presenter;

    /**
     * Set once in onAfterCreate; it only chooses texts, and creators and members send the same
     * requests.
     */
    private boolean isCreator = false;

    public ExitFamilyWidget(@NonNull Context context) {
        super(context);
    }

    public ExitFamilyWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitFamilyWidget(@NonNull Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_exit_family);
    }

    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.tv_exit, mClickListener);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Uses the presenter built lazily in getPresenter, so that must have run before this
        // point.
        isCreator = presenter.isFamilyCreator();

        if(isCreator) {
            setText(R.id.tv_tip, "退出家庭将解散您创建的家庭，是否确认？");
            setText(R.id.tv_exit, "确认解散");
        } else {
            setText(R.id.tv_tip, "退出家庭将无法与其他成员共享位置是否确认？");
            setText(R.id.tv_exit, "确认退出");
        }
    }

    private OnViewClickListener mClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if(v.getId() == R.id.tv_exit) {
                // Always the asking step; the exit itself is requested only after the dialog is
                // confirmed.
                presenter.exitFamily(0);
            }
        }
    };

    @Override
    public void showConfirmDialog(String msg) {
        new ConfirmDialog(getContext(), "重要操作提醒", msg, "", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm(String content, String extra) {
                // Second step: type 1 makes the server carry out the exit or dissolution.
                presenter.exitFamily(1);
            }

            @Override
            public void onCancel(String content) {
            }
        }).show();
    }

    @Override
    public void onExitSuccess() {
        finish();
    }

    @Override
    public Presenter getPresenter() {
        // Built once, so every later call returns the same presenter bound to this widget.
        if(presenter == null) {
            presenter = new ExitFamilyPresenter(this);
        }
        return presenter;
    }
}
