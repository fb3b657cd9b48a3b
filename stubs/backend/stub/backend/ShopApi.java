// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** The Shop module: /Shop/Json/&lt;Tag&gt;, one handler per Tag. */
final class ShopApi {
    static final int PAGE_SIZE = 10;

    static void routes(Map<String, Backend.Handler> m) {
        m.put("Classes", ShopApi::classes);
        m.put("ProductHot", ShopApi::productHot);
        m.put("ProductRecommends", ShopApi::productRecommends);
        m.put("ProductInfo", r -> view(product(r)));
        m.put("ProductDescribe", r -> product(r).getString("Describe"));
    }

    /** Top-level classes (ParentId "0") by SortId. */
    static Object classes(Request r) {
        return Store.rows("classes").filter(c -> "0".equals(c.getString("ParentId")))
                .sorted(Comparator.comparingInt(c -> c.getIntValue("SortId"))).collect(Collectors.toList());
    }

    /** Hot products, best sellers (SaleQty) first, paged. */
    static Object productHot(Request r) {
        return r.page(products(p -> p.getBooleanValue("IsHot"),
                Comparator.comparingLong(p -> -p.getLongValue("SaleQty"))), PAGE_SIZE);
    }

    /** Recommended products in seed order, paged. */
    static Object productRecommends(Request r) {
        return r.page(products(p -> p.getBooleanValue("IsRecommend"), (a, b) -> 0), PAGE_SIZE);
    }

    static List<JSONObject> products(Predicate<JSONObject> filter, Comparator<JSONObject> order) {
        return Store.rows("products").filter(filter).sorted(order).map(ShopApi::view).collect(Collectors.toList());
    }

    /** The product of the "productId" param. */
    static JSONObject product(Request r) {
        return Store.get("products", "ProductId", r.getLong("productId"), "商品不存在");
    }

    /** A product as the app's ShopProduct reads it (without the description HTML). */
    static JSONObject view(JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        v.remove("Describe");
        return v;
    }
}
