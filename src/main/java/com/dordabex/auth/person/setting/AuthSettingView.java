/*
 * Lets the setting presenter tell its view that a profile save finished.
 */
package com.dordabex.auth.person.setting;

import com.app.iview.BaseView;

public interface AuthSettingView extends BaseView {
    void onSaveSuccess();
}
