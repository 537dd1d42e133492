package com.pelneto.sample.ui.learn_word.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.adapter.helper.OnStartDragListener;

import java.util.List;

/**
 * Left column of the matching drill: the words in their fixed order. Its rows are the reference
 * the meaning column is compared against, so they are never dragged; the rows have the same
 * height as the meaning rows so that row i of both columns line up.
 */
public class RecyclerListNameAdapter extends RecyclerView.Adapter<RecyclerListNameAdapter.ItemViewHolder> {

    private final List<Word> mItems;
    private final LayoutInflater inflater;
    private final OnStartDragListener mDragStartListener;

    public RecyclerListNameAdapter(Context context, List<Word> items, OnStartDragListener dragStartListener) {
        this.inflater = LayoutInflater.from(context);
        this.mItems = items;
        // Kept for symmetry with the meaning column; the drag helper is attached to the meaning
        // list only, so this column never asks for a drag.
        this.mDragStartListener = dragStartListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_learn_name, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Word word = mItems.get(position);
        holder.txtName.setText(word.name == null ? "" : word.name.trim());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
        }
    }
}
