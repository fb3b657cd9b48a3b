/*
 * Registers the account handlers under the "User" and "Variable" modules of the route map. Each
 * handler reads a Request, checks its input against the shared Store, changes it, and either
 * answers or throws ApiError with a user-facing message. SMS codes are random six-digit numbers
 * kept in the Store root per purpose and mobile; a correct code and a checked captcha challenge
 * are removed, so each works only once. Registration checks the mobile, password and inviter
 * before using up the code, then adds a user with a zero account and logs that user in.
 */
package stub.backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * Account endpoints: the captcha check, registration, forgotten and changed login and pay
 * passwords (SMS codes the stand-in issues per phone and purpose), the protocol and about pages.
 * Codes and captcha challenges live in the data root, so Backend.reset() forgets them.
 */
public final class AccountApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        Map<String, Backend.Handler> user = modules.get("User");
        user.put("GeeValid", AccountApi::geeValid);
        user.put("RegisterSms", AccountApi::registerSms);
        user.put("Register", AccountApi::register);
        user.put("LogPsdForgetSms", r -> sendCode("login", mobile(r.getString("mobile"), true)));
        user.put("LogPsdForget", AccountApi::logPsdForget);
        user.put("PaypsdForgetSms", r -> sendCode("pay", r.user().getString("Mobile")));
        user.put("PaypsdForget", AccountApi::payPsdForget);
        user.put("LogpsdChange", AccountApi::logPsdChange);
        user.put("PaypsdChange", AccountApi::payPsdChange);
        modules.get("Variable").put("UserProtocol", r -> Store.obj("accountPages").getString("UserProtocol"));
        modules.get("Variable").put("AboutUs", r -> Store.obj("accountPages").getString("AboutUs"));
    }

    /** For tests: the SMS code issued last to the mobile (any purpose), or null. */
    public static String smsCode(String mobile) {
        synchronized (Backend.class) {
            return state("smsLast").getString(mobile);
        }
    }

    private static JSONObject state(String key) {
        JSONObject o = Store.obj(key);
        if (o == null) {
            Store.sRoot.put(key, o = new JSONObject());
        }
        return o;
    }

    /** A new captcha challenge, answered at the top level as the captcha SDK reads it. */
    static Object geeValid(Request r) {
        String challenge = UUID.randomUUID().toString().replace("-", "");
        state("captchas").put(challenge, true);
        r.put("success", 1).put("gt", Store.obj("captcha").getString("gt")).put("challenge", challenge);
        return null;
    }

    /** mobile, clientId and the captcha's challenge, validate (md5 of challenge) and seccode (md5 of validate). */
    static Object registerSms(Request r) {
        String challenge = r.getString("challenge"), validate = r.getString("validate");
        if (!r.has("clientId") || challenge == null || state("captchas").remove(challenge) == null
                || !md5(challenge).equals(validate) || !md5(validate).equals(r.getString("seccode"))) {
            throw new ApiError("图形验证失败，请重试");
        }
        return sendCode("register", mobile(r.getString("mobile"), false));
    }

    /** A valid 11-digit mobile that is (or is not yet) registered. */
    private static String mobile(String mobile, boolean registered) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError("手机号码格式不正确");
        }
        if (registered != (Store.find("users", "Mobile", mobile) != null)) {
            throw new ApiError(registered ? "该手机号未注册" : "该手机号已注册");
        }
        return mobile;
    }

    private static boolean sendCode(String purpose, String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        state("smsCodes").put(purpose + ":" + mobile, code);
        state("smsLast").put(mobile, code);
        System.out.println("SMS to " + mobile + " (" + purpose + "): " + code); // sending is printing it
        return true;
    }

    /** Refuses a code that is not the one issued for the purpose and mobile; a right one is used up. */
    private static void useCode(String purpose, String mobile, String code) {
        String key = purpose + ":" + mobile;
        if (code == null || !code.equals(state("smsCodes").getString(key))) {
            throw new ApiError("验证码错误");
        }
        state("smsCodes").remove(key);
    }

    /** GET mobile, code, logpsd, inviterNo (optional: a user's id or mobile); answers a new sessionId. */
    static Object register(Request r) {
        String mobile = mobile(r.getString("mobile"), false), psd = loginPsd(r.getString("logpsd"));
        JSONObject inviter = null;
        if (r.has("inviterNo")) {
            inviter = Store.find("users", "UserId", r.getString("inviterNo").trim());
            if (inviter == null) {
                inviter = Store.find("users", "Mobile", r.getString("inviterNo").trim());
            }
            if (inviter == null) {
                throw new ApiError("邀请人不存在");
            }
        }
        useCode("register", mobile, r.getString("code"));
        String id = String.valueOf(Store.nextId("users", "UserId"));
        JSONObject u = new JSONObject(true);
        u.put("UserId", id);
        u.put("UserName", mobile);
        u.put("Mobile", mobile);
        u.put("LogoPsd", psd);
        u.put("PayPsd", "");
        for (String k : new String[]{"RealName", "Sex", "Email", "Consume"}) {
            u.put(k, "");
        }
        u.put("HeadUrl", "/img/head" + id + ".png");
        u.put("BarcodeUrl", "/img/qr" + id + ".png");
        u.put("IsReal", false);
        u.put("LevelId", 0);
        u.put("IsAgent", false);
        u.put("Status", 1);
        u.put("RegType", 0);
        u.put("InviterNo", inviter == null ? "" : inviter.getString("UserId"));
        u.put("InviterId", inviter == null ? "" : inviter.getString("UserId"));
        u.put("InviterName", inviter == null ? "" : inviter.getString("RealName"));
        u.put("InviterMobile", inviter == null ? "" : inviter.getString("Mobile"));
        u.put("CreateTime", System.currentTimeMillis() / 1000);
        JSONObject account = new JSONObject(true);
        account.put("UserId", Long.parseLong(id));
        account.put("Balance", 0.0);
        account.put("InternalBalance", 0.0);
        account.put("VipAccount", 0.0);
        u.put("Account", account);
        Store.list("users").add(u);
        return Store.login(id);
    }

    /** code, newPsd, userName (the mobile). */
    static Object logPsdForget(Request r) {
        String mobile = r.getString("userName");
        JSONObject u = Store.get("users", "Mobile", mobile, "该手机号未注册");
        useCode("login", mobile, r.getString("code"));
        u.put("LogoPsd", loginPsd(r.getString("newPsd")));
        return null;
    }

    /** code, newPsd, sessionId: sets the pay password, whether one was set before or not. */
    static Object payPsdForget(Request r) {
        JSONObject u = r.user();
        useCode("pay", u.getString("Mobile"), r.getString("code"));
        u.put("PayPsd", payPsd(r.getString("newPsd")));
        return null;
    }

    static Object logPsdChange(Request r) {
        JSONObject u = r.user();
        if (!u.getString("LogoPsd").equals(r.getString("oldPsd"))) {
            throw new ApiError("原密码错误");
        }
        u.put("LogoPsd", loginPsd(r.getString("newPsd")));
        return null;
    }

    static Object payPsdChange(Request r) {
        JSONObject u = r.user();
        UserApi.checkPayPsd(u, r.getString("oldPsd"));
        u.put("PayPsd", payPsd(r.getString("newPsd")));
        return null;
    }

    private static String loginPsd(String psd) {
        if (psd == null || !psd.matches("(?![0-9]+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,16}")) {
            throw new ApiError("密码须为6-16位字母和数字组合");
        }
        return psd;
    }

    private static String payPsd(String psd) {
        if (psd == null || !psd.matches("\\d{6}")) {
            throw new ApiError("支付密码必须为6位数字");
        }
        return psd;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
