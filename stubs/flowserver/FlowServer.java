package flowserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the network assistant's operator flow service (the hosts netassist.example,
 * api-flow.example, net-assistant.example and their preview/staging twins), on 127.0.0.1; the
 * app reaches it through the system property "netassist.server" (see {@link #address()}).
 * It serves the catalogue it is given: a JSON object with "functionItems" (a FunctionBanner),
 * "recommend" (bestPosition and toolList), "products" (the product groups, each with its
 * "data" cards), "policyTitle", and "offline" with "offlineMessage". It records the policy
 * agreements and the orders posted to it and answers from them. Billing is a stand-in: no order
 * is ever paid, so every order's status stays "unpaid".
 */
public class FlowServer implements AutoCloseable {
    private final HttpServer mServer;
    private final JSONObject mCatalogue;
    private final Set<String> mAgreed = new HashSet<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();

    public FlowServer(String catalogue) throws IOException, JSONException {
        mCatalogue = new JSONObject(catalogue);
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The value for the "netassist.server" property. */
    public String address() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort();
    }

    /** The orders posted so far, each with its fields and "payStatus". */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(mOrders);
    }

    @Override
    public void close() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String query = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), params);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/function/getFunctionItemInfo":
                return new JSONObject().put("errCode", 0).put("errMsg", "").put("data", mCatalogue.getJSONObject("functionItems"));
            case "/product/recommend_product":
                return ok(mCatalogue.getJSONObject("recommend"));
            case "/product/product_list":
                return ok(new JSONObject().put("carrier", params.get("carrier")).put("dataFlag", "enable")
                        .put("trafficProduct", mCatalogue.getJSONArray("products")));
            case "/privacy/agree":
                mAgreed.add(params.get("accountValue"));
                // fall through: the answer is the account's policy state
            case "/privacy/query_agree_info":
                return ok(new JSONObject().put("needAgree", !mAgreed.contains(params.get("accountValue")))
                        .put("policyTitle", mCatalogue.getString("policyTitle")));
            case "/system/flow_system_status":
                return mCatalogue.optBoolean("offline")
                        ? new JSONObject().put("rtnCode", 64001).put("rtnMsg", mCatalogue.getString("offlineMessage"))
                        : ok(new JSONObject().put("needAgree", false));
            case "/product/product_pay_info":
                return order(params);
            case "/order/product_order_details":
                return orderDetails(params.get("productOrderId"), params.get("nonce"));
            case "/pay":
                // the billing stand-in takes no payment
                Map<String, String> order = find(params.get("productOrderId"));
                return order == null ? null : order.get("payStatus");
            default:
                return null;
        }
    }

    /** Records an order for a product of the catalogue; the pay page is the billing stand-in. */
    private JSONObject order(Map<String, String> params) throws JSONException {
        JSONObject product = product(params.get("productId"));
        if (product == null) {
            return new JSONObject().put("rtnCode", 1).put("rtnMsg", "no such product");
        }
        Map<String, String> order = new HashMap<>(params);
        order.put("productOrderId", "NA" + (mOrders.size() + 1));
        order.put("nonce", UUID.randomUUID().toString());
        order.put("productTitle1", product.optString("productTitle1"));
        order.put("productTitle2", product.optString("productTitle2"));
        order.put("payStatus", "unpaid");
        mOrders.add(order);
        return ok(new JSONObject().put("nonce", order.get("nonce")).put("payType", "web")
                .put("payURL", address() + "/pay?productOrderId=" + order.get("productOrderId"))
                .put("productOrderId", order.get("productOrderId")));
    }

    private JSONObject orderDetails(String orderId, String nonce) throws JSONException {
        Map<String, String> order = find(orderId);
        if (order == null || !order.get("nonce").equals(nonce)) {
            return new JSONObject().put("rtnCode", 1).put("rtnMsg", "no such order");
        }
        return ok(new JSONObject().put("partnerProductOrderId", orderId).put("salePrice", order.get("salePrice"))
                .put("payFee", "0").put("productTitle1", order.get("productTitle1"))
                .put("productTitle2", order.get("productTitle2")).put("payStatus", order.get("payStatus"))
                .put("payFeeDesc", order.get("salePrice")).put("payTime", ""));
    }

    private Map<String, String> find(String orderId) {
        for (Map<String, String> order : mOrders) {
            if (order.get("productOrderId").equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private JSONObject product(String productId) throws JSONException {
        JSONArray groups = mCatalogue.getJSONArray("products");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray cards = groups.getJSONObject(i).getJSONArray("data");
            for (int j = 0; j < cards.length(); j++) {
                if (cards.getJSONObject(j).getString("productId").equals(productId)) {
                    return cards.getJSONObject(j);
                }
            }
        }
        return null;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("rtnCode", 0).put("rtnMsg", "").put("data", data);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
