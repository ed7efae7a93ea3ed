package com.module.logoff;

import com.app.iview.BaseView;

/**
 * View of the account deletion screen.
 */
public interface LogoffView extends BaseView {

    /**
     * The server has deleted the account.
     */
    void onLogoffSuccess();
}
