/*
 * Declares the view contract for the family settings screen, adding nothing to BaseView.
 */
package com.dordabex.auth.family.settingfamily;

import com.app.iview.BaseView;

public interface SettingFamilyView extends BaseView {
}
