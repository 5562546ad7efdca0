/*
 * Checks how MainActivity builds its tab host and how it gates the tabs that need a logged-in
 * user. Tab tags come from MainConfigModel.ConValue.mTextviewArray, and each tab hosts a screen
 * given as an intent. A RadioButton click picks a tab. For a logged-out user, the click starts
 * LoginActivity and the switch waits for its result. A stored login with auto-login on is replayed
 * in the background and tracked on KdApp's iflogin flag. A stored login that fails, or that is not
 * automatic, falls back to LoginActivity.
 */
package com.fenrevio.xiaoshigr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.jalrera.Global;
import com.pz.kd.util.MyPreference;
import com.pz.set.MainConfigModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    private MainActivity start(Intent intent) {
        // Runs the activity through setup() with the given launch intent, which tests use to pass
        // the currentabhost extra.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static RadioButton radio(Activity a, int id) {
        return (RadioButton) a.findViewById(id);
    }

    @Test
    public void startShowsTheFourTabsOnTheFirst() {
        MainActivity a = start(null);
        String[] screens = {"com.pz.kd.search.KdSearchActivity", "com.pz.kd.NearbyExpress.NearByExpressGroupTab",
                "com.jalrera.activity.MyKDActivity", "com.jalrera.activity.MyXiaoshiActivity"};
        // Tab i's content intent must name screens[i], so the order of mTextviewArray fixes which
        // screen each tab hosts.
        for (int i = 0; i < 4; i++) {
            String tag = MainConfigModel.ConValue.mTextviewArray[i];
            Intent content = shadowOf(shadowOf(a.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
            assertEquals(screens[i], content.getComponent().getClassName());
        }
        assertEquals("查快递", a.getTabHost().getCurrentTabTag());
        assertTrue(radio(a, R.id.RadioButton0).isChecked());
        // The checked tab's label is drawn in R.color.main_color.
        assertEquals(a.getResources().getColor(R.color.main_color), radio(a, R.id.RadioButton0).getCurrentTextColor());
    }

    @Test
    public void aTabNeedingLoginSendsALoggedOutUserToLoginThenOpensIt() {
        MainActivity a = start(null);
        radio(a, R.id.RadioButton2).performClick();
        // The switch is held back, and the host stays on the first tab until a login result
        // arrives.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("查快递", a.getTabHost().getCurrentTabTag());
        // RESULT_OK opens the pending tab. A RESULT_LOGIN_ERROR for a later tab instead puts the
        // check back on RadioButton0.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent());
        assertEquals("我的快递", a.getTabHost().getCurrentTabTag());
        radio(a, R.id.RadioButton4).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Global.RESULT_LOGIN_ERROR, null);
        assertTrue(radio(a, R.id.RadioButton0).isChecked());
    }

    @Test
    public void aStoredLoginLogsInSilently() throws Exception {
        // loginAs stores credentials for the seeded user, so opening a gated tab logs in in the
        // background and starts no LoginActivity.
        loginAs("13800000001");
        MainActivity a = start(null);
        radio(a, R.id.RadioButton4).performClick();
        // KdApp's iflogin turns true once the background login has succeeded.
        await(((KdApp) app())::isIflogin);
        assertEquals("我的小柿", a.getTabHost().getCurrentTabTag());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void currentabhostOpensMyParcelsTab() {
        ((KdApp) app()).setIflogin(true);
        // With iflogin already set, no login is needed, and the tab named by the currentabhost
        // extra opens at start; the string passed here is expected to select the RadioButton2 tab.
        MainActivity a = start(new Intent(app(), MainActivity.class).putExtra("currentabhost", "2131558491"));
        assertEquals("我的快递", a.getTabHost().getCurrentTabTag());
        assertTrue(radio(a, R.id.RadioButton2).isChecked());
    }

    @Test
    public void aStoredLoginThatFailsOrIsNotAutomaticOpensLogin() throws Exception {
        loginAs("13800000001");
        // A stale stored password makes the background login fail. That leaves iflogin false,
        // starts LoginActivity and keeps the first tab.
        MyPreference.getInstance(app()).SetPassword("stale");
        MainActivity a = start(null);
        radio(a, R.id.RadioButton4).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((KdApp) app()).isIflogin());
        assertEquals("查快递", a.getTabHost().getCurrentTabTag());

        // Second case: valid credentials with auto-login off also start LoginActivity, and the
        // test expects it right after the click with no await.
        loginAs("13800000001");
        MyPreference.getInstance(app()).SetisAutoLogin(false);
        MainActivity b = start(null);
        radio(b, R.id.RadioButton2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }
}
