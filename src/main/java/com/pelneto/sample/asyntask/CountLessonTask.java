package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.sample.Constant;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CountLessonTask extends AsyncTask<Integer, Void, Integer> {
    private CallBackTask mCallBackTask;

    public CountLessonTask(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    public interface CallBackTask {
        void value(int countTopic);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // Stays null when the service gives no number or cannot be asked, and the callback is
        // then not called, so the caller keeps the count it shows.
        Integer count = null;
        try {
            SoapObject soapObject = new SoapObject(Constant.NAMESPACE, Constant.GET_COUNT_ENGLISH_LESSON);
            //Now, declare the envelope, version of the SOAP
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(Constant.SERVER_URL);

            //Call a Webservice
            httpTransportSE.call(Constant.NAMESPACE + Constant.GET_COUNT_ENGLISH_LESSON, envelope);
            //Get result from Webservice
            SoapPrimitive resultSoapPrimitive = (SoapPrimitive) envelope.getResponse();
            if (resultSoapPrimitive == null) {
                count = null;
            } else {
                count = Integer.parseInt(resultSoapPrimitive.toString());
            }
        } catch (Exception e) {
            Log.e("LOI CountTopicTask", e.toString());
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        super.onPostExecute(count);
        if (count != null) {
            mCallBackTask.value(count);
        }
    }

}
