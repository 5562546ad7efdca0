/*
 * Tests the screen that lists a user's two bound phone numbers, pko_relative_mobile1 and
 * pko_relative_mobile2, and AddMobileActivity, which binds a number only after its SMS code is
 * checked. The object returned by newUser reflects what the server stores, so each test reads it
 * back to see what was saved or cleared. Results from AddMobileActivity are passed back to the
 * list screen by hand, because the two activities are built separately.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CurrentMobileActivityTest extends AccountTestCase {

    /**
     * Waits until the first number newUser gave the user is on screen, so every later check runs
     * on a loaded screen.
     */
    private CurrentMobileActivity openLoaded() throws Exception {
        CurrentMobileActivity a = Robolectric.buildActivity(CurrentMobileActivity.class).setup().get();
        await(() -> "13900000011".equals(text(a, R.id.tvrelative_mobile1)));
        return a;
    }

    @Test
    public void bindsAPhoneWithTheSmsCodeAfterAWrongOne() throws Exception {
        JSONObject u = newUser("13800006121");
        CurrentMobileActivity a = openLoaded();
        // Slot 1 already holds a number, so its add button must be disabled; slot 2 is empty, so
        // it opens the add screen.
        assertFalse(a.findViewById(R.id.btnadd_mobile1).isEnabled());
        a.findViewById(R.id.btnadd_mobile2).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        AddMobileActivity add = Robolectric.buildActivity(AddMobileActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.etuserphone)).setText("13900006121");
        add.findViewById(R.id.btncheck).performClick();
        EditText code = (EditText) add.findViewById(R.id.etcheckcode);
        // 00000 is a wrong code, so the submit is expected to show the wrong-code toast.
        code.setText("00000");
        add.findViewById(R.id.btnsmitcurrentmobile).performClick();
        assertEquals("验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        // the code comes back in the reply: until it is there, a submit is refused and clears the field
        await(() -> {
            // lastSms gives the last text sent to that number, and the code is whatever follows
            // the fixed prefix. When no SMS has arrived yet, the field is set to empty and the
            // submit is tried again.
            String sms = server.store().lastSms("13900006121");
            code.setText(sms == null ? "" : sms.substring("您的验证码是".length()));
            add.findViewById(R.id.btnsmitcurrentmobile).performClick();
            return code.length() > 0;
        });
        await(add::isFinishing);
        assertEquals("13900006121", u.getString("pko_relative_mobile2"));
        // The list screen gets the add screen's result code and intent exactly as the add screen
        // set them.
        shadowOf(a).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        await(() -> "13900006121".equals(text(a, R.id.tvrelative_mobile2)));
        assertFalse(a.findViewById(R.id.btnadd_mobile2).isEnabled());
    }

    @Test
    public void unbindsTwoPhonesOneRightAfterTheOther() throws Exception {
        // Putting a second number on u before the screen opens gives it two numbers to load.
        JSONObject u = newUser("13800006123").put("pko_relative_mobile2", "13900000012");
        CurrentMobileActivity a = openLoaded();
        // Both deletes are tapped before either reply comes back, so the second one must neither
        // be lost nor undo the first.
        a.findViewById(R.id.btndeletemobile1).performClick();
        a.findViewById(R.id.btndeletemobile2).performClick();
        settle(CurrentMobileActivity.class);
        assertEquals("", text(a, R.id.tvrelative_mobile1) + text(a, R.id.tvrelative_mobile2));
        assertEquals("", u.getString("pko_relative_mobile1") + u.getString("pko_relative_mobile2"));
        assertTrue(a.findViewById(R.id.btnadd_mobile1).isEnabled() && a.findViewById(R.id.btnadd_mobile2).isEnabled());
    }

    @Test
    public void aNewNumberGetsItsOwnCodeAndANumberWithoutOneIsNotBound() throws Exception {
        JSONObject u = newUser("13800006124");
        // 13900006126 gets a code row of its own, but no SMS is ever sent to it.
        server.store().insert("smscodes", new JSONObject().put("mobile", "13900006126").put("code", "1111"));
        AddMobileActivity add = Robolectric.buildActivity(AddMobileActivity.class,
                new Intent().putExtra("pko_relative_mobile", "pko_relative_mobile2")).setup().get();
        EditText phone = (EditText) add.findViewById(R.id.etuserphone);
        // Each of the two numbers asks for its own code, and the loop settles after each request
        // so the replies don't overlap.
        for (String mobile : new String[] { "13900006124", "13900006125" }) {
            phone.setText(mobile);
            add.findViewById(R.id.btncheck).performClick();
            settle(AddMobileActivity.class);
        }
        // The code sent to 13900006125 is then submitted with 13900006126, so it belongs to a
        // different number and must be refused.
        String sms = server.store().lastSms("13900006125");
        ((EditText) add.findViewById(R.id.etcheckcode)).setText(sms.substring("您的验证码是".length()));
        phone.setText("13900006126");
        add.findViewById(R.id.btnsmitcurrentmobile).performClick();
        settle(AddMobileActivity.class);
        assertEquals("验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
        // optString returns an empty string when the field is missing, so this passes only if
        // nothing was bound.
        assertEquals("", u.optString("pko_relative_mobile2"));
    }
}
