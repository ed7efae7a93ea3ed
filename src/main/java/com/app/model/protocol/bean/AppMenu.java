/*
 * A serializable bean of strings and two ints that describes one menu row: a title and
 * description, a left icon, a right-side icon with its text and colour, a target url and a tip.
 * fastjson maps the snake_case JSON keys straight onto the same-named getters and setters, so
 * renaming a field's accessor changes its wire key.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * One menu row: the profile tab's rows come from the server, the notification settings' rows are
 * built on the client.
 */
public class AppMenu implements Serializable {
    private String title;
    private String description;
    private String icon_url;
    private String right_icon_url;
    private String right_content;
    /**
     * The colour is kept as the string received; nothing in this class parses or checks it.
     */
    private String right_color;
    private String url;
    private String tip;
    /**
     * warning_status and show_top_gap are plain ints with no range check here, and a key missing
     * from the JSON leaves them at 0.
     */
    private int warning_status;
    private int show_top_gap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }

    public void setRight_icon_url(String right_icon_url) {
        this.right_icon_url = right_icon_url;
    }

    public String getRight_content() {
        return right_content;
    }

    public void setRight_content(String right_content) {
        this.right_content = right_content;
    }

    public String getRight_color() {
        return right_color;
    }

    public void setRight_color(String right_color) {
        this.right_color = right_color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }

    public int getShow_top_gap() {
        return show_top_gap;
    }

    public void setShow_top_gap(int show_top_gap) {
        this.show_top_gap = show_top_gap;
    }
}
