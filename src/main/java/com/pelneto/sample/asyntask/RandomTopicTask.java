/*
 * Loads every topic row from the local "topic_quote" table and shuffles it into random order. The
 * shuffled list goes to a callback while a loading dialog covers the wait. The read happens in the
 * background, and the shuffle, the callback and the dismissal run on the main thread.
 */
package com.pelneto.sample.asyntask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.pelneto.sample.Application;
import com.pelneto.sample.dialog.DialogLoading;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;
import java.util.Collections;

public class RandomTopicTask extends AsyncTask<Void, Void, ArrayList<Topic>> {
    CallBackTask mCallBackTask;
    DialogLoading dialogLoading;

    public interface CallBackTask {
        void value(ArrayList<Topic> topics);
    }

    /**
     * Creates the dialog from the given context at construction time. onPreExecute shows it.
     */
    public RandomTopicTask(Context context, CallBackTask callBackTask) {
        dialogLoading = new DialogLoading(context);
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogLoading.show();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Void... voids) {
        // The query has no filter, so every topic is read. Each Topic gets only its name and
        // favourite flag.
        String query = "select * from " + "topic_quote"
                + " ";
        Cursor cursor = Application.database.rawQuery(query, null);
        ArrayList<Topic> imagesList = new ArrayList<>();
        String name;
        boolean favourite;
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("name"));
            // A stored value above zero counts as a favourite.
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
        // Collections.shuffle reorders the list in place, so the callback receives the same list
        // object in random order.
        Collections.shuffle(topics);
        mCallBackTask.value(topics);
        // Dismissed only after the callback returns.
        dialogLoading.dismiss();
    }
}
