// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The personal tab: balances (each user's "Account"), order counts, avatar, advice ("advices"),
 * notices ("notices"), support info ("support"), the team (users whose InviterId is the user) and
 * the inviter, and the miner products ("minerProducts") of the unused home page.
 */
public final class PersonalApi {
    static final int PAGE = 10;
    /** Small pages, so the seed's teams run to more than one. */
    static final int TEAM_PAGE = 3;

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> user = modules.get("User");
        user.put("AccountGet", r -> r.user().getJSONObject("Account"));
        user.put("InfoHeadUpdate", PersonalApi::infoHeadUpdate);
        user.put("AdviceSubmit", PersonalApi::adviceSubmit);
        user.put("Notices", r -> r.page(Store.rows("notices")
                .sorted(Comparator.comparingLong(n -> -n.getLongValue("CreateTime"))).collect(Collectors.toList()), PAGE));
        user.put("TeamsGet", PersonalApi::teamsGet);
        user.put("ChangeInviter", PersonalApi::changeInviter);
        modules.get("Shop").put("OrderStatusCount", PersonalApi::orderStatusCount);
        modules.get("Variable").put("SupportInfo", PersonalApi::supportInfo);
        modules.get("Miner").put("Products", r -> r.page(Store.list("minerProducts"), PAGE));
    }

    /** "imgUrl": an image uploaded by UpImage becomes the user's HeadUrl. */
    static Object infoHeadUpdate(Request r) {
        JSONObject u = r.user();
        String url = String.valueOf(r.getString("imgUrl"));
        int i = url.indexOf("/img/up/");
        if (i < 0 || Store.upload(url.substring(i + 8)) == null) {
            throw new ApiError("请先上传头像图片");
        }
        u.put("HeadUrl", url.substring(i));
        return null;
    }

    static Object adviceSubmit(Request r) {
        JSONObject u = r.user();
        String advice = r.has("advice") ? r.getString("advice").trim() : "";
        if (advice.isEmpty()) {
            throw new ApiError("提交内容不能为空");
        }
        JSONObject a = new JSONObject(true);
        a.put("UserId", u.getString("UserId"));
        a.put("Advice", advice);
        a.put("CreateTime", System.currentTimeMillis() / 1000);
        Store.list("advices").add(a);
        return null;
    }

    /** One count per status of "status" ("0,1,2"), in that order, of the user's orders. */
    static Object orderStatusCount(Request r) {
        String userId = r.user().getString("UserId");
        List<Long> counts = new ArrayList<>();
        for (String s : String.valueOf(r.getString("status")).split(",")) {
            counts.add(Store.rows("orders").filter(o -> userId.equals(o.getString("UserId"))
                    && s.trim().equals(o.getString("Status"))).count());
        }
        return counts;
    }

    /** [phone to dial, QQ "a|b", WeChat "a|b", mail]. */
    static Object supportInfo(Request r) {
        JSONObject s = Store.obj("support");
        return Arrays.asList(s.getString("Phone"), s.getString("QQ"), s.getString("WeChat"), s.getString("Email"));
    }

    /** The users the user invited, newest first; Message is the user's InviterNo ("" for none). */
    static Object teamsGet(Request r) {
        JSONObject u = r.user();
        r.put("Message", u.getString("InviterNo"));
        return r.page(Store.rows("users").filter(m -> u.getString("UserId").equals(m.getString("InviterId")))
                .sorted(Comparator.comparingLong(m -> -m.getLongValue("CreateTime"))).map(UserApi::view)
                .collect(Collectors.toList()), TEAM_PAGE);
    }

    /** "inviterNo": the mobile (or the number) of the new inviter, for a user with none yet. */
    static Object changeInviter(Request r) {
        JSONObject u = r.user();
        String no = r.has("inviterNo") ? r.getString("inviterNo").trim() : "";
        if (no.isEmpty()) {
            throw new ApiError("请输入推荐人手机号码");
        }
        if (!u.getString("InviterId").isEmpty()) {
            throw new ApiError("已有推荐人，不能修改");
        }
        JSONObject inviter = Store.find("users", "Mobile", no);
        inviter = inviter != null ? inviter : Store.get("users", "UserId", no, "推荐人不存在");
        for (JSONObject up = inviter; up != null; up = Store.find("users", "UserId", up.getString("InviterId"))) {
            if (up == u) {
                throw new ApiError(up == inviter ? "推荐人不能是自己" : "推荐人不能是自己团队的成员");
            }
        }
        u.put("InviterId", inviter.getString("UserId"));
        u.put("InviterNo", inviter.getString("UserId"));
        u.put("InviterName", inviter.getString("RealName"));
        u.put("InviterMobile", inviter.getString("Mobile"));
        return u.getString("InviterNo");
    }

    /** For tests: the advice the user sent, oldest first, as a JSON array text. */
    public static String advices(String userId) {
        synchronized (Backend.class) {
            return JSON.toJSONString(Store.rows("advices").filter(a -> userId.equals(a.getString("UserId")))
                    .map(a -> a.getString("Advice")).collect(Collectors.toList()));
        }
    }
}
