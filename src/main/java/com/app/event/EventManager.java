/*
 * Process-wide singleton over ListenerRegistry, created lazily under the class lock.
 */
package com.app.event;

import java.util.List;

/**
 * Hands events of a type to the listeners registered for it.
 */
public class EventManager extends ListenerRegistry<EventListener> {
    private static EventManager instance;

    private EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * Delivers the list to every listener of the type, on the main thread.
     */
    public void post(final String type, final List list) {
        // The same list instance reaches every matching listener. The type is passed along so one
        // listener can serve several types.
        deliver(type, listener -> listener.onEvent(type, list));
    }
}
