/*
 * Process-wide helper, reached through getInstance, that owns the one progress dialog and the one
 * confirmation dialog that the payment screens share. It also turns strings into SHA-1 or MD5 hex
 * digests. Callbacks show the progress dialog before a request and dismiss it when the reply
 * arrives.
 */
package com.welrenex.molpaysdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {
    private ProgressDialog progressDialog;
    private static DialogHelper instance;
    AlertDialog alertDialog= null;

    /**
     * Created lazily on first use; every caller gets the same object and so the same dialog
     * fields.
     */
    public static DialogHelper getInstance() {
        if (instance== null) {
            instance= new DialogHelper();
        }
        return instance;
    }

    public void showProgress(Context context) {
        // Dismissing first means a second call replaces the spinner instead of leaving an earlier
        // one on screen with no reference left to close it.
        dismissProgress();
        progressDialog= null;
        // API 21 and up gets the Material alert theme, API 11 to 20 the Holo light dialog theme,
        // and older devices the basic dialog theme.
        int style= Build.VERSION.SDK_INT>= 21?
                android.R.style.Theme_Material_Dialog_Alert:Build.VERSION.SDK_INT>= 11?
                android.R.style.Theme_Holo_Light_Dialog: android.R.style.Theme_Dialog;
        progressDialog= new ProgressDialog(new ContextThemeWrapper(context, style));
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog!= null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The Cancel button dismisses the dialog through DismissAlertListener, and the Ok button runs
     * the caller's listener. Any exception while building or showing the dialog is dropped, so
     * nothing appears and the caller is not told.
     */
    public void showAlertDialog (Context context, String title, String message, DialogInterface.OnClickListener onOkClickListener) {
        try {
            int style = Build.VERSION.SDK_INT >= 21 ?
                    android.R.style.Theme_Material_Dialog_Alert : Build.VERSION.SDK_INT >= 11 ?
                    android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Dialog;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, style));
            alertDialogBuilder.setTitle(title);
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setPositiveButton("Ok", onOkClickListener);
            alertDialogBuilder.setNegativeButton("Cancel", new DismissAlertListener(this));
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) { }
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. The & 0xff keeps negative bytes
     * in 0 to 255, so byte -1 becomes ff and 0x0A becomes 0a.
     */
    public String toHex(byte[] buffer) {
        char[] out= new char[buffer.length* 2];
        for (int i= 0; i< buffer.length; i++) {
            int dx= buffer[i]& 0xff;
            out[i* 2]= hexDigits[dx>>> 4];
            out[i* 2+ 1]= hexDigits[dx& 0xf];
        }
        return new String(out);
    }

    protected final static char[] hexDigits= "0123456789abcdef".toCharArray();

    /**
     * Hashes the UTF-8 bytes and returns 40 lowercase hex characters, or null if SHA-1 or UTF-8 is
     * unavailable.
     */
    public String sha1(String string) {
        String hex= null;

        try {
            MessageDigest mr= MessageDigest.getInstance("SHA-1");
            byte[] source= string.getBytes("UTF-8");
            mr.update(source, 0, source.length);
            byte[] buffer= mr.digest();
            hex= toHex(buffer);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * Joins the values in the order keys() yields them, with no separator, so {a:1,b:2} gives 12.
     * An empty object gives an empty string, and a value that getString rejects is logged and
     * skipped.
     */
    public String concatValues(JSONObject params) {
        String value= "";
        for (Iterator<String> iterator = params.keys(); iterator.hasNext();) {
            String key= iterator.next();
            try {
                value+= params.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns 32 lowercase hex characters, or null when MD5 or UTF-8 is unavailable.
     */
    public String md5(String string) {
        String hex= null;

        try {
            MessageDigest mr= MessageDigest.getInstance("MD5");
            byte[] source= string.getBytes("UTF-8");
            byte[] buffer= mr.digest(source);
            StringBuffer hexString = new StringBuffer();
            for (int i=0;i<buffer.length;i++) {
                // Adding 0x0100 forces three hex digits, so substring(1,3) keeps two digits with a
                // leading zero: byte 0x05 gives 105 and then 05.
                hexString.append(Integer.toHexString(0x0100 + (buffer[i] & 0x00FF)).substring(1,3));
            }
            hex= hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return hex;
    }
}
