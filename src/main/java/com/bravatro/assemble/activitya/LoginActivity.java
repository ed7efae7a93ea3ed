/*
 * Signs a user in by mobile number, then routes by family membership. login sends the trimmed
 * number through UserController. A successful reply starts push, posts
 * AppController.EVENT_LOGIN_STATE on the EventBus and calls checkFamily, which caches the family
 * under "family_info" or opens JoinFamilyActivity, then closes this screen. A failure enables the
 * button again and shows a toast.
 */
package com.bravatro.assemble.activitya;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnViewClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;
import com.app.push.PushManager;
import com.app.controller.AppController;
import com.bravatro.assemble.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录 (sign-in stand-in): the API stand-in signs a mobile number in, creating the user on first
 * use. A signed-in user without a family is brought to join one.
 */
public class LoginActivity extends BaseActivity {

    private EditText mobileEdit;
    private View loginButton;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        className = "LoginActivity";
        setContentView(R.layout.activity_new_login);
        super.onCreateContent(savedInstanceState);
        mobileEdit = findViewById(R.id.et_mobile);
        loginButton = findViewById(R.id.tv_login);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("登录");
        setLeftPic(R.mipmap.icon_back_black, new OnViewClickListener() {
            @Override
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        loginButton.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                login();
            }
        });
    }

    private void login() {
        String mobile = mobileEdit.getText().toString().trim();
        // A blank number is refused here, before any request or button change.
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        // Disabled for the whole request so repeated taps send no second sign-in. Only the failure
        // path enables it again, because success ends with finish.
        loginButton.setEnabled(false);
        ControllerManager.getUserController().login(mobile, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // UserController.login has made the reply the signed-in user.
                if (user == null || !user.isSuccess()) {
                    loginButton.setEnabled(true);
                    // A null reply gets a fixed message; a reply that reports failure shows the
                    // server's error_reason.
                    showToast(user == null ? "登录失败" : user.getError_reason());
                    return;
                }
                // Push and the login-state event come before the family lookup, so they follow
                // every successful sign-in, even when the user turns out to have no family.
                PushManager.start(LoginActivity.this);
                EventBus.getDefault().post(AppController.EVENT_LOGIN_STATE);
                checkFamily();
            }
        });
    }

    /**
     * Caches the user's family; without one, the join screen opens. The sign-in screen closes
     * either way.
     */
    private void checkFamily() {
        ControllerManager.getFamilyController().getFamily("family", new RequestDataCallback<FamilyP>() {
            @Override
            public void dataCallback(FamilyP family) {
                // Any null or unsuccessful reply counts as no family, so the join screen opens
                // even when the lookup itself failed.
                if (family != null && family.isSuccess()) {
                    ControllerManager.getDataStore().put("family_info", family);
                } else {
                    goTo(JoinFamilyActivity.class);
                }
                // Runs after goTo in the else branch, so the join screen takes this screen's place
                // instead of sitting above it.
                finish();
            }
        });
    }
}
