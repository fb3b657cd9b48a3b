/*
 * In camera mode, onCreate goes straight to openCamera and never sets a layout, so mAdapter and
 * mTvDone stay null and only the camera path may run. In album mode it builds the grid and asks
 * for storage read permission, and loadImages fills mPaths once that permission is held. A grid
 * tap either starts the camera or maps to a path. A single pick, or the done button, goes through
 * finishWith, which may compress the paths before setting the result. openCamera and
 * onActivityResult share mCameraUri, the pending capture's MediaStore entry. The click handler and
 * the adapter share mPaths and mChosen.
 */
package cn.net.pribedor.baseproject.common;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.net.pribedor.baseproject.R;

/**
 * Picks images for the screen that starts it for a result, from the camera (mode 0) or from the
 * device's images (mode 1, a grid read from MediaStore, led by a camera cell when showCamera).
 * One tap picks an image, or with multi taps mark images and "完成" returns them.
 * The result is RESULT_OK with extra "data" (String, the first chosen file path) and, with multi,
 * "datas" (ArrayList of String, every chosen path); with compress the paths are of scaled-down
 * JPEG copies in the cache folder. Back, "取消" or a failure give RESULT_CANCELED.
 */
public class ImageSelectActivity extends Activity {

    public static final int MODE_CAMERA = 0;
    public static final int MODE_ALBUM = 1;

