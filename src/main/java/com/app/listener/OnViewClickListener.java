/*
 * Adapter for View.OnClickListener. Subclasses override onViewClick, which does nothing by
 * default, so an empty subclass ignores clicks.
 */
package com.app.listener;

import android.view.View;

/**
 * Click listener whose onClick hands the view to onViewClick. Override either one.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    public void onViewClick(View view) {
    }
}
