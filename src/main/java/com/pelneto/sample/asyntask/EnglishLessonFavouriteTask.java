/*
 * Loads all lessons marked as favourite from the shared application database in the background and
 * passes them to a callback on the main thread. It relies on Application.onCreate having opened
 * the database first.
 */
package com.pelneto.sample.asyntask;

import android.database.Cursor;
import android.os.AsyncTask;

import com.pelneto.sample.Application;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

public class EnglishLessonFavouriteTask extends AsyncTask<Void, Void, ArrayList<Topic>> {

    private CallBackTask mCallBackTask;

    public EnglishLessonFavouriteTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    public interface CallBackTask {
        void value(ArrayList<Topic> listTopic);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Void... params) {

        // Orders newest first by id and excludes rows whose favourite value is not 1; a table with
        // no such rows gives an empty list, never null.
        String query = "select * from lesson where favourite = 1 order by id desc";
        Cursor cursor = Application.database.rawQuery(query, null);
        ArrayList<Topic> lessons = new ArrayList<>();
        Topic lesson;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String sound = cursor.getString(cursor.getColumnIndex("sound"));
            // Any stored value above 0 counts as favourite, although the query already limits the
            // rows to 1.
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            lesson = new Topic();
            lesson.name = name;
            lesson.favourite = favourite;
            lesson.content = content;
            lesson.author = author;
            lesson.id = id;
            lesson.sound = sound;
            lessons.add(lesson);
        }

        return lessons;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> lessons) {
        super.onPostExecute(lessons);
        // Always called, even with an empty list.
        mCallBackTask.value(lessons);
    }
}
