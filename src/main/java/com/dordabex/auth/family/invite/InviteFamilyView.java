/*
 * View type for the invite screen; it adds nothing to BaseView.
 */
package com.dordabex.auth.family.invite;

import com.app.view.BaseView;

public interface InviteFamilyView extends BaseView {

}
