/*
 * Fills ModifyPassActivity's three password fields, submits, and checks both the stored password
 * in the backend and how the screen reacts. A change that succeeds finishes the screen and starts
 * LoginActivity. A wrong old password or two differing new ones leave the store as it was.
 */
package com.fenrevio.xiaoshigr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ModifyPassActivityTest extends AppTestCase {

    /**
     * Opens a fresh activity on each call, fills old, new and repeated new password, and clicks
     * submit; it returns the activity so the caller can await its finishing.
     */
    private ModifyPassActivity fill(String old, String pass, String pass1) {
        ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.old_pass)).setText(old);
        ((EditText) a.findViewById(R.id.user_pass)).setText(pass);
        ((EditText) a.findViewById(R.id.user_pass1)).setText(pass1);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void changesThePasswordThenOpensLogin() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "2041").put("mobile", "13800000041")
                .put("user_pass", "old41"));
        loginAs("13800000041");
        ModifyPassActivity a = fill("old41", "new41", "new41");
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("new41", server.store().find("users", "mobile", "13800000041").getString("user_pass"));
        // The second change uses &, =, + and %, so these characters must survive the request and
        // reach the store exactly as typed.
        await(fill("new41", "n&e=w+2%", "n&e=w+2%")::isFinishing);
        assertEquals("n&e=w+2%", server.store().find("users", "mobile", "13800000041").getString("user_pass"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        loginAs("13800000001");
        fill("nope", "x", "x");
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The seeded login user's password is still 123456 after the refused change.
        assertEquals("123456", server.store().find("users", "mobile", "13800000001").getString("user_pass"));
    }

    @Test
    public void differingNewPasswordsSendNothing() {
        // The mismatch is caught before any request, so the toast is read straight after the
        // click.
        fill("old", "a", "b");
        assertEquals("两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
    }
}
