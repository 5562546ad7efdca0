/*
 * Drives MyKDActivity's order pages under Robolectric against the test server's store. Each test
 * seeds send orders with order(state, courier, tracking number), opens a page with open and reads
 * the rows back as joined strings built by states and buttons. The assertions show which states
 * each page holds: page 0 shows states 2, 4, 6 and 8, page 1 shows state 2, page 2 shows state 4,
 * page 3 shows 6 and 8, and state -1 shows on none. The tests cover that filtering, each state's
 * row buttons, the cancel, release and reminder actions, load-more paging and pull-to-refresh,
 * plus a recycled YuYueTiXingAdapter row.
 */
package com.jalrera.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.activity.MyKDActivity;
import com.jalrera.activity.SearchKdActivity;
import com.jalrera.bean.MyKDListItem;
import com.jalrera.bean.YuYueTiXing;
import com.pz.kd.sendexpress.SendTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The 我的快递 tab: a page per order state, the row buttons of each state and the actions behind them. */
public class MyKDFragmentTest extends SendTestCase {
    /**
     * Built on the first open call of a test and reused by later ones, so every page in one test
     * comes from the same activity; JUnit makes a new test instance per test, so each test starts
     * with null.
     */
    private MyKDActivity my;

    /**
     * Builds the activity only when none exists yet, switches it to the given page and returns
     * once that page's list count equals rows, so the caller's asserts see the loaded list rather
     * than an earlier one.
     */
    private MyKDFragment open(int page, int rows) throws Exception {
        if (my == null) {
            my = Robolectric.buildActivity(MyKDActivity.class).setup().get();
        }
        MyKDFragment f = page(my, page);
        await(() -> count(f) == rows);
        return f;
    }

    /**
     * Joins each row's state label with a leading space, top row first, so four rows give " a b c
     * d" and an empty list gives "".
     */
    private static String states(MyKDFragment f) {
        String s = "";
        for (int i = 0; i < count(f); i++) {
            s += " " + text(row(f, i), R.id.tv_mykd_state);
        }
        return s;
    }

    /**
     * Renders one row as the left button's text (plus "(off)" when it is disabled), the right
     * button's text, 详情 when the detail button is visible, and the tracking label; a disabled 已评价
     * row with details reads "已评价(off) 物流提醒 详情 SF45000008".
     */
    private static String buttons(View row) {
        return text(row, R.id.btn_mykd_smit) + (row.findViewById(R.id.btn_mykd_smit).isEnabled() ? "" : "(off)") + " "
                + text(row, R.id.btn_mykd_delete) + (row.findViewById(R.id.btn_kdy_xiangqing).getVisibility()
                        == View.VISIBLE ? " 详情 " : " ") + text(row, R.id.tv_kd_number);
    }

    @Test
    public void eachPageShowsOnlyItsStatesOrders() throws Exception {
        newUser();
        // One order per state. The all page lists them in reverse of insertion (8, 6, 4, 2) and
        // leaves out -1, which gives four rows.
        for (String state : new String[] { "-1", "2", "4", "6", "8" }) {
            order(state, "k1", "SF" + state);
        }
        assertEquals(" 已发出 已发出 单已接 发单中", states(open(0, 4)));
        assertEquals(" 发单中", states(open(1, 1)));
        assertEquals(" 单已接", states(open(2, 1)));
        assertEquals(" 已发出 已发出", states(open(3, 2)));
    }

