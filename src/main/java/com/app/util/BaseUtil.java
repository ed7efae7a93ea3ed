/*
 * Turns a time in epoch seconds into text with a caller-given SimpleDateFormat pattern, using the
 * default locale and the device's time zone.
 */
package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time text.
 */
public class BaseUtil {

    /**
     * Formats a time given in seconds since the epoch with the pattern, in the device's zone.
     */
    public static String getTimeStr(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
