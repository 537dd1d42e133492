/*
 * Downloads a lesson page from a link into a fixed file in the app's private storage, rewrites it
 * with the user's chosen font size, and reports success or failure through a callback.
 * doInBackground fetches and saves the bytes off the main thread. onPostExecute then runs on the
 * main thread and counts the download as a success only if no exception occurred and the file's
 * modification time changed; in that case it parses and rewrites the lesson.
 */
package com.pelneto.sample.asyntask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.Constant;
import com.pelneto.sample.utils.CommonUtil;
import com.pelneto.sample.utils.SharePreUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class DownloadFileLesson extends AsyncTask<String, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private CallBackTask mCallBackTask;
    private String fileName;
    /**
     * Modification time of the temp file before downloading; File.lastModified gives 0 when the
     * file does not exist yet, so a first successful download always counts as a change.
     */
    private long oldFileTime = 0;
    private boolean isDownloadFail;

    public DownloadFileLesson(Context context, String fileName, CallBackTask mCallBackTask) {
        this.mContext = context;
        this.mCallBackTask = mCallBackTask;
        this.fileName = fileName;
    }

    public interface CallBackTask {
        void value(boolean isSuccess);
    }

    @Override
    protected Void doInBackground(String... link) {
        File old = new File(mContext.getFilesDir() + "/" + Constant.LESSON_NAME_TEMP);
        oldFileTime = old.lastModified();
        try {
            URL url = new URL(link[0]);
            String fileName = Constant.LESSON_NAME_TEMP;
            InputStream input = url.openConnection().getInputStream();
            FileOutputStream output = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }
            if (output != null) output.close();
            // closing streams
            input.close();
        } catch (Exception ex) {
            isDownloadFail = true;
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        boolean isUpdated;
        File newFile = new File(mContext.getFilesDir() + "/" + Constant.LESSON_NAME_TEMP);
        // Both the exception flag and the timestamp are checked, and either one alone marks the
        // update as failed.
        isUpdated = oldFileTime != newFile.lastModified();
        if (isDownloadFail || !isUpdated) {
            // update fail
            mCallBackTask.value(false);
        } else {
            try {
                File input = new File(CommonUtil.getLessonInternalPath(mContext));
                Document doc = Jsoup.parse(input, "UTF-8");
                // Every "14.0pt" in the page becomes the saved size; for example, a stored size of
                // 18 gives "18.0pt", and the text is then written back.
                String data = doc.toString().replace("14.0pt", SharePreUtils.getSizeFont(mContext) + ".0pt");
                CommonUtil.writeToFile(mContext, data);

                mCallBackTask.value(true);
            } catch (Exception e) {
                Log.e("Hana jsoup", e.toString());
                mCallBackTask.value(false);
            }
        }
    }
}
