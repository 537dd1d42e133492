/*
 * Shows the topics whose groupID is 2 from the app database in a single-column list. work() sets
 * up the RecyclerView and adapter before starting the loader, so the adapter already exists when
 * the loader hands it the data. The loader clears the topics list on the main thread, fills it
 * from the database on a background thread, then gives it to the adapter back on the main thread.
 * The adapter callbacks store the last tapped row in position, and updateData uses that index to
 * copy a favourite flag into the list and redraw it.
 */
package com.pelneto.sample.ui.favourite.fragment;

import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import butterknife.BindView;

import com.pelneto.sample.Application;
import com.pelneto.sample.R;
import com.pelneto.sample.base.BaseFragment;
import com.pelneto.sample.model.Topic;
import com.pelneto.sample.ui.favourite.FragmentListener;
import com.pelneto.sample.ui.favourite.adapter.Word600Adapter;

import java.util.ArrayList;
import java.util.List;

public class Word3000Fragment extends BaseFragment {
    @BindView(R.id.img_view)
    ImageView imgView;
    @BindView(R.id.rcDetail)
    RecyclerView rcDetail;



    private Word600Adapter oneAdapter;
    private List<Topic> topics = new ArrayList<>();
    private FragmentListener fragmentListener;
    /**
     * Row index from the last adapter callback; it starts at 0, so updateData before any tap
     * updates the first topic and throws IndexOutOfBoundsException if the list is empty.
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
        // A grid with one span in vertical orientation lays items out as a plain list;
        // GridLayoutManager extends LinearLayoutManager, so the declared type works.
        LinearLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        rcDetail.setLayoutManager(gridLayoutManager);
        oneAdapter = new Word600Adapter(getActivity(), getActivity().getLayoutInflater(), true, new Word600Adapter.DrawerListener() {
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
            }
        });
        rcDetail.setAdapter(oneAdapter);

    }

    /**
     * Copies only the favourite flag into the topic at the stored position, then redraws the whole
     * list.
     */
    public void updateData(Topic topic) {
        topics.get(position).favourite = topic.favourite;
        oneAdapter.notifyDataSetChanged();
    }

    public class Data extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing before each load means running work again replaces the list rather than
            // appending duplicate topics.
            topics.clear();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Rows come back in ascending id order, which fixes each topic's index in the list and
            // so the meaning of position.
            String select_query = "select * from topic where groupID = 2  order by id asc";
            Cursor cursor = Application.database.rawQuery(select_query, null);
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                String yourMean = cursor.getString(cursor.getColumnIndex("your_mean"));
                String spell = cursor.getString(cursor.getColumnIndex("spell"));
                int group = cursor.getInt(cursor.getColumnIndex("groupID"));
                String example1 = cursor.getString(cursor.getColumnIndex("example1"));
                String meanExample1 = cursor.getString(cursor.getColumnIndex("mean_example1"));
                String example2 = cursor.getString(cursor.getColumnIndex("example2"));
                String meanExample2 = cursor.getString(cursor.getColumnIndex("mean_example2"));
                String image = cursor.getString(cursor.getColumnIndex("image"));
                int category = cursor.getInt(cursor.getColumnIndex("category"));
                // The flag is stored as an integer; 1 reads as true and 0 as false.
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
            // Runs on the main thread once the background query has finished, so the adapter
            // receives the filled list.
            oneAdapter.setDataSource(topics);
            if (getActivity() != null) {
            }
        }
    }

}
