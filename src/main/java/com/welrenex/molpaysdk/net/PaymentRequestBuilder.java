/*
 * Builds request bodies for the payment server's message types from a Bundle of mp_-prefixed
 * merchant, order and card fields, and starts the task that sends them. The C5, D7 and B3 builders
 * produce JSON whose checksum is either the raw verification key or an MD5 over message-specific
 * fields. T1 and buildEncodedForm produce a URL-encoded Checksum/Params form whose checksum chains
 * MD5 and SHA-1 through DialogHelper. execute stores the callback in a shared field that
 * PaymentRequestTask reads on completion, so a second execute before the first finishes sends the
 * first result to the new callback. The builders return an empty string for a null bundle or a
 * caught exception.
 */
package com.welrenex.molpaysdk.net;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import com.welrenex.molpaysdk.DialogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestBuilder {
    /**
     * When true, C5, D7 and B3 send the verification key itself as the checksum instead of a hash;
     * T1 and the encoded form ignore this flag.
     */
    private final boolean plainKey;
    /**
     * Overwritten by each execute; PaymentRequestTask invokes it on the UI thread after the
     * request completes.
     */
    ResultCallback callback;
    public PaymentRequestBuilder(Context context, boolean plainKey) {
        this.plainKey = plainKey;
    }

    final String buildC5Message(Bundle bundle) {
        try {
            if (bundle == null)
                return "";
            String checkSum;
            if (plainKey) {
                checkSum = bundle.getString("mp_verification_key");
            } else {
                // Hash input order is merchant ID, literal C5, transaction ID, amount, key; a
                // missing field contributes the text "null" through string concatenation.
                checkSum = DialogHelper.getInstance().md5(bundle.getString("mp_merchant_ID") + "C5" +
                        bundle.getString("mp_transaction_id") + bundle.getString("mp_amount") +
                        bundle.getString("mp_verification_key"));
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchant_id", bundle.getString("mp_merchant_ID"));
            jsonObject.put("txn_ID", bundle.getString("mp_transaction_id"));
            jsonObject.put("amount", bundle.getString("mp_amount"));
            jsonObject.put("chksum", checkSum);
            jsonObject.put("msgType", "C5");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    final String buildT1Message(Bundle bundle) {
        try {
            if (bundle == null)
                return "";
            JSONObject params = new JSONObject();
            params.put("merchant_id", bundle.getString("mp_merchant_ID"));
            params.put("bill_name", bundle.getString("mp_bill_name"));
            params.put("bill_email", bundle.getString("mp_bill_email"));
            params.put("bill_mobile", bundle.getString("mp_bill_mobile"));
            params.put("app_name", bundle.getString("mp_app_name"));
            params.put("msgType", "T1");
            // Only filter has a default ("0"); other missing fields give null, and JSONObject.put
            // with null removes the key, so it is absent from both Params and the concatenated
            // values.
            params.put("filter", (bundle.containsKey("mp_filter_value") ?
                    bundle.getString("mp_filter_value") : "0"));
            params.put("amount", bundle.getString("mp_amount"));
            params.put("orderid", bundle.getString("mp_order_ID"));
            String verifyKey = bundle.getString("mp_verification_key");
            // The final checksum is sha1(concatenated param values) followed directly by
            // sha1(merchantID + appName + md5(key)), two digests joined with no separator.
            String md5 = DialogHelper.getInstance().md5(verifyKey);
            String hashStr1 = DialogHelper.getInstance().sha1(bundle.getString("mp_merchant_ID")
                    + bundle.getString("mp_app_name") + md5);
            String concatVar = DialogHelper.getInstance().concatValues(params);
            String hashStr2 = DialogHelper.getInstance().sha1(concatVar);
            String checksum = hashStr2 + hashStr1;
            // The output is key=value pairs joined by &, with each key and value URL-encoded as
            // UTF-8, for example Checksum=ab12&Params=%7B%22merchant_id%22...; pair order follows
            // ContentValues iteration.
            ContentValues cv = new ContentValues();
            cv.put("Checksum", checksum);
            cv.put("Params", params.toString());
            Set<Map.Entry<String, Object>> s= cv.valueSet();
            Iterator itr = s.iterator();

            // Suppresses the & separator before the first pair only.
            boolean isFrist = true;
            StringBuilder builder = new StringBuilder();
            while (itr.hasNext()) {
                if (isFrist)
                    isFrist = false;
                else
                    builder.append("&");
                Map.Entry pair = (Map.Entry)itr.next();
                builder.append(URLEncoder.encode((String) pair.getKey(), "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
            }
            return builder.toString();
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    final String buildD7Message(Bundle bundle) {
        try {
            if (bundle == null)
                return "";
            String checkSum;
            if (plainKey) {
                checkSum = bundle.getString("mp_verification_key");
            } else {
                // Unlike C5, the hash uses the order ID rather than the transaction ID: merchant
                // ID, literal D7, order ID, amount, key.
                checkSum = DialogHelper.getInstance().md5(bundle.getString("mp_merchant_ID") + "D7" +
                        bundle.getString("mp_order_ID") + bundle.getString("mp_amount") +
                        bundle.getString("mp_verification_key"));
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("merchant_id", bundle.getString("mp_merchant_ID"));
            jsonObject.put("order_ID", bundle.getString("mp_order_ID"));
            jsonObject.put("amount", bundle.getString("mp_amount"));
            jsonObject.put("chksum", checkSum);
            jsonObject.put("msgType", "D7");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike T1, Params holds only merchantID, currency, amount and orderid, and the checksum is a
     * single SHA-1 over the concatenated values followed by sha1(merchantID + appName + md5(key));
     * exceptions return an empty string without logging.
     */
    public String buildEncodedForm(Bundle paramBundle) {
        try {
            if (paramBundle == null)
                return "";
            JSONObject params = new JSONObject();
            params.put("merchantID", paramBundle.getString("mp_merchant_ID"));
            params.put("currency", paramBundle.getString("mp_currency"));
            params.put("amount", paramBundle.getString("mp_amount"));
            params.put("orderid", paramBundle.getString("mp_order_ID"));
            String concat = DialogHelper.getInstance().concatValues(params);
            String verifyKey = paramBundle.getString("mp_verification_key");
            String md5 = DialogHelper.getInstance().md5(verifyKey);
            String hashStr1 = DialogHelper.getInstance().sha1(paramBundle.getString("mp_merchant_ID")
                    + paramBundle.getString("mp_app_name") + md5);
            String checksum = DialogHelper.getInstance().sha1(concat + hashStr1);
            ContentValues cv = new ContentValues();
            cv.put("Checksum", checksum);
            cv.put("Params", params.toString());
            Set< Map.Entry<String, Object>> s= cv.valueSet();
            Iterator itr = s.iterator();

            boolean isFrist = true;
            StringBuilder builder = new StringBuilder();
            while (itr.hasNext()) {
                if (isFrist)
                    isFrist = false;
                else
                    builder.append("&");
                Map.Entry pair = (Map.Entry)itr.next();
                builder.append(URLEncoder.encode((String) pair.getKey(), "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(pair.getValue().toString(), "UTF-8"));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException | JSONException e) {}
        return "";
    }

    /**
     * The bundle must be non-null here, unlike in the builders. The url and bundle become the
     * task's params[0] and params[1], and the task uses the credentials only for types 1 and 5.
     */
    public void execute(int messageType, String url, Bundle bundle, ResultCallback callback) {
        this.callback = callback;
        String username = bundle.getString("mp_username");
        String password = bundle.getString("mp_password");
        new PaymentRequestTask(this, messageType, username, password).execute(url, bundle);
    }

    public String buildB3Message(Bundle bundle) {
        try {
            if (bundle == null)
                return "";
            String checkSum;
            if (this.plainKey)
                checkSum = bundle.getString("mp_verification_key");
            else {
                // The hash input order differs from C5 and D7: amount, merchant ID, order ID, key,
                // then the literal B3 at the end.
                checkSum = DialogHelper.getInstance().md5(bundle.getString("mp_amount") +
                        bundle.getString("mp_merchant_ID") + bundle.getString("mp_order_ID") +
                        bundle.getString("mp_verification_key") + "B3");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cardnumber", (bundle.containsKey("CC_NUMBER") ?
                    bundle.getString("CC_NUMBER") : ""));
            jsonObject.put("cvv", (bundle.containsKey("CC_CVV") ? bundle.getString("CC_CVV") : ""));
            jsonObject.put("month", (bundle.containsKey("CC_MONTH") ? bundle.getString("CC_MONTH") : ""));
            jsonObject.put("year", (bundle.containsKey("CC_YEAR") ? bundle.getString("CC_YEAR") : ""));
            jsonObject.put("bank_name", (bundle.containsKey("CC_BANK_NAME") ?
                    bundle.getString("CC_BANK_NAME") : ""));
            jsonObject.put("app_name", (bundle.containsKey("mp_app_name") ? bundle.getString("mp_app_name") : ""));
            // An empty token leaves the token key out entirely, while the other card fields
            // default to an empty string.
            String token = bundle.containsKey("CC_TOKEN") ? bundle.getString("CC_TOKEN") : "";
            if (!token.isEmpty()) {
                token = bundle.getString("CC_TOKEN");
                jsonObject.put("token", token);
            }
            jsonObject.put("amount", (bundle.containsKey("mp_amount") ? bundle.getString("mp_amount") : ""));
            jsonObject.put("orderid", (bundle.containsKey("mp_order_ID") ? bundle.getString("mp_order_ID") : ""));
            jsonObject.put("country", (bundle.containsKey("mp_country") ? bundle.getString("mp_country") : ""));
            jsonObject.put("cur", (bundle.containsKey("mp_currency") ? bundle.getString("mp_currency") : ""));
            jsonObject.put("merchant_id", (bundle.containsKey("mp_merchant_ID") ? bundle.getString("mp_merchant_ID") : ""));
            jsonObject.put("vcode", checkSum);
            jsonObject.put("channel", (bundle.containsKey("SelectedChannel") ? bundle.getString("SelectedChannel") : ""));
            jsonObject.put("bill_name", (bundle.containsKey("mp_bill_name") ? bundle.getString("mp_bill_name") : ""));
            jsonObject.put("bill_email", (bundle.containsKey("mp_bill_email") ? bundle.getString("mp_bill_email") : ""));
            jsonObject.put("bill_mobile", (bundle.containsKey("mp_bill_mobile") ? bundle.getString("mp_bill_mobile") : ""));
            jsonObject.put("bill_desc", (bundle.containsKey("mp_bill_description") ? bundle.getString("mp_bill_description") : ""));
            // l_version, msgType and token_status have the same constant values in every B3 body.
            jsonObject.put("l_version", "2");
            jsonObject.put("msgType", "B3");
            jsonObject.put("token_status", "1");
            // is_escrow is sent as a JSON boolean that defaults to false; every other field is a
            // string.
            jsonObject.put("is_escrow", (bundle.containsKey("mp_is_escrow") ? bundle.getBoolean("mp_is_escrow") : false));
            return jsonObject.toString();
        } catch (JSONException e) {
        }
        return "";
    }
}
