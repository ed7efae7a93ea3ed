package com.dordabex.auth.sos;

import com.app.iview.BaseView;

/**
 * View contract for the SOS screen; it adds nothing to BaseView.
 */
public interface SosView extends BaseView {
}
