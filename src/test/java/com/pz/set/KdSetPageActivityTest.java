/*
 * Tests the settings page for a logged-in user. open seeds a user with a second bound phone, logs
 * in, builds the page and settles it. The tests bind a phone through the code dialog, unbind one,
 * clear the stored login and follow each link, checking both the screen text and the server's user
 * row.
 */
package com.pz.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MyPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class KdSetPageActivityTest extends AppTestCase {
    private KdSetPageActivity a;

    private void open(String id) throws Exception {
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", "1380000" + id)
                .put("pko_relative_mobile2", "13900007152"));
        loginAs("1380000" + id);
        a = Robolectric.buildActivity(KdSetPageActivity.class).setup().get();
        // The page fills its phone fields after building, so assertions come only after settle.
        settle(KdSetPageActivity.class);
    }

    private String text(int id) {
        return text(a, id);
    }

    private String next() {
        // Takes the next started activity, so each call consumes one.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bindsARecipientPhoneWithItsCodeAndUnbindsOne() throws Exception {
        open("7151");
        assertEquals("13800007151", text(R.id.pko_register_mobile));
        // An empty slot shows the bind prompt text instead of a number.
        assertEquals("绑定收件人", text(R.id.pko_relative_mobile1));
        assertEquals("13900007152", text(R.id.pko_relative_mobile2));

        a.findViewById(R.id.btn_pko_relative_mobile1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.bingmobile)).setText("13900007151");
        d.findViewById(R.id.btn_bind_sendcheckcode).performClick();
        settle(KdSetPageActivity.class);
        // The code is read from the last SMS the server sent to that number, keeping only its
        // digits.
        String code = server.store().lastSms("13900007151").replaceAll("\\D", "");
        ((EditText) d.findViewById(R.id.checkcode)).setText(code + "9");
        d.findViewById(R.id.btn_comfirm).performClick();
        assertEquals("验证码不正确！", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.checkcode)).setText(code);
        d.findViewById(R.id.btn_comfirm).performClick();
        settle(KdSetPageActivity.class);
        assertEquals("13900007151", text(R.id.pko_relative_mobile1));
        // The bound number must reach the server's user row, not just the screen.
        assertEquals("13900007151", server.store().find("users", "userId", "7151").get("pko_relative_mobile1"));

        // The second slot's button, pressed while that slot holds a number, unbinds it and leaves
        // an empty string on the server.
        a.findViewById(R.id.btn_pko_relative_mobile2).performClick();
        settle(KdSetPageActivity.class);
        assertEquals("绑定收件人", text(R.id.pko_relative_mobile2));
        assertEquals("", server.store().find("users", "userId", "7151").get("pko_relative_mobile2"));
    }

    @Test
    public void clearsTheStoredLoginAndOpensTheStart() throws Exception {
        open("7153");
        a.findViewById(R.id.btn_clear_userdata).performClick();
        // The clearing only runs after the alert's positive button, and the looper is drained so
        // the posted work completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyPreference p = MyPreference.getInstance(a);
        assertEquals("", p.getCurrentUserID());
        assertEquals("", p.getPassword());
        assertFalse(p.isAutoLogin());
        // Once the login is cleared, the start screen opens.
        assertEquals("com.fenrevio.xiaoshigr.MainActivity", next());
    }

    @Test
    public void opensItsScreens() throws Exception {
        open("7154");
        // links and screens pair by index, so both arrays must keep the same order and length.
        int[] links = {R.id.btn_kd_set_miandarao, R.id.btn_kd_set_task, R.id.relativelayout_reminder_list,
                R.id.myaccount_page, R.id.btn_self_set, R.id.btn_update_pass, R.id.btn_kd_message};
        String[] screens = {"KdSetPageMdrActivity", "KdTaskSetActivity", "ReminderListActivity",
                "KdUserMyAccountPageActivity", "UpdateSelfSetActivity", "ModifyPassActivity", "MessageActivity"};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            // Matching on "." plus the simple name ignores which package each screen lives in.
            assertTrue(next().endsWith("." + screens[i]));
        }
    }
}
