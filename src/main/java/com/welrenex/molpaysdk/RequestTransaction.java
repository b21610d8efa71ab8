/*
 * Static entry points that look up a payment's details from the gateway by order ID or by
 * transaction ID. Each builds a Bundle of merchant ID, the chosen ID, amount and verification key,
 * then sends it through PaymentRequestBuilder. The caller's callback is wrapped so that a
 * successful JSON response reaches it only after stripFields has removed the checksum and internal
 * fields.
 */
package com.welrenex.molpaysdk;

import android.os.Bundle;

import com.welrenex.molpaysdk.net.PaymentRequestBuilder;
import com.welrenex.molpaysdk.net.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTransaction {

    // Removes the checksum and internal fields from a server response
    static String stripFields(String response)
    {
        // Stays empty if the response is not valid JSON, so callers get an empty string rather
        // than an exception.
        String result = "";
        try {
            JSONObject jsonObj = new JSONObject(response);
            // isNull is true for absent keys as well as JSON null values, so only present,
            // non-null fields are removed; for example {"chksum":"a","amount":"5"} becomes
            // {"amount":"5"}.
            if (!jsonObj.isNull("chksum")) jsonObj.remove("chksum");
            if (!jsonObj.isNull("msgType")) jsonObj.remove("msgType");
            if (!jsonObj.isNull("notes")) jsonObj.remove("notes");
            if (!jsonObj.isNull("payable_amt")) jsonObj.remove("payable_amt");
            result = jsonObj.toString();
        }
        catch (JSONException e) {
            return result;
        }
        return result;
    }

    public static void getDetailsByOrderId(Boolean secureMode, String merchantId, String orderId, String amount, String verifyKey, ResultCallback callback)
    {
        PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(null, secureMode);
        Bundle bundle = new Bundle();
        bundle.putString("mp_merchant_ID", merchantId);
        bundle.putString("mp_order_ID", orderId);
        bundle.putString("mp_amount", amount);
        bundle.putString("mp_verification_key", verifyKey);
        // The two lookups differ only in the ID key, the first execute argument and the wrapper
        // callback class.
        requestBuilder.execute(4, "https://gateway.example/API/mobile_new/index.php", bundle, new DetailsResultCallback(callback));
    }

    public static void getDetailsByTransactionId(Boolean secureMode, String merchantId, String transactionId, String amount, String verifyKey, ResultCallback callback)
    {
        PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(null, secureMode);
        Bundle bundle = new Bundle();
        bundle.putString("mp_merchant_ID", merchantId);
        bundle.putString("mp_transaction_id", transactionId);
        bundle.putString("mp_amount", amount);
        bundle.putString("mp_verification_key", verifyKey);
        requestBuilder.execute(3, "https://gateway.example/API/mobile_new/index.php", bundle, new TransactionDetailsCallback(callback));
    }
}
