/*
 * Fetches one page of topics from a SOAP web service on a background thread and reports it to the
 * callback on the UI thread. doInBackground sends the page number as the "page" property, reads
 * the response's "isNext" flag and reads its "topics" children into Topic objects. It records any
 * exception in connectionError. onPostExecute hands the list and both flags over unchanged, so the
 * callback must check connectionError itself.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.gallery.model.Topic;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TopicWithPageTask extends AsyncTask<Integer, Void, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;

    private boolean connectionError = false;
    private boolean isNext = false;

    public interface CallBackTask {
        public void value(ArrayList<Topic> topics, boolean connectionError, boolean isNext);
    }

    public TopicWithPageTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Integer... params) {
        String NAMESPACE = "http://tempuri.org/";
        String URL = "http://quotes-service.example/webservice.asmx?WSDL";
        String METHOD_NAME = "getTopicEnglishesWithPage";
        String SOAPAction = "http://tempuri.org/" + METHOD_NAME;
        ArrayList<Topic> listCV = new ArrayList<Topic>();
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // params[0] is the page number; calling execute with no argument throws inside the try
            // and is reported as a connection error.
            request.addProperty("page", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAPAction, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();

            Topic cv;
            if (soapObject == null) {
                // A null response gives a null list with connectionError still false.
                listCV = null;
            } else {
                // Boolean.valueOf yields true only for "true" in any letter case, and any other
                // text gives false. The flag is set before the topics are parsed, so it is kept
                // even if parsing fails.
                isNext = Boolean.valueOf(soapObject.getPropertyAsString("isNext"));
                SoapObject topics = (SoapObject) soapObject.getProperty("topics");
                for (int i = 0; i < topics.getPropertyCount(); i++) {
                    SoapObject congViec = (SoapObject) topics.getProperty(i);
                    cv = new Topic();
                    cv.id = Integer.valueOf(congViec.getPropertyAsString("id"));
                    cv.name = congViec.getPropertyAsString("image");
                    cv.type = congViec.getPropertyAsString("type");
                    listCV.add(cv);
                }
            }
        } catch (Exception e) {
            Log.e("LOI", e.toString());
            connectionError = true;
        }
        // After an exception this is the list as far as it was filled, not null.
        return listCV;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        super.onPostExecute(topics);
        mCallBackTask.value(topics, connectionError, isNext);
    }
}
