/*
 * fastjson bean for the menu reply. The field names match the JSON keys, which is why they keep
 * underscores.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AppMenu;

import java.util.List;

/**
 * The profile tab's menu rows; recharge is the URL opened for a VIP purchase.
 */
public class AppMenuListP extends BaseProtocol {
    /**
     * Null when the reply carries no profile_menus key.
     */
    private List<AppMenu> profile_menus;
    private String recharge;

    public List<AppMenu> getProfile_menus() {
        return profile_menus;
    }

    public void setProfile_menus(List<AppMenu> profile_menus) {
        this.profile_menus = profile_menus;
    }

    public String getRecharge() {
        return recharge;
    }

    public void setRecharge(String recharge) {
        this.recharge = recharge;
    }
}
