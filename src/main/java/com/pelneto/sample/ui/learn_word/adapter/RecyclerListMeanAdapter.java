package com.pelneto.sample.ui.learn_word.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.model.Word;
import com.pelneto.sample.ui.learn_word.adapter.helper.ItemTouchHelperAdapter;
import com.pelneto.sample.ui.learn_word.adapter.helper.OnStartDragListener;

import java.util.Collections;
import java.util.List;

/**
 * Right column of the matching drill: the meanings in shuffled order, which the user drags into
 * place. Touching a row's handle starts the drag at once; a long press anywhere on the row also
 * does (SimpleItemTouchHelperCallback). Each move reorders the list this adapter holds.
 * <p>
 * The row layout is a FrameLayout whose first child is a LinearLayout whose first child is the
 * TextView with the meaning: ItemMutilpeChoiceFragment.onResult reads and colours the rows
 * through exactly that structure.
 */
public class RecyclerListMeanAdapter extends RecyclerView.Adapter<RecyclerListMeanAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    private final List<Word> mItems;
    private final LayoutInflater inflater;
    private final OnStartDragListener mDragStartListener;

    public RecyclerListMeanAdapter(Context context, List<Word> items, OnStartDragListener dragStartListener) {
        this.inflater = LayoutInflater.from(context);
        this.mItems = items;
        this.mDragStartListener = dragStartListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_learn_mean, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        Word word = mItems.get(position);
        holder.txtMean.setText(word.mean == null ? "" : word.mean);
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Moves the row one step at a time, so the rows in between shift by one place, the same way
     * the views move on screen.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mItems.size() || toPosition >= mItems.size()) {
            return false;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping is disabled in SimpleItemTouchHelperCallback, and a meaning must never leave the
     * exercise, so a dismiss only redraws the row in place.
     */
    @Override
    public void onItemDismiss(int position) {
        if (position >= 0 && position < mItems.size()) {
            notifyItemChanged(position);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtMean;
        public final View handleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txtMean = itemView.findViewById(R.id.txt_mean);
            handleView = itemView.findViewById(R.id.img_drag);
        }
    }
}
