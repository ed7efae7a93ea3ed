/*
 * Validates and saves a fence edited on the map screen. saveFence checks the name and POI, fills
 * the fence from the POI, name and radius, and then chooses between adding and updating. The two
 * request methods share the same callback handling: stop progress, close the view on success, and
 * show the server message.
 */
package com.dordabex.auth.location.selectlocation;

import android.text.TextUtils;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.app.controller.Controller;
import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Fence;
import com.app.presenter.BasePresenter;
import com.app.util.MLog;
import com.module.auth.R;

public class SelectLocationPresenter extends BasePresenter {

    private SelectLocationView view;
    private Controller controller;

    public SelectLocationPresenter(SelectLocationView view) {
        this.view = view;
        this.controller = ControllerManager.getController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    /**
     * Reassigned on every save, so its value only matters within one saveFence call.
     */
    boolean createNew = false;

    public void saveFence(Fence fence, EditText nameEdit, int radius, PoiItem selectedPoi) {
        // The name is checked before the POI, so an empty name is reported first.
        if (nameEdit == null || TextUtils.isEmpty(nameEdit.getText())) {
            view.showToast("地点名称不能为空!");
            return;
        }

        if (selectedPoi == null) {
            view.showToast("请选择地点");
            return;
        }

        // With no fence passed in, a new "custom" fence is created, which the map screen lets the
        // user rename.
        if (fence == null) {
            fence = new Fence();
            fence.setType("custom");
            createNew = true;
        } else if (fence.getLongitude() == 0.00 || fence.getLatitude() == 0.00) {
            createNew = true;
        } else {
            createNew = fence.isCreateNew();
        }

        fence.setName(nameEdit.getText().toString());
        fence.setLatitude(selectedPoi.getLatLonPoint().getLatitude());
        fence.setLongitude(selectedPoi.getLatLonPoint().getLongitude());
        // Title and snippet are joined with no separator.
        fence.setLocation(selectedPoi.getTitle() + selectedPoi.getSnippet());

        fence.setRadius(radius);

        view.showProgress(R.string.loading, true, true);

        MLog.i("tester","Fence : getName : " + fence.getName()+"--getLatitude : "+fence.getLatitude()+"--getLongitude : "+fence.getLongitude()
                +"--getLocation : "+fence.getLocation()+"--getRadius : "+fence.getRadius()+"--getType : "+fence.getType()+"--getStatus : "+fence.getStatus() +
                "--getId : "+fence.getId());



        if (createNew) {
            createFence(fence);
        } else {
            updateFence(fence);
        }
    }


    private void createFence(Fence fence) {
        controller.addFence(fence, new RequestDataCallback<Fence>(this) {
            @Override
            public void dataCallback(Fence fencep) {
                view.requestDataFinish();
                if (checkCallbackData(fencep, true)) {
                    if (fencep.isSuccess()) {
                        // The screen closes only on success, but the message is shown in both
                        // cases.
                        view.close();
                    }
                    view.showToast(fencep.getError_reason());
                }
            }
        });
    }

    private void updateFence(Fence fence) {
        controller.updateFence(fence, new RequestDataCallback<Fence>(this) {
            @Override
            public void dataCallback(Fence fencep) {
                view.requestDataFinish();
                if (checkCallbackData(fencep, true)) {
                    if (fencep.isSuccess()) {
                        // Same success handling as createFence.
                        view.close();
                    }
                    view.showToast(fencep.getError_reason());
                }
            }
        });
    }
}
