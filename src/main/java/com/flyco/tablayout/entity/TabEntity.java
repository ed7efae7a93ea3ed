/*
 * Immutable tab description for CommonTabLayout. The layout reads the title and icons through
 * CustomTabEntity, while getTabKey gives the main screen the key it switches on.
 */
package com.flyco.tablayout.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * The app's tab entry for CommonTabLayout: a title, the key the main screen switches on ("one" to
 * "five") and the two icons (0 = none).
 */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final String key;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntity(String title, String key) {
        // Both icons are left at 0.
        this(title, key, 0, 0);
    }

    public TabEntity(String title, String key, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.key = key;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    /**
     * The tab's key.
     */
    public String getTabKey() {
        return key;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
