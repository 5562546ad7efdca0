/*
 * Tests rows of MyKDActivity's pages that lead on to SendKDEnterActivity, where a taken order is
 * confirmed with waybill, company and freight, and then to PingjiaActivity, where a delivery is
 * rated on three targets. Each test makes one order that is expected to be the only row of a given
 * page, and fromRow opens the next screen from the intent that row's button starts. The stored
 * order is read back to see its state move: to 6 after confirming and to 8 after rating.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RatingBar;

import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.adapter.MyKDFragment;
import com.pz.kd.sendexpress.SendTestCase;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 我的快递 tab's rows forwarded to confirming a taken order and rating a delivery. */
public class MyKDActivityTest extends SendTestCase {

    /**
     * Builds the tab screen, waits until the chosen page holds one row, taps that row's submit
     * button, and returns the intent it started, so the next screen gets the same extras it would
     * get in use.
     */
    private Intent fromRow(int page) throws Exception {
        MyKDActivity my = Robolectric.buildActivity(MyKDActivity.class).setup().get();
        MyKDFragment f = page(my, page);
        await(() -> count(f) == 1);
        row(f, 0).findViewById(R.id.btn_mykd_smit).performClick();
        return started(my);
    }

    @Test
    public void confirmingATakenOrderRecordsItsWaybillAndGoesOnToRating() throws Exception {
        newUser();
        JSONObject o = order("4", "k2", "");
        SendKDEnterActivity a = Robolectric.buildActivity(SendKDEnterActivity.class, fromRow(2)).setup().get();
        assertEquals("王师傅", text(a, R.id.et_kdy_name));
        // Submitting before a waybill number and a company are given has to be refused with a
        // toast.
        a.findViewById(R.id.btn_send_kd_enter).performClick();
        assertEquals("请输入快递单号及快递公司信息", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_scan_kd_no).performClick();
        // The scanner and the company picker are not run; their results are handed back directly,
        // with the waybill under "result" and the company under pkc_uiid and pkc_name.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "ZT4500000001"));
        a.findViewById(R.id.btn_check_kd_company).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("pkc_uiid", "c3").putExtra("pkc_name", "中通快递"));
        type(a, R.id.et_pay_cost, "10");
        a.findViewById(R.id.btn_send_kd_enter).performClick();
        // The confirmed order goes straight on to rating, which receives the courier id, the
        // waybill number and the company id.
        Intent rate = started(a);
        assertEquals(PingjiaActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("k2 ZT4500000001 c3", rate.getStringExtra("pep_user") + " " + rate.getStringExtra("pkre_noid")
                + " " + rate.getStringExtra("pkc_uiid"));
        // On the server, the order must now have state 6, the scanned waybill number, freight 10
        // and company c3.
        assertEquals("6 ZT4500000001 10 c3", stored(o, "pksk_state") + " " + stored(o, "pksk_noid") + " "
                + stored(o, "pksk_freight") + " " + stored(o, "pkc_ref_uiid"));
    }

    @Test
    public void ratingADeliverySendsTheThreeRatingsAndTheComment() throws Exception {
        newUser();
        JSONObject o = order("6", "k1", "SF4500000021");
        PingjiaActivity a = Robolectric.buildActivity(PingjiaActivity.class, fromRow(3)).setup().get();
        assertEquals("SF4500000021 李师傅", text(a, R.id.tv_kd_id) + " "
                + text(a, R.id.tv_Kdy_Name));
        // The submit needs the three target ids from an asynchronous reply, so the test waits for
        // the third one to be set.
        await(() -> ReflectionHelpers.getField(a, "pkuet_uiid3") != null);
        int[] bars = { R.id.pingjiaratingBar1, R.id.pingjiaratingBar2, R.id.pingjiaratingBar3 };
        for (int i = 0; i < 3; i++) {
            // Rating bars 0, 1 and 2 get 5, 4 and 3 right-key presses, which are expected to give
            // 5.0, 4.0 and 3.0 as checked below.
            for (int k = 0; k < 5 - i; k++) {
                ((RatingBar) a.findViewById(bars[i])).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT,
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        // The & is there to check that the comment reaches the server intact.
        type(a, R.id.et_pingjia_information, "服务很好&准时");
        a.findViewById(R.id.btn_pingjia).performClick();
        Intent home = started(a);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2131558491", home.getStringExtra("currentabhost"));
        assertEquals("8", stored(o, "pksk_state"));
        // The evaluation is found by the order's id, which ties it to this delivery.
        JSONObject e = server.store().find("evaluations", "pksk_uiid", o.getString("pksk_uiid"));
        assertEquals("k1 服务很好&准时 t1=5.0 t2=4.0 t3=3.0", e.get("pep_user") + " " + e.get("pe_content") + " "
                + e.get("pe_target1") + "=" + e.get("pe_value1") + " " + e.get("pe_target2") + "=" + e.get("pe_value2")
                + " " + e.get("pe_target3") + "=" + e.get("pe_value3"));
    }

    @Test
    public void aSubmitBeforeTheTwoTargetsArriveIsAnsweredByItsOwnReply() throws Exception {
        newUser();
        List<JSONObject> targets = server.store().table("evaluation_targets");
        // Removing the third target leaves two, so the targets' reply can still fill target 2
        // while target 3 stays unset.
        JSONObject third = targets.remove(2);
        try {
            PingjiaActivity a;
            // the stand-in reads the targets under their lock, so the submit goes out before their reply
            synchronized (targets) {
                a = Robolectric.buildActivity(PingjiaActivity.class, new Intent().putExtra("pksk_uiid", "none")).setup().get();
                a.findViewById(R.id.btn_pingjia).performClick();
            }
            settle(PingjiaActivity.class);
            // The order id "none" matches no order, so the reply to the submit is the refusal
            // toast and the screen stays open.
            assertEquals("该订单不能评价", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            // Target 2 is still filled in, so the targets' reply was handled even though it came
            // after the submit.
            assertEquals("t2", ReflectionHelpers.getField(a, "pkuet_uiid2"));
        } finally {
            // The removed target is added back so later tests see three targets again, though it
            // now sits at the end of the list.
            targets.add(third);
        }
    }

    @Test
    public void aPagesToastIsShown() throws Exception {
        newUser();
        // Any page's showToastText must surface a toast; the test waits because the toast may only
        // show after the main thread runs.
        page(Robolectric.buildActivity(MyKDActivity.class).setup().get(), 1).showToastText("已提醒");
        await(() -> "已提醒".equals(ShadowToast.getTextOfLatestToast()));
    }
}
