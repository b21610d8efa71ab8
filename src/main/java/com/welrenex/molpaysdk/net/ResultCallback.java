/*
 * Receives a request's outcome as a String, a JSONObject or an exception.
 */
package com.welrenex.molpaysdk.net;

public interface ResultCallback {
    void onSuccess(Object result);

    void onFail(Object result);
}
