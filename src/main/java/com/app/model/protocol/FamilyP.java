/*
 * Family reply bean: the family's own fields plus its members, each parsed as a full User bean.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * The caller's family with its members.
 */
public class FamilyP extends BaseProtocol {
    /**
     * Numeric ids are primitives, so a missing key leaves 0.
     */
    private int id;
    private String name;
    private String avatar_url;
    private String invite_code;
    private int creator_id;
    private boolean vip;
    /**
     * Members, parsed from the users key; null when the key is absent.
     */
    private List<User> users;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(int creator_id) {
        this.creator_id = creator_id;
    }

    /**
     * The JSON key is is_vip while the Java property is vip. Annotating both the getter and the
     * setter keeps parsing and serializing on the same key.
     */
    @JSONField(name = "is_vip")
    public boolean isVip() {
        return vip;
    }

    @JSONField(name = "is_vip")
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
