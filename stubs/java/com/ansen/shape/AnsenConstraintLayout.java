package com.ansen.shape;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Stand-in for com.ansen.shape's AnsenConstraintLayout (not served by any registry): a
 * ConstraintLayout whose corner radii (px) are stored by the setters and applied by
 * resetBackground() as a GradientDrawable background in the colour of the layout's own background
 * (white if it has none).
 */
public class AnsenConstraintLayout extends ConstraintLayout {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private final int solidColor;

    public AnsenConstraintLayout(Context context) {
        this(context, null);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable background = getBackground();
        // The fill colour comes only from the platform background here. The library's own XML
        // shape attributes are not read, so the corners come only from the radius setters.
        solidColor = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.WHITE;
    }

    public void setTopLeftRadius(float radius) {
        this.topLeftRadius = radius;
    }

    public void setTopRightRadius(float radius) {
        this.topRightRadius = radius;
    }

    public void setBottomLeftRadius(float radius) {
        this.bottomLeftRadius = radius;
    }

    public void setBottomRightRadius(float radius) {
        this.bottomRightRadius = radius;
    }

    /**
     * Applies the radii set so far to the background.
     */
    public void resetBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(solidColor);
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        setBackground(drawable);
    }
}
