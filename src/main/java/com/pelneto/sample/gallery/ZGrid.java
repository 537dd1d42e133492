package com.pelneto.sample.gallery;

import android.app.Activity;
import android.content.Intent;

import com.pelneto.sample.Constant;
import com.pelneto.sample.gallery.activities.ZGridActivity;
import com.pelneto.sample.gallery.entities.ZColor;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

/**
 * Fluent builder: get one from with(), chain the setters, then call show() to open
 * ZGridActivity, the grid of quote images.
 * <p>
 * typeData picks where the grid takes its images from: 0 all (by page), 1 new, 3 continue at a
 * page, 4 random, 5 images saved on the device, 6 favourites.
 */
public class ZGrid {

    private ArrayList<Topic> imagesURLs;
    private Activity mActivity;
    private int spanCount = 2;
    /**
     * A colour resource id; -1 keeps the theme's toolbar colour.
     */
    private int toolbarColorResId = -1;
    private int imgPlaceHolderResId = -1;
    private ZColor color;
    private String title;
    /**
     * Only topics of this type are shown; null or empty shows every topic.
     */
    private String type;
    /**
     * The page to open for types 0 and 3; for type 1 the number of new images to fetch.
     */
    private int pageOrCount = 1;
    private int typeData;
    private boolean isFavourite;

    /**
     * The constructor is private so instances come only from with().
     */
    private ZGrid(Activity context, ArrayList<Topic> urlList, String type, int pageOrCount) {
        this.mActivity = context;
        this.imagesURLs = urlList;
        this.type = type;
        this.pageOrCount = pageOrCount;
    }

    /**
     * @param urlList     images to show as they are, or null to let the grid load them for its
     *                    typeData.
     * @param currentPage the page to open (types 0 and 3), or the count of new images (type 1).
     * @return a builder to prepare the grid.
     */
    public static ZGrid with(Activity context, ArrayList<Topic> urlList, int currentPage) {
        return new ZGrid(context, urlList, null, currentPage);
    }

    /**
     * @param type     only topics of this type are shown; "" shows all.
     * @param position the page to open (types 0 and 3), or the count of new images (type 1).
     * @return a builder to prepare the grid.
     */
    public static ZGrid with(Activity context, ArrayList<Topic> urlList, String type, int position) {
        return new ZGrid(context, urlList, type, position);
    }

    /**
     * @param toolbarColorResId the toolbar background colour, a ColorRes id.
     * @return the builder.
     */
    public ZGrid setToolbarColorResId(int toolbarColorResId) {
        this.toolbarColorResId = toolbarColorResId;
        return this;
    }

    public ZGrid setTitle(String title) {
        this.title = title;
        return this;
    }

    public ZGrid setToolbarTitleColor(ZColor color) {
        this.color = color;
        return this;
    }

    /**
     * @param spanCount the number of columns of the grid.
     * @return the builder.
     */
    public ZGrid setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        return this;
    }

    /**
     * @param imgPlaceHolderResId a colour or drawable resource shown in a cell until its image is
     *                            loaded.
     * @return the builder.
     */
    public ZGrid setGridImgPlaceHolder(int imgPlaceHolderResId) {
        this.imgPlaceHolderResId = imgPlaceHolderResId;
        return this;
    }

    public ZGrid setTypeData(int typeData) {
        this.typeData = typeData;
        return this;
    }

    /**
     * @param isFavourite true when the images are the user's favourites, so an image whose
     *                    favourite mark is removed in the viewer leaves the grid.
     * @return the builder.
     */
    public ZGrid isFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
        return this;
    }

    /**
     * start the activity.
     * current activity will pass an intent data to it to start ZGridActivity.
     */
    public void show() {
        Intent intent = new Intent(mActivity, ZGridActivity.class);
        intent.putExtra(Constants.IntentPassingParams.IMAGES, imagesURLs);
        intent.putExtra(Constants.IntentPassingParams.TYPE, type);
        intent.putExtra(Constants.IntentPassingParams.TYPE_DATA, typeData);
        intent.putExtra(Constants.IntentPassingParams.TITLE, title);
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, toolbarColorResId);
        intent.putExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR, color);
        intent.putExtra(Constants.IntentPassingParams.COUNT, spanCount);
        intent.putExtra(Constants.IntentPassingParams.IMG_PLACEHOLDER, imgPlaceHolderResId);
        intent.putExtra(Constants.IntentPassingParams.IS_FAVOURITE, isFavourite);
        // The same int is a page number for the paged lists and a count for the "new" list.
        if (typeData == Constant.UPDATE) {
            intent.putExtra(Constants.IntentPassingParams.COUNT_UPDATE, pageOrCount);
        } else {
            intent.putExtra(Constants.IntentPassingParams.PAGE, pageOrCount);
        }
        mActivity.startActivity(intent);
    }
}
