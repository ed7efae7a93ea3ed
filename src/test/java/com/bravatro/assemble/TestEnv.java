/*
 * A shared fixture for the app's Robolectric tests. start replaces the local ApiServer, points
 * ApiClient at it, and wipes the process-wide singletons that would otherwise carry state from one
 * test into the next; stop shuts the server down. signIn goes through the app's UserController, so
 * the app's own login path sets its session. call and otherUser talk HTTP to the server directly,
 * for setup the UI need not perform. App replies come back from worker threads and through the
 * main looper, so waitFor and settle alternate idling the Robolectric main looper with short real
 * sleeps.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.amaplocation.AmapManager;
import com.app.controller.ApiClient;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.standin.api.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The tests' one helper: starts the API stand-in, points the app's server setting at it and signs a user in.
 */
public final class TestEnv {
    /**
     * Both fields are static and shared by every test in the JVM. Tests also read baseUrl to check
     * file URLs the server hands out.
     */
    public static ApiServer server;
    public static String baseUrl;

    private TestEnv() {
    }

    /** Starts a fresh API stand-in, points the app at it and clears the app's process state. */
    public static void start() {
        // A server left running by a test that skipped stop is shut down before it is replaced.
        if (server != null) server.stop();
        server = new ApiServer();
        // The value start returns becomes the port in baseUrl. ApiClient and call then both use
        // that address.
        baseUrl = "http://127.0.0.1:" + server.start(0);
        ApiClient.setBaseUrl(baseUrl);
        // With the first-run flag off, MainActivity opens directly instead of the guide. Only
        // MainShellTest's guide test turns it back on.
        SPManager.getInstance().putBoolean("is_first_launcher", false);
        // The login user, data store and pending message live in singletons that outlive a single
        // test, so each is reset here.
        RuntimeData.getInstance().setLoginUser(null);
        ControllerManager.getDataStore().clear();
        ControllerManager.getAppController().setPendingMessage("");
        try { // AmapManager keeps the Application it was made with; each test has a fresh one.
            // Clearing the static field means the next use creates a fresh instance for this
            // test's Application. A missing field fails the test as an AssertionError.
            Field amap = AmapManager.class.getDeclaredField("instance");
            amap.setAccessible(true);
            amap.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void stop() {
        // Null-safe, so stop may run after a start that failed or run twice.
        if (server != null) server.stop();
        server = null;
    }

    /** Signs the mobile in through the app's own controller; it becomes the app's user. */
    public static User signIn(String mobile) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final User[] reply = new User[1];
        ControllerManager.getUserController().login(mobile, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                reply[0] = user;
            }
        });
        // Blocks for up to 10 s while idling the main looper, on which the callback may be
        // delivered. The assertion's message is the server's error reason.
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0].getError_reason(), reply[0].isSuccess());
        return reply[0];
    }

    /** Calls the stand-in directly as the given user (for setting up other members and test-only calls). */
    public static JSONObject call(String token, String path, Map<String, ?> params) {
        try {
            // Each call is one JSON POST. The token header is only sent when a token is given, so
            // login calls pass null.
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("token", token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8));
            }
            // A non-success status makes getInputStream throw, and that failure surfaces as an
            // AssertionError with the cause.
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs a second member in on the stand-in only; returns the token. */
    public static String otherUser(String mobile) {
        // Logs in on the server only, so the app's own signed-in user stays unchanged.
        return call(null, "/user/login", Map.of("mobile", mobile)).getString("token");
    }

    /** Runs the main looper until the condition holds (replies come from worker threads). */
    public static void waitFor(BooleanSupplier condition) {
        // A ten-second wall-clock budget. The condition is tested after each idle, so even a
        // condition that is already true idles the looper once first.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling continues until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** Lets pending replies arrive and the main looper settle. */
    public static void settle() {
        // Ten rounds of idling with 30 ms sleeps give about 300 ms of real time for replies. The
        // final idle runs whatever the last reply posted.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
