package com.pelneto.sample.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelneto.sample.R;

/**
 * Wraps a list adapter and, while more data can be loaded, adds one loading row after its items.
 * When that row comes on screen (the end of the list is reached) the listener is asked once for
 * more; the caller reports the outcome with {@link #onDataReady(boolean)}, which hides the row
 * when nothing more is to come.
 */
public class EndlessRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Told when the loading row is shown, i.e. the user reached the end of the loaded items.
     */
    public interface RequestToLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * View type of the loading row; chosen far from the small values adapters usually use.
     */
    private static final int TYPE_PENDING = 0x7f0fffff;

    private final Context context;
    private final RecyclerView.Adapter wrapped;
    private final RequestToLoadMoreListener listener;
    /**
     * True while the caller says more data exists: the loading row is then shown.
     */
    private boolean keepOnAppending;
    /**
     * True from a load-more request until onDataReady, so one end of list asks only once.
     */
    private boolean dataPending;

    @SuppressWarnings("unchecked")
    public EndlessRecyclerAdapter(Context context, RecyclerView.Adapter wrapped, RequestToLoadMoreListener listener) {
        this.context = context;
        this.wrapped = wrapped;
        this.listener = listener;
        // Changes of the wrapped list (new data, filtering) are passed on as a full redraw, because
        // the loading row shifts nothing before it.
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return wrapped;
    }

    /**
     * Called by the owner when a load has finished. With hasMore the loading row stays at the end
     * and asks again when it is reached; otherwise it is removed.
     */
    public void onDataReady(boolean hasMore) {
        dataPending = false;
        keepOnAppending = hasMore;
        notifyDataSetChanged();
    }

    /**
     * Hides the loading row and stops asking for more.
     */
    public void stopAppending() {
        dataPending = false;
        keepOnAppending = false;
        notifyDataSetChanged();
    }

    private boolean isPendingPosition(int position) {
        return keepOnAppending && position == wrapped.getItemCount();
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isPendingPosition(position)) {
            return TYPE_PENDING;
        }
        return wrapped.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PENDING) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading_more, parent, false);
            return new PendingHolder(view);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PendingHolder) {
            if (!dataPending && listener != null) {
                dataPending = true;
                listener.onLoadMoreRequested();
            }
            return;
        }
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public long getItemId(int position) {
        if (isPendingPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return wrapped.getItemId(position);
    }

    private static class PendingHolder extends RecyclerView.ViewHolder {
        PendingHolder(View itemView) {
            super(itemView);
        }
    }
}
