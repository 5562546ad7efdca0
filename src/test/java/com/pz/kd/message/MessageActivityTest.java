/*
 * Tests MessageActivity's message board. Each test stores rows in the server's tables, logs a
 * fresh user in with open and reads the two message lists through texts. Type changes go through
 * pick, which taps a row of the types popup, and search fills the search box and taps search. Both
 * call settle before returning, so replies are handled before the asserts run. The tests cover
 * type lists and search, a message's detail and the result it hands back, reviews and complaints,
 * adverts with their browse log, and a server that cannot be reached.
 */
package com.pz.kd.message;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevio.xiaoshigr.AppTestCase;
import com.fenrevio.xiaoshigr.R;
import com.jalrera.Global;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class MessageActivityTest extends AppTestCase {
    private MessageActivity a;

    private void open(String id, String name) throws Exception {
        // The mobile is 1380000 followed by the id, so id 7101 gives 13800007101, which is the
        // number loginAs uses.
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", "1380000" + id).put("name", name));
        loginAs("1380000" + id);
        a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle(MessageActivity.class);
    }

    /** The text of the given view in each row of the list, top row first. */
    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        // The top list is read before the bottom one, so the result follows on-screen order.
        for (int list : new int[] {R.id.messagetoplist, R.id.messagebottonlist}) {
            ViewGroup rows = (ViewGroup) a.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                out.add(text(rows.getChildAt(i), id));
            }
        }
        return out;
    }

    private String text(int id) {
        return text(a, id);
    }

    private void search(String text) throws Exception {
        ((EditText) a.findViewById(R.id.searchvalue)).setText(text);
        a.findViewById(R.id.btn_message_search).performClick();
        settle(MessageActivity.class);
    }

    /** Picks the row of the types popup: 0 reviews, 1 complaints, then the server's types. */
    private void pick(int row) throws Exception {
        // Each pick opens the popup anew and reads the latest popup window from the shadow
        // application.
        a.findViewById(R.id.message_more).performClick();
        ViewGroup types = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popuprelativelayout);
        ((ViewGroup) types.getChildAt(row)).getChildAt(1).performClick();
        settle(MessageActivity.class);
    }

    @Test
    public void showsTheMessagesOfATypeAndSearchesThem() throws Exception {
        // A message of type mt1 addressed to this user; mt1 is the type shown when the screen
        // opens.
        server.store().insert("messages", new JSONObject().put("pzmgg_uiid", "m7101").put("pzmgt_ref_uiid", "mt1")
                .put("pzmgg_to", "7101").put("pzmgg_title", "包裹7101到了"));
        open("7101", "李四");
        assertEquals("邻民通知", text(R.id.typetitle));
        List<String> titles = texts(R.id.pzm_title);
        // Seeded messages of the opening type are listed with this one. Two other seeded titles
        // must not show.
        assertTrue(titles.containsAll(asList("小区明天停水", "快递柜维护", "包裹7101到了")));
        assertFalse(titles.contains("物业费缴纳提醒"));
        assertFalse(titles.contains("您的包裹已到驿站"));
        // The search narrows both lists to the one message matching 7101.
        search("7101");
        assertEquals(asList("包裹7101到了"), texts(R.id.pzm_title));
        ((EditText) a.findViewById(R.id.searchvalue)).setText("");
        // Row 3 is the second of the server's types, after the reviews and complaints rows.
        pick(3);
        assertEquals("物业公告", text(R.id.typetitle));
        assertTrue(texts(R.id.pzm_title).contains("物业费缴纳提醒"));
        // Posting is refused with a toast while this type is shown.
        a.findViewById(R.id.btn_add_new_message).performClick();
        assertEquals("暂不支持发帖！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageOpensItsDetailWhichHandsBackAResult() throws Exception {
        server.store().insert("messages", new JSONObject().put("pzmgg_uiid", "m7102").put("pzmgt_ref_uiid", "mt1")
                .put("pzmgg_to", "7102").put("pzmgg_title", "取件码7102").put("pzmgg_content", "取件码是8866"));
        open("7102", "周七");
        // The search leaves this message as the only row, so it is the top list's first child.
        search("取件码7102");
        ((ViewGroup) a.findViewById(R.id.messagetoplist)).getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("m7102", detail.getStringExtra("pzmgg_uiid"));
        // The detail is built from the same intent, so it loads the message named by the
        // pzmgg_uiid extra.
        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, detail).setup().get();
        TextView content = (TextView) info.findViewById(R.id.tv_message_content);
        await(() -> "取件码是8866".equals(content.getText().toString()));
        assertEquals("取件码7102", text(info, R.id.tv_message_title));
        // Back sets the detail's result. receiveResult hands that result to the list, which then
        // toasts that the message was read.
        info.onBackPressed();
        shadowOf(a).receiveResult(detail, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals("消息已阅读", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsCourierReviewsAndComplaints() throws Exception {
        // A review and a complaint by this user; the complaint's type qt22 is labelled 小柿平台.
        server.store().insert("evaluations", new JSONObject().put("userId", "7103").put("pe_content", "送得很快7103"));
        server.store().insert("questions", new JSONObject().put("pqt_ref_uiid", "qt22").put("userId", "7103")
                .put("pqi_suggest", "很好用7103").put("pqi_answer_content", "谢谢"));
        open("7103", "王五");
        // Row 0 shows reviews: the review's content and the reviewer's name from users.
        pick(0);
        assertEquals(asList("送得很快7103"), texts(R.id.textView1));
        assertEquals(asList("王五"), texts(R.id.textView3));
        // While reviews are shown, the add button only toasts.
        a.findViewById(R.id.btn_add_new_message).performClick();
        assertEquals(a.getString(R.string.message_tag_nopingjia), ShadowToast.getTextOfLatestToast());

        pick(1);
        // Complaints by other users may be listed too, so the row is found by its title: the type
        // label followed by the suggestion.
        int mine = texts(R.id.pqt_title).indexOf("小柿平台很好用7103");
        // The answer line joins the user's name, the mobile's last four digits (13800007103 gives
        // 7103), 吐槽 and the answer.
        assertEquals("用户：王五 手机尾号：7103吐槽谢谢", texts(R.id.pqi_answer_content).get(mine));
        a.findViewById(R.id.btn_add_new_message).performClick();
        // While complaints are shown, the add button opens QuestionInfoAddActivity.
        assertEquals(QuestionInfoAddActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheAdvertsAndAClickIsLoggedAndOpensItsAddress() throws Exception {
        // An advert of type 3 with a web address; the test expects it as the last item of the
        // advert list.
        server.store().insert("adverts", new JSONObject().put("pad_uiid", "pad7104").put("pad_type", "3")
                .put("pad_title", "广告7104").put("pad_http_url", "http://example.com/7104"));
        open("7104", "钱八");
        ViewGroup ads = (ViewGroup) a.findViewById(R.id.messageguanggaolist);
        // The click opens the address with ACTION_VIEW and sends a browse record for this user,
        // which reaches the store later.
        ads.getChildAt(ads.getChildCount() - 1).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.com/7104", page.getDataString());
        await(() -> server.store().find("browselog", "pad_ref_uiid", "pad7104") != null);
        assertEquals("7104", server.store().find("browselog", "pad_ref_uiid", "pad7104").getString("userId"));
    }

    @Test
    public void theTypesPopupAndTheComplaintsOpenWhenNoReplyCame() throws Exception {
        // APP_URL points every request at port 1 on the loopback address so that none gets a
        // reply, and no user is logged in.
        Global.APP_URL = "http://127.0.0.1:1/bplat/serviceEntrance.pz?1=1";
        a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle(MessageActivity.class);
        // Picking complaints must still work with no types or questions loaded, leaving the list
        // empty.
        pick(1);
        assertEquals(0, texts(R.id.pqt_title).size());
    }
}
