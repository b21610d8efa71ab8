/*
 * Runs one payment request off the UI thread and passes the outcome to the builder's
 * ResultCallback. doInBackground chooses what to send from the request type: -1 and 6 send a GET
 * with a JSON Content-Type, 2, 3 and 4 POST the B3, C5 and D7 JSON, and 1 and 5 POST the encoded
 * form or the T1 form with basic credentials. onPostExecute then routes the reply: a null or empty
 * reply fails, types -1, 2, 3, 4 and 6 pass the raw string to onSuccess, and types 1 and 5 parse
 * JSON and decide by its status field.
 */
package com.welrenex.molpaysdk.net;

import android.os.AsyncTask;
import android.os.Bundle;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentRequestTask extends AsyncTask {
    private String password;
    private String username;
    private int requestType;
    final PaymentRequestBuilder owner;

    public PaymentRequestTask(PaymentRequestBuilder owner, int requestType,
                              String username, String password) {
        this.owner = owner;
        this.requestType = requestType;
        this.username = username;
        this.password = password;
    }

    /**
     * params[0] is the URL and params[1] the Bundle. An unknown type or a malformed URL returns an
     * empty string, and fetch returns null when the exchange fails; handleResponse reports both as
     * a failure.
     */
    protected String requestInBackground(Object[] params) {
        try {
            switch (this.requestType) {
                case -1:
                    String contentType = "application/json; charset=utf-8";
                    return HttpRequest.create(params[0].toString(), contentType).fetch();
                case 1:
                    return HttpRequest.create(params[0].toString(), this.owner
                            .buildEncodedForm((Bundle) params[1]), this.username, this.password).fetch();
                case 2:
                    String contentType1 = "application/json; charset=utf-8";
                    return HttpRequest.create(params[0].toString(), this.owner
                            .buildB3Message((Bundle) params[1]), contentType1).fetch();
                case 3:
                    String contentType2 = "application/json; charset=utf-8";
                    return HttpRequest.create(params[0].toString(), this.owner
                            .buildC5Message((Bundle) params[1]), contentType2).fetch();
                case 4:
                    String contentType3 = "application/json; charset=utf-8";
                    return HttpRequest.create(params[0].toString(), this.owner
                            .buildD7Message((Bundle) params[1]), contentType3).fetch();
                case 5:
                    return HttpRequest.create(params[0].toString(), this.owner
                            .buildT1Message((Bundle) params[1]), this.username, this.password).fetch();
                case 6:
                    String contentType4 = "application/json; charset=utf-8";
                    return HttpRequest.create(params[0].toString(), contentType4).fetch();
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    protected void handleResponse(String response) {
        super.onPostExecute(response);
        // With no callback set, this throws on the UI thread before the response is examined.
        if (this.owner.callback == null) {
            throw new ClassCastException("Server returns incorrect json");
        }
        try {
            // Example: for type 5, the reply {"status":false} reaches onFail as a parsed object;
            // for type 3, the same reply reaches onSuccess as the raw string, because only types 1
            // and 5 are inspected.
            if (((this.requestType != 2) && (this.requestType != -1)
                    && (this.requestType != 6) && (this.requestType != 3)
                    && (this.requestType != 4))
                    || (response == null) || (response.isEmpty())) {
                if ((response == null) || (response.isEmpty())) {
                    this.owner.callback.onFail("");
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when status is missing or not a boolean-like
                    // value, and that exception is then passed to onFail.
                    if (jsonObject.getBoolean("status")) {
                        this.owner.callback.onSuccess(jsonObject);
                    } else {
                        this.owner.callback.onFail(new JSONObject(response));
                    }
                }
            } else {
                this.owner.callback.onSuccess(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.owner.callback.onFail(e);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestInBackground(objects);
    }

    @Override
    protected void onPostExecute(Object s) {
        handleResponse((String) s);
    }

}
