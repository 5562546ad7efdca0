/*
 * Tests the user's send-order list. Each state code maps to a label and to some of six per-row
 * buttons that cancel, release, confirm, publish, evaluate or set a reminder. Confirm and evaluate
 * lead to KdSendConfirmActivity and KdSendPingjiaActivity, which write the order's later state.
 * open fills the list and rows fields that the helpers read, and the list shows newest orders
 * first.
 */
package com.pz.kd.sendexpress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.TreeMap;

public class KdSendKdListActivityTest extends SendTestCase {
    /**
     * These fields are set by open, so each test must call it before using button or shown.
     */
    private KdSendKdListActivity list;
    private LinearLayout rows;

    /** The list of my send orders, once it shows the given number of rows (newest first). */
    private void open(int count) throws Exception {
        list = Robolectric.buildActivity(KdSendKdListActivity.class).setup().get();
        rows = list.findViewById(R.id.mykdlist);
        await(() -> rows.getChildCount() == count);
    }

    /** The row's button n (1..6): its id is n * 100 + row. */
    private View button(int row, int n) {
        // For example, button 3 of row 1 has id 301. The lookup is made inside that row's view.
        return rows.getChildAt(row).findViewById(n * 100 + row);
    }

    private String shown(int row) {
        // Gives the label followed by the number of each visible button, for example "已抢单 1 2 3".
        StringBuilder sb = new StringBuilder(text(rows.getChildAt(row), R.id.textView6));
        for (int n = 1; n <= 6; n++) {
            sb.append(button(row, n).getVisibility() == View.VISIBLE ? " " + n : "");
        }
        return sb.toString();
    }

    @Test
    public void eachStateShowsItsLabelAndButtons() throws Exception {
        newUser();
        // Orders are inserted oldest first, so the newest-first list puts state 9 in row 0 and
        // state -1 in row 6.
        for (String state : new String[] { "-1", "0", "2", "4", "6", "8", "9" }) {
            order(state, "k1", "SF1");
        }
        open(7);
        // By state, 9 shows no buttons, 8 shows button 6, 6 shows 5 and 6, 4 shows 1 to 3, 2 shows
        // 3, 0 shows 4, and -1 shows none.
        String[] expected = { "已签收", "已评价 6", "已发货 5 6", "已抢单 1 2 3", "已发布 3", "待发布 4", "已取消" };
        for (int i = 0; i < 7; i++) {
            assertEquals(expected[i], shown(i));
        }
    }

    @Test
    public void cancelReleaseAndPublishChangeTheOrderAndTheList() throws Exception {
        newUser();
        JSONObject draft = order("0", "", "");
        JSONObject taken = order("4", "k1", "");
        JSONObject published = order("2", "k1", "");
        // In insertion order these become rows 0 published, 1 taken and 2 draft.
        open(3);
        // Button 3 cancels, setting state -1. Button 1 releases, setting state 2 and clearing the
        // courier. Button 4 publishes, setting state 2. Each await waits for the row's label
        // before the store is checked.
        button(0, 3).performClick();
        await(() -> "已取消".equals(text(rows.getChildAt(0), R.id.textView6)));
        assertEquals("-1", stored(published, "pksk_state"));
        button(1, 1).performClick();
        await(() -> "已发布".equals(text(rows.getChildAt(1), R.id.textView6)));
        assertEquals("2", stored(taken, "pksk_state"));
        assertEquals("", stored(taken, "pksk_kduserid"));
        button(2, 4).performClick();
        await(() -> "已发布".equals(text(rows.getChildAt(2), R.id.textView6)));
        assertEquals("2", stored(draft, "pksk_state"));
    }

