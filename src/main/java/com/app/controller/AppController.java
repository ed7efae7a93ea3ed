/*
 * Tracks the app's activities through lifecycle callbacks registered in init, and uses them to
 * choose the context every screen is started from. All navigation funnels into start and
 * startIntent: the top activity from getTopActivity if one is alive, else RuntimeData's context
 * with FLAG_ACTIVITY_NEW_TASK. openUrl and handleUrl map fixed url strings onto the same
 * navigation methods. onLogout and notifyFamilyChanged combine RuntimeData, the DataStore,
 * EventBus and exitApp in a fixed order. init must run before activities are created, or the list
 * misses them.
 */
package com.app.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenuListP;
import com.app.model.protocol.bean.Fence;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.app.push.PushManager;
import com.bravatro.assemble.activity.LogoffActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.AuthSettingActivity;
import com.bravatro.assemble.activitya.AuthSystemNoticeActivity;
import com.bravatro.assemble.activitya.CameraCheckActivity;
import com.bravatro.assemble.activitya.CameraScanActivity;
import com.bravatro.assemble.activitya.CompassActivity;
import com.bravatro.assemble.activitya.CreateFamilyActivity;
import com.bravatro.assemble.activitya.EmergencyCallingActivity;
import com.bravatro.assemble.activitya.EmergencySettingActivity;
import com.bravatro.assemble.activitya.ExitFamilyActivity;
import com.bravatro.assemble.activitya.FakeCallActivity;
import com.bravatro.assemble.activitya.FamilyMemberActivity;
import com.bravatro.assemble.activitya.FamilyNotifyActivity;
import com.bravatro.assemble.activitya.HelpfulActivity;
import com.bravatro.assemble.activitya.HistoryTrackActivity;
import com.bravatro.assemble.activitya.InviteFamilyMemberActivity;
import com.bravatro.assemble.activitya.JoinFamilyActivity;
import com.bravatro.assemble.activitya.LocationSearchActivity;
import com.bravatro.assemble.activitya.LoginActivity;
import com.bravatro.assemble.activitya.LoginOutActivity;
import com.bravatro.assemble.activitya.SelectLocationActivity;
import com.bravatro.assemble.activitya.SettingFamilyActivity;
import com.bravatro.assemble.activitya.TrackCheckActivity;
import com.bravatro.assemble.activitya.VipActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's navigation and app-level actions: every "to..." / "open..." call opens its screen
 * here. Screens are started from the activity on top (so results come back to it), or from the
 * application context when no activity is alive. A screen's argument travels in the intent extra
 * "param" (read by CoreWidget.getParam()) or, for the place picker, in the data store.
 */
public class AppController {
    /** Request code of the location search; AuthSelectLocationWidget handles its result. */
    public static final int REQUEST_LOCATION_SEARCH = 27;
    /** EventBus tag telling listeners that the sign-in state changed. */
    public static final int EVENT_LOGIN_STATE = 8;

    /**
     * Created lazily under the class lock in getInstance; ControllerManager.getAppController
     * returns this same object.
     */
    private static AppController instance;

    /**
     * Kept in creation order, newest last, which is why getTopActivity walks it from the end.
     * Entries leave on destroy, so destroyed activities are not held.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Set on resume and cleared only on destroy, so it can hold a paused activity. getTopActivity
     * also skips it once it is finishing.
     */
    private Activity resumedActivity;
    private Application application;
    /**
     * Only stored and returned here; init resets it to "".
     */
    private String pendingMessage = "";

