/*
 * A BaseProtocol reply with one extra int, countdown, which stays 0 when the key is missing.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply to preparing an SOS call: seconds left to cancel it.
 */
public class EmergencyPrepare extends BaseProtocol {
    private int countdown;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
