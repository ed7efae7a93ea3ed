package com.dordabex.auth.sos;

import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UserAbility;
import com.app.presenter.BasePresenter;
import com.module.auth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fixed SOS entries and the last UserAbility fetched without error.
 */
public class SosPresenter extends BasePresenter {
    private SosView view;
    private UserController controller;
    private List<SosItem> items;
    private UserAbility ability;

    public SosPresenter(SosView sosView) {
        view = sosView;
        controller = ControllerManager.getUserController();
        items = new ArrayList<>();
        initItems();
    }

    /**
     * Insertion order is grid order. Each action string must match one in onItemClick, or the tap
     * does nothing.
     */
    private void initItems() {
        items.add(new SosItem(R.mipmap.icon_item_sos, "call_police"));
        items.add(new SosItem(R.mipmap.icon_item_fake_audio, "fake_call"));
        items.add(new SosItem(R.mipmap.icon_item_camera_scanning, "camera_scan"));
        items.add(new SosItem(R.mipmap.icon_item_camera_detection, "camera_check"));
        items.add(new SosItem(R.mipmap.icon_item_compass, "compass"));
    }

    public void requestAbility() {
        // Nothing is requested unless isReady() is true.
        if (!isReady()) {
            return;
        }
        controller.getUserAbility(new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleAbility((UserAbility) o);
            }

            public void handleAbility(UserAbility userAbility) {
                super.dataCallback(userAbility);
                if (!checkCallbackData(userAbility, true)) {
                    return;
                }
                // Only error 0 replaces the stored ability. On any other error the previous value
                // is kept and the reason is shown.
                if (userAbility.isSuccess()) {
                    ability = userAbility;
                } else {
                    view.showToast(userAbility.getError_reason());
                }
            }
        });
    }

    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public SosItem getItem(int position) {
        // Bounds are checked here but not in onItemClick, which relies on positions coming from
        // bound rows.
        if (position >= items.size() || position < 0) return null;
        return items.get(position);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void onItemClick(int position) {
        SosItem sosItem = items.get(position);
        // An action with no matching branch is ignored.
        if ("call_police".equals(sosItem.getAction())) {
            getAppController().toSos();
        } else if ("fake_call".equals(sosItem.getAction())) {
            getAppController().toFakeCall();
        } else if ("camera_scan".equals(sosItem.getAction())) {
            getAppController().toCameraScan();
        } else if ("camera_check".equals(sosItem.getAction())) {
            getAppController().toCameraCheck();
        } else if ("compass".equals(sosItem.getAction())) {
            getAppController().toCompass();
        }
    }
}
