/*
 * Tests the per-company delivery choice screen. open seeds a user with one saved choice, company
 * c2 with code 3, then logs in, builds the screen and settles it. Each child of taskset is one
 * company's row, and toggle finds a button inside a row. saved reads the user's owner_tasks rows
 * back as company=code pairs, so assertions cover both the buttons and the server.
 */
package com.pz.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class KdTaskSetActivityTest extends AppTestCase {
    private KdTaskSetActivity a;

    private void open(String id) throws Exception {
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", "1380000" + id));
        server.store().insert("owner_tasks", new JSONObject().put("userId", id).put("pkc_ref_uiid", "c2")
                .put("pkot_apply_type", "3"));
        loginAs("1380000" + id);
        a = Robolectric.buildActivity(KdTaskSetActivity.class).setup().get();
        settle(KdTaskSetActivity.class);
    }

    private ToggleButton toggle(int row, int id) {
        return (ToggleButton) ((ViewGroup) a.findViewById(R.id.taskset)).getChildAt(row).findViewById(id);
    }

    /** The user's saved choices as "company=code ...". */
    private static String saved(String id) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject t : server.store().where("owner_tasks", "userId", id)) {
            // Rows for c1 with 1 and c2 with 2 give "c1=1 c2=2". With no rows the result is the
            // empty string.
            sb.append(t.optString("pkc_ref_uiid")).append('=').append(t.optString("pkot_apply_type")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void showsTheSavedChoiceAndSavesOneCompanysChoice() throws Exception {
        open("7141");
        assertTrue(toggle(1, R.id.tb_goto_home).isChecked());
        // Come-get in row 0 saves code 1 for c1. Then sdy in row 1 replaces c2's code 3 with 2 and
        // unchecks home, because a row keeps one choice.
        toggle(0, R.id.tb_come_get).performClick();
        settle(KdTaskSetActivity.class);
        toggle(1, R.id.tb_goto_sdy).performClick();
        settle(KdTaskSetActivity.class);
        assertFalse(toggle(1, R.id.tb_goto_home).isChecked());
        assertEquals("c1=1 c2=2", saved("7141"));
    }

    @Test
    public void savesOneChoiceForAllCompanies() throws Exception {
        open("7142");
        a.findViewById(R.id.tb_goto_sdy_all).performClick();
        settle(KdTaskSetActivity.class);
        // The all-toggle checks sdy in each of the four rows, and the store ends with four
        // companies at code 2.
        for (int row = 0; row < 4; row++) {
            assertTrue(toggle(row, R.id.tb_goto_sdy).isChecked());
        }
        assertFalse(toggle(1, R.id.tb_goto_home).isChecked());
        assertEquals("c1=2 c2=2 c3=2 c4=2", saved("7142"));
    }

    @Test
    public void turningAChoiceOffSavesNone() throws Exception {
        open("7143");
        toggle(1, R.id.tb_goto_home).performClick();
        settle(KdTaskSetActivity.class);
        // Turning the checked choice off deletes the row rather than saving an empty code.
        assertEquals("", saved("7143"));
        a.findViewById(R.id.tb_goto_sdy_all).performClick();
        settle(KdTaskSetActivity.class);
        // A second click turns the all-toggle off, which removes every row again.
        a.findViewById(R.id.tb_goto_sdy_all).performClick();
        settle(KdTaskSetActivity.class);
        assertFalse(toggle(2, R.id.tb_goto_sdy).isChecked());
        assertEquals("", saved("7143"));
    }

    @Test
    public void allTogglesWithNoListLoadedDoNothing() throws Exception {
        // With the app URL pointed at a path that returns no list, the screen shows no rows. The
        // all-toggles must then run without adding any.
        Global.APP_URL = server.baseUrl() + "/none?1=1";
        a = Robolectric.buildActivity(KdTaskSetActivity.class).setup().get();
        settle(KdTaskSetActivity.class);
        a.findViewById(R.id.chb_if_task_apply_all).performClick();
        a.findViewById(R.id.tb_come_get_all).performClick();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.taskset)).getChildCount());
    }
}
