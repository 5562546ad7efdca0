/*
 * Holds application-wide constants and mutable state: server address strings, a run of integer
 * identifiers numbered in declaration order from a shared counter, user location and status flags,
 * plus two static helpers for debug logging and for applying a custom typeface to a view tree. The
 * integer identifiers serve as Message.what codes for the BaseActivity handler and as call ids
 * that travel in Message.arg1 to subclasses' call method. All members are static, so a value set
 * here is seen by every activity in the process.
 */
package com.jalrera;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Global {

    public static Typeface tf;
    /**
     * Counter behind every id below. Each FIRST_VAL++ hands out the current value and then
     * increments it, and static initializers run top to bottom, so UPDATA_UI_LOGIN_PASS gets 13,
     * REQ_FOR_REGISTER_SUCCESS gets 14, and so on. Inserting or reordering a declaration shifts
     * every later value. Because FIRST_VAL is not final, none of these ids are compile-time
     * constants, so they cannot be used as switch case labels.
     */
    public static int FIRST_VAL = 13;
    public static final String BASE_RES_URL_TEST = "http://www.courier.example";

    public static final String BASE_RES_POST_TEST = "";
    public static final String BASE_APP_URL_TEST = "http://192.168.1.6:8080";
    public static final String BASE_APP_POST_TEST = "";
    /**
     * Built by joining the test base address with the service entrance path; the online variant
     * below is put together the same way.
     */
    public static final String APP_URL_TEST = BASE_APP_URL_TEST
            + "/bplat/serviceEntrance.pz?1=1";

    public static final String BASE_RES_URL_TEST_ONLINE = "http://www.courier.example";
    public static final String BASE_RES_POST = "";
    public static final String BASE_APP_URL_TEST_ONLINE = "http://203.0.113.10:80";
    public static final String BASE_APP_POST = "";
    public static final String APP_URL_TEST_ONLINE = BASE_APP_URL_TEST_ONLINE
            + "/bplat/serviceEntrance.pz?1=1";

    public static final String BASE_RES_URL = "http://www.courier.example";

    public static final int UPDATA_UI_LOGIN_PASS = FIRST_VAL++;

    public static final int REQ_FOR_REGISTER_SUCCESS = FIRST_VAL++;
    public static final int REQ_FOR_LOGIN_SUCCESS = FIRST_VAL++;
    public static final int RESULT_LOGIN_ERROR = FIRST_VAL++;

    // 主线程用
    public static final int WHAT_CLOSE_ACTIVITY = FIRST_VAL++;
    public static final int WHAT_UPDATE_IMG = FIRST_VAL++;
    public static final int WHAT_SHOW_PROGRESS_DIALOG = FIRST_VAL++;
    public static final int WHAT_SHOW_PROGRESS_NODATA = FIRST_VAL++;
    public static final int WHAT_CANCEL_DIALOG = FIRST_VAL++;

    // 图片下载 参数
    public static final int CALL_IMG_LOADED = FIRST_VAL++;
    /**
     * SHOW_TOAST_TEXT is 23 and CALL_FUNCTION is 24; these are the what codes checked by
     * BaseActivity's toast and call-dispatch branches.
     */
    public static final int SHOW_TOAST_TEXT = FIRST_VAL++;

    public static final int CALL_FUNCTION = FIRST_VAL++;

    /**
     * Call ids from 25 (CALL_UPDATA_HISTORY_UI) to 70 (CALL_CHECK_CASH_WAY), which can be passed
     * as callId to runCallFunctionInHandler and then reach a subclass's call on the UI thread.
     * They share the counter with the what codes but travel in arg1, so the two ranges are read
     * from different message fields.
     */
    public static final int CALL_UPDATA_HISTORY_UI = FIRST_VAL++;
    public static final int CALL_KDY_EVA_UI = FIRST_VAL++;
    public static final int CALL_HISTORY_ITEM_ONCLICK = FIRST_VAL++;
    public static final int CALL_COURIER_ITEM_ONCLICK = FIRST_VAL++;
    public static final int CALL_KDY_EVA_ITEM_ONCLICK = FIRST_VAL++;
    public static final int CALL_COURIER_CALL_MLBL_ONCLICK = FIRST_VAL++;
    public static final int CALL_ADVS_LIST_ITEM_ONCLICK = FIRST_VAL++;
    public static final int CALL_GET_KD_COMPANY = FIRST_VAL++;
    public static final int CALL_TIME_THREE_SECONDS = FIRST_VAL++;
    public static final int CALL_ADVS_LOAD_SUCCESS = FIRST_VAL++;
    public static final int CALL_ADVS_LIST_LOAD_SUCCESS = FIRST_VAL++;
    public static final int CALL_UPDATA_SEARCHKD_UI = FIRST_VAL++;
    public static final int CALL_UPDATA_SEARCH_KD_UI = FIRST_VAL++;
    public static final int CALL_UPDATA_COURIER_UI = FIRST_VAL++;
    public static final int CALL_SEND_KD_ENTER = FIRST_VAL++;
    public static final int CALL_RE_EDIT_SEND_KD_INFORMATION = FIRST_VAL++;
    public static final int CALL_SEND_KD_CANCAL = FIRST_VAL++;
    public static final int CALL_PING_JIA = FIRST_VAL++;
    public static final int CALL_TI_XING_SHOU_JIAN_REN = FIRST_VAL++;
    public static final int CALL_TI_XING_SHOU_JIAN_CLOSE = FIRST_VAL++;
    public static final int CALL_TXSJR_INFORMATION = FIRST_VAL++;
    public static final int REQ_FOR_SET_MY_XIAOQU = FIRST_VAL++;
    public static final int REQ_FOR_SET_INIT_DATA = FIRST_VAL++;
    public static final int CALL_REFRESH_KD_DATA = FIRST_VAL++;
    public static final int CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_1 = FIRST_VAL++;
    public static final int CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_2 = FIRST_VAL++;
    public static final int CALL_SHANCHU_BANGDING_LIANXIREN_SUCCESS_3 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_LIANXIREN_1 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_LIANXIREN_2 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_LIANXIREN_3 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_1 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_2 = FIRST_VAL++;
    public static final int CALL_TIANJIA_BANGDING_3 = FIRST_VAL++;
    public static final int CALL_UPDATE_USER_INFORMATION = FIRST_VAL++;

    public static final int CALL_GET_XIAOQU_MSG = FIRST_VAL++;
    public static final int CALL_GET_XIAOQU_SUCCESS = FIRST_VAL++;
    public static final int CALL_ADD_USER_ADDRESS = FIRST_VAL++;
    public static final int CALL_UPDATA_ADDRESS = FIRST_VAL++;
    public static final int CALL_WEIXIN_NEXT = FIRST_VAL++;
    public static final int CALL_WEIXIN_NEXT_TWO = FIRST_VAL++;
    public static final int CALL_UPDATA_MONEY = FIRST_VAL++;
    public static final int CALL_JIE_QU_QIANG_ZHAN_KD = FIRST_VAL++;
    public static final int CALL_CLOSE_YUYUETIXING = FIRST_VAL++;
    public static final int CALL_OPEN_YUYUETIXING = FIRST_VAL++;
    public static final int CALL_UPDATA_YUYUETIXING_UI = FIRST_VAL++;
    public static final int CALL_CHECK_CASH_WAY = FIRST_VAL++;

    // handler
    public static final int WHAT_CALL_FUNCTION = FIRST_VAL++;
    public static final int WHAT_SHOW_TOAST_TEXT = FIRST_VAL++;

    /**
     * Unlike the final test addresses above, BASE_APP_URL and APP_URL are mutable statics, so any
     * code may reassign them at run time and every later reader sees the new value.
     */
    public static String BASE_APP_URL = "http://app.courier.example";
    public static String APP_URL = "http://app.courier.example/bplat/serviceEntrance.pz?1=1";

    /**
     * Coordinates are kept as strings and stay null until something stores a location, so readers
     * must handle null.
     */
    public static String userLatitude = null; // 用户纬度
    public static String userLongitude = null; // 用户经度

    public static boolean isUpDataKdMsg = false; // 是否更新发快递area和kd_type
    public static boolean isRegisterSuccess = false;
    public static boolean isPingJiaSuccess = false; // 是否评价成功

    /**
     * Logs info.toString() at debug level under a fixed tag; a null argument is skipped rather
     * than logged.
     */
    public static void debug(Object info) {
        if (info != null)
            Log.d("courierapp", info.toString());
    }

    /**
     * Applies the shared typeface to the text views under root, depth first. The font is loaded
     * from the asset file only on the first call and cached in tf. Each child that is a ViewGroup
     * is walked by calling this method again, so nested layouts of any depth are covered. The
     * context is needed only for that first asset load.
     */
    public static void changeFonts(ViewGroup root, Context act) {
        if (tf == null)
            tf = Typeface.createFromAsset(act.getAssets(), "mnjxy.TTF");

        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(tf);
            } else if (v instanceof Button) {
                ((Button) v).setTypeface(tf);
            } else if (v instanceof EditText) {
                ((EditText) v).setTypeface(tf);
            } else if (v instanceof ViewGroup) {
                changeFonts((ViewGroup) v, act);
            }
        }
    }
}
