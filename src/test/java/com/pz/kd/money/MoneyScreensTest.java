/*
 * Tests the wallet screens with AccountTestCase's newUser, whose stored account the account page
 * shows as balance and points. The tests cover the account page with a known and an unknown user,
 * fund records, recharge and withdrawal against the test server. Recharge hands off to
 * PayDemoActivity. Withdrawal picks its way through CheckCashWayActivity, whose result is passed
 * back by hand, and then checks the balance limit and the stored request.
 */
package com.pz.kd.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;
import com.jalrera.activity.AccountTestCase;
import com.jalrera.activity.CheckCashWayActivity;
import com.pz.kd.util.MyPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MoneyScreensTest extends AccountTestCase {

    @Test
    public void accountPageShowsBalanceAndPointsAndOpensTheMoneyScreens() throws Exception {
        newUser("13800006151");
        KdUserMyAccountPageActivity a = Robolectric.buildActivity(KdUserMyAccountPageActivity.class).setup().get();
        // The balance shows with a ￥ sign and two decimals, so 80 reads ￥80.00.
        await(() -> "￥80.00".equals(text(a, R.id.tvBalance)));
        assertEquals("30", text(a, R.id.tvIntegral));
        assertEquals(MoneyActivityIn.class.getName(), opened(a, R.id.btn_in_money));
        assertEquals(MoneyActivityList.class.getName(), opened(a, R.id.linear_check_money));
    }

    @Test
    public void accountPageHidesItsLoadingWhenTheServerRefuses() throws Exception {
        // A user id the server does not know makes the account request fail.
        MyPreference.getInstance(app()).SetCurrentUserID("nobody6154");
        KdUserMyAccountPageActivity a = Robolectric.buildActivity(KdUserMyAccountPageActivity.class).setup().get();
        await(() -> "网络异常请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // The looper is idled after the toast so that hiding the loading view has run before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, a.findViewById(R.id.linearShowLoading).getVisibility());
    }

    @Test
    public void fundRecordsAreListed() throws Exception {
        JSONObject u = newUser("13800006152");
        // One fund record of kind account for this user.
        server.store().insert("fund_records", new JSONObject().put("userId", u.getString("userId"))
                .put("kind", "account").put("sbaf_changgeamount", "+12.00")
                .put("sbaf_changgetime", "2024-05-01 10:00:00"));
        MoneyActivityList a = Robolectric.buildActivity(MoneyActivityList.class).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.kd_collection_list);
        await(() -> rows.getChildCount() == 1);
        assertEquals("+12.00", text(rows, R.id.sbaf_changgeamount));
    }

    @Test
    public void rechargeEndsUnpaidAndAnEmptyOrUnparsableAmountIsIgnored() {
        MoneyActivityIn a = Robolectric.buildActivity(MoneyActivityIn.class).setup().get();
        EditText amount = (EditText) a.findViewById(R.id.pkrc_account);
        // Neither an empty amount nor one with text after the number starts the payment screen.
        for (String ignored : new String[] {"", "12元"}) {
            amount.setText(ignored);
            a.findViewById(R.id.btn_in_account_from_zhifubao).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        amount.setText("20");
        a.findViewById(R.id.btn_in_account_from_zhifubao).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("20", pay.getStringExtra("money"));
        PayDemoActivity p = Robolectric.buildActivity(PayDemoActivity.class, pay).setup().get();
        // The pay screen ends with RESULT_CANCELED here, so no payment completes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
    }

    @Test
    public void withdrawsToTheChosenWayWithinTheBalance() throws Exception {
        JSONObject u = newUser("13800006153");
        // The balance reaches the screen as the sbu_account extra, 80.00, matching the stored one.
        MoneyActivityOut a = Robolectric.buildActivity(MoneyActivityOut.class,
                new Intent().putExtra("sbu_account", "80.00")).setup().get();
        WebView rules = (WebView) a.findViewById(R.id.web_view_tixian);
        // The withdrawal rules page is loaded from BASE_APP_URL.
        assertEquals(Global.BASE_APP_URL + "/html/withdrawals.html", shadowOf(rules).getLastLoadedUrl());
        a.findViewById(R.id.linearLayout002).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        CheckCashWayActivity way = Robolectric.buildActivity(CheckCashWayActivity.class, pick).setup().get();
        way.findViewById(R.id.rl_zhifubao).performClick();
        // The picker's result is passed back by hand, and the chosen way shows as 支付宝.
        shadowOf(a).receiveResult(pick, shadowOf(way).getResultCode(), shadowOf(way).getResultIntent());
        assertEquals("支付宝", text(a, R.id.tv_chongzhi_type));
        EditText amount = (EditText) a.findViewById(R.id.pkwc_account);
        // 81 is over the 80.00 balance, so it is refused with a toast.
        amount.setText("81");
        tapWithdraw(a);
        assertEquals("提现金额为空或不足，请重新输入！", ShadowToast.getTextOfLatestToast());
        // 30 is within the balance: the stored balance drops to 50.00 and a withdrawal with
        // pkwc_to 1 is stored.
        amount.setText("30");
        tapWithdraw(a);
        await(a::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", u.getString("sbu_account"));
        assertEquals("1", server.store().find("withdrawals", "userId", u.getString("userId")).getString("pkwc_to"));
    }

    /** A tap on 提现 more than 3 s after the last one (a quicker one counts as a repeat). */
    private void tapWithdraw(Activity a) {
        // 3001 ms is just past the 3 s window; Robolectric's SystemClock.sleep moves its clock
        // without real waiting.
        SystemClock.sleep(3001);
        a.findViewById(R.id.btn_out_account_to_zhifubao).performClick();
    }
}
