/*
 * Checks the quiet-hours screen. The save button writes the four picker values to MyPreference and
 * finishes, and a fresh screen reloads them. Leaving through the back image finishes without
 * saving.
 */
package com.pz.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.pz.kd.util.MyPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KdSetPageMdrActivityTest extends AppTestCase {

    private static NumberPicker picker(KdSetPageMdrActivity a, int id) {
        return (NumberPicker) a.findViewById(id);
    }

    @Test
    public void keepsTheDoNotDisturbHours() {
        KdSetPageMdrActivity a = Robolectric.buildActivity(KdSetPageMdrActivity.class).setup().get();
        picker(a, R.id.numberPicker1).setValue(22);
        picker(a, R.id.numberPicker2).setValue(23);
        picker(a, R.id.numberPicker3).setValue(0);
        // Group one runs from 22 to 23 and group two from 0 to 7, so the pair spans midnight. The
        // test reads back group one's start and group two's end.
        picker(a, R.id.numberPicker4).setValue(7);
        a.findViewById(R.id.btn_save).performClick();
        assertTrue(a.isFinishing());
        MyPreference p = MyPreference.getInstance(a);
        // Saving also switches the quiet-hours flag on.
        assertTrue(p.getchk_auto_worktime());
        assertEquals(22, p.getet_worktime_group1_1());
        assertEquals(7, p.getet_worktime_group2_2());

        KdSetPageMdrActivity again = Robolectric.buildActivity(KdSetPageMdrActivity.class).setup().get();
        assertEquals(23, picker(again, R.id.numberPicker2).getValue());
        picker(again, R.id.numberPicker1).setValue(5);
        // picker1 was changed to 5, yet leaving through imageView1 must keep the stored 22.
        again.findViewById(R.id.imageView1).performClick();
        assertTrue(again.isFinishing());
        assertEquals(22, p.getet_worktime_group1_1());
    }
}
