/*
 * Drives the logout request for a LoginOutView. The request goes through the user controller. When
 * the reply arrives, a null reply shows a fixed failure toast, and any other reply shows its error
 * reason as a toast. Only a successful reply then tells the app controller that the user has
 * logged out.
 */
package com.dordabex.auth.loginout;

import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.BasePresenter;

public class LoginOutPresenter extends BasePresenter {
    private LoginOutView view;

    public LoginOutPresenter(LoginOutView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void logout(){
        ControllerManager.getUserController().logout(new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleResult((BaseProtocol)object);
            }

            public void handleResult(BaseProtocol protocol){
                if (protocol==null){
                    view.showToast("退出失败");
                    return;
                }
                view.showToast(protocol.getError_reason());
                if (protocol.isSuccess()){
                    getAppController().onLogout();
                }
            }
        });
    }
}
