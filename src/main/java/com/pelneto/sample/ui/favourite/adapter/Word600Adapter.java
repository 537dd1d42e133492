package com.pelneto.sample.ui.favourite.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.model.Topic;

/**
 * List of words: name, spelling, part of speech and meaning, with a "learned" check box.
 * <p>
 * A tap on the row reports onItemClick. A tap on the check box reports onUpdateFavourite; the
 * listener flips topic.favourite, saves it and redraws the row, which then shows the stored state.
 * Every bind reports updatePosition with the row's position and word id.
 */
public class Word600Adapter extends BaseAdapter<Topic, BaseHolder> {

    private Activity activity;
    /**
     * Whether rows show the learned check box.
     */
    private boolean isShowFavourite;
    private DrawerListener drawerListener;

    public Word600Adapter(Activity activity, LayoutInflater inflater, boolean isShowFavourite, DrawerListener drawerListener) {
        super(inflater);
        this.activity = activity;
        this.isShowFavourite = isShowFavourite;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WordHolder(inflater.inflate(R.layout.item_word, parent, false));
    }

    public class WordHolder extends BaseHolder<Topic> {
        TextView txtName;
        TextView txtSpell;
        TextView txtCategory;
        TextView txtMean;
        CheckBox cbLearn;

        public WordHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtSpell = itemView.findViewById(R.id.txt_spell);
            txtCategory = itemView.findViewById(R.id.txt_category);
            txtMean = itemView.findViewById(R.id.txt_mean);
            cbLearn = itemView.findViewById(R.id.cb_learn);
        }

        @Override
        public void bind(Topic data, int position) {
            super.bind(data, position);
            if (data == null) {
                return;
            }
            txtName.setText(data.name == null ? "" : data.name.trim());
            if (data.spell != null && !data.spell.trim().isEmpty()) {
                txtSpell.setText("/" + data.spell.trim() + "/");
                txtSpell.setVisibility(View.VISIBLE);
            } else {
                txtSpell.setVisibility(View.GONE);
            }
            txtCategory.setText("(" + data.returnCategory() + ")");
            String mean = data.getCorrectMean();
            txtMean.setText(mean == null ? "" : mean.trim());
            if (isShowFavourite) {
                cbLearn.setVisibility(View.VISIBLE);
                cbLearn.setChecked(data.favourite);
            } else {
                cbLearn.setVisibility(View.GONE);
            }
            if (drawerListener != null) {
                drawerListener.updatePosition(position, data.id);
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerListener != null && item != null) {
                        drawerListener.onItemClick(item, itemPosition);
                    }
                }
            });
            // A click listener, not a checked-change one, so setChecked in bind reports nothing.
            // The holder's fields are not set yet while the base constructor runs this, so the
            // box is looked up from the row.
            itemView.findViewById(R.id.cb_learn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (drawerListener != null && item != null) {
                        drawerListener.onUpdateFavourite(item, itemPosition);
                    }
                }
            });
        }
    }

    public interface DrawerListener {
        void onItemClick(Topic topic, int pos);

        void updatePosition(int pos, int id);

        void onUpdateFavourite(Topic topic, int pos);
    }
}
