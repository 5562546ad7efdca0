/*
 * Tests the system config screen. Two buttons choose the server mode: the chosen one turns red and
 * the other white. The work hand toggle writes its state to SysPreference.
 */
package com.pz.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ToggleButton;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.SysPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KdSetSysConfigActivityTest extends AppTestCase {

    private static int color(KdSetSysConfigActivity a, int id) {
        return ((ColorDrawable) ((Button) a.findViewById(id)).getBackground()).getColor();
    }

    @Test
    public void choosesTheServerModeAndTheWorkHandSwitch() {
        KdSetSysConfigActivity a = Robolectric.buildActivity(KdSetSysConfigActivity.class).setup().get();
        // The default mode highlights buttonSC.
        assertEquals(Color.RED, color(a, R.id.buttonSC));
        a.findViewById(R.id.buttonMN).performClick();
        // The mode is stored as a string, "1" after buttonMN is chosen.
        assertEquals("1", SysPreference.getInstance(a).isWorkTestModel());
        assertEquals(Color.RED, color(a, R.id.buttonMN));
        assertEquals(Color.WHITE, color(a, R.id.buttonSC));

        ToggleButton hand = (ToggleButton) a.findViewById(R.id.kd_work_hand);
        hand.performClick();
        assertTrue(SysPreference.getInstance(a).iskd_work_hand());
        // Switching the work hand on leaves both show flags false.
        assertFalse(SysPreference.getInstance(a).iskd_show_sys_set());
        assertFalse(SysPreference.getInstance(a).iskd_show_manage_page());
        hand.performClick();
        assertFalse(SysPreference.getInstance(a).iskd_work_hand());
    }
}
