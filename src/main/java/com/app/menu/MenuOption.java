/*
 * Holds the label that MenuDialog shows as a row's text; the label has no setter.
 */
package com.app.menu;

/**
 * One row of a MenuDialog.
 */
public class MenuOption {
    private String name;

    public MenuOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
