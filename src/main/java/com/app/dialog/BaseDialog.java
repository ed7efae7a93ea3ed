/*
 * Common parent of the app's dialogs; it only forwards the context and theme to Dialog.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
