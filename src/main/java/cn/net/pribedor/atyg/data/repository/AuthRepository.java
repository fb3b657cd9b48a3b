/*
 * Process-wide singleton that keeps session data in shared preferences through
 * SharePreferenceUtils: the token, the phone, the last version-check time, a serialized AuthBean
 * and a comma-separated search history. init must run with a Context before getInstance, which
 * throws otherwise. Login state comes only from whether the stored token is non-empty.
 * clearAuthBean resets the push alias and the in-memory login, then removes the stored bean and
 * token. The search history is one string with the newest keyword first.
 */
package cn.net.pribedor.atyg.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.net.pribedor.atyg.base.AppApplication;
import cn.net.pribedor.atyg.data.repository.i.IAuthRepository;
import cn.net.pribedor.atyg.jpush.JpushAlias;
import cn.net.pribedor.base.utils.SharePreferenceUtils;
import cn.net.pribedor.baseproject.data.AuthBean;

import java.util.ArrayList;

public class AuthRepository implements IAuthRepository {

    private static String SHARED_KEY_LOGIN_ID = "login_id";
    /**
     * The static instance keeps the Context passed to init for the life of the process, and the
     * annotation silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private static AuthRepository instance;
    private Context mContext;

    private AuthRepository(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call creates the instance, so a later call with a different Context is
     * ignored.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AuthRepository(context);
        }
    }

    /**
     * Throws RuntimeException until init has run once.
     */
    public static synchronized AuthRepository getInstance() {
        if (instance == null) {
            throw new RuntimeException("please init first!");
        }
        return instance;
    }


    @Override
    public void saveToken(String value) {
        SharePreferenceUtils.saveString(mContext, "session_id", value);
    }

    @Override
    public String getToken() {
        return SharePreferenceUtils.getString(mContext, "session_id");
    }

    @Override
    public void savePhone(String phone) {
        SharePreferenceUtils.saveString(mContext, "phone", phone);
    }

    @Override
    public String getPhone() {
        return SharePreferenceUtils.getString(mContext, "phone");
    }

    @Override
    public void saveGetVersionTime() {
        // Stores the current wall-clock time in milliseconds, which isGetVersionCodeOneDay later
        // compares against.
        SharePreferenceUtils.saveLong(mContext, "get_version_time", System.currentTimeMillis());
    }

    @Override
    public long getGetVersionTime() {
        return SharePreferenceUtils.getLong(mContext, "get_version_time");
    }

    @Override
    public boolean isGetVersionCodeOneDay() {
        long last_time = getGetVersionTime();
        // True while less than one day has passed since the saved time, e.g. saved at T it stays
        // true until T + 86,400,000 ms.
        return last_time + DateUtils.DAY_IN_MILLIS > System.currentTimeMillis();
    }

    @Override
    public boolean saveAuthBean(AuthBean authBean) {
        return SharePreferenceUtils.saveObject(mContext, "authBean", authBean);
    }

    @Override
    public AuthBean getAuthBean() {
        // Casts whatever object is stored under the bean key, so only AuthBean values may be saved
        // there.
        return (AuthBean) SharePreferenceUtils.getObject(mContext, "authBean");
    }

    @Override
    public boolean clearAuthBean() {
        // The push alias is set to an empty value before the in-memory login is nulled and the
        // stored data is removed.
        new JpushAlias(mContext, "").setAlias();
        AppApplication.setCurrentLoginAuth(null);
        // The && short-circuits, so when removing the bean fails the token is not removed and
        // false is returned.
        return (SharePreferenceUtils.remove(mContext, "authBean"))
                && (SharePreferenceUtils.remove(mContext, "session_id"));
    }

    @Override
    public void refreshToken() {

    }

    @Override
    public void clearThridAuth() {

    }

    @Override
    public boolean isLogin() {
        String token = getToken();
        // isLogin and isTourist are exact opposites: a null or empty token counts as not logged
        // in.
        return !TextUtils.isEmpty(token);
    }

    @Override
    public boolean isTourist() {
        String token = getToken();
        return TextUtils.isEmpty(token);
    }

    /**
     * Keyword must be non-null because trim is called on it, and a keyword containing a comma is
     * later read back as several entries.
     */
    public void saveSearchHistorySelf(String keyword) {
        keyword = keyword.trim();
        String historyData = SharePreferenceUtils.getString(mContext, "hot_search_self");
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(historyData)) {
            // A keyword already present leaves the history unchanged, so duplicates are never
            // stored and the old position is kept.
            String[] data = historyData.split(",");
            for (int i = 0; i < data.length; i++) {
                String string = data[i];
                if (string.equals(keyword)) {
                    return;
                }
            }
            sb.append(historyData);
        }
        // Prepends so the newest is first, e.g. stored "b,a," plus "c" gives "c,b,a,"; a blank
        // keyword stores an empty entry that getSearchHistorySelf drops.
        sb.insert(0, keyword + ",");
        SharePreferenceUtils.saveString(mContext, "hot_search_self", sb.toString());
    }


    /**
     * Splits the stored string on commas and keeps the non-empty pieces in stored order; a missing
     * or empty value gives an empty list.
     */
    public ArrayList<String> getSearchHistorySelf() {
        String historyData = SharePreferenceUtils.getString(mContext, "hot_search_self");
        ArrayList<String> historyList = new ArrayList<>();
        if (!TextUtils.isEmpty(historyData)) {
            String[] data = historyData.split(",");
            if (data.length == 1 && TextUtils.isEmpty(data[0])) {
                return historyList;
            }
            for (String string : data) {
                if (!TextUtils.isEmpty(string)) {
                    historyList.add(string);
                }
            }
        }
        return historyList;
    }

    //清空历史
    public void clearSearchHistorySelf() {
        // Overwrites the key with an empty string instead of removing it, which
        // getSearchHistorySelf reads as an empty history.
        SharePreferenceUtils.saveString(mContext, "hot_search_self", "");
    }

}
