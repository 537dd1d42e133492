/*
 * Copies a bundled database asset into the app's databases folder the first time it is needed. The
 * constructor runs the existence check and the copy at once on the calling thread. The inner
 * AsyncTask runs the same check on a background thread and shows a progress dialog until it
 * finishes, using the dialog field it shares with the outer class.
 */
package com.pelneto.sample.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyAssestToData {

    private static final String DB_PATH_SUFFIX = "/databases/";
    /**
     * Names both the asset that is read and the file that is written. It is public, static and not
     * final, so a change affects every instance.
     */
    public static String DATABASE_NAME = "book.db";

    Context activity;
    private ProgressDialog dialog;

    public CopyAssestToData(Context activity) {
        this.activity = activity;
        // The copy runs on the calling thread, so constructing this can block until the whole file
        // is written.
        processCopy();
    }

    public void processCopy() {
        // Once the file exists, later calls do nothing, even if the asset has since changed.
        File dbFile = activity.getDatabasePath(DATABASE_NAME);

        if (!dbFile.exists()) {
            CopyDataBaseFromAsset();
        }
    }

    private String getDatabasePath() {
        return activity.getApplicationInfo().dataDir + DB_PATH_SUFFIX
                + DATABASE_NAME;
    }

    public void CopyDataBaseFromAsset() {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {

            myInput = activity.getAssets().open(DATABASE_NAME);

            String outFileName = getDatabasePath();

            // The folder is made first because FileOutputStream cannot create missing parent
            // folders, and mkdir makes only this last level.
            File f = new File(activity.getApplicationInfo().dataDir + DB_PATH_SUFFIX);
            if (!f.exists())
                f.mkdir();

            myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (IOException e) {
            // A failed copy is printed, and the caller gets no error. The streams are closed and a
            // partly written file is deleted rather than left in place of the database.
            e.printStackTrace();
            try {
                if (myInput != null) myInput.close();
                if (myOutput != null) myOutput.close();
            } catch (IOException ignored) {
            }
            if (myOutput != null) new File(getDatabasePath()).delete();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs off it, so the
     * dialog stays up for the whole copy.
     */
    class onProcessCopy extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(activity);
            dialog.setMessage("Preparing database, please wating...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            processCopy();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.cancel();
        }

    }

}
