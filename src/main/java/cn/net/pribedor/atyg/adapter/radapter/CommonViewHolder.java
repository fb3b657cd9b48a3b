/*
 * RecyclerView counterpart of the list ViewHolder: RecyclerView keeps each holder together with
 * its itemView, so no tag is needed. getView caches child views by id, and the setters go through
 * it and return this for chaining inside convert; image URLs are loaded through ImageUtils with
 * the holder's context.
 */
package cn.net.pribedor.atyg.adapter.radapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.pribedor.baseproject.utils.glide.ImageUtils;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // An id absent from itemView caches null and is searched again on the next call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setIamgeUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUtils.setCommonImage(mContext, url, view);
        return this;
    }
}
