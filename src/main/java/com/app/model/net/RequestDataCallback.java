/*
 * Base class that callers subclass to receive one reply; dataCallback does nothing unless it is
 * overridden.
 */
package com.app.model.net;

import com.app.presenter.BasePresenter;

/**
 * Receives the reply of one request, always on the main thread. A failed request (no base URL,
 * network, HTTP status, unreadable reply) still answers: with a bean of the requested type whose
 * error is -1 and whose error_reason says why.
 */
public class RequestDataCallback<T> {
    /**
     * Set only by the second constructor; it is null when the no-argument constructor is used.
     */
    private BasePresenter presenter;

    public RequestDataCallback() {
    }

    public RequestDataCallback(BasePresenter presenter) {
        this.presenter = presenter;
    }

    public void dataCallback(T obj) {
    }
}
