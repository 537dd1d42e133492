/*
 * Shows Topic images as a horizontal strip in which one item can be marked selected. The selected
 * thumbnail is drawn in full colour and opacity, while every other one is greyscale at half
 * opacity. Images come from external storage or from a remote address, depending on typeData, and
 * taps report the tapped position through OnImgClick. Callers move the highlight with
 * setSelectedItem, which rebinds the visible items so that both the old and the new selection
 * redraw.
 */
package com.pelneto.sample.gallery.adapters;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import com.pelneto.sample.gallery.OnImgClick;
import com.pelneto.sample.gallery.adapters.listeners.GridClickListener;
import com.pelneto.sample.gallery.model.Topic;

import java.io.File;
import java.util.HashMap;

public class AdapterHorizontal extends BaseAdapter<Topic, BaseHolder> {

    private Context context;
    private boolean isMe;
    private HashMap<Integer, String> actions;
    private Typeface font;
    private Typeface fontTab;
    private String user_id;
    private GridClickListener gridClickListener;
    private int typeData;
    OnImgClick imgClick;
    /**
     * Starts at -1, which matches no adapter position, so every thumbnail is drawn greyed out
     * until setSelectedItem is called.
     */
    int selectedItem = -1;

    public AdapterHorizontal(Context context, LayoutInflater inflater, int typeData, OnImgClick imgClick) {
        super(inflater);
        this.context = context;
        this.isMe = isMe;
        this.imgClick = imgClick;
        this.typeData = typeData;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(inflater.inflate(R.layout.item_image_horizontal, parent, false));
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // A full refresh is needed because two rows change at once: the one losing the highlight
        // and the one gaining it.
        notifyDataSetChanged();
    }

    public class UserHolder extends BaseHolder<Topic> {
        ImageView imvBigAvatar;
        int pos;
        Topic result;

        public UserHolder(View itemView) {
            super(itemView);
            imvBigAvatar = itemView.findViewById(R.id.iv);
        }

        @Override
        public void bind(final Topic data, final int position) {
            super.bind(data, position);
            result = data;
            pos = position;
            if (data != null) {
                // type 5: image stored on external storage, otherwise loaded from the server
                if (typeData == Constant.SAVE) {
                    String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Constant.FOLDER_NAME + "/" + Constant.FOLDER_IMAGE + "/" + data.name;

                    Glide.with(context).load(new File(filePath)).into(imvBigAvatar);
                } else {
                    Glide.with(context).load(Constant.LINK_VIEW + data.name).into(imvBigAvatar);
                }

                // unselected items are shown greyed out and half transparent
                ColorMatrix matrix = new ColorMatrix();
                // Both branches set a filter and an alpha explicitly because holders are recycled,
                // and a view last used for an unselected item would otherwise keep its grey look.
                // For example, with selectedItem 2, position 0 gets saturation 0 and alpha 0.5,
                // while position 2 gets saturation 1, which is an unchanged colour matrix, and
                // alpha 1.
                if (selectedItem != position) {
                    matrix.setSaturation(0);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    imvBigAvatar.setColorFilter(filter);
                    imvBigAvatar.setAlpha(0.5f);
                } else {
                    matrix.setSaturation(1);
                    ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                    imvBigAvatar.setColorFilter(filter);
                    imvBigAvatar.setAlpha(1f);
                }

            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads pos at tap time, so the reported index is the one from the latest bind
                    // of this holder.
                    imgClick.onClick(pos);
                }
            });

        }
    }

}
