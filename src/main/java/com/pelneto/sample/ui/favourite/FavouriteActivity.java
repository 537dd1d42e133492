/*
 * Hosts a tabbed pager with one word-list fragment whose tab title and contents depend on the
 * categories list in the launching intent. onCreate sets the layout, loads a blurred background
 * image, reads the categories, builds the pager and only then links the tabs to it. The selected
 * tab is written to preferences on each page change and read back when the pager is built. Back
 * first hides the fragment's expanded bottom sheet instead of leaving. The clear-all icon asks for
 * confirmation before the fragment empties its list, and entering the screen may show a rating
 * dialog.
 */
package com.pelneto.sample.ui.favourite;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.dialog.DialogListener;
import com.pelneto.sample.dialog.RatingDialog;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Quote;
import com.pelneto.sample.ui.favourite.adapter.ViewPagerAdapter;
import com.pelneto.sample.ui.favourite.fragment.MyWordFragment;
import com.pelneto.sample.ui.favourite.fragment.Word3000Fragment;
import com.pelneto.sample.ui.favourite.fragment.Word600Fragment;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Registers itself with the pager so page selections reach onPageSelected.
 */
public class FavouriteActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tabs)
    public TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    public ViewPagerAdapter adapter;

    @BindView(R.id.img_clear_all)
    ImageView imgClearAll;
    @BindView(R.id.img_view)
    ImageView imgView;

    private MyWordFragment myWordFragment;
    private Word600Fragment word600Fragment;
    private Word3000Fragment word3000Fragment;
    int type;
    private List<Category> categories;

    private FavouriteAdapter favouriteAdapter;

    public ImageView getImageViewClearAll() {
        return imgClearAll;
    }

    private List<Quote> quotes = new ArrayList<>();
    private int drawable;
    private int model;
    private int id;
    private Bitmap originalBitmap;
    private Typeface tf;

    public void setListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    private FragmentListener fragmentListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_two);
        // The clear-all icon starts hidden; the public getter above lets other code reach it.
        imgClearAll.setVisibility(View.GONE);
        // Loads a PNG through a file URI built from an asset path, shows white while loading and
        // the overlay colour on failure, then resizes to 200 by 350, centre-crops and blurs it
        // into the background view.
        Uri imageUri = Uri.fromFile(new File("//android_asset/raw/" + "ic_back" + ".png"));
        Picasso.with(this).load(imageUri).placeholder(R.color.white).error(R.color.black_overlay).resize(200, 350).centerCrop().transform(new BlurTransformation(this)).into(imgView);
        // An absent CATEGORY entry (or no extras at all) leaves categories null and gives the
        // learned-words tab.
        categories = getIntent().getParcelableArrayListExtra(Constant.CATEGORY);
        // The adapter has to be set before setupWithViewPager so the tabs can take their titles
        // from it.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // This setter replaces any earlier page listener, so this activity is the only one
        // notified.
        viewPager.setOnPageChangeListener(this);
        showRating();
    }

    /**
     * Adds exactly one MyWordFragment and chooses its title: one category gives that category's
     * trimmed name (a name " Food " becomes "Food"), two or more or an empty list give the group
     * title, and a null list gives the learned-words title with a null type.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        myWordFragment = new MyWordFragment();

        if (categories != null) {
            imgClearAll.setVisibility(View.GONE);
            if (categories.size() == 1) {
                adapter.addFragment(myWordFragment, categories.get(0).name.trim());
                myWordFragment.setType(categories);
            } else {
                adapter.addFragment(myWordFragment, getString(R.string.group_word));
                myWordFragment.setType(categories);
            }
        } else {
            myWordFragment.setType(null);
            adapter.addFragment(myWordFragment, getString(R.string.word_have_learn));
        }

        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so their views are not
        // rebuilt when swiping.
        viewPager.setOffscreenPageLimit(3);
        // Restores the tab saved by onPageSelected; ViewPager clamps the index to the pages
        // present, so a saved index larger than the last page selects the last page.
        viewPager.setCurrentItem(SharePreUtils.getCurentTabPosition(this));
    }


    @OnClick(R.id.img_clear_all)
    public void onClearAll() {
        if (myWordFragment != null) {
            DialogFactory.showTwoButtonDialog(this, getString(R.string.delete_word), getString(R.string.clear_all_message),
                    getString(R.string.yes), getString(R.string.cancel_message), new DialogListener() {
                        @Override
                        public void isActionYes(boolean isYes) {
                            if (isYes) {
                                myWordFragment.clearAll();
                            }
                        }
                    });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        SharePreUtils.saveCurentTabPosition(this, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        try {
            if (myWordFragment != null) {
                if (myWordFragment.getBottomSheetBehavior().getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    // The behaviour must be made hideable first, because BottomSheetBehavior only
                    // accepts the hidden state when hiding is allowed.
                    myWordFragment.getBottomSheetBehavior().setHideable(true);
                    myWordFragment.getBottomSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            // Any exception while reaching the sheet, such as a null behaviour, is printed and the
            // normal back action runs instead.
            e.printStackTrace();
            super.onBackPressed();
        }
    }


    /**
     * Shows the dialog only when no rating was saved and the first-launch flag is off, and then
     * only when nextInt(5), which returns 0 to 4, gives 3, so about one call in five. Confirming
     * opens the rating and saves the rated flag so later calls skip it. The first-launch flag is
     * cleared on every call, so it can only block the first call made while it is set.
     */
    public void showRating() {
        boolean isRating = CommonUtil.onGetRating(this);
        boolean isFrist = CommonUtil.isFristApp(this);
        if (!isRating && !isFrist) {
            Random random = new Random();
            int randValue;
            randValue = random.nextInt(5);

            if (randValue == 3) {
                RatingDialog ratingDialog = new RatingDialog(this, new RatingDialog.DialogListener() {
                    @Override
                    public void onConfirm(int rating) {
                        CommonUtil.onRating(FavouriteActivity.this);
                        CommonUtil.onSaveRating(FavouriteActivity.this, true);
                    }
                });
                ratingDialog.show();
            }
        }
        CommonUtil.onSaveFrist(this, false);
    }
}
