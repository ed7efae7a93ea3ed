package com.app.view;

/**
 * The second flavour of screen interface; the same members as com.app.iview.BaseView.
 */
public interface BaseView extends com.app.iview.BaseView {
}
