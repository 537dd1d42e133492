package com.pelneto.sample.gallery.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.TopicWithPageTask;
import com.pelneto.sample.database.DatabaseHelper;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.gallery.Constants;
import com.pelneto.sample.gallery.OnImgClick;
import com.pelneto.sample.gallery.adapters.AdapterHorizontal;
import com.pelneto.sample.gallery.adapters.AnimationAdapter;
import com.pelneto.sample.gallery.adapters.ViewPagerAdapter;
import com.pelneto.sample.gallery.adapters.listeners.GridClickListener;
import com.pelneto.sample.gallery.entities.ZColor;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.SharePreUtils;
import com.pelneto.sample.utils.jazzy_pager.JazzyViewPager;

import java.util.ArrayList;

/**
 * Full-screen viewer opened by ZGallery: a pager over the images with a strip of thumbnails
 * under it. A tap on the photo hides or shows the toolbar and the strip. The transition effect
 * between images is picked from a list and kept in SharePreUtils. The toolbar marks the current
 * image as favourite or not. When the last image of a paged list (type 0 or 3) is reached, the
 * next page is loaded. The list, the page and the position go back to the caller as the result.
 */
public class ZGalleryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private JazzyViewPager mViewPager;
    private RecyclerView imagesHorizontalList;
    private RecyclerView rcAnimation;

    private ViewPagerAdapter adapter;
    private AdapterHorizontal adapterHorizontal;
    private AnimationAdapter animationAdapter;

    /**
     * The list the pager adapter shows; it is only changed in place.
     */
    private ArrayList<Topic> images;
    private JazzyViewPager.TransitionEffect[] effects;
    private int typeData;
    /**
     * Only topics of this type are added when more are loaded; null or empty adds every topic.
     */
    private String type;
    private int selectedPosition;
    private int currentPage;
    private boolean isNext;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgallery);
        toolbar = findViewById(R.id.toolbar);
        mViewPager = findViewById(R.id.pager);
        imagesHorizontalList = findViewById(R.id.imagesHorizontalList);
        rcAnimation = findViewById(R.id.rc_animation);

        Intent intent = getIntent();
        images = intent.getParcelableArrayListExtra(Constants.IntentPassingParams.IMAGES);
        if (images == null || images.isEmpty()) {
            // Nothing to show.
            finish();
            return;
        }
        type = intent.getStringExtra(Constants.IntentPassingParams.TYPE);
        typeData = intent.getIntExtra(Constants.IntentPassingParams.TYPE_DATA, 0);
        currentPage = intent.getIntExtra(Constants.IntentPassingParams.CURRENT_PAGE, 1);
        isNext = intent.getBooleanExtra(Constants.IntentPassingParams.IS_NEXT, false);
        selectedPosition = intent.getIntExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, 0);
        if (selectedPosition < 0 || selectedPosition >= images.size()) {
            selectedPosition = 0;
        }

        ZColor bgColor = (ZColor) intent.getSerializableExtra(Constants.IntentPassingParams.BG_COLOR);
        findViewById(R.id.layout_root).setBackgroundColor(bgColor != null ? bgColor.getColor() : Color.BLACK);

        setupToolbar(intent);
        setupHorizontalList();
        setupViewPager();
        setupAnimations();

        mViewPager.setCurrentItem(selectedPosition, false);
        // onPageSelected is not called for the page the pager opens on.
        onImageSelected(selectedPosition);
    }

    private void setupToolbar(Intent intent) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            String title = intent.getStringExtra(Constants.IntentPassingParams.TITLE);
            getSupportActionBar().setTitle(title != null ? title : "");
        }
        toolbar.setBackgroundColor(resolveColor(intent.getIntExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, Color.WHITE)));
        ZColor titleColor = (ZColor) intent.getSerializableExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR);
        if (titleColor != null) {
            toolbar.setTitleTextColor(titleColor.getColor());
            toolbar.setSubtitleTextColor(titleColor.getColor());
        }
    }

    /**
     * The toolbar colour comes as a colour resource id, but ZGallery's default is the colour
     * Color.WHITE itself; a value that is no resource is used as a colour.
     */
    private int resolveColor(int colorResIdOrColor) {
        try {
            return ContextCompat.getColor(this, colorResIdOrColor);
        } catch (Resources.NotFoundException e) {
            return colorResIdOrColor;
        }
    }

    private void setupHorizontalList() {
        imagesHorizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapterHorizontal = new AdapterHorizontal(this, getLayoutInflater(), typeData, new OnImgClick() {
            @Override
            public void onClick(int position) {
                mViewPager.setCurrentItem(position, true);
            }
        });
        adapterHorizontal.setDataSource(new ArrayList<>(images));
        imagesHorizontalList.setAdapter(adapterHorizontal);
    }

    private void setupViewPager() {
        adapter = new ViewPagerAdapter(this, images, toolbar, imagesHorizontalList, mViewPager, typeData);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onImageSelected(position);
            }
        });
    }

    /**
     * Fills the list of transition effects; a tap applies the effect, saves its position and
     * closes the list. The saved effect is applied at start.
     */
    private void setupAnimations() {
        effects = JazzyViewPager.TransitionEffect.values();
        ArrayList<String> names = new ArrayList<>();
        for (JazzyViewPager.TransitionEffect effect : effects) {
            names.add(readableName(effect.name()));
        }
        rcAnimation.setLayoutManager(new LinearLayoutManager(this));
        animationAdapter = new AnimationAdapter(this, getLayoutInflater(), new GridClickListener() {
            @Override
            public void onClick(int position) {
                if (position >= 0 && position < effects.length) {
                    mViewPager.setTransitionEffect(effects[position]);
                    SharePreUtils.saveAnimationType(ZGalleryActivity.this, position);
                }
                rcAnimation.setVisibility(View.GONE);
            }
        });
        animationAdapter.setDataSource(names);
        rcAnimation.setAdapter(animationAdapter);

        int saved = SharePreUtils.getAnimationType(this);
        if (saved >= 0 && saved < effects.length) {
            mViewPager.setTransitionEffect(effects[saved]);
        }
    }

    /**
     * "CubeIn" becomes "Cube In".
     */
    private String readableName(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1))) {
                builder.append(' ');
            }
            builder.append(c == '_' ? ' ' : c);
        }
        return builder.toString();
    }

    private void onImageSelected(int position) {
        if (position < 0 || position >= images.size()) {
            return;
        }
        selectedPosition = position;
        adapterHorizontal.setSelectedItem(position);
        imagesHorizontalList.smoothScrollToPosition(position);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle((position + 1) + "/" + images.size());
        }
        if (canFavourite()) {
            // Reads the mark from topic_quote; an image not there yet is added unmarked.
            Topic topic = images.get(position);
            topic.favourite = DatabaseHelper.checkFavourite(topic);
        }
        invalidateOptionsMenu();
        updateResult();
        if (position == images.size() - 1) {
            loadNextPage();
        }
    }

    /**
     * Images saved on the device are named after their file, not after a server image, so they
     * cannot be marked.
     */
    private boolean canFavourite() {
        return typeData != Constant.SAVE;
    }

    /**
     * Adds the next page of a paged list (type 0 or 3) after the last image, and saves it as the
     * current page.
     */
    private void loadNextPage() {
        if (!isNext || isLoading || !(typeData == Constant.SHOW_ALL || typeData == Constant.VIEW)) {
            return;
        }
        isLoading = true;
        final int page = currentPage + 1;
        TopicWithPageTask topicWithPageTask = new TopicWithPageTask(new TopicWithPageTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topics, boolean connectionError, boolean isNext) {
                isLoading = false;
                if (isFinishing()) {
                    return;
                }
                if (connectionError) {
                    DialogFactory.showInformDialog(ZGalleryActivity.this, getResources().getString(R.string.connection_error));
                    return;
                }
                ZGalleryActivity.this.isNext = isNext;
                currentPage = page;
                SharePreUtils.saveCurrentPage(ZGalleryActivity.this, page);
                if (topics != null) {
                    for (Topic topic : topics) {
                        if (topic != null && (TextUtils.isEmpty(type) || type.equals(topic.type))) {
                            images.add(topic);
                        }
                    }
                }
                adapter.setImages(images);
                adapter.notifyDataSetChanged();
                adapterHorizontal.setDataSource(new ArrayList<>(images));
                adapterHorizontal.setSelectedItem(selectedPosition);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setSubtitle((selectedPosition + 1) + "/" + images.size());
                }
                updateResult();
                // Still on the last image when the page brought nothing to show.
                if (selectedPosition == images.size() - 1) {
                    loadNextPage();
                }
            }
        });
        topicWithPageTask.execute(page);
    }

    /**
     * Flips the favourite mark of the current image in topic_quote.
     */
    private void onFavourite() {
        Topic topic = images.get(selectedPosition);
        // Makes sure the image has a row to update.
        DatabaseHelper.checkFavourite(topic);
        ContentValues contentValues = new ContentValues();
        contentValues.put("favourite", topic.favourite ? 0 : 1);
        int result = Application.database.update("topic_quote", contentValues, "name = ?", new String[]{"" + topic.name});
        if (result > 0) {
            topic.favourite = !topic.favourite;
            DialogFactory.showInformDialog(this, getString(topic.favourite ? R.string.str_zgallery_favourite_added
                    : R.string.str_zgallery_favourite_removed));
            invalidateOptionsMenu();
            updateResult();
        } else {
            DialogFactory.showInformDialog(this, getString(R.string.str_zgallery_favourite_error));
        }
    }

    /**
     * The caller gets the list (with further pages and changed marks), the last page loaded,
     * whether there is a next one and the image shown last.
     */
    private void updateResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(Constants.IntentPassingParams.IMAGES, images);
        data.putExtra(Constants.IntentPassingParams.CURRENT_PAGE, currentPage);
        data.putExtra(Constants.IntentPassingParams.IS_NEXT, isNext);
        data.putExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, selectedPosition);
        setResult(RESULT_OK, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zgallery, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favourite = menu.findItem(R.id.action_favourite);
        if (favourite != null) {
            boolean visible = canFavourite() && images != null && selectedPosition < images.size();
            favourite.setVisible(visible);
            if (visible) {
                boolean isFavourite = images.get(selectedPosition).favourite;
                favourite.setIcon(isFavourite ? R.drawable.ic_zgallery_favourite_on : R.drawable.ic_zgallery_favourite_off);
                favourite.setTitle(isFavourite ? R.string.str_zgallery_unfavourite : R.string.str_zgallery_favourite);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_favourite:
                onFavourite();
                return true;
            case R.id.action_animation:
                rcAnimation.setVisibility(rcAnimation.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The quotes tab's background music plays on the quote screens while its switch is on.
        if (SharePreUtils.getSoundQuote(this) && Application.mediaPlayer != null) {
            Application.mediaPlayer.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (rcAnimation != null && rcAnimation.getVisibility() == View.VISIBLE) {
            rcAnimation.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
