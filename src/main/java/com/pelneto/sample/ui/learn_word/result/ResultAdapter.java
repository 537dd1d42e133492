/*
 * Binds each Category in the adapter's own list to a row showing its trimmed name and its count,
 * and forwards taps and long presses to the listener. The holder stores the bound category and
 * position in fields at bind time. Its click listeners are set once, in the constructor, and read
 * those fields, so a recycled holder reports the row it currently shows.
 */
package com.pelneto.sample.ui.learn_word.result;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the results screen: one word group per row with its name and how many of its words are
 * learned. A tap and a long press are reported to the DrawerListener with the row's group and
 * position.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultHolder> {

    public interface DrawerListener {
        void onItemClick(Category category, int pos);

        void onItemLongClick(Category category, int pos);
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    private final DrawerListener listener;
    private final List<Category> categories = new ArrayList<>();

    public ResultAdapter(Activity activity, LayoutInflater inflater, DrawerListener listener) {
        this.activity = activity;
        this.inflater = inflater;
        this.listener = listener;
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(inflater.inflate(R.layout.item_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        holder.bind(categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class ResultHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtCount;
        Category category;
        /**
         * The position passed to the listener is the one recorded by bind, not a fresh
         * getAdapterPosition value.
         */
        int pos;

        ResultHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCount = itemView.findViewById(R.id.txt_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The category check covers a click that arrives before the first bind, while
                    // the field is still null.
                    if (listener != null && category != null) {
                        listener.onItemClick(category, pos);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null && category != null) {
                        listener.onItemLongClick(category, pos);
                        // Returning true consumes the long press so that no click follows.
                        // Returning false when nothing was reported lets normal click handling
                        // continue.
                        return true;
                    }
                    return false;
                }
            });
        }

        void bind(Category data, int position) {
            category = data;
            pos = position;
            // A null name shows as empty text. The count is converted to a string first, because
            // setText with an int would treat it as a resource id.
            txtName.setText(data.name == null ? "" : data.name.trim());
            txtCount.setText(String.valueOf(data.count));
        }
    }
}
