/*
 * Tests SearchKdActivity, which opens with a waybill number in kdValue and a company id in
 * kdComId. The tests cover how tracking events are listed, how each search is logged for the
 * logged-in user, what happens with an unknown or signed-for parcel, saving a reminder, and
 * sharing the latest event. Rows that are written asynchronously are awaited before they are read.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.bean.KdMsg;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchKdActivityTest extends AppTestCase {

    private SearchKdActivity open(String no, String comId) {
        return Robolectric.buildActivity(SearchKdActivity.class,
                new Intent().putExtra("kdValue", no).putExtra("kdComId", comId)).setup().get();
    }

    private static ListView events(SearchKdActivity a) {
        return (ListView) a.findViewById(R.id.listMsg);
    }

    /**
     * Each test that logs in uses its own user id, so counts taken from searchlog and reminders
     * for that id see only its own rows.
     */
    private void loginAsNew(String id, String mobile) throws Exception {
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", mobile).put("user_pass", "pw"));
        loginAs(mobile);
    }

    @Test
    public void aParcelsEventsAreShownAndTheSearchIsLogged() throws Exception {
        loginAsNew("3101", "13800003101");
        SearchKdActivity a = open("SF1000000001", "c1");
        // This parcel has three events; item 1 is the second of them.
        await(() -> events(a).getCount() == 3);
        assertEquals("顺丰速运", text(a, R.id.textViewComName));
        assertEquals("SF1000000001", text(a, R.id.textViewKdNo));
        assertEquals("快件已到达【杭州转运中心】", ((KdMsg) events(a).getAdapter().getItem(1)).getContent());
        // The reminder entry shows only for a parcel that has not been signed for.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewYuYue).getVisibility());
        // The log row is written in the background, so the test waits for exactly one row for this
        // user.
        await(() -> server.store().where("searchlog", "userId", "3101").size() == 1);
        JSONObject log = server.store().find("searchlog", "userId", "3101");
        assertEquals("SF1000000001", log.getString("pkus_searchvalue"));
        assertEquals("c1", log.getString("pkc_uiid"));
    }

    @Test
    public void aNumberTheTrackingDoesNotKnowShowsItsMessageAndCloses() throws Exception {
        // No user is logged in here; an unknown number has to show the toast, close the screen and
        // leave the list empty.
        SearchKdActivity a = open("SF1999999999", "c1");
        await(a::isFinishing);
        assertEquals("单号不存在或者已经过期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, events(a).getCount());
    }

    @Test
    public void aSignedParcelHidesTheReminder() throws Exception {
        SearchKdActivity a = open("ZT3000000003", "c3");
        await(() -> events(a).getCount() == 2);
        assertEquals("您的快递已签收！", ShadowToast.getTextOfLatestToast());
        // For a signed parcel the screen shows the signed toast and hides the reminder entry.
        assertEquals(View.GONE, a.findViewById(R.id.textViewYuYue).getVisibility());
    }

    @Test
    public void theReminderIsSavedForTheUser() throws Exception {
        loginAsNew("3102", "13800003102");
        SearchKdActivity a = open("SF1000000001", "c1");
        // Waiting for the reminder entry to appear makes sure the tracking reply has been handled
        // before it is tapped.
        await(() -> a.findViewById(R.id.textViewYuYue).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.textViewYuYue).performClick();
        await(() -> server.store().where("reminders", "userId", "3102").size() == 1);
        await(() -> "预约提醒成功！".equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> saved = server.store().where("reminders", "userId", "3102");
        assertEquals("SF1000000001", saved.get(0).getString("pkre_noid"));
        // The reminder is kept with the waybill number and pkre_state "1".
        assertEquals("1", saved.get(0).getString("pkre_state"));
    }

    @Test
    public void shareHandsTheLatestEventToTheChooser() throws Exception {
        SearchKdActivity a = open("SF1000000001", "c1");
        await(() -> events(a).getCount() == 3);
        // btn_search starts the share screen; it is passed the time of the newest event and the
        // company's tracking code.
        a.findViewById(R.id.btn_search).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("2024-05-01 09:30:00", share.getStringExtra("searchTiemData"));
        assertEquals("shunfeng", share.getStringExtra("type"));
        ShareWLXXActivity s = Robolectric.buildActivity(ShareWLXXActivity.class, share).setup().get();
        // ShareWLXXActivity starts a chooser as soon as it is created; the text it wraps has to
        // contain the number and the newest event.
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("SF1000000001") && text.contains("派件员正在派件"));
    }
}
