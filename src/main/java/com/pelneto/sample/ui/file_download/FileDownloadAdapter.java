/*
 * Shows downloaded files as rows, each with its name, a size read from disk and a selection
 * checkbox. setSizeItem fills the path-to-size map and redraws the list. FileHolder.bind reads
 * that map, so a row shows its size only after setSizeItem has seen its path. A tap flips the
 * file's isSelected flag and hands the file and its position to the DrawerListener. Without a
 * listener, the holder redraws the row itself.
 */
package com.pelneto.sample.ui.file_download;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseAdapter;
import com.pelneto.sample.base.BaseHolder;
import com.pelneto.sample.model.FileDownload;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List of the downloaded lesson files with their sizes. A tap selects or deselects a file and then
 * reports it through onItemDelete, so the screen can show or hide its delete button.
 */
public class FileDownloadAdapter extends BaseAdapter<FileDownload, BaseHolder> {

    private Context context;
    private DrawerListener drawerListener;
    /**
     * File size in bytes by file path, filled by setSizeItem.
     */
    private Map<String, Long> sizes = new HashMap<>();

    public FileDownloadAdapter(Context context, LayoutInflater inflater, DrawerListener drawerListener) {
        super(inflater);
        this.context = context;
        this.drawerListener = drawerListener;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileHolder(inflater.inflate(R.layout.item_file_download, parent, false));
    }

    /**
     * Reads the size of every listed file from disk, so each row can show it.
     */
    public void setSizeItem(ArrayList<FileDownload> files) {
        // Clearing first drops the sizes of files that are no longer listed. A null list leaves
        // the map empty, so every row hides its size.
        sizes.clear();
        if (files != null) {
            for (FileDownload file : files) {
                if (file.filePath != null) {
                    // File.length returns 0 for a path that does not exist, so a missing file
                    // shows a size of zero rather than no size.
                    sizes.put(file.filePath, new File(file.filePath).length());
                }
            }
        }
        notifyDataSetChanged();
    }

    public class FileHolder extends BaseHolder<FileDownload> {
        TextView txtName;
        TextView txtSize;
        CheckBox cbSelected;

        public FileHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_name);
            txtSize = itemView.findViewById(R.id.txt_size);
            cbSelected = itemView.findViewById(R.id.cb_selected);
        }

        @Override
        public void bind(FileDownload data, int position) {
            super.bind(data, position);
            if (data != null) {
                txtName.setText(data.fileName);
                Long size = sizes.get(data.filePath);
                // A null here means setSizeItem never saw this path, or the path is null, so the
                // size view is hidden instead of showing 0.
                if (size != null) {
                    txtSize.setText(Formatter.formatShortFileSize(context, size));
                    txtSize.setVisibility(View.VISIBLE);
                } else {
                    txtSize.setVisibility(View.GONE);
                }
                cbSelected.setChecked(data.isSelected);
            }
        }

        @Override
        public void event() {
            super.event();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item == null) {
                        return;
                    }
                    // The flag is stored on the FileDownload object itself, so later binds and the
                    // listener both see the new value.
                    item.isSelected = !item.isSelected;
                    if (drawerListener != null) {
                        drawerListener.onItemDelete(item, itemPosition);
                    } else {
                        // Without a listener, the row is redrawn here so the checkbox matches the
                        // flipped flag. With a listener, no redraw happens in this method.
                        notifyItemChanged(itemPosition);
                    }
                }
            });
        }
    }

    /**
     * Within this adapter only onItemDelete is ever called; onItemClick is not.
     */
    public interface DrawerListener {
        void onItemClick(FileDownload file, int pos);

        void onItemDelete(FileDownload file, int pos);
    }
}
