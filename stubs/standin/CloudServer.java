// Stands in for the cloud server (a server that commands the devices; not rebuilt here): a small HTTP server on
// 127.0.0.1 that answers every path of ICloudService (and the support host's paths of ApiService) from an in-memory
// store seeded from cloud-seed.json. A read answers what the store holds for its path (its account's, its ProjectId's
// first, then for all projects); a write changes the stored reads as the seed's "rules" for its path say, so later
// reads show it. Accounts are real data: login checks the signature, register/reset/password change/removal change
// them, verification codes are made per phone number (printed, as the SMS the user reads) and checked, a project is
// shared only with an account it holds, and a token that a login on another phone replaced answers 69. Device API requests (api/local/…) that come through the cloud
// are relayed to the project's stand-in device. Product search, the import of the user's products from an uploaded
// workbook and a plan's products and totals are computed from the store.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.renrorex.ims.network.retrofit.ApiService;
import com.renrorex.ims.network.retrofit.ICloudService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.BiFunction;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public final class CloudServer {
    /** The salts the app signs with (RequestManager). */
    private static final String LOGIN_SALT = "<LOGIN_SIGN_SALT>";

    private final HttpServer http;
    private final JsonObject store;
    private final Set<String> paths = new HashSet<>();
    private final Map<String, BiFunction<JsonObject, Request, JsonObject>> handlers = new HashMap<>();
    /** Verification codes sent, by phone number or mail address. */
    private final Map<String, String> codes = new HashMap<>();
    /** Tokens that a later login on another phone replaced. */
    private final Set<String> replaced = new HashSet<>();
    /** Stand-in devices by the cloud id of their project. */
    private final Map<String, RouterDevice> devices = new HashMap<>();
    private final Random random = new Random();
    private int tokens;
    /** "path body" of each request received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    /** What a handler knows of the request besides its body. */
    static final class Request {
        final String path;
        final String token;
        final String projectId;
        /** The body as sent (an upload's file part). */
        byte[] raw;

        Request(String path, String token, String projectId) {
            this.path = path;
            this.token = token;
            this.projectId = projectId;
        }
    }

    private CloudServer(int port) throws IOException {
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud-seed.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // -Dstandin.answers=cloud-notices.json: the reads in that file (beside the seed) replace the seed's, e.g. a
        // maintenance notice and a newer app version, which every start would otherwise show.
        String answers = System.getProperty("standin.answers");
        if (answers != null) {
            try (InputStream in = CloudServer.class.getResourceAsStream(answers)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    store.getAsJsonObject("responses").add(e.getKey(), e.getValue());
                }
            }
        }
        for (Class<?> service : new Class<?>[] {ICloudService.class, ApiService.class}) {
            for (Method m : service.getMethods()) {
                for (Annotation a : m.getAnnotations()) {
                    if (a.annotationType().getName().startsWith("retrofit2.http.")) {
                        try {
                            Object v = a.annotationType().getMethod("value").invoke(a);
                            if (v instanceof String && !((String) v).isEmpty()) {
                                paths.add((String) v);
                            }
                        } catch (ReflectiveOperationException ignored) {
                            // annotations without a path (Body, Multipart…)
                        }
                    }
                }
            }
        }
        tokens = store.getAsJsonArray("accounts").size();
        handlers.put("api/account/login", this::login);
        handlers.put("api/account/send-ver-code", (body, r) -> sendCode(str(body, "data.phone_number"), str(body, "data.op")));
        handlers.put("api/account/send-mail-code", (body, r) -> sendCode(str(body, "mail"), "mail"));
        handlers.put("api/account/check-ver-code", (body, r) -> checkCode(str(body, "data.phone_number"), str(body, "data.verify_code"), false));
        handlers.put("api/account/register", this::register);
        handlers.put("api/account/modify-password", this::modifyPassword);
        handlers.put("api/account/remove", this::remove);
        // accounts live here, not in the seed's reads: whether a number is registered, and which account an id is bound to
        handlers.put("api/account/check", (body, r) -> {
            JsonObject answer = code(0);
            answer.addProperty("is_exist", account(str(body, "data.ims_account")) != null ? 1 : 0);
            return answer;
        });
        handlers.put("api/account/third-login", (body, r) -> thirdLogin(str(body, "open_id"), false));
        handlers.put("api/account/wechat-login", (body, r) -> thirdLogin(str(body, "login_info.user_open_id"), true));
        // linking a Facebook or Twitter id on the account page binds it to the account, as a login through the bind
        // screen does; unlinking (the app sends it to WeChat's path for each kind) unbinds the account's id
        handlers.put("api/account/third-update", (body, r) -> bind(r, str(body, "open_id"), body));
        handlers.put("api/account/wechat-unbind", (body, r) -> bind(r, null, body));
        // an e-mail change needs the code sent to the new address (rules can't check it)
        handlers.put("api/account/modify-info", (body, r) -> body.has("mail") && checkCode(str(body, "mail"), str(body, "auth_code"), true)
                .get("resp_code").getAsInt() != 0 ? code(12) : write(rules().getAsJsonArray(r.path), body, r));
        // a project is shared with an account the cloud holds (its number after the app's "+<country code> "), else 62
        handlers.put("api/share/project", (body, r) -> account(String.valueOf(str(body, "human")).replaceFirst("^\\+\\d+ ", "")) == null
                ? code(62) : write(rules().getAsJsonArray(r.path), body, r));
        handlers.put("api/product/search", this::search);
        handlers.put("api/product/upload-excel", this::importProducts);
        handlers.put("api/plan/add", this::addPlan);
        handlers.put("api/plan/edit-product", this::editPlanProducts);
        handlers.put("api/wireless/optimize-status", this::optimizeStatus);
        // the devices a network can go to: one on some devices (tag 2) is carried by those its last save named
        handlers.put("api/wireless/wifi-devices", this::wifiDevices);
        // a field left empty keeps the device's value (the password sheet's hint): an empty user name, and a password
        // that is only the "_time" the app appends before encoding (with its time, which the stored password decodes by)
        handlers.put("api/device/set-password", (body, r) -> {
            if ("".equals(str(body, "user"))) {
                body.remove("user");
            }
            if (body.has("pwd") && new String(java.util.Base64.getUrlDecoder().decode(str(body, "pwd")), StandardCharsets.UTF_8).matches("_\\d+")) {
                body.remove("pwd");
                body.remove("timestamp");
            }
            return write(rules().getAsJsonArray(r.path), body, r);
        });
        // a device on the LAN that a project takes in joins the account and reports its entry (MAC, address, type: no
        // request holds them) as the request's "reported", which the rules store; a device waiting in the cloud (it
        // registered with the account's cloud code) is listed from the entry it registered with. The devices go to the
        // project the body names (from outside a project the ProjectId header names none), whose count grows by them.
        handlers.put("api/project/add-devices", (body, r) -> {
            JsonArray reported = new JsonArray();
            JsonObject waiting = keyed(stored("api/device/notify", r), body, false);
            for (JsonElement d : values(body, "dev_info[].sn")) {
                RouterDevice device = RouterDevice.withSn(d.getAsString());
                if (device != null) {
                    reported.add(device.join(str(body, "cloud_id")));
                    continue;
                }
                for (JsonElement e : waiting != null && waiting.has("deviceNotifyList") ? waiting.getAsJsonArray("deviceNotifyList") : new JsonArray()) {
                    JsonObject w = e.getAsJsonObject();
                    if (w.get("sn").equals(d)) {
                        JsonObject entry = JsonParser.parseString("{\"manageIp\":\"\",\"softVer\":\"\",\"ver\":\"\",\"desc\":\"\",\"subType\":\"\",\"runTime\":\"0\",\"bridge_name\":\"\",\"bridge_wifi\":\"\"}").getAsJsonObject();
                        entry.add("sn", d);
                        entry.add("mac", w.get("mac"));
                        entry.addProperty("localSn", w.get("mac").getAsString().replace(":", ""));
                        entry.add("devName", w.get("devType"));
                        entry.add("mode", w.get("devType"));
                        entry.add("devType", w.get("model"));
                        entry.add("status", w.get("status"));
                        reported.add(entry);
                    }
                }
            }
            body.add("reported", reported);
            count(str(body, "project_id"), reported.size());
            return write(rules().getAsJsonArray(r.path), body, new Request(r.path, r.token, str(body, "project_id")));
        });
        // a remote add names each device by the MAC the form holds (a scan's "C8:3A:…", a typed "C83A…"); the rules file
        // it under the MAC as the device list holds it ("listMac") and as the remote list holds it ("localSn"). A device
        // the cloud knows (on a LAN it hears, which joins the account, or waiting under the account's code) keeps its own
        // SN and state; one it doesn't know keeps the form's SN (none when typed) and goes online (is_going_online 3), as
        // the device list shows such a device. The project's count grows by them.
        handlers.put("api/remote/add", (body, r) -> {
            JsonObject waiting = keyed(stored("api/device/notify", r), body, false, "cloudId");
            for (JsonElement e : values(body, "devices")) {
                JsonObject d = e.getAsJsonObject();
                String hex = String.valueOf(str(d, "mac")).replaceAll("[:-]", "").toUpperCase();
                d.addProperty("localSn", hex);
                d.addProperty("listMac", hex.replaceAll("(..)(?!$)", "$1:"));
                d.addProperty("status", 0);
                d.addProperty("is_going_online", 3);
                RouterDevice device = RouterDevice.withSn("SN" + hex);
                if (device != null) {
                    d.add("sn", device.join(str(body, "cloudId")).get("sn"));
                    d.addProperty("status", 1);
                    d.addProperty("is_going_online", 0);
                }
                for (JsonElement w : waiting != null && waiting.has("deviceNotifyList") ? waiting.getAsJsonArray("deviceNotifyList") : new JsonArray()) {
                    if (w.getAsJsonObject().get("mac").getAsString().equals(str(d, "listMac"))) {
                        d.add("sn", w.getAsJsonObject().get("sn"));
                        d.add("status", w.getAsJsonObject().get("status"));
                        d.addProperty("is_going_online", 0);
                    }
                }
            }
            count(r.projectId, values(body, "devices").size());
            return write(rules().getAsJsonArray(r.path), body, r);
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        lastPort = http.getAddress().getPort();
    }

    /** The project's device count in the project list grows by n. */
    private void count(String projectId, int n) {
        for (JsonElement p : store.getAsJsonObject("responses").getAsJsonObject("api/project/list").getAsJsonArray("project_list")) {
            if (p.getAsJsonObject().get("id").getAsString().equals(projectId)) {
                p.getAsJsonObject().addProperty("total_dev", p.getAsJsonObject().get("total_dev").getAsInt() + n);
            }
        }
    }

    /** Starts the server on a free loopback port. */
    public static CloudServer start() throws IOException {
        // The same port as the last one (a cloud keeps its address; links the app keeps from it stay valid), else a free one.
        try {
            return new CloudServer(lastPort);
        } catch (java.net.BindException e) {
            return new CloudServer(0);
        }
    }

    private static int lastPort;

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Device API requests for the project with this cloud id go to the device. */
    public void attach(String cloudId, RouterDevice device) {
        devices.put(cloudId, device);
    }

    /** The last verification code sent to a phone number or mail address (the SMS the user reads). */
    public synchronized String codeFor(String to) {
        return codes.get(to);
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] in = ex.getRequestBody().readAllBytes();
        String text = new String(in, StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            text = multipart(in, type.substring(type.indexOf("boundary=") + 9)).toString();
        }
        received.add(path + " " + text);
        JsonObject files = store.getAsJsonObject("files");
        if (files != null && path.startsWith("files/") && files.has(path.substring(6))) {
            // a file that a stored answer links to ($cloud/files/…): an annex to download
            byte[] file = files.get(path.substring(6)).getAsString().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(file);
            }
            return;
        }
        if (!paths.contains(path)) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        Request r = new Request(path, ex.getRequestHeaders().getFirst("Token"), ex.getRequestHeaders().getFirst("ProjectId"));
        r.raw = in;
        byte[] out;
        if (path.startsWith("api/local/") && relay(r) != null) {
            out = forward(relay(r), path, text, ex.getRequestMethod());
        } else {
            JsonObject body = new JsonObject();
            if (text.startsWith("{")) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String kv : query.split("&")) {
                    String[] p = kv.split("=", 2);
                    body.addProperty(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            }
            JsonObject answer;
            if (r.token != null && replaced.contains(r.token)) {
                answer = code(69);
            } else if (handlers.containsKey(path)) {
                answer = handlers.get(path).apply(body, r);
            } else if (rules().has(path)) {
                answer = write(rules().getAsJsonArray(path), body, r);
            } else {
                answer = read(path, body, r);
            }
            // links in stored answers name this server as "$cloud/"
            out = new Gson().toJson(answer).replace("$cloud/", url()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /**
     * A multipart form (feedback, user icon) as a JSON request body, so rules can keep it: its fields, and each file as
     * its name and base64 data.
     */
    private static JsonObject multipart(byte[] in, String boundary) {
        JsonObject body = new JsonObject();
        String all = new String(in, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !name.find()) {
                continue;
            }
            byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                body.addProperty(name.group(1), new String(data, StandardCharsets.UTF_8));
            } else {
                JsonObject file = new JsonObject();
                file.addProperty("file", name.group(3));
                file.addProperty("data", java.util.Base64.getEncoder().encodeToString(data));
                body.add(name.group(1), file);
            }
        }
        return body;
    }

    private RouterDevice relay(Request r) {
        for (JsonElement p : stored("api/project/list", r).getAsJsonArray("project_list")) {
            JsonObject project = p.getAsJsonObject();
            if (project.get("id").getAsString().equals(r.projectId) && project.has("cloudId")) {
                return devices.get(project.get("cloudId").getAsString());
            }
        }
        return null;
    }

    private static byte[] forward(RouterDevice device, String path, String body, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(device.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Forwarded", "by=cloud");
        if (!body.isEmpty()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream i = c.getInputStream()) {
            return i.readAllBytes();
        }
    }

    private JsonObject rules() {
        return store.getAsJsonObject("rules");
    }

    /**
     * The stored answer of a read: the token's account's own (profile, links), else the request's project's own, else
     * the one for all projects; null if none.
     */
    private JsonObject stored(String path, Request r) {
        JsonObject account = accountOf(r);
        JsonObject mine = account == null ? null : store.getAsJsonObject("account_responses").getAsJsonObject(str(account, "account"));
        if (mine != null && mine.has(path)) {
            return mine.getAsJsonObject(path);
        }
        JsonObject scoped = store.getAsJsonObject("project_responses");
        if (r.projectId != null && scoped.has(r.projectId) && scoped.getAsJsonObject(r.projectId).has(path)) {
            return scoped.getAsJsonObject(r.projectId).getAsJsonObject(path);
        }
        JsonObject all = store.getAsJsonObject("responses");
        return all.has(path) ? all.getAsJsonObject(path) : null;
    }

    /**
     * A read that each project has its own of (a rule's "project": true): the request's project's answer, made from the
     * one for all projects when it has none yet.
     */
    private JsonObject own(String path, Request r) {
        JsonObject scoped = store.getAsJsonObject("project_responses");
        if (!scoped.has(r.projectId)) {
            scoped.add(r.projectId, new JsonObject());
        }
        JsonObject mine = scoped.getAsJsonObject(r.projectId);
        if (!mine.has(path)) {
            JsonObject all = store.getAsJsonObject("responses").getAsJsonObject(path);
            mine.add(path, all == null ? new JsonObject() : all.deepCopy());
        }
        return mine.getAsJsonObject(path);
    }

    /**
     * A stored answer whose "_key" names a request field holds one answer per value of that field ("_default" else);
     * a write's rule may name another request field that holds the key ("key").
     */
    private static JsonObject keyed(JsonObject answer, JsonObject body, boolean create) {
        return keyed(answer, body, create, null);
    }

    private static JsonObject keyed(JsonObject answer, JsonObject body, boolean create, String field) {
        if (answer == null || !answer.has("_key")) {
            return answer;
        }
        String key = str(body, field != null ? field : answer.get("_key").getAsString());
        if (key != null && answer.has(key)) {
            return answer.getAsJsonObject(key);
        }
        if (create && key != null) {
            JsonObject copy = answer.has("_default") ? answer.getAsJsonObject("_default").deepCopy() : new JsonObject();
            answer.add(key, copy);
            return copy;
        }
        return answer.has("_default") ? answer.getAsJsonObject("_default") : new JsonObject();
    }

    private JsonObject read(String path, JsonObject body, Request r) {
        JsonObject answer = keyed(stored(path, r), body, false, null);
        answer = answer == null ? new JsonObject() : answer.deepCopy();
        JsonObject stored = stored(path, r);
        if (stored != null && stored.has("_echo")) {
            // a selection tool's answer repeats the choices it was asked with ("_echo": request fields), which no stored answer can hold
            for (JsonElement f : stored.getAsJsonArray("_echo")) {
                List<JsonElement> v = values(body, f.getAsString());
                if (!v.isEmpty()) {
                    answer.add(f.getAsString(), v.get(0).deepCopy());
                }
            }
        }
        if (answer.has("_filter")) {
            // {"at": list, "match": item field, "by": request field}: the items of the list that match the request;
            // with "optional": true a request without that field keeps them all
            JsonObject f = answer.remove("_filter").getAsJsonObject();
            JsonArray kept = new JsonArray();
            List<JsonElement> by = values(body, str(f, "by"));
            for (JsonElement item : answer.getAsJsonArray(str(f, "at"))) {
                if (by.isEmpty() && f.has("optional") || contains(by, item.getAsJsonObject().get(str(f, "match")))) {
                    kept.add(item);
                }
            }
            answer.add(str(f, "at"), kept);
        }
        if (answer.has("_count")) {
            // {"at": list, "into": field}: a paged read's total, the number of items the list holds now
            JsonObject c = answer.remove("_count").getAsJsonObject();
            answer.addProperty(str(c, "into"), answer.getAsJsonArray(str(c, "at")).size());
        }
        if (!answer.has("resp_code")) {
            answer.addProperty("resp_code", 0);
        }
        return answer;
    }

    /**
     * Applies a write's rules in order, each {"read": path, "at": "a.b", "op": set|update|delete|add|clear|replace, "match":
     * item field, "by": request field, "fields": {item field: request field, "=literal" or "list[]" (the array whole)} or "*", "id": field to number,
     * "answer": {answer field: item field}, "each": request array (add one item, or update the matching items, per
     * element; a plain element is the request's "_each", "a[,]" takes the values of a comma list), "key": request field with a keyed read's key, "project": true (the request's project's own read, see
     * own), "if"/"missing": see holds, "where": see where}, a refusal {"code": n,
     * "if"/"missing": …}, or {"device": path, "fields": …} that passes the request (or the fields) on to the project's
     * device; request fields are dotted paths, "a[].b" takes b of each element of a, and a number in "at" steps into
     * that element of a list.
     */
    private JsonObject write(JsonArray ops, JsonObject body, Request r) {
        JsonObject answer = code(0);
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            if (!holds(op, body)) {
                continue;
            }
            if (op.has("code")) {
                // a refusal: the code is the answer, and nothing is written
                return code(op.get("code").getAsInt());
            }
            if (op.has("device")) {
                // a command for the project's device: the request goes on to the stand-in device at that path
                try {
                    if (relay(r) != null) {
                        JsonObject command = body;
                        if (op.has("fields")) {
                            command = new JsonObject();
                            apply(command, op.get("fields"), body, r);
                        }
                        forward(relay(r), str(op, "device"), command.toString(), "POST");
                    }
                } catch (IOException ex) {
                    return code(1);
                }
                continue;
            }
            JsonObject read = op.has("project") && r.projectId != null && !r.projectId.isEmpty() ? own(str(op, "read"), r) : stored(str(op, "read"), r);
            if (read == null) {
                read = new JsonObject();
                store.getAsJsonObject("responses").add(str(op, "read"), read);
            }
            JsonElement target = keyed(read, body, true, str(op, "key"));
            String at = op.has("at") ? str(op, "at") : "";
            if (!at.isEmpty()) {
                String[] steps = at.split("\\.");
                for (int i = 0; i < steps.length && target != null; i++) {
                    if (target.isJsonArray()) {
                        // a number steps into that element of a list; the op is skipped where there is none
                        int n = Integer.parseInt(steps[i]);
                        target = n < target.getAsJsonArray().size() ? target.getAsJsonArray().get(n) : null;
                        continue;
                    }
                    JsonObject o = target.getAsJsonObject();
                    if (!o.has(steps[i]) || o.get(steps[i]).isJsonNull()) {
                        if (i + 1 < steps.length && steps[i + 1].matches("\\d+")) {
                            target = null;
                            break;
                        }
                        boolean list = i == steps.length - 1 && !"set".equals(str(op, "op"));
                        o.add(steps[i], list ? new JsonArray() : new JsonObject());
                    }
                    target = o.get(steps[i]);
                }
                if (target == null) {
                    continue;
                }
            }
            String kind = str(op, "op");
            if ("set".equals(kind)) {
                apply(target.getAsJsonObject(), op.get("fields"), body, r);
            } else if ("replace".equals(kind)) {
                JsonObject parent = parent(read, body, at, str(op, "key"));
                String last = at.substring(at.lastIndexOf('.') + 1);
                // the request's value whole: an array stays one array
                String by = str(op, "by");
                List<JsonElement> from = by.contains(".") ? values(body, by.substring(0, by.lastIndexOf('.'))) : Collections.singletonList(body);
                JsonElement v = from.isEmpty() || !from.get(0).isJsonObject() ? null : from.get(0).getAsJsonObject().get(by.substring(by.lastIndexOf('.') + 1));
                parent.add(last, v == null ? JsonNull.INSTANCE : v.deepCopy());
            } else if ("clear".equals(kind)) {
                JsonArray list = target.getAsJsonArray();
                while (list.size() > 0) {
                    list.remove(0);
                }
            } else if ("add".equals(kind)) {
                JsonArray list = target.getAsJsonArray();
                if (op.has("value")) {
                    for (JsonElement v : values(body, str(op, "value"))) {
                        if (!list.contains(v)) {
                            list.add(v.deepCopy());
                        }
                    }
                    continue;
                }
                List<JsonElement> from = op.has("each") ? values(body, str(op, "each")) : Collections.singletonList(body);
                for (JsonElement f : from) {
                    JsonObject item = new JsonObject();
                    apply(item, op.has("fields") ? op.get("fields") : new JsonPrimitive("*"), element(f, body), r);
                    if (op.has("id")) {
                        String id = str(op, "id");
                        long next = 1;
                        JsonArray taken = list.deepCopy();
                        // an account's own copy of a read (a new account's projects) is numbered past the shared copy
                        // too: a project id names one project for every account
                        JsonObject mine = accountOf(r) == null ? null : store.getAsJsonObject("account_responses").getAsJsonObject(str(accountOf(r), "account"));
                        if (mine != null && mine.get(str(op, "read")) == read) {
                            values(store.getAsJsonObject("responses").get(str(op, "read")), at).forEach(taken::add);
                        }
                        for (JsonElement x : taken) {
                            if (x.isJsonObject() && x.getAsJsonObject().has(id)) {
                                next = Math.max(next, x.getAsJsonObject().get(id).getAsLong() + 1);
                            }
                        }
                        item.addProperty(id, next);
                    }
                    list.add(item);
                    if (op.has("answer")) {
                        for (Map.Entry<String, JsonElement> a : op.getAsJsonObject("answer").entrySet()) {
                            answer.add(a.getKey(), item.get(a.getValue().getAsString()));
                        }
                    }
                }
            } else {
                // update or delete the items whose "match" field holds one of the request's "by" values; with "each",
                // per element of that request array ("by" and "fields" then name the element's fields)
                List<JsonElement> from = op.has("each") ? values(body, str(op, "each")) : Collections.singletonList(body);
                for (JsonElement f : from) {
                    JsonObject req = element(f, body);
                    List<JsonElement> keys = values(req, str(op, "by"));
                    String match = str(op, "match");
                    Iterator<JsonElement> it = target.getAsJsonArray().iterator();
                    while (it.hasNext()) {
                        JsonElement item = it.next();
                        JsonElement v = match == null ? item : item.getAsJsonObject().get(match);
                        if (v == null || !contains(keys, v) || !where(op, item)) {
                            continue;
                        }
                        if ("delete".equals(kind)) {
                            it.remove();
                        } else {
                            apply(item.getAsJsonObject(), op.get("fields"), req, r);
                        }
                    }
                }
            }
        }
        return answer;
    }

    /** An op with "if": {request field: value} applies only when each field holds its value; "missing": field only when it is empty. */
    private static boolean holds(JsonObject op, JsonObject body) {
        if (op.has("missing")) {
            String v = str(body, str(op, "missing"));
            if (v != null && !v.isEmpty()) {
                return false;
            }
        }
        if (op.has("if")) {
            for (Map.Entry<String, JsonElement> c : op.getAsJsonObject("if").entrySet()) {
                if (!contains(values(body, c.getKey()), c.getValue())) {
                    return false;
                }
            }
        }
        return true;
    }

    /** An op with "where": {item field: value} updates or deletes only the items that hold each value. */
    private static boolean where(JsonObject op, JsonElement item) {
        if (op.has("where")) {
            for (Map.Entry<String, JsonElement> c : op.getAsJsonObject("where").entrySet()) {
                JsonElement v = item.isJsonObject() ? item.getAsJsonObject().get(c.getKey()) : null;
                if (v == null || !contains(Collections.singletonList(c.getValue()), v)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** An element of "each": an object is its item's request; a plain value is the request with it as "_each". */
    private static JsonObject element(JsonElement f, JsonObject body) {
        if (f.isJsonObject()) {
            return f.getAsJsonObject();
        }
        JsonObject req = body.deepCopy();
        req.add("_each", f);
        return req;
    }

    private static JsonObject parent(JsonObject read, JsonObject body, String at, String keyField) {
        JsonObject o = keyed(read, body, true, keyField);
        String[] steps = at.split("\\.");
        for (int i = 0; i < steps.length - 1; i++) {
            o = o.getAsJsonObject(steps[i]);
        }
        return o;
    }

    /** Sets fields of a stored item from the request: "*" copies every request field. */
    private static void apply(JsonObject item, JsonElement fields, JsonObject body, Request r) {
        if (fields == null || fields.isJsonPrimitive() && "*".equals(fields.getAsString())) {
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                item.add(e.getKey(), e.getValue().deepCopy());
            }
            return;
        }
        for (Map.Entry<String, JsonElement> f : fields.getAsJsonObject().entrySet()) {
            String from = f.getValue().getAsString();
            JsonElement v;
            if (from.startsWith("=")) {
                String literal = from.substring(1);
                v = literal.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(literal)) : new JsonPrimitive(literal);
            } else if (from.equals("$project")) {
                v = r.projectId == null ? JsonNull.INSTANCE : new JsonPrimitive(r.projectId);
            } else if (from.equals("$now")) {
                v = new JsonPrimitive(System.currentTimeMillis() / 1000);
            } else if (from.endsWith("[]")) {
                // "a[]": the request's array whole (an empty one too) becomes the item's list
                JsonArray list = new JsonArray();
                values(body, from).forEach(x -> list.add(x.deepCopy()));
                v = list;
            } else {
                // a list value is copied whole
                List<JsonElement> vs = values(body, from, false);
                if (vs.isEmpty()) {
                    continue;
                }
                v = vs.get(0).deepCopy();
            }
            item.add(f.getKey(), v);
        }
    }

    /** The values at a dotted request path; "a[].b" takes b of each element of a, and an array value gives its elements. */
    private static List<JsonElement> values(JsonElement from, String path) {
        return values(from, path, true);
    }

    private static List<JsonElement> values(JsonElement from, String path, boolean flatten) {
        List<JsonElement> out = new ArrayList<>();
        if (path == null) {
            return out;
        }
        List<JsonElement> level = Collections.singletonList(from);
        for (String step : path.split("\\.")) {
            boolean each = step.endsWith("[]");
            // "a[,]": the values of a comma list in a string
            boolean split = step.endsWith("[,]");
            String name = each ? step.substring(0, step.length() - 2) : split ? step.substring(0, step.length() - 3) : step;
            List<JsonElement> next = new ArrayList<>();
            for (JsonElement e : level) {
                if (e != null && e.isJsonObject() && e.getAsJsonObject().has(name)) {
                    JsonElement v = e.getAsJsonObject().get(name);
                    if (split && v.isJsonPrimitive()) {
                        Arrays.stream(v.getAsString().split(",")).filter(x -> !x.isEmpty()).forEach(x -> next.add(new JsonPrimitive(x)));
                    } else if (each && v.isJsonArray()) {
                        v.getAsJsonArray().forEach(next::add);
                    } else {
                        next.add(v);
                    }
                }
            }
            level = next;
        }
        for (JsonElement e : level) {
            if (e.isJsonArray() && !path.endsWith("[]") && flatten) {
                e.getAsJsonArray().forEach(out::add);
            } else if (!e.isJsonNull()) {
                out.add(e);
            }
        }
        return out;
    }

    /** Equal as JSON, numbers and their strings alike (the app sends ids either way). */
    private static boolean contains(List<JsonElement> values, JsonElement v) {
        for (JsonElement x : values) {
            if (x.equals(v) || x.isJsonPrimitive() && v.isJsonPrimitive() && x.getAsString().equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String path) {
        List<JsonElement> v = values(o, path);
        return v.isEmpty() || !v.get(0).isJsonPrimitive() ? null : v.get(0).getAsString();
    }

    private static JsonObject code(int respCode) {
        JsonObject o = new JsonObject();
        o.addProperty("resp_code", respCode);
        return o;
    }

    // ---- products and plans: what a server computes beyond stored answers ----

    /** The catalogue's products and the user's own. */
    private List<JsonElement> products() {
        List<JsonElement> all = new ArrayList<>();
        for (String path : new String[] {"api/product/list", "api/privacy/list"}) {
            store.getAsJsonObject("responses").getAsJsonObject(path).getAsJsonArray("data").forEach(all::add);
        }
        return all;
    }

    private JsonArray list(String path) {
        return store.getAsJsonObject("responses").getAsJsonObject(path).getAsJsonArray("data");
    }

    private static long nextId(JsonArray list) {
        long next = 1;
        for (JsonElement x : list) {
            next = Math.max(next, x.getAsJsonObject().get("uuid").getAsLong() + 1);
        }
        return next;
    }

    /** The products whose model or name holds the keyword, ignoring case; the seed's rules keep the keyword in the history. */
    private JsonObject search(JsonObject body, Request r) {
        write(rules().getAsJsonArray(r.path), body, r);
        String keyword = String.valueOf(str(body, "keyword")).toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonElement p : products()) {
            if ((str(p.getAsJsonObject(), "model") + "\n" + str(p.getAsJsonObject(), "name")).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(p);
            }
        }
        JsonObject answer = code(0);
        answer.add("data", found);
        return answer;
    }

    /** Adds the user's products from the uploaded workbook: a row after the header holds category, model, name, price, description. */
    private JsonObject importProducts(JsonObject body, Request r) {
        String text = new String(r.raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        JsonArray products = list("api/privacy/list");
        JsonArray types = list("api/privacy/types-all");
        try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(r.raw, start, end - start))) {
            DataFormatter cell = new DataFormatter();
            for (Row row : book.getSheetAt(0)) {
                if (row.getRowNum() == 0 || cell.formatCellValue(row.getCell(1)).isEmpty()) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("uuid", String.valueOf(nextId(products)));
                // a category named as none of the user's goes to the first
                p.add("category", types.get(0).getAsJsonObject().get("uuid"));
                for (JsonElement t : types) {
                    if (t.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(cell.formatCellValue(row.getCell(0)))) {
                        p.add("category", t.getAsJsonObject().get("uuid"));
                    }
                }
                p.addProperty("model", cell.formatCellValue(row.getCell(1)));
                p.addProperty("name", cell.formatCellValue(row.getCell(2)));
                p.addProperty("price", Double.parseDouble("0" + cell.formatCellValue(row.getCell(3))));
                p.addProperty("desc", cell.formatCellValue(row.getCell(4)));
                p.addProperty("belong", "USER");
                for (String f : new String[] {"category_type", "brand_name", "brand_img"}) {
                    p.addProperty(f, "");
                }
                products.add(p);
            }
        } catch (IOException | InvalidFormatException | RuntimeException e) {
            // not a workbook, or not in the template's form
            return code(1);
        }
        return code(0);
    }

    /** A plan's products as the detail shows them: model, version, brand and unit price from the product they name. */
    private JsonArray planProducts(JsonObject body) {
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("products")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            for (JsonElement p : products()) {
                JsonObject product = p.getAsJsonObject();
                if (product.get("uuid").equals(item.get("uuid"))) {
                    for (String f : new String[] {"model", "version", "brand_name", "belong", "cloud_support", "img", "desc"}) {
                        if (product.has(f)) {
                            item.add(f, product.get(f));
                        }
                    }
                    item.add("unit_price", product.get("price"));
                    for (JsonElement t : list("USER".equals(str(product, "belong")) ? "api/privacy/types-all" : "api/product/types")) {
                        if (t.getAsJsonObject().get("uuid").equals(product.get("category"))) {
                            item.add("category_name", t.getAsJsonObject().get("name"));
                        }
                    }
                }
            }
            out.add(item);
        }
        return out;
    }

    /** Writes the plan's products, its list entry's product count and its total (products, labour and material). */
    private JsonObject savePlan(String uuid, JsonObject plan, JsonArray products) {
        plan.add("products", products);
        double total = plan.has("labor_price") ? plan.get("labor_price").getAsDouble() + plan.get("material_price").getAsDouble() : 0;
        int count = 0;
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            count += p.get("count").getAsInt();
            total += p.has("unit_price") ? Math.max(0, p.get("unit_price").getAsDouble()) * p.get("count").getAsInt() : 0;
        }
        plan.addProperty("total_price", total);
        for (JsonElement e : list("api/plan/list")) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                e.getAsJsonObject().addProperty("count", count);
                e.getAsJsonObject().addProperty("total_price", total);
            }
        }
        return code(0);
    }

    private JsonObject addPlan(JsonObject body, Request r) {
        JsonArray plans = list("api/plan/list");
        String uuid = String.valueOf(nextId(plans));
        JsonObject plan = new JsonObject();
        plan.addProperty("uuid", uuid);
        for (String f : new String[] {"name", "scene_url"}) {
            plan.add(f, body.get(f));
        }
        plan.addProperty("created_at", LocalDateTime.now().withNano(0).toString());
        plans.add(plan);
        JsonObject detail = plan.deepCopy();
        JsonObject answer = new JsonObject();
        answer.add("data", detail);
        store.getAsJsonObject("responses").getAsJsonObject("api/plan/detail").add(uuid, answer);
        savePlan(uuid, detail, planProducts(body));
        answer = code(0);
        answer.addProperty("data", uuid);
        return answer;
    }

    private JsonObject editPlanProducts(JsonObject body, Request r) {
        JsonObject plan = keyed(stored("api/plan/detail", r), body, false, null).getAsJsonObject("data");
        return plan == null ? code(1) : savePlan(str(body, "uuid"), plan, planProducts(body));
    }

    /**
     * A started wireless optimisation (status 1) runs on: each status read advances it by half, and when it ends
     * its record goes first in the project's records (a run that takes time is beyond the write rules).
     */
    private JsonObject optimizeStatus(JsonObject body, Request r) {
        JsonObject run = stored(r.path, r);
        if (run != null && run.get("status").getAsInt() == 1) {
            int percent = run.get("percent").getAsInt() + 50;
            run.addProperty("percent", percent);
            JsonObject logs = stored("api/wireless/opt-logs", r);
            if (percent >= 100 && logs != null) {
                run.addProperty("status", 0);
                JsonObject record = new JsonObject();
                long now = System.currentTimeMillis() / 1000;
                record.addProperty("id", String.valueOf(now));
                record.addProperty("read", 1);
                record.addProperty("cnt", 1);
                record.addProperty("timestamp", now);
                JsonArray list = new JsonArray();
                list.add(record);
                list.addAll(logs.getAsJsonArray("list"));
                logs.add("list", list);
            }
        }
        return read(r.path, body, r);
    }

    /**
     * The devices list, each marked bound where it carries the network of the request's id (one on some devices): a
     * Wi-Fi list's network, or the guest network for a request with guest 1.
     */
    private JsonObject wifiDevices(JsonObject body, Request r) {
        JsonObject answer = read(r.path, body, r);
        JsonObject networks = stored("1".equals(str(body, "guest")) ? "api/wireless/guest" : "api/wireless/list", r);
        if (networks == null || !answer.has("data")) {
            return answer;
        }
        for (JsonElement n : networks.getAsJsonArray("data")) {
            JsonObject network = n.getAsJsonObject();
            if (contains(values(body, "id"), network.get("id")) && network.has("contents") && "2".equals(str(network, "tag"))) {
                List<JsonElement> carriers = values(network, "contents[].sn");
                for (JsonElement d : answer.getAsJsonArray("data")) {
                    d.getAsJsonObject().addProperty("bind_status", contains(carriers, d.getAsJsonObject().get("sn")));
                }
            }
        }
        return answer;
    }

    // ---- accounts ----

    private JsonObject account(String name) {
        for (JsonElement a : store.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("account").getAsString().equals(name)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject accountOf(Request r) {
        for (JsonElement a : store.getAsJsonArray("accounts")) {
            JsonObject o = a.getAsJsonObject();
            if (o.has("token") && o.get("token").getAsString().equals(r.token)) {
                return o;
            }
        }
        return null;
    }

    private static String md5Password(JsonObject account) {
        return account.has("pwd_md5") ? account.get("pwd_md5").getAsString() : hex("MD5", account.get("password").getAsString());
    }

    /**
     * Checks the signature md5(sha1(account) + md5(password) + salt + time) against the stored account. A login from
     * another phone (devInfo.devID) gets a new token; the one it replaces answers 69 from then on.
     */
    private JsonObject login(JsonObject body, Request r) {
        String name = str(body, "loginInfo.account");
        JsonObject account = name == null ? null : account(name);
        if (account == null) {
            return code(4);
        }
        String sign = hex("SHA-1", name) + md5Password(account) + LOGIN_SALT + body.get("time").getAsLong();
        if (!hex("MD5", sign).equals(str(body, "signature"))) {
            return code(6);
        }
        String phone = str(body, "devInfo.devID");
        if (!account.has("token") || account.has("phone") && !account.get("phone").getAsString().equals(phone)) {
            if (account.has("token")) {
                replaced.add(account.get("token").getAsString());
            }
            account.addProperty("token", "standin-token-" + ++tokens);
        }
        if (phone != null) {
            account.addProperty("phone", phone);
        }
        if ("1".equals(str(body, "loginInfo.thirdlogin")) && str(body, "loginInfo.open_id") != null) {
            // a login through the bind screen binds the third-party id to the account
            account.addProperty("open_id", str(body, "loginInfo.open_id"));
        }
        JsonObject answer = code(0);
        answer.add("access_token", account.get("token"));
        return answer;
    }

    /**
     * A third-party login (WeChat, Facebook, Twitter): the token of the account the id is bound to; an id bound to no
     * account answers 10, or for WeChat is_bind_flag 0.
     */
    private JsonObject thirdLogin(String openId, boolean wechat) {
        JsonObject answer = code(wechat ? 0 : 10);
        for (JsonElement a : store.getAsJsonArray("accounts")) {
            JsonObject account = a.getAsJsonObject();
            if (openId != null && account.has("open_id") && account.get("open_id").getAsString().equals(openId)) {
                if (!account.has("token")) {
                    account.addProperty("token", "standin-token-" + ++tokens);
                }
                answer = code(0);
                answer.add("access_token", account.get("token"));
                answer.addProperty("is_bind_flag", 1);
            }
        }
        return answer;
    }

    /** Binds the third-party id to the token's account (null unbinds it), then the path's rules. */
    private JsonObject bind(Request r, String openId, JsonObject body) {
        JsonObject account = accountOf(r);
        if (account == null) {
            return code(9);
        }
        if (openId == null) {
            account.remove("open_id");
        } else {
            account.addProperty("open_id", openId);
        }
        return rules().has(r.path) ? write(rules().getAsJsonArray(r.path), body, r) : code(0);
    }

    /** op 1 register (refused for a registered number, 13), else (reset, bind, change) only for a registered one (4). */
    private JsonObject sendCode(String to, String op) {
        if (to == null) {
            return code(1);
        }
        boolean known = account(to) != null;
        if ("1".equals(op) && known) {
            return code(13);
        }
        if (!"1".equals(op) && !"mail".equals(op) && !known) {
            return code(4);
        }
        // four digits, as the app's code fields take (PasswordChangeActivity keeps four)
        String c = String.valueOf(1000 + random.nextInt(9000));
        codes.put(to, c);
        System.out.println("stand-in cloud: verification code for " + to + ": " + c);
        return code(0);
    }

    /** No code sent (11) or a wrong one (75) is refused; a used code is spent. */
    private JsonObject checkCode(String to, String given, boolean spend) {
        String c = to == null ? null : codes.get(to);
        if (c == null) {
            return code(11);
        }
        if (!c.equals(given)) {
            return code(75);
        }
        if (spend) {
            codes.remove(to);
        }
        return code(0);
    }

    /** Registers (op 1) or sets a new password (other ops) for the number, with the code sent to it. */
    private JsonObject register(JsonObject body, Request r) {
        String phone = str(body, "data.phone_number");
        JsonObject checked = checkCode(phone, str(body, "data.verify_code"), true);
        if (checked.get("resp_code").getAsInt() != 0) {
            return checked;
        }
        JsonObject account = account(phone);
        if ("1".equals(str(body, "data.op"))) {
            if (account != null) {
                return code(13);
            }
            account = new JsonObject();
            account.addProperty("account", phone);
            store.getAsJsonArray("accounts").add(account);
            // its own profile (its number, no nickname yet), no third-party link, no alarms, and its own cloud code,
            // under which no device waits yet
            JsonObject own = store.getAsJsonObject("account_responses").getAsJsonObject("_new").deepCopy();
            own.getAsJsonObject("api/account/info").addProperty("id", phone);
            own.getAsJsonObject("api/account/cloud-code").addProperty("code", "U" + hex("MD5", phone).substring(0, 7).toUpperCase());
            store.getAsJsonObject("account_responses").add(phone, own);
        } else if (account == null) {
            return code(4);
        }
        account.addProperty("pwd_md5", str(body, "data.password"));
        return code(0);
    }

    /** The new password (md5) of the token's account. */
    private JsonObject modifyPassword(JsonObject body, Request r) {
        JsonObject account = accountOf(r);
        if (account == null) {
            return code(9);
        }
        account.addProperty("pwd_md5", str(body, "info.new_pwd"));
        return code(0);
    }

    /** Deletes the token's account: its number can no longer log in. */
    private JsonObject remove(JsonObject body, Request r) {
        JsonObject account = accountOf(r);
        if (account == null) {
            return code(9);
        }
        store.getAsJsonArray("accounts").remove(account);
        return code(0);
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
