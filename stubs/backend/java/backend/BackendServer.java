// A small working replacement for the app's backend server, which can't be had: login, the
// profiles of each account (held in memory, really created, changed and deleted), the data files
// of a directory and the poster pictures they name (in its posters folder, handed out as full URLs
// of this server), served over HTTP on a free loopback port (JDK HttpServer, fastjson).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {
    private final Path dataDir;
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // token -> account
    private JSONObject accounts;
    private HttpServer server;
    private int nextId = 1;

    /** An answer other than 200, with its error text. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public BackendServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public void start() {
        try {
            accounts = JSON.parseObject(read("accounts"), Feature.OrderedField);
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", this::handle);
            server.createContext("/posters/", this::poster);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** While on, requests to this path answer 500. */
    public void fail(String path, boolean on) {
        if (on) failing.add(path);
        else failing.remove(path);
    }

    /** How many requests this path has had. */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        int code = 200;
        String body;
        try {
            if (failing.contains(path)) throw new Refusal(500, "Failure of " + path);
            body = route(ex, path);
        } catch (Refusal r) {
            code = r.code;
            body = error(r.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            body = error(String.valueOf(e.getMessage()));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** A poster picture of the posters folder, by its file name. */
    private void poster(HttpExchange ex) throws IOException {
        Path file = dataDir.resolve("posters").resolve(Path.of(ex.getRequestURI().getPath()).getFileName());
        boolean found = Files.isRegularFile(file);
        byte[] bytes = found ? Files.readAllBytes(file) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        ex.sendResponseHeaders(found ? 200 : 404, found ? bytes.length : -1);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String route(HttpExchange ex, String path) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        JSONObject in = post
                ? JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
        if (path.equals("/api/login") && post) return JSON.toJSONString(login(in));
        if (path.startsWith("/api/profiles")) {
            String account = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            if (account == null) throw new Refusal(401, "Not signed in");
            return JSON.toJSONString(profiles(account, path.substring("/api/profiles".length()), in));
        }
        // every data file but the accounts
        if (!post && path.matches("/api/\\w+") && !path.equals("/api/accounts")) {
            String text = read(path.substring("/api/".length())).replace("\"/posters/", "\"" + url() + "/posters/");
            String id = query(ex, "id");
            if (id == null) return text;
            Object member = JSON.parseObject(text, Feature.OrderedField).get(id);
            if (member == null) throw new Refusal(404, "No " + id + " in " + path);
            return JSON.toJSONString(member);
        }
        throw new Refusal(404, "Unknown " + ex.getRequestMethod() + " " + path);
    }

    private JSONObject login(JSONObject in) {
        String user = in.getString("username");
        JSONObject account = accounts.getJSONObject(user);
        if (account == null || !account.getString("password").equals(in.getString("password"))) {
            throw new Refusal(401, "Wrong username or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        JSONObject out = new JSONObject(true);
        out.put("token", token);
        out.put("status", account.getString("status"));
        out.put("parentalPassword", account.getString("parentalPassword"));
        out.put("service", account.get("service"));
        return out;
    }

    private synchronized Object profiles(String account, String op, JSONObject in) {
        JSONArray list = accounts.getJSONObject(account).getJSONArray("profiles");
        if (in == null) {
            if (op.isEmpty()) return list;
            throw new Refusal(404, "Unknown profiles" + op);
        }
        JSONObject found = find(list, "_id", in.getString("_id"));
        switch (op) {
            case "":
                String name = in.getString("username");
                if (find(list, "username", name) != null) throw new Refusal(409, "Profile name exists");
                JSONObject p = new JSONObject(true);
                p.put("_id", account + "-" + nextId++);
                p.put("user_id", account);
                p.put("username", name);
                p.put("password", in.getString("password") == null ? "" : in.getString("password"));
                p.put("children", in.getBooleanValue("children"));
                p.put("image", in.getString("image"));
                list.add(p);
                return p;
            case "/update":
                if (found == null) throw new Refusal(404, "Unknown profile");
                for (String key : new String[] {"username", "password", "children", "image"}) {
                    if (in.get(key) != null) found.put(key, in.get(key));
                }
                return found;
            case "/delete":
                if (found == null) throw new Refusal(404, "Unknown profile");
                list.remove(found);
                JSONObject ok = new JSONObject();
                ok.put("ok", true);
                return ok;
            default:
                throw new Refusal(404, "Unknown profiles" + op);
        }
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        if (value == null) return null;
        for (int i = 0; i < list.size(); i++) {
            JSONObject p = list.getJSONObject(i);
            if (value.equalsIgnoreCase(p.getString(key))) return p;
        }
        return null;
    }

    private String read(String name) throws IOException {
        Path file = dataDir.resolve(name + ".json");
        if (!Files.isRegularFile(file)) throw new Refusal(404, "No data " + name);
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String error(String message) {
        JSONObject e = new JSONObject();
        e.put("error", message);
        return e.toJSONString();
    }
}
