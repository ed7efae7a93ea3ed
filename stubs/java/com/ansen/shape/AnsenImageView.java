package com.ansen.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for com.ansen.shape's AnsenImageView (not served by any registry): the app uses it as a
 * plain ImageView.
 */
public class AnsenImageView extends AppCompatImageView {
    public AnsenImageView(Context context) {
        super(context);
    }

    /**
     * Only platform attributes apply here; the library's own XML shape attributes are not read.
     */
    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
