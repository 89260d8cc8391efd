/*
 * Response listener for binary bodies: sendSuccessMessage queues the status code and bytes as
 * message code 0, and onSuccess is an empty hook for subclasses.
 */
package com.jd.maikangapp.net;

public class AbBinaryHttpResponseListener extends AbHttpResponseListener {

    private static final String TAG = "AbBinaryHttpResponseListener";
    
    public void sendSuccessMessage(int statusCode, byte[] binaryData) {
        sendMessage(obtainMessage(0, new Object[]{statusCode, binaryData}));
    }
    
    public void onSuccess(int statusCode, byte[] binaryData){
        
    }
       
}
