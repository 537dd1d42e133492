/*
 * Shows a grid of image links and reports which one is tapped. onCreateViewHolder inflates an
 * ImageHolder for each cell. Its bind loads the link with Glide and shows ic_view while loading or
 * when the link is empty. The click listener set in event passes the bound link and its position
 * to the DrawerListener.
 */
package com.pelneto.sample.ui.add_word;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;

/**
 * Grid of image links found for a word. Each cell loads its link; a tap hands the link and its
 * position to the DrawerListener.
 */
public class ImageAdapter extends BaseAdapter<String, BaseHolder> {

    /**
     * Glide.with ties every cell's load to the lifecycle of this context.
     */
    private Context context;
    private DrawerListener drawerListener;

    public ImageAdapter(Context context, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.context = context;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(inflater.inflate(R.layout.item_image, parent, false));
    }

    public class ImageHolder extends BaseHolder<String> {
        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        @Override
        public void bind(String data, int position) {
            super.bind(data, position);
            if (data != null && !data.isEmpty()) {
                // centerCrop fills the cell by cropping the picture, and the placeholder stays
                // until the load finishes.
                Glide.with(context).load(data).placeholder(R.drawable.ic_view).centerCrop().into(imageView);
            } else {
                // A recycled cell must not keep the picture of another link.
                imageView.setImageResource(R.drawable.ic_view);
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // item and itemPosition come from the latest bind, so a recycled cell reports
                    // its current link. Without a listener or a bound link, the tap does nothing.
                    if (drawerListener != null && item != null) {
                        drawerListener.onItemClick(item, itemPosition);
                    }
                }
            });
        }
    }

    public interface DrawerListener {
        void onItemClick(String link, int pos);
    }
}
