/*
 * Handles push broadcasts. Other actions, empty extras and JSON that fastjson cannot turn into a
 * Chat are ignored. A valid notice is wrapped in a one-item list for the listener APIs, and then a
 * system notification is posted. Each notification takes its own id from a static counter starting
 * at 2000, and that id also serves as the PendingIntent request code.
 */
package com.app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.event.EventManager;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.notify.NotifyManager;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.standin.push.PushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pushed notices (action com.bravatro.assemble.PUSH, extra "chat" = the notice JSON):
 * delivers each to the "chat" listeners of NotifyManager and EventManager and shows it as a
 * notification; tapping it opens MainActivity with the notice's url in "push_url".
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "push";
    private static final String CHANNEL_NAME = "消息通知";
    /**
     * Notices get ids from here up, apart from the location notification's.
     */
    private static final int FIRST_NOTIFICATION_ID = 2000;
    /**
     * Static, so it keeps counting across broadcasts for as long as the process lives.
     */
    private static int nextNotificationId = FIRST_NOTIFICATION_ID;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushClient.ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        String json = intent.getStringExtra(PushClient.EXTRA_CHAT);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Chat chat;
        try {
            // A malformed extra throws here; catching it keeps the receiver from crashing on a bad
            // push.
            chat = JSON.parseObject(json, Chat.class);
        } catch (RuntimeException e) {
            return;
        }
        if (chat == null) {
            return;
        }
        // Both managers take a list, so the single notice is wrapped in one.
        List<Chat> chats = new ArrayList<>();
        chats.add(chat);
        NotifyManager.getInstance().notify("chat", chats);
        EventManager.getInstance().post("chat", chats);
        showNotification(context, chat);
    }

    private void showNotification(Context context, Chat chat) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Content content = chat.getMsgContent();
        // An empty title falls back to the app name. The text may be null, which leaves the
        // notification without a body line.
        String title = content != null && !TextUtils.isEmpty(content.getTitle()) ? content.getTitle() : context.getString(R.string.app_name);
        String text = content != null ? content.getContent() : null;
        String url = content != null ? content.getUrl() : null;

        // Each notice gets a fresh id, for example 2000, 2001, 2002, so a new notice never
        // replaces an earlier one on screen.
        int id = nextNotificationId++;
        Intent tap = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP with
        // CLEAR_TOP brings a running MainActivity to the front with the new intent instead of
        // stacking another.
        tap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tap.putExtra(PushManager.EXTRA_PUSH_URL, url);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The immutability flag exists from API 23 on, and Android 12 requires a mutability
            // flag for apps that target it.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // The request code is the notification id. Intents that differ only in extras count as the
        // same PendingIntent, so with a shared code FLAG_UPDATE_CURRENT would overwrite earlier
        // notices' push_url.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, tap, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26 on; creating one again with the same id does not add a
            // second.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();
        // Auto-cancel removes the notification once it is tapped.
        notificationManager.notify(id, notification);
    }
}
