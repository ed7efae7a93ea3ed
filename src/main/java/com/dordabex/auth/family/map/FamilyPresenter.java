/*
 * Holds the family and member list behind the family map screen and keeps them in step with the
 * server. loadFamily replaces the member list from the family response and stores the family under
 * "family_info". removeMember and refreshLocation change single entries, and each change is
 * reported through FamilyView.updateMembers. The list object is created once and is only cleared,
 * filled or edited, so the reference that getUsers returns to callers such as FamilyMemberAdapter
 * stays current. The presenter also loads the unread count and, as an event listener, passes event
 * item counts to the view.
 */
package com.dordabex.auth.family.map;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.FamilyController;
import com.app.controller.MessageController;
import com.app.event.EventListener;
import com.app.event.EventManager;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.UnreadCount;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class FamilyPresenter extends BasePresenter implements EventListener {
    private FamilyView view;
    private FamilyController familyController;
    private MessageController unreadController;
    /**
     * Starts as an empty FamilyP, so isCreator can be called before the first load.
     */
    private FamilyP family;
    private List<User> users;
    private UnreadCount unreadCount;


    public FamilyPresenter(FamilyView view) {
        this.view = view;
        family = new FamilyP();
        users = new ArrayList<>();
        familyController = ControllerManager.getFamilyController();
        unreadController = ControllerManager.getMessageController();
        // Registers for "chat" events. onEvent also accepts "coupon" events if they are delivered.
        EventManager.getInstance().register(this.getClass(), "chat", true, this);
    }

    public void loadFamily() {
        familyController.getFamily("family", familyCallback);
    }

    private RequestDataCallback<FamilyP> familyCallback = new RequestDataCallback<FamilyP>(this) {
        @Override
        public void dataCallback(FamilyP familyP) {
            view.requestDataFinish();
            if (checkCallbackData(familyP, true)) {
                if (familyP.isSuccess()) {
                    // Clearing and then refilling keeps the same list instance. A response with no
                    // users leaves the list empty, and the view is told so.
                    users.clear();
                    family = familyP;
                    getDataStore().put("family_info", family);
                    if (null != familyP.getUsers()) {
                        users.addAll(familyP.getUsers());
                    }
                    view.updateMembers(users.isEmpty(), -1);
                } else {
                    view.showToast(familyP.getError_reason());
                }
            }
        }
    };

    /**
     * An out-of-range position does nothing. With type 0 (the adapter's value), a non-empty
     * error_reason is reported on the row through showError. Every other case goes to a toast; a
     * confirmed removal (type 1) that succeeds also takes the member out of the list.
     */
    public void removeMember(final int type, final int position) {
        User user = getUser(position);
        if (null == user) return;
        // The raw callback type means the result has to be cast to BaseProtocol below.
        familyController.removeMember(type, user.getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object o) {
                BaseProtocol result = (BaseProtocol) o;
                if (checkCallbackData(result, false)) {
                    if (type == 0 && !TextUtils.isEmpty(result.getError_reason())) {
                        view.showError(result.getError_reason(), position);
                    } else {
                        if (type == 1 && result.isSuccess()) {
                            // The user is removed by object, not by index, so a shifted list still
                            // loses the right entry. If no matching entry is present, nothing is
                            // removed.
                            users.remove(user);
                            view.updateMembers(users.isEmpty(), -1);
                        }
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void refreshLocation(final int position) {
        User user = getUser(position);
        if (null == user) return;
        familyController.refreshLocation(user.getId(), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkCallbackData(user, false)) {
                    if (user.isSuccess()) {
                        try {
                            // position was captured when the request started. If the list has
                            // shrunk since then, set throws, the exception is only printed, and
                            // the result is dropped.
                            users.set(position, user);
                            view.updateMembers(users.isEmpty(), position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The toast is shown whether or not the refresh succeeded.
                    view.showToast(user.getError_reason());
                }
            }
        });
    }

    public void loadUnreadCount() {
        unreadController.getUnreadCount(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                UnreadCount count = (UnreadCount) object;
                if (checkCallbackData(count, true)) {
                    // Kept so that getUnreadCount can return the last loaded value. It is null
                    // until the first successful load.
                    unreadCount = count;
                    view.showUnreadCount(unreadCount);
                }
            }
        });
    }

    public UnreadCount getUnreadCount() {
        return unreadCount;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Any out-of-range position, including -1, is logged and returns null instead of throwing.
     * Callers check for that null before use.
     */
    public User getUser(int position) {
        try {
            return users.get(position);
        } catch (Exception e) {
            MLog.e("casey", "list.size: " + users.size() + "; position" + position);
        }
        return null;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isCreator() {
        // Compares the logged-in user's id with the family's creator id. Before loadFamily
        // succeeds, this reads the empty FamilyP created in the constructor.
        return getLoginUser().getId() == family.getCreator_id();
    }

    @Override
    public void onEvent(String type, List items) {
        if ("chat".equals(type) || "coupon".equals(type)) {
            if (null != items) {
                // Only the number of items reaches the view, and a null list is ignored.
                view.showMemberCount(items.size());
            }
        }
    }

    @Override
    public void onError(int code) {

    }

    public void showMemberDetail(int position) {
        // An out-of-range position passes null to showUser.
        view.showUser(getUser(position));
    }
}
