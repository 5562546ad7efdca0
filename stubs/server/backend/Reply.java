/* Part of the backend stand-in (see BackendServer): the reply envelope. */
package backend;

import org.json.JSONObject;

public class Reply {
    private final boolean success;
    private final String msg;
    private final Object data;

    private Reply(boolean success, String msg, Object data) {
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    /** data: a JSONObject, a JSONArray or a scalar. */
    public static Reply ok(String msg, Object data) {
        return new Reply(true, msg, data);
    }

    public static Reply ok(Object data) {
        return new Reply(true, "", data);
    }

    public static Reply fail(String msg) {
        return new Reply(false, msg, null);
    }

    /** The request needs a logged-in user. */
    public static Reply notLoggedIn() {
        return fail("请先登录");
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("success", success);
            o.put("msg", msg);
            o.put("data", data == null ? JSONObject.NULL : data);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return o.toString();
    }
}
