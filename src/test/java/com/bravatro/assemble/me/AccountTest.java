/*
 * Robolectric tests of the screens reached from the profile tab: settings, system notices, help,
 * logout and account deletion, each against a TestEnv server started fresh for each test. The
 * tests borrow ProfileTest's static helpers and its shared main controller, so profile or start
 * must run before main is used. fromMenu finds a menu row by asking the presenter for titles, taps
 * it, and opens the screen it started. Server state is then checked through info and unread calls,
 * not only through views.
 */
package com.bravatro.assemble.me;

import static com.bravatro.assemble.me.ProfileTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ApiClient;
import com.app.controller.ControllerManager;
import com.app.dialog.ConfirmDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.LogoffActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.helpful.HelpfulDialog;
import com.dordabex.auth.systemnotice.AuthSystemNoticeWidget;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Screens behind the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** Opens a profile menu's screen from the app's start. */
    static <T extends Activity> T fromMenu(String title, Class<T> c) {
        // profile() relaunches the app on every call and returns the profile fragment's view.
        View rv = find(profile(), R.id.rv_menus);
        int i = 0;
        while (!presenter().getMenu(i).getTitle().equals(title)) i++;
        tap(row(rv, i));
        return open(c);
    }

    /**
     * Lays the view out on the 1080 by 6000 area first, stamps every event with time 0, and starts
     * at y 1000 in both directions. For dy -800 the y values run 1000, 840, 680, 520, 360, 200 and
     * 200. It settles afterwards.
     */
    static void drag(View prl, int dy) {
        lay(prl);
        for (int i = 0; i <= 6; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            prl.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 50, 1000 + dy * Math.min(i, 5) / 5, 0));
        }
        TestEnv.settle();
    }

    /**
     * Reads the server's total of unread messages for a token.
     */
    static int unread(String token) {
        return TestEnv.call(token, "/message/unread", Map.of()).getIntValue("total_num");
    }

    @Test
    public void settingsShowThePhoneAndSaveANewNicknameOnBack() throws Exception {
        User me = TestEnv.signIn("13800000320");
        AuthSettingActivity s = fromMenu("设置", AuthSettingActivity.class);
        assertEquals("手机号  13800000320", text(s, R.id.tv_phone));
        ApiClient.setBaseUrl(TestEnv.baseUrl + "/none"); // a failed avatar upload does not stop the save
        // The avatar is picked while the API points at a dead path, so its upload fails. The base
        // URL is restored before the name edit so that the save on back reaches the server.
        tap(s, R.id.iv_avatar);
        pick(s);
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ApiClient.setBaseUrl(TestEnv.baseUrl);
        ((EditText) find(s, R.id.et_name)).setText("新名字");
        tap(s, R.id.base_title_left);
        TestEnv.waitFor(s::isFinishing);
        // Back saves the edited nickname, while the server's avatar_url stays unset because the
        // upload failed.
        assertEquals("新名字", info(me).getString("nickname"));
        assertEquals("", info(me).getString("avatar_url"));
    }

    @Test
    public void settingsSaveOnlyWhatChanged() throws Exception {
        User me = TestEnv.signIn("13800000321");
        AuthSettingActivity s = fromMenu("设置", AuthSettingActivity.class);
        // With nothing changed, back finishes the screen at once, with no settle needed before the
        // check.
        find(s, R.id.base_title_left).performClick();
        assertTrue(s.isFinishing());
        // Rebuilds the settings screen from the same intent to test the avatar-only change.
        s = Robolectric.buildActivity(AuthSettingActivity.class, s.getIntent()).setup().get();
        tap(s, R.id.iv_avatar);
        pick(s);
        TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        TestEnv.settle();
        // Picking an avatar doesn't upload it yet. The avatar reaches the server, as a file under
        // the files path, only when back is pressed, and the nickname keeps its default.
        assertEquals("", info(me).getString("avatar_url"));
        tap(s, R.id.base_title_left);
        TestEnv.waitFor(s::isFinishing);
        assertTrue(info(me).getString("avatar_url").startsWith(TestEnv.baseUrl + "/files/user-"));
        assertEquals("用户0321", info(me).getString("nickname"));
    }

    @Test
    public void systemNoticesPageReadAndTakePushedNotices() {
        User me = TestEnv.signIn("13800000330");
        String t = me.getToken();
        String code = TestEnv.call(t, "/family/create", Map.of("name", "家")).getString("invite_code");
        String first = null;
        // Eleven other users join, each adding a notice for me. The first of them then saves me as
        // its emergency contact and prepares an emergency with a one-second countdown, making 12
        // unread notices.
        for (int i = 0; i < 11; i++) {
            String o = TestEnv.otherUser("1390000" + (1000 + i));
            TestEnv.call(o, "/family/join", Map.of("invite_code", code, "type", "1"));
            if (first == null) first = o;
        }
        TestEnv.call(first, "/emergency/save", Map.of("ids", "" + me.getId()));
        TestEnv.server.setCountdownSeconds(1);
        TestEnv.call(first, "/emergency/prepare", Map.of());
        TestEnv.waitFor(() -> unread(t) == 12);
        TestEnv.call(t, "/push/poll", Map.of());
        // start() relaunches the app so that main holds the notice bell. The first page shows ten
        // notices, the emergency one first, and shows the VIP prompt to a non-VIP.
        start();
        tap(main.get(), R.id.iv_notify);
        AuthSystemNoticeActivity n = open(AuthSystemNoticeActivity.class);
        RecyclerView rv = (RecyclerView) find(n, R.id.recyclerview);
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("紧急求助", text(row(rv, 0), R.id.tv_title));
        assertEquals(View.VISIBLE, find(row(rv, 9), R.id.iv_unread).getVisibility());
        assertEquals(View.VISIBLE, find(n, R.id.tv_open_vip).getVisibility());
        // Pulling up loads the remaining two notices, and pulling down resets the list to the
        // first page of ten.
        drag(find(n, R.id.prl), -800);
        assertEquals(12, rv.getAdapter().getItemCount());
        drag(find(n, R.id.prl), 800);
        assertEquals(10, rv.getAdapter().getItemCount());
        // Tapping the emergency notice starts MainActivity, hides that row's unread dot, and
        // lowers the server's unread count from 12 to 11.
        tap(row(rv, 0));
        next(MainActivity.class);
        assertEquals(View.GONE, find(row(rv, 0), R.id.iv_unread).getVisibility());
        assertEquals(11, unread(t));
        // A new join arrives while the screen is open and appears at the top without any gesture,
        // making 11 rows.
        TestEnv.call(TestEnv.otherUser("13900002000"), "/family/join", Map.of("invite_code", code, "type", "1"));
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("用户2000加入了家庭", text(row(rv, 0), R.id.tv_content));
        TestEnv.call(t, "/test/vip", Map.of("vip", "1"));
        ControllerManager.getUserController().syncUserInfo(null);
        TestEnv.waitFor(() -> RuntimeData.getInstance().getLoginUser().isVip());
        ((AuthSystemNoticeWidget) find(n, com.bravatro.assemble.R.id.widget)).onResume();
        TestEnv.settle();
        assertEquals(View.GONE, find(n, R.id.tv_open_vip).getVisibility());
    }

    @Test
    public void helpShowsItsDialogAndTheDeletionEntry() {
        TestEnv.signIn("13800000340");
        HelpfulActivity h = fromMenu("帮助", HelpfulActivity.class);
        tap(h, R.id.acl_root_use_help);
        Dialog d = dialog(HelpfulDialog.class);
        // Three taps on next reach the last help page, whose button text changes. A fourth tap
        // closes the dialog.
        for (int i = 0; i < 3; i++) tap(d, R.id.tv_next);
        assertEquals("提醒地点", text(d, R.id.tv_title));
        assertEquals("完成，立即使用", text(d, R.id.tv_next));
        tap(d, R.id.tv_next);
        assertFalse(d.isShowing());
        // The deletion entry on the help screen starts LogoffActivity.
        tap(h, R.id.acl_root_logoff);
        next(LogoffActivity.class);
    }

    @Test
    public void logoutShowsTheUserAndSignsOutThroughTheServer() {
        User me = TestEnv.signIn("13800000350");
        String avatar = TestEnv.baseUrl + "/files/a.png";
        TestEnv.call(me.getToken(), "/user/update", Map.of("avatar_oss_url", avatar));
        LoginOutActivity l = fromMenu("退出登录", LoginOutActivity.class);
        // The logout screen shows the avatar URL as the image tag and the mobile as the name.
        assertEquals(avatar, find(l, R.id.iv_avatar).getTag(R.id.base_image_url));
        assertEquals("13800000350", text(l, R.id.tv_name));
        // Cancel only finishes the screen and leaves the user signed in. Confirm on a rebuilt
        // screen signs out through the server.
        tap(l, R.id.tv_cancel);
        assertTrue(l.isFinishing() && RuntimeData.getInstance().isLoggedIn());
        l = Robolectric.buildActivity(LoginOutActivity.class, l.getIntent()).setup().get();
        tap(l, R.id.tv_confirm);
        TestEnv.waitFor(() -> !RuntimeData.getInstance().isLoggedIn());
        signedOut(me);
    }

    @Test
    public void accountDeletionDeletesOnTheServerAndSignsOut() {
        User me = TestEnv.signIn("13800000360");
        tap(fromMenu("设置", AuthSettingActivity.class), R.id.rl_logoff);
        LogoffActivity o = open(LogoffActivity.class);
        // The first attempt runs with the API on a dead path. Confirm then shows a network failure
        // toast, and the user stays signed in, the screen stays open and the account still exists.
        ApiClient.setBaseUrl(TestEnv.baseUrl + "/none");
        tap(o, R.id.tv_logoff_confirm);
        // Clears earlier toasts so the wait below only matches a toast from this attempt.
        ShadowToast.reset();
        tap(dialog(ConfirmDialog.class), R.id.base_dialog_confirm);
        TestEnv.waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(RuntimeData.getInstance().isLoggedIn() && !o.isFinishing());
        assertEquals(me.getId(), info(me).getIntValue("id"));
        ApiClient.setBaseUrl(TestEnv.baseUrl);
        tap(o, R.id.tv_logoff_confirm);
        Dialog d = dialog(ConfirmDialog.class);
        assertEquals("注销账号", text(d, R.id.base_dialog_title));
        tap(d, R.id.base_dialog_confirm);
        TestEnv.waitFor(o::isFinishing);
        signedOut(me);
        // After deletion, logging in with the same mobile yields a different id, which is a new
        // account.
        assertNotEquals(me.getId(), TestEnv.call(null, "/user/login", Map.of("mobile", "13800000360")).getIntValue("id"));
    }

    /**
     * Shared checks after sign-out: the user is no longer logged in locally, the old main activity
     * is finishing, and a new MainActivity has started. The old token's info call also answers
     * with error -100, and a relaunched profile tab shows the signed-out header and no menus.
     */
    private void signedOut(User me) {
        assertFalse(RuntimeData.getInstance().isLoggedIn());
        assertTrue(main.get().isFinishing());
        next(MainActivity.class);
        assertEquals(-100, info(me).getIntValue("error"));
        View p = profile();
        assertEquals("立即登录", text(p, R.id.tv_nickname));
        assertEquals("未登录", text(p, R.id.tv_login_state));
        assertEquals(0, ((RecyclerView) find(p, R.id.rv_menus)).getAdapter().getItemCount());
    }
}
