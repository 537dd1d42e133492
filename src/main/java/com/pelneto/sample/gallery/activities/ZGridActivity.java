package com.pelneto.sample.gallery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.TopicFavouriteTask;
import com.pelneto.sample.asyntask.TopicNewTask;
import com.pelneto.sample.asyntask.TopicSaveInternal;
import com.pelneto.sample.asyntask.TopicShuffleTask;
import com.pelneto.sample.asyntask.TopicWithPageTask;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.gallery.Constants;
import com.pelneto.sample.gallery.ZGallery;
import com.pelneto.sample.gallery.adapters.AdapterFriend;
import com.pelneto.sample.gallery.adapters.PageAdapter;
import com.pelneto.sample.gallery.adapters.listeners.GridClickListener;
import com.pelneto.sample.gallery.entities.ZColor;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;

/**
 * Grid of quote images opened by ZGrid. The images come from the source picked by the TYPE_DATA
 * extra: 0 all (by page), 1 new, 3 continue at the saved page, 4 random, 5 images saved on the
 * device, 6 favourites. The paged sources (0 and 3) load the next page when the grid is scrolled
 * to its end and show a strip of page numbers to jump to. A tap on an image opens ZGallery at
 * that image.
 */
public class ZGridActivity extends AppCompatActivity {

    /**
     * The server sends 20 topics per page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * ZGallery starts its activity for result with this request code.
     */
    private static final int REQUEST_GALLERY = 200;

    private Toolbar toolbar;
    private RecyclerView imagesRecyclerView;
    private RecyclerView pageRecyclerView;
    private ProgressBar progressBar;
    private TextView txtEmpty;
    private GridLayoutManager gridLayoutManager;
    private AdapterFriend adapter;
    private PageAdapter pageAdapter;

