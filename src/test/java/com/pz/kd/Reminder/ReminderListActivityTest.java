/*
 * Tests ReminderListActivity against the test server. Each test stores a user and one active
 * reminder, logs that user in and builds the list. The first test checks that the reminder is
 * listed, cancelled and redrawn as expired. The second pauses and resumes the activity straight
 * after a cancel tap, and checks that the cancel's reply is still answered as a cancel.
 */
package com.pz.kd.Reminder;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ReminderListActivityTest extends AppTestCase {

    /** The row and its button both get id 1000 + index: the button is the row's last child. */
    private static View cancelButton(View row) {
        // Taking the last child avoids findViewById, which checks the row itself first and would
        // return the row, since both share one id.
        return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
    }

    @Test
    public void theUsersReminderIsListedAndCancelled() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "3301").put("mobile", "13800003301"));
        // The test keeps this same object and reads its pkre_state back after the cancel,
        // expecting the server's change to show there.
        JSONObject reminder = new JSONObject().put("pkre_uiid", "re3301").put("userId", "3301")
                .put("pkre_noid", "SF1000000001").put("pkre_mobile", "13800003301").put("pkre_state", "1")
                .put("pkre_type", "1").put("pkc_ref_uiid", "c1");
        server.store().insert("reminders", reminder);
        loginAs("13800003301");
        ReminderListActivity a = Robolectric.buildActivity(ReminderListActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.mykdreminderlist);
        await(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("SF1000000001", text(row, R.id.pkre_noid));
        // State 1 shows as 提醒中 and type 1 as 提醒寄方.
        assertEquals("提醒中", text(row, R.id.pkre_state));
        assertEquals("提醒寄方", text(row, R.id.pkre_type));

        // The cancel toasts and sets the state to 0. The reloaded list still has one row, now
        // showing 失效, with its cancel button gone.
        cancelButton(row).performClick();
        await(() -> "已取消提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", reminder.getString("pkre_state"));
        await(() -> rows.getChildCount() == 1
                && "失效".equals(text(rows.getChildAt(0), R.id.pkre_state)));
        assertEquals(View.GONE, cancelButton(rows.getChildAt(0)).getVisibility());
    }

    @Test
    public void aCancelTappedWhileTheListReloadsIsHandledAsACancel() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "3302").put("mobile", "13800003302"));
        JSONObject reminder = new JSONObject().put("pkre_uiid", "re3302").put("userId", "3302")
                .put("pkre_noid", "SF1000000002").put("pkre_state", "1").put("pkre_type", "1");
        server.store().insert("reminders", reminder);
        loginAs("13800003302");
        ActivityController<ReminderListActivity> c = Robolectric.buildActivity(ReminderListActivity.class).setup();
        LinearLayout rows = (LinearLayout) c.get().findViewById(R.id.mykdreminderlist);
        await(() -> rows.getChildCount() == 1);
        cancelButton(rows.getChildAt(0)).performClick();
        // Pausing and resuming straight after the tap puts the list's reload alongside the pending
        // cancel. The toast and the stored state 0 show that the reply was still handled as a
        // cancel.
        c.pause().resume();
        await(() -> "已取消提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", reminder.getString("pkre_state"));
    }
}
