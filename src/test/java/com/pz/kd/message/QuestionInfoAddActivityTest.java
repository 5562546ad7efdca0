/*
 * Tests the complaint form QuestionInfoAddActivity: open stores a user, logs in and starts the
 * form, whose type radio buttons come from the server. The tests check a post with a chosen type,
 * the guard against a quick repeat tap together with the server's refusal when no type is chosen,
 * and a submit tapped before the types have been handled.
 */
package com.pz.kd.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class QuestionInfoAddActivityTest extends AppTestCase {

    private QuestionInfoAddActivity open(String id) throws Exception {
        // The mobile is 1380000 followed by the id, which is the number loginAs uses.
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", "1380000" + id));
        loginAs("1380000" + id);
        QuestionInfoAddActivity a = Robolectric.buildActivity(QuestionInfoAddActivity.class).setup().get();
        settle(QuestionInfoAddActivity.class);
        return a;
    }

    @Test
    public void postsAQuestionOfTheChosenType() throws Exception {
        QuestionInfoAddActivity a = open("7111");
        // The types form a RadioGroup that is the list's first child: three buttons, the second
        // labelled 小柿平台.
        RadioGroup types = (RadioGroup) ((ViewGroup) a.findViewById(R.id.kd_collection_list)).getChildAt(0);
        assertEquals(3, types.getChildCount());
        RadioButton platform = (RadioButton) types.getChildAt(1);
        assertEquals("小柿平台", platform.getText().toString());
        platform.performClick();
        ((EditText) a.findViewById(R.id.editText1)).setText("希望增加 夜间&取件=7111#");
        a.findViewById(R.id.button1).performClick();
        // A successful post toasts and closes the form, and the question is stored with the chosen
        // type qt22 and this user.
        await(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject q = server.store().find("questions", "pqi_suggest", "希望增加 夜间&取件=7111#");
        assertEquals("qt22", q.getString("pqt_ref_uiid"));
        assertEquals("7111", q.getString("userId"));
    }

    @Test
    public void aQuickSecondTapIsRefusedAndNoTypeIsRefusedByTheServer() throws Exception {
        QuestionInfoAddActivity a = open("7112");
        ((EditText) a.findViewById(R.id.editText1)).setText("没有选类型7112");
        // Two taps with no time between them: the second hits the repeat guard, whose toast shows
        // at once.
        a.findViewById(R.id.button1).performClick();
        a.findViewById(R.id.button1).performClick();
        assertEquals(a.getString(R.string.sys_tag_donotagainclick), ShadowToast.getTextOfLatestToast());
        // Once the first request's reply is handled, the server's refusal replaces that toast. The
        // form stays open and nothing is stored.
        settle(QuestionInfoAddActivity.class);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertTrue(server.store().where("questions", "userId", "7112").isEmpty());
    }

    @Test
    public void aSubmitTappedBeforeTheTypesCameIsAnsweredAsASubmit() throws Exception {
        server.store().insert("users", new JSONObject().put("userId", "7113").put("mobile", "13800007113"));
        loginAs("13800007113");
        // Only create runs, so the tap lands before the reply with the types has been handled.
        QuestionInfoAddActivity a = Robolectric.buildActivity(QuestionInfoAddActivity.class).create().get();
        a.findViewById(R.id.button1).performClick();
        // After settling, the submit is answered with the no-type refusal and the three types are
        // shown anyway.
        settle(QuestionInfoAddActivity.class);
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(3, ((ViewGroup) ((ViewGroup) a.findViewById(R.id.kd_collection_list)).getChildAt(0)).getChildCount());
    }
}
