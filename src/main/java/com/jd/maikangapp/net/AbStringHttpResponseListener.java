/*
 * Response listener for text bodies: sendSuccessMessage queues the status code and string as
 * message code 0, and onSuccess is an empty hook for subclasses.
 */
package com.jd.maikangapp.net;

public class AbStringHttpResponseListener extends AbHttpResponseListener {

    private static final String TAG = "AbStringHttpResponseListener";
    
    public void sendSuccessMessage(int statusCode, String responseString) {
        sendMessage(obtainMessage(0, new Object[]{statusCode, responseString}));
    }
    
    public void onSuccess(int statusCode, String content){
        
    }
    
}
