package stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * The stand-in's data, all in memory: the seed file's top-level keys as fastjson objects (lists
 * such as "users", "banners", "classes", "products"; objects such as "version", "variables"),
 * sessions (sessionId -> UserId) and uploaded files. Field names are the app beans' field names.
 * Callers hold the lock on Backend.class (every handler runs under it).
 */
final class Store {
    static JSONObject sRoot;
    private static final Map<String, String> SESSIONS = new HashMap<>();
    private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    /**
     * Reads the seed file and, beside it, every data-*.json, whose top-level keys join the seed's.
     */
    static void load() {
        Path seed = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
        try (DirectoryStream<Path> more = Files.newDirectoryStream(seed.toAbsolutePath().getParent(), "data-*.json")) {
            sRoot = read(seed);
            for (Path p : more) {
                sRoot.putAll(read(p));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SESSIONS.clear();
        UPLOADS.clear();
    }

    private static JSONObject read(Path p) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    /** The top-level list of that name (made empty if the seed has none). */
    static JSONArray list(String name) {
        JSONArray a = sRoot.getJSONArray(name);
        if (a == null) {
            sRoot.put(name, a = new JSONArray());
        }
        return a;
    }

    static Stream<JSONObject> rows(String list) {
        return list(list).stream().map(o -> (JSONObject) o);
    }

    static JSONObject obj(String name) {
        return sRoot.getJSONObject(name);
    }

    /** The first row whose key equals value (compared as text, so 7 matches "7"), or null. */
    static JSONObject find(String list, String key, Object value) {
        String v = String.valueOf(value);
        return rows(list).filter(o -> v.equals(String.valueOf(o.get(key)))).findFirst().orElse(null);
    }

    /** As find, but a missing row is refused with the message. */
    static JSONObject get(String list, String key, Object value, String missing) {
        JSONObject o = find(list, key, value);
        if (o == null) {
            throw new ApiError(missing);
        }
        return o;
    }

    /** One more than the largest numeric key in the list. */
    static long nextId(String list, String key) {
        return rows(list).mapToLong(o -> o.getLongValue(key)).max().orElse(0) + 1;
    }

    static String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(token, userId);
        return token;
    }

    static void logout(String token) {
        SESSIONS.remove(token);
    }

    /** The user record of a live session, or null. */
    static JSONObject sessionUser(String token) {
        String id = token == null ? null : SESSIONS.get(token);
        return id == null ? null : find("users", "UserId", id);
    }

    /** Keeps an uploaded file; answers its relative URL (served under /img/up/). */
    static String saveUpload(String filename, byte[] bytes) {
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12)
                + (filename != null && filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
        UPLOADS.put(name, bytes);
        return "/img/up/" + name;
    }

    static byte[] upload(String name) {
        return UPLOADS.get(name);
    }
}
