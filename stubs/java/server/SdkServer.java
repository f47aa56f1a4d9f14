/** Stand-in for the SDK's own sign-in and order server: init, login and pay on 127.0.0.1, answered from what is sent. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServer {
    private final HttpServer server;
    private final String base;
    private final String qq;
    private final String phone;
    private final Map<String, String> accounts = new HashMap<>();
    private int orders;

    public SdkServer(int port, String qq, String phone) throws IOException {
        this.qq = qq;
        this.phone = phone;
        base = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String path = exchange.getRequestURI().getPath();
            answer = (path.equals("/init") ? init(form) : path.equals("/login") ? login(form) : pay(form)).toString();
        } catch (Exception e) {
            code = 400;
            answer = e.toString();
        }
        byte[] body = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject init(Map<String, String> form) throws Exception {
        if (!form.getOrDefault("appid", "").matches("0*[1-9][0-9]*")) {
            return new JSONObject().put("result", false).put("msg", "unknown appid");
        }
        return new JSONObject().put("result", true).put("sessid", UUID.randomUUID().toString())
                .put("token", UUID.randomUUID().toString()).put("qq", qq).put("phone", phone);
    }

    private synchronized JSONObject login(Map<String, String> form) throws Exception {
        JSONObject player = new JSONArray(form.get("data")).getJSONObject(0);
        String platformUid = player.optString("uid");
        if (platformUid.isEmpty()) {
            return new JSONObject().put("result", false).put("msg", "no uid");
        }
        boolean first = !accounts.containsKey(platformUid);
        String uid = accounts.computeIfAbsent(platformUid, k -> String.valueOf(100000 + accounts.size()));
        JSONObject data = new JSONObject().put("uid", uid).put("uname", "player" + uid)
                .put("gametoken", UUID.randomUUID().toString()).put("time", String.valueOf(System.currentTimeMillis() / 1000))
                .put("userurl", base + "user?uid=" + uid).put("orderurl", base + "orders?uid=" + uid)
                .put("gameurl", base + "game?uid=" + uid).put("valid", first ? base + "welcome?uid=" + uid : "");
        return new JSONObject().put("result", true).put("data", data);
    }

    private synchronized JSONObject pay(Map<String, String> form) throws Exception {
        String billno = form.getOrDefault("billno", "");
        double amount;
        try {
            amount = Double.parseDouble(form.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (billno.isEmpty() || !(amount > 0)) {
            return new JSONObject().put("result", false).put("msg", "bad order " + billno);
        }
        String orderid = "JL" + (++orders) + "-" + billno;
        JSONObject data = new JSONObject().put("uid", form.getOrDefault("uid", "")).put("orderid", orderid)
                .put("payself", "0").put("purl", base + "pay?orderid=" + orderid);
        return new JSONObject().put("result", true).put("data", data);
    }
}
