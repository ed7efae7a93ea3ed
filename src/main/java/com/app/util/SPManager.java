/*
 * Keeps one lazily created SPManager that reads and writes typed values in the private preferences
 * file "app". The file is looked up again on every call through RuntimeData's context, so
 * RuntimeData must hold a context before the first read or write.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's settings, kept in the SharedPreferences file "app".
 */
public class SPManager {
    private static final String FILE_NAME = "app";
    private static SPManager instance;

    private SPManager() {
    }

    /**
     * synchronized so that two threads asking at the same moment cannot create two instances.
     */
    public static synchronized SPManager getInstance() {
        if (instance == null) {
            instance = new SPManager();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return RuntimeData.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes them to disk in the background.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, value).apply();
        }
    }
}
