package com.pelneto.sample.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.model.Category;

/**
 * Grid of word groups on the groups screen. Each cell shows the group name, its count of learned
 * words and whether the group is selected (isLongClick).
 * <p>
 * Taps and long presses are not handled here: CategoryActivity catches them for the whole grid
 * with its RecyclerTouchListener (open, or toggle the selection). Reporting them from the cells as
 * well would open a group twice or toggle its selection back.
 */
public class CategoryAdapter extends BaseAdapter<Category, BaseHolder> {

    private Context context;
    private DrawerListener drawerListener;

    public CategoryAdapter(Context context, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.context = context;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    /**
     * Adds one group after the ones shown.
     */
    public void appendItem(Category category) {
        dataSource.add(category);
        notifyItemInserted(dataSource.size() - 1);
    }

    public class CategoryHolder extends BaseHolder<Category> {
        LinearLayout layoutItem;
        TextView txtName;
        TextView txtCount;
        ImageView imgSelected;

        public CategoryHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item_category);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCount = itemView.findViewById(R.id.txt_count);
            imgSelected = itemView.findViewById(R.id.img_selected);
        }

        @Override
        public void bind(Category data, int position) {
            super.bind(data, position);
            if (data != null) {
                txtName.setText(data.name == null ? "" : data.name.trim());
                txtCount.setText(data.count + "");
                // Both branches set the look, so a recycled cell does not keep another one's
                // selection.
                if (data.isLongClick) {
                    layoutItem.setBackgroundResource(R.drawable.bg_category_item_selected);
                    imgSelected.setVisibility(View.VISIBLE);
                } else {
                    layoutItem.setBackgroundResource(R.drawable.bg_category_item);
                    imgSelected.setVisibility(View.GONE);
                }
            }
        }
    }

    public interface DrawerListener {
        void onItemClick(Category category, int pos);

        void onItemLongClick(Category category, int pos);
    }
}
