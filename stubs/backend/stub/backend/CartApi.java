// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The cart, buy-now, order preview and submit, and the tram holdings. Lists: "carts" (a user's cart
 * lines {FlowId, UserId, ProductId, SkuId, Quantity, ModifiedTime}), "atonce" (one buy-now line per
 * user, kept out of the cart), "previews" (what a preview priced, until OrderSubmit uses it),
 * "orders" (one per vendor, the fields of ShopOrderInfo and ShopOrderOutline), "trams"
 * (UserTram rows); "venders" maps BrandIds to a vendor with its post fee, free above FreePostAmt.
 */
public final class CartApi {
    /** The wallet's list of movements of each balance. */
    static final Map<String, String> MOVES = Map.of("InternalBalance", "internalMoves", "Balance", "balanceMoves", "VipAccount", "vipMoves");

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> shop = modules.get("Shop");
        shop.put("CartAdd", CartApi::cartAdd);
        shop.put("CartSub", CartApi::cartSub);
        shop.put("CartGet", CartApi::cartGet);
        shop.put("CartsDelete", CartApi::cartsDelete);
        shop.put("CartAtOnce", CartApi::cartAtOnce);
        shop.put("BuyNow", r -> preview(r.user(), List.of(line(r))));
        shop.put("OrderPreview", CartApi::orderPreview);
        shop.put("OrderSubmit", CartApi::orderSubmit);
        modules.get("User").put("MyTrams", r -> r.page(Store.rows("trams").filter(mine(r.user()))
                .sorted((a, b) -> Long.compare(b.getLongValue("CreateTime"), a.getLongValue("CreateTime")))
                .collect(Collectors.toList()), ShopApi.PAGE_SIZE));
        modules.get("Variable").put("TramProtocol", r -> Store.obj("tramInfo").getString("Protocol"));
        AddressApi.routes(modules);
    }

    /** For tests: the user's rows of the list ("users" gives the user with the Account), JSON text. */
    public static String rows(String list, String userId) {
        synchronized (Backend.class) {
            return JSONArray.toJSONString(Store.rows(list).filter(o -> userId.equals(o.getString("UserId")))
                    .collect(Collectors.toList()));
        }
    }

    static java.util.function.Predicate<JSONObject> mine(JSONObject user) {
        return o -> user.getString("UserId").equals(o.getString("UserId"));
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The SKU of the product, or null for skuId 0 / -1; refuses one the product does not have. */
    static JSONObject sku(JSONObject product, long skuId) {
        if (skuId <= 0) {
            return null;
        }
        JSONObject s = Store.find("skus", "SkuId", skuId);
        if (s == null || s.getLongValue("ProductId") != product.getLongValue("ProductId")) {
            throw new ApiError("商品规格不存在");
        }
        return s;
    }

    /** The SKU's value names ("白色 M") from its ProId pairs "p:v;p:v" and the "skuProps". */
    static String skuName(JSONObject sku) {
        return Arrays.stream(sku.getString("ProId").split(";")).map(pv -> pv.split(":"))
                .map(ids -> Store.rows("skuProps").filter(p -> ids[0].equals(p.getString("ProId")))
                        .flatMap(p -> p.getJSONArray("Values").stream()).map(v -> (JSONObject) v)
                        .filter(v -> ids[1].equals(v.getString("ValId"))).map(v -> v.getString("ValName"))
                        .findFirst().orElse(""))
                .collect(Collectors.joining(" "));
    }

    /** Price and stock come from the SKU when there is one. */
    static JSONObject priced(JSONObject product, JSONObject sku) {
        return sku != null ? sku : product;
    }

    /** Refuses a product with a SKU chosen but none, or a quantity above the stock. */
    static void checkStock(JSONObject product, JSONObject sku, int quantity) {
        if (sku == null && product.getBooleanValue("HaveSku")) {
            throw new ApiError("请选择商品规格");
        }
        if (quantity < 1) {
            throw new ApiError("购买数量不能小于1");
        }
        if (quantity > priced(product, sku).getIntValue("StockQty")) {
            throw new ApiError(product.getString("ProductName") + " 库存不足");
        }
    }

    /** The buy line of a productId/quantity/skuId request (CartAtOnce, BuyNow). */
    static JSONObject line(Request r) {
        JSONObject p = ShopApi.product(r);
        long skuId = r.getLong("skuId", 0);
        int quantity = r.getInt("quantity");
        checkStock(p, sku(p, skuId), quantity);
        JSONObject l = new JSONObject(true);
        l.put("ProductId", p.getLongValue("ProductId"));
        l.put("SkuId", Math.max(skuId, 0));
        l.put("Quantity", quantity);
        return l;
    }

    static long nextFlowId() {
        return Math.max(Store.nextId("carts", "FlowId"), Store.nextId("atonce", "FlowId"));
    }

    /** The user's cart line of productId and skuId (0 or absent for none), or null. */
    static JSONObject cartLine(JSONObject user, Request r) {
        long productId = r.getLong("productId"), skuId = Math.max(r.getLong("skuId", 0), 0);
        return Store.rows("carts").filter(mine(user)).filter(c -> c.getLongValue("ProductId") == productId
                && c.getLongValue("SkuId") == skuId).findFirst().orElse(null);
    }

    /**
     * With "quantity" (the product page): adds that many and answers the number of the user's cart
     * lines (the badge). Without (the cart's +): adds one and answers the line's new quantity.
     */
    static Object cartAdd(Request r) {
        JSONObject u = r.user(), p = ShopApi.product(r);
        JSONObject s = sku(p, r.getLong("skuId", 0));
        JSONObject c = cartLine(u, r);
        int add = r.getInt("quantity", 1);
        checkStock(p, s, add + (c == null ? 0 : c.getIntValue("Quantity")));
        if (c == null) {
            c = new JSONObject(true);
            c.put("FlowId", nextFlowId());
            c.put("UserId", u.getString("UserId"));
            c.put("ProductId", p.getLongValue("ProductId"));
            c.put("SkuId", s == null ? 0 : s.getLongValue("SkuId"));
            c.put("Quantity", 0);
            Store.list("carts").add(c);
        }
        c.put("Quantity", c.getIntValue("Quantity") + add);
        c.put("ModifiedTime", now());
        return r.has("quantity") ? Store.rows("carts").filter(mine(u)).count() : c.getIntValue("Quantity");
    }

    /** One less of the line, never below 1; answers its new quantity. */
    static Object cartSub(Request r) {
        JSONObject c = cartLine(r.user(), r);
        if (c == null) {
            throw new ApiError("购物车中没有该商品");
        }
        if (c.getIntValue("Quantity") <= 1) {
            throw new ApiError("购买数量不能小于1");
        }
        c.put("Quantity", c.getIntValue("Quantity") - 1);
        c.put("ModifiedTime", now());
        return c.getIntValue("Quantity");
    }

    static JSONObject vender(JSONObject product) {
        int brand = product.getIntValue("BrandId");
        return Store.rows("venders").filter(v -> v.getJSONArray("BrandIds").contains(brand)).findFirst()
                .orElse(Store.list("venders").getJSONObject(0));
    }

    /** A line as the app's ShopCar / ShopOrderGoods read it (product, SKU and vendor joined). */
    static JSONObject goods(JSONObject line) {
        JSONObject p = Store.get("products", "ProductId", line.getLongValue("ProductId"), "商品不存在");
        JSONObject s = sku(p, line.getLongValue("SkuId")), pr = priced(p, s), v = vender(p);
        JSONObject g = (JSONObject) line.clone();
        g.put("ProductName", p.getString("ProductName"));
        g.put("ImageUrl", s != null && s.getString("ImageUrl") != null ? s.getString("ImageUrl") : p.getString("ImageUrl"));
        g.put("ProId", s == null ? "" : s.getString("ProId"));
        g.put("ProName", s == null ? "" : skuName(s));
        g.put("SalePrice", pr.getDoubleValue("SalePrice"));
        g.put("SourcePrice", p.getDoubleValue("SourcePrice"));
        g.put("StockQty", pr.getIntValue("StockQty"));
        g.put("Status", 1);
        g.put("VenderId", v.getLongValue("VenderId"));
        g.put("VenderName", v.getString("VenderName"));
        return g;
    }

    /** The lines as goods, one {VenderId, VenderName, Products} per vendor, in the lines' order. */
    static List<JSONObject> byVender(List<JSONObject> lines) {
        Map<Long, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject g : lines.stream().map(CartApi::goods).collect(Collectors.toList())) {
            groups.computeIfAbsent(g.getLongValue("VenderId"), id -> {
                JSONObject o = new JSONObject(true);
                o.put("VenderId", id);
                o.put("VenderName", g.getString("VenderName"));
                o.put("Products", new JSONArray());
                return o;
            }).getJSONArray("Products").add(g);
        }
        return new ArrayList<>(groups.values());
    }

    static Object cartGet(Request r) {
        return byVender(Store.rows("carts").filter(mine(r.user())).collect(Collectors.toList()));
    }

    /** The numbers of the JSON array param (empty when absent). */
    static List<Long> ids(Request r, String name) {
        JSONArray a = r.json().getJSONArray(name);
        return a == null ? new ArrayList<>() : a.toJavaList(Long.class);
    }

    static Object cartsDelete(Request r) {
        JSONObject u = r.user();
        List<Long> ids = ids(r, "flowIds");
        Store.list("carts").removeIf(o -> mine(u).test((JSONObject) o)
                && ids.contains(((JSONObject) o).getLongValue("FlowId")));
        return null;
    }

    /** Replaces the user's buy-now line; answers its FlowId for OrderPreview. */
    static Object cartAtOnce(Request r) {
        JSONObject u = r.user(), l = line(r);
        Store.list("atonce").removeIf(o -> mine(u).test((JSONObject) o));
        l.put("FlowId", nextFlowId());
        l.put("UserId", u.getString("UserId"));
        Store.list("atonce").add(l);
        return l.getLongValue("FlowId");
    }

    static Object orderPreview(Request r) {
        JSONObject u = r.user();
        List<Long> ids = ids(r, "flowIds");
        List<JSONObject> lines = new ArrayList<>();
        for (String list : new String[]{"carts", "atonce"}) {
            Store.rows(list).filter(mine(u)).filter(o -> ids.contains(o.getLongValue("FlowId")))
                    .forEach(lines::add);
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择要结算的商品");
        }
        return preview(u, lines);
    }

    /** The user's default address, else the first, else null. */
    static JSONObject defaultAddress(JSONObject user) {
        List<JSONObject> all = Store.rows("addresses").filter(mine(user)).collect(Collectors.toList());
        return all.stream().filter(a -> a.getBooleanValue("IsDefault")).findFirst()
                .orElse(all.isEmpty() ? null : all.get(0));
    }

    /**
     * Prices the lines at today's prices, one order per vendor (post fee unless its goods reach
     * FreePostAmt), and the deductions the user's balances allow. Stock is checked again.
     */
    static JSONObject price(JSONObject user, List<JSONObject> lines) {
        for (JSONObject l : lines) {
            JSONObject p = Store.get("products", "ProductId", l.getLongValue("ProductId"), "商品不存在");
            checkStock(p, sku(p, l.getLongValue("SkuId")), l.getIntValue("Quantity"));
        }
        List<JSONObject> orders = byVender(lines);
        double goods = 0, post = 0;
        int quantity = 0;
        for (JSONObject o : orders) {
            JSONObject v = Store.find("venders", "VenderId", o.getLongValue("VenderId"));
            double amt = 0;
            for (Object g : o.getJSONArray("Products")) {
                amt += ((JSONObject) g).getDoubleValue("SalePrice") * ((JSONObject) g).getIntValue("Quantity");
                quantity += ((JSONObject) g).getIntValue("Quantity");
            }
            double fee = amt >= v.getDoubleValue("FreePostAmt") ? 0 : v.getDoubleValue("PostFee");
            o.put("GoodsAmt", cents(amt));
            o.put("PostFee", fee);
            o.put("TotalAmt", cents(amt + fee));
            o.put("PayAmt", cents(amt + fee));
            o.put("InternalPayList", new JSONArray());
            goods += amt;
            post += fee;
        }
        JSONObject pv = new JSONObject(true);
        pv.put("UserId", user.getLongValue("UserId"));
        pv.put("GoodsAmt", cents(goods));
        pv.put("PostFee", cents(post));
        pv.put("TotalAmt", cents(goods + post));
        pv.put("PayAmt", cents(goods + post));
        pv.put("Quantity", quantity);
        pv.put("Address", defaultAddress(user));
        pv.put("Orders", new JSONArray(new ArrayList<>(orders)));
        pv.put("InternalPayList", deductions(user, goods, goods + post));
        return pv;
    }

    /**
     * What each balance may pay (InternalAmtPayItem): 余额 (InternalBalance) and 收益 (Balance) up
     * to the whole total, 积分 (VipAccount, one point a yuan) up to the goods only. UseNum is that
     * amount in fen (0 leaves the switch off); every switch starts off.
     */
    static JSONArray deductions(JSONObject user, double goods, double total) {
        JSONObject acc = user.getJSONObject("Account");
        JSONArray a = new JSONArray();
        Object[][] kinds = {{"余额", "InternalBalance", total}, {"收益", "Balance", total}, {"积分", "VipAccount", goods}};
        for (Object[] k : kinds) {
            JSONObject i = new JSONObject(true);
            double balance = acc.getDoubleValue((String) k[1]), use = cents(Math.min(balance, (double) k[2]));
            i.put("PayName", k[0]);
            i.put("Account", k[1]);
            i.put("Balance", balance);
            i.put("UseAmt", use);
            i.put("UseNum", (int) Math.round(use * 100));
            i.put("UseFlag", false);
            i.put("Charge", 0.0);
            a.add(i);
        }
        return a;
    }

    /** Prices the lines and keeps them under a new PreviewId for OrderSubmit. */
    static JSONObject preview(JSONObject user, List<JSONObject> lines) {
        JSONObject pv = price(user, lines);
        long id = Store.nextId("previews", "PreviewId");
        JSONObject keep = new JSONObject(true);
        keep.put("PreviewId", id);
        keep.put("UserId", user.getString("UserId"));
        keep.put("Lines", lines.stream().map(l -> (JSONObject) l.clone()).collect(Collectors.toList()));
        Store.list("previews").add(keep);
        pv.put("PreviewId", id);
        return pv;
    }

    /**
     * Makes the preview's orders at today's prices for the address. Each used deduction takes
     * min(Charge, what the balance may pay now, what is left), from the orders in turn; taking any
     * needs the right pay password, and is a movement of that balance in the wallet. Stock goes down,
     * the cart lines go, an order left with nothing to pay is paid at once.
     */
    static Object orderSubmit(Request r) {
        JSONObject u = r.user();
        JSONObject keep = Store.rows("previews").filter(mine(u))
                .filter(p -> p.getLongValue("PreviewId") == r.getLong("previewId")).findFirst()
                .orElseThrow(() -> new ApiError("订单已提交或已失效，请重新下单"));
        JSONObject addr = Store.rows("addresses").filter(mine(u))
                .filter(a -> a.getLongValue("AddressId") == r.getLong("addressId", 0)).findFirst()
                .orElseThrow(() -> new ApiError("请选择收货地址"));
        List<JSONObject> lines = keep.getJSONArray("Lines").toJavaList(JSONObject.class);
        JSONObject pv = price(u, lines);
        List<JSONObject> orders = pv.getJSONArray("Orders").toJavaList(JSONObject.class); // the same objects
        JSONArray asked = r.json().getJSONArray("internalPay");
        Map<String, Double> take = new LinkedHashMap<>();
        double left = pv.getDoubleValue("TotalAmt");
        for (int i = 0; asked != null && i < asked.size(); i++) {
            JSONObject a = asked.getJSONObject(i);
            JSONObject d = pv.getJSONArray("InternalPayList").stream().map(o -> (JSONObject) o)
                    .filter(o -> o.getString("PayName").equals(a.getString("PayName"))).findFirst().orElse(null);
            if (d == null || !a.getBooleanValue("UseFlag") || take.containsKey(d.getString("Account"))) {
                continue;
            }
            double charge = a.getDoubleValue("Charge") > 0 ? a.getDoubleValue("Charge") : d.getDoubleValue("UseAmt");
            double t = cents(Math.min(Math.min(charge, d.getDoubleValue("UseAmt")), left));
            if (t > 0) {
                take.put(d.getString("Account"), t);
                left = cents(left - t);
                for (JSONObject o : orders) {
                    double part = Math.min(t, o.getDoubleValue("PayAmt"));
                    if (part > 0) {
                        JSONObject used = new JSONObject(true);
                        used.put("PayName", d.getString("PayName"));
                        used.put("UseAmt", cents(part));
                        o.getJSONArray("InternalPayList").add(used);
                        o.put("PayAmt", cents(o.getDoubleValue("PayAmt") - part));
                        t = cents(t - part);
                    }
                }
            }
        }
        if (!take.isEmpty()) {
            UserApi.checkPayPsd(u, r.getString("payPsd"));
        }
        Map<Long, String> explains = new LinkedHashMap<>();
        JSONArray ex = r.json().getJSONArray("userExplain");
        for (int i = 0; ex != null && i < ex.size(); i++) {
            explains.put(ex.getJSONObject(i).getLongValue("VenderId"), ex.getJSONObject(i).getString("Explain"));
        }
        List<Long> ids = new ArrayList<>();
        for (JSONObject l : lines) {
            JSONObject p = Store.find("products", "ProductId", l.getLongValue("ProductId"));
            JSONObject st = priced(p, sku(p, l.getLongValue("SkuId")));
            st.put("StockQty", st.getIntValue("StockQty") - l.getIntValue("Quantity"));
            p.put("SaleQty", p.getIntValue("SaleQty") + l.getIntValue("Quantity"));
            if (l.containsKey("FlowId")) {
                ids.add(l.getLongValue("FlowId"));
            }
        }
        Store.list("carts").removeIf(o -> mine(u).test((JSONObject) o) && ids.contains(((JSONObject) o).getLongValue("FlowId")));
        Store.list("atonce").removeIf(o -> mine(u).test((JSONObject) o) && ids.contains(((JSONObject) o).getLongValue("FlowId")));
        Store.list("previews").remove(keep);
        for (JSONObject o : orders) {
            long id = Store.nextId("orders", "OrderId");
            List<JSONObject> goods = o.getJSONArray("Products").toJavaList(JSONObject.class);
            o.put("OrderId", id);
            o.put("UserId", u.getString("UserId"));
            o.put("Consignee", addr.getString("Consignee"));
            o.put("ReceiverMobile", addr.getString("Mobile"));
            o.put("Address", addr.getString("AddressPre") + " " + addr.getString("Address"));
            o.put("Explain", explains.getOrDefault(o.getLongValue("VenderId"), ""));
            o.put("Status", 0);
            o.put("CreateTime", now());
            o.put("PayTime", 0);
            o.put("SendTime", 0);
            o.put("ConfirmTime", 0);
            o.put("ProductName", goods.get(0).getString("ProductName"));
            o.put("ImageUrl", goods.get(0).getString("ImageUrl"));
            o.put("Quantity", goods.stream().mapToInt(g -> g.getIntValue("Quantity")).sum());
            goods.forEach(g -> g.put("OrderId", id));
            Store.list("orders").add(o);
            if (o.getDoubleValue("PayAmt") <= 0) {
                orderPaid(o);
            }
        }
        String orderIds = orders.stream().map(o -> o.getString("OrderId")).collect(Collectors.joining(","));
        take.forEach((k, v) -> WalletApi.move(u, k, MOVES.get(k), -v, 3, orderIds, "订单抵扣", now()));
        pv.put("PreviewId", keep.getLongValue("PreviewId"));
        pv.put("PayAmt", left);
        pv.put("Address", addr);
        return pv;
    }

    /**
     * Marks an order paid (Status 1, PayTime); each tram product in it becomes a holding of the
     * buyer. The pay endpoints call this when they take the rest.
     */
    static void orderPaid(JSONObject order) {
        order.put("Status", 1);
        order.put("PayTime", now());
        long tramId = Store.obj("variables").getLongValue("TramId");
        JSONObject info = Store.obj("tramInfo");
        for (Object o : order.getJSONArray("Products")) {
            JSONObject g = (JSONObject) o;
            if (g.getLongValue("ProductId") != tramId) {
                continue;
            }
            double value = cents(g.getDoubleValue("SalePrice") * g.getIntValue("Quantity"));
            JSONObject t = new JSONObject(true);
            t.put("FlowId", Store.nextId("trams", "FlowId"));
            t.put("UserId", order.getString("UserId"));
            t.put("PrductId", tramId);
            t.put("ImageUrl", g.getString("ImageUrl"));
            t.put("PrductName", g.getString("ProductName"));
            t.put("Price", g.getDoubleValue("SalePrice"));
            t.put("Quantity", g.getIntValue("Quantity"));
            t.put("OrderId", order.getLongValue("OrderId"));
            t.put("GetMode", 1);
            t.put("Status", 1);
            t.put("CreateTime", now());
            t.put("ForceNum", cents(value * info.getDoubleValue("DayRate")));
            t.put("ForceAlready", value);
            t.put("ForceSum", 0.0);
            t.put("ExpireTime", now() + info.getLongValue("Days") * 86400);
            Store.list("trams").add(t);
        }
    }
}
