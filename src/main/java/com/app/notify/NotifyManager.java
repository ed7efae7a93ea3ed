/*
 * One shared registry of NotifyListeners, keyed by type. PushReceiver calls notify with the type
 * chat and a one-notice list.
 */
package com.app.notify;

import com.app.event.ListenerRegistry;
import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * Hands pushed notices of a type to the listeners registered for it.
 */
public class NotifyManager extends ListenerRegistry<NotifyListener> {
    private static NotifyManager instance;

    private NotifyManager() {
    }

    /**
     * Synchronized, so two first calls on different threads still create only one instance.
     */
    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    /**
     * Delivers the notices to every listener of the type, on the main thread.
     */
    public void notify(final String type, final List<Chat> chats) {
        // The registry key and the type passed to each listener are the same string.
        deliver(type, listener -> listener.onNotify(type, chats));
    }
}
