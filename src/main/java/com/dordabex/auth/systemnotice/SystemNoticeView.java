/*
 * Lets the notice presenter report list changes; position is -1 when the whole list changed.
 */
package com.dordabex.auth.systemnotice;

import com.app.iview.BaseView;

public interface SystemNoticeView extends BaseView{
    void onListUpdated(boolean isEmpty, int position);
}
