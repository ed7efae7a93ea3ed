/*
 * Callback the family list screen receives when its data has loaded.
 */
package com.dordabex.auth.history.list;

import com.app.iview.BaseView;

public interface HistoryListView extends BaseView
{
    void onLoadComplete(int position);
}
