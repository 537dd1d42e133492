/*
 * Lists strings as text cells, one per item, using the animation item layout. A tapped cell's
 * position is reported to the GridClickListener. The current page is read from shared preferences
 * when the adapter is built.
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

public class AnimationAdapter extends BaseAdapter<String, BaseHolder> {
    private int page;
    private Context context;
    private boolean isMe;
    private HashMap<Integer, String> actions;
    private Typeface font;
    private Typeface fontTab;
    private String user_id;
    private GridClickListener gridClickListener;

    public AnimationAdapter(Context context, LayoutInflater inflater, GridClickListener gridClickListener) {
        super(inflater);
        this.context = context;
        this.isMe = isMe;
        this.gridClickListener = gridClickListener;
        // The stored page is read only once here, so a later change to it is not seen by this
        // adapter.
        page = SharePreUtils.getCurrentPage(context);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.item_animation, parent, false));
    }

    public class UserHolder extends BaseHolder<String> {

        String result;
        int pos;
        TextView txtName;
        RelativeLayout layoutItem;

        public UserHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_date);
            layoutItem = itemView.findViewById(R.id.layout_item_page);

        }

        @Override
        public void bind(String data, int position) {
            super.bind(data, position);
            result = data;
            pos = position;
            if (data != null) {
                // Appending an empty string passes the text through unchanged. A null item skips
                // this step, so a recycled cell keeps its previous text.
                txtName.setText(data + "");
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is updated in bind, so the listener reports the position of the item
                    // currently shown rather than the one first bound.
                    gridClickListener.onClick(pos);
                }
            });


        }
    }

}
