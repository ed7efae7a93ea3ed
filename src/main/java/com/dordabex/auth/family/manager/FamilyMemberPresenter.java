/*
 * Holds the member list shared with the adapter and loads it with the family controller's
 * "profile" request. A successful load replaces the family, refills the list and tells the view to
 * redraw all rows; a failure toasts the reason. Removing a member is done in two steps. Type 0
 * returns a reason that is shown as a delete confirm. Type 1, on success, removes the member
 * locally and redraws the list.
 */
package com.dordabex.auth.family.manager;

import android.text.TextUtils;

import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberPresenter extends BasePresenter {

    private FamilyMemberView view;

    private UserController controller;

    /**
     * Starts as an empty FamilyP, so isCreator can run before the first load without a null
     * family.
     */
    private FamilyP family;

    /**
     * One list instance for the presenter's whole life. It is cleared, refilled and shrunk but
     * never replaced, so the list the adapter gets from getMembers stays current.
     */
    private List<User> members;

    public FamilyMemberPresenter(FamilyMemberView view) {
        this.view = view;
        family = new FamilyP();
        members = new ArrayList<>();
        controller = ControllerManager.getUserController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadMembers() {

        // The progress shown here is ended by requestDataFinish at the start of the callback.
        view.showProgress();

        ControllerManager.getFamilyController().getFamily("profile", profileCallback);
    }

    private RequestDataCallback<FamilyP> profileCallback = new RequestDataCallback(this) {
        @Override
        public void dataCallback(Object object) {
            onProfile((FamilyP)object);
        }

        public void onProfile(FamilyP data) {
            // Runs before the data check, so progress also ends for a rejected response.
            view.requestDataFinish();
            if(!checkCallbackData(data, true)) {
                return;
            }

            if(data.isSuccess()) {
                members.clear();
                family = data;
                // A null user list leaves members empty after the clear.
                if(data.getUsers() != null)
                    members.addAll(data.getUsers());

                view.onDataLoaded(members.isEmpty(), -1);
            } else {
                view.showToast(data.getError_reason());
            }
        }
    };

    /**
     * 是否是管理者
     */
    public boolean isCreator() {
        // Compares the logged-in user's id with the creator id. Before the first load, the creator
        // id comes from the empty FamilyP made in the constructor.
        return getLoginUser().getId() == family.getCreator_id();
    }

    public List<User> getMembers() {
        return members;
    }

    public User getMember(int position) {
        // Negative or too-large positions give null; for example, position 3 with 3 members is the
        // adapter's footer.
        if(members == null || members.size() <=  position || position < 0) {
            return null;
        }
        return members.get(position);
    }

    public void removeMember(int type, int position) {
        User member = getMember(position);
        if(member == null) return;

        // The member and position are captured now, so the type 0 reply and its dialog refer to
        // the same row.
        ControllerManager.getFamilyController().removeMember(type, member.getId(), new RequestDataCallback(this) {
            @Override
            public void dataCallback(Object object) {
                onProtocol((BaseProtocol)object);
            }

            public void onProtocol(BaseProtocol data) {
                if(!checkCallbackData(data, false)) {
                    return;
                }

                if(type == 0 && !TextUtils.isEmpty(data.getError_reason())) {
                    view.showDeleteConfirm(data.getError_reason(), position);
                } else if(type == 1 && data.isSuccess()) {
                    // Removes the member object captured when the request was made, then redraws
                    // every row.
                    members.remove(member);
                    view.onDataLoaded(members.isEmpty(), -1);
                }
            }
        });
    }

}