    @Test
    public void confirmingATakenOrderSendsItOnToTheEvaluation() throws Exception {
        newUser();
        JSONObject o = order("4", "k2", "");
        open(1);
        // Button 2 on a taken order starts the confirm screen, and the test builds that screen
        // from the intent the list started.
        button(0, 2).performClick();
        KdSendConfirmActivity c = Robolectric.buildActivity(KdSendConfirmActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // button2 starts a scan whose result becomes the waybill number, and button5 starts a
        // company picker whose reply returns pkc_uiid and pkc_name.
        c.findViewById(R.id.button2).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("result", "YT9000000001"));
        c.findViewById(R.id.button5).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("pkc_uiid", "c2").putExtra("pkc_name", "圆通速递"));
        assertEquals("圆通速递", text(c, R.id.textView9));
        type(c, R.id.pksk_freight, "12");
        c.findViewById(R.id.btn_kd_sendexpress).performClick();
        // Saving sets state 6 with the waybill, freight and company id, and opens the evaluation
        // screen with the courier in pep_user.
        Intent next = started(c);
        assertEquals(KdSendPingjiaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("k2", next.getStringExtra("pep_user"));
        assertEquals("6 YT9000000001 12 c2", stored(o, "pksk_state") + " " + stored(o, "pksk_noid") + " "
                + stored(o, "pksk_freight") + " " + stored(o, "pkc_ref_uiid"));
    }

    @Test
    public void evaluationSendsEveryRatingForTheCourier() throws Exception {
        newUser();
        JSONObject o = order("6", "k3", "SF2");
        open(1);
        button(0, 5).performClick();
        KdSendPingjiaActivity p = Robolectric.buildActivity(KdSendPingjiaActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ViewGroup targets = p.findViewById(R.id.layouttarget);
        // The three rating targets load asynchronously, and each RatingBar's id is 100 plus its
        // index.
        await(() -> targets.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            RatingBar bar = targets.getChildAt(i).findViewById(100 + i);
            // Pressing right i + 1 times on bar i should leave the bars at 1, 2 and 3, the values
            // the final assert expects.
            for (int k = 0; k <= i; k++) {
                bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
            }
        }
        type(p, R.id.pe_content, "很快");
        p.findViewById(R.id.btn_kd_sendexpress).performClick();
        // A successful submit finishes the activity, so the test waits for that before reading the
        // store.
        await(p::isFinishing);
        assertEquals("8", stored(o, "pksk_state"));
        JSONObject e = server.store().find("evaluations", "pksk_uiid", o.getString("pksk_uiid"));
        assertEquals("k3 很快", e.get("pep_user") + " " + e.get("pe_content"));
        // The TreeMap sorts entries by target id, so the string comparison does not depend on
        // which pe_targetN holds which target.
        Map<Object, Object> ratings = new TreeMap<>();
        for (int n = 1; n <= 3; n++) {
            ratings.put(e.get("pe_target" + n), e.get("pe_value" + n));
        }
        assertEquals("{t1=1.0, t2=2.0, t3=3.0}", ratings.toString());
    }

    @Test
    public void anEvaluationSubmittedWhileTheTargetsLoadIsSavedAndTheTargetsShown() throws Exception {
        newUser();
        JSONObject o = order("6", "k3", "SF2");
        // Only create() runs, with the extras the list would pass, so the submit happens before
        // the targets arrive. The evaluation must still be saved and the targets must still
        // appear.
        KdSendPingjiaActivity p = Robolectric.buildActivity(KdSendPingjiaActivity.class, new Intent()
                .putExtra("pksk_uiid", o.getString("pksk_uiid")).putExtra("pep_user", "k3")).create().get();
        type(p, R.id.pe_content, "快 & 好");
        p.findViewById(R.id.btn_kd_sendexpress).performClick();
        ViewGroup targets = p.findViewById(R.id.layouttarget);
        await(() -> p.isFinishing() && targets.getChildCount() == 3);
        assertEquals("快 & 好", server.store().find("evaluations", "pksk_uiid", o.getString("pksk_uiid")).get("pe_content"));
    }

    @Test
    public void reminderPopupSwitchesOnTheParcelsReminder() throws Exception {
        newUser();
        order("6", "k1", "SF8000000001");
        open(1);
        // Button 6 opens a popup, and btn_pick_photo in its content view switches the reminder on.
        button(0, 6).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo)
                .performClick();
        await(() -> !server.store().where("reminders", "pkre_noid", "SF8000000001").isEmpty());
        JSONObject r = server.store().where("reminders", "pkre_noid", "SF8000000001").get(0);
        // The reminder carries the user id, type 2, state 1 and the company c1, which
        // SendTestCase.order sets because the waybill number is non-empty.
        assertEquals(user + " 2 1 c1", r.get("userId") + " " + r.get("pkre_type") + " " + r.get("pkre_state") + " "
                + r.get("pkc_ref_uiid"));
    }
}
