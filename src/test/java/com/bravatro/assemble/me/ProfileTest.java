/*
 * Robolectric tests of the profile tab, each against a fresh TestEnv server: the signed-out and
 * signed-in headers, the server-provided menu list, nickname and avatar edits, and the location
 * share switch. Its static helpers and fields are shared with AccountTest. start stores the
 * MainActivity controller in main, profile opens the fifth tab and stores the PersonAuthFragment
 * in person, and presenter reads that fragment's presenter, so profile must run before presenter.
 * tap clears pending started intents before clicking, so next and open see only intents started by
 * that tap. Server state is checked through info, which calls the user info endpoint with the
 * user's token.
 */
package com.bravatro.assemble.me;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.NicknameDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;
import com.app.util.PictureSelectUtil;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.person.PersonAuthFragment;
import com.dordabex.auth.person.PersonAuthPresenter;
import com.dordabex.menu.PersonalMenuAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The profile tab; its static helpers serve AccountTest too. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Static so that AccountTest can reach the launched activity; every start call replaces it.
     */
    static ActivityController<MainActivity> main;
    /**
     * Set by profile(), and stale after a relaunch until profile runs again.
     */
    static PersonAuthFragment person;
    /**
     * Menu titles that open a screen, mapped to the activity each must start. checkMenus expects
     * no started activity for any other title.
     */
    static final Map<String, Class<?>> SCREENS = Map.of("开通VIP", VipActivity.class, "家庭设置",
            SettingFamilyActivity.class, "家庭通知", FamilyNotifyActivity.class, "紧急联系人",
            EmergencySettingActivity.class, "设置", AuthSettingActivity.class, "帮助", HelpfulActivity.class,
            "退出登录", LoginOutActivity.class);

    @Before
    public void setUp() {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    static void start() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        TestEnv.settle();
    }

    /** The app from its launcher, on its fifth tab. */
    static View profile() {
        start();
        // Clicks the fifth child (index 4) of the tab strip's first child, then keeps the last
        // attached PersonAuthFragment.
        tap(((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.tl_bottom)).getChildAt(0)).getChildAt(4));
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonAuthFragment) person = (PersonAuthFragment) f;
        }
        return person.getView();
    }

    static PersonAuthPresenter presenter() {
        return (PersonAuthPresenter) person.getPresenter();
    }

    /**
     * Measures and lays out on a fixed 1080 by 6000 area so the rows get view holders, and returns
     * the same view for chaining.
     */
    static View lay(View v) {
        v.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 6000);
        return v;
    }

    static View row(View rv, int i) {
        // Returns the item view at adapter position i after layout; a NullPointerException follows
        // if that position has no holder.
        return ((RecyclerView) lay(rv)).findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Looks up an id in a Dialog, an Activity or a View; any other object fails the cast to View.
     */
    static View find(Object o, int id) {
        return o instanceof Dialog ? ((Dialog) o).findViewById(id)
                : o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
    }

    static String text(Object o, int id) {
        return ((TextView) find(o, id)).getText().toString();
    }

    static void tap(View v) {
        // Clears pending started intents first, so a next() after the tap reads the intent that
        // this tap started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        v.performClick();
        TestEnv.settle();
    }

    static void tap(Object o, int id) {
        tap(find(o, id));
    }

    static Intent next(Class<?> c) {
        // Takes the next started intent and asserts its target class. It fails with a
        // NullPointerException if nothing was started.
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), in.getComponent().getClassName());
        return in;
    }

    static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c, next(c)).setup().get();
        TestEnv.settle();
        return a;
    }

    static Dialog dialog(Class<?> c) {
        // Scans shown dialogs from the newest back and returns the newest one of that class that
        // is still showing, failing the test when there is none.
        List<Dialog> l = ShadowDialog.getShownDialogs();
        for (int i = l.size() - 1; i >= 0; i--) {
            if (c.isInstance(l.get(i)) && l.get(i).isShowing()) return l.get(i);
        }
        throw new AssertionError("no " + c);
    }

    static JSONObject info(User u) {
        return TestEnv.call(u.getToken(), "/user/info", Map.of());
    }

    /** Answers the avatar picker as PictureSelector does, with one picked image. */
    static String pick(Activity a) throws Exception {
        // The avatar tap must have started an activity for result with the avatar request code.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureSelectUtil.REQUEST_AVATAR, r.requestCode);
        // Writes a real 2 by 2 PNG to a temp file so the upload has a file to send. It is handed
        // back as the picked LocalMedia with RESULT_OK, and its path is returned, which the
        // profile then shows as the avatar tag.
        File f = File.createTempFile("avatar", ".png");
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", f);
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
        return f.getPath();
    }

    /** Every menu row shows its menu; a tap shows its tip or opens its screen. */
    static void checkMenus(View rv) {
        // The signed-in list has nine menus. For each, the row title must match the presenter's
        // menu, and a tap must start the mapped screen or none at all. Any non-empty tip must also
        // be the latest toast.
        assertEquals(9, ((RecyclerView) rv).getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            AppMenu m = presenter().getMenu(i);
            assertEquals(m.getTitle(), text(row(rv, i), R.id.tv_title));
            tap(row(rv, i));
            Class<?> screen = SCREENS.get(m.getTitle());
            if (screen != null) {
                open(screen.asSubclass(Activity.class));
            } else {
                assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            }
            if (!m.getTip().isEmpty()) assertEquals(m.getTip(), ShadowToast.getTextOfLatestToast());
        }
        // Row 0's right-hand text is checked only after all the taps.
        assertEquals("去开通", text(row(rv, 0), R.id.tv_right));
    }

    @Test
    public void signedOutHeaderOpensSignInThatSignsIn() {
        View v = profile();
        assertEquals("立即登录", text(v, R.id.tv_nickname));
        assertEquals(View.GONE, find(v, R.id.rl_vip).getVisibility());
        tap(v, R.id.tv_nickname);
        // Signing in finishes the login screen and starts JoinFamilyActivity. Pausing and resuming
        // main then refreshes the same header view to the signed-in state with nine menus.
        LoginActivity login = open(LoginActivity.class);
        ((EditText) find(login, R.id.et_mobile)).setText("13800000291");
        tap(login, R.id.tv_login);
        TestEnv.waitFor(login::isFinishing);
        next(JoinFamilyActivity.class);
        main.pause().resume();
        TestEnv.settle();
        assertEquals("用户0291", text(v, R.id.tv_nickname));
        assertEquals("已登录", text(v, R.id.tv_login_state));
        assertEquals(9, ((RecyclerView) find(v, R.id.rv_menus)).getAdapter().getItemCount());
    }

    @Test
    public void signedInHeaderAndServerMenus() {
        User me = TestEnv.signIn("13800000292");
        String avatar = TestEnv.baseUrl + "/files/a.png";
        TestEnv.call(me.getToken(), "/user/update", Map.of("avatar_oss_url", avatar));
        // The VIP expiry text the server returns is what the header must show.
        String vip = TestEnv.call(me.getToken(), "/test/vip", Map.of("vip", "1")).getString("vip_expired_at_text");
        View v = profile();
        assertEquals("用户0292", text(v, R.id.tv_nickname));
        assertEquals(avatar, find(v, R.id.iv_avatar).getTag(R.id.base_image_url));
        assertEquals(View.VISIBLE, find(v, R.id.rl_vip).getVisibility());
        assertEquals(vip, text(v, R.id.tv_vip_time));
        checkMenus(find(v, R.id.rv_menus));
    }

    @Test
    public void nicknameDialogAndAvatarPickerUpdateTheProfile() throws Exception {
        User me = TestEnv.signIn("13800000300");
        View v = profile();
        tap(v, R.id.tv_nickname);
        Dialog d = dialog(NicknameDialog.class);
        ((EditText) find(d, R.id.base_dialog_input)).setText("小明");
        // Confirming the dialog updates the header at once. The picked avatar first shows its
        // local path, and later the server holds an uploaded files URL along with the new
        // nickname.
        tap(d, R.id.base_dialog_confirm);
        assertEquals("小明", text(v, R.id.tv_nickname));
        tap(v, R.id.iv_avatar);
        String path = pick(main.get());
        assertEquals(path, find(v, R.id.iv_avatar).getTag(R.id.base_image_url));
        TestEnv.waitFor(() -> info(me).getString("avatar_url").startsWith(TestEnv.baseUrl + "/files/user-"));
        assertEquals("小明", info(me).getString("nickname"));
    }

    @Test
    public void shareSwitchSendsOnAtOnceAndConfirmsOff() {
        User me = TestEnv.signIn("13800000310");
        SwitchButton sb = share();
        // Turning sharing off asks for confirmation: cancel keeps the switch on and the server at
        // 1, while confirm sets both to off and 0. Turning sharing on again applies at once, with
        // no dialog.
        tap(sb);
        Dialog d = dialog(ConfirmDialog.class);
        assertEquals("关闭位置共享后，家人将无法查看你的位置", text(d, R.id.base_dialog_message));
        tap(d, R.id.base_dialog_cancel);
        assertTrue(sb.isChecked());
        assertEquals(1, info(me).getIntValue("share_location"));
        tap(sb);
        tap(dialog(ConfirmDialog.class), R.id.base_dialog_confirm);
        assertFalse(sb.isChecked());
        assertEquals(0, info(me).getIntValue("share_location"));
        tap(sb);
        assertTrue(sb.isChecked());
        assertEquals(1, info(me).getIntValue("share_location"));
    }

    @Test
    public void failedShareUpdatePutsTheSwitchBack() {
        TestEnv.signIn("13800000311");
        SwitchButton sb = share();
        // With the server stopped, a confirmed switch-off fails and the switch goes back to on.
        // The switch is then forced off without an event, and a failed switch-on returns it to
        // off.
        TestEnv.server.stop();
        tap(sb);
        tap(dialog(ConfirmDialog.class), R.id.base_dialog_confirm);
        assertTrue(sb.isChecked());
        sb.setCheckedImmediatelyNoEvent(false);
        tap(sb);
        assertFalse(sb.isChecked());
    }

    private SwitchButton share() {
        // The share switch sits in menu row 1 and starts visible and on for a new user.
        SwitchButton sb = (SwitchButton) find(row(find(profile(), R.id.rv_menus), 1), R.id.switch_button);
        assertEquals(View.VISIBLE, sb.getVisibility());
        assertTrue(sb.isChecked());
        return sb;
    }

    @Test
    public void personalMenuAdapterBindsTheSameMenus() {
        TestEnv.signIn("13800000370");
        profile();
        // A fresh RecyclerView with a new PersonalMenuAdapter over the same presenter must pass
        // the same menu checks. Its last row, index 8, hides the split line.
        RecyclerView rv = new RecyclerView(main.get());
        rv.setLayoutManager(new LinearLayoutManager(main.get()));
        rv.setAdapter(new PersonalMenuAdapter(presenter()));
        checkMenus(rv);
        assertEquals(View.GONE, find(row(rv, 8), R.id.view_line_split).getVisibility());
    }
}
