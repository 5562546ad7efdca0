/*
 * Tests the notify screen. It lists the user's couriers with a call link, and scanning a waybill
 * fills the recipient from the parcel. The notification SMS joins a fixed greeting and the waybill
 * number with the typed remark.
 */
package com.pz.kd.sendexpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fenrevio.xiaoshigr.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KdSendExpressActivityTest extends SendTestCase {

    @Test
    public void scannedParcelsRecipientIsNotifiedAndMyCouriersCanBeCalled() throws Exception {
        newUser();
        // An order in state 6 with courier k2 is what puts that courier on the screen, so the list
        // should hold exactly one row.
        order("6", "k2", "");
        KdSendExpressActivity a = Robolectric.buildActivity(KdSendExpressActivity.class).setup().get();
        ViewGroup couriers = a.findViewById(R.id.myworkuserLayout);
        await(() -> couriers.getChildCount() == 1);
        assertEquals("圆通速递 中通快递 王师傅", text(couriers, R.id.pkc_name) + " " + text(couriers, R.id.name));
        couriers.findViewById(R.id.mobile).performClick();
        // Tapping the mobile starts a dial intent whose data is a tel: URI.
        assertEquals("tel:13900000102", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.btn_kd_scan).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "SF1000000001"));
        await(() -> "13800000001".equals(text(a, R.id.pksj_destmobile)));
        assertEquals("张三", text(a, R.id.pksj_mobile_name));
        // The remark contains &, so the test checks that it reaches the SMS whole rather than
        // being split as a form separator.
        type(a, R.id.pkst_remark, "放在门卫&谢谢");
        a.findViewById(R.id.btn_kd_sendexpress).performClick();
        await(() -> "已通知收件人".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("张三您好，您的快递SF1000000001已到，请及时领取。放在门卫&谢谢", server.store().lastSms("13800000001"));
    }
}
