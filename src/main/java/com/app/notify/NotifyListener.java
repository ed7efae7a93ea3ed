/*
 * The callback of NotifyManager: onNotify receives a type and its notices, and onStatusChanged
 * takes a status int.
 */
package com.app.notify;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * Receives pushed notices of the type it was registered for, on the main thread.
 */
public interface NotifyListener {

    void onStatusChanged(int status);

    void onNotify(String type, List<Chat> chats);
}
