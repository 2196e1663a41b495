// Stand-in for the platform's sign-in and billing server (not rebuilt): a small HTTP server on
// 127.0.0.1 that keeps every request it got and answers each from the request's own fields.
package com.evvanor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

    public static class Request {
        public final String path;
        /** ct and ac of the query, plus the form fields. */
        public final Map<String, String> params;
        public final String body;

        Request(String path, Map<String, String> params, String body) {
            this.path = path;
            this.params = params;
            this.body = body;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Minutes of the anti-addiction heartbeat; 0 ends it. */
    public volatile int heartbeatInterval;
    /** Seconds of the collector's heartbeat; 0 sends none. */
    public volatile int collectHeartbeatInterval;
    /** Files served under /files/ by name, such as images. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
    private final Set<String> knownUids = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderCounter = new AtomicInteger();
    private final HttpServer server;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The test's own call: the order counts as paid from now on. */
    public void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Requests whose ct and ac match, oldest first. */
    public List<Request> find(String ct, String ac) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request request : requests) {
            if (ct.equals(request.params.get("ct")) && ac.equals(request.params.get("ac"))) {
                found.add(request);
            }
        }
        return found;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        if (!"json".equals(kind(exchange)) && !path.startsWith("/files/")) {
            params.putAll(parseForm(body));
        }
        requests.add(new Request(path, params, body));
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring("/files/".length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        try {
            JSONObject reply;
            if (path.startsWith("/api/v2/collect/")) {
                reply = new JSONObject().put("heartbeat_interval", collectHeartbeatInterval);
            } else {
                reply = platform(params, body);
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject platform(Map<String, String> p, String body) throws JSONException {
        String action = p.get("ct") + "/" + p.get("ac");
        JSONObject data = new JSONObject();
        switch (action) {
            case "active/index":
                data.put("device_uuid", "dev-" + Integer.toHexString((p.get("package_name") + p.get("from_id")).hashCode()));
                break;
            case "user/login_verify":
                return login(p);
            case "order/create":
                data.put("order_id", "QX" + p.get("game_id") + "-" + orderCounter.incrementAndGet());
                data.put("amount", p.get("amount"));
                break;
            case "order/check":
                data.put("order_id", p.get("order_id"));
                data.put("status", paidOrders.contains(p.get("order_id")) ? "1" : "0");
                break;
            case "notify/index":
                if (!paidOrders.contains(new JSONObject(body).optString("order_id"))) {
                    return reply(1, "订单未支付", null);
                }
                break;
            case "addiction/heartbeat":
                data.put("interval", heartbeatInterval);
                break;
            case "advert/report":
                data.put("report", true);
                data.put("order_amount", p.containsKey("order_amount") ? Integer.parseInt(p.get("order_amount")) : 0);
                break;
            case "good_comment/gift":
                if (isEmpty(p.get("sign"))) {
                    return reply(1, "签名错误", null);
                }
                data.put("cp_gift_id", "GIFT-" + p.get("user_id"));
                break;
            case "good_comment/report":
                break;
            default:
                return reply(404, "unknown request " + action, null);
        }
        return reply(0, "ok", data);
    }

    /** Signs in the channel user named by uid or by the session data; a first uid is a registration. */
    private JSONObject login(Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        JSONObject session = isEmpty(p.get("data")) ? null : new JSONObject(p.get("data"));
        if (isEmpty(uid) && session != null) {
            uid = session.optString("uid", session.toString());
        }
        if (isEmpty(uid)) {
            return reply(1, "登录参数缺失", null);
        }
        String userId = String.valueOf(Math.abs(uid.hashCode() % 1000000) + 1);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject data = new JSONObject()
                .put("user_id", userId)
                .put("guid", "guid-" + userId)
                .put("user_uuid", "uuid-" + userId)
                .put("cp_ext", p.get("game_id") + ":" + userId)
                .put("new_sign", Integer.toHexString((userId + timestamp).hashCode()))
                .put("timestamp", timestamp)
                .put("is_register", knownUids.add(uid) ? 1 : 0)
                .put("from_id", p.get("from_id"))
                .put("device_uuid", "dev-" + userId)
                .put("ext", session != null && session.has("ext") ? session.get("ext").toString() : "[]");
        if (session != null && session.has("vip")) {
            data.put("vip", session.get("vip").toString());
        }
        return reply(0, "ok", data);
    }

    private static JSONObject reply(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data);
    }

    private static String kind(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.contains("json") ? "json" : "form";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (isEmpty(text)) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