    /**
     * Request codes that tell a camera result apart from a permission answer.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;
    private static final int MAX_SIDE = 1280;

    private int mMode;
    private boolean mShowCamera, mMulti, mCompress;
    /**
     * Set by openCamera for each capture and cleared once the result is handled. It stays null
     * when the camera app can only return a thumbnail.
     */
    private Uri mCameraUri;
    /**
     * Image paths in grid order, not counting the camera cell.
     */
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Chosen paths in the order they were tapped. The first one becomes the "data" extra.
     */
    private final ArrayList<String> mChosen = new ArrayList<>();
    private BaseAdapter mAdapter;
    private TextView mTvDone;

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void startImageSelectActivity(Activity activity, int requestCode, boolean showCamera,
                                                boolean multi, boolean compress, int mode) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("multi", multi);
        intent.putExtra("compress", compress);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing mode extra falls back to album mode. The missing boolean extras fall back to
        // false.
        mMode = getIntent().getIntExtra("mode", MODE_ALBUM);
        mShowCamera = getIntent().getBooleanExtra("show_camera", false);
        mMulti = getIntent().getBooleanExtra("multi", false);
        mCompress = getIntent().getBooleanExtra("compress", false);
        if (mMode == MODE_CAMERA) {
            openCamera();
            return;
        }
        setContentView(R.layout.activity_image_select);
        mTvDone = (TextView) findViewById(R.id.tv_image_done);
        mTvDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
        mTvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing while nothing is chosen.
                if (!mChosen.isEmpty()) finishWith(mChosen);
            }
        });
        findViewById(R.id.tv_image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult hands the caller RESULT_CANCELED.
                finish();
            }
        });
        GridView gv = (GridView) findViewById(R.id.gv_images);
        mAdapter = new ImageAdapter();
        gv.setAdapter(mAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                    return;
                }
                // With the camera cell present, every grid position is one past its path. For
                // example, position 3 maps to mPaths index 2.
                String path = mPaths.get(position - (mShowCamera ? 1 : 0));
                if (!mMulti) {
                    finishWith(Collections.singletonList(path));
                } else {
                    // remove returns true only when the path was already chosen, so a tap toggles
                    // the path. Tapping A, B, then A again leaves just [B].
                    if (!mChosen.remove(path)) mChosen.add(path);
                    // Shows the done text followed by the count in brackets, for example "(1)".
                    // The label still shows "(0)" once everything is unchosen.
                    mTvDone.setText(getString(R.string.widget_done) + "(" + mChosen.size() + ")");
                    // Redraws the cells so the check marks follow mChosen.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // With read access already granted, images load at once. Otherwise they load in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSION) return;
        // grantResults can be empty when the request is interrupted, and that counts as a refusal,
        // which closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.widget_no_image_permission, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /** The device's images, newest first. */
    private void loadImages() {
        // Clearing first keeps a second load from duplicating paths.
        mPaths.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Only the DATA column is projected, so it is column 0.
                String path = cursor.getString(0);
                // Rows whose file is missing or whose path is null are skipped, so every path in
                // mPaths existed when the grid was loaded.
                if (path != null && new File(path).exists()) mPaths.add(path);
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks a camera app for a photo: full size into a new MediaStore entry when one can be made,
     * else the small picture the camera app returns.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app can take photos. In camera mode there is no grid to fall back to, so the screen
        // closes with RESULT_CANCELED.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, R.string.widget_no_camera, Toast.LENGTH_SHORT).show();
            if (mMode == MODE_CAMERA) finish();
            return;
        }
        try {
            // Inserting empty ContentValues creates a fresh image entry to receive the photo. If
            // the insert throws or returns null, the capture falls back to the thumbnail.
            mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            mCameraUri = null;
        }
        if (mCameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
            // Lets the camera app write to the entry.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        // Only an accepted capture is saved. A cancelled one gives a null path.
        String path = resultCode == RESULT_OK ? savePhoto(data) : null;
        if (mCameraUri != null) {
            // By now savePhoto has already copied the bytes into the cache folder, so the entry is
            // deleted on every outcome and no leftover entry stays in MediaStore.
            getContentResolver().delete(mCameraUri, null, null);
            mCameraUri = null;
        }
        if (path != null) {
            finishWith(Collections.singletonList(path));
        } else if (mMode == MODE_CAMERA) {
            finish();
        }
    }

    /**
     * The photo copied into the cache folder: the full-size one the camera app wrote, else the
     * small picture it returned; null when there is neither.
     */
    private String savePhoto(Intent data) {
        // The copy is named after the current time in milliseconds.
        File out = new File(cacheFolder(), "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            if (mCameraUri != null) {
                InputStream in = getContentResolver().openInputStream(mCameraUri);
                OutputStream os = new FileOutputStream(out);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
                os.close();
                in.close();
                // An empty copy means the camera app wrote nothing to the entry, so control falls
                // through to the thumbnail.
                if (out.length() > 0) return out.getAbsolutePath();
            }
        } catch (IOException | RuntimeException e) {
            // Some camera apps ignore the output address and only return the small picture.
        }
        // The thumbnail arrives as the "data" Bitmap extra. A null intent or null extras mean
        // there is nothing to save.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) return null;
        try {
            OutputStream os = new FileOutputStream(out);
            // Written as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Both callers pass at least one path, a singleton or a non-empty mChosen, so result.get(0)
     * always exists. In multi mode, a camera photo also comes back as a one-item "datas".
     */
    private void finishWith(List<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        // Each path maps to its compressed copy, or to itself when compression is off or fails.
        for (String path : paths) result.add(mCompress ? compress(path) : path);
        Intent data = new Intent();
        data.putExtra("data", result.get(0));
        if (mMulti) data.putStringArrayListExtra("datas", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** A JPEG copy no longer than MAX_SIDE on either side, or the path itself if it can't be read. */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the width and height, without decoding any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        // Fresh options, so the second pass decodes real pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        File out = new File(cacheFolder(), "image_" + System.nanoTime() + ".jpg");
        try {
            OutputStream os = new FileOutputStream(out);
            // Written as JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // The bitmap is only needed for the write, so it is recycled on both the success and
            // the failure path.
            bitmap.recycle();
        }
    }

    private File cacheFolder() {
        File dir = getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, and then the
        // internal cache is used.
        return dir != null ? dir : getCacheDir();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell at the front when the camera cell is shown.
            return mPaths.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_select, parent, false);
            }
            int side = ((GridView) parent).getColumnWidth();
            // Makes cells square using the column width. Before the grid has measured itself the
            // width is 0, so the cell wraps its content instead.
            convertView.getLayoutParams().height = side > 0 ? side : ViewGroup.LayoutParams.WRAP_CONTENT;
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image_item);
            TextView tvCamera = (TextView) convertView.findViewById(R.id.tv_image_camera);
            TextView tvCheck = (TextView) convertView.findViewById(R.id.tv_image_check);
            boolean camera = mShowCamera && position == 0;
            tvCamera.setVisibility(camera ? View.VISIBLE : View.GONE);
            if (camera) {
                // Cancels any image load still pending on a recycled view, so a photo can't appear
                // in the camera cell.
                Glide.clear(iv);
                iv.setImageDrawable(null);
                tvCheck.setVisibility(View.GONE);
            } else {
                String path = mPaths.get(position - (mShowCamera ? 1 : 0));
                Glide.with(ImageSelectActivity.this).load(new File(path)).centerCrop().into(iv);
                // The check mark shows only for chosen paths, which is why the click handler
                // redraws after each toggle.
                tvCheck.setVisibility(mChosen.contains(path) ? View.VISIBLE : View.GONE);
            }
            return convertView;
        }
    }
}
