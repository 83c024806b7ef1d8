package com.dortevio.mistakenote.api.volley;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Adapts Volley's listener interfaces onto onSuccess, onFailure and onFinish, so one object can be
 * passed as both the response and the error listener.
 */
public abstract class HttpCallBack implements Response.Listener<String>,
        Response.ErrorListener,
        RequestQueue.RequestFinishedListener<String> {

    private final String TAG = "dortevio.HttpCallBack";

    /** Called before the start of the request */
    public void onPreStart() {}

    /** Callback method that an error has been occurred with the provided error code and optional user-readable message. */
    public void onFailure(int errorNo, String strMsg) {}
    /** Callback method used for handling success Http Request completed, result as String type. */
    public abstract void onSuccess(String result);
    /** Callback method used for process UI after complete Http Request, result as String type. */
    public void onFinish() {}

    /** Method implemented to do something when a response to a request is obtained. */
    @Override
    public void onResponse(String jsonStr) {
        onSuccess(jsonStr);
    }

    /** Callback method thats called when an error has been occurred with a VolleyError. */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (error != null) error.printStackTrace();
        // Stays -1 when the error carries no network response, so onFailure cannot receive an HTTP
        // status in that case.
        int statusCode = -1;
        String errorMessage = "";
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            StackTraceElement[] stackTraceElements = error.getStackTrace();
            for (int i = 0; i < stackTraceElements.length; i++) {
                Log.e(TAG, stackTraceElements[i] + "");
            }
            if (response != null) {
                statusCode = response.statusCode;
                // The raw body is decoded with the platform default charset, then joined to the
                // Volley message on a new line.
                errorMessage = new String(response.data) + "\n" + error.getMessage();
            } else {
                errorMessage = error.getMessage();
            }
        } else {
            errorMessage = "unknown error";
        }
        onFailure(statusCode, errorMessage);
    }

    @Override
    public void onRequestFinished(Request<String> request) {
        // Fires only if this object is registered with the queue as a finished listener.
        onFinish();
    }

}
