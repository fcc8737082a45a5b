// Stands in for a router or a mesh main node on the LAN (a device; not rebuilt here, a plain stand-in): answers the app's
// UDP search and add requests on 127.0.0.1 (port from the setting ims.lanPort; the first device started holds it and
// answers for every device) and serves the local HTTP API (ApiService) on 127.0.0.1 from a small in-memory state: login
// with account "admin" and its account's cloud id, WAN config, Wi-Fi, mesh topology and guide status; any other write
// answers resp_code 0 and is kept for the matching read. A mesh main node ("mesh") has two satellites and a free node;
// adding (add-map-node, or the cloud's add-free-node), removing nodes (the cloud's remove-node), and the cloud's
// other node commands (upgrade, name, work mode) change its topology. A router is a wireless router; the setup guide is
// done on a device bound from its start and not yet on a new one; a device (also an AP) that the cloud adds to a
// project joins the account and reports its entry, and one that an add on the LAN names reports itself to the cloud
// (setting ims.cloudUrl) as that project's add of it. The router's site and the mesh's site share the loopback LAN: a
// mesh project's search reaches the mesh nodes, another the others. A phone on another Wi-Fi (hearPhone(false)) reaches no
// device but through the cloud.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrorex.ims.network.retrofit.ApiService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RouterDevice {
    private static final String PREFIX = "/api/local/";
    /** The devices on the LAN; the first one holds the search port. */
    private static final List<RouterDevice> LAN = new CopyOnWriteArrayList<>();
    /** Whether the phone is on this LAN's Wi-Fi: away, no device hears its search or its local requests. */
    private static volatile boolean phoneOnLan = true;

    private final String mac;
    private final String model;
    private final String type;
    /** The cloud id (account code) the device is bound to; null until an add request names its mac. */
    private volatile String cloudId;
    private String token;
    private final HttpServer http;
    private final DatagramSocket udp;
    private final Map<String, String> paths = new HashMap<>();
    /** What each read answers, by action name (the path after api/local/). */
    private final Map<String, JsonObject> state = new HashMap<>();
    /** "path body" of each HTTP request and "udp body" of each datagram received, in order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private RouterDevice(String cloudId, String mac, String model, String type) throws IOException {
        this.cloudId = cloudId;
        this.mac = mac;
        this.model = model;
        this.type = type;
        for (Method m : ApiService.class.getMethods()) {
            for (Annotation a : m.getAnnotations()) {
                if (a.annotationType().getName().startsWith("retrofit2.http.")) {
                    try {
                        Object v = a.annotationType().getMethod("value").invoke(a);
                        if (v instanceof String && ((String) v).startsWith("api/local/")) {
                            paths.put("/" + v, m.getName());
                        }
                    } catch (ReflectiveOperationException ignored) {
                        // annotations without a path (Body, Multipart…)
                    }
                }
            }
        }
        state.put("wan-config", JsonParser.parseString("{\"wan_max\":2,\"wan_num\":1,\"wan_config\":[{\"mode\":0,\"wan_name\":1}]}").getAsJsonObject());
        state.put("wlan", JsonParser.parseString("{\"ssid\":\"" + model + "\",\"pass\":\"12345678\"}").getAsJsonObject());
        state.put("guide-done", JsonParser.parseString("{\"has_guide_done\":" + (cloudId != null ? 1 : 0) + "}").getAsJsonObject());
        // the setup guide's other names for its state, the Wi-Fi's second name, and the WAN found online
        state.put("wizard-status", state.get("guide-done"));
        state.put("wizard-done", state.get("guide-done"));
        state.put("wireless", state.get("wlan"));
        state.put("net-check", JsonParser.parseString("{\"status\":4}").getAsJsonObject());
        JsonObject topology = new JsonObject();
        topology.add("node_list", new JsonArray());
        topology.add("free_node_list", new JsonArray());
        topology.getAsJsonArray("node_list").add(node(mac, type.equals("mesh") ? "Living room" : model, 0));
        if (type.equals("mesh")) {
            topology.getAsJsonArray("node_list").add(node(mac(1), "Upstairs", 1));
            topology.getAsJsonArray("node_list").add(node(mac(2), "Garden", 1));
            JsonObject free = new JsonObject();
            free.addProperty("sn", "SN" + mac(3).replace(":", ""));
            free.addProperty("mac", mac(3));
            free.addProperty("status", 0);
            topology.getAsJsonArray("free_node_list").add(free);
            state.put("wan-config", JsonParser.parseString("{\"wan_max\":2,\"wan_num\":1,\"wan_config\":[{\"wan_name\":2,\"mode\":0}]}").getAsJsonObject());
        }
        state.put("mesh-topology", topology);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        LAN.add(this);
        if (LAN.size() > 1) {
            udp = null;
            return;
        }
        // The app sends its search to ims.lanGroup:ims.lanPort; unset, a free port is taken and both are set to it.
        Integer port = Integer.getInteger("ims.lanPort");
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == null ? 0 : port));
        if (port == null) {
            System.setProperty("ims.lanGroup", "127.0.0.1");
            System.setProperty("ims.lanPort", String.valueOf(udp.getLocalPort()));
        }
        Thread t = new Thread(this::listen, "RouterDevice-udp");
        t.setDaemon(true);
        t.start();
    }

    /** The mac of the n-th node after this one (the last byte counted on). */
    private String mac(int n) {
        return mac.substring(0, 15) + String.format("%02X", Integer.parseInt(mac.substring(15), 16) + n);
    }

    private JsonObject node(String nodeMac, String name, int nodeType) {
        JsonObject node = new JsonObject();
        node.addProperty("sn", "SN" + nodeMac.replace(":", ""));
        node.addProperty("mesh_id", "MESH" + mac.replace(":", "").substring(6));
        node.addProperty("mac", nodeMac);
        node.addProperty("name", name);
        node.addProperty("mode", model);
        node.addProperty("node_type", nodeType);
        node.addProperty("manage_ip", "127.0.0.1");
        node.addProperty("soft_ver", "V1.0.2");
        node.addProperty("user_num", 3 - nodeType);
        node.addProperty("status", 1);
        node.addProperty("work_mode", 1);
        node.addProperty("runTime", 86400 + 3600 * nodeType);
        return node;
    }

    /** Starts the device on free loopback ports; a null cloud id means it belongs to no project yet. */
    public static RouterDevice start(String cloudId, String mac, String model, String type) throws IOException {
        return new RouterDevice(cloudId, mac, model, type);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        LAN.remove(this);
        if (udp != null) {
            udp.close();
        }
        http.stop(0);
    }

    /**
     * Answers a search with each device's RouterBean JSON (the mac as 12 hex digits, as the label and QR code give it)
     * and an add naming its mac with resp_code 0, to the port the request carries.
     */
    private void listen() {
        byte[] buf = new byte[2048];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!phoneOnLan) {
                    continue;
                }
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                JsonObject body = JsonParser.parseString(text).getAsJsonObject();
                for (RouterDevice d : LAN) {
                    d.received.add("udp " + text);
                    JsonObject answer = d.answer(body);
                    if (answer != null) {
                        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
                        udp.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), body.get("port").getAsInt()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a datagram that is not a request is skipped
            }
        }
    }

    /** This device's answer to a search or an add; null for an add that does not name it. */
    private JsonObject answer(JsonObject body) {
        String from = body.has("cloud_id") && !body.get("cloud_id").isJsonNull() ? body.get("cloud_id").getAsString() : "";
        if (body.has("mac")) {
            if (!body.get("mac").isJsonArray() || !contains(body.getAsJsonArray("mac"))) {
                return null;
            }
            cloudId = from;
            report(body);
            return code(0);
        }
        if (body.has("project_type") && (body.get("project_type").getAsInt() == 1) != type.equals("mesh")) {
            // a search of the other site's kind of project (1: mesh) does not reach this device
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sn", "SN" + mac.replace(":", ""));
        answer.addProperty("mac", mac.replace(":", ""));
        answer.addProperty("product", model);
        answer.addProperty("type", type);
        if (type.equals("router")) {
            // a wireless router, with a setup guide of its own
            answer.addProperty("sub_type", "wrouter");
        }
        answer.addProperty("ver", "1.0.0");
        answer.addProperty("status", from.equals(cloudId) ? 1 : 0);
        answer.addProperty("port", http.getAddress().getPort());
        answer.addProperty("addr", "127.0.0.1");
        return answer;
    }

    /** Reports the device to the cloud as the add of it to the add request's project, which lists it there. */
    private void report(JsonObject add) {
        String cloud = System.getProperty("ims.cloudUrl");
        if (cloud == null) {
            return;
        }
        JsonObject sn = new JsonObject();
        sn.addProperty("sn", "SN" + mac.replace(":", ""));
        JsonObject body = new JsonObject();
        body.add("project_id", add.get("project_id"));
        body.add("cloud_id", add.get("cloud_id"));
        body.add("dev_info", new JsonArray());
        body.getAsJsonArray("dev_info").add(sn);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloud + "api/project/add-devices").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("ProjectId", String.valueOf(add.get("project_id")));
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
        } catch (IOException e) {
            // no cloud to report to: the device stays bound but unlisted
        }
    }

    private boolean contains(JsonArray macs) {
        for (JsonElement m : macs) {
            if (!m.isJsonNull() && m.getAsString().replace(":", "").equalsIgnoreCase(mac.replace(":", ""))) {
                return true;
            }
        }
        return false;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        // the cloud passes on its mesh node commands (CloudServer rules with "device") and marks what it relays
        boolean cloud = ex.getRequestHeaders().containsKey("Forwarded");
        if (!cloud && !phoneOnLan) {
            // a phone on another network does not reach the device
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(path + " " + text);
        if (!paths.containsKey(path) && !(cloud && path.startsWith("/api/mesh/"))) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String action = path.substring(path.indexOf('/', 5) + 1);
        JsonObject answer;
        if (action.equals("login")) {
            answer = login(body);
        } else if (action.equals("add-map-node") || action.equals("add-free-node") || action.equals("remove-node")) {
            answer = nodes(action.startsWith("add"), body);
        } else if (cloud && path.startsWith("/api/mesh/")) {
            // the cloud's other node commands (upgrade, name, work mode) set fields of a node
            answer = setNodes(body);
        } else if (action.equals("mesh-topology") && !cloud) {
            // on the LAN the device lists its free nodes as offline nodes of node_list
            answer = state.get(action).deepCopy();
            for (JsonElement free : answer.remove("free_node_list").getAsJsonArray()) {
                answer.getAsJsonArray("node_list").add(free);
            }
            answer.addProperty("resp_code", 0);
        } else if (action.startsWith("set-")) {
            String read = action.substring(4);
            JsonObject kept = state.computeIfAbsent(read, k -> new JsonObject());
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                kept.add(e.getKey(), e.getValue());
            }
            if (body.has("guide_done")) {
                // the app sends this when the guide is finished or skipped
                kept.addProperty("has_guide_done", 1);
            }
            answer = code(0);
        } else {
            answer = state.containsKey(action) ? state.get(action).deepCopy() : new JsonObject();
            answer.addProperty("resp_code", 0);
        }
        byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /**
     * Adds free nodes to the mesh (the app's nodeBodyList, or the cloud's sn list) or removes nodes (sn_list, snBean);
     * a removed node is reset and shows as a free node again. No node it knows among them answers resp_code 1.
     */
    private JsonObject nodes(boolean add, JsonObject body) {
        List<String> sns = new ArrayList<>();
        for (String list : new String[] {"nodeBodyList", "sn", "sn_list"}) {
            if (body.has(list) && body.get(list).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(list)) {
                    sns.add(e.isJsonObject() ? e.getAsJsonObject().get("sn").getAsString() : e.getAsString());
                }
            }
        }
        if (body.has("snBean") && body.get("snBean").isJsonObject()) {
            sns.add(body.getAsJsonObject("snBean").get("sn").getAsString());
        }
        JsonObject topology = state.get("mesh-topology");
        JsonArray from = topology.getAsJsonArray(add ? "free_node_list" : "node_list");
        int found = 0;
        for (JsonElement e : from.deepCopy()) {
            JsonObject n = e.getAsJsonObject();
            if (sns.contains(n.get("sn").getAsString())) {
                found++;
                from.remove(e);
                String nodeMac = n.get("mac").getAsString();
                JsonObject moved = add ? node(nodeMac, "Node " + nodeMac.substring(12).replace(":", ""), 1) : new JsonObject();
                if (!add) {
                    moved.add("sn", n.get("sn"));
                    moved.addProperty("mac", nodeMac);
                    moved.addProperty("status", 0);
                }
                topology.getAsJsonArray(add ? "node_list" : "free_node_list").add(moved);
            }
        }
        // a node the main node does not see is refused
        return code(found == 0 ? 1 : 0);
    }

    /** Sets the other fields of the command on the node it names (sn). */
    private JsonObject setNodes(JsonObject body) {
        for (JsonElement n : state.get("mesh-topology").getAsJsonArray("node_list")) {
            if (n.getAsJsonObject().get("sn").equals(body.get("sn"))) {
                body.entrySet().forEach(f -> n.getAsJsonObject().add(f.getKey(), f.getValue()));
            }
        }
        return code(0);
    }

    /** Account "admin" with the cloud id the device is bound to gets a token; anything else answers resp_code 1. */
    private JsonObject login(JsonObject body) {
        String account = body.has("account") ? body.get("account").getAsString() : "";
        String from = body.has("cloud_id") && !body.get("cloud_id").isJsonNull() ? body.get("cloud_id").getAsString() : "";
        if (!account.equals("admin") || !from.equals(cloudId)) {
            return code(1);
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getKey().trim().equals("project_id")) {
                // the nodes report the project the app logged in for (the app's key has a trailing space)
                state.get("mesh-topology").getAsJsonArray("node_list").forEach(n -> n.getAsJsonObject().add("ProjectID", e.getValue()));
            }
        }
        JsonObject answer = code(0);
        answer.addProperty("token", token);
        return answer;
    }

    private static JsonObject code(int respCode) {
        JsonObject o = new JsonObject();
        o.addProperty("resp_code", respCode);
        return o;
    }

    /** The phone joins this LAN's Wi-Fi (true) or another network (false). */
    public static void hearPhone(boolean onLan) {
        phoneOnLan = onLan;
    }

    /** The device on the LAN with this SN, or null. */
    public static RouterDevice withSn(String sn) {
        for (RouterDevice d : LAN) {
            if (("SN" + d.mac.replace(":", "")).equals(sn)) {
                return d;
            }
        }
        return null;
    }

    /** Joins the account with this cloud id; answers what the device then reports to the cloud, its entry in the project's device list. */
    public JsonObject join(String cloudId) {
        this.cloudId = cloudId;
        JsonObject node = new JsonObject();
        node.addProperty("sn", "SN" + mac.replace(":", ""));
        node.addProperty("localSn", mac.replace(":", ""));
        node.addProperty("devName", model);
        node.addProperty("devType", type);
        node.addProperty("mode", model);
        node.addProperty("mac", mac);
        node.addProperty("manageIp", "127.0.0.1");
        node.addProperty("softVer", "V1.0.0");
        node.addProperty("ver", "V1.0.0");
        node.addProperty("desc", "");
        node.addProperty("subType", "");
        node.addProperty("runTime", "0");
        node.addProperty("bridge_name", "");
        node.addProperty("bridge_wifi", "");
        node.addProperty("status", 1);
        return node;
    }
}
