package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

/** A user's bank cards ("banks" in data-banks.json: the app's Bank fields plus UserId). */
final class BankApi {
    static final int PAGE_SIZE = 20;

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        modules.get("User").put("BanksGet", BankApi::banksGet);
    }

    /** The session user's cards, oldest first, paged. */
    static Object banksGet(Request r) {
        String uid = r.user().getString("UserId");
        return r.page(Store.rows("banks").filter(b -> uid.equals(b.getString("UserId"))).map(b -> {
            JSONObject v = (JSONObject) b.clone();
            v.remove("UserId");
            return v;
        }).collect(Collectors.toList()), PAGE_SIZE);
    }
}
