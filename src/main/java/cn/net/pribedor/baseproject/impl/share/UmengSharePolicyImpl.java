/*
 * Builds a bottom chooser dialog on each showShare call. A platform button dismisses the dialog
 * and hands mContent to a ShareAction. The SDK's string platform names are mapped back to Share
 * values for the optional listener. The host activity must forward onActivityResult and onDestroy
 * to the static hooks so the SDK gets results back and is released.
 */
package cn.net.pribedor.baseproject.impl.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import cn.net.pribedor.base.thirdmanager.share.OnShareCallbackListener;
import cn.net.pribedor.base.thirdmanager.share.Share;
import cn.net.pribedor.base.thirdmanager.share.ShareContent;
import cn.net.pribedor.base.thirdmanager.share.SharePolicy;
import cn.net.pribedor.baseproject.R;

/**
 * Shares through the social share SDK: showShare opens a chooser with one button per platform and
 * a cancel button; a platform hands the content to the SDK, whose results reach the listener;
 * cancelling the chooser reports onCancel with no platform.
 */
public class UmengSharePolicyImpl implements SharePolicy {

    private final Activity mActivity;
    /**
     * May be null, in which case the share goes out without text or link.
     */
    private ShareContent mContent;
    /**
     * Optional. Every callback checks it for null.
     */
    private OnShareCallbackListener mListener;

    public UmengSharePolicyImpl(Activity activity) {
        mActivity = activity;
    }

    public void setOnShareCallbackListener(OnShareCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void setShareContent(ShareContent content) {
        mContent = content;
    }

    @Override
    public void showShare(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        LinearLayout platforms = (LinearLayout) view.findViewById(R.id.ll_share_platforms);
        // One button per Share value, in the order the enum declares them.
        for (final Share share : Share.values()) {
            TextView button = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_share_platform, platforms, false);
            button.setText(label(share));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss, unlike cancel, doesn't fire the cancel listener, so picking a
                    // platform never reports onCancel.
                    dialog.dismiss();
                    share(activity, share);
                }
            });
            platforms.addView(button);
        }
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling runs the cancel listener below, which reports onCancel(null). Back
                // goes the same way.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (mListener != null) mListener.onCancel(null);
            }
        });
        dialog.setContentView(view);
        // Sits at the bottom of the screen, full width, and only as tall as its buttons.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private int label(Share share) {
        switch (share) {
            case WEIXIN:
                return R.string.widget_share_weixin;
            case WEIXIN_CIRCLE:
                return R.string.widget_share_weixin_circle;
            // Any value other than the two WeChat ones gets the QQ label.
            default:
                return R.string.widget_share_qq;
        }
    }

    private void share(Activity activity, Share share) {
        // The platform is named by the Share value's name. The callbacks turn the name back with
        // Share.valueOf, which throws unless the platform string equals a Share name.
        ShareAction action = new ShareAction(activity).setPlatform(share.name());
        if (mContent != null) {
            // Title and content are joined by a newline, and the URL is sent alongside.
            action.withContent(mContent.getTitle() + "\n" + mContent.getContent(), mContent.getUrl());
        }
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(String platform) {
                if (mListener != null) mListener.onStart(Share.valueOf(platform));
            }

            @Override
            public void onResult(String platform) {
                if (mListener != null) mListener.onSuccess(Share.valueOf(platform));
            }

            @Override
            public void onError(String platform, Throwable t) {
                if (mListener != null) mListener.onError(Share.valueOf(platform), t);
            }

            @Override
            public void onCancel(String platform) {
                if (mListener != null) mListener.onCancel(Share.valueOf(platform));
            }
        }).share();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        // The SDK receives the platform app's result only through this hook.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy(Activity activity) {
        // Releases the SDK's hold on the activity, so this belongs in the host's onDestroy.
        UMShareAPI.get(activity).release();
    }
}
