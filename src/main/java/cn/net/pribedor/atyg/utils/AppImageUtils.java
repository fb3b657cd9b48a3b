/*
 * Adds one Glide loader for common images that shows a placeholder, loads a 10% thumbnail first
 * and center-crops the result without animation.
 */
package cn.net.pribedor.atyg.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AppImageUtils extends ImageUtils {
    /**
     * Glide加载Common图片
     *
     * @param context   context
     * @param url       图片路径
     * @param imageView imageview
     */
    public static void setCommonImage(Context context, String url, ImageView imageView) {
        // RESULT caching keeps the transformed image on disk rather than the full source.
        Glide.with(context).load(url)
                .placeholder(R.mipmap.add_photos_icon)
                .thumbnail(0.1f)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(imageView);
    }
}
