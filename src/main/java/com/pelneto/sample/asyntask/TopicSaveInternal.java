/*
 * Lists the images this app has saved in its local image folder and hands them to a callback as
 * Topic entries. Each entry's name is the file name and its content is the file's path.
 * onPreExecute creates the list on the main thread, doInBackground fills it, and onPostExecute
 * passes it on. doInBackground depends on onPreExecute having run first.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.Constant;
import com.pelneto.sample.gallery.model.Topic;

import java.io.File;
import java.util.ArrayList;

public class TopicSaveInternal extends AsyncTask<Void, Void, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;

    public interface CallBackTask {
        void value(ArrayList<Topic> fileDownloads);
    }

    private ArrayList<Topic> fileDownloads;

    public TopicSaveInternal(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Must run before doInBackground. Without it, the add calls below would throw
        // NullPointerException.
        fileDownloads = new ArrayList<>();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Void... voids) {
        File internalFile = new File(Constant.FOlDER_PATH + "/" + Constant.FOLDER_IMAGE);
        // A missing folder gives an empty list.
        if (internalFile.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read. That case
            // also gives an empty list.
            File[] files = internalFile.listFiles();
            if (files != null) {
                for (File tmp : files) {
                    // only files saved by this app carry the marker in their name
                    int index = tmp.getName().indexOf(Constant.YONG_CHENG);
                    if (index != -1) {
                        Topic download = new Topic();
                        download.name = tmp.getName();
                        // content holds the full file path, not file data. For example, a file
                        // named "aX.jpg" in the folder gets a content of that folder plus
                        // "/aX.jpg".
                        download.content = tmp.getPath();
                        fileDownloads.add(download);
                        // Logs the part of the name before the marker. A marker at the start of
                        // the name logs an empty string.
                        Log.e("Suong hi", tmp.getName().substring(0, index));
                    }
                }
            }
        }
        return fileDownloads;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> fileDownloads) {
        super.onPostExecute(fileDownloads);

        mCallBackTask.value(fileDownloads);
    }

}
