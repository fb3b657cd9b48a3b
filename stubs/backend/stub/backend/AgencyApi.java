// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The Agency module: /Agency/Json/&lt;Tag&gt;, one handler per Tag. A user's agent areas ("agents":
 * Account is the balance, CashAmt what was withdrawn so far), their balance movements
 * ("agentMoves") and withdrawal requests ("agentCashes"), from data-agency.json.
 */
final class AgencyApi {
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd").withZone(ZoneId.of("Asia/Shanghai"));

    static void routes(Map<String, Backend.Handler> m) {
        m.put("AgentsInfo", AgencyApi::agentsInfo);
        m.put("AgentInfo", r -> agent(r).clone());
        m.put("MyAgents", r -> agents(r.user()));
        m.put("AllowCashAccount", r -> agent(r).getDoubleValue("Account"));
        m.put("AccountDetail", r -> r.page(moves(r), PAGE_SIZE));
        m.put("AccountDayDetail", AgencyApi::accountDayDetail);
        m.put("CashDetail", AgencyApi::cashDetail);
        m.put("CashCommit", AgencyApi::cashCommit);
    }

    static List<JSONObject> agents(JSONObject user) {
        return Store.rows("agents").filter(a -> user.getString("UserId").equals(a.getString("UserId")))
                .collect(Collectors.toList());
    }

    /** The session user's agent of the "agentId" param. */
    static JSONObject agent(Request r) {
        JSONObject u = r.user();
        JSONObject a = Store.find("agents", "AgentId", r.getLong("agentId"));
        if (a == null || !u.getString("UserId").equals(a.getString("UserId"))) {
            throw new ApiError("代理区域不存在");
        }
        return a;
    }

    /** The user's areas, paged; the top-level Account is the sum of all their balances. */
    static Object agentsInfo(Request r) {
        List<JSONObject> all = agents(r.user());
        r.put("Account", all.stream().mapToDouble(a -> a.getDoubleValue("Account")).sum());
        return r.page(all, PAGE_SIZE);
    }

    /** yyyyMMdd of a time in seconds. */
    static String day(long seconds) {
        return DAY.format(Instant.ofEpochSecond(seconds));
    }

    /** Movements of the "agentId" area (or all the user's areas), newest first, on dates starting with "queryDate". */
    static List<JSONObject> moves(Request r) {
        List<Long> ids = new ArrayList<>();
        if (r.has("agentId")) {
            ids.add(agent(r).getLongValue("AgentId"));
        } else {
            agents(r.user()).forEach(a -> ids.add(a.getLongValue("AgentId")));
        }
        String date = r.has("queryDate") ? r.getString("queryDate") : "";
        return Store.rows("agentMoves")
                .filter(m -> ids.contains(m.getLongValue("AgentId")) && day(m.getLongValue("CreateTime")).startsWith(date))
                .sorted(Comparator.comparingLong(m -> -m.getLongValue("CreateTime"))).collect(Collectors.toList());
    }

    /** The movements summed per day (CreateDate yyyy-MM-dd, Account the day's total, RecCount). */
    static Object accountDayDetail(Request r) {
        Map<String, JSONObject> days = new LinkedHashMap<>();
        for (JSONObject m : moves(r)) {
            String d = day(m.getLongValue("CreateTime"));
            JSONObject row = days.computeIfAbsent(d, k -> new JSONObject(true)
                    .fluentPut("CreateDate", k.substring(0, 4) + "-" + k.substring(4, 6) + "-" + k.substring(6))
                    .fluentPut("Account", 0.0).fluentPut("RecCount", 0));
            row.put("Account", Math.round((row.getDoubleValue("Account") + m.getDoubleValue("ChangeAmt")) * 100) / 100.0);
            row.put("RecCount", row.getIntValue("RecCount") + 1);
        }
        return r.page(new ArrayList<>(days.values()), PAGE_SIZE);
    }

    /** The user's agency withdrawals, newest first, on dates starting with "queryDate". */
    static Object cashDetail(Request r) {
        String uid = r.user().getString("UserId");
        String date = r.has("queryDate") ? r.getString("queryDate") : "";
        return r.page(Store.rows("agentCashes")
                .filter(c -> uid.equals(c.getString("UserId")) && day(c.getLongValue("CreateTime")).startsWith(date))
                .sorted(Comparator.comparingLong(c -> -c.getLongValue("CreateTime"))).collect(Collectors.toList()), PAGE_SIZE);
    }

    /**
     * Withdraws cashAmt (at least 200, at most the area's balance) from the area to the user's card
     * bankId after the pay password; the fee is 5 + 5%. Answers the new request, pending review.
     */
    static Object cashCommit(Request r) {
        JSONObject u = r.user(), a = agent(r);
        JSONObject bank = Store.find("banks", "FlowId", r.getLong("bankId"));
        if (bank == null || !u.getString("UserId").equals(bank.getString("UserId"))) {
            throw new ApiError("银行卡不存在");
        }
        double amt = r.getDouble("cashAmt");
        if (amt < 200) {
            throw new ApiError("提现金额不能少于200");
        }
        if (amt > a.getDoubleValue("Account")) {
            throw new ApiError("可提现余额不足");
        }
        UserApi.checkPayPsd(u, r.getString("payPsd"));
        long now = System.currentTimeMillis() / 1000;
        double fee = Math.ceil((5 + amt * 0.05) * 100 - 1e-9) / 100;
        a.put("Account", Math.round((a.getDoubleValue("Account") - amt) * 100) / 100.0);
        a.put("CashAmt", a.getDoubleValue("CashAmt") + amt);
        long id = Store.nextId("agentCashes", "FlowId");
        JSONObject c = new JSONObject(true).fluentPut("FlowId", String.valueOf(id)).fluentPut("UserId", u.getString("UserId"))
                .fluentPut("AgentId", a.getLongValue("AgentId")).fluentPut("ReceiptNo", "TX" + id)
                .fluentPut("ApplyAmt", amt).fluentPut("Poundage", fee).fluentPut("PayAmt", Math.round((amt - fee) * 100) / 100.0)
                .fluentPut("CreateTime", now).fluentPut("ProcessFlag", 0).fluentPut("ProcessTime", 0).fluentPut("TransferFlag", 0)
                .fluentPut("Explain", "代理提现（" + a.getString("AreaName") + "）");
        for (String k : new String[]{"BankNo", "BankName", "BankAddress", "AccountNo", "AccountName"}) {
            c.put(k, bank.getString(k));
        }
        Store.list("agentCashes").add(c);
        Store.list("agentMoves").add(new JSONObject(true).fluentPut("FlowId", Store.nextId("agentMoves", "FlowId"))
                .fluentPut("AgentId", a.getLongValue("AgentId")).fluentPut("UserId", u.getLongValue("UserId"))
                .fluentPut("BusType", 2).fluentPut("BusId", String.valueOf(id)).fluentPut("ChangeAmt", -amt)
                .fluentPut("Account", a.getDoubleValue("Account")).fluentPut("Explain", "代理提现").fluentPut("CreateTime", now));
        return c;
    }
}
