/*
 * Declares the view contract for the help screen, adding nothing to BaseView.
 */
package com.dordabex.auth.helpful;

import com.app.iview.BaseView;

public interface HelpfulView extends BaseView {
}
