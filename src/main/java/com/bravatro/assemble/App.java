/*
 * Sets up process-wide state when the app starts: the context, activity tracking, and an optional
 * API base URL override.
 */
package com.bravatro.assemble;

import android.app.Application;
import android.text.TextUtils;

import com.app.controller.ApiClient;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;

/**
 * The application: hands its context to RuntimeData, lets the app controller follow the
 * activities, and applies the API base URL setting. The URL persisted by ApiClient is used; a
 * system property "api.base_url" (set by the start command) replaces it.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because helpers such as SPManager and AmapHelper get their context from
        // RuntimeData.
        RuntimeData.getInstance().setContext(this);
        ControllerManager.getAppController().init(this);
        String baseUrl = System.getProperty("api.base_url");
        // An unset or empty property leaves ApiClient's own base URL in place.
        if (!TextUtils.isEmpty(baseUrl)) {
            ApiClient.setBaseUrl(baseUrl);
        }
    }
}
