/*
 * Fetches and updates the signed-in user's profile and loads the profile menu list for
 * PersonAuthView. Replies come back through RequestDataCallback, and results are passed on through
 * view calls: showUser, refreshMenus, and updateShareLocation to revert a switch. Nickname, avatar
 * and location-sharing updates share one requestParams table. Each update clears it and puts one
 * key while holding the presenter's lock. The avatar is uploaded on a separate thread before its
 * URL is sent as an update.
 */
package com.dordabex.auth.person;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.Coupon;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.person.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * P 层
 */
public class PersonAuthPresenter extends BasePresenter {

    private PersonAuthView view;

    /**
     * requestParams is shared by every update call. Each call clears it and puts exactly one key
     * before sending, holding the presenter's lock.
     */
    private UserController userController;
    private User currentUser;
    /**
     * Kept from the last successful menu reply so the adapter can hand its recharge data to the
     * VIP popup.
     */
    private AppMenuListP menuListData;
    /**
     * The adapter holds no copy; loadMenus clears and refills this same list so both always see
     * the same rows.
     */
    private List<AppMenu> menus;
    private List<Coupon> coupons;
    private Hashtable<String, String> requestParams = new Hashtable<>();


    public PersonAuthPresenter(PersonAuthView view) {
        this.view = view;
        this.menus = new ArrayList<>();
        this.coupons = new ArrayList<>();
        userController = ControllerManager.getUserController();
    }


    //请求更新用户
    public void loadUser() {
        // When logged out no request is made and the view receives null.
        if (isLoggedIn() == false) {
            view.showUser(null);
            return;
        }
        view.showProgress();
        userController.getUserInfo(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserResult((User) object);
            }

            private void handleUserResult(User user) {
                // The view is told the request finished on every reply, whether the check passes,
                // the reply is a success, or it is an error.
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        currentUser = user;
                        // A reply without coupons keeps the previously loaded coupons.
                        if (currentUser.getCoupons() != null) {
                            coupons = currentUser.getCoupons();
                        }
                        view.showUser(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    //上传头像
    public void uploadAvatar(final String path) {
        // The progress shown here is ended by updateUser's callback, or by the failure branch when
        // the upload returns no URL.
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the URL synchronously, so it runs on its own thread. updateUser is
        // then called from that thread, holding the presenter's lock as the other updates do.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String url = ControllerManager.getUploadController().uploadFile(path, "user");
                // A failed upload (an empty URL) ends the progress and sends no update.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("rowan", "阿里云上传失败");
                    view.requestDataFinish();
                    view.showToast("头像上传失败");
                    return;
                }
                synchronized (PersonAuthPresenter.this) {
                    requestParams.clear();
                    requestParams.put("avatar_oss_url", url);
                    updateUser();
                }
            }
        });
        thread.start();
    }

    //更新昵称
    public synchronized void updateNickname(String nickname) {
        // The method is synchronized so another update cannot clear or refill requestParams
        // between these steps.
        requestParams.clear();
        requestParams.put("nickname", nickname);
        updateUser();
    }

    //修改用户信息
    public void updateUser() {
        // Sends requestParams as currently filled; callers fill it under the presenter's lock just
        // before this call.
        userController.updateUser(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleUserResult((User) object);
            }

            private void handleUserResult(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, false)) {
                    view.showToast(user.getError_reason());
                }
            }
        });
    }


    //加载菜单
    public void loadMenus() {
        ControllerManager.getAppController().getAppMenus(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleMenus((AppMenuListP) object);
            }

            private void handleMenus(AppMenuListP p) {
                if (checkCallbackData(p, true)) {
                    if (p.isSuccess()) {
                        menuListData = p;
                        // Clearing and refilling keeps the list reference the adapter reads;
                        // refreshMenus then redraws all rows.
                        menus.clear();
                        if (p != null) {
                            menus.addAll(p.getProfile_menus());
                        }
                        view.refreshMenus();
                    }
                }
            }
        });
    }

    public synchronized void updateShareLocation(SwitchButton switchButton, boolean isChecked) {
        requestParams.clear();
        // The server receives "1" for on and "0" for off, matching the share_location value the
        // adapter reads.
        requestParams.put("share_location", isChecked ? "1" : "0");
        userController.updateUser(requestParams, new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                handleShareResult((User) object);
            }

            private void handleShareResult(User user) {
                // The flag is reset to its state before the switch first and takes the new state
                // only when the reply has no error. Otherwise the view is asked to revert the switch.
                getLoginUser().setShare_location(isChecked ? 0 : 1);
                if (checkCallbackData(user, true)) {
                    view.showToast(user.getError_reason());
                    if (user.isSuccess()) {
                        getLoginUser().setShare_location(isChecked ? 1 : 0);
                    } else {
                        view.updateShareLocation(switchButton, isChecked);
                    }
                } else {
                    view.updateShareLocation(switchButton, isChecked);
                }
            }
        });
    }

    public AppMenuListP getMenuListData() {
        return menuListData;
    }

    public AppMenu getMenu(int position) {
        // Throws if position is not below menus.size(); getItemCount uses the same list.
        return menus.get(position);
    }

    /**
     * Returns the live list, not a copy, so its size follows each menu reload.
     */
    public List<AppMenu> getMenus() {
        return menus;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
