/*
 * Declares the view contract for the notification settings screen, adding nothing to BaseView.
 */
package com.dordabex.auth.familynotify;

import com.app.iview.BaseView;

public interface FamilyNotifyView extends BaseView {
}
