/*
 * The shared base for presenters. Subclasses override getIView to expose their screen, and the
 * helpers read the signed-in user from RuntimeData and the family from the data store.
 * checkCallbackData is the first step in handling any reply: it turns an expired token into a
 * local sign-out, so every presenter reacts to one in the same way.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.controller.ControllerManager;
import com.app.controller.DataStore;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;

/**
 * Base of every presenter: the screen it drives (getIView), the signed-in user and the family, the
 * check of a reply, and the app controller and data store.
 */
public class BasePresenter implements Presenter {
    /**
     * error of a reply when the token is no longer valid.
     */
    private static final int ERROR_SIGNED_OUT = -100;

    public BasePresenter() {
    }

    /**
     * The screen this presenter drives; subclasses return their view. Null when there is none.
     */
    public BaseView getIView() {
        // Without an override there is no screen, so isReady is false and checkCallbackData never
        // shows a toast.
        return null;
    }

    /**
     * True when a reply is there to handle, successful or not: the callers check isSuccess and
     * show the reason themselves. False for a missing reply and for a signed-out one (-100),
     * which also signs the user out locally; its reason is shown when showToast is set.
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean showToast) {
        if (protocol == null) {
            return false;
        }
        // Only -100 is handled here. Any other error value returns true, so a caller still sees
        // failed replies and must check isSuccess itself.
        if (protocol.getError() != ERROR_SIGNED_OUT) {
            return true;
        }
        // Signing out comes before the toast, so local state is cleared even when there is no
        // screen or no reason to show.
        RuntimeData.getInstance().logout();
        BaseView view = getIView();
        // A toast needs all three: showToast set, a screen from getIView, and a non-empty reason.
        if (showToast && view != null && !TextUtils.isEmpty(protocol.getError_reason())) {
            view.showToast(protocol.getError_reason());
        }
        return false;
    }

    public AppController getAppController() {
        return ControllerManager.getAppController();
    }

    public DataStore getDataStore() {
        return ControllerManager.getDataStore();
    }

    /**
     * The signed-in user, or null.
     */
    public User getLoginUser() {
        return RuntimeData.getInstance().getLoginUser();
    }

    /**
     * Whether the id is the signed-in user's.
     */
    public boolean isSelf(int userId) {
        User user = getLoginUser();
        // False when nobody is signed in, whatever the id.
        return user != null && user.getId() == userId;
    }

    /**
     * Whether the signed-in user is VIP.
     */
    public boolean isVip() {
        User user = getLoginUser();
        return user != null && user.isVip();
    }

    public boolean isLoggedIn() {
        return RuntimeData.getInstance().isLoggedIn();
    }

    /**
     * Whether requests for the signed-in user can be made: signed in, with a screen to show the
     * reply on.
     */
    public boolean isReady() {
        return isLoggedIn() && getIView() != null;
    }

    /**
     * True when signed in; otherwise opens the sign-in screen and answers false.
     */
    public boolean requireLogin() {
        if (isLoggedIn()) {
            return true;
        }
        getAppController().openLogin();
        return false;
    }

    /**
     * The family last loaded (data store "family_info"), or null.
     */
    public FamilyP getFamily() {
        // Cast from the store's temp data; null when no family has been stored under family_info.
        return (FamilyP) getDataStore().getTempData("family_info", false);
    }

    /**
     * Whether the signed-in user created the current family.
     */
    public boolean isFamilyCreator() {
        FamilyP family = getFamily();
        User user = getLoginUser();
        // False when either the family or the user is missing; otherwise the creator id is
        // compared with the signed-in user's id.
        return family != null && user != null && family.getCreator_id() == user.getId();
    }

    public void handleUrl(String url) {
        getAppController().handleUrl(url);
    }

    /**
     * Does nothing here; subclasses override it to act when the screen goes away.
     */
    @Override
    public void onDestroy() {
    }
}
