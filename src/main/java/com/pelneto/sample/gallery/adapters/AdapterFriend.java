/*
 * Feeds a grid of Topic images to a recycler list. Each cell inflates the grid item layout and
 * loads the topic's image by its name, either from a folder on external storage or from a remote
 * address. Taps are forwarded to the GridClickListener as the cell's position. The typeData value
 * given to the constructor picks the image source for every cell of the adapter.
 */
package com.pelneto.sample.gallery.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.gallery.adapters.listeners.GridClickListener;
import com.pelneto.sample.gallery.model.Topic;

import java.io.File;
import java.util.HashMap;

public class AdapterFriend extends BaseAdapter<Topic, BaseHolder> {

    private Context context;
    private boolean isMe;
    private HashMap<Integer, String> actions;
    private Typeface font;
    private Typeface fontTab;
    private String user_id;
    private GridClickListener gridClickListener;
    private int typeData;

    /**
     * typeData is fixed for the adapter's lifetime and is checked against Constant.SAVE in every
     * bind, so one adapter never mixes local and remote images.
     */
    public AdapterFriend(Context context, LayoutInflater inflater, int typeData, GridClickListener gridClickListener) {
        super(inflater);
        this.context = context;
        this.isMe = isMe;
        this.gridClickListener = gridClickListener;
        this.typeData = typeData;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.item_gird_layout, parent, false));
    }


    public class UserHolder extends BaseHolder<Topic> {
        ImageView imvBigAvatar;
        int pos;
        Topic result;

        public UserHolder(View itemView) {
            super(itemView);

            imvBigAvatar = itemView.findViewById(R.id.imageView);
        }

        @Override
        public void bind(Topic data, int position) {
            super.bind(data, position);
            // pos is refreshed on every bind, so the click listener, which reads it only when
            // tapped, reports the row this recycled holder currently shows.
            result = data;
            pos = position;
            // A null Topic loads nothing, which leaves whatever image a recycled view last held.
            if (data != null) {
                // type 5: image stored on external storage, otherwise loaded from the server
                if (typeData == Constant.SAVE) {
                    String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Constant.FOLDER_NAME + "/" + Constant.FOLDER_IMAGE + "/" + data.name;
                    Glide.with(context).load(new File(filePath)).into(imvBigAvatar);
                } else {
                    // The remote address is LINK_VIEW followed directly by the topic name, and
                    // crossFade fades the image in once it has loaded.
                    Glide.with(context).load(Constant.LINK_VIEW + data.name).crossFade().into(imvBigAvatar);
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
