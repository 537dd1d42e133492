package com.pelneto.sample.gallery.adapters.listeners;

/**
 * Tap on an item of a gallery list (grid cell, page number or transition effect name).
 */
public interface GridClickListener {
    /**
     * @param position the adapter position of the tapped item.
     */
    void onClick(int position);
}
