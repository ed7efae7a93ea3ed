/*
 * Serializable bean holding the status fields shared by every reply; fastjson fills them from keys
 * of the same names.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Common part of every reply: error 0 is success, -1 a failure (also set by the client when the
 * request itself failed), -100 signed out. error_code carries a second code such as -411 (confirm
 * needed), error_reason the text to show.
 */
public class BaseProtocol implements Serializable {
    private int error;
    private int error_code;
    private String error_reason;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        // Only error decides success and error_code is ignored, so a reply with error 0 and
        // error_code -411 still counts as success. It is excluded from serialization, so it never
        // appears as a key.
        return error == 0;
    }
}
