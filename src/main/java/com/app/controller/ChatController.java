/*
 * Builds page and id params for the notice endpoints and sends them through ApiClient.post, so
 * callbacks run on the main thread. No state is kept; the caller holds paging state in the
 * ChatListP it passes back.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.bean.ChatReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Notices (chats): paged list and marking one read.
 */
public class ChatController {

    ChatController() {
    }

    /**
     * Loads a page of notices. request null chats asks for the first page, else the page after
     * request's current page.
     */
    public void getChatList(ChatListP request, RequestDataCallback<ChatListP> cb) {
        // For example, a request with chats loaded and current_page 3 asks for page 4. request
        // itself must not be null.
        int page = request.getChats() == null ? 1 : request.getCurrent_page() + 1;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        ApiClient.post("/chat/list", params, ChatListP.class, cb);
    }

    public void readChat(int id, RequestDataCallback<ChatReport> cb) {
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        ApiClient.post("/chat/read", params, ChatReport.class, cb);
    }
}
