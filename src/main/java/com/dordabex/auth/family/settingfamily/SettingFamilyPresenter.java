/*
 * Holds the family settings view given at construction and returns it from getIView for the base
 * presenter, with no other logic.
 */
package com.dordabex.auth.family.settingfamily;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter;

public class SettingFamilyPresenter extends BasePresenter {
    private SettingFamilyView view;

    public SettingFamilyPresenter(SettingFamilyView view) {
        super();
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
