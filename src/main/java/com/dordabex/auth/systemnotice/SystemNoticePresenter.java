/*
 * Holds the notice list, fetches it page by page through the chat controller, and merges pushed
 * messages. chatList is both the last response and the paging state sent with the next request.
 * refreshChats clears its chats so the callback knows to start a new list. The callback then
 * replaces chatList with the response and appends its chats. Pushed system notices for the
 * logged-in user go to the top. markAsRead updates one notice from the server's reply. The push
 * listener is registered in the constructor and removed in onDestroy.
 */
package com.dordabex.auth.systemnotice;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.app.controller.ChatController;
import com.app.controller.ControllerManager;
import com.app.iview.BaseView;
import com.app.notify.NotifyListener;
import com.app.notify.NotifyManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ChatListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.ChatReport;
import com.app.model.protocol.bean.Content;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SystemNoticePresenter extends BasePresenter implements NotifyListener {

    private SystemNoticeView view;
    private List<Chat> chats;
    private ChatListP chatList;
    private ChatController controller;

    /**
     * Set from the server's total on each page, then lowered by each read and raised by each
     * pushed notice.
     */
    private int unreadCount = 0;

    public SystemNoticePresenter(SystemNoticeView view) {
        this.view = view;
        this.chats = new ArrayList<>();
        this.chatList = new ChatListP();
        controller = ControllerManager.getChatController();
        // receive pushed "chat" messages
        NotifyManager.getInstance().register(this.getClass(), "chat", true, this);
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void refreshChats() {
        // A null chats list is the marker the callback uses to tell a refresh from a next-page
        // load.
        chatList.setChats(null);
        controller.getChatList(this.chatList, chatListCallback);
    }

    public void loadMoreChats() {
        // On the last page no request is made, but the indicator is still ended through
        // finishLoading.
        if (chatList.isLastPaged()) {
            finishLoading();
        } else {
            controller.getChatList(this.chatList, chatListCallback);
        }
    }

    public void finishLoading() {
        // A Handler made without a Looper posts to the calling thread's Looper, so this must be
        // called on a thread that has one. The indicator stops 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public List<Chat> getChats() {
        return chats;
    }

    public Chat getChat(int index) {
        // Bounds-checked: with 3 notices, index 3 or -1 returns null instead of throwing.
        if (chats == null || index < 0 || index >= chats.size()) return null;
        return chats.get(index);
    }


    public void markAsRead(final int position) {
        final Chat chat = getChat(position);
        if (chat == null) return;
        controller.readChat(chat.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                ChatReport data = (ChatReport) o;
                if (checkCallbackData(data, true)) {
                    // The server's reason is shown whether the read succeeded or failed.
                    view.showToast(data.getError_reason());
                    if (data.isSuccess()) {
                        Content content = chat.getMsgContent();
                        content.setStatus_text(data.getStatus_text());
                        content.setStatus(data.getStatus());
                        // Read only when the reply's read value is exactly 1.
                        chat.setRead(data.getRead() == 1);
                        // Writes the edited content back as JSON so the notice's stored content
                        // matches the new status.
                        chat.setContent(JSON.toJSONString(content));
                        unreadCount--;
                        view.onListUpdated(chats.isEmpty(), position);
                    }
                }
            }
        });
    }

    private RequestDataCallback<ChatListP> chatListCallback =
            new RequestDataCallback<ChatListP>(this) {
                @Override
                public void dataCallback(ChatListP data) {
                    // Called before any check, so the refresh and load indicators stop on failure
                    // too.
                    view.requestDataFinish();
                    if (checkCallbackData(data, true)) {
                        if (data.isSuccess()) {
                            // a refresh cleared the paging state, so start a new list
                            if (chatList.getChats() == null) {
                                chats.clear();
                            }
                            // The next loadMoreChats sends this response's paging state to get the
                            // following page.
                            chatList = data;
                            unreadCount = chatList.getTotal_unread_num();
                            if (data.getChats() != null) {
                                chats.addAll(data.getChats());
                            }
                            view.onListUpdated(chats.isEmpty(), -1);
                        } else {
                            view.showToast(data.getError_reason());
                        }
                    }
                }
            };

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void onNotify(String type, List msgs) {
        // Example: two pushed system notices for this user are inserted at index 0 one after the
        // other, so the second ends first, and unreadCount grows by 2.
        if ("chat".equals(type)) {
            for (int i = 0; i < msgs.size(); i++) {
                Chat chat = (Chat) msgs.get(i);
                if (chat.getReceiver().getId() == getLoginUser().getId()) {
                    if (chat.isSystemNotify()) {
                        chats.add(0, chat);
                        unreadCount++;
                    }
                }
            }
            view.onListUpdated(chats.isEmpty(), -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotifyManager.getInstance().unregister(this.getClass());
    }
}
