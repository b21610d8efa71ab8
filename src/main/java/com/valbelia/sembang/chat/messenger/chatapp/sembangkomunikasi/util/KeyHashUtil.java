package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;

import java.security.MessageDigest;

/**
 * The key hash of the app's signing certificate (Base64 of its SHA-1), the value Facebook login
 * asks to be registered for the app.
 */
public class KeyHashUtil {

    /**
     * Logs and returns the key hash; "" when the package has no signature.
     */
    @SuppressWarnings("deprecation")
    public static String getAppKeyHash(Context context) {
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature signature : info.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                    AppCore.showLog("KeyHash", keyHash);
                }
            }
        } catch (Exception e) {
            AppCore.showLog("KeyHashUtil " + e.getMessage());
        }
        return keyHash;
    }
}
