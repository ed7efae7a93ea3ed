/*
 * Presenter of the main screen: it gives the base class its MainView and opens the url of a tapped
 * notice through the AppController.
 */
package com.dordabex.auth.main;

import android.text.TextUtils;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

/**
 * Presenter of the main screen.
 */
public class MainPresenter extends BasePresenter {

    private MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Opens the url of a tapped notice.
     */
    public void handlePendingMessage(String url) {
        // A null or empty url is ignored, so a notice without a link does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        getAppController().openUrl(url, false);
    }
}
