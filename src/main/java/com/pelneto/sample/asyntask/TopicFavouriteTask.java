/*
 * Reads the topics marked as favourites from the local "topic_quote" table on a background thread
 * and hands them to a callback. Each Topic carries only its name and favourite flag.
 */
package com.pelneto.sample.asyntask;

import android.database.Cursor;
import android.os.AsyncTask;

import com.pelneto.sample.Application;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

public class TopicFavouriteTask extends AsyncTask<Void, Void, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;

    public interface CallBackTask {
        void value(ArrayList<Topic> topics);
    }

    private ArrayList<Topic> topics;

    public TopicFavouriteTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        topics = new ArrayList<>();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Void... voids) {
        String query = "select * from " + "topic_quote"
                + " where " + "favourite" + " = 1 ";

        // Relies on Application.database being open before the task runs.
        Cursor cursor = Application.database.rawQuery(query, null);

        ArrayList<Topic> imagesList = new ArrayList<>();
        String name;
        boolean favourite;
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            Topic topic = new Topic();
            topic.name = name;
            topic.favourite = favourite;
            imagesList.add(topic);
        }
        cursor.close();

        return imagesList;

    }


    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        super.onPostExecute(topics);
        mCallBackTask.value(topics);

    }
}
