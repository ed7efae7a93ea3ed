/*
 * Collects profile changes in one shared parameter table and sends them to the server in a single
 * user update. uploadAvatar uploads the picked file on a new thread and, on success, stores the
 * returned URL under "avatar_oss_url". saveNickname adds a non-empty nickname and calls
 * updateProfile. When there is no nickname and no avatar URL, it reports success without a
 * request. An avatar is sent only if its upload stored the URL before saveNickname runs.
 */
package com.dordabex.auth.person.setting;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.module.auth.R;

import java.util.Hashtable;

public class AuthSettingPresenter extends BasePresenter {

    private AuthSettingView view;
    private UserController userController;
    /**
     * Written by the upload thread and read by updateProfile; the shown code never removes
     * entries, so a stored avatar URL or nickname is sent again with later updates.
     */
    private Hashtable<String, String> params = new Hashtable<>();

    public AuthSettingPresenter(AuthSettingView view) {
        this.view = view;
        userController = ControllerManager.getUserController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void uploadAvatar(String path) {
        // The progress indicator stays up until the upload thread calls requestDataFinish.
        view.showProgress(R.string.loading, false, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking upload call, which is why it runs on its own thread rather than the
                // caller's.
                String url = ControllerManager.getUploadController().uploadFile(path, "user");
                // Dismissed before the result is checked, so both failure and success clear the
                // progress indicator.
                view.requestDataFinish();
                // A failed upload (an empty URL) keeps no URL for the save.
                if (TextUtils.isEmpty(url)) {
                    MLog.i("devlog", "阿里云上传失败");
                    view.showToast("头像上传失败");
                    return;
                }
                params.put("avatar_oss_url", url);
            }
        }).start();
    }

    /**
     * Example: an empty nickname with an avatar URL already stored still calls updateProfile,
     * which sends only the avatar.
     */
    public void saveNickname(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        } else if (TextUtils.isEmpty(nickname)) {
            // nothing changed: no request needed
            if (TextUtils.isEmpty(params.get("avatar_oss_url"))) {
                view.onSaveSuccess();
                return;
            }
        }
        updateProfile();
    }

    /**
     * Sends every pending entry in params and passes the reply to the view: onSaveSuccess when the
     * server reports success, otherwise a toast with its error reason.
     */
    public void updateProfile() {
        userController.updateUser(params, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        view.onSaveSuccess();
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }
}
