/*
 * Reply bean wrapping the contact list. The list maps to the contacts key and stays null when the
 * reply omits it.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmergencyContact;

import java.util.List;

/**
 * The family's other members as emergency contacts, each with its selected flag.
 */
public class EmergencyContactListP extends BaseProtocol {
    private List<EmergencyContact> contacts;

    public List<EmergencyContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<EmergencyContact> contacts) {
        this.contacts = contacts;
    }
}
