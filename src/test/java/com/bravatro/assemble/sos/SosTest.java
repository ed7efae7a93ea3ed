/*
 * Robolectric tests for the SOS tab and the five screens it opens: emergency call, fake call,
 * camera scan, camera check and compass. open(entry) starts MainActivity on first use, selects the
 * third bottom tab, taps grid child entry and builds the activity at the same index of SCREENS, so
 * grid order and SCREENS order must match. Server-backed tests sign users in through TestEnv, set
 * up families and emergency contacts over its API, and check results both on screen and through
 * that API. Hardware tests seed Robolectric shadows for media, cameras and sensors before the
 * screen opens, then drive them by events or the main-looper clock.
 */
package com.bravatro.assemble.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.bravatro.assemble.R;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.sos.SosFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
    /**
     * Screens in grid order; open(i) and the first test rely on index i being the screen that grid
     * child i starts.
     */
    private static final Class<?>[] SCREENS = {EmergencyCallingActivity.class, FakeCallActivity.class,
            CameraScanActivity.class, CameraCheckActivity.class, CompassActivity.class};
    /**
     * Set by startMain(); open() starts the app only while this is still null, so later calls in
     * one test reuse it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** Starts the app from its launcher intent and drops what it opened on its own. */
    private void startMain() {
        // Notices queued before the start are taken off the push queue, so none arrives while the screen starts.
        TestEnv.call(com.app.model.RuntimeData.getInstance().getToken(), "/push/poll", Map.of());
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Settling lets startup requests finish before anything is read from the screen.
        TestEnv.settle();
        // Pops every activity the app started by itself, so later next() calls see only screens
        // the test's taps start; stale toasts are cleared for the same reason.
        while (next() != null) {
        }
        ShadowToast.reset();
    }

    /** Selects the centre tab ("three") and answers the SOS grid, laid out. */
    private RecyclerView selectSos() {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0)).getChildAt(2).performClick();
        // The tab is clicked first, then the visible SosFragment's grid is returned already laid
        // out so its children exist.
        TestEnv.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SosFragment && f.isVisible()) return layout(f.getView().findViewById(R.id.recyclerview));
        }
        throw new AssertionError("no SOS tab");
    }

    /** Taps the SOS entry and builds the screen it started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int entry) {
        if (main == null) startMain();
        // entry indexes both the grid child and SCREENS; started(...) pops and checks the intent
        // before the screen is built from it.
        selectSos().getChildAt(entry).performClick();
        return Robolectric.buildActivity((Class<T>) SCREENS[entry], started(SCREENS[entry])).setup().get();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent started(Class<?> screen) {
        Intent i = next();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * A fixed 1080×1920 measure and layout creates the child views; call again after data changes
     * to see updated rows.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user creates a family on the stand-in; answers its invite code. */
    private static String createFamily(String token) {
        return TestEnv.call(token, "/family/create", Map.of("name", "家", "avatar_url", "")).getString("invite_code");
    }

    private static void join(String token, String code) {
        // Joins token's user to the family behind the invite code.
        TestEnv.call(token, "/family/join", Map.of("invite_code", code, "type", "1"));
    }

    /** Waits for the screen the tap started and builds it. */
    private static <T extends Activity> T await(Class<T> screen) {
        // Polls until the app has queued a started activity, for screens started only after a
        // reply, then pops, checks and builds it.
        TestEnv.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    private static String chats(String token) {
        // The user's chat list as one JSON string, so tests can search it for a notice text.
        return TestEnv.call(token, "/chat/list", Map.of("page", "1")).toJSONString();
    }

    @Test
    public void sosTabShowsFiveEntriesInTwoColumnsAsksAbilityAndOpensEach() {
        TestEnv.signIn("13800000001");
        startMain();
        TestEnv.server.stop(); // the ability request now fails, and the tab shows why
        TestEnv.settle();
        // No toast before the tab is chosen, so the failure toast awaited below comes from
        // selecting the tab.
        assertNull(ShadowToast.getTextOfLatestToast());
        RecyclerView grid = selectSos();
        TestEnv.waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        // Two spans and five entries: children 0 and 1 share a row with 1 to the right, and child
        // 2 starts the next row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(5, grid.getChildCount());
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(1).getLeft() > grid.getChildAt(0).getLeft());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
        // Each tap must start the screen at the same SCREENS index; this works with the server
        // down, since started(...) only checks the intent.
        for (int i = 0; i < 5; i++) {
            grid.getChildAt(i).performClick();
            started(SCREENS[i]);
        }
    }

    @Test
    public void emergencyCallAsksForContactsThenCountsDownCancelsAndNotifies() throws Exception {
        String a = TestEnv.signIn("13800000001").getToken();
        String b = TestEnv.otherUser("13800000002");
        // b joins a's family, which makes b a possible emergency contact for a.
        join(b, createFamily(a));
        EmergencyCallingActivity call = open(0);
        TextView sos = call.findViewById(R.id.tv_sos);
        TextView stop = call.findViewById(R.id.tv_call);
        // no selected contact: the dialog leads to the contacts screen
        Dialog before = ShadowDialog.getLatestDialog();
        // The dialog captured before the tap is excluded, so the wait only passes on a new dialog
        // that is showing.
        sos.performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        started(EmergencySettingActivity.class);
        // a selected contact: the server's countdown runs on the button, stop cancels it on the server
        int bId = TestEnv.call(b, "/user/info", Map.of()).getIntValue("id");
        TestEnv.call(a, "/emergency/save", Map.of("ids", "" + bId));
        TestEnv.server.setCountdownSeconds(2);
        sos.performClick();
        TestEnv.waitFor(() -> "停止求助".equals(stop.getText().toString()));
        // Whatever number the button shows, one idle second of the main looper must lower it by
        // one, e.g. 2 → 1.
        int shown = Integer.parseInt(sos.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(shown - 1, Integer.parseInt(sos.getText().toString()));
        stop.performClick();
        TestEnv.waitFor(() -> "SOS".equals(sos.getText().toString()));
        assertEquals("立即求助", stop.getText().toString());
        assertEquals("已取消求助", ShadowToast.getTextOfLatestToast());
        // Sleeping 2.5 s, past the 2 s countdown, proves the cancel reached the server: b got no
        // notice.
        Thread.sleep(2500);
        assertFalse(chats(b).contains("发起了紧急求助"));
        // the contact unselected on the server: the reloaded list asks for contacts again
        TestEnv.call(a, "/emergency/save", Map.of("ids", ""));
        sos.performClick();
        TestEnv.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // No countdown starts: the stop button keeps its idle label while the dialog asks for
        // contacts.
        assertEquals("立即求助", stop.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        TestEnv.call(a, "/emergency/save", Map.of("ids", "" + bId));
        // not cancelled: each selected contact gets a notice
        TestEnv.server.setCountdownSeconds(1);
        sos.performClick();
        TestEnv.waitFor(() -> chats(b).contains("用户0001发起了紧急求助"));
    }

    @Test
    public void emergencyContactsInviteWhenAloneThenSelectAndSave() {
        String a = TestEnv.signIn("13800000001").getToken();
        String code = createFamily(a);
        EmergencyCallingActivity call = open(0);
        View setting = call.findViewById(R.id.tv_setting); // the calling screen's settings button opens the contacts
        setting.performClick();
        RecyclerView rv = await(EmergencySettingActivity.class).findViewById(R.id.recyclerview);
        // With no other member the list holds a single row, the invite button.
        TestEnv.waitFor(() -> layout(rv).getChildCount() == 1 && "邀请家庭成员".equals(text(rv, R.id.tv_add)));
        rv.findViewById(R.id.tv_add).performClick();
        started(InviteFamilyMemberActivity.class);

        // Two members join; reopening the contacts shows two member rows plus a save row.
        join(TestEnv.otherUser("13800000002"), code);
        join(TestEnv.otherUser("13800000003"), code);
        setting.performClick();
        RecyclerView list = await(EmergencySettingActivity.class).findViewById(R.id.recyclerview);
        TestEnv.waitFor(() -> layout(list).getChildCount() == 3);
        assertEquals("用户0002", text(list.getChildAt(0), R.id.tv_name));
        // Tap trace: row 0 on, row 1 on, row 0 off, leaving only the second member selected; the
        // list is laid out again before the icons are read.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        layout(list);
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_select).isSelected());
        assertTrue(list.getChildAt(1).findViewById(R.id.iv_select).isSelected());
        assertEquals("保存", text(list.getChildAt(2), R.id.tv_add));
        list.getChildAt(2).findViewById(R.id.tv_add).performClick();
        TestEnv.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the same choice: index 1 is the second member and the only one
        // selected.
        JSONArray saved = TestEnv.call(a, "/emergency/contacts", Map.of()).getJSONArray("contacts");
        assertEquals("用户0003", saved.getJSONObject(1).getString("nickname"));
        assertFalse(saved.getJSONObject(0).getBooleanValue("selected"));
        assertTrue(saved.getJSONObject(1).getBooleanValue("selected"));
    }

    @Test
    public void fakeCallRingsAnswersWithTimerAndHangsUp() throws Exception {
        // A 30 s media entry for the default ringtone URI gives the shadow MediaPlayer something
        // to load and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_RING, 5, 0); // the phone is not silenced
        FakeCallActivity call = open(1);
        View root = call.getWindow().getDecorView();
        // The screen keeps its Ringtone in a private field, read by reflection to check playback.
        Field f = FakeCallActivity.class.getDeclaredField("ringtone");
        f.setAccessible(true);
        Ringtone ringtone = (Ringtone) f.get(call);
        assertEquals("妈妈", text(root, R.id.tv_caller));
        assertTrue(ringtone.isPlaying());
        // Answering stops the ring, hides the answer button and starts a call timer at 00:00 that
        // advances with the main-looper clock.
        call.findViewById(R.id.tv_answer).performClick();
        assertFalse(ringtone.isPlaying());
        assertEquals(View.GONE, call.findViewById(R.id.tv_answer).getVisibility());
        assertEquals("00:00", text(root, R.id.tv_call_state));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:01", text(root, R.id.tv_call_state));
        call.findViewById(R.id.tv_hang_up).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void cameraScanShowsMessageWithoutCameraAndOpensTheBackCamera() {
        // No cameras are registered yet, so the first open shows the message.
        CameraScanActivity none = open(2);
        assertEquals("未检测到摄像头", text(none.getWindow().getDecorView(), R.id.tv_message));
        // Camera 0 faces front and camera 1 back; with CAMERA granted, the reopened screen hides
        // the message and opens id 1, the back one, rather than the first id.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo()); // facing back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // open() reuses the MainActivity built by the first call and only selects the tab again.
        CameraScanActivity scan = open(2);
        assertEquals(View.GONE, scan.findViewById(R.id.tv_message).getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    private static Sensor sensor(int type) {
        // Registered with the shadow SensorManager; tests add sensors before open() so they are in
        // place when the screen starts.
        Sensor s = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(s);
        return s;
    }

    private static void send(Sensor s, float... values) {
        // Delivers one event with the given values to every listener registered for that sensor.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, values).build());
    }

    @Test
    public void cameraCheckReadsTheFieldAndWarnsWhenStrong() {
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        CameraCheckActivity check = open(3);
        View root = check.getWindow().getDecorView();
        // Strength is the vector length: (30, 0, −40) gives √(900 + 1600) = 50 µT, reported
        // normal.
        send(magnetic, 30, 0, -40);
        assertEquals("50.0 μT", text(root, R.id.tv_value));
        assertEquals("磁场正常，未发现异常", text(root, R.id.tv_warning));
        // (0, 120, 50) gives √(14400 + 2500) = 130 µT, which brings the warning.
        send(magnetic, 0, 120, 50);
        assertEquals("130.0 μT", text(root, R.id.tv_value));
        assertTrue(text(root, R.id.tv_warning).startsWith("磁场异常"));
    }

    @Test
    public void compassShowsHeadingAndDirection() {
        Sensor gravity = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        CompassActivity compass = open(4);
        View root = compass.getWindow().getDecorView();
        // Gravity along +z means the phone lies flat face up, so the heading comes from the
        // field's horizontal part: along +y gives 0°, along −x gives 90°.
        send(gravity, 0, 0, 9.8f);
        send(magnetic, 0, 30, -40); // lying flat, top pointing north
        assertEquals("0°", text(root, R.id.tv_degree));
        assertEquals("北", text(root, R.id.tv_direction));
        send(magnetic, -30, 0, -40); // north on the left: top pointing east
        assertEquals("90°", text(root, R.id.tv_degree));
        assertEquals("东", text(root, R.id.tv_direction));
    }
}
