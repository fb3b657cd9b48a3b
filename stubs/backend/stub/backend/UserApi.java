// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The User module: /User/Json/&lt;Tag&gt;, one handler per Tag. */
final class UserApi {
    static void routes(Map<String, Backend.Handler> m) {
        m.put("Login", UserApi::login);
        m.put("InfoGet", r -> view(r.user()));
        m.put("Logout", UserApi::logout);
        m.put("HavePaypsd", r -> !r.user().getString("PayPsd").isEmpty());
    }

    /** userName (the account name or the mobile) and logPsd: answers a new sessionId. */
    static Object login(Request r) {
        String name = r.getString("userName");
        JSONObject u = Store.find("users", "Mobile", name);
        if (u == null) {
            u = Store.find("users", "UserName", name);
        }
        if (u == null || !u.getString("LogoPsd").equals(r.getString("logPsd"))) {
            throw new ApiError("账号或密码错误");
        }
        r.put("Message", u.getString("UserId"));
        return Store.login(u.getString("UserId"));
    }

    static Object logout(Request r) {
        r.user();
        Store.logout(r.getString("sessionId"));
        return null;
    }

    /** Refuses a pay password that is not the user's. */
    static void checkPayPsd(JSONObject user, String payPsd) {
        if (user.getString("PayPsd").isEmpty()) {
            throw new ApiError("请先设置支付密码");
        }
        if (!user.getString("PayPsd").equals(payPsd)) {
            throw new ApiError("支付密码错误");
        }
    }

    /** The user as the app's User bean reads it: no passwords, no account. */
    static JSONObject view(JSONObject u) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("LogoPsd");
        v.remove("PayPsd");
        v.remove("Account");
        return v;
    }
}
