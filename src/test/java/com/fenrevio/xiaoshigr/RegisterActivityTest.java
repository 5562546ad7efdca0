/*
 * Exercises RegisterActivity's two steps: the get-code button has the server text a code to the
 * mobile, and the register button sends the mobile, the code and the password typed twice. On
 * success the activity finishes with RESULT_OK and hands back the mobile and password as the User
 * and Pass extras, the pair LoginActivity logs in with. Other tests check that a taken mobile, a
 * wrong code or mismatched passwords create no user. They also check that a reply to the code
 * request is not read as the registration reply. With an uplink SMS setting, each SMS-sent
 * broadcast yields one code, and none is heard once the screen is destroyed.
 */
package com.fenrevio.xiaoshigr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @Test
    public void registersWithTheSmsCodeAndHandsBackTheLogin() throws Exception {
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000031");
        // The code reaches the test only through the store's SMS log, and stripping the fixed
        // prefix leaves the code that is typed into the form.
        a.findViewById(R.id.btn_get_checkcode).performClick();
        await(() -> server.store().lastSms("13800000031") != null);
        String code = server.store().lastSms("13800000031").replace("您的验证码是", "");
        ((EditText) a.findViewById(R.id.checkcode)).setText(code);
        ((EditText) a.findViewById(R.id.user_pass)).setText("pw31");
        ((EditText) a.findViewById(R.id.user_pass1)).setText("pw31");
        a.findViewById(R.id.btn_register).performClick();
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13800000031", shadowOf(a).getResultIntent().getStringExtra("User"));
        assertEquals("pw31", shadowOf(a).getResultIntent().getStringExtra("Pass"));
        // Besides the handed-back extras, the store now holds a users row for the new mobile.
        assertNotNull(server.store().find("users", "mobile", "13800000031"));
    }

    @Test
    public void takenMobileIsRefused() throws Exception {
        // A mobile already in users is refused when a code is requested, so no SMS is logged for
        // it.
        server.store().insert("users", new org.json.JSONObject().put("userId", "2034").put("mobile", "13800000034"));
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000034");
        a.findViewById(R.id.btn_get_checkcode).performClick();
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().lastSms("13800000034"));
    }

    @Test
    public void wrongCodeDoesNotRegister() throws Exception {
        // 0000x is not a code the server accepts; after the refusal no user exists and the
        // register button is enabled again.
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000032");
        ((EditText) a.findViewById(R.id.checkcode)).setText("0000x");
        ((EditText) a.findViewById(R.id.user_pass)).setText("pw");
        ((EditText) a.findViewById(R.id.user_pass1)).setText("pw");
        a.findViewById(R.id.btn_register).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store().find("users", "mobile", "13800000032"));
        assertEquals(true, a.findViewById(R.id.btn_register).isEnabled());
    }

    @Test
    public void mismatchedPasswordsAreRefusedBeforeSending() throws Exception {
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000033");
        ((EditText) a.findViewById(R.id.checkcode)).setText("1234");
        ((EditText) a.findViewById(R.id.user_pass)).setText("a");
        ((EditText) a.findViewById(R.id.user_pass1)).setText("b");
        // The mismatch is caught locally, so the toast is read right after the click.
        a.findViewById(R.id.btn_register).performClick();
        assertEquals("两次输入的密码不一致，请重新输入！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCodeCheckReplyIsNotTakenForTheRegistration() throws Exception {
        RegisterActivity a = open();
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000035");
        ((EditText) a.findViewById(R.id.checkcode)).setText("0000x");
        ((EditText) a.findViewById(R.id.user_pass)).setText("pw");
        ((EditText) a.findViewById(R.id.user_pass1)).setText("pw");
        // The code request gets 300 ms to be answered before register is clicked, so its reply can
        // arrive while the screen waits for the registration reply; the screen must not finish on
        // it or create the user.
        a.findViewById(R.id.btn_get_checkcode).performClick();
        Thread.sleep(300);
        a.findViewById(R.id.btn_register).performClick();
        settle(RegisterActivity.class);
        assertFalse(a.isFinishing());
        assertNull(server.store().find("users", "mobile", "13800000035"));
    }

    @Test
    public void eachSentSmsAsksForOneCodeAndLeavingStopsListening() throws Exception {
        // With an uplink_sms setting stored, the get-code button shows a dialog, and a code row
        // goes into smscodes only when a SENT_SMS_ACTION broadcast is received.
        server.store().insert("settings", new org.json.JSONObject().put("name", "uplink_sms")
                .put("content", "ZC").put("phone", "10690036"));
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity a = c.get();
        settle(RegisterActivity.class);
        ((EditText) a.findViewById(R.id.user_code)).setText("13800000036");
        // The dialog is confirmed twice but only one sent broadcast follows. Exactly one code row
        // must result, so confirming twice does not mean a code is requested twice.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.btn_get_checkcode).performClick();
            settle(RegisterActivity.class);
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.btn_dialog_enter).performClick();
        }
        a.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        settle(RegisterActivity.class);
        assertEquals(1, server.store().where("smscodes", "mobile", "13800000036").size());
        // After destroy the receiver must be gone, so the same broadcast sent through the
        // application adds no second row.
        c.pause().stop().destroy();
        app().sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        settle(RegisterActivity.class);
        assertEquals(1, server.store().where("smscodes", "mobile", "13800000036").size());
    }
}
