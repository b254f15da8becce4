/*
 * Stand-in for the pay servers of both SDKs (billing services, not rebuilt): one small HTTP server
 * on this machine that serves every URL that ApiConfig (game pay SDK, Base64 JSON bodies) and
 * ApiClient (cashier, JSON) name. It computes its answers from the requests, keeps its orders in
 * memory and pays nothing: every order stays unpaid unless a test's own call to markPaid says
 * otherwise.
 *
 * Start: mvn -q compile exec:java -Dpaystub.port=8080
 */
package paystub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubPayServer {

    /** The games this server knows: game id to cashier app id, customer service and current version. */
    private static final String[][] GAMES = {
            {"1001", "jb1001", "客服QQ 800001", "1.0.0"},
            {"1002", "jb1002", "客服QQ 800002", "2.1.0"},
    };

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    public StubPayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        StubPayServer stub = new StubPayServer(Integer.getInteger("paystub.port", 8080));
        stub.start();
        System.out.println("stub pay server on " + stub.baseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address both SDKs' base-URL settings take. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** For tests only: the order is paid from now on. */
    public void markPaid(String payId) {
        orders.get(payId).addProperty("status", 1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/sdk/")) {
                JsonObject request = GSON.fromJson(new String(Base64.getMimeDecoder().decode(readBody(exchange)), StandardCharsets.UTF_8), JsonObject.class);
                JsonObject answer = sdkAnswer(path, request == null ? new JsonObject() : request);
                if (answer == null) {
                    reply(exchange, 404, "unknown game");
                } else {
                    reply(exchange, 200, Base64.getEncoder().encodeToString(answer.toString().getBytes(StandardCharsets.UTF_8)));
                }
            } else if (path.equals("/cashier/page")) {
                JsonObject order = orders.get(String.valueOf(text(query(exchange.getRequestURI().getRawQuery()), "payid")));
                reply(exchange, order == null ? 404 : 200, order == null ? "订单不存在"
                        : "<html><body><p>" + order.get("goods").getAsString() + " " + order.get("amount").getAsString() + " 元: 未支付</p></body></html>");
            } else if (path.startsWith("/cashier/")) {
                JsonObject request = "POST".equals(exchange.getRequestMethod())
                        ? GSON.fromJson(readBody(exchange), JsonObject.class) : query(exchange.getRequestURI().getRawQuery());
                reply(exchange, 200, cashierAnswer(path, request).toString());
            } else {
                reply(exchange, 404, "not found");
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private JsonObject sdkAnswer(String path, JsonObject request) {
        switch (path) {
            case "/sdk/pay/config": {
                String[] game = game(0, text(request, "game_id"));
                if (game == null) {
                    return null;
                }
                JsonObject config = new JsonObject();
                config.addProperty("appid", game[1]);
                config.addProperty("customerService", game[2]);
                config.addProperty("game_q_version", game[3]);
                config.addProperty("game_q_url", baseUrl() + "download/" + game[0] + ".apk");
                return config;
            }
            case "/sdk/pay/jby": {
                if (game(0, text(request, "game_id")) == null || text(request, "user_id") == null) {
                    return refusal("未登录或游戏不存在");
                }
                if (!positive(text(request, "price"))) {
                    return refusal("商品价格无效");
                }
                JsonObject answer = accepted("下单成功");
                answer.addProperty("pay_id", newOrder(null, text(request, "price"), text(request, "title")));
                return answer;
            }
            case "/sdk/pay/alipay": {
                if (text(request, "user_id") == null || !positive(text(request, "price"))) {
                    return refusal("订单参数无效");
                }
                String payId = newOrder(null, text(request, "price"), text(request, "product_name"));
                JsonObject answer = accepted("下单成功");
                answer.addProperty("order_info", "out_trade_no=" + payId + "&total_amount=" + text(request, "price")
                        + "&subject=" + text(request, "product_name") + "&order_type=" + text(request, "order_type"));
                return answer;
            }
            case "/sdk/ptb/record":
                return text(request, "user_id") == null || text(request, "account") == null
                        ? refusal("用户信息缺失") : accepted("第" + text(request, "index") + "档平台币已记录");
            case "/sdk/role/level":
                return text(request, "user_id") == null || text(request, "role_name") == null
                        ? refusal("角色信息缺失") : accepted(text(request, "role_name") + " 等级已更新");
            default:
                return refusal("unknown path " + path);
        }
    }

    private JsonObject cashierAnswer(String path, JsonObject request) {
        switch (path) {
            case "/cashier/channels": {
                if (game(1, text(request, "appid")) == null) {
                    return refusal("应用不存在");
                }
                JsonObject answer = accepted("");
                answer.add("channels", GSON.toJsonTree(new Object[]{
                        channel(1, 1, 0, 0, "wxwap"),
                        channel(1, 2, 0, 1, "aliwap"),
                        channel(0, 4, 2, 0, "tlsdk")}));
                return answer;
            }
            case "/cashier/submitOrder": {
                if (game(1, text(request, "appid")) == null) {
                    return refusal("应用不存在");
                }
                if (!positive(text(request, "amount"))) {
                    return refusal("金额无效");
                }
                String payId = text(request, "payid");
                if (payId == null || !orders.containsKey(payId)) {
                    payId = newOrder(payId, text(request, "amount"), text(request, "goodsname"));
                }
                JsonObject answer = accepted("");
                if ("tlsdk".equals(text(request, "paymethodchannel"))) {
                    JsonObject payData = new JsonObject();
                    payData.addProperty("orderId", payId);
                    payData.addProperty("amount", text(request, "amount"));
                    payData.addProperty("subject", text(request, "goodsname"));
                    answer.add("payData", payData);
                } else {
                    answer.addProperty("payurl", baseUrl() + "cashier/page?payid=" + payId + "&method=" + text(request, "paymethodchannel"));
                }
                return answer;
            }
            case "/cashier/queryOrder": {
                JsonObject order = orders.get(String.valueOf(text(request, "payid")));
                if (order == null) {
                    return refusal("订单不存在");
                }
                JsonObject answer = accepted("");
                answer.add("status", order.get("status"));
                return answer;
            }
            default:
                return refusal("unknown path " + path);
        }
    }

    private JsonObject channel(int payType, int channelType, int sdkUpstream, int hideWebView, String payChannel) {
        JsonObject channel = new JsonObject();
        channel.addProperty("payType", payType);
        channel.addProperty("channelType", channelType);
        channel.addProperty("sdkUpstream", sdkUpstream);
        channel.addProperty("hideWebView", hideWebView);
        channel.addProperty("payChannel", payChannel);
        channel.addProperty("successUrl", baseUrl() + "cashier/success");
        return channel;
    }

    private String newOrder(String payId, String amount, String goods) {
        if (payId == null) {
            payId = "P" + nextOrder.getAndIncrement();
        }
        JsonObject order = new JsonObject();
        order.addProperty("amount", amount);
        order.addProperty("goods", goods);
        order.addProperty("status", 0);
        orders.put(payId, order);
        return payId;
    }

    private static String[] game(int column, String value) {
        for (String[] game : GAMES) {
            if (game[column].equals(value)) {
                return game;
            }
        }
        return null;
    }

    private static boolean positive(String amount) {
        try {
            return Double.parseDouble(amount) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    private static String text(JsonObject request, String key) {
        return request.has(key) && !request.get(key).isJsonNull() ? request.get(key).getAsString() : null;
    }

    private static JsonObject accepted(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject refusal(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject query(String rawQuery) {
        JsonObject request = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                request.addProperty(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return request;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
