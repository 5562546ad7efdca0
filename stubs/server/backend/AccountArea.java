/* Part of the backend stand-in (see BackendServer): log in, register, passwords and the user's data. */
package backend;

import java.util.Random;

import org.json.JSONObject;

final class AccountArea {
    private static final String USER = "com.pz.sys_base_user.SysbaseuserAction";
    private static final String USER_ACTION = "com.pz.kd.user.UserAction";
    private static final Random RANDOM = new Random();

    private AccountArea() {
    }

    static void register(BackendServer s) {
        s.register(USER, "pzlogin", r -> {
            JSONObject u = r.store.find("users", "mobile", r.param("user_code"));
            if (u == null || !u.optString("user_pass").equals(r.param("user_pass"))) {
                return Reply.fail("手机号或密码错误");
            }
            return Reply.ok("登录成功", Store.copy(u, "user_pass"));
        });
        s.register(USER, "resetPassword", r -> {
            JSONObject u = r.store.find("users", "mobile", r.param("mobile"));
            if (u == null) {
                return Reply.fail("该手机号尚未注册");
            }
            String pass = digits(6);
            u.put("user_pass", pass);
            r.store.sms(u.optString("mobile"), "您的新密码是" + pass);
            return Reply.ok("新密码已发送到您的手机", null);
        });
        s.register(null, "ifMobielRegister", r -> r.store.find("users", "mobile", r.param("mobile")) == null
                ? Reply.ok("该手机号可以注册", null) : Reply.fail("该手机号已注册"));
        s.register(null, "ifStartUplinkSMS", r -> {
            JSONObject uplink = r.store.find("settings", "name", "uplink_sms");
            return uplink == null ? Reply.fail("") : Reply.ok("", uplink);
        });
        s.register(USER, "sendUserRegisterSMSCode", r -> {
            String mobile = r.param("mobile");
            if (r.store.find("users", "mobile", mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            sendCode(r, mobile);
            return Reply.ok("验证码已发送", null);
        });
        s.register(USER_ACTION, "doUserRegisterAdvanse", r -> {
            String mobile = r.param("mobile");
            if (r.store.find("users", "mobile", mobile) != null) {
                return Reply.fail("该手机号已注册");
            }
            if (!lastCode(r, mobile).equals(r.param("checkcode")) || r.param("checkcode").isEmpty()) {
                return Reply.fail("验证码错误");
            }
            String id = r.store.newId();
            r.store.insert("users", new JSONObject().put("userId", id).put("mobile", mobile)
                    .put("user_pass", r.param("user_pass")).put("userName", mobile).put("name", "")
                    .put("organizationId", "").put("organizationName", "")
                    .put("sbu_recommendedlink", r.baseUrl + "/share/" + id + ".html")
                    .put("sbu_account", "0").put("sbu_scores", "0"));
            return Reply.ok("注册成功", null);
        });
        s.register(USER_ACTION, "updateUserPassword", r -> {
            JSONObject u = r.user();
            if (u == null) {
                return Reply.notLoggedIn();
            }
            if (!u.optString("user_pass").equals(r.param("old_pass"))) {
                return Reply.fail("原密码错误");
            }
            u.put("user_pass", r.param("user_pass"));
            return Reply.ok("密码修改成功，请重新登录", null);
        });
        s.register("com.pz.pz_kd_owner.Pz_kd_ownerA", "findCurrentUserInfoForClient", r -> {
            JSONObject u = r.user();
            return u == null ? Reply.notLoggedIn() : Reply.ok(Store.copy(u, "user_pass"));
        });
    }

    /** Sends a new verification code to the mobile by SMS and keeps it; returns it. */
    static String sendCode(Request r, String mobile) throws org.json.JSONException {
        String code = digits(4);
        r.store.insert("smscodes", new JSONObject().put("mobile", mobile).put("code", code));
        r.store.sms(mobile, "您的验证码是" + code);
        return code;
    }

    /** The last verification code sent to the mobile, or "". */
    static String lastCode(Request r, String mobile) {
        java.util.List<JSONObject> codes = r.store.where("smscodes", "mobile", mobile);
        return codes.isEmpty() ? "" : codes.get(codes.size() - 1).optString("code");
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
