/*
 * Lists action labels, one per row, and reports taps on them. Each OptionHolder writes its label
 * in bind. The listener set in event passes the label and the row's position to the
 * DrawerListener. MyWordFragment maps that position to an action, so the rows must keep the order
 * of the label array.
 */
package com.pelneto.sample.ui.favourite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;

/**
 * List of the actions offered for a word of the favourite list (the bottom sheet of
 * MyWordFragment). Each row shows one action label; a tap hands the label and its position to the
 * DrawerListener.
 */
public class FavouriteAdapter extends BaseAdapter<String, BaseHolder> {

    private Context context;
    private DrawerListener drawerListener;

    public FavouriteAdapter(Context context, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.context = context;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(inflater.inflate(R.layout.item_word_option, parent, false));
    }

    public class OptionHolder extends BaseHolder<String> {
        TextView txtName;

        public OptionHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
        }

        @Override
        public void bind(String data, int position) {
            super.bind(data, position);
            // This runs on every bind, so a recycled row never keeps an old label.
            txtName.setText(data);
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks skip taps when no listener was given or the row has not been
                    // bound yet.
                    if (drawerListener != null && item != null) {
                        drawerListener.onItemClick(item, itemPosition);
                    }
                }
            });
        }
    }

    /**
     * pos is the index in the label list, which MyWordFragment compares with its OPTION_
     * constants.
     */
    public interface DrawerListener {
        void onItemClick(String option, int pos);
    }
}
