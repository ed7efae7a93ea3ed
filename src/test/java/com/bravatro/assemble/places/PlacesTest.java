/*
 * Robolectric tests for the places feature: the fence list on the second bottom tab and the
 * SelectLocationActivity map picker, checked against the server that TestEnv runs. Each test signs
 * in, seeds fences through the server API, drives the screens with clicks followed by
 * TestEnv.settle(), then reads fences back through /fence/list to see what the app stored. Tests
 * that check the user's position call placesTab() first, because it feeds the location fix.
 * Started activities are popped one at a time by next() and picker(), so every tap that starts a
 * screen must be matched by exactly one of those calls, in order.
 */
package com.bravatro.assemble.places;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.app.amaplocation.AmapManager;
import com.app.controller.ApiClient;
import com.app.controller.AppController;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Fence;
import com.bravatro.assemble.TestEnv;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activitya.*;
import com.dordabex.auth.location.fencelist.FenceListFragment;
import com.module.auth.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
    /**
     * Session token of the signed-in user, passed to every TestEnv.call so seeded and read-back
     * fences belong to the same account.
     */
    private String token;
    /**
     * Server id of the same user, sent to /test/vip when the test upgrades the account.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // The environment has to be started before signIn; the id is then taken from the login
        // user the app itself holds.
        token = TestEnv.signIn("13900000019").getToken();
        userId = RuntimeData.getInstance().getLoginUser().getId();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /**
     * Seeds one fence with a fixed 500 m radius and status 1, the value the row's state icon
     * flips. A latitude of "0" also forces longitude "0", giving a fence with no place:
     * addFence("家", "0", "home") sends 0/0, while any other latitude gets longitude 116.3975.
     */
    private void addFence(String name, String lat, String type) {
        TestEnv.call(token, "/fence/add", Map.of("name", name, "latitude", lat, "longitude", lat.equals("0") ? "0" : "116.3975",
                "radius", "500", "status", "1", "type", type));
    }

    private JSONArray fences() {
        // Tests index this array in the order the fences were added, so index 0 is the first
        // addFence call.
        return TestEnv.call(token, "/fence/list", Map.of()).getJSONArray("fences");
    }

    /** Launches the app, feeds a fix near 天安门 and shows the 地点 tab; answers its list. */
    private RecyclerView placesTab() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before MainActivity is built, so the app starts with location allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // A fresh fix stamped with the current wall-clock and elapsed-realtime values, at the same
        // coordinates addFence gives a placed fence.
        Location fix = new Location("gps");
        fix.setLatitude(39.9088);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_bottom)).getChildAt(0)).getChildAt(1).performClick();
        // Settling after the tap on the bottom bar's second tab lets the list request and the fix
        // delivery finish; the assert then proves the fix reached AmapManager.
        TestEnv.settle();
        assertNotNull(AmapManager.getInstance(app).getLastLocation());
        // Only a visible FenceListFragment counts; hidden instances in the manager are skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FenceListFragment && f.isVisible()) return f.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no place list");
    }

    private static View row(RecyclerView rv, int i) {
        // A full measure and layout on every call, so rows reflect the adapter's current data
        // after clicks; child i is list row i while all rows fit in 1920 px.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(i);
    }

    /**
     * Consumes one entry of the started-activity queue and fails unless it is cls.
     */
    private static Intent next(Class<?> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SelectLocationActivity picker() {
        // Built from the intent the last tap started; settling lets the map and its requests
        // finish before the test reads it.
        SelectLocationActivity p = Robolectric.buildActivity(SelectLocationActivity.class, next(SelectLocationActivity.class)).setup().get();
        TestEnv.settle();
        return p;
    }

    private static Fence fenceArg() {
        // The Fence the app handed to the picker through the data store under "FENCE"; null when
        // the picker opened for a new place.
        return (Fence) ControllerManager.getDataStore().getTempData("FENCE", false);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestEnv.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static double circle(Activity a) throws Exception {
        // The circle sits in a private rangeCircle field of the R.id.widget view, so it is read by
        // reflection; tests only compare radii, never an exact value.
        Field f = a.findViewById(R.id.widget).getClass().getDeclaredField("rangeCircle");
        f.setAccessible(true);
        return ((Circle) f.get(a.findViewById(R.id.widget))).getRadius();
    }

    private static LatLng camera(Activity a) {
        // The map camera's current centre, used to check where the picker moved.
        return ((MapView) a.findViewById(R.id.map)).getMap().getCameraPosition().target;
    }

    @Test
    public void placeListTogglesReminderAddsAndEdits() {
        // 公司 sits at the fix position; 家 has 0/0 and so no place.
        addFence("公司", "39.9088", "custom");
        addFence("家", "0", "home");
        RecyclerView rv = placesTab();
        // Two fences plus the trailing add-more row.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("公司", ((TextView) row(rv, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+ 添加更多地点", ((TextView) row(rv, 2).findViewById(R.id.tv_add)).getText().toString());

        // Toggle trace: status starts at 1, the first tap stores 0, the second stores 1.
        row(rv, 0).findViewById(R.id.iv_state).performClick();
        TestEnv.settle();
        assertEquals(0, fences().getJSONObject(0).getIntValue("status"));
        row(rv, 0).findViewById(R.id.iv_state).performClick();
        TestEnv.settle();
        assertEquals(1, fences().getJSONObject(0).getIntValue("status"));
        ApiClient.setBaseUrl(TestEnv.baseUrl + "/none"); // a toggle that fails keeps the shown status
        row(rv, 0).findViewById(R.id.iv_state).performClick();
        TestEnv.settle();
        ApiClient.setBaseUrl(TestEnv.baseUrl);
        // The tap against the unreachable base URL had to leave the row showing 1, so this tap
        // sends the flip to 0; had the failed tap changed the row anyway, this one would store 1
        // and the assert would fail.
        row(rv, 0).findViewById(R.id.iv_state).performClick();
        TestEnv.settle();
        assertEquals(0, fences().getJSONObject(0).getIntValue("status"));

        // Tapping a placed row edits it: the picker receives that fence with createNew false.
        row(rv, 0).performClick();
        next(SelectLocationActivity.class);
        assertEquals("公司", fenceArg().getName());
        assertFalse(fenceArg().isCreateNew());
        // On the placeless fence the state icon opens the picker instead of toggling, with the
        // fence marked for creation.
        row(rv, 1).findViewById(R.id.iv_state).performClick();
        next(SelectLocationActivity.class);
        assertEquals("家", fenceArg().getName());
        assertTrue(fenceArg().isCreateNew());

        // For a non-VIP user the add row leads to VipActivity.
        row(rv, 2).findViewById(R.id.tv_add).performClick();
        next(VipActivity.class);
        // The server marks the user VIP and syncUserInfo refreshes the login user; the test polls
        // until the flag shows before tapping again.
        TestEnv.call(token, "/test/vip", Map.of("user_id", userId, "vip", "1"));
        ControllerManager.getUserController().syncUserInfo(null);
        TestEnv.waitFor(() -> RuntimeData.getInstance().getLoginUser().isVip());
        row(rv, 2).findViewById(R.id.tv_add).performClick();
        next(SelectLocationActivity.class);
        // Now the add row opens the picker with no fence argument.
        assertNull(fenceArg());
    }

    @Test
    public void pickerCentresOnUserFindsPlacesAndSavesNewPlace() throws Exception {
        placesTab();
        // Opens the picker for a new place with a null fence.
        ControllerManager.getAppController().openSelectLocation(true, null);
        SelectLocationActivity p = picker();
        // With no fence, the camera starts on the fix fed by placesTab().
        assertEquals(39.9088, camera(p).latitude, 1e-6);
        assertEquals(116.3975, camera(p).longitude, 1e-6);

        // The first tap on the operation button switches the picker into edit mode and turns its
        // label into the save text; later taps try to save.
        click(p, R.id.tv_operation);
        assertEquals("保存", text(p, R.id.tv_operation));
        click(p, R.id.tv_operation);
        // An empty name and, after a name is typed, the lack of a chosen place are each rejected
        // with a toast, and nothing reaches the server.
        assertEquals("地点名称不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.edt_name)).setText("学校");
        click(p, R.id.tv_operation);
        assertEquals("请选择地点", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fences().size());

        // My-location selects a place at the user's position; the camera then reads 39.908722
        // rather than the raw fix, and that is the latitude later saved.
        click(p, R.id.iv_my_location);
        assertEquals(39.908722, camera(p).latitude, 1e-6);
        // Slider to radius: the asserted pairs 0→100, 25→200 and 100→500 fit 100 + 4 × progress
        // metres, and the drawn circle shrinks with it.
        SeekBar bar = p.findViewById(R.id.seek_bar);
        bar.setProgress(100);
        assertEquals("500米", text(p, R.id.tv_range_m));
        double wide = circle(p);
        bar.setProgress(25);
        assertEquals("200米", text(p, R.id.tv_range_m));
        assertTrue(circle(p) < wide);

        // A complete save finishes the picker and stores the typed name, the 200 m radius from the
        // slider and the selected place's location text.
        click(p, R.id.tv_operation);
        assertTrue(p.isFinishing());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JSONArray f = fences();
        assertEquals(1, f.size());
        assertEquals("学校", f.getJSONObject(0).getString("name"));
        assertEquals(200, f.getJSONObject(0).getIntValue("radius"));
        assertEquals("天安门北京市东城区东长安街", f.getJSONObject(0).getString("location"));
    }

    @Test
    public void pickerZoomedBeforeAnyPlaceIsFoundSearchesThere() {
        // No placesTab() here, so no fix is fed and no place has been found before the zoom; the
        // bottom panel must still appear once the camera moves.
        ControllerManager.getAppController().openSelectLocation(true, null);
        SelectLocationActivity p = picker();
        ((MapView) p.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.zoomTo(15));
        TestEnv.settle();
        assertEquals(View.VISIBLE, p.findViewById(R.id.all_bottom_rootview).getVisibility());
    }

    @Test
    public void editUpdatesWithRadiusBackOnSliderAndPlacelessFenceCreates() throws Exception {
        // Types are the reverse of the first test's, yet the rows behave by coordinates: the
        // placed row edits and the 0/0 row creates.
        addFence("公司", "39.9088", "home");
        addFence("家", "0", "custom");
        RecyclerView rv = placesTab();
        row(rv, 0).performClick();
        SelectLocationActivity p = picker();
        SeekBar bar = p.findViewById(R.id.seek_bar);
        // The slider opens at 100 and 500 m, matching the stored 500 m radius under the 100 + 4 ×
        // progress mapping.
        assertEquals(100, bar.getProgress());
        assertEquals("500米", text(p, R.id.tv_range_m));
        click(p, R.id.tv_operation);
        EditText name = p.findViewById(R.id.edt_name);
        // In edit mode the name comes from the fence and is locked; only the radius can change.
        assertEquals("公司", name.getText().toString());
        assertFalse(name.isEnabled());
        bar.setProgress(0);
        assertEquals("100米", text(p, R.id.tv_range_m));
        click(p, R.id.tv_operation);
        assertTrue(p.isFinishing());
        JSONArray f = fences();
        // An edit updates in place: still two fences, the first now at 100 m.
        assertEquals(2, f.size());
        assertEquals(100, f.getJSONObject(0).getIntValue("radius"));

        // The placeless fence opens the picker; after my-location and save it becomes a third, new
        // fence with the name 家 and the chosen latitude, while the two seeded fences remain.
        row(rv, 1).findViewById(R.id.iv_state).performClick();
        p = picker();
        click(p, R.id.iv_my_location);
        click(p, R.id.tv_operation);
        // For a create the name field stays editable.
        assertTrue(p.findViewById(R.id.edt_name).isEnabled());
        click(p, R.id.tv_operation);
        assertTrue(p.isFinishing());
        f = fences();
        assertEquals(3, f.size());
        assertEquals("家", f.getJSONObject(2).getString("name"));
        assertEquals(39.908722, f.getJSONObject(2).getDoubleValue("latitude"), 1e-6);
    }

    @Test
    public void searchPicksTipAndPickerSearchesAroundIt() {
        placesTab();
        ControllerManager.getAppController().openSelectLocation(true, null);
        SelectLocationActivity p = picker();
        // The search screen is started for a result with REQUEST_LOCATION_SEARCH and then built by
        // hand from that same intent.
        click(p, R.id.rl_search);
        ShadowActivity.IntentForResult req = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(AppController.REQUEST_LOCATION_SEARCH, req.requestCode);
        LocationSearchActivity s = Robolectric.buildActivity(LocationSearchActivity.class, req.intent).setup().get();
        ((EditText) s.findViewById(R.id.et_keyword)).setText("故宫");
        // Settling after the keyword is typed lets the tip request answer.
        TestEnv.settle();
        ListView tips = s.findViewById(R.id.lv_tips);
        assertEquals(1, tips.getAdapter().getCount());
        assertEquals("故宫博物院", ((Tip) tips.getAdapter().getItem(0)).getName());
        // Picking the single tip ends the search with RESULT_OK.
        tips.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

        // The result is delivered to the picker by hand; it then centres on 39.9163, and saving
        // under a typed name stores a location text that begins with the tip's name.
        shadowOf(p).receiveResult(req.intent, Activity.RESULT_OK, null);
        TestEnv.settle();
        assertEquals(39.9163, camera(p).latitude, 1e-6);
        click(p, R.id.tv_operation);
        ((EditText) p.findViewById(R.id.edt_name)).setText("博物院");
        click(p, R.id.tv_operation);
        assertEquals("故宫博物院北京市东城区景山前街4号", fences().getJSONObject(0).getString("location"));
    }
}
