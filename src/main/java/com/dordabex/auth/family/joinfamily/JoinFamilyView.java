/*
 * Callbacks for the join presenter: one asks the user to confirm joining with the server's
 * message, one reports a finished join.
 */
package com.dordabex.auth.family.joinfamily;

import com.app.view.BaseView;

/**
 **************************************
 * description：join family相关
 **************************************
 */
public interface JoinFamilyView extends BaseView {

    void showJoinConfirm(String msg);

    void onJoinSuccess();
}
