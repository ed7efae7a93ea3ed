package com.bravatro.assemble.family;

import static com.bravatro.assemble.family.FamilySteps.tap;
import static com.bravatro.assemble.family.FamilySteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.ApiClient;
import com.app.controller.ControllerManager;
import com.app.util.SPManager;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.kyleduo.switchbutton.SwitchButton;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The family screens, opened the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreensTest {
    /**
     * The creator's server token, used to check results on the server without going through the
     * UI.
     */
    private String creatorToken;
    private String code;

    @Before
    public void setUp() {
        TestEnv.start();
        creatorToken = TestEnv.otherUser("13800000001");
        code = TestEnv.call(creatorToken, "/family/create", Map.of("name", "我家")).getString("invite_code");
        FamilySteps.join("13800000002", code);
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** Signs in, lets the family tab cache the family, opens the settings hub. */
    private static SettingFamilyActivity hub(String mobile) {
        TestEnv.signIn(mobile);
        FamilySteps.main();
        // The settings screens read the cached family, so the family tab has to load it before the
        // hub is opened.
        TestEnv.waitFor(() -> FamilySteps.family() != null);
        ControllerManager.getAppController().handleUrl("app://family/setting");
        return FamilySteps.open(SettingFamilyActivity.class);
    }

    private static <T extends Activity> T from(Activity a, int row, Class<T> screen) {
        tap(a, row);
        return FamilySteps.open(screen);
    }

    /** Signs in from the profile header; with no family the join screen follows. */
    private static JoinFamilyActivity signInWithoutFamily() {
        // With nobody signed in, tapping the profile nickname opens login. The third mobile
        // belongs to no family, so a successful login leads to the join screen.
        tap(FamilySteps.profile(FamilySteps.main()).findViewById(R.id.tv_nickname));
        LoginActivity login = FamilySteps.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000003");
        tap(login, R.id.tv_login);
        return FamilySteps.open(JoinFamilyActivity.class);
    }

    @Test
    public void joinScreenCreatesFamilyWithNameAndAvatar() throws Exception {
        JoinFamilyActivity join = signInWithoutFamily();
        CreateFamilyActivity c = from(join, R.id.rl_create_family, CreateFamilyActivity.class);
        assertEquals("创建家庭", c.getTitle().toString());
        // Submitting with no name is refused with a toast before any request is sent.
        tap(c, R.id.tv_submit);
        assertEquals("名称不能为空", FamilySteps.toast());

        tap(c, R.id.iv_avatar);
        // The decoded bytes are written to a temp .png file. That file is returned as the picker's
        // result to the request the avatar tap started.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        ((EditText) c.findViewById(R.id.et_name)).setText("新家");
        tap(c, R.id.tv_submit);
        TestEnv.waitFor(() -> "创建成功".equals(FamilySteps.toast()));
        // Idling a further 300 ms of looper time comes before the screen is checked as finishing.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(c.isFinishing());
        FamilySteps.started(MainActivity.class);
        assertEquals("新家", FamilySteps.family().getName());
        // The avatar is uploaded, and the cached family's URL points at the server's
        // /files/family- path.
        assertTrue(FamilySteps.family().getAvatar_url(), FamilySteps.family().getAvatar_url().startsWith(TestEnv.baseUrl + "/files/family-"));
        // Now that the user has a family, back on the join screen closes it.
        tap(join, R.id.base_title_left);
        assertTrue(join.isFinishing());
    }

    @Test
    public void joinByCodeAfterConfirm() {
        JoinFamilyActivity join = signInWithoutFamily();
        tap(join, R.id.tv_join);
        assertEquals("请填写邀请码", FamilySteps.toast());
        // While the user has no family, back keeps the join screen open and shows a toast.
        tap(join, R.id.base_title_left);
        assertFalse(join.isFinishing());
        assertEquals("必须有一个家庭！", FamilySteps.toast());

        // The code input is a container, and its first child is the EditText.
        EditText box = (EditText) ((ViewGroup) join.findViewById(R.id.et_invite_code)).getChildAt(0);
        box.setText("ZZZZZZ");
        tap(join, R.id.tv_join);
        // An unknown code gets the server's error toast. A valid code first asks to confirm,
        // naming the family.
        TestEnv.waitFor(() -> "邀请码不存在".equals(FamilySteps.toast()));
        box.setText(code);
        tap(join, R.id.tv_join);
        TestEnv.waitFor(() -> FamilySteps.msg().equals("确定加入「我家」吗？"));
        FamilySteps.answer(true);
        TestEnv.waitFor(join::isFinishing);
        assertEquals("加入成功", FamilySteps.toast());
        assertEquals(code, FamilySteps.family().getInvite_code());
    }

    @Test
    public void familyInfoEditableByCreatorOnly() {
        // The member gets the info screen read-only, with the name disabled and no submit button.
        // The creator gets it editable, with a save button.
        CreateFamilyActivity info = from(hub("13800000002"), R.id.rl_family_info, CreateFamilyActivity.class);
        assertEquals("家庭信息", info.getTitle().toString());
        assertFalse(info.findViewById(R.id.et_name).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.tv_submit).getVisibility());

        info = from(hub("13800000001"), R.id.rl_family_info, CreateFamilyActivity.class);
        EditText name = info.findViewById(R.id.et_name);
        assertEquals("我家", name.getText().toString());
        assertEquals("保存", text(info.findViewById(R.id.tv_submit)));
        name.setText("新名字");
        tap(info, R.id.tv_submit);
        TestEnv.waitFor(info::isFinishing);
        assertEquals("保存成功", FamilySteps.toast());
        // The new name is confirmed on the server, not only in the UI.
        assertEquals("新名字", TestEnv.call(creatorToken, "/family/info", Map.of()).getString("name"));
    }

    @Test
    public void inviteShowsSpacedCodeAndCopiesIt() {
        InviteFamilyMemberActivity invite = from(hub("13800000001"), R.id.rl_family_invite, InviteFamilyMemberActivity.class);
        // split("") yields single characters joined with four spaces. For example, "AB12" is shown
        // as "A    B    1    2".
        assertEquals(String.join("    ", code.split("")), text(invite.findViewById(R.id.tv_family_invite)));
        tap(invite, R.id.tv_copy);
        assertEquals("复制成功", FamilySteps.toast());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the bare code without the spaces.
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // With no cached family, opening the invite screen finishes it at once.
        ControllerManager.getDataStore().put("family_info", null);
        ControllerManager.getAppController().toInviteFamilyMember();
        assertTrue(FamilySteps.open(InviteFamilyMemberActivity.class).isFinishing());
    }

    @Test
    public void membersScreenCreatorDeletesInTwoStepsOthersInvite() {
        FamilyMemberActivity m = from(hub("13800000002"), R.id.rl_family_manager, FamilyMemberActivity.class);
        RecyclerView rv = m.findViewById(R.id.recyclerview);
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // For the member, their own row (1) has no operation. Row 0's operation invites instead of
        // deleting.
        assertEquals("我自己", text(FamilySteps.row(rv, 1).findViewById(R.id.tv_name)));
        assertEquals(View.GONE, FamilySteps.row(rv, 1).findViewById(R.id.tv_operation).getVisibility());
        View op = FamilySteps.row(rv, 0).findViewById(R.id.tv_operation);
        assertEquals("邀请家庭成员", text(op));
        tap(op);
        FamilySteps.started(InviteFamilyMemberActivity.class);

        m = from(hub("13800000001"), R.id.rl_family_manager, FamilyMemberActivity.class);
        RecyclerView list = m.findViewById(R.id.recyclerview);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // For the creator, row 1's operation deletes after a confirmation naming the member. The
        // server is left with one user.
        op = FamilySteps.row(list, 1).findViewById(R.id.tv_operation);
        assertEquals("删除家庭成员", text(op));
        tap(op);
        TestEnv.waitFor(() -> FamilySteps.msg().equals("确定将「用户0002」移出家庭吗？"));
        FamilySteps.answer(true);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, TestEnv.call(creatorToken, "/family/info", Map.of()).getJSONArray("users").size());
    }

    @Test
    public void memberExitsAndCreatorDissolves() {
        // Columns: mobile, screen title, button label, confirmation text, toast. The member exits
        // first so the creator can then dissolve.
        String[][] cases = {{"13800000002", "退出家庭", "确认退出", "确定退出家庭吗？", "已退出家庭"},
                {"13800000001", "解散家庭", "确认解散", "解散后所有成员将被移出，确定解散家庭吗？", "家庭已解散"}};
        ExitFamilyActivity failed = from(hub("13800000002"), R.id.rl_exit_family, ExitFamilyActivity.class);
        tap(failed, R.id.tv_exit);
        TestEnv.waitFor(() -> FamilySteps.msg().equals("确定退出家庭吗？"));
        // Pointing ApiClient at a path the server does not serve makes the confirmed request fail.
        // The failure toast appears, the screen stays open and the cached family is kept.
        ApiClient.setBaseUrl(TestEnv.baseUrl + "/none"); // a confirmed exit that fails keeps the family
        FamilySteps.answer(true);
        TestEnv.waitFor(() -> "网络请求失败".equals(FamilySteps.toast()));
        assertFalse(failed.isFinishing());
        assertNotNull(FamilySteps.family());
        ApiClient.setBaseUrl(TestEnv.baseUrl);
        for (String[] c : cases) {
            ExitFamilyActivity exit = from(hub(c[0]), R.id.rl_exit_family, ExitFamilyActivity.class);
            assertEquals(c[1], exit.getTitle().toString());
            assertEquals(c[2], text(exit.findViewById(R.id.tv_exit)));
            tap(exit, R.id.tv_exit);
            TestEnv.waitFor(() -> FamilySteps.msg().equals(c[3]));
            FamilySteps.answer(true);
            TestEnv.waitFor(exit::isFinishing);
            assertEquals(c[4], FamilySteps.toast());
            // Each success clears the cached family and opens the join screen.
            assertNull(FamilySteps.family());
            FamilySteps.started(JoinFamilyActivity.class);
        }
        // Once dissolved, the creator's family request returns error -1.
        assertEquals(-1, TestEnv.call(creatorToken, "/family/info", Map.of()).getIntValue("error"));
    }

    @Test
    public void settingsHubFromProfileMenuOpensEachRow() {
        TestEnv.signIn("13800000001");
        FamilySteps.menu(FamilySteps.main(), "家庭设置");
        SettingFamilyActivity hub = FamilySteps.open(SettingFamilyActivity.class);
        // Rows and the screens they open, in step. The emergency-contact row opens VipActivity
        // until FamilySteps.vip() runs, and afterwards it opens EmergencySettingActivity.
        int[] rows = {R.id.rl_family_info, R.id.rl_emerge_person, R.id.rl_family_manager, R.id.rl_family_invite, R.id.rl_exit_family};
        Class<?>[] screens = {CreateFamilyActivity.class, VipActivity.class, FamilyMemberActivity.class,
                InviteFamilyMemberActivity.class, ExitFamilyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(hub, rows[i]);
            FamilySteps.started(screens[i]);
        }
        FamilySteps.vip();
        tap(hub, R.id.rl_emerge_person);
        FamilySteps.started(EmergencySettingActivity.class);
    }

    @Test
    public void notifySwitchesStoredPerRowSpeedNeedsVipOffConfirms() {
        TestEnv.signIn("13800000001");
        FamilySteps.menu(FamilySteps.main(), "家庭通知");
        RecyclerView rv = FamilySteps.open(FamilyNotifyActivity.class).findViewById(R.id.recyclerview);
        SwitchButton[] s = new SwitchButton[3];
        String[] titles = {"低电量通知", "超速通知", "到达地点通知"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(FamilySteps.row(rv, i).findViewById(R.id.tv_title)));
            s[i] = FamilySteps.row(rv, i).findViewById(R.id.switch_button);
            // By default the first and third switches are on and the speed switch is off.
            assertEquals(i != 1, s[i].isChecked());
        }
        SPManager sp = SPManager.getInstance();
        // Turning a switch off asks first. Answering no puts the switch back on.
        s[0].setChecked(false);
        assertEquals("确认要关闭低电量通知吗？", FamilySteps.msg());
        FamilySteps.answer(false);
        assertTrue(s[0].isChecked());
        s[2].setChecked(false);
        assertEquals("确认要关闭到达地点通知吗？", FamilySteps.msg());
        FamilySteps.answer(true);
        // Each switch is stored under "SWITCH:" plus its row index. Confirming only changes row
        // 2's key and leaves row 0's alone.
        assertFalse(sp.getBoolean("SWITCH:2", true));
        assertTrue(sp.getBoolean("SWITCH:0", true));

        // Without VIP the speed switch springs back off and opens VipActivity, storing nothing.
        // After FamilySteps.vip() it stays on and stores true.
        s[1].setChecked(true);
        assertFalse(s[1].isChecked());
        FamilySteps.started(VipActivity.class);
        assertFalse(sp.getBoolean("SWITCH:1", false));
        FamilySteps.vip();
        s[1].setChecked(true);
        assertTrue(sp.getBoolean("SWITCH:1", false));
    }
}
