/*
 * Builds a bottom popup from pop_choose_photo and sends all three rows to one click handler. The
 * camera and album rows each start ImageSelectActivity in their own mode, under the request code
 * kept at construction. The cancel row only closes the popup.
 */
package cn.net.pribedor.baseproject.weight.popwindow;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.pribedor.baseproject.R;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;

/**
 * Bottom popup offering "拍照", "从相册选择" and "取消". Either choice starts ImageSelectActivity
 * for the activity's result under the request code given, so the activity gets the chosen image's
 * path in extra "data" of onActivityResult.
 */
public class ChoosePhotoPop extends BottomPop implements View.OnClickListener {

    private final int mRequestCode;

    public ChoosePhotoPop(Activity activity, int parentLayoutId, int requestCode) {
        super(activity, parentLayoutId);
        mRequestCode = requestCode;
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_choose_photo, null);
        content.findViewById(R.id.tv_photo_camera).setOnClickListener(this);
        content.findViewById(R.id.tv_photo_album).setOnClickListener(this);
        content.findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
        setContent(content, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onClick(View v) {
        // Every row dismisses the popup first, so cancel needs no branch of its own. Any id other
        // than the camera or album row falls through both tests and starts nothing.
        mPopupWindow.dismiss();
        if (v.getId() == R.id.tv_photo_camera) {
            ImageSelectActivity.startImageSelectActivity(mActivity, mRequestCode, false, false, false, ImageSelectActivity.MODE_CAMERA);
        } else if (v.getId() == R.id.tv_photo_album) {
            ImageSelectActivity.startImageSelectActivity(mActivity, mRequestCode, false, false, false, ImageSelectActivity.MODE_ALBUM);
        }
    }
}
