// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Shop browsing: the class tree, search (with the hot keywords it counts), product parameters and
 * SKUs, favourites, the cart badge, evaluations, the share inviter and daily sign-in. Seed data in
 * data-shop.json: "searchKeys", "skuProps", "skus", "productExtends", "judges", "favs", "signs".
 */
public final class ShopBrowseApi {

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> shop = modules.get("Shop");
        shop.put("ClassTree", ShopBrowseApi::classTree);
        shop.put("Search", ShopBrowseApi::search);
        shop.put("ProductExtends", ShopBrowseApi::productExtends);
        shop.put("ProductSkus", ShopBrowseApi::productSkus);
        shop.put("ProductFaved", r -> fav(r.user(), ShopApi.product(r)) != null);
        shop.put("ProductFav", ShopBrowseApi::productFav);
        shop.put("Favorites", ShopBrowseApi::favorites);
        shop.put("CartSumGet", ShopBrowseApi::cartSum);
        shop.put("ProductJudge", ShopBrowseApi::productJudge);
        modules.get("BaseData").put("SearchHot", ShopBrowseApi::searchHot);
        modules.get("User").put("InviterGet", ShopBrowseApi::inviterGet);
        modules.get("Active").put("UserSigns", ShopBrowseApi::userSigns);
        modules.get("Active").put("UserSign", ShopBrowseApi::userSign);
    }

    /** Top-level classes (as Classes answers them), each with its Children by SortId. */
    @SuppressWarnings("unchecked")
    static Object classTree(Request r) {
        List<JSONObject> tops = (List<JSONObject>) ShopApi.classes(r);
        return tops.stream().map(c -> {
            JSONObject v = (JSONObject) c.clone();
            v.put("Children", Store.rows("classes").filter(k -> c.getString("ClassId").equals(k.getString("ParentId")))
                    .sorted(Comparator.comparingInt(k -> k.getIntValue("SortId"))).collect(Collectors.toList()));
            return v;
        }).collect(Collectors.toList());
    }

    /**
     * Products of the shop's classes matching key (name or brief) and classId (the class or its
     * children); "Brands" are those of the matches, before the brand filter; sortCol "" in seed
     * order, else "time|price|sale" with ",a" or ",d" (sale defaults to best sellers first).
     */
    static Object search(Request r) {
        String key = r.has("key") ? r.getString("key").trim() : null, classId = r.getString("classId");
        List<JSONObject> found = Store.rows("products").filter(p -> {
            JSONObject c = Store.find("classes", "ClassId", p.getString("ClassId"));
            return c != null && (classId == null || classId.equals(c.getString("ClassId")) || classId.equals(c.getString("ParentId")))
                    && (key == null || p.getString("ProductName").contains(key) || p.getString("ProductBrief").contains(key));
        }).collect(Collectors.toList());
        r.put("Brands", found.stream().map(p -> Store.find("brands", "BrandId", p.get("BrandId")))
                .filter(b -> b != null).distinct().collect(Collectors.toList()));
        if (key != null && r.getInt("pageIndex", 0) == 0) {
            countSearch(key, found.size());
        }
        int brand = r.getInt("brand", -1);
        if (brand != -1) {
            found.removeIf(p -> p.getIntValue("BrandId") != brand);
        }
        String[] sort = r.has("sortCol") ? r.getString("sortCol").split(",") : new String[0];
        if (sort.length > 0) {
            String field = sort[0].equals("time") ? "CreateTime" : sort[0].equals("price") ? "SalePrice"
                    : sort[0].equals("sale") ? "SaleQty" : null;
            if (field == null) {
                throw new ApiError("排序方式错误");
            }
            Comparator<JSONObject> order = Comparator.comparingDouble(p -> p.getDoubleValue(field));
            found.sort(sort.length > 1 && sort[1].equals("a") ? order : order.reversed());
        }
        return r.page(found.stream().map(ShopApi::view).collect(Collectors.toList()), ShopApi.PAGE_SIZE);
    }

    /** A first-page search counts for its keyword among the hot searches. */
    private static void countSearch(String key, int results) {
        JSONObject k = Store.rows("searchKeys").filter(o -> o.getIntValue("SearchType") == 1 && key.equals(o.getString("KeyWord")))
                .findFirst().orElse(null);
        if (k == null) {
            Store.list("searchKeys").add(k = new JSONObject());
            k.put("KeyWord", key);
            k.put("SearchType", 1);
        }
        k.put("OperNum", k.getLongValue("OperNum") + 1);
        k.put("LastTime", System.currentTimeMillis() / 1000);
        k.put("ResultCount", results);
    }

    /** The ten most searched keywords of "stype". */
    static Object searchHot(Request r) {
        int type = r.getInt("stype");
        return Store.rows("searchKeys").filter(k -> k.getIntValue("SearchType") == type)
                .sorted(Comparator.comparingLong(k -> -k.getLongValue("OperNum"))).limit(10).collect(Collectors.toList());
    }

    private static boolean sHoldParams;

    /** For tests: while held, ProductExtends answers wait, as over a slow network. */
    public static void holdParams(boolean hold) {
        synchronized (Backend.class) {
            sHoldParams = hold;
            Backend.class.notifyAll();
        }
    }

    static Object productExtends(Request r) throws InterruptedException {
        while (sHoldParams) {
            Backend.class.wait();
        }
        return rowsOf("productExtends", ShopApi.product(r));
    }

    static List<JSONObject> rowsOf(String list, JSONObject product) {
        return Store.rows(list).filter(o -> o.getLongValue("ProductId") == product.getLongValue("ProductId"))
                .collect(Collectors.toList());
    }

    /**
     * The product's SKUs (ProId "p:v;p:v", ProName the value names) and, as "SkuShow", the
     * properties in SortId order with the values some SKU uses.
     */
    static Object productSkus(Request r) {
        List<JSONObject> skus = rowsOf("skus", ShopApi.product(r));
        Map<Long, JSONObject> shown = new LinkedHashMap<>();
        Store.rows("skuProps").sorted(Comparator.comparingInt(p -> p.getIntValue("SortId"))).forEach(p -> {
            JSONArray values = new JSONArray();
            p.getJSONArray("Values").stream().map(o -> (JSONObject) o)
                    .filter(v -> skus.stream().anyMatch(s -> pairs(s).contains(p.getLongValue("ProId") + ":" + v.getLongValue("ValId"))))
                    .sorted(Comparator.comparingLong(v -> v.getLongValue("SortId"))).forEach(v -> {
                        JSONObject w = (JSONObject) v.clone();
                        w.put("ProId", p.getLongValue("ProId"));
                        values.add(w);
                    });
            if (!values.isEmpty()) {
                JSONObject s = (JSONObject) p.clone();
                s.put("Values", values);
                shown.put(p.getLongValue("ProId"), s);
            }
        });
        r.put("SkuShow", new ArrayList<>(shown.values()));
        return skus.stream().map(s -> {
            JSONObject v = (JSONObject) s.clone();
            v.put("ProName", pairs(s).stream().map(pv -> {
                String[] ids = pv.split(":");
                JSONObject prop = shown.get(Long.parseLong(ids[0]));
                return prop.getJSONArray("Values").stream().map(o -> (JSONObject) o)
                        .filter(val -> ids[1].equals(val.getString("ValId"))).findFirst().get().getString("ValName");
            }).collect(Collectors.joining(" ")));
            return v;
        }).collect(Collectors.toList());
    }

    private static List<String> pairs(JSONObject sku) {
        return Arrays.asList(sku.getString("ProId").split(";"));
    }

    static JSONObject fav(JSONObject user, JSONObject product) {
        return Store.rows("favs").filter(f -> f.getString("UserId").equals(user.getString("UserId"))
                && f.getLongValue("ProductId") == product.getLongValue("ProductId")).findFirst().orElse(null);
    }

    /** fav "true" adds the product to the user's favourites, "false" removes it; answers true. */
    static Object productFav(Request r) {
        JSONObject user = r.user(), product = ShopApi.product(r), f = fav(user, product);
        boolean want = Boolean.parseBoolean(r.getString("fav"));
        if (want && f == null) {
            f = new JSONObject();
            f.put("UserId", user.getString("UserId"));
            f.put("ProductId", product.getLongValue("ProductId"));
            f.put("CreateTime", System.currentTimeMillis() / 1000);
            Store.list("favs").add(f);
        } else if (!want && f != null) {
            Store.list("favs").remove(f);
        }
        return true;
    }

    /** The user's favourites, latest first, as products whose CreateTime is when they were faved. */
    static Object favorites(Request r) {
        String uid = r.user().getString("UserId");
        return r.page(Store.rows("favs").filter(f -> f.getString("UserId").equals(uid))
                .sorted(Comparator.comparingLong(f -> -f.getLongValue("CreateTime"))).map(f -> {
                    JSONObject v = ShopApi.view(Store.get("products", "ProductId", f.get("ProductId"), "商品不存在"));
                    v.put("CreateTime", f.getLongValue("CreateTime"));
                    return v;
                }).collect(Collectors.toList()), ShopApi.PAGE_SIZE);
    }

    /** The badge: Quantity counts the user's cart lines ("carts"), SumAmt their value. */
    static Object cartSum(Request r) {
        String uid = r.user().getString("UserId");
        List<JSONObject> lines = Store.rows("carts").filter(c -> uid.equals(c.getString("UserId"))).collect(Collectors.toList());
        JSONObject sum = new JSONObject();
        sum.put("Quantity", lines.size());
        sum.put("SumAmt", lines.stream().mapToDouble(c -> {
            JSONObject sku = c.getLongValue("SkuId") > 0 ? Store.find("skus", "SkuId", c.get("SkuId")) : null;
            JSONObject p = sku != null ? sku : Store.find("products", "ProductId", c.get("ProductId"));
            return p == null ? 0 : p.getDoubleValue("SalePrice") * c.getIntValue("Quantity");
        }).sum());
        return sum;
    }

    /** The product's shown evaluations, latest first, with the writer's name and head image. */
    static Object productJudge(Request r) {
        List<JSONObject> rows = rowsOf("judges", ShopApi.product(r)).stream().filter(j -> j.getBooleanValue("IsShow"))
                .sorted(Comparator.comparingLong(j -> -j.getLongValue("CreateTime"))).map(j -> {
                    JSONObject v = (JSONObject) j.clone(), u = Store.find("users", "UserId", j.get("UserId"));
                    String mobile = u == null ? "" : u.getString("Mobile");
                    v.put("UserName", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
                    v.put("HeadUrl", u == null ? "" : u.getString("HeadUrl"));
                    return v;
                }).collect(Collectors.toList());
        return r.page(rows, ShopApi.PAGE_SIZE);
    }

    /** The user with InviterNo set to the user's own number, which the share link invites with. */
    static Object inviterGet(Request r) {
        JSONObject v = UserApi.view(r.user());
        v.put("InviterNo", v.getString("UserId"));
        return v;
    }

    private static List<LocalDate> signDays(JSONObject user) {
        return Store.rows("signs").filter(s -> s.getString("UserId").equals(user.getString("UserId")))
                .map(s -> LocalDate.of(s.getIntValue("Year"), s.getIntValue("Month"), s.getIntValue("Day")))
                .collect(Collectors.toList());
    }

    /** Days signed in a row up to today, or up to yesterday while today is not signed yet. */
    static int streak(JSONObject user) {
        List<LocalDate> days = signDays(user);
        LocalDate d = LocalDate.now();
        if (!days.contains(d)) {
            d = d.minusDays(1);
        }
        int n = 0;
        for (; days.contains(d); d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    /** The user's signs of queryDate, a month (yyyyMM) or a day (yyyyMMdd); "TotalAmount" is the streak. */
    static Object userSigns(Request r) {
        JSONObject user = r.user();
        String q = r.getString("queryDate");
        if (q == null || !q.matches("\\d{6}|\\d{8}")) {
            throw new ApiError("日期格式错误");
        }
        int y = Integer.parseInt(q.substring(0, 4)), m = Integer.parseInt(q.substring(4, 6));
        int day = q.length() == 8 ? Integer.parseInt(q.substring(6)) : 0;
        List<JSONObject> rows = Store.rows("signs").filter(s -> s.getString("UserId").equals(user.getString("UserId"))
                && s.getIntValue("Year") == y && s.getIntValue("Month") == m && (day == 0 || s.getIntValue("Day") == day))
                .sorted(Comparator.comparingInt(s -> s.getIntValue("Day"))).collect(Collectors.toList());
        r.put("TotalAmount", streak(user));
        return r.page(rows, r.getInt("pageSize", 31));
    }

    /** Signs the user in for today (once a day); answers the streak. */
    static Object userSign(Request r) {
        JSONObject user = r.user();
        if (signDays(user).contains(LocalDate.now())) {
            throw new ApiError("今天已经签到过了");
        }
        addSign(user.getString("UserId"), LocalDate.now());
        return streak(user);
    }

    /** For tests: a sign of the user on that day. */
    public static void sign(String userId, LocalDate day) {
        synchronized (Backend.class) {
            addSign(userId, day);
        }
    }

    /** For tests: a line in the user's cart, as the cart keeps them in "carts". */
    public static void cartLine(String userId, long productId, long skuId, int quantity) {
        synchronized (Backend.class) {
            JSONObject c = new JSONObject();
            c.put("UserId", userId);
            c.put("ProductId", productId);
            c.put("SkuId", skuId);
            c.put("Quantity", quantity);
            Store.list("carts").add(c);
        }
    }

    private static void addSign(String userId, LocalDate day) {
        JSONObject s = new JSONObject();
        s.put("FlowId", Store.nextId("signs", "FlowId"));
        s.put("UserId", userId);
        s.put("Year", day.getYear());
        s.put("Month", day.getMonthValue());
        s.put("Day", day.getDayOfMonth());
        s.put("CreateTime", day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        Store.list("signs").add(s);
    }
}
