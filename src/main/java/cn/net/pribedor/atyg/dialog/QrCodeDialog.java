/*
 * A dialog that shows one image. The constructor sets the layout, allows closing by an outside
 * touch and finds the image view; setImg then loads a URL into that view through ImageUtils.
 */
package cn.net.pribedor.atyg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

/**
 * Shows a QR code image loaded from its URL; a touch outside closes it.
 */
public class QrCodeDialog extends Dialog {

    private final ImageView mIvQrCode;

    public QrCodeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_qr_code);
        setCanceledOnTouchOutside(true);
        // This lookup must come after setContentView, or it would find no view.
        mIvQrCode = (ImageView) findViewById(R.id.iv_qr_code);
    }

    public void setImg(String url) {
        ImageUtils.setCommonImage(getContext(), url, mIvQrCode);
    }
}
