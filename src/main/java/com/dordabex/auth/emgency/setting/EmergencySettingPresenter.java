/*
 * Holds the emergency contact list that the adapter reads and changes, fills it from the contact
 * controller, and sends the chosen ids back. loadContacts replaces the list contents only on a
 * successful response, then asks the view to redraw every row by passing -1. saveContacts joins
 * the ids of the selected rows into one comma-separated string and posts it. When the response
 * comes back it redraws the list and shows the response's reason text as a toast.
 */
package com.dordabex.auth.emgency.setting;

import com.app.controller.ContactController;
import com.app.controller.ControllerManager;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmergencyContactListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.EmergencyContact;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class EmergencySettingPresenter extends BasePresenter {
    private EmergencySettingView view;
    private List<User> users;
    private UserListP userListData;
    private List<EmergencyContact> contacts;
    private EmergencyContactListP contactListData;
    private UserController userController;
    private ContactController contactController;
    private StringBuilder selectedIds;

    public EmergencySettingPresenter(EmergencySettingView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.userListData = new UserListP();
        this.contactListData = new EmergencyContactListP();


        // The list object is created once and afterwards only cleared and refilled, so a reference
        // returned by getContacts stays current.
        this.contacts = new ArrayList<>();

        this.userController = ControllerManager.getUserController();
        this.contactController = ControllerManager.getContactController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadContacts() {
        contactController.loadContacts(new RequestDataCallback<EmergencyContactListP>(this) {
            @Override
            public void dataCallback(EmergencyContactListP data) {
                onContactsLoaded(data);
            }

            public void onContactsLoaded(EmergencyContactListP response) {
                // Only a response that passes checkCallbackData with error 0 changes the list. Any
                // other response leaves the rows as they were.
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                        // Clearing before addAll makes a reload replace the rows rather than
                        // append to them. A response whose contact list is null leaves the list
                        // empty.
                        contacts.clear();
                        contactListData = response;
                        if (response.getContacts() != null) {
                            contacts.addAll(response.getContacts());
                        }
                        // -1 asks the view to redraw the whole list rather than one row.
                        view.refreshList(contacts.isEmpty(), -1);
                    }
                }
            }
        });
    }

    public void saveContacts() {
        // A new builder on each save, so ids from an earlier save are not carried over.
        selectedIds = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).isSelected()) {
                // For selected ids 4 and 9 this builds "4,9,", and the trim below makes it "4,9".
                // With nothing selected, an empty string is sent.
                selectedIds.append(contacts.get(i).getId()).append(",");
            }
        }
        // drop the trailing separator
        if (selectedIds.length() > 0) {
            selectedIds.deleteCharAt(selectedIds.length() - 1);
        }
        contactController.saveContacts(selectedIds.toString(), new RequestDataCallback<EmergencyContact>(this) {
            @Override
            public void dataCallback(EmergencyContact data) {
                onContactSaved(data);
            }

            public void onContactSaved(EmergencyContact response) {
                if (checkCallbackData(response, true)) {
                    if (response.isSuccess()) {
                        view.refreshList(contacts.isEmpty(), -1);
                    }
                }
                // The toast is shown after the checks whatever their outcome, so failure reasons
                // reach the user too.
                view.showToast(response.getError_reason());
            }
        });

    }

    public List<EmergencyContact> getContacts() {
        return contacts;
    }

    public EmergencyContact getContact(int index) {
        // A negative index or one past the end gives null instead of an exception, and callers
        // must handle that.
        if (contacts != null && contacts.size() > index && index >= 0) {
            return contacts.get(index);
        }
        return null;
    }
}
