/*
 * Robolectric tests of the history tab, the per-member track pages and the track-point map screen,
 * run against the TestEnv server on a fixed tall screen. Each test starts with user A signed in
 * and owning a family that user B has joined. Tests drive the real activities: mainHistoryTab
 * opens the fourth tab, list finds its RecyclerView, and click returns the intent a row tap
 * starts, which the test then builds into the next activity. report posts numbered location points
 * so rows can be told apart by their address text, and drag fakes the pull-to-refresh and
 * load-more gestures.
 */
package com.bravatro.assemble.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.app.model.protocol.bean.LocationPoint;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.HistoryTrackActivity;
import com.bravatro.assemble.activitya.TrackCheckActivity;
import com.bravatro.assemble.activitya.VipActivity;
import com.dordabex.auth.history.list.HistoryListFragment;
import com.module.auth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HistoryTest {
    /**
     * Tokens and ids of the family owner A and the member B, filled in by setUp before each test.
     */
    private String tokenA, tokenB;
    private int idA, idB;

    @Before
    public void setUp() {
        TestEnv.start();
        User a = TestEnv.signIn("13800000001");
        tokenA = a.getToken();
        idA = a.getId();
        // A creates the family, and the invite code from the response lets B join.
        String code = TestEnv.call(tokenA, "/family/create", Map.of("name", "家", "avatar_url", "")).getString("invite_code");
        tokenB = TestEnv.otherUser("13800000002");
        // B's id is read from index 1 of the users array in the join response.
        idB = TestEnv.call(tokenB, "/family/join", Map.of("invite_code", code, "type", "1")).getJSONArray("users").getJSONObject(1).getIntValue("id");
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void historyTabOpensOwnTrackOrVipPageUntilVip() {
        MainActivity main = mainHistoryTab();
        RecyclerView rv = list(main);
        // Two rows: A's own row first, then B's.
        waitCount(rv, 2);
        assertEquals("我自己", text(row(rv, 0), R.id.tv_name));
        assertEquals("用户0002", text(row(rv, 1), R.id.tv_name));
        // Before A is VIP, only the own row's check-track view is selected.
        assertTrue(row(rv, 0).findViewById(R.id.tv_check_track).isSelected());
        assertFalse(row(rv, 1).findViewById(R.id.tv_check_track).isSelected());
        // Tapping the own row starts a screen with A's User as the param extra, while tapping B's
        // row starts VipActivity instead.
        assertEquals(idA, ((User) click(main, row(rv, 0)).getSerializableExtra("param")).getId());
        assertEquals(VipActivity.class.getName(), click(main, row(rv, 1)).getComponent().getClassName());

        TestEnv.call(tokenA, "/test/vip", Map.of("vip", "1"));
        // The list's parent is the pull-to-refresh layout. A downward pull refreshes after A turns
        // VIP, after which B's row becomes selected and opens HistoryTrackActivity with B as
        // param.
        drag((View) rv.getParent(), 400);
        TestEnv.waitFor(() -> row(rv, 1).findViewById(R.id.tv_check_track).isSelected());
        Intent track = click(main, row(rv, 1));
        assertEquals(HistoryTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(idB, ((User) track.getSerializableExtra("param")).getId());
    }

    @Test
    public void trackPagesNewestFirstWithVipRowForNonVip() {
        // Twelve points, addr1 to addr12. The first page holds ten, newest first (addr12 at 0,
        // addr3 at 9), and a non-VIP gets an eleventh row offering VIP.
        report(tokenA, 1, 12);
        HistoryTrackActivity t = ownTrack();
        RecyclerView rv = t.findViewById(R.id.recyclerview);
        waitCount(rv, 11);
        assertEquals("addr12", text(row(rv, 0), R.id.tv_location));
        assertEquals("addr3", text(row(rv, 9), R.id.tv_location));
        assertEquals("立即开通会员", text(row(rv, 10), R.id.tv_add));
        assertEquals(VipActivity.class.getName(),
                click(t, row(rv, 10).findViewById(R.id.tv_add)).getComponent().getClassName());

        View prl = (View) rv.getParent();
        // Pulling up loads the next page: addr2 and addr1 follow, and the VIP row moves to the
        // end, giving 13 rows.
        drag(prl, -400);
        waitCount(rv, 13);
        assertEquals("addr1", text(row(rv, 11), R.id.tv_location));
        assertEquals("立即开通会员", text(row(rv, 12), R.id.tv_add));
        // After a thirteenth point, a pull down refreshes back to one page of ten plus the VIP
        // row, now starting at addr13.
        report(tokenA, 13, 13);
        drag(prl, 400);
        waitCount(rv, 11);
        assertEquals("addr13", text(row(rv, 0), R.id.tv_location));
        // Once A is VIP, a refresh shows exactly ten rows and no VIP row, ending at addr4.
        TestEnv.call(tokenA, "/test/vip", Map.of("vip", "1"));
        drag(prl, 400);
        waitCount(rv, 10);
        assertEquals("addr4", text(row(rv, 9), R.id.tv_location));
    }

    @Test
    public void pagingStopsOnTheLastPage() {
        // Exactly ten points fill one page, and with the VIP row the list shows 11.
        report(tokenA, 1, 10);
        HistoryTrackActivity t = ownTrack();
        RecyclerView rv = t.findViewById(R.id.recyclerview);
        View prl = (View) rv.getParent();
        waitCount(rv, 11);
        // Each stop is checked against a server that has grown: a request past the last page would add a row.
        report(tokenA, 11, 11);
        // The pull up must not load anything, so the count stays at 11 even though the server now
        // holds 11 points.
        drag(prl, -400);
        TestEnv.settle();
        assertEquals(11, rv.getAdapter().getItemCount());

        // A refresh brings addr11 to the top but keeps 11 rows: ten points plus the VIP row.
        drag(prl, 400);
        TestEnv.waitFor(() -> text(row(rv, 0), R.id.tv_location).equals("addr11"));
        assertEquals(11, rv.getAdapter().getItemCount());
        // Now a second page exists, so pulling up adds addr1 at index 10, making 12 rows. That
        // page held a single point, so after ten more points a further pull up still leaves 12
        // rows.
        drag(prl, -400);
        waitCount(rv, 12);
        assertEquals("addr1", text(row(rv, 10), R.id.tv_location));
        report(tokenA, 12, 21);
        drag(prl, -400);
        TestEnv.settle();
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void footprintOpensTrackPointWithMemberOnMap() {
        // B gets an avatar under the test server's files path and three points, and A is made VIP
        // so that B's row opens B's track.
        String avatar = TestEnv.baseUrl + "/files/b.png";
        TestEnv.call(tokenB, "/user/update", Map.of("avatar_oss_url", avatar));
        report(tokenB, 1, 3);
        TestEnv.call(tokenA, "/test/vip", Map.of("vip", "1"));
        MainActivity main = mainHistoryTab();
        RecyclerView list = list(main);
        waitCount(list, 2);
        HistoryTrackActivity t = Robolectric.buildActivity(HistoryTrackActivity.class, click(main, row(list, 1))).setup().get();
        RecyclerView rv = t.findViewById(R.id.recyclerview);
        waitCount(rv, 3);

        // Row 1 of B's newest-first track is addr2, and tapping it starts TrackCheckActivity with
        // that LocationPoint as param.
        Intent i = click(t, row(rv, 1));
        assertEquals(TrackCheckActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("addr2", ((LocationPoint) i.getSerializableExtra("param")).getLocation());
        TrackCheckActivity c = Robolectric.buildActivity(TrackCheckActivity.class, i).setup().get();
        assertEquals("用户0002", text(c.getWindow().getDecorView(), R.id.tv_name));
        assertEquals("addr2", text(c.getWindow().getDecorView(), R.id.tv_location));
        assertEquals(avatar, c.findViewById(R.id.iv_avatar).getTag(com.bravatro.assemble.R.id.base_image_url));
        // The camera centres on the point. report gives point i a latitude of 39.9 + i/1000, so
        // addr2 is at 39.902, at longitude 116.4 and zoom 16.
        CameraPosition cam = ((MapView) c.findViewById(R.id.map)).getMap().getCameraPosition();
        assertEquals(39.902, cam.target.latitude, 1e-9);
        assertEquals(116.4, cam.target.longitude, 1e-9);
        assertEquals(16f, cam.zoom, 0f);
    }

    /**
     * Launches MainActivity and clicks the fourth child (index 3) of the bottom tab strip,
     * settling after each step so the history fragment is attached.
     */
    private static MainActivity mainHistoryTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TestEnv.settle();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0)).getChildAt(3).performClick();
        TestEnv.settle();
        return main;
    }

    /**
     * Returns the history fragment's RecyclerView, or fails the test with an AssertionError when
     * no HistoryListFragment is attached.
     */
    private static RecyclerView list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryListFragment) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no history tab");
    }

    /** The own track, opened from the history tab's own row. */
    private static HistoryTrackActivity ownTrack() {
        MainActivity main = mainHistoryTab();
        RecyclerView list = list(main);
        // Waits for both rows so that row 0 exists before it is clicked.
        waitCount(list, 2);
        return Robolectric.buildActivity(HistoryTrackActivity.class, click(main, row(list, 0))).setup().get();
    }

    /**
     * Posts one location for each i from from to to inclusive, with address addr plus i, latitude
     * 39.9 + i/1000 and fixed longitude and power. For example, report(t, 1, 3) posts addr1 to
     * addr3 at 39.901 to 39.903. Points go up in increasing i, which the track pages list newest
     * first.
     */
    private static void report(String token, int from, int to) {
        for (int i = from; i <= to; i++) {
            TestEnv.call(token, "/user/location",
                    Map.of("lat", 39.9 + i / 1000.0, "lng", 116.4, "address", "addr" + i, "power", 80));
        }
    }

    /**
     * Waits for an exact adapter item count, which includes any VIP row.
     */
    private static void waitCount(RecyclerView rv, int n) {
        TestEnv.waitFor(() -> rv.getAdapter().getItemCount() == n);
    }

    /**
     * Lays the list out on a forced 1080 by 1920 area so view holders exist, then returns the item
     * view at adapter position pos. A position with no laid-out holder gives a
     * NullPointerException.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen it starts from the given activity. */
    private static Intent click(Activity from, View v) {
        // Drains intents already started from this activity, so the returned intent is the one
        // this click starts, or null if it starts none.
        while (shadowOf(from).getNextStartedActivity() != null) {
        }
        v.performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    /** A finger drag on the pull-to-refresh layout: down (dy > 0) from its top, or up from its bottom. */
    private static void drag(View prl, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts 5 px inside the top edge for a pull down, and 5 px above the bottom edge for a
        // pull up.
        float y = dy > 0 ? 5 : prl.getHeight() - 5;
        // Seven events at x 100, 20 ms apart: DOWN, five MOVEs and UP. The offset grows by a fifth
        // of dy per step and holds at dy for the last two, so for dy 400 the y values are 5, 85,
        // 165, 245, 325, 405 and 405. No settle follows, so callers wait for the result.
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            prl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, y + dy * Math.min(i, 5) / 5f, 0));
        }
    }
}
