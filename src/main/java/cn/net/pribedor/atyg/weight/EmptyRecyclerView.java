/*
 * The list and the empty view swap visibility in checkIfEmpty. It runs when the adapter or the
 * empty view is set, and whenever the registered observer hears of a full change, an insertion or
 * a removal. setAdapter moves the one observer from the old adapter to the new one, so only the
 * current adapter can toggle the views.
 */
package cn.net.pribedor.atyg.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView that shows an empty view instead of itself while its adapter has no items. An
 * empty view that has no parent yet is put into this list's parent, in the list's place.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View mEmptyView;

    /**
     * Only full changes and count-changing events are handled; moves and in-place item changes
     * keep the count as it is.
     */
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(mObserver);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        // A replaced empty view is hidden so it cannot stay visible next to the list.
        if (mEmptyView != null && mEmptyView != emptyView) mEmptyView.setVisibility(GONE);
        mEmptyView = emptyView;
        // The view is placed just after the list with the list's own layout params object. If the
        // list has no ViewGroup parent yet, or the view already has a parent, it is not added and
        // the caller must place it.
        if (emptyView != null && emptyView.getParent() == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.addView(emptyView, parent.indexOfChild(this) + 1, getLayoutParams());
        }
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        if (mEmptyView == null) return;
        // No adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }
}
