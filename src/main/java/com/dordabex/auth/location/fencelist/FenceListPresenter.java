/*
 * Loads the user's fences from the controller and keeps them in a local list that the adapter
 * reads by position. Both loadFences and toggleStatus show progress, call the controller
 * asynchronously, and report back through view.onDataUpdated: -1 for a full reload, or the row
 * index for a toggle. getFence and getFenceCount are the only reads the adapter makes.
 */
package com.dordabex.auth.location.fencelist;

import com.app.controller.Controller;
import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.FenceListP;
import com.app.model.protocol.bean.Fence;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class FenceListPresenter extends BasePresenter {

    private FenceListView view;
    private FenceListP fenceList;
    /**
     * The list the adapter indexes. It is replaced in place on reload and changed one element at a
     * time on toggle.
     */
    private List<Fence> fences;
    private Controller controller;

    public FenceListPresenter(FenceListView view) {
        this.view = view;
        this.fences = new ArrayList<>();
        this.fenceList = new FenceListP();
        this.controller = ControllerManager.getController();
    }

    public void loadFences() {
        view.showProgress();

        controller.getFenceList(new RequestDataCallback<FenceListP>(this) {
            @Override
            public void dataCallback(FenceListP fenceListP) {
                view.requestDataFinish();
                if (checkCallbackData(fenceListP, true)) {
                    if (fenceListP.isSuccess()) {
                        fenceList = fenceListP;
                        // Clearing first makes a reload replace the old rows rather than append to
                        // them.
                        fences.clear();
                        // A null fence array from the server leaves the list empty, so only the
                        // footer row remains.
                        if (fenceList.getFences() != null) {
                            fences.addAll(fenceListP.getFences());
                        }
                        view.onDataUpdated(-1);
                    } else {
                        view.showToast(fenceListP.getError_reason());
                    }
                }
            }
        });
    }

    public Fence getFence(int position) {
        // Out-of-range positions return null. The adapter relies on this for its footer row, whose
        // position equals the fence count.
        if (fences == null || position < 0 || position >= fences.size()) {
            return null;
        }
        return fences.get(position);
    }

    public int getFenceCount() {
        return fences == null ? 0 : fences.size();
    }

    public void toggleStatus(int position) {
        Fence old = getFence(position);
        if (old == null) {
            return;
        }

        view.showProgress();

        Fence cloned;
        // cloned is a copy, so the list keeps the old status until the server has saved the new one.
        cloned = old.clone();

        int fenceStatus = cloned.getStatus();
        // 0 becomes 1. Every other status, 1 included, becomes 0.
        cloned.setStatus(fenceStatus == 0 ? 1 : 0);

        controller.updateFence(cloned, new RequestDataCallback<Fence>(this) {
            @Override
            public void dataCallback(Fence fence) {
                view.requestDataFinish();
                if (checkCallbackData(fence, true)) {
                    if (fence.isSuccess()) {
                        // The row is replaced by the updated copy only after the server reports
                        // success.
                        fences.set(position, cloned);
                        view.onDataUpdated(position);
                    }
                    // The server's message is shown on success as well as on failure.
                    view.showToast(fence.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
