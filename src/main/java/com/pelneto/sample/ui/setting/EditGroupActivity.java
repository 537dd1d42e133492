/*
 * Loads every row of the catelog table, newest id first, into a three-column grid and counts each
 * category's favourite words in MyWord. Save writes each category's selection back to the learn
 * column and returns how many are selected. onCreate builds the adapter first, then starts the
 * Data task. Data clears the shared categories list on the UI thread, fills it in the background,
 * and hands it to the adapter when done. onSave later reads that same list, turning each
 * isLongClick flag into learn 1 or 0.
 */
package com.pelneto.sample.ui.setting;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseActivity;
import com.pelneto.sample.model.Category;
import com.pelneto.sample.ui.favourite.FavouriteActivity;

import java.util.ArrayList;
import java.util.List;

public class EditGroupActivity extends BaseActivity {
  @BindView(R.id.rcDetail)
  RecyclerView rcDetail;
  @BindView(R.id.img_view)
  ImageView imgView;
  private EditCategoryAdapter adapter;
  /**
   * The Data task fills this list and the adapter displays it. onSave walks it, so saving before
   * loading finishes persists only the rows read so far.
   */
  private List<Category> categories = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_group);
    // The adapter must exist before the task starts, because onPostExecute calls
    // adapter.setDataSource.
    setupRecycleView();
    new Data().execute();
  }

  private void setupRecycleView() {
    // GridLayoutManager extends LinearLayoutManager; this one lays items out vertically in three
    // columns.
    LinearLayoutManager layoutManager =
        new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
    rcDetail.setLayoutManager(layoutManager);
    adapter =
        new EditCategoryAdapter(this, getLayoutInflater(), new EditCategoryAdapter.DrawerListener() {
          @Override public void onItemClick(Category category, int pos) {
            // A tap opens FavouriteActivity without passing the tapped category or its position.
            Intent in = new Intent(EditGroupActivity.this, FavouriteActivity.class);
            startActivity(in);
          }

          @Override public void onItemLongClick(Category category, int pos) {

          }
        });
    rcDetail.setAdapter(adapter);
  }

  public class Data extends AsyncTask<Void, Void, Void> {

    @Override protected void onPreExecute() {
      super.onPreExecute();
      // Runs on the UI thread before the background work, so re-running the task replaces the list
      // rather than appending duplicates.
      categories.clear();
    }

    @Override protected Void doInBackground(Void... params) {
      String queryString = "select * from catelog  order by id desc";
      Cursor cursor = Application.database.rawQuery(queryString, null);
      while (cursor.moveToNext()) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        int learn = cursor.getInt(cursor.getColumnIndex("learn"));
        Category category = new Category();
        category.id = id;
        category.name = name;
        category.position = position;
        category.learn = learn;
        // A learn value of 1 marks the category as selected; any other value leaves isLongClick at
        // its default.
        if (learn == 1) {
          category.isLongClick = true;
        }
        // Runs one extra query per category row, on the same background thread.
        category.count = countItem(id);
        categories.add(category);
      }
      cursor.close();
      return null;
    }

    @Override protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
      // Runs on the main thread once the background loop is done, so the adapter sees the complete
      // list.
      adapter.setDataSource(categories);
    }
  }

  private int countItem(int id) {
    // Counts matches by fetching the rows and reading the cursor size; for id 5 the clause becomes
    // groupID = 5.
    String queryString = "select * from  MyWord where favourite = 1 and groupID  = " + id + " ";
    Cursor cursor = Application.database.rawQuery(queryString, null);
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  @OnClick(R.id.layout_favourite) public void onSave(View v) {
    // For example, with three categories of which two are flagged, two rows get learn 1, one gets
    // learn 0, and Count is 2.
    int count = 0;
    for (int i = 0; i < categories.size(); i++) {
      if (categories.get(i).isLongClick) {
        updateCategory(categories.get(i), 1);
        count++;
      } else {
        updateCategory(categories.get(i), 0);
      }
    }
    Intent intent = new Intent();
    intent.putExtra("Count", count);
    // The caller gets this result code with the selected count in the "Count" extra.
    setResult(Constant.EDIT_GROUP_ACTIVITY_RESULT_CODE, intent);
    finish();
  }

  private void updateCategory(Category category, int value) {
    ContentValues values = new ContentValues();
    values.put("learn", value);
    // The id is passed as a bound string argument; the number of rows changed is only logged.
    int rows = Application.database.update("catelog", values,
        " id = ? ", new String[] { category.id + "" });
    Log.e("Suong id", rows + "");
  }
}