    @Test
    public void eachStatesRowOffersItsButtonsCourierAndTracking() throws Exception {
        newUser();
        for (String state : new String[] { "2", "4", "6", "8" }) {
            // States 2 and 4 get no tracking number, so their rows show the placeholder text;
            // states 6 and 8 get SF45000006 and SF45000008.
            order(state, "k1", state.equals("2") || state.equals("4") ? "" : "SF4500000" + state);
        }
        MyKDFragment all = open(0, 4);
        // Row 0 is state 8, whose evaluate button is disabled. Row 3 is state 2, which has no
        // detail button.
        assertEquals("已评价(off) 物流提醒 详情 SF45000008", buttons(row(all, 0)));
        assertEquals("评价 物流提醒 详情 SF45000006", buttons(row(all, 1)));
        assertEquals("确认发单 解除 详情 暂无快递运单号", buttons(row(all, 2)));
        assertEquals("重新编辑 取消发单 暂无快递运单号", buttons(row(all, 3)));

        // The detail button of the state 4 row opens a dialog with courier k1's name and phone,
        // read from the latest AlertDialog's window.
        row(all, 2).findViewById(R.id.btn_kdy_xiangqing).performClick();
        View d = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("李师傅 13900000101", text(d, R.id.tv_kdy_name_content) + " "
                + text(d, R.id.tv_kdy_phone_content));
        // A tap on the state 6 row's tracking number starts SearchKdActivity, passing the number
        // as kdValue and c1 as kdComId.
        row(all, 1).findViewById(R.id.tv_kd_number).performClick();
        Intent track = shadowOf(my).getNextStartedActivity();
        assertEquals(SearchKdActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("SF45000006 c1", track.getStringExtra("kdValue") + " " + track.getStringExtra("kdComId"));
    }

    @Test
    public void cancelReleaseAndTheReminderSwitchChangeTheOrderAndTheList() throws Exception {
        newUser();
        // published and taken are kept so that their stored pksk_state can be checked after each
        // action.
        JSONObject published = order("2", "k1", "");
        JSONObject taken = order("4", "k1", "");
        order("6", "k1", "SF4500000011");
        MyKDFragment f = open(1, 1);
        // On the state 2 page the right button cancels the order: its state becomes -1 and it
        // drops off the page.
        row(f, 0).findViewById(R.id.btn_mykd_delete).performClick();
        await(() -> "-1".equals(stored(published, "pksk_state")) && count(f) == 0);

        MyKDFragment taking = open(2, 1);
        // On the state 4 page the same button releases the order: its state goes back to 2 and it
        // leaves the page.
        row(taking, 0).findViewById(R.id.btn_mykd_delete).performClick();
        await(() -> "2".equals(stored(taken, "pksk_state")) && count(taking) == 0);

        MyKDFragment sent = open(3, 1);
        // On the sent page the button turns tracking reminders on. The row stays and its label
        // flips to 关闭提醒, and a reminder for the tracking number is stored for this user with state
        // 1 and c1.
        row(sent, 0).findViewById(R.id.btn_mykd_delete).performClick();
        await(() -> count(sent) == 1 && "关闭提醒".equals(text(row(sent, 0), R.id.btn_mykd_delete)));
        JSONObject reminder = server.store().find("reminders", "pkre_noid", "SF4500000011");
        assertEquals(user + " 1 c1", reminder.get("userId") + " " + reminder.get("pkre_state") + " "
                + reminder.get("pkc_ref_uiid"));
        // A second tap turns the reminder off: the stored reminder's state goes to 0 and the label
        // returns to 物流提醒.
        row(sent, 0).findViewById(R.id.btn_mykd_delete).performClick();
        await(() -> count(sent) == 1 && "物流提醒".equals(text(row(sent, 0), R.id.btn_mykd_delete)));
        assertEquals("0", reminder.get("pkre_state"));
    }

    @Test
    public void loadMoreAsksForTheNextPage() throws Exception {
        newUser();
        // Seven published orders against a page of six, so the first load shows six rows and
        // position 6 is the footer.
        for (int i = 0; i < 7; i++) {
            order("2", "k1", "");
        }
        MyKDFragment f = open(1, 6);
        // The footer's first child is the load-more control.
        ViewGroup footer = (ViewGroup) row(f, 6);
        footer.getChildAt(0).performClick();
        await(() -> count(f) == 7);
        // The item that the second page brings is the first order stored for this user.
        MyKDListItem last = f.myKDFDZListItems.get(6);
        assertEquals(server.store().where("send_orders", "userId", user).get(0).getString("pksk_uiid"),
                last.getMyKDOrderNo());
    }

    /** Pulls the list down past the header and lets go, as a user refreshes it. */
    private static void pull(MyKDFragment f) {
        // Sends three events at x 10: down at y 0, move to y 600 and up at y 600, each with
        // downTime, eventTime and meta state 0.
        ListView lv = f.getView().findViewById(R.id.listview_mykd_item);
        for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void refreshStartsLoadMoreAgainFromTheSecondPage() throws Exception {
        newUser();
        // Thirteen orders make pages of six, six and one.
        for (int i = 0; i < 13; i++) {
            order("2", "k1", "");
        }
        MyKDFragment f = open(1, 6);
        ((ViewGroup) row(f, 6)).getChildAt(0).performClick();
        // A refresh drops the list back to six rows. Load more must then ask for page 2 again,
        // which gives 12 rows rather than 13.
        await(() -> count(f) == 12);
        pull(f);
        await(() -> count(f) == 6);
        ((ViewGroup) row(f, 6)).getChildAt(0).performClick();
        await(() -> count(f) == 12);
    }

    @Test
    public void aReminderFollowedByARefreshIsAnsweredAsAReminder() throws Exception {
        newUser();
        order("6", "k1", "SF4500000012");
        MyKDFragment f = open(3, 1);
        // The reminder is switched on and the looper idled before the refresh starts.
        row(f, 0).findViewById(R.id.btn_mykd_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pull(f);
        // Even after the refresh has run, the latest toast must be the reminder's success text.
        await(() -> "开启物流提醒成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReminderRowRecycledForAClosedOneShowsItClosed() throws Exception {
        // Two reminder beans: state 1, then state 0.
        ArrayList<YuYueTiXing> items = new ArrayList<>();
        for (String state : new String[] { "1", "0" }) {
            YuYueTiXing y = new YuYueTiXing();
            y.setPkre_state(state);
            items.add(y);
        }
        YuYueTiXingAdapter adapter = new YuYueTiXingAdapter(app());
        adapter.setYuYueTiXings(items);
        // The view made for position 0 (state 1) is passed back as convertView for position 1
        // (state 0). Whatever the adapter set for an open reminder must therefore be undone for a
        // closed one: no state text, the button reading 预约提醒 and no click listener.
        View v = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", text(v, R.id.tv_yuyuetixing_state));
        assertEquals("预约提醒", text(v, R.id.btn_updata_state));
        assertEquals(false, v.findViewById(R.id.btn_updata_state).hasOnClickListeners());
    }
}
