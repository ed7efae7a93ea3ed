/*
 * Wires a title, an input field and two buttons from base_dialog_nickname. The confirm listener
 * reads the field at click time, so the callback receives whatever was typed while the dialog was
 * open.
 */
package com.app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.assemble.R;

/**
 * Asks for a nickname. Confirm with a non-empty (trimmed) name closes the dialog and reports it; an
 * empty name only shows a toast.
 */
public class NicknameDialog extends BaseDialog {

    public interface NicknameCallback {
        void onConfirm(String nickname);
    }

    public NicknameDialog(final Activity activity, String title, String initial, final NicknameCallback callback) {
        super(activity, R.style.base_dialog);
        setContentView(R.layout.base_dialog_nickname);
        ((TextView) findViewById(R.id.base_dialog_title)).setText(title);
        final EditText input = findViewById(R.id.base_dialog_input);
        if (!TextUtils.isEmpty(initial)) {
            input.setText(initial);
            // Moves the cursor after the prefilled text, so typing appends instead of inserting at
            // the start.
            input.setSelection(initial.length());
        }
        findViewById(R.id.base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty, and "  abc " is reported as
                // "abc".
                String nickname = input.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show();
                    // The dialog stays open here so the user can correct the input.
                    return;
                }
                dismiss();
                if (callback != null) {
                    callback.onConfirm(nickname);
                }
            }
        });
        findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
