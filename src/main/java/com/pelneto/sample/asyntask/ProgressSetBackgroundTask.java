/*
 * Shows a loading dialog while CommonUtil.processBitmap works on the given bitmap on a background
 * thread. It then reports the Boolean result and dismisses the dialog. The constructor creates the
 * dialog, onPreExecute shows it, and onPostExecute closes it.
 */
package com.pelneto.sample.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelneto.sample.dialog.DialogLoading;
import com.pelneto.sample.utils.CommonUtil;

public class ProgressSetBackgroundTask extends AsyncTask<Void, Void, Boolean> {
    private CallBackTask mCallBackTask;
    private Bitmap mbitmap;
    @SuppressLint("StaticFieldLeak")
    private Activity mContext;
    private DialogLoading dialogLoading;

    public interface CallBackTask {
        void value(Boolean result);
    }

    /**
     * Creates the dialog immediately, so the task must be built with an Activity that can host the
     * dialog.
     */
    public ProgressSetBackgroundTask(Activity context, Bitmap bitmap, CallBackTask callBackTask) {
        mbitmap = bitmap;
        mContext = context;
        dialogLoading = new DialogLoading(context);
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialogLoading.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return CommonUtil.processBitmap(mContext, mbitmap);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The callback runs while the dialog is still showing. The dialog is dismissed only after
        // the callback returns.
        mCallBackTask.value(result);
        if (dialogLoading != null) {
            dialogLoading.dismiss(); // dismiss dialog
        }
    }
}
