// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Pay module: /Pay/Json/&lt;Tag&gt;, one handler per Tag (data-pay.json). "payWays" are the ways
 * to pay of each BusType (3 orders, 2 a recharge sheet); "pays" keeps each payment started through
 * an outside channel {PayId, UserId, PayCode, BusType, BusId (the order ids "1,2" or the sheet
 * number), PayAmt, Status 0 waiting, 1 vouchers sent, ImageUrls, CreateTime}; "companyAccounts"
 * are the accounts for offline transfers (BaseData/CompanyAccounts). Balance pay settles at once:
 * orders from InternalBalance, a recharge from Balance (earnings). WeChat, Alipay, the gateway and
 * offline transfers only start a payment: nothing here ever marks one of them paid.
 */
final class PayApi {
    static void routes(Map<String, Backend.Handler> m) {
        m.put("PaymentValid", PayApi::paymentValid);
        m.put("OrdersPay", r -> pay(r, orders(r.user(), CartApi.ids(r, "orderIds"))));
        m.put("OrderPayGet", r -> pay(r, one(r.user(), r.getLong("orderId"))));
        m.put("OfflinePay", PayApi::offlinePay);
        // The gateway's pay page (WebViewActivity loads it): the payment, still waiting.
        m.put("GhtNetPage", r -> Store.get("pays", "PayId", r.getLong("payId"), "支付单不存在"));
    }

    /** The accounts in use. */
    static Object companyAccounts(Request r) {
        return Store.rows("companyAccounts").filter(a -> a.getIntValue("Status") == 1).collect(Collectors.toList());
    }

    /** busType (3 orders, 2 recharge; absent for all): the ways to pay it. */
    static Object paymentValid(Request r) {
        r.user();
        int busType = r.getInt("busType", 0);
        return Store.rows("payWays").filter(w -> busType == 0 || w.getJSONArray("BusTypes").contains(busType))
                .collect(Collectors.toList());
    }

    /** What is paid: the user's unpaid orders or one unpaid recharge sheet, and its amount. */
    private static final class Bus {
        final int type;
        final String id;
        final double amt;
        final List<JSONObject> rows;

        Bus(int type, List<JSONObject> rows, String key, String amtKey) {
            this.type = type;
            this.rows = rows;
            id = rows.stream().map(o -> o.getString(key)).collect(Collectors.joining(","));
            amt = CartApi.cents(rows.stream().mapToDouble(o -> o.getDoubleValue(amtKey)).sum());
        }
    }

