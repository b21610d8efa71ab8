package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A Volley request whose answer is the raw body, for media files.
 */
public class InputStreamRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    public InputStreamRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // Files are written to disk by the caller; Volley's cache would only keep a second copy.
        setShouldCache(false);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
