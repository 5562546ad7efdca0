package com.jalrera.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrevio.xiaoshigr.AppTestCase;

import org.json.JSONObject;

/** Tests of the account area: each makes its own logged-in user on the stand-in. */
public abstract class AccountTestCase extends AppTestCase {

    protected JSONObject newUser(String mobile) throws Exception {
        String id = server.store().newId();
        server.store().insert("users", new JSONObject().put("userId", id).put("mobile", mobile)
                .put("user_pass", "pw").put("name", "李四").put("sbu_account", "80.00").put("sbu_scores", "30")
                .put("pko_relative_mobile1", "13900000011").put("pko_ref_uiid", "r1").put("pkr_ref_title", "嘉绿苑")
                .put("sbu_recommendedlink", "http://127.0.0.1/share/" + id + ".html"));
        return loginAs(mobile);
    }

    /** Taps the view and gives the class of the screen it opened. */
    protected static String opened(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** The rows of a screen's list, once its reply has filled it. */
    protected ListAdapter rows(Activity a, int listId) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The text a list row shows in one of its views. */
    protected String shown(ListAdapter rows, int row, int viewId) {
        return text(rows.getView(row, null, new LinearLayout(app())), viewId);
    }
}
