package com.pz.kd.NearbyExpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.Marker;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.sendexpress.SendTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Couriers near the device's fix, on the map and in the list; the tab's switch between the two runs in an
 * ActivityGroup, whose LocalActivityManager cannot start activities under Robolectric. */
public class NearbyExpressTest extends SendTestCase {

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private static String extras(Intent i) {
        assertEquals(KdSendKdActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("id") + " " + i.getStringExtra("name") + " " + i.getStringExtra("mobile") + " "
                + i.getStringExtra("pksk_sendx") + " " + i.getStringExtra("pksk_sendy");
    }

    @Test
    public void couriersNearTheFixAreMarkedAndAMarkersPopupCallsOrSendsAParcel() throws Exception {
        NearbyExpressMapActivity map = Robolectric.buildActivity(NearbyExpressMapActivity.class).setup().get();
        // the loaded map asks around its centre (0, 0), where no courier is
        await(() -> map.locations != null);
        fix(30.2772, 120.1286);
        await(() -> map.locations.length == 2);
        assertEquals(30.2772, map.baiduMap.getMapStatus().target.latitude, 1e-9);
        List<Marker> markers = map.baiduMap.getMarkers();
        assertEquals(2, markers.size());
        assertEquals("30.28,120.125", markers.get(1).getPosition().latitude + "," + markers.get(1).getPosition().longitude);
        map.baiduMap.getOnMarkerClickListener().onMarkerClick(markers.get(1));
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.mobile).performClick();
        assertEquals("tel:13900000102", shadowOf(map).getNextStartedActivity().getDataString());
        popup.findViewById(R.id.btn_sendkd).performClick();
        assertEquals("k2 王师傅 13900000102 30.2772 120.1286", extras(shadowOf(map).getNextStartedActivity()));
    }

    @Test
    public void listShowsTheSameCouriersAndARowSendsAParcel() throws Exception {
        NearbyExpressListActivity list = Robolectric.buildActivity(NearbyExpressListActivity.class).setup().get();
        fix(30.2772, 120.1286);
        ViewGroup rows = list.findViewById(R.id.mykdreminderlist);
        await(() -> rows.getChildCount() == 2);
        assertEquals("文三路顺丰网点 13900000101 文三路100号", text(rows.getChildAt(0), R.id.ch_name) + " "
                + text(rows.getChildAt(0), R.id.mobile) + " " + text(rows.getChildAt(0), R.id.pkb_work_address));
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("k1 李师傅 13900000101 30.2772 120.1286", extras(shadowOf(list).getNextStartedActivity()));
    }
}
