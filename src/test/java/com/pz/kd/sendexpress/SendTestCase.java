package com.pz.kd.sendexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.activity.MyKDActivity;
import com.jalrera.adapter.MyKDFragment;

import org.json.JSONObject;

/** Base of the send and my-orders tests: a user of each test's own, with orders in given states. */
public abstract class SendTestCase extends AppTestCase {
    protected String user;

    /** Logs in a new stand-in user, so the lists hold this test's orders alone. */
    protected void newUser() throws Exception {
        user = server.store().newId();
        String mobile = "145" + user.substring(user.length() - 8);
        server.store().insert("users", new JSONObject().put("userId", user).put("mobile", mobile)
                .put("user_pass", "x").put("name", "用户" + user.substring(user.length() - 4)));
        loginAs(mobile);
    }

    /** An order of the user in the state a courier's or the user's actions left it, as the stand-in keeps it. */
    protected JSONObject order(String state, String courier, String noid) throws Exception {
        JSONObject o = new JSONObject().put("pksk_uiid", server.store().newId()).put("userId", user)
                .put("pksk_state", state).put("pksk_content", "衣服" + state).put("pksk_weight", "1")
                .put("pksk_size", "小").put("pksk_consignee_name", "李四").put("pksk_consignee_mobile", "13900000002")
                .put("pksk_consignee_address", "上海").put("pksk_remark", "").put("pksk_sendaddress", "文三路")
                .put("pksk_kduserid", courier).put("pksk_sendx", "30.2772").put("pksk_sendy", "120.1286")
                .put("pksk_time", "2024-05-03 10:00:00").put("pksk_noid", noid).put("pkc_ref_uiid", noid.isEmpty() ? "" : "c1");
        server.store().insert("send_orders", o);
        return o;
    }

    protected String stored(JSONObject order, String key) {
        return server.store().find("send_orders", "pksk_uiid", order.optString("pksk_uiid")).optString(key);
    }

    /** The next activity the screen starts, once its reply has been handled. */
    protected Intent started(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The MyKDActivity page (0 全部, 1 发单中, 2 单已接, 3 已发出) turned to. */
    protected static MyKDFragment page(MyKDActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (MyKDFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    /** The page's order rows as its list shows them (the list's own header is position 0). */
    protected static View row(MyKDFragment f, int i) {
        ListView lv = f.getView().findViewById(R.id.listview_mykd_item);
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    protected static int count(MyKDFragment f) {
        ListView lv = f.getView().findViewById(R.id.listview_mykd_item);
        return lv.getAdapter().getCount() - 2;
    }

    protected static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }
}
