/*
 * Stand-in for the parcel service's backend (serviceEntrance.pz), for tests and the README's start.
 * A small HTTP server on loopback: it dispatches `?class=C&method=M&...` to the handlers of the areas
 * below, keeps its data in memory (loaded from data.json beside this file) and answers with the
 * envelope the app's MessageUtil reads: {"success":true|false,"msg":"...","data":...}.
 * Text messages are not sent: each SMS is printed as a line on the console and kept in the "sms" table.
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackendServer {

    /** One backend method. */
    public interface Handler {
        Reply handle(Request r) throws Exception;
    }

    /** Anything served outside the service entrance (pages, tracking addresses): returns the body. */
    public interface Page {
        String serve(Request r) throws Exception;
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Page> pages = new LinkedHashMap<>();

    private BackendServer(int port, File data) throws IOException {
        store = new Store(data);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
        AccountArea.register(this);
        SearchArea.register(this);
        SendArea.register(this);
        MyArea.register(this);
        MessageArea.register(this);
        PushArea.register(this);
    }

    /** Starts on the given port (0: a free one) with the data file beside this class. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port, new File(System.getProperty("backend.data",
                "stubs/server/backend/data.json")));
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** cls null: a request the app sends with no class, routed by its method alone. */
    public void register(String cls, String method, Handler h) {
        handlers.put((cls == null ? "" : cls) + "#" + method, h);
    }

    /** Serves paths that start with the given prefix. */
    public void page(String prefix, Page p) {
        pages.put(prefix, p);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request r = new Request(query(ex.getRequestURI().getRawQuery()), path, store, baseUrl());
        String body;
        String type = "application/json";
        try {
            if (path.equals("/bplat/serviceEntrance.pz")) {
                Handler h = handlers.get(r.param("class") + "#" + r.param("method"));
                body = (h == null ? Reply.fail("未知的请求：" + r.param("class") + "." + r.param("method"))
                        : h.handle(r)).toJson();
            } else {
                Page p = null;
                for (Map.Entry<String, Page> e : pages.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        p = e.getValue();
                        break;
                    }
                }
                if (p == null) {
                    send(ex, 404, "text/plain", "not found");
                    return;
                }
                body = p.serve(r);
                type = path.endsWith(".html") ? "text/html" : "application/json";
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = Reply.fail("服务器错误：" + e).toJson();
        }
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                params.put(k, v);
            }
        }
        return params;
    }
}
