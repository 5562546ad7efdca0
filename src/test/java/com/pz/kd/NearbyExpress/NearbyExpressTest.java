/*
 * Builds the app's main activity under Robolectric, opens the group activity behind its 发快递 tab
 * and checks the group's map and list screens against couriers from the test server. Device fixes
 * are fed through the shadow LocationManager. The group hosts one screen at a time in a
 * LocalActivityManager; shown asserts which screen is current and that its window is really the
 * group's content. A feature flag is swapped before each test and put back after it, so that the
 * group can start its child activities.
 */
package com.pz.kd.NearbyExpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.Marker;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.sendexpress.SendTestCase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The 发快递 tab: couriers near the device's fix on the map and in the list, switched inside the tab's group. */
public class NearbyExpressTest extends SendTestCase {
    /**
     * The flags object that Flags held before the test, put back afterwards so the fake does not
     * reach other tests.
     */
    private FeatureFlags sandboxFlags;

    /** Android 15 checks each started activity for the SDK sandbox with a system context that Robolectric never
     * sets, so a LocalActivityManager can start none; the check is skipped with its flag off. */
    @Before
    public void sandboxCheckOff() {
        sandboxFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        // FakeFeatureFlagsImpl wraps the real flags, so every other flag keeps its value and only
        // the sandbox-context flag reads false.
        FakeFeatureFlagsImpl off = new FakeFeatureFlagsImpl(sandboxFlags);
        off.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", off);
    }

    @After
    public void sandboxCheckBack() {
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", sandboxFlags);
    }

    /** A fix of the device, a scan span (5 s) after the last one. */
    private void fix(double lat, double lng) {
        // The clock moves before the timestamps are read, so each fix carries elapsed and wall
        // times 5 s later than the fix before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static String extras(Intent i) {
        // Fails unless the intent targets KdSendKdActivity. It then joins the courier's id, name
        // and mobile with the send coordinates, which the tests expect to equal the device's fix.
        assertEquals(KdSendKdActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("id") + " " + i.getStringExtra("name") + " " + i.getStringExtra("mobile") + " "
                + i.getStringExtra("pksk_sendx") + " " + i.getStringExtra("pksk_sendy");
    }

    /** The group's current screen, checked to be what the group shows. */
    private static <T extends Activity> T shown(NearByExpressGroupTab group, Class<T> screen) {
        Activity current = group.getLocalActivityManager().getCurrentActivity();
        assertEquals(screen, current.getClass());
        // Beyond the manager's current child, this checks that the group actually shows that
        // child's decor view as the first child of its content frame.
        assertSame(current.getWindow().getDecorView(), ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));
        return screen.cast(current);
    }

    @Test
    public void theTabsMapAndListShowTheCouriersNearTheFixAndSendAParcel() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The group is started with the intent of the tab spec tagged 发快递, the same way the tab
        // host would start it.
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("发快递")).getContentAsIntent();
        NearByExpressGroupTab group = Robolectric.buildActivity(NearByExpressGroupTab.class, tab).setup().get();
        NearbyExpressMapActivity map = shown(group, NearbyExpressMapActivity.class);
        // the loaded map asks around its centre (0, 0), where no courier is
        await(() -> map.locations != null);
        // After this fix the map centres on it and gets two couriers back.
        fix(30.2772, 120.1286);
        await(() -> map.locations.length == 2);
        assertEquals(30.2772, map.baiduMap.getMapStatus().target.latitude, 1e-9);
        List<Marker> markers = map.baiduMap.getMarkers();
        assertEquals(2, markers.size());
        // Marker 1 sits at the courier's own position, not at the fix.
        assertEquals("30.28,120.125", markers.get(1).getPosition().latitude + "," + markers.get(1).getPosition().longitude);
        // The marker listener is called directly; the popup it opens offers a call button and a
        // send button.
        map.baiduMap.getOnMarkerClickListener().onMarkerClick(markers.get(1));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.mobile).performClick();
        // The call button dials the courier's mobile as a tel: URI.
        assertEquals("tel:13900000102", shadowOf(map).getNextStartedActivity().getDataString());
        popup.findViewById(R.id.btn_sendkd).performClick();
        // The send button passes courier k2, with the device fix as the sender's coordinates.
        assertEquals("k2 王师傅 13900000102 30.2772 120.1286", extras(shadowOf(map).getNextStartedActivity()));
        Object[] before = map.locations;
        // A second fix 0.01° north must start a new request. The check compares array identity, so
        // the wait ends only when locations holds a new array.
        fix(30.2872, 120.1286);
        await(() -> map.locations != before);
        assertEquals(2, markers.size());

        // The switch button replaces the map with the list as the group's shown screen.
        map.findViewById(R.id.btn_change_view_to_list).performClick();
        NearbyExpressListActivity list = shown(group, NearbyExpressListActivity.class);
        // A fresh fix for the list screen, back at the first position.
        fix(30.2772, 120.1286);
        ViewGroup rows = list.findViewById(R.id.mykdreminderlist);
        await(() -> rows.getChildCount() == 2);
        // the list asks again for the fix given on the map before this one: both replies are in
        settle(NearbyExpressListActivity.class);
        // A location of type TypeServerError is fed straight to the list's listener. The rows
        // asserted after it must still be the couriers from the good fix.
        ReflectionHelpers.<BDLocationListener>getField(list, "myListener")
                .onReceiveLocation(new BDLocation(4.9E-324, 4.9E-324, 0, null, BDLocation.TypeServerError));
        assertEquals("文三路顺丰网点 13900000101 文三路100号", text(rows.getChildAt(0), R.id.ch_name) + " "
                + text(rows.getChildAt(0), R.id.mobile) + " " + text(rows.getChildAt(0), R.id.pkb_work_address));
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("k1 李师傅 13900000101 30.2772 120.1286", extras(shadowOf(list).getNextStartedActivity()));

        // Switching back must make the map the group's shown screen again.
        list.findViewById(R.id.btn_change_view_to_map).performClick();
        shown(group, NearbyExpressMapActivity.class);
    }
}
