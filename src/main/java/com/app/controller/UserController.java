/*
 * Wraps the user, location, footprint and family endpoints. Each method builds a string-to-string
 * parameter map, posts it through ApiClient and hands the parsed bean to the caller's callback.
 * login, syncUserInfo and updateUser first pass a successful reply to RuntimeData, so the stored
 * signed-in user is replaced before the caller sees the result. storeLoginUser copies the stored
 * token onto replies that arrive without one, which keeps isLoggedIn true after a profile refresh.
 */
package com.app.controller;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.LocationPointListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserAbility;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The signed-in user's account, profile, location reports and footprints, and joining or
 * leaving a family.
 */
public class UserController {

    UserController() {
    }

    /**
     * Signs in by mobile number; on success the reply (with its token) becomes the signed-in user.
     */
    public void login(String mobile, final RequestDataCallback<User> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // This wrapper stores the user only on success. Unlike storeLoginUser, it keeps whatever
        // token the reply carries. cb is still called when the request fails.
        ApiClient.post("/user/login", params, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user.isSuccess()) {
                    RuntimeData.getInstance().setLoginUser(user);
                }
                if (cb != null) {
                    cb.dataCallback(user);
                }
            }
        });
    }

    /**
     * Tells the server the user signs out. Clearing the local sign-in is the caller's job.
     */
    public void logout(RequestDataCallback<BaseProtocol> cb) {
        ApiClient.post("/user/logout", null, BaseProtocol.class, cb);
    }

    /**
     * Deletes the account on the server (leaving or dissolving its family).
     */
    public void logoff(RequestDataCallback<BaseProtocol> cb) {
        ApiClient.post("/user/logoff", null, BaseProtocol.class, cb);
    }

    /**
     * Reads the signed-in user's profile.
     */
    public void getUserInfo(RequestDataCallback<User> cb) {
        ApiClient.post("/user/info", null, User.class, cb);
    }

    /**
     * Reads the signed-in user's profile and stores it as the signed-in user (keeping the token).
     * cb may be null.
     */
    public void syncUserInfo(final RequestDataCallback<User> cb) {
        ApiClient.post("/user/info", null, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Runs before cb, so a caller that reads RuntimeData inside its callback already
                // sees the refreshed profile.
                storeLoginUser(user);
                if (cb != null) {
                    cb.dataCallback(user);
                }
            }
        });
    }

    /**
     * Updates profile fields ("nickname", "avatar_oss_url", "share_location" "1"/"0"); the reply
     * is the updated user, which also replaces the stored signed-in user (keeping the token).
     */
    public void updateUser(Hashtable<String, String> params, final RequestDataCallback<User> cb) {
        ApiClient.post("/user/update", params, User.class, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                storeLoginUser(user);
                if (cb != null) {
                    cb.dataCallback(user);
                }
            }
        });
    }

    /**
     * Reports the device's position and battery level (power, 0-100).
     */
    public void reportLocation(double lat, double lng, String address, int power,
                               RequestDataCallback<BaseProtocol> cb) {
        Map<String, String> params = new HashMap<>();
        // Doubles are sent through String.valueOf, so 31.5 becomes "31.5". A null address is sent
        // as an empty string rather than left out.
        params.put("lat", String.valueOf(lat));
        params.put("lng", String.valueOf(lng));
        params.put("address", address == null ? "" : address);
        params.put("power", String.valueOf(power));
        ApiClient.post("/user/location", params, BaseProtocol.class, cb);
    }

    /**
     * Reads the signed-in user's abilities as a UserAbility bean; no parameters are sent.
     */
    public void getUserAbility(RequestDataCallback<UserAbility> cb) {
        ApiClient.post("/user/ability", null, UserAbility.class, cb);
    }

    /**
     * Loads a page of footprints. request.getId() is the tracked user's id (none = the signed-in
     * user); null footprints asks for the first page, else the page after request's current page.
     */
    public void getFootprints(LocationPointListP request, RequestDataCallback<LocationPointListP> cb) {
        Map<String, String> params = new HashMap<>();
        // Without an id, the user_id parameter is left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(request.getId())) {
            params.put("user_id", request.getId());
        }
        // Example: a request at page 3 with non-null footprints asks for page 4. A request with
        // null footprints asks for page 1, whatever its current_page holds.
        int page = request.getFootprints() == null ? 1 : request.getCurrent_page() + 1;
        params.put("page", String.valueOf(page));
        ApiClient.post("/user/footprints", params, LocationPointListP.class, cb);
    }

    /**
     * Joins the family with the invite code. type 0 only checks the code (reply error_code -411
     * and a text to confirm); type 1 joins and replies the family.
     */
    public void joinFamily(String inviteCode, int type, RequestDataCallback<FamilyP> cb) {
        Map<String, String> params = new HashMap<>();
        // type is sent as its decimal text, so 1 becomes "1". There is no range check here, so any
        // int reaches the server.
        params.put("invite_code", inviteCode);
        params.put("type", String.valueOf(type));
        ApiClient.post("/family/join", params, FamilyP.class, cb);
    }

    /**
     * Leaves the family. type 0 replies a text to confirm; type 1 leaves (a creator's exit
     * dissolves the family).
     */
    public void exitFamily(int type, RequestDataCallback<BaseProtocol> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        ApiClient.post("/family/exit", params, BaseProtocol.class, cb);
    }

    /**
     * A failed reply is dropped, so an error bean never overwrites the stored user. When the reply
     * has no token, the stored user's token is copied in. For example, a /user/info reply without
     * a token keeps the session token, so isLoggedIn stays true.
     */
    private void storeLoginUser(User user) {
        if (!user.isSuccess()) {
            return;
        }
        RuntimeData runtimeData = RuntimeData.getInstance();
        if (TextUtils.isEmpty(user.getToken())) {
            user.setToken(runtimeData.getToken());
        }
        runtimeData.setLoginUser(user);
    }
}
