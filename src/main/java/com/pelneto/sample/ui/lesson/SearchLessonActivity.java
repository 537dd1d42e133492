/*
 * Lets the user search lessons by typing. The search bar opens by itself on the toolbar's first
 * layout, on Lollipop and later. Each text change goes to one shared SearchTextCustom, whose
 * onSearch runs a search task for a non-empty key or clears the list for an empty one. Each answer
 * replaces the whole list, and onLoadMoreRequested does nothing, so only one batch of hits ever
 * shows. A tapped hit is taken from the adapter's current rows and opened in the detail screen
 * with the type_data value passed on.
 */
package com.pelneto.sample.ui.lesson;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.asyntask.EnglishLessonSearchTask;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.base.EndlessRecyclerAdapter;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.ui.lesson_detail.DetailLessonActivity;
import com.pelneto.sample.utils.SearchTextCustom;

import java.util.ArrayList;
import java.util.List;

public class SearchLessonActivity extends BaseActivity implements EndlessRecyclerAdapter.RequestToLoadMoreListener {
    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_view)
    MaterialSearchView searchView;
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.dp_test_case)
    DonutProgress progressLoadData;
    @BindView(R.id.toolbar_container)
    FrameLayout toolbarContainer;
    private EndlessRecyclerAdapter endlessRecyclerAdapter;
    protected int currentPage;
    private int typeData;
    private boolean isNext = false;
    /**
     * Starts false, so the first toolbar layout opens the search bar. Closing the bar sets it
     * true, so later layouts leave the bar closed. Showing the bar sets it false again until the
     * next layout.
     */
    private boolean isFlag = false;
    private LessonAdapter lessonAdapter;
    /**
     * Filled only by loadData; updateData writes favourites into it at the saved tap position.
     */
    private List<Topic> topics = new ArrayList<>();
    private int position;
    /**
     * Created on the first text change and reused afterwards, so every key goes through the same
     * instance.
     */
    private SearchTextCustom searchTextCustom;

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
        // 0 when no extra is given; the value is only passed on to the detail screen.
        typeData = getIntent().getIntExtra("type_data", 0);
        searchView.setHint(getResources().getString(R.string.str_search_hint));
        setupRecycleView();
        event();
    }

    /**
     * Starts one search task per key; its hits replace the list through showData.
     */
    private void executeLessonSearch(String key) {
        EnglishLessonSearchTask englishLessonSearchTask = new EnglishLessonSearchTask(new EnglishLessonSearchTask.CallBackTask() {
            @Override
            public void value(ArrayList<Topic> topicList) {
                showData(topicList, false);
            }
        });
        englishLessonSearchTask.execute(key);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lesson, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    private void event() {

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Built lazily here rather than in onCreate; the null check keeps it to a single
                // instance.
                if (searchTextCustom == null) {
                    searchTextCustom = new SearchTextCustom() {
                        @Override
                        public void onSearch(String key) {
                            // An empty key clears the list at once without running a task, for
                            // example after the user deletes all the text.
                            if (!key.isEmpty()) {
                                executeLessonSearch(key);
                            } else {
                                ArrayList<Topic> listCV = new ArrayList<>();
                                showData(listCV, false);
                            }
                        }
                    };
                }
                // The key is handed over with setSearchKey; the search itself starts from onSearch
                // above, not here.
                searchTextCustom.setSearchKey(newText);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                isFlag = false;
            }

            @Override
            public void onSearchViewClosed() {
                isFlag = true;
            }
        });
        // Below Lollipop no listener is added, so the search bar stays closed until the menu
        // action opens it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Open the search view once, on the toolbar's first layout
            toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // isFlag is set true after every layout, so only a layout that comes while it
                    // is false opens the bar.
                    if (!isFlag) {
                        searchView.showSearch();
                    }
                    isFlag = true;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {
        RecyclerView.LayoutManager llm = new GridLayoutManager(this, 1);
        rcDetail.setLayoutManager(llm);
        lessonAdapter = new LessonAdapter(this, getLayoutInflater(), new LessonAdapter.DrawerListener() {
            @Override
            public void onItemClick(Topic topic, int pos) {
                position = pos;
                // A search hit is on no page of the lesson list, so the saved lesson page stays.
                Intent intent = new Intent(SearchLessonActivity.this, DetailLessonActivity.class);
                Bundle bundle = new Bundle();
                // The topic comes from the adapter's current rows at pos, not from the topic
                // argument, so pos must index those rows.
                bundle.putParcelable(Constant.TOPIC, lessonAdapter.getDataSource().get(pos));
                intent.putExtra("type_data", typeData);
                intent.putExtras(bundle);
                startActivityForResult(intent, 200);
            }

            @Override
            public void onUpdateFavourite(Topic topic, int pos) {
            }

        });
        // Load-more requests reach onLoadMoreRequested, which does nothing here.
        endlessRecyclerAdapter = new EndlessRecyclerAdapter(this, lessonAdapter, this);
        rcDetail.setAdapter(endlessRecyclerAdapter);
    }

    /**
     * Reads every lesson row, in id order, into topics on the calling thread, then gives them to
     * the adapter on the UI thread. Any favourite value above 0 counts as set.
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

    /**
     * Replaces all rows with listCV, even when it is empty. isNext is not used, and the endless
     * adapter's loading state is left as it is.
     */
    public void showData(ArrayList<Topic> listCV, boolean isNext) {
        ((LessonAdapter) endlessRecyclerAdapter.getWrappedAdapter()).setDataSource(listCV);
    }

    /**
     * Copies the favourite flag into topics at the last tapped position and redraws. position must
     * be a valid index in topics, which only loadData fills.
     */
    public void updateData(Topic topic) {
        topics.get(position).favourite = topic.favourite;
        lessonAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.b_back)
    public void onBack() {
        finish();
    }

    /**
     * Search hits arrive as one list, so a load-more request fetches nothing.
     */
    @Override
    public void onLoadMoreRequested() {

    }
}
