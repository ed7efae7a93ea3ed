package com.dordabex.auth.emgency;

import com.app.controller.ControllerManager;
import com.app.controller.EmergencyController;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.EmergencyContactListP;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.model.protocol.bean.EmergencyPrepare;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads emergency contacts and prepares or cancels an emergency call, reporting each result to the
 * view.
 */
public class EmergencyCallPresenter extends BasePresenter {

    private EmergencyView view;
    private UserController controller;
    private EmergencyController emergencyController;
    private EmergencyContactListP contactListResponse;
    private List<EmergencyContact> contacts;

    public EmergencyCallPresenter(EmergencyView widget) {
        this.view = widget;
        controller = ControllerManager.getUserController();
        emergencyController = ControllerManager.getEmergencyController();
        contactListResponse = new EmergencyContactListP();
        contacts = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadContacts() {
        ControllerManager.getContactController().loadContacts(new RequestDataCallback(this) {

            @Override
            public void dataCallback(Object o) {
                handleContactList((EmergencyContactListP) o);
            }

            public void handleContactList(EmergencyContactListP contactListP) {
                if (checkCallbackData(contactListP, true)) {
                    if (contactListP.isSuccess()) {
                        // Each successful reply replaces the contacts held before.
                        contacts.clear();
                        contactListResponse = contactListP;
                        if (contactListP.getContacts() != null) {
                            contacts.addAll(contactListP.getContacts());
                        }
                    }
                    // The toast and onCallRequested run for every response that passes
                    // checkCallbackData, successful or not.
                    view.showToast(contactListP.getError_reason());
                    view.onCallRequested(hasSelectedContact());
                }
            }
        });
    }

    /**
     * True when at least one contact is marked selected; false for a null or empty list.
     */
    private boolean hasSelectedContact() {
        if (contacts == null || contacts.isEmpty()) {
            return false;
        }
        for (EmergencyContact contact : contacts) {
            if (contact.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public void prepareEmergencyCall() {
        emergencyController.prepareEmergency(new RequestDataCallback(this) {

            @Override
            public void dataCallback(Object o) {
                handlePrepare((EmergencyPrepare) o);
            }

            public void handlePrepare(EmergencyPrepare prepare) {
                if (checkCallbackData(prepare, true)) {
                    // The countdown reaches the view only on success; the widget replaces a value
                    // of 0 with 10.
                    if (prepare.isSuccess()) {
                        view.onCallStarted(prepare.getCountdown());
                    }
                } else if (prepare != null) {
                    view.showToast(prepare.getError_reason());
                }
            }
        });
    }

    public void cancelEmergencyCall() {
        emergencyController.cancelEmergency(new RequestDataCallback(this) {

            @Override
            public void dataCallback(Object o) {
                handleCancel((BaseProtocol) o);
            }

            public void handleCancel(BaseProtocol cancel) {
                if (!checkCallbackData(cancel, true)) {
                    return;
                }
                // The view stops only on success, while the reason toast is shown either way.
                if (cancel.isSuccess()) {
                    view.onCallStopped();
                }
                view.showToast(cancel.getError_reason());
            }
        });
    }
}
