/*
 * Drives LoginActivity under Robolectric against the test backend and checks what each user action
 * leaves behind. The checks cover the activity's result code, whether it finishes, the toasts
 * shown, the current user and auto-login flag in MyPreference, the system-settings flags in
 * SysPreference, and rows or SMS in the server store. Each test opens a fresh activity with
 * open(), fills the mobile and password fields with type(), then clicks a button or feeds back an
 * activity result. Replies from the server arrive later, so checks that depend on them come after
 * await on a condition. A logged-out state reads back as an empty current user ID.
 */
package com.fenrevio.xiaoshigr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalrera.Global;
import com.pz.kd.util.MyPreference;
import com.pz.kd.util.SysPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Builds the activity and runs it through setup() so its layout is inflated and its buttons
     * can be clicked straight away.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Looks the two fields up on the given activity, so it must already be set up; both values are
     * set even when empty, as the reset test does with the password.
     */
    private void type(Activity a, String mobile, String pass) {
        ((EditText) a.findViewById(R.id.user_code)).setText(mobile);
        ((EditText) a.findViewById(R.id.user_pass)).setText(pass);
    }

    @Test
    public void logsInStoresTheUserAndHandsBackOk() throws Exception {
        LoginActivity a = open();
        type(a, "13800000001", "123456");
        a.findViewById(R.id.btn_login).performClick();
        // The activity finishes only after the login reply has been handled, so waiting on
        // isFinishing keeps the preference checks from running before the user is stored.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The backend store maps mobile 13800000001 with password 123456 to userId 1001, and a
        // successful login also turns auto-login on.
        assertEquals("1001", MyPreference.getInstance(a).getCurrentUserID());
        assertTrue(MyPreference.getInstance(a).isAutoLogin());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity a = open();
        type(a, "13800000001", "wrong");
        a.findViewById(R.id.btn_login).performClick();
        // The toast text is taken from the server's reply; on refusal the activity stays open and
        // no user is stored.
        await(() -> ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(a.isFinishing());
        assertEquals("", MyPreference.getInstance(a).getCurrentUserID());
    }

    @Test
    public void shortMobileSendsNoLogin() {
        LoginActivity a = open();
        // A seven-digit mobile is refused before any request, which is why the toast is read right
        // after the click with no await.
        type(a, "1380000", "123456");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入注册用户手机号密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPasswordSendsANewOneBySms() throws Exception {
        // Seeds a user of its own, so the reset does not change the password of the 13800000001
        // user that the other tests log in with.
        server.store().insert("users", new JSONObject().put("userId", "2001").put("mobile", "13800000021")
                .put("user_pass", "old"));
        LoginActivity a = open();
        type(a, "13800000021", "");
        // The reset first asks for confirmation, and only the dialog's positive button sends the
        // request.
        a.findViewById(R.id.btn_getpassword).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "新密码已发送到您的手机".equals(ShadowToast.getTextOfLatestToast()));
        // The server makes up the new password, so it is read back from the store, and the SMS to
        // that mobile must quote it exactly after the fixed prefix.
        String pass = server.store().find("users", "mobile", "13800000021").getString("user_pass");
        assertEquals("您的新密码是" + pass, server.store().lastSms("13800000021"));
        assertFalse(a.findViewById(R.id.btn_getpassword).isEnabled());
    }

    @Test
    public void registerResultLogsInWithTheReturnedUser() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "2002").put("mobile", "13800000022")
                .put("user_pass", "pw22"));
        LoginActivity a = open();
        // Register is started for a result. Feeding back RESULT_OK with User and Pass extras makes
        // the login screen log in with them: mobile 13800000022 with pw22 gives userId 2002.
        a.findViewById(R.id.btn_register).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("User", "13800000022").putExtra("Pass", "pw22"));
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("2002", MyPreference.getInstance(a).getCurrentUserID());
    }

    @Test
    public void nineQuickTapsRevealSystemSettingsOnly() throws Exception {
        LoginActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.btn_kd_set_sys).getVisibility());
        // Nine taps on the logo finish the activity with the show-settings flag set and
        // iskd_work_hand left off.
        for (int i = 0; i < 9; i++) {
            a.findViewById(R.id.imageView1).performClick();
        }
        await(a::isFinishing);
        assertTrue(SysPreference.getInstance(a).iskd_show_sys_set());
        assertFalse(SysPreference.getInstance(a).iskd_work_hand());
        // A second login screen reads the stored flag when it starts and shows the settings
        // button.
        LoginActivity again = open();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_kd_set_sys).getVisibility());
        // Switches the stored flag back off after the checks.
        SysPreference.getInstance(a).setkd_show_sys_set(false);
    }

    @Test
    public void backKeyReportsLoginError() {
        LoginActivity a = open();
        // Back is sent straight to onKeyDown, and the result becomes Global.RESULT_LOGIN_ERROR,
        // which MainActivity treats as a login that did not happen.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(Global.RESULT_LOGIN_ERROR, shadowOf(a).getResultCode());
    }

    @Test
    public void aLogoTapWhileLoggingInLetsTheLoginFinish() throws Exception {
        LoginActivity a = open();
        type(a, "13800000001", "123456");
        a.findViewById(R.id.btn_login).performClick();
        // The logo tap comes while the login request is still pending, and it must not stop that
        // login from finishing and storing user 1001.
        a.findViewById(R.id.imageView1).performClick();
        await(a::isFinishing);
        assertEquals("1001", MyPreference.getInstance(a).getCurrentUserID());
    }
}
