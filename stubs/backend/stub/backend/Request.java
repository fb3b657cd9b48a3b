// Part of the stand-in for the app's HTTP backend (see Backend.java).
package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call's parameters, from the query string and a form-urlencoded, multipart or JSON body.
 * Also collects the extra top-level keys of the answer (PageCount, TotalCount...).
 */
public final class Request {

    /** An uploaded file part. */
    public static final class Part {
        public final String filename, contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, Part> mFiles = new HashMap<>();
    private JSONObject mJson = new JSONObject();
    final Map<String, Object> extras = new LinkedHashMap<>();

    Request(HttpExchange ex) throws IOException {
        form(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (b.find()) {
                multipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
            }
        } else if (type.toLowerCase().contains("x-www-form-urlencoded")) {
            form(text);
        } else if (text.trim().startsWith("{")) {
            mJson = JSON.parseObject(text);
        }
    }

    private void form(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            mParams.putIfAbsent(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] b, byte[] delim) {
        byte[] crlf2 = {13, 10, 13, 10};
        for (int pos = indexOf(b, delim, 0); pos >= 0; ) {
            int start = pos + delim.length + 2; // past the delimiter's CRLF (or the final "--")
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "(?i)[;\\s]name=\"([^\"]*)\""), file = attr(head, "(?i)filename=\"([^\"]*)\"");
            if (file != null) {
                mFiles.put(name, new Part(file, attr(head, "(?im)^content-type:\\s*(\\S+)"), data));
            } else if (name != null) {
                mParams.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** A parameter as text (query, form, multipart field, or a key of the JSON body), or null. */
    public String getString(String name) {
        String s = mParams.get(name);
        return s != null ? s : mJson.getString(name);
    }

    public boolean has(String name) {
        String s = getString(name);
        return s != null && !s.trim().isEmpty();
    }

    private <T> T parse(String name, Function<String, T> f) {
        if (!has(name)) {
            throw new ApiError("缺少参数：" + name);
        }
        try {
            return f.apply(getString(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("参数格式错误：" + name);
        }
    }

    public long getLong(String name) {
        return parse(name, Long::parseLong);
    }

    public long getLong(String name, long def) {
        return has(name) ? getLong(name) : def;
    }

    public int getInt(String name) {
        return parse(name, Integer::parseInt);
    }

    public int getInt(String name, int def) {
        return has(name) ? getInt(name) : def;
    }

    public double getDouble(String name) {
        return parse(name, Double::parseDouble);
    }

    /** The JSON body (empty when the call had none). */
    public JSONObject json() {
        return mJson;
    }

    /** An uploaded file part by field name, or null. */
    public Part file(String name) {
        return mFiles.get(name);
    }

    /** The user record of the "sessionId" param; refuses with 401 when unknown or expired. */
    public JSONObject user() {
        JSONObject u = Store.sessionUser(getString("sessionId"));
        if (u == null) {
            throw new ApiError(ApiError.SESSION_INVALID, "登录已失效，请重新登录");
        }
        return u;
    }

    /** Sets a top-level key of the answer besides Data (PageCount, TotalCount, Message...). */
    public Request put(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    /**
     * Page "pageIndex" (0-based, default 0) of the rows, size rows per page; sets PageCount (the
     * number of pages) and TotalCount (the number of rows). Past the end answers an empty array.
     */
    public JSONArray page(List<?> rows, int size) {
        int from = (int) Math.min((long) Math.max(getInt("pageIndex", 0), 0) * size, rows.size());
        put("PageCount", (rows.size() + size - 1) / size);
        put("TotalCount", rows.size());
        return new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(from + size, rows.size()))));
    }
}
