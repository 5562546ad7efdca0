/*
 * Checks that a search stored in the log for the logged-in user appears in the history list, and
 * that tapping it reopens SearchKdActivity with the same waybill number and company id.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryKdActivityTest extends AppTestCase {

    @Test
    public void aLoggedSearchReopensTheLookup() throws Exception {
        // The user row and the log row are linked only by userId 3201; loginAs then makes this
        // user the current one.
        server.store().insert("users", new JSONObject().put("userId", "3201").put("mobile", "13800003201"));
        server.store().insert("searchlog", new JSONObject().put("pkus_uiid", "h3201").put("userId", "3201")
                .put("pkus_searchvalue", "ZT3000000003").put("pkus_time", "2024-04-21 08:00:00")
                .put("pkc_uiid", "c3").put("pkc_name", "中通快递"));
        loginAs("13800003201");
        HistoryKdActivity a = Robolectric.buildActivity(HistoryKdActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listViewHistory);
        // The list fills from an asynchronous reply, so the test waits for its one row.
        await(() -> list.getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        // Running the main looper's pending work lets the click finish starting the search before
        // its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchKdActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("ZT3000000003", search.getStringExtra("kdValue"));
        assertEquals("c3", search.getStringExtra("kdComId"));
    }
}
