package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for com.ansen.shape's AnsenTextView (not served by any registry): the app uses it as a
 * plain TextView.
 */
public class AnsenTextView extends AppCompatTextView {
    public AnsenTextView(Context context) {
        super(context);
    }

    /**
     * Only platform attributes apply here; the library's own XML shape attributes are not read.
     */
    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
