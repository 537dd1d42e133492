/*
 * Loads one page of English lessons from a SOAP web service on a background thread. It reports the
 * lessons, an error flag and a has-more-pages flag to a callback. The page number is the first
 * execute argument. doInBackground sets connectionError and isNext as it works, and onPostExecute
 * reads both fields. This works because AsyncTask runs onPostExecute only after doInBackground has
 * returned.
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

public class EnglishLessonWithPageTask extends AsyncTask<Integer, Void, ArrayList<Topic>> {
    private CallBackTask mCallBackTask;
    private boolean connectionError = false;
    /**
     * Stays false unless the reply is parsed far enough to read the "isNext" property.
     */
    private boolean isNext = false;

    public interface CallBackTask {
        /**
         * Called on the main thread. topics is null for an empty reply, and connectionError is
         * true when any exception was caught.
         */
        void value(ArrayList<Topic> topics, boolean connectionError, boolean isNext);
    }

    public EnglishLessonWithPageTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<Topic> doInBackground(Integer... params) {
        // Starts empty, so a call that fails before parsing still hands the callback a non-null
        // list, together with connectionError set to true.
        ArrayList<Topic> listCV = new ArrayList<>();

        try {

            String SOAP_ACTION = "http://tempuri.org/getEnglishLessonsWithPage";
            String METHOD_NAME = "getEnglishLessonsWithPage";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://lessons.example/webservice.asmx?WSDL";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            // execute must be given at least one Integer. With no arguments this line throws, and
            // the result is an empty list with connectionError true.
            request.addProperty("page", params[0]);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.getResponse();
            if (response == null) {
                listCV = null;
            } else {
                // Boolean.valueOf gives true only for "true", ignoring case. Any other text, such
                // as "1", gives false.
                isNext = Boolean.valueOf(response.getPropertyAsString("isNext"));
                SoapObject listtopic = (SoapObject) response.getProperty("topics");
                for (int i = 0; i < listtopic.getPropertyCount(); i++) {
                    SoapObject topic = (SoapObject) listtopic.getProperty(i);
                    Topic cv = new Topic();
                    // Integer.valueOf throws on a non-numeric id. The catch then keeps only the
                    // topics added so far and flags an error.
                    cv.id = Integer.valueOf(topic.getPropertyAsString("id"));
                    cv.name = topic.getPropertyAsString("name");
                    cv.author = topic.getPropertyAsString("author");
                    cv.content = topic.getPropertyAsString("content");
                    cv.sound = topic.getPropertyAsString("sound");
                    listCV.add(cv);
                }

            }

        } catch (Exception e) {

            Log.e("LOI", e.toString());
            connectionError = true;
        }

        return listCV;
    }

    @Override
    protected void onPostExecute(ArrayList<Topic> topics) {
        super.onPostExecute(topics);
        mCallBackTask.value(topics, connectionError, isNext);
    }
}
