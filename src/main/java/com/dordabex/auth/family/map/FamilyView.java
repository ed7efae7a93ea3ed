package com.dordabex.auth.family.map;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;

public interface FamilyView extends BaseView{
    /**
     * isEmpty is true for an empty list. position is -1 after a full load, otherwise the
     * refreshed row.
     */
    void updateMembers(boolean isEmpty, int position);

    void showMemberCount(int count);

    void showUnreadCount(UnreadCount count);

    void showUser(User user);

    void showError(String error, int position);
}
