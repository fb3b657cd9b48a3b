package cn.net.pribedor.baseproject.weight.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.net.pribedor.baseproject.R;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;

/**
 * Bottom popup offering "拍照", "从相册选择" and "取消". Either choice starts ImageSelectActivity
 * for the activity's result under the request code given, so the activity gets the chosen image's
 * path in extra "data" of onActivityResult.
 */
public class ChoosePhotoPop implements View.OnClickListener {

    private final Activity mActivity;
    private final View mParent;
    private final int mRequestCode;
    private final PopupWindow mPopupWindow;

    public ChoosePhotoPop(Activity activity, int parentLayoutId, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
        LayoutInflater inflater = LayoutInflater.from(activity);
        mParent = inflater.inflate(parentLayoutId, null);
        View content = inflater.inflate(R.layout.pop_choose_photo, null);
        content.findViewById(R.id.tv_photo_camera).setOnClickListener(this);
        content.findViewById(R.id.tv_photo_album).setOnClickListener(this);
        content.findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void showChooseWindow() {
        mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.6f);
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
        if (v.getId() == R.id.tv_photo_camera) {
            ImageSelectActivity.startImageSelectActivity(mActivity, mRequestCode, false, false, false, ImageSelectActivity.MODE_CAMERA);
        } else if (v.getId() == R.id.tv_photo_album) {
            ImageSelectActivity.startImageSelectActivity(mActivity, mRequestCode, false, false, false, ImageSelectActivity.MODE_ALBUM);
        }
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
