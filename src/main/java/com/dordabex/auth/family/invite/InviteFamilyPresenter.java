/*
 * Presenter for the invite screen; it only holds its view and returns it from getIView, and makes
 * no requests.
 */
package com.dordabex.auth.family.invite;

import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

public class InviteFamilyPresenter extends BasePresenter {
    private InviteFamilyView view;

    public InviteFamilyPresenter(InviteFamilyView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
