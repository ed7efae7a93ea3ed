/*
 * Adds three values to BaseProtocol's common reply fields. read is an int here while Chat.read is
 * a boolean, so copying one into the other needs a conversion such as read == 1.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply to reading a notice: its new status and whether it is now read (1).
 */
public class ChatReport extends BaseProtocol {
    /**
     * status and status_text have the same names as the fields in Content, the notice body.
     */
    private int status;
    private String status_text;
    private int read;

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

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
