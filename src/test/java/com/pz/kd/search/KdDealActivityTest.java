/*
 * Drives the parcel detail screen, which is opened with a pkst_noid extra. The screen loads the
 * parcel, turns its stored codes into labels and visibility, and each action button writes one
 * field back. The tests cover an unread parcel, the already read SF1000000001 from the store's
 * existing data, and a tap made before loading ends.
 */
package com.pz.kd.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KdDealActivityTest extends AppTestCase {

    /**
     * Clicks the button, then blocks until the given toast is the latest one, which shows the
     * server reply has been handled. The next action therefore sees the saved state.
     */
    private void click(KdDealActivity a, int id, String toast) throws Exception {
        a.findViewById(id).performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsAnUnreadParcelAndItsFourActionsChangeIt() throws Exception {
        JSONObject parcel = new JSONObject().put("pkst_noid", "YT2000003401").put("pkc_ref_uiid", "c2")
                .put("pkst_mobile", "13800003401").put("pkst_time", "2024-05-02 10:00:00").put("pkst_state", "2")
                .put("pkst_pay_freight", "12.00").put("pkst_collection_delivery", "0").put("pkst_if_readed", "0")
                .put("kd_state", "2").put("events", new JSONArray());
        server.store().insert("parcels", parcel);
        KdDealActivity a = Robolectric.buildActivity(KdDealActivity.class,
                new Intent().putExtra("pkst_noid", "YT2000003401")).setup().get();
        // Loading is asynchronous, so the test waits for the unread label that pkst_if_readed "0"
        // should produce.
        await(() -> "快递信息未确认".equals(text(a, R.id.pkst_if_readed)));
        assertEquals("13800003401", text(a, R.id.pkst_mobile));
        // pkst_state "2" maps to the retention label, and an unread parcel hides rl_7 and shows
        // the action area ll_1.
        assertEquals("标记滞留", text(a, R.id.pkst_state));
        assertEquals("12.00", text(a, R.id.pkst_pay_freight));
        assertEquals(View.GONE, a.findViewById(R.id.rl_7).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_1).getVisibility());

        // The four actions run in sequence and each changes one field: apply_sdy becomes "1",
        // readed becomes "1", commit_error moves pkst_state to "3", and sign_other becomes "1".
        click(a, R.id.btn_kd_apply_sdy, "已申请投递到速递易");
        assertEquals("1", parcel.getString("pkst_apply_sdy"));
        click(a, R.id.btn_kd_readed, "快递信息已确认");
        assertEquals("1", parcel.getString("pkst_if_readed"));
        click(a, R.id.btn_kd_commit_error, "已提交错误，快件将退回");
        assertEquals("3", parcel.getString("pkst_state"));
        click(a, R.id.btn_kd_sign_other, "已登记他人代签");
        assertEquals("1", parcel.getString("pkst_sign_other"));
    }

    @Test
    public void aReadParcelCollapsesAndDisablesTheActions() throws Exception {
        KdDealActivity a = Robolectric.buildActivity(KdDealActivity.class,
                new Intent().putExtra("pkst_noid", "SF1000000001")).setup().get();
        await(() -> "快递信息已确认".equals(text(a, R.id.pkst_if_readed)));
        assertEquals("正常派件中", text(a, R.id.pkst_state));
        // Once the parcel is read, the action area collapses and the confirm button is disabled.
        assertEquals(View.GONE, a.findViewById(R.id.ll_1).getVisibility());
        assertFalse(a.findViewById(R.id.btn_kd_readed).isEnabled());
    }

    @Test
    public void anActionTappedWhileTheParcelLoadsLeavesTheParcelShown() throws Exception {
        KdDealActivity a = Robolectric.buildActivity(KdDealActivity.class,
                new Intent().putExtra("pkst_noid", "SF1000000001")).create().get();
        a.findViewById(R.id.btn_kd_sign_other).performClick();
        await(() -> "13800000001".equals(text(a, R.id.pkst_mobile))
                && "已登记他人代签".equals(ShadowToast.getTextOfLatestToast()));
    }
}
