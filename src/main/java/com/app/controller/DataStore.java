/*
 * A single HashMap behind synchronized methods, so callers on different threads see each put, read
 * and clear whole.
 */
package com.app.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one in-memory store of values handed between screens and presenters (keys such as
 * "family_info", "ISCREATER", "FENCE", "select_center"). Reached through
 * ControllerManager.getDataStore() and BasePresenter.getDataStore().
 */
public class DataStore {
    private final Map<String, Object> values = new HashMap<>();

    DataStore() {
    }

    /**
     * Stores value under key; a null value removes the key.
     */
    public synchronized void put(String key, Object value) {
        // Because null removes the key, a stored null never exists, and a null from getTempData
        // always means the key is absent.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * The value under key, or null. With removeAfterRead the key is removed as it is read.
     */
    public synchronized Object getTempData(String key, boolean removeAfterRead) {
        // removeAfterRead makes a value one-shot: after one read of "FENCE" with true, the next
        // read returns null.
        return removeAfterRead ? values.remove(key) : values.get(key);
    }

    /**
     * Forgets every value, e.g. on sign-out.
     */
    public synchronized void clear() {
        values.clear();
    }
}
