/*
 * Tests the send-order form. A new order takes the courier and sender location from intent extras,
 * is stored in send_orders in state 2, and appears in the send list as published. Content and
 * recipient mobile are required. Re-editing from MyKDActivity fills the form and saves over the
 * same record.
 */
package com.pz.kd.sendexpress;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.activity.MyKDActivity;
import com.jalrera.adapter.MyKDFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class KdSendKdActivityTest extends SendTestCase {

    /**
     * Uses setup(), so the form reads its intent extras during creation.
     */
    private KdSendKdActivity form(Intent i) {
        return Robolectric.buildActivity(KdSendKdActivity.class, i).setup().get();
    }

    @Test
    public void sentParcelIsPublishedToTheCourierAndListedInMySendOrders() throws Exception {
        newUser();
        // The extras carry the courier id, name and mobile plus the sender's coordinates and
        // address, and all of them must reach the stored order.
        KdSendKdActivity a = form(new Intent(app(), KdSendKdActivity.class).putExtra("id", "k1")
                .putExtra("name", "李师傅").putExtra("mobile", "13900000101").putExtra("pksk_sendx", "30.2772")
                .putExtra("pksk_sendy", "120.1286").putExtra("pksk_sendaddress", "文三路3幢"));
        assertEquals("李师傅", text(a, R.id.textView5));
        type(a, R.id.pksk_content, "一箱苹果");
        // The values include &, =, # and spaces, which have meaning in a URL query, to check that
        // they are stored unchanged.
        type(a, R.id.pksk_consignee_name, "王五&赵六=2");
        type(a, R.id.pksk_consignee_mobile, "13900000005");
        type(a, R.id.pksk_consignee_address, "北京 东城3#楼");
        a.findViewById(R.id.btn_kd_sendexpress).performClick();
        // started waits for the save reply, so the store is read only after the save has finished.
        assertEquals(KdSendKdListActivity.class.getName(), started(a).getComponent().getClassName());

        List<JSONObject> mine = server.store().where("send_orders", "userId", user);
        assertEquals(1, mine.size());
        JSONObject o = mine.get(0);
        // The values are joined into one string, so a failure shows every stored value at once.
        assertEquals("2 k1 30.2772 文三路3幢 王五&赵六=2 北京 东城3#楼", o.get("pksk_state") + " " + o.get("pksk_kduserid") + " "
                + o.get("pksk_sendx") + " " + o.get("pksk_sendaddress") + " " + o.get("pksk_consignee_name") + " "
                + o.get("pksk_consignee_address"));

        KdSendKdListActivity list = Robolectric.buildActivity(KdSendKdListActivity.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.mykdlist);
        await(() -> rows.getChildCount() == 1);
        // textView6 holds the label for state 2 and textView4 holds the courier id.
        assertEquals("一箱苹果 已发布 k1", text(rows, R.id.textView1) + " " + text(rows, R.id.textView6) + " "
                + text(rows, R.id.textView4));
    }

    @Test
    public void contentAndRecipientMobileAreRequired() {
        // Courier id "0" and no other extras are given, because validation must reject the form
        // before anything is sent.
        KdSendKdActivity a = form(new Intent(app(), KdSendKdActivity.class).putExtra("id", "0"));
        type(a, R.id.pksk_consignee_mobile, "13900000005");
        a.findViewById(R.id.btn_kd_sendexpress).performClick();
        assertEquals("请输入托寄物内容及收件人电话", ShadowToast.getTextOfLatestToast());
        type(a, R.id.pksk_content, "书");
        type(a, R.id.pksk_consignee_mobile, "");
        // The toast is reset so the second assert cannot pass on the first toast.
        ShadowToast.reset();
        a.findViewById(R.id.btn_kd_sendexpress).performClick();
        assertEquals("请输入托寄物内容及收件人电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reEditFromMyOrdersShowsTheOrderAndSavesItAgainUnderItsNumber() throws Exception {
        newUser();
        JSONObject o = order("2", "k1", "");
        MyKDActivity my = Robolectric.buildActivity(MyKDActivity.class).setup().get();
        // Page 0 lists all orders; count leaves out the list's extra header and footer rows.
        MyKDFragment all = page(my, 0);
        await(() -> count(all) == 1);
        View row = row(all, 0);
        // A published order offers re-edit, and tapping it starts the form with the order's data,
        // which started(my) hands back.
        assertEquals("重新编辑", text(row, R.id.btn_mykd_smit));
        row.findViewById(R.id.btn_mykd_smit).performClick();

        KdSendKdActivity a = form(started(my));
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] { R.id.pksk_content, R.id.pksk_weight, R.id.pksk_size, R.id.pksk_consignee_name,
                R.id.pksk_consignee_mobile, R.id.pksk_consignee_address, R.id.textView8 }) {
            shown.append(text(a, id)).append(' ');
        }
        // The expected values are the fields SendTestCase.order writes for state "2", with
        // textView8 showing the sender address; each value is followed by a space.
        assertEquals("衣服2 1 小 李四 13900000002 上海 文三路 ", shown.toString());
        type(a, R.id.pksk_content, "两件衣服");
        a.findViewById(R.id.btn_kd_sendexpress).performClick();
        started(a);
        // There is still one order, and the same pksk_uiid now holds the new content and keeps the
        // courier, so saving updated the record in place.
        assertEquals(1, server.store().where("send_orders", "userId", user).size());
        assertEquals("两件衣服", stored(o, "pksk_content"));
        assertEquals("k1", stored(o, "pksk_kduserid"));
    }
}
