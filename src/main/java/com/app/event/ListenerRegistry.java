/*
 * Keeps registrations grouped by an owner class in insertion order and resolves a type to its
 * listeners by exact string match. deliver snapshots the matching listeners under the lock, then
 * calls them outside it. If the caller is on the main thread the calls run directly; otherwise
 * they are posted through a main-looper Handler.
 */
package com.app.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Listeners registered by a class and a type, and handed what is delivered to their type on the
 * main thread: what EventManager and NotifyManager have in common. unregister takes the class.
 */
public class ListenerRegistry<L> {
    private final Map<Class, List<Registration<L>>> registrations = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param replace true: this registration replaces every earlier one of the same class;
     *                false: it is added beside them
     */
    public synchronized void register(Class key, String type, boolean replace, L listener) {
        List<Registration<L>> list = registrations.get(key);
        // With replace true, the owner's whole list is swapped out, which drops its registrations
        // for other types too. For example, register(A, "x", false, l1) followed by register(A,
        // "y", true, l2) leaves only l2.
        if (list == null || replace) {
            list = new ArrayList<>();
            registrations.put(key, list);
        }
        list.add(new Registration<>(type, listener));
    }

    public synchronized void unregister(Class key) {
        registrations.remove(key);
    }

    protected void deliver(String type, final Consumer<L> call) {
        // The snapshot is taken now. Registering or unregistering after this call, but before a
        // posted delivery runs, does not change which listeners are called.
        final List<L> targets = listenersOf(type);
        Runnable delivery = () -> {
            for (L listener : targets) {
                call.accept(listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delivery.run();
        } else {
            mainHandler.post(delivery);
        }
    }

    private synchronized List<L> listenersOf(String type) {
        List<L> targets = new ArrayList<>();
        for (List<Registration<L>> list : registrations.values()) {
            for (Registration<L> registration : list) {
                // A null registered type matches only a null delivered type.
                if (registration.type == null ? type == null : registration.type.equals(type)) {
                    targets.add(registration.listener);
                }
            }
        }
        return targets;
    }

    private static class Registration<L> {
        final String type;
        final L listener;

        Registration(String type, L listener) {
            this.type = type;
            this.listener = listener;
        }
    }
}
