/*
 * Asks the server for the count of unread notices; the result reaches the caller's callback as an
 * UnreadCount bean.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UnreadCount;

public class MessageController {

    MessageController() {
    }

    /**
     * The number of unread notices.
     */
    public void getUnreadCount(RequestDataCallback<UnreadCount> cb) {
        ApiClient.post("/message/unread", null, UnreadCount.class, cb);
    }
}
