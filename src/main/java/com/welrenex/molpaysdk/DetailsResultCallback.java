/*
 * Wraps a caller's callback so that failures arrive as strings and successful responses arrive
 * with checksum and internal fields removed by stripFields.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

final class DetailsResultCallback
        implements ResultCallback {
    final ResultCallback callback;

    DetailsResultCallback(ResultCallback resultCallback) {
        callback = resultCallback;
    }

    @Override
    public void onFail(Object result) {
        callback.onFail(result.toString());
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess(RequestTransaction.stripFields(result.toString()));
    }
}
