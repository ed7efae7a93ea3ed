/*
 * Holds the help screen view passed in and returns it from getIView, with no logic of its own.
 */
package com.dordabex.auth.helpful;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

public class HelpfulPresenter extends BasePresenter {
    private HelpfulView view;

    public HelpfulPresenter(HelpfulView view) {
        super();
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
