/*
 * Part of the backend stand-in (see BackendServer): companies, parcel lookup and the tracking address,
 * the search log, banners, adverts with their pages and browse log, reminders, and a parcel's deal
 * actions.
 */
package backend;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchArea {
    private static final String REMINDER = "com.pz.pz_kd_reminder.PzKdReminderAction";
    private static final String SEARCH_LOG = "com.pz.pz_kd_user_searchlog.Pz_kd_user_searchlogA";
    private static final String SOMETHING = "com.pz.pz_kd_something.Pz_kd_somethingA";

    private SearchArea() {
    }

    static void register(BackendServer s) {
        s.register("com.pz.pz_kd_company.PzkdcompanyA", "findKdAllComForClient",
                r -> Reply.ok(Store.array(r.store.rows("companies"))));

        // The parcel's details name its company and the tracking address, which answers for any number.
        s.register("com.xiaoshi.kd.mobile.interfaces.KdCommon", "queryKdDetails", r -> {
            JSONObject com = r.store.find("companies", "pkc_uiid", r.param("pkc_ref_uiid"));
            if (com == null) {
                return Reply.fail("未知的快递公司");
            }
            String no = r.param("pkst_noid");
            return Reply.ok(new JSONObject().put("pkc_name", com.optString("pkc_name")).put("pkst_noid", no)
                    .put("type", com.optString("pkc_type"))
                    .put("kd_url", r.baseUrl + "/track?kdNo=" + URLEncoder.encode(no, "UTF-8")
                            + "&type=" + com.optString("pkc_type")));
        });
        s.page("/track", r -> {
            JSONObject parcel = parcel(r, r.param("kdNo"));
            JSONObject com = parcel == null ? null
                    : r.store.find("companies", "pkc_uiid", parcel.optString("pkc_ref_uiid"));
            if (com == null || !com.optString("pkc_type").equals(r.param("type"))) {
                return new JSONObject().put("message", "单号不存在或者已经过期").put("status", "201")
                        .put("state", "").put("data", new JSONArray()).toString();
            }
            return new JSONObject().put("message", "ok").put("status", "200")
                    .put("state", parcel.optString("kd_state")).put("data", parcel.getJSONArray("events"))
                    .toString();
        });

        s.register(SEARCH_LOG, "addSearchLogVoid", r -> {
            JSONObject com = r.store.find("companies", "pkc_uiid", r.param("pkc_ref_uiid"));
            if (r.user() == null || com == null) {
                return Reply.fail("");
            }
            r.store.insert("searchlog", new JSONObject().put("pkus_uiid", r.store.newId())
                    .put("userId", r.userId()).put("pkus_searchvalue", r.param("pkus_searchvalue"))
                    .put("pkus_time", Store.now()).put("pkc_uiid", com.optString("pkc_uiid"))
                    .put("pkc_name", com.optString("pkc_name")));
            return Reply.ok(null);
        });
        s.register(SEARCH_LOG, "findKdSearchLogForClient", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            List<JSONObject> log = new ArrayList<>(r.store.where("searchlog", "userId", r.userId()));
            Collections.reverse(log);
            return Reply.ok(Store.array(log, "userId"));
        });

        s.register("com.pz.pz_kd_lunbotu.PzKdLunbotuAction", "getAllLunbotu", r -> {
            JSONArray banners = Store.array(r.store.rows("banners"));
            for (int i = 0; i < banners.length(); i++) {
                JSONObject b = banners.getJSONObject(i);
                if (b.optString("pkl_url").startsWith("/")) {
                    b.put("pkl_url", r.baseUrl + b.optString("pkl_url"));
                }
            }
            return Reply.ok(banners);
        });
        s.register("com.pz.pz_advertisement.PzAdvertisementAction", "getAdvertisementList_ForClient",
                r -> Reply.ok(Store.array(r.store.where("adverts", "pad_type", r.param("pad_type")), "pad_content")));
        // An advert's page, <pad_uiid>.html under BASE_APP_URL.
        s.page("/pad", r -> {
            JSONObject ad = r.store.find("adverts", "pad_uiid", r.path.substring(1, r.path.length() - ".html".length()));
            return ad == null ? "<html><body>页面不存在</body></html>"
                    : "<html><head><meta charset=\"UTF-8\"><title>" + ad.optString("pad_title") + "</title></head><body><h1>"
                            + ad.optString("pad_title") + "</h1><p>" + ad.optString("pad_content") + "</p></body></html>";
        });
        s.register("com.pz.pz_browse_log.PzBrowseLogAction", "saveBrowseLogForClient", r -> {
            if (r.store.find("adverts", "pad_uiid", r.param("pad_ref_uiid")) == null) {
                return Reply.fail("广告不存在");
            }
            r.store.insert("browselog", new JSONObject().put("pbl_uiid", r.store.newId()).put("userId", r.userId())
                    .put("pad_ref_uiid", r.param("pad_ref_uiid")).put("pbl_time", Store.now()));
            return Reply.ok(null);
        });

        s.register(REMINDER, "saveKdReminderForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            JSONObject reminder = null;
            for (JSONObject row : r.store.where("reminders", "userId", r.userId())) {
                if (row.optString("pkre_noid").equals(r.param("pkre_noid"))
                        && row.optString("pkre_type").equals(r.param("pkre_type"))) {
                    reminder = row;
                }
            }
            if (reminder == null) {
                reminder = new JSONObject().put("pkre_uiid", r.store.newId()).put("userId", r.userId())
                        .put("pkre_noid", r.param("pkre_noid")).put("pkre_type", r.param("pkre_type"))
                        .put("pkc_ref_uiid", r.param("pkc_ref_uiid")).put("pkre_mobile", u.optString("mobile"));
                r.store.insert("reminders", reminder);
            }
            reminder.put("pkre_state", r.param("pkre_state"));
            return Reply.ok("已开启提醒", reminder.optString("pkre_uiid"));
        });
        s.register(REMINDER, "getMyReminderList_ForClient", r -> r.user() == null ? Reply.notLoggedIn()
                : Reply.ok(Store.array(r.store.where("reminders", "userId", r.userId()), "userId")));
        s.register(REMINDER, "closeKdReminderForClient", r -> {
            JSONObject reminder = r.store.find("reminders", "pkre_uiid", r.param("pkre_uiid"));
            if (reminder == null || r.user() == null || !reminder.optString("userId").equals(r.userId())) {
                return Reply.fail("提醒不存在");
            }
            reminder.put("pkre_state", "0");
            return Reply.ok("已取消提醒", null);
        });

        // One parcel's details and the four things its receiver can do with it.
        s.register(SOMETHING, "findKdSomethingForClient", r -> {
            JSONObject parcel = parcel(r, r.param("pkst_noid"));
            return parcel == null ? Reply.fail("快递不存在") : Reply.ok(Store.copy(parcel, "events"));
        });
        deal(s, "updateKdApplyToSDYForClient", "pkst_apply_sdy", "1", "已申请投递到速递易");
        deal(s, "updateKdReadedForClient", "pkst_if_readed", "1", "快递信息已确认");
        deal(s, "updateKdCommitErrorForClient", "pkst_state", "3", "已提交错误，快件将退回");
        deal(s, "updateKdSignOtherForClient", "pkst_sign_other", "1", "已登记他人代签");
    }

    private static void deal(BackendServer s, String method, String key, String value, String msg) {
        s.register(SOMETHING, method, r -> {
            JSONObject parcel = parcel(r, r.param("pkst_noid"));
            if (parcel == null) {
                return Reply.fail("快递不存在");
            }
            parcel.put(key, value);
            return Reply.ok(msg, null);
        });
    }

    private static JSONObject parcel(Request r, String no) {
        return r.store.find("parcels", "pkst_noid", no);
    }

}
