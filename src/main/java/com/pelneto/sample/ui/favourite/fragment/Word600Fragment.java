/*
 * Shows the topics whose group column is 1 from the app database in a single-column list and lets
 * the user mark them as favourites. work() sets up the RecyclerView and adapter, then starts a
 * loader that clears the topics list, fills it on a background thread and passes it to the adapter
 * on the main thread. Adapter callbacks store the last tapped row in position. A favourite toggle
 * is also saved to the database by id. The add-new button opens LiveShowActivity with the full
 * list and that stored position.
 */
package com.pelneto.sample.ui.favourite.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelneto.sample.Application;
import com.pelneto.sample.Constant;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.favourite.FragmentListener;
import com.pelneto.sample.ui.favourite.adapter.Word600Adapter;
import com.pelneto.sample.ui.live_show.LiveShowActivity;

import java.util.ArrayList;
import java.util.List;

public class Word600Fragment extends BaseFragment {

    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;


    private Word600Adapter word600Adapter;
    private List<Topic> topics = new ArrayList<>();
    private FragmentListener fragmentListener;
    /**
     * Index of the last row reported by the adapter; it starts at 0 and is used by updateData and
     * onLiveShow.
     */
    private int position;

    public void setListener(FragmentListener listener) {
        this.fragmentListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one;
    }

    @Override
    protected void work() {
        super.work();
        setupRecycleView();
        new Data().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupRecycleView() {
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        // Unlike the group-2 list, a favourite toggle here both records the row and persists the
        // change.
        word600Adapter = new Word600Adapter(getActivity(), getActivity().getLayoutInflater(), true, new Word600Adapter.DrawerListener() {
            @Override
            public void onItemClick(Topic topic, int pos) {
                position = pos;

            }

            @Override
            public void updatePosition(int pos, int id) {

            }

            @Override
            public void onUpdateFavourite(Topic topic, int pos) {
                position = pos;
                updateFavourite(topic, pos);
            }
        });
        rcDetail.setAdapter(word600Adapter);

    }


    /**
     * Flips favourite in memory, then writes it to the topic table the list is read from, by id.
     * When no row was changed the flip is undone. The row is then redrawn with the stored state.
     */
    private void updateFavourite(Topic topic, int pos) {
        topic.favourite = !topic.favourite;
        ContentValues contentValues = new ContentValues();
        // A boolean put into ContentValues is stored by SQLite as 1 or 0, matching the
        // greater-than-zero test used when reading.
        contentValues.put("favourite", topic.favourite);
        // The id is passed as a string where argument; the return value is the number of rows
        // changed, so 0 means no topic with that id exists.
        long row = Application.database.update("topic", contentValues, " id = ? ", new String[]{topic.id + ""});
        if (row < 1) {
            topic.favourite = !topic.favourite;
        }
        // Redraws only the toggled row, not the whole list.
        word600Adapter.notifyItemChanged(pos);
    }

    /**
     * Copies only the favourite flag into the topic at the stored position and redraws every row.
     */
    public void updateData(Topic topic) {
        topics.get(position).favourite = topic.favourite;
        word600Adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.fab_add_new})
    public void onLiveShow(View view) {
        Intent intent = new Intent(getActivity(), LiveShowActivity.class);
        intent.putParcelableArrayListExtra(Constant.TOPIC, (ArrayList<? extends Parcelable>) topics);
        intent.putExtra(Constant.POSITION, position);
        startActivity(intent);
    }


    public class Data extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            topics.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The column name is quoted because GROUP is an SQL keyword; rows come back in
            // ascending id order.
            String select_query = "select * from topic where \"group\" = 1  order by id asc";
            Cursor cursor = Application.database.rawQuery(select_query, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                String yourMean = cursor.getString(cursor.getColumnIndex("your_mean"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));
                // Read by the bare column name; the quotes are only needed inside SQL text.
                int group = cursor.getInt(cursor.getColumnIndex("group"));
                String example1 = cursor.getString(cursor.getColumnIndex("example1"));
                String meanExample1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
                String example2 = cursor.getString(cursor.getColumnIndex("example2"));
                String meanExample2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
                Topic topic = new Topic(id, name, mean, yourMean, spell, group, example1, meanExample1, example2, meanExample2, favourite, image, category);
                topics.add(topic);
            }
            cursor.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the background query, giving the adapter the filled
            // list.
            word600Adapter.setDataSource(topics);
            if (getActivity() != null) {
            }
        }
    }
}
