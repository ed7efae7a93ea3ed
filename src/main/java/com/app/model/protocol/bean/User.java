/*
 * The user bean fastjson fills from replies: identity, contact, avatar, token, last position with
 * its text, power, sharing and VIP state, and coupons. BasePresenter reads the signed-in one from
 * RuntimeData for isSelf, isVip and isFamilyCreator. Those checks compare ids and the VIP flag
 * kept here.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.BaseProtocol;

import java.util.List;

/**
 * A user: the signed-in one (with token) or a family member (with last location, power and
 * last-active text).
 */
public class User extends BaseProtocol {
    /**
     * Compared with FamilyP.getCreator_id and with the ids passed to BasePresenter.isSelf, so it
     * must hold the server's id unchanged.
     */
    private int id;
    private String nickname;
    private String mobile;
    private String avatar_url;
    private String token;
    private int power;
    private String location;
    /**
     * Both stay 0.0 when the JSON carries no position for this user.
     */
    private double latitude;
    private double longitude;
    private String last_active_text;
    /**
     * An int flag stored as received; no range is checked here.
     */
    private int share_location;
    private String vip_expired_at_text;
    private boolean vip;
    private List<Coupon> coupons;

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
     * The nickname, or the mobile number while no nickname is set.
     */
    @JSONField(serialize = false)
    public String getShowName() {
        // An empty or null nickname falls back to mobile, which may itself be null; for example,
        // nickname "" with mobile null returns null. serialize = false keeps this derived name out
        // of written JSON.
        return TextUtils.isEmpty(nickname) ? mobile : nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLast_active_text() {
        return last_active_text;
    }

    public void setLast_active_text(String last_active_text) {
        this.last_active_text = last_active_text;
    }

    public int getShare_location() {
        return share_location;
    }

    public void setShare_location(int share_location) {
        this.share_location = share_location;
    }

    public String getVip_expired_at_text() {
        return vip_expired_at_text;
    }

    public void setVip_expired_at_text(String vip_expired_at_text) {
        this.vip_expired_at_text = vip_expired_at_text;
    }

    /**
     * Read and written under the JSON key is_vip. BasePresenter.isVip returns this for the
     * signed-in user and false when nobody is signed in.
     */
    @JSONField(name = "is_vip")
    public boolean isVip() {
        return vip;
    }

    @JSONField(name = "is_vip")
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Null when the reply has no coupons key, so code that iterates it needs a null check.
     */
    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }
}
