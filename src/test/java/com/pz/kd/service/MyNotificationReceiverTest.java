/*
 * Tests the push receiver's click and show handling. click puts MainActivity on top of the faked
 * task list, broadcasts a click whose JSON extra carries a type field, drains the main looper and
 * returns the activity started, or null. The type field alone picks the target.
 * shownNoticeIsAcknowledged checks that a show broadcast moves the push row's pms_state from "0"
 * to "1" on the server.
 */
package com.pz.kd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.activity.MyMessageActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

public class MyNotificationReceiverTest extends AppTestCase {

    /** Clicks a push notice of the type while MainActivity is on screen; returns what it opened. */
    private Intent click(String type) {
        // The task list is faked before broadcasting, so the receiver sees MainActivity as the top
        // activity.
        RunningTaskInfo task = new RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        app().sendBroadcast(new Intent("org.androidpn.client.NOTIFICATION_CLICKED")
                .putExtra("NOTIFICATION_TITLE", "小柿").putExtra("NOTIFICATION_MESSAGE", "您有新的快递")
                .putExtra("NOTIFICATION_URI", "{\"type\":\"" + type + "\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void clickedParcelNoticeOpensTheMyParcelsTab() {
        Intent opened = click("4");
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The tab is passed as the string form of the radio button's resource id, not as an int.
        assertEquals(String.valueOf(R.id.RadioButton2), opened.getStringExtra("currentabhost"));
        assertEquals(MainActivity.class.getName(), opened.getStringExtra("fatherActivityName"));
    }

    @Test
    public void clickedNoticeOfAnotherTypeOpensMyMessages() {
        assertEquals(MyMessageActivity.class.getName(), click("2").getComponent().getClassName());
        // With the task list emptied, the click is repeated with no top activity and no title or
        // message extras. The target stays MyMessageActivity.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        app().sendBroadcast(new Intent("org.androidpn.client.NOTIFICATION_CLICKED").putExtra("NOTIFICATION_URI", "{\"type\":\"2\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMessageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clickedNoticeWithoutTypeOpensNothing() {
        assertNull(click(""));
    }

    @Test
    public void shownNoticeIsAcknowledged() throws Exception {
        String id = server.store().newId();
        JSONObject row = new JSONObject().put("pms_uiid", id).put("userId", "1001").put("pms_state", "0");
        server.store().insert("push_messages", row);

        app().sendBroadcast(new Intent("org.androidpn.client.SHOW_NOTIFICATION").putExtra("NOTIFICATION_ID", id));
        // The test reads the very JSONObject it inserted, so the server's update must land on that
        // row in place. await covers the background request.
        await(() -> "1".equals(row.optString("pms_state")));
    }
}
