/*
 * Joins a family by invite code in two server steps. Type 0 sends the code. If the reply has error
 * code -411, its reason goes to the view as a join confirm; any other reason is toasted. Type 1 is
 * sent after that confirm. On success it stores the response as "family_info" and tells the view
 * the join worked.
 */
package com.dordabex.auth.family.joinfamily;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

/**
 **************************************
 * description：join family相关
 **************************************
 */
public class JoinFamilyPresenter extends BasePresenter {
    private JoinFamilyView view;

    public JoinFamilyPresenter(JoinFamilyView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void joinFamily(String code, int type) {
        // An empty or null code stops before any request. This also catches the widget's null code
        // while some boxes are still unfilled.
        if(TextUtils.isEmpty(code)) {
            view.showToast("请填写邀请码");
            return;
        }

        ControllerManager.getUserController().joinFamily(code, type, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocol((BaseProtocol)object);
            }

            public void onProtocol(BaseProtocol data) {
                if(!checkCallbackData(data, false)) {
                    return;
                }

                if(type == 0 && !TextUtils.isEmpty(data.getError_reason())) {
                    // Only -411 opens the confirm dialog that leads to the type 1 request.
                    if(data.getError_code() == -411){
                        view.showJoinConfirm(data.getError_reason());
                    }else {
                        view.showToast(data.getError_reason());
                    }
                    return;
                }

                if(type == 1 && data.isSuccess()) {
                    getDataStore().put("family_info", data);
                    view.onJoinSuccess();
                }

                // Reached on every type 1 reply, success or not, and on type 0 with an empty
                // reason. So after a successful join the reason is still toasted, after the store
                // and onJoinSuccess.
                view.showToast(data.getError_reason());
            }
        });
    }
}
