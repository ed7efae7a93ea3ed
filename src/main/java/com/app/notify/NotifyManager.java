package com.app.notify;

import android.os.Handler;
import android.os.Looper;

import com.app.model.protocol.bean.Chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands pushed notices of a type to the listeners registered for it. Registrations are keyed by a class,
 * which is what unregister takes.
 */
public class NotifyManager {
    private static NotifyManager instance;

    private final Map<Class, List<Registration>> registrations = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NotifyManager() {
    }

    public static synchronized NotifyManager getInstance() {
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }

    /**
     * @param replace true: this registration replaces every earlier one of the same class;
     *                false: it is added beside them
     */
    public synchronized void register(Class key, String type, boolean replace, NotifyListener listener) {
        List<Registration> list = registrations.get(key);
        if (list == null || replace) {
            list = new ArrayList<>();
            registrations.put(key, list);
        }
        list.add(new Registration(type, listener));
    }

    public synchronized void unregister(Class key) {
        registrations.remove(key);
    }

    /**
     * Delivers the notices to every listener of the type, on the main thread.
     */
    public void notify(final String type, final List<Chat> chats) {
        final List<NotifyListener> targets = listenersOf(type);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (NotifyListener listener : targets) {
                    listener.onNotify(type, chats);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    private synchronized List<NotifyListener> listenersOf(String type) {
        List<NotifyListener> targets = new ArrayList<>();
        for (List<Registration> list : registrations.values()) {
            for (Registration registration : list) {
                if (registration.type == null ? type == null : registration.type.equals(type)) {
                    targets.add(registration.listener);
                }
            }
        }
        return targets;
    }

    private static class Registration {
        final String type;
        final NotifyListener listener;

        Registration(String type, NotifyListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }
}
