/*
 * Because this extends BaseProtocol, it also carries the common reply fields. One type therefore
 * serves both as a list entry and as the save reply.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

/**
 * A family member offered as emergency contact; also the reply type of saving the selection.
 */
public class EmergencyContact extends BaseProtocol {
    private int id;
    private String nickname;
    private String avatar_url;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The display name is the nickname, or the numeric id as text when the nickname is null or
     * empty; for example, id 42 with no nickname shows "42". It is not serialized, so it never
     * appears in sent JSON.
     */
    @JSONField(serialize = false)
    public String getShowName() {
        return TextUtils.isEmpty(nickname) ? String.valueOf(id) : nickname;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
