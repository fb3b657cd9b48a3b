package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The wallet (data-wallet.json): each user's "Account" (data.json) holds Balance (earnings, what
 * can be withdrawn), InternalBalance (spent and transferred inside the app) and VipAccount
 * (points). Their movements are "balanceMoves", "internalMoves" and "vipMoves" (the app's
 * AccountRebateBalance fields plus UserId); withdrawals "cashes" (Cash); recharge sheets
 * "savings" (UserSaving, Status 0 unpaid, 1 paid); the bank catalogue "bankList".
 */
public final class WalletApi {
    static final int PAGE_SIZE = 10;

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> m = modules.get("User");
        m.put("InternalDetail", r -> rows(r, "internalMoves"));
        m.put("BalanceDetail", r -> rows(r, "balanceMoves"));
        m.put("RebateVipaccDetail", r -> rows(r, "vipMoves"));
        m.put("CashDetail", r -> rows(r, "cashes"));
        m.put("VipSaving", WalletApi::vipSaving);
        m.put("InternalTransfer", WalletApi::internalTransfer);
        m.put("AllowCashAccount", r -> account(r.user()).getDoubleValue("Balance"));
        m.put("CashSubmit", WalletApi::cashSubmit);
        modules.get("BaseData").put("BanksGet", r -> Store.list("bankList"));
    }

    static JSONObject account(JSONObject user) {
        return user.getJSONObject("Account");
    }

    /** The session user's rows of the list, newest first, on the day "queryDate" (yyyyMMdd) if given. */
    static Object rows(Request r, String list) {
        String uid = r.user().getString("UserId");
        String date = r.has("queryDate") ? r.getString("queryDate").trim() : "";
        if (!date.isEmpty() && !date.matches("\\d{8}")) {
            throw new ApiError("日期格式错误");
        }
        return r.page(Store.rows(list)
                .filter(o -> uid.equals(o.getString("UserId")) && AgencyApi.day(o.getLongValue("CreateTime")).startsWith(date))
                .sorted(Comparator.comparingLong(o -> -o.getLongValue("CreateTime"))).collect(Collectors.toList()), PAGE_SIZE);
    }

    /** A money parameter: a number above 0 with at most two decimals. */
    static double amount(Request r, String name, String notPositive) {
        double v = r.getDouble(name);
        if (Double.isNaN(v) || Double.isInfinite(v)) {
            throw new ApiError("参数格式错误：" + name);
        }
        if (v <= 0) {
            throw new ApiError(notPositive);
        }
        if (Math.abs(v * 100 - Math.round(v * 100)) > 1e-6) {
            throw new ApiError("金额最多保留两位小数");
        }
        return v;
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Adds amt to the user's account field and records the movement in the list. */
    static void move(JSONObject user, String field, String list, double amt, int busType, String busId, String explain, long now) {
        account(user).put(field, cents(account(user).getDoubleValue(field) + amt));
        Store.list(list).add(new JSONObject(true).fluentPut("FlowId", Store.nextId(list, "FlowId"))
                .fluentPut("UserId", user.getString("UserId")).fluentPut("BusType", busType).fluentPut("BusId", busId)
                .fluentPut("ChangeAmt", amt).fluentPut("Explain", explain).fluentPut("CreateTime", now));
    }

    /** savAmt: opens an unpaid recharge sheet (numbered yyyyMMddNNNN) and answers it; paying it is PayActivity's. */
    static Object vipSaving(Request r) {
        JSONObject u = r.user();
        double amt = amount(r, "savAmt", "充值金额必须大于0");
        long now = System.currentTimeMillis() / 1000;
        long sheetNo = Math.max(Store.nextId("savings", "SheetNo"), Long.parseLong(AgencyApi.day(now)) * 10000 + 1);
        JSONObject s = new JSONObject(true).fluentPut("SheetNo", sheetNo).fluentPut("UserId", u.getString("UserId"))
                .fluentPut("UserName", u.getString("UserName")).fluentPut("SavAmt", amt).fluentPut("PayAmt", amt)
                .fluentPut("SavMode", 0).fluentPut("CreateTime", now).fluentPut("PayTime", 0).fluentPut("Status", 0)
                .fluentPut("Explain", "余额充值");
        Store.list("savings").add(s);
        return s;
    }

    /** toName (the other user's mobile or user name), amt, payPsd: moves internal balance. */
    static Object internalTransfer(Request r) {
        JSONObject u = r.user();
        String name = r.has("toName") ? r.getString("toName").trim() : "";
        JSONObject to = Store.find("users", "Mobile", name);
        if (to == null) {
            to = Store.find("users", "UserName", name);
        }
        if (to == null) {
            throw new ApiError("对方账号不存在");
        }
        if (to.getString("UserId").equals(u.getString("UserId"))) {
            throw new ApiError("不能转账给自己");
        }
        double amt = amount(r, "amt", "所转金额必须大于0");
        if (amt > account(u).getDoubleValue("InternalBalance")) {
            throw new ApiError("余额不足");
        }
        UserApi.checkPayPsd(u, r.getString("payPsd"));
        long now = System.currentTimeMillis() / 1000;
        move(u, "InternalBalance", "internalMoves", -amt, 4, to.getString("UserId"), "转账给" + to.getString("Mobile"), now);
        move(to, "InternalBalance", "internalMoves", amt, 4, u.getString("UserId"), u.getString("Mobile") + "转入", now);
        return null;
    }

    /**
     * cashAmt (at least 200, at most Balance), bankId (one of the user's cards), payPsd: takes the
     * amount off Balance and records a withdrawal pending review; the fee is 5 + 5%.
     */
    static Object cashSubmit(Request r) {
        JSONObject u = r.user();
        JSONObject bank = Store.find("banks", "FlowId", r.getLong("bankId", -1));
        if (bank == null || !u.getString("UserId").equals(bank.getString("UserId"))) {
            throw new ApiError("请选择银行卡");
        }
        double amt = amount(r, "cashAmt", "提现金额不能少于200元");
        if (amt < 200) {
            throw new ApiError("提现金额不能少于200元");
        }
        if (amt > account(u).getDoubleValue("Balance")) {
            throw new ApiError("可提现余额不足");
        }
        UserApi.checkPayPsd(u, r.getString("payPsd"));
        long now = System.currentTimeMillis() / 1000;
        double fee = Math.ceil((5 + amt * 0.05) * 100 - 1e-9) / 100;
        String id = String.valueOf(Math.max(Store.nextId("cashes", "FlowId"), 800001));
        JSONObject c = new JSONObject(true).fluentPut("FlowId", id).fluentPut("UserId", u.getString("UserId"))
                .fluentPut("ReceiptNo", "TX" + id).fluentPut("ApplyAmt", amt).fluentPut("Poundage", fee)
                .fluentPut("PayAmt", cents(amt - fee)).fluentPut("CreateTime", now).fluentPut("ProcessFlag", 0)
                .fluentPut("ProcessTime", 0).fluentPut("AdminName", "").fluentPut("AdminId", "")
                .fluentPut("Explain", "收益提现").fluentPut("TransferFlag", 0);
        for (String k : new String[]{"BankNo", "BankName", "BankAddress", "AccountNo", "AccountName"}) {
            c.put(k, bank.getString(k));
        }
        Store.list("cashes").add(c);
        move(u, "Balance", "balanceMoves", -amt, 2, id, "收益提现", now);
        return null;
    }

    /** For tests: the recharge sheet of that number as the stand-in keeps it, as JSON text ("null" if none). */
    public static String sheet(long sheetNo) {
        synchronized (Backend.class) {
            return JSON.toJSONString(Store.find("savings", "SheetNo", sheetNo));
        }
    }
}
