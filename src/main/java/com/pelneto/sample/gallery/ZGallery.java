/*
 * A builder that gathers a Topic list and display options for ZGalleryActivity, then launches it.
 * A caller gets an instance from one of the with factories and chains setters, each of which
 * stores one value and returns the same object. It then calls show, which copies the fields into
 * Intent extras keyed by Constants.IntentPassingParams and starts the activity for a result with
 * request code 200. Any field left unset keeps its default.
 */
package com.pelneto.sample.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.pelneto.sample.gallery.activities.ZGalleryActivity;
import com.pelneto.sample.gallery.entities.ZColor;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

public class ZGallery {

    private ArrayList<Topic> imagesURLs;
    private int spanCount = 2;
    /**
     * Defaults are a white toolbar color and current page 1. Unset ZColor fields and the title
     * stay null and are sent as null extras.
     */
    private int toolbarColor = Color.WHITE;
    private int selectedImgPosition;
    private int imgPlaceHolderResId = -1;
    private Activity mActivity;
    private int currentPage = 1;
    private ZColor backgroundColor, color;
    private String type,title;
    private boolean isNext;
    private int typeData;

    private ZGallery() {
    }

    private ZGallery(Activity context, ArrayList<Topic> urlList,String type) {
        this.imagesURLs = urlList;
        this.mActivity = context;
        this.type = type;
    }
    /**
     * This form leaves type null, so show puts a null String under TYPE.
     */
    private ZGallery(Activity context, ArrayList<Topic> urlList) {
        this.imagesURLs = urlList;
        this.mActivity = context;
    }

    public ZGallery isNext(boolean isNext){
        this.isNext = isNext;
        return this;
    }
    /**
     *
     * @return a builder to prepare the gallery.
     */
    public static ZGallery with(Activity context, ArrayList<Topic> urlList,String type) {
        return new ZGallery(context, urlList,type);
    }
    public static ZGallery with(Activity context, ArrayList<Topic> urlList) {
        return new ZGallery(context, urlList);
    }

    /**
     *
     * @param title the screen title.
     * @return the builder.
     */
    public ZGallery setTitle(String title) {
        this.title = title;
        return this;
    }

    public ZGallery setTypeData(int typeData) {
        this.typeData = typeData;
        return this;
    }

    /**
     *
     * @param toolbarColor the toolbar background color from ColorRes.
     * @return the builder.
     */
    public ZGallery setToolbarColorResId(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }
    public ZGallery setToolbarTitleColor(ZColor color){
        this.color = color;
        return this;
    }

    /**
     *
     * @param selectedImgPosition the selected image position to show,
     *                            with 0-based indexing
     *                            with respect to the total number of images.
     * @return the builder.
     */
    public ZGallery setSelectedImgPosition(int selectedImgPosition) {
        // No range check is made here. The index is forwarded unchanged under SELECTED_IMG_POS.
        this.selectedImgPosition = selectedImgPosition;
        return this;
    }

    public ZGallery setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        return this;
    }

    public ZGallery setGalleryBackgroundColor(ZColor color) {
        this.backgroundColor = color;
        return this;
    }

    /**
     * start the activity.
     * current activity will pass an intent data to it to start ZGalleryActivity.
     */
    public void show() {
        Intent intent = new Intent(mActivity, ZGalleryActivity.class);
        // An ArrayList matches putExtra's Serializable overload. The Topic elements are therefore
        // serialized when the intent is delivered.
        intent.putExtra(Constants.IntentPassingParams.IMAGES, imagesURLs);
        intent.putExtra(Constants.IntentPassingParams.TYPE, type);
        intent.putExtra(Constants.IntentPassingParams.TYPE_DATA, typeData);
        intent.putExtra(Constants.IntentPassingParams.TITLE, title);
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, toolbarColor);
        // Passing ZColor values to putExtra requires ZColor to be Parcelable or Serializable.
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR, color);
        intent.putExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, selectedImgPosition);
        intent.putExtra(Constants.IntentPassingParams.BG_COLOR, backgroundColor);
        intent.putExtra(Constants.IntentPassingParams.CURRENT_PAGE, currentPage);
        intent.putExtra(Constants.IntentPassingParams.IS_NEXT, isNext);
        // Request code 200 lets the caller's onActivityResult tell that a result came from this
        // gallery.
        mActivity.startActivityForResult(intent,200);
    }
}
