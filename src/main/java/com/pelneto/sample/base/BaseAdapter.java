package com.pelneto.sample.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create their holders from
 * {@link #inflater}; every row is bound through {@link BaseHolder#bind(Object, int)}.
 */
public abstract class BaseAdapter<T, H extends BaseHolder> extends RecyclerView.Adapter<H> {

    protected LayoutInflater inflater;
    protected List<T> dataSource = new ArrayList<>();

    public BaseAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public abstract H onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(H holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public T getItem(int position) {
        return dataSource.get(position);
    }

    /**
     * Replaces the shown items with a copy of the list (null shows none) and redraws.
     */
    public void setDataSource(List<T> items) {
        dataSource = new ArrayList<>();
        if (items != null) {
            dataSource.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the items after the ones already shown, e.g. the next page of a paged list.
     */
    public void appendItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = dataSource.size();
        dataSource.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<T> getDataSource() {
        return dataSource;
    }
}
