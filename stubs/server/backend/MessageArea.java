/*
 * Part of the backend stand-in (see BackendServer): messages and their types, questions and their
 * types, parcel feedback, evaluations, regions and communities, the profile's region and community,
 * and the per-company pickup choices.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageArea {
    private static final String QUESTION = "com.pz.pz_question_info.PzQuestionInfoAction";
    private static final String OWNER = "com.pz.pz_kd_owner.Pz_kd_ownerA";
    private static final String TASK = "com.pz.pz_kd_owner_task.PzKdOwnerTaskAction";
    /** The tables DataServices.getDataList may read. */
    private static final List<String> DATA_TABLES = Arrays.asList("pzmg_type");

    private MessageArea() {
    }

    static void register(BackendServer s) {
        s.register("com.pz.bplat.service.DataServices", "getDataList", r -> {
            if (!DATA_TABLES.contains(r.param("tablename"))) {
                return Reply.fail("不能读取该表");
            }
            List<String> fields = Arrays.asList(r.param("searchfield").split(","));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject row : r.store.rows(r.param("tablename"))) {
                boolean keep = true;
                for (int i = 0; !r.param("wherefield" + i).isEmpty(); i++) {
                    keep &= r.param("wherevalue" + i).equals(row.optString(r.param("wherefield" + i)));
                }
                if (keep && contains(row, r.param("searchvalue"), fields.toArray(new String[0]))) {
                    rows.add(row);
                }
            }
            String order = r.param("orderfield0");
            if (!order.isEmpty()) {
                rows.sort((a, b) -> compare(a.optString(order), b.optString(order)));
            }
            JSONArray out = new JSONArray();
            for (JSONObject row : rows) {
                JSONObject o = new JSONObject();
                for (String f : fields) {
                    o.put(f, row.opt(f));
                }
                out.put(o);
            }
            return Reply.ok(out);
        });
        // The messages sent to everyone ("pzmgg_to" empty) or to the user, narrowed by what is asked.
        s.register("com.pz.pzmg_group.PzmgGroupAction", "requestmymessage", r -> {
            String me = r.userId();
            if (me == null) {
                return Reply.notLoggedIn();
            }
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject m : r.store.rows("messages")) {
                String to = m.optString("pzmgg_to");
                if ((to.isEmpty() || to.equals(me)) && matches(r, m, "pzmgg_uiid") && matches(r, m, "pzmgt_ref_uiid")
                        && contains(m, r.param("searchvalue"), "pzmgg_title", "pzmgg_content")) {
                    out.add(m);
                }
            }
            return Reply.ok(Store.array(out, "pzmgg_to"));
        });
        // The evaluations the user wrote, with the user's and the courier's name and mobile.
        s.register("com.pz.pz_kd_evaluation.PzKdEvaluationAction", "getEvaluationList_ForClient", r -> {
            JSONObject me = r.user();
            if (me == null) {
                return Reply.notLoggedIn();
            }
            JSONArray out = new JSONArray();
            for (JSONObject e : r.store.rows("evaluations")) {
                if (me.optString("userId").equals(e.optString("userId"))) {
                    JSONObject courier = r.store.find("couriers", "id", e.optString("pep_user"));
                    out.put(Store.copy(e).put("username", me.optString("name", me.optString("userName")))
                            .put("usermobile", me.optString("mobile"))
                            .put("kuaidiyuanname", courier == null ? "" : courier.optString("name"))
                            .put("kuaidiyuanmobile", courier == null ? "" : courier.optString("mobile")));
                }
            }
            return Reply.ok(out);
        });
        s.register("com.pz.pz_question_type.PzQuestionTypeAction", "getQuestionTypeList_ForClient",
                r -> Reply.ok(Store.array(r.store.where("question_types", "pqt_type", r.param("pqt_type")))));
        // The posts of the question types of the asked kind, newest first, with the poster and type.
        s.register(QUESTION, "getQuestionInfoList_ForClient", r -> {
            JSONArray out = new JSONArray();
            List<JSONObject> questions = r.store.rows("questions");
            for (int i = questions.size() - 1; i >= 0; i--) {
                JSONObject q = questions.get(i);
                JSONObject type = r.store.find("question_types", "pqt_uiid", q.optString("pqt_ref_uiid"));
                if (type != null && type.optString("pqt_type").equals(r.param("pqt_type"))) {
                    JSONObject poster = r.store.find("users", "userId", q.optString("userId"));
                    out.put(Store.copy(q, "userId").put("pqt_title", type.optString("pqt_title"))
                            .put("name", poster == null ? "" : poster.optString("name"))
                            .putOpt("mobile", poster == null ? null : poster.opt("mobile")));
                }
            }
            return Reply.ok(out);
        });
        s.register(QUESTION, "saveKdSendForClient", r -> {
            if (r.user() == null) {
                return Reply.notLoggedIn();
            }
            if (r.store.find("question_types", "pqt_uiid", r.param("pqt_ref_uiid")) == null) {
                return Reply.fail("请选择问题类型");
            }
            if (r.param("pqi_suggest").trim().isEmpty()) {
                return Reply.fail("请输入内容");
            }
            r.store.insert("questions", new JSONObject().put("pqi_uiid", r.store.newId())
                    .put("pqt_ref_uiid", r.param("pqt_ref_uiid")).put("pqi_suggest", r.param("pqi_suggest"))
                    .put("userId", r.userId()).put("pqt_time", Store.now()).put("pqi_answer_content", "")
                    .put("pqi_answer_time", ""));
            return Reply.ok("提交成功", null);
        });
        s.register("com.pz.pz_kd_question.Pz_kd_questionA", "saveQuestionForClient", r -> {
            if (r.param("pkst_noid").isEmpty()) {
                return Reply.fail("运单号不能为空");
            }
            r.store.insert("parcel_questions", new JSONObject().put("pkst_uiid", r.store.newId())
                    .put("pkst_noid", r.param("pkst_noid")).put("pkst_mobile", r.param("pkst_mobile"))
                    .put("pkst_lianximobile", r.param("pkst_lianximobile"))
                    .put("pkst_remark", r.param("pkst_remark")).put("userId", r.param("pz_userid"))
                    .put("pkst_time", Store.now()));
            return Reply.ok("提交成功", null);
        });
        s.register("com.pz.pz_kd_province.PzKdProvinceAction", "findKdAllProvinceForClient", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : r.store.where("regions", "pkp_puiid", r.param("pkp_puiid"))) {
                if (p.optString("pkp_level").equals(r.param("level"))) {
                    out.add(p);
                }
            }
            return Reply.ok(Store.array(out));
        });
        // The communities in the region or in any region under it.
        s.register("com.pz.pz_kd_resident.PzKdResidentAction", "findKdAllRedistForClient", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : r.store.rows("communities")) {
                for (String at = c.optString("pkp_ref_uiid", null); at != null; ) {
                    if (at.equals(r.param("pkp_ref_uiid"))) {
                        out.add(c);
                        break;
                    }
                    JSONObject region = r.store.find("regions", "pkp_uiid", at);
                    at = region == null ? null : region.optString("pkp_puiid", null);
                }
            }
            return Reply.ok(Store.array(out));
        });
        // Kept on the user with the region titles, so the profile reads back whole.
        s.register(OWNER, "updateUserInfoForClient", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            for (String k : new String[] {"pko_province", "pko_city", "pko_county", "pko_street"}) {
                JSONObject region = r.store.find("regions", "pkp_uiid", r.param(k));
                u.put(k, r.param(k)).put(k + "_title", region == null ? "" : region.optString("pkp_title"));
            }
            for (String k : new String[] {"pkr_ref_uiid", "pkr_ref_title", "pko_building", "name"}) {
                u.put(k, r.param(k));
            }
            // the same community id as findCurrentUserInfoForClient answers it
            u.put("pko_ref_uiid", r.param("pkr_ref_uiid"));
            return Reply.ok("保存成功", null);
        });
        s.register(TASK, "refreshKdApplyData", r -> {
            String me = r.userId();
            return me == null ? Reply.notLoggedIn()
                    : Reply.ok(Store.array(r.store.where("owner_tasks", "userId", me), "userId"));
        });
        // kdapply: "company,code" pairs joined by ";"; an empty code drops the company's choice.
        s.register(TASK, "updateKdApplyData", r -> {
            String me = r.userId();
            if (me == null) {
                return Reply.notLoggedIn();
            }
            List<JSONObject> tasks = r.store.table("owner_tasks");
            for (String pair : r.param("kdapply").split(";")) {
                String[] p = pair.split(",", -1);
                if (p.length != 2 || p[0].isEmpty()) {
                    continue;
                }
                synchronized (tasks) {
                    for (Iterator<JSONObject> it = tasks.iterator(); it.hasNext();) {
                        JSONObject t = it.next();
                        if (me.equals(t.optString("userId")) && p[0].equals(t.optString("pkc_ref_uiid"))) {
                            it.remove();
                        }
                    }
                    if (!p[1].isEmpty()) {
                        tasks.add(new JSONObject().put("userId", me).put("pkc_ref_uiid", p[0])
                                .put("pkot_apply_type", p[1]));
                    }
                }
            }
            return Reply.ok("设置成功", null);
        });
    }

    /** An absent parameter does not narrow; a given one must equal the row's value. */
    private static boolean matches(Request r, JSONObject row, String key) {
        return !r.params.containsKey(key) || r.param(key).equals(row.optString(key));
    }

    /** An empty search keeps every row; otherwise one of the keys must hold the text. */
    private static boolean contains(JSONObject row, String text, String... keys) {
        if (text.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (row.optString(k).contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

}
