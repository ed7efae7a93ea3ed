package com.dordabex.auth.main;

import com.app.iview.BaseView;

/**
 * View of the main screen (the five tabs).
 */
public interface MainView extends BaseView {

    /**
     * The key ("one" to "five") of the tab shown now.
     */
    String getCurrentTab();
}
