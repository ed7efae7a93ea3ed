/*
 * Holds a helper that joins characters into one string.
 */
package com.app.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * Joins the characters with the separator between them: join(" ", "AB12".toCharArray()) gives
     * "A B 1 2". A null array gives "".
     */
    public static String join(String separator, char[] chars) {
        StringBuilder builder = new StringBuilder();
        if (chars == null) {
            return "";
        }
        for (int i = 0; i < chars.length; i++) {
            // A null separator joins with nothing in between: join(null, "AB".toCharArray()) gives
            // "AB". An empty array gives "".
            if (i > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(chars[i]);
        }
        return builder.toString();
    }
}
