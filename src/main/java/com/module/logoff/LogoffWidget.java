/*
 * Account deletion screen. The confirm text opens a ConfirmDialog, confirming calls
 * LogoffPresenter.logoff, and the presenter's success callback, onLogoffSuccess, signs the app
 * out, notifies the host and closes. The widget and presenter reference each other, with the
 * presenter built on demand in getPresenter.
 */
package com.module.logoff;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.controller.ControllerManager;
import com.app.dialog.ConfirmDialog;
import com.app.listener.OnViewClickListener;
import com.app.presenter.Presenter;
import com.bravatro.assemble.R;
import com.module.login.LogoutCallback;

/**
 * Account deletion: after a confirmation the account is deleted on the server, the app signs out
 * (AppController.onLogout) and the host, when it is a LogoutCallback, is told.
 */
public class LogoffWidget extends BaseWidget implements LogoffView {

    private LogoffPresenter presenter;

    public LogoffWidget(Context context) {
        super(context);
    }

    public LogoffWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoffWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new LogoffPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_logoff);
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_logoff_confirm).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                confirmLogoff();
            }
        });
    }

    private void confirmLogoff() {
        // Nothing is sent until the user confirms; the callback's message and extra arguments are
        // not used.
        new ConfirmDialog(getActivity(), "注销账号", "注销后账号将被删除且无法恢复，确定注销吗？", "确认注销",
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(String message, String extra) {
                        presenter.logoff();
                    }
                }).show();
    }

    @Override
    public void onLogoffSuccess() {
        showToast("账号已注销");
        // The app signs out before the host is told, so the host's onLogout runs after
        // AppController.onLogout, and the widget finishes last.
        ControllerManager.getAppController().onLogout();
        // A host that does not implement LogoutCallback is simply closed.
        if (getActivity() instanceof LogoutCallback) {
            ((LogoutCallback) getActivity()).onLogout();
        }
        finish();
    }
}
