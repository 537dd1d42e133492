/*
 * Shows a one-column list of result rows through a ResultAdapter. setContentView runs first
 * because rcDetail lives in the activity_result layout, and setupRecycleView needs it to attach a
 * layout manager and the adapter. The adapter's click and long-click callbacks do nothing here.
 * The intent extras are read but not kept.
 */
package com.pelneto.sample.ui.learn_word.result;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.model.Word;

import java.util.List;

public class ResultActivity extends BaseActivity {

    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;
    private ResultAdapter adapter;

    private List<Word> wordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        setupRecycleView();
        getIntent().getExtras();
    }

    private void setupRecycleView() {
        // A single-column vertical grid: span count 1, not reversed.
        RecyclerView.LayoutManager llm = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(llm);
        // The listener is built inline because the adapter takes it in its constructor; both
        // callbacks receive a Category and its position.
        adapter = new ResultAdapter(this, getLayoutInflater(), new ResultAdapter.DrawerListener() {
            @Override
            public void onItemClick(Category category, int pos) {

            }

            @Override
            public void onItemLongClick(Category category, int pos) {

            }
        });
        rcDetail.setAdapter(adapter);
    }
}
