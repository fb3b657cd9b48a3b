package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The buyer's side of the orders OrderSubmit makes (list "orders", seeded in data-orders.json):
 * the list by status, the order, its log ("orderLogs" {FlowId, OrderId, OperName, CreateTime,
 * Explain}), cancel (0 -> 4: stock and deductions go back), confirm (2 -> 3) and the evaluation
 * of a finished order, which adds to "judges" and raises each product's JudgeCount. Paying is the
 * Pay module's; sending is a seller's, so only the seed has orders past payment.
 */
public final class OrderApi {
    /** The balance each deduction's PayName was taken from (see CartApi.deductions). */
    static final Map<String, String> ACCOUNTS = Map.of("余额", "InternalBalance", "收益", "Balance", "积分", "VipAccount");
    /** The delivery state OrderLog tells for each order status. */
    static final String[] DELIVERY = {"待付款", "待发货", "运输中", "已签收", "已取消"};

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> shop = modules.get("Shop");
        shop.put("OrderOutlines", OrderApi::outlines);
        shop.put("OrderInfo", r -> order(r));
        shop.put("OrderLog", OrderApi::orderLog);
        shop.put("OrderCancel", OrderApi::cancel);
        shop.put("OrderConfirm", OrderApi::confirm);
        shop.put("OrderJudge", OrderApi::judge);
    }

    /** For tests: the order as the stand-in keeps it, as JSON text. */
    public static String order(long orderId) {
        synchronized (Backend.class) {
            return Store.find("orders", "OrderId", orderId).toJSONString();
        }
    }

    /** For tests: the order is paid, as the Pay module marks it. */
    public static void pay(long orderId) {
        synchronized (Backend.class) {
            CartApi.orderPaid(Store.find("orders", "OrderId", orderId));
        }
    }

    /** The user's order of "orderId"; another user's is as missing as one that is not. */
    static JSONObject order(Request r) {
        JSONObject o = Store.find("orders", "OrderId", r.getLong("orderId"));
        if (o == null || !CartApi.mine(r.user()).test(o)) {
            throw new ApiError("订单不存在");
        }
        return o;
    }

    /** The user's orders of "status" (all when absent), newest first, as ShopOrderOutline. */
    static Object outlines(Request r) {
        JSONObject u = r.user();
        String status = r.getString("status");
        return r.page(Store.rows("orders").filter(CartApi.mine(u)).filter(o -> status == null || status.equals(o.getString("Status")))
                .sorted(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("CreateTime")).thenComparing(o -> -o.getLongValue("OrderId")))
                .map(o -> {
                    JSONObject v = new JSONObject(true);
                    for (String k : new String[]{"OrderId", "ProductName", "ImageUrl", "Quantity", "TotalAmt", "PayAmt", "Status", "CreateTime"}) {
                        v.put(k, o.get(k));
                    }
                    return v;
                }).collect(Collectors.toList()), ShopApi.PAGE_SIZE);
    }

    static void log(JSONObject order, String oper, String explain) {
        Store.list("orderLogs").add(new JSONObject(true).fluentPut("FlowId", Store.nextId("orderLogs", "FlowId"))
                .fluentPut("OrderId", order.getLongValue("OrderId")).fluentPut("OperName", oper)
                .fluentPut("CreateTime", CartApi.now()).fluentPut("Explain", explain));
    }

    /** ShopOrderLog: the courier, the delivery state of the order's status and its log, newest first. */
    static Object orderLog(Request r) {
        JSONObject o = order(r);
        List<JSONObject> logs = Store.rows("orderLogs").filter(l -> l.getLongValue("OrderId") == o.getLongValue("OrderId"))
                .sorted(Comparator.comparingLong((JSONObject l) -> -l.getLongValue("CreateTime")).thenComparing(l -> -l.getLongValue("FlowId")))
                .collect(Collectors.toList());
        JSONObject v = new JSONObject(true);
        v.put("DeliverName", o.getString("DeliverName") == null ? "" : o.getString("DeliverName"));
        v.put("DeliverNo", o.getString("DeliverNo") == null ? "" : o.getString("DeliverNo"));
        v.put("LogisticsNo", v.getString("DeliverNo"));
        v.put("Status", DELIVERY[o.getIntValue("Status")]);
        v.put("LastTime", logs.isEmpty() ? 0 : logs.get(0).getLongValue("CreateTime"));
        v.put("Logs", logs);
        return v;
    }

    /** An order waiting for payment: cancelled, its stock and the deductions it took given back. */
    static Object cancel(Request r) {
        JSONObject u = r.user(), o = order(r);
        if (o.getIntValue("Status") != 0) {
            throw new ApiError("只有待付款的订单可以取消");
        }
        o.put("Status", 4);
        for (JSONObject g : o.getJSONArray("Products").toJavaList(JSONObject.class)) {
            JSONObject p = Store.find("products", "ProductId", g.getLongValue("ProductId"));
            JSONObject st = CartApi.priced(p, CartApi.sku(p, g.getLongValue("SkuId")));
            st.put("StockQty", st.getIntValue("StockQty") + g.getIntValue("Quantity"));
            p.put("SaleQty", p.getIntValue("SaleQty") - g.getIntValue("Quantity"));
        }
        for (JSONObject d : o.getJSONArray("InternalPayList").toJavaList(JSONObject.class)) {
            String field = ACCOUNTS.get(d.getString("PayName"));
            WalletApi.move(u, field, CartApi.MOVES.get(field), d.getDoubleValue("UseAmt"), 3, o.getString("OrderId"), "订单取消退回", CartApi.now());
        }
        log(o, "买家", "买家取消了订单");
        return true;
    }

    static Object confirm(Request r) {
        JSONObject o = order(r);
        if (o.getIntValue("Status") != 2) {
            throw new ApiError("只有待收货的订单可以确认收货");
        }
        o.put("Status", 3);
        o.put("ConfirmTime", CartApi.now());
        log(o, "买家", "买家已确认收货");
        return null;
    }

    /** judgeLevel 1..5, content, isAnonymous: one evaluation per product of a finished order, once. */
    static Object judge(Request r) {
        JSONObject u = r.user(), o = order(r);
        double level = r.getDouble("judgeLevel");
        if (o.getIntValue("Status") != 3) {
            throw new ApiError("确认收货后才能评价");
        }
        if (Store.find("judges", "OrderId", o.getLongValue("OrderId")) != null) {
            throw new ApiError("该订单已评价");
        }
        if (level < 1 || level > 5) {
            throw new ApiError("请选择评分");
        }
        String content = r.has("content") ? r.getString("content").trim() : "";
        o.getJSONArray("Products").stream().map(g -> ((JSONObject) g).getLongValue("ProductId")).distinct().forEach(id -> {
            JSONObject p = Store.find("products", "ProductId", id);
            Store.list("judges").add(new JSONObject(true).fluentPut("FlowId", Store.nextId("judges", "FlowId"))
                    .fluentPut("ProductId", id).fluentPut("OrderId", o.getLongValue("OrderId")).fluentPut("UserId", u.getString("UserId"))
                    .fluentPut("IsShow", true).fluentPut("IsAnonymous", "true".equals(r.getString("isAnonymous")))
                    .fluentPut("Content", content).fluentPut("JudgeLevel", Math.round(level)).fluentPut("CreateTime", CartApi.now()));
            p.put("JudgeCount", p.getIntValue("JudgeCount") + 1);
        });
        return null;
    }
}
