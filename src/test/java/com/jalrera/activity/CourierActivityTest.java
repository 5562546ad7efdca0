/*
 * Exercises three screens of the send tab against rows kept on the test server: the courier list
 * filled from the user's position, one courier's detail page built from a CourierList passed as a
 * Serializable extra, and the form that adds a community and returns it as a result. Each test
 * first logs in a fresh user through newUser(). Taps are checked through the intents Robolectric
 * records, so no follow-on screen is actually run. The list test sets the static Global
 * coordinates and clears them in finally, because any later test in the same JVM would otherwise
 * inherit that position.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;
import com.jalrera.bean.CourierList;
import com.jalrera.bean.XiaoQuItem;
import com.pz.kd.sendexpress.KdSendKdActivity;
import com.pz.kd.sendexpress.SendTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The couriers of the send tab: the list by company, one courier's details, and adding a community. */
public class CourierActivityTest extends SendTestCase {

    @Test
    public void couriersNearTheUserAreListedWithTheirCompanies() throws Exception {
        newUser();
        // Global.userLatitude and userLongitude are static and shared by every test, which is why
        // the finally block at the end puts both back to null.
        Global.userLatitude = "30.2772";
        Global.userLongitude = "120.1286";
        try {
            CourierActivity a = Robolectric.buildActivity(CourierActivity.class).setup().get();
            ListView lv = a.findViewById(R.id.listViewCourier);
            // The list is filled by an asynchronous reply, so reading it earlier would find an
            // empty or partly filled adapter.
            await(() -> lv.getAdapter().getCount() == 4);
            // Row 2 is expected to be courier k2; the same row's click later has to carry
            // getKdyId() "k2".
            View row = lv.getAdapter().getView(2, null, lv);
            // Each company name is followed by two spaces, so this pins that separator as well as
            // the names.
            assertEquals("王师傅 所属公司：圆通速递  中通快递  ", text(row, R.id.textViewKdyName) + " "
                    + text(row, R.id.textViewComName));
            row.findViewById(R.id.imageCallMbl).performClick();
            // peekNextStartedActivity leaves the intent queued, so the call that follows still
            // gets the dial intent.
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals("tel:13900000102", shadowOf(a).getNextStartedActivity().getDataString());
            row.performClick();
            Intent details = started(a);
            assertEquals("k2", ((CourierList) details.getSerializableExtra("courier")).getKdyId());
        } finally {
            Global.userLatitude = null;
            Global.userLongitude = null;
        }
    }

    @Test
    public void courierDetailsShowHisStarsAndEvaluations() throws Exception {
        newUser();
        // pep_user "k9" matches the courier id set below, which is how this evaluation is tied to
        // the courier being shown.
        server.store().insert("evaluations", new JSONObject().put("pe_uiid", "e45").put("userId", user)
                .put("pep_user", "k9").put("pe_content", "很准时").put("pe_create_time", "2024-05-06 16:00:00"));
        CourierList k = new CourierList();
        k.setKdyId("k9");
        k.setKdyName("孙师傅");
        k.setKdyMbl("13900000109");
        k.setScore("3.7");
        CourierMsgActivity a = Robolectric.buildActivity(CourierMsgActivity.class,
                new Intent(app(), CourierMsgActivity.class).putExtra("courier", k)).setup().get();
        assertEquals("孙师傅", text(a, R.id.textViewKdyName));
        int[] stars = { R.id.imageStar1, R.id.imageStar2, R.id.imageStar3, R.id.imageStar4, R.id.imageStar5 };
        // The pixel at (10, 10) of the first star is taken as the lit colour. With score 3.7,
        // stars 0, 1 and 2 must match it and stars 3 and 4 must not, so the fraction is dropped
        // rather than rounded up to four.
        int lit = ((BitmapDrawable) a.findViewById(stars[0]).getBackground()).getBitmap().getPixel(10, 10);
        for (int i = 0; i < 5; i++) {
            int pixel = ((BitmapDrawable) a.findViewById(stars[i]).getBackground()).getBitmap().getPixel(10, 10);
            assertEquals("star " + i, i < 3, pixel == lit);
        }
        ListAdapter evaluations = ((ListView) a.findViewById(R.id.listViewEvaluation)).getAdapter();
        await(() -> evaluations.getCount() == 1);
        View row = evaluations.getView(0, null, null);
        // The evaluator is shown as 用户 followed by the last four characters of the user id; an id
        // ending in 1234, for example, shows as 用户1234.
        assertEquals("用户" + user.substring(user.length() - 4) + " 2024-05-06 16:00:00 很准时",
                text(row, R.id.textViewEvaUserName) + " " + text(row, R.id.textViewEvaTime) + " "
                        + text(row, R.id.textViewEvaContent));
        a.findViewById(R.id.linearCallKdyMbl).performClick();
        assertEquals("tel:13900000109", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.linearSendKd).performClick();
        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(KdSendKdActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("k9 孙师傅 13900000109", send.getStringExtra("id") + " " + send.getStringExtra("name") + " "
                + send.getStringExtra("mobile"));
    }

    @Test
    public void submittedCommunityIsKeptAndHandedBack() throws Exception {
        newUser();
        // The lat, long and road extras are expected to be stored as pkr_x, pkr_y and pkr_address,
        // as the check below confirms.
        AddXiaoQuActivity a = Robolectric.buildActivity(AddXiaoQuActivity.class, new Intent(app(),
                AddXiaoQuActivity.class).putExtra("lat", "30.28").putExtra("long", "120.12").putExtra("road", "学院路"))
                .setup().get();
        // The first submit is made with an empty name, so it has to be refused with a toast and
        // leave the screen open.
        a.findViewById(R.id.buttonOk).performClick();
        assertEquals("请输入您要添加的小区名称", ShadowToast.getTextOfLatestToast());
        type(a, R.id.editTextXiaoQu, "新建小区");
        a.findViewById(R.id.buttonOk).performClick();
        // The screen finishes only after the server's reply. Its result carries a XiaoQuItem under
        // "userXiaoQu", and that item's id is then used to find the stored row.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        XiaoQuItem item = (XiaoQuItem) shadowOf(a).getResultIntent().getSerializableExtra("userXiaoQu");
        JSONObject kept = server.store().find("communities", "pkr_uiid", item.getPkr_uiid());
        assertEquals("新建小区 学院路 30.28 120.12", kept.get("pkr_title") + " " + kept.get("pkr_address") + " "
                + kept.get("pkr_x") + " " + kept.get("pkr_y"));
        assertEquals("新建小区", item.getPkr_title());
    }
}
