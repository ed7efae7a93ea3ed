/*
 * Loads a user's location footprints page by page through the user controller and keeps them in
 * one list for the adapter. pageData is both the request passed to each call and the last
 * response. loadFirstPage clears its footprints, which the callback reads as the signal to empty
 * the list before appending, while later pages only append. bindUser should run before loading so
 * each request carries the user's id. VIP status comes from the latest response.
 */
package com.dordabex.auth.history.historyTrack;

import android.os.Handler;

import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LocationPointListP;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HistoryTrackPresenter extends BasePresenter {
    private HistoryTrackView view;

    public HistoryTrackPresenter(HistoryTrackView view) {
        this.view = view;
        this.points = new ArrayList<>();
        pageData = new LocationPointListP();
        controller = ControllerManager.getUserController();
    }

    @Override
    public BaseView getIView()
    {
        return view;
    }

    private List<LocationPoint> points;
    private LocationPointListP pageData;
    private UserController controller;

    private User currentUser;

    /**
     * One callback serves both first-page and next-page requests.
     */
    private RequestDataCallback<LocationPointListP> callback = new RequestDataCallback(this) {
        @Override
        public void dataCallback(Object object) {
            handleResult((LocationPointListP) object);
        }

        public void handleResult(LocationPointListP result) {
            // Finishing first means the loading indicator stops even when the result fails the
            // check or reports an error.
            view.requestDataFinish();
            if (checkCallbackData(result, true)) {
                if (result.isSuccess()) {
                    // Footprints were reset by loadFirstPage, so start a fresh list
                    if (pageData.getFootprints() == null) {
                        points.clear();
                    }
                    // Later requests pass this response object back to getFootprints.
                    pageData =  result;

                    if (result.getFootprints() != null) {
                        points.addAll(result.getFootprints());
                    }
                    // -1 asks the view to redraw the whole list.
                    view.onLoadComplete(-1);

                } else {
                    view.showToast(result.getError_reason());
                }
            }
        }
    };

    public void loadFirstPage() {
        if (currentUser != null) {
            // Without a bound user, the id already held in pageData is sent unchanged.
            pageData.setId(String.valueOf(currentUser.getId()));
        }
        pageData.setFootprints(null);
        controller.getFootprints(pageData, callback);
    }

    public void loadNextPage() {
        if (currentUser != null) {
            pageData.setId(String.valueOf(currentUser.getId()));
        }
        // Once the last response reports the final page, no request is sent and only the loading
        // indicator is ended.
        if (pageData.isLastPaged()) {
            finishLoadingDelayed();

        } else {
            controller.getFootprints(pageData, callback);
        }
    }

    public void bindUser(HistoryTrackView view, User user) {
        // The view receives null for the viewer's own account and the user object for anyone else.
        if (isSelf(user.getId())) {
            view.showUser(null);
        } else {
            view.showUser(user);
        }
        currentUser = user;
    }

    @Override
    public boolean isVip() {
        return pageData.isVip();
    }

    public LocationPoint getPoint(int index) {
        // With 5 points, indexes 0 to 4 return a point, while 5 or -1 return null.
        return points != null && ((index < points.size()) && (index > -1)) ? points.get(index) : null;
    }

    public void finishLoadingDelayed() {
        // A Handler built with no Looper uses the calling thread's Looper, so this needs a Looper
        // thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public int getPointCount() {
        return points == null ? 0 : points.size();
    }

}
