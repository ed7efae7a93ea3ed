/*
 * Implemented by a host that must react once the user has been signed out.
 */
package com.module.login;

/**
 * Told when the user has been signed out (logout or account deletion).
 */
public interface LogoutCallback {
    void onLogout();
}
