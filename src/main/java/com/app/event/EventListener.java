/*
 * Callback for EventManager; onEvent receives the posted type and list unchanged.
 */
package com.app.event;

import java.util.List;

/**
 * Receives the events of the type it was registered for, on the main thread.
 */
public interface EventListener {

    void onEvent(String type, List list);

    void onError(int code);
}
