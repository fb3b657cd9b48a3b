/*
 * Shows a bottom popup where the user picks a quantity, starting at 1, for an item whose image and
 * price are given to the constructor, and must tick an agreement box before confirming. The
 * constructor inflates the content, wires the four buttons to onClick and fills the views.
 * showChooseWindow then displays the popup and dims the host window, and dismissal undoes the
 * dimming and resets the count. Tapping the link at the end of the agreement text fetches a
 * document from the server and opens it in WebViewActivity. On confirm the chosen count goes to
 * the OkCallBack set through setOkListener. The Context must be an Activity, because showing and
 * dismissing cast it to one.
 */
package cn.net.pribedor.atyg.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiVariable;
import cn.net.pribedor.atyg.base.WebViewActivity;
import cn.net.pribedor.atyg.utils.MyViewUtils;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.base.utils.CheckClickUtil;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.alibaba.fastjson.JSONObject;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class TramNumPop implements View.OnClickListener {
    private LayoutInflater mInflater;
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View content;
    /**
     * View inflated from the caller's layout id; its only use is as the anchor passed to
     * showAtLocation.
     */
    private View mParent;
    private TextView mTvPrice, mTvAgreement;
    private CheckBox mCbCheck;
    private ImageView mIvImg;
    private double mPrice;
    private String mIvUrl;
    private TextView mTvNum;
    /**
     * Quantity shown in tv_num. The minus button never takes it below 1, and it goes back to 1 on
     * every dismissal.
     */
    private int num = 1;
    private OkCallBack mOkCallBack;

    public TramNumPop(final Context context, int layoutId, String imageUrl, double price) {
        mContext = context;
        mIvUrl = imageUrl;
        mPrice = price;
        mInflater = LayoutInflater.from(context);
        mParent = mInflater.inflate(layoutId, null);
        content = mInflater.inflate(R.layout.pop_tram_num, null);
        content.findViewById(R.id.cancel).setOnClickListener(this);
        content.findViewById(R.id.tv_sure).setOnClickListener(this);
        content.findViewById(R.id.num_add).setOnClickListener(this);
        content.findViewById(R.id.num_sub).setOnClickListener(this);
        mTvPrice = (TextView) content.findViewById(R.id.tv_price);
        mTvNum = (TextView) content.findViewById(R.id.tv_num);
        mIvImg = (ImageView) content.findViewById(R.id.iv_good_img);
        mTvAgreement = (TextView) content.findViewById(R.id.tv_agreement);
        mCbCheck = (CheckBox) content.findViewById(R.id.cb_agreement);
        // Fills the image, price and agreement text before the PopupWindow is built, so the views
        // are ready the first time it shows.
        ShowInfo();
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets the outside-touch setting close the popup when the user
        // touches outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.6 dimming applied in showChooseWindow. It runs however the popup
                // closes, including outside touches and dismissWindow.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
                // Because of this reset, reopening always starts at 1. For example, picking 3,
                // cancelling and reopening shows 1 again.
                num = 1;
                mTvNum.setText(num + "");
            }
        });
    }

    private void ShowInfo() {

        ImageUtils.setCommonImage(mContext, mIvUrl, mIvImg);
        mTvPrice.setText(MyViewUtils.numberFormatPriceUp(mPrice));

        doArticle();
    }

    /**
     * Makes only the last 8 characters of the agreement string a link. The string must be at least
     * 8 characters long, or setSpan throws on a negative start.
     */
    void doArticle() {
        SpannableString spanableInfo = new SpannableString(mContext.getString(R.string.tv_agreement3));
        spanableInfo.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the main color with no underline and a transparent background.
                ds.setColor(ContextCompat.getColor(mContext, R.color.main_color));
                ds.setUnderlineText(false);
                ds.bgColor = ContextCompat.getColor(mContext, android.R.color.transparent);

            }

            @Override
            public void onClick(View widget) {
                if (!CheckClickUtil.isFastClick()) {
                    // The protocol request is sent only when CheckClickUtil.isFastClick returns
                    // false.
                    getProtocolUrl();
                }
            }

        }, spanableInfo.length() - 8, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvAgreement.setText(spanableInfo);
        // Without LinkMovementMethod the ClickableSpan would still be drawn but would not receive
        // taps.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void getProtocolUrl() {
        RequestParams params = new RequestParams(ApiVariable.TramProtocol());
        x.http().get(params, new WWXCallBack("TramProtocol") {
            @Override
            public void onAfterSuccessOk(JSONObject jsonObject) {
                // On success the response's Data string is passed on to open the page. Network
                // failures and server error messages only show a short toast, and nothing opens.
                InitTramProtocolSuccess(jsonObject.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                WWToast.showShort(R.string.net_error);
            }

            @Override
            public void onShowError(String message) {
                WWToast.showShort(message);
            }
        });
    }

    private void InitTramProtocolSuccess(String data) {
        // Passes the fetched content as the data extra to WebViewActivity, with a fixed title and
        // module 1.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("title", "认购托管");
        intent.putExtra("module", 1);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
            case R.id.cancel:
                dismissWindow();
                break;
            case R.id.num_add:
                num = num + 1;
                mTvNum.setText(num + "");
                break;
            case R.id.num_sub:
                // For example, at 2 a tap gives 1, and at 1 the tap is ignored, so the count stays
                // at least 1. The plus button has no upper bound.
                if (num > 1) {
                    num = num - 1;
                    mTvNum.setText(num + "");
                }
                break;
            case R.id.tv_sure:
                // Confirm is refused with a toast until the agreement box is ticked. Then the
                // callback, if one is set, gets the count, and the popup closes, which resets the
                // count to 1 after the callback has read it.
                if (!mCbCheck.isChecked()) {
                    WWToast.showShort(R.string.please_check_agreement2);
                    return;
                }
                if (mOkCallBack != null)
                    mOkCallBack.okListener(num);
                dismissWindow();
                break;
        }
    }

    public void setOkListener(OkCallBack callBack) {
        mOkCallBack = callBack;
    }

    public void showChooseWindow() {

        if (mPopupWindow != null) {
            // Anchored at the bottom with zero offsets. An alpha of 0.6 dims the activity behind
            // the popup until onDismiss restores it.
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
            params.alpha = 0.6f;
            ((Activity) mContext).getWindow().setAttributes(params);
        }
    }

    public Boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismissWindow() {
        // The isShowing check makes a second call do nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface OkCallBack {

        void okListener(int num);
    }
}
