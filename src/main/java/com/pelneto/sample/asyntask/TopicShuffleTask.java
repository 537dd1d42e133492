/*
 * Fetches a shuffled list of topics from a SOAP web service on a background thread and passes it
 * to the callback on the UI thread. doInBackground sends a SOAP 1.1 request with no parameters. It
 * turns each child of the response's "topics" element into a Topic and sets connectionError if
 * anything throws. onPostExecute reads that flag to choose between delivering the list and
 * delivering null.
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

public class TopicShuffleTask extends AsyncTask<Integer, Void, ArrayList<Topic>> {
    private TopicShuffleTask.CallBackTask mCallBackTask;

    private boolean connectionError = false;
    private boolean isNext = false;

    public interface CallBackTask {
        public void value(ArrayList<Topic> topics);
    }

    public TopicShuffleTask(TopicShuffleTask.CallBackTask callBackTask) {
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
        String METHOD_NAME = "getShuffleTopicEnglish";
        String SOAPAction = "http://tempuri.org/" + METHOD_NAME;
        ArrayList<Topic> listCV = new ArrayList<Topic>();
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Makes ksoap2 serialize the request in the form that .NET ASMX services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAPAction, envelope);
            SoapObject soapObject = (SoapObject) envelope.getResponse();
            Topic cv;
            if (soapObject == null) {
                // An empty response also reaches the callback as null, but without setting
                // connectionError.
                listCV = null;
            } else {
                SoapObject topics = (SoapObject) soapObject.getProperty("topics");
                for (int i = 0; i < topics.getPropertyCount(); i++) {
                    SoapObject congViec = (SoapObject) topics.getProperty(i);
                    cv = new Topic();
                    // A non-numeric id throws NumberFormatException here, and the catch below then
                    // flags the error, so the topics parsed so far are dropped.
                    cv.id = Integer.valueOf(congViec.getPropertyAsString("id"));
                    cv.name = congViec.getPropertyAsString("image");
                    cv.type = congViec.getPropertyAsString("type");
                    listCV.add(cv);
                }
            }
        } catch (Exception e) {
            Log.e("LOI", e.toString());
            // The flag belongs to this task instance, and an AsyncTask can be executed only once,
            // so it never needs resetting.
            connectionError = true;
        }
        return listCV;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        super.onPostExecute(topics);
        // Runs on the UI thread. A failed call, even one that parsed some topics, gives null.
        mCallBackTask.value(connectionError ? null : topics);
    }
}
