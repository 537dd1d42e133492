package com.pelneto.sample.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.dialog.DialogLoading;

import net.sourceforge.tess4j.Tesseract;

import java.awt.image.BufferedImage;

/**
 * Reads the English text in a quote image (OCR with Tesseract). The callback gets the words
 * separated by single spaces, or an empty string when nothing could be read; never null.
 */
public class GetTextFromImageTask extends AsyncTask<Void, Void, String> {
    private static final String TAG = "GetTextFromImageTask";
    /**
     * Trained data of the system Tesseract (Debian's tesseract-ocr-eng).
     */
    private static final String TESS_DATA_PATH = "/usr/share/tesseract-ocr/5/tessdata";
    private static final String TESS_LANGUAGE = "eng";

    private CallBackTask mCallBackTask;
    private Bitmap mBitmap;
    @SuppressLint("StaticFieldLeak")
    private Activity mContext;
    private DialogLoading dialogLoading;

    public interface CallBackTask {
        void value(String result);
    }

    public GetTextFromImageTask(Activity context, Bitmap bitmap, CallBackTask callBackTask) {
        mContext = context;
        mBitmap = bitmap;
        mCallBackTask = callBackTask;
        dialogLoading = new DialogLoading(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!mContext.isFinishing()) {
            dialogLoading.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return "";
        }
        try {
            Tesseract tesseract = new Tesseract();
            tesseract.setDatapath(TESS_DATA_PATH);
            tesseract.setLanguage(TESS_LANGUAGE);
            String text = tesseract.doOCR(toBufferedImage(mBitmap));
            if (text == null) {
                return "";
            }
            // Line breaks and runs of blanks become one space, so every word stands alone.
            return text.replaceAll("\\s+", " ").trim();
        } catch (Throwable e) {
            // A missing native library or trained data ends up here as well as a failed read.
            Log.e(TAG, "OCR failed: " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
        mCallBackTask.value(result == null ? "" : result);
    }

    /**
     * Copies the bitmap's pixels into an RGB image. Transparent parts are laid over white, so dark
     * text on a transparent background stays readable.
     */
    private static BufferedImage toBufferedImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int alpha = (argb >>> 24) & 0xff;
            if (alpha != 0xff) {
                int r = blendOverWhite((argb >> 16) & 0xff, alpha);
                int g = blendOverWhite((argb >> 8) & 0xff, alpha);
                int b = blendOverWhite(argb & 0xff, alpha);
                pixels[i] = (r << 16) | (g << 8) | b;
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    private static int blendOverWhite(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }
}
