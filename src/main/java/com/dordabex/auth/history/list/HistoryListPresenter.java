/*
 * Fetches the family through the family controller under the key "family" and replaces its user
 * list with the response. The latest response is also kept for VIP status. A failed response shows
 * its error as a toast and leaves the previous list in place.
 */
package com.dordabex.auth.history.list;

import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HistoryListPresenter extends BasePresenter
{
    private HistoryListView view;

    public HistoryListPresenter(HistoryListView view)
    {
        this.view = view;
        this.users = new ArrayList<>();
        family = new FamilyP();
        controller = ControllerManager.getUserController();
    }

    @Override
    public BaseView getIView()
    {
        return view;
    }

    private List<User> users;
    private FamilyP family;
    private UserController controller;

    public void loadData()
    {
        ControllerManager.getFamilyController().getFamily("family", new RequestDataCallback(this)
        {
            @Override
            public void dataCallback(Object responseObj)
            {
                handleResult((FamilyP) responseObj);
            }

            public void handleResult(FamilyP result)
            {
                if (checkCallbackData(result, true))
                {
                    if (result.isSuccess())
                    {
                        family = result;
                        // Clearing before adding makes each successful load replace the list
                        // instead of growing it.
                        users.clear();
                        if (family.getUsers() != null)
                        {
                            users.addAll(result.getUsers());
                        }
                        view.onLoadComplete(-1);
                    } else
                    {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }


    @Override
    public boolean isVip()
    {
        // The status comes from the last successful response, or from the empty FamilyP set in the
        // constructor before one arrives.
        return family.isVip();
    }


    public User getUser(int index)
    {
        // With 3 users, indexes 0 to 2 return a user, while 3 or -1 return null.
        return users != null && ((index < users.size()) && (index > -1)) ? users.get(index) : null;
    }

    public int getUserCount()
    {
        return users == null ? 0 : users.size();
    }

}
