// Stand-in for the game's servers, not the real one: serves on 127.0.0.1 the HTTP calls, config
// tables, ticks and table socket that the client uses, from stubs/server/data.json, keeping
// accounts and balances in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GameServer {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 8086;
    public static final int TABLE_PORT = 8087;

    /** One HTTP call: its path after the call name, and its query and form parameters. */
    public static class Request {
        public final String name, rest;
        public final Map<String, String> params;
        Request(String name, String rest, Map<String, String> params) {
            this.name = name; this.rest = rest; this.params = params;
        }
        public String get(String key) { return params.get(key); }
        public int getInt(String key, int dflt) {
            try { return Integer.parseInt(params.get(key).trim()); } catch (Exception e) { return dflt; }
        }
    }

    public interface Route { Object handle(Request r) throws Exception; }

    static final Map<String, Route> routes = new ConcurrentHashMap<>();
    static JSONObject data;
    static HttpServer http;

    /** Registers the answer to the call that QUrlData.mapURLs names `name` (served at /api/name). */
    public static void on(String name, Route route) { routes.put(name, route); }

    public static JSONObject data() { return data; }

    public static String url(String name) { return "http://" + HOST + ":" + HTTP_PORT + "/api/" + name; }

    /** Starts the server once in this process; false when another process already serves the port. */
    public static synchronized boolean start() throws Exception {
        if (http != null) return true;
        if (data == null) {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
            Routes.register();
        }
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 50);
        } catch (java.net.BindException e) {
            return false;
        }
        http.createContext("/", GameServer::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return true;
    }

    /** Stops answering (the port is closed) until start() is called again; state is kept. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        String[] parts = path.replaceFirst("^/", "").split("/", 3);
        String kind = parts[0], name = parts.length > 1 ? parts[1] : "", rest = parts.length > 2 ? parts[2] : "";
        Route route = "api".equals(kind) ? routes.get(name) : "json".equals(kind) ? Routes::table : "img".equals(kind) ? null : routes.get(kind);
        byte[] body; int code = 200;
        try {
            if ("img".equals(kind)) {
                body = Images.png(name);
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else if (route == null) {
                code = 404; body = ("no such call " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Object out = route.handle(new Request(name, rest, params));
                body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500; body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[stand-in] " + ex.getRequestMethod() + " " + path + " -> " + code);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            try {
                key = URLDecoder.decode(key, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            // The login params repeat some keys (accesstoken) after the caller's own: a repeat keeps the first non-empty value.
            if (!into.containsKey(key) || into.get(key).isEmpty()) into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        if (!start()) { System.err.println("port " + HTTP_PORT + " is in use"); System.exit(1); }
        System.out.println("stand-in game server on http://" + HOST + ":" + HTTP_PORT);
    }
}
