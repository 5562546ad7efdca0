/*
 * Tests the push message service. message seeds an unread push row (pms_state "0") that names a
 * screen class, an extra key and that key's value. After login, creating the service should raise
 * one notice per row. Each notice's ticker and text are built from its title, and its tap intent
 * must open the named class with the value under the named key.
 */
package com.pz.kd.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.pz.kd.message.MessageInfoActivity;
import com.pz.kd.search.KdDealActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PushSmsServiceTest extends AppTestCase {

    private void message(String user, String title, Class<?> screen, String key, String value) throws Exception {
        server.store().insert("push_messages", new JSONObject().put("pms_uiid", server.store().newId())
                .put("userId", user).put("pzm_title", title).put("pzm_content", title + "的内容")
                .put("pzm_relative_app", screen.getName()).put("pzm_param_key", key)
                .put("pzm_relative_data", value).put("pms_state", "0"));
    }

    @Test
    public void raisesANoticePerMessageOpeningTheScreenItNames() throws Exception {
        String user = server.store().newId();
        server.store().insert("users", new JSONObject().put("userId", user).put("mobile", "m" + user));
        message(user, "顺丰速运", KdDealActivity.class, "pkst_noid", "SF100");
        message(user, "物业服务中心", MessageInfoActivity.class, "pzmgg_uiid", "m1");
        loginAs("m" + user);

        // Only create is called. The notices come from background work, so the test waits until
        // the manager holds two.
        Robolectric.buildService(PushSmsService.class).create();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).size() == 2);

        // Taps are keyed by title because the test does not fix the order the notices arrive in.
        Map<String, Intent> taps = new HashMap<>();
        List<Notification> notices = shadowOf(nm).getAllNotifications();
        for (Notification n : notices) {
            String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
            // The ticker is the title plus a fixed suffix, and the text is the content that
            // message wrote, which is the title plus its own suffix.
            assertEquals(title + "的快递通知", n.tickerText.toString());
            assertEquals(title + "的内容", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            taps.put(title, shadowOf(n.contentIntent).getSavedIntent());
        }
        assertEquals(KdDealActivity.class.getName(), taps.get("顺丰速运").getComponent().getClassName());
        assertEquals("SF100", taps.get("顺丰速运").getStringExtra("pkst_noid"));
        assertEquals(MessageInfoActivity.class.getName(), taps.get("物业服务中心").getComponent().getClassName());
        assertEquals("m1", taps.get("物业服务中心").getStringExtra("pzmgg_uiid"));
    }
}
