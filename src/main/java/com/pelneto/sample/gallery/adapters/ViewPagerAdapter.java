/*
 * Supplies the full-screen pages of a JazzyViewPager, one per Topic in the images list. Each page
 * loads its picture from external storage or from a remote address, according to typeData. Once a
 * picture has loaded, a PhotoViewAttacher is attached to its ImageView, so a tap on the photo
 * slides the toolbar and the horizontal thumbnail list out of view or back in. Whether those two
 * bars are showing is kept in one field shared by all pages, so tapping any page flips the same
 * state. Each page view is also registered with the JazzyViewPager for its position.
 */
package com.pelneto.sample.gallery.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.jazzy_pager.JazzyViewPager;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerAdapter extends PagerAdapter {
    Activity activity;
    LayoutInflater mLayoutInflater;
    /**
     * The constructor stores the list as given, and setImages swaps the reference. The pager sees
     * the new count only after notifyDataSetChanged is called on this adapter.
     */
    ArrayList<Topic> images;
    private Toolbar toolbar;
    private RecyclerView imagesHorizontalList;
    /**
     * True while the toolbar and the thumbnail list are on screen. It starts true, and each photo
     * tap on any page flips it.
     */
    private boolean isShowing = true;
    private JazzyViewPager mJazzy;
    /**
     * Overwritten each time any page finishes loading, so it refers only to the most recently
     * loaded page.
     */
    PhotoViewAttacher mPhotoViewAttacher;
    private int typeData;

    public ViewPagerAdapter(Activity activity, ArrayList<Topic> images, Toolbar toolbar, RecyclerView imagesHorizontalList, JazzyViewPager mJazz, int typeData) {
        this.activity = activity;
        mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = images;
        this.toolbar = toolbar;
        this.imagesHorizontalList = imagesHorizontalList;
        this.mJazzy = mJazz;
        this.typeData = typeData;
    }

    public void setImages(ArrayList<Topic> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the key and the view are
        // compared by identity. The cast requires the pager_item root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        final ImageView imageView = itemView.findViewById(R.id.iv);
        // type 5: image stored on external storage, otherwise loaded from the server
        if (typeData == Constant.SAVE) {
            String filePath = Environment.getExternalStorageDirectory().toString() + "/" + Constant.FOLDER_NAME + "/" + Constant.FOLDER_IMAGE + "/" + images.get(position).name;
            // The attacher and the tap listener are set up in onResourceReady, after the drawable
            // exists, rather than right after inflation.
            Glide.with(activity).load(new File(filePath)).listener(new RequestListener<File, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure as it normally would. No
                    // attacher is created, so a page whose image fails to load has no tap toggle.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mPhotoViewAttacher = new PhotoViewAttacher(imageView);
                    // tapping the photo toggles the toolbar and the thumbnail strip
                    mPhotoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            if (isShowing) {
                                isShowing = false;
                                // Hiding moves the toolbar up by its bottom coordinate and the
                                // list down by its own bottom coordinate. With a toolbar bottom of
                                // 168 px, the toolbar moves to -168, clearing its own height if
                                // its top is at 0. Hiding uses an accelerating curve, and showing
                                // uses a decelerating one back to translation 0.
                                toolbar.animate()
                                        .translationY(-toolbar.getBottom())
                                        .setInterpolator(new AccelerateInterpolator()).start();
                                imagesHorizontalList.animate()
                                        .translationY(imagesHorizontalList.getBottom())
                                        .setInterpolator(new AccelerateInterpolator()).start();
                            } else {
                                isShowing = true;
                                toolbar.animate()
                                        .translationY(0)
                                        .setInterpolator(new DecelerateInterpolator()).start();
                                imagesHorizontalList.animate()
                                        .translationY(0)
                                        .setInterpolator(new DecelerateInterpolator()).start();
                            }
                        }

                        public void onOutsidePhotoTap() {

                        }
                    });
                    // Returning false lets Glide still place the drawable into the ImageView
                    // itself.
                    return false;
                }
            }).into(imageView);
        } else {
            // Same flow as the file branch, except that the model is the remote address LINK_VIEW
            // plus the topic name, so the listener is typed on String.
            Glide.with(activity).load(Constant.LINK_VIEW + images.get(position).name).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    mPhotoViewAttacher = new PhotoViewAttacher(imageView);
                    mPhotoViewAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            if (isShowing) {
                                isShowing = false;
                                toolbar.animate()
                                        .translationY(-toolbar.getBottom())
                                        .setInterpolator(new AccelerateInterpolator()).start();
                                imagesHorizontalList.animate()
                                        .translationY(imagesHorizontalList.getBottom())
                                        .setInterpolator(new AccelerateInterpolator()).start();
                            } else {
                                isShowing = true;
                                toolbar.animate()
                                        .translationY(0)
                                        .setInterpolator(new DecelerateInterpolator()).start();
                                imagesHorizontalList.animate()
                                        .translationY(0)
                                        .setInterpolator(new DecelerateInterpolator()).start();
                            }
                        }

                        public void onOutsidePhotoTap() {

                        }
                    });
                    return false;
                }
            }).into(imageView);
        }

        container.addView(itemView);
        // The view is recorded for its position with the jazzy pager before it is returned as this
        // page's key.
        mJazzy.setObjectForPosition(itemView, position);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added. The cast again relies on the page root
        // being a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
