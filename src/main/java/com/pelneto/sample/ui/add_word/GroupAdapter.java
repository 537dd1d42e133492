package com.pelneto.sample.ui.add_word;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.model.Category;

/**
 * Grid of word groups for GroupDialog. Each cell shows the group name and its count of learned
 * words; a tap hands the group and its adapter position to the DrawerListener.
 */
public class GroupAdapter extends BaseAdapter<Category, BaseHolder> {

    private Activity activity;
    private DrawerListener drawerListener;

    public GroupAdapter(Activity activity, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.activity = activity;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(inflater.inflate(R.layout.item_group, parent, false));
    }

    /**
     * Adds one group after the ones shown.
     */
    public void appendItem(Category category) {
        dataSource.add(category);
        notifyItemInserted(dataSource.size() - 1);
    }

    public class GroupHolder extends BaseHolder<Category> {
        TextView txtName;
        TextView txtCount;

        public GroupHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCount = itemView.findViewById(R.id.txt_count);
        }

        @Override
        public void bind(Category data, int position) {
            super.bind(data, position);
            if (data != null) {
                txtName.setText(data.name == null ? "" : data.name.trim());
                // Concatenation shows the number itself; setText(int) would look up a resource.
                txtCount.setText(data.count + "");
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item and itemPosition belong to the latest bind of this row.
                    if (drawerListener != null && item != null) {
                        drawerListener.categorySelected(item, itemPosition);
                    }
                }
            });
        }
    }

    public interface DrawerListener {
        void categorySelected(Category category, int pos);
    }
}
