/*
 * Sends a registration token to a SOAP web service on a background thread and reports whether the
 * call went through. The token is the first execute argument and is sent as "regId". The result is
 * true only when the call completes and the reply is a primitive value. Any exception leaves it
 * false.
 */
package com.pelneto.sample.asyntask;

import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SendRegistrationToServer extends AsyncTask<String, Void, Boolean> {
    private CallBackTask mCallBackTask;

    public interface CallBackTask {
        void value(Boolean result);
    }

    public SendRegistrationToServer(CallBackTask callBackTask) {
        mCallBackTask = callBackTask;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Stays false unless every step up to the end of the try block succeeds.
        boolean sent = false;
        try {
            // If execute gets no arguments, this throws. The catch then leaves sent false.
            String token = params[0];


            String SOAP_ACTION = "http://tempuri.org/insertRegIDEnglish";
            String METHOD_NAME = "insertRegIDEnglish";
            String NAMESPACE = "http://tempuri.org/";
            String URL = "http://lessons.example/webservice.asmx?WSDL";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("regId", token);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            // Registers ksoap2's marshaller for float and double values on this envelope.
            MarshalFloat marshalFloat = new MarshalFloat();
            marshalFloat.register(envelope);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // A reply that is not a primitive makes this cast throw, and the result is false.
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            // Calling toString on a null reply throws NullPointerException, so a missing reply
            // also ends with sent false.
            response.toString();
            sent = true;
        } catch (Exception e) {
            Log.e("LOI", "SendRegistrationToServer : " + e.toString());
        }

        return sent;

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the main thread with true or false and never null.
        mCallBackTask.value(aBoolean);
    }
}
