/*
 * Drives a RecyclerView from a list of T with a single item layout. onCreateViewHolder inflates
 * mLayoutId, wraps it in a CommonViewHolder and attaches the click handler once per holder.
 * onBindViewHolder passes each item through the three-argument convert, which by default calls the
 * abstract two-argument one, so a subclass that needs the position overrides the three-argument
 * form.
 */
package cn.net.pribedor.atyg.adapter.radapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over mdatas whose items are inflated from one layout and filled by
 * convert; a tap on an item goes to the onItemClickListener with its position.
 */
public abstract class RvCommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    protected Context mContext;
    protected List<T> mdatas;
    private final int mLayoutId;
    private onItemClickListener mOnItemClickListener;

    public RvCommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mdatas = datas;
        mLayoutId = layoutId;
    }

    /**
     * Keeps the caller's list and refreshes every item; no finer change notice is sent.
     */
    public void setDatas(List<T> datas) {
        mdatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        final CommonViewHolder holder = new CommonViewHolder(mContext, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at creation, because one
                // holder is rebound to many positions. NO_POSITION, for example for an item that
                // was just removed, skips the callback, and the listener field is also read at tap
                // time, so it can be set after holders exist.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, mdatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items, so onBindViewHolder is not called.
        return mdatas == null ? 0 : mdatas.size();
    }

    public abstract void convert(CommonViewHolder holder, T item);

    public void convert(CommonViewHolder holder, T item, int position) {
        convert(holder, item);
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }
}
