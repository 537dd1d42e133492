package com.pelneto.sample.ui.learn_word.adapter.helper;

/**
 * Adapter side of a drag: SimpleItemTouchHelperCallback forwards every move and swipe it detects
 * to the adapter that shows the rows.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called each time a dragged row passes over another one. The adapter moves its data and
     * reports the move, so the list follows the finger.
     *
     * @param fromPosition The position the row was at before this step.
     * @param toPosition   The position the row is moved to.
     * @return true when the row was moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when a row is swiped away.
     *
     * @param position The position of the swiped row.
     */
    void onItemDismiss(int position);
}
