/*
 * Posts the two SOS endpoints with no params through ApiClient and keeps no state; replies arrive
 * on the main thread.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.EmergencyPrepare;

/**
 * The SOS call: prepare starts the server's countdown, cancel stops it. When the countdown ends
 * without a cancel, the selected contacts get a notice.
 */
public class EmergencyController {

    EmergencyController() {
    }

    public void prepareEmergency(RequestDataCallback<EmergencyPrepare> cb) {
        ApiClient.post("/emergency/prepare", null, EmergencyPrepare.class, cb);
    }

    public void cancelEmergency(RequestDataCallback<BaseProtocol> cb) {
        // Parsed as plain BaseProtocol, so only its base fields, such as error and error_reason,
        // reach the callback.
        ApiClient.post("/emergency/cancel", null, BaseProtocol.class, cb);
    }
}
