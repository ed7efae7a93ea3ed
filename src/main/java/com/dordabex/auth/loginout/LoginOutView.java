/*
 * Marker view contract for the logout screen; it adds nothing beyond BaseView.
 */
package com.dordabex.auth.loginout;

import com.app.iview.BaseView;

public interface LoginOutView extends BaseView {
}
