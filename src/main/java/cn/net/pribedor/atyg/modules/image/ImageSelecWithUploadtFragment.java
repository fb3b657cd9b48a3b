/*
 * Keeps mItems, the images shown in the grid, and runs three flows over it. onCreate seeds URLs
 * that were already uploaded; onActivityResult appends newly chosen files marked isUp and uploads
 * each one, and the upload callback either stores the returned url or drops the item;
 * UploadAdapter renders mItems plus an add cell and removes items when × is tapped. Each change
 * calls notifyDataSetChanged on mAdapter, so onCreateView must run before a result or upload
 * answer arrives.
 */
package cn.net.pribedor.atyg.modules.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.net.pribedor.atyg.R;
import cn.net.pribedor.atyg.api.ApiUser;
import cn.net.pribedor.atyg.utils.WWToast;
import cn.net.pribedor.atyg.utils.xutils.WWXCallBack;
import cn.net.pribedor.baseproject.common.ImageSelectActivity;
import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

/**
 * A grid of up to max_number images with an add cell. Arguments: "max_number" (int), "outMargin"
 * (int, dp around the grid), "existing" (String: image URLs already uploaded, a JSON array or
 * comma separated). The add cell starts ImageSelectActivity for the hosting activity's result,
 * which the activity must pass to onActivityResult here; each image chosen is uploaded at once
 * and marked isUp until the answer gives its url. A failed upload drops the image; × removes one.
 */
public class ImageSelecWithUploadtFragment extends Fragment {

    /**
     * Request code passed to ImageSelectActivity and checked in onActivityResult; results with any
     * other code are ignored.
     */
    private static final int REQUEST_IMAGES = 0x1A6;

    private final List<UpImgItem> mItems = new ArrayList<>();
    private int mMaxNumber;
    private BaseAdapter mAdapter;

    public static class UpImgItem {
        /** True while the image is being uploaded. */
        public boolean isUp;
        /** The uploaded image's URL, from the upload answer's Data. */
        public String url;
        /** The local file, for an image chosen here. */
        public String path;
    }

    public ImageSelecWithUploadtFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mMaxNumber = args.getInt("max_number", 9);
        String existing = args.getString("existing");
        // Seeding only when mItems is empty stops a second onCreate on the same instance from
        // adding the URLs twice.
        if (mItems.isEmpty() && !TextUtils.isEmpty(existing)) {
            // A leading '[' selects JSON array parsing; otherwise the string is split on commas.
            // For example, "a.jpg, b.jpg" gives "a.jpg" and " b.jpg", and the second is stored
            // trimmed as "b.jpg".
            List<String> urls = existing.trim().startsWith("[") ? JSON.parseArray(existing, String.class)
                    : Arrays.asList(existing.split(","));
            for (String url : urls) {
                // Empty entries and entries past the limit are skipped, so with max_number 2 and
                // three URLs only the first two are kept.
                if (TextUtils.isEmpty(url) || mItems.size() >= mMaxNumber) continue;
                UpImgItem item = new UpImgItem();
                item.url = url.trim();
                mItems.add(item);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_upload, container, false);
        // The cast covers the whole conditional, so dp are converted to pixels and truncated:
        // outMargin 5 at density 1.5 gives 7 px on each side.
        int margin = (int) (getArguments() == null ? 0 : getArguments().getInt("outMargin", 0)
                * getResources().getDisplayMetrics().density);
        view.setPadding(margin, margin, margin, margin);
        GridView gv = (GridView) view.findViewById(R.id.gv_upload);
        mAdapter = new UploadAdapter();
        gv.setAdapter(mAdapter);
        return view;
    }

    /** The images, in order; null when there are none. */
    public List<UpImgItem> getSelectImages() {
        // The copy lets callers change their own list without affecting mItems, but the UpImgItem
        // objects are shared, so a url set by a later upload answer appears in it too.
        return mItems.isEmpty() ? null : new ArrayList<>(mItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGES || resultCode != Activity.RESULT_OK || data == null) return;
        // Several paths arrive under "datas" and a single path under "data". If both are missing,
        // the list holds one null, which the loop skips.
        List<String> paths = data.getStringArrayListExtra("datas");
        if (paths == null) paths = Arrays.asList(data.getStringExtra("data"));
        for (String path : paths) {
            // Once mItems reaches mMaxNumber, any remaining paths are dropped rather than queued.
            if (path == null || mItems.size() >= mMaxNumber) continue;
            UpImgItem item = new UpImgItem();
            item.path = path;
            item.isUp = true;
            mItems.add(item);
            upload(item);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void upload(final UpImgItem item) {
        RequestParams params = new RequestParams(ApiUser.getUpImg());
        // Sent to ApiUser.getUpImg() as a multipart body part named "file".
        params.addBodyParameter("file", new File(item.path));
        params.setMultipart(true);
        x.http().post(params, new WWXCallBack("UpImage") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The answer's Data becomes the url. Clearing isUp is what stops onAfterFinished
                // from removing the item.
                item.url = result.getString("Data");
                item.isUp = false;
            }

            @Override
            public void onShowError(String message) {
                WWToast.showShort(message);
            }

            @Override
            public void onAfterFinished() {
                // An item still marked isUp here got no successful answer, so it is removed; an
                // item already removed with × is simply not found.
                if (item.isUp) mItems.remove(item);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class UploadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // While below the limit there is one extra cell for adding: with a max of 9, three
            // images give four cells, and nine images give nine cells with no add cell.
            return mItems.size() < mMaxNumber ? mItems.size() + 1 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return position < mItems.size() ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_upload, parent, false);
            }
            // Sets the cell height to the column width so cells are square; a width of 0 leaves
            // the layout height unchanged.
            int side = ((GridView) parent).getColumnWidth();
            if (side > 0) convertView.getLayoutParams().height = side;
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv_upload);
            View add = convertView.findViewById(R.id.tv_upload_add);
            View state = convertView.findViewById(R.id.tv_upload_state);
            View delete = convertView.findViewById(R.id.tv_upload_delete);
            // The add cell is the position just past the last item, and it exists only when
            // getCount added it.
            if (position == mItems.size()) {
                // Cancelling Glide's pending load and clearing the drawable stop a recycled image
                // cell's picture from appearing in the add cell.
                Glide.clear(iv);
                iv.setImageDrawable(null);
                add.setVisibility(View.VISIBLE);
                state.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageSelectActivity.startImageSelectActivity(getActivity(), REQUEST_IMAGES,
                                true, true, true, ImageSelectActivity.MODE_ALBUM);
                    }
                });
                return convertView;
            }
            final UpImgItem item = mItems.get(position);
            // A local path takes precedence over url, so a freshly chosen image keeps showing its
            // file even after its upload returns.
            if (item.path != null) {
                Glide.with(parent.getContext()).load(new File(item.path)).centerCrop().into(iv);
            } else {
                ImageUtils.setCommonImage(parent.getContext(), item.url, iv);
            }
            add.setVisibility(View.GONE);
            state.setVisibility(item.isUp ? View.VISIBLE : View.GONE);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by identity, since UpImgItem does not override equals. An upload
                    // still running for the item finishes without restoring it.
                    mItems.remove(item);
                    notifyDataSetChanged();
                }
            });
            // Clears any add-cell listener a recycled view may still carry, so tapping an image
            // does not open the picker.
            convertView.setOnClickListener(null);
            return convertView;
        }
    }
}
