/*
 * Checks that the evaluations list shows the logged-in user's evaluations with the writer's name
 * and mobile from users and the courier's name and mobile from couriers. The test seeds three
 * store tables, logs in, builds the activity through Robolectric and waits for the asynchronous
 * load.
 */
package com.pz.kd.pingjia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPingjiaListActivityTest extends AppTestCase {

    @Test
    public void showsTheEvaluationsIWrote() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "7131").put("mobile", "13800007131").put("name", "吴十"));
        server.store().insert("couriers", new JSONObject().put("id", "k7131").put("name", "快递员小刘").put("mobile", "13700007131"));
        // The evaluation's userId matches the user row and pep_user matches the courier id, so one
        // row can show all five values.
        server.store().insert("evaluations", new JSONObject().put("pe_uiid", "e7131").put("userId", "7131")
                .put("pep_user", "k7131").put("pe_content", "很专业7131"));
        loginAs("13800007131");
        MyPingjiaListActivity a = Robolectric.buildActivity(MyPingjiaListActivity.class).setup().get();
        ViewGroup list = (ViewGroup) a.findViewById(R.id.mykdlist);
        // The list fills after an asynchronous reply, so the test waits for any row first and then
        // asserts exactly one, which also catches duplicate rows.
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("很专业7131", text(row, R.id.textView1));
        assertEquals("吴十", text(row, R.id.textView3));
        assertEquals("13800007131", text(row, R.id.textView2));
        assertEquals("快递员小刘", text(row, R.id.textView4));
        assertEquals("13700007131", text(row, R.id.textView5));
    }
}
