package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Real-name authentication: each user's record in "reals" (UserReal's fields plus UserId).
 * Status 0 none, 1 pending, 2 approved, 3 failed (reason in Explain); no record means none.
 * Submitting makes it pending; no reviewer side exists, so the seed holds every status.
 */
public final class RealNameApi {
    static void routes(Map<String, Map<String, Backend.Handler>> modules) {
        modules.get("User").put("RealGet", RealNameApi::realGet);
        modules.get("User").put("RealSubmit", RealNameApi::realSubmit);
        modules.get("User").put("RealRewrite", RealNameApi::realRewrite);
        modules.get("User").put("UpImage", RealNameApi::upImage);
    }

    static Object realGet(Request r) {
        JSONObject rec = Store.find("reals", "UserId", r.user().getString("UserId"));
        JSONObject v = rec == null ? new JSONObject() : (JSONObject) rec.clone();
        v.remove("UserId");
        v.putIfAbsent("Status", 0);
        return v;
    }

    /** data: the UserReal; only without a record or after RealRewrite (status 0). */
    static Object realSubmit(Request r) {
        String userId = r.user().getString("UserId");
        JSONObject old = Store.find("reals", "UserId", userId);
        int status = old == null ? 0 : old.getIntValue("Status");
        if (status != 0) {
            throw new ApiError(status == 1 ? "实名认证审核中，请勿重复提交" : status == 2 ? "已通过实名认证" : "请先重新认证");
        }
        JSONObject d = JSON.parseObject(r.getString("data"));
        if (d == null || empty(d, "FrontPicture") || empty(d, "BackPicture")) {
            throw new ApiError("请上传身份证正反面照片");
        }
        if (empty(d, "CredName") || empty(d, "IssuingAuthority") || empty(d, "ValidityTime")) {
            throw new ApiError("请填写完整的证件信息");
        }
        if (!d.getString("CredNo").trim().matches("\\d{17}[\\dXx]|\\d{15}")) {
            throw new ApiError("身份证号码格式错误");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("UserId", userId);
        for (String k : new String[]{"CredName", "CredNo", "CredType", "IssuingAuthority", "ValidityTime", "FrontPicture", "BackPicture"}) {
            rec.put(k, d.getString(k) == null ? "" : d.getString(k).trim());
        }
        rec.put("Status", 1);
        rec.put("Explain", "");
        Store.list("reals").remove(old);
        Store.list("reals").add(rec);
        return null;
    }

    /** Opens a failed record for a new submission; the fields stay to be corrected. */
    static Object realRewrite(Request r) {
        JSONObject rec = Store.find("reals", "UserId", r.user().getString("UserId"));
        if (rec == null || rec.getIntValue("Status") != 3) {
            throw new ApiError("当前认证状态不能重新认证");
        }
        rec.put("Status", 0);
        rec.put("Explain", "");
        return null;
    }

    /** Multipart "file" (a JPEG or PNG): answers the URL the stand-in serves it at. */
    static Object upImage(Request r) {
        Request.Part f = r.file("file");
        byte[] b = f == null ? new byte[0] : f.bytes;
        boolean image = b.length > 3 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 || (b[0] & 0xff) == 0x89 && b[1] == 'P');
        if (!image) {
            throw new ApiError("请上传JPG或PNG格式的图片");
        }
        return Store.saveUpload(f.filename, b);
    }

    private static boolean empty(JSONObject d, String key) {
        return d.getString(key) == null || d.getString(key).trim().isEmpty();
    }

    /** For tests: the user's record as the stand-in keeps it, as JSON text ("null" if none). */
    public static String record(String userId) {
        synchronized (Backend.class) {
            return JSON.toJSONString(Store.find("reals", "UserId", userId));
        }
    }
}
