/*
 * Turns family actions into ApiClient.post calls with string-map params, and keeps no state.
 * create and update share familyParams, so both always send name and avatar_url. Replies arrive on
 * the main thread, parsed as FamilyP, User or BaseProtocol.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's family: create, update, read, remove a member, refresh a member's
 * location.
 */
public class FamilyController {

    FamilyController() {
    }

    public void createFamily(String name, String avatarUrl, RequestDataCallback<FamilyP> cb) {
        ApiClient.post("/family/create", familyParams(name, avatarUrl), FamilyP.class, cb);
    }

    /**
     * Creator only. An empty avatarUrl keeps the current avatar.
     */
    public void updateFamily(String name, String avatarUrl, RequestDataCallback<FamilyP> cb) {
        ApiClient.post("/family/update", familyParams(name, avatarUrl), FamilyP.class, cb);
    }

    /**
     * Reads the caller's family with its members; the reply is an error when the caller has none.
     * kind names the asking screen ("family", "profile") and is not sent: every screen gets the
     * same reply.
     */
    public void getFamily(String kind, RequestDataCallback<FamilyP> cb) {
        ApiClient.post("/family/info", null, FamilyP.class, cb);
    }

    /**
     * Creator only. type 0 replies a text to confirm; type 1 removes the member.
     */
    public void removeMember(int type, int userId, RequestDataCallback<BaseProtocol> cb) {
        Map<String, String> params = new HashMap<>();
        // Both values are sent as decimal strings; for example, type 0 for user 12 becomes
        // {"user_id":"12","type":"0"}.
        params.put("user_id", String.valueOf(userId));
        params.put("type", String.valueOf(type));
        ApiClient.post("/family/remove_member", params, BaseProtocol.class, cb);
    }

    /**
     * Replies the member with the last location they reported.
     */
    public void refreshLocation(int userId, RequestDataCallback<User> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        ApiClient.post("/family/refresh_location", params, User.class, cb);
    }

    private Map<String, String> familyParams(String name, String avatarUrl) {
        Map<String, String> params = new HashMap<>();
        // Null arguments become "". For avatar_url, that empty value is the keep-current-avatar
        // case on update.
        params.put("name", name == null ? "" : name);
        params.put("avatar_url", avatarUrl == null ? "" : avatarUrl);
        return params;
    }
}
