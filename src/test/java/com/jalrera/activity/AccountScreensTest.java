/*
 * Opens the account screens one by one against backend rows seeded for a fresh user. It checks
 * what their lists and fields show, what they send and what they hand back. row() writes a row
 * tagged with the user's userId into a store table. Each test then opens a screen, takes its list
 * adapter and reads a cell by view id. Signing in, complaining and paging are awaited on a toast,
 * a row count or the screen finishing. The last test points Global.APP_URL at an address that
 * cannot answer, so list screens must fall back to their no-data text.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;
import com.jalrera.view.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AccountScreensTest extends AccountTestCase {

    private Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Arguments after the table and user come as key and value pairs, and an odd count fails on
     * the missing value.
     */
    private void row(String table, JSONObject u, Object... keysAndValues) throws Exception {
        JSONObject row = new JSONObject().put("userId", u.getString("userId"));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        server.store().insert(table, row);
    }

    @Test
    public void moneyRecordsListTheAccountsChangesNewestFirst() throws Exception {
        JSONObject u = newUser("13800006141");
        String time = "sbaf_changgetime", amount = "sbaf_changgeamount";
        // Two account changes and one score change are seeded. Only the account kind is listed,
        // newest first, so row 0 is the -20.00 change, shown with the currency sign.
        row("fund_records", u, "kind", "account", amount, "+100.00", time, "2024-04-01 10:00:00");
        row("fund_records", u, "kind", "account", amount, "-20.00", time, "2024-04-02 10:00:00");
        row("fund_records", u, "kind", "score", amount, "+10", time, "2024-04-02 10:00:00");
        ListAdapter rows = rows(open(MyMoneyActivity.class), R.id.listview_my_vantages_item);
        assertEquals(2, rows.getCount());
        assertEquals("￥-20.00", shown(rows, 0, R.id.tv_vantages_modify));
    }

    @Test
    public void signingInTwiceADayIsRefusedAndThePointsShowInTheScoreRecords() throws Exception {
        JSONObject u = newUser("13800006142");
        Activity a = open(TianTianAiQianDao.class);
        // The first sign-in of the day adds 5 points and the second is refused with a toast.
        a.findViewById(R.id.btn_qiandao).performClick();
        await(() -> "签到成功，积分+5".equals(ShadowToast.getTextOfLatestToast()));
        a.findViewById(R.id.btn_qiandao).performClick();
        await(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The score is read from the row newUser returned, and the score record screen must hold
        // one entry for the sign-in.
        assertEquals("35", u.getString("sbu_scores"));
        ListAdapter rows = rows(open(MyVantagesRecordActivity.class), R.id.listview_my_vantages_item);
        assertEquals(1, rows.getCount());
        assertEquals("每日签到", shown(rows, 0, R.id.tv_vantages_modify_remark));
    }

    @Test
    public void cashBackRecordsAreListed() throws Exception {
        row("cash_backs", newUser("13800006143"), "pkcb_noid", "CB6143", "pkcb_account", "5.00");
        ListAdapter rows = rows(open(MyBackMoneyRecordActivity.class), R.id.listview_my_back_money_item);
        assertEquals("CB6143", shown(rows, 0, R.id.tv_back_money_id));
    }

    @Test
    public void selectBankShowsTheAccountAndHandsBackTheChoice() throws Exception {
        newUser("13800006144");
        Activity a = open(SelectBankActivity.class);
        // The screen fills from the account reply, so the test waits for textView1 before reading
        // textView4. Tapping the page hands back RESULT_OK with the choice 2 and its title.
        await(() -> "80.00".equals(text(a, R.id.textView1)));
        assertEquals("30", text(a, R.id.textView4));
        a.findViewById(R.id.myaccount_page).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("result"));
        assertEquals("微信", shadowOf(a).getResultIntent().getStringExtra("resulttitle"));
    }

    @Test
    public void parcelsAddressedToMeAreListedAndOpen() throws Exception {
        JSONObject u = newUser("13800006131");
        // The parcel row points at company c3 and holds one tracking event; the list shows c3's
        // company name and that event's text.
        row("parcels", u, "pkst_noid", "ZT6100000001", "pkc_ref_uiid", "c3", "pkst_mobile", "13800006131",
                "events", new JSONArray().put(new JSONObject().put("time", "2024-05-03 10:00:00")
                        .put("context", "已到驿站")));
        Activity a = open(MyConsigneeActivity.class);
        ListAdapter rows = rows(a, R.id.listview_my_consignee_list);
        assertEquals(1, rows.getCount());
        assertEquals("中通快递", shown(rows, 0, R.id.tv_pkc_name));
        assertEquals("已到驿站", shown(rows, 0, R.id.tv_pkre_logisticsinfo));
        ((ListView) a.findViewById(R.id.listview_my_consignee_list)).performItemClick(null, 1, 0);
        // The click is at position 1 because the list has a header row at 0. It starts
        // SearchKdActivity with the tracking number as kdValue and the company id as kdComId.
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchKdActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ZT6100000001", search.getStringExtra("kdValue"));
        assertEquals("c3", search.getStringExtra("kdComId"));
    }

    @Test
    public void noticesComeTenAPageNewestFirst() throws Exception {
        Activity a = open(MyMessageActivity.class);
        ListView list = (ListView) a.findViewById(R.id.listview_my_message_list);
        ListAdapter notices = rows(a, R.id.listview_my_message_list);
        // The first page holds ten notices, newest first, and the footer's first child loads the
        // next page, which brings the total to 12.
        await(() -> notices.getCount() == 10);
        assertEquals("系统维护通知", shown(notices, 0, R.id.textViewMessageTitle));
        // the footer ("点击加载更多") loads the next page
        int footer = list.getAdapter().getCount() - 1;
        ((ViewGroup) list.getAdapter().getView(footer, null, list)).getChildAt(0).performClick();
        await(() -> notices.getCount() == 12);
        assertEquals("小柿快递上线啦", shown(notices, 11, R.id.textViewMessageTitle));
    }

    @Test
    public void aComplaintIsSent() throws Exception {
        JSONObject u = newUser("13800006145");
        Activity a = open(ComplaintActivity.class);
        ((TextView) a.findViewById(R.id.etcomplaint)).setText("快递员态度不好&送件慢");
        // The text holds &, so it must be stored as typed. On success the screen shows its thanks
        // and finishes.
        a.findViewById(R.id.btn_smitcomplaint).performClick();
        await(a::isFinishing);
        assertEquals("谢谢您宝贵的意见", ShadowToast.getTextOfLatestToast());
        JSONObject q = server.store().find("questions", "userId", u.getString("userId"));
        assertEquals("快递员态度不好&送件慢", q.getString("pqi_suggest"));
        // The saved question must carry this fixed type reference.
        assertEquals("1435495529967791", q.getString("pqt_ref_uiid"));
    }

    @Test
    public void aComplaintNotSavedIsNotThankedFor() throws Exception {
        Activity a = open(ComplaintActivity.class);
        // With no user logged in, the screen refuses before sending anything.
        a.findViewById(R.id.btn_smitcomplaint).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        newUser("13800006146");
        // Once newUser has run, a submit is sent, but the reply here is not a successful save, so
        // the failure toast shows and the screen stays open.
        a.findViewById(R.id.btn_smitcomplaint).performClick();
        settle(ComplaintActivity.class);
        assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void listsSurviveAReplyThatCannotBeRead() throws Exception {
        newUser("13800006147");
        Activity a = open(MyMessageActivity.class);
        rows(a, R.id.listview_my_message_list);
        // Global.APP_URL is static, so after the first load every later request in this test,
        // including the second screen's, goes to a port that does not answer.
        Global.APP_URL = "http://127.0.0.1:1/";
        ListView list = (ListView) a.findViewById(R.id.listview_my_message_list);
        // as a pull past the header does
        ((MyListView.OnRefreshListener) ReflectionHelpers.getField(list, "onRefreshListener")).onRefresh();
        // Calls the list's refresh listener directly. The unreadable reply must leave only the
        // header and footer and show the no-data text.
        settle(MyMessageActivity.class);
        assertEquals(2, list.getCount()); // the list view's own header and footer alone
        assertEquals("暂无可查询消息记录！", text(a, R.id.textViewNoData));
        // A second list screen opened on the same address shows its own no-data text.
        Activity b = open(MyConsigneeActivity.class);
        settle(MyConsigneeActivity.class);
        assertEquals("暂无可查询收件记录！", text(b, R.id.textViewNoData));
    }
}
