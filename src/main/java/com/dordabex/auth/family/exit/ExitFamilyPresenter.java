/*
 * Presenter for leaving a family, done as two server calls on the same method. Type 0 asks first,
 * and a non-empty reason goes back to the view as a confirm dialog. Type 1 carries out the exit
 * and toasts the reason. On success it clears the cached "family_info", lets the view finish, then
 * tells the app controller the family changed. In the shown code the widget sends type 1 only from
 * that dialog, so it always follows a type 0 reply that carried a reason.
 */
package com.dordabex.auth.family.exit;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

/**
 **************************************
 * description：退出家庭P
 **************************************
 */
public class ExitFamilyPresenter extends BasePresenter {
    private ExitFamilyView view;

    public ExitFamilyPresenter(ExitFamilyView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * type picks the step: 0 asks and 1 confirms. Any other value passes the check and then
     * matches neither branch, so nothing happens.
     */
    public void exitFamily(int type) {

        ControllerManager.getUserController().exitFamily(type, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocol((BaseProtocol)object);
            }

            public void onProtocol(BaseProtocol data) {
                if(!checkCallbackData(data, false)) {
                    return;
                }

                // On type 0 an empty reason shows nothing, so the flow ends there with no dialog
                // and no exit.
                if(type == 0 && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showConfirmDialog(data.getError_reason());
                } else if(type == 1) {
                    // On type 1 the server's reason text is shown as the result message; only a
                    // successful exit goes on.
                    view.showToast(data.getError_reason());
                    if (!data.isSuccess()) {
                        return;
                    }
                    // 清除缓存
                    ControllerManager.getDataStore().put("family_info", null);
                    view.onExitSuccess();
                    // Called last, after the cache is set to null and the view is told to finish.
                    getAppController().notifyFamilyChanged();
                }
            }
        });
    }

}
