/*
 * Key names for locally saved preferences; each key must be distinct, because two constants
 * holding the same string would read and write the same stored entry.
 */
package cn.net.pribedor.atyg.config;

// 本地保存信息用的tag, 请保证不会有重复的tag
public class SharePreferenceTagConfig {
    public static final String SHARED_KEY_HOT_SEARCH_SELF="hot_search_self";

    public static final String SHAREPREFERENCE_TAG_AUTHBEAN = "authBean";
    public static final String SHAREPREFERENCE_TAG_PHONE = "phone";
    public static final String SHAREPREFERENCE_TAG_SESSION_ID = "session_id";
    public static final String SHAREPREFERENCE_TAG_VERSION_GET_TIME = "get_version_time";
}
