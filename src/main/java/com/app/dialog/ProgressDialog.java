/*
 * Inflates base_dialog_progress and keeps its message view, so setMessage can change or hide the
 * text after construction.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;

/**
 * A spinner with an optional message, shown while a request runs.
 */
public class ProgressDialog extends BaseDialog {
    private final TextView messageView;

    public ProgressDialog(Context context) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.base_dialog_progress);
        messageView = findViewById(R.id.base_progress_message);
    }

    /**
     * 0 hides the message.
     */
    public void setMessage(int messageRes) {
        // Zero is treated as "no resource", since Android never assigns 0 as a resource id. Any
        // other value is shown, and the view is made visible again in case an earlier call hid it.
        if (messageRes == 0) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(messageRes);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
