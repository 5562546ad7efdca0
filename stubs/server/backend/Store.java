/* Part of the backend stand-in (see BackendServer): its data, tables of JSON rows kept in memory. */
package backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);

    Store(File data) throws IOException {
        try {
            JSONObject all = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> it = all.keys(); it.hasNext();) {
                String name = it.next();
                JSONArray rows = all.getJSONArray(name);
                List<JSONObject> list = table(name);
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
    }

    /** The rows of a table (an empty one is made on first use); callers synchronize on it. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A copy of the table's rows, safe to walk while others change it. */
    public List<JSONObject> rows(String table) {
        List<JSONObject> rows = table(table);
        synchronized (rows) {
            return new ArrayList<>(rows);
        }
    }

    /** The current time as the tables keep it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The first row whose key holds the value, or null. */
    public JSONObject find(String table, String key, String value) {
        List<JSONObject> rows = where(table, key, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows whose key holds the value. */
    public List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rows = table(table);
        synchronized (rows) {
            for (JSONObject row : rows) {
                if (value != null && value.equals(row.optString(key, null))) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    public void insert(String table, JSONObject row) {
        List<JSONObject> rows = table(table);
        synchronized (rows) {
            rows.add(row);
        }
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Text messages are not sent: printed on the console and kept for whoever reads them here. */
    public void sms(String mobile, String text) {
        System.out.println("SMS to " + mobile + ": " + text);
        try {
            insert("sms", new JSONObject().put("mobile", mobile).put("text", text));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last text message sent to the mobile, or null. */
    public String lastSms(String mobile) {
        List<JSONObject> sent = where("sms", "mobile", mobile);
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).optString("text");
    }

    /** Rows as a JSON array of copies without the given keys. */
    public static JSONArray array(List<JSONObject> rows, String... without) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject row : rows) {
            a.put(copy(row, without));
        }
        return a;
    }

    public static JSONObject copy(JSONObject row, String... without) throws JSONException {
        JSONObject c = new JSONObject(row.toString());
        for (String k : without) {
            c.remove(k);
        }
        return c;
    }

    /** The page'th slice (1-based) of size rows. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }
}
