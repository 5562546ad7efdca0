package com.jalrera.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenrevio.xiaoshigr.R;
import com.jalrera.bean.XiaoQuItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonalInformationActivityTest extends AccountTestCase {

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
        a.findViewById(R.id.btn_update_user_information).performClick();
        await(a::isFinishing);
        assertEquals("王五", u.getString("name"));
        assertEquals("r1", u.getString("pko_ref_uiid"));
    }

    @Test
    public void savesACommunityPickedInAddXiaoQu() throws Exception {
        JSONObject u = newUser("13800006112");
        PersonalInformationActivity a = openLoaded();
        a.findViewById(R.id.linear_address).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(AddXiaoQuActivity.class.getName(), pick.getComponent().getClassName());
        XiaoQuItem item = new XiaoQuItem();
        item.setPkr_uiid("r2");
        item.setPkr_title("翠苑一区");
        item.setPkr_address("文一西路");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("userXiaoQu", item));
        await(() -> "文一西路".equals(text(a, R.id.tv_user_Street)));
        a.findViewById(R.id.btn_update_user_information).performClick();
        await(a::isFinishing);
        assertEquals("r2", u.getString("pko_ref_uiid"));
        assertEquals("翠苑一区", u.getString("pkr_ref_title"));
        assertEquals("文一西路", u.getString("pko_street"));
    }
}
