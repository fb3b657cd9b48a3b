/*
 * Every method opens the same private file by name and commits each write at once, either
 * returning or dropping the result of commit. Objects round-trip through Java serialization and
 * Base64, so text written by saveObject is decoded by getObject.
 */
package cn.net.pribedor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One preferences file for the app; objects are stored serialized, as Base64 text.
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as empty text.
        return sp(context).getString(key, "");
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // A missing key reads as 0.
        return sp(context).getLong(key, 0L);
    }

    /**
     * Returns false when the object graph cannot be serialized, as well as when commit fails.
     */
    public static boolean saveObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffer, so toByteArray sees the whole object.
            out.close();
            return sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Object getObject(Context context, String key) {
        String text = sp(context).getString(key, "");
        // A missing key returns null before any decoding.
        if (text.isEmpty()) return null;
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            // Callers cast the result, so the stored class must match what they expect.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Bad data also returns null, so callers cannot tell it from a missing key.
            return null;
        }
    }

    public static boolean remove(Context context, String key) {
        return sp(context).edit().remove(key).commit();
    }
}
