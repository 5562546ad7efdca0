/* Part of the backend stand-in (see BackendServer): nearby couriers, send orders and their evaluations,
 * communities users submit, and notices to a parcel's recipient. */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class SendArea {
    private static final String SEND = "com.pz.pz_kd_sendkuaidi.PzKdSendkuaidiAction";
    private static final String SHOUJIAN = "com.pz.pz_kd_shoujian.Pz_kd_shoujianA";
    /** Couriers farther than this from the asked point are not near. */
    private static final double NEAR_METRES = 3000;
    /** Order states as the screens test them. */
    private static final String CANCELLED = "-1", PUBLISHED = "2", TAKEN = "4", SENT = "6", RATED = "8";
    /** The order's keys that saveKdSendForClient writes from its parameters. */
    private static final String[] FORM = { "pksk_content", "pksk_weight", "pksk_size", "pksk_consignee_name",
            "pksk_consignee_mobile", "pksk_consignee_address", "pksk_remark", "pksk_sendaddress" };

    private SendArea() {
    }

    static void register(BackendServer s) {
        s.register("com.pz.pz_kd_owner.Pz_kd_ownerA", "getKdUserLocation_ForClient", r -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(r.param("pko_location_x"));
                lng = Double.parseDouble(r.param("pko_location_y"));
            } catch (NumberFormatException e) {
                return Reply.fail("无法获取您的位置");
            }
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject c : r.store.rows("couriers")) {
                double d = distance(lat, lng, c.optDouble("pko_location_x"), c.optDouble("pko_location_y"));
                if (d <= NEAR_METRES) {
                    near.add(Store.copy(c).put("d", String.valueOf(Math.round(d))));
                }
            }
            near.sort((a, b) -> Double.compare(a.optDouble("d"), b.optDouble("d")));
            return Reply.ok(Store.array(near));
        });
        s.register("com.pz.pz_kd_evaluation.PzKdEvaluationAction", "getKdUserEvaluationList_ForClient", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : r.store.where("evaluations", "pep_user", r.param("pep_user"))) {
                JSONObject by = r.store.find("users", "userId", e.optString("userId"));
                out.add(0, Store.copy(e, "userId").put("pe_time", e.optString("pe_create_time"))
                        .put("name", by == null ? "" : by.optString("name").isEmpty() ? by.optString("userName")
                                : by.optString("name")));
            }
            return Reply.ok(Store.array(out));
        });
        s.register("com.pz.pz_kd_user_evaluation_target.PzKdUserEvaluationTargetAction",
                "getKdUserEvaluationTargetList_ForClient",
                r -> Reply.ok(Store.array(r.store.rows("evaluation_targets"))));

        // A new order is published for couriers to take; with a pksk_uiid the user's published order is
        // saved again (re-edit), keeping its courier and position unless new ones are given (the app
        // sends "null" for none, and "0" for no courier).
        s.register(SEND, "saveKdSendForClient", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            JSONObject order;
            if (r.param("pksk_uiid").isEmpty()) {
                order = new JSONObject().put("pksk_uiid", r.store.newId()).put("userId", r.userId())
                        .put("pksk_state", PUBLISHED).put("pksk_noid", "").put("pkc_ref_uiid", "")
                        .put("pksk_kduserid", "").put("pksk_sendx", "").put("pksk_sendy", "");
                r.store.insert("send_orders", order);
            } else {
                order = order(r, PUBLISHED);
                if (order == null) {
                    return Reply.fail("该订单已不能修改");
                }
            }
            for (String k : FORM) {
                order.put(k, r.param(k));
            }
            for (String k : new String[] { "pksk_kduserid", "pksk_sendx", "pksk_sendy" }) {
                if (!r.param(k).matches("|null|0")) {
                    order.put(k, r.param(k));
                }
            }
            order.put("pksk_time", Store.now());
            return Reply.ok("发单成功", order.optString("pksk_uiid"));
        });
        s.register(SEND, "getMySendKdList_ForClient", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject o : r.store.where("send_orders", "userId", r.userId())) {
                int state = Integer.parseInt(o.optString("pksk_state"));
                if ((r.param("pksk_uiid").isEmpty() || r.param("pksk_uiid").equals(o.optString("pksk_uiid")))
                        && state >= number(r, "pksk_state_start", Integer.MIN_VALUE)
                        && state <= number(r, "pksk_state_end", Integer.MAX_VALUE)) {
                    mine.add(listed(r, o));
                }
            }
            Collections.reverse(mine);
            if (!r.param("pageindex").isEmpty()) {
                mine = Store.page(mine, number(r, "pageindex", 1), number(r, "pagesize", 10));
            }
            return Reply.ok(Store.array(mine));
        });
        s.register(SEND, "publishSendKd_ForClient", r -> {
            JSONObject order = order(r, "0");
            if (order == null) {
                return Reply.fail("该订单不能发布");
            }
            order.put("pksk_state", PUBLISHED);
            return Reply.ok("订单已发布", null);
        });
        s.register(SEND, "cancelSendKd_ForClient", r -> {
            JSONObject order = order(r, "0", PUBLISHED, TAKEN);
            if (order == null) {
                return Reply.fail("该订单不能取消");
            }
            order.put("pksk_state", CANCELLED);
            return Reply.ok("订单已取消", null);
        });
        s.register(SEND, "releaseSeizeSendKd_ForClient", r -> {
            JSONObject order = order(r, TAKEN);
            if (order == null) {
                return Reply.fail("该订单没有被抢");
            }
            order.put("pksk_state", PUBLISHED).put("pksk_kduserid", "");
            return Reply.ok("已解除抢单，订单重新发布", null);
        });
        s.register(SEND, "confirmSendKd_ForClient", r -> {
            JSONObject order = order(r, TAKEN);
            if (order == null) {
                return Reply.fail("该订单不能确认发单");
            }
            for (String k : new String[] { "pksk_noid", "pksk_freight", "pksk_freight_state", "pkc_ref_uiid" }) {
                order.put(k, r.param(k));
            }
            order.put("pksk_state", SENT);
            return Reply.ok("确认发单成功", null);
        });
        s.register(SEND, "saveKdEvaluationForClient", r -> {
            JSONObject order = order(r, SENT);
            if (order == null) {
                return Reply.fail("该订单不能评价");
            }
            JSONObject e = new JSONObject().put("pe_uiid", r.store.newId()).put("userId", r.userId())
                    .put("pep_user", r.param("pep_user")).put("pe_content", r.param("pe_content"))
                    .put("pe_data", r.param("pe_data")).put("pksk_uiid", order.optString("pksk_uiid"))
                    .put("pe_create_time", Store.now());
            for (int i = 1; r.params.containsKey("pe_target" + i); i++) {
                e.put("pe_target" + i, r.param("pe_target" + i)).put("pe_value" + i, r.param("pe_value" + i));
            }
            r.store.insert("evaluations", e);
            order.put("pksk_state", RATED);
            return Reply.ok("评价成功", null);
        });

        s.register("com.pz.pz_kd_resident.PzKdResidentAction", "sumbitRedistForClient", r -> {
            JSONObject c = new JSONObject().put("pkr_uiid", r.store.newId()).put("pkr_title", r.param("pkr_title"))
                    .put("pkr_address", r.param("pkr_address")).put("pkr_x", r.param("pkr_x"))
                    .put("pkr_y", r.param("pkr_y")).put("userId", r.userId() == null ? "" : r.userId());
            r.store.insert("communities", c);
            return Reply.ok("小区已提交", new JSONObject().put("pkr_uiid", c.optString("pkr_uiid")));
        });

        // Notices to a parcel's recipient: the parcel looked up by its number, the text message, and
        // the couriers the user deals with (those of the user's orders).
        s.register("com.pz.pz_kd_something.Pz_kd_somethingA", "findKdAllKDForClient", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject p : r.store.where("parcels", "pkst_noid", r.param("pkst_noid"))) {
                JSONObject owner = r.store.find("users", "mobile", p.optString("pkst_mobile"));
                out.put(new JSONObject().put("pksj_noid", p.optString("pkst_noid"))
                        .put("pksj_destmobile", p.optString("pkst_mobile"))
                        .put("pko_name", owner == null ? "" : owner.optString("name")));
            }
            return Reply.ok(out);
        });
        s.register(SHOUJIAN, "sendSMSCollectionForClient", r -> {
            if (r.param("pksj_destmobile").isEmpty()) {
                return Reply.fail("请输入收件人手机号");
            }
            r.store.sms(r.param("pksj_destmobile"), r.param("pksj_mobile_name") + "您好，您的快递" + r.param("pkst_noid")
                    + "已到，请及时领取。" + r.param("pkst_remark"));
            return Reply.ok("已通知收件人", null);
        });
        s.register("com.pz.kd.user.UserAction", "findKdWorkUser", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            Set<String> ids = new LinkedHashSet<>();
            for (JSONObject o : r.store.where("send_orders", "userId", r.userId())) {
                ids.add(o.optString("pksk_kduserid"));
            }
            JSONArray out = new JSONArray();
            for (String id : ids) {
                JSONObject c = r.store.find("couriers", "id", id);
                if (c != null) {
                    out.put(new JSONObject().put("name", c.optString("name")).put("mobile", c.optString("mobile"))
                            .put("pkb_company_name", companyNames(r, c.optString("pkb_company"))));
                }
            }
            return Reply.ok(out);
        });
    }

    /** The logged-in user's order named by pksk_uiid while it is in one of the given states, or null. */
    private static JSONObject order(Request r, String... states) {
        JSONObject o = r.store.find("send_orders", "pksk_uiid", r.param("pksk_uiid"));
        return o == null || r.userId() == null || !r.userId().equals(o.optString("userId"))
                || !Arrays.asList(states).contains(o.optString("pksk_state")) ? null : o;
    }

    /** An order as the lists show it: with its courier, company and the user's reminder on its number. */
    private static JSONObject listed(Request r, JSONObject o) throws Exception {
        JSONObject c = r.store.find("couriers", "id", o.optString("pksk_kduserid"));
        JSONObject company = r.store.find("companies", "pkc_uiid", o.optString("pkc_ref_uiid"));
        JSONObject reminder = null;
        for (JSONObject re : r.store.where("reminders", "userId", r.userId())) {
            if (!o.optString("pksk_noid").isEmpty() && o.optString("pksk_noid").equals(re.optString("pkre_noid"))) {
                reminder = re;
            }
        }
        return Store.copy(o, "userId").put("name", c == null ? "" : c.optString("name"))
                .put("mobile", c == null ? "" : c.optString("mobile"))
                .put("pkc_name", company == null ? "" : company.optString("pkc_name"))
                .put("pkre_state", reminder == null ? "" : reminder.optString("pkre_state"))
                .put("pkre_uiid", reminder == null ? "" : reminder.optString("pkre_uiid"));
    }

    /** A courier's companies ("0x00"-joined ids) by name. */
    private static String companyNames(Request r, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split("0x00")) {
            JSONObject company = r.store.find("companies", "pkc_uiid", id);
            if (company != null) {
                sb.append(sb.length() == 0 ? "" : " ").append(company.optString("pkc_name"));
            }
        }
        return sb.toString();
    }


    private static int number(Request r, String key, int absent) {
        return r.param(key).isEmpty() ? absent : Integer.parseInt(r.param(key));
    }

    /** Metres between two points (haversine on the earth's equatorial radius). */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat1 - lat2) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng1 - lng2) / 2), 2);
        return 2 * Math.asin(Math.sqrt(a)) * 6378137;
    }

}
