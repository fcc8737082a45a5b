// Stands in for the cloud server (a server that commands the devices; not rebuilt here): a small HTTP server on
// 127.0.0.1 that answers every path of ICloudService with resp_code 0 and the response bean's JSON from an in-memory
// store seeded from cloud-seed.json, keeps what the app writes, and answers a wrong password with a non-zero resp_code.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrorex.ims.network.retrofit.ICloudService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class CloudServer {
    /** The salt the app signs its login with (RequestManager.loginAccount2). */
    private static final String LOGIN_SALT = "<LOGIN_SIGN_SALT>";

    private final HttpServer http;
    private final JsonObject store;
    private final Map<String, String> paths = new HashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> handlers = new HashMap<>();
    /** "path body" of each request received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private CloudServer(int port) throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud-seed.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Method m : ICloudService.class.getMethods()) {
            for (Annotation a : m.getAnnotations()) {
                String type = a.annotationType().getName();
                if (type.startsWith("retrofit2.http.")) {
                    try {
                        Object v = a.annotationType().getMethod("value").invoke(a);
                        if (v instanceof String && !((String) v).isEmpty()) {
                            paths.put("/" + v, m.getName());
                        }
                    } catch (ReflectiveOperationException ignored) {
                        // annotations without a path (Body, Multipart…)
                    }
                }
            }
        }
        handlers.put("loginAccount", this::login);
        handlers.put("addProject", this::addProject);
        handlers.put("getProjectList", body -> list("project_list", store.getAsJsonArray("projects")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on a free loopback port. */
    public static CloudServer start() throws IOException {
        return new CloudServer(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        String text = new String(in, StandardCharsets.UTF_8);
        received.add(path + " " + text);
        String method = paths.get(path);
        JsonObject answer;
        if (method == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) {
            body = JsonParser.parseString(text).getAsJsonObject();
        }
        Function<JsonObject, JsonObject> h = handlers.get(method);
        if (h != null) {
            answer = h.apply(body);
        } else {
            answer = stored(path.substring(1), body);
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** A read answers what the store holds for the path (resp_code 0 unless the seed gives one); a write with a body is kept under the path. */
    private JsonObject stored(String path, JsonObject body) {
        JsonObject responses = store.getAsJsonObject("responses");
        if (body.size() > 0) {
            store.getAsJsonObject("writes").add(path, body);
        }
        JsonObject answer = responses.has(path) ? responses.getAsJsonObject(path).deepCopy() : new JsonObject();
        if (!answer.has("resp_code")) {
            answer.addProperty("resp_code", 0);
        }
        return answer;
    }

    private static JsonObject code(int respCode) {
        JsonObject o = new JsonObject();
        o.addProperty("resp_code", respCode);
        return o;
    }

    private static JsonObject list(String field, JsonArray items) {
        JsonObject o = code(0);
        o.add(field, items.deepCopy());
        return o;
    }

    /** Checks the signature md5(sha1(account) + md5(password) + salt + time) against the stored account. */
    private JsonObject login(JsonObject body) {
        JsonObject info = body.getAsJsonObject("loginInfo");
        JsonObject account = store.getAsJsonObject("account");
        String name = info == null || !info.has("account") ? "" : info.get("account").getAsString();
        if (!name.equals(account.get("account").getAsString())) {
            return code(4);
        }
        String sign = hex("SHA-1", name) + hex("MD5", account.get("password").getAsString()) + LOGIN_SALT
                + body.get("time").getAsLong();
        if (!hex("MD5", sign).equals(body.get("signature").getAsString())) {
            return code(6);
        }
        JsonObject answer = code(0);
        answer.add("access_token", account.get("token"));
        return answer;
    }

    /** A new project takes the next id and the fields the app sent; the project list shows it from then on. */
    private JsonObject addProject(JsonObject body) {
        JsonArray projects = store.getAsJsonArray("projects");
        int id = 1;
        for (JsonElement p : projects) {
            id = Math.max(id, p.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject project = body.deepCopy();
        project.addProperty("id", id);
        project.addProperty("right", "rw");
        project.addProperty("status", 1);
        projects.add(project);
        JsonObject answer = code(0);
        answer.addProperty("id", id);
        return answer;
    }

    private static String hex(String algorithm, String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
