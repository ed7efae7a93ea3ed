/*
 * Singleton holding the application context and the signed-in user. The user is loaded lazily from
 * SPManager on the first read and written through on every change. Token and sign-in checks are
 * derived from that one user object, so replacing the user is the only way the session changes.
 */
package com.app.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;

/**
 * Process-wide state: the application context and the signed-in user. The user is kept as JSON in
 * SPManager under "login_user", so it survives a restart.
 */
public class RuntimeData {
    private static final String KEY_LOGIN_USER = "login_user";
    private static RuntimeData instance;

    private Context context;
    private User loginUser;
    private boolean userLoaded;

    private RuntimeData() {
    }

    public static synchronized RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Stores the application context rather than the one passed in, so holding it for the
        // process lifetime does not keep an activity alive.
        this.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * The signed-in user, or null when signed out.
     */
    public synchronized User getLoginUser() {
        // The load is tried once, and only after setContext. An unreadable JSON is logged and the
        // user stays null. userLoaded stays true, which blocks any further attempt.
        if (!userLoaded && context != null) {
            userLoaded = true;
            String json = SPManager.getInstance().getString(KEY_LOGIN_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    loginUser = JSON.parseObject(json, User.class);
                } catch (Exception e) {
                    MLog.e("RuntimeData", "stored user unreadable: " + e);
                }
            }
        }
        return loginUser;
    }

    /**
     * Keeps and stores the user; null signs out.
     */
    public synchronized void setLoginUser(User user) {
        loginUser = user;
        // Also set here, so a later getLoginUser never overwrites this user with the stored copy.
        userLoaded = true;
        if (context != null) {
            SPManager.getInstance().putString(KEY_LOGIN_USER, user == null ? null : JSON.toJSONString(user));
        }
    }

    public String getToken() {
        User user = getLoginUser();
        return user != null ? user.getToken() : null;
    }

    public boolean isLoggedIn() {
        User user = getLoginUser();
        // A stored user without a token counts as signed out.
        return user != null && !TextUtils.isEmpty(user.getToken());
    }

    public void logout() {
        setLoginUser(null);
    }
}
