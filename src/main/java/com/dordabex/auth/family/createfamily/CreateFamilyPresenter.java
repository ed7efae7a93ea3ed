/*
 * Creates a new family or updates the current one from a name and an optional avatar. The widget
 * stores a picked image path with setAvatarPath and then calls createFamily. When a path is set,
 * createFamily uploads the image on a separate thread and passes the returned URL to saveFamily;
 * otherwise it passes an empty string. saveFamily creates a family when getFamily() returns null
 * and updates the existing one otherwise. It writes the result to the data store under
 * "family_info" and tells the view through onFamilyCreated.
 */
package com.dordabex.auth.family.createfamily;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyP;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.module.auth.R;

public class CreateFamilyPresenter extends BasePresenter {
    private CreateFamilyView view;
    private FamilyController familyController;

    /**
     * Local file path of the chosen avatar. It stays null until setAvatarPath is called, and in
     * that case nothing is uploaded and the family is saved with an empty avatar URL.
     */
    private String avatarPath;

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public CreateFamilyPresenter(CreateFamilyView view) {
        this.view = view;
        familyController = ControllerManager.getFamilyController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void createFamily(final String name) {
        view.showProgress(R.string.loading, false, true);
        // The upload and the save request start on a new thread. The progress dialog shown above
        // is closed through requestDataFinish, either when the upload fails or inside the request
        // callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(avatarPath)) {
                    String url = ControllerManager.getUploadController().uploadFile(avatarPath, "family");
                    // An empty URL counts as a failed upload, so the save is abandoned and the
                    // user only sees a toast.
                    if (TextUtils.isEmpty(url)) {
                        MLog.i("robin", "阿里云上传失败");
                        view.requestDataFinish();
                        view.showToast("家庭头像上传失败");
                        return;
                    }
                    saveFamily(name, url);
                } else {
                    saveFamily(name, "");
                }

            }
        }).start();
    }

    private void saveFamily(String name, String url) {
        // No current family means a create request; otherwise the same name and URL go to
        // updateFamily.
        if (null == getFamily()) {
            familyController.createFamily(name, url, new RequestDataCallback<FamilyP>(this) {
                @Override
                public void dataCallback(FamilyP familyP) {
                    view.requestDataFinish();
                    if (checkCallbackData(familyP, false)) {
                        if (familyP.isSuccess()) {
                            ControllerManager.getDataStore().put("family_info", familyP);
                            // Only the create path records this creator marker in the data store.
                            ControllerManager.getDataStore().put("ISCREATER", "ISCREATER");
                            // onFamilyCreated runs 200 ms later, after the toast below has been
                            // shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    view.onFamilyCreated();
                                }
                            }, 200);
                        }
                        // error_reason is shown on success as well as on failure, so it also
                        // carries the server's confirmation message.
                        view.showToast(familyP.getError_reason());
                    }
                }
            });
        } else {
            familyController.updateFamily(name, url, new RequestDataCallback<FamilyP>(this) {
                @Override
                public void dataCallback(FamilyP familyP) {
                    view.requestDataFinish();
                    if (checkCallbackData(familyP, false)) {
                        if (familyP.isSuccess()) {
                            ControllerManager.getDataStore().put("family_info", familyP);
                            view.onFamilyCreated();
                        }
                        view.showToast(familyP.getError_reason());
                    }
                }
            });
        }
    }

}