    private AppController() {
    }

    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Follows the app's activities, so navigation starts from the one on top and exitApp can
     * close them all. Called once by the Application.
     */
    public void init(Application app) {
        // A second init with the same Application is a no-op, so the callbacks are not registered
        // twice. A different Application resets the tracked state.
        if (application == app) {
            return;
        }
        application = app;
        activities.clear();
        resumedActivity = null;
        pendingMessage = "";
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Added on create rather than on resume, so exitApp also finishes activities that
                // were never resumed.
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }
        });
    }

    // ---- urls ----

    /**
     * Opens a url. The app's own urls (app://, url://) go through handleUrl. An http(s) page opens
     * in the browser unless inApp is set: the app has no page viewer of its own, so such a url
     * then does nothing.
     */
    public void openUrl(String url, boolean inApp) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only these two schemes go to the browser. Every other string, including unknown schemes,
        // falls through to handleUrl, which ignores what it does not know.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (inApp) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Context context = getStartContext();
            // resolveActivity is null when no installed app handles VIEW for this url; nothing
            // starts then, instead of startActivity throwing ActivityNotFoundException.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startIntent(context, intent);
            }
            return;
        }
        handleUrl(url);
    }

    /**
     * Routes the app's own urls (profile menus, notices) to their screens; a query part is
     * ignored. Unknown urls do nothing.
     */
    public void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = url.trim();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        switch (path) {
            case "app://setting":
                start(AuthSettingActivity.class);
                break;
            case "app://family/setting":
                start(SettingFamilyActivity.class);
                break;
            case "app://family/notify":
                start(FamilyNotifyActivity.class);
                break;
            case "app://emergency/contact":
                toEmergencyContact();
                break;
            case "app://help":
                start(HelpfulActivity.class);
                break;
            case "app://logout":
                start(LoginOutActivity.class);
                break;
            case "app://popup/vip":
            // Both url forms open the same VIP screen.
            case "url://m/products/vip":
                start(VipActivity.class);
                break;
            case "app://family":
                openFamilyMain();
                break;
            case "app://sos":
                toSos();
                break;
            case "app://notice":
                openNotify();
                break;
            default:
                break;
        }
    }

    /**
     * The recharge (VIP purchase) popup: the billing stand-in page.
     */
    public void openRecharge(String recharge) {
        start(VipActivity.class);
    }

    // ---- screens ----

    public void openLogin() {
        start(LoginActivity.class);
    }

    public void toSos() {
        start(EmergencyCallingActivity.class);
    }

    public void toEmergencyContact() {
        start(EmergencySettingActivity.class);
    }

    public void toInviteFamilyMember() {
        start(InviteFamilyMemberActivity.class);
    }

    /** Creates a family, or shows the cached one ("family_info") for editing. */
    public void toCreateFamily() {
        start(CreateFamilyActivity.class);
    }

    public void openFamilyManager() {
        start(FamilyMemberActivity.class);
    }

    public void openExitFamily() {
        start(ExitFamilyActivity.class);
    }

    /** Account deletion. */
    public void openLogoff() {
        start(LogoffActivity.class);
    }

    /** System notices. */
    public void openNotify() {
        start(AuthSystemNoticeActivity.class);
    }

    /** Back to the main screen, closing the screens above it. */
    public void openFamilyMain() {
        Context context = getStartContext();
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP plus SINGLE_TOP, if MainActivity is already in the task, the screens
        // above it finish and the existing instance receives the intent instead of a new one being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startIntent(context, intent);
    }

    /** A member's history track; a missing user (signed out) opens sign-in. */
    public void showTrack(User user) {
        if (user == null) {
            openLogin();
            return;
        }
        // The user travels as the Serializable extra "param", which the screen reads back.
        start(HistoryTrackActivity.class, user);
    }

    /** One track point on the map. */
    public void showLocation(LocationPoint point) {
        if (point == null) {
            // A null point opens nothing.
            return;
        }
        start(TrackCheckActivity.class, point);
    }

    /**
     * The place picker; the fence (null for a new one) is handed over as data store "FENCE".
     */
    public void openSelectLocation(boolean isNew, Fence fence) {
        if (fence != null) {
            // Changes the caller's own fence object, and that same object is what goes into the
            // store.
            fence.setCreateNew(isNew);
        }
        // For a null fence, put removes "FENCE", so the picker cannot pick up a fence left by an
        // earlier screen.
        ControllerManager.getDataStore().put("FENCE", fence);
        start(SelectLocationActivity.class);
    }

    /**
     * The place search, for a result (request 27) to the screen on top; the picked tip comes back
     * as data store "select_center".
     */
    public void openLocationSearch() {
        Activity top = getTopActivity();
        if (top != null) {
            // Started from the top activity so its onActivityResult receives request 27. The
            // fallback start from a non-activity context delivers no result.
            top.startActivityForResult(new Intent(top, LocationSearchActivity.class), REQUEST_LOCATION_SEARCH);
        } else {
            start(LocationSearchActivity.class);
        }
    }

    public void toFakeCall() {
        start(FakeCallActivity.class);
    }

    public void toCameraScan() {
        start(CameraScanActivity.class);
    }

    public void toCameraCheck() {
        start(CameraCheckActivity.class);
    }

    public void toCompass() {
        start(CompassActivity.class);
    }

    // ---- app state ----

    /**
     * Signs out locally (after the server's logout or account deletion): forgets the user and the
     * cached data ("family_info" included), stops push, tells the screens (EventBus 8), closes
     * every screen and starts a fresh main screen, as a signed-out start shows it.
     */
    public void onLogout() {
        // The user and cached data are cleared before the EventBus post, so listeners that reload
        // on EVENT_LOGIN_STATE already see the signed-out state.
        RuntimeData.getInstance().logout();
        ControllerManager.getDataStore().clear();
        EventBus.getDefault().post(EVENT_LOGIN_STATE);
        exitApp();
        // After exitApp every tracked activity is finishing, and getTopActivity skips them. The
        // main screen is then started from SimpleCoreActivity's current activity if that one is
        // still alive, else from RuntimeData's context with FLAG_ACTIVITY_NEW_TASK.
        openFamilyMain();
    }

    /**
     * The family changed (left or dissolved): back to the main screen, whose family tab reloads
     * when it resumes; a signed-in user left without a family is asked to join or create one.
     */
    public void notifyFamilyChanged() {
        openFamilyMain();
        // Reads "family_info" without removing it. Null (never cached, or cleared on sign-out)
        // starts JoinFamilyActivity right after, and on top of, the main screen.
        if (RuntimeData.getInstance().isLoggedIn()
                && ControllerManager.getDataStore().getTempData("family_info", false) == null) {
            start(JoinFamilyActivity.class);
        }
    }

    /** Closes every screen of the app and stops taking pushed notices. */
    public void exitApp() {
        // Push stops first. The loop walks a copy so that onActivityDestroyed removing entries
        // cannot disturb it, and it skips activities already finishing.
        PushManager.stop();
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public String getPendingMessage() {
        return pendingMessage;
    }

    public void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    /** The profile tab's menus. */
    public void getAppMenus(RequestDataCallback<AppMenuListP> callback) {
        // The empty map is sent as "{}".
        ApiClient.post("/app/menus", new HashMap<String, String>(), AppMenuListP.class, callback);
    }

    // ---- helpers ----

    private void start(Class<? extends Activity> target) {
        start(target, null);
    }

    /**
     * With a null param no "param" extra is added, so the screen finds nothing under that key.
     */
    private void start(Class<? extends Activity> target, Serializable param) {
        Context context = getStartContext();
        Intent intent = new Intent(context, target);
        if (param != null) {
            intent.putExtra("param", param);
        }
        startIntent(context, intent);
    }

    private void startIntent(Context context, Intent intent) {
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK fails at
        // runtime, so the flag is added for the application-context fallback.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private Context getStartContext() {
        Activity top = getTopActivity();
        if (top != null) {
            return top;
        }
        return RuntimeData.getInstance().getContext();
    }

    /** The resumed activity, else the newest one still alive, else the framework's current one. */
    private Activity getTopActivity() {
        if (resumedActivity != null && !resumedActivity.isFinishing()) {
            return resumedActivity;
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        // Last resort for activities the lifecycle callbacks never saw, such as ones created
        // before init.
        Activity current = SimpleCoreActivity.getCurrentActivity();
        if (current != null && !current.isFinishing()) {
            return current;
        }
        return null;
    }
}
