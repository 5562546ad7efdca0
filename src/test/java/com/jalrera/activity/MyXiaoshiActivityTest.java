/*
 * Tests the personal area screen, MyXiaoshiActivity. Each entry opens its own screen, the account
 * entry passes on the balance loaded for the user, logging out clears the stored login and returns
 * to the first tab, the version check either reports that no update exists or offers a download,
 * and sharing sends the stored invitation link. Two of the tests change server tables or app
 * state, so each sets up what it needs inside the test.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.fenrevio.xiaoshigr.KdApp;
import com.fenrevio.xiaoshigr.MainActivity;
import com.fenrevio.xiaoshigr.ModifyPassActivity;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.money.KdUserMyAccountPageActivity;
import com.pz.kd.util.MyPreference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyXiaoshiActivityTest extends AccountTestCase {

    private MyXiaoshiActivity open() {
        return Robolectric.buildActivity(MyXiaoshiActivity.class).setup().get();
    }

    @Test
    public void entriesOpenTheirScreensTheAccountWithTheLoadedMoney() throws Exception {
        newUser("13800006101");
        MyXiaoshiActivity a = open();
        // The balance arrives in an asynchronous reply, so the account entry is tapped again until
        // its intent carries 80.00. Each tap uses up the intent it started.
        await(() -> {
            a.findViewById(R.id.linearWDZH).performClick();
            return "80.00".equals(shadowOf(a).getNextStartedActivity().getStringExtra("sbu_account"));
        });
        // rows and screens are paired by index, so any entry added to one array needs its screen
        // at the same position in the other.
        int[] rows = {R.id.linearWDZH, R.id.linearGRXX, R.id.linearXGMM, R.id.linearTTAQD, R.id.linearUserShareUrl,
                R.id.linearBDSJR, R.id.linear_my_consignee, R.id.linear_my_message};
        Class<?>[] screens = {KdUserMyAccountPageActivity.class, PersonalInformationActivity.class,
                ModifyPassActivity.class, TianTianAiQianDao.class, ShareAppActivity.class, CurrentMobileActivity.class,
                MyConsigneeActivity.class, MyMessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), opened(a, rows[i]));
        }
    }

    @Test
    public void logOutClearsTheLoginAndReturnsToTheFirstTab() {
        loginAs("13800000001");
        ((KdApp) app()).setIflogin(true);
        MyXiaoshiActivity a = open();
        a.findViewById(R.id.btnZXZH).performClick();
        assertEquals("", MyPreference.getInstance(a).getCurrentUserID());
        assertFalse(((KdApp) app()).isIflogin());
        assertTrue(a.isFinishing());
        Intent main = shadowOf(a).getNextStartedActivity();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The intent started after logout, when run, has to land on the tab tagged 查快递.
        assertEquals("查快递", m.getTabHost().getCurrentTabTag());
    }

    @Test
    public void versionCheckSaysNewestOrOffersTheDownload() throws Exception {
        MyXiaoshiActivity a = open();
        a.findViewById(R.id.linearVersion).performClick();
        // With no newer version on the server, the check ends in the already-up-to-date toast.
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A row with versionCode 2 for platform 1 is expected to count as newer, so the second
        // check has to show the download dialog.
        JSONObject v2 = new JSONObject().put("platform", "1").put("versionCode", 2).put("versionName", "2.0")
                .put("url", "http://127.0.0.1/kd-2.0.apk");
        server.store().insert("versions", v2);
        try {
            a.findViewById(R.id.linearVersion).performClick();
            await(() -> ShadowAlertDialog.getLatestDialog() != null);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertEquals("http://127.0.0.1/kd-2.0.apk", shadowOf(a).getNextStartedActivity().getDataString());
        } finally {
            // The row is removed while holding the list's lock, so the removal cannot overlap a
            // server read of the same list.
            synchronized (server.store().table("versions")) {
                server.store().table("versions").remove(v2);
            }
        }
    }

    @Test
    public void shareOffersTheStoredInvitationLink() throws Exception {
        String link = newUser("13800006102").getString("sbu_recommendedlink");
        MyPreference.getInstance(app()).SetUserShareUrl(link);
        ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        // ShareAppActivity starts its share right away; the wrapped ACTION_SEND carries the stored
        // link as its text.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
