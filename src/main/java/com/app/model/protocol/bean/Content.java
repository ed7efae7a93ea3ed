/*
 * The parsed body of a notice: title, avatar image url, text, a link, and a status with its text.
 * Chat.getMsgContent builds it from Chat.content, and PushReceiver uses title, content and url for
 * the system notification.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * The body of a notice, stored as JSON text in Chat.content.
 */
public class Content implements Serializable {
    /**
     * When this is empty, PushReceiver titles the notification with the app name instead.
     */
    private String title;
    private String avatar_url;
    private String content;
    /**
     * Copied into the push_url extra of the intent a tapped notification starts; it may be null.
     */
    private String url;
    private int status;
    private String status_text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
