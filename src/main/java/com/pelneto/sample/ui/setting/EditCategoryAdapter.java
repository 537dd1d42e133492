package com.pelneto.sample.ui.setting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells of EditGroupActivity: each word group with its name, its count of learned words and
 * whether it is chosen for the vocabulary reminders. Choosing is the job of this screen, so a tap
 * flips the group's isLongClick flag (which EditGroupActivity saves as catelog.learn) and redraws
 * the cell; a long press is reported to the DrawerListener.
 */
public class EditCategoryAdapter extends RecyclerView.Adapter<EditCategoryAdapter.CategoryHolder> {

    public interface DrawerListener {
        void onItemClick(Category category, int pos);

        void onItemLongClick(Category category, int pos);
    }

    private final Activity activity;
    private final LayoutInflater inflater;
    private final DrawerListener listener;
    private final List<Category> categories = new ArrayList<>();

    public EditCategoryAdapter(Activity activity, LayoutInflater inflater, DrawerListener listener) {
        this.activity = activity;
        this.inflater = inflater;
        this.listener = listener;
    }

    /**
     * Shows the given groups. The list is copied, while the Category objects stay shared, so the
     * flags flipped here are the ones the activity saves.
     */
    public void setDataSource(List<Category> data) {
        categories.clear();
        if (data != null) {
            categories.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(inflater.inflate(R.layout.item_edit_category, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        holder.bind(categories.get(position), position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutItem;
        TextView txtName;
        TextView txtCount;
        CheckBox cbChoice;
        Category category;

        CategoryHolder(View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layout_item);
            txtName = itemView.findViewById(R.id.txt_name);
            txtCount = itemView.findViewById(R.id.txt_count);
            cbChoice = itemView.findViewById(R.id.cb_choice);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = getAdapterPosition();
                    if (category == null || pos == RecyclerView.NO_POSITION) return;
                    category.isLongClick = !category.isLongClick;
                    notifyItemChanged(pos);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = getAdapterPosition();
                    if (listener != null && category != null && pos != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(category, pos);
                        return true;
                    }
                    return false;
                }
            });
        }

        void bind(Category data, int position) {
            category = data;
            txtName.setText(data.name == null ? "" : data.name.trim());
            txtCount.setText(String.valueOf(data.count));
            cbChoice.setChecked(data.isLongClick);
            layoutItem.setSelected(data.isLongClick);
        }
    }
}
