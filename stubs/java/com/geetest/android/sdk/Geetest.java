package com.geetest.android.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;

/**
 * Stand-in for the Geetest captcha SDK's server check: only the members the app calls. The captcha
 * service is not rebuilt; checkServer() asks the app's backend for a challenge
 * ({"success":1,"gt":"...","challenge":"..."}) and keeps what it answered.
 */
public class Geetest {

    private final String mCaptchaUrl;
    /** Id of this client, made once per instance and sent along with the captcha result. */
    private final String mClientId = UUID.randomUUID().toString();
    private int mTimeout = 10000;
    private GeetestListener mGeetestListener;
    private volatile HttpURLConnection mConnection;
    private boolean mSuccess;
    private String mGt;
    private String mChallenge;

    public interface GeetestListener {
        void readContentTimeout();

        void submitPostDataTimeout();
    }

    /**
     * validateUrl is not used: the stand-in dialog does not post the result anywhere, the app
     * sends it to its own backend.
     */
    public Geetest(String captchaUrl, String validateUrl) {
        mCaptchaUrl = captchaUrl;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public void setGeetestListener(GeetestListener listener) {
        mGeetestListener = listener;
    }

    /**
     * Blocking GET of the captcha URL; true when it answered 200 with success 1. A timeout is
     * reported to readContentTimeout().
     */
    public boolean checkServer() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mCaptchaUrl).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(mTimeout);
            connection.setReadTimeout(mTimeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            JSONObject json = JSON.parseObject(read(connection.getInputStream()));
            if (json == null) {
                return false;
            }
            mSuccess = json.getIntValue("success") == 1;
            mGt = json.getString("gt");
            mChallenge = json.getString("challenge");
            return mSuccess;
        } catch (SocketTimeoutException e) {
            if (mGeetestListener != null) {
                mGeetestListener.readContentTimeout();
            }
            return false;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            mConnection = null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Closes the connection checkServer() is reading, so that it returns false.
     */
    public void cancelReadConnection() {
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public String getGt() {
        return mGt;
    }

    public String getChallenge() {
        return mChallenge;
    }

    public String getClientId() {
        return mClientId;
    }
}
