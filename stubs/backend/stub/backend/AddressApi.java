// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * Delivery addresses per user ("addresses": the app's Address fields plus UserId; at most one
 * IsDefault) and the regions of the address picker ("regions": Id, ParentId "0" for provinces).
 */
final class AddressApi {

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> user = modules.get("User");
        user.put("AddressGet", r -> Store.rows("addresses").filter(CartApi.mine(r.user())).collect(Collectors.toList()));
        user.put("AddressSubmit", AddressApi::submit);
        user.put("AddressDelete", r -> {
            Store.list("addresses").remove(address(r));
            return null;
        });
        user.put("DefaultAddressSet", r -> {
            JSONObject a = address(r);
            Store.rows("addresses").filter(CartApi.mine(r.user())).forEach(o -> o.put("IsDefault", o == a));
            return null;
        });
        modules.get("BaseData").put("RegionsGet", r -> {
            String parent = r.has("parentId") ? r.getString("parentId") : "0";
            return Store.rows("regions").filter(o -> parent.equals(o.getString("ParentId"))).collect(Collectors.toList());
        });
    }

    /** The user's address of "addressId". */
    static JSONObject address(Request r) {
        JSONObject u = r.user();
        long id = r.getLong("addressId");
        return Store.rows("addresses").filter(CartApi.mine(u)).filter(a -> a.getLongValue("AddressId") == id)
                .findFirst().orElseThrow(() -> new ApiError("地址不存在"));
    }

    /**
     * "data" is the Address: AddressId 0 adds one (the user's first becomes the default), another
     * id edits that address. IsDefault true makes it the only default.
     */
    static Object submit(Request r) {
        JSONObject u = r.user(), d = r.json().getJSONObject("data");
        if (d == null) {
            throw new ApiError("缺少参数：data");
        }
        for (String k : new String[]{"Consignee", "AddressPre", "Address"}) {
            if (d.getString(k) == null || d.getString(k).trim().isEmpty()) {
                throw new ApiError("请填写完整的收货地址");
            }
        }
        if (d.getString("Mobile") == null || !d.getString("Mobile").matches("1\\d{10}")) {
            throw new ApiError("手机号格式不正确");
        }
        long id = d.getLongValue("AddressId");
        JSONObject a;
        if (id == 0) {
            a = new JSONObject(true);
            a.put("AddressId", Store.nextId("addresses", "AddressId"));
            a.put("UserId", u.getString("UserId"));
            a.put("IsDefault", Store.rows("addresses").noneMatch(CartApi.mine(u)));
            Store.list("addresses").add(a);
        } else {
            a = Store.rows("addresses").filter(CartApi.mine(u)).filter(o -> o.getLongValue("AddressId") == id)
                    .findFirst().orElseThrow(() -> new ApiError("地址不存在"));
        }
        for (String k : new String[]{"Consignee", "Mobile", "AddressPre", "Address", "Province", "City", "County"}) {
            a.put(k, d.getString(k));
        }
        if (d.getBooleanValue("IsDefault")) {
            Store.rows("addresses").filter(CartApi.mine(u)).forEach(o -> o.put("IsDefault", o == a));
        }
        return null;
    }
}
