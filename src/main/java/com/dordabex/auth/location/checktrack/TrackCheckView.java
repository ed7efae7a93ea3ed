package com.dordabex.auth.location.checktrack;

import com.app.iview.BaseView;

/**
 * View of one track point on the map.
 */
public interface TrackCheckView extends BaseView {
}
