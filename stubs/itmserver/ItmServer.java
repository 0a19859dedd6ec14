// Stand-in for the app's outside server (JSON-RPC over HTTP): signs in one login at
// /web/session/authenticate (session cookie) and answers /web/dataset/call_kw calls
// (model, method, args, kwargs) with search_read, create and write over in-memory records of any
// model (the autofill save uses itm.site and itm.access). Host and port come from the setting
// "itm.server.address" (host:port, default 127.0.0.1:8069); port 0 takes a free port.
package itmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ItmServer {
    public final String database;
    public final String login;
    public final String password;
    /** model -> id -> record (each record holds its "id"). */
    public final Map<String, TreeMap<Integer, JSONObject>> records = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Model methods beyond the three generic ones (e.g. passkey signing): (args, kwargs) -> result. */
    public final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final HttpServer http;

    public interface Method {
        Object call(JSONArray args, JSONObject kwargs) throws Exception;
    }

    private ItmServer(HttpServer http, String database, String login, String password) {
        this.http = http;
        this.database = database;
        this.login = login;
        this.password = password;
    }

    /** Starts on the setting's address, accepting LOGIN/PASSWORD on DATABASE. */
    public static ItmServer start(String database, String login, String password) throws IOException {
        return start(System.getProperty("itm.server.address", "127.0.0.1:8069"), database, login, password);
    }

    public static ItmServer start(String address, String database, String login, String password) throws IOException {
        int colon = address.lastIndexOf(':');
        HttpServer http = HttpServer.create(new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1))), 0);
        ItmServer server = new ItmServer(http, database, login, password);
        http.createContext("/web/session/authenticate", exchange -> server.handle(exchange, true));
        http.createContext("/web/dataset/call_kw", exchange -> server.handle(exchange, false));
        PasskeyKeys.install(server);
        http.start();
        return server;
    }

    /** The base url the app signs in at, e.g. http://127.0.0.1:8069. */
    public String url() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized List<JSONObject> all(String model) {
        return new ArrayList<>(table(model).values());
    }

    synchronized TreeMap<Integer, JSONObject> table(String model) {
        return records.computeIfAbsent(model, m -> new TreeMap<>());
    }

    private void handle(HttpExchange exchange, boolean signIn) throws IOException {
        try {
            if (signIn) {
                authenticate(exchange);
            } else {
                callKw(exchange);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void authenticate(HttpExchange exchange) throws Exception {
        JSONObject params = read(exchange).optJSONObject("params");
        if (params == null || !database.equals(params.optString("db")) || !login.equals(params.optString("login"))
                || !password.equals(params.optString("password"))) {
            answer(exchange, error("Access Denied"), null);
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, login);
        answer(exchange, new JSONObject().put("result", new JSONObject().put("uid", 1).put("db", database)),
                "session_id=" + session + "; Path=/; HttpOnly");
    }

    private void callKw(HttpExchange exchange) throws Exception {
        JSONObject body = read(exchange);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceFirst(".*session_id=([^;]*).*", "$1");
        if (session == null || !sessions.containsKey(session)) {
            answer(exchange, error("Session expired"), null);
            return;
        }
        JSONObject params = body.optJSONObject("params");
        try {
            Object result = run(params.getString("model"), params.getString("method"),
                    params.optJSONArray("args") == null ? new JSONArray() : params.getJSONArray("args"),
                    params.optJSONObject("kwargs") == null ? new JSONObject() : params.getJSONObject("kwargs"));
            answer(exchange, new JSONObject().put("result", result == null ? JSONObject.NULL : result), null);
        } catch (Exception e) {
            answer(exchange, error(String.valueOf(e.getMessage())), null);
        }
    }

    synchronized Object run(String model, String method, JSONArray args, JSONObject kwargs) throws Exception {
        Method extra = methods.get(model + "." + method);
        if (extra != null) {
            return extra.call(args, kwargs);
        }
        TreeMap<Integer, JSONObject> table = table(model);
        switch (method) {
            case "search_read": {
                JSONArray domain = args.optJSONArray(0) == null ? new JSONArray() : args.getJSONArray(0);
                JSONArray fields = args.optJSONArray(1) != null ? args.getJSONArray(1) : kwargs.optJSONArray("fields");
                int limit = kwargs.optInt("limit", Integer.MAX_VALUE);
                JSONArray out = new JSONArray();
                for (JSONObject record : table.values()) {
                    if (out.length() < limit && matches(record, domain)) {
                        out.put(pick(record, fields));
                    }
                }
                return out;
            }
            case "create": {
                JSONObject values = args.getJSONObject(0);
                JSONObject record = new JSONObject(values.toString()).put("id", table.isEmpty() ? 1 : table.lastKey() + 1);
                table.put(record.getInt("id"), record);
                return record.getInt("id");
            }
            case "write": {
                JSONArray ids = args.getJSONArray(0);
                JSONObject values = args.getJSONObject(1);
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject record = table.get(ids.getInt(i));
                    if (record == null) {
                        throw new IllegalArgumentException("Record " + ids.get(i) + " of " + model + " does not exist");
                    }
                    for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        record.put(key, values.get(key));
                    }
                }
                return true;
            }
            default:
                throw new IllegalArgumentException("The method " + method + " does not exist on " + model);
        }
    }

    /** Every [field, op, value] term holds: "=" equal, "ilike" case-insensitive containment. */
    static boolean matches(JSONObject record, JSONArray domain) {
        for (int i = 0; i < domain.length(); i++) {
            JSONArray term = domain.optJSONArray(i);
            if (term == null) {
                continue;
            }
            Object have = record.opt(term.optString(0));
            Object want = term.opt(2);
            String op = term.optString(1);
            boolean ok = op.equals("ilike")
                    ? have != null && String.valueOf(have).toLowerCase(Locale.ROOT).contains(String.valueOf(want).toLowerCase(Locale.ROOT))
                    : have != null && String.valueOf(have).equals(String.valueOf(want));
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    static JSONObject pick(JSONObject record, JSONArray fields) throws Exception {
        if (fields == null || fields.length() == 0) {
            return new JSONObject(record.toString());
        }
        JSONObject out = new JSONObject().put("id", record.get("id"));
        for (int i = 0; i < fields.length(); i++) {
            out.put(fields.getString(i), record.opt(fields.getString(i)));
        }
        return out;
    }

    /**
     * The error object holds a message and data but no numeric code member, unlike a JSON-RPC 2.0
     * error object, which must carry an integer code.
     */
    static JSONObject error(String message) throws Exception {
        return new JSONObject().put("error", new JSONObject().put("message", "Server Error")
                .put("data", new JSONObject().put("message", message)));
    }

    static JSONObject read(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Each reply carries only a result or an error member. It lacks the jsonrpc member and the id
     * that a JSON-RPC 2.0 response echoes from its request.
     */
    static void answer(HttpExchange exchange, JSONObject json, String cookie) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
