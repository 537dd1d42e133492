package com.pelneto.sample.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder used by {@link BaseAdapter}. {@link #event()} is called once when the holder is
 * created, so subclasses attach their click listeners there; {@link #bind(Object, int)} is called
 * for every item shown in the row.
 */
public class BaseHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The item and adapter position of the latest bind.
     */
    protected T item;
    protected int itemPosition = RecyclerView.NO_POSITION;

    public BaseHolder(View itemView) {
        super(itemView);
        event();
    }

    /**
     * Shows one item. Subclasses call super first and then fill their views.
     */
    public void bind(T data, int position) {
        this.item = data;
        this.itemPosition = position;
    }

    /**
     * Attaches the row's listeners; runs once from the constructor, before any bind.
     */
    public void event() {
        // No listener of its own: a plain row is not clickable unless a subclass makes it so.
    }
}
