/*
 * The callback the presenter uses to ask its screen to redraw the contact list.
 */
package com.dordabex.auth.emgency.setting;

import com.app.view.BaseView;

public interface EmergencySettingView extends BaseView {

    void refreshList(boolean isEmpty, int index);
}
