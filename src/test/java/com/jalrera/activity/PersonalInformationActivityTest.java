/*
 * Tests saving the profile on PersonalInformationActivity, both with the community that was loaded
 * and with one just created in AddXiaoQuActivity. The user object from newUser is read back to see
 * what the server saved, and the add screen's result is passed to the profile screen by hand. The
 * second test sets the static Global coordinates and always resets them.
 */
package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalInformationActivityTest extends AccountTestCase {

    /**
     * Waits until the community title from newUser is on screen, which means the profile reply has
     * filled the screen.
     */
    private PersonalInformationActivity openLoaded() throws Exception {
        PersonalInformationActivity a = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        await(() -> "嘉绿苑".equals(text(a, R.id.tv_xiaoqu_name)));
        return a;
    }

    @Test
    public void savesTheProfileKeepingTheLoadedCommunity() throws Exception {
        JSONObject u = newUser("13800006111");
        PersonalInformationActivity a = openLoaded();
        assertEquals("李四", text(a, R.id.et_userName));
        ((EditText) a.findViewById(R.id.et_userName)).setText("王五");
        ((EditText) a.findViewById(R.id.et_like)).setText("读书&旅行");
        a.findViewById(R.id.btn_update_user_information).performClick();
        await(a::isFinishing);
        assertEquals("王五 读书&旅行", u.getString("name") + " " + u.getString("sbu_like"));
        // Saving without touching the community must keep its id, r1.
        assertEquals("r1", u.getString("pko_ref_uiid"));
    }

    @Test
    public void savesACommunityAddedInAddXiaoQu() throws Exception {
        // The street is set before the screen opens; the new community then takes it as its
        // address.
        JSONObject u = newUser("13800006112").put("pko_street", "文一西路");
        Global.userLatitude = "30.28";
        Global.userLongitude = "120.12";
        try {
            PersonalInformationActivity a = openLoaded();
            a.findViewById(R.id.linear_address).performClick();
            Intent pick = shadowOf(a).getNextStartedActivity();
            // The add screen is built from the intent the address row started, so it gets the
            // coordinates and street from the profile screen.
            AddXiaoQuActivity add = Robolectric.buildActivity(AddXiaoQuActivity.class, pick).setup().get();
            ((EditText) add.findViewById(R.id.editTextXiaoQu)).setText("梧桐苑");
            add.findViewById(R.id.buttonOk).performClick();
            await(add::isFinishing);
            JSONObject c = server.store().find("communities", "pkr_title", "梧桐苑");
            assertEquals("30.28 120.12 文一西路", c.getString("pkr_x") + " " + c.getString("pkr_y") + " " + c.getString("pkr_address"));
            // The result is passed back by hand, because the two activities were built separately.
            shadowOf(a).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
            await(() -> "梧桐苑".equals(text(a, R.id.tv_xiaoqu_name)));
            assertEquals("文一西路", text(a, R.id.tv_user_Street));
            a.findViewById(R.id.btn_update_user_information).performClick();
            await(a::isFinishing);
            // After saving, the user's community id, title and street must all match the community
            // just created.
            assertEquals(c.getString("pkr_uiid"), u.getString("pko_ref_uiid"));
            assertEquals("梧桐苑", u.getString("pkr_ref_title"));
            assertEquals("文一西路", u.getString("pko_street"));
        } finally {
            Global.userLatitude = null;
            Global.userLongitude = null;
        }
    }
}
