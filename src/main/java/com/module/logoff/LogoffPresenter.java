/*
 * Deletes the account through UserController.logoff while progress shows, then reports to its
 * LogoffView: onLogoffSuccess on success, otherwise the server's error_reason as a toast.
 */
package com.module.logoff;

import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;

/**
 * Deletes the signed-in user's account on the server.
 */
public class LogoffPresenter extends BasePresenter {

    private LogoffView view;

    public LogoffPresenter(LogoffView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void logoff() {
        // requestDataFinish at the start of the callback closes this progress whatever the
        // outcome.
        view.showProgress();
        ControllerManager.getUserController().logoff(new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                view.requestDataFinish();
                // When checkCallbackData rejects the reply, neither success nor a toast follows
                // from here.
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        view.onLogoffSuccess();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }
}
