/*
 * Wraps the two emergency-contact endpoints as ApiClient.post calls and keeps no state; replies
 * arrive on the main thread.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.EmergencyContactListP;
import com.app.model.protocol.bean.EmergencyContact;

import java.util.HashMap;
import java.util.Map;

/**
 * Emergency contacts: the family's other members, each with a selected flag.
 */
public class ContactController {

    ContactController() {
    }

    public void loadContacts(RequestDataCallback<EmergencyContactListP> cb) {
        // null params are sent as an empty JSON object.
        ApiClient.post("/emergency/contacts", null, EmergencyContactListP.class, cb);
    }

    /**
     * Saves the selection: ids comma-joined ("5,9"), "" for none.
     */
    public void saveContacts(String ids, RequestDataCallback<EmergencyContact> cb) {
        Map<String, String> params = new HashMap<>();
        // A null ids is sent as "", the same as selecting no one.
        params.put("ids", ids == null ? "" : ids);
        ApiClient.post("/emergency/save", params, EmergencyContact.class, cb);
    }
}