    static Bus orders(JSONObject u, List<Long> ids) {
        if (ids.isEmpty()) {
            throw new ApiError("请选择要支付的订单");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (long id : ids) {
            JSONObject o = Store.find("orders", "OrderId", id);
            if (o == null || !CartApi.mine(u).test(o)) {
                throw new ApiError("订单不存在");
            }
            if (o.getIntValue("Status") != 0) {
                throw new ApiError("订单" + id + "不是待付款状态");
            }
            if (!rows.contains(o)) {
                rows.add(o);
            }
        }
        return new Bus(3, rows, "OrderId", "PayAmt");
    }

    /** OrderPayGet's orderId: the number of one of the user's recharge sheets, else an order id. */
    static Bus one(JSONObject u, long id) {
        JSONObject s = Store.find("savings", "SheetNo", id);
        if (s == null || !CartApi.mine(u).test(s)) {
            return orders(u, List.of(id));
        }
        if (s.getIntValue("Status") != 0) {
            throw new ApiError("该充值单已支付");
        }
        return new Bus(2, List.of(s), "SheetNo", "SavAmt");
    }

    /** payCode, payPsd (balance pay only): pays the business or starts its payment. */
    static Object pay(Request r, Bus bus) {
        JSONObject u = r.user();
        String code = r.getString("payCode");
        if (Store.rows("payWays").noneMatch(w -> w.getString("PayCode").equals(code) && w.getJSONArray("BusTypes").contains(bus.type))) {
            throw new ApiError("不支持该支付方式");
        }
        if ("BalanPay".equals(code)) {
            balancePay(u, r.getString("payPsd"), bus);
            return null;
        }
        JSONObject p = Store.rows("pays").filter(CartApi.mine(u)).filter(o -> code.equals(o.getString("PayCode"))
                && o.getIntValue("BusType") == bus.type && bus.id.equals(o.getString("BusId"))).findFirst().orElse(null);
        if (p == null) {
            p = new JSONObject(true).fluentPut("PayId", Math.max(Store.nextId("pays", "PayId"), 700001))
                    .fluentPut("UserId", u.getString("UserId")).fluentPut("PayCode", code).fluentPut("BusType", bus.type)
                    .fluentPut("BusId", bus.id).fluentPut("Status", 0).fluentPut("ImageUrls", "").fluentPut("CreateTime", CartApi.now());
            Store.list("pays").add(p);
        }
        p.put("PayAmt", bus.amt);
        String payId = p.getString("PayId");
        String subject = bus.type == 3 ? "订单支付" : "余额充值";
        JSONObject mch = Store.obj("merchant");
        switch (code) {
            case "WXPAY":
                JSONObject wx = new JSONObject(true).fluentPut("appid", mch.getString("WxAppId"))
                        .fluentPut("partnerid", mch.getString("WxPartnerId")).fluentPut("prepayid", "wx" + payId)
                        .fluentPut("noncestr", sign(payId + System.nanoTime()).substring(0, 16))
                        .fluentPut("timestamp", String.valueOf(CartApi.now()));
                return wx.fluentPut("sign", sign(wx.toJSONString() + mch.getString("Key")));
            case "ALIPAY":
                String order = "app_id=" + mch.getString("AliAppId") + "&out_trade_no=" + payId
                        + "&total_amount=" + String.format("%.2f", bus.amt) + "&subject=" + subject;
                return order + "&sign=" + sign(order + mch.getString("Key"));
            case "GhtNet":
                return System.getProperty("api.host") + "/Pay/Json/GhtNetPage?payId=" + payId;
            default: // Offline: the vouchers already sent come back to be shown again
                return new JSONObject(true).fluentPut("PayId", payId).fluentPut("BusId", bus.id)
                        .fluentPut("ImageUrls", p.getString("ImageUrls"));
        }
    }

    /**
     * Orders: takes the amount off InternalBalance and marks them paid. A recharge: takes it off
     * Balance and credits InternalBalance. Refuses a short balance, then a wrong pay password.
     */
    static void balancePay(JSONObject u, String payPsd, Bus bus) {
        String field = bus.type == 3 ? "InternalBalance" : "Balance";
        if (bus.amt > WalletApi.account(u).getDoubleValue(field)) {
            throw new ApiError(bus.type == 3 ? "余额不足" : "可用收益不足");
        }
        UserApi.checkPayPsd(u, payPsd);
        long now = CartApi.now();
        if (bus.type == 3) {
            WalletApi.move(u, field, "internalMoves", -bus.amt, 2, bus.id, "购物消费", now);
            bus.rows.forEach(CartApi::orderPaid);
        } else {
            WalletApi.move(u, field, "balanceMoves", -bus.amt, 4, bus.id, "收益充值余额", now);
            WalletApi.move(u, "InternalBalance", "internalMoves", bus.amt, 1, bus.id, "余额充值", now);
            bus.rows.get(0).fluentPut("Status", 1).fluentPut("PayTime", now);
        }
    }

    /** payId, imageUrls: the transfer vouchers of a waiting offline payment, for review. */
    static Object offlinePay(Request r) {
        JSONObject u = r.user();
        JSONObject p = Store.find("pays", "PayId", r.getLong("payId", -1));
        if (p == null || !CartApi.mine(u).test(p) || !"Offline".equals(p.getString("PayCode"))) {
            throw new ApiError("支付单不存在");
        }
        String busId = p.getString("BusId");
        if (p.getIntValue("BusType") == 3) {
            orders(u, Arrays.stream(busId.split(",")).map(Long::valueOf).collect(Collectors.toList()));
        } else {
            one(u, Long.parseLong(busId));
        }
        JSONArray urls = r.json().getJSONArray("imageUrls");
        if (urls == null || urls.isEmpty()) {
            throw new ApiError("请上传付款凭证");
        }
        p.put("ImageUrls", String.join(",", urls.toJavaList(String.class)));
        p.put("Status", 1);
        return null;
    }

    static String sign(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
