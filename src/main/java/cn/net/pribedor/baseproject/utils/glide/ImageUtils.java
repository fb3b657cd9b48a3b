/*
 * Every load goes through Glide with the caller's context. The circular variant decodes a bitmap
 * and replaces what the target would set with a circular drawable.
 */
package cn.net.pribedor.baseproject.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads network images into views.
 */
public class ImageUtils {

    public static void setCommonImage(Context context, String url, ImageView imageView) {
        // RESULT keeps the resized result in the disk cache, so a repeat load skips resizing.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }

    /**
     * The image cropped to a circle, as for a user's head.
     */
    public static void setCircleHeaderImage(final Context context, String url, final ImageView imageView) {
        // centerCrop fills the view's box before the circle is cut from the bitmap.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource swaps the plain bitmap for a rounded drawable, and
                // setCircular makes the corner radius half the shorter side.
                RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circle.setCircular(true);
                imageView.setImageDrawable(circle);
            }
        });
    }

    /**
     * The address of the image to show at the given size; the image host serves one size, so
     * this is the address itself.
     */
    public static String getRightImgScreen(String url, int width, int height) {
        // width and height are ignored.
        return url;
    }
}
