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

        String query = "select * from lesson where favourite = 1 order by id desc";
        Cursor cursor = Application.database.rawQuery(query, null);
        ArrayList<Topic> imagesList = new ArrayList<>();
        Topic image;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String author = cursor.getString(cursor.getColumnIndex("author"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String sound = cursor.getString(cursor.getColumnIndex("sound"));
            boolean favourite = cursor.getInt(cursor.getColumnIndex("favourite")) > 0;
            image = new Topic();
            image.name = name;
            image.favourite = favourite;
            image.content = content;
            image.author = author;
            image.id = id;
            image.sound = sound;
            imagesList.add(image);
        }

        return imagesList;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> fileDownloads) {
        super.onPostExecute(fileDownloads);
        mCallBackTask.value(fileDownloads);
    }
}
