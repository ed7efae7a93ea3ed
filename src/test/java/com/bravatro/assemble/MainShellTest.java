/*
 * Robolectric tests of the main screen as the launcher opens it: the first-run guide pages, the
 * five bottom tabs, the add menu, exiting with back, what happens at startup, and links carried by
 * pushes. Each test begins with TestEnv.start, which runs a fresh local ApiServer and resets the
 * app's process state. Most tests then sign in through the app's own controller before launch
 * builds MainActivity and lets server replies arrive. Activities started by any screen are read
 * from the application's shadow queue through started, which consumes that queue, so each check
 * only sees intents started after the previous read.
 */
package com.bravatro.assemble;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.*;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.app.amaplocation.AmapManager;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.FirstLauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.dialog.SelectMenuDialog;
import com.dordabex.auth.family.map.FamilyMapFragment;
import com.dordabex.auth.history.list.HistoryListFragment;
import com.dordabex.auth.location.fencelist.FenceListFragment;
import com.dordabex.auth.main.AuthMainWidget;
import com.dordabex.auth.person.PersonAuthFragment;
import com.dordabex.auth.sos.SosFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.module.auth.R;
import com.standin.push.PushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * The application's shadow records every activity started by any activity, so started reads
     * from it and not from one activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() { TestEnv.start(); }

    @After
    public void tearDown() { TestEnv.stop(); }

    /**
     * The same MAIN/LAUNCHER intent the home screen sends, so MainActivity runs its launch checks
     * as it would on a device.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static ActivityController<MainActivity> launch(Intent intent) {
        // setup() drives create, start and resume. settle then gives worker-thread replies, such
        // as the user refresh, time to reach the main looper before any assertion.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        TestEnv.settle();
        return c;
    }

    /** Takes started activities up to the first of the class (or action); null if none. */
    private Intent started(Object target) {
        // Every intent taken here is removed from the queue, and non-matching ones are not put
        // back. A match therefore also discards everything started before it, and started("") in
        // the add-menu test is used only to drain the queue.
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
            if (target instanceof Class ? ((Class<?>) target).getName().equals(name) : target.equals(name)) return i;
        }
        return null;
    }

    private void back(Activity a) {
        // Both halves of one back press are sent, so the activity sees a complete press whichever
        // event it acts on. Idling the looper then runs whatever the press posted, such as a toast
        // or finish.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchGuidePagesOnThenOpensTheMainScreen() {
        // TestEnv.start cleared this flag, so it is set again here to force the guide.
        SPManager.getInstance().putBoolean("is_first_launcher", true);
        // When the flag is set, MainActivity finishes at once instead of showing the main screen.
        assertTrue(Robolectric.buildActivity(MainActivity.class, launcher()).setup().get().isFinishing());
        Activity guide = Robolectric.buildActivity(FirstLauncherActivity.class, started(FirstLauncherActivity.class)).setup().get();
        assertFalse(SPManager.getInstance().getBoolean("is_first_launcher", true));
        ViewPager pager = guide.findViewById(R.id.viewpager);
        ViewGroup dots = guide.findViewById(R.id.ll_indicator);
        TextView title = guide.findViewById(R.id.tv_title), next = guide.findViewById(R.id.tv_next);
        String[] titles = {"安全感", "家庭私密圈", "追踪足迹"};
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Each page must show its own index and title, non-empty content, only dot i selected, and
        // the button label. The label on the last page (i == 2) differs from the first two.
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pager.getCurrentItem());
            assertEquals(titles[i], title.getText().toString());
            assertTrue(((TextView) guide.findViewById(R.id.tv_content)).length() > 0);
            for (int d = 0; d < 3; d++) assertEquals(d == i, dots.getChildAt(d).isSelected());
            assertEquals(i < 2 ? "下一步" : "点击进入", next.getText().toString());
            // Nothing may open the main screen before the last page's button is clicked.
            assertNull(started(MainActivity.class));
            next.performClick();
            ShadowLooper.idleMainLooper();
        }
        assertTrue(guide.isFinishing());
        // This second MainActivity, started by the guide, stays open. Its widget id comes from the
        // app module's R, not from com.module.auth.R.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(com.bravatro.assemble.R.id.widget) instanceof AuthMainWidget);
    }

    @Test
    public void fiveTabsSwitchTheirFragments() {
        TestEnv.signIn("13800000001");
        MainActivity activity = launch(launcher()).get();
        CommonTabLayout tabs = activity.findViewById(R.id.tl_bottom);
        AuthMainWidget widget = activity.findViewById(com.bravatro.assemble.R.id.widget);
        // The middle tab (index 2) has an empty title. keys holds what
        // AuthMainWidget.getCurrentTab reports for each index.
        String[] titles = {"家庭", "地点", "", "历史", "我的"}, keys = {"one", "two", "three", "four", "five"};
        Class<?>[] types = {FamilyMapFragment.class, FenceListFragment.class, SosFragment.class,
                HistoryListFragment.class, PersonAuthFragment.class};
        assertEquals(5, tabs.getTabCount());
        for (int i : new int[]{4, 3, 2, 1, 0, 2}) {
            assertEquals(titles[i], tabs.getTitleView(i).getText().toString());
            ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
            TestEnv.settle();
            assertEquals(keys[i], widget.getCurrentTab());
            // Only fragments in main_container that are not hidden count, and exactly one must be
            // showing.
            Object[] shown = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getId() == R.id.main_container && !f.isHidden()).toArray();
            assertEquals(1, shown.length);
            assertTrue(types[i].isInstance(shown[0]));
        }
        // Six switches leave five fragments. Switching therefore shows and hides existing
        // fragments instead of adding a new one each time.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.main_container).count());
    }

    @Test
    public void addMenuOpensEachTargetAndCloses() {
        User me = TestEnv.signIn("13800000003");
        // A family is created on the server before the main screen opens, so the menu runs with a
        // family in place.
        TestEnv.call(me.getToken(), "/family/create", Map.of("name", "家", "avatar_url", ""));
        MainActivity a = launch(launcher()).get();
        // There are six buttons but five targets. The last id is the close button, which is
        // handled separately at i == 5.
        int[] ids = {R.id.tv_add_address, R.id.tv_sos, R.id.tv_open_vip, R.id.tv_invitation_member, R.id.tv_query_trail, R.id.iv_close};
        Class<? extends Activity>[] targets = new Class[]{SelectLocationActivity.class, EmergencyCallingActivity.class, VipActivity.class,
                InviteFamilyMemberActivity.class, HistoryTrackActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // The queue is drained so that started() below only sees what this click started.
            started("");
            a.findViewById(R.id.fl_add).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof SelectMenuDialog && d.isShowing());
            d.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Every menu button, including close, dismisses the dialog.
            assertFalse(d.isShowing());
            if (i == 5) {
                // peek does not consume, and close must have started nothing at all.
                assertNull(shadowOf(app).peekNextStartedActivity());
                break;
            }
            Intent next = started(targets[i]);
            assertNotNull(next);
            // The add-address button leaves nothing stored under "FENCE" in the data store.
            if (i == 0) assertNull(ControllerManager.getDataStore().getTempData("FENCE", false));
            // The trail button passes the signed-in user as the serializable "param" extra.
            if (i == 4) assertEquals(me.getId(), ((User) next.getSerializableExtra("param")).getId());
            // Each target must build from the intent it was given and stay open.
            Activity target = Robolectric.buildActivity(targets[i], next).setup().get();
            TestEnv.settle();
            assertFalse(target.isFinishing());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() throws InterruptedException {
        TestEnv.signIn("13800000004");
        MainActivity a = launch(launcher()).get();
        LocationManager lm = app.getSystemService(LocationManager.class);
        for (int press = 0; press < 2; press++) { // a press 3 s after the last prompt prompts again
            // Real time is moved with Thread.sleep, not the Robolectric clock. The test therefore
            // passes only if the back handler times presses by a clock that real sleeping
            // advances.
            if (press > 0) Thread.sleep(3100);
            // The toast record is cleared so the check below sees only this press's toast.
            ShadowToast.reset();
            back(a);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            // Location updates stay registered while only the prompt is shown.
            assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        }
        // This press comes right after the second prompt, so it exits. The toast count stays 1
        // from the reset in the last loop pass, which shows that exiting shows no toast of its
        // own, and the location listeners are removed.
        back(a);
        assertTrue(a.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void startSyncsUserStartsLocationAsksBatteryAndGps() {
        User me = TestEnv.signIn("13800000005");
        TestEnv.call(me.getToken(), "/user/update", Map.of("nickname", "新名字"));
        ResolveInfo settings = new ResolveInfo(); // the device's settings app
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = settings.activityInfo.name = "settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + app.getPackageName())), settings);
        // GPS is switched off so the app shows its GPS dialog at startup.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        launch(launcher());
        assertEquals("新名字", RuntimeData.getInstance().getLoginUser().getNickname());
        // The location service posts its notification under AmapManager.NOTIFICATION_ID, and only
        // the end of its title is fixed.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(AmapManager.NOTIFICATION_ID);
        assertTrue(shadowOf(n).getContentTitle().toString().endsWith("正在保护您的安全"));
        assertNotNull(started(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS));
        // Any showing dialog whose text, as gathered by AppStart.texts from its decor view, holds
        // the GPS prompt passes.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppStart.texts(d.getWindow().getDecorView()).contains("请打开GPS定位")));
    }

    @Test
    public void tappedPushOpensItsUrl() {
        TestEnv.signIn("13800000006");
        ActivityController<MainActivity> c = launch(launcher().putExtra("push_url", "app://help"));
        assertNotNull(started(HelpfulActivity.class));
        assertEquals("", ControllerManager.getAppController().getPendingMessage());
        // The stand-in's SOS notice pushed while the screen runs; its notification tapped.
        app.sendBroadcast(new Intent(PushClient.ACTION_PUSH).setPackage(app.getPackageName()).putExtra(PushClient.EXTRA_CHAT,
                JSON.toJSONString(Map.of("id", 9, "receiver", Map.of("id", RuntimeData.getInstance().getLoginUser().getId()),
                        "content", "{\"title\":\"紧急求助\",\"url\":\"app://family\"}"))));
        // The broadcast is only delivered to the registered receiver when the main looper is
        // idled. The receiver id is set to the signed-in user, and the title and url sit inside
        // the content string as JSON of their own.
        ShadowLooper.idleMainLooper();
        // The notification the push produced is found by the title inside its content.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()
                .stream().filter(x -> "紧急求助".equals(shadowOf(x).getContentTitle())).findFirst().get();
        // The saved intent behind the notification's contentIntent is handed to the running
        // activity as a new intent, which stands for tapping it.
        c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
        TestEnv.settle();
        Intent main = started(MainActivity.class);
        assertNotNull(main);
        // Handling the url starts MainActivity with CLEAR_TOP, which returns to the existing main
        // screen. The pending message is still empty afterwards.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", ControllerManager.getAppController().getPendingMessage());
    }
}
