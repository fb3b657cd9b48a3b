/*
 * Holds one inflated list row and the child views already found in it. get either inflates a new
 * row, which stores this holder as its tag, or recovers the holder from a recycled row's tag, and
 * in both cases records the position now shown. getView caches findViewById results by id, and
 * each set* helper fetches a child through it, sets it and returns this so calls can be chained
 * inside convert.
 */
package cn.net.pribedor.atyg.adapter.ladapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

/**
 * A list row: its view, the views found in it so far, and the position it shows now.
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final Context mContext;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the ListView hands the row back as
        // convertView; replacing or clearing it would break the cast there.
        mConvertView.setTag(this);
    }

    /**
     * The holder of convertView, or of a newly inflated row when there is none to reuse.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A reused row is taken as it is and layoutId is not checked, so every row of one adapter
        // should use the same layout. For example, the row first made for position 0 may come back
        // for position 12, still carrying its cached children.
        ViewHolder holder = convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A miss calls findViewById once and stores the result; an id absent from the row stores
        // null, so it is searched again on every call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setIamgeUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUtils.setCommonImage(mContext, url, view);
        return this;
    }

    public ViewHolder setImageURI(int viewId, String url) {
        // Behaves exactly like setIamgeUrl.
        return setIamgeUrl(viewId, url);
    }

    public ViewHolder setCircleHeadImgUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUtils.setCircleHeaderImage(mContext, url, view);
        return this;
    }
}
