package com.dordabex.auth.location.fencelist;

import com.app.iview.BaseView;

/**
 * View of the place (fence) list.
 */
public interface FenceListView extends BaseView {

    /**
     * The list changed at position; -1 means the whole list.
     */
    void onDataUpdated(int position);
}
