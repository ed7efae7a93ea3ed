/*
 * Wraps PushClient with the app's API base URL and the current token. It also turns a tapped
 * notice's url into the app controller's pending message and signals that over EventBus.
 */
package com.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.ApiClient;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.standin.push.PushClient;

import org.greenrobot.eventbus.EventBus;

/**
 * Pushed notices: polling runs while a user is signed in (start on sign-in, stop on sign-out);
 * PushReceiver delivers each notice; a tapped notice becomes the pending message.
 */
public class PushManager {
    /**
     * EventBus tag telling the main screen that a pending message waits.
     */
    public static final int EVENT_PENDING_MESSAGE = 7;
    /**
     * Extra of the MainActivity intent a tapped notice starts: the notice's url.
     */
    public static final String EXTRA_PUSH_URL = "push_url";

    public static void start(Context context) {
        // The provider reads the token from RuntimeData each time it is asked, not once here, so a
        // changed token is picked up.
        PushClient.start(context, ApiClient.getBaseUrl(), new PushClient.TokenProvider() {
            @Override
            public String getToken() {
                return RuntimeData.getInstance().getToken();
            }
        });
    }

    public static void stop() {
        PushClient.stop();
    }

    /**
     * A tapped notice: its url becomes the pending message the main screen handles.
     */
    public static void handleTap(String url) {
        // A null or empty url is ignored, and no event is posted.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The message is stored before posting, so a subscriber reacting to the event already
        // finds it.
        ControllerManager.getAppController().setPendingMessage(url);
        // Posted as the boxed Integer 7, so subscribers receive it through an Integer event
        // method.
        EventBus.getDefault().post(EVENT_PENDING_MESSAGE);
    }
}
