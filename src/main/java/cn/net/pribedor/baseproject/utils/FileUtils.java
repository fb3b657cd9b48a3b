/*
 * Every public call first measures the image without decoding it, picks a power-of-two sample
 * size, then decodes at that size. compressToFile writes the result as a JPEG temp file, and every
 * failure falls back to the original path.
 */
package cn.net.pribedor.baseproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes smaller copies of local images for upload and preview. The copies are JPEG files in the
 * temporary directory, which on Android is the app's cache directory.
 */
public class FileUtils {

    /**
     * Longest side of an image after getCompressedImageFileUrl, and of a bitmap asked for
     * without a size.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality of every written copy.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * The path of a JPEG copy of the image at path, scaled down by a power of two until its
     * longest side is at most 1280 px; the original path if it can't be decoded or written.
     */
    public static String getCompressedImageFileUrl(String path) {
        // Both bounds are 1280, so only the longer side decides the sample.
        return compressToFile(path, sampleSize(path, MAX_SIDE, MAX_SIDE));
    }

    /**
     * The path of a JPEG copy of the image at path, decoded at 1/sampleSize of its width and
     * height; the original path if it can't be decoded or written.
     */
    public static String getCompressedImageFileUrl1(String path, int sampleSize) {
        // A sample size of 0 or less is treated as 1, meaning full size.
        return compressToFile(path, Math.max(1, sampleSize));
    }

    /**
     * The image at path decoded at the largest power-of-two fraction of its size that fits in
     * width x height (1280 x 1280 when either is 0 or less); null if it can't be decoded.
     */
    public static Bitmap getCompressedImageBitmap(String path, int width, int height) {
        if (width <= 0 || height <= 0) {
            width = MAX_SIDE;
            height = MAX_SIDE;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(path, width, height);
        // Returns null when the file can't be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles until both sides fit. For 3000×2000 in 1280×1280, 3000 and then 1500 exceed
        // 1280, so the result is 4, giving 750×500.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static String compressToFile(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            // createTempFile gives each copy a unique name, so copies never overwrite each other.
            File file = File.createTempFile("compressed_", ".jpg");
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                // The stream is closed even when compress throws.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // The bitmap is recycled whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
