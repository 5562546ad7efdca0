/* Part of the backend stand-in (see BackendServer): one request's parameters and the store. */
package backend;

import java.util.Map;

import org.json.JSONObject;

public class Request {
    public final Map<String, String> params;
    public final String path;
    public final Store store;
    public final String baseUrl;

    Request(Map<String, String> params, String path, Store store, String baseUrl) {
        this.params = params;
        this.path = path;
        this.store = store;
        this.baseUrl = baseUrl;
    }

    /** The parameter, or "" when the request has none. */
    public String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The logged-in user the app names with ServerUtil.addparams, or null. */
    public JSONObject user() {
        String id = param("pz_userid");
        return id.isEmpty() ? null : store.find("users", "userId", id);
    }

    public String userId() {
        JSONObject u = user();
        return u == null ? null : u.optString("userId");
    }
}
