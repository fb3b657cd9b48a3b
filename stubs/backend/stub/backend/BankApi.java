// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.stream.Collectors;

/**
 * A user's bank cards ("banks" in data-banks.json: the app's Bank fields plus UserId); the banks
 * a card may be of are the catalogue "bankList" (data-wallet.json, BaseData/BanksGet).
 */
final class BankApi {
    static final int PAGE_SIZE = 20;

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        modules.get("User").put("BanksGet", BankApi::banksGet);
        modules.get("User").put("BankSubmit", BankApi::bankSubmit);
        modules.get("User").put("BankDelete", BankApi::bankDelete);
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

    /** data: the Bank (AccountName, AccountNo, BankAddress, BankNo of the catalogue, CardType); adds the card. */
    static Object bankSubmit(Request r) {
        String uid = r.user().getString("UserId");
        JSONObject d = r.has("data") ? JSON.parseObject(r.getString("data")) : new JSONObject();
        String name = text(d, "AccountName"), no = text(d, "AccountNo"), branch = text(d, "BankAddress");
        if (name.isEmpty()) {
            throw new ApiError("请输入开户名");
        }
        JSONObject bank = Store.find("bankList", "BankNo", text(d, "BankNo"));
        if (bank == null) {
            throw new ApiError("请选择银行");
        }
        if (!luhn(no)) {
            throw new ApiError("银行卡号输入有误");
        }
        if (branch.isEmpty()) {
            throw new ApiError("请输入开户支行");
        }
        if (Store.rows("banks").anyMatch(b -> uid.equals(b.getString("UserId")) && no.equals(b.getString("AccountNo")))) {
            throw new ApiError("该银行卡已添加");
        }
        Store.list("banks").add(new JSONObject(true).fluentPut("FlowId", Store.nextId("banks", "FlowId")).fluentPut("UserId", uid)
                .fluentPut("BankName", bank.getString("BankName")).fluentPut("BankIco", bank.getString("BankIco"))
                .fluentPut("BankNo", bank.getString("BankNo")).fluentPut("AccountName", name).fluentPut("AccountNo", no)
                .fluentPut("BankAddress", branch).fluentPut("CardType", d.getIntValue("CardType") == 0 ? 0 : 1));
        return null;
    }

    /** bankId: removes one of the user's cards. */
    static Object bankDelete(Request r) {
        String uid = r.user().getString("UserId");
        JSONObject b = Store.find("banks", "FlowId", r.getLong("bankId"));
        if (b == null || !uid.equals(b.getString("UserId"))) {
            throw new ApiError("银行卡不存在");
        }
        Store.list("banks").remove(b);
        return null;
    }

    private static String text(JSONObject d, String key) {
        return d.getString(key) == null ? "" : d.getString(key).trim();
    }

    /** 12 to 19 digits with a right Luhn check digit. */
    static boolean luhn(String no) {
        if (!no.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }
}
