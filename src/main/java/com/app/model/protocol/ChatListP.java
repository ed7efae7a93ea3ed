/*
 * Reply for a page of notices, adding the rows and an overall unread count to the paging fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * A page of notices. As a request, null chats asks for the first page.
 */
public class ChatListP extends BaseListProtocol {
    /**
     * Filled from the chats key of the reply; it stays null when that key is absent.
     */
    private List<Chat> chats;
    private int total_unread_num;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }

    public int getTotal_unread_num() {
        return total_unread_num;
    }

    public void setTotal_unread_num(int total_unread_num) {
        this.total_unread_num = total_unread_num;
    }
}
