/*
 * A notice as fastjson reads it: id, read flag, system flag, receiver and creation time. The body
 * is kept as raw JSON text, which getMsgContent turns into a Content on demand. PushReceiver
 * parses each pushed notice into this type and reads the body only through getMsgContent.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A notice. content is the JSON text of a {@link Content}; created_at is in milliseconds.
 */
public class Chat implements Serializable {
    private int id;
    private String content;
    private long created_at;
    private boolean read;
    private boolean systemNotify;
    private User receiver;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The parsed content, or an empty Content when there is none or it does not parse.
     */
    @JSONField(serialize = false)
    public Content getMsgContent() {
        // The body is parsed afresh on each call, so edits to a returned Content never reach
        // content. Keeping this getter out of written JSON means the body is sent only once, as
        // content.
        Content parsed = null;
        try {
            parsed = JSON.parseObject(content, Content.class);
        } catch (Exception e) {
            // fall through to an empty content
        }
        // This never returns null, so callers can read the body's fields directly; an empty
        // Content has null strings and status 0.
        return parsed != null ? parsed : new Content();
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The JSON key is system_notify, which differs from the Java property name.
     */
    @JSONField(name = "system_notify")
    public boolean isSystemNotify() {
        return systemNotify;
    }

    @JSONField(name = "system_notify")
    public void setSystemNotify(boolean systemNotify) {
        this.systemNotify = systemNotify;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }
}
