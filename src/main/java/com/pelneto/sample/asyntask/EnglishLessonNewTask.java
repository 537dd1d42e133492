/*
 * Asks the SOAP service for a batch of new English lessons, starting at the index given as the
 * first execute parameter, and converts each returned record into a Topic. The callback always
 * runs on the main thread and receives the list and a flag that is true when the request or the
 * parsing threw.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.Constant;
import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnglishLessonNewTask extends AsyncTask<Integer, Void, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;
    /**
     * Set only in the catch block and passed as the callback's second argument, so true means the
     * call failed.
     */
    private boolean connectionError = false;

    public EnglishLessonNewTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    public interface CallBackTask {
        void value(ArrayList<Topic> listCV, boolean isConnect);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Integer... params) {
        ArrayList<Topic> listCV = new ArrayList<>();
        try {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE, Constant.GET_NEW_ENGLISH_LESSON);
            soapObject.addProperty("index", params[0]);
            //Now, declare the envelope, version of the SOAP
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Constant.SERVER_URL);

            //Call a Webservice
            httpTransportSE.call(Constant.NAMESPACE + Constant.GET_NEW_ENGLISH_LESSON, envelope);
            //Get result from Webservice
            SoapObject response = (SoapObject) envelope.getResponse();
            // A null response gives a null list while the error flag stays false, so callers must
            // check for null separately from the flag.
            if (response == null) {
                listCV = null;
            } else {
                // Unlike the search call, the records are nested under a "topics" property of the
                // response.
                SoapObject list = (SoapObject) response.getProperty("topics");

                for (int i = 0; i < list.getPropertyCount(); i++) {
                    SoapObject soapCV = (SoapObject) list.getProperty(i);
                    Topic congViec = new Topic();
                    // A non-numeric id throws here; the catch block then sets the error flag, and
                    // the list keeps the records added before it.
                    congViec.id = Integer.valueOf(soapCV.getPropertyAsString("id"));
                    congViec.name = soapCV.getPropertyAsString("name");
                    congViec.author = soapCV.getPropertyAsString("author");
                    congViec.content = soapCV.getPropertyAsString("content");
                    congViec.sound = soapCV.getPropertyAsString("sound");
                    listCV.add(congViec);
                }
            }
        } catch (Exception e) {
            Log.e("LOI 4", e.toString());
            connectionError = true;
        }
        return listCV;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> listCV) {
        super.onPostExecute(listCV);
        mCallBackTask.value(listCV, connectionError);
    }
}
