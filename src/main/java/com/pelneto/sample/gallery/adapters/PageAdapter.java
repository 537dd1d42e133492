/*
 * Shows page numbers as a list of cells, each labelled with its number. The page that preferences
 * record as current gets a separate background. A tapped cell's position, not its page number, is
 * handed to the GridClickListener, so any mapping from position to page number is left to the
 * listener.
 */
package com.pelneto.sample.gallery.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.gallery.adapters.listeners.GridClickListener;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.HashMap;

public class PageAdapter extends BaseAdapter<Integer, BaseHolder> {
    private int page;
    private Context context;
    private boolean isMe;
    private HashMap<Integer, String> actions;
    private Typeface font;
    private Typeface fontTab;
    private String user_id;
    private GridClickListener gridClickListener;

    public PageAdapter(Context context, LayoutInflater inflater, GridClickListener gridClickListener) {
        super(inflater);
        this.context = context;
        this.isMe = isMe;
        this.gridClickListener = gridClickListener;
        // Read once at construction, so the highlight only moves if this adapter is recreated.
        page = SharePreUtils.getCurrentPage(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.item_page, parent, false));
    }

    public class UserHolder extends BaseHolder<Integer> {

        Integer result;
        int pos;
        TextView txtName;
        RelativeLayout layoutItem;

        public UserHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_date);
            layoutItem = itemView.findViewById(R.id.layout_item_page);

        }

        @Override
        public void bind(Integer data, int position) {
            super.bind(data, position);
            result = data;
            pos = position;
            if (data != null) {
                // The Integer is turned into its decimal text, so 12 shows as "12".
                txtName.setText(data + "");
                // highlight the page that is currently open
                if (page == data) {
                    layoutItem.setBackgroundResource(R.drawable.bg_page_item_selected);
                } else {
                    layoutItem.setBackgroundResource(R.drawable.bg_page_item);

                }
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gridClickListener.onClick(pos);
                }
            });


        }
    }

}
