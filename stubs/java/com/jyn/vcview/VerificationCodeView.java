package com.jyn.vcview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for com.jyn.vcview (not served by any registry): a row of one-character EditText boxes
 * for a code (child 0 is the first box). Typing fills a box and moves to the next; backspace on an
 * empty box goes back; text of several characters put in one box (a paste, or setText on child 0)
 * spreads over the following boxes. Every change goes to the listener's onTextChange(view, code),
 * and onComplete(view, code) when every box is filled. The box count is the view's
 * android:maxLength (default 6).
 */
public class VerificationCodeView extends LinearLayout {

    /**
     * The code listener: onTextChange = the code changed, onComplete = the code is complete.
     */
    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private OnCodeFinishListener listener;
    private boolean spreading;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The box count is read from android:maxLength, whereas the library takes it from its own
        // vcv_et_number attribute. This stub reads none of the library's vcv_et_ attributes
        // (background, cursor, input type, text colour and size), so every box gets the fixed
        // size, style and upper-case text input set in createBox.
        int count = attrs == null ? 6 : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 6);
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < Math.max(1, count); i++) {
            addView(createBox(context, i, density));
        }
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    private EditText createBox(Context context, final int index, float density) {
        final EditText box = new EditText(context);
        int size = (int) (40 * density);
        LayoutParams params = new LayoutParams(size, size);
        int margin = (int) (4 * density);
        params.setMargins(margin, 0, margin, 0);
        box.setLayoutParams(params);
        box.setGravity(Gravity.CENTER);
        box.setPadding(0, 0, 0, 0);
        box.setSingleLine(true);
        box.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke((int) Math.max(1, density), Color.rgb(204, 204, 204));
        background.setCornerRadius(4 * density);
        box.setBackground(background);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (spreading) {
                    return;
                }
                onBoxChanged(index, s.toString());
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    EditText previous = (EditText) getChildAt(index - 1);
                    previous.requestFocus();
                    previous.setText("");
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    private void onBoxChanged(int index, String text) {
        spreading = true;
        int next = index;
        if (text.length() > 1) {
            // Keep one character here and hand the rest to the following boxes.
            for (int i = 0; i < text.length() && index + i < getChildCount(); i++) {
                ((EditText) getChildAt(index + i)).setText(text.substring(i, i + 1));
                next = index + i;
            }
        }
        spreading = false;
        EditText current = (EditText) getChildAt(next);
        if (current.getText().length() == 1 && next + 1 < getChildCount()) {
            getChildAt(next + 1).requestFocus();
        } else {
            current.setSelection(current.getText().length());
        }
        String code = getCode();
        if (listener != null) {
            listener.onTextChange(this, code);
            if (code.length() == getChildCount()) {
                listener.onComplete(this, code);
            }
        }
    }

    private String getCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            sb.append(((EditText) getChildAt(i)).getText());
        }
        return sb.toString();
    }
}
