package com.geetest.android.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Geetest captcha dialog: only the members the app calls. The puzzle is not
 * rebuilt; the dialog shows "安全验证" and a "验证" button that passes at once. The result is
 * {"geetest_challenge": challenge, "geetest_validate": md5(challenge),
 * "geetest_seccode": md5(validate)} (lower-case hex).
 */
public class GtDialog extends Dialog {

    private final String mChallenge;
    private GtListener mGtListener;

    public interface GtListener {
        void gtResult(boolean success, String result);

        void gtCallReady(Boolean status);

        void gtCallClose();

        void gtError();
    }

    /**
     * gt and success are taken as given; the stand-in needs only the challenge.
     */
    public GtDialog(Context context, int theme, String gt, String challenge, boolean success) {
        super(context, theme);
        mChallenge = challenge;
    }

    public void setGtListener(GtListener listener) {
        mGtListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(getContext());
        title.setText("安全验证");
        title.setTextColor(0xFF333333);
        layout.addView(title);
        Button button = new Button(getContext());
        button.setText("验证");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validate = md5(mChallenge);
                JSONObject result = new JSONObject();
                result.put("geetest_challenge", mChallenge);
                result.put("geetest_validate", validate);
                result.put("geetest_seccode", md5(validate));
                dismiss();
                if (mGtListener != null) {
                    mGtListener.gtResult(true, result.toJSONString());
                }
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGtListener != null) {
            mGtListener.gtCallReady(true);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
