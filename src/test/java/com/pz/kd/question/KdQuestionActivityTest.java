/*
 * Exercises the parcel feedback form. A complete submission must reach the server's
 * parcel_questions table, show the success toast and clear the fields. An empty waybill number
 * must be rejected with a toast, and nothing may be stored.
 */
package com.pz.kd.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KdQuestionActivityTest extends AppTestCase {

    private static EditText field(KdQuestionActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    @Test
    public void sendsTheParcelFeedbackAndClearsTheForm() throws Exception {
        KdQuestionActivity a = Robolectric.buildActivity(KdQuestionActivity.class).setup().get();
        field(a, R.id.pkst_noid).setText("SF7121");
        field(a, R.id.pkst_mobile).setText("13800007121");
        field(a, R.id.pkst_lianximobile).setText("13900007121");
        field(a, R.id.pkst_remark).setText("包裹外箱破损");
        a.findViewById(R.id.tv_kd_question_save).performClick();
        // Submission is asynchronous, so the test waits for the success toast before it reads the
        // form or the store.
        await(() -> "您的问题已成功反馈，我们将尽快以短消息或通知消息的方式答复您！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", field(a, R.id.pkst_noid).getText().toString());
        assertEquals("", field(a, R.id.pkst_remark).getText().toString());
        // The record is looked up by waybill number, so the test relies on SF7121 appearing only
        // once in parcel_questions.
        JSONObject q = server.store().find("parcel_questions", "pkst_noid", "SF7121");
        assertEquals("13900007121", q.getString("pkst_lianximobile"));
        assertEquals("包裹外箱破损", q.getString("pkst_remark"));
    }

    @Test
    public void aMissingWaybillNumberSendsNothing() {
        KdQuestionActivity a = Robolectric.buildActivity(KdQuestionActivity.class).setup().get();
        field(a, R.id.pkst_remark).setText("没有单号7122");
        a.findViewById(R.id.tv_kd_question_save).performClick();
        // There is no await here: the test expects the empty-number check to run inside the click
        // handler, before any request is made.
        assertEquals("运单号不能为空！", ShadowToast.getTextOfLatestToast());
        // The remark text is unique to this test, so finding no match shows that nothing was
        // stored.
        assertTrue(server.store().where("parcel_questions", "pkst_remark", "没有单号7122").isEmpty());
    }
}
