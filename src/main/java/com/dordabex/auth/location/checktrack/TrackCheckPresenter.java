/*
 * Presenter that keeps the TrackCheckView given at construction and returns it from getIView,
 * adding no other behavior.
 */
package com.dordabex.auth.location.checktrack;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

public class TrackCheckPresenter extends BasePresenter {

    private TrackCheckView view;

    public TrackCheckPresenter(TrackCheckView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
