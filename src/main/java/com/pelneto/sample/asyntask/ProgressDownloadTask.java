/*
 * Asks a SOAP service for the list of topics and downloads each topic's image, one at a time, on
 * the worker thread. The worker publishes every bitmap with its file name and position, and
 * onProgressUpdate forwards each to the callback on the main thread along with the total count.
 * The callback's finish is called once the loop ends or an exception stops it. The returned list
 * is never filled, and onPostExecute does not read it.
 */
package com.pelneto.sample.asyntask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.Constant;
import com.pelneto.sample.gallery.model.Topic;
import com.pelneto.sample.utils.CommonUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProgressDownloadTask extends AsyncTask<Integer, Object, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;

    public interface CallBackTask {
        /**
         * index is zero-based, so the last image arrives with index equal to totalCount - 1.
         */
        void value(Bitmap bitmap, String name, int totalCount, int index);

        /**
         * Called after every published image has been delivered, and also when the task stopped
         * early because of an error.
         */
        void finish();
    }

    private boolean connectionError = false;
    /**
     * Set before the first publishProgress, so every value callback sees the real total and never
     * the initial 0.
     */
    private int totalCount = 0;
    private HttpURLConnection connection = null;
    private final String TAG = ProgressDownloadTask.class.getSimpleName();

    public ProgressDownloadTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Integer... params) {
        ArrayList<Topic> listCV = new ArrayList<>();
        Bitmap bitmap;
        try {

            String SOAP_ACTION = "http://tempuri.org/getTopicEnglishes";
            String METHOD_NAME = "getTopicEnglishes";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://lessons.example/webservice.asmx?WSDL";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                listCV = null;
            } else {
                // Here the topics are direct children of the reply. No "topics" wrapper node is
                // involved.
                totalCount = response.getPropertyCount();
                for (int i = 0; i < response.getPropertyCount(); i++) {
                    SoapObject topic = (SoapObject) response.getProperty(i);
                    String image = topic.getPropertyAsString("image");
                    // The image URL is Constant.LINK_DOWN followed by the file name, so LINK_DOWN
                    // must end with whatever separator the name needs.
                    bitmap = CommonUtil.getBitmapFromURL(Constant.LINK_DOWN + image);
                    // Each update carries its own name and index: the worker goes on to the next
                    // image before the main thread reads an update.
                    publishProgress(bitmap, image, i);

                }

            }

        } catch (Exception ex) {
            // A failure here stops the remaining downloads. Images already published have already
            // been delivered, and finish still runs.
            Log.e(TAG, ex.toString());
            connectionError = true;
        }

        return listCV;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // The casts rely on the order used in publishProgress: bitmap, then name, then the boxed
        // index.
        mCallBackTask.value((Bitmap) values[0], (String) values[1], totalCount, (Integer) values[2]);
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        super.onPostExecute(topics);
        mCallBackTask.finish();
    }
}
