/*
 * Robolectric tests of the family map tab inside MainActivity. setUp builds a family on the server
 * first: the signed-in creator makes it, a second mobile joins with the invite code and reports a
 * location, and the creator's push queue is polled. startTab then opens the main screen and waits
 * until the member list shows three rows: creator, member and a last row carrying the add button.
 * The helpers v, card and row look views up inside the tab, its detail card and list rows.
 * FamilySteps supplies the taps, drags, dialog answers and the reading of started intents.
 */
package com.bravatro.assemble.family;

import static com.bravatro.assemble.family.FamilySteps.tap;
import static com.bravatro.assemble.family.FamilySteps.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.family.map.FamilyMapFragment;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The family map tab, started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class FamilyMapTest {
    /**
     * The creator, signed in through the app.
     */
    private User me;
    /**
     * Server token of the member who joined, used to report that member's location.
     */
    private String other;
    /**
     * The invite code, kept so later tests can add more members.
     */
    private String code;
    private MainActivity main;
    private FamilyMapFragment tab;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Fine location is granted so the tab can receive the location the map test simulates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        me = TestEnv.signIn("13800000001");
        code = TestEnv.call(me.getToken(), "/family/create", Map.of("name", "我家")).getString("invite_code");
        other = FamilySteps.join("13800000002", code);
        // The member gets an address, so the detail card has a location to show.
        locate(other, "天安门");
        // The join notice is taken off the push queue, so the badge shows the unread count alone.
        TestEnv.call(me.getToken(), "/push/poll", Map.of());
        startTab();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    private void startTab() {
        main = FamilySteps.main();
        tab = FamilySteps.frag(main, FamilyMapFragment.class);
        list = v(R.id.recyclerview);
        // Three rows: creator, member and the trailing add row.
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    private static void locate(String token, String address) {
        // Fixed coordinates and power "80". The card shows the power as 80% and the map-app URLs
        // start with latitude 39.91.
        TestEnv.call(token, "/user/location", Map.of("lat", "39.91", "lng", "116.4", "address", address, "power", "80"));
    }

    private <T extends View> T v(int id) {
        return tab.getView().findViewById(id);
    }

    private View card(int id) {
        return v(R.id.cl_item_detail_container).findViewById(id);
    }

    private View row(int i, int id) {
        View r = FamilySteps.row(list, i);
        // An id of 0 returns the row view itself, which is what a tap on the whole row needs.
        return id == 0 ? r : r.findViewById(id);
    }

    private int visibility(int id) {
        return v(id).getVisibility();
    }

    @Test
    public void tabListsMembersShowsCardRefreshesAndDrags() {
        assertEquals("我家", text(v(R.id.tv_family_name)));
        assertEquals("我自己", text(row(0, R.id.tv_nickname)));
        assertEquals("用户0002", text(row(1, R.id.tv_nickname)));
        // Row 2 is the add row, and its button opens the invite screen.
        tap(row(2, R.id.tv_add));
        FamilySteps.started(InviteFamilyMemberActivity.class);

        // Tapping a member row swaps the bottom list panel for the detail card, and tv_bottom_back
        // swaps them back.
        tap(row(1, 0));
        assertEquals(View.GONE, visibility(R.id.ll_bottom_anim));
        assertEquals(View.VISIBLE, visibility(R.id.cl_item_detail_container));
        assertEquals("用户0002", text(card(R.id.tv_nickname)));
        assertEquals("天安门", text(card(R.id.tv_location)));
        assertEquals("手机电量:80%", text(card(R.id.tv_power)));
        tap(v(R.id.tv_bottom_back));
        assertEquals(View.VISIBLE, visibility(R.id.ll_bottom_anim));
        assertEquals(View.GONE, visibility(R.id.cl_item_detail_container));

        // A third member joins on the server only. The list shows four rows only after the
        // pull-to-refresh drag on prl fetches it again.
        FamilySteps.join("13800000003", code);
        FamilySteps.drag(v(R.id.prl), 10, 60, 400, 400);
        TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 4);

        View panel = v(R.id.ll_bottom_container);
        // The two drags on the handle end at opposite extremes. The panel height is clamped to
        // half the real window height one way and to 30 dp the other.
        FamilySteps.drag(v(R.id.ll_bottom_anim), 500, -5000, -5000);
        assertEquals(DisplayHelper.getWindowRealHeight(main) / 2, panel.getLayoutParams().height);
        FamilySteps.drag(v(R.id.ll_bottom_anim), 0, 5000, 5000);
        assertEquals(DisplayHelper.dp2px(30), panel.getLayoutParams().height);
    }

    @Test
    public void refreshesLocationAndCreatorRemovesAfterConfirm() {
        // The server has a new address, but the card only shows it after that row's refresh button
        // is tapped and the refresh toast appears.
        locate(other, "颐和园");
        tap(row(1, R.id.tv_refresh_location));
        TestEnv.waitFor(() -> "位置已刷新".equals(FamilySteps.toast()));
        tap(row(1, 0));
        assertEquals("颐和园", text(card(R.id.tv_location)));
        tap(v(R.id.tv_bottom_back));

        // The creator's own row has no delete button.
        assertEquals(View.GONE, row(0, R.id.tv_delete_member).getVisibility());
        tap(row(1, R.id.tv_delete_member));
        // The confirmation names the member. After a yes and the removal toast, two rows remain:
        // creator and add row.
        TestEnv.waitFor(() -> FamilySteps.msg().equals("确定将「用户0002」移出家庭吗？"));
        FamilySteps.answer(true);
        TestEnv.waitFor(() -> "已移出家庭".equals(FamilySteps.toast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void memberGetsNoDeleteButtons() {
        // Signing in as the member and reopening the tab puts the current user in row 1. No row
        // offers a delete button to a member.
        TestEnv.signIn("13800000002");
        startTab();
        assertEquals("我自己", text(row(1, R.id.tv_nickname)));
        assertEquals(View.GONE, row(0, R.id.tv_delete_member).getVisibility());
        assertEquals(View.GONE, row(1, R.id.tv_delete_member).getVisibility());
    }

    @Test
    public void mapTypeHelpPagesAndMyLocation() {
        AMap map = ((MapView) v(R.id.map)).getMap();
        // The map-type dialog marks the current type. Choosing satellite sets the map type and
        // closes the dialog, and reopening it shows the same dialog object now marking satellite.
        tap(v(R.id.iv_change_map));
        Dialog d = FamilySteps.dlg();
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_normal).getVisibility());
        tap(d.findViewById(R.id.ll_satellite));
        assertEquals(AMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertFalse(d.isShowing());
        tap(v(R.id.iv_change_map));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_satellite).getVisibility());
        tap(d.findViewById(R.id.ll_normal));
        assertEquals(AMap.MAP_TYPE_NORMAL, map.getMapType());

        tap(v(R.id.iv_help));
        Dialog h = FamilySteps.dlg();
        // Each tap on tv_next moves the help dialog to the next title. After the third, the button
        // shows its final label, and one more tap closes the dialog.
        for (String title : new String[]{"邀请家人", "加入家庭", "提醒地点"}) {
            tap(h.findViewById(R.id.tv_next));
            assertEquals(title, text(h.findViewById(R.id.tv_title)));
        }
        assertEquals("完成，立即使用", text(h.findViewById(R.id.tv_next)));
        tap(h.findViewById(R.id.tv_next));
        assertFalse(h.isShowing());

        // A GPS reading with accuracy and both time fields set to now is fed through the location
        // shadow.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.95);
        fix.setLongitude(116.3);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The app uploads the reading, so the server's user record is polled until its latitude
        // matches. The same point also becomes the newest footprint.
        TestEnv.waitFor(() -> TestEnv.call(me.getToken(), "/user/info", Map.of()).getDoubleValue("latitude") == 39.95);
        assertEquals(116.3, TestEnv.call(me.getToken(), "/user/footprints", Map.of("page", "1"))
                .getJSONArray("footprints").getJSONObject(0).getDoubleValue("longitude"), 1e-6);
        // The my-location button moves the camera to the reading just simulated.
        tap(v(R.id.iv_my_location));
        assertEquals(39.95, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(116.3, map.getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void navigationChooserOpensEachMapApp() {
        tap(row(1, 0));
        // Triples of menu label, package name and the start of the navigation URI, which is why
        // the loop steps by 3.
        String[] apps = {"高德地图", "com.autonavi.minimap", "amapuri://route/plan/?dlat=39.91",
                "百度地图", "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:39.91"};
        for (int i = 0; i < apps.length; i += 3) {
            tap(v(R.id.tv_navigation));
            FamilySteps.pick(apps[i]);
            // Before the package is installed, picking the app only shows a not-installed toast.
            assertEquals("没有安装，" + apps[i], FamilySteps.toast());
            PackageInfo p = new PackageInfo();
            p.packageName = apps[i + 1];
            shadowOf(main.getPackageManager()).installPackage(p);
            tap(v(R.id.tv_navigation));
            FamilySteps.pick(apps[i]);
            String pkg = apps[i + 1];
            // After installing, the same choice starts an intent aimed at that package. Its data
            // URI must start with the expected prefix, which carries the member's latitude.
            Intent nav = FamilySteps.started(n -> pkg.equals(n.getPackage()));
            assertTrue(nav.getDataString(), nav.getDataString().startsWith(apps[i + 2]));
        }
    }

    @Test
    public void badgeBellAndHistory() {
        TestEnv.waitFor(() -> visibility(R.id.tv_tip_count) == View.VISIBLE);
        // With the join notice already polled away in setUp, the badge counts one unread item.
        assertEquals("1", text(v(R.id.tv_tip_count)));
        tap(v(R.id.iv_notify));
        FamilySteps.started(AuthSystemNoticeActivity.class);

        // History on the user's own card opens the track screen for that user, with no VIP check.
        tap(row(0, 0));
        tap(v(R.id.tv_history_track_self));
        assertEquals(me.getId(), ((User) FamilySteps.started(HistoryTrackActivity.class).getSerializableExtra("param")).getId());
        tap(v(R.id.tv_bottom_back));
        tap(row(1, 0));
        // For another member the button opens VipActivity until FamilySteps.vip() runs. After
        // that, the same button opens the track for that member.
        tap(v(R.id.tv_history_track));
        FamilySteps.started(VipActivity.class);
        FamilySteps.vip();
        tap(v(R.id.tv_history_track));
        assertEquals("用户0002", ((User) FamilySteps.started(HistoryTrackActivity.class).getSerializableExtra("param")).getNickname());
    }
}
