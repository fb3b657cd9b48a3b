/*
 * The banner library calls displayImage for each page, passing that page's path object.
 */
package cn.net.pribedor.atyg.weight.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Fills a banner page from its image URL with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Every path must be a String for this cast to work; centerCrop fills the view and crops
        // whatever overflows.
        Glide.with(context).load((String) path).centerCrop().into(imageView);
    }
}
