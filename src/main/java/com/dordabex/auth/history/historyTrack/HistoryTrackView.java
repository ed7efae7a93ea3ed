package com.dordabex.auth.history.historyTrack;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

/**
 * View of one member's footprint list.
 */
public interface HistoryTrackView extends BaseView {

    /**
     * A page has been loaded; -1 means the whole list changed.
     */
    void onLoadComplete(int position);

    /**
     * The tracked member, or null when it is the signed-in user. Views that show no member header
     * need not override it.
     */
    default void showUser(User user) {
    }
}
