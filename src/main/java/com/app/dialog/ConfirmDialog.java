/*
 * Builds a two-button confirmation dialog from the base_dialog_confirm layout and routes its
 * clicks to a ConfirmCallback. The two shorter constructors delegate to the full one. That
 * constructor fills the views once and wires both listeners. The message and extra passed in are
 * exactly the values later handed back.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;

/**
 * Title, message and two buttons. An empty confirm label keeps "确定"; in the form with a cancel
 * label, an empty one hides the cancel button. Either button closes the dialog before calling back.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * onConfirm gets the message and the extra string of the constructor ("" when not given);
     * onCancel gets the message.
     */
    public interface ConfirmCallback {
        void onConfirm(String message, String extra);

        default void onCancel(String message) {
        }
    }

    /**
     * Kept in fields so the click listeners return exactly what was shown, which lets one callback
     * tell several dialogs apart.
     */
    private final String message;
    private final String extra;
    private final ConfirmCallback callback;

    public ConfirmDialog(Context context, String title, String message, String confirmText, ConfirmCallback callback) {
        // Passing null as cancelText keeps the layout's own cancel label visible.
        this(context, title, message, confirmText, null, "", callback);
    }

    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText,
                         ConfirmCallback callback) {
        this(context, title, message, confirmText, cancelText, "", callback);
    }

    /**
     * @param cancelText null keeps "取消"; "" hides the cancel button
     * @param extra      handed back as the second argument of onConfirm
     */
    public ConfirmDialog(Context context, String title, String message, String confirmText, String cancelText,
                         String extra, ConfirmCallback callback) {
        super(context, R.style.base_dialog);
        this.message = message;
        // A null extra is turned into an empty string, so onConfirm never receives null for it.
        this.extra = extra == null ? "" : extra;
        this.callback = callback;
        setContentView(R.layout.base_dialog_confirm);

        TextView titleView = findViewById(R.id.base_dialog_title);
        // An empty title hides the title view, so the layout shrinks instead of showing a blank
        // line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = findViewById(R.id.base_dialog_message);
        messageView.setText(message);

        TextView confirmView = findViewById(R.id.base_dialog_confirm);
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        TextView cancelView = findViewById(R.id.base_dialog_cancel);
        // Three cases: null leaves the layout's label as is, an empty string hides the button, and
        // any other text replaces the label.
        if (cancelText != null) {
            if (cancelText.isEmpty()) {
                cancelView.setVisibility(View.GONE);
            } else {
                cancelView.setText(cancelText);
            }
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means a callback that opens another dialog or finishes the
                // activity does not leave this one showing.
                dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onConfirm(ConfirmDialog.this.message, ConfirmDialog.this.extra);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ConfirmDialog.this.callback != null) {
                    ConfirmDialog.this.callback.onCancel(ConfirmDialog.this.message);
                }
            }
        });
    }
}
