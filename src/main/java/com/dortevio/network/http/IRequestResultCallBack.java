/*
 * Receives a request's result or error message, tagged with its request type.
 */
package com.dortevio.network.http;

public interface IRequestResultCallBack {
    void onRequestSuc(String requestType, String requestResult);

    void onRequestErr(String requestType, String err);
}
