/*
 * Runs on the plain Robolectric runner with only the application context and no server or login.
 * Each helper checked works on strings, the clock or toasts alone.
 */
package com.pz.kd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.SystemClock;

import com.jalrera.utils.Utils;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The rules every screen rests on: the reply envelope, its payloads, the mobile check, double taps. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void successReplyGivesDataAndToastsItsMessage() {
        // A success envelope. Its data field comes back as raw JSON text, not parsed.
        String reply = "{\"success\":true,\"msg\":\"已保存\",\"data\":[{\"a\":1}]}";
        assertTrue(MessageUtil.showToastReturnSucess(reply, ctx));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"a\":1}]", MessageUtil.noShowToastAndReturnData(reply, ctx));
    }

    @Test
    public void failureAndUnreadableRepliesGiveFalseAndNoData() {
        String refused = "{\"success\":false,\"msg\":\"错误\",\"data\":null}";
        assertFalse(MessageUtil.noShowToastReturnSucess(refused, ctx));
        // A refusal gives empty data but still toasts its msg, as the next assertion shows.
        assertEquals("", MessageUtil.showToastAndReturnData(refused, ctx));
        assertEquals("错误", ShadowToast.getTextOfLatestToast());
        // null, an empty string, non-JSON, and JSON with no success field all count as failure
        // with empty data.
        for (String bad : new String[] {null, "", "<html>", "{\"msg\":\"x\"}"}) {
            assertFalse(MessageUtil.showToastReturnSucess(bad, ctx));
            assertEquals("", MessageUtil.noShowToastAndReturnData(bad, ctx));
        }
    }

    @Test
    public void jsonValuesBecomeStringsAndNoJsonThrows() throws JSONException {
        // Every value becomes its string form. JSON null becomes the four-letter text "null", not
        // a Java null.
        Map<String, String> m = JsonHelper.toMap("{\"n\":3,\"b\":true,\"z\":null,\"s\":\"文\"}");
        assertEquals("3", m.get("n"));
        assertEquals("true", m.get("b"));
        assertEquals("null", m.get("z"));
        assertEquals("文", m.get("s"));
        List<Map<String, String>> list = JsonHelper.toMapList("[{\"k\":\"1\"},{\"k\":\"2\"}]");
        assertEquals("2", list.get(1).get("k"));
        // A key absent from the object gives Java null, unlike a JSON null value.
        assertNull(list.get(0).get("missing"));
        // For null, empty or non-JSON input, toMapList throws JSONException instead of returning
        // an empty list.
        for (String bad : new String[] {null, "", "x"}) {
            try {
                JsonHelper.toMapList(bad);
                fail();
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void mobileMustBeElevenDigitsStartingWithOne() {
        // Ten digits, a leading 2 and a trailing letter each fail.
        assertTrue(Utils.isMobile("13800000001"));
        assertFalse(Utils.isMobile("1380000000"));
        assertFalse(Utils.isMobile("23800000001"));
        assertFalse(Utils.isMobile("1380000000a"));
    }

    @Test
    public void secondTapInsideTheWindowIsADoubleClick() {
        // The first call only records a tap time, so its own result is not checked.
        CommonUtils.isFastDoubleClick500();
        assertTrue(CommonUtils.isFastDoubleClick500());
        // After 600 ms the 500 ms window has passed. Then, 2000 ms after the previous check, the
        // 3000 ms variant still reports a double click.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        assertFalse(CommonUtils.isFastDoubleClick500());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(2000));
        assertTrue(CommonUtils.isFastDoubleClick3000());
    }
}
