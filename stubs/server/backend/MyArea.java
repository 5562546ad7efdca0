/*
 * Part of the backend stand-in (see BackendServer): the account area of 我的小柿. The profile, the three
 * bound recipient phones, parcels addressed to the user, notices, the money and score records, cash-backs,
 * withdrawals and their rules page, the daily sign-in and the newest client version.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class MyArea {
    private static final String OWNER = "com.pz.pz_kd_owner.Pz_kd_ownerA";
    private static final String USER_ACTION = "com.pz.kd.user.UserAction";
    private static final String COMMON = "com.xiaoshi.kd.mobile.interfaces.KdCommon";
    private static final String FUND = "com.pz.sys_base_acount_fund.SysBaseAcountFundAction";
    private static final String WITHDRAW = "com.pz.pz_kd_withdraw_cash.PzKdWithdrawCashAction";
    private static final String[] PROFILE = {"name", "email", "sbu_alipay", "sbu_weixin", "sbu_sex", "sbu_like",
            "sbu_career", "pko_province", "pko_city", "pko_county", "pko_street", "pkr_ref_title", "pko_location_x",
            "pko_location_y", "pko_building"};
    private static final int SIGN_IN_POINTS = 5;

    private MyArea() {
    }

    static void register(BackendServer s) {
        s.register(OWNER, "updateUserInfo_ForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            for (String k : PROFILE) {
                u.put(k, r.param(k));
            }
            // the user's community id: findCurrentUserInfoForClient answers it as pko_ref_uiid
            u.put("pko_ref_uiid", r.param("pkr_ref_uiid")).put("pkr_ref_uiid", r.param("pkr_ref_uiid"));
            return Reply.ok("保存成功", null);
        });
        // UpdateSelfSetActivity reads the community id of this one as pkr_ref_uiid (and saves it so)
        s.register(OWNER, "findOneUserInfoForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            JSONObject c = Store.copy(u, "user_pass");
            if (!c.has("pkr_ref_uiid")) {
                c.put("pkr_ref_uiid", u.optString("pko_ref_uiid"));
            }
            return Reply.ok(new JSONArray().put(c));
        });
        s.register(OWNER, "findCurrentUserBegingMobile", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            JSONObject slots = new JSONObject();
            for (int i = 1; i <= 3; i++) {
                slots.put("pko_relative_mobile" + i, u.optString("pko_relative_mobile" + i));
            }
            return Reply.ok(slots);
        });
        // the app compares the code itself, so the reply carries it
        s.register(USER_ACTION, "sendUserBindSMSCode", r -> {
            return Reply.ok("验证码已发送", AccountArea.sendCode(r, r.param("mobile")));
        });
        s.register(USER_ACTION, "bindNewMobile", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            if (!isSlot(r.param("currentbing")) || AccountArea.lastCode(r, r.param("mobile")).isEmpty()) {
                return Reply.fail("绑定失败");
            }
            u.put(r.param("currentbing"), r.param("mobile"));
            return Reply.ok("绑定成功", null);
        });
        s.register(USER_ACTION, "bindRemoveMobile", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            if (!isSlot(r.param("currentbing"))) {
                return Reply.fail("解除绑定失败");
            }
            u.put(r.param("currentbing"), "");
            return Reply.ok("解除绑定成功", null);
        });
        // parcels addressed to the mobile, with their newest tracking event
        s.register(COMMON, "getMyKdList_ForClient", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : newestFirst(r.store.where("parcels", "pkst_mobile", r.param("mobile")), "pkst_time")) {
                JSONObject com = r.store.find("companies", "pkc_uiid", p.optString("pkc_ref_uiid"));
                JSONObject last = p.getJSONArray("events").optJSONObject(0);
                out.put(new JSONObject().put("pksk_noid", p.optString("pkst_noid"))
                        .put("pkc_ref_uiid", p.optString("pkc_ref_uiid"))
                        .put("pkc_name", com == null ? "" : com.optString("pkc_name"))
                        .put("pksk_content", p.optString("pkst_content"))
                        .put("pkre_logisticsinfo", last == null ? "" : last.optString("context"))
                        .put("pkre_refreshtime", last == null ? "" : last.optString("time")));
            }
            return Reply.ok(out);
        });
        s.register(COMMON, "getNoticeList_ForClient", r -> {
            List<JSONObject> rows = newestFirst(r.store.where("notices", "platform", r.param("platform")), "time");
            return Reply.ok(Store.array(Store.page(rows, number(r.param("pageindex"), 1),
                    number(r.param("pagesize"), 10)), "platform"));
        });
        s.register(FUND, "getMyAcountFundList_ForClient", r -> records(r, "fund_records", "account"));
        s.register(FUND, "getMyCoresFundList_ForClient", r -> records(r, "fund_records", "score"));
        s.register("com.pz.pz_kd_cash_back.PzKdCashBackAction", "getMyCashBackList_ForClient",
                r -> records(r, "cash_backs", null));
        s.register(WITHDRAW, "getMyWithdrawCashList_ForClient", r -> records(r, "withdrawals", null));
        s.register(WITHDRAW, "saveKdWithdrawCashForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            double amount;
            try {
                amount = Double.parseDouble(r.param("pkwc_account"));
            } catch (NumberFormatException e) {
                return Reply.fail("提现金额不正确");
            }
            String to = "1".equals(r.param("pkwc_to")) ? "支付宝" : "2".equals(r.param("pkwc_to")) ? "微信" : null;
            double balance = u.optDouble("sbu_account", 0);
            if (to == null || amount <= 0 || amount > balance) {
                return Reply.fail(to == null ? "请选择提现方式" : "提现金额为空或不足");
            }
            String now = Store.now();
            u.put("sbu_account", String.format(Locale.ROOT, "%.2f", balance - amount));
            r.store.insert("withdrawals", new JSONObject().put("userId", u.optString("userId"))
                    .put("pkwc_uiid", r.store.newId()).put("pkwc_account", r.param("pkwc_account"))
                    .put("pkwc_to", r.param("pkwc_to")).put("pkwc_state", "0").put("pkwc_time", now));
            r.store.insert("fund_records", fund(u, "account", "-" + r.param("pkwc_account"), "提现到" + to, now));
            return Reply.ok("提现申请已提交", null);
        });
        s.register(FUND, "signInForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            String now = Store.now();
            String today = now.substring(0, 10);
            for (JSONObject row : r.store.where("signins", "userId", u.optString("userId"))) {
                if (today.equals(row.optString("date"))) {
                    return Reply.fail("今天已签到");
                }
            }
            r.store.insert("signins", new JSONObject().put("userId", u.optString("userId")).put("date", today));
            u.put("sbu_scores", String.valueOf(number(u.optString("sbu_scores"), 0) + SIGN_IN_POINTS));
            r.store.insert("fund_records", fund(u, "score", "+" + SIGN_IN_POINTS, "每日签到", now));
            return Reply.ok("签到成功，积分+" + SIGN_IN_POINTS, null);
        });
        s.register(COMMON, "getNewestVersion_ForClient", r -> {
            JSONObject newest = null;
            for (JSONObject v : r.store.where("versions", "platform", r.param("platform"))) {
                if (newest == null || v.optInt("versionCode") > newest.optInt("versionCode")) {
                    newest = v;
                }
            }
            return newest == null ? Reply.fail("没有版本信息") : Reply.ok(Store.copy(newest, "platform"));
        });
        s.page("/html/withdrawals.html", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>提现规则</title>"
                    + "</head><body><h3>提现规则</h3><ol>");
            for (JSONObject rule : r.store.rows("withdrawal_rules")) {
                html.append("<li>").append(rule.optString("text")).append("</li>");
            }
            return html.append("</ol></body></html>").toString();
        });
    }

    private static boolean isSlot(String name) {
        return name.matches("pko_relative_mobile[123]");
    }

    /** The logged-in user's rows of a table (of one kind, when given), newest first. */
    private static Reply records(Request r, String table, String kind) throws Exception {
        if (r.user() == null) {
            return Reply.notLoggedIn();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : r.store.where(table, "userId", r.userId())) {
            if (kind == null || kind.equals(row.optString("kind"))) {
                rows.add(row);
            }
        }
        String time = table.equals("fund_records") ? "sbaf_changgetime"
                : table.equals("cash_backs") ? "pkcb_time" : "pkwc_time";
        return Reply.ok(Store.array(newestFirst(rows, time), "userId", "kind"));
    }

    private static JSONObject fund(JSONObject u, String kind, String amount, String remark, String time)
            throws Exception {
        return new JSONObject().put("userId", u.optString("userId")).put("kind", kind)
                .put("sbaf_changgeamount", amount).put("sbaf_changgeremark", remark).put("sbaf_changgetime", time);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows, String timeKey) {
        List<JSONObject> sorted = new ArrayList<>(rows);
        Collections.reverse(sorted);
        sorted.sort((a, b) -> b.optString(timeKey).compareTo(a.optString(timeKey)));
        return sorted;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

}
