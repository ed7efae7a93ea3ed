/*
 * Copies text to the system clipboard using the context from RuntimeData, so callers need no
 * Context of their own.
 */
package com.bravatro.kiwi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.app.model.RuntimeData;

public class ClipboardUtil {

    /**
     * Puts plain text on the system clipboard.
     */
    public static void copy(String text) {
        Context context = RuntimeData.getInstance().getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When the clipboard service is unavailable, the copy is skipped without any error.
        if (clipboard != null) {
            // "text" is only the clip's label; the argument itself is the copied content.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
