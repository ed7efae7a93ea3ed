package com.dordabex.auth.sos;

/**
 * One SOS grid cell: a drawable resource and an action key that SosPresenter.onItemClick matches.
 */
public class SosItem {
    private int iconRes;
    private String action;

    public SosItem(int iconRes, String action) {
        this.iconRes = iconRes;
        this.action = action;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getAction() {
        return action;
    }
}
