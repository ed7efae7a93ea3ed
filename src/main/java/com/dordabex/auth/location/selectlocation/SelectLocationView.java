/*
 * View contract that adds close(), which the presenter calls after a successful save.
 */
package com.dordabex.auth.location.selectlocation;

import com.app.iview.BaseView;

public interface SelectLocationView extends BaseView {

    void close();
}
