/*
 * Shows a list of lessons that a background task fetches; the type_data extra picks which task
 * runs, and the user can page, filter and open the lessons. onCreate sets up the list and the
 * search handlers, then starts the matching task. Each task's callback goes through showData,
 * which fills or extends the LessonAdapter wrapped in an EndlessRecyclerAdapter and tells it
 * whether more pages exist. When the endless adapter asks for more, onLoadMoreRequested fetches
 * the next page for the paged types only, and only if the last page task reported one. A tap saves
 * the lesson's page and opens its detail screen.
 */
package com.pelneto.sample.ui.lesson;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.EnglishLessonFavouriteTask;
import com.pelneto.sample.asyntask.EnglishLessonNewTask;
import com.pelneto.sample.asyntask.EnglishLessonShuffleTask;
import com.pelneto.sample.asyntask.EnglishLessonWithPageTask;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.base.EndlessRecyclerAdapter;
import com.pelneto.sample.dialog.DialogFactory;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.lesson_detail.DetailLessonActivity;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SearchTextWatcher;
import com.pelneto.sample.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

public class LessonActivity extends BaseActivity implements EndlessRecyclerAdapter.RequestToLoadMoreListener {
    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.dp_test_case)
    DonutProgress progressLoadData;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    private EndlessRecyclerAdapter endlessRecyclerAdapter;
    /**
     * The last page asked for; showData treats page 1 as a fresh list and every other page as rows
     * to append.
     */
    protected int currentPage;
    private int typeData;
    /**
     * Set only by the page task's callback; it stays false until the first page answers, so an
     * earlier load-more request fetches nothing.
     */
    private boolean isNext = false;
    private LessonAdapter lessonAdapter;
    /**
     * Filled only by loadData from the lesson table; updateData writes favourites into it at the
     * saved tap position.
     */
    private List<Topic> topics = new ArrayList<>();
    /**
     * Adapter position of the last tapped lesson, read later by updateData.
     */
    private int position;
    /** The page the list starts at; the lessons of later pages follow in pages of 20. */
    private int firstPage;

    public LessonAdapter getOneAdapter() {
        return lessonAdapter;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.str_lesson);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setupRecycleView();
        event();
        // Without a type_data extra, the full paged list is shown.
        typeData = getIntent().getIntExtra("type_data", Constant.SHOW_ALL);
        // A page of 0 is taken as 1: with current_page 0 the list starts at page 1, and taps count
        // pages from there.
        currentPage = getIntent().getIntExtra("current_page", 1);
        if (currentPage == 0) {
            currentPage = 1;
        }
        firstPage = currentPage;
        // SHOW_ALL and VIEW load by page. UPDATE passes the count_update extra (0 by default) to
        // the new-lessons task. RANDOM and FAVOURITE load one list with no further pages. Any
        // other type loads nothing.
        switch (typeData) {
            case Constant.SHOW_ALL:
                executeLessonWithPageTask(currentPage);
                break;
            case Constant.UPDATE:
                int countUpdate = getIntent().getIntExtra("count_update", 0);
                executeLessonNewTask(countUpdate);
                break;
            case Constant.VIEW:
                executeLessonWithPageTask(currentPage);
                break;
            case Constant.RANDOM:
                executeLessonRandom();
                break;
            case Constant.FAVOURITE:
                executeLessonFavourite();
                break;
        }
        CommonUtil.verifyStoragePermissions(this);
    }

    /**
     * Like executeLessonRandom, this shows its list with isNext false, so the endless adapter
     * never asks for a second page.
     */
    private void executeLessonFavourite() {
        EnglishLessonFavouriteTask englishLessonFavouriteTask = new EnglishLessonFavouriteTask(new EnglishLessonFavouriteTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList) {
                showData(topicList, false);
            }
        });
        englishLessonFavouriteTask.execute();
    }

    private void executeLessonRandom() {
        EnglishLessonShuffleTask englishLessonShuffleTask = new EnglishLessonShuffleTask(new EnglishLessonShuffleTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList) {
                showData(topicList, false);
            }
        });
        englishLessonShuffleTask.execute();
    }

    private void executeLessonNewTask(int count) {
        EnglishLessonNewTask englishLessonNewTask = new EnglishLessonNewTask(new EnglishLessonNewTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList, boolean connectionError) {
                // On failure nothing is shown and the saved page stays as it was; on success the
                // current page is saved before the rows are shown.
                if (connectionError) {
                    // No dialog is shown once the activity is finishing, because it would have no
                    // live window to attach to.
                    if (!isFinishing()) {
                        DialogFactory.showInformDialog(LessonActivity.this, getResources().getString(R.string.connection_error));
                    }
                } else {
                    SharePreUtils.saveCurrentPageLesson(LessonActivity.this, currentPage);
                    showData(topicList, false);
                }
            }
        });
        englishLessonNewTask.execute(count);
    }

    /**
     * currentPage is set before the task runs, so the callback's saved page and showData's
     * first-page test both see the page just asked for.
     */
    private void executeLessonWithPageTask(int page) {
        this.currentPage = page;
        EnglishLessonWithPageTask englishLessonWithPageTask = new EnglishLessonWithPageTask(new EnglishLessonWithPageTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList, boolean connectionError, boolean isNext) {
                // Stored even on failure, so onLoadMoreRequested acts on the flag from the latest
                // answer.
                LessonActivity.this.isNext = isNext;
                if (connectionError) {
                    if (!isFinishing()) {
                        DialogFactory.showInformDialog(LessonActivity.this, getResources().getString(R.string.connection_error));
                    }
                    // The loading row is taken away, so no later page is asked for after the
                    // failed one.
                    endlessRecyclerAdapter.onDataReady(false);
                } else {
                    SharePreUtils.saveCurrentPageLesson(LessonActivity.this, currentPage);
                    showData(topicList, LessonActivity.this.isNext);
                }
            }
        });
        englishLessonWithPageTask.execute(page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lesson, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the toolbar's search action to the MaterialSearchView, so the action opens the
        // search bar.
        searchView.setMenuItem(item);
        return true;
    }

    private void executeTopicNewTask(int count) {
        EnglishLessonNewTask topicNewTask = new EnglishLessonNewTask(new EnglishLessonNewTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList, boolean connectionError) {
                if (connectionError) {
                    if (!isFinishing()) {
                        DialogFactory.showInformDialog(LessonActivity.this, getResources().getString(R.string.connection_error));
                    }
                } else {
                    SharePreUtils.saveCurrentPageLesson(LessonActivity.this, currentPage);
                    showData(topicList, false);
                }
            }
        });
        topicNewTask.execute(count);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open search bar; only a second press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    private void event() {
        etSearch.addTextChangedListener(new SearchTextWatcher() {
            @Override
            public void onSearch(String key) {

            }

        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("Alex sẽrdf", newText);
                // Filters the rows on every keystroke; submitting does nothing extra, since
                // onQueryTextSubmit only returns false.
                lessonAdapter.getFilter().filter(newText);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {
        // One span, so each lesson takes a full row.
        RecyclerView.LayoutManager llm = new GridLayoutManager(this, 1);
        rcDetail.setLayoutManager(llm);
        lessonAdapter = new LessonAdapter(this, getLayoutInflater(), new LessonAdapter.DrawerListener() {
            @Override
            public void onItemClick(Topic topic, int pos) {
                position = pos;
                // The page of the tapped lesson: position 45 of a list started at page 1 is on page 3.
                int page = firstPage + pos / 20;
                SharePreUtils.saveCurrentPageLesson(LessonActivity.this, page);
                Intent intent = new Intent(LessonActivity.this, DetailLessonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(Constant.TOPIC, topic);
                intent.putExtra("type_data", typeData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);
            }

            @Override
            public void onUpdateFavourite(Topic topic, int pos) {
            }

        });
        // The endless adapter wraps lessonAdapter, and this activity is its load-more listener, so
        // its requests reach onLoadMoreRequested.
        endlessRecyclerAdapter = new EndlessRecyclerAdapter(this, lessonAdapter, this);
        rcDetail.setAdapter(endlessRecyclerAdapter);
    }

    /**
     * Reads every lesson row, in id order, into topics on the calling thread, then gives them to
     * the adapter on the UI thread. Columns are looked up by name, and any favourite value above 0
     * counts as set.
     */
    public void loadData() {
        topics.clear();
        String query = "select * from lesson  order by id asc";
        Cursor cursor = Application.database.rawQuery(query, null);

        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String text = cursor.getString(cursor.getColumnIndex("content"));
            boolean isFavourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            Topic topic = new Topic(id, type, name, "", text, isFavourite, false);
            topics.add(topic);
        }
        cursor.close();
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lessonAdapter.setDataSource(topics);
                    lessonAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void showData(ArrayList<Topic> listCV, boolean isNext) {
        Log.e("Alex ", "" + isNext);
        // A null or empty answer ends paging whatever isNext said: the loading row is removed and
        // no further page is asked for.
        if (listCV != null && listCV.size() != 0) {
            // Only page 1 replaces the rows. In a list opened at page 3, even the first answer is
            // appended.
            if (currentPage == 1) {
                Log.e("Alex ", "2");
                ((LessonAdapter) endlessRecyclerAdapter.getWrappedAdapter()).setDataSource(listCV);
                // The filter's origin starts with the first page; appendItems adds each later page
                // to it, so a search covers all pages and not just the latest one.
                lessonAdapter.setDataOrigin(((LessonAdapter) endlessRecyclerAdapter.getWrappedAdapter()).getDataSource());
            } else {
                Log.e("Alex ", "3");
                ((LessonAdapter) endlessRecyclerAdapter.getWrappedAdapter()).appendItems(listCV);
            }
            // Passes on the task's isNext, so the loading row stays only while more pages exist.
            endlessRecyclerAdapter.onDataReady(isNext);
        } else {
            Log.e("Alex ", "1");
            endlessRecyclerAdapter.onDataReady(false);
        }
    }

    /**
     * Copies the favourite flag into topics at the last tapped position and redraws the list.
     * position must be a valid index in topics, and only loadData fills that list.
     */
    public void updateData(Topic topic) {
        topics.get(position).favourite = topic.favourite;
        lessonAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.b_back)
    public void onBack() {
        finish();
    }

    @Override
    public void onLoadMoreRequested() {
        // isNext is only ever set by the page task, so for the other types it stays false and no
        // request gets past this check.
        if (isNext) {
            currentPage++;
            switch (typeData) {
                case Constant.SHOW_ALL:
                    executeLessonWithPageTask(currentPage);
                    break;
                case Constant.VIEW:
                    executeLessonWithPageTask(currentPage);
                    break;
            }
        }
    }

}
