/*
 * Lets presenters drive toasts and a progress indicator without depending on the concrete screen
 * class.
 */
package com.app.iview;

/**
 * What a presenter may ask of its screen. Implemented by BaseWidget and BaseFragment; every method
 * may be called from any thread.
 */
public interface BaseView {

    void showToast(String message);

    /**
     * Ends a request: hides the progress shown by showProgress.
     */
    void requestDataFinish();

    /**
     * Starts a progress indicator; each call should be matched by requestDataFinish when its
     * request ends.
     */
    void showProgress();

    /**
     * @param messageRes string shown beside the spinner
     * @param cancelable whether back closes the progress
     * @param canceledOnTouchOutside whether a touch outside closes it (only when cancelable)
     */
    void showProgress(int messageRes, boolean cancelable, boolean canceledOnTouchOutside);
}
