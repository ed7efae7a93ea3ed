/*
 * The one call a presenter must answer; BasePresenter implements it with an empty body.
 */
package com.app.presenter;

/**
 * A screen's presenter. The screen calls onDestroy when it goes away.
 */
public interface Presenter {

    void onDestroy();
}
