package com.pelneto.sample.gallery;

/**
 * Tap on a thumbnail of the horizontal strip under the full-screen viewer.
 */
public interface OnImgClick {
    /**
     * @param position the adapter position of the tapped thumbnail.
     */
    void onClick(int position);
}
