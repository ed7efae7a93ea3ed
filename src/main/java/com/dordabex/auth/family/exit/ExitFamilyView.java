/*
 * View callbacks for leaving a family; both have empty defaults, so an implementer overrides only
 * the ones it needs.
 */
package com.dordabex.auth.family.exit;

import com.app.view.BaseView;

/**
 **************************************
 * description：退出家庭的view
 **************************************
 */
public interface ExitFamilyView extends BaseView {

    default void showConfirmDialog(String msg) {};

    default void onExitSuccess() {};
}
