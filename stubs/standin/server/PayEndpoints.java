/*
 * Part of the stand-in server (see StandInServer): the endpoints of the pay host, pay.example. It keeps
 * the channels and wares a test hands it, and the charge orders the SDK makes. An order stays unpaid
 * until a test marks it paid (markPaid); then the result queries and the records say so. Card
 * charges need the card's number and password; no card operator stands behind them. The direct-pay
 * calls (getPayChannel, getPayOrder) answer in their own {"resCode":0,"data":{...}} form.
 */
package standin.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayEndpoints {
    private static final String HOST = "pay.example";
    /** errorCode of an unknown ST (the SDK's Constants.ERROR_ST). */
    private static final int ERROR_ST = 1;
    private static final int ERROR_REQUEST = 2;

    private static final List<JSONObject> channels = new ArrayList<>();
    private static final Map<String, JSONObject> wares = new HashMap<>();
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static final Set<String> contracts = new HashSet<>();
    private static final Map<String, String> overLimits = new HashMap<>();

    private PayEndpoints() {
    }

    /** Offers a pay channel (type as the cashier knows it, e.g. 7 bank card, 8 Alipay, 28 WAP WeChat). */
    public static void addChannel(StandInServer server, int type, String name) {
        addChannel(server, type, name, 0);
    }

    /** Offers a pay channel that charges at least minfee (fen). */
    public static synchronized void addChannel(StandInServer server, int type, String name, int minfee) {
        try {
            channels.add(new JSONObject().put("type", type).put("name", name).put("maxAliQuickAmount", 10000)
                    .put("minfee", minfee));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Lets games sell a ware: its fee id, name and price in fen. */
    public static synchronized void addWare(StandInServer server, String feeID, String name, int price) {
        try {
            wares.put(feeID, new JSONObject().put("feeID", feeID).put("feeName", name).put("price", price));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes the account's purchases answer that it is over its spending limit, with this guidance. */
    public static synchronized void overLimit(StandInServer server, String user, String guiding) {
        overLimits.put(user, guiding);
    }

    /** An unpaid order of the account: a V-coin charge when cpOrderID is empty, else a game's payment. */
    public static synchronized String addOrder(StandInServer server, String user, int fee, String cpOrderID,
            String orderDesc) {
        try {
            return order(user, fee, 8, cpOrderID, orderDesc);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The transaction id of the latest charge order, or null. */
    public static synchronized String lastOrder(StandInServer server) {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Marks a charge order paid; a V-coin charge (no game order) adds to the account's balance. */
    public static synchronized void markPaid(StandInServer server, String transId) {
        JSONObject order = orders.get(transId);
        order.remove("unpaid");
        if (order.optString("cpOrderID").isEmpty()) {
            balances.merge(order.optString("user"), order.optInt("fee"), Integer::sum);
        }
    }

    static synchronized void register(StandInServer server) {
        channels.clear();
        wares.clear();
        orders.clear();
        balances.clear();
        contracts.clear();
        overLimits.clear();
        on(server, "init", true, (in, user) -> ok().put("chargeChannelList", new JSONArray(channels)));
        on(server, "encrypt", true,
                (in, user) -> ok().put("encrypt", Integer.toHexString(in.optString("authName").hashCode())));
        on(server, "checkSignedAliQuick", true,
                (in, user) -> ok().put("signRet", contracts.contains(user) ? "0" : "2"));
        on(server, "userInfo", true, (in, user) -> ok().put("balance", balances.getOrDefault(user, 0)));
        on(server, "pay", true, (in, user) -> {
            JSONObject fee = wares.get(in.optString("feeID"));
            JSONObject overLimit = !overLimits.containsKey(user) ? null : new JSONObject().put("overLimitState", 1)
                    .put("guiding", overLimits.get(user)).put("userName", user).put("userId", server.userIds.get(user));
            return fee == null ? error(ERROR_REQUEST, "no such ware") : ok().put("fee", fee).put("overLimit", overLimit);
        });
        on(server, "chargeRecords", true, (in, user) -> ok().put("records", records(user, false)));
        on(server, "payRecords", true, (in, user) -> ok().put("records", records(user, true)));
        // The cashier ST: the account server's ST for the realm (rid) of the account whose TGT the
        // request carries; none for an unknown TGT.
        server.on(HOST, "/getSt.xhtml", request -> {
            String st = AccountEndpoints.stOfTgt(request.param("lpsutgt"), request.param("rid"));
            return StandInServer.Reply.json("{\"st\":\"" + (st == null ? "" : st) + "\"}");
        });
        direct(server, "getPayChannel", (in, user) -> {
            JSONArray types = new JSONArray();
            for (JSONObject channel : channels) {
                types.put(new JSONObject().put("type", channel.get("type")).put("description", channel.get("name")));
            }
            return new JSONObject().put("payTypes", types);
        });
        direct(server, "getPayOrder", (in, user) -> {
            int fee = (int) Math.round(in.optDouble("amount") * 100);
            if (fee <= 0) {
                return null;
            }
            String transId = order(user, fee, in.optInt("payType"), in.optString("orderId"), in.optString("productName"));
            return new JSONObject().put("payInfo", in.optInt("payType") == 9 ? transId : payInfo(transId, fee));
        });
        on(server, "charge", true, PayEndpoints::charge);
        on(server, "getQRCode", false, (in, user) -> {
            JSONObject order = orders.get(in.optString("transID"));
            return order == null ? error(ERROR_REQUEST, "no such order")
                    : ok().put("payInfo", "http://" + HOST + "/qr/" + order.getString("payTransID"));
        });
        on(server, "queryChargeResult", false, (in, user) -> {
            JSONObject order = orders.get(in.optString("payTransID"));
            if (order == null) {
                return error(ERROR_REQUEST, "no such order");
            }
            if (in.optString("extra").contains("is_success=T")) {
                contracts.add(order.getString("user"));
            }
            boolean paid = !order.has("unpaid");
            return ok().put("payTransID", order.getString("payTransID")).put("orderStatus", paid ? 1 : 0)
                    .put("payState", paid ? 1 : 2).put("balance", balances.getOrDefault(order.getString("user"), 0));
        });
        server.on(HOST, "/order_payment_web.xhtml", request -> {
            JSONObject order;
            synchronized (PayEndpoints.class) {
                order = orders.get(request.param("transID"));
            }
            return order == null ? StandInServer.Reply.text(404, "text/plain", "no such order")
                    : StandInServer.Reply.text(200, "text/html; charset=utf-8", "<html><body><p>Order "
                    + request.param("transID") + ": " + order.optInt("fee") + " fen</p><a href=\""
                    + request.param("returnUrl") + "\">Done</a></body></html>");
        });
    }

    private static JSONObject charge(JSONObject in, String user) throws JSONException {
        int fee = in.optInt("fee");
        int payType = in.optInt("payType");
        if (fee <= 0) {
            return error(ERROR_REQUEST, "bad fee");
        }
        if ((payType == 10 || payType == 27) && (in.optString("cardNo").isEmpty() || in.optString("cardPwd").isEmpty())) {
            return error(ERROR_REQUEST, "no card");
        }
        String transId = order(user, fee, payType, in.optString("cpOrderID"), in.optString("orderDesc"));
        boolean first = in.optInt("freeSecret") == 1 && !contracts.contains(user);
        return ok().put("payTransID", transId).put("outTradeNo", transId).put("body", in.optString("orderDesc"))
                .put("firstContractPay", first ? 1 : 0)
                .put("payInfo", payInfo(transId, fee));
    }

    private static String payInfo(String transId, int fee) {
        return "out_trade_no=" + transId + "&total_fee=" + fee / 100.0;
    }

    private static String order(String user, int fee, int payType, String cpOrderID, String orderDesc)
            throws JSONException {
        String transId = "T" + (orders.size() + 1);
        orders.put(transId, new JSONObject().put("payTransID", transId).put("user", user).put("fee", fee)
                .put("payType", payType).put("cpOrderID", cpOrderID).put("orderDesc", orderDesc).put("unpaid", true));
        return transId;
    }

    /** The account's paid orders: its game payments, or its V-coin charges (no cpOrderID). */
    private static JSONArray records(String user, boolean payments) {
        JSONArray records = new JSONArray();
        for (JSONObject order : orders.values()) {
            if (user.equals(order.optString("user")) && !order.has("unpaid")
                    && payments != order.optString("cpOrderID").isEmpty()) {
                records.put(order);
            }
        }
        return records;
    }

    /**
     * A direct-pay endpoint for the account whose ST is the body's authName: {"resCode":0,"data":...};
     * a handler's null is resCode 1, an unknown ST the error text USS-0105.
     */
    private static void direct(StandInServer server, String name, Handler handler) {
        server.on(HOST, "/" + name + ".xhtml", request -> {
            try {
                JSONObject in = new JSONObject(request.bodyText());
                String user = server.stUsers.get(in.optString("authName"));
                if (user == null) {
                    return StandInServer.Reply.text(200, "text/plain", "USS-0105");
                }
                synchronized (PayEndpoints.class) {
                    JSONObject data = handler.handle(in, user);
                    return StandInServer.Reply.json(new JSONObject().put("resCode", data == null ? 1 : 0)
                            .put("data", data).toString());
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private interface Handler {
        JSONObject handle(JSONObject in, String user) throws JSONException;
    }

    /** A JSON endpoint; with forUser, only for the account whose ST is the body's authName. */
    private static void on(StandInServer server, String name, boolean forUser, Handler handler) {
        server.on(HOST, "/" + name + ".xhtml", request -> {
            try {
                JSONObject in = new JSONObject(request.bodyText());
                String user = server.stUsers.get(in.optString("authName"));
                synchronized (PayEndpoints.class) {
                    JSONObject out = forUser && user == null ? error(ERROR_ST, "invalid ST") : handler.handle(in, user);
                    return StandInServer.Reply.json(out.toString());
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("errorCode", 0);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("errorCode", code).put("errorMsg", msg);
    }
}
