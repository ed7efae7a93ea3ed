/*
 * Writes info and error lines to the Android log; a null message is logged as the text "null".
 */
package com.app.util;

import android.util.Log;

/**
 * Logging.
 */
public class MLog {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
