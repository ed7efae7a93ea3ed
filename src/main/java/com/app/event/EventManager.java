package com.app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands events of a type to the listeners registered for it. Registrations are keyed by a class,
 * which is what unregister takes.
 */
public class EventManager {
    private static EventManager instance;

    private final Map<Class, List<Registration>> registrations = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * @param replace true: this registration replaces every earlier one of the same class;
     *                false: it is added beside them
     */
    public synchronized void register(Class key, String type, boolean replace, EventListener listener) {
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
     * Delivers the list to every listener of the type, on the main thread.
     */
    public void post(final String type, final List list) {
        final List<EventListener> targets = listenersOf(type);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.onEvent(type, list);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    private synchronized List<EventListener> listenersOf(String type) {
        List<EventListener> targets = new ArrayList<>();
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
        final EventListener listener;

        Registration(String type, EventListener listener) {
            this.type = type;
            this.listener = listener;
        }
    }
}
