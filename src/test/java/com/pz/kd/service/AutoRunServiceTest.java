/*
 * Tests the background polling service. Each test seeds one user and one group message in the test
 * server's store, then may log in or save quiet hours, then builds the service and reads the
 * notification manager's notices. startService takes the service's private poller thread and waits
 * until it sits in TIMED_WAITING, which the tests treat as the end of a finished round. Notices
 * are compared with the messages_given rows the server records for the user. The fields mobile and
 * message are filled by newUserWithMessage, so each test calls it before anything reads them.
 */
package com.pz.kd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.message.MessageInfoActivity;
import com.pz.set.KdSetPageMdrActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AutoRunServiceTest extends AppTestCase {
    private String mobile;
    private String message;

    /** A new user of the stand-in with one group message of their own (not logged in yet). */
    private String newUserWithMessage() throws Exception {
        // mobile, message and the expected title all derive from one fresh id, so the tests keep
        // apart. With id "5", mobile is "m5", message is "g5" and the title ends in "5".
        String id = server.store().newId();
        mobile = "m" + id;
        message = "g" + id;
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", mobile));
        server.store().insert("messages", new JSONObject().put("pzmgg_uiid", message).put("pzmgg_to", id)
                .put("pzmgg_title", "快递到了" + id).put("pzmgg_content", "请取件"));
        return id;
    }

    /** Starts the service; returns its poller once it has checked and gone to sleep. */
    private Thread startService() throws Exception {
        AutoRunService service = Robolectric.buildService(AutoRunService.class).create().get();
        Thread poller = ReflectionHelpers.getField(service, "messagethread");
        // Returning before the poller sleeps would let the assertions race its first round.
        await(() -> poller.getState() == Thread.State.TIMED_WAITING);
        return poller;
    }

    private List<Notification> notices() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private int given(String user) {
        // The number of rows the server logged as handed to this user, used as the expected count
        // of notices.
        return server.store().where("messages_given", "userId", user).size();
    }

    private Notification notice(String title) {
        for (Notification n : notices()) {
            // String.valueOf turns a missing title into the text "null" instead of throwing, so
            // notices without a title are passed over.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    @Test
    public void asksForNewMessagesAndRaisesANoticePerMessage() throws Exception {
        String user = newUserWithMessage();
        loginAs(mobile);
        startService();
        await(() -> notice("快递到了" + user) != null);

        // Exactly one notice per message handed out, so neither missing nor duplicate notices
        // pass.
        assertEquals(given(user), notices().size());
        Notification n = notice("快递到了" + user);
        assertEquals("快递到了" + user, n.tickerText.toString());
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_hud_turn_right_side, n.getSmallIcon().getResId());
        // getSavedIntent unwraps the PendingIntent, giving the intent a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MessageInfoActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(message, tap.getStringExtra("pzmgg_uiid"));
    }

    @Test
    public void asksNothingInsideTheDoNotDisturbHours() throws Exception {
        String user = newUserWithMessage();
        loginAs(mobile);
        // The hours are set through the settings screen's own pickers and save button, so they
        // reach the stored preferences the same way a user's choice would.
        KdSetPageMdrActivity hours = Robolectric.buildActivity(KdSetPageMdrActivity.class).setup().get();
        ((NumberPicker) hours.findViewById(R.id.numberPicker1)).setValue(0);
        ((NumberPicker) hours.findViewById(R.id.numberPicker2)).setValue(23); // all day
        hours.findViewById(R.id.btn_save).performClick();
        startService();
        // When nothing is expected there is no event to wait for. The test sleeps briefly and
        // drains the main looper so any posted notice would land before absence is asserted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(notices().isEmpty());
        // Zero given rows shows the service never asked the server, not just that it held back the
        // notices.
        assertEquals(0, given(user));
    }

    @Test
    public void asksOnlyOnceSomeoneIsLoggedIn() throws Exception {
        String user = newUserWithMessage();
        // The first round runs with nobody logged in and must raise nothing.
        Thread poller = startService();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notices().isEmpty());

        loginAs(mobile);
        poller.interrupt(); // wakes the poller for its next round
        await(() -> notice("快递到了" + user) != null);
        assertEquals(given(user), notices().size());
    }
}