    /**
     * Everything shown in the grid, in order. The adapter always gets a copy.
     */
    private ArrayList<Topic> images = new ArrayList<>();
    private ArrayList<Integer> pages = new ArrayList<>();
    private int typeData;
    /**
     * Only topics of this type are shown; null or empty shows every topic.
     */
    private String type;
    private String title;
    private int toolbarColorResId;
    private ZColor titleColor;
    private int placeHolderResId;
    private boolean isFavourite;
    /**
     * The last page loaded by the paged sources, counted from 1.
     */
    private int currentPage = 1;
    private boolean isNext = false;
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgrid);
        toolbar = findViewById(R.id.toolbar);
        imagesRecyclerView = findViewById(R.id.imagesRecyclerView);
        pageRecyclerView = findViewById(R.id.rc_page);
        progressBar = findViewById(R.id.progress_bar);
        txtEmpty = findViewById(R.id.txt_empty);

        Intent intent = getIntent();
        typeData = intent.getIntExtra(Constants.IntentPassingParams.TYPE_DATA, 0);
        type = intent.getStringExtra(Constants.IntentPassingParams.TYPE);
        title = intent.getStringExtra(Constants.IntentPassingParams.TITLE);
        toolbarColorResId = intent.getIntExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, -1);
        titleColor = (ZColor) intent.getSerializableExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR);
        placeHolderResId = intent.getIntExtra(Constants.IntentPassingParams.IMG_PLACEHOLDER, -1);
        isFavourite = intent.getBooleanExtra(Constants.IntentPassingParams.IS_FAVOURITE, false) || typeData == Constant.FAVOURITE;
        int spanCount = intent.getIntExtra(Constants.IntentPassingParams.COUNT, 2);

        setupToolbar();
        setupGrid(spanCount > 0 ? spanCount : 2);
        setupPages();

        ArrayList<Topic> given = intent.getParcelableArrayListExtra(Constants.IntentPassingParams.IMAGES);
        if (given != null && !given.isEmpty()) {
            // A list handed over by the caller is shown as it is, with no loading.
            showImages(given, false);
        } else {
            loadByType(intent);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(title != null ? title : "");
        }
        if (toolbarColorResId != -1) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, toolbarColorResId));
        }
        if (titleColor != null) {
            toolbar.setTitleTextColor(titleColor.getColor());
        }
    }

    private void setupGrid(int spanCount) {
        gridLayoutManager = new GridLayoutManager(this, spanCount, GridLayoutManager.VERTICAL, false);
        imagesRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new AdapterFriend(this, getLayoutInflater(), typeData, new GridClickListener() {
            @Override
            public void onClick(int position) {
                openGallery(position);
            }
        });
        imagesRecyclerView.setAdapter(adapter);
        if (placeHolderResId != -1) {
            // AdapterFriend has no placeholder of its own, so every cell gets it as the background
            // of its image view; it shows until the image has loaded over it.
            imagesRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    View image = view.findViewById(R.id.imageView);
                    if (image != null) {
                        image.setBackgroundResource(placeHolderResId);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }
        imagesRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    loadMoreIfAtEnd();
                }
            }
        });
    }

    private void setupPages() {
        pageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pageRecyclerView.setVisibility(isPaged() ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the loader that fits typeData.
     */
    private void loadByType(Intent intent) {
        switch (typeData) {
            case Constant.UPDATE:
                executeTopicNewTask(intent.getIntExtra(Constants.IntentPassingParams.COUNT_UPDATE, 0));
                break;
            case Constant.VIEW:
                // Continue where the user left the grid last time.
                executeTopicWithPageTask(intent.getIntExtra(Constants.IntentPassingParams.PAGE,
                        SharePreUtils.getCurrentPage(this)), false);
                break;
            case Constant.RANDOM:
                executeTopicShuffleTask();
                break;
            case Constant.SAVE:
                executeTopicSaveInternal();
                break;
            case Constant.FAVOURITE:
                executeTopicFavouriteTask();
                break;
            case Constant.SHOW_ALL:
            default:
                executeTopicWithPageTask(intent.getIntExtra(Constants.IntentPassingParams.PAGE, 1), false);
                break;
        }
    }

    /**
     * @return true for the sources that come page by page from the server.
     */
    private boolean isPaged() {
        return typeData == Constant.SHOW_ALL || typeData == Constant.VIEW;
    }

    /**
     * Loads one page. With append false the page replaces the grid, otherwise it is added at the
     * end. The page is saved as the current page once it has arrived.
     */
    private void executeTopicWithPageTask(final int page, final boolean append) {
        if (isLoading) {
            return;
        }
        setLoading(true);
        TopicWithPageTask topicWithPageTask = new TopicWithPageTask(new TopicWithPageTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topics, boolean connectionError, boolean isNext) {
                setLoading(false);
                if (isFinishing()) {
                    return;
                }
                if (connectionError) {
                    showConnectionError();
                } else {
                    ZGridActivity.this.isNext = isNext;
                    currentPage = page;
                    SharePreUtils.saveCurrentPage(ZGridActivity.this, page);
                    showImages(topics, append);
                    refreshPages();
                }
            }
        });
        topicWithPageTask.execute(page < 1 ? 1 : page);
    }

    private void executeTopicNewTask(int count) {
        setLoading(true);
        TopicNewTask topicNewTask = new TopicNewTask(new TopicNewTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topics, boolean connectionError) {
                setLoading(false);
                if (isFinishing()) {
                    return;
                }
                if (connectionError) {
                    showConnectionError();
                } else {
                    showImages(topics, false);
                }
            }
        });
        topicNewTask.execute(count);
    }

    private void executeTopicShuffleTask() {
        setLoading(true);
        TopicShuffleTask topicShuffleTask = new TopicShuffleTask(new TopicShuffleTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topics) {
                setLoading(false);
                if (isFinishing()) {
                    return;
                }
                // This task reports its connection error as null; an empty list is an error too,
                // as the server always has topics to shuffle.
                if (topics == null || topics.isEmpty()) {
                    showConnectionError();
                }
                showImages(topics, false);
            }
        });
        topicShuffleTask.execute();
    }

    private void executeTopicSaveInternal() {
        setLoading(true);
        TopicSaveInternal topicSaveInternal = new TopicSaveInternal(new TopicSaveInternal.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> fileDownloads) {
                setLoading(false);
                if (!isFinishing()) {
                    showImages(fileDownloads, false);
                }
            }
        });
        topicSaveInternal.execute();
    }

    private void executeTopicFavouriteTask() {
        setLoading(true);
        TopicFavouriteTask topicFavouriteTask = new TopicFavouriteTask(new TopicFavouriteTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> fileDownloads) {
                setLoading(false);
                if (!isFinishing()) {
                    showImages(fileDownloads, false);
                }
            }
        });
        topicFavouriteTask.execute();
    }

    /**
     * Puts the topics that pass the type filter into the grid, replacing what it shows or after
     * it.
     */
    private void showImages(ArrayList<Topic> topics, boolean append) {
        if (!append) {
            images = new ArrayList<>();
        }
        if (topics != null) {
            for (Topic topic : topics) {
                if (matchesType(topic)) {
                    images.add(topic);
                }
            }
        }
        updateGrid();
        if (!append) {
            imagesRecyclerView.scrollToPosition(0);
        }
        // A page whose topics were all filtered out, or a grid that does not fill the screen,
        // cannot be scrolled to its end, so the next page is asked for once the grid is laid out.
        imagesRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadMoreIfAtEnd();
            }
        });
    }

    private boolean matchesType(Topic topic) {
        return topic != null && (TextUtils.isEmpty(type) || type.equals(topic.type));
    }

    private void updateGrid() {
        adapter.setDataSource(new ArrayList<>(images));
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(images.isEmpty() && !isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the page after the current one when the last cell is on screen and the server said
     * there is a next page.
     */
    private void loadMoreIfAtEnd() {
        if (!isPaged() || !isNext || isLoading || isFinishing()) {
            return;
        }
        int lastVisible = gridLayoutManager.findLastVisibleItemPosition();
        if (lastVisible >= adapter.getItemCount() - 1) {
            executeTopicWithPageTask(currentPage + 1, true);
        }
    }

    /**
     * Rebuilds the page strip: one entry per page of the topic total saved by the home screen,
     * and at least up to the current page (plus the next one when there is one). PageAdapter
     * reads the saved page when it is built, so a new adapter marks the new current page.
     */
    private void refreshPages() {
        if (!isPaged()) {
            return;
        }
        int total = SharePreUtils.getTotalTopic(this);
        int pageCount = (total + PAGE_SIZE - 1) / PAGE_SIZE;
        pageCount = Math.max(pageCount, isNext ? currentPage + 1 : currentPage);
        pages = new ArrayList<>();
        for (int i = 1; i <= pageCount; i++) {
            pages.add(i);
        }
        pageAdapter = new PageAdapter(this, getLayoutInflater(), new GridClickListener() {
            @Override
            public void onClick(int position) {
                if (position >= 0 && position < pages.size()) {
                    executeTopicWithPageTask(pages.get(position), false);
                }
            }
        });
        pageAdapter.setDataSource(new ArrayList<>(pages));
        pageRecyclerView.setAdapter(pageAdapter);
        pageRecyclerView.scrollToPosition(Math.max(0, currentPage - 1));
    }

    private void openGallery(int position) {
        if (position < 0 || position >= images.size()) {
            return;
        }
        ZGallery.with(this, new ArrayList<>(images), type)
                .setTitle(title)
                .setToolbarColorResId(toolbarColorResId != -1 ? toolbarColorResId : R.color.colorPrimary)
                .setToolbarTitleColor(titleColor)
                .setGalleryBackgroundColor(ZColor.BLACK)
                .setSelectedImgPosition(position)
                .setCurrentPage(currentPage)
                .isNext(isPaged() && isNext)
                .setTypeData(typeData)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The viewer may have loaded further pages and changed favourite marks.
        ArrayList<Topic> result = data.getParcelableArrayListExtra(Constants.IntentPassingParams.IMAGES);
        int selected = data.getIntExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, 0);
        if (result != null) {
            images = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                Topic topic = result.get(i);
                // A favourite list loses the images whose mark was removed in the viewer.
                if (isFavourite && !topic.favourite) {
                    if (i < selected) {
                        selected--;
                    }
                    continue;
                }
                images.add(topic);
            }
            updateGrid();
        }
        if (isPaged()) {
            currentPage = data.getIntExtra(Constants.IntentPassingParams.CURRENT_PAGE, currentPage);
            isNext = data.getBooleanExtra(Constants.IntentPassingParams.IS_NEXT, isNext);
            refreshPages();
        }
        if (selected >= 0 && selected < images.size()) {
            imagesRecyclerView.scrollToPosition(selected);
        }
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            txtEmpty.setVisibility(View.GONE);
        }
    }

    private void showConnectionError() {
        if (!isFinishing()) {
            DialogFactory.showInformDialog(this, getResources().getString(R.string.connection_error));
        }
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
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
